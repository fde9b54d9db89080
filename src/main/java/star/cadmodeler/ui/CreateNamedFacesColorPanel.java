/*
 * Lets the user choose a set of named faces and one color, previews that color on the selection
 * widget while it is being picked, and writes it to every selected named face on apply. The
 * constructor seeds the selection, then makePanel chooses the starting color and subscribes to the
 * base panel's changing observable so each color edit updates _color and the preview. Widget
 * selections arrive through updateFromWidgetPanel, which rebuilds the list, may reset the color
 * widget, and revalidates so accept is enabled only while at least one face is selected.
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

import star.cadmodeler.CadFilter;
import star.cadmodeler.NamedFaces;
import star.common.RGBColors;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Scene;

public class CreateNamedFacesColorPanel extends CreateTopolRenameAndColorPanel {

    @StarField("Named Faces Color")
    public static final String TITLE = Localizer.getField("TITLE");

    @StarField("Named Faces")
    public static final String NAMED_FACES = Localizer.getField("NAMED_FACES");

    @StarField("Specify Input Named Faces.")
    public static final String NAMED_FACES_INFO = Localizer.getField("NAMED_FACES_INFO");

    @StarField("Named Faces Color")
    private static final String SELECT_COLOR = Localizer.getField("SELECT_COLOR");

    private SelectionWidgetPanel<NamedFaces> _facesSelectionWidget = null;
    /**
     * Fallback color for setSelectionFaces when the color is untouched and the new faces disagree
     * on color; built from the first three float components of RGBColors.sky_blue_light.
     */
    private Color _defaultColor =
        new Color((float) RGBColors.sky_blue_light[0],
                  (float) RGBColors.sky_blue_light[1],
                  (float) RGBColors.sky_blue_light[2]);
    /**
     * Current candidate color, starting at the same sky blue; makePanel, the change observer and
     * setSelectionFaces overwrite it, and it is the color the selection widget is built with.
     */
    private Color _color =
        new Color((float) RGBColors.sky_blue_light[0],
                  (float) RGBColors.sky_blue_light[1],
                  (float) RGBColors.sky_blue_light[2]);
    /**
     * Faces the color is applied to; setSelectionFaces clears and refills it on every face-widget
     * update.
     */
    protected Vector<NamedFaces> _selectedNamedFaces =
                                            new Vector<NamedFaces>();

    /**
     * The faces are copied in before makePanel runs, so the starting color can be taken from them.
     */
    public CreateNamedFacesColorPanel(Vector<NamedFaces> namedFaces) {
        super("");
        _selectedNamedFaces.addAll(namedFaces);
        makePanel();
    }

    /**
     * Starts with an empty selection, so makePanel keeps the sky blue default as the starting
     * color.
     */
    public CreateNamedFacesColorPanel(Vector<CadFilter> _filters, String name) {
        super(name);
        makePanel();
    }

    /**
     * Tints the selected faces in the widget with the candidate color, so it is visible before
     * anything is applied.
     */
    private void previewColorNew(Color color) {
        _facesSelectionWidget.setColor(color);
    }

    protected void makePanel() {
        setTitle(TITLE);

        // Start from the common color when all selected named faces share one
        if (!_selectedNamedFaces.isEmpty()) {
            Color namedFaceColor = _selectedNamedFaces.firstElement().getColor();
            // Example: faces colored red and red start the panel at red; red and green leave
            // _color at the sky blue default.
            if (_selectedNamedFaces.stream().allMatch(ne -> ne.getColor().equals(namedFaceColor))) {
                _color = namedFaceColor;
            }
        }
        super.makePanel(false, _color, null);

        // Each color change reported by the base panel copies getColor into _color and refreshes
        // the widget preview.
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
        // The only rule is a nonempty selection; a valid state clears the message, an empty one
        // shows the info hint and disables accept.
        boolean validSelectionFlag = !_selectedNamedFaces.isEmpty();
        if (validSelectionFlag) {
            ok = true;
            setMessage(null,null);
        }
        else {
            setMessage(NAMED_FACES_INFO,
                       Level.INFO);
        }
        setAcceptEnabled(ok);
        return ok;
    }

    @Override
    public void setScene(Scene s) {
        super.setScene(s);

        // With a null scene the widget is not touched; otherwise it is bound to the scene and
        // shows the current selection.
        if (s != null) {
            _facesSelectionWidget.setScene(s);
            _facesSelectionWidget.setObjects(_selectedNamedFaces);
        }
    }

    @Override
    public void onClose() {
        super.onClose();
    }

    /**
     * Clearing to an empty selection leaves _color and the color widget as they were. If the user
     * has not changed the color, the start color is recomputed from the new faces: their shared
     * color, or _defaultColor when they differ.
     */
    private void setSelectionFaces(Collection<NamedFaces> selectedFaces) {
        _selectedNamedFaces.clear();
        if (!selectedFaces.isEmpty()) {
            _selectedNamedFaces.addAll(selectedFaces);

            if (!hasColorChanged()) {
                _color = _defaultColor;

                if (!_selectedNamedFaces.isEmpty()) {
                    Color namedFaceColor =
                            _selectedNamedFaces.firstElement().getColor();

                    if (_selectedNamedFaces.stream().allMatch(nf -> nf.getColor().equals(namedFaceColor))) {

                        _color = namedFaceColor;
                    }
                }
            }

            // Keeps the color widget's swatch in step with the recomputed or retained color.
            setBackGroudColorOfColorWidget(_color);
        }
    }

    @Override
    protected void updateFromWidgetPanel(int panelId) {
        // Updates from any other widget id are ignored.
        if (panelId == _facesSelectionWidget.getId()) {
            setSelectionFaces(_facesSelectionWidget.getSelectedEntities());
            validateInput();
        }
    }

    private void applyColor(Color color) {
        // Every face in the selection receives the same color.
        for (NamedFaces nf : _selectedNamedFaces) nf.setColor(color);
    }

    @Override
    public void onApplySpecific() {
        // Uses the base panel's current color, not _color.
        applyColor(getColor());
    }

    @Override
    public void addTopolSelectionWidgetComponents(List selectionComponents) {
        // Multi-select face widget tinted with the current _color; its own color palette is hidden
        // so the color is chosen only through the panel's color control.
        _facesSelectionWidget =
                new SelectionWidgetPanel<NamedFaces>(NamedFaces.class,
                                                     this,
                                                     _color,
                                                     NAMED_FACES);

        _facesSelectionWidget.getOptions().setSelectionMode(SelectionWidgetPanel.WidgetPanelSelectMode.MULTI);
        _facesSelectionWidget.showColorBoxPalette(false);
        selectionComponents.add(Arrays.asList(new JComponent[] {new JLabel(NAMED_FACES), _facesSelectionWidget}));
    }
}
