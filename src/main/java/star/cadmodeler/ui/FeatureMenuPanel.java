/*
 * Slide-out panel that builds one toolbar of CAD feature buttons in a fixed order and acts as its
 * own selection widget panel container. The constructor registers the panel as container, builds
 * the toolbar, then caches the widget panels. saveSettings forwards to every button, and cleanUp
 * releases the cached widget panels. Opening re-registers the container. Closing notifies
 * observers with a PanelClosed property, resets the containers and then makes the model visible
 * again in the scene.
 */
package star.cadmodeler.ui;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.border.EmptyBorder;

import star.base.neo.NeoProperty;
import star.base.neo.NeoSubject;
import star.cadmodeler.CadModel;
import star.coremodule.SimulationProcessObject;
import star.vis.Scene;
import star.vis.SceneSelectionToolbarMode;
import star.vis.SceneToolbarIconSize;
import star.vis.ui.SceneLayerBase;
import star.vis.ui.SlideOutContentPanelBase;

/**
 * Panel containing toolbar buttons that provide all the CAD features.
 *
 */
public class FeatureMenuPanel extends SlideOutContentPanelBase
        implements SelectionWidgetPanelContainer {

    /**
     * Kinds of entry a FeatureMenuItem can have; a plain item, a sub-menu, or an item placed
     * inside a sub-menu.
     */
    static enum MenuItemType {
        MENU_ITEM,
        SUB_MENU,
        SUB_MENU_ITEM
    }

    private CadModel _model = null;
    private Scene _scene = null;
    private CadSceneToolbarSlideOut _slideOut = null;
    private SimulationProcessObject _spo = null;
    /**
     * Observers receive a property holding SelectionWidgetId each time updateFromWidgetPanelBase
     * is called.
     */
    protected NeoSubject _selectionWidgetHelperObservable = new NeoSubject();
    /**
     * Null until the end of the constructor, where it is filled after the toolbar is built.
     */
    private SelectionWidgetPanelContainerData.WidgetPanelCache _wpCache = null;
    private SelectionWidgetPanelContainerData _selectionWidgetPanelContainerData =
            new SelectionWidgetPanelContainerData();

    private SceneToolbarReferenceGeometryButton _referenceButton = null;
    private SceneToolbarSketchButton _sketchButton = null;
    private SceneToolbarEdgeButton _edgeButton = null;
    private SceneToolbarFaceButton _faceButton = null;
    private SceneToolbarBodyButton _bodyButton = null;
    private SceneToolbarBodyGroupButton _bodyGroupButton = null;
    private SceneToolbarRepairButton _repairButton = null;
    private SceneToolbarRecentButton _recentButton = null;
    private SceneToolbarFavoritesButton _favoriteButton = null;
    private JPanel _toolbarPanel = null;

    public FeatureMenuPanel(CadModel model, Scene scene,
            CadSceneToolbarSlideOut slideOut, SceneLayerBase.SceneOrientation orientation,
            SceneToolbarIconSize iconSize, SceneSelectionToolbarMode toolbarMode) {
        super();
        _model = model;
        _scene = scene;
        _slideOut = slideOut;
        // Requires a model with a simulation; a null model fails here before any UI is built.
        _spo = _model.getSimulation().getSimulationProcessObject();
        setWidgetPanelContainer(this);
        makePanel(orientation, iconSize, toolbarMode, scene);
        // Runs after makePanel, once every toolbar button exists.
        _wpCache = getWidgetPanels(this);
        revalidate();
    }

    private void makePanel(SceneLayerBase.SceneOrientation orientation,
            SceneToolbarIconSize iconSize,
            SceneSelectionToolbarMode toolbarMode, Scene scene) {
        setBorder(new EmptyBorder(0, 0, 0, 0));
        setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.HORIZONTAL;

        _toolbarPanel = new JPanel();
        // Defaults to horizontal; NORTH and SOUTH keep the X axis, EAST and WEST switch to the Y
        // axis, and any other value keeps the default.
        int layout = BoxLayout.X_AXIS;
        switch (orientation) {
            case NORTH:
                layout = BoxLayout.X_AXIS;
                break;
            case SOUTH:
                layout = BoxLayout.X_AXIS;
                break;
            case EAST:
                layout = BoxLayout.Y_AXIS;
                break;
            case WEST:
                layout = BoxLayout.Y_AXIS;
                break;
            default:
                break;
        }
        _toolbarPanel.setLayout(new BoxLayout(_toolbarPanel, layout));

        gbc.weighty = 1.0;
        // The toolbar fills the panel, which is laid out along the axis chosen above.
        _toolbarPanel.add(getToolBar(layout, iconSize, toolbarMode, scene), gbc);
        add(_toolbarPanel);
    }

    private JToolBar getToolBar(int layout,
            SceneToolbarIconSize iconSize,
            SceneSelectionToolbarMode toolbarMode, Scene scene) {

        JToolBar toolBar = new JToolBar();
        // Works because BoxLayout.X_AXIS and Y_AXIS are 0 and 1, the same values as the Swing
        // HORIZONTAL and VERTICAL orientations.
        toolBar.setOrientation(layout);

        //clear the feature menu items as they are rebuilt here
        SceneToolbarButtonBase.clearFeatureMenuItems();
        // Button order here is the on-screen order; each add method stores its button in a field
        // that saveSettings relies on.
        addReferenceGeometryButton(toolBar, iconSize, toolbarMode, scene);
        addSketchButton(toolBar, iconSize, toolbarMode, scene);
        addEdgeButton(toolBar, iconSize, toolbarMode, scene);
        addFaceButton(toolBar, iconSize, toolbarMode, scene);
        addBodyButton(toolBar, iconSize, toolbarMode, scene);
        addBodyGroupButton(toolBar, iconSize, toolbarMode, scene);
        addRepairButton(toolBar, iconSize, toolbarMode, scene);
        addFeatureButton(toolBar, iconSize, toolbarMode, scene);
        addFavoritesButton(toolBar, iconSize, toolbarMode, scene);

        return toolBar;
    }

    public void saveSettings() {
        // Every button field is assigned during construction, so this is only valid on a fully
        // built panel.
        _referenceButton.saveSettings();
        _sketchButton.saveSettings();
        _edgeButton.saveSettings();
        _faceButton.saveSettings();
        _bodyButton.saveSettings();
        _bodyGroupButton.saveSettings();
        _repairButton.saveSettings();
        _recentButton.saveSettings();
        _favoriteButton.saveSettings();
    }

    private void addReferenceGeometryButton(JToolBar toolBar,
            SceneToolbarIconSize iconSize,
            SceneSelectionToolbarMode toolbarMode, Scene scene) {
        _referenceButton =
                new SceneToolbarReferenceGeometryButton(iconSize, toolbarMode, scene);
        toolBar.add(_referenceButton);
        // A 2x2 separator follows each button except the last (favorites).
        toolBar.addSeparator(new Dimension(2, 2));
    }

    private void addSketchButton(JToolBar toolBar,
            SceneToolbarIconSize iconSize,
            SceneSelectionToolbarMode toolbarMode, Scene scene) {
        _sketchButton = new SceneToolbarSketchButton(iconSize, toolbarMode, scene);
        toolBar.add(_sketchButton);
        toolBar.addSeparator(new Dimension(2, 2));
    }

    private void addEdgeButton(JToolBar toolBar, SceneToolbarIconSize iconSize,
            SceneSelectionToolbarMode toolbarMode, Scene scene) {
        _edgeButton = new SceneToolbarEdgeButton(iconSize, toolbarMode, scene);
        toolBar.add(_edgeButton);
        toolBar.addSeparator(new Dimension(2, 2));
    }

    private void addFaceButton(JToolBar toolBar, SceneToolbarIconSize iconSize,
            SceneSelectionToolbarMode toolbarMode, Scene scene) {
        _faceButton = new SceneToolbarFaceButton(iconSize, toolbarMode, scene);
        toolBar.add(_faceButton);
        toolBar.addSeparator(new Dimension(2, 2));
    }

    private void addBodyButton(JToolBar toolBar, SceneToolbarIconSize iconSize,
            SceneSelectionToolbarMode toolbarMode, Scene scene) {
        _bodyButton = new SceneToolbarBodyButton(iconSize, toolbarMode, scene);
        toolBar.add(_bodyButton);
        toolBar.addSeparator(new Dimension(2, 2));
    }

    private void addBodyGroupButton(JToolBar toolBar,
            SceneToolbarIconSize iconSize,
            SceneSelectionToolbarMode toolbarMode, Scene scene) {
        _bodyGroupButton =
                new SceneToolbarBodyGroupButton(iconSize, toolbarMode, scene);
        toolBar.add(_bodyGroupButton);
        toolBar.addSeparator(new Dimension(2, 2));
    }

    private void addRepairButton(JToolBar toolBar,
            SceneToolbarIconSize iconSize,
            SceneSelectionToolbarMode toolbarMode, Scene scene) {
        _repairButton = new SceneToolbarRepairButton(iconSize, toolbarMode, scene);
        toolBar.add(_repairButton);
        toolBar.addSeparator(new Dimension(2, 2));
    }

    private void addFeatureButton(JToolBar toolBar,
            SceneToolbarIconSize iconSize,
            SceneSelectionToolbarMode toolbarMode, Scene scene) {
        // Despite the method name, this creates the recent-items button, which
        // getToolbarRecentButton returns.
        _recentButton = new SceneToolbarRecentButton(iconSize, toolbarMode, scene);
        toolBar.add(_recentButton);
        toolBar.addSeparator(new Dimension(2, 2));
    }

    private void addFavoritesButton(JToolBar toolBar,
            SceneToolbarIconSize iconSize,
            SceneSelectionToolbarMode toolbarMode, Scene scene) {
        _favoriteButton =
                new SceneToolbarFavoritesButton(iconSize, toolbarMode, scene);
        // Last button, so no separator follows it.
        toolBar.add(_favoriteButton);
    }

    public SceneToolbarRecentButton getToolbarRecentButton() {
        return _recentButton;
    }

    public SceneToolbarFavoritesButton getToolbarFavoritesButton() {
        return _favoriteButton;
    }

    public void cleanUp() {
        // Releases the widget panels that were cached in the constructor.
        releaseWidgetPanels(this);
    }

    public CadSceneToolbarSlideOut getSlideOut() {
        return _slideOut;
    }

    public SimulationProcessObject getSpo() {
        return _spo;
    }

    public void panelOpen() {
        // Re-registering also resets the containers before taking focus.
        setWidgetPanelContainer(this);
        requestFocus();
    }

    public void panelClosed() {
        NeoProperty args = new NeoProperty();
        // Observers are notified before the containers are reset.
        args.put("PanelClosed", true);
        getComponentObservable().notifyObservers(args);
        resetContainers();
    }

    @Override
    public SelectionWidgetPanelContainerData getSelectionWidgetPanelContainerData() {
        return _selectionWidgetPanelContainerData;
    }

    @Override
    public SelectionWidgetPanelContainerData.WidgetPanelCache getWidgetPanelCache() {
        return _wpCache;
    }

    public boolean isProcessRunning() {
        // Always reports no running process.
        return false;
    }

    @Override
    public void setWidgetPanelContainer(SelectionWidgetPanelContainer container) {
        // The argument is ignored; this panel is always the registered container for both the
        // component listener and the widget observer.
        resetContainers();
        getComponentListener().setContainer(this);
        getWidgetObserver().setContainer(this);
    }

    @Override
    public void updateFromWidgetPanelBase(int panelId) {
        NeoProperty props = new NeoProperty();
        // Packs the panel id under SelectionWidgetId for the helper observers.
        props.put("SelectionWidgetId", panelId);
        _selectionWidgetHelperObservable.notifyObservers(props);
    }

    public void openButtonPressed() {
        panelOpen();
    }

    public void closeButtonPressed() {
        panelClosed();
        // Runs after the close notification, so the model is shown again in this panel's scene.
        _model.getDisplayOptions().setModelVisibility(_scene, true); // make model visible
    }

    public void setDisplayMode(SceneLayerBase.DispMode mode) {
        //not used
    }

    public Dimension getPanelSize(SceneLayerBase.DispMode mode) {
        // The size is the preferred size, whatever the display mode.
        return getPreferredSize();
    }

    public void onClose() {
        //do nothing
    }

    public void reset() {
        //do nothing
    }
}
