// Stand-in for the host program's class: it is not part of this module.
package star.base.neo;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.GroupLayout;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.border.Border;

import org.jdesktop.swingx.HorizontalLayout;
import org.jdesktop.swingx.VerticalLayout;

/** Swing layout helpers: struts, borders, boxes and group layouts. */
public class NeoGui {
    private static final int MINIMUM_GAP = 2;
    private static final int RELATED_GAP = 6;
    private static final int UNRELATED_GAP = 12;

    public static Component minimumVerticalStrut() {
        return Box.createVerticalStrut(MINIMUM_GAP);
    }

    public static Component relatedVerticalStrut() {
        return Box.createVerticalStrut(RELATED_GAP);
    }

    public static Component unrelatedVerticalStrut() {
        return Box.createVerticalStrut(UNRELATED_GAP);
    }

    public static Component minimumHorizontalStrut() {
        return Box.createHorizontalStrut(MINIMUM_GAP);
    }

    public static Component relatedHorizontalStrut() {
        return Box.createHorizontalStrut(RELATED_GAP);
    }

    public static Component unrelatedHorizontalStrut() {
        return Box.createHorizontalStrut(UNRELATED_GAP);
    }

    public static Border createTitledBorder(String title) {
        return BorderFactory.createTitledBorder(title);
    }

    public static Border createSpacedBorder() {
        return createSpacedBorder(RELATED_GAP);
    }

    public static Border createSpacedBorder(int gap) {
        return BorderFactory.createEmptyBorder(gap, gap, gap, gap);
    }

    public static void setVerticalLayout(Container container) {
        setVerticalLayout(container, 0);
    }

    public static void setVerticalLayout(Container container, int gap) {
        container.setLayout(new VerticalLayout(gap));
    }

    public static void setHorizontalLayout(Container container, int gap) {
        container.setLayout(new HorizontalLayout(gap));
    }

    public static JPanel createVerticalPanel() {
        return createVerticalPanel(0);
    }

    public static JPanel createVerticalPanel(int gap) {
        return new JPanel(new VerticalLayout(gap));
    }

    public static JPanel createHorizontalPanel() {
        return createHorizontalPanel(0);
    }

    public static JPanel createHorizontalPanel(int gap) {
        return new JPanel(new HorizontalLayout(gap));
    }

    public static JPanel createVerticalBoxPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        return panel;
    }

    public static JPanel createHorizontalBoxPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        return panel;
    }

    public static JPanel createBorderPanel() {
        return new JPanel(new BorderLayout());
    }

    public static JPanel createGridPanel(int rows, int columns) {
        return new JPanel(new GridLayout(rows, columns));
    }

    /** The component centred in a horizontal box. */
    public static JPanel createCenteredHorizontalBoxPanel(Component component) {
        JPanel panel = createHorizontalBoxPanel();
        panel.add(Box.createHorizontalGlue());
        panel.add(component);
        panel.add(Box.createHorizontalGlue());
        return panel;
    }

    /** The component at the left of a horizontal box. */
    public static JComponent alignHorizontalLeft(Component component) {
        Box box = Box.createHorizontalBox();
        box.add(component);
        box.add(Box.createHorizontalGlue());
        return box;
    }

    /** A label with the text, labelling the component. */
    public static JLabel createLabeledComponent(String text, Component component) {
        JLabel label = new JLabel(text);
        label.setLabelFor(component);
        return label;
    }

    /** A label with the text and the component, side by side. */
    public static JPanel createNamedHorizontalPair(String text, Component component) {
        JPanel panel = createHorizontalPanel(RELATED_GAP);
        panel.add(createLabeledComponent(text, component));
        panel.add(component);
        return panel;
    }

    public static JCheckBox createCheckBox(String text, int mnemonic, boolean selected) {
        JCheckBox box = new JCheckBox(text, selected);
        box.setMnemonic(mnemonic);
        return box;
    }

    public static String getAcceleratorHint(String hint, KeyStroke keyStroke) {
        String keys = keyStroke.toString().replace("pressed ", "").replace(' ', '+');
        return hint + " (" + keys + ")";
    }

    public static void setWaitCursor(Component component, boolean wait) {
        if (component != null)
            component.setCursor(wait ? Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) : null);
    }

    public static void showMessageDialog(String title, String message, Component parent) {
        JOptionPane.showMessageDialog(parent, message, title, JOptionPane.INFORMATION_MESSAGE);
    }

    public static boolean showYesNoDialog(String title, String message, Component parent) {
        return JOptionPane.showConfirmDialog(parent, message, title, JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
    }

    /** Inserts the supplier's items into the menu, from the index on. */
    public static void insertItemsInPopup(JPopupMenu menu, Supplier<List<JMenuItem>> items, int index) {
        if (items == null)
            return;
        for (JMenuItem item : items.get())
            menu.insert(item, index++);
    }

    // Group layouts: rows of components, aligned in columns; a row of one component spans them all.

    public static JPanel createGroupLayoutPanel(JLabel label, Component component) {
        return createGroupLayoutPanel(rows(Arrays.asList(label), Arrays.asList(component)));
    }

    public static JPanel createGroupLayoutPanel(List<? extends Component> labels, List<? extends Component> components) {
        return createGroupLayoutPanel(labels, components, RELATED_GAP);
    }

    public static JPanel createGroupLayoutPanel(List<? extends Component> labels, List<? extends Component> components,
            int gap) {
        return createGroupLayoutPanel(rows(labels, components), gap);
    }

    public static JPanel createGroupLayoutPanel(List<List<? extends Component>> rows) {
        return createGroupLayoutPanel(rows, RELATED_GAP);
    }

    public static JPanel createGroupLayoutPanel(List<List<? extends Component>> rows, int gap) {
        return createGroupLayoutPanel(rows, gap, gap);
    }

    public static JPanel createGroupLayoutPanel(List<List<? extends Component>> rows, int horizontalGap,
            int verticalGap) {
        JPanel panel = new JPanel();
        applyGroupLayoutTo(panel, rows, horizontalGap, verticalGap);
        return panel;
    }

    public static void applyGroupLayoutTo(Container container, JLabel label, Component component) {
        applyGroupLayoutTo(container, rows(Arrays.asList(label), Arrays.asList(component)), RELATED_GAP);
    }

    public static void applyGroupLayoutTo(Container container, List<List<? extends Component>> rows, int gap) {
        applyGroupLayoutTo(container, rows, gap, gap);
    }

    public static void applyGroupLayoutTo(Container container, List<List<? extends Component>> rows,
            int horizontalGap, int verticalGap) {
        GroupLayout layout = new GroupLayout(container);
        container.setLayout(layout);
        int columns = 0;
        for (List<? extends Component> row : rows)
            columns = Math.max(columns, row.size());
        GroupLayout.SequentialGroup columnSequence = layout.createSequentialGroup();
        for (int c = 0; c < columns; c++) {
            if (c > 0)
                columnSequence.addGap(horizontalGap);
            GroupLayout.ParallelGroup column = layout.createParallelGroup(GroupLayout.Alignment.LEADING);
            for (List<? extends Component> row : rows)
                if (row.size() > 1 && c < row.size() && row.get(c) != null)
                    column.addComponent(row.get(c));
            columnSequence.addGroup(column);
        }
        GroupLayout.ParallelGroup horizontal = layout.createParallelGroup(GroupLayout.Alignment.LEADING);
        horizontal.addGroup(columnSequence);
        GroupLayout.SequentialGroup vertical = layout.createSequentialGroup();
        boolean first = true;
        for (List<? extends Component> row : rows) {
            if (!first)
                vertical.addGap(verticalGap);
            first = false;
            if (row.size() == 1 && row.get(0) != null)
                horizontal.addComponent(row.get(0));
            GroupLayout.ParallelGroup rowGroup = layout.createParallelGroup(GroupLayout.Alignment.CENTER);
            for (Component component : row)
                if (component != null) // an empty cell
                    rowGroup.addComponent(component);
            vertical.addGroup(rowGroup);
        }
        layout.setHorizontalGroup(horizontal);
        layout.setVerticalGroup(vertical);
    }

    private static List<List<? extends Component>> rows(List<? extends Component> labels,
            List<? extends Component> components) {
        List<List<? extends Component>> rows = new ArrayList<>();
        for (int i = 0; i < Math.max(labels.size(), components.size()); i++) {
            List<Component> row = new ArrayList<>();
            if (i < labels.size())
                row.add(labels.get(i));
            if (i < components.size())
                row.add(components.get(i));
            rows.add(row);
        }
        return rows;
    }
}
