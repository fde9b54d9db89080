package star.cadmodeler.ui;

import java.util.Collection;
import java.util.Vector;

import star.cadmodeler.LowerTopologicalEntity;
import star.cadmodeler.ReferencePoint;
import star.cadmodeler.Vertex;
import star.coremodule.ui.SourceEditorPanel;
import star.vis.Scene;

/**
 * The <code>ReferenceCoordinateSystemByThreePointsActionBase</code>
 * is the base class preparing a GUI panel and the CadObject fetching
 * necessary to obtain a user-input reference coordinate system 
 * (by three points) which is then used in specifying other feature geometry. 
 */
public abstract class ReferenceCoordinateSystemByThreePointsActionBase extends ReferenceGeometryActionBase {
            
    /** 
     * Returns the fully qualified path name to the icon resource. 
     * 
     * @return path name to the icon
     */
    protected String iconResource() {
        return "star/cadmodeler/icons/referenceCoordinateSystemIcon.png"; // NOI18N
    }
        
    /** 
     * Enables this reference geometry feature if the scene contains the necessary entities.
     * Specific to reference coordinate system: returns <code>true</code> if there are fewer than four
     * selected reference points/vertices and either at least one is selected or the action is always valid;
     * returns <code>false</code> otherwise.
     * 
     * @return <code>true</code> if menu item is to be enabled; <code>false</code> otherwise
     */
    @Override
    public boolean enableReferenceGeometryAction() {
        // Reference points and vertices are counted together because each can fill any of the
        // three slots. For example, 2 points and 1 vertex gives 3, which is enabled, while 2 and 2
        // gives 4, which is disabled.
        int size = getEntities(ReferencePoint.class).size() + getEntities(Vertex.class).size(); 
        // With nothing selected, the action is enabled only when isAlwaysValid() allows it.
        return (size < 4) && (isAlwaysValid() || (size > 0));
    }
        
    /** 
     * 
     * Returns a panel dialog enabling reference point selections from the scene.
     * @return panel for obtaining a coordinate system feature through selecting or defining one
     * in the scene
     */
    @Override
    public SourceEditorPanel createPanel() {
        return createPanel(getCurrentScene());
    }
    
    /** 
     * 
     * Returns a panel dialog enabling reference point selections from the scene.
     * @param scene - the scene being invoked on
     * @return panel for obtaining a coordinate system feature through selecting or defining one
     * in the scene
     */
    @Override
    public SourceEditorPanel createPanel(final Scene scene) {

        ReferencePoint[] refPnts = { 
            null,null,null
        };
        
        int index = 0;
        // Slots fill in iteration order, and the loop stops after the third so the array index
        // cannot pass 2. With fewer entities, the trailing slots stay null and the panel treats
        // them as empty.
        for( ReferencePoint refPnt: getEntities(ReferencePoint.class)) {
            refPnts[index++] = refPnt;
            if (index > 2) {
                break;
            }
        }
        
        Vertex[] vertPnts = { 
            null,null,null
        };
        
        index = 0;
        Collection<LowerTopologicalEntity> vertices = new Vector<LowerTopologicalEntity> ( getEntities(Vertex.class) );
        for( LowerTopologicalEntity vertex : vertices ) {
            // The cast assumes every entity returned for Vertex.class is a Vertex.
            vertPnts[index++] = (Vertex)vertex;
            if (index > 2) {
                break;
            }
        }
        
        // Both arrays fill from index 0, so one slot can get a reference point and a vertex
        // together. The panel then uses the reference point.
        return new ReferenceCoordinateSystemByThreePointsPanel(refPnts[0],refPnts[1],refPnts[2],vertPnts[0],vertPnts[1],vertPnts[2],scene);
    }    
}
