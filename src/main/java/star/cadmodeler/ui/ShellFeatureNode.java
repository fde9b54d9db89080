package star.cadmodeler.ui;

import java.beans.IntrospectionException;
import java.util.Collections;
import java.util.Vector;

import star.cadmodeler.CadModel;
import star.cadmodeler.ShellFeature;
import star.cadmodeler.SolidModelManager;
import star.common.RootObject;
import star.vis.Scene;

/**
 * Tree node for a ShellFeature that keeps the node's "Thickness" caption in step with the
 * feature's thickness design variable.
 */
public class ShellFeatureNode extends FeatureNode {

  //========================================================================================== 
  // LOCAL DATA MEMBERS 
  //========================================================================================== 
  private ShellFeature _shell = null;

  //========================================================================================== 
  // PUBLIC METHODS 
  //========================================================================================== 

  public ShellFeatureNode(ShellFeature shell) 
    throws IntrospectionException 
  {
    super(shell);
    _shell = shell;
    // Registers the inherited listener on the thickness value so that its property changes reach
    // this node.
    shell.getThickness().getPropertyChangeObservable().addObserver(_designVariablePropNameListener);

    // These are the field names this node reports. updateDesignVariablePropText acts only on
    // "Thickness".
    String[] fieldNameList = { "Thickness" };
    _fieldNameList = new Vector<>();
    Collections.addAll(_fieldNameList, fieldNameList);
  }

  public ShellFeature getShellFeature() { return _shell; }

  @Override
  protected void updateDesignVariablePropText(String fieldName) {
    ShellFeature shell = getShellFeature();

    // if the shell feature has been deleted or if the simulation is
    // exiting, then this node is invalid and should not be modified
    if ( shell == null  || 
         RootObject.getInstance(shell) == null ||
         getRootProcessObject().isExiting() || 
         !shell.isConnected() ) {
      return;
    }

    CadModel cadModel = shell.getModel(); 

    if (cadModel == null) { 
      return; 
    } 

    // If the model is about to die, we don't want to proceed. 
    SolidModelManager smm = cadModel.getManager();
    if (null == smm) { 
      return; 
    } 

    Scene scene = smm.getScene();
    // The caption is refreshed only for the active model, and never while the scene is being
    // killed.
    if (cadModel == smm.getActiveModel() && scene != null && !scene.isInKill()) {
      // fieldName must not be null. Any name other than "Thickness" is ignored.
      if(fieldName.equals("Thickness"))
        updateDesignVariableCaption("Thickness", shell.getThickness());
    }
  }
}
