package star.cadmodeler;

import java.util.Arrays;
import java.util.Set;

import star.annotation.Internal;
import star.base.neo.NeoProperty;
import star.base.neo.ObjectRegistry;
import star.base.query.CriteriaDescriptor;
import star.base.query.Predicate;
import star.common.ObjectNameFactory;
import star.common.RootObject;
import star.common.Simulation;
import star.coremodule.ApplicationManager;

/**
 * The base class for Cad Query predicates.
 */
public abstract class CadPredicate extends Predicate
{
  private CadModel _model = null;

  /**
   * Without a model, getObjectRegistry falls back to a simulation's registry.
   */
  public CadPredicate()
  {
  }

  @Internal public CadPredicate(
    CadModel model)
  {
    _model = model;
  }

  protected CriteriaDescriptor<?> getRootCriteriaDescriptor()
  {
    return EditableQueryPredicates.getInstance();
  }

  /** {@inheritDoc} */
  @Override
  protected NeoProperty toProperties()
  {
    return super.toProperties();
  }

  /**
   * Gets the predefined name of this predicate type.
   * @return the predicate name
   */
  public String getPredicateName()
  {
    return ObjectNameFactory.getInstance().getPresentationName(getClass());
  }

  /**
   * Without a model, the first Simulation met in the root-object set is used; null if there is
   * none.
   */
  protected ObjectRegistry getObjectRegistry() {
    if( _model != null){
      return _model.getObjectRegistry();
    } 
    // otherwise use the registry of the first simulation found
    else{
      Set<RootObject> rootObjects = ApplicationManager.getSingleton().getAllRootObjects();
      for(RootObject root: rootObjects){
        if( root instanceof Simulation ){
          Simulation sim = (Simulation) root;
          return sim.getObjectRegistry();
        }
      }}
    return null;
  }

  /** {@inheritDoc} */
  @Override
  public boolean equals(
    Object obj)
  {
    if (this == obj) {
      return true;
    }

    return (obj != null && getClass() == obj.getClass());
  }

  /**
   * Removes any object references within this predicate.
   * By default this is a no-op.
   * HOWEVER subclasses must OVERRIDE this method if they
   * store object references within the predicate.
   *
   * @return this predicate without any object references.
   */
  protected CadPredicate removeReferences()
  {
    return this;
  }

  /**
   * Merges the predicate with this predicate.
   * @param newPredicate The new predicate to merge
   * @return an Or compound of this predicate and the new predicate
   */
  public CadPredicate merge(
    CadPredicate newPredicate)
  {
    return new CadCompoundPredicate(CadCompoundOperator.Or, Arrays.asList(new CadPredicate[] {this, newPredicate}));
  }
}
