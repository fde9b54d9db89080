/*
 * Tree node for a sweep merge that, on top of the SweepNode rules, makes PostOption editable only
 * while the swept body type is Solid.
 */
package star.cadmodeler.ui;

import java.beans.IntrospectionException;
import java.beans.PropertyChangeListener;

import org.openide.util.WeakListeners;

import star.cadmodeler.SweepMerge;

public class SweepMergeNode extends SweepNode {

    public SweepMergeNode(SweepMerge aSweepMerge) throws IntrospectionException {
        super(aSweepMerge);

        // The listener is registered weakly for SweptBodyTypeOption, so the merge does not hold
        // the node's listener strongly.
        aSweepMerge.addPropertyChangeListener("SweptBodyTypeOption", WeakListeners.propertyChange(_listener, "SweptBodyTypeOption", aSweepMerge));
        setPropertyWriteAllowedAppropriately();
    }

    public SweepMerge getSweepMerge() {
        return (SweepMerge) getSweep();
    }

    @Override
    protected void setPropertyWriteAllowedAppropriately() {
        // Calls super first so the Length1 and Length2 rules still apply.
        super.setPropertyWriteAllowedAppropriately();
        if (SweepMerge.SweptBodyTypeOption.Solid == getSweepMerge().getSweptBodyTypeOptionEnum())
            setPropertyWriteAllowed("PostOption", true);
        else
            setPropertyWriteAllowed("PostOption", false);
    }
}
