/*
 * Base for actions that assign one boundary condition type to the selected edges of the free-form
 * surface being edited. Each subclass supplies the condition through getBoundaryCondition and adds
 * its own enable rule in enableBoundaryConditionAction. setEnabled and isValid share one gate: a
 * current scene must exist and the looked-up surface must be the model's editing feature.
 * performAction rewrites the surface's continuity data off the event thread, then refreshes the
 * surface panel.
 */
package star.cadmodeler.ui;

import java.util.Collection;
import java.util.Vector;

import star.base.neo.IntVector;
import star.cadmodeler.Edge;
import star.cadmodeler.FreeFormSurface;
import star.vis.EdtUtils;

public abstract class BoundaryConditionActionBase extends CadModelAction {
    /**
     * Continuity data stores each condition as its ordinal and reads it back through values(), so
     * reordering or inserting constants changes what stored data means.
     */
    public enum BoundaryConditionType {
        Fixed,
        Tanget,
        TangentAdjacentFaces,
        Curvature,
        Movable,
        EdgeOnPlane,
        Sliding,
        Rigid,
        InteriorMovable,
        Constrained,
        NormalonPlane,
        Translated,
        Stiff,
        RigidOnPlane,
        Unknown
    }
    
    protected abstract boolean enableBoundaryConditionAction();
    
    @Override
    public void setEnabled(boolean v) {
        // Disabling passes straight through, while enabling must pass the scene and
        // editing-feature checks first.
        if (!v) {
            super.setEnabled(v); 
        } else if (this.getCurrentScene() == null) {
            super.setEnabled(false);  
        } else {
            FreeFormSurface frfSurf = this.getFreeFormSurface();
            if (frfSurf != null && 
                    frfSurf.getModel().getFeatureManager().getEditingFeature() == frfSurf) {
                super.setEnabled(this.enableBoundaryConditionAction());
            } else {
                super.setEnabled(false);
            }
        }
    }
    
    protected Collection<Edge> getSelectedEdges() {
        return this.lookupCadObjects(Edge.class);
    }
    
    protected FreeFormSurface getFreeFormSurface() {
        return this.lookupCadObject(FreeFormSurface.class);
    }
    
    protected FreeFormSurfacePanel getFreeFormSurfacePanel() {
        return this.lookupCadObject(FreeFormSurfacePanel.class);
    }
    
    @Override
    public boolean isValid() {
        if (this.getCurrentScene() == null) {
            return false;
        } else {
            FreeFormSurface frfSurf = this.getFreeFormSurface();
            if (frfSurf != null && 
                    frfSurf.getModel().getFeatureManager().getEditingFeature() == frfSurf) {
                return this.enableBoundaryConditionAction();
            } else {
                return false;
            }
        }
    }
    
    /**
     * Also true when nothing is selected, since containsAll of an empty collection holds.
     */
    protected boolean areAllBoundaryEdges() {
        return this.getFreeFormSurface().getBoundaryEdges().containsAll(this.getSelectedEdges());
    }

    /**
     * True for an empty selection too, because anyMatch then finds nothing.
     */
    protected boolean areAllInteriorEdges() {
        final Vector<Edge> boundaryEdges = this.getFreeFormSurface().getBoundaryEdges();
        return !this.getSelectedEdges().stream().anyMatch(e -> boundaryEdges.contains(e));
    }

    @Override
    public void performAction() {
        EdtUtils.supplyAsync(() -> {
            // Continuity data holds one slot per edge, in the same order as getAllEdges, so an
            // edge's list position is its slot.
            final IntVector continuityData = this.getFreeFormSurface().getContinuityData();
            final Vector<Edge> faceEdges = this.getFreeFormSurface().getAllEdges();
            for (Edge edge: this.getSelectedEdges()) {
                final int edgeIndex = faceEdges.indexOf(edge);
                // For example, if an edge at position 2 holds 0 (Fixed) and the subclass returns
                // Curvature, slot 2 is set to 3.
                BoundaryConditionType oldCondition = BoundaryConditionType.values()[continuityData.getComponent(edgeIndex)];
                BoundaryConditionType newCondition = getBoundaryCondition();
                if (oldCondition != newCondition) {
                    continuityData.setElementAt(newCondition.ordinal(), edgeIndex);
                }
            }
            // Runs even when no slot changed.
            this.getFreeFormSurface().setBoundaryConditions(continuityData, true);
            return null;
        }, nullArg -> {
            final FreeFormSurfacePanel panel = this.getFreeFormSurfacePanel();
            panel.updateBoundaryConditionPanel();
        });
    }
    
    public abstract BoundaryConditionType getBoundaryCondition();
}
