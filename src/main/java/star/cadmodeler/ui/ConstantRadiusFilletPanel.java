/*
 * Provides the editing panel for a fixed-radius fillet: a radius field, a tolerance field and a
 * selection widget for edges, faces and CAD filters. The three selection vectors hold the panel's
 * state. updateFromWidgetPanel rebuilds them from widget selections, updatePreview pushes them
 * with both values to the fillet's FilletPreview, and updateFeature writes them into the Fillet.
 * makePanel builds the widgets anew on every showPanel or showPanelFromScene call. Call one of
 * those first: updatePreview, updateFromWidgetPanel and the radius accessors read widgets that are
 * null until then. hidePanel tears the widgets down but keeps the selection and the radius input
 * for the next show.
 */
package star.cadmodeler.ui;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;

import star.base.neo.NeoGui;
import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.cadmodeler.CadFilter;
import star.cadmodeler.Edge;
import star.cadmodeler.Face;
import star.cadmodeler.Fillet;
import star.cadmodeler.FilletPreview;
import star.common.ScalarPhysicalQuantityInput;
import star.common.Units;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Scene;

/**
 * A panel for creating and editing constant radius fillets.
 */
public class ConstantRadiusFilletPanel extends JPanel
{

    /** localized fields */
    @StarField("Fillet")
    public static final String CREATE_FILLET = Localizer.getField("CREATE_FILLET");
    @StarField("Radius")
    public static final String RADIUS = Localizer.getField("RADIUS");
    @StarField("Edges or Faces to Fillet ")
    public static final String DESCRIPTION = Localizer.getField("DESCRIPTION");
    @StarField("Tolerance")
    public static final String TOLERANCE = Localizer.getField("TOLERANCE");

    /** Radius field panel */
    private CadModelScalarQuantityFieldPanel _radius = null;

    /** Tolerance field panel */
    private CadModelScalarQuantityFieldPanel _tolerance = null;

    /** widget panel */
    private SelectionWidgetPanel _toolPanel = null;

    /** edges to apply fillets */
    private Vector<Edge> _edges = new Vector<Edge>();

    /** faces to apply fillet */
    private Vector<Face> _faces = new Vector<Face>();

    /** filters to apply fillet */
    private Vector<CadFilter> _filters = new Vector<CadFilter>();

    /** fillet feature */
    private Fillet _fillet = null;

    /** host scene */
    private Scene _scene = null;

    /** parent panel */
    private CreateFeaturePanel _parentPanel = null;

    /** save the input quantity so we don't have to re-enter it if the user
     * switches away from this fillet type */   
    private ScalarPhysicalQuantityInput _quantityInput = null;

    /** stores whether or not the panel is hidden. */
    private boolean _panelIsHidden = false;

    /**
     * Constructor
     */
    public ConstantRadiusFilletPanel(Fillet fillet,
            CreateFeaturePanel parentPanel,
            Vector<Edge> edges,
            Vector<Face> faces,
            Vector<CadFilter> filters)
    {
        // The inputs are copied into the panel's own vectors, so clearing them later never touches
        // the caller's vectors; a null argument counts as empty. No widgets exist until a show
        // method runs.
        super();
        _parentPanel = parentPanel;
        _fillet = fillet;
        if (edges != null)
        {
            _edges.addAll(edges);
        }
        if (faces != null)
        {
            _faces.addAll(faces);
        }
        if (filters != null)
        {
            _filters.addAll(filters);
        }

    }

    /**
     * return the edges
     * @return Vector<Edge>
     */
    public Vector<Edge> getEdges()
    {
        // Returns the live vector, so changes made by the caller show up in the panel's state.
        return _edges;
    }

    /**
     * set the Edges
     * @param edges
     */
    private void setEdges(Vector<Edge> edges)
    {
        // clear other inputs
        _edges.clear();
        // Passing edges discards any faces or filters, so the selection then holds edges only.
        _faces.clear();
        _filters.clear();
        _edges.addAll(edges);
    }

    /**
     * Check if we have other inputs other than Edges
     * @return true if we have something besides an edge
     */
    public boolean hasOtherInputs()
    {
        // Edges are ignored here; for example, 3 edges with no faces or filters gives false, while
        // a single face gives true.
        if (!_faces.isEmpty())
            return true;

        if (!_filters.isEmpty())
            return true;

        return false;
    }

    /**
     * Create the panel.
     */
    private void makePanel()
    {
        // makePanel runs on every show; hidePanel's removeAll drops the earlier children, so the
        // rows don't stack.
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

        // create type panels
        _radius = new CadModelScalarQuantityFieldPanel(_fillet.getRadius(), _fillet.getModel());
        // Restores the radius input saved by hidePanel, so a value the user typed survives a hide
        // and show; tolerance is always rebuilt from the fillet's own quantity.
        if (_quantityInput != null)
        {
            _radius.setValue(_quantityInput);
        }
        // The preview is refreshed only when validation succeeds, so an invalid radius leaves the
        // last preview on screen.
        _radius.getValueChangedObservable().addObserver(new NeoObserver(){
            public void update(NeoSubject subject, Object arg)
            {
                if (ConstantRadiusFilletPanel.this.validateRadiusInput())
                {
                    updatePreview();
                }
            }
        });

        _tolerance = new CadModelScalarQuantityFieldPanel(_fillet.getConstantRadiusTolerance(), _fillet.getModel());
        _tolerance.getValueChangedObservable().addObserver(new NeoObserver(){

            public void update(NeoSubject subject, Object arg)
            {
                if (ConstantRadiusFilletPanel.this.validateToleranceInput())
                {
                    updatePreview();
                }
            }
        });

        // create widget panels
        Vector<Class<? extends Object>> classes = new Vector<Class<? extends Object>>();
        // The widget accepts exactly these three kinds, matching the three vectors that
        // updateFromWidgetPanel sorts selections into.
        classes.addElement(Edge.class);
        classes.addElement(Face.class);
        classes.addElement(CadFilter.class);
        _toolPanel = new SelectionWidgetPanel<>(classes, _parentPanel, Color.green, DESCRIPTION);
        _toolPanel.getOptions().setEdgeType(SelectionWidgetPanel.WidgetPanelEdgeType.MANIFOLD);
        _toolPanel.getOptions().setSupportsDoubleClickAsSingleClick(true);

        // layout panels
        List<List<? extends Component>> components = new ArrayList<List<? extends Component>>();
        // Each row pairs a label with its field, and the strut row separates radius from
        // tolerance.
        components.add(Arrays.<JComponent>asList(
                NeoGui.createLabeledComponent(RADIUS, _radius), _radius));
        components.add(Arrays.<Component>asList(NeoGui.relatedVerticalStrut()));
        components.add(Arrays.<JComponent>asList(
                NeoGui.createLabeledComponent(TOLERANCE, _tolerance), _tolerance));
        components.add(Arrays.<JComponent>asList(
                NeoGui.createLabeledComponent(DESCRIPTION, _toolPanel), _toolPanel));

        add(NeoGui.createGroupLayoutPanel(components, 2)); 
    }

    /**
     * Show the panel
     * @param inputEdges
     */
    public void showPanel(Vector<Edge> inputEdges)
    {
        // Clears the old widget's selection before makePanel replaces it; on the first show
        // _toolPanel is still null.
        if (_toolPanel != null)
            _toolPanel.clearSelection();

        _fillet.setFilletType(Fillet.FilletType.FIXED);

        makePanel();

        // if there are edges set
        if (inputEdges != null)
        {
            // Given edges replace the whole stored selection, while null keeps what hidePanel
            // saved.
            setEdges(inputEdges);
        }

        // setup the widget panel
        setScene(_parentPanel.getScene());


        // show the panel
        setVisible(true);
        // The flag is cleared before this final updatePreview, which would otherwise return early;
        // after an earlier hide, the updatePreview inside setScene is still skipped because the
        // flag is set at that point.
        _panelIsHidden = false;

        // update preview
        updatePreview();
    }

    /**
     * Show the panel using current selection
     */
    public void showPanelFromScene()
    {
        // Unlike showPanel, this takes no edges and reuses the stored edges, faces and filters as
        // the selection.
        if (_toolPanel != null)
            _toolPanel.clearSelection();

        makePanel();

        _fillet.setFilletType(Fillet.FilletType.FIXED);

        // setup the widget panel
        setScene(_parentPanel.getScene());

        // show the panel
        setVisible(true);
        // Clearing the flag here lets the closing updatePreview actually run.
        _panelIsHidden = false;

        updatePreview();
    }

    /**
     * Hide this panel
     */
    public void hidePanel()
    {
        // Setting the flag first makes any updateFromWidgetPanel or updatePreview call during the
        // teardown below return at once.
        _panelIsHidden = true;
        // Kept so that the next makePanel can restore the radius the user entered.
        _quantityInput = _radius.getInput();

        // save current widget selections
        Vector<Edge> edges = new Vector<Edge>();
        // The copies are reassigned after clearSelection and removeAll, so the panel keeps the
        // selection it had when hidden, whatever those steps do to the old vectors.
        if (_edges != null)
        {
            edges.addAll(_edges);
        }
        Vector<Face> faces = new Vector<Face>();
        if (_faces != null)
        {
            faces.addAll(_faces);
        }
        Vector<CadFilter> filters = new Vector<CadFilter>();
        if (_filters != null)
        {
            filters.addAll(_filters);
        }

        if (_toolPanel != null) 
            _toolPanel.clearSelection();

        // Drops the radius, tolerance and selection widgets; the next show builds new ones.
        removeAll();
        setVisible(false);

        // put the saved edges, etc back
        _edges = edges;
        _faces = faces;
        _filters = filters;
    }
    
    /**
     * Update the panel with the widget panel selections
     */
    public void updateFromWidgetPanel(int panelId)
    {
        if (_panelIsHidden)
            return;

        // Events from other widget panels, matched by id, are ignored.
        if (panelId == _toolPanel.getId())
        {
            Collection<Object> objects = _toolPanel.getSelectedEntities();
            // The vectors are rebuilt from scratch on each event; the type checks are independent,
            // so an object of several listed types lands in each matching vector.
            _edges.clear();
            _faces.clear();
            _filters.clear();

            for (Object o : objects)
            {
                if (o instanceof Edge)
                    _edges.addElement((Edge)o);

                if (o instanceof Face)
                    _faces.addElement((Face)o);

                if (o instanceof CadFilter)
                    _filters.add((CadFilter)o);
            }

            // Accept is enabled only when at least one edge, face or filter is selected.
            if (_edges.isEmpty() && _faces.isEmpty() && _filters.isEmpty())
            {
                _scene.getSceneWidgetControl().setAcceptEnabled(false);
            }
            else
            {
                _scene.getSceneWidgetControl().setAcceptEnabled(true);
            }

            updatePreview();
        }
    }

    /**
     * Set the scene associated with this panel.
     */
    private void setScene(Scene s)
    {
        // A null scene changes nothing, including the previously stored _scene.
        if (s != null)
        {
            _scene = s;

            // compose object selection vector
            Vector<Object> input = new Vector<Object>();
            input.addAll(_edges);
            input.addAll(_faces);
            input.addAll(_filters);

            // configure the panel
            _toolPanel.setScene(s);
            // Pushes the stored selection into the new widget, so a reopened panel shows what was
            // picked before.
            _toolPanel.setObjects(input);  // sets selected objects
            // The widget takes focus only when the parent panel was not entered in edit mode.
            if (!_parentPanel.getEditModeOnEntry())
                _toolPanel.setFocus();

            if (_edges.isEmpty() && _faces.isEmpty() && _filters.isEmpty())
            {
                _scene.getSceneWidgetControl().setAcceptEnabled(false);
            }
            else
            {
                _scene.getSceneWidgetControl().setAcceptEnabled(true);
            }

            updatePreview();
        }
    }

    /**
     * Validate the radius .
     * @return true or false
     */
    private boolean validateRadiusInput()
    {

        // The parent panel turns the field's validation message into the Accept state, and its
        // boolean answer decides whether the preview refreshes.
        String msg = _radius.getInputSilently().validate();
        return _parentPanel.setAcceptEnabled(msg);
    }

    /** 
     * Validate the tolerance .
     */
    private boolean validateToleranceInput()
    {
        String msg = _tolerance.getInputSilently().validate();
        return _parentPanel.setAcceptEnabled(msg);
    }

    /**
     * Update the preview.
     */
    protected void updatePreview()
    {
        if (_panelIsHidden)
            return;

        // Tooltips are refreshed even when no preview exists.
        _radius.updateTooltipText();

        _tolerance.updateTooltipText();

        try
        {
            if (_fillet != null)
            {
                FilletPreview preview;
                // Any exception from the cast or from reading field values is swallowed, so a bad
                // input leaves the previous preview unchanged.
                preview = (FilletPreview)_fillet.getPreview();

                if (preview != null)
                {
                    // The live selection vectors are passed directly, so the preview reflects the
                    // current selection.
                    preview.updatePreview(Fillet.FilletType.FIXED,
                            _radius.getDoubleValue(),
                            _edges,
                            _faces,
                            _filters,
                            _tolerance.getDoubleValue());
                }
            }
        }
        catch (Exception e)
        {

        }
    }

    /**
     * Update the actual feature.
     */
    public void updateFeature()
    {
        if (_fillet != null)
        {
            _fillet.setFilletType(Fillet.FilletType.FIXED);
            // The fillet type is forced to FIXED and the inputs are copied from the fields, so
            // this must run while the widgets built by makePanel still exist.
            _fillet.getRadius().setInput(_radius.getInput());
            _fillet.setEdges(_edges);
            _fillet.setFaces(_faces);
            _fillet.setCadFilters(_filters);
            _fillet.getConstantRadiusTolerance().setInput(_tolerance.getInput());
        }
    }
    
    /**
     * get the isExpression value
     * @return true or false
     */
    boolean isExpressionAssociatedWithRadiusField()
    {
        // This and the two accessors below read the current radius field, so they need a prior
        // show to have built it.
        return _radius.getInput().getIsExpression();
    }
    
    /**
     * get the radiusVal
     * @return double
     */
    double getRadiusVal()
    {
        return _radius.getDoubleValue();
    }
    
    /**
     * get the radius units
     * @return Units
     */
    Units getRadiusUnits()
    {
        return _radius.getInput().getUnits();
    }
}
