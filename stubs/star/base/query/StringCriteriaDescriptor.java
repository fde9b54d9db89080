// Stand-in for the host program's class: it is not part of this module.
package star.base.query;

/** A criteria level whose value is a text typed in. */
public abstract class StringCriteriaDescriptor extends CriteriaDescriptor<String> {
  @Override
  public String getDefaultValue() {
    return "";
  }
}
