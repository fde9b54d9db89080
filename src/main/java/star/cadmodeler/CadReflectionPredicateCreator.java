/*
 * A creator for CAD predicates that may carry the CadModel it serves; with the no-argument
 * constructor the model stays null and getModel returns null.
 */
package star.cadmodeler;

import star.base.query.PredicateCreator;

public final class CadReflectionPredicateCreator
        implements CadPredicateCreator {
    private CadModel _model = null;

    public CadReflectionPredicateCreator() {
    }

    public CadReflectionPredicateCreator(CadModel model) {
        _model = model;
    }

    @Override
    public CadModel getModel() {
        return _model;
    }

    /**
     * Reports the creator interface type, not this concrete class.
     */
    public Class<? extends PredicateCreator<CadPredicate>> getCreatorType() {
        return CadPredicateCreator.class;
    }

    public Class<CadPredicate> getPredicateType() {
        return CadPredicate.class;
    }
}
