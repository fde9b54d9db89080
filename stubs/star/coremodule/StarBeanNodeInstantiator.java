// Stand-in for the host program's class: it is not part of this module.
package star.coremodule;

import java.beans.IntrospectionException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * Makes the node for an object. The node class of a class a.b.Foo is a.b.ui.FooNode (the first
 * such class up the object's superclasses) with a public constructor taking the object;
 * objects without one get a plain StarBeanNode.
 */
public class StarBeanNodeInstantiator {
  public static StarBeanNode createNode(Object bean) throws IntrospectionException {
    for (Class<?> c = bean.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
      String name = c.getPackage().getName() + ".ui." + c.getSimpleName() + "Node";
      Class<?> nodeClass;
      try {
        nodeClass = Class.forName(name, true, c.getClassLoader());
      }
      catch (ClassNotFoundException e) {
        continue;
      }
      for (Constructor<?> k : nodeClass.getConstructors())
        if (k.getParameterCount() == 1 && k.getParameterTypes()[0].isInstance(bean)
            && StarBeanNode.class.isAssignableFrom(nodeClass)) {
          try {
            return (StarBeanNode) k.newInstance(bean);
          }
          catch (InvocationTargetException e) {
            if (e.getCause() instanceof IntrospectionException)
              throw (IntrospectionException) e.getCause();
            throw new IllegalStateException(e.getCause());
          }
          catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
          }
        }
    }
    return new StarBeanNode(bean);
  }
}
