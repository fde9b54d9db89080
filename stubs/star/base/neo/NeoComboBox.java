// Stand-in for the host program's class: it is not part of this module.
package star.base.neo;

import java.util.Collection;

import javax.swing.JComboBox;

/** A combo box whose items can be replaced at once. */
public class NeoComboBox<T> extends JComboBox<T> {

    public NeoComboBox() {
    }

    public NeoComboBox(T[] items) {
        super(items);
    }

    /** Replaces the items. */
    public void setItems(Collection<? extends T> items) {
        removeAllItems();
        for (T item : items)
            addItem(item);
    }
}
