/*
 * Scene-selection action for a point-and-axis coordinate system. It captures the selected point,
 * vertex, axis and edge during the enable check, then passes them to a new panel resolved against
 * the scene.
 */
package star.cadmodeler.ui;

import star.cadmodeler.Edge;
import star.cadmodeler.ReferenceAxis;
import star.cadmodeler.ReferencePoint;
import star.cadmodeler.Vertex;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarAction;
import star.vis.Scene;

@StarAction(display="Coordinate System from Point and Axis")
public class ReferenceCoordinateSystemFromPointAndAxisSceneAction 
	extends ReferenceCoordinateSystemFromPointAndAxisActionBase {
	/**
	 * Captured by enableReferenceGeometryAction and read by createPanel, so the panel receives the
	 * selection seen at the most recent enable check.
	 */
	private ReferencePoint _point = null;
	private Vertex _vertex = null;
	private ReferenceAxis _axis = null;
	private Edge _edge = null;
	
	public boolean enableReferenceGeometryAction() {
		_point = this.lookupCadObject(ReferencePoint.class);
		_vertex = this.lookupCadObject(Vertex.class);
		_axis = this.lookupCadObject(ReferenceAxis.class);
		_edge = this.lookupCadObject(Edge.class);

		// Enabled when any of the four objects is selected, or always when isAlwaysValid holds.
		// For example, a lone selected vertex gives true, while an empty selection gives false
		// unless isAlwaysValid holds.
		if (!isAlwaysValid()) {							
			if (_point == null && _vertex == null && _axis == null && _edge == null)
			{
				return false;
			}
		}		
		
		return true;
	}
	
    protected boolean isSceneSelection() {
        return true;
    }
		
    public SourceEditorPanel createPanel() {
 		// Uses the current scene, which the panel needs to resolve its FeatureManager.
 		return this.createPanel(this.getCurrentScene());		
    }
	
	public SourceEditorPanel createPanel(Scene scene) {
		return new ReferenceCoordinateSystemFromPointAndAxisPanel(_point, _vertex, _axis, _edge, scene);
	}
}
