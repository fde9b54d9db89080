package star.cadmodeler.ui;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JToggleButton;

import org.openide.util.ImageUtilities;

/**
 * Base class for a CAD Browser toggle button.
 */
public abstract class BrowserToggleButton extends JToggleButton
{
   private BrowserPanel panel = null;

   /**
    * Defaults to true, so unlocking a button that was never locked enables it.
    */
   private boolean _prevState = true;

   /**
    * True while the button is locked, so a repeated lock keeps the stored state.
    */
   private boolean _locked = false;

   /**
    * Constructor.
    * 
    * @param iconPath
    * @param toolTip the tooltip for the button
    * @param panel the CAD Browser panel within which the button lives
    */
   public BrowserToggleButton(String iconPath, String toolTip, BrowserPanel panel)
   {
      this.panel = panel;
      setIcon(new ImageIcon(ImageUtilities.loadImage(iconPath)));
      setToolTipText(toolTip);
      setMargin(new Insets(0, 0, 0, 0));
      setFocusable(false);
      if (null != panel) {
         // The panel's list is how the panel reaches all its toggle buttons; with a null panel the
         // button is never registered.
         panel.getToggleButtons().add(this);
      }

      // Execute once button is selected.
      addActionListener(new ActionListener() {

         public void actionPerformed(ActionEvent e) {
            execute();
         }
      });
   }



   /**
    * Locks/unlocks the toggle button. Stores the old state.
    * @param flag If <code>true</code> the button is locked.
    */
   protected void lockButton(boolean flag)
   {
      if (flag) {
         // Only the first of consecutive locks stores the state, so the following unlock restores
         // it.
         if (!_locked) {
            _prevState = isEnabled();
         }
         _locked = true;
         setEnabled(false);
      }
      else {
         _locked = false;
         setEnabled(_prevState);
      }
   }



   /**
    * The method is invoked when the button is pressed.
    */
   public abstract void execute();

   /**
    * @return the CAD Browser panel within which the button lives
    */
   public BrowserPanel getPanel()
   {
      return panel;
   }
}
