/*
 * A tree node for a fillet feature that keeps the property sheet's write permissions in step with
 * the fillet's type and shape. The constructor registers a weak listener for "FilletType" and
 * "ShapeOfFillet" changes. Each change reruns setModePropertyWriteAllowedAppropriately, which
 * opens radius editing for fixed fillets and tolerance, shape and rho editing for variable ones.
 * The radius and rho value observables are watched by the inherited design variable listener.
 * updateDesignVariablePropText refreshes the matching caption, but only while the fillet belongs
 * to the active model of a live scene.
 */
package star.cadmodeler.ui;

import java.beans.IntrospectionException;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.Vector;

import org.openide.util.WeakListeners;

import star.cadmodeler.CadModel;
import star.cadmodeler.Fillet;
import star.cadmodeler.SolidModelManager;
import star.common.RootObject;
import star.vis.Scene;

public class FilletNode extends FeatureNode
{

  private Fillet _fillet = null;
  /**
   * Kept in a field because WeakListeners holds the listener only weakly; without this strong
   * reference it could be collected while the node is alive, and type or shape changes would stop
   * updating the permissions.
   */
  private final FilletModeListener _modeListener;

  /**
   * Creates a new instance of FilletNode
   *
   * @param aFillet the Fillet to display
   * @throws IntrospectionException if thrown from the superclass' constructor.
   */
  public FilletNode(Fillet aFillet) throws IntrospectionException
  {
    super(aFillet);
    _fillet = aFillet;

    _modeListener = new FilletModeListener();

    // WeakListeners removes the registration from the fillet once this node's listener is
    // collected, so the fillet does not keep the node alive.
    aFillet.addPropertyChangeListener("FilletType",
                       WeakListeners.propertyChange(_modeListener, "FilletType", aFillet));
    aFillet.addPropertyChangeListener("ShapeOfFillet",
                       WeakListeners.propertyChange(_modeListener, "ShapeOfFillet", aFillet));

    aFillet.getRadius().getPropertyChangeObservable().addObserver(_designVariablePropNameListener);
    aFillet.getRhoValue().getPropertyChangeObservable().addObserver(_designVariablePropNameListener);

    // Field names this node reports for design variables; they are the same two strings
    // updateDesignVariablePropText tests, so a new field must be added in both places.
    _fieldNameList = new Vector<String>(Arrays.asList(new String[]{"RhoValueOfConic", "Radius"}));

    // Applies the permissions once for the fillet's current type, because the listener only reacts
    // to later changes.
    setModePropertyWriteAllowedAppropriately();

  } // FilletNode(Fillet)

  public Fillet getFillet()
  {
    return _fillet;
  }

  /**
   * With flag true the shape becomes editable, and rho is editable only when the shape is nonzero;
   * for example shape 0 leaves "Rho Value" read-only. With flag false both are locked.
   */
  private void enableVariableFilletProperty(boolean flag)
  {
    if(flag == true)
    {
      setPropertyWriteAllowed("ShapeOfFillet", true);
      if (this.getFillet().getShapeOfFillet() == 0)
      {
        setPropertyWriteAllowed("Rho Value", false);
      }
      else
      {
        setPropertyWriteAllowed("Rho Value", true);
      }
    }
    else
    {
      setPropertyWriteAllowed("ShapeOfFillet", false);
      setPropertyWriteAllowed("Rho Value", false);
    }
  }

  /**
   * FIXED opens radius and constant tolerance and locks variable tolerance, shape and rho;
   * VARIABLE does the reverse. Any other type leaves the current permissions unchanged.
   */
  private void setModePropertyWriteAllowedAppropriately()
  {
    if (this.getFillet().getFilletType() == Fillet.FilletType.FIXED)
    {
      setPropertyWriteAllowed("Radius", true);
      setPropertyWriteAllowed("Const Radius Tolerance", true);
      setPropertyWriteAllowed("Variable Radius Tolerance", false);
      enableVariableFilletProperty(false);
    }
    else if (this.getFillet().getFilletType() == Fillet.FilletType.VARIABLE)
    {
      setPropertyWriteAllowed("Radius", false);
      setPropertyWriteAllowed("Const Radius Tolerance", false);
      setPropertyWriteAllowed("Variable Radius Tolerance", true);
      enableVariableFilletProperty(true);
    }
  }

  /**
   * An inner class for handling the fillet type and shape property changes.
   */
  private class FilletModeListener implements PropertyChangeListener
  {

    @Override
    public void propertyChange(PropertyChangeEvent evt)
    {
      // Both watched properties trigger a full recompute, because a shape change alone can switch
      // rho between editable and read-only.
      setModePropertyWriteAllowedAppropriately();
    }
  }

  @Override
  protected void updateDesignVariablePropText(final String field)
  {
    final Fillet feature = this.getFillet();

    // Skips the caption update when the fillet is null, has no root object, the application is
    // exiting, or the fillet is disconnected.
    if (null != feature && null != RootObject.getInstance(feature) && !getRootProcessObject().isExiting()
        && feature.isConnected())
    {
      final CadModel model = feature.getModel();
      if (null != model)
      {
        final SolidModelManager manager = model.getManager();
        if (null != manager)
        {
          final Scene scene = manager.getScene();

          // Also returns when the model is not the manager's active model, or when the scene is
          // missing or being killed.
          if (model != manager.getActiveModel() || scene == null || scene.isInKill())
          {
            // Feature is not part of the active model, ignore this!
            return;
          }

          // Only these two field names update a caption; any other name is ignored.
          if (field.equals("RhoValueOfConic"))
          {
            updateDesignVariableCaption("Rho Value", feature.getRhoValue());
          }
          else if (field.equals("Radius"))
          {
            updateDesignVariableCaption("Radius", feature.getRadius());
          }
        }
      }
    }
  }
}
