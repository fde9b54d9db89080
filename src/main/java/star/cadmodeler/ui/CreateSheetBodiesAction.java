/*
 * Supplies the sheet-body action with the Body objects returned by lookupObjects, and returns a
 * new, always empty face collection on every call.
 */
package star.cadmodeler.ui;

import java.util.Collection;
import java.util.Vector;

import star.cadmodeler.Body;
import star.locale.annotation.StarAction;

@StarAction(display="Create Sheet Bodies")
public class CreateSheetBodiesAction extends CreateSheetBodiesActionBase
{
    public Collection getBodies()
    {
        return lookupObjects(Body.class);
    }

    public Collection getFaces()
    {
        return new Vector<>();
    }
}
