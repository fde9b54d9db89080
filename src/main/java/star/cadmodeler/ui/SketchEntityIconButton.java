package star.cadmodeler.ui;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Observable;
import java.util.Observer;

import javax.swing.ImageIcon;
import javax.swing.JButton;

import org.openide.util.Utilities;

import star.base.neo.NeoObservable;
import star.cadmodeler.Sketch;
import star.cadmodeler.vis.CadModelInteractor;
import star.cadmodeler.vis.SketchStateDisplayHandler;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Scene;

/**
 * This is the abstract superclass for all icon-based buttons used to
 * initiate new action like "create sketch entities"
 *
 */
public abstract class SketchEntityIconButton extends JButton
{
  protected Scene _scene = null;
  protected SketchStateDisplayHandler _ssd = null;
  protected NeoObservable _startObservable = new NeoObservable();
  protected NeoObservable _stopObservable = new NeoObservable();

  @StarField("Properties panel")
  public static final String PROPERTIES_PANEL =
    Localizer.getField("PROPERTIES_PANEL");

  /**
   * Constructor
   * @param iconName the name of the icon image file to use on the button
   * @param toolTip tooltip text to display
   * @param scene scene within which to do interaction
   * @param ssd the sketch state display handler
   */
  public SketchEntityIconButton(String iconName, String toolTip, Scene scene,
                                SketchStateDisplayHandler ssd)
  {
    _scene = scene;
    _ssd = ssd;
    // iconName is only a file name, and it is resolved inside the cadmodeler icons folder.
    setIcon(new ImageIcon(Utilities.loadImage("star/cadmodeler/icons/" + iconName)));
    setToolTipText(toolTip);
    setMargin(new Insets(0, 0, 0, 0));
    addActionListener (new ActionListener () {
      public void actionPerformed(ActionEvent e) {
        execute();
      }
    });
    // Clicking does not take keyboard focus, and execute then hands focus to the render window.
    setFocusable(false);
  }

  /**
   * Method to be overridden by subclasses to specify the action to take
   * on button press
   */
  protected abstract void executeSpecific();

  /**
   * Execute the specified action on button press
   */
  public void execute()
  {
    CadModelInteractor interactor =
          (CadModelInteractor) _scene.getGenericInteractor().getInteractor(CadModelInteractor.class, false);
      
    interactor.closeOtherEntitySelectionPanel();
    if (interactor.isSelectOtherOn()) {
      return;
    }
    executeSpecific();
    StateChangedObserver changedObserver = new StateChangedObserver();
    interactor.getStateChangedObservable().addObserver(changedObserver);
    this.setEnabled(false);
    
    _scene.getRenderWindow().requestFocus();
  }

  /**
   * Returns the sketch associated with this button
   * @return The sketch associated with this button
   */
  public Sketch getSketch()
  {
    // The sketch comes from the state display handler, so this needs a non-null _ssd.
    return _ssd.getSketch();
  }

   /*
  * To make the relevant buttons enabled when the sketch state change (popup menu is exited or another button is
  * clicked or the button action is complete and so on).
  */

 private class StateChangedObserver implements Observer
  {

    /**
     * Re-enables the button on any state change, for example when the popup menu is exited,
     * another button is clicked or the action completes.
     */
    public void update(Observable obj, Object obj1)
    {
      if (obj != null) {
        obj.deleteObserver(this);
      }
      if(isEnabled() == false) {
        setEnabled(true);
      }
   }
  }
}
