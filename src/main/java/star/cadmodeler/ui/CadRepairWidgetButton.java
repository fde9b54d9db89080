/*
 * Abstract button for repair widgets, whose subclasses supply execute. The click listener first
 * stores the event's modifier keys, so execute can read them through getModifiers. The button also
 * keeps an optional hot key that callers test with isHotkey. removeHotkey clears the active key
 * but keeps a saved copy, and installHotkey restores that copy.
 */
package star.cadmodeler.ui;

import java.awt.Insets;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;

import org.openide.util.Utilities;

@SuppressWarnings("serial")
public abstract class CadRepairWidgetButton extends JButton
{
  private int _modifiers;
  /**
   * Both flags are written only by setEnabled, and always to the same value.
   */
  private boolean _enabledBySelection = false;
  private boolean _enabledByDisplay = false;
  private boolean _visible = true;
  private int _hotKey = 0;
  private int _hotKeyModifiers = 0;
  /**
   * Saved copies of the hot key and its modifiers, so that installHotkey can restore them after
   * removeHotkey.
   */
  private int _oldHotKey = 0;
  private int _oldHotKeyModifiers = 0;

  public CadRepairWidgetButton( String iconName, String toolTip )
  {
    setIcon( new ImageIcon( Utilities.loadImage( iconName ) ) );
    setToolTipText( toolTip );
    setMargin( new Insets( 1, 1, 1, 1 ) );
    addActionListener((e) ->
    {
      setModifiers(e.getModifiers());
      execute();
    });
    setFocusable(false);
  }

  @Override
  public boolean isEnabled()
  {
    // Both flags start false, so a new button reports disabled until setEnabled(true) is called.
    return _enabledBySelection && _enabledByDisplay;
  }

  @Override
  public void setEnabled( boolean enabled )
  {
    // the panels enable the button for their selection and what is displayed in one call
    _enabledBySelection = enabled;
    _enabledByDisplay = enabled;
    super.setEnabled( enabled );
  }

  public boolean isHotkey( KeyEvent e )
  {
    // A hidden button never matches a hot key. Only Shift and Ctrl are compared: with key R and
    // Ctrl as the modifier, Ctrl+R and Ctrl+Alt+R match, but Ctrl+Shift+R does not.
    if ( !_visible )
    {
      return false;
    }
    if ( _hotKey != 0 )
    {
      return ( e.getKeyCode() == _hotKey ) && ( ( e.getModifiers() & InputEvent.SHIFT_MASK ) == ( _hotKeyModifiers & InputEvent.SHIFT_MASK ) ) && ( ( e.getModifiers() & InputEvent.CTRL_MASK ) == ( _hotKeyModifiers & InputEvent.CTRL_MASK ) );
    }
    return false;
  }

  /**
   * Sets only the key code and leaves the current modifiers as they are.
   */
  protected void setHotKey( int keycode )
  {
    _hotKey = keycode;
    _oldHotKey = keycode;
  }

  protected int getHotKey()
  {
    return _hotKey;
  }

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

  protected void setHotKey( int keycode, int modifier )
  {
    _hotKey = keycode;
    _oldHotKey = keycode;
    _hotKeyModifiers = modifier;
    _oldHotKeyModifiers = modifier;
  }

  @Override
  public void setVisible( boolean visible )
  {
    // Only records the flag that isHotkey reads; super.setVisible is not called.
    _visible = visible;
  }

  public abstract void execute();

  public void setModifiers(int modifiers)
  {
    _modifiers = modifiers;
  }

  public int getModifiers()
  {
    return _modifiers;
  }
}
