/*
 * Lets the user choose a set of named vertices in a scene with a color control whose edits are
 * previewed on the selection widget. Unlike the faces panel, the starting color is always yellow
 * and is not taken from the selection. Widget selections arrive through updateFromWidgetPanel,
 * which rebuilds the list and revalidates so accept is enabled only while at least one named
 * vertex is selected.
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

import star.cadmodeler.NamedVertices;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Scene;

public class CreateNamedVerticesColorPanel extends
        CreateTopolRenameAndColorPanel {

    @StarField("Named Vertices Color")
    public static final String TITLE = Localizer.getField("TITLE");
    
    @StarField("Named Vertices") 
    public static final String NAMED_VERTICES = 
        Localizer.getField("NAMED_VERTICES");

    @StarField("Specify Input Named Vertices.")
    public static final String NAMED_VERTICES_INFO = 
        Localizer.getField("NAMED_VERTICES_INFO");

    @StarField("Named Vertices Color")
    private static final String SELECT_COLOR = 
        Localizer.getField("SELECT_COLOR");

    private SelectionWidgetPanel<NamedVertices> _namedVerticesSelectionWidget = null;
    /**
     * Starting color for both the color control and the selection widget.
     */
    private Color _color = Color.YELLOW;
    /**
     * Vertices the panel acts on; refilled from the widget on every update.
     */
    protected Vector<NamedVertices> _selectedNamedVertices =
                                            new Vector<NamedVertices>();

    /**
     * Copies the given vertices before makePanel, so they are shown once a scene is set.
     */
    public CreateNamedVerticesColorPanel(Vector<NamedVertices> namedFaces) {
        super("");
        _selectedNamedVertices.addAll(namedFaces);
        makePanel();
    }

    /**
     * Tints the selected vertices in the widget with the candidate color.
     */
    private void previewColorNew(Color color) {
        _namedVerticesSelectionWidget.setColor(color);
    }

    protected void makePanel() {
        setTitle(TITLE);
        super.makePanel(false, _color, null);

        // Each color change reported by the base panel is previewed directly from getColor; _color
        // stays at its starting value.
        getChangingObservable().addObserver(new Observer() {
            public void update(Observable o, Object arg) {
                previewColorNew(getColor());
            }
        });
    }

    public String getColorLabel() {
        return SELECT_COLOR;
    }

    public boolean validateInput() {
        boolean ok = false;
        // Accept is enabled only with at least one selected vertex; otherwise the info hint is
        // shown.
        boolean validSelectionFlag = !_selectedNamedVertices.isEmpty();
        if (validSelectionFlag) {
            ok = true;
            setMessage(null,null);
        }
        else {
            setMessage(NAMED_VERTICES_INFO,
                       Level.INFO);
        }
        setAcceptEnabled(ok);
        return ok;
    }

    public void setScene(Scene s) {
        super.setScene(s);

        // A null scene leaves the widget unbound; otherwise it shows the current selection.
        if (s != null) {
            _namedVerticesSelectionWidget.setScene(s);
            _namedVerticesSelectionWidget.setObjects(_selectedNamedVertices);
        }
    }

    public void onClose() {
        super.onClose();
    }

    /**
     * An empty widget selection leaves the list empty, which validateInput then rejects.
     */
    private void setSelectionNamedVertices(Collection<NamedVertices> selectedNamedVertices) {
        _selectedNamedVertices.clear();
        if (!selectedNamedVertices.isEmpty()) {
            _selectedNamedVertices.addAll(selectedNamedVertices);
        }
    }

    protected void updateFromWidgetPanel(int panelId) {
        // Updates from any other widget id are ignored.
        if (panelId == _namedVerticesSelectionWidget.getId()) {
            setSelectionNamedVertices(_namedVerticesSelectionWidget.getSelectedEntities());
            validateInput();
        }
    }

    private void applyColor(Color color) {
    }

    public void onApplySpecific() {
        applyColor(getColor());
    }

    public void addTopolSelectionWidgetComponents(List selectionComponents) {
        _namedVerticesSelectionWidget =
                new SelectionWidgetPanel<NamedVertices>(NamedVertices.class,
                                                        this,
                                                        _color,
                                                        NAMED_VERTICES);

        // Multi-select with the widget's own palette hidden; mesh bodies are allowed as a source
        // of vertices.
        _namedVerticesSelectionWidget.getOptions().setSelectionMode(SelectionWidgetPanel.WidgetPanelSelectMode.MULTI);
        _namedVerticesSelectionWidget.showColorBoxPalette(false);
        _namedVerticesSelectionWidget.setAllowMeshBodies(true);
        selectionComponents.add(Arrays.asList(new JComponent[] {new JLabel(NAMED_VERTICES),
                                                                _namedVerticesSelectionWidget}));
    }
}
