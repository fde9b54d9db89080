/*
 * Builds the panel that creates or edits a bridge surface feature from two groups of edges, source
 * and target. Each group may also hold CAD filters, and the panel adds tangency flags, an optional
 * guide sheet body, a tolerance, a sew option and an exclude-smooth-vertices option. Edges live in
 * one flat list with sources first, and a source count marks where the targets begin; this layout
 * is written to the feature and read back when editing. Selection changes go through
 * updateFromWidgetPanel and option changes go through listeners, and most of them end in
 * updatePreview. Widgets are built in the constructor but filled only by setScene, and
 * updateFeature copies the panel state into the feature.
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

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;

import star.base.neo.Localizable;
import star.base.neo.NeoGui;
import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.cadmodeler.Body;
import star.cadmodeler.BridgeSurface;
import star.cadmodeler.BridgeSurfacePreview;
import star.cadmodeler.CadFilter;
import star.cadmodeler.Edge;
import star.cadmodeler.Feature;
import star.cadmodeler.FeatureManager;
import star.cadmodeler.vis.CadModelInteractor;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Scene;

public class BridgeSurfacePanel extends CreateFeaturePanel
{
    @StarField("Bridge Surface")
    static public final String BRIDGE_SURFACE = Localizer.getField("BRIDGE_SURFACE");

    @StarField("Select two groups of Edges to create Bridge Surface.")
    static public final String BRIDGE_DESCRIPTION = Localizer.getField("BRIDGE_DESCRIPTION");

    @StarField("Tolerance:")
    static public final String TOLERANCE = Localizer.getField("TOLERANCE");

    @StarField("Sew Bodies")
    static public final String SEW_OPTION = Localizer.getField("SEW_OPTION");

    @StarField("Exclude Smooth Vertices")
    static public final String ESV_OPTION = Localizer.getField("ESV_OPTION");

    @StarField("Source Edges")
    static public final String SOURCE_EDGE_TITLE = Localizer.getField("SOURCE_EDGE_TITLE");

    @StarField("Target Edges")
    static public final String TARGET_EDGE_TITLE = Localizer.getField("TARGET_EDGE_TITLE");

    @StarField("Faces")
    static public final String FACE_TITLE = Localizer.getField("FACE_TITLE");

    @StarField("This option will ignore Vertices with Edges connected with Curvature Continuity")
    static public final String ESV_TOOLTIP = Localizer.getField("ESV_TOOLTIP");

    @StarField("Tangent to Faces for Source Edges")
    static public final String TANGENT_TO_FACES_SOURCE = Localizer.getField("TANGENT_TO_FACES_SOURCE");

    @StarField("Tangent to Faces for Target Edges")
    static public final String TANGENT_TO_FACES_TARGET = Localizer.getField("TANGENT_TO_FACES_TARGET");

    @StarField("Use Sheet Body as a Guide Surface")
    static public final String SUPPORT_BODY = Localizer.getField("SUPPORT_BODY");

    @StarField("Guide Sheet Body")
    static public final String GUIDE_SHEET_BODY = Localizer.getField("GUIDE_SHEET_BODY");

    @StarField("Select a Sheet Body with single Face on which the profile Edges lie within the supplied Tolerance")
    static public final String SUPPORT_BODY_TOOLTIP = Localizer.getField("SUPPORT_BODY_TOOLTIP");

    /**
     * Flat edge list with source edges first, then target edges; _sourceEdgeCount gives how many
     * leading entries are sources.
     */
    private Vector<Edge> _featureEdges;
    private Vector<Edge> _sourceEdges;
    private Vector<Edge> _targetEdges;

    /**
     * CAD filters picked in the source and target widgets are kept apart from the edges and never
     * enter the flat edge list.
     */
    private Vector<CadFilter> _sourceCadFilters;
    private Vector<CadFilter> _targetCadFilters;
    private int _sourceEdgeCount;

    private BridgeSurface _bridgeSurface;
    private CadModelInteractor _interactor = null;

    private boolean _sourceSelectMode = true;

    /**
     * Last body picked in the guide widget; it reaches the preview or the feature only while
     * _hasSupportBody is true.
     */
    private Body _supportBody;

    private SelectionWidgetPanel _sourcePanel;
    private SelectionWidgetPanel _targetPanel;
    private SelectionWidgetPanel _supportBodypanel;

    private CadModelScalarQuantityFieldPanel _tolerance = null;

    JCheckBox _sewOptionChk;
    JCheckBox _excludeSmoothVertexChk;

    /**
     * These option flags seed the checkbox states in makePanel, so they must be set before
     * makePanel runs; a new feature leaves them false.
     */
    private boolean _sourceSmoothBlend;
    private boolean _targetSmoothBlend;

    private boolean _sewOption;
    private boolean _excludeSmoothVertex;

    /**
     * Mirrors the guide body checkbox and controls whether the guide body widget is shown.
     */
    private boolean _hasSupportBody;

    private JCheckBox _sourceSmoothBlendCheck;
    private JCheckBox _targetSmoothBlendCheck;
    private JCheckBox _supportBodyCheck;

    /**
     * Creates a new bridge surface from preselected edges and tries to split them into source and
     * target groups automatically.
     */
    public BridgeSurfacePanel(Vector<Edge> edges, Scene scene)
    {
        _sourceEdges = new Vector<Edge>();
        _targetEdges = new Vector<Edge>();
        _featureEdges = new Vector<Edge>();
        _sourceCadFilters = new Vector<CadFilter>();
        _targetCadFilters = new Vector<CadFilter>();
 
        FeatureManager fm = getFeatureManager(scene);
        _bridgeSurface = fm.createBridgeSurface_2();
        Vector<Vector<Edge>> edgeSets = _bridgeSurface.findDisconnectedSets(edges);

        // Only exactly two non-empty disconnected sets become source and target. One set, three
        // sets or an empty set puts every edge into source and leaves target empty.
        if(2 == edgeSets.size() && edgeSets.get(0).size() > 0 && edgeSets.get(1).size() > 0)
        {
            _sourceEdges.addAll(edgeSets.get(0));
            _targetEdges.addAll(edgeSets.get(1));
        }
        else
            _sourceEdges.addAll(edges);

        // Fills _featureEdges and _sourceEdgeCount, which the next two calls pass to the feature,
        // so it must come first.
        setFeatureEdges(_sourceEdges, _targetEdges);
        _bridgeSurface.setEdges(_featureEdges);
        _bridgeSurface.setSourceEdgesCount(_sourceEdgeCount);
        _bridgeSurface.setSourceEdgeCadFilters(_sourceCadFilters);
        _bridgeSurface.setTargetEdgeCadFilters(_targetCadFilters);
        super.setFeature(_bridgeSurface);
        makePanel();
    }
    
    /**
     * Edits an existing bridge surface, so every field is loaded from the feature before makePanel
     * builds widgets from them.
     */
    public BridgeSurfacePanel(BridgeSurface bridgeSurface)
    {
        super(bridgeSurface);
        _bridgeSurface = bridgeSurface;
        _featureEdges = new Vector<Edge>(bridgeSurface.getOrderedEdges());
        _sourceEdges =  new Vector<Edge>();
        _targetEdges =  new Vector<Edge>();
        _sourceCadFilters = _bridgeSurface.getSourceEdgeCadFilters();
        _targetCadFilters = _bridgeSurface.getTargetEdgeCadFilters();
        _sourceEdgeCount = bridgeSurface.getSourceEdgesCount();
        _sourceSmoothBlend = bridgeSurface.getSourceSmoothBlend();
        _targetSmoothBlend = bridgeSurface.getTargetSmoothBlend();
        _sewOption = bridgeSurface.getSewOption();
        _excludeSmoothVertex = _bridgeSurface.getExcludeSmoothVertices();
        _supportBody = _bridgeSurface.getSupportBody();
        _hasSupportBody = (null != _supportBody);
        // Splits the stored ordered edges by the source count. For example, 5 edges with a count
        // of 2 give 2 source edges and 3 target edges.
        setFeatureEdges(_featureEdges, _sourceCadFilters, _sourceEdgeCount);
        makePanel();
    }

    /**
     * panelId is not used; both selection widgets are read again on every change, whichever one
     * fired.
     */
    protected void updateFromWidgetPanel(int panelId)
    {
            @SuppressWarnings("unchecked")
            Vector<Localizable> sourceSelection = _sourcePanel.getSelectedEntities();
            @SuppressWarnings("unchecked")
            Vector<Localizable> targetSelection = _targetPanel.getSelectedEntities();

            // Clearing first makes the lists match the current selection only, not accumulate
            // earlier picks.
            _sourceEdges.clear();
            _targetEdges.clear();
            _sourceCadFilters.clear();
            _targetCadFilters.clear();

            // Selected entities that are neither an Edge nor a CadFilter are dropped.
            for(Localizable s : sourceSelection)
            {
                if(s instanceof Edge)
                {
                    _sourceEdges.addElement((Edge)s);
                }
                else if(s instanceof CadFilter)
                {
                    _sourceCadFilters.addElement((CadFilter)s);
                }
            }

            for(Localizable s : targetSelection)
            {
                if(s instanceof Edge)
                {
                    _targetEdges.addElement((Edge)s);
                }
                else if(s instanceof CadFilter)
                {
                    _targetCadFilters.addElement((CadFilter)s);
                }
            }

            setFeatureEdges(_sourceEdges, _targetEdges);

            // Accept is disabled while either side has neither edges nor filters. For example, two
            // source edges with nothing picked as target leave it disabled.
            if((_sourceEdges.isEmpty() && _sourceCadFilters.isEmpty()) ||
               (_targetEdges.isEmpty() && _targetCadFilters.isEmpty()) )
            {
                getScene().getSceneWidgetControl().setAcceptEnabled(false);
            }
            else
            {
                getScene().getSceneWidgetControl().setAcceptEnabled(true);
            }

            @SuppressWarnings("unchecked")
            Vector<Body> bodies = _supportBodypanel.getSelectedEntities();
            // Anything other than exactly one selected body, including none, clears the guide
            // body.
            if(1 == bodies.size())
            {
                _supportBody = bodies.firstElement();
            }
            else
            {
                _supportBody = null;
            }

        updatePreview();
    }


    /**
     * Appends to _sourceEdges and _targetEdges without clearing them, so callers need those lists
     * empty. The filter argument is not read; indices below sourceCount go to source.
     */
    private void setFeatureEdges(Vector<Edge> featureEdges, Vector<CadFilter> fitlers, int sourceCount)
    {
        for(int ii=0;ii<featureEdges.size();ii++)
        {
            if(ii < sourceCount)
            {
                _sourceEdges.add(featureEdges.get(ii));
            }
            else
            {
                _targetEdges.add(featureEdges.get(ii));
            }
        }
    }

    /**
     * Rebuilds the flat list as sources followed by targets and records the source count that
     * marks the split.
     */
    private void setFeatureEdges(Vector<Edge> sourceEdges, Vector<Edge> targetEdges)
    {
        _featureEdges.clear();
        _featureEdges.addAll(sourceEdges);
        _featureEdges.addAll(targetEdges);
        _sourceEdgeCount = sourceEdges.size();
    }

    /**
     * Creates the three selection widgets and the option controls, then lays them out top to
     * bottom with the preview panel last.
     */
    private void makePanel()
    {
        setTitle(BRIDGE_SURFACE);
        Vector<Class<? extends Localizable>> classes = new Vector<Class<? extends Localizable>>();
        classes.addElement(Edge.class);
        classes.addElement(CadFilter.class);
        // Source and target widgets both accept edges and CAD filters, so either side can be given
        // by geometry or by filter.
        _sourcePanel = new SelectionWidgetPanel<Localizable>(classes, this, COLOR_PURPLE, SOURCE_EDGE_TITLE);
        _sourcePanel.getOptions().setSupportsDoubleClickAsSingleClick(true);

        _targetPanel = new SelectionWidgetPanel<Localizable>(classes, this, Color.RED, TARGET_EDGE_TITLE);
        _targetPanel.getOptions().setSupportsDoubleClickAsSingleClick(true);

        _supportBodypanel = new SelectionWidgetPanel<Body>(Body.class, this, Color.BLUE, GUIDE_SHEET_BODY);
        // The guide widget takes a single sheet body, matching updateFromWidgetPanel, which keeps
        // a body only when exactly one is selected.
        _supportBodypanel.getOptions().setSelectionMode(SelectionWidgetPanel.WidgetPanelSelectMode.SINGLE);
        _supportBodypanel.getOptions().setBodyType(SelectionWidgetPanel.WidgetPanelBodyType.SHEET);
        // The guide widget is hidden unless the edited feature already has a support body.
        _supportBodypanel.setVisible(_hasSupportBody);

        Vector<SelectionWidgetPanel> widgetPanels = new Vector<SelectionWidgetPanel>();
        widgetPanels.add(_sourcePanel);
        widgetPanels.add(_targetPanel);
        addWidgetPanelRelation(widgetPanels, 0);

        // These setup calls create the checkboxes and tolerance field placed in the layout below,
        // so they must run before the component list is built.
        setUpSourceSmoothCheckkBox();
        setUpTargetSmoothCheckkBox();
        setUpTolerance();
        setUpSewOptionCheckBox();
        setUpExcludeSmoothVerticesCheckBox();
        setUpSupportBodyCheckBox();

        List<List<? extends Component>> components = new ArrayList<List<? extends Component>>();
        
        components.add(Arrays.asList(NeoGui.unrelatedVerticalStrut()));
        components.add(Arrays.asList(new JLabel(BRIDGE_DESCRIPTION)));
        components.add(Arrays.asList(NeoGui.unrelatedVerticalStrut()));
        components.add(Arrays.asList(_sourceSmoothBlendCheck));
        components.add(Arrays.asList(NeoGui.relatedVerticalStrut()));
        components.add(Arrays.asList(_sourcePanel));

        // Add padding between edge selection options and selection widget panel
        components.add(Arrays.asList(NeoGui.unrelatedVerticalStrut()));
        components.add(Arrays.asList(_targetSmoothBlendCheck));
        components.add(Arrays.asList(NeoGui.relatedVerticalStrut()));
        components.add(Arrays.asList(_targetPanel));

        components.add(Arrays.asList(NeoGui.unrelatedVerticalStrut()));
        components.add(Arrays.asList(_excludeSmoothVertexChk));

        components.add(Arrays.asList(NeoGui.unrelatedVerticalStrut()));
        components.add(Arrays.asList(_supportBodyCheck));

        components.add(Arrays.asList(NeoGui.relatedVerticalStrut()));
        components.add(Arrays.asList(_supportBodypanel));

        components.add(Arrays.asList(NeoGui.unrelatedVerticalStrut()));
        // The tolerance row holds both a label and the field, filling the two columns of the group
        // layout.
        components.add(Arrays.asList(NeoGui.createLabeledComponent(TOLERANCE, _tolerance), _tolerance));

        components.add(Arrays.asList(NeoGui.unrelatedVerticalStrut()));
        components.add(Arrays.asList(_sewOptionChk));
        
        add(NeoGui.createGroupLayoutPanel(components, 2));
        add(NeoGui.relatedVerticalStrut());
        add(getPreviewPanel());
    }

    /**
     * Pushes the stored guide body into its widget only when one exists and the guide option is
     * on.
     */
    private void addSupportBodyToSW()
    {
        if(null != _supportBody && _hasSupportBody)
        {
            Vector<Body> bodyVect = new Vector<Body>();
            bodyVect.add(_supportBody);
            _supportBodypanel.setObjects(bodyVect);
        }
    }

    /**
     * Toggling the guide option shows or hides the guide widget. Turning it on preselects any
     * stored body and focuses the widget; turning it off clears the widget selection.
     */
    private void setUpSupportBodyCheckBox()
    {
        _supportBodyCheck = new JCheckBox(SUPPORT_BODY, _hasSupportBody);
        _supportBodyCheck.setToolTipText(SUPPORT_BODY_TOOLTIP);
        _supportBodyCheck.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                _hasSupportBody = _supportBodyCheck.isSelected();
                
                // updating the visibility of support body panel
                _supportBodypanel.setVisible(_hasSupportBody);

                // pre-select support SW by default
                if(_hasSupportBody)
                {
                    addSupportBodyToSW();
                    _supportBodypanel.setFocus();
                }
                else
                {
                    // incase we have removed the support body
                    _supportBodypanel.clearSelection();
                }

                // _supportBody itself is kept when unchecked; updatePreview and updateFeature send
                // null because _hasSupportBody is false.
                updatePreview();
            }
        });
    }

    /**
     * Each tangency checkbox stores its state and refreshes the preview at once.
     */
    private void setUpSourceSmoothCheckkBox()
    {
        _sourceSmoothBlendCheck = new JCheckBox(TANGENT_TO_FACES_SOURCE, _sourceSmoothBlend);
        _sourceSmoothBlendCheck.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                _sourceSmoothBlend = _sourceSmoothBlendCheck.isSelected();
                updatePreview();
            }
        });
    }

    private void setUpTargetSmoothCheckkBox()
    {
        _targetSmoothBlendCheck = new JCheckBox(TANGENT_TO_FACES_TARGET, _targetSmoothBlend);
        _targetSmoothBlendCheck.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                _targetSmoothBlend = _targetSmoothBlendCheck.isSelected();
                updatePreview();
            }
        });
    }

    private void setUpExcludeSmoothVerticesCheckBox()
    {
        _excludeSmoothVertexChk = new JCheckBox(ESV_OPTION, _excludeSmoothVertex);
        _excludeSmoothVertexChk.setToolTipText(ESV_TOOLTIP);
        _excludeSmoothVertexChk.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                _excludeSmoothVertex = _excludeSmoothVertexChk.isSelected();
                updatePreview();
            }
        });
    }

    /**
     * The sew choice is only stored here; the next preview refresh or updateFeature picks it up.
     */
    private void setUpSewOptionCheckBox()
    {
        _sewOptionChk = new JCheckBox(SEW_OPTION, _sewOption);
        _sewOptionChk.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                _sewOption = _sewOptionChk.isSelected();
            }
        });
    }

    /**
     * The field starts from the feature's tolerance, and a value change refreshes the preview only
     * when the input validates.
     */
    private void setUpTolerance()
    {
        _tolerance = new CadModelScalarQuantityFieldPanel(_bridgeSurface.getTolerance(), _bridgeSurface.getModel());
        _tolerance.getValueChangedObservable().addObserver(new NeoObserver() {
            @Override
            public void update(NeoSubject subject, Object arg) {
                if(validateToleranceInput())
                {
                    updatePreview();
                }
            }
        });
    }

    /**
     * Widgets receive their scene and contents only here; a null scene is passed to the superclass
     * alone.
     */
    public void setScene(Scene s)
    {
        super.setScene(s);

        if(null != s)
        {
            _sourcePanel.setScene(s);
            // Edges and filters go into one list because each widget shows both kinds together.
            Vector<Object> sourceInput = new Vector<Object>();
            sourceInput.addAll(_sourceEdges);
            sourceInput.addAll(_sourceCadFilters);
            _sourcePanel.setObjects(sourceInput);

            Vector<Object> targetInput = new Vector<Object>();
            targetInput.addAll(_targetEdges);
            targetInput.addAll(_targetCadFilters);
            _targetPanel.setScene(s);
            _targetPanel.setObjects(targetInput);

            // The guide widget gets the scene before the stored body is pushed into it.
            _supportBodypanel.setScene(s);
            // push the sheetbody to support body scs
            addSupportBodyToSW();
            _sourcePanel.setFocus();
            updatePreview();
        }
    }
    
    /**
     * Restores the scene's opacity when the panel closes.
     */
    public void onClose()
    {
        super.onClose();
        getScene().makeTransparent(false);
    }

    public void onApply()
    {
        super.onApply();
    }

    protected boolean makeSceneTransparent()
    {
        return false;
    }
    
    /**
     * Only the tolerance field is checked.
     */
    public boolean validateInput()
    {
        return(validateToleranceInput());
    }

    private boolean validateToleranceInput()
    {
        // The validity of the tolerance field goes through setAcceptEnabled, and its return value
        // becomes the result.
        return setAcceptEnabled(validateInputField(_tolerance));
    }
    
    /**
     * Refreshes the feature preview only after the superclass refresh succeeds, passing all
     * current selections and options.
     */
    public boolean updatePreview()
    {
        disableTestForActivePreview();
        if(super.updatePreview())
        {
            Feature feature = super.getFeature();
            try
            {
                if(feature != null)
                {
                    BridgeSurfacePreview preview = (BridgeSurfacePreview) feature.getPreview();
                    if(preview != null)
                    {
                        // The guide body is passed only while the guide option is on, otherwise
                        // null.
                        preview.updatePreview(_sourceEdges, _targetEdges, _sourceCadFilters, _targetCadFilters,
                                _tolerance.getDoubleValue(), _sourceSmoothBlend, _targetSmoothBlend,  _sewOption, _excludeSmoothVertex, _hasSupportBody ? _supportBody : null);
                    }
                }
                // Returns true even when there is no feature or preview to update.
                return true;
            }
            catch(Exception e)
            {
                // Any exception, such as a preview of another type failing the cast, makes the
                // refresh report false.
                return false;
            }
        }
        else
          return false;
    }

    /**
     * Copies the panel state into the feature and does nothing when no feature is held.
     */
    protected void updateFeature()
    {
        if(_bridgeSurface == null)
            return;

        _bridgeSurface.setEdges(_featureEdges);
        _bridgeSurface.setSourceEdgesCount(_sourceEdgeCount);
        _bridgeSurface.setSourceEdgeCadFilters(_sourceCadFilters);
        _bridgeSurface.setTargetEdgeCadFilters(_targetCadFilters);
        _bridgeSurface.getTolerance().setInput(_tolerance.getInput());
        _bridgeSurface.setSourceSmoothBlend(_sourceSmoothBlend);
        _bridgeSurface.setTargetSmoothBlend(_targetSmoothBlend);
        _bridgeSurface.setSewOption(_sewOption);
        _bridgeSurface.setExcludeSmoothVertices(_excludeSmoothVertex);
        // The support body is cleared on the feature when the option is off or no body is
        // selected.
        if(_hasSupportBody && null != _supportBody)
        {
            _bridgeSurface.setSupportBody(_supportBody);
        }
        else
        {
            _bridgeSurface.setSupportBody(null);
        }
    }
}
