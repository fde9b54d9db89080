/*
 * Provides the shared behaviour for the split buttons on a CAD scene toolbar: sizing and icons,
 * popup menus of CAD actions, a checkbox dialog that lets the user pick which actions a category
 * shows, and persistence of those picks through SceneToolbarSettings. The constructor pulls the
 * model, options and interactor from the scene and lazily creates static lists shared by every
 * button. Clicks go through splitButtonClicked, which either runs the subclass's buttonAction or
 * opens the configuration dialog and then rebuilds the active action list with
 * updateActiveCategoryFeatures. Executed actions are pushed through addToRecentActions into a
 * most-recent-first list bounded by the system option limit, and observers of the recent subject
 * are notified.
 */
package star.cadmodeler.ui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.image.BufferedImage;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import org.openide.util.ImageUtilities;
import org.openide.util.actions.SystemAction;
import org.openide.util.lookup.AbstractLookup;

import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.base.neo.SplitButton;
import star.cadmodeler.Body;
import star.cadmodeler.BodyGroup;
import star.cadmodeler.CadModel;
import star.cadmodeler.CadModelSystemOptions;
import star.cadmodeler.Edge;
import star.cadmodeler.Face;
import star.cadmodeler.Feature;
import star.cadmodeler.ReferenceGeometry;
import star.cadmodeler.Sketch;
import star.cadmodeler.Sketch3D;
import star.cadmodeler.Vertex;
import star.cadmodeler.ui.FeatureMenuPanel.MenuItemType;
import star.cadmodeler.vis.CadModelInteractor;
import star.cadmodeler.vis.CadModelState;
import star.cadmodeler.vis.SelectTopologicalEntityState;
import star.coremodule.SimulationProcessObject;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Scene;
import star.vis.SceneSelectionToolbarMode;
import star.vis.SceneToolbarIconSize;

public abstract class SceneToolbarButtonBase extends SplitButton {
  /**
   * Pixel size constants; PALETTE_MENU and STANDARD_MENU are the two values of _menuType, which
   * decides whether toolbar presenters or menu presenters of each action are used.
   */
  protected final int SELECT_BUTTON_WIDTH = 58;
  protected final int SELECT_BUTTON_HEIGHT = 42;
  protected final int PALETTE_MENU = 0;
  protected final int STANDARD_MENU = 1;

  /**
   * Appended to every tooltip set through the overridden setToolTipText, so configurable buttons
   * tell the user how to reach the configuration dialog.
   */
  @StarField("Right-click to configure menu") public static final String MENU_TOOL_TIP = Localizer.getField("MENU_TOOL_TIP");
  @StarField("Recent action (Shift-L)") public static final String RECENT_BUTTON_TIP = Localizer.getField("RECENT_BUTTON_TIP");

  protected static final String BLANK_SQUARE_ICON_PATH = "star/cadmodeler/icons/BlankSquare.png";
  protected static final Image BLANK_SQUARE_IMAGE = ImageUtilities.loadImage(BLANK_SQUARE_ICON_PATH);

  protected static final String UP_ARROW_ICON_PATH = "star/cadmodeler/icons/UpArrow16x32.png";
  protected static final Image UP_ARROW_IMAGE = ImageUtilities.loadImage(UP_ARROW_ICON_PATH);

  protected static final String RIGHT_ARROW_ICON_PATH = "star/cadmodeler/icons/RightArrow16x32.png";
  protected static final Image RIGHT_ARROW_IMAGE = ImageUtilities.loadImage(RIGHT_ARROW_ICON_PATH);

  protected static final String RECENT_ICON_PATH = "star/cadmodeler/icons/Recent32.png";
  protected static final Image RECENT_IMAGE = ImageUtilities.loadImage(RECENT_ICON_PATH);

  /**
   * Forwards alternate-click notifications from every action to _favoriteChangedObserver; it is
   * attached to actions in assignSubMenuObserver.
   */
  protected static FavoriteChangeObserver _favoriteChangeObserver = new FavoriteChangeObserver();
  private static NeoObserver _favoriteChangedObserver = null;

  /**
   * Created by the first constructor and torn down by clearFeatureMenuItems, so it can be null
   * between those calls; addToRecentActions checks for null before notifying.
   */
  private static NeoSubject _recentChangeObservable = null;
  protected static NeoObserver _recentChangedObserver = null;

  protected enum MenuCategory {UNKNOWN, REFERENCE, SKETCH, VERTEX, EDGE, FACE, BODY, BODY_GROUP, REPAIR, RECENT,
    FAVORITE }
  /**
   * Static, so the category is shared by all buttons; splitButtonClicked and addToRecentActions
   * branch on whether it is RECENT.
   */
  protected static MenuCategory _menuCategory = MenuCategory.UNKNOWN;

  protected CadModel _model;
  // ** objects for option parameters in the toolbar popup menu
  protected Scene _scene;
  protected CadModelSystemOptions _systemOptions = null;
  protected SimulationProcessObject _spo = null;
  /**
   * Singleton shared by all buttons; it receives the current selection and supplies the lookup
   * given to each action before its presenter is shown.
   */
  protected static TopologicalEntityActionManager _actionManager = null;
  protected CadModelInteractor _interactor = null;

  /**
   * Master list of every non-submenu menu item added by addFeaturesToMasterList;
   * restoreSettings(MenuCategory) matches saved class names against it, so it must be filled
   * first.
   */
  private static Vector<FeatureMenuItem> _featureMenuItems = null;
  private SceneToolbarSettings _toolbarSettings = SceneToolbarSettings.getSettings();

  // ** Icon Size - Small 16x16, Medium 24x24, Large 32x32
  private int _iconSize = 32;
  protected SceneSelectionToolbarMode _toolbarLocation = SceneSelectionToolbarMode.NO_TOOLBAR;

  protected CadModelActionBase _lastAction;
  protected Image _lastActionImage;
  /**
   * Most-recent-first list of executed actions shared by all buttons; _recentActionsList mirrors
   * it with FeatureMenuItem wrappers at the same positions.
   */
  protected static Vector<CadModelActionBase> _recentActions = null;
  protected static Vector<FeatureMenuItem> _recentActionsList = null;
  /**
   * Maximum length of the recent lists, reread from system options on every addToRecentActions
   * call.
   */
  protected int _recentActionLimit = 1;
  protected boolean _settingsChanged = false;
  protected static boolean _recentSettingsChanged = false;
  protected int _menuType = STANDARD_MENU;

  /**
   *
   * @param iconSize - size of the icon and menu popup items
   * @param toolbarLocation - placement of the toolbar, which decides the split arrow direction
   * @param scene - the scene for which the menu will be created
   */
  protected SceneToolbarButtonBase(SceneToolbarIconSize iconSize, SceneSelectionToolbarMode toolbarLocation, Scene scene) {
    _toolbarLocation = toolbarLocation;
    _scene = scene;
    // The CadModelInteractor registered on the scene must exist; the model, simulation process
    // object and options are all reached through it.
    _model = ((CadModelInteractor)scene.getGenericInteractor().getInteractor(CadModelInteractor.class, false)).getModel();
    _spo = _model.getSimulation().getSimulationProcessObject();
    _systemOptions = _model.getSystemOptions();
    _interactor = (CadModelInteractor)_scene.getGenericInteractor().getInteractor(CadModelInteractor.class, false);
    
    _recentActionLimit = _systemOptions.getToolbarRecentLimit();

    // Shared static objects are created only by the first button built, so later buttons reuse the
    // same lists and manager.
    if (_actionManager == null) {
      _actionManager = TopologicalEntityActionManager.getInstance();
    }

    if (_featureMenuItems == null) {
      _featureMenuItems = new Vector<>();
    }

    if (_recentActions == null) {
      _recentActions = new Vector<>();
    }

    if (_recentActionsList == null) {
      _recentActionsList = new Vector<>();
    }

    // Maps the toolbar size option to pixels; any other value leaves the field's initial 32.
    switch (iconSize) {
      case SMALL :
        _iconSize = 16;
        break;
      case MEDIUM:
        _iconSize = 24;
        break;
      case LARGE:
        _iconSize = 32;
        break;
      default:
        break;
    }

    if (_recentChangeObservable == null) {
      _recentChangeObservable = new NeoSubject();
    }

    // Bottom toolbars open their popup upward, so the split arrow points up; all other placements
    // use the right arrow. The arrow is half as wide as the icon, e.g. 12x24 for a medium icon.
    if ((toolbarLocation == SceneSelectionToolbarMode.FIXED_BOTTOM) ||
      (toolbarLocation == SceneSelectionToolbarMode.FLYOUT_BOTTOM)) {
      setSplitIcon(new ImageIcon(UP_ARROW_IMAGE.getScaledInstance(_iconSize / 2, _iconSize, Image.SCALE_SMOOTH)));
    } else {
      setSplitIcon(new ImageIcon(RIGHT_ARROW_IMAGE.getScaledInstance(_iconSize / 2, _iconSize, Image.SCALE_SMOOTH)));
    }
    setAlwaysPopup(true); // ** to always show the popup menu
    setMargin(new Insets(0, 0, 0, 0));
    setFocusable(false);

    // ** set the button text to a 12 point plain font
    Font largeFont = new Font(getFont().getName(), Font.PLAIN, 12);
    setFont(largeFont);
    // Minimum size comes from getIconWidth and getIconHeight, e.g. a 24 pixel icon gives a 50x34
    // button.
    setMinimumSize(new Dimension(getIconWidth(), getIconHeight()));
    setSize(getMinimumSize());
    setEnabled(true);

  }

  /**
   * Empties the shared master list and discards the recent-change subject together with its
   * observers; the next constructor call creates a fresh subject.
   */
  public static void clearFeatureMenuItems() {
    if (_featureMenuItems != null) {
      _featureMenuItems.clear();
    }
    if (_recentChangeObservable != null) {
      _recentChangeObservable.deleteObservers();
      _recentChangeObservable = null;
    }
  }

  /**
   * Scales the image to the current icon size and sets the tooltip; the RECENT button calls the
   * superclass setter because it is not configurable, so the "right-click to configure" hint is
   * left off.
   */
  protected void setButton(MenuCategory category, Image image, String tooltip) {
    Icon icon = new ImageIcon(image.getScaledInstance(_iconSize, _iconSize, Image.SCALE_SMOOTH));

    setIcon(icon);
    if (category == MenuCategory.RECENT) {
      super.setToolTipText(tooltip);
    } else {
      setToolTipText(tooltip);
    }
    setMinimumSize(new Dimension(getIconWidth(), getIconHeight()));
    setSize(getMinimumSize());
  }

  @Override
  public void setToolTipText(String text) {
    // Wraps the text in HTML so the configuration hint appears on a second line below the caller's
    // tooltip.
    String newTooltip = "<html>" + text + "<br>" + MENU_TOOL_TIP + "<html>";
    super.setToolTipText(newTooltip);
  }

  protected void setIconSize(int size) {
    _iconSize = size;
  }

  protected int getIconWidth() {
    // 32 * _iconSize / 32 reduces to _iconSize, so a 16 pixel icon gives a 42 pixel wide button.
    return 26 + 32 * _iconSize / 32;  // ** button width is the image width + 26
  }
  
  protected int getIconHeight() {
    return 10 + 32 * _iconSize / 32;  // ** button height is the image height + 10
  }

  /**
   * ImageIcons hand back their image directly; any other Icon is painted at its own size into a
   * screen-compatible image so it can be merged by ImageUtilities.
   */
  protected Image iconToImage(Icon icon) {
    if (icon instanceof ImageIcon) {
      return ((ImageIcon) icon).getImage();
    } else {
      int w = icon.getIconWidth();
      int h = icon.getIconHeight();
      GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
      GraphicsDevice gd = ge.getDefaultScreenDevice();
      GraphicsConfiguration gc = gd.getDefaultConfiguration();
      BufferedImage image = gc.createCompatibleImage(w, h);
      Graphics2D g = image.createGraphics();
      icon.paintIcon(null, g, 0, 0);
      g.dispose();
      return image;
    }
  }

  /**
   * Counts only entries that get a checkbox in the configuration dialog; SUB_MENU headers are
   * excluded so the grid rows match the visible entries.
   */
  private int getActionCount(Vector<FeatureMenuItem>list) {
    int count = 0;
    for (int i = 0; i < list.size(); ++i) {
      if (list.get(i).getMenuItemType() != MenuItemType.SUB_MENU) {
        ++count;
      }
    }
    return count;
  }

  public static MenuCategory getMenuCategory() {
    return _menuCategory;
  }

  protected void showPopupMenu(int x, int y, JPopupMenu menu, Component comp) {
    // A null or empty menu is never shown, which avoids popping up an empty frame.
    if (null != menu && menu.getComponentCount() > 0) {
      menu.show(comp, x, y);
    }
  }

  /**
   * Builds a dialog of icon-and-text checkboxes, one per action, and writes the user's choices
   * back into the items only when OK is pressed; returns whether OK was pressed.
   */
  protected boolean showActivePopupMenu(String caption, Vector<FeatureMenuItem>actionList) {
    JPanel panel = new JPanel();
    int actionCount = getActionCount(actionList);
    int c = 1;
    int r = actionCount;
    // Up to four entries use one column; more use three columns with rows rounded up, e.g. 7
    // entries give (7 + 2) / 3 = 3 rows.
    if (actionCount > 4) {
      c = 3;
      r = (actionCount + 2) / c;
    }
    panel.setLayout(new GridLayout(r, c));

    Vector<CustomCheckbox> checkBoxList = new Vector<>();
    for (int i = 0; i < actionList.size(); ++i) {
      FeatureMenuItem item = actionList.get(i);
      Icon icon = null;
      String text = "";
      JMenuItem menuItem = null;
      Component paletteItem  = null;

      if (_menuType == STANDARD_MENU) {
        menuItem = item.getAction().getMenuPresenter();
        icon = menuItem.getIcon();
        text = menuItem.getText();
      } else {
        paletteItem = item.getAction().getToolbarPresenter();
        icon = ((JButton) paletteItem).getIcon();
        text = ((JButton) paletteItem).getText();
      }

      CustomCheckbox checkBox = new CustomCheckbox(icon, text);
      checkBox.setSelected(item.isSelected());
      // Every item gets a checkbox in checkBoxList, even SUB_MENU headers that are not added to
      // the panel, so index i in checkBoxList always matches index i in actionList when results
      // are copied back.
      checkBoxList.add(checkBox);
      if (item.getMenuItemType() != MenuItemType.SUB_MENU) {
        panel.add(checkBox);
      }
    }

    int option = JOptionPane.showConfirmDialog(null, panel, caption,
      JOptionPane.OK_CANCEL_OPTION);
    if (option == JOptionPane.OK_OPTION) {
      for (int i = 0; i < checkBoxList.size(); ++i) {
        FeatureMenuItem item = actionList.get(i);
        item.setSelected(checkBoxList.get(i).isSelected());
      }
    }

    return option == JOptionPane.OK_OPTION;
  }

  /**
   * Shows the actions of a submenu as a three-column popup next to its presenter after pushing the
   * current selection to the action manager.
   */
  protected void showSubmenu(CadModelSubMenuAction action) {
    JPopupMenu menu = new JPopupMenu();
    Component menuButton = null;
    if (_menuType == STANDARD_MENU) {
      menuButton = action.getMenuPresenter();
    } else {
      menuButton = action.getToolbarPresenter();
    }
    int x = menuButton.getWidth();
    int y = menuButton.getHeight() / 2;

    SystemAction[] actions = action.getActions();
    int size = actions.length;
    
    int c = 3;
    // Rows are rounded up, e.g. 8 actions give (8 + 2) / 3 = 3 rows of three.
    int r = (size + 2) / c;
    menu.setLayout(new GridLayout(r, c));
    // Selection is pushed before presenters are built so the lookup each subaction receives
    // reflects it; an empty vector is passed in the features position.
    _actionManager.setSelectedEntities(getSelectedEdges(), getSelectedFaces(), getSelectedBodies(), getSelectedBodyGroups(),
      getSelectedVertices(), new Vector(), getSelectedReferenceGeometries());

    for (int i = 0; i < actions.length; ++i) {
      CadModelActionBase subAction = (CadModelActionBase) actions[i];
      AbstractLookup lookup = _actionManager.getLookup();
      subAction.setCadLookup(lookup);
      Component menuItem = null;

      if (_menuType == STANDARD_MENU) {
        menuItem = subAction.getMenuPresenter();
      } else {
        menuItem = subAction.getToolbarPresenter();
      }

      menu.add(menuItem);
    }

    // Standard menus open at the right edge, halfway down the submenu presenter; palette menus
    // open at this button's bottom-right corner.
    if (_menuType == STANDARD_MENU) {
      showPopupMenu(x, y, menu, menuButton);
    } else {
      x = getWidth();
      y = getHeight();
      showPopupMenu(x, y, menu, this);
    }
  }

  /**
   * Each selection getter returns a new collection copied from the interactor state, or an empty
   * one when the state is not a topological selection state, so callers may add to the result
   * without changing the selection.
   */
  protected Vector<Sketch> getSelectedSketches() {
    CadModelState state = _interactor.getCurrentState();
    Vector<Sketch> sketches = new Vector<>();
    if (state instanceof SelectTopologicalEntityState) {
      SelectTopologicalEntityState stes = (SelectTopologicalEntityState) state;
      sketches = new Vector<>(stes.getSelectedSketches());
    }
    return sketches;
  }

  protected Vector<Sketch3D> getSelectedSketches3D() {
    CadModelState state = _interactor.getCurrentState();
    Vector<Sketch3D> sketches = new Vector<>();
    if (state instanceof SelectTopologicalEntityState) {
      SelectTopologicalEntityState stes = (SelectTopologicalEntityState) state;
      sketches = new Vector<>(stes.getSelectedSketches3D());
    }
    return sketches;
  }

  protected Vector<Vertex> getSelectedVertices() {
    CadModelState state = _interactor.getCurrentState();
    Vector<Vertex> vertices = new Vector<>();
    if (state instanceof SelectTopologicalEntityState) {
      SelectTopologicalEntityState stes = (SelectTopologicalEntityState) state;
      vertices = new Vector<>(stes.getSelectedVertices());
    }
    return vertices;
  }

  protected Vector<Face> getSelectedFaces() {
    CadModelState state = _interactor.getCurrentState();
    Vector<Face> faces = new Vector<>();
    if (state instanceof SelectTopologicalEntityState) {
      SelectTopologicalEntityState stes = (SelectTopologicalEntityState) state;
      faces = new Vector<>(stes.getSelectedFaces());
    }
    return faces;
  }

  protected Vector<Edge> getSelectedEdges() {
    CadModelState state = _interactor.getCurrentState();
    Vector<Edge> edges = new Vector<>();
    if (state instanceof SelectTopologicalEntityState) {
      SelectTopologicalEntityState stes = (SelectTopologicalEntityState) state;
      edges = new Vector<>(stes.getSelectedEdges());
    }
    return edges;
  }

  protected Set<Body> getSelectedBodies() {
    CadModelState state = _interactor.getCurrentState();
    Set<Body> bodies = new LinkedHashSet<>();
    if (state instanceof SelectTopologicalEntityState) {
      SelectTopologicalEntityState stes = (SelectTopologicalEntityState) state;
      bodies = new LinkedHashSet<>(stes.getSelectedBodies());
    }
    return bodies;
  }

  protected Set<BodyGroup> getSelectedBodyGroups() {
    CadModelState state = _interactor.getCurrentState();
    Set<BodyGroup> bodyGroups = new LinkedHashSet<>();
    if (state instanceof SelectTopologicalEntityState) {
      SelectTopologicalEntityState stes = (SelectTopologicalEntityState) state;
      bodyGroups = new LinkedHashSet<>(stes.getSelectedBodyGroups());
    }
    return bodyGroups;
  }

  protected Vector<ReferenceGeometry> getSelectedReferenceGeometries() {
    CadModelState state = _interactor.getCurrentState();
    Vector<ReferenceGeometry> referenceGeometries = new Vector<>();
    if (state instanceof SelectTopologicalEntityState) {
      SelectTopologicalEntityState stes = (SelectTopologicalEntityState) state;
      referenceGeometries = new Vector<>(stes.getSelectedReferenceGeometries());
    }
    return referenceGeometries;
  }

  protected Set<Feature> getSelectedFeatures() {
    CadModelState state = _interactor.getCurrentState();
    Set<Feature> features = new LinkedHashSet<>();
    if (state instanceof SelectTopologicalEntityState) {
      SelectTopologicalEntityState stes = (SelectTopologicalEntityState) state;
      features = new LinkedHashSet<>(stes.getSelectedFeatures());
    }
    return features;
  }

  /**
   * Removing each observer before adding it keeps an action from holding the same observer twice
   * when this is called repeatedly for the same actions.
   */
  protected void assignSubMenuObserver(SystemAction[] actions, NeoObserver observer) {
    for (int i = 0; i < actions.length; ++i) {
      CadModelActionBase action = (CadModelActionBase) actions[i];
      action.getActionFinishedObservable().deleteObserver(observer);
      action.getAlternateClickObservable().deleteObserver(_favoriteChangeObserver);
      action.getActionFinishedObservable().addObserver(observer);
      action.getAlternateClickObservable().addObserver(_favoriteChangeObserver);
      action.setAlwaysValid(true);
    }
  }

  /**
   * Rebuilds activeFeatures from the configured items: SUB_MENU headers are always kept and their
   * child vectors cleared, selected plain items are appended, and selected SUB_MENU_ITEM entries
   * are added to their parent submenu's vector.
   */
  protected void updateActiveCategoryFeatures(Vector<CadModelActionBase> activeFeatures,
                                              Vector<FeatureMenuItem>actionsList) {
    activeFeatures.clear();
    for (int i = 0; i < actionsList.size(); ++i) {
      FeatureMenuItem item = actionsList.get(i);
      if (item.getMenuItemType() == MenuItemType.SUB_MENU) {
        activeFeatures.add(item.getAction());
        Vector<CadModelActionBase> actionVector = ((CadModelSubMenuAction)item.getAction()).getActionVector();
        if (actionVector != null) {
          actionVector.clear();
        }
      } else if (item.isSelected()) {
        if (item.getMenuItemType() == MenuItemType.SUB_MENU_ITEM) {
          // The parent is found by identity among entries added so far, so a submenu item only
          // lands in its parent when the parent header precedes it in actionsList; otherwise it is
          // dropped.
          int index = getActionIndex(activeFeatures, item.getParentAction());
          if (index >= 0) {
            CadModelSubMenuAction subMenu = (CadModelSubMenuAction)activeFeatures.get(index);
            Vector<CadModelActionBase> actionVector = subMenu.getActionVector();
            if (actionVector != null) {
              actionVector.add(item.getAction());
            }
            // A submenu presenter is enabled once it has at least one selected child.
            if (_menuType == STANDARD_MENU) {
              subMenu.getMenuPresenter().setEnabled(true);
            } else {
              subMenu.getToolbarPresenter().setEnabled(true);
            }
          }
        } else {
          activeFeatures.add(actionsList.get(i).getAction());
        }
      }
    }
  }

  /**
   * Compares references, not names, and returns -1 when the action is absent.
   */
  private int getActionIndex(Vector<CadModelActionBase> list, CadModelActionBase action) {
    for (int i = 0; i < list.size(); ++i) {
      if (list.get(i) == action) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Must be set before any action's alternate click fires, because FavoriteChangeObserver forwards
   * to this static field without a null check.
   */
  public void setFavoriteChangedObserver(NeoObserver observer) {
    _favoriteChangedObserver = observer;
  }

  private static class FavoriteChangeObserver extends NeoObserver {
    @Override
    public void update(NeoSubject subject, Object arg) {
      _favoriteChangedObserver.update(subject, arg);
    }
  }

  /**
   * A row for the configuration dialog that places a checkbox, the action's icon and its text side
   * by side with 10 pixel gaps.
   */
  private class CustomCheckbox extends JPanel {
    private JCheckBox _checkBox;

    public CustomCheckbox(Icon icon, String text) {
      setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
      _checkBox = new JCheckBox();
      JLabel labelIcon = new JLabel(icon);
      JLabel labelText = new JLabel(text);
      add(_checkBox);
      add(Box.createHorizontalStrut(10));
      add(labelIcon);
      add(Box.createHorizontalStrut(10));
      add(labelText);
    }

    public void setSelected(boolean selected) {
      _checkBox.setSelected(selected);
    }

    public boolean isSelected() {
      return _checkBox.isSelected();
    }
  }

  /**
   * For the RECENT category with a non-null action, remembers that action and composes the button
   * icon from the category image, a blank square at offset (10, 0) and the action's own icon at
   * (13, 3), then scales the result to the icon size.
   */
  protected void updateButtonIcon(Object arg, MenuCategory menuCategory, Image actionImage, String actionToolTip) {
    if ((arg != null) && (MenuCategory.RECENT == menuCategory)) {
      _lastAction = (CadModelActionBase) arg;
      _lastActionImage = actionImage;
      JMenuItem menuItem = null;
      JButton paletteItem  = null;
      String toolTip = "";
      Icon icon = null;
      if (_menuType == STANDARD_MENU) {
        menuItem = _lastAction.getMenuPresenter();
        toolTip = menuItem.getText();
        icon = menuItem.getIcon();
      } else {
        paletteItem = (JButton) _lastAction.getToolbarPresenter();
        toolTip = paletteItem.getText();
        icon = paletteItem.getIcon();
      }

      Image image = ImageUtilities.mergeImages(actionImage, BLANK_SQUARE_IMAGE, 10, 0);
      image = ImageUtilities.mergeImages(image, iconToImage(icon), 13, 3);

      setIcon(new ImageIcon(image.getScaledInstance(_iconSize, _iconSize,
        Image.SCALE_SMOOTH)));
      // The tooltip reads as the category tip, a colon and the action's text.
      if (menuCategory == MenuCategory.RECENT) {
        super.setToolTipText(actionToolTip + ": " + toolTip);
      } else {
        setToolTipText(actionToolTip + ": " + toolTip);
      }
    }
  }

  /**
   * Marks the action and, when its menu presenter is a JMenu, every child of the submenu as always
   * valid.
   */
  private void setAlwaysValidMenuActions(CadModelActionBase action) {
    action.setAlwaysValid(true);
    if (action.getMenuPresenter() instanceof JMenu) {
      CadModelSubMenuAction menu = (CadModelSubMenuAction) action;
      SystemAction[] actions = menu.getActions();
      for (int i = 0; i < actions.length; ++i) {
        CadModelActionBase a = (CadModelActionBase) actions[i];
        a.setAlwaysValid(true);
      }
    }
  }

  /**
   * Fills the given popup with presenters for the actions in a grid, using the same one-or-three
   * column rule as the configuration dialog, and shows it beside the button.
   */
  protected void buttonAction(SceneToolbarButtonBase button, JPopupMenu menu, Vector<CadModelActionBase> actions) {
    int actionCount = actions.size();
    int c = 1;
    int r = actionCount;
    if (actionCount > 4) {
      c = 3;
      r = (actionCount + 2) / c;
    }
    menu.setLayout(new GridLayout(r, c));

    for (int i = 0; i < actionCount; ++i) {
            Component menuItem = null;

      CadModelActionBase a = actions.get(i);
      // Each action is marked always valid and given the manager's lookup before its presenter is
      // created.
      setAlwaysValidMenuActions(a);
      AbstractLookup lookup = _actionManager.getLookup();
      a.setCadLookup(lookup);
      if (_menuType == STANDARD_MENU) {
        menuItem = a.getMenuPresenter();
      } else {
        menuItem = a.getToolbarPresenter();
      }
      menu.add(menuItem);
    }

    // The popup opens to the right of the button; on bottom toolbars it opens above instead,
    // shifted up by its preferred height so its lower edge meets the button's top.
    int x = button.getWidth();
    int y = 0;
    if ((_toolbarLocation == SceneSelectionToolbarMode.FIXED_BOTTOM) ||
      (_toolbarLocation == SceneSelectionToolbarMode.FLYOUT_BOTTOM)) {
      x = 0;
      y = -menu.getPreferredSize().height;
    }

    showPopupMenu(x, y, menu, button);    
  }

  protected abstract void buttonAction(SceneToolbarButtonBase button);

  public abstract void saveSettings();

  /**
   * For the RECENT category every click runs buttonAction. For other categories a right-click or
   * shift-click opens the configuration dialog and, when confirmed, refreshes the active actions
   * and returns true; a plain click runs buttonAction. Returns false in all other cases.
   */
  public boolean splitButtonClicked(ActionEvent ev, String actionToolTip,
                                 Vector<FeatureMenuItem>actionsList, Vector<CadModelActionBase>actions) {
    if (_menuCategory == MenuCategory.RECENT) {
      buttonAction(this);
    } else {
      // ** right-click or shift-click configures the menu
      if ((ev.getModifiers() & InputEvent.BUTTON3_MASK) == InputEvent.BUTTON3_MASK) {
        if (showActivePopupMenu(actionToolTip, actionsList)) {
          updateActiveCategoryFeatures(actions, actionsList);
          return true;
        }
      } else if ((ev.getModifiers() & InputEvent.SHIFT_MASK) == InputEvent.SHIFT_MASK) {
        if (showActivePopupMenu(actionToolTip, actionsList)) {
          updateActiveCategoryFeatures(actions, actionsList);
          return true;
        }
      } else {
        buttonAction(this);
      }
    }
    return false;
  }

  /**
   * SUB_MENU headers are skipped so the master list holds only actions that can be saved and
   * restored by class name.
   */
  protected void addFeaturesToMasterList(Vector<FeatureMenuItem> items) {
    for (FeatureMenuItem item : items) {
      if (item.getMenuItemType() != MenuItemType.SUB_MENU) {
        _featureMenuItems.add(item);
      }
    }
  }

  /**
   * With true, the selection is widened to the owning bodies and features of selected edges and
   * faces; with false, it is passed to the action manager as is.
   */
  protected void setSelectedEntities(boolean getParentObjects) {

    if (getParentObjects) {
      setSelectedEntities();
    } else {
      Collection<Edge> edges = getSelectedEdges();
      Collection<Face> faces = getSelectedFaces();
      Set<Body> bodySet = getSelectedBodies();
      Set<Feature> featureSet = getSelectedFeatures();
      _actionManager.setSelectedEntities(edges, faces, bodySet, getSelectedBodyGroups(), getSelectedVertices(),
        featureSet, getSelectedReferenceGeometries());
    }
  }

  protected void setSelectedEntities() {
    Collection<Edge> edges = getSelectedEdges();
    Collection<Face> faces = getSelectedFaces();
    Set<Body> bodySet = getSelectedBodies();
    Set<Feature> featureSet = getSelectedFeatures();

    // Bodies and features of each selected edge and face are added to the copied sets;
    // LinkedHashSet drops duplicates while keeping first-seen order.
    for (Edge edge : edges) {
      bodySet.add(edge.getBody());
      if (edge.getFeature() != null) {
        featureSet.add(edge.getFeature());
      }
    }

    for (Face face : faces) {
      bodySet.add(face.getBody());
      if (face.getFeature() != null) {
        featureSet.add(face.getFeature());
      }
    }
    _actionManager.setSelectedEntities(edges, faces, bodySet, getSelectedBodyGroups(), getSelectedVertices(),
      featureSet, getSelectedReferenceGeometries());
  }

  /**
   * Finds the first action in the list whose menu presenter text equals this action's text, or
   * null; this lets distinct action objects with the same label count as one recent entry.
   */
  protected CadModelActionBase hasMatchingName(CadModelActionBase action, Vector<CadModelActionBase> list) {
    String name = "";
    String matchName = "";

    CadModelActionBase match = null;
    name = action.getMenuPresenter().getText();

    for (int i = 0; i < list.size(); ++i) {
      CadModelActionBase item = list.get(i);
      if (item instanceof CadModelActionBase) {
        matchName = item.getMenuPresenter().getText();
      } else {
        matchName = ((CadModelToolbarAction) item).getMenuPresenter().getText();
      }

      if (name.equals(matchName)) {
        match = item;
        break;
      }
    }

    return match;
  }

  /**
   * Stores each item's class string, such as "class" followed by the fully qualified name, in list
   * order under the given category key.
   */
  protected void saveFavorites(String category,  Vector<FeatureMenuItem>list) {
    Vector<String> settings = new Vector<>();
    for (FeatureMenuItem item : list) {
      settings.add(item.getAction().getClass().toString());
    }
    _toolbarSettings.setCategorySettings(category, settings);
  }

  /**
   * Rebuilds a list in saved order by matching each stored class string to the first master list
   * item with that class; stored names with no match are skipped, and new FeatureMenuItem wrappers
   * are returned.
   */
  protected Vector<FeatureMenuItem> restoreSettings(MenuCategory category) {
    Vector<String> settings = _toolbarSettings.getCategorySettings(category.toString());
    Vector<FeatureMenuItem> actionList = new Vector<>();
    if (!settings.isEmpty()) {
      for (int i = 0; i < settings.size(); ++i) {
        for (FeatureMenuItem item : _featureMenuItems) {
          if (item.getAction().getClass().toString().equals(settings.get(i))) {
            actionList.add(new FeatureMenuItem(item.getAction()));
            break;
          }
        }
      }
    }

    return actionList;
  }

  /**
   * Non-favorite categories store the deselected actions, so an item is selected exactly when its
   * class string is absent; with no saved entries the items keep their current state.
   */
  protected void restoreSettings(MenuCategory category,  Vector<FeatureMenuItem>list) {
    Vector<String> settings = _toolbarSettings.getCategorySettings(category.toString());
    int index;
    if (!settings.isEmpty()) {
      for (FeatureMenuItem item : list) {
        index = settings.indexOf(item.getAction().getClass().toString());
        item.setSelected(index < 0);
      }
    }
  }

  /**
   * Favorites store the selected actions; every other category stores the deselected ones, which
   * restoreSettings reads back inversely.
   */
  protected void saveSettings(MenuCategory category, Vector<FeatureMenuItem> list) {
    saveSettings(category, list, category == MenuCategory.FAVORITE);
  }

  protected void saveSettings(MenuCategory category, Vector<FeatureMenuItem>list, boolean enabled) {
    Vector<String> settings = new Vector<>();
    for (FeatureMenuItem item : list) {
      if (enabled) {
        if (item.isSelected()) {
          settings.add(item.getAction().getClass().toString());
        }
      } else {
        if (!item.isSelected()) {
          settings.add(item.getAction().getClass().toString());
        }
      }
    }
    _toolbarSettings.setCategorySettings(category.toString(), settings);
  }

  /**
   * Moves the action to the front of the shared recent lists, trimming them to the limit, and
   * re-registers the recent observer on it.
   */
  protected void addToRecentActions(CadModelActionBase action) {
    // ** get the latest recent menu action limit
    _recentActionLimit = _systemOptions.getToolbarRecentLimit();

    // A different object with the same label is removed from both lists and loses the recent
    // observer, so each label appears once.
    CadModelActionBase match = hasMatchingName(action, _recentActions);
    if (match != null) {
      if (match != action) {
        _recentActions.remove(match);
        match.getActionFinishedObservable().deleteObserver(_recentChangedObserver);

        for (int i = 0; i < _recentActionsList.size(); ++i) {
          if (_recentActionsList.get(i).getAction() == match) {
            _recentActionsList.remove(i);
            break;
          }
        }
      }
    }

    // An action already present is removed and reinserted at the front below, so its length stays
    // the same and no trimming is needed.
    if (_recentActions.contains(action)) {
      _recentActions.remove(action);

      for (int i = 0; i < _recentActionsList.size(); ++i) {
        if (action == _recentActionsList.get(i).getAction()) {
          _recentActionsList.remove(i);
          break;
        }
      }
      action.getActionFinishedObservable().deleteObserver(_recentChangedObserver);

    } else {
      // Drops entries from the end until one slot is left under the limit, e.g. limit 3 with 3
      // entries removes index 2, then the insert restores 3.
      if (_recentActions.size() >= _recentActionLimit) {
        for (int i = _recentActions.size() - 1; i >= (_recentActionLimit - 1); --i) {
          Object recentAction = _recentActions.get(i);
          _recentActions.remove(i);
          ((CadModelActionBase)recentAction).getActionFinishedObservable().deleteObserver(_recentChangedObserver);
        }
        for (int i = _recentActionsList.size() - 1; i >= (_recentActionLimit - 1);  --i) {
          _recentActionsList.remove(i);
        }
      }
    }
    // Both lists receive the action at index 0 so their positions keep matching.
    _recentActionsList.insertElementAt(new FeatureMenuItem(action), 0);
    _recentActions.insertElementAt(action, 0);
    action.getActionFinishedObservable().addObserver(_recentChangedObserver);
    _recentSettingsChanged = true;

    // Listeners are told only when the current category is not RECENT.
    if (_recentChangeObservable != null) {
      if (_menuCategory != MenuCategory.RECENT) {
        notifyRecentChangeObservers();
      }
    }
  }

  protected NeoSubject getRecentChangeObservable() {
    return _recentChangeObservable;
  }

  protected void notifyRecentChangeObservers() {
    // Sends the newest recent action, at index 0, as the notification argument.
    _recentChangeObservable.notifyObservers(_recentActions.get(0));
  }
}
