package star.cadmodeler.ui;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JToggleButton;

import org.openide.util.Utilities;

import star.cadmodeler.FreeFormSurface;

/**
 * Toggle button for free-form creation tools. On each click the modifiers are stored first and
 * then execute() runs.
 */
public abstract class FreeFormCreationButton extends JToggleButton
{
  private FreeFormSurfacePanel _panel = null;
  private int _modifiers;

  /**
   * The button constructor
   *
   * @param iconPath The path for the button's icon
   * @param toolTip the text shown in the button's tooltip
   * @param panel The panel that contains this button
   */
  public FreeFormCreationButton(String iconPath, String toolTip, FreeFormSurfacePanel panel)
  {
    // save the backpointer
    this._panel = panel;

    setIcon(new ImageIcon(Utilities.loadImage(iconPath)));
    setToolTipText(toolTip);
    // Unlike FreeFormButton, rollover is left at its default.
    setMargin(new Insets(1, 1, 1, 1));

    // when the button is clicked, execute the action
    addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        FreeFormCreationButton.this.setModifiers(e.getModifiers());
        FreeFormCreationButton.this.execute();
      }

    });
  }

  /**
   * Override this method to do the button's action. This is called when the button is clicked.
   */
  public abstract void execute();

  /**
   * Sets the modifiers for the current event processing for this button
   *
   * @param modifiers the modifier keys held during the event
   */
  public void setModifiers(int modifiers)
  {
    this._modifiers = modifiers;
  }

  /**
   * Retrieves the panel that contains this button
   *
   * @return The panel that contains this button
   */
  public FreeFormSurfacePanel getPanel()
  {
    return this._panel;
  }

  /**
   * Retrieves the free-form surface being edited
   *
   * @return The free-form surface being edited
   */
  public FreeFormSurface getFreeFormSurface()
  {
    // Requires a non-null panel; a null panel throws NullPointerException here.
    return _panel.getFreeFormFeature();
  }

}
