/*
 * Editor panel for a zip-edges feature, in one of two modes: between a source set and a target
 * set, or along one loop using the source set only. The user picks edges or CadFilter objects in
 * two selection widgets. Each selection change rebuilds the panel's lists, updates whether Accept
 * is enabled and refreshes the preview. updateFeature copies the lists, the mode and the solid
 * option into the feature. One constructor creates a new feature from the scene's FeatureManager
 * and the other edits an existing one; setScene, as called by ZipEdgesAction after building the
 * panel, loads the lists into the widgets.
 */
package star.cadmodeler.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import star.base.neo.Localizable;
import star.base.neo.NeoGui;
import star.cadmodeler.CadFilter;
import star.cadmodeler.Edge;
import star.cadmodeler.Feature;
import star.cadmodeler.FeatureManager;
import star.cadmodeler.ZipEdges;
import star.cadmodeler.ZipEdgesPreview;
import star.cadmodeler.vis.CadModelInteractor;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Scene;

/**
 * CAD Model Zip Edges UI internal class
*/
public class ZipEdgesFeaturePanel
  extends CreateFeaturePanel
{
  @StarField("Zip Edges")
  public static final String ZIP_EDGES = Localizer.getField("ZIP_EDGES");

  @StarField("Select two groups of Edges to zip")
  public static final String ZIP_EDGES_DESCRIPTION =
    Localizer.getField("ZIP_EDGES_DESCRIPTION");

  @StarField("Select Loop of Edges to zip")
  public static final String ZIP_EDGES_WITH_LOOP_DESCRIPTION =
    Localizer.getField("ZIP_EDGES_WITH_LOOP_DESCRIPTION");

  @StarField("Source Edges")
  public static final String SOURCE_EDGE_TITLE =
    Localizer.getField("SOURCE_EDGE_TITLE");

  @StarField("Target Edges")
  public static final String TARGET_EDGE_TITLE =
    Localizer.getField("TARGET_EDGE_TITLE");

  @StarField("Attempt to Form Solid")
  public static final String CONVERT_TO_SOLID =
    Localizer.getField("CONVERT_TO_SOLID");

  @StarField("Zip Type")
  private static final String ZIP_TYPE = Localizer.getField("ZIP_TYPE");

  /**
   * Each constant's ordinal is the zip option stored in the feature: updateFeature writes it and
   * the edit constructor reads it back through ZipType.values(). The order of the constants must
   * therefore not change.
   */
  enum ZipType {
    eBetweenTwoSets,
    eLoopZip
  }

  /**
   * New features start in two-set mode; the edit constructor overwrites this from the stored
   * option.
   */
  protected ZipType _type = ZipType.eBetweenTwoSets;

    /**
     * Current selection, split by side and by kind; the target lists are cleared when switching to
     * loop mode and are not refilled while in it.
     */
    private Vector<Edge> _sourceEdges      = null;
    private Vector<Edge> _targetEdges      = null;
    private Vector<CadFilter> _sourceCadFilters = null;
    private Vector<CadFilter> _targetCadFilters = null;
    private ZipEdges     _zipEdges = null;
    private CadModelInteractor  _interactor = null;
    private SelectionWidgetPanel _sourcePanel = null;
    private SelectionWidgetPanel _targetPanel = null;

    // To convert to a Solid if possible
  private JCheckBox _convertToSolid = null;
  protected JRadioButton _zipBetweenSetsRBtn = null;
  protected JRadioButton _zipAmongLoopRBtn = null;
  protected JLabel _sourceEdgesLabel = null;
  protected JLabel _targetEdgesLabel = null;
  protected JLabel _descriptionLabel = null;

    /**
     * Creates a new feature. Given filters seed the source side. Exactly two edges are split, one
     * to source and one to target; any other non-null edge list goes wholly to source, so three
     * edges all become source edges.
     */
    public ZipEdgesFeaturePanel(Scene scene, Vector<Edge> edges, Vector<CadFilter> filters) {
        super();

        // initialize source and target entity data structures
        _sourceEdges = new Vector<Edge>();
        _targetEdges = new Vector<Edge>();
        _sourceCadFilters = new Vector<CadFilter>();
        if (filters != null)
            _sourceCadFilters.addAll(filters);
        _targetCadFilters = new Vector<CadFilter>();

        // create this zip edges feature
        FeatureManager fm = getFeatureManager(scene);
        _zipEdges = fm.createZipEdgesFeature();

        // initialize source and target editors' data
        if (edges != null && 2 == edges.size()) {
            _sourceEdges.add(edges.get(0));
            _targetEdges.add(edges.get(1));
        } else if (edges != null) {
            _sourceEdges.addAll(edges);
        }

        // the feature is set after the fields are initialized
        super.setFeature(_zipEdges);

        makePanel();
    }

    /**
     * Edits an existing feature: the lists and the mode are taken from it, and makePanel then
     * reflects that mode in the radio buttons and in widget visibility.
     */
    public ZipEdgesFeaturePanel(ZipEdges zipEdges) {
        super(zipEdges);

    _zipEdges = zipEdges;

    // get the source entity data structures
    _sourceEdges = _zipEdges.getSourceEdges();
    _targetEdges = _zipEdges.getTargetEdges();
    _sourceCadFilters = _zipEdges.getSourceEdgeCadFilters();
    _targetCadFilters = _zipEdges.getTargetEdgeCadFilters();
    // A stored option other than 0 or 1 would make this array index throw.
    _type = ZipType.values()[_zipEdges.getZipOption()];

        makePanel();
    }

  /**
   * Two-set mode needs at least one edge or filter on each side, while loop mode needs one on the
   * source side only. For example, two source edges and no target disable Accept in two-set mode
   * but enable it in loop mode.
   */
  protected void enableOkButton() {
    if (_type == ZipType.eBetweenTwoSets) {
      if ((_sourceEdges.isEmpty() && _sourceCadFilters.isEmpty())
          || (_targetEdges.isEmpty() && _targetCadFilters.isEmpty())) {
        getScene().getSceneWidgetControl().setAcceptEnabled(false);
      } else
        getScene().getSceneWidgetControl().setAcceptEnabled(true);
    } else {
      if (_sourceEdges.isEmpty() && _sourceCadFilters.isEmpty()) {
        getScene().getSceneWidgetControl().setAcceptEnabled(false);
      } else
        getScene().getSceneWidgetControl().setAcceptEnabled(true);
    }

  }


    /**
     * Get updates from widget panel selection changes
     */
    @Override
    protected void updateFromWidgetPanel(int panelId) {
        // Source lists are rebuilt from scratch on every change, whichever panel fired; panelId is
        // not consulted. Selected entities that are neither Edge nor CadFilter are dropped.
        _sourceEdges.clear();
        _sourceCadFilters.clear();
    Vector<Localizable> sourceSelection = _sourcePanel.getSelectedEntities();
    for (Localizable s : sourceSelection) {
      if (s instanceof Edge)
        _sourceEdges.addElement((Edge)s);
      else if (s instanceof CadFilter)
        _sourceCadFilters.addElement((CadFilter)s);
    }
    // The target widget is hidden in loop mode, so its selection is read only in two-set mode.
    if (_type == ZipType.eBetweenTwoSets) {
      Vector<Localizable> targetSelection = _targetPanel.getSelectedEntities();
      _targetEdges.clear();
      _targetCadFilters.clear();
      for (Localizable s : targetSelection) {
        if (s instanceof Edge)
          _targetEdges.addElement((Edge)s);
        else if (s instanceof CadFilter)
          _targetCadFilters.addElement((CadFilter)s);
      }
    }

    enableOkButton();
        updatePreview();
    }

  class RadioButtonActionListener implements java.awt.event.ActionListener {
    public void actionPerformed(ActionEvent ae) {
      JRadioButton button = (JRadioButton) ae.getSource();
      // Any button other than the two-set one means loop mode.
      _type = button == _zipBetweenSetsRBtn ? ZipType.eBetweenTwoSets : ZipType.eLoopZip;

      _targetPanel.setVisible(_type == ZipType.eBetweenTwoSets);
      _targetEdgesLabel.setVisible(_type == ZipType.eBetweenTwoSets);
      if (_type == ZipType.eBetweenTwoSets)
        _descriptionLabel.setText(ZIP_EDGES_DESCRIPTION);
      else {
        _descriptionLabel.setText(ZIP_EDGES_WITH_LOOP_DESCRIPTION);
        // Leaving two-set mode discards the target selection, so it can neither appear in the
        // preview nor be stored; switching back does not restore it.
        _targetEdges.clear();
        _targetCadFilters.clear();
        _targetPanel.clearSelection();
        _targetPanel.clearFocus();
        _sourcePanel.setFocus();
      }

      enableOkButton();
      updatePreview();
    }
  }

  private JPanel createRepairTypePanel() {
    _zipBetweenSetsRBtn = new JRadioButton(ZipEdges.ZIP_SET);
    _zipAmongLoopRBtn = new JRadioButton(ZipEdges.ZIP_LOOP);

    // One listener serves both buttons, and the ButtonGroup keeps them mutually exclusive.
    RadioButtonActionListener actionListener = new RadioButtonActionListener();
    _zipBetweenSetsRBtn.addActionListener(actionListener);
    _zipAmongLoopRBtn.addActionListener(actionListener);

    ButtonGroup group = new ButtonGroup();
    group.add(_zipBetweenSetsRBtn);
    group.add(_zipAmongLoopRBtn);

    // setSelected fires no ActionEvent, so the listener does not run here; makePanel sets the
    // matching visibility and description itself.
    if (_type == ZipType.eBetweenTwoSets)
      _zipBetweenSetsRBtn.setSelected(true);
    else
      _zipAmongLoopRBtn.setSelected(true);

    JPanel repairOptionPanel = NeoGui.createHorizontalPanel(15);
    repairOptionPanel.setBorder(BorderFactory.createTitledBorder(ZIP_TYPE));

    repairOptionPanel.add(_zipBetweenSetsRBtn);
    repairOptionPanel.add(_zipAmongLoopRBtn);

    return repairOptionPanel;
  }

    private void makePanel() {
    setTitle(ZIP_EDGES);

    JPanel repairOptionPanel = createRepairTypePanel();

        Vector<Class<? extends Localizable>> classes = new Vector<Class<? extends Localizable>>();
        classes.addElement(Edge.class);
        classes.addElement(CadFilter.class);

        // Both widgets accept edges and CadFilter objects and are limited to laminar edges, with
        // face-based laminar edge selection enabled; purple and red tell source from target.
        _sourcePanel = new SelectionWidgetPanel(classes, this, COLOR_PURPLE, SOURCE_EDGE_TITLE);
        _targetPanel = new SelectionWidgetPanel(classes, this, Color.RED, TARGET_EDGE_TITLE);
        _sourcePanel.getOptions().setEdgeType(SelectionWidgetPanel.WidgetPanelEdgeType.LAMINAR);
        _targetPanel.getOptions().setEdgeType(SelectionWidgetPanel.WidgetPanelEdgeType.LAMINAR);
        _sourcePanel.getOptions().setSupportsLaminarEdgeSelectionUsingFace(true);
        _targetPanel.getOptions().setSupportsLaminarEdgeSelectionUsingFace(true);

    _targetEdgesLabel = new JLabel(TARGET_EDGE_TITLE);
    _sourceEdgesLabel = new JLabel(SOURCE_EDGE_TITLE);
    _descriptionLabel = new JLabel(ZIP_EDGES_DESCRIPTION);

        Vector<SelectionWidgetPanel> widgetPanels = new Vector<SelectionWidgetPanel>();

        widgetPanels.add(_sourcePanel);
        widgetPanels.add(_targetPanel);
        addWidgetPanelRelation(widgetPanels, 0);


        _convertToSolid = new JCheckBox(CONVERT_TO_SOLID);
        // The initial checkbox state comes from the feature, so an edit keeps the stored choice;
        // it is written back only in updateFeature.
        _convertToSolid.setSelected(_zipEdges.getConvertToSolid());

        // describe the layout of the widgets in a two column form
    List<List<? extends Component>> components = new ArrayList<List<? extends Component>>();
        components.add(Arrays.asList(repairOptionPanel));
        components.add(Arrays.asList(NeoGui.unrelatedVerticalStrut()));
    components.add(Arrays.asList(_descriptionLabel));
        components.add(Arrays.asList(NeoGui.unrelatedVerticalStrut()));
        components.add(Arrays.asList(_sourceEdgesLabel, _sourcePanel));
        components.add(Arrays.asList(NeoGui.relatedVerticalStrut()));
    components.add(Arrays.asList(_targetEdgesLabel, _targetPanel));
        components.add(Arrays.asList(NeoGui.relatedVerticalStrut()));
        // The blank label fills the first column so the checkbox sits in the second column under
        // the selection widgets.
        components.add(Arrays.asList(new JLabel(" "), _convertToSolid)); // empty label
    // Mirrors the radio listener, so a panel opened in loop mode starts with the target widgets
    // hidden and the loop description shown.
    _targetPanel.setVisible(_type == ZipType.eBetweenTwoSets);
    _targetEdgesLabel.setVisible(_type == ZipType.eBetweenTwoSets);
    if (_type == ZipType.eBetweenTwoSets)
      _descriptionLabel.setText(ZIP_EDGES_DESCRIPTION);
    else
      _descriptionLabel.setText(ZIP_EDGES_WITH_LOOP_DESCRIPTION);
        add(NeoGui.createGroupLayoutPanel(components, 2));

        add(NeoGui.relatedVerticalStrut());

        add(getPreviewPanel());
    }

    /**
    * Bind the selection panels to the scene and load the current selections.
    */
    @Override
    public void setScene(Scene s) {
        super.setScene(s);

        if (s != null) {
            _sourcePanel.setScene(s);
            _targetPanel.setScene(s);

            // Widgets are loaded with edges first, then filters; the target widget is filled only
            // in two-set mode.
            Vector<Object> sourceInput = new Vector<Object>();
            sourceInput.addAll(_sourceEdges);
            sourceInput.addAll(_sourceCadFilters);
            _sourcePanel.setObjects(sourceInput);

            if (_type == ZipType.eBetweenTwoSets) {
                Vector<Object> targetInput = new Vector<Object>();
                targetInput.addAll(_targetEdges);
                targetInput.addAll(_targetCadFilters);
                _targetPanel.setObjects(targetInput);
            }

            // focus the source panel unless entering in edit mode
            if (!getEditModeOnEntry())
                _sourcePanel.setFocus();

            // The edit-mode flag is consumed on the first scene bind, so any later setScene call
            // does focus the source panel.
            setEditModeOnEntry(false);

            // change Accept button enable/disable status
            enableOkButton();
            updatePreview();
        }
    }

    /**
     * On close, make the scene objects visible
     */
    @Override
        public void onClose() {
            super.onClose();

            // make entities visible
            getScene().makeTransparent(false);
        }

    @Override
        public void onApply() {
            super.onApply();
        }

    /*
     * The scene is not made transparent for this panel.
     */
    @Override
    protected boolean makeSceneTransparent() {
        return false;
    }

    /**
     * If preview is ready, show Zip Edges preview
     */
    @Override
    protected boolean updatePreview() {
        // The zip preview is pushed only when the base update succeeded, a feature exists, the
        // preview is ready and no preview is active; the mode is passed as its ordinal. Returns
        // true only when the preview was actually updated.
        if (super.updatePreview()) {
            Feature feature = getFeature();

            if (feature != null && _isPreviewReady && !isPreviewActive()) {
                ZipEdgesPreview preview = (ZipEdgesPreview) feature.getPreview();

                if (preview != null) {
          preview.updatePreview(_sourceEdges, _targetEdges, _sourceCadFilters, _targetCadFilters, _type.ordinal());
                    return true;
                }
            }
        }
        return false;
    }

  /**
   * Update zip features
   */
    @Override
    protected void updateFeature() {
    // The mode is stored as its ordinal, matching the ZipType.values() lookup in the edit
    // constructor.
    _zipEdges.setZipOption(_type.ordinal());
        _zipEdges.setSourceEdges(_sourceEdges);
        _zipEdges.setSourceEdgeCadFilters(_sourceCadFilters);

    if (_type == ZipType.eBetweenTwoSets) {
      _zipEdges.setTargetEdges(_targetEdges);
      _zipEdges.setTargetEdgeCadFilters(_targetCadFilters);
    } else {
      // In loop mode empty target lists are stored, so no target set from an earlier two-set edit
      // remains in the feature.
      _zipEdges.setTargetEdges(new Vector<Edge>());
      _zipEdges.setTargetEdgeCadFilters(new Vector<CadFilter>());
    }

        _zipEdges.setConvertToSolid(_convertToSolid.isSelected());
    }
}
