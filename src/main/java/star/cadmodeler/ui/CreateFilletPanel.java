/*
 * Hosts the dialog for creating or editing a fillet, switching between a constant-radius and a
 * variable-radius sub-panel that share one Fillet. Two constructors create a new fillet, one from
 * seed edges and faces through a scene, one from filters. A third edits an existing fillet,
 * calling startEditing so that onCancel can roll back with cancelEditing. The _filletType field
 * routes each override to one sub-panel: widget updates, scene binding, feature update and
 * preview. A radio-button listener switches the type, hiding one sub-panel and handing its edges
 * to the other.
 */
package star.cadmodeler.ui;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import star.base.neo.NeoGui;
import star.cadmodeler.CadFilter;
import star.cadmodeler.Edge;
import star.cadmodeler.Face;
import star.cadmodeler.FeatureManager;
import star.cadmodeler.Fillet;
import star.common.Units;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Scene;

public class CreateFilletPanel extends CreateFeaturePanel {
    @StarField("Fillet")
    public static final String CREATE_FILLET = Localizer.getField("CREATE_FILLET");
    @StarField("Radius")
    public static final String RADIUS = Localizer.getField("RADIUS");
    @StarField("Edges or Faces to Fillet ")
    public static final String DESCRIPTION = Localizer.getField("DESCRIPTION");
    @StarField("Constant Radius")
    private static final String CONST_RAD_BLEND = Localizer.getField("CONST_RAD_BLEND");
    @StarField("Variable Radius")
    private static final String VAR_RAD_BLEND = Localizer.getField("VAR_RAD_BLEND");
    @StarField("Fillet Type")
    private static final String FILLET_TYPE = Localizer.getField("FILLET_TYPE");
    /**
     * The fillet built or edited by this panel; both sub-panels are constructed with this same
     * object.
     */
    private Fillet _fillet = null;
    /**
     * Selects the active sub-panel. setScene, updateFeature and updatePreview treat any non-FIXED
     * value as variable, while updateFromWidgetPanel handles only FIXED and VARIABLE.
     */
    private Fillet.FilletType _filletType = Fillet.FilletType.FIXED;
    protected JRadioButton _constantRadiusFilletRBtn = null;
    protected JRadioButton _variableRadiusFilletRBtn = null;
    protected ConstantRadiusFilletPanel _constantRadiusFilletPanel = null;
    protected VariableRadiusFilletPanel _variableRadiusFilletPanel = null;
    /**
     * True only after the constructor that takes an existing Fillet; it decides whether onCancel
     * calls cancelEditing.
     */
    private boolean _editingFeature = false;

    /**
     * A new fillet always starts FIXED, so the constant sub-panel gets the seeds while the
     * variable one starts with an empty edge list.
     */
    public CreateFilletPanel(final Vector<Edge> seedEdges, final Vector<Face> seedFaces, final Scene scene) {
        _editingFeature = false;
        final FeatureManager fm = super.getFeatureManager(scene);
        _fillet = fm.createFillet(seedEdges, seedFaces);
        super.setFeature(_fillet);
        _filletType = Fillet.FilletType.FIXED;
        _constantRadiusFilletPanel = new ConstantRadiusFilletPanel(_fillet, this, seedEdges, seedFaces, null);
        _variableRadiusFilletPanel = new VariableRadiusFilletPanel(_fillet, new Vector<Edge>(), this);
        this.makePanel();
    }

    /**
     * startEditing runs before either sub-panel reads the fillet. The sub-panel matching the
     * stored type is filled from the fillet and the other starts empty. Only FIXED and VARIABLE
     * are handled.
     */
    public CreateFilletPanel(final Fillet filletEdge) {
        super(filletEdge);
        _editingFeature = true;
        _fillet = filletEdge;
        _fillet.startEditing();
        _filletType = filletEdge.getFilletType();
        if (_filletType == Fillet.FilletType.FIXED) {
            _constantRadiusFilletPanel = new ConstantRadiusFilletPanel(_fillet, this, filletEdge.getEdges(), filletEdge.getFaces(), filletEdge.getCadFilters());
            _variableRadiusFilletPanel = new VariableRadiusFilletPanel(_fillet, new Vector<Edge>(), this);
        } else if (_filletType == Fillet.FilletType.VARIABLE) {
            _variableRadiusFilletPanel = new VariableRadiusFilletPanel(_fillet, this);
            _constantRadiusFilletPanel = new ConstantRadiusFilletPanel(_fillet, this, new Vector<Edge>(), new Vector<Face>(), new Vector<CadFilter>());
        }
        this.makePanel();
    }

    @Override
    protected boolean makeSceneTransparent() {
        return true;
    }

    public CreateFilletPanel(final Vector<CadFilter> filters) {
        // Reaches the feature manager through the first filter, so the Vector must not be empty;
        // on an empty Vector, firstElement throws NoSuchElementException.
        final FeatureManager fm = filters.firstElement().getFilterManager().getModel().getFeatureManager();
        // The fillet starts with no seed edges or faces; the filters reach only the
        // constant-radius sub-panel.
        _fillet = fm.createFillet(new Vector(), new Vector());
        super.setFeature(_fillet);
        _filletType = Fillet.FilletType.FIXED;
        _constantRadiusFilletPanel = new ConstantRadiusFilletPanel(_fillet, this, new Vector<Edge>(), new Vector<Face>(), filters);
        _variableRadiusFilletPanel = new VariableRadiusFilletPanel(_fillet, new Vector<Edge>(), this);
        this.makePanel();
    }

    /**
     * Each branch checks the current type first, so clicking the already active button changes
     * nothing.
     */
    class RadioButtonActionListener implements ActionListener {
        @Override
        public void actionPerformed(final ActionEvent e) {
            final JRadioButton button = (JRadioButton)e.getSource();
            if (button == CreateFilletPanel.this._constantRadiusFilletRBtn) {
                if (CreateFilletPanel.this._filletType == Fillet.FilletType.VARIABLE) {
                    CreateFilletPanel.this._variableRadiusFilletPanel.hidePanel();
                    CreateFilletPanel.this._filletType = Fillet.FilletType.FIXED;
                    // Edges chosen in variable mode carry over when switching back to constant
                    // mode.
                    CreateFilletPanel.this._constantRadiusFilletPanel.showPanel(CreateFilletPanel.this._variableRadiusFilletPanel.getEdges());
                }
            } else if (button == CreateFilletPanel.this._variableRadiusFilletRBtn && CreateFilletPanel.this._filletType == Fillet.FilletType.FIXED) {
                CreateFilletPanel.this._constantRadiusFilletPanel.hidePanel();
                CreateFilletPanel.this._filletType = Fillet.FilletType.VARIABLE;
                Vector<Edge> edgesToVRPanel = new Vector<Edge>();
                // The constant panel's edges are carried over only when hasOtherInputs is false;
                // otherwise the variable panel opens with no edges.
                if (!CreateFilletPanel.this._constantRadiusFilletPanel.hasOtherInputs()) {
                    edgesToVRPanel.addAll(CreateFilletPanel.this._constantRadiusFilletPanel.getEdges());
                }
                // The constant radius becomes the variable panel's default, keeping its units. For
                // example, a value of 5 in millimetres reaches showPanel as 5 with millimetre
                // units.
                final double defaultRadVal = CreateFilletPanel.this._constantRadiusFilletPanel.getRadiusVal();
                final Units defaultRadiusUnit = CreateFilletPanel.this._constantRadiusFilletPanel.getRadiusUnits();
                // The fillet drops null entries before the edges are handed to the variable panel.
                edgesToVRPanel = CreateFilletPanel.this._fillet.removeNullEntities(edgesToVRPanel);
                CreateFilletPanel.this._variableRadiusFilletPanel.showPanel(edgesToVRPanel, defaultRadVal, defaultRadiusUnit);
            }
        }
    }

    private void makePanel() {
        this.setTitle(CreateFilletPanel.CREATE_FILLET);
        _constantRadiusFilletRBtn = new JRadioButton(CreateFilletPanel.CONST_RAD_BLEND);
        _variableRadiusFilletRBtn = new JRadioButton(CreateFilletPanel.VAR_RAD_BLEND);
        final RadioButtonActionListener actionListener = new RadioButtonActionListener();
        _constantRadiusFilletRBtn.addActionListener(actionListener);
        _variableRadiusFilletRBtn.addActionListener(actionListener);
        final ButtonGroup group = new ButtonGroup();
        group.add(_constantRadiusFilletRBtn);
        group.add(_variableRadiusFilletRBtn);
        // The preselected button follows _filletType, so an edited variable fillet opens with the
        // variable option chosen.
        if (_filletType == Fillet.FilletType.FIXED) {
            _constantRadiusFilletRBtn.setSelected(true);
        } else {
            _variableRadiusFilletRBtn.setSelected(true);
        }
        final JPanel filletOptionPanel = NeoGui.createHorizontalPanel(15);
        filletOptionPanel.setBorder(BorderFactory.createTitledBorder(CreateFilletPanel.FILLET_TYPE));
        filletOptionPanel.add(_constantRadiusFilletRBtn);
        filletOptionPanel.add(_variableRadiusFilletRBtn);
        // Rows for the group layout: the type selector, a strut, then both sub-panels stacked.
        // Only one of the two sub-panels is shown at a time.
        final List<List<? extends Component>> components = new ArrayList<List<? extends Component>>();
        components.add(Arrays.asList(filletOptionPanel));
        components.add(Arrays.asList(NeoGui.relatedVerticalStrut()));
        components.add(Arrays.asList(_constantRadiusFilletPanel));
        components.add(Arrays.asList(_variableRadiusFilletPanel));
        this.add(NeoGui.createGroupLayoutPanel(components, 2));
        this.add(NeoGui.relatedVerticalStrut());
        // Both sub-panels start hidden; setScene later shows only the active one via
        // showPanelFromScene.
        _constantRadiusFilletPanel.setVisible(false);
        _variableRadiusFilletPanel.setVisible(false);
        this.add(NeoGui.relatedVerticalStrut());
        this.add(this.getPreviewPanel());
    }

    @Override
    protected void updateFromWidgetPanel(final int operationActionId) {
        // Widget input goes only to the active sub-panel.
        if (_filletType == Fillet.FilletType.FIXED) {
            _constantRadiusFilletPanel.updateFromWidgetPanel(operationActionId);
        } else if (_filletType == Fillet.FilletType.VARIABLE) {
            _variableRadiusFilletPanel.updateFromWidgetPanel(operationActionId);
        }
    }

    @Override
    public void setScene(final Scene s) {
        super.setScene(s);
        // For a non-null scene, the active sub-panel is filled from the scene and edit mode on
        // entry is switched off. A null scene only reaches the superclass.
        if (s != null) {
            if (_filletType == Fillet.FilletType.FIXED) {
                _constantRadiusFilletPanel.showPanelFromScene();
            } else {
                _variableRadiusFilletPanel.showPanelFromScene();
            }
            this.setEditModeOnEntry(false);
        }
    }

    @Override
    protected void updateFeature() {
        if (_filletType == Fillet.FilletType.FIXED) {
            _constantRadiusFilletPanel.updateFeature();
        } else {
            _variableRadiusFilletPanel.updateFeature();
        }
    }

    @Override
    protected boolean updatePreview() {
        // The sub-panel refreshes its preview only when the superclass's updatePreview returns
        // true, and that result is passed back unchanged.
        if (super.updatePreview()) {
            if (_filletType == Fillet.FilletType.FIXED) {
                _constantRadiusFilletPanel.updatePreview();
            } else {
                _variableRadiusFilletPanel.updatePreview();
            }
            return true;
        }
        return false;
    }

    @Override
    public void onCancel() {
        // Only the editing constructor opened an edit session, so only then is it cancelled before
        // the superclass handles the cancel.
        if (_editingFeature) {
            _fillet.cancelEditing();
        }
        super.onCancel();
    }
}
