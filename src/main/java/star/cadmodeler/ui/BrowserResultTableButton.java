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

/**
 * Base class for a CAD Browser result tool button.
 */
public abstract class BrowserResultTableButton extends JButton
{
   /**
    * Keyboard modifiers of the last action event, kept so execute() can read them through
    * getModifiers().
    */
   private int _modifiers;

   /**
    * The button counts as enabled only while both this flag and _enabledByDisplay are true; see
    * isEnabled().
    */
   private boolean _enabledBySelection = false;

   private boolean _enabledByDisplay = false;

   private boolean _visible = true;

   private int _hotKey = 0;

   private int _hotKeyModifiers = 0;

   /**
    * The _old* pair is the hotkey that installHotkey() restores after removeHotkey() clears the
    * active pair.
    */
   private int _oldHotKey = 0;

   private int _oldHotKeyModifiers = 0;


   /**
    * Constructor.
    *
    * @param iconPath
    * @param toolTip
    */
   public BrowserResultTableButton(String iconPath, String toolTip)
   {
      setIcon(new ImageIcon(ImageUtilities.loadImage(iconPath)));
      setToolTipText(toolTip);
      setMargin(new Insets(1, 1, 1, 1));

      // Add popup menu for selecting options
      if (hasOptionsMenu()) {
         // hasOptionsMenu() is checked once, from this constructor, so a subclass must answer it
         // without its own fields, which are not yet initialised.
         addMouseListener(new MouseAdapter() {

            public void mouseClicked(MouseEvent e) {
               if (SwingUtilities.isRightMouseButton(e)) {
                  // createOptionsMenu() returns null unless overridden, so a subclass that returns
                  // true from hasOptionsMenu() must also override it.
                  JPopupMenu menu = createOptionsMenu();

                  menu.requestFocus();
                  menu.show(BrowserResultTableButton.this, e.getX(), e.getY());
               }
            }
         });
      }

      // Execute once button is selected.
      addActionListener(new ActionListener() {

         public void actionPerformed(ActionEvent e) {
            // Stored before execute() so the subclass can tell, for example, a Shift-click from a
            // plain click.
            setModifiers(e.getModifiers());
            execute();
         }
      });

      // Also run from the constructor: with zero counts the button starts enabled only if the
      // subclass allows zero selected and zero displayed entities.
      _enabledBySelection = isEnabledBySelection(0, 0, 0);
      _enabledByDisplay = isEnabledByDisplayed(0, 0, 0);

      // Update button state after all parameters have been set.
      setEnabled(isEnabled());

      setFocusable(false);
   }

   /**
    * Override to take into account selection and display criteria.
    */
   @Override
   public boolean isEnabled()
   {
      // Calling setEnabled() directly does not change this result; only the two update methods do.
      return _enabledBySelection && _enabledByDisplay;
   }


   /**
    * Allow buttons to support hotkeys.
    * @param e The key event.
    * @return <code>true</code> if the key event matches the button's
    * hotkey and <code>false</code> otherwise.
    */
   public boolean isHotkey(KeyEvent e)
   {
      // The hidden flag only turns off hotkey matching; see setVisible().
      if (!_visible) {
         return false;
      }
      if (_hotKey != 0) {
         // Only bits 1 and 2 of the AWT modifiers (Shift and Ctrl) are compared, so Alt and Meta
         // are ignored: Ctrl+Alt+K matches a Ctrl+K hotkey.
         return e.getKeyCode() == _hotKey &&
            (e.getModifiers()&1) == (_hotKeyModifiers&1) &&
            (e.getModifiers()&2) == (_hotKeyModifiers&2);
      }
      return false;
   }


   /**
    * Set the button's hot key.
    * @param keycode
    */
   protected void setHotKey(int keycode)
   {
      // Leaves both the active and the saved modifiers unchanged.
      _hotKey = keycode;
      _oldHotKey = keycode;
   }


   /**
    * Get the button's hot key code.
    * @return The hot key code.
    */
   protected int getHotKey()
   {
      return _hotKey;
   }


   /**
    * Remove the button's hot key.
    */
   public void removeHotkey()
   {
      // The saved hotkey is kept, so installHotkey() can bring it back.
      _hotKey = 0;
      _hotKeyModifiers = 0;
   }


   /**
    * Restore the button's old hot key.
    */
   public void installHotkey()
   {
      _hotKey = _oldHotKey;
      _hotKeyModifiers = _oldHotKeyModifiers;
   }


   /**
    * Set the button's hot key.
    * @param keycode
    */
   protected void setHotKey(int keycode, int modifier)
   {
      _hotKey = keycode;
      _oldHotKey = keycode;
      _hotKeyModifiers = modifier;
      _oldHotKeyModifiers = modifier;
   }


   /**
    * Allow hotkeys to be toggled.
    * @param visible
    */
   public void setVisible(boolean visible)
   {
      // Does not call the JButton method, so the component stays shown; only hotkey matching is
      // switched.
      _visible = visible;
   }


   /**
    * The method is invoked when the button is pressed.
    */
   public abstract void execute();

   /**
    * Indicates whether a popup menu with options is available.
    *
    * @return true if popup menu is available
    */
   public boolean hasOptionsMenu()
   {
      return false;
   }

   public JPopupMenu createOptionsMenu()
   {
      // Does nothing. Override in a subclass.
      return null;
   }

   /**
    * Indicates that selection in the result table has been changed and the
    * button state has to be updated.
    *
    * @param numSelectedFaces - number of the selected faces
    * @param numSelectedEdges - number of the selected edges
    * @param numSelectedVertices - number of the selected vertices
    */
   public void updateAfterSelectionChange(int numSelectedFaces, int numSelectedEdges, int numSelectedVertices)
   {
      _enabledBySelection = isEnabledBySelection(numSelectedFaces, numSelectedEdges, numSelectedVertices);
      setEnabled(isEnabled());
   }

   /**
    * Indicates that what is being displayed has been changed and the
    * button state has to be updated.
    *
    * @param numDisplayedFaces - number of the displayed faces
    * @param numDisplayedEdges - number of the displayed edges
    * @param numDisplayedVertices - number of the displayed vertices
    */
   public void updateAfterDisplayChange(int numDisplayedFaces, int numDisplayedEdges, int numDisplayedVertices)
   {
      _enabledByDisplay = isEnabledByDisplayed(numDisplayedFaces, numDisplayedEdges, numDisplayedVertices);
      setEnabled(isEnabled());
   }


   /**
    * Function to be overridden in derived classes.  Returns <code>true</code> by default.
    *
    * @param numSelectedFaces
    * @param numSelectedEdges
    * @param numSelectedVertices
    * @return <code>true</code>
    */
   protected boolean isEnabledBySelection(int numSelectedFaces, int numSelectedEdges, int numSelectedVertices)
   {
      return true;
   }


   /**
    * Function to be overridden in derived classes.  Returns <code>true</code> by default.
    *
    * @param numDisplayedFaces
    * @param numDisplayedEdges
    * @param numDisplayedVertices
    * @return <code>true</code>
    */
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
