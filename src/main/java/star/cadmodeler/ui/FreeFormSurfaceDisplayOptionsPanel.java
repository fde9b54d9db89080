/*
 * Shows a centred row of icon buttons that let the user change how a free-form surface is
 * displayed and edited. Each toggle starts from the matching getter on the surface and, through
 * its item listener, writes its new selected state back to the matching setter, so the surface
 * holds the state and the buttons only mirror it. The plain button opens a dialog for the grid row
 * and column counts, and does so only when the surface has faces. All buttons sit in one
 * horizontal box inside a BorderLayout panel that becomes this task pane's content.
 */
package star.cadmodeler.ui;

import java.awt.BorderLayout;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

import org.openide.util.Utilities;

import star.base.neo.NeoGui;
import star.cadmodeler.FreeFormSurface;
import star.common.ui.StarTaskPane;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Scene;

public class FreeFormSurfaceDisplayOptionsPanel extends StarTaskPane
{
@StarField("Display Options")
public static final String DISPLAY_OPTIONS =
    Localizer.getField("DISPLAY_OPTIONS");

@StarField("Display Grid")
public static final String DISPLAY_GRID =
    Localizer.getField("DISPLAY_GRID");

@StarField("Set Number Of Grid Rows and Columns")
public static final String NUM_ROWS_COLUMNS =
    Localizer.getField("NUM_ROWS_COLUMNS");

@StarField("Snap to Grid")
public static final String SNAP_TO_GRID =
    Localizer.getField("SNAP_TO_GRID");
@StarField("Display Constraint Planes")
public static final String DISPLAY_CONSTRAINT_PLANES =
    Localizer.getField("DISPLAY_CONSTRAINT_PLANES");
@StarField("Display Interior Edge Constraints")
public static final String DISPLAY_INTERIOR_CONSTRAINTS =
    Localizer.getField("DISPLAY_INTERIOR_CONSTRAINTS");

    /**
     * Surface whose display flags every button reads at construction and writes on each change;
     * set once in the constructor before any button is built.
     */
    private FreeFormSurface _frSurf = null;

    /**
     * One zero-margin Insets instance shared by all five buttons so their icons sit flush against
     * the button border.
     */
    private Insets          insets = new Insets(0,0,0,0);

    private JToggleButton   _gridTB = null;
    private JToggleButton   _snapTB = null;
    private JToggleButton   _displayPlanes = null;
    private JToggleButton   _showInteriorConstraints = null;

    private JButton         _setNumRowsColumns = null;

    public FreeFormSurfaceDisplayOptionsPanel(FreeFormSurface frSurf, Scene scene)
    {
        this.setTitle( DISPLAY_OPTIONS);
        
        NeoGui.setVerticalLayout(this, 12);

        _frSurf = frSurf;

        // Glue here and the matching glue after the last button take up the spare width equally,
        // which keeps the button group centred.
        JPanel buttonPanel = NeoGui.createHorizontalBoxPanel();
        buttonPanel.add(Box.createHorizontalGlue());
        buttonPanel.add(NeoGui.minimumHorizontalStrut());

        _gridTB = new JToggleButton();
        _gridTB.setMargin(insets);
        _gridTB.setIcon(
            new ImageIcon(Utilities.loadImage(
                "star/cadmodeler/icons/displayGridIcon.png")));

        _gridTB.setToolTipText( DISPLAY_GRID);

        // Seeds the toggle from the surface so the panel opens showing the current grid state
        // rather than a default of unselected.
        _gridTB.setSelected(_frSurf.getShowGrid());
        _gridTB.setRolloverEnabled(true);
        _gridTB.setEnabled(true);
        
        buttonPanel.add(_gridTB);

        // An ItemListener also fires when setSelected is called in code, so any later programmatic
        // change to this toggle is pushed to the surface too.
        _gridTB.addItemListener((ae) ->
        {
            _frSurf.setShowGrid(_gridTB.isSelected());
        });

        _snapTB = new JToggleButton();
        _snapTB.setMargin(insets);
        _snapTB.setIcon(
            new ImageIcon(Utilities.loadImage(
                "star/cadmodeler/icons/snapToGridIcon.png")));

        _snapTB.setToolTipText(SNAP_TO_GRID);

        // Snap starts from the surface's current value and, like the grid toggle, is written back
        // on every selection change.
        _snapTB.setSelected(_frSurf.getSnapToGrid());
        _snapTB.setRolloverEnabled(true);
        _snapTB.setEnabled(true);
        buttonPanel.add(_snapTB);

        _snapTB.addItemListener((ie) ->
        {
            _frSurf.setSnapToGrid(_snapTB.isSelected());
        });

        // Strut separates the two grid toggles from the rows-and-columns button that follows.
        buttonPanel.add(NeoGui.minimumHorizontalStrut());

        _setNumRowsColumns = new JButton();
        _setNumRowsColumns.setIcon( new ImageIcon(Utilities.loadImage(
                "star/cadmodeler/icons/setGridSpacingIcon.png")));

        _setNumRowsColumns.setToolTipText(NUM_ROWS_COLUMNS);
        _setNumRowsColumns.setMargin(insets);
        buttonPanel.add(_setNumRowsColumns);

        _setNumRowsColumns.addActionListener((ae) ->
        {
            // With an empty face list the click does nothing, so no rows-and-columns dialog is
            // shown.
            if ( !_frSurf.getFaces().isEmpty() )
            {
                UvNumCurvesPanel panel = new UvNumCurvesPanel(_frSurf);
                // The options panel edits the surface directly; the dialog is anchored to this
                // button so it opens next to it.
                FreeFormOptionsDialog dd = new FreeFormOptionsDialog(panel);
                dd.show(null, _setNumRowsColumns);
            }
        });

        _displayPlanes = new JToggleButton();
        _displayPlanes.setMargin(insets);
        _displayPlanes.setIcon(
            new ImageIcon(Utilities.loadImage(
                "star/cadmodeler/icons/ShowFreeFormPlanes.png")));

        _displayPlanes.setToolTipText(DISPLAY_CONSTRAINT_PLANES);

        // Constraint-plane visibility is read from the surface once here, then kept in step by the
        // listener below.
        _displayPlanes.setSelected(_frSurf.getShowPlanarConstraintPlanes());
        _displayPlanes.setEnabled(true);
        buttonPanel.add(_displayPlanes);

        _displayPlanes.addItemListener((ae) ->
        {
            _frSurf.setShowPlanarConstraintPlanes(_displayPlanes.isSelected());
        });

        _showInteriorConstraints = new JToggleButton();
        _showInteriorConstraints.setMargin(insets);
        _showInteriorConstraints.setIcon(
            new ImageIcon(Utilities.loadImage(
                "star/cadmodeler/icons/InteriorEdgeConstraintIcon.png")));
        _showInteriorConstraints.setToolTipText(DISPLAY_INTERIOR_CONSTRAINTS);
        // Interior edge constraint visibility follows the same read-once, write-on-change pattern
        // as the other toggles.
        _showInteriorConstraints.setSelected(_frSurf.getShowInteriorConstraints());
        _showInteriorConstraints.setEnabled(true);
        buttonPanel.add(_showInteriorConstraints);

        _showInteriorConstraints.addItemListener((ae) ->
        {
            _frSurf.setShowInteriorConstraints( _showInteriorConstraints.isSelected());
        });

        buttonPanel.add(Box.createHorizontalGlue());

        // The 6-pixel vertical gap in this BorderLayout takes effect only if other regions are
        // filled; the button row occupies North.
        JPanel dispPanel = new JPanel(new BorderLayout(0,6));
        dispPanel.add(
            NeoGui.createCenteredHorizontalBoxPanel(buttonPanel), "North");

        // Centre alignment keeps the panel horizontally centred inside the pane's vertical layout.
        dispPanel.setAlignmentX(0.5f);

        add(dispPanel);
    }
}
