/*
 * Tree node for an Imprint feature that decides which of its properties may be edited. Tolerance
 * is writable unless the imprint option is Precise, and the imprint-onto-tools flag is writable
 * only for a two-group imprint. Listeners on the option and grouping properties redo that check
 * when either changes. The tolerance is also registered so its design-variable caption can be
 * refreshed.
 */
package star.cadmodeler.ui;

import java.beans.IntrospectionException;
import java.beans.PropertyChangeListener;
import java.util.Collections;
import java.util.Vector;

import org.openide.util.WeakListeners;

import star.cadmodeler.BodiesFeature;
import star.cadmodeler.CadModel;
import star.cadmodeler.Imprint;
import star.cadmodeler.SolidModelManager;
import star.common.RootObject;
import star.vis.Scene;

public class ImprintNode extends FeatureNode {
  // Property names of the imprint feature
  private final static String TOLERANCE = "Tolerance";
  private final static String IMPRINT_OPTION = "ImprintOption";
  private final static String IMPRINT_BETWEEN_TWO_GROUPS = "ImprintBetweenTwoBodyGroups";
  private final static String IMPRINT_ONTO_TOOLS = "ImprintOntoToolBodiesFlag";

  public ImprintNode(Imprint aImprint) throws IntrospectionException {
    super(aImprint);

    // Weak listeners let this node be collected, and are then removed from the feature. A change
    // of option or grouping recomputes which properties are writable.
    aImprint.addPropertyChangeListener(IMPRINT_OPTION,
                            WeakListeners.propertyChange(_listener, IMPRINT_OPTION, aImprint));
    aImprint.addPropertyChangeListener(IMPRINT_BETWEEN_TWO_GROUPS,
                            WeakListeners.propertyChange(_listener, IMPRINT_BETWEEN_TWO_GROUPS, aImprint));

    setPropertyWriteAllowedAppropriately();

    aImprint.getTolerance().getPropertyChangeObservable().addObserver(_designVariablePropNameListener);
    // Tolerance is the only field whose design-variable caption this node keeps up to date.
    String[] fieldNameList = {TOLERANCE};
    _fieldNameList = new Vector<String>();
    Collections.addAll(_fieldNameList, fieldNameList);
  }

  public Imprint getImprint() {
    return (Imprint) getFeature();
  }

  @Override
  protected void setPropertyWriteAllowedAppropriately() {
    // Re-run from the option and grouping listeners, so write access follows the feature's current
    // values.
    setPropertyWriteAllowed(TOLERANCE, getImprint().getImprintOptionEnum() != BodiesFeature.ImprintOption.Precise);
    setPropertyWriteAllowed(IMPRINT_ONTO_TOOLS, getImprint().isTwoGroupImprint());
  }

  @Override
  protected void updateDesignVariablePropText(String field) {
    Imprint feature = getImprint();

    if (null != feature && null != RootObject.getInstance(feature) && !getRootProcessObject().isExiting()) {

      if (feature.isConnected()) {
        CadModel model = feature.getModel();
        if (null != model) {
          SolidModelManager manager = model.getManager();
          if (null != manager) {
            Scene scene = manager.getScene();

            if (model == manager.getActiveModel() &&
                scene != null && !scene.isInKill()) {

              if (field.equals(TOLERANCE)) {
                updateDesignVariableCaption(TOLERANCE, feature.getTolerance());
              }
            }
          }
        }
      }
    }
  }
}
