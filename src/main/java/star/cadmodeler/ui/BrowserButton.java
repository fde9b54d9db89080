/*
 * Abstract icon button for a browser panel. It adds itself to the panel's button list and, on
 * click, records the event modifiers and then runs execute(). When hasOptionsMenu returns true, a
 * right click shows the popup from createOptionsMenu. The button is enabled only when both the
 * selection test and the display test pass; subclasses override these tests, and the
 * updateAfter...Change methods feed them counts. A hotkey with Shift and Ctrl modifiers can be
 * removed and later reinstalled from saved copies.
 */
package star.cadmodeler.ui;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import org.openide.util.ImageUtilities;

public abstract class BrowserButton extends JButton
{
    private BrowserPanel _panel = null;
    private int _modifiers;
    private boolean _enabledBySelection = false;
    private boolean _enabledByDisplay = false;
    private boolean _visible = true;
    private int _hotKey = 0;
    private int _hotKeyModifiers = 0;
    /**
     * Saved copies of the hotkey that installHotkey restores after removeHotkey.
     */
    private int _oldHotKey = 0;
    private int _oldHotKeyModifiers = 0;

    public BrowserButton(String iconPath, String toolTip, BrowserPanel panel)
    {
        super();
        _panel = panel;
        _panel.getButtons().add(this);

        setIcon(new ImageIcon(ImageUtilities.loadImage(iconPath)));
        setToolTipText(toolTip);
        setMargin(new Insets(1, 1, 1, 1));

        // hasOptionsMenu runs from this constructor, so an override must not depend on subclass
        // fields, which are not yet initialized.
        if(hasOptionsMenu())
        {
            addMouseListener(new MouseAdapter() 
            {
                public void mouseClicked(final MouseEvent e)
                {
                    if(SwingUtilities.isRightMouseButton(e))
                    {
                        JPopupMenu menu = createOptionsMenu();
                        menu.requestFocus();
                        menu.show(BrowserButton.this, e.getX(), e.getY());
                    }
                }
            });
        }

        addActionListener(new ActionListener()
        {
            public void actionPerformed(final ActionEvent e)
            {
                BrowserButton.this.setModifiers(e.getModifiers());
                BrowserButton.this.execute();
            }
        });

        // Initial enablement is tested with zero counts for faces, edges and vertices.
        _enabledBySelection = isEnabledBySelection(0, 0, 0);
        _enabledByDisplay = isEnabledByDisplayed(0, 0, 0);
        setEnabled(isEnabled());

        setFocusable(false);
    }

    /**
     * Overrides JButton.isEnabled, so it reports the two test flags combined rather than any value
     * set through setEnabled.
     */
    public boolean isEnabled()
    {
        return _enabledBySelection && _enabledByDisplay;
    }

    /**
     * Matches the key code plus the exact Shift and Ctrl state; other modifiers are ignored. For
     * example, a Ctrl hotkey does not match Ctrl+Shift.
     */
    public boolean isHotkey(KeyEvent e)
    {
        if(!_visible)
        {
            return false;
        }

        if(_hotKey != 0)
        {
            return(e.getKeyCode() == _hotKey &&
                    ((e.getModifiers() & KeyEvent.SHIFT_MASK) == (_hotKeyModifiers & KeyEvent.SHIFT_MASK))&&
                    ((e.getModifiers() & KeyEvent.CTRL_MASK) == (_hotKeyModifiers & KeyEvent.CTRL_MASK))
                  );
        }
        else
        {
            return false;
        }
    }

    /**
     * Leaves the modifiers unchanged and saves the key for installHotkey.
     */
    protected void setHotKey(int keycode)
    {
        _hotKey = keycode;
        _oldHotKey = _hotKey;
    }

    protected int getHotKey()
    {
        return _hotKey;
    }

    /**
     * Zeroing the key makes isHotkey return false, while the saved copies are kept for
     * reinstalling.
     */
    public void removeHotkey()
    {
        _hotKey = 0;
        _hotKeyModifiers = 0;
    }

    public void installHotkey()
    {
        _hotKey = _oldHotKey;
        _hotKeyModifiers = _oldHotKeyModifiers;

    }
    protected void setHotKey(int keycode, int modifier)
    {
        _hotKey = keycode;
        _oldHotKey = _hotKey;
        _hotKeyModifiers = modifier;
        _oldHotKeyModifiers = _hotKeyModifiers;
    }

    /**
     * Records the flag that isHotkey checks; super.setVisible is not called here.
     */
    public void setVisible(boolean visible)
    {
        _visible = visible;
    }

    public abstract void execute();

    public BrowserPanel getPanel()
    {
        return _panel;
    }

    public boolean hasOptionsMenu()
    {
        return false;
    }

    public JPopupMenu createOptionsMenu()
    {
        return null;
    }

    /**
     * Re-runs the selection test with the new counts; the display flag is kept.
     */
    public void updateAfterSelectionChange(int numSelectedFaces, int numSelectedEdges, int numSelectedVertices)
    {
        _enabledBySelection = isEnabledBySelection(numSelectedFaces, numSelectedEdges, numSelectedVertices);
        setEnabled(isEnabled());
    }

    public void updateAfterDisplayChange(int numDisplayedFaces, int numDisplayedEdges, int numDisplayedVertices)
    {
        _enabledByDisplay = isEnabledByDisplayed(numDisplayedFaces, numDisplayedEdges, numDisplayedVertices);
        setEnabled(isEnabled());
    }

    protected boolean isEnabledBySelection(int numSelectedFaces, int numSelectedEdges, int numSelectedVertices)
    {
        return true;
    }

    protected boolean isEnabledByDisplayed(int numDisplayedFaces, int numDisplayedEdges, int numDisplayedVertices)
    {
        return true;
    }

    public void setModifiers(int modifiers)
    {
        _modifiers = modifiers;
    }

    public int getModifiers()
    {
        return _modifiers;
    }
}
