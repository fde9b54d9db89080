/*
 * Tree node for a sweep feature that controls which length properties are editable and refreshes
 * design-variable captions. The constructor subscribes a shared listener to the twist angle, the
 * scale factor and both lengths, and a weak listener to the length direction option, then applies
 * the writability rules. updateDesignVariablePropText maps the short keys in _fieldNameList to
 * caption names once the feature, model, manager and scene all pass their checks.
 */
package star.cadmodeler.ui;

import java.beans.IntrospectionException;
import java.beans.PropertyChangeListener;
import java.util.Collections;
import java.util.Vector;

import org.openide.util.WeakListeners;

import star.cadmodeler.CadModel;
import star.cadmodeler.SolidModelManager;
import star.cadmodeler.Sweep;
import star.common.RootObject;
import star.vis.Scene;

public class SweepNode extends FeatureNode {

    public SweepNode(Sweep aSweep) throws IntrospectionException {
        super(aSweep);

        aSweep.getTwistAngle().getPropertyChangeObservable()
            .addObserver(_designVariablePropNameListener);
        aSweep.getScaleFactor().getPropertyChangeObservable()
            .addObserver(_designVariablePropNameListener);
        aSweep.getLength1().getPropertyChangeObservable().addObserver(_designVariablePropNameListener);
        aSweep.getLength2().getPropertyChangeObservable().addObserver(_designVariablePropNameListener);
        aSweep.addPropertyChangeListener("LengthDirectionOption", WeakListeners.propertyChange(_listener, "LengthDirectionOption", aSweep));
        setPropertyWriteAllowedAppropriately();
        // These are the short keys that updateDesignVariablePropText understands; Angle and Scale
        // map to the TwistAngle and ScaleFactor captions.
        String[] fieldNameList = {"Angle", "Scale", "Length1", "Length2"};
        _fieldNameList = new Vector<String>();
        Collections.addAll(_fieldNameList, fieldNameList);
    }

    public Sweep getSweep() {
        return (Sweep) getFeature();
    }

    @Override
    protected void setPropertyWriteAllowedAppropriately() {
        // Both lengths stay read-only unless the sweep has at most one profile curve. With one
        // curve, option 1 unlocks Length1 only, options 2 and 3 unlock both, and any other value,
        // such as 0, leaves both locked. For example, two profile curves with option 2 leave
        // neither length writable.
        boolean length1Writable = false;
        boolean length2Writable = false;

        if ((getSweep()).getProfileCurveFeatures().size() <= 1) {
            int   lengthDirectionOption = (getSweep()).getLengthDirectionOption();

            switch (lengthDirectionOption) {
                case 1:
                    { length1Writable = true; break; }

                case 2:
                case 3:
                    { length2Writable = true; length1Writable = true; break; }
            }
        }
        setPropertyWriteAllowed("Length1", length1Writable);
        setPropertyWriteAllowed("Length2", length2Writable);
    }

    @Override
    protected void updateDesignVariablePropText(String field) {
        Sweep feature = getSweep();

        // Returns quietly when the feature is null, has no root object, is disconnected or the
        // application is exiting, and below when the model or manager is missing.
        if (null == feature || null == RootObject.getInstance(feature) ||
                getRootProcessObject().isExiting() || !feature.isConnected())
            return;

        CadModel model = feature.getModel();

        if (null == model)
            return;

        SolidModelManager manager = model.getManager();

        if (null == manager)
            return;

        Scene scene = manager.getScene();

        // Captions change only for the active model with a live scene; an unknown field key does
        // nothing.
        if (model == manager.getActiveModel() && scene != null && !scene.isInKill())
            if (field.equals("Scale"))
                updateDesignVariableCaption("ScaleFactor", feature.getScaleFactor());
            else if (field.equals("Angle"))
                updateDesignVariableCaption ("TwistAngle", feature.getTwistAngle());
            else if (field.equals("Length1"))
                updateDesignVariableCaption("Length1", feature.getLength1());
            else if (field.equals("Length2"))
                updateDesignVariableCaption ("Length2", feature.getLength2());
    }
}
