// Stand-in for the host program's class: it is not part of this module.
package star.base.neo;

import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPopupMenu;

/**
 * A button with an arrow part at its right: a click there (or anywhere, when it always pops up)
 * goes to splitButtonClicked, and shows its popup menu if it has one; a click on the rest goes to
 * buttonClicked. A togglable one shows its selected state framed; its listener sets that state.
 */
public class SplitButton extends JButton {
    private final List<SplitButtonActionListener> _listeners = new ArrayList<>();
    private boolean _alwaysPopup = false;
    private Icon _splitIcon;
    private int _arrowSize = 8;
    private boolean _onSplit = false;
    private boolean _togglable = false;
    private JPopupMenu _popupMenu;

    public SplitButton() {
        addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                _onSplit = e.getX() >= getWidth() - splitWidth();
            }
        });
        addActionListener(e -> {
            ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, e.getActionCommand(), e.getWhen(),
                    e.getModifiers());
            boolean split = _alwaysPopup || _onSplit;
            if (split && _popupMenu != null)
                _popupMenu.show(this, 0, getHeight());
            for (SplitButtonActionListener l : new ArrayList<>(_listeners)) {
                if (split)
                    l.splitButtonClicked(event);
                else
                    l.buttonClicked(event);
            }
            _onSplit = false;
        });
    }

    public void addSplitButtonActionListener(SplitButtonActionListener listener) {
        _listeners.add(listener);
    }

    public void setTogglable(boolean togglable) {
        _togglable = togglable;
    }

    public void setPopupMenu(JPopupMenu menu) {
        _popupMenu = menu;
    }

    public void setAlwaysPopup(boolean alwaysPopup) {
        _alwaysPopup = alwaysPopup;
    }

    public void setSplitIcon(Icon icon) {
        _splitIcon = icon;
        repaint();
    }

    public void setArrowSize(int size) {
        _arrowSize = size;
        repaint();
    }

    private int splitWidth() {
        return _splitIcon != null ? _splitIcon.getIconWidth() : _arrowSize * 2;
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        int x = getWidth() - splitWidth();
        if (_togglable && isSelected())
            g.drawRect(1, 1, getWidth() - 3, getHeight() - 3);
        if (_splitIcon != null) {
            _splitIcon.paintIcon(this, g, x, (getHeight() - _splitIcon.getIconHeight()) / 2);
        } else {
            int y = (getHeight() - _arrowSize / 2) / 2;
            g.setColor(getForeground());
            g.fillPolygon(new int[] {x + _arrowSize / 2, x + _arrowSize * 3 / 2, x + _arrowSize},
                    new int[] {y, y, y + _arrowSize / 2}, 3);
        }
    }
}
