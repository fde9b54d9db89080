package star.cadmodeler.ui;

import javax.swing.DefaultListModel;
import javax.swing.JList;

/** This is a list whose primary purpose is to notify its parent panel when it gets enabled or disabled
 *
 * The last Selected Item in this Widget can be retrieved using the method get
 */
@SuppressWarnings("serial")
public class SelectionWidgetList<T> extends JList<T> {

    /**
     * Holds the last item passed to set; it is independent of the JList selection.
     */
    private T t;

    public T get() {
        return t;
    }

    public void set(T y) {
        t = y;
    }


    private SelectionWidgetPanel _parentPanel = null;

    public SelectionWidgetList(DefaultListModel model) {
        super(model);
    }

    public void setParentPanel(SelectionWidgetPanel panel){
        _parentPanel = panel;
    }

    public SelectionWidgetPanel getParentPanel(){
        return _parentPanel;
    }

    /** Overriding the method setEnabled to inform the SelectionWidgetPanel that the list state changed
     *
     * @param enabled
     */
    @Override
    public void setEnabled(boolean enabled){
        super.setEnabled(enabled);
        // setParentPanel must be called before any setEnabled call, otherwise this throws a
        // NullPointerException.
        _parentPanel.setEnabled(enabled, true);

    }
}
