package star.cadmodeler;

import star.annotation.Internal;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoJournalObject;
import star.base.neo.NeoProperty;
import star.cadmodeler.ui.ReferencePointFromEntityCenterPanel;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * This entity manages a reference point from entity center.
 */
@StarBean(display = "Point from entity center", hint = "Point"
    + " created at the center of specified entity")
public class ReferencePointFromEntityCenter extends ReferencePoint
{
    public ReferencePointFromEntityCenter(ClientServerObjectKey key)
    {
        super(key);
    }

    /**
     * Calls the validateInput command with the correct arguments.
     * @param entity the topological entity of this point.
     * @return the validated input arguments.
     */
    @Internal
    public NeoProperty validateInput(TopologicalEntity entity)
    {
        NeoProperty args = new NeoProperty();
        // The static helper puts the entity into a plain NeoProperty rather than into a
        // CadObjectNeoProperty built with the model.
        CadObjectNeoProperty.put(args, "Entity", entity);
        return validateInput(args);
    }

    /**
     * Gets the center point type for this reference point.
     * @return the center point type for this reference point.
     */
    public int getCenterPointType()
    {
        return getInt("CenterPointType");
    }

    /**
     * Sets the center point type for this reference point.
     * @param centerPointType the point type to set.
     */
    public void setCenterPointType(int centerPointType)
    {
        set("CenterPointType", centerPointType);
    }

    /**
     * Gets the entity of this point by entity center.
     * @return the entity of this point by entity center.
     */
    public TopologicalEntity getEntity()
    {
        NeoProperty args = new NeoProperty();
        args.put("ReferencePointFromEntityCenter", this);
        // The result is null when the response has no "Entity" key.
        NeoProperty response =	execute("GetEntity", args);
        if (response.containsKey("Entity"))
        {
            // This is resolved as a topological entity rather than a plain CAD object, so any kind
            // of topological entity can come back.
            return getModel().getCadObjectRepository().getTopologicalEntity
                                        (response, "Entity");
        }
        return null;
    }

    /**
     * Sets the topological entity for this point by entity center.
     * @param entity the entity to set.
     */
    public void setEntity(TopologicalEntity entity)
    {
        NeoJournableArgument[] argsArray =
            new NeoJournableArgument[] { entity };
        // The call is journaled before the server command runs.
        methodToJournal("setEntity", argsArray);

        NeoProperty args = new NeoProperty();
        args.put("ReferencePointFromEntityCenter", this);
        CadObjectNeoProperty.put(args, "Entity", entity);
        execute("SetEntity", args);
    }

    /**
     * Gets the position of this reference point.
     * @return the position of this reference point.
     */
    @Override
    @Internal
    @StarBeanProperty(display = "Position", hint = "Global X, Y, Z Coordinates"
        + " in SI Units")
    public DoubleVector getPosition()
    {
        // The position is read from the stored "Position" property.
        return getDoubleVector("Position");
    }

    @Override
    public SourceEditorPanel getEditPanel()
    {
        return new ReferencePointFromEntityCenterPanel(this);
    }

    /**
     * Gets the center point type of this reference point as a string.
     * @return the center point type of this reference point as a string.
     */
    @StarBeanProperty(display = "Center Type",
        hint = "Resultant point's center type", readOnly = true)
    @Internal
    public String getCenterPointTypeAsString()
    {
        return getCenterPointTypeAsString(getCenterPointType());
    }

    /**
     * Gets the center point type of this reference point as a string
     * determined by the passed in value.
     * @param val the value that determines which center point type is
     * returned as a string.
     * @return the center point type of this reference point as a string.
     */
    private String getCenterPointTypeAsString(int val)
    {
        // The mapping is 0 centroid, 1 geometry center, 2 midpoint; it must stay in step with the
        // panel's constants.
        switch (val)
        {
            case 0:
                return ReferencePointFromEntityCenterPanel.CPT_CENTROID;
            case 1:
                return ReferencePointFromEntityCenterPanel.CPT_GEOMETRY_CENTER;
            case 2:
                return ReferencePointFromEntityCenterPanel.CPT_MIDPOINT;
        }
        // Any other stored value is shown as "Unknown" instead of failing.
        return "Unknown";
    }

    @Override
    public void exportFeatureConcreteData(CadExportJournal journal,
                                          String featureManagerJournalName)
    {
        // The entity is the only argument of the create call; the center type follows as a setter
        // on the returned symbol.
        NeoJournalObject entity = (NeoJournalObject) getEntity();
        String[] args = new String[] { CadExportJournalUtilities.asJournal
                (journal, entity) };
        String featureName = journal.methodToJournal
            (featureManagerJournalName,
             "createPointFromEntityCenter", args, this,
             ReferencePointFromEntityCenter.class);

        // The center type is journaled as its integer value, not as the display string.
        args =new String[] { CadExportJournalUtilities.asJournal
                (journal, getCenterPointType()) };
        journal.methodToJournal(featureName, "setCenterPointType", args);
        super.exportFeatureConcreteData(journal, featureManagerJournalName);
    }
}
