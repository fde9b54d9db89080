// Stand-in for the host program's class: it is not part of this module.
package star.vis.ui;

import java.awt.AWTEvent;
import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

import star.common.ui.ViewObjectView;
import star.coremodule.ui.SourceEditorPanel;
import star.vis.Interactor;
import star.vis.Scene;
import star.vis.SceneWidgetControl;
import star.vis.scenegraph.Drawing;
import star.vis.scenegraph.Widget;

/**
 * The view of a scene: the scene area (the render window: it shows the scene plainly, see Drawing,
 * and hands its mouse and key events to the scene as the host's render window does) in a layered
 * pane that holds the scene's toolbars and slide-outs, and, beside it, the scene's widget panel
 * while one is shown, in a split pane (at first at most half the view wide; it scrolls when it
 * needs more room).
 */
public class SceneView extends ViewObjectView {
  private final Scene _scene;
  private final JLayeredPane _layeredPane = new JLayeredPane();
  private final RenderWindow _renderWindow = new RenderWindow();
  private final JPanel _widgetArea = new JPanel(new BorderLayout());
  private final JScrollPane _widgetScroll = new JScrollPane(_widgetArea);
  private final JSplitPane _split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, _layeredPane, _widgetScroll);
  private final List<SceneToolbar> _toolbars = new ArrayList<>();
  private final List<SceneSlideOut> _slideOuts = new ArrayList<>();
  private final JLabel _titleLabel = new JLabel();
  private final JLabel _messageLabel = new JLabel();
  private final PropertyChangeListener _panelListener = e -> {
    if ("title".equals(e.getPropertyName()) || "message".equals(e.getPropertyName())
        || "auxPanel".equals(e.getPropertyName()))
      updatePanelTexts();
  };
  private SourceEditorPanel _shownPanel;
  private SceneWidgetControl _shownControl;
  private boolean _editorAndSceneViewTightlyCoupled = true;

  public SceneView(Scene scene) {
    _scene = scene;
    setLayout(new BorderLayout());
    _renderWindow.setBackground(Color.WHITE);
    _renderWindow.setFocusable(true);
    _renderWindow.setPreferredSize(new Dimension(600, 450));
    scene.getServer().getCommandObservable().addObserver((o, command) -> _renderWindow.redraw());
    _layeredPane.setLayout(new LayerLayout());
    _layeredPane.add(_renderWindow, JLayeredPane.DEFAULT_LAYER);
    _widgetArea.setBorder(BorderFactory.createEtchedBorder());
    _titleLabel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
    _titleLabel.setFont(_titleLabel.getFont().deriveFont(java.awt.Font.BOLD));
    _widgetScroll.setVisible(false);
    _split.setResizeWeight(1);
    _split.setBorder(null);
    add(_split, BorderLayout.CENTER);
  }

  public Scene getScene() {
    return _scene;
  }

  /** The scene area (the render window of a rendering scene). */
  public JComponent getRenderWindow() {
    return _renderWindow;
  }

  /** Takes what the scene shows again and paints it (as after each command the server receives). */
  public void redraw() {
    _renderWindow.redraw();
  }

  public JLayeredPane getSceneLayeredPane() {
    return _layeredPane;
  }

  public void addSceneToolbar(SceneToolbar toolbar) {
    if (!_toolbars.contains(toolbar)) {
      _toolbars.add(toolbar);
      _layeredPane.add(toolbar, toolbar.getLayer());
    }
    _layeredPane.revalidate();
  }

  public void removeSceneToolbar(SceneToolbar toolbar) {
    _toolbars.remove(toolbar);
    _layeredPane.remove(toolbar);
    _layeredPane.revalidate();
    _layeredPane.repaint();
  }

  public void addSceneSlideOut(SceneSlideOut slideOut) {
    if (!_slideOuts.contains(slideOut)) {
      _slideOuts.add(slideOut);
      _layeredPane.add(slideOut, slideOut.getLayer());
    }
    _layeredPane.revalidate();
  }

  public void removeSceneSlideOut(SceneSlideOut slideOut) {
    _slideOuts.remove(slideOut);
    _layeredPane.remove(slideOut);
    _layeredPane.revalidate();
    _layeredPane.repaint();
  }

  public List<SceneToolbar> getSceneToolbars() {
    return new ArrayList<>(_toolbars);
  }

  public List<SceneSlideOut> getSceneSlideOuts() {
    return new ArrayList<>(_slideOuts);
  }

  /**
   * Shows the widget panel beside the scene area: its title above it, its message (when set) and
   * the control row (with the panel's aux panel) below it. null hides the area. The title, message
   * and aux panel follow the panel's property changes "title", "message" and "auxPanel".
   */
  public void showWidgetPanel(SourceEditorPanel panel, SceneWidgetControl control) {
    if (_shownPanel != null)
      _shownPanel.removePropertyChangeListener(_panelListener);
    _shownPanel = panel;
    _shownControl = control;
    _widgetArea.removeAll();
    if (panel != null) {
      panel.addPropertyChangeListener(_panelListener);
      JPanel south = new JPanel(new BorderLayout());
      south.add(_messageLabel, BorderLayout.NORTH);
      south.add(control, BorderLayout.SOUTH);
      _widgetArea.add(_titleLabel, BorderLayout.NORTH);
      _widgetArea.add(panel, BorderLayout.CENTER);
      _widgetArea.add(south, BorderLayout.SOUTH);
      updatePanelTexts();
    }
    _widgetScroll.setVisible(panel != null);
    if (panel != null && getWidth() > 0)
      _split.setDividerLocation(Math.max(getWidth() / 2, getWidth() - _widgetScroll.getPreferredSize().width - _split.getDividerSize()));
    revalidate();
    repaint();
  }

  private void updatePanelTexts() {
    SourceEditorPanel panel = _shownPanel;
    if (panel == null)
      return;
    _titleLabel.setText(panel.getTitle());
    String message = panel.getMessage();
    _messageLabel.setText(message == null ? "" : message);
    _messageLabel.setVisible(message != null);
    _messageLabel.setForeground(panel.getMessageLevel() != null
        && panel.getMessageLevel().intValue() >= Level.WARNING.intValue() ? Color.RED : Color.BLACK);
    if (panel.getAuxPanel() != null)
      _shownControl.setAuxPanel(panel.getAuxPanel());
    _widgetArea.revalidate();
  }

  /** Whether the widget panel's editor follows the scene view (false while a preview is split off). */
  public void setEditorAndSceneViewTightlyCoupled(boolean coupled) {
    _editorAndSceneViewTightlyCoupled = coupled;
  }

  public boolean isEditorAndSceneViewTightlyCoupled() {
    return _editorAndSceneViewTightlyCoupled;
  }

  /**
   * The scene area. It draws what the scene shows (Drawing: tiles, sketch lines and points) and
   * hands its events to the scene: a click first to the scene's widgets, each mouse event to the
   * current interactor, and a click that it leaves unused to the scene's auxiliary select handler
 * (a drag that it leaves unused draws a rubber box, see rubberBox);
   * key presses to the generic interactor (its key handlers, then the current interactor).
   */
  private class RenderWindow extends JPanel {
    private final AtomicBoolean _redrawing = new AtomicBoolean();
    private volatile List<Drawing.Item> _shown = new ArrayList<>();
    private Point _pressedAt;
    private Rectangle _rubberBox;
    private Widget _dragged;

    RenderWindow() {
      enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK | AWTEvent.MOUSE_WHEEL_EVENT_MASK
          | AWTEvent.KEY_EVENT_MASK | AWTEvent.COMPONENT_EVENT_MASK);
    }

    /**
     * Takes what the scene shows (later, on the event thread, outside painting: reading the model
     * may wait for work that holds a lock painting holds) and paints it.
     */
    void redraw() {
      if (_redrawing.compareAndSet(false, true))
        EventQueue.invokeLater(() -> {
          _redrawing.set(false);
          _shown = Drawing.of(_scene.getDrawableScene());
          repaint();
        });
    }

    @Override
    protected void processComponentEvent(ComponentEvent e) {
      super.processComponentEvent(e);
      redraw();
    }

    @Override
    protected void processMouseEvent(MouseEvent e) {
      super.processMouseEvent(e);
      route(e);
    }

    @Override
    protected void processMouseMotionEvent(MouseEvent e) {
      super.processMouseMotionEvent(e);
      route(e);
    }

    @Override
    protected void processMouseWheelEvent(MouseWheelEvent e) {
      super.processMouseWheelEvent(e);
      route(e);
    }

    private void route(MouseEvent e) {
      if (e.getID() == MouseEvent.MOUSE_PRESSED)
        requestFocusInWindow();
      if (widgetTakes(e)) {
        redraw();
        return;
      }
      if (e.getID() == MouseEvent.MOUSE_CLICKED)
        for (Widget widget : _scene.getDrawableIteractor().getWidgets())
          if (widget.isEnabled())
            widget.clicked(e);
      Interactor current = _scene.getGenericInteractor().getCurrentInteractor();
      boolean used = current != null && handle(current, e);
      if (!used && !e.isConsumed() && e.getID() == MouseEvent.MOUSE_CLICKED && _scene.getAuxiliarySelectHandler() != null)
        _scene.getAuxiliarySelectHandler().handleClick(e, _scene.getDrawableScene());
      rubberBox(e, used, current);
      redraw();
    }

    /**
     * Whether a widget takes the event: a left-button press on what it shows to be dragged (see
     * Widget.dragged), the drag and the release after it, and the click that may follow.
     */
    private boolean widgetTakes(MouseEvent e) {
      if (e.getID() == MouseEvent.MOUSE_PRESSED || e.getID() == MouseEvent.MOUSE_MOVED)
        _dragged = null;
      if (e.getID() == MouseEvent.MOUSE_PRESSED && SwingUtilities.isLeftMouseButton(e))
        for (Widget widget : _scene.getDrawableIteractor().getWidgets())
          if (_dragged == null && widget.isEnabled() && widget.dragged(e))
            _dragged = widget;
      if (_dragged != null && (e.getID() == MouseEvent.MOUSE_DRAGGED || e.getID() == MouseEvent.MOUSE_RELEASED))
        _dragged.dragged(e);
      return _dragged != null;
    }

    /**
     * A left-button drag that the interactor leaves unused draws a rubber box; on the release the
     * interactor gets the box (pixels of the scene area) and the keys held.
     */
    private void rubberBox(MouseEvent e, boolean used, Interactor current) {
      if (e.getID() == MouseEvent.MOUSE_PRESSED) {
        _pressedAt = SwingUtilities.isLeftMouseButton(e) ? e.getPoint() : null;
        _rubberBox = null;
      }
      else if (e.getID() == MouseEvent.MOUSE_DRAGGED && _pressedAt != null) {
        _rubberBox = used ? null : new Rectangle(_pressedAt);
        _pressedAt = used ? null : _pressedAt;
        if (_rubberBox != null)
          _rubberBox.add(e.getPoint());
      }
      else if (e.getID() == MouseEvent.MOUSE_RELEASED) {
        Rectangle box = _rubberBox;
        _pressedAt = null;
        _rubberBox = null;
        if (box != null && current != null && box.width > 2 && box.height > 2)
          current.rubberBoxSelected(box.getMinX(), box.getMaxX(), box.getMinY(), box.getMaxY(), e.getModifiersEx());
      }
    }

    private boolean handle(Interactor interactor, MouseEvent e) {
      switch (e.getID()) {
        case MouseEvent.MOUSE_PRESSED: return interactor.mousePressed(e);
        case MouseEvent.MOUSE_RELEASED: return interactor.mouseReleased(e);
        case MouseEvent.MOUSE_CLICKED: return interactor.mouseClicked(e);
        case MouseEvent.MOUSE_MOVED: return interactor.mouseMoved(e);
        case MouseEvent.MOUSE_DRAGGED: return interactor.mouseDragged(e);
        case MouseEvent.MOUSE_ENTERED: return interactor.mouseEntered(e);
        case MouseEvent.MOUSE_EXITED: return interactor.mouseExited(e);
        default: return interactor.mouseWheelMoved((MouseWheelEvent) e);
      }
    }

    @Override
    protected void processKeyEvent(KeyEvent e) {
      super.processKeyEvent(e);
      Interactor current = _scene.getGenericInteractor().getCurrentInteractor();
      if (e.getID() == KeyEvent.KEY_PRESSED)
        _scene.getGenericInteractor().keyPressed(e);
      else if (current != null && e.getID() == KeyEvent.KEY_RELEASED)
        current.keyReleased(e);
      else if (current != null)
        current.keyTyped(e);
      redraw();
    }

    @Override
    protected void paintComponent(Graphics g) {
      super.paintComponent(g);
      Graphics2D g2 = (Graphics2D) g;
      g2.setColor(Color.GRAY);
      g2.drawString(_scene.getPresentationName(), getWidth() - g2.getFontMetrics().stringWidth(_scene.getPresentationName()) - 8, getHeight() - 8);
      for (Drawing.Item item : _shown) {
        Rectangle r = item.getShape().getBounds();
        g2.setStroke(new BasicStroke(item.isLit() ? 3 : 1));
        g2.setColor(item.getColor());
        if (item.isTile()) {
          g2.fill(item.getShape());
          g2.setColor(item.isLit() ? Color.ORANGE : Color.DARK_GRAY);
          g2.draw(item.getShape());
          Graphics label = g2.create(r.x, r.y, r.width, r.height);
          label.setColor(Color.BLACK);
          label.drawString(item.getLabel(), 4, r.height - 6);
          label.dispose();
          continue;
        }
        if (item.isLit())
          g2.setColor(Color.ORANGE);
        if (r.width == 0 && r.height == 0)
          g2.fillOval(r.x - 3, r.y - 3, 7, 7);
        else
          g2.draw(item.getShape());
        Point2D end = item.getShape() instanceof Line2D ? ((Line2D) item.getShape()).getP2() : r.getLocation();
        if (item.getLabel() != null)
          g2.drawString(item.getLabel(), (int) end.getX() + 6, (int) end.getY() - 4);
      }
      if (_rubberBox != null) {
        g2.setColor(Color.DARK_GRAY);
        g2.setStroke(new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10, new float[] {4, 4}, 0));
        g2.draw(_rubberBox);
      }
    }
  }

  /**
   * The scene area fills the pane but for the slide-outs on its right side and the toolbars at
   * the middle of its left side (so that they cover none of it); toolbars sit at their location,
   * slide-outs at their side.
   */
  private class LayerLayout implements LayoutManager {
    @Override
    public void addLayoutComponent(String name, Component comp) {
    }

    @Override
    public void removeLayoutComponent(Component comp) {
    }

    @Override
    public Dimension preferredLayoutSize(Container parent) {
      return _renderWindow.getPreferredSize();
    }

    @Override
    public Dimension minimumLayoutSize(Container parent) {
      return new Dimension(100, 100);
    }

    @Override
    public void layoutContainer(Container parent) {
      int w = parent.getWidth();
      int h = parent.getHeight();
      int east = 0, west = 0;
      for (SceneSlideOut s : _slideOuts)
        if (s.getOrientation() == SceneLayerBase.SceneOrientation.EAST)
          east = Math.max(east, s.getPreferredSize().width);
      for (SceneToolbar t : _toolbars)
        if (t.isVisible() && t.getSceneLocation() == SceneLayerBase.SceneLocation.LEFT_MIDDLE)
          west = Math.max(west, t.getPreferredSize().width);
      _renderWindow.setBounds(west, 0, w - east - west, h);
      for (SceneToolbar t : _toolbars) {
        Dimension d = t.getPreferredSize();
        int x, y;
        switch (t.getSceneLocation()) {
          case TOP_LEFT: x = 0; y = 0; break;
          case TOP_RIGHT: x = w - d.width; y = 0; break;
          case LEFT_MIDDLE: x = 0; y = (h - d.height) / 2; break;
          case RIGHT_MIDDLE: x = w - d.width; y = (h - d.height) / 2; break;
          case BOTTOM_LEFT: x = 0; y = h - d.height; break;
          case BOTTOM_MIDDLE: x = (w - d.width) / 2; y = h - d.height; break;
          case BOTTOM_RIGHT: x = w - d.width; y = h - d.height; break;
          default: x = (w - d.width) / 2; y = 0; break;
        }
        t.setBounds(x, y, d.width, d.height);
      }
      for (SceneSlideOut s : _slideOuts) {
        Dimension d = s.getPreferredSize();
        switch (s.getOrientation()) {
          case EAST: s.setBounds(w - d.width, 0, d.width, h); break;
          case WEST: s.setBounds(0, 0, d.width, h); break;
          case NORTH: s.setBounds(0, 0, w, d.height); break;
          default: s.setBounds(0, h - d.height, w, d.height); break;
        }
      }
    }
  }
}
