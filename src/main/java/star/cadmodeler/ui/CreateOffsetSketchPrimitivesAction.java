/*
 * Decides whether the selected sketch primitives may be offset and, when invoked, hands the offset
 * work to the sketch entity panel currently shown in the scene. isValid gates the action on the
 * current CAD selection. performAction finds the panel through the scene's widget panel.
 * createDialog builds an offset panel and dialog from the same selection that isValid reads.
 */
package star.cadmodeler.ui;

import java.util.Collection;
import java.util.Vector;

import star.cadmodeler.SketchPrimitive;
import star.cadmodeler.WireSketchPrimitive;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarAction;
import star.vis.Scene;

/**
 * The Action that brings up the {@link OffsetSketchPrimitivesDialog}.
 */
@StarAction(display = "Offset Sketch Primitive")
public class CreateOffsetSketchPrimitivesAction extends CadModelAction
{
    protected String iconResource()
    {
        return "star/cadmodeler/icons/offsetSketchPrimitiveActionIcon.png"; //NOI18N
    }

    protected boolean isSceneSelection()
    {
        return true;
    }

    /**
     * Returns false for an empty selection, when the first element in the collection's iteration
     * order is not a wire primitive, or when any selected primitive is not displayable; for
     * example, two wires where one is not displayable are rejected.
     */
    public boolean isValid()
    {
        Collection<SketchPrimitive> primitives = lookupCadObjects(SketchPrimitive.class);

        // Ensure we have at least one sketch primitive to offset
        if(primitives.size() < 1)
            return false;

        Vector<SketchPrimitive> prims = new Vector<SketchPrimitive>(primitives);

        // The first entry must be a WireSketchPrimitive
        SketchPrimitive sp1 = prims.elementAt(0);
        if(!(sp1 instanceof WireSketchPrimitive))
        return false;

        // Also: all sketch primitives must be displayable!
        for(SketchPrimitive sp : primitives)
        {
            if(!sp.isDisplayable())
                return false;
        }

        return true;
    }

    public void performAction()
    {
        Scene scene = getCurrentScene();
        SourceEditorPanel parentPanel = scene.getWidgetPanel();

        SketchEntitiesCreationPanel sketchMainPanel = null;
        // The widget panel may be the outer sketch-creation panel, whose entity panel is fetched,
        // or the entity panel itself; for any other panel type sketchMainPanel stays null and
        // nothing is executed.
        if(parentPanel instanceof CreateSketchPanel)
        {
            CreateSketchPanel sketchPanel = (CreateSketchPanel)parentPanel;
            sketchMainPanel = sketchPanel.getSketchEntityPanel();
        }
        else if(parentPanel instanceof SketchEntitiesCreationPanel)
        {
            sketchMainPanel = (SketchEntitiesCreationPanel)parentPanel;
        }

        if(sketchMainPanel != null)
            sketchMainPanel.executeSketchPrimitiveOffsetOperation();
    }

    public OffsetSketchPrimitivesDialog createDialog()
    {
        // The whole selection is passed to the panel, in the collection's order, with no filtering
        // beyond the SketchPrimitive type.
        Collection<SketchPrimitive> primitives = lookupCadObjects(SketchPrimitive.class);
        Vector<SketchPrimitive> prims = new Vector<SketchPrimitive>(primitives);
        OffsetSketchPrimitivesPanel panel = null;

        panel = new OffsetSketchPrimitivesPanel(prims);

        return new OffsetSketchPrimitivesDialog(panel);
    }
}
