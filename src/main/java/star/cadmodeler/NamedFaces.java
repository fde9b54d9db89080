/*
 * Wraps a server-side group of faces that share a name and color, and forwards queries and edits
 * as named commands through execute, reading results back from the returned NeoProperty. Faces are
 * resolved through the CadModel reached two parents up, where the parent's parent must be a Body,
 * and its object repository turns a response into Face objects. Renaming and deleting journal the
 * call before doing any work, while setColor journals after sending its command. The color is
 * fetched from the server on each request through hasColor, and a rename resends that color so the
 * group keeps it.
 */
package star.cadmodeler;

import java.awt.Color;
import java.util.Vector;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.IntVector;
import star.base.neo.NamedObject;
import star.base.neo.NeoIntArg;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoProperty;
import star.base.neo.NeoStringArg;
import star.base.neo.NeoSubject;
import star.cadmodeler.vis.DrawableHandler;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * Class to hold a collection of CadModeler Faces.
 */

@StarBean(
display="Named Faces",
hint="A collection of Faces that are named/colored with the same Name/Color"
)
public class NamedFaces extends NamedObject {
  
  /**
   * Handed out by getFinishedObservable; protected so subclasses can reach it.
   */
  protected NeoSubject _finishedObservable = new NeoSubject();

  public NamedFaces(ClientServerObjectKey key) {
    super(key);
  }
  
//------------------------------------------------------------------------
/**
 * @return vector of Faces.
 */
  public Vector<Face> getFaces() {
    // Passes this group under "NamedFaces" so the command knows which faces to list; the
    // repository then maps the "Faces" entry of the response to Face objects.
    NeoProperty args = new NeoProperty();
    args.put("NamedFaces", this);
    NeoProperty response = execute("GetFaces", args);
    return getModel().getCadObjectRepository().getObjectVector(response, "Faces");
  }

  /**
   * Assumes the parent's parent is a Body; any other hierarchy makes the cast throw
   * ClassCastException.
   */
  protected CadModel getModel() {
    return ((Body)getParent().getParent()).getModel();    
  }

  //------------------------------------------------------------------------
  /**
   * Rename the named faces, keeping their color.
   */ 
  @Override
  public void setPresentationName(String name) {

    // The trimmed name is what gets compared and sent, e.g. "  Inlet " becomes "Inlet", while the
    // journal below records the untrimmed argument.
    String trimmedName = name.trim();
    
    NeoJournableArgument[] argsArray = {new NeoStringArg(name)};
    // Journaled before the equality check, so a rename to the current name is still recorded even
    // though no command is sent.
    this.methodToJournal("setPresentationName", argsArray);

    // Skips the server round trip when the trimmed name already matches.
    if (trimmedName.equals(getPresentationName())) {
      return;
    }

    NeoProperty args = new NeoProperty();
    args.put("Name", trimmedName);
    IntVector intColorVec = new IntVector();
    // Reads the current color so the rename carries it along; when no color is set, ColorVec is
    // left out of the arguments.
    Color color = hasColor();
    if (null != color) {
      // Components are packed as ints in 0–255 in RGBA order.
      intColorVec.add(color.getRed());
      intColorVec.add(color.getGreen());
      intColorVec.add(color.getBlue());
      intColorVec.add(color.getAlpha());
      args.put("ColorVec", intColorVec);
    }
    execute("RenameNamedFaces", args);
  }

  /**
   * Always false, so this group is not offered for renaming together with others.
   */
  public boolean canBulkRename() {
    return false;
  }

  public void deleteNamedFaces() {
    // Empty argument array because the journaled call takes no parameters.
    NeoJournableArgument[] argsArray = new NeoJournableArgument[0];
    this.methodToJournal("deleteNamedFaces", argsArray);

    NeoProperty args = new NeoProperty();
    // No arguments are sent; the command is executed on this object.
    execute("DeleteNamedFaces", args);
  }


  public NeoSubject getFinishedObservable() {
    return _finishedObservable;
  }
  
  public void setColor(int red, int green, int blue, int alpha) {
    // java.awt.Color throws IllegalArgumentException if any component lies outside 0–255.
    Color color = new Color(red, green, blue, alpha);
    setColor(color);
  }

  public void setColor(Color color) {
    NeoProperty args = new NeoProperty();

    // Highlights are cleared before recoloring when a drawable handler exists; a null handler just
    // skips this step.
    DrawableHandler drawableHandler = getModel().hasDrawableHandler();

    if (drawableHandler != null) {
      drawableHandler.clearHighLights();
    }    

    args.put("ColorVec", ColorUtilities.convertColorToIntVector(color));
    execute("SetNamedFacesColor", args);

    // Journaled after the command with the four int components, so a replay calls the int overload
    // above.
    NeoJournableArgument[] argsArray = {new NeoIntArg(color.getRed()), new NeoIntArg(color.getGreen()), new NeoIntArg(color.getBlue()), new NeoIntArg(color.getAlpha())};
    this.methodToJournal("setColor", argsArray);
  }

  /**
   * Returns the color of the named faces, or gray if none is set.
   */
  @StarBeanProperty(
    display="Color",
    hint="Named faces color"
    )
  public Color getColor() {
    // Falls back to gray when the server reports no color.
    Color retColor = hasColor();
    if (null == retColor) {
      retColor = Color.GRAY;
    }
    return retColor;
  }
  
  /**
   * Returns null when the response has no ColorVec entry or that entry is empty.
   */
  private Color hasColor() {
    NeoProperty args = new NeoProperty();
    args.put("CadModel", getModel());
    NeoProperty response = execute("GetNamedFacesColor", args);

    DoubleVector colorVec = null;
    if (response.containsKey("ColorVec")) {
      colorVec = response.getDoubleVector("ColorVec");
    }

    Color retVal = null;
    if ( (null != colorVec) && (!colorVec.isEmpty())) {
      // Uses the float constructor, so the server's values must be in 0.0–1.0; e.g. [1.0, 0.5,
      // 0.0, 1.0] gives opaque (255, 128, 0), since each value is scaled by 255 and rounded.
      retVal = new Color(colorVec.get(0).floatValue(), colorVec.get(1).floatValue(), colorVec.get(2).floatValue(), colorVec.get(3).floatValue());
    }

    return retVal;
  }
  
}
