/*
 * Declares the one method through which an action supplies its CadModelAction for a toolbar.
 */
package star.cadmodeler.ui;

public interface FeatureToolbarAction
{
  CadModelAction getToolbarClass();
}
