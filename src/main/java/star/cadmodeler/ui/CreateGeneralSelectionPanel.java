/*
 * Serves as an abstract base for selection-driven editor panels that act as their own selection
 * widget container. setScene can make the scene transparent and caches the widget panels. onClose
 * undoes the transparency, closes modeless object selectors, notifies observers with a PanelClosed
 * property, releases the widgets and clears the selection. Subclasses override
 * updateFromWidgetPanel and makeSceneTransparent.
 */
package star.cadmodeler.ui;

import java.awt.Font;

import javax.swing.UIManager;

import star.base.neo.NeoProperty;
import star.common.objectview.ui.ModelessObjectSelectorContainer;
import star.coremodule.ui.SourceEditorPanel;
import star.vis.Scene;

public abstract class CreateGeneralSelectionPanel extends SourceEditorPanel implements SelectionWidgetPanelContainer
{
  @Override
  public void setWidgetPanelContainer(SelectionWidgetPanelContainer container) {
    resetContainers();
    getComponentListener().setContainer(this);
    getWidgetObserver().setContainer(this);
  }
  /**
   * Set only when this panel turned transparency on, so onClose undoes only its own change.
   */
  private boolean _restoreSceneOpacity = false;
  protected Font _boldFont = UIManager.getFont("Label.font");
  private SelectionWidgetPanelContainerData.WidgetPanelCache _wpCache = null;
  private SelectionWidgetPanelContainerData _selectionWidgetPanelContainerData = new SelectionWidgetPanelContainerData();

  public CreateGeneralSelectionPanel() {
    // The XOR flips the bold bit. A plain label font becomes bold, but a font that is already bold
    // would become plain.
    _boldFont = _boldFont.deriveFont(_boldFont.getStyle() ^ Font.BOLD);
    setWidgetPanelContainer(this);
  }

  /**
   * Empty hook that subclasses override to react to a change in the widget with this id.
   */
  protected void updateFromWidgetPanel(int panelId) {

  }

  public void updateFromWidgetPanelBase(int panelId) {
    updateFromWidgetPanel(panelId);
  }

  public SelectionWidgetPanelContainerData.WidgetPanelCache getWidgetPanelCache() {
    return _wpCache;
  }

  public SelectionWidgetPanelContainerData getSelectionWidgetPanelContainerData() {
    return _selectionWidgetPanelContainerData;
  }

  protected boolean makeSceneTransparent() {
    return false;
  }

  private void updatePanelClose() {
    NeoProperty args = new NeoProperty();
    args.put("PanelClosed", true);
    this.getComponentObservable().notifyObservers(args);
    releaseWidgetPanels(this);
    clearSelectionAndTree(getScene());
  }

  public void setScene(Scene s) {
    _scene = s;
    if (_scene == null)
      return;
    if (makeSceneTransparent() && !getScene().isTransparent()) {
      _restoreSceneOpacity = true;
      getScene().makeTransparent(true);
    }
    // Recomputed on each non-null scene. It stays null until a scene is set.
    _wpCache = getWidgetPanels(this);
  }

  public void onClose() {
    if (_restoreSceneOpacity)
      getScene().makeTransparent(false);
    // Uses _scene directly, so a scene must have been set before the panel closes.
    ModelessObjectSelectorContainer.closePanels(_scene.getSimulation().getSimulationProcessObject());
    updatePanelClose();
  }
}
