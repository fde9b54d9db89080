/*
 * Represents one server-side group of edges that share a name and color. It lists its edges,
 * renames itself, deletes itself and reads or sets its color. Each operation sends a command
 * through execute. Color is never cached: every read asks the server through hasColor. Renaming
 * resends the current color so the group keeps it.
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

@StarBean(
  display = "Named Edges", 
  hint = "A collection of Edges that are named/colored with the same Name/Color"
)
public class NamedEdges extends NamedObject
{
  
  /**
   * The observable is exposed to callers; nothing in this class notifies it.
   */
  protected NeoSubject _finishedObservable = new NeoSubject();
  
  public NamedEdges(ClientServerObjectKey key) 
  { 
    super(key); 
  }
  
  /**
   * The model is found two levels up, so the grandparent must be a Body or the cast throws
   * ClassCastException.
   */
  public CadModel getModel()
  {
    return ((Body) getParent().getParent()).getModel();
  }

  public Vector<Edge> getEdges()
  {
    NeoProperty args = new NeoProperty();
    args.put("NamedEdges", this);

    NeoProperty response = execute("GetEdges", args);

    // The edge objects in the "Edges" entry are resolved through the model's CAD object
    // repository.
    return getModel().getCadObjectRepository().getObjectVector(response, "Edges");
   }
  
  public void setPresentationName(String name) 
  {
    String trimmedName = name.trim();

    // The untrimmed name is journaled before the no-change check, so even a rename that changes
    // nothing is recorded.
    NeoJournableArgument[] argsArray = new NeoJournableArgument[]{new NeoStringArg(name)};
    methodToJournal("setPresentationName", argsArray);

    // The comparison uses the trimmed name. For example, "  Inlet " on a group already named
    // "Inlet" journals the call and returns without any server command.
    if (trimmedName.equals(getPresentationName()))
    {
      return;
    }

    NeoProperty args = new NeoProperty();
    args.put("Name", trimmedName);

    // get the color
    IntVector intColorVec = new IntVector();
    Color color = hasColor();
    if (null != color)
    {
       intColorVec.add(color.getRed());
       intColorVec.add(color.getGreen());
       intColorVec.add(color.getBlue());
       intColorVec.add(color.getAlpha());

       args.put("ColorVec", intColorVec);
    }

    execute("RenameNamedEdges", args);
  }

  public void deleteNamedEdges() 
  {
    // Here the call is journaled before the delete command runs, with no arguments.
    NeoJournableArgument[] argsArray = new NeoJournableArgument[0];
    methodToJournal("deleteNamedEdges", argsArray);

    NeoProperty args = new NeoProperty();

    execute("DeleteNamedEdges",args);
  }
  
  public NeoSubject getFinishedObservable()
  {
    return _finishedObservable;
  }
  
  /**
   * Always false, so bulk rename is never offered for this type.
   */
  public boolean canBulkRename()
  {
    return false;
  }
  
  public void setColor(int red, int green, int blue, int alpha)
  {
    setColor(new Color(red, green, blue, alpha));
  }
  
  public void setColor(Color color)
  {

    // Existing highlights are cleared first, but only when the model has a drawable handler; the
    // color is journaled after the server command.
    DrawableHandler drawableHandler = getModel().hasDrawableHandler();
    if(drawableHandler != null)
    {
      drawableHandler.clearHighLights();
    }

    NeoProperty args = new NeoProperty();
    args.put("ColorVec", ColorUtilities.convertColorToIntVector(color));
    execute("SetNamedEdgesColor",args);
  
    NeoJournableArgument[] argsArray = new NeoJournableArgument[]{ new NeoIntArg(color.getRed()), 
                                                                   new NeoIntArg(color.getGreen()), 
                                                                   new NeoIntArg(color.getBlue()),
                                                                   new NeoIntArg(color.getAlpha()) };
    methodToJournal("setColor", argsArray);
  }
  
  @StarBeanProperty(
    display = "Color",
    hint = "Named edges color"
  )
  public Color getColor()
  {
    // Gray is shown when the server reports no color.
    Color retColor = hasColor();
  
    if (null == retColor)
    {
      retColor = Color.GRAY;
    }
      
    return retColor;
  }
  
  /**
   * Returns null when the reply has no "ColorVec" or an empty one. Otherwise the first four
   * doubles are read as RGBA floats, which must be in 0..1.
   */
  private Color hasColor()
  {
    NeoProperty args = new NeoProperty();
    args.put("CadModel", getModel());
    NeoProperty response = execute("GetNamedEdgesColor",args);
    
    DoubleVector colorVec = null;
    
    if(response.containsKey("ColorVec"))
    {
    colorVec = response.getDoubleVector("ColorVec");
    }

    Color retVal = null;

    if((null != colorVec) && (!colorVec.isEmpty()))
    {
      retVal = new Color((float) colorVec.get(0).doubleValue(), 
                          (float) colorVec.get(1).doubleValue(), 
                          (float) colorVec.get(2).doubleValue(),
                          (float) colorVec.get(3).doubleValue());
    }
    
    return retVal;
  }
}
