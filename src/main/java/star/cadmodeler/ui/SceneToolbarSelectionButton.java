/*
 * Shows a toolbar split button that opens the scene selection filter popup menu and whose icon
 * mirrors the current filter. The popup belongs to the toolbar presenter of
 * SceneSelectionFilterAction; this button only shows it, whether the main part or the arrow is
 * clicked. The icon is built by layering overlay images on a background, one per selected check
 * box in that menu, then scaled to the size chosen at construction. An observer on the
 * SelectionSettings changed observable rebuilds the icon. It is registered in the constructor,
 * registered again in addNotify and removed in removeNotify, so a button only listens while it is
 * displayed.
 */
package star.cadmodeler.ui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPopupMenu;

import org.openide.util.ImageUtilities;
import org.openide.util.actions.SystemAction;

import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.base.neo.SplitButton;
import star.base.neo.SplitButtonActionListener;
import star.coremodule.actions.SceneSelectionFilterAction;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.SceneToolbarIconSize;
import star.vis.SelectionSettings;

/**
 * Implements the Select Mode split button (button + arrow) on the 3D scene toolbar.
 *
 */
public class SceneToolbarSelectionButton extends SplitButton implements SplitButtonActionListener {
  /**
   * Tooltip text, applied to the button in setButton.
   */
  @StarField ("Selection filter")
  public static final String SELECTION_BUTTON_TIP = Localizer.getField("SELECTION_BUTTON_TIP");

  /**
   * One observer instance per button, kept in a field so the same object can be removed and added
   * again as the button is shown and hidden.
   */
  private SelectionFilterObserver _selFilterObserver = new SelectionFilterObserver();

  private static final String BACKGROUND_ICON_PATH = "star/cadmodeler/icons/FilterBackgroundIcon.png";
  private static final String EDGES_ICON_PATH = "star/cadmodeler/icons/FilterEdgeIcon.png";
  private static final String VERTICES_ICON_PATH = "star/cadmodeler/icons/FilterVertexIcon.png";

  /**
   * Overlay images are loaded once per class and drawn at offset 0,0 onto the background in
   * updateSelectionButtonIcon.
   */
  private static final Image BACKGROUND_IMAGE = ImageUtilities.loadImage(BACKGROUND_ICON_PATH);
  private static final Image VERTICES_IMAGE = ImageUtilities.loadImage(VERTICES_ICON_PATH);
  private static final Image EDGES_IMAGE = ImageUtilities.loadImage(EDGES_ICON_PATH);

  private static final String REFERENCE_GEOMETRY_ICON_PATH = "star/cadmodeler/icons/FilterReferenceCoordinateSystemIcon.png";
  private static final Image REFERENCE_GEOMETRY_IMAGE = ImageUtilities.loadImage(REFERENCE_GEOMETRY_ICON_PATH);

  private static final String SKETCH_ICON_PATH = "star/cadmodeler/icons/sketchIcon32.png";
  private static final Image SKETCH_IMAGE = ImageUtilities.loadImage(SKETCH_ICON_PATH);

  private static final String FACE_ICON_PATH = "star/cadmodeler/icons/FilterFaceIcon.png";
  private static final Image FACE_IMAGE = ImageUtilities.loadImage(FACE_ICON_PATH);

  private static final String BODY_ICON_PATH = "star/cadmodeler/icons/FilterBodyIcon.png";
  private static final Image BODY_IMAGE = ImageUtilities.loadImage(BODY_ICON_PATH);

  private static final String BODY_GROUP_ICON_PATH = "star/cadmodeler/icons/FilterBodyGroupIcon.png";
  private static final Image BODY_GROUP_IMAGE = ImageUtilities.loadImage(BODY_GROUP_ICON_PATH);

  @StarField ("Select Bodies (Shift-B)")
  public static final String TT_SELECTABILITY_BODIES = Localizer.getField("TT_SELECTABILITY_BODIES");
  private static final String TT_SELECTABILITY_EDGES = "Shift-E";
  private static final String TT_SELECTABILITY_FACES = "Shift-F";
  private static final String TT_SELECTABILITY_BODY_GROUPS = "Shift-G";
  private static final String TT_SELECTABILITY_REFERENCE_GEOMETRY = "Shift-R";
  private static final String TT_SELECTABILITY_SKETCHES = "Shift-S";
  private static final String TT_SELECTABILITY_VERTICES = "Shift-V";

  /**
   * Selection button width and height options
   **/
  protected final int SELECT_BUTTON_WIDTH = 58;
  protected final int SELECT_BUTTON_HEIGHT = 42;
  /**
   * Pixel edge of the square icon and the basis of the button and arrow sizes; stays 32 if the
   * toolbar size matches no case in setButton.
   */
  private int _iconSize = 32;

  /**
   * Constructor.
   */
  public SceneToolbarSelectionButton(SceneToolbarIconSize iconSize) {
    // Must run before updateSelectionButtonIcon, because the icon is scaled to the _iconSize that
    // setButton sets.
    setButton(iconSize, SELECTION_BUTTON_TIP);
    this.updateSelectionButtonIcon();
    addSplitButtonActionListener(this);

    // watch for changes to the selection filter
    SelectionSettings.getSingleton();
    // Filter changes redraw the icon through this observer while the button is displayed.
    SelectionSettings.getChangedObservable().addObserver(_selFilterObserver);
  }

  @Override
  public void addNotify() {
    super.addNotify();
    // Deleting before adding keeps repeated addNotify calls from registering the observer twice.
    SelectionSettings.getChangedObservable().deleteObserver(_selFilterObserver);
    SelectionSettings.getChangedObservable().addObserver(_selFilterObserver);
    // Filter changes made while the button was not displayed were not observed, so the icon is
    // rebuilt on display.
    updateSelectionButtonIcon();
  }

  @Override
  public void removeNotify() {
    // Stops icon rebuilds while the button is not displayed; addNotify registers the observer
    // again.
    SelectionSettings.getChangedObservable().deleteObserver(_selFilterObserver);
    super.removeNotify();
  }

  /*
   * SplitButton setting for the command button
   */
  private void setButton(SceneToolbarIconSize iconSize, String tooltip) {
    super.setToolTipText(tooltip);
    // For example, MEDIUM sets _iconSize to 24, which yields a 50x34 minimum size and an arrow
    // size of 6.
    switch (iconSize) {
      case SMALL: _iconSize = 16; break;
      case MEDIUM: _iconSize = 24; break;
      case LARGE: _iconSize = 32; break;
      default: break;
    }

    setAlwaysPopup(true);
    setMargin(new Insets(0,0,0,0));
    setFocusable(false);

    Font largeFont = new Font(getFont().getName(), Font.PLAIN, 12);
    setFont(largeFont);
    // With SMALL (16) the minimum size is 42x26; with LARGE (32) it is 58x42.
    setMinimumSize(new Dimension(getIconWidth(), getIconHeight()));
    setSize(getMinimumSize());
    // Integer division: 16 gives 4, 24 gives 6, 32 gives 8.
    setArrowSize(_iconSize / 4);

    setEnabled(true);
  }

  protected int getIconWidth() {
    // 32 * _iconSize / 32 multiplies first, so it equals _iconSize exactly; the width is the icon
    // plus 26 pixels.
    return 26 + 32 * _iconSize / 32;
  }

  protected int getIconHeight() {
    return 10 + 32 * _iconSize / 32;
  }

  private void selectionButtonAction() {
    JButton filterMenuButton = ((JButton)((SceneSelectionFilterAction) SystemAction.get(SceneSelectionFilterAction.class)).getToolbarPresenter());
    JPopupMenu filterMenu = filterMenuButton.getComponentPopupMenu();

    // pop up the selection filter toolbar menu
    int x = 0;
    // x 0 and y equal to the button height place the menu just below the button, aligned with its
    // left edge.
    int y = this.getHeight();
    showPopupMenu(x, y, filterMenu, this);
  }

  private void showPopupMenu(int x, int y, JPopupMenu menu, Component comp) {
    // A null menu is skipped, so the click does nothing.
    if(null != menu) {
      menu.show(comp, x, y);
    }
  }

  // from SplitButtonActionListener
  public void buttonClicked(ActionEvent e) {
    // The main part and the arrow behave the same: both open the filter menu.
    selectionButtonAction();
  }

  // from SplitButtonActionListener
  public void splitButtonClicked(ActionEvent e) {
    selectionButtonAction();
  }

  private void updateSelectionButtonIcon() {
    JButton filterMenuButton = ((JButton)((SceneSelectionFilterAction) SystemAction.get(SceneSelectionFilterAction.class)).getToolbarPresenter());

    JPopupMenu filterMenu = filterMenuButton.getComponentPopupMenu();
    // Check boxes are found by their position in the popup's component list, using index constants
    // from SelectionSettings, and cast to JCheckBox.
    JCheckBox volumeGroup = (JCheckBox) filterMenu.getComponent(SelectionSettings.VOLUME_GROUP_BOX);
    JCheckBox volume = (JCheckBox) filterMenu.getComponent(SelectionSettings.VOLUME_BOX);

    JCheckBox surface = (JCheckBox) filterMenu.getComponent(SelectionSettings.SURFACE_BOX);
    JCheckBox curve = (JCheckBox) filterMenu.getComponent(SelectionSettings.CURVE_BOX);
    JCheckBox point = (JCheckBox) filterMenu.getComponent(SelectionSettings.POINT_BOX);

    JCheckBox sketch = (JCheckBox) filterMenu.getComponent(SelectionSettings.SKETCH_BOX);
    JCheckBox referenceGeometry = (JCheckBox) filterMenu.getComponent(SelectionSettings.REFERENCE_GEOMETRY_BOX);

    // Starts from a freshly loaded background each time, so overlays from earlier updates do not
    // pile up.
    Image image = ImageUtilities.loadImage(BACKGROUND_ICON_PATH);
    // Body group outranks body, so at most one of these two overlays is drawn.
    if (volumeGroup.isSelected()) {
      image = ImageUtilities.mergeImages(image, BODY_GROUP_IMAGE, 0, 0);
    } else if (volume.isSelected()) {
      image = ImageUtilities.mergeImages(image, BODY_IMAGE, 0, 0);
    }

    // Each later merge is drawn over the earlier ones, so this order sets the stacking, with the
    // sketch overlay on top.
    if (surface.isSelected()) {
      image = ImageUtilities.mergeImages(image, FACE_IMAGE, 0, 0);
    }

    if (curve.isSelected()) {
      image = ImageUtilities.mergeImages(image, EDGES_IMAGE, 0, 0);
    }

    if (referenceGeometry.isSelected()) {
      image = ImageUtilities.mergeImages(image, REFERENCE_GEOMETRY_IMAGE, 0, 0);
    }

    if (point.isSelected()) {
      image = ImageUtilities.mergeImages(image, VERTICES_IMAGE, 0, 0);
    }

    if (sketch.isSelected()) {
      image = ImageUtilities.mergeImages(image, SKETCH_IMAGE, 0, 0);
    }

    // Scaling happens once, after all merges, so layering is done at the source images'
    // resolution.
    setIcon(new ImageIcon(image.getScaledInstance(_iconSize, _iconSize, Image.SCALE_SMOOTH)));
  }

  private class SelectionFilterObserver extends NeoObserver {

    @Override
    public void update(NeoSubject subject, Object arg) {
      // The notification's subject and argument are ignored; the icon is rebuilt from the menu's
      // check box states.
      updateSelectionButtonIcon();
    }
  }
}
