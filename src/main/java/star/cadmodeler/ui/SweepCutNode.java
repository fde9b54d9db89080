/*
 * Tree node for a sweep cut feature that reuses all SweepNode behaviour and adds a typed accessor.
 */
package star.cadmodeler.ui;

import java.beans.IntrospectionException;

import star.cadmodeler.SweepCut;

public class SweepCutNode extends SweepNode {

    public SweepCutNode(SweepCut aSweepCut) throws IntrospectionException {
        super(aSweepCut);
    }

    public SweepCut getSweepCut() {
        return (SweepCut) getSweep();
    }
}
