/*
 * Dialog panel that renames and recolors a chosen set of CAD vertices. The constructor seeds
 * _selectedVertices and builds the panel. A multi-select vertex widget lets the user change that
 * set, and each change is copied back through updateFromWidgetPanel and revalidated. Colour
 * changes reported by the base panel's observable are previewed on the widget. Applying hands the
 * whole selection, the name and the colour to the model of the first vertex.
 */
package star.cadmodeler.ui;

import java.awt.Color;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.JComponent;
import javax.swing.JLabel;

import star.cadmodeler.Vertex;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Scene;

public class CreateVertexRenameAndColorPanel extends CreateTopolRenameAndColorPanel
{
    @StarField("Rename and Color Vertices")
    public static final String TITLE = Localizer.getField("TITLE");

    @StarField("Select Vertices")
    public static final String SELECT_VERTICES = Localizer.getField("SELECT_VERTICES");
    /**
     * Assigned only in addTopolSelectionWidgetComponents. previewColorNew, setScene and
     * updateFromWidgetPanel all dereference it, so that method must have run before any of them.
     */
    private SelectionWidgetPanel<Vertex> _verticesSelectionWidget = null;

    @StarField("Specify Valid Vertex Name.")
    public static final String VALID_VERTEX_NAME_INFO = Localizer.getField("VALID_VERTEX_NAME_INFO");

    @StarField("Vertex Color")
    private static final String SELECT_COLOR = Localizer.getField("SELECT_COLOR");

    @StarField("Specify Input Vertices.")
    public static final String VERTICES_INFO = Localizer.getField("VERTICES_INFO");

    /**
     * Starting colour, kept as yellow unless makePanel finds exactly one vertex that carries its
     * own colour.
     */
    private Color _color = Color.YELLOW;

    // LOCAL DATA
    protected Vector<Vertex> _selectedVertices = new Vector<>();

    public CreateVertexRenameAndColorPanel(Vector<Vertex> vertices, String name) {
        super(name);
        // Copied before makePanel so that its colour lookup and the later widget setup see the
        // initial vertices.
        _selectedVertices.addAll(vertices);
        makePanel();
    }

    private void previewColorNew(Color color)
    {
        _verticesSelectionWidget.setColor(color);
    }

    protected void makePanel() {
        setTitle(TITLE);
        // Only a single selection can inherit a colour: with two vertices, even two coloured ones,
        // the panel starts with yellow.
        if (_selectedVertices.size() == 1) {
            Color vertexColor = _selectedVertices.firstElement().hasColor();
            if (null != vertexColor) {
                _color = vertexColor;
            }
        }
        super.makePanel(true, _color, null);
        // Preview the color selected vertex
        getChangingObservable().addObserver(new Observer()
        {
            @Override
            public void update(Observable o, Object arg) {
                previewColorNew(getColor());
            }
        });
    }

    @Override
    public String getColorLabel() {
        return SELECT_COLOR;
    }

    @Override
    public boolean validateInput() {
        // Accept is enabled only when at least one vertex is selected and the trimmed name is
        // non-blank. The name message takes precedence: with no vertices and a name of "  ", only
        // VALID_VERTEX_NAME_INFO is shown.
        boolean ok = false;
        boolean validSelectedVerticesFlag = !_selectedVertices.isEmpty();
        boolean validVerticesNameFlag = !_name.getText().trim().isEmpty();
        if (validSelectedVerticesFlag && validVerticesNameFlag) {
            ok = true;
            setMessage(null, null);
        } else if (!validVerticesNameFlag) {
            setMessage(VALID_VERTEX_NAME_INFO, Level.INFO);
        } else if (!validSelectedVerticesFlag) {
            setMessage(VERTICES_INFO, Level.INFO);
        }
        setAcceptEnabled(ok);
        return ok;
    }

    @Override
    public void setScene(Scene scene) {
        super.setScene(scene);
        if (scene != null) {
            _verticesSelectionWidget.setScene(scene);
            // Pushes the current selection into the widget once it has a scene to show it in; a
            // null scene skips both widget calls.
            _verticesSelectionWidget.setObjects(_selectedVertices);
        }
    }

    @Override
    public void onClose() {
        super.onClose();
    }

    private void setSelectionVertices(Collection<Vertex> selectedVertices) {
        // Clears and refills the same Vector rather than replacing it; an empty collection leaves
        // the selection empty.
        _selectedVertices.clear();
        if (!selectedVertices.isEmpty()) {
            _selectedVertices.addAll(selectedVertices);
        }
    }

    protected void updateFromWidgetPanel(int panelId) {
        // Events from any other widget panel id are ignored.
        if (panelId == _verticesSelectionWidget.getId()) {
            this.setSelectionVertices(_verticesSelectionWidget.getSelectedEntities());
            validateInput();
        }
    }

    @Override
    public void onApplySpecific() {
        if (!_selectedVertices.isEmpty()) {
            // All selected vertices are updated through the first vertex's model in one call; with
            // nothing selected, nothing is applied.
            _selectedVertices.firstElement().getModel().setVertexNameAttributesColor(_selectedVertices, getName(), getColor());
        }
    }

    @Override
    public void addTopolSelectionWidgetComponents(List selectionComponents) {
        // Built with the value _color holds at this moment, then set to multi-select with the
        // colour palette hidden; the row added pairs a label with the widget.
        _verticesSelectionWidget = new SelectionWidgetPanel<>(Vertex.class, this, _color, TITLE);
        _verticesSelectionWidget.getOptions().setSelectionMode(SelectionWidgetPanel.WidgetPanelSelectMode.MULTI);
        _verticesSelectionWidget.showColorBoxPalette(false);
        selectionComponents.add(Arrays.asList(new JComponent[]{new JLabel(SELECT_VERTICES), _verticesSelectionWidget}));
    }
}
