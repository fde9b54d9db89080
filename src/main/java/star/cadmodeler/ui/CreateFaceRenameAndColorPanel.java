package star.cadmodeler.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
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
import star.cadmodeler.Face;
import star.cadmodeler.FeatureManager;
import star.cadmodeler.NameAttributeFeature;
import star.cadmodeler.TopologicalEntity;
import star.common.RGBColors;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Scene;

/**
 * UI panel to create face name and color features
 *
 */
public class CreateFaceRenameAndColorPanel extends CreateTopolRenameAndColorPanel {
    @StarField("Rename and Color Faces")
    public final static String TITLE = Localizer.getField("TITLE");

    /** Localized field labels */
    @StarField("Select Faces")
    public final static String SELECT_FACES = Localizer.getField("SELECT_FACES");

    @StarField("Specify Valid Face Name.")
    public final static String VALID_FACE_NAME_INFO = Localizer.getField("VALID_FACE_NAME_INFO");

    @StarField("Specify Input Faces.")
    public final static String FACES_INFO = Localizer.getField("FACES_INFO");

    @StarField("Face Color")
    private final static String SELECT_COLOR = Localizer.getField("SELECT_COLOR");

    @StarField("Unassigned Color")
    public final static String UNASSIGNED_COLOR = Localizer.getField("UNASSIGNED_COLOR");

    @StarField("Make Face Names Unique")
    private final static String INCREMENTAL_RENAME = Localizer.getField("INCREMENTAL_RENAME");


    /** Components */
    private SelectionWidgetPanel _facesSelectionWidget = null;

    private JCheckBox _incrementalRenameCheckBox = null;
    private boolean _isIncrementalRename = false;

    /** Data Members */
    private Color _defaultColor = new Color((float) RGBColors.sky_blue_light[0],
                                            (float) RGBColors.sky_blue_light[1],
                                            (float) RGBColors.sky_blue_light[2]);

    /**
     * color of the face
     */
    private Color _color = new Color((float) RGBColors.sky_blue_light[0],
                                     (float) RGBColors.sky_blue_light[1],
                                     (float) RGBColors.sky_blue_light[2]);

    /**
     * reference to the selected Faces.
     */
    protected Vector<Face> _selectedFaces = new Vector<Face>();

    /**
     * reference to the CAD filtered faces
     */
    protected Vector<CadFilter> _filters = new Vector<CadFilter>();

    /**
     * Constructor.
     * @param selectedFaces Face or Faces name to be renamed.
     * @param name name of feature / Rename & Color Feature panel name.
     */
    public CreateFaceRenameAndColorPanel(Vector<Face> selectedFaces, String name) {
        // The initial color in makePanel is computed from the faces and filters, so they must be
        // copied into the panel's own lists before makePanel runs.
        super(name);
        _selectedFaces.addAll(selectedFaces);
        makePanel();
    }

    /**
     * Constructor.
     * @param name name of feature / Rename & Color Feature panel name.
     * @param filters reference to the CAD filtered faces.
     */
    public CreateFaceRenameAndColorPanel(String name, Vector<CadFilter> filters) {
        // As in the other constructor, the filters are copied before makePanel reads them for the
        // initial color.
        super(name);
        _filters.addAll(filters);
        makePanel();
    }

    /**
     * This function creates a geometry preview of the new coloring
     */
    private void previewColorNew(Color previewColor) {
        _facesSelectionWidget.setColor(previewColor);
    }

    /**
     * Builds the panel with a starting color taken from the current faces, then keeps the preview
     * in step with later color edits.
     */
    protected void makePanel() {
        setTitle(TITLE);

        // set the initial default color
        Vector<Face> allFaces = new Vector<Face>();
        allFaces.addAll(_selectedFaces);
        allFaces.addAll(getFilterFaces());
        List<Color> facesColors =
            allFaces.stream().filter(face -> face.hasColor() != null).map(face -> face.hasColor()).distinct().
                collect(Collectors.toList());

        // A face color is adopted only when all colored faces agree. For example, red, red and
        // uncolored gives red, while red and green keeps sky blue. If no face is colored, sky blue
        // also stays.
        if (facesColors.size() == 1) {
            _color = facesColors.get(0);
        }

        // Add checkbox for ensuring face names are incremented
        _incrementalRenameCheckBox = new JCheckBox(INCREMENTAL_RENAME);
        // The checkbox must exist before addIncrementalRenameComponents places it. Its state is
        // mirrored into _isIncrementalRename, which the apply paths read.
        _incrementalRenameCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                _isIncrementalRename = _incrementalRenameCheckBox.isSelected();
            }
        });

        super.makePanel(true, _color, null);

        // Each color change in the panel is copied into _color and previewed on the selected
        // faces, so apply uses the last color picked.
        getChangingObservable().addObserver(new Observer() {
            public void update(Observable obj, Object arg) {
                _color = getColor();
                previewColorNew(_color);
            }
        });
    }

    public String getColorLabel() {
        return SELECT_COLOR;
    }

    /**
     * Either direct faces or filters count as a selection. A name of only whitespace is invalid,
     * and a missing name is reported before a missing selection.
     */
    public boolean validateInput() {
        boolean ok = false;
        boolean validSelectedFacesFlag = (!_selectedFaces.isEmpty()) || (!_filters.isEmpty());
        boolean validFacesNameFlag = (!_name.getText().trim().isEmpty());

        if (validSelectedFacesFlag && validFacesNameFlag) {

            ok = true;
            setMessage(null, null);
        } else if(!validFacesNameFlag) {
            setMessage(VALID_FACE_NAME_INFO, Level.INFO);
        } else if (!validSelectedFacesFlag) { // no Face or Filter updated selected for renaming
            setMessage(FACES_INFO, Level.INFO);
        }

        setAcceptEnabled(ok);
        return ok;
    }

    public void setScene(Scene s) {
        // A null scene is ignored and leaves the selection widget without a scene.
        if (s != null) {
            super.setScene(s);
            // Set scene to selection widgets
            _facesSelectionWidget.setScene(s);
            // Faces are listed before filters. Together they are the widget's initial selection.
            Vector<Object> input = new Vector<Object>();
            input.addAll(_selectedFaces);
            input.addAll(_filters);
            _facesSelectionWidget.setObjects(input);
            _facesSelectionWidget.showColorBoxPalette(false);
            _facesSelectionWidget.setFocus();

        }
    }

    public void onClose() {
        super.onClose();
    }

    @Override
    protected void updateFromWidgetPanel(int panelId) {

        // Both lists are rebuilt from the widget, so anything deselected there is dropped.
        // Entities that are neither Face nor CadFilter are ignored.
        if (panelId == _facesSelectionWidget.getId()) {
            // Set the Face selected by the selection widget
            _selectedFaces.clear();
            _filters.clear();
            for (final Object o : _facesSelectionWidget.getSelectedEntities()) {
                if (o instanceof Face) {
                    _selectedFaces.addElement((Face) o);
                }
                if (o instanceof CadFilter) {
                    _filters.add((CadFilter) o);
                }
            }
            validateInput();
        }

        // Set default color in WidgetPanel if the default color is not changed.
        if (!hasColorChanged()) {
            _color = _defaultColor;
            // The default color of all Faces is a blue color.when different Face is selected, set its default color.
            // the default color is not changed, setValue the color of widget as the default color.
            if (!_selectedFaces.isEmpty()) {
                // Only directly selected faces are considered here. Faces reached through filters
                // are not.
                List<Color> facesColors =
                    _selectedFaces.stream().filter(face -> face.hasColor() != null).map(face -> face.hasColor()).
                        distinct().collect(Collectors.toList());

                if (facesColors.size() == 1) {
                    _color = facesColors.get(0);
                }
            }
            setBackGroudColorOfColorWidget(_color);
            _facesSelectionWidget.setColor(_color);
        }
    }

    /**
     * Retrieves the Faces from filters.
     * @return Vector of Faces from CAD filters.
     */
    private Vector<Face> getFilterFaces() {
        Vector<Face> retFilterFaces = new Vector<Face>();
        for (CadFilter filter : _filters) {
            // These are the filter's current results; the filters are not executed here. Each
            // result is cast to Face, so a filter yielding any other entity throws
            // ClassCastException.
            Vector<TopologicalEntity> filterFaces = filter.getResults();
            for (TopologicalEntity faceTopol : filterFaces) {
                retFilterFaces.add((Face) faceTopol);
            }
        }

        return retFilterFaces;
    }

    private void executeCadFilters() {
        if (!_filters.isEmpty()) {
            // The whole filter list is executed through the filter manager of the first filter.
            _filters.firstElement().getFilterManager().executeCadFilterList(_filters);
        }
    }

    /**
     * applyFilters will apply changes to any selected filtered faces.
     */
    private void applyFilters() {
        // Filters are executed first so their results match the current model.
        executeCadFilters();

        CadModel model = null;
        Face filterFace = null;
        // The model and seed face come from the first filter that yields any face. If none yields
        // one, no feature is created.
        for (CadFilter filter : _filters) {
            Vector<TopologicalEntity> filterFaces = filter.getResults();
            if (!filterFaces.isEmpty()) {
                filterFace = (Face) filterFaces.firstElement();
                model = filterFace.getModel();
                break;
            }
        }
        // filters might not have produced any faces
        if (null != model && null != filterFace) {
            final FeatureManager fm = model.getFeatureManager();

            // One NameAttributeFeature covers every filter. It is marked for edit before the
            // renames and executed once at the end.
            final NameAttributeFeature f = fm.createNameAttributeFeature2(filterFace, _isIncrementalRename);
            f.markFeatureForEdit();

            // handle all filtered faces
            for (CadFilter filter : _filters) {
                f.renameTopologiesOfCadFilter(filter, _name.getText(), _color, hasColorChanged(), 1.0, false);
            }

            fm.execute(f);
        }
    }

    public void onApplySpecific() {
        // Direct faces use the model of the first selected face. When both lists are non-empty,
        // both paths run.
        if (!_selectedFaces.isEmpty()) {
            _selectedFaces.firstElement().getModel().setFaceNameAttributes(_selectedFaces, getName(), getColor(),
                                                                           _isIncrementalRename);
        }
        if (!_filters.isEmpty()) {
            applyFilters();
        }
    }

    /**
     * The function adds topol selection widget components depending on used environment.
     * @param selectionComponents
     */
    public void addTopolSelectionWidgetComponents(List selectionComponents) {
        final Vector<Class<? extends Object>> classes = new Vector<Class<? extends Object>>();
        classes.addElement(Face.class);
        classes.addElement(CadFilter.class);

        // The widget accepts faces and CAD filters in multi-select mode, and its initial color is
        // whatever _color holds when it is built.
        _facesSelectionWidget = new SelectionWidgetPanel(classes, this, _color, TITLE);
        _facesSelectionWidget.getOptions().setSelectionMode(SelectionWidgetPanel.WidgetPanelSelectMode.MULTI);
        _facesSelectionWidget.setAllowMeshBodies(true);
        selectionComponents.add(
            Arrays.asList(new JComponent[] { new JLabel(SELECT_FACES), _facesSelectionWidget }));
    }

    public void addIncrementalRenameComponents(List<List<? extends Component>> selectionComponents) {
        // Each inner list forms one row: a spacer row, then the checkbox row.
        selectionComponents.add(Arrays.asList(new Component[] { NeoGui.unrelatedVerticalStrut() }));
        selectionComponents.add(Arrays.asList(new JCheckBox[] { _incrementalRenameCheckBox }));
    }
}
