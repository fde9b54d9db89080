/*
 * Abstract base for panels that rename a topology entity and give it a color. makePanel builds
 * rows of label and component pairs: an optional name field, the subclass's selection widgets, a
 * color swatch, and then optional opacity and incremental-rename rows from hooks. The chosen color
 * lives in a ColorControlPoint. Clicking the swatch opens a color dialog through editColor, and
 * its observable pushes live changes back to the swatch. setScene turns off the toolbar and
 * slide-out, onClose turns them back on, and onApply runs the subclass work on a background thread
 * and then resumes the filter result table with a success flag.
 */
package star.cadmodeler.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutionException;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.LineBorder;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import star.base.neo.DoubleVector;
import star.base.neo.NeoColorEditor;
import star.base.neo.NeoGui;
import star.base.neo.NeoObservable;
import star.cadmodeler.Utilities;
import star.cadmodeler.vis.CadModelInteractor;
import star.cadmodeler.vis.DrawableHandler;
import star.common.StarColor;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.ColorUtils;
import star.vis.EdtUtils;
import star.vis.Scene;
import star.vis.ui.ColorControlPoint;

public abstract class CreateTopolRenameAndColorPanel extends CreateGeneralSelectionPanel {

    @StarField("Name")
    public static final String NAME = Localizer.getField("NAME");
    @StarField("Assign Color")
    private static final String COLOR_LABEL = Localizer.getField("COLOR_LABEL");

    private DoubleVector     _colorVec = new DoubleVector();
    private JScrollPane _nameScroller = null;
    protected JTextField     _name     = null;
    private ColorPanel _colorPanel = null;
    private ColorControlPoint _colorCP = null;
    protected CadModelInteractor _interactor = null;
    private NeoObservable _changingObservable;
    protected String _nameAttributeName;
    /**
     * Set the first time the dialog returns a color different from the one before; nothing shown
     * here clears it.
     */
    boolean _hasColorChanged = false;

    /**
     * The trimmed entity name becomes the initial text of the name field.
     */
    public CreateTopolRenameAndColorPanel(String entityName) {
        _nameAttributeName = entityName.trim();
    }

    /**
     * Builds the name, selection and color components of the panel.
     */
    protected void makePanel(boolean hasNameSupport, Color defaultColor, String defaultColorText) {

        // Only the RGB channels are copied, so any alpha in the default is dropped. A null label
        // text falls back to the string form of that color.
        Color c =new Color(defaultColor.getRed(), defaultColor.getGreen(), defaultColor.getBlue());
        if (defaultColorText == null)
            defaultColorText = NeoColorEditor.colorAsString(c);
        NeoGui.setVerticalLayout(this, 2);

        List<List<? extends Component>> selectionComponents = new ArrayList<List<? extends Component>>();

        if (hasNameSupport) {
            addNameComponents(selectionComponents);
        }

        addTopolSelectionWidgetComponents(selectionComponents);

        _colorPanel = new ColorPanel(defaultColorText, c);
        selectionComponents.add(Arrays.asList(new JComponent[]{NeoGui.createLabeledComponent(getColorLabel(), _colorPanel), _colorPanel}));

        // The control point is seeded from the default color's channels, normalized by ColorUtils.
        _colorCP = new ColorControlPoint(ColorUtils.normalize(defaultColor.getRed()),
                ColorUtils.normalize(defaultColor.getGreen()),
                ColorUtils.normalize(defaultColor.getBlue()),
                0
        );
        _changingObservable = new NeoObservable();
        // The observer copies the control point's color into the swatch, so changes made while the
        // dialog is open show up live.
        _changingObservable.addObserver((obs, obj) -> setBackGroudColorOfColorWidget(_colorCP.getColor()));
        // Rows appear in the order they are added, and both hooks are empty unless a subclass
        // overrides them.
        addOpacityComponents(selectionComponents);
        addIncrementalRenameComponents(selectionComponents);
        add(NeoGui.createGroupLayoutPanel(selectionComponents));
    }

    abstract String getColorLabel();

    public NeoObservable getColorChangingObservable() {
        return _changingObservable;
    }

    public void addNameComponents(List<List<? extends Component>> selectionComponents) {
        _name = new JTextField(_nameAttributeName);
        _name.setEditable(true);
        _name.setBorder(BorderFactory.createEmptyBorder());
        // Height is fixed at 20; width follows the panel's preferred width at the time the field
        // is built.
        _name.setPreferredSize( new Dimension(getPreferredSize().width, 20) );

        // Every insert, removal or attribute change in the name text runs validateInput.
        DocumentListener dl = new DocumentListener() {
            public void removeUpdate(DocumentEvent e) {validateInput();}
            public void insertUpdate(DocumentEvent e) {validateInput();}
            public void changedUpdate(DocumentEvent e) {validateInput();}
        };
        _name.getDocument().addDocumentListener(dl);
        _name.addAncestorListener(new RequestFocusListener());
        _name.addFocusListener(new FocusListener() {
            public void focusLost(FocusEvent e) {}
            public void focusGained(FocusEvent e) {_name.selectAll();}
        });

        _nameScroller = new JScrollPane();
        _nameScroller.setViewportView(_name);
        _nameScroller.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);

        selectionComponents.add(Arrays.asList(new JComponent[]{new JLabel(NAME), _nameScroller}));
    }

    public abstract void addTopolSelectionWidgetComponents(List<List<? extends Component>> selectionComponents);

    public void addOpacityComponents(List<List<? extends Component>> selectionComponents){

    }

    public void addIncrementalRenameComponents(List<List<? extends Component>> selectionComponents){

    }
    /**
     * Sets focus to the _name text field on creation.
     */
    private class RequestFocusListener implements AncestorListener {
        @Override
        public void ancestorAdded(final AncestorEvent e){
            final AncestorListener al = this;
            EdtUtils.invokeLater(new Runnable() {
                @Override
                public void run() {
                    _name.requestFocusInWindow();
                    _name.removeAncestorListener(al);
                }
            });
        }

        @Override
        public void ancestorRemoved(AncestorEvent event) {}
        @Override
        public void ancestorMoved(AncestorEvent event) {}
    }

    protected Color getColor() {
        return _colorCP.getColor();
    }

    /**
     * A null scene skips the interactor setup. onCancel and onClose use _interactor, so they
     * depend on a non-null scene having been set first.
     */
    public void setScene(Scene s){
        super.setScene(s);
        if (s!= null) {
            _interactor = CadModelInteractor.get(_scene);
            _interactor.getModel().getDisplayOptions().setToolbarEnabled(false);
            DrawableHandler drawableHandler = _interactor.getModel().hasDrawableHandler();
            if(null!= drawableHandler)
                drawableHandler.clearHighLights();

            _interactor.getModel().getDisplayOptions().setSlideOutEnabled(false);
        }
    }

    /**
     * Returns null when the panel was built without name support.
     */
    public String getName() {
        String ret = null;
        if(null!= _name) {
            ret = _name.getText();
        }
        return ret;
    }

    @Override
    public void onCancel(){
        // A cancel resumes the filter result table with false.
        super.onCancel();
        _interactor.getModel().resumeFilterResultTable(false);
    }

    @Override
    public void onClose(){
        super.onClose();
        _interactor.getModel().getDisplayOptions().setToolbarEnabled(true);
        _interactor.getModel().getDisplayOptions().setSlideOutEnabled(true);
    }

    protected abstract void onApplySpecific();

    /**
     * onApplySpecific runs off the event thread, and done runs back on it. get rethrows any
     * failure, which resumes the table with false and rethrows the unwrapped cause. On success the
     * table resumes with true.
     */
    public void onApply(){
        // Apply in a background thread, then resume the filter result table.
        SwingWorker<Void,Void> imageDumper = new SwingWorker<Void,Void>() {

            @Override
            public Void doInBackground() {
                onApplySpecific();
                return null;
            }

            @Override
            public void done() {
                try {
                    get();
                } catch (InterruptedException | ExecutionException e) {
                    _interactor.getModel().resumeFilterResultTable(false);
                    throw new RuntimeException(e.getCause() != null ? e.getCause() : e);
                }
                _interactor.getModel().resumeFilterResultTable(true);
            }
        };
        imageDumper.execute();
    }

    /**
     * The dialog is given the palettes, the swatch and the observable. Afterwards the first real
     * change sets the flag and requests focus, and observers are always passed the current flag.
     */
    private void editColor(){
        if ( _colorCP != null ){
            Color oldColor = _colorCP.getColor();
            _colorCP.showUserDialog(Utilities.getColorPalettes(getScene()), _colorPanel, _changingObservable);
            if (!_hasColorChanged && !_colorCP.getColor().equals(oldColor)) {
                _hasColorChanged = true;
                requestFocus();
            }
            setBackGroudColorOfColorWidget(_colorCP.getColor());
            getChangingObservable().notifyObservers(_hasColorChanged);
        }
    }

    public NeoObservable getChangingObservable() {
        return _changingObservable;
    }

    /**
     * Drops alpha and keeps the swatch and the control point on the same color.
     */
    void setBackGroudColorOfColorWidget(Color newCol) {
        Color c =new Color(newCol.getRed(), newCol.getGreen(), newCol.getBlue());
        _colorPanel.setColor(c);
        _colorCP.setColor(c);
    }

    /**
     * A null text shows the string form of the swatch's current background.
     */
    public void setColorText(String colorText){
        if (colorText == null)
            colorText = NeoColorEditor.colorAsString(_colorPanel.getBackground());
        _colorPanel.setText(colorText);
    }


    boolean hasColorChanged(){
        return _hasColorChanged;
    }

    /**
     * This is a custom panel that records the color chosen.
     */
    private class ColorPanel
            extends JPanel
            implements MouseListener,
            ActionListener
    {
        /**
         * The default text is shown only while the swatch shows exactly the default color.
         */
        String defaultText;
        Color defaultColor;

        /**
         * The border switches to the darker pair on mouse enter and back on exit.
         */
        Border _unselectedButtonBorder = new CompoundBorder(new LineBorder(Color.GRAY), new LineBorder(Color.WHITE));
        Border _activeButtonBorder = new CompoundBorder(new LineBorder(Color.DARK_GRAY), new LineBorder(Color.LIGHT_GRAY));

        JLabel _colorLabel = new JLabel();

        ColorPanel(String colorText, Color color) {
            defaultText = colorText;
            defaultColor = color;
            setColor(color);
            addMouseListener(this);
            _colorLabel.setText(colorText);
            this.add(_colorLabel);
        }

        public void setColor(Color color) {
            // Example: if the default is red with custom text, setting red again shows that text,
            // and any other color shows its string form.
            String text = defaultText != null && Objects.equals(defaultColor, color) ? defaultText : NeoColorEditor.colorAsString(color);
            _colorLabel.setText(text);
            this.setBackground(color);
            StarColor.setColorsForComponent(_colorLabel, color);
            this.setBorder(_unselectedButtonBorder);
        }

        public void setText(String text) {
            _colorLabel.setText(text);
        }

        // mouse listener
        public void mousePressed(MouseEvent e){}
        public void mouseClicked(MouseEvent ev){}
        public void mouseEntered(MouseEvent ev){
            this.setBorder(_activeButtonBorder);
        }

        // mouse listener
        public void mouseExited(MouseEvent ev){
            this.setBorder(_unselectedButtonBorder);
        }

        // Pops up the color picker on left mouse button release.
        public void mouseReleased(MouseEvent ev){
            if (SwingUtilities.isLeftMouseButton(ev)) {
                editColor();
            }
        }

        /**
         * Opens the same color dialog as a left click.
         */
        public void actionPerformed(ActionEvent e){
            editColor();
        }
    }

}
