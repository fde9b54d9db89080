package star.cadmodeler;

import java.awt.Color;

import star.base.neo.Localizable;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoProperty;
import star.base.neo.NeoSubject;

/**
 *A super interface for Face and Edge
 */

public interface TopologicalEntity extends NeoJournableArgument, Localizable
{

    /**
     * Gets the entity id.
     * @return entity id
     */
    int getEntityId();

    /**
     * Gets the Parasolid id.
     * @return Parasolid id
     */
    int getParasolidId();

    /**
     * Gets the CAD id.
     * @return cad id
     */
    int getCadId();

    /**
     * Gets the assigned name (may be null)
     * @return assigned name
     */
    String getAssignedName();

    /**
     * Gets statistics, including the centroid of this entity.
     * @return the statistics of this entity
     */
    NeoProperty getStatistics();
    
    /**
     * Get the persistent name statistics.
     * @return NeoProperty object 
     */
    NeoProperty getPersistentNameStatistics();

    /**
     * Get the persistent name. 
     * @return the persistent name.
     */
    String getPersistentName();

    /**
     * Gets the string representation of this CAD object suitable for journaling.
     * @return the string representation of this CAD object suitable for journaling
     */
    @Override
    String asJournal();

    /**
     * Gets the journal string by presentation name.
     * @return journal text.
     */
    String journalByPresentationName();
    
    /**
     * Gets the journal command to give this object as an argument to
     * a client-side feature.
     * @return journal text.
     */
    String journalTopology();

    /**
     * Set the Presentation Name
     * @param name the presentation name to use
     */
    void setPresentationName(String name);

    /**
     * Get the presentation name for this object.
     * @return the presentation name
     */
    @Override
    String getPresentationName();

    /**
     * Return if the CSO is attached to a CAD model.
     * @return true if connected to a CAD model.
     */
    boolean isConnected();

    /**
     * Get the observable that notifies when the processing of this CAD object is complete.
     * @return the observable for this cad object
     */
    NeoSubject getFinishedObservable();

    /**
     * Check if this entity have a user defined color.
     * @return null if there is no color assigned to this entity, else it will return
     * the color.
     */
    Color hasColor();

    /**
     * Get the default color of this entity.
     * @return the default color.
     */
    Color getDefaultColor();

    /**
     *  Gets the CadModel containing this entity if connected
     * @return the containing cad model.
     */
    CadModel getModel();

}
