/*
 * Provides the abstract Swing base for panels that create a new CAD feature or edit an existing
 * one, driving its preview, input validation and final apply or cancel. The constructor taking a
 * feature selects edit mode; setScene then starts the preview and a panel wait that postPreview or
 * stopPanelWait later ends. preApply stops the preview and has the subclass copy its input into
 * the feature, then onApply runs ApplyOperation under the simulation lock; cancel runs
 * CancelOperation to delete or restore. The nested PreviewPanel shares the outer wait, accept and
 * preview-active flags.
 */
package star.cadmodeler.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;

import javax.imageio.ImageIO;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.UIManager;

import org.jdesktop.swingx.HorizontalLayout;
import org.jdesktop.swingx.VerticalLayout;
import org.openide.nodes.Node;
import org.openide.util.Utilities;

import star.base.neo.IntVector;
import star.base.neo.NeoComboBox;
import star.base.neo.NeoGui;
import star.base.neo.NeoObserver;
import star.base.neo.NeoProperty;
import star.base.neo.NeoSubject;
import star.cadmodeler.CadModel;
import star.cadmodeler.CadModelCoordinate;
import star.cadmodeler.CadModelDisplayOptions;
import star.cadmodeler.Face;
import star.cadmodeler.Feature;
import star.cadmodeler.FeatureManager;
import star.cadmodeler.FeaturePreview;
import star.cadmodeler.TopologicalEntity;
import star.cadmodeler.vis.CadModelInteractor;
import star.common.Simulation;
import star.common.Units;
import star.common.objectview.ui.ModelessObjectSelectorContainer;
import star.common.ui.ViewObjectView;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.SimulationLockOperation;
import star.coremodule.services.CadSettings;
import star.coremodule.ui.SolidModelerView;
import star.coremodule.ui.SourceEditorPanel;
import star.coremodule.ui.StarSheet;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.locale.annotation.StarOperation;
import star.vis.EdtUtils;
import star.vis.Scene;
import star.vis.ui.SceneView;

/**
 * This class is the base class for all panels that create or edit features.
 */
public abstract class CreateFeaturePanel extends SourceEditorPanel implements SelectionWidgetPanelContainer {

  /**
   * Each label is resolved once, when the class loads, through Localizer using the field's own
   * key; AUTO_PREVIEW and HIDE_PREVIEW swap as the preview toggle's tooltip, so the tooltip always
   * names what the next click will do.
   */
  @StarField("Show Preview")
  public static final String AUTO_PREVIEW = Localizer.getField("AUTO_PREVIEW");
  @StarField("Hide Preview")
  public static final String HIDE_PREVIEW = Localizer.getField("HIDE_PREVIEW");
  @StarField("Isolate Preview")
  public static final String SHOW_IN_AUXILIARY = Localizer.getField("SHOW_IN_AUXILIARY");
  @StarField("Preview")
  public static final String FEATURE_PREVIEW = Localizer.getField("FEATURE_PREVIEW");
  @StarField("Unable to display preview.")
  public static final String PREVIEW_ERROR = Localizer.getField("PREVIEW_ERROR");
  @StarField("Select From Scene")
  public static final String SELECT_TIP = Localizer.getField("SELECT_TIP");
  @StarField("Create Body Group")
  public static final String CREATE_BODYGROUP = Localizer.getField("CREATE_BODYGROUP");
  @StarField("Body Group")
  public static final String FEATURE_BODYGROUP = Localizer.getField("FEATURE_BODYGROUP");
  @StarField("Faces")
  public static final String FACE_TITLE = Localizer.getField("FACE_TITLE");
  @StarField("Bodies")
  public static final String BODY_TITLE = Localizer.getField("BODY_TITLE");
  @StarField("Invalid expression")
  public static final String INVALID_EXPRESSION = Localizer.getField("INVALID_EXPRESSION");
  /**
   * Opaque color with RGB components 153, 0, 255, shared with subclasses as a public constant.
   */
  public static final Color COLOR_PURPLE = new Color(0x99, 0x00, 0xff);

  /**
   * The feature this panel creates or edits, set through setFeature; cancelFeature clears it for a
   * new feature before deletion, which is why later steps test it for null.
   */
  private Feature _feature = null;
  /**
   * Rollback feature reported by the feature manager when editing starts; it is handed back to
   * updateModelAfterFeatureEdited or updateModelAfterFeatureEditCancelled so the model can be
   * restored around the edit.
   */
  private Feature _rollbackFeature = null;
  /**
   * True only after the editing constructor; it decides whether apply executes a new feature or
   * updates an edited one, and whether cancel deletes or restores.
   */
  private boolean _editMode = false;
  /**
   * Starts equal to _editMode but can be changed later through setEditModeOnEntry, unlike
   * _editMode, which never changes after construction.
   */
  protected boolean _editModeOnEntry = false;
  /**
   * Simulation process object used as the lock target of ApplyOperation and CancelOperation and
   * for closing sub panels; it is supplied by update() or looked up lazily from the scene's root
   * object.
   */
  private SimulationProcessObject _simDataObj = null;
  /**
   * Set only when setScene itself made the scene transparent, so onClose reverts opacity only if
   * this panel changed it.
   */
  private boolean _restoreSceneOpacity = false;
  /**
   * Auto-preview state when the panel opened, restored onto the feature by preCancel; the settings
   * default here is replaced in setFeature.
   */
  private boolean _previewStateOnInit = CadSettings.getDefault().getEnableFeaturePreview();
  /**
   * Created lazily by getPreviewPanel once a feature exists; the delegating methods below do
   * nothing while it is still null.
   */
  protected PreviewPanel _previewPanel = null;
  protected BodyGroupCreationPanel _bodyGroupCreationPanel = null;
  /**
   * Becomes a bold variant in the constructors; the style is toggled with XOR, so a plain label
   * font (style 0) becomes BOLD (1), while an already bold font would turn plain.
   */
  protected Font _boldFont = UIManager.getFont("Label.font");
  /**
   * Widget panel cache filled in setScene from getWidgetPanels(this) and returned through
   * getWidgetPanelCache.
   */
  private SelectionWidgetPanelContainerData.WidgetPanelCache _wpCache = null;
  /**
   * Set by onApply and onCancel and cleared by setScene; onClose does its own selection cleanup
   * and preview-panel close only when neither ran.
   */
  protected boolean _applyCancelCalled = false;
  /**
   * Accept state remembered when a wait starts, so setButtonsEnabled(true) can restore it
   * afterwards instead of simply enabling accept.
   */
  private boolean _isAcceptEnabled = false;
  /**
   * True while the panel buttons are disabled for a wait; the override of setAcceptEnabled
   * consults it to ignore repeated requests.
   */
  private boolean _isPanelWaiting = false;
  /**
   * True while a preview computation is running; a wait started without the preview flag, and
   * every stopPanelWait(boolean), clear it.
   */
  private boolean _isPreviewActive = false;
  /**
   * When false, isPreviewActive and updatePreview ignore _isPreviewActive entirely.
   */
  private boolean _testForActivePreview = true;
  /**
   * Lets accept-state changes and the panel controls stay live while a wait is in progress;
   * PreviewPanel writes the same field through its own setter.
   */
  private boolean _controlsDuringWaitEnabled = false;
  /**
   * Last state pushed by PreviewPanel.setButtonsEnabled, so a disabled panel is always re-enabled
   * even when controls may stay live during a wait.
   */
  private boolean _panelButtonsEnabled = true;
  /**
   * Records whether the property sheet was open at the last reset, so a later non-reset call
   * clears it only if it was open then.
   */
  private boolean _isPropertySheetOpened = false;
  /**
   * Gate for updatePreview(): while false, the input is not validated and the call reports false.
   */
  protected boolean _isPreviewReady = true;
  protected CadModel _cadModel = null;
  /**
   * Two-phase flag shared by postApply and ApplyOperation.finish: whichever runs first only sets
   * it, and whichever runs second finds it true and resets the UI, selection and filter table.
   */
  protected boolean _isReadyToClosePanel = false;
  /**
   * Body group choice; read from the feature in edit mode, changed by the checkbox or
   * setBodyGroupCreation, and written back to the feature in updateFeatureCommon.
   */
  protected boolean _createBodyGroup = false;

  /**
   * While true, PreviewPanel.setButtonsEnabled skips everything except updating the waiting flag.
   */
  private boolean _widgetActive = false;
  /**
   * Triad flags start from the feature's auto-preview state in setFeature; enablePreview and
   * disablePreview switch _showTriad afterwards.
   */
  protected boolean _showTriad = true;
  protected boolean _showTriadOpposite = false;

  /**
   * Per-panel selection widget data, returned through getSelectionWidgetPanelContainerData.
   */
  private SelectionWidgetPanelContainerData _selectionWidgetPanelContainerData = 
      new SelectionWidgetPanelContainerData();

  /**
   * Creation-mode constructor: no feature is known yet, so setFeature must be called before any
   * method that uses the feature or its model.
   */
  public CreateFeaturePanel() {
    _boldFont = _boldFont.deriveFont(_boldFont.getStyle() ^ Font.BOLD);
    // The argument is ignored by setWidgetPanelContainer, which always registers this panel.
    setWidgetPanelContainer(this);

  }

  /**
   * Sets the wait cursor on the parent of the simulation's progress panel; before setFeature has
   * supplied a model this does nothing.
   */
  protected void setWaitCursor(boolean wait) {
    if (null != _cadModel) {
      NeoGui.setWaitCursor(_cadModel.getSimulation().getSimulationProcessObject()
          .getProgressPresenter().getProgressPanel().getParent(), wait);
    }
  }

  /**
   * Creates the panel for editing an existing feature.
   *
   * @param feature
   *          the feature to edit
   */
  public CreateFeaturePanel(Feature feature) {
    // Editing constructor; the bold font is toggled exactly as in the other constructor.
    _boldFont = _boldFont.deriveFont(_boldFont.getStyle() ^ Font.BOLD);
    // Edit mode must be set before setFeature, so that setFeature keeps the feature's own
    // auto-preview state instead of overwriting it with the system option.
    _editMode = true;
    _editModeOnEntry = true;

    setFeature(feature);
    // The body group checkbox starts from the value stored on the feature being edited.
    _createBodyGroup = _feature.getIsBodyGroupCreation();

    FeatureManager fm = _feature.getFeatureManager();
    // The manager's rollback feature is kept so the model can be restored on apply or cancel.
    _rollbackFeature = fm.hasRollbackFeature();
    // The finally block ends the panel wait and registers the widget container even if preparing
    // the model fails; because _feature is already set, its stopPanelWait call is what first
    // creates the PreviewPanel.
    try {
      fm.updateModelForEditingFeature(_feature);
    } finally {
      stopPanelWait();
      setWidgetPanelContainer(this);
    }
  }

  /**
   * This method is overridden to perform whatever action must be performed once
   * the preview data has been generated for the feature.
   *
   * @return whether the preview update operation start successfully
   */
  protected boolean updatePreview(boolean directionChanged) {
    // Default hook that reports success; subclasses override it to react to new preview data,
    // using the flag to tell whether the direction input changed.
    return true;
  }
  
  /**
   * This method is overridden to perform whatever action must be performed once
   * the preview data has been generated for a feature whose preview changes 
   * depending on the input direction.
   * 
   * @return true : only if the preview succeeded.
   */
  protected boolean updatePreview(boolean directionChanged, boolean redraw) {
    // Two-flag variant of the hook for features whose preview depends on a direction; the default
    // always reports success.
    return true;
  }

  /**
   * Unwraps the field from its panel and delegates to the field overload.
   */
  protected static void updateCoordinate(CadModelCoordinate coord, CadModelCoordinateFieldPanel panel) {
    updateCoordinate(coord, panel.getCoordinateField());
  }

  protected static void updateCoordinate(CadModelCoordinate coord, CadModelCoordinateField field) {
    // The coordinate system is copied first; an expression is then copied whole as input,
    // otherwise the three component units are set before the numeric vector.
    coord.setCoordinateSystem(field.getCoordinateSystem());

    if (field.getInput().getIsExpression()) {
      coord.setInput(field.getInput());
    } else {
      Units[] units = field.getUnits();
      coord.setUnitsSilently(0, units[0]);
      coord.setUnitsSilently(1, units[1]);
      coord.setUnitsSilently(2, units[2]);
      coord.setValue(field.getInput().getVector());
    }
  }
  
  /**
   * Empty hooks for subclasses that display angular or triad widgets.
   */
  protected void updateAngularWidget() {
  }
  
  protected void updateTriadWidget() {
  }

  @Override
  public void setTitle(String title) {
    if (null != _feature) {
      title = title + ": " + _feature.getPresentationName();
    }
    super.setTitle(title);
  }

  /**
   * @param feature
   *          the feature handled by this panel
   */
  public void setFeature(final Feature feature) {
    // Order matters: the feature is linked to this panel and the triad flags follow its
    // auto-preview before the preview state is chosen, edit mode is entered and part-dirty marking
    // is blocked until preApply or preCancel allows it again.
    this._feature = feature;
    this._cadModel = feature.getModel();
    this._feature.setParentEditPanel(this);

    _showTriad = _feature.getAutoPreview();
    _showTriadOpposite = _showTriad;
    closePropertySheetIfOpen(true);

    // In creation mode the system option is pushed onto the new feature; in edit mode the
    // feature's own setting wins and is remembered for restoring on cancel.
    _previewStateOnInit = this._cadModel.getSystemOptions().getEnableFeaturePreview();
    if (_editMode) {
      _previewStateOnInit = this._feature.getAutoPreview();
    } else {
      this._feature.setAutoPreview(_previewStateOnInit);
    }
    this._feature.getFeatureManager().setFeatureEditMode(true, this._feature);
    this._cadModel.allowMakingPartDirty(false);
  }

  public Feature getFeature() {
    return _feature;
  }

  public CadModel getModel() {
    return this._cadModel;
  }

  /**
   * Set the scene in SourceEditorPanel
   */
  public void setSourceEditorPanelScene(Scene scene) {
    // Calls the superclass setScene directly, skipping this class's override, so
    // PreviewPanel.setScene can register the scene without restarting the preview or another panel
    // wait.
    super.setScene(scene);
  }

  public CadModel getSceneModel(Scene scene) {
    // Get the scene's cad model
    CadModelInteractor interactor = CadModelInteractor.get(scene);
    return interactor.getModel();
  }

  public FeatureManager getFeatureManager(Scene scene) {
    // Get the scene's cad model
    CadModelInteractor interactor = CadModelInteractor.get(scene);
    return interactor.getModel().getFeatureManager();
  }

  /**
   * Add the panel to the list of widget panels.
   *
   * @param container
   */
  @Override
  public void setWidgetPanelContainer(SelectionWidgetPanelContainer container) {
    // Resets the containers and points the component listener and widget observer at this panel.
    resetContainers();
    getComponentListener().setContainer(this);
    getWidgetObserver().setContainer(this);
  }
  
  /**
   * Hook for subclasses to pull values from the widget panel at the given index.
   */
  protected void updateFromWidgetPanel(int panelIndex) {
  }

  @Override
  public void updateFromWidgetPanelBase(int panelIndex) {
    // Widget updates are dropped while a preview is active, so a running preview computation is
    // not disturbed by widget feedback.
    if (!isPreviewActive()) {
      updateFromWidgetPanel(panelIndex);
    }
  }

  /**
   * The collected objects are not used here; the default simply refreshes from the widget panel.
   */
  protected void updateInput(int panelIndex, Collection<Object> objects) {
    updateFromWidgetPanel(panelIndex);
  }

  @Override
  public SelectionWidgetPanelContainerData.WidgetPanelCache getWidgetPanelCache() {
    return _wpCache;
  }

  @Override
  public SelectionWidgetPanelContainerData getSelectionWidgetPanelContainerData() {
    return _selectionWidgetPanelContainerData;
  }

  public boolean isWidgetActive() {
    return _widgetActive;
  }

  @Override
  public void setPreviewActive(boolean active) {
    _isPreviewActive = active;
  }

  /**
   * @return whether the preview is active
   */
  public boolean isPreviewActive() {
    // Combines both flags; with the test switched off through enableTestForActivePreview(false),
    // this reports false even while a preview runs.
    return (_testForActivePreview && _isPreviewActive);
  }

  public void setWidgetActive(boolean active) {
    // Deactivating a widget while a preview is running leaves the toolbar and solid modeler
    // buttons disabled.
    _widgetActive = active;
    if (!active && _isPreviewActive) {
      setButtonsEnabled(false);
    }
  }

  public PreviewPanel getPreviewPanel() {
    // Returns null until a feature exists, because the PreviewPanel constructor reads the feature;
    // afterwards the same instance is reused.
    if (_feature == null) {
      return null;
    }

    if (_previewPanel == null) {
      _previewPanel = new PreviewPanel();
    }

    return _previewPanel;
  }

  public void setAcceptDisabled() {
    // Both setters call the superclass directly, bypassing the wait guard of the override and
    // leaving _isAcceptEnabled unchanged.
    super.setAcceptEnabled(false);
  }

  public void setAcceptEnabled() {
    super.setAcceptEnabled(true);
  }

  /**
   * A request is ignored only when the panel is waiting, the requested state equals the remembered
   * one and controls are not allowed during the wait; for example, while waiting with true
   * remembered, true is ignored but false is applied and remembered.
   */
  @Override
  public void setAcceptEnabled(boolean state) {
    if (!(state == _isAcceptEnabled) || !isPanelWaiting() || _controlsDuringWaitEnabled) {
      super.setAcceptEnabled(state);
      _isAcceptEnabled = state;
    }
  }

  /**
   * Set the validation message. If the message is blank, the 'ok' action is enabled; otherwise it is
   * disabled and the message is displayed for the user.
   *
   * @param message
   */
  protected boolean setAcceptEnabled(String message) {
    // A message that is empty or only whitespace counts as valid, enables accept and clears the
    // message; anything else is shown as a severe message and disables accept. The message must
    // not be null.
    boolean valid = message.trim().length() == 0;
    if (valid) {
      setMessage(null, null);
      setAcceptEnabled();
    } else {
      setMessage(message, Level.SEVERE);
      setAcceptDisabled();
    }

    return valid;
  }

  public void setControlsDuringWaitEnabled(boolean state) {
    _controlsDuringWaitEnabled = state;
  }

  public boolean getControlsDuringWaitEnabled() {
    return _controlsDuringWaitEnabled;
  }

  public void startPanelWait() {
    // Both no-argument wait methods pass false, so startPanelWait() also clears the active-preview
    // flag.
    if (getPreviewPanel() != null) {
      getPreviewPanel().startPanelWait(false);
    }
  }

  /**
   * Disable panel buttons while panel runs a wait operation
   */
  @Override
  public void startPanelWait(boolean preview) {
    // With preview set to true the active-preview flag survives the wait; the call does nothing
    // before a feature exists.
    if (getPreviewPanel() != null) {
      getPreviewPanel().startPanelWait(preview);
    }
  }

  @Override
  public void stopPanelWait() {
    if (getPreviewPanel() != null) {
      getPreviewPanel().stopPanelWait(false);
    }
  }

  /**
   * Restore the panel buttons after running a wait operation
   */
  @Override
  public void stopPanelWait(boolean preview) {
    // Delegates to the preview panel, which clears the active-preview flag whatever the argument
    // is.
    if (getPreviewPanel() != null) {
      getPreviewPanel().stopPanelWait(preview);
    }
  }

  public boolean isPanelWaiting() {
    return _isPanelWaiting;
  }

  protected void resetUserInterfaceWhenClosingPanel() {
    // Needs a model from setFeature; re-enables the toolbar and slide-out that a preview or wait
    // turned off, then unlocks the scene interactor.
    setWaitCursor(false);
    setButtonsEnabled(true);

    _cadModel.getDisplayOptions().setSlideOutEnabled(true);
    setUserInterfaceLocked(false);
    _isPropertySheetOpened = false;
  }

  /**
   * Close the property sheet if it is currently opened, and remember the state
   *
   * @param reset
   *          - set to true, when it is called outside after the creation of the panel
   */
  protected void closePropertySheetIfOpen(boolean reset) {

    // With reset the current open state is recorded and an open sheet is cleared; without reset it
    // is cleared only if it was recorded as open, for example after an earlier reset that found it
    // open.
    final StarSheet propSheet = StarSheet.findDefault();
    if (reset) {
      _isPropertySheetOpened = false;
    }
    if (propSheet != null) {
      boolean isOpen = propSheet.isOpened();

      if (isOpen && (_isPropertySheetOpened || reset)) {
        // The sheet is emptied of nodes rather than closed.
        propSheet.setNodes(new Node[0]);
      }

      if (reset) {
        _isPropertySheetOpened = isOpen;
      }

    }
  }

  /**
   * Panel with the preview controls of the feature.
   */
  protected class PreviewPanel extends JPanel {

    /**
     * Model of the outer feature, taken once in the constructor and used for every explode-view
     * check and for the observer registration.
     */
    private CadModel _model = null;
    protected JToggleButton _autoPreview = null;
    protected JToggleButton _auxiliaryScene = null;
    /**
     * Partial-success combo box and labels are built by the first showPartialSuccessMode(true,
     * ...) call and rebuilt after a hide, since hiding drops _partialSuccessPanel.
     */
    private NeoComboBox<String> _partialSuccessMode = null;
    /**
     * Mode name to highlight color; the insertion order of the map becomes the combo box order.
     */
    private LinkedHashMap<String, Color> _successFailModes = new LinkedHashMap<>();
    private JLabel _numHighlightsLabel = null;
    private JLabel _highlightsNameLabel = null;
    private SelectionWidgetPanel _faceBrowserPanel = null;
    /**
     * Created on first use in updateFeaturePreviewLayout and discarded in onClose.
     */
    private FeaturePreviewLayoutManager _layoutManager = null;
    JPanel _previewPanel = null;
    JPanel _partialSuccessPanel = null;
    private Scene _scene = null;
    NeoObserver _explodeModelViewObserver = null;
    /**
     * Lets the subclass hide the preview in the layout without changing the toggle; see
     * setIsPreviewShown.
     */
    private boolean _previewShown = true;

    /**
     * Requires the outer feature to be set, since its model and auto-preview state are read
     * directly; getPreviewPanel guarantees this.
     */
    public PreviewPanel() {
      super();
      this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

      setBorder(NeoGui.createTitledBorder(FEATURE_PREVIEW));

      _previewPanel = NeoGui.createHorizontalBoxPanel();

      if ((_model == null) && (_feature != null)) {
        _model = _feature.getModel();
      }

      // Zero margins let the 32-pixel icons fill their buttons.
      Insets insets = new Insets(0, 0, 0, 0);

      _autoPreview = new JToggleButton();
      _autoPreview.setIcon(new ImageIcon(Utilities.loadImage(
          "star/cadmodeler/icons/previewIcon32.png")));

      // Toggle state mirrors the feature's auto-preview, and the tooltip names the opposite action
      // a click would take.
      _autoPreview.setSelected(_feature.getAutoPreview());
      if (_feature.getAutoPreview()) {
        _autoPreview.setToolTipText(HIDE_PREVIEW);
      } else {
        _autoPreview.setToolTipText(AUTO_PREVIEW);
      }
      _autoPreview.setEnabled(true);
      
      _autoPreview.setRolloverEnabled(true);
      _autoPreview.setMargin(insets);

      // The isolate button exists only when Feature.ShowExplodeModelViewPreview is set; otherwise
      // _auxiliaryScene stays null, and each use checks the flag or null.
      if (Feature.ShowExplodeModelViewPreview) {
          _auxiliaryScene = new JToggleButton();
          _auxiliaryScene.setIcon(new ImageIcon(Utilities.loadImage(
              "star/cadmodeler/icons/isolatePreviewIcon32.png")));

        _auxiliaryScene.setSelected(false);
        _auxiliaryScene.setToolTipText(SHOW_IN_AUXILIARY);
        _auxiliaryScene.setMargin(insets);
        // The layout update is queued on the event thread to run after the click has been handled.
        _auxiliaryScene.addActionListener(e -> EdtUtils.invokeLater(() -> updateFeaturePreviewLayout()));
      }

      // On each explode-view change: isolate is enabled only with explode off and preview on, the
      // preview toggle is disabled in explode view unless the feature flag allows it, and the
      // preview is restarted or stopped to match.
      _explodeModelViewObserver = new NeoObserver() {
        @Override
        public void update(NeoSubject obj, Object o) {
          // This listener is called whenever the explode mode changes.
          if (_auxiliaryScene != null)
            _auxiliaryScene.setEnabled(!_model.getDisplayOptions().getIsExplodeModelViewOn() &&
                _autoPreview.isSelected() && Feature.ShowExplodeModelViewPreview);

          _autoPreview.setEnabled(Feature.ShowExplodeModelViewPreview || !_model.getDisplayOptions().getIsExplodeModelViewOn());

          boolean showPreview = _autoPreview.isSelected() && (!_model.getDisplayOptions().getIsExplodeModelViewOn() ||
              Feature.ShowExplodeModelViewPreview);
          if (showPreview) {
            _feature.startPreview(getScene());
            // The deferred updatePreview is the outer no-argument one; when it returns false,
            // because the preview is not ready or is already running, the wait is ended and the UI
            // unlocked here.
            EdtUtils.invokeLater(() -> {
              if (!updatePreview()) {
                stopPanelWait(true);
                setUserInterfaceLocked(false);
              }
            });
          } else {
            _feature.stopPreview();
          }
        }
      };
      // Registered on the model's explode-view subject; onClose removes it.
      _model.getDisplayOptions().getExplodeViewChanged().addObserver(_explodeModelViewObserver);
      if (Feature.ShowExplodeModelViewPreview) {
        _auxiliaryScene.setEnabled(!_model.getDisplayOptions().getIsExplodeModelViewOn() &&
            _autoPreview.isSelected());
      }

      _autoPreview.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {

          if (_auxiliaryScene != null) {
            // Isolate is enabled only while preview is on and explode view is off, whatever the
            // button's previous state.
            _auxiliaryScene.setEnabled(!_model.getDisplayOptions().getIsExplodeModelViewOn() &&
                _autoPreview.isSelected());
          }

          if (_autoPreview.isSelected()) {
            _autoPreview.setToolTipText(HIDE_PREVIEW);
            _feature.setAutoPreview(true);
            // In explode view the preview starts only if the feature flag allows it; outside
            // explode view it always starts.
            boolean showPreview = _model.getDisplayOptions().getIsExplodeModelViewOn() ?
                                         Feature.ShowExplodeModelViewPreview : true;

            if (showPreview) {
              _feature.startPreview(getScene());
            }
            if (_partialSuccessPanel != null)
              _partialSuccessMode.setEnabled(true);

            // The UI is locked and a wait started with preview=true so the active flag survives;
            // the queued task then enables the triad, updates the layout and validates, unlocking
            // only if updatePreview declines.
            CreateFeaturePanel.this.setUserInterfaceLocked(true);

            PreviewPanel.this.startPanelWait(true);
            EdtUtils.invokeLater(new Runnable()
            {
              public void run() {
                CreateFeaturePanel.this.enablePreview();
                updateFeaturePreviewLayout();
                if (!CreateFeaturePanel.this.updatePreview()) {
                  PreviewPanel.this.stopPanelWait(true);
                  CreateFeaturePanel.this.setUserInterfaceLocked(false);
                }
              }
            });

          } else {
            // Turning preview off also resets the partial-success combo to its first mode and
            // notifies the subclass, so no highlight mode stays selected without a preview.
            CreateFeaturePanel.this.disablePreview();
            CreateFeaturePanel.this._feature.setAutoPreview(false);
            _autoPreview.setToolTipText(AUTO_PREVIEW);
            CreateFeaturePanel.this._feature.stopPreview();
            if (_partialSuccessPanel != null) {
              _partialSuccessMode.setEnabled(false);
              _partialSuccessMode.setSelectedIndex(0);
              partialSuccessModeChanged();
            }
            EdtUtils.invokeLater(() -> updateFeaturePreviewLayout());
          }

        }


      });

      // The isolate button is added after a related strut only when it exists.
      _previewPanel.add(_autoPreview);
      if (Feature.ShowExplodeModelViewPreview) {
        _previewPanel.add(NeoGui.relatedHorizontalStrut());
        _previewPanel.add(_auxiliaryScene);
      }

      add(_previewPanel);
    }

    /** This method will call the getParentEditPanel()
     *  of the feature and return it.
     *  If the feature is null then the method returns null
     *
     *  @return SourceEditPanel
     */
    public SourceEditorPanel getParentEditPanel() {

    	// Returns the panel the feature has registered as its editor, which setFeature sets to the
    	// enclosing panel, or null without a feature.
    	if(null != _feature){
    		return _feature.getParentEditPanel();
    	}

    	return null;
    }

    public void setControlsDuringWaitEnabled(boolean state) {
      // Writes the enclosing panel's field, so both classes see the same setting.
      _controlsDuringWaitEnabled = state;
    }

    /**
     * Disable panel buttons while panel runs a wait operation
     *
     * @param preview
     */
    public void startPanelWait(boolean preview) {
      // A non-preview wait clears the active-preview flag before starting; a preview wait keeps
      // it.
      if (!preview) {
        _isPreviewActive = false;
      }
      startPanelWait();
    }

    public void startPanelWait() {
      // Only the first call of a wait captures the accept state and disables the buttons; nested
      // calls leave the captured state alone.
      if (!isPanelWaiting()) {
        _isAcceptEnabled = isAcceptEnabled();
        setButtonsEnabled(false);
        setWaitCursor(true);
      }
    }

    /**
     * Restore the panel buttons after running a wait operation
     *
     * @param preview
     */
    public void stopPanelWait(boolean preview) {
      // The active-preview flag is cleared whatever the argument, so the normal restore branch of
      // stopPanelWait runs.
      _isPreviewActive = false;
      stopPanelWait();
    }

    public void stopPanelWait() {
      // If waiting with no preview, the cursor and buttons are restored; if a preview is still
      // active, accept and close stay disabled; otherwise only the unlock below runs.
      if (_isPanelWaiting && !_isPreviewActive) {

        setWaitCursor(false);
        setButtonsEnabled(true);

      } else if (_isPreviewActive) {

        setAcceptDisabled();
        setCloseEnabled(false);

      }

      // The interactor is unlocked in every branch.
      setUserInterfaceLocked(false);
    }

    public void setButtonsEnabled(boolean state) {

      if (!_widgetActive) {

        // Enabling always clears the waiting flag; disabling leaves it as it was until the end of
        // the method.
        _isPanelWaiting = (state ? !state : _isPanelWaiting);

        // also close property sheet if it is opened
        if (!state) {
          CreateFeaturePanel.this.closePropertySheetIfOpen(true);
        }

        SourceEditorPanel panel = getParentEditPanel();

        boolean disableControls = true;
        // The parent edit panel must be a CreateFeaturePanel; without one, controls are disabled
        // during the wait.
        if(null != panel){

        	disableControls = !((CreateFeaturePanel) panel).getControlsDuringWaitEnabled();
        }

        // Runs when enabling, when controls must not stay live during the wait, or when the
        // buttons are still disabled from before.
        if (state || disableControls || !_panelButtonsEnabled) {
          // Accept is restored from the state captured when the wait started: captured true
          // re-enables it, captured false leaves it disabled; disabling always disables it.
          if (state && _isAcceptEnabled) {
            setAcceptEnabled();
          } else {
            setAcceptDisabled();
          }
          _isPanelWaiting = !state;
          setCloseEnabled(state);
          if(null != panel){
        	  ((CreateFeaturePanel) panel).setButtonsEnabled(state);
          }

          if (state) {
            getParentEditPanel().enable(panel);
          } else {
            getParentEditPanel().disable(panel);
          }

          // The isolate button follows the state only while auto-preview is on.
          if (_feature.getAutoPreview() && _auxiliaryScene != null) {
            _auxiliaryScene.setEnabled(state);
          }

          _autoPreview.setEnabled(state);
          _panelButtonsEnabled = state;
        }
      }

      // Set in every path, including while a widget is active, so the waiting flag always ends as
      // the opposite of the requested state.
      _isPanelWaiting = !state;
    }

    protected void setIsPreviewShown(boolean status) {
      // Changes only what the layout shows; the toggle and the feature's auto-preview setting are
      // untouched.
      _previewShown = status;
      updateFeaturePreviewLayout();
    }

    private void updateFeaturePreviewLayout() {
      // Acts only when isolate previews are allowed and a scene has been set.
      if (Feature.ShowExplodeModelViewPreview && (_scene != null)) {

        // Create the layout manager on first use.
        if (_layoutManager == null) {

          // Deselect the Tightly coupled option.
          ViewObjectView view = _scene.getViewObjectView();
          // Casting through Object lets the compiler accept the test and cast between two types it
          // treats as unrelated; the editor and scene view are decoupled once, before the layout
          // manager is built.
          if ((view != null) && ((Object) view instanceof SceneView)) {
            SceneView sceneView = (SceneView) (Object) view;
            sceneView.setEditorAndSceneViewTightlyCoupled(false);
          }

          _layoutManager = new FeaturePreviewLayoutManager(_feature, _autoPreview.isSelected(),
                                                           _auxiliaryScene.isSelected());
        }

        // The preview appears in the layout only when the toggle is selected and the subclass has
        // not hidden it.
        _layoutManager.updateLayoutView((_autoPreview.isSelected() && _previewShown), _auxiliaryScene.isSelected());

      }
    }

    /**
     * Rebuilds the panel's contents; the combo items and labels are built only when no
     * partial-success panel exists, so a differently keyed map is picked up only after a hide.
     */
    public void showPartialSuccessMode(boolean showSuccessFailMode, String modeName,
                                       LinkedHashMap<String, Color> successFailModes,
                                       String highlightEntitiesName) {

      this.removeAll();

      if (showSuccessFailMode) {

        if (_partialSuccessPanel == null) {
          _partialSuccessMode = new NeoComboBox<String>();

          // The combo box order follows the map's insertion order, and index 0 is the mode without
          // a face browser.
          for (String mode: successFailModes.keySet()) _partialSuccessMode.addItem(mode);
          _partialSuccessMode.setSelectedIndex(0);
          _successFailModes = successFailModes;

          // The face browser is created once and kept across hide and show; its green color is
          // replaced when a non-first mode is picked.
          if (_faceBrowserPanel == null) {
            _faceBrowserPanel = new SelectionWidgetPanel<Face>(Face.class, CreateFeaturePanel.this,
                                                              Color.GREEN, FACE_TITLE);
            if (_scene != null) _faceBrowserPanel.setScene(_scene);
          }

          // On each pick the contents are rebuilt, and the face browser is added, colored from the
          // map, only for modes after the first.
          _partialSuccessMode.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
              PreviewPanel.this.removeAll();
              PreviewPanel.this.add(_previewPanel);
              PreviewPanel.this.add(_partialSuccessPanel);
              if (_partialSuccessMode.getSelectedIndex() != 0) {
                PreviewPanel.this.add(_faceBrowserPanel);
                _faceBrowserPanel.setColor(_successFailModes.get(_partialSuccessMode.getSelectedItem()));
              }
              PreviewPanel.this.revalidate();
              partialSuccessModeChanged();
            }
          });

          JLabel partialSuccessLabel = NeoGui.createLabeledComponent(modeName, _partialSuccessMode);
          List<List<? extends Component>> components = new ArrayList<List<? extends Component>>();
          components.add((Arrays.asList(new Component[] { NeoGui.relatedVerticalStrut() })));
          components.add((Arrays.asList(new JComponent[] { partialSuccessLabel, _partialSuccessMode })));
          JPanel componentPanel = NeoGui.createGroupLayoutPanel(components, 6, 6);
          // The count starts at zero until setHighlightedEntities supplies one.
          _numHighlightsLabel = new JLabel("0");
          _highlightsNameLabel = NeoGui.createLabeledComponent(highlightEntitiesName, _numHighlightsLabel);

          JPanel p = NeoGui.createHorizontalPanel();
          Font font = _highlightsNameLabel.getFont();
          font = font.deriveFont(font.getStyle() ^ Font.BOLD); // Toggle bold
          p.add(_highlightsNameLabel);
          p.add(NeoGui.unrelatedHorizontalStrut());
          p.add(_numHighlightsLabel);

          _partialSuccessPanel = NeoGui.createVerticalPanel();
          _partialSuccessPanel.add(componentPanel);
          _partialSuccessPanel.add(p.add(NeoGui.relatedVerticalStrut()));
          _partialSuccessPanel.add(p);

        }

        add(_previewPanel);
        add(_partialSuccessPanel);
        // Each show returns to the first mode.
        _partialSuccessMode.setSelectedIndex(0);
        this.revalidate();

      } else {
        // Hiding clears the browser selection and drops the partial-success panel so the next show
        // builds it again.
        add(_previewPanel);
        if (_faceBrowserPanel != null) _faceBrowserPanel.clearSelection();
        this.revalidate();
        _partialSuccessPanel = null;
      }
    }

    public int getPartialSuccessMode() {
      // Index 0 is the first mode from the map; the combo box must have been built by
      // showPartialSuccessMode(true, ...).
      return _partialSuccessMode.getSelectedIndex();
    }

    public void setHighlightedEntities(Vector<TopologicalEntity> highlightedEntities) {
      // The count is always updated; for example three faces display "3" and fill the browser, but
      // in mode 0 both count labels are hidden again below.
      _numHighlightsLabel.setText( String.valueOf(highlightedEntities.size()));
      _numHighlightsLabel.setVisible(true);
      _highlightsNameLabel.setVisible(true);

      if (_faceBrowserPanel != null) {
        _faceBrowserPanel.clearSelection();
        // An empty vector hides the browser instead of showing an empty list.
        if (!highlightedEntities.isEmpty()) {
          _faceBrowserPanel.setObjects(highlightedEntities);
          _faceBrowserPanel.setVisible(true);
        } else {
          _faceBrowserPanel.setVisible(false);
        }
      }

      if (getPartialSuccessMode() == 0) {
        _numHighlightsLabel.setVisible(false);
        _highlightsNameLabel.setVisible(false);
      }
    }

    public void setScene(Scene s) {
      // The superclass scene is set without the outer setScene override; the face browser becomes
      // read-only and slide-out is disabled until resetUserInterfaceWhenClosingPanel turns it back
      // on.
      _scene = s;
      setSourceEditorPanelScene(s);
      if (_faceBrowserPanel != null) {
        _faceBrowserPanel.setScene(s);
        _faceBrowserPanel.getOptions().setSelectionMode(SelectionWidgetPanel.WidgetPanelSelectMode.READONLY);
      }
      _model.getDisplayOptions().setSlideOutEnabled(false);
      updateFeaturePreviewLayout();
    }

    public void onClose() {
      // Disposes the layout manager and removes the explode-view observer; preApply, preCancel and
      // the outer onClose call this.
      if (Feature.ShowExplodeModelViewPreview) {
        if (_layoutManager != null) _layoutManager.onClose();
        _layoutManager = null;
      }
      if (_explodeModelViewObserver != null) {
        _model.getDisplayOptions().getExplodeViewChanged().deleteObserver(_explodeModelViewObserver);
      }
    }

  }

  /**
   * The panel for the body group creation checkbox.
   */
  protected BodyGroupCreationPanel getBodyGroupCreationPanel() {
    // Created lazily and reused, so its checkbox is built once per panel.
    if (_bodyGroupCreationPanel == null) {
      _bodyGroupCreationPanel = new BodyGroupCreationPanel();
    }

    return _bodyGroupCreationPanel;
  }

  /**
   * Its checkbox writes the outer _createBodyGroup when clicked, while
   * updateBodyGroupCreationCheckBox copies the field back; setSelected fires no ActionEvent, so
   * the two directions do not loop.
   */
  protected class BodyGroupCreationPanel extends JPanel {
    protected JCheckBox _bodyGroupCreation = null;
    JPanel _bodyGroupCreationPanel = null;

    public BodyGroupCreationPanel() {
      super();
      this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

      setBorder(NeoGui.createTitledBorder(FEATURE_BODYGROUP));

      _bodyGroupCreationPanel = NeoGui.createHorizontalBoxPanel();

      _bodyGroupCreation = new JCheckBox(CREATE_BODYGROUP);
      _bodyGroupCreation.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
          _createBodyGroup = _bodyGroupCreation.isSelected();
        }
      });

      updateBodyGroupCreationCheckBox();
      _bodyGroupCreationPanel.add(_bodyGroupCreation);
      add(_bodyGroupCreationPanel);
    }

    public void updateBodyGroupCreationCheckBox() {
      _bodyGroupCreation.setSelected(_createBodyGroup);
    }
  }

  protected void setBodyGroupCreation(boolean set) {
    // Updates the field even before the checkbox panel exists; the panel picks the value up when
    // it is built.
    _createBodyGroup = set;
    if (_bodyGroupCreationPanel != null)
      _bodyGroupCreationPanel.updateBodyGroupCreationCheckBox();
  }

  protected int getPartialSuccessMode() {
    // Returns 0, the same as the first mode, while no preview panel exists.
    if (_previewPanel != null) {
      return _previewPanel.getPartialSuccessMode();
    }

    return 0;
  }

  protected void showPartialSuccessMode(boolean showPartialSuccessMode,
                                        final String modeName,
                                        final LinkedHashMap<String, Color> partialSuccessModes,
                                        String highlightEntitiesName) {
    // Both delegates do nothing until the preview panel exists.
    if (_previewPanel != null) {
      _previewPanel.showPartialSuccessMode(showPartialSuccessMode,
                                           modeName,
                                           partialSuccessModes,
                                           highlightEntitiesName);
    }
  }

  protected void setHighlightedEntities(Vector<TopologicalEntity> highlightedEntities) {
    if (_previewPanel != null) {
      _previewPanel.setHighlightedEntities(highlightedEntities);
    }
  }

  /**
   * Called when partial success mode is changed by the user.
   */
  protected void partialSuccessModeChanged() {}

  protected void updateWidgets() {
  }

  /**
   * Update the feature preview.
   *
   * @return whether the input was validated
   */
  protected boolean updatePreview() {
    // Validates the input and returns true only when the preview is ready and no preview is
    // active; for example ready true and active true returns false, but after
    // disableTestForActivePreview the active flag no longer blocks.
    boolean activePreview = (_testForActivePreview && _isPreviewActive);
    if (_isPreviewReady && !activePreview) {
      validateInput();
      return true;
    }
    return false;
  }

  protected void enableTestForActivePreview(boolean enable) {
    _testForActivePreview = enable;
  }

  protected void disableTestForActivePreview() {
    _testForActivePreview = false;
  }

  /**
   * Enable or disable the model toolbar and the solid modeler button panel.
   */
  public void setButtonsEnabled(boolean state) {
    // Toggles the model toolbar and, when a simulation process object is known or can be found
    // from the scene, the solid modeler view's button panel.
    if (_cadModel != null) {
      CadModelDisplayOptions cmdo = _cadModel.getDisplayOptions();
      cmdo.setToolbarEnabled(state);
    }

    if ((null == _simDataObj) && (null != _scene)) {
      _simDataObj = (SimulationProcessObject) _scene.getRootObject().getRootProcessObject();
    }
    if (null != _simDataObj) {
      SolidModelerView smv = SolidModelerView.getInstance(_simDataObj);
      if (smv != null) {
        smv.enableButtonPanel(state);
      }
    }
  }

  public void setPreviewReady(boolean ready) {
    _isPreviewReady = ready;
  }

  public boolean isPreviewReady() {
    return _isPreviewReady;
  }

  protected void disablePreview() {
    // Only the triad flag changes; the preview itself is stopped or started elsewhere.
    _showTriad = false;
  }

  protected void enablePreview() {
    // Turning the triad back on also recomputes its direction.
    _showTriad = true;
    if (_showTriad)
      updateTriadDirection();
  }

  /**
   * Subclasses copy their UI input into the feature here; preApply calls it after stopping the
   * preview and before dependents are marked.
   */
  protected abstract void updateFeature();

  protected void updateTriadDirection() {};

  /**
   * Subclasses return true to have setScene make the scene transparent; onClose reverts it.
   */
  protected boolean makeSceneTransparent() {
    return false;
  }

  /**
   * In case that this feature edit operation is "Edit Feature", this method returns the rolled-back
   * feature. In other cases, this method returns null.
   *
   * @return rolled back feature
   */
  public Feature getRolledBackFeature() {
    // Null in creation mode, or when the manager reported no rollback feature.
    return _rollbackFeature;
  }

  @Override
  public void onApply() {
    // Observers are told the panel closed and widget panels released before the apply runs; edit
    // mode is left only after the operation has executed.
    updatePanelClose();
    ApplyOperation op = new ApplyOperation();
    op.execute();
    _feature.getFeatureManager().setFeatureEditMode(false, null);
    _applyCancelCalled = true;
  }

  @Override
  public void preApply() {
	// Without a feature only the superclass step runs.
	if(null != _feature){
	  startPanelWait();
      setUserInterfaceLocked(true);

      // The preview is no longer needed once the feature is applied
      _feature.stopPreview();

      // Must follow stopPreview, so the subclass writes into the feature after its preview has
      // ended.
      updateFeatureCommon();

      // Dependent features are only marked for a newly created feature.
      if (!_editMode) {
        // Only new features are marked here; edited ones are marked in applyFeature.
        _feature.getFeatureManager().markDependentNotUptodate(_feature);
      }

      // Re-allows part-dirty marking, which setFeature blocked while editing.
      _cadModel.allowMakingPartDirty(true);
      _feature.markFeatureForEdit();
      if (_previewPanel != null) _previewPanel.onClose();
	}

	super.preApply();
  }

  private void updateFeatureCommon() {
    // The body group flag is written after the subclass update, then highlights and tree
    // selections are cleared.
    updateFeature();
    _feature.setIsBodyGroupCreation(isCreateBodyGroup());

    clearSelection();

  }

  private void applyFeature() {
    // Runs inside ApplyOperation. An empty selection color vector leaves the colors already stored
    // on the feature.
    closePropertySheetIfOpen(false);

    IntVector selectionColorVector = getColorVector();
    if (!selectionColorVector.isEmpty()) {
      // We must update color vector stored in feature.
      _feature.setColorVector(selectionColorVector);
    }

    if (!_editMode) {
      // A new feature is created.
      _feature.getFeatureManager().execute(_feature);
    } else {
      // An existing feature was edited: mark the dependent features
      // and update the model after the edit.
      _feature.getFeatureManager().markDependentNotUptodate(_feature);
      _feature.getFeatureManager().updateModelAfterFeatureEdited(_feature, _rollbackFeature);
    }
  }

  @Override
  public void preCancel() {
    // Leaves edit mode, stops the preview and restores the auto-preview state captured on entry;
    // the model must exist even without a feature, since part-dirty marking is re-allowed
    // unconditionally.
    if (_feature != null) {
      _feature.getFeatureManager().setFeatureEditMode(false, null);
      _feature.stopPreview();
      if (_previewPanel != null) _previewPanel.onClose();

       // Restore original auto-preview mode
      _feature.setAutoPreview(_previewStateOnInit);
    }

    _cadModel.allowMakingPartDirty(true);

    updatePanelClose();
    super.preCancel();
  }

  @Override
  public void onCancel() {
    // Selection is cleared and the interactor locked before CancelOperation runs under the
    // simulation lock.
    clearSelectionAndTree(_scene);

    startPanelWait();
    if (null != _scene) {
      CadModelInteractor interactor = (CadModelInteractor) _scene.getGenericInteractor().getInteractor(CadModelInteractor.class, false);
      interactor.setUserInterfaceLocked(true);
    }

    closePropertySheetIfOpen(false);

    CancelOperation op = new CancelOperation();
    op.execute();
    _applyCancelCalled = true;
  }

  protected void cancelFeature() {
    // cancelFeature runs inside CancelOperation.
    try {
      // For a new feature, the UI is reset first and the panel drops its reference before the
      // manager deletes it. For an edited one, the model is restored before the UI reset. Any
      // exception still resets the UI and is passed on to the caller.
      if (!_editMode) {
        resetUserInterfaceWhenClosingPanel();
        Feature feature = _feature;
        _feature = null;
        feature.getFeatureManager().deleteOnCancel(feature);
      } else {
        _feature.getFeatureManager().updateModelAfterFeatureEditCancelled(_feature,
            _rollbackFeature);
        resetUserInterfaceWhenClosingPanel();
      }
    } catch (Exception e) {
      resetUserInterfaceWhenClosingPanel();
      // The try body throws only unchecked exceptions, so the language lets this rethrow compile
      // without a throws clause.
      throw e;
    }
  }

  protected void updatePanelClose() {
    // Notify observers that the feature edit panel has closed.
    NeoProperty args = new NeoProperty();
    args.put("PanelClosed", true);
    getComponentObservable().notifyObservers(args);
    releaseWidgetPanels(this);
  }

  @Override
  public void update(final SimulationProcessObject simDataObj) {
    // The process object is stored before delegating, giving the apply and cancel operations their
    // lock target.
    this._simDataObj = simDataObj;
    update(simDataObj.getSimulation());
  }

  public void setUserInterfaceLocked(boolean state) {
    // Does nothing without a scene; locking also clears the property sheet.
    if (null != _scene) {
      CadModelInteractor interactor = (CadModelInteractor) _scene.getGenericInteractor()
          .getInteractor(CadModelInteractor.class, false);
      interactor.setUserInterfaceLocked(state);
      if (state) {
        closePropertySheetIfOpen(true);
      }
    }
  }

  public boolean isUserInterfaceLocked() {
    // Reads the lock state from the model's display options rather than from the interactor the
    // setter uses.
    return getModel().getDisplayOptions().isUserInterfaceLocked();
  }

  @Override
  public void postPreview() {

    // A null preview means it failed; otherwise the wait ends only once the preview has nothing
    // left waiting, so a pending preview keeps the buttons disabled.
    FeaturePreview featurePreview = _feature.getPreview();
    if(featurePreview == null) {
      // The preview didn't succeed
      _previewPanel.stopPanelWait(true);
      setUserInterfaceLocked(false);
    } else if (!featurePreview.hasWaitingPreview()) {
      _previewPanel.stopPanelWait(true);
      setUserInterfaceLocked(false);
    }
  }

  @Override
  public void postApply() {
    // Second half of the two-phase close shared with ApplyOperation.finish; see
    // _isReadyToClosePanel.
    if (_isReadyToClosePanel) {
      resetUserInterfaceWhenClosingPanel();
      clearSelectionAndTree(_scene);
      _cadModel.resumeFilterResultTable(true);
    }
    _isReadyToClosePanel = true;
    super.postApply();
  }

  @Override
  public void setScene(Scene s) {

    // Needs a feature, since its color vector is copied into the panel before anything else, even
    // for a null scene.
    setColorVector(_feature.getColorVector());

    _scene = s;
    _applyCancelCalled = false;

    // A null scene only resets the apply/cancel flag and stops there, without starting a preview
    // or a wait.
    if (_scene == null) {
      return;
    }
    if (_editMode) {
      cancelTreeViewSelections();
    }

    // Only show the preview when not in the explode-model mode,
    // Or when the feature says so, in case when in the explode view.
    boolean showPreview = _cadModel.getDisplayOptions().getIsExplodeModelViewOn() ? Feature.ShowExplodeModelViewPreview : true;
    if (showPreview)
      _feature.startPreview(_scene);

    if (makeSceneTransparent() && !getScene().isTransparent()) {
      _restoreSceneOpacity = true;
      getScene().makeTransparent(true);
    }

    if (_previewPanel != null) _previewPanel.setScene(s);

    // The widget cache is taken after the preview starts; the final wait keeps the buttons
    // disabled until postPreview or stopPanelWait ends it.
    _wpCache = getWidgetPanels(this);
    startPanelWait();
  }

  private void cancelTreeViewSelections() {
    // Clears tree selections in edit mode, so nothing selected before editing leaks into the edit.
    SolidModelerView smv = SolidModelerView.getInstance((SimulationProcessObject) _scene.getRootObject()
                                                       .getRootProcessObject());
    if (smv != null) {
      smv.deselectAll();
    }
  }

  @Override
  public void onClose() {
    // Opacity is restored only if setScene changed it.
    closePropertySheetIfOpen(false);

    if (_restoreSceneOpacity) {
      getScene().makeTransparent(false);
    }

    // Clear the selection and tree view when the panel is closed
    // without an apply or cancel action.
    if (!_applyCancelCalled) {
       // The clear is queued on the event thread; the preview panel is closed here only when apply
       // and cancel have not already closed it.
       EdtUtils.invokeLater(() -> clearSelectionAndTree(_scene));
       if (_previewPanel != null) _previewPanel.onClose();
    }

    // Close all open sub panels
    if (_simDataObj == null) {
      // Needs a scene when no process object has been supplied, since it is looked up from the
      // scene's root object.
      _simDataObj = (SimulationProcessObject) _scene.getRootObject().getRootProcessObject();
    }
    ModelessObjectSelectorContainer.closePanels(_simDataObj);
  }

  public boolean getEditMode() {
    return _editMode;
  }

  public boolean getEditModeOnEntry() {
    return _editModeOnEntry;
  }

  public void setEditModeOnEntry(boolean state) {
    // Turning the flag off while auto-preview is off ends the wait directly, because no preview
    // will end it through postPreview.
    _editModeOnEntry = state;

    if ((state == false) && (_feature.getAutoPreview() == false)) {
      stopPanelWait();
    }
  }

  protected String validateInputField(CadModelVectorQuantityFieldPanel panel) {
    // Each panel overload unwraps its field and delegates to the field overload.
    return validateInputField(panel.getVectorField());
  }

  protected String validateInputField(CadModelVectorQuantityField field) {
    // Returns the empty string for a null field or a plain value and the validation message for an
    // invalid expression, ready for setAcceptEnabled(String); the tooltip shows INVALID_EXPRESSION
    // only when a message exists.
    String msg = "";
    if (field != null){

      if (field.getInputSilently().getIsExpression()) {
        msg = field.getInputSilently().validate();
      }

      if (msg.length() > 0) {
        field.setToolTipText(INVALID_EXPRESSION);
      } else {
        field.updateTooltipText();
      }
    }

    return msg;
  }

  protected String validateInputField(CadModelCoordinateFieldPanel panel) {
    return validateInputField(panel.getCoordinateField());
  }

  protected String validateInputField(CadModelCoordinateField field) {
    // Same rule as the vector field: only expressions are validated, and an empty result restores
    // the normal tooltip.
    String msg = "";

    if (field != null) {
      if (field.getInputSilently().getIsExpression()) {
        msg = field.getInputSilently().validate();
      }

      if (msg.length() > 0) {
        field.setToolTipText(INVALID_EXPRESSION);
      } else {
        field.updateTooltipText();
      }
    }

    return msg;

  }

  protected String validateInputField(CadModelScalarQuantityFieldPanel panel) {
    return validateInputField(panel.getScalarField());
  }

  protected String validateInputField(CadModelScalarQuantityField field) {
    // Scalar variant of the same check; a valid expression or plain value yields the empty string.
    String msg = "";

    if (field != null) {
      if (field.getInputSilently().getIsExpression()) {
        msg = field.getInputSilently().validate();
      }

      if (msg.length() > 0) {
        field.setToolTipText(INVALID_EXPRESSION);
      } else {
        field.updateTooltipText();
      }
    }

    return msg;

  }

  /**
   * Operation that applies the feature.
   */
  @StarOperation(title = "Executing Feature")
  private class ApplyOperation extends SimulationLockOperation {

    /**
     * Runs applyFeature under the simulation lock on _simDataObj; finish is one half of the
     * two-phase close described at _isReadyToClosePanel.
     */
    public ApplyOperation() {
      super(_simDataObj);
    }

    protected void performAction() {
      applyFeature();
    }

    @Override
    protected void finish() {
      super.finish();
      if (_isReadyToClosePanel) {
        resetUserInterfaceWhenClosingPanel();
        clearSelectionAndTree(_scene);
        _cadModel.resumeFilterResultTable(true);
      }

      _isReadyToClosePanel = true;
    }
  }

  /**
   * Operation that cancels the feature.
   */
  @StarOperation(title = "Cancelling Feature")
  private class CancelOperation extends SimulationLockOperation {

    /**
     * Runs cancelFeature under the simulation lock; finish resumes the filter result table with
     * false before the superclass finishes, then resets the UI again.
     */
    public CancelOperation() {
      super(_simDataObj);
    }

    protected void performAction() {
      cancelFeature();
    }

    @Override
    protected void finish() {
      _cadModel.resumeFilterResultTable(false);
      super.finish();
      resetUserInterfaceWhenClosingPanel();
    }
  }

  /**
   * @param keyCode
   * @param keyModifier
   * @param actionIdentifier
   * @param action
   */
  public void addKeyboardAction(int keyCode, int keyModifier, String actionIdentifier, Action action) {
    // WHEN_IN_FOCUSED_WINDOW makes the shortcut fire whenever the panel's window has focus, not
    // only the panel itself.
    InputMap inputMap = getInputMap(WHEN_IN_FOCUSED_WINDOW);
    inputMap.put(KeyStroke.getKeyStroke(keyCode, keyModifier), actionIdentifier);
    getActionMap().put(actionIdentifier, action);
  }

  /**
   * Panel with a select button and a column of labelled counts.
   */
  public static class GroupPanel extends JPanel {

    /**
     * Labels built by concatenating each label with its number, so "Count " and 3 give "Count 3".
     */
    private JLabel _stringLbl[] = null;
    private JToggleButton _tglBtn = null;
    int _numRow = 0;
    private String _numStrings[] = null;
    private String _labelStrings[] = null;
    /**
     * The button icon is shared by all instances and loaded once; if loading fails it stays null
     * and a later construction tries again.
     */
    private static Image _btnIcon = null;
    
    private JPanel _objPanel = null;
    
    /**
     * @param lables
     * @param numbers
     */
    public GroupPanel(final List<String> lables,
                      final List<Integer> numbers) {
      super();
      // When the two lists differ in length the constructor returns at once, leaving no button and
      // no labels.
      if (lables.size() != numbers.size()) {
        return;
      }
      
      _numRow = lables.size();
      this.setLayout(new HorizontalLayout());
      this.setAlignmentX(0.5f);
  
      _tglBtn = new JToggleButton();
      Insets bound = _tglBtn.getMargin();
      bound.set(2, 2, 2, 2);
      _tglBtn.setMargin(bound);
      _tglBtn.setFocusable(false);
      _tglBtn.setRolloverEnabled(true);
      _tglBtn.setToolTipText(SELECT_TIP);
      JPanel selectButtonPanel = NeoGui.createVerticalBoxPanel();
      selectButtonPanel.add(Box.createVerticalGlue());
      selectButtonPanel.add(_tglBtn);
      selectButtonPanel.add(Box.createVerticalGlue());      
      
      if (null == _btnIcon) {
        URL urlPressed = getClass().getResource("/star/cadmodeler/icons/Select32x32.png");
        if (null != urlPressed) {
          try {
            Image img = ImageIO.read(urlPressed);
            _btnIcon = img.getScaledInstance(32, 32, Image.SCALE_SMOOTH);
          } catch (IOException io) {
          }
        }
      }
        
      if (null != _btnIcon) {
        _tglBtn.setIcon(new ImageIcon(_btnIcon));
      }
      
      _stringLbl = new JLabel[_numRow];
      _numStrings = new String[_numRow];
      _labelStrings = new String[_numRow];
      for(int ii = 0; ii < _numRow; ii++) {
        _numStrings[ii] = new String(String.valueOf(numbers.get(ii)));
        _labelStrings[ii] = new String(lables.get(ii));
        String newString = _labelStrings[ii].concat(_numStrings[ii]);
        _stringLbl[ii] = new JLabel(newString);
      }
      
      // make it BOLD
      Font font = _stringLbl[0].getFont();
      font = font.deriveFont(font.getStyle() ^ Font.BOLD); // Toggle bold      
      for(int ii = 0; ii < _numRow; ii++) {
        _stringLbl[ii].setFont(font);
      }
      
      // Create a vertical panel for the string labels
      _objPanel = new JPanel();
      _objPanel.setLayout(new VerticalLayout(6));
      for(int ii = 0; ii < _numRow; ii++) {
        _objPanel.add(_stringLbl[ii]);
      }
      // The border layout set here replaces the horizontal layout set earlier, with the labels in
      // the centre and the button on the left.
      this.setLayout(new BorderLayout(6, 6));    
      this.setBorder(BorderFactory.createEmptyBorder(6, 6, 0, 6));
      this.add(_objPanel, BorderLayout.CENTER);
      this.add(selectButtonPanel, BorderLayout.WEST);
    }  

    public void addCheckBox(JCheckBox checkBox) {
      _objPanel.add(checkBox);
    }

    public JToggleButton getButton() {
      return _tglBtn;
    }

    /**
     * @param indx
     * @param num
     */
    public void setNumber(int indx, int num) {

      // Out-of-range indexes are ignored; the text is rebuilt from the stored label plus the new
      // number.
      if (indx < 0 || indx >= _numRow) return;

      _numStrings[indx] = new String(String.valueOf(num));
      String newString = _labelStrings[indx].concat(_numStrings[indx]);
      _stringLbl[indx].setText(newString);

    }

    /**
     * @param indx
     * @param iFlag
     */
    public void enableOnly(int indx, boolean iFlag) {

      // With three rows, enableOnly(1, true) enables row 1 and disables rows 0 and 2; false
      // inverts this; out-of-range indexes are ignored.
      if (indx < 0 || indx >= _numRow) return;

      for(int ii = 0; ii < _numRow; ii++) {
        if (ii == indx) {
          _stringLbl[ii].setEnabled(iFlag);
        } else {
          _stringLbl[ii].setEnabled(!iFlag);
        }
      }
    }

    /**
     * @param iFlag
     */
    public void enablePanel(boolean iFlag) {
      // Sets every label and the select button to the same state.
      for(int ii = 0; ii < _numRow; ii++) {
        _stringLbl[ii].setEnabled(iFlag);
      }
      _tglBtn.setEnabled(iFlag);
    }
  }
  
  public class CadGroupLayout extends JPanel {
    /**
     * Parallel lists of left and right components; row i is the pair at index i of both.
     */
    private List<Component> _first = new ArrayList<Component>();
    private List<Component> _second = new ArrayList<Component>();
    
    private JPanel _panel = new JPanel();

    public CadGroupLayout() {
      this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    }

    public void makePanel() {
      // The panel is rebuilt only when both lists are non-empty and equal in size; otherwise the
      // previous contents stay and only a revalidate happens.
      if (!_first.isEmpty() && !_second.isEmpty() && _second.size() == _first.size()) {
        this.removeAll();
        JPanel panel = NeoGui.createGroupLayoutPanel(_first, _second);
        this.add(panel);
      }
      
      this.revalidate();
    }

    /**
     * @param c1
     * @param c2
     */
    public void add(Component c1, Component c2) {
      // Only records the pair; makePanel must be called to show it.
      _first.add(c1);
      _second.add(c2);
    }

    /**
     * @param i
     * @param c1
     * @param c2
     */
    public void set(int i, Component c1, Component c2) {
      
      // An index equal to the size appends; a smaller one replaces the pair by inserting and
      // removing the shifted old entry, so with 3 rows, set(1, ...) inserts at 1 and removes the
      // old row now at 2.
      if (i < 0 || i > _first.size()) return;
      
      if (i == _first.size()) {
        _first.add(c1);
        _second.add(c2);
      } else {
        _first.add(i, c1);
        _first.remove(i+1);
        _second.add(i, c2);
        _second.remove(i+1);
      }
      
      this.makePanel();
    }

    /**
     * @param size
     */
    public void resetSize(int size) {
      // Only shrinks: sizes at or above the current count, or below 1, are ignored; from 5 rows,
      // resetSize(2) removes indexes 4, 3 and 2.
      int orgSize =  _first.size();

      if (size >= orgSize || size < 1) return;

      for(int ii = orgSize-1; ii >= size; ii--) {
        _first.remove(ii);
        _second.remove(ii);
      }
      this.makePanel();
    }
    
  };
  
  /**
   * @param container
   * @param descendants
   */
  protected void getDescendantsOfType(Container container, List<JComponent> descendants) {

    // Depth-first walk that skips coordinate panels entirely; children are added before their
    // parent, and buttons and combo boxes are searched as containers too.
    Component[] components = container.getComponents();

    for (Component component : components) {
      if (component instanceof CadModelCoordinatePanel) {
        // Do not get any descendants of this type or the cache
        // will have addition components of widget type.
        continue;
      }
      if (component instanceof Container) {
        getDescendantsOfType((Container) component, descendants);
      }
      if (component instanceof JButton
          || component instanceof JToggleButton
          || component instanceof JComboBox
          || component instanceof JTextField
          || component instanceof JCheckBox
          || component instanceof JList
          || component instanceof JRadioButton) {
        descendants.add((JComponent) component);
      }
    }
  }

  /** Starting at the feature provided as input, this method
   * iterates through the Vector of features (sorted by feature
   * time-stamp) in the order of their creation, and pulls out
   * the next feature that needs attention, and the feature
   * preceding it.
   *
   * @param  f The feature object from which the search for the
   * next feature with the "needs attention" status starts.
   *
   * @return An array of 3 features, where array[0] is the
   * feature preceding the next feature that needs attention,
   * array[1] is that feature, and array[2] is the last feature
   * in the model feature tree.
   */
  private Feature[] getNextFeatureWithNeedsAttention(Feature f){

	// With sorted features [A, B, C, D], starting at B and only C needing attention, the result is
	// [B, C, D]; if f is absent or nothing later needs attention it is [null, null, D].
	Vector<Feature> features = f.getFeatureManager().getSortedFeatures();
	Feature[] result = {null, null, features.lastElement()};
	int fIdx = features.indexOf(f);
	if(fIdx != -1){
	  for(int idx = fIdx+1; idx < features.size(); idx++){
		if(features.get(idx).needsAttention()){
		  result[0] = features.get(idx-1);
		  result[1] = features.get(idx);
		  break;
		}
	  }
	}

	return result;

  }

  protected Node getNodeForSelection(Object shape, SolidModelerView smv) {
    // Default hook finds no tree node, so selectNodeFor does nothing unless a subclass supplies
    // one.
    return null;
  }

  protected void selectNodeFor(Object shape) {
    // When a node is found it is expanded, added to the tree selection and scrolled into view.
    if (null != shape) {
      SolidModelerView smv = SolidModelerView.getInstance((SimulationProcessObject) getScene().getRootObject()
                                                         .getRootProcessObject());
      if (null != smv) {
        Node node = getNodeForSelection(shape, smv);
        if (null != node) {
          smv.expandNode(node);
          smv.addToSelectedNodes(new Node[] {node});
          smv.scrollToLastSelectedNode();
        }
      }
    }
  }

  protected boolean isCreateBodyGroup() {
    return _createBodyGroup;
  }

  protected double lengthSqr(double[] vector) {
    // Squared length of the first three components; for (1, 2, 2) this gives 9, avoiding a square
    // root when only comparisons are needed.
    return vector[0] * vector[0] + vector[1] * vector[1] + vector[2] * vector[2];
  }
  
  
  public void clearFocusOnSelectionWidgetPanels() {
    // Clears focus only on enabled selection widget panels that currently hold it.
    List<SelectionWidgetPanel> components = new ArrayList<SelectionWidgetPanel>();
    getSelectionWidgetPanels(this, components);
    if (! components.isEmpty()) {
      for (SelectionWidgetPanel component : components) {
        if (component.isEnabled() && component.inFocus()) {
          component.clearFocus();
        }
      }
    }
  }  
  
  /**
   * @param container
   * @param descendants
   */
  protected void getSelectionWidgetPanels(Container container, List<SelectionWidgetPanel> descendants) {

    // Recurses into every container, including selection widget panels, so nested panels are
    // collected before the panel containing them.
    Component[] components = container.getComponents();

    for (Component component : components) {
      if (component instanceof Container) {
        getSelectionWidgetPanels((Container)component, descendants);
      }
      if (component instanceof SelectionWidgetPanel) {
        descendants.add((SelectionWidgetPanel)component);
      }
    }
  }  
  
    /*
     * removes highlighted faces in graphic window
	 * and also deselect selected nodes in tree.
	 * To be used only in widgetedit/featureedit panels.
	 */
	private void clearSelection(){


	  //removing highlights in graphic window
	  if(_feature != null){
        // Does nothing without a feature; otherwise highlights are cleared and, if the solid
        // modeler view exists, its tree selection too.
        _feature.getModel().hasDrawableHandler().clearHighLights();
        Simulation sim = _feature.getModel().getSimulation();
        SimulationProcessObject simObj = sim.getSimulationProcessObject();

        //removing highlighted nodes
        SolidModelerView smv = SolidModelerView.getInstance(simObj);
        if(smv != null){
          smv.deselectAll();
        }
	  }
	}
}
