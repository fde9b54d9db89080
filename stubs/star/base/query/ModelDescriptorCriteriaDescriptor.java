// Stand-in for the host program's class: it is not part of this module.
package star.base.query;

import star.coremodule.objectselector.ModelDescriptor;

/** A criteria level whose value is an object picked from those a model descriptor lists. */
public abstract class ModelDescriptorCriteriaDescriptor<T> extends CriteriaDescriptor<T> {
  public abstract ModelDescriptor getModelDescriptor(QueryEditorContextBase context);
}
