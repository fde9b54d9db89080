/*
 * Renames every Sketch and Sketch3D in the current scene selection to a single name typed into a
 * dialog. isValid keeps the action available while the selection holds at least one sketch of
 * either kind. performAction asks for the name, trims it and rejects a blank one. It then sets
 * that name as the presentation name on each selected sketch, 2D ones first.
 */
package star.cadmodeler.ui;

import java.util.Vector;

import org.openide.DialogDisplayer;
import org.openide.ErrorManager;
import org.openide.NotifyDescriptor;

import star.base.neo.UserException;
import star.cadmodeler.Sketch;
import star.cadmodeler.Sketch3D;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;

@StarAction(display="Rename...")
public class RenameSketchSceneAction extends CadModelAction {

    @StarField("Name:")
    private final static String NEW_NAME = Localizer.getField("NEW_NAME");
    @StarField("Rename")
    private final static String RENAME = Localizer.getField("RENAME");
    @StarField("Name cannot be empty")
    private final static String EMPTY_NAME = Localizer.getField("EMPTY_NAME");

    @Override
    protected boolean isSceneSelection() {
        // Returning true marks this action as working on the scene selection.
        return true;
    }

    @Override
    public boolean isValid() {
        // The lookups are copied into vectors only to test for emptiness, and one kind alone is
        // enough to enable the action.
        Vector<Sketch> sketches = new Vector<Sketch>(lookupCadObjects(Sketch.class));
        Vector<Sketch3D> sketches3D = new Vector<Sketch3D>(lookupCadObjects(Sketch3D.class));


        return (!sketches.isEmpty() || !sketches3D.isEmpty());
    }

    protected String iconResource() {
        return "star/cadmodeler/icons/setNameActionIcon.png";
    }

    @Override
    public void performAction() {

        // The dialog opens with empty input text.
        String name = "";
        NotifyDescriptor.InputLine dlg = new NotifyDescriptor.InputLine(NEW_NAME, RENAME);
        dlg.setInputText(name);
        // Any result other than OK, such as cancelling or closing the dialog, leaves all names
        // unchanged.
        if(NotifyDescriptor.OK_OPTION.equals(DialogDisplayer.getDefault().notify(dlg)))
        {
            String newname = null;
            try {
                // Trimming makes input of only spaces count as empty, so "  " becomes "" and
                // raises a UserException with the EMPTY_NAME message.
                newname = dlg.getInputText().trim();
                if (newname.equals(""))
                {
                    throw new UserException(EMPTY_NAME);
                }
                if (!newname.equals(name))
                {   
                	// The selection is looked up again here rather than taken from isValid, so it
                	// reflects what is selected when OK is pressed.
                	Vector<Sketch> sketches = new Vector<Sketch>(lookupCadObjects(Sketch.class));
                	if(!sketches.isEmpty())
                	{
                		for(Sketch sketch : sketches)
                		{
                			// Every selected sketch gets the same name, with nothing added to tell
                			// them apart.
                			sketch.setPresentationName(newname);
                		}
                	}
                	
                	Vector<Sketch3D> sketches3D = new Vector<Sketch3D>(lookupCadObjects(Sketch3D.class));
                	if(!sketches3D.isEmpty())
                	{
                		for(Sketch3D sketch : sketches3D)
                		{
                			sketch.setPresentationName(newname);
                		}
                	}
                }
            }
            catch(IllegalArgumentException e) {
                // An IllegalArgumentException thrown while naming goes to the default
                // ErrorManager, and sketches renamed before it keep their new name.
                ErrorManager em = ErrorManager.getDefault();
                em.notify(e);
            }
            
        }

    }
}
