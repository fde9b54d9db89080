/*
 * Shows a panel where the user picks bodies in a scene, chooses a precise or tolerant analysis
 * mode and one interference type, and runs an interference check on the bodies' CAD model under a
 * simulation lock. The selection widget reports changes through updateFromWidgetPanel. That method
 * refills _selectedBodies, clears any earlier interference display and recomputes whether the
 * Analyse button is enabled. Pressing Analyse stores the model of the first selected body in
 * _model. That field is later used to set the result colours and to remove the display again when
 * the selection changes or the panel closes.
 */
package star.cadmodeler.ui;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import star.base.neo.ClientServerObject;
import star.base.neo.NeoComboBox;
import star.base.neo.NeoGui;
import star.cadmodeler.Body;
import star.cadmodeler.CadModel;
import star.common.Dimensions;
import star.common.Units;
import star.common.ui.DoubleWithUnitsField;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.SimulationLockOperation;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.locale.annotation.StarOperation;
import star.vis.Scene;

/**
 * A panel for checking the interference between bodies
 *
 */
public class CheckBodyInterferencePanel extends CreateGeneralSelectionPanel {
	/**
	 * Picks Body objects from the scene, and its selection is copied into _selectedBodies on every
	 * update.
	 */
	private SelectionWidgetPanel _bodiesWidgetPanel = null;
	/**
	 * Starts from the constructor argument and is replaced as a whole on each widget update;
	 * Analyse needs at least two entries here.
	 */
	private Vector<Body> _selectedBodies = new Vector<Body>();

	private NeoComboBox _tolOptions = null;
	private JLabel _tolOptionsLabel = null;
	private DoubleWithUnitsField _tolerance = null;
	private JLabel _toleranceLabel = null;

	private JRadioButton _intersectionRadioBtn = null;
	private JRadioButton _contactRadioBtn = null;
	private JRadioButton _nonManifoldRadioBtn = null;

	private JButton _analyseBtn = null;

	/**
	 * Holds the model of the first selected body from the last analysis. It stays null until
	 * Analyse is pressed, so deleteBodyInterference and setColors do nothing before then.
	 */
	private CadModel _model = null;
	private SimulationProcessObject _spo = null;

	@StarField("Body Interference")
	public static final String TITLE = Localizer.getField("TITLE");

	@StarField("Bodies")
	public static final String BODIES = Localizer.getField("BODIES");

	@StarField("Analysis Mode")
	public static final String ANALYSIS_MODE = Localizer.getField("ANALYSIS_MODE");

	@StarField("Precise")
	public static final String PRECISE = Localizer.getField("PRECISE");

	@StarField("Tolerant Faces")
	public static final String TOLERANT_FACES = Localizer.getField("TOLERANT_FACES");

	@StarField("Tolerance")
	public static final String TOLERANCE = Localizer.getField("TOLERANCE");

	@StarField("Intersection")
	public static final String INTERSECTION = Localizer.getField("INTERSECTION");

	@StarField("Face Contact")
	public static final String FACECONTACT = Localizer.getField("FACECONTACT");

	@StarField("Non-Manifold")
	public static final String NONMANIFOLD = Localizer.getField("NONMANIFOLD");

	@StarField("Analyse")
	public static final String ANALYSE = Localizer.getField("ANALYSE");

	@StarField("Interference Type")
	public static final String INTERFERENCE_TYPE = Localizer.getField("INTERFERENCE_TYPE");

	/**
	 * A null bodies vector is accepted and leaves the selection empty. The panel is built at once,
	 * and Analyse starts disabled because no interference type is selected yet.
	 */
	public CheckBodyInterferencePanel(SimulationProcessObject spo, Vector<Body> bodies) {
		_spo = spo;
		if (null != bodies)
			_selectedBodies.addAll(bodies);

		makePanel();
	}

	@Override
	public boolean validateInput() {
		/*
		 * If the panel does not perform an operation, this method should always return
		 * true
		 */
		return true;
	}

	@Override
	public void onClose() {
		// Removes the interference display from the scene before the base class closes the panel,
		// so no results stay shown after it.
		deleteBodyInterference();

		super.onClose();
	}

	private void makePanel() {
		// set the title of this panel
		setTitle(TITLE);

		// Restricts the widget to the Body class and passes green as its colour.
		Vector<Class<? extends ClientServerObject>> classes = new Vector<Class<? extends ClientServerObject>>();
		classes.addElement(Body.class);

		this._bodiesWidgetPanel = new SelectionWidgetPanel(classes, this, Color.GREEN, BODIES);

		// Each inner list becomes one row of the group layout applied at the end of this method.
		final List<List<? extends Component>> components = new ArrayList<List<? extends Component>>();
		components.add(Arrays.asList(new JComponent[] { new JLabel(BODIES), _bodiesWidgetPanel }));

		// Tolerance
		_tolOptions = new NeoComboBox();
		_tolOptions.addItem(PRECISE);
		_tolOptions.addItem(TOLERANT_FACES);
		// Index 0 is PRECISE, so the tolerance row starts hidden to match.
		_tolOptions.setSelectedIndex(0);
		_tolOptionsLabel = new JLabel(ANALYSIS_MODE);

		// A length dimension with exponent 1, so the tolerance field uses the simulation's
		// preferred length units while its value is read back in SI.
		Dimensions dims = new Dimensions();
		dims.setLength(1);

		Units units = this._spo.getSimulation().getUnitsManager().getPreferredUnits(dims.getDimensions());
		_tolerance = new DoubleWithUnitsField(0, units);
		_toleranceLabel = new JLabel(TOLERANCE);
		_tolerance.setVisible(false);
		_toleranceLabel.setVisible(false);

		// Add combo box action
		_tolOptions.addActionListener(e -> {
			// The identity comparison holds because the combo contains the very PRECISE constant
			// added above. Any other item shows and enables the tolerance row.
			boolean enable = (_tolOptions.getSelectedItem() == PRECISE) ? false : true;
			// Enable/disable
			_tolerance.setEnabled(enable);
			_tolerance.setVisible(enable);
			_toleranceLabel.setEnabled(enable);
			_toleranceLabel.setVisible(enable);
		});

		components.add(Arrays.asList(new JComponent[] { _tolOptionsLabel, _tolOptions }));
		components.add(Arrays.asList(new JComponent[] { _toleranceLabel, _tolerance }));

		// Interference Type
		JPanel typePanel = new JPanel();
		typePanel.setLayout(new BoxLayout(typePanel, BoxLayout.Y_AXIS));
		typePanel.setBorder(NeoGui.createTitledBorder(INTERFERENCE_TYPE));

		_intersectionRadioBtn = new JRadioButton(INTERSECTION);
		// Each radio button re-evaluates Analyse whenever its selection changes, since none is
		// selected at start.
		_intersectionRadioBtn.addItemListener(e -> updateAnalysisButtonState());

		_contactRadioBtn = new JRadioButton(FACECONTACT);
		_contactRadioBtn.addItemListener(e -> updateAnalysisButtonState());

		_nonManifoldRadioBtn = new JRadioButton(NONMANIFOLD);
		_nonManifoldRadioBtn.addItemListener(e -> updateAnalysisButtonState());

		// The group allows at most one type, so at most one of the three flags passed to the
		// analysis is true.
		ButtonGroup group = new ButtonGroup();
		group.add(_intersectionRadioBtn);
		group.add(_contactRadioBtn);
		group.add(_nonManifoldRadioBtn);

		typePanel.add(Box.createVerticalGlue());
		typePanel.add(_intersectionRadioBtn);
		typePanel.add(Box.createVerticalGlue());
		typePanel.add(_contactRadioBtn);
		typePanel.add(Box.createVerticalGlue());
		typePanel.add(_nonManifoldRadioBtn);
		typePanel.add(Box.createVerticalGlue());

		components.add(Arrays.asList(new Component[] { NeoGui.relatedVerticalStrut() }));
		components.add(Arrays.asList(new JPanel[] { typePanel }));

		// Analyse
		JPanel analysisPanel = new JPanel();
		_analyseBtn = new JButton(ANALYSE);
		_analyseBtn.addActionListener(e -> {
			Scene scene = getScene();
			// Does nothing without a scene or with an empty selection, even though the enabled
			// button already requires two or more bodies.
			if (null != scene && !_selectedBodies.isEmpty()) {
				// Bodies
				// clearSelection tells this panel, which then empties _selectedBodies: keep a copy
				Vector<Body> bodies = new Vector<Body>(_selectedBodies);
				_bodiesWidgetPanel.setActiveState(true);
				_bodiesWidgetPanel.setFocus();
				// Clearing the widget, setting the same bodies again and calling
				// updateFromWidgetPanel rebuilds _selectedBodies from the widget. That path also
				// removes the previous interference display through deleteBodyInterference.
				_bodiesWidgetPanel.clearSelection();
				_bodiesWidgetPanel.setObjects(bodies);
				updateFromWidgetPanel(_bodiesWidgetPanel.getId());

				boolean intersection = _intersectionRadioBtn.isSelected();
				boolean contact = _contactRadioBtn.isSelected();
				boolean nonManifold = _nonManifoldRadioBtn.isSelected();

				// This must be set before the operation runs, because setColors does nothing while
				// _model is null.
				_model = _selectedBodies.firstElement().getManager().getModel();

				// Precise mode keeps the tolerance at 0. Otherwise the field is converted to SI,
				// so 2 mm becomes 0.002.
				boolean precise = (_tolOptions.getSelectedItem() == PRECISE) ? true : false;
				double tolerance = 0d;
				if (!precise)
					tolerance = _tolerance.getSIValue();

				// The operation runs under the simulation lock and reads the bodies from
				// _selectedBodies again when it runs.
				new InterferenceAnalysisOperation(_spo, _selectedBodies, scene, intersection, contact, nonManifold,
						precise, tolerance).execute();
			}
		});

		analysisPanel.add(_analyseBtn, 0.5f);

		components.add(Arrays.asList(new JPanel[] { analysisPanel }));

		NeoGui.applyGroupLayoutTo(this, components, 6);

		// Set the initial state of the analyse button
		updateAnalysisButtonState();
	}

	@Override
	protected boolean makeSceneTransparent() {
		return true;
	}

	@Override
	public void setScene(Scene scene) {
		super.setScene(scene);

		// When a scene arrives, the widget is bound to it and given the current selection, which
		// is how bodies passed to the constructor appear in it.
		if (scene != null) {
			this._bodiesWidgetPanel.setScene(scene);
			this._bodiesWidgetPanel.setObjects(_selectedBodies);
		}
	}

	@Override
	protected void updateFromWidgetPanel(int panelId) {
		// Only updates from the bodies widget are handled; other panel ids are ignored.
		if (panelId == this._bodiesWidgetPanel.getId()) {
			this._selectedBodies.clear();
			// Any displayed result belongs to the old selection, so it is removed before the new
			// selection is read.
			deleteBodyInterference();

			this._selectedBodies.addAll(_bodiesWidgetPanel.getSelectedEntities());

			// Update the analyse button state
			updateAnalysisButtonState();
		}
	}

	@StarOperation(title = "Running Analysis")
	private class InterferenceAnalysisOperation extends SimulationLockOperation {
		Vector _bodies;
		Scene _scene;
		Boolean _intersection;
		Boolean _contact;
		Boolean _nonManifold;
		Boolean _precise;
		double _tolerance;

		public InterferenceAnalysisOperation(SimulationProcessObject spo, Vector bodies, Scene scene,
				Boolean intersection, Boolean contact, Boolean nonManifold, Boolean precise, double tolerance) {
			super(spo);
			_bodies = bodies;
			_scene = scene;
			_intersection = intersection;
			_contact = contact;
			_nonManifold = nonManifold;
			_precise = precise;
			_tolerance = tolerance;
		}

		@Override
		protected void performAction() {
			// The model comes from the first selected body. Colours are set first, then the model
			// checks the bodies with the stored options.
			CadModel model = _selectedBodies.firstElement().getManager().getModel();
			setColors();
			model.checkBodyInterference(_selectedBodies, _scene, _intersection, _contact, _nonManifold, _precise,
					_tolerance);
		}
	}

	private void deleteBodyInterference() {
		Scene scene = getScene();
		// Does nothing before the first analysis, while _model is null, or when there is no scene.
		if (null != scene && _model != null)
			_model.removeBodyInterference(scene);
	}

	private void setColors() {
		// Fixed RGB colours for intersection, face contact and non-manifold results, passed to the
		// model in that order.
		Color intersectionColor = new Color(120, 50, 50);
		Color contactColor = new Color(200, 0, 200);
		Color nonManifoldColor = new Color(200, 0, 0);

		Scene scene = getScene();
		if (null != scene && _model != null)
			_model.setInterferenceColor(intersectionColor, contactColor, nonManifoldColor);
	}

	private void updateAnalysisButtonState() {
		// At least two bodies are selected to continue
		boolean bodiesSelected = _selectedBodies.size() > 1;
		// With analyse button enabled only when interference types are selected
		boolean typeSelected = ((_intersectionRadioBtn.isSelected() || _contactRadioBtn.isSelected()
				|| _nonManifoldRadioBtn.isSelected())) ? true : false;
		// Three bodies with Face Contact selected enable the button; one body with any type, or
		// two bodies with no type, keep it disabled.
		_analyseBtn.setEnabled(typeSelected && bodiesSelected);
	}

}
