/*
 * Builds the display-options task pane for a Sketch3DPanel, laid out as two centered rows of
 * toggle buttons. The top row holds grid display, snap, view-normal, grid spacing and status; the
 * bottom row holds the two pick filters and the triad. Buttons that mirror a stored setting take
 * their initial selection from the sketch's CadModel, and their execute writes the new state back
 * or calls the parent panel. Each execute returns keyboard focus to the scene's render window. The
 * two pick buttons start selected and cooperate so that turning both off is not possible through
 * them.
 */
package star.cadmodeler.ui;

import java.awt.BorderLayout;

import javax.swing.Box;
import javax.swing.JPanel;

import star.base.neo.NeoGui;
import star.cadmodeler.CadModel;
import star.common.ui.StarTaskPane;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class Sketch3DDisplayPanel extends StarTaskPane {
	/**
	 * Title and tooltip strings, each fetched from Localizer with a key matching the field name
	 * and passed to the buttons as their tooltip.
	 */
	@StarField("Display Options")
    public final static String DISPLAY_OPTIONS = Localizer.getField("DISPLAY_OPTIONS");
	
	@StarField("Show Grid")
	public final static String SHOW_DISPLAY = Localizer.getField("SHOW_DISPLAY");

	@StarField("Snap to Grid")
	public final static String SNAP_TO_GRID = Localizer.getField("SNAP_TO_GRID");

	@StarField("View Normal to Sketch Plane")
	public final static String VIEW_NORMAL = Localizer.getField("VIEW_NORMAL");

	@StarField("Set Sketch Grid Spacing")
	public final static String SET_GRIDSPACING = Localizer.getField("SET_GRIDSPACING");

	@StarField("Show or Hide Triad")
	public final static String SHOW_TRIAD = Localizer.getField("SHOW_TRIAD");

	@StarField("Reposition Triad")
	public final static String REPOSITION_TRIAD = Localizer.getField("REPOSITION_TRIAD");

	@StarField("Show Sketch Status")
	public final static String SHOW_STATUS = Localizer.getField("SHOW_STATUS");

	@StarField("Pick on Plane")
	public final static String PICK_ON_PLANE = Localizer.getField("PICK_ON_PLANE");

	@StarField("Pick on Geometry")
	public final static String PICK_ON_GEOMETRY = Localizer.getField("PICK_ON_GEOMETRY");

	/**
	 * Must be assigned before any button is built. The ShowTriad and SketchValidate constructors,
	 * and the initial selections below, read the model through it.
	 */
	private Sketch3DPanel _parentPanel = null;
	/**
	 * Kept as a field because the grid spacing dialog is shown anchored to this button.
	 */
	private SetGridSpacingButton _gridSpacingButton = null;
	private ShowTriadButton _showTriadButton = null;
	/**
	 * The two pick buttons are kept as fields because each one's execute reads and may change the
	 * other's selection.
	 */
	private PickOnPlaneButton _pickOnPlaneButton = null;
	private PickOnGeometryButton _pickOnGeometryButton = null;

	public Sketch3DDisplayPanel(Sketch3DPanel parent) {

		setTitle(DISPLAY_OPTIONS);

		_parentPanel = parent;

		ShowGridButton showGridButton = new ShowGridButton("star/cadmodeler/icons/displayGridIcon.png", SHOW_DISPLAY, _parentPanel);
		// The grid and snap toggles start in whatever state the model has stored, so reopening the
		// panel shows the current settings.
		showGridButton.setSelected(_parentPanel.getSketch3D().getModel().getDisplayGrid());

		SnapToGridButton snapToGridButton = new SnapToGridButton("star/cadmodeler/icons/snapToGridIcon.png", SNAP_TO_GRID, _parentPanel);
		snapToGridButton.setSelected(_parentPanel.getSketch3D().getModel().getSnapToGrid());

		ViewNormalToGridButton viewNormalButton = new ViewNormalToGridButton("star/cadmodeler/icons/viewNormalToSketchPlaneIcon.png", VIEW_NORMAL, _parentPanel);

		_gridSpacingButton = new SetGridSpacingButton("star/cadmodeler/icons/setGridSpacingIcon.png", SET_GRIDSPACING, _parentPanel);

		_showTriadButton = new ShowTriadButton("star/cadmodeler/icons/sketch3dTriad.png", SHOW_TRIAD, _parentPanel);

		SketchValidateButton validateButton = new SketchValidateButton("star/cadmodeler/icons/showSketchPrimitiveError.png", SHOW_STATUS, _parentPanel);

		_pickOnPlaneButton = new PickOnPlaneButton("star/cadmodeler/icons/sketch3dSelectOnPlane.png", PICK_ON_PLANE, _parentPanel);

		_pickOnGeometryButton = new PickOnGeometryButton("star/cadmodeler/icons/sketch3dSelectOnGeometry.png", PICK_ON_GEOMETRY, _parentPanel);

		// Display Panel
		JPanel topPanel = NeoGui.createHorizontalBoxPanel();
		topPanel.add(Box.createHorizontalGlue());
		topPanel.add(showGridButton);
		topPanel.add(NeoGui.minimumHorizontalStrut());
		topPanel.add(snapToGridButton);
		topPanel.add(NeoGui.minimumHorizontalStrut());
		topPanel.add(viewNormalButton);
		topPanel.add(NeoGui.minimumHorizontalStrut());
		topPanel.add(_gridSpacingButton);
		topPanel.add(NeoGui.minimumHorizontalStrut());
		topPanel.add(validateButton);
		topPanel.add(Box.createHorizontalGlue());
		
		JPanel bottomPanel = NeoGui.createHorizontalBoxPanel();
		bottomPanel.add(Box.createHorizontalGlue());
		bottomPanel.add(_pickOnPlaneButton);
		bottomPanel.add(NeoGui.minimumHorizontalStrut());
		bottomPanel.add(_pickOnGeometryButton);
		bottomPanel.add(NeoGui.minimumHorizontalStrut());
		bottomPanel.add(_showTriadButton);
		bottomPanel.add(Box.createHorizontalGlue());

		// A vertical gap of 6 separates the top and bottom rows; centering along X keeps the
		// pane's content in the middle.
		JPanel dispPanel = new JPanel(new BorderLayout(0, 6));
		dispPanel.add(NeoGui.createCenteredHorizontalBoxPanel(topPanel), BorderLayout.NORTH);
		dispPanel.add(NeoGui.createCenteredHorizontalBoxPanel(bottomPanel), BorderLayout.SOUTH);
		dispPanel.setAlignmentX(0.5f);
		
		add(dispPanel);
	}
	
	public Sketch3DPanel getParentPanel() {
		return _parentPanel;
	}
	
	/**
	 * Exposed only as a Sketch3DButton, so callers can toggle or query it without the
	 * triad-specific type.
	 */
	public Sketch3DButton getTriaButton() {
		return _showTriadButton;
	}
	
	public PickOnPlaneButton getPickOnPlaneButton() {
		return _pickOnPlaneButton;
	}
	
	public PickOnGeometryButton getPickOnGeometryButton() {
		return _pickOnGeometryButton;
	}
	
	private class ShowGridButton extends Sketch3DButton {

		public ShowGridButton(String iconPath, String toolTip, Sketch3DPanel panel1) {
			super(iconPath, toolTip, panel1);
		}

		@Override
		public void execute() {
			// The model is updated first, then focus moves back to the render window so keyboard
			// input reaches the scene again.
			_parentPanel.getSketch3D().getModel().setDisplayGrid(isSelected());
			_parentPanel.getScene().getRenderWindow().requestFocus();
		}
	}
	
	private class SnapToGridButton extends Sketch3DButton {

		public SnapToGridButton(String iconPath, String toolTip, Sketch3DPanel panel1) {
			super(iconPath, toolTip, panel1);
		}

		@Override
		public void execute() {
			// The model is reached as the feature manager's parent and cast to CadModel. A parent
			// of another type would throw ClassCastException here.
			CadModel model = (CadModel)_parentPanel.getSketch3D().getFeatureManager().getParent();
			model.setSnapToGrid(isSelected());
			_parentPanel.getScene().getRenderWindow().requestFocus();
			// Besides storing the flag in the model, the parent panel is told directly so its
			// snapping behaviour follows the new state.
			_parentPanel.snapToGrid(isSelected());
		}
	}
	
	private class ViewNormalToGridButton extends Sketch3DButton {

		public ViewNormalToGridButton(String iconPath, String toolTip, Sketch3DPanel panel1) {
			super(iconPath, toolTip, panel1);
		}

		@Override
		public void execute() {
			_parentPanel.viewNormalToPlane();
			_parentPanel.getScene().getRenderWindow().requestFocus();
			// Deselecting right after the action makes this toggle behave as a one-shot push
			// button.
			setSelected(false);
		}
	}

	private class SetGridSpacingButton extends Sketch3DButton {

		public SetGridSpacingButton(String iconPath, String toolTip, Sketch3DPanel panel1) {
			super(iconPath, toolTip, panel1);
		}

		@Override
		public void execute() {
			CadModel model = _parentPanel.getSketch3D().getModel();
			GridSpacingPanel panel = new GridSpacingPanel(model);
			// The dialog edits the model's spacing through GridSpacingPanel. It is positioned
			// relative to the grid spacing button with no owner component.
			GridSpacingDialog dd = new GridSpacingDialog(panel);
			dd.show(null, _gridSpacingButton);
			// Reset so the button does not stay pressed after the dialog is shown.
			setSelected(false);
			_parentPanel.getScene().getRenderWindow().requestFocus();
		}
	}

	private class ShowTriadButton extends Sketch3DButton {

		public ShowTriadButton(String iconPath, String toolTip, Sketch3DPanel panel1) {
			super(iconPath, toolTip, panel1);
			// Initial state comes from the model's stored triad flag. This runs inside the
			// constructor, which is why _parentPanel must already be set.
			setSelected(_parentPanel.getSketch3D().getModel().getShowTriad());
		}

		@Override
		public void execute() {
			// The panel shows or hides the triad first, and the model flag is stored afterwards so
			// it matches what is displayed.
			_parentPanel.showTriad(isSelected());
			_parentPanel.getScene().getRenderWindow().requestFocus();
			_parentPanel.getSketch3D().getModel().setShowTriad(isSelected());
		}
	}
	
	private class SketchValidateButton extends Sketch3DButton {

		public SketchValidateButton(String iconPath, String toolTip, Sketch3DPanel panel1) {
			super(iconPath, toolTip, panel1);
			setSelected(_parentPanel.getSketch3D().getModel().getShowSketchPrimitiveStatus());
		}

		@Override
		public void execute() {
			_parentPanel.getScene().getRenderWindow().requestFocus();
			// Only the model's status flag changes here; the panel itself is not called.
			_parentPanel.getSketch3D().getModel().setShowSketchPrimitiveStatus(isSelected());
		}
	}

	/**
	 * Base for the pick filters. Every execute refreshes the parent's selection filter settings
	 * from the current button states.
	 */
	class PickOnSpecifiedButton extends Sketch3DButton {

		public PickOnSpecifiedButton(String iconPath, String toolTip, Sketch3DPanel panel) {
			super(iconPath, toolTip, panel);
			// Both pick modes start enabled, so picking on the plane and on geometry are both
			// active until the user changes them.
			setSelected(true);
		}

		@Override
		public void execute() {
			_parentPanel.updateSelectionFilterSettings();
			_parentPanel.getScene().getRenderWindow().requestFocus();
		}
	}

	class PickOnPlaneButton extends PickOnSpecifiedButton {

		public PickOnPlaneButton(String iconPath, String toolTip, Sketch3DPanel panel) {
			super(iconPath, toolTip, panel);
		}

		@Override
		public void execute() {
			// This keeps at least one pick target on. For example, deselecting plane while
			// geometry is off re-selects geometry before the filters update, leaving geometry
			// picking active.
			if (!isSelected() && !_pickOnGeometryButton.isSelected()) {
				_pickOnGeometryButton.setSelected(true);
			}
			super.execute();
		}
	}

	class PickOnGeometryButton extends PickOnSpecifiedButton {

		public PickOnGeometryButton(String iconPath, String toolTip, Sketch3DPanel panel) {
			super(iconPath, toolTip, panel);
		}

		@Override
		public void execute() {
			// Mirror of the plane button's rule: turning geometry off while plane is off turns
			// plane back on before the filters are refreshed.
			if (!isSelected() && !_pickOnPlaneButton.isSelected()) {
				_pickOnPlaneButton.setSelected(true);
			}
			super.execute();
		}
	}
}
