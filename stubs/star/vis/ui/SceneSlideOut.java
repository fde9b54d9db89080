// Stand-in for the host program's class: it is not part of this module.
package star.vis.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import org.openide.util.ImageUtilities;

/**
 * A panel that slides out from one side of a scene view: a tab with open and close buttons, and
 * its content, shown when open (DispMode.FULL). The key of getKeyBindingButton with
 * getKeyBindingModifier opens and closes it.
 */
public class SceneSlideOut extends SceneLayerBase {
  private final SceneOrientation _orientation;
  private final JPanel _tab = new JPanel();
  private final JButton _tabButton = new JButton();
  private final JButton _openButton = new JButton(">");
  private final JButton _closeButton = new JButton("<");
  private SlideOutContentPanelBase _content;
  private DispMode _mode = DispMode.CLOSED;

  /** summary and manage say how the host lays the slide-out out; they change nothing here. */
  public SceneSlideOut(SceneView sceneView, SceneOrientation orientation, Integer layer, boolean summary, boolean manage) {
    super(sceneView, layer);
    _orientation = orientation;
    setLayout(new BorderLayout());
    boolean horizontal = orientation == SceneOrientation.EAST || orientation == SceneOrientation.WEST;
    _tab.setLayout(new BoxLayout(_tab, horizontal ? BoxLayout.Y_AXIS : BoxLayout.X_AXIS));
    _tab.add(_tabButton);
    _tab.add(_openButton);
    _tab.add(_closeButton);
    add(_tab, tabSide());
    _tabButton.addActionListener(e -> toggle());
    _openButton.addActionListener(e -> open());
    _closeButton.addActionListener(e -> close());
    if (getKeyBindingButton() != 0) {
      getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
          .put(KeyStroke.getKeyStroke(getKeyBindingButton(), getKeyBindingModifier()), "toggleSlideOut");
      getActionMap().put("toggleSlideOut", new AbstractAction() {
        @Override
        public void actionPerformed(ActionEvent e) {
          toggle();
        }
      });
    }
    setDisplayMode(DispMode.CLOSED);
  }

  /** The tab faces the middle of the scene view. */
  private String tabSide() {
    switch (_orientation) {
      case EAST: return BorderLayout.WEST;
      case WEST: return BorderLayout.EAST;
      case NORTH: return BorderLayout.SOUTH;
      default: return BorderLayout.NORTH;
    }
  }

  private void toggle() {
    if (_mode == DispMode.FULL)
      close();
    else
      open();
  }

  private void open() {
    setDisplayMode(DispMode.FULL);
    if (_content != null)
      _content.openButtonPressed();
  }

  private void close() {
    setDisplayMode(DispMode.CLOSED);
    if (_content != null)
      _content.closeButtonPressed();
  }

  /** The key code that opens and closes the slide-out; 0 for none. */
  protected int getKeyBindingButton() {
    return 0;
  }

  protected int getKeyBindingModifier() {
    return 0;
  }

  public SceneOrientation getOrientation() {
    return _orientation;
  }

  public void setSlideOutPanelContent(SlideOutContentPanelBase content) {
    if (_content != null)
      remove(_content);
    _content = content;
    if (content != null)
      add(content, BorderLayout.CENTER);
    setDisplayMode(_mode);
  }

  public DispMode getDisplayMode() {
    return _mode;
  }

  public void setDisplayMode(DispMode mode) {
    _mode = mode;
    if (_content != null) {
      _content.setVisible(mode == DispMode.FULL);
      _content.setDisplayMode(mode);
      Dimension size = _content.getPanelSize(mode);
      if (size != null)
        _content.setPreferredSize(size);
    }
    updateDueToManualResizing();
  }

  public void enableOpenButton(boolean enabled) {
    _openButton.setEnabled(enabled);
    _tabButton.setEnabled(enabled || _closeButton.isEnabled());
  }

  public void enableCloseButton(boolean enabled) {
    _closeButton.setEnabled(enabled);
  }

  /** The icon of that file name (where it can be found) and the tab's tip. */
  public void setTabIcon(String iconName, String tip) {
    ImageIcon icon = ImageUtilities.loadImageIcon(iconName, true);
    _tabButton.setIcon(icon);
    _tabButton.setText(icon == null ? tip : null);
    _tabButton.setToolTipText(tip);
  }

  public void setOpenButtonActionHint(String hint) {
    _openButton.setToolTipText(hint);
  }

  public void setCloseButtonActionHint(String hint) {
    _closeButton.setToolTipText(hint);
  }

  /** Keeps the slide-out laid out on its side of the scene view when the view's size changes. */
  public void installSlideOutAnchorObserver() {
    if (_sceneView != null)
      _sceneView.addComponentListener(new java.awt.event.ComponentAdapter() {
        @Override
        public void componentResized(java.awt.event.ComponentEvent e) {
          updateDueToManualResizing();
        }
      });
  }

  public int getSceneViewWidth() {
    return _sceneView == null ? 0 : _sceneView.getWidth();
  }

  /** Lays the slide-out out again after its content's size changed. */
  public void updateDueToManualResizing() {
    revalidate();
    if (_sceneView != null)
      _sceneView.getSceneLayeredPane().revalidate();
    repaint();
  }

  /** Resets the content. */
  public void reset() {
    if (_content != null)
      _content.reset();
  }
}
