/*
 * Explorer tree node for a chamfer feature. The constructor registers the node's design-variable
 * listener on both distance values, so their name changes reach the node, and records the two
 * field names. updateDesignVariablePropText then refreshes the matching caption. It does so only
 * when the feature, its model, the model's manager and a live scene all exist, and the model is
 * the active one.
 */
package star.cadmodeler.ui;

import java.beans.IntrospectionException;
import java.util.Arrays;
import java.util.Vector;

import star.cadmodeler.CadModel;
import star.cadmodeler.Chamfer;
import star.cadmodeler.SolidModelManager;
import star.common.RootObject;
import star.vis.Scene;

public class ChamferNode extends FeatureNode
{
  private Chamfer _chamfer = null;        // handle to the chamfer object
  /**
   * Constructor
   * 
   * @param aChamfer the Chamfer this node represents.
   *
   * @exception IntrospectionException
   */
  public ChamferNode(Chamfer aChamfer) throws IntrospectionException
  {
    super(aChamfer);

    _chamfer = aChamfer;

    // Make sure we get the name changes
    aChamfer.getDistance1().getPropertyChangeObservable().addObserver(
      _designVariablePropNameListener
    );
    aChamfer.getDistance2().getPropertyChangeObservable().addObserver(
      _designVariablePropNameListener
    );
    // These names must match the strings tested in updateDesignVariablePropText; any other field
    // name is ignored there.
    _fieldNameList = new Vector<String>(Arrays.asList(
			new String[]
			{
				"Distance1",
				"Distance2"
			} ) );
  }

  /**
   * @return The Chamfer this node represents.
   */
  public Chamfer getChamfer()
  {
    return _chamfer;
  }
  
  @Override
  protected void updateDesignVariablePropText(String field)
  {
    Chamfer feature = getChamfer();
    // Returns quietly when the feature is gone or detached, or the process is exiting, so no
    // caption is touched during teardown.
    if (null == feature || null == RootObject.getInstance(feature) ||
        getRootProcessObject().isExiting() ||
        (!feature.isConnected()))
    {
      return;
    }

    CadModel model = feature.getModel();

    if (null == model)
      return;

    SolidModelManager manager = model.getManager();

    if (null == manager)
      return;

    Scene scene = manager.getScene();
    // Only the active model, with a scene that is not being killed, gets its captions updated.
    if (model != manager.getActiveModel() ||
        (scene == null || scene.isInKill()))
    {
      return;
    }

    if (field.equals("Distance1"))
    {
      updateDesignVariableCaption("Distance1", feature.getDistance1());
    }
    else if (field.equals("Distance2"))
    {
      updateDesignVariableCaption("Distance2", feature.getDistance2());
    }
  }
}
