package star.cadmodeler.ui;

import java.awt.Component;
import java.awt.Image;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.ListCellRenderer;

import star.base.neo.NeoGui;
import star.cadmodeler.Constraint;
import star.cadmodeler.Sketch;
import star.cadmodeler.vis.SelectSketchPrimitiveState;
import star.cadmodeler.vis.SketchState;
import star.cadmodeler.vis.SketchStateDisplayHandler;
import star.common.ui.ObjectIconFactory;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * A Panel to display Constraints and Dimensions added to a sketch
 */
public class ConstraintsPanel extends JPanel
{

    /** localized fields */
    @StarField("Constraints/Dimensions")
    public static final String CONSTRAINTS_DIMENSIONS = Localizer.getField("CONSTRAINTS_DIMENSIONS");
    @StarField("Constraints")
    public static final String CONSTRAINTS = Localizer.getField("CONSTRAINTS");
    @StarField("Dimensions")
    public static final String DIMENSIONS = Localizer.getField("DIMENSIONS");

    /** Constraints list */
    private Vector<Constraint> _constraintsList = new Vector<Constraint>();

    /** Dimensions list */
    private Vector<Constraint> _dimensionsList = new Vector<Constraint>();

    /** the sketch state display handler to handle interactivity with the panel */
    private SketchStateDisplayHandler _displayHandler = null;

    /* associated sketch */
    private Sketch _sketch = null;

    /**
     * Constructor
     */
    public ConstraintsPanel(Sketch sketch, Vector<Constraint> constraints, SketchStateDisplayHandler displayHandler)
    {
        super();
        _sketch = sketch;
        // Constraints are split on isDimension into two lists. A null collection throws here.
        for (Constraint c : constraints)
        {
            if (!c.isDimension())
            {
                _constraintsList.add(c);
            }
            else
            {
                _dimensionsList.add(c);
            }
        }

        _displayHandler = displayHandler;

        makePanel();
    }

    /**
     * Create the panel.
     */
    private void makePanel()
    {

        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

        // list of Constraints
        JList constraintsList = new JList(_constraintsList);
        // list of Dimensions
        JList dimensionsList = new JList(_dimensionsList);

        constraintsList.setBackground(getBackground());
        dimensionsList.setBackground(getBackground());

        // Both lists act on mouse release. handleEvent reads the button from the event modifiers.
        constraintsList.addMouseListener(new MouseAdapter() {
            public void mouseReleased(MouseEvent e) {
                handleEvent(e);
            }
        });

        dimensionsList.addMouseListener(new MouseAdapter() {
            public void mouseReleased(MouseEvent e) {
                handleEvent(e);
            }
        });


        constraintsList.setCellRenderer(new ListRenderer());
        dimensionsList.setCellRenderer(new ListRenderer());

        // A header and its list are added only when the list has entries. A sketch with neither
        // gets an empty panel.
        if (_constraintsList.size() > 0)
        {
            // add Header
            add(NeoGui.createCenteredHorizontalBoxPanel(new JLabel(CONSTRAINTS)));
            add(NeoGui.relatedVerticalStrut());

            // add Constraint List
            add(constraintsList);

            add(NeoGui.unrelatedVerticalStrut());
        }

        if (_dimensionsList.size() > 0)
        {
            // add Header
            add(NeoGui.createCenteredHorizontalBoxPanel(new JLabel(DIMENSIONS)));
            add(NeoGui.relatedVerticalStrut());

            // add Dimension list to panel
            add(dimensionsList);
        }
    }

    /**
     * Right button: a popup of the actions valid for the clicked constraint. Left button: selects
     * it in the sketch, and with Ctrl held toggles it.
     */
    private void handleEvent(MouseEvent e)
    {
        boolean ctrlPressed = false;
        // see if the control key is down
        if ((e.getModifiers() & MouseEvent.CTRL_MASK) == MouseEvent.CTRL_MASK)
            ctrlPressed = true;

        // Right button is tested first, so a press carrying both buttons opens the menu.
        if ((e.getModifiers() & MouseEvent.BUTTON3_MASK) == MouseEvent.BUTTON3_MASK)
        {
            // Right mouse button clicked, show the popup menu of actions

            // determine event source
            JList theList = (JList)e.getSource();
            // determine list item user clicked on
            int index = theList.locationToIndex(e.getPoint());
            // select the item the cursor is hovering over
            theList.setSelectedIndex(index);
            // get the constraint
            Constraint constraint = (Constraint)theList.getSelectedValue();

            // locationToIndex picks the closest row, so a click below the last row acts on the
            // last one. An empty list gives no value, and nothing happens.
            if (null == constraint)
                return;

            // get an instance of SketchPrimitiveActionManager
            // create it without a x,y coordinate
            SketchPrimitiveActionManager actionsManager = new SketchPrimitiveActionManager();
            Vector<Constraint> con = new Vector<Constraint>();
            con.add(constraint);
            actionsManager.setSelectedConstraints(con);
            // get the actions
            Collection<CadModelActionBase> sketchPrimitiveActions = actionsManager.getValidConstraintActions();

            JPopupMenu mainMenu = new JPopupMenu();

            // The popup is shown even when no action is valid.
            if (sketchPrimitiveActions.size() > 0)
            {
                for (CadModelActionBase action : sketchPrimitiveActions)
                {
                    mainMenu.add(action.getMenuPresenter());
                }
            }
            // show popup at the x, y location
            mainMenu.show(theList, e.getX(), e.getY());

        }
        else if ((e.getModifiers() & MouseEvent.BUTTON1_MASK) == MouseEvent.BUTTON1_MASK)
        {
            // determine event source
            JList theList = (JList)e.getSource();
            // determine list item user clicked on
            int index = theList.locationToIndex(e.getPoint());
            // select the item the cursor is hovering over
            theList.setSelectedIndex(index);
            // get the constraint
            Constraint constraint = (Constraint)theList.getSelectedValue();

            if (null == constraint)
                return;

            // Clicks change the sketch selection only when the default state is
            // SelectSketchPrimitiveState. Otherwise only the list selection changes.
            SketchState state = _displayHandler.getDefaultSketchState();
            if (state instanceof SelectSketchPrimitiveState)
            {
                SelectSketchPrimitiveState selectState = (SelectSketchPrimitiveState)state;
                // if the control key was not pressed, clear other selections
                if (!ctrlPressed)
                {
                    selectState.getSketchSelectionManager().clearSelectedConstraints();
                    selectState.getSketchSelectionManager().clearSelectedDimensions();
                }

                // if the constraint is already selected then deselect it
                if (!selectState.getSketchSelectionManager().getSelectedConstraints().contains(constraint))
                {
                    // Both constraint and dimension selection are applied to the same object,
                    // whichever kind it is.
                    selectState.getSketchSelectionManager().selectConstraint(constraint);
                    selectState.getSketchSelectionManager().selectDimension(constraint);
                }
                else
                {
                    // if the control key is not pressed, just leave this one selected
                    if (ctrlPressed)
                    {
                        // An already selected constraint is deselected only with Ctrl. Without it,
                        // the constraint stays selected.
                        selectState.getSketchSelectionManager().deSelectConstraint(constraint);
                        selectState.getSketchSelectionManager().deSelectDimension(constraint);
                    }
                }
            }
        }
    }

    class ListRenderer extends JLabel implements ListCellRenderer
    {
        public Component getListCellRendererComponent(
                JList list,
                Object value,
                int index,
                boolean isSelected,
                boolean cellHasFocus) {

            Constraint constraint = (Constraint)value;
            // A null value yields no component for that cell.
            if (null == constraint)
                return null;

            String s = constraint.toString();
            setText(s);
            Image iconImage = ObjectIconFactory.getInstance().getObjectIconImage(constraint);
            ImageIcon icon = new ImageIcon(iconImage);
            setIcon(icon);
            if (isSelected) {
                setBackground(list.getSelectionBackground());
                setForeground(list.getSelectionForeground());
            } else {
                setBackground(list.getBackground());
                setForeground(list.getForeground());
            }
            setEnabled(list.isEnabled());
            setFont(list.getFont());
            // A JLabel is not opaque by default. Without this, the selection and list backgrounds
            // set above would not be painted.
            setOpaque(true);
            return this;
        }
    }
}
