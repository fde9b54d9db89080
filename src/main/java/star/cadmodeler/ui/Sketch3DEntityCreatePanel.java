/*
 * Builds the "Create" task pane: one horizontal row of six toggle buttons, each starting a
 * creation mode in the parent Sketch3DPanel (point, line, spline, line on face, spline on face and
 * helix). Selecting a button builds the matching create panel on the button's sketch, makes it the
 * parent's active panel, clears the parent's select-state selection and registers the button as
 * that panel's source. Deselecting a button calls the parent's onEscape instead. Every execute
 * ends by returning focus to the render window. launchSplineCreateButton lets other code enter
 * spline mode without a click, which is why the spline button is kept as a field.
 */
package star.cadmodeler.ui;

import javax.swing.Box;
import javax.swing.JPanel;

import star.base.neo.NeoGui;
import star.common.ui.StarTaskPane;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class Sketch3DEntityCreatePanel extends StarTaskPane {
	/**
	 * Title and tooltip strings, each fetched from Localizer with a key equal to the field name
	 * and passed to the buttons as tooltips.
	 */
	@StarField("Create")
	public final static String CREATE_ENTITES = Localizer.getField("CREATE_ENTITES");
	
	@StarField("Create Point")
	public static final String CREATE_POINT = Localizer.getField("CREATE_POINT");

	@StarField("Create Line") 
	public static final String CREATE_LINE  =	Localizer.getField("CREATE_LINE");

	@StarField("Create Spline")
	public static final String CREATE_SPLINE = Localizer.getField("CREATE_SPLINE");;
	
	@StarField("Create Line on Face")
	public static final String CREATE_PLINE  =	Localizer.getField("CREATE_PLINE");

	@StarField("Create Spline on Face")
	public static final String CREATE_PSPLINE = Localizer.getField("CREATE_PSPLINE");;
	
	@StarField("Create Helix")
	public final static String CREATE_HELIX = Localizer.getField("CREATE_HELIX");

	private Sketch3DPanel _parentPanel = null;
	/**
	 * Stored, unlike the other buttons, because launchSplineCreateButton needs its sketch and must
	 * mark it selected.
	 */
	private CreateSplineButton _splineButton = null;

	public Sketch3DEntityCreatePanel(Sketch3DPanel parent) {
		_parentPanel = parent;
		setTitle(CREATE_ENTITES);
		// Vertical layout with a gap of 12, set before the button row is added.
		NeoGui.setVerticalLayout(this, 12);
		CreatePointButton pointButton = new CreatePointButton("star/cadmodeler/icons/createPoint3d.png", CREATE_POINT, _parentPanel);
		CreateLineButton lineButton = new CreateLineButton("star/cadmodeler/icons/createLine3d.png", CREATE_LINE, _parentPanel);
		_splineButton = new CreateSplineButton("star/cadmodeler/icons/createSpline3d.png", CREATE_SPLINE, _parentPanel);
		CreatePLineButton pLineButton = new CreatePLineButton("star/cadmodeler/icons/createPLine3d.png", CREATE_PLINE, _parentPanel);
		CreatePSplineButton pSplineButton = new CreatePSplineButton("star/cadmodeler/icons/createPSpline3d.png", CREATE_PSPLINE, _parentPanel);
		CreateHelixButton helixButton = new CreateHelixButton("star/cadmodeler/icons/CreateHelix.png", CREATE_HELIX, _parentPanel);

		// Create Panel
		JPanel buttonPanel = NeoGui.createHorizontalBoxPanel();
		buttonPanel.add(Box.createHorizontalGlue());
		buttonPanel.add(pointButton);
		buttonPanel.add(NeoGui.minimumHorizontalStrut());
		buttonPanel.add(lineButton);
		buttonPanel.add(NeoGui.minimumHorizontalStrut());
		buttonPanel.add(_splineButton);
		buttonPanel.add(NeoGui.minimumHorizontalStrut());
		buttonPanel.add(pLineButton);
		buttonPanel.add(NeoGui.minimumHorizontalStrut());
		buttonPanel.add(pSplineButton);
		buttonPanel.add(NeoGui.minimumHorizontalStrut());
		buttonPanel.add(helixButton);
		buttonPanel.add(Box.createHorizontalGlue());

		add(buttonPanel);
	}
	
	public Sketch3DPanel getParentPanel() {
		return _parentPanel;
	}
	
	/**
	 * Enters spline creation mode programmatically in the same order as a click: the panel is
	 * built on the spline button's sketch, made active, given the button as source, and only then
	 * is the button selected. Unlike the button's own execute, this path does not clear the
	 * select-state selection or move focus.
	 */
	public void launchSplineCreateButton() {
		Sketch3DSplineCreatePanel splinePanel = new Sketch3DSplineCreatePanel(_splineButton.getSketch(), _parentPanel);
    	_parentPanel.setActivePanel(splinePanel);
    	splinePanel.setSourceButton(_splineButton);
    	_splineButton.setSelected(true);
	}
	
	private class CreatePointButton extends Sketch3DButton {

		public CreatePointButton(String iconPath, String toolTip, Sketch3DPanel panel1) {
			super(iconPath, toolTip, panel1);
		}

		@Override
		public void execute() {
			// Branches on the toggle's selection when execute runs. Selected opens point creation;
			// otherwise the parent's onEscape leaves the current mode.
			if (isSelected()) {
			   	Sketch3DPointCreatePanel pointPanel = new Sketch3DPointCreatePanel(getSketch(), _parentPanel);
				// The panel is made active before the selection is cleared and before the source
				// button is set. The other create buttons follow the same order.
				_parentPanel.setActivePanel(pointPanel);
				_parentPanel.clearSelectStateSelection();       		
				pointPanel.setSourceButton(this);
			} else {
				_parentPanel.onEscape();
			}
			_parentPanel.getScene().getRenderWindow().requestFocus();
		}
	}

	private class CreateLineButton extends Sketch3DButton {

		public CreateLineButton(String iconPath, String toolTip, Sketch3DPanel panel1) {
			super(iconPath, toolTip, panel1);
		}

		@Override
		public void execute() {
			if (isSelected()) {
				// Same pattern as the point button, with a line create panel built on this
				// button's sketch.
				Sketch3DLineCreatePanel linePanel = new Sketch3DLineCreatePanel(getSketch(), _parentPanel);
				_parentPanel.setActivePanel(linePanel);
				_parentPanel.clearSelectStateSelection();
				linePanel.setSourceButton(this);
			} else {
				_parentPanel.onEscape();
			}
			_parentPanel.getScene().getRenderWindow().requestFocus();
		}
	}
	
	private class CreateSplineButton extends Sketch3DButton {

		public CreateSplineButton(String iconPath, String toolTip, Sketch3DPanel panel1) {
			super(iconPath, toolTip, panel1);
		}

		@Override
		public void execute() {
			if (isSelected()) {
				// Same pattern, for spline creation; launchSplineCreateButton builds the same kind
				// of panel on this button's sketch.
				Sketch3DSplineCreatePanel splinePanel = new Sketch3DSplineCreatePanel(getSketch(), _parentPanel);
				_parentPanel.setActivePanel(splinePanel);
				_parentPanel.clearSelectStateSelection();
				splinePanel.setSourceButton(this);
			} else {
				_parentPanel.onEscape();
			}
			_parentPanel.getScene().getRenderWindow().requestFocus();
		}
	}
	
	private class CreatePLineButton extends Sketch3DButton {

		public CreatePLineButton(String iconPath, String toolTip, Sketch3DPanel panel1) {
			super(iconPath, toolTip, panel1);
		}

		@Override
		public void execute() {
			if (isSelected()) {
				// Creation of a line on a face uses its own create panel class, but the activate,
				// clear and register steps are the same.
				Sketch3DPLineCreatePanel linePanel = new Sketch3DPLineCreatePanel(getSketch(), _parentPanel);
				_parentPanel.setActivePanel(linePanel);
				_parentPanel.clearSelectStateSelection();
				linePanel.setSourceButton(this);
			} else {
				_parentPanel.onEscape();
			}
			_parentPanel.getScene().getRenderWindow().requestFocus();
		}
	}
	
	private class CreatePSplineButton extends Sketch3DButton {

		public CreatePSplineButton(String iconPath, String toolTip, Sketch3DPanel panel1) {
			super(iconPath, toolTip, panel1);
		}

		@Override
		public void execute() {
			if (isSelected()) {
				// Creation of a spline on a face follows the same selected-or-escape branching as
				// the other create buttons.
				Sketch3DPSplineCreatePanel pSplinePanel = new Sketch3DPSplineCreatePanel(getSketch(), _parentPanel);
				_parentPanel.setActivePanel(pSplinePanel);
				_parentPanel.clearSelectStateSelection();
				pSplinePanel.setSourceButton(this);
			} else {
				_parentPanel.onEscape();
			}
			_parentPanel.getScene().getRenderWindow().requestFocus();
		}	
	}
	
	private class CreateHelixButton extends Sketch3DButton {

		public CreateHelixButton(String iconPath, String toolTip, Sketch3DPanel panel1) {
			super(iconPath, toolTip, panel1);
		}

		@Override
		public void execute() {
			if (isSelected()) {
				// Helix creation opens its own create panel. As with every button here,
				// deselecting calls the parent's onEscape rather than closing the panel directly.
				Sketch3DHelixCreatePanel helixPanel = new Sketch3DHelixCreatePanel(getSketch(), _parentPanel);
				_parentPanel.setActivePanel(helixPanel);
				_parentPanel.clearSelectStateSelection();
				helixPanel.setSourceButton(this);
			} else {
				_parentPanel.onEscape();
			}
			_parentPanel.getScene().getRenderWindow().requestFocus();
		}
	}
}
