/*
 * Dialog panel that renames and colors edges given either as explicit Edge objects or as CadFilter
 * objects whose results are edges. At construction, _color is seeded from the edges' current
 * colors and the widgets are built. Each change in the selection widget goes to
 * updateFromWidgetPanel, which rebuilds _selectedEdges and _filters, revalidates, and refreshes
 * the default color. On apply, explicit edges are renamed directly through their model and filters
 * through a NameAttributeFeature; both paths can run in the same apply.
 */
package star.cadmodeler.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;
import java.util.logging.Level;
import java.util.stream.Collectors;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;

import star.base.neo.NeoGui;
import star.cadmodeler.CadFilter;
import star.cadmodeler.CadModel;
import star.cadmodeler.Edge;
import star.cadmodeler.FeatureManager;
import star.cadmodeler.NameAttributeFeature;
import star.cadmodeler.TopologicalEntity;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Scene;

public class CreateEdgeRenameAndColorPanel extends CreateTopolRenameAndColorPanel {
    @StarField("Rename and Color Edges")
    public static final String TITLE = Localizer.getField("TITLE");

    @StarField("Select Edges")
    public static final String SELECT_EDGES = Localizer.getField("SELECT_EDGES");
    @StarField("Specify Valid Edge Name.")
    public static final String VALID_EDGE_NAME_INFO = Localizer.getField("VALID_EDGE_NAME_INFO");
    @StarField("Specify Input Edges.")
    public static final String EDGES_INFO = Localizer.getField("EDGES_INFO");
    @StarField("Edge Color")
    private static final String SELECT_COLOR = Localizer.getField("SELECT_COLOR");
    @StarField("Unassigned Color")
    public static final String UNASSIGNED_COLOR = Localizer.getField("UNASSIGNED_COLOR");
    @StarField("Make Edge Names Unique")
    private static final String INCREMENTAL_RENAME = Localizer.getField("INCREMENTAL_RENAME");

    private SelectionWidgetPanel _edgesSelectionWidget = null;

    private JCheckBox _incrementalRenameCheckBox = null;
    /**
     * Mirrors the checkbox and is read only at apply time, where it is passed to both rename
     * paths.
     */
    private boolean _isIncrementalRename = false;

    /**
     * Stays blue unless every colored edge shares one color or a color is chosen in the panel.
     */
    private Color _color = Color.BLUE;
    protected Vector<Edge> _selectedEdges = new Vector<>();
    protected Vector<CadFilter> _filters = new Vector<>();

    public CreateEdgeRenameAndColorPanel(Vector<Edge> faces, String title) {
        super(title);
        _selectedEdges.addAll(faces);
        makePanel();
    }

    public CreateEdgeRenameAndColorPanel(String title, Vector<CadFilter> filters) {
        super(title);
        _filters.addAll(filters);
        makePanel();
    }

    private void previewColorNew(Color color) {
        _edgesSelectionWidget.setColor(color);
    }

    protected void makePanel() {
        setTitle(TITLE);


        // Filters are not executed here, unlike in applyFilters; their current getResults are used
        // as they stand.
        Vector<Edge> allEdges = new Vector<>();
        allEdges.addAll(_selectedEdges);
        allEdges.addAll(getFilterEdges());

        // Uncolored edges are skipped and duplicate colors merged. For example, red, red and
        // uncolored give the single color red, which is adopted; red and green give two colors, so
        // blue is kept.
        List<Color> edgesColors = allEdges.stream().filter(face -> face.hasColor() != null)
                .map(face -> face.hasColor()).distinct().collect(Collectors.toList());

        if (edgesColors.size() == 1) {
            _color = edgesColors.get(0);
        }

        // The checkbox is built and _color seeded before super.makePanel runs, because
        // addIncrementalRenameComponents and addTopolSelectionWidgetComponents read these two
        // fields.
        _incrementalRenameCheckBox = new JCheckBox(INCREMENTAL_RENAME);
        _incrementalRenameCheckBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                _isIncrementalRename = _incrementalRenameCheckBox.isSelected();
            }
        });

        super.makePanel(true, _color, null);
        // On each notification from the changing observable, getColor() is copied into _color and
        // previewed on the selection widget.
        getChangingObservable().addObserver(new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                _color = getColor();
                previewColorNew(_color);
            }
        });
    }

    @Override
    public String getColorLabel() {
        return SELECT_COLOR;
    }

    @Override
    public boolean validateInput() {
        boolean ok = false;
        boolean validSelectedEdgesFlag = !(_selectedEdges.isEmpty() && _filters.isEmpty());
        boolean validEdgesNameFlag = !_name.getText().trim().isEmpty();
        if (validSelectedEdgesFlag && validEdgesNameFlag) {
            ok = true;
            setMessage(null, null);
        } else {
            if (!validEdgesNameFlag) {
                setMessage(VALID_EDGE_NAME_INFO, Level.INFO);
            } else if (!validSelectedEdgesFlag) {
                setMessage(EDGES_INFO, Level.INFO);
            }
        }
        setAcceptEnabled(ok);
        return ok;
    }

    @Override
    public void setScene(Scene scene) {
        // A null scene is ignored. Otherwise the widget is loaded with the explicit edges followed
        // by the filters, so it shows the panel's starting selection, and then it takes focus.
        if (scene != null) {
            super.setScene(scene);
            _edgesSelectionWidget.setScene(scene);
            Vector<Object> input = new Vector<Object>();
            input.addAll(_selectedEdges);
            input.addAll(_filters);
            _edgesSelectionWidget.setObjects(input);
            _edgesSelectionWidget.setFocus();
        }
    }

    @Override
    public void onClose() {
        super.onClose();
    }

    private void setSelectionEdges(Collection<Edge> selectedEdges) {
        _selectedEdges.clear();
        if (!selectedEdges.isEmpty()) {
            _selectedEdges.addAll(selectedEdges);
        }
    }

    @Override
    protected void updateFromWidgetPanel(int panelId) {
        // Only events from the edge widget rebuild the two lists. The selection is split by type,
        // and entries that are neither Edge nor CadFilter are dropped.
        if (panelId == _edgesSelectionWidget.getId()) {
            _selectedEdges.clear();
            _filters.clear();
            for (Object o : _edgesSelectionWidget.getSelectedEntities()) {
                if (o instanceof Edge)
                    _selectedEdges.addElement((Edge) o);
                ;
                if (o instanceof CadFilter) {
                    _filters.add((CadFilter) o);
                }
            }
            validateInput();
        }

        // This runs for every panelId. If the color was not changed, it is reset to blue and
        // recomputed from the explicit edges only, leaving out the filter results that makePanel
        // includes, so an earlier unique color does not linger.
        if (!hasColorChanged()) {
            _color = Color.BLUE;

            List<Color> edgesColors = _selectedEdges.stream().filter(face -> face.hasColor() != null)
                    .map(face -> face.hasColor()).distinct().collect(Collectors.toList());

            if (edgesColors.size() == 1) {
                _color = edgesColors.get(0);
            }
            setBackGroudColorOfColorWidget(_color);
            _edgesSelectionWidget.setColor(_color);
        }
    }

    /**
     * Flattens every filter's results into one list and casts each entry to Edge.
     */
    private Vector<Edge> getFilterEdges() {
        Vector<Edge> retFilterEdges = new Vector<>();
        for (CadFilter filter : _filters) {
            Vector<TopologicalEntity> filterEdges = filter.getResults();
            for (TopologicalEntity edgeTopol : filterEdges) {
                retFilterEdges.add((Edge) edgeTopol);
            }
        }
        return retFilterEdges;
    }

    private void executeCadFilters() {
        // All filters run in one call through the first filter's manager. The empty check avoids
        // firstElement on an empty Vector, which would throw.
        if (!_filters.isEmpty()) {
            _filters.firstElement().getFilterManager().executeCadFilterList(_filters);
        }
    }

    private void applyFilters() {
        executeCadFilters();
        CadModel model = null;
        Edge filterEdge = null;
        // Filters are executed first, so these results come from this run. The first edge of the
        // first filter that has results supplies both the model and the edge the feature is
        // created on; if every filter is empty, nothing is renamed.
        for (CadFilter filter : _filters) {
            Vector<TopologicalEntity> filterEdges = filter.getResults();
            if (!filterEdges.isEmpty()) {
                filterEdge = (Edge) filterEdges.firstElement();
                model = filterEdge.getModel();
                break;
            }
        }
        if (null != model && null != filterEdge) {
            FeatureManager fm = model.getFeatureManager();
            NameAttributeFeature feature = fm.createNameAttributeFeature2(filterEdge, _isIncrementalRename);
            // The feature is marked for edit, each filter's topologies are renamed with the same
            // name and color, and the feature is executed once after the loop.
            feature.markFeatureForEdit();
            for (CadFilter filter : _filters) {
                feature.renameTopologiesOfCadFilter(filter, _name.getText(),
                        _color, hasColorChanged(),
                        1.0, false);
            }
            fm.execute(feature);
        }
    }

    @Override
    public void onApplySpecific() {
        // Explicit edges are renamed in a single call on the first edge's model, always with the
        // current color; applyFilters follows when any filters exist.
        if (!_selectedEdges.isEmpty())
            _selectedEdges.firstElement().getModel().setEdgeNameAttributes(_selectedEdges, getName(),
                getColor(), _isIncrementalRename);
        if (!_filters.isEmpty())
            applyFilters();
    }

    @Override
    public void addTopolSelectionWidgetComponents(List selectionComponents) {
        // The widget accepts both edges and filters in multi-select mode, hides its color palette
        // and allows mesh bodies. Its row pairs a label with the widget.
        Vector<Class<? extends Object>> classes = new Vector<Class<? extends Object>>();
        classes.addElement(Edge.class);
        classes.addElement(CadFilter.class);

        _edgesSelectionWidget = new SelectionWidgetPanel(classes, this, _color, TITLE);
        _edgesSelectionWidget.getOptions().setSelectionMode(SelectionWidgetPanel.WidgetPanelSelectMode.MULTI);
        _edgesSelectionWidget.showColorBoxPalette(false);
        _edgesSelectionWidget.setAllowMeshBodies(true);
        selectionComponents.add(Arrays.asList(new JComponent[]{new JLabel(SELECT_EDGES), _edgesSelectionWidget}));
    }

    @Override
    public void addIncrementalRenameComponents(List<List<? extends Component>> selectionComponents) {
        // Adds a spacer row, then a row holding the checkbox created in makePanel.
        selectionComponents.add(Arrays.asList(new Component[]{NeoGui.unrelatedVerticalStrut()}));
        selectionComponents.add(Arrays.asList(new JCheckBox[]{_incrementalRenameCheckBox}));
    }
}
