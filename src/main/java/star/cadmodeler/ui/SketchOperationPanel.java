/*
 * Base panel for sketch operations that pairs an OK and a Cancel button with a preview that the
 * subclass shows and clears. buildPanel creates both buttons, and it must run before
 * getButtonsPanel, centeredHorizontalPanel or cancelOperation, since they read the button fields.
 * OK returns focus to the scene's render window and then hands control to onApply. Cancel returns
 * focus, clears the preview and pops the CAD interactor back to the display handler's default
 * sketch state. centeredHorizontalPanel lays components out in one centered row and gives one-word
 * buttons matching widths.
 */
package star.cadmodeler.ui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import star.base.neo.NeoGui;
import star.cadmodeler.Sketch;
import star.cadmodeler.vis.CadModelInteractor;
import star.cadmodeler.vis.SketchStateDisplayHandler;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Scene;

public abstract class SketchOperationPanel extends SketchStatePanel
{
  
  @StarField ("OK")
  public final static String OK = Localizer.getField("OK");
  
  @StarField ("Cancel")
  public final static String CANCEL = Localizer.getField("CANCEL");
  
  /**
   * Scene whose render window takes focus after either button and whose interactor is popped on
   * Cancel.
   */
  protected star.vis.Scene _scene;
  /**
   * Supplies the default sketch state that Cancel returns the interactor to.
   */
  protected SketchStateDisplayHandler _displayHandler;
  protected JButton _okButton;
  protected JButton _cancelButton;
  
  public SketchOperationPanel(Sketch sketch, star.vis.Scene scene, SketchStateDisplayHandler displayHandler)
  {
    super(sketch);
    _scene = scene;
    _displayHandler = displayHandler;
  }
  
  @Override
  public void setFocusOnRenderWindow()
  {
    _scene.getRenderWindow().requestFocus();
  }
  
  // All sketch operation panels will have ok and cancel buttons.
  protected abstract void onApply();
  public abstract void clearPreview();
  public abstract void showPreview();
  public void cancelOperation()
  {
    // doClick fires the Cancel listener, so a cancel made in code takes the same focus,
    // clear-preview and state-pop path as a user click; buildPanel must have run first.
    _cancelButton.doClick();
  }
  
  protected JPanel getButtonsPanel()
  {
    List<java.awt.Component> buttonComponents = new ArrayList<>();
    buttonComponents.add(_okButton);
    buttonComponents.add(_cancelButton);
    return centeredHorizontalPanel(buttonComponents);
  }
  
  protected boolean textHasOneWord(AbstractButton button) {
    String text = (button == null || button.getText() == null)  ? "" : button.getText().trim();
    // True only for non-empty trimmed text that splits on single spaces into exactly one piece:
    // "OK" gives 1 piece and true, "Select All" gives 2 and false, and a null button or null text
    // gives false.
    return !(text.isEmpty() || text.split(" ").length != 1);
  }
  
  protected JPanel centeredHorizontalPanel(List<java.awt.Component> components) {
      JPanel result = new JPanel();
      GroupLayout layout = new GroupLayout(result);
      result.setLayout(layout);

      layout.setAutoCreateGaps(true);
      // This parallel group becomes the vertical layout, so every component shares one vertically
      // centered row, while the sequential group places them left to right.
      GroupLayout.ParallelGroup p = layout.createParallelGroup(GroupLayout.Alignment.CENTER);
      GroupLayout.SequentialGroup s = layout.createSequentialGroup();
      AbstractButton prevButton = null;
      for (java.awt.Component c : components) {
          p.addComponent(c, GroupLayout.PREFERRED_SIZE,
                               GroupLayout.DEFAULT_SIZE,
                               GroupLayout.PREFERRED_SIZE);


          GroupLayout.ParallelGroup botAlign = layout.createParallelGroup(GroupLayout.Alignment.CENTER);
          botAlign.addComponent(c);

          s.addGroup(botAlign);
          if (c instanceof AbstractButton) {
            AbstractButton button = (AbstractButton) c;
            // link 1-word buttons to ensure they have the same size
            if (!(!textHasOneWord(prevButton) || !textHasOneWord(button))) {
              layout.linkSize(SwingConstants.HORIZONTAL, prevButton, button);
            }
            prevButton = button;
          }
      }

      layout.setHorizontalGroup(s);
      layout.setVerticalGroup(layout.createSequentialGroup().addGroup(p));

      // Reads the OK button, so buildPanel must have created it; any component narrower than this
      // height gets it as minimum width, e.g. preferred width 20 with a button height of 26
      // becomes a minimum width of 26, keeping its own height.
      int btnHeight = _okButton.getPreferredSize().height;

      for (java.awt.Component c : components) {
        Dimension minSize = c.getPreferredSize();

        if (minSize.width < btnHeight) {
          minSize.width = btnHeight;
          c.setMinimumSize(minSize);
        }
      }
      
      result.setBorder(NeoGui.createSpacedBorder(6));

      // Capping the maximum at the minimum keeps the row from stretching inside the wider outer
      // box panel.
      result.setMaximumSize(result.getMinimumSize());

      return NeoGui.createCenteredHorizontalBoxPanel(result);
  }
  
  protected void buildPanel()
  {
    // Build the ok button.
    _okButton = new JButton();
    _okButton.setText(OK);
    _okButton.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent evt) 
      {
        setFocusOnRenderWindow();
        onApply();
      }
    });
    
    // Build the cancel button.
    _cancelButton = new JButton();
    _cancelButton.setText(CANCEL);
    _cancelButton.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent evt)
      {
        setFocusOnRenderWindow();
        clearPreview();
        // The preview is cleared first, then the CAD interactor's state is popped back to the
        // display handler's default sketch state.
        CadModelInteractor interactor = (CadModelInteractor)_scene.getGenericInteractor().getInteractor(CadModelInteractor.class, false);
        interactor.popStateTo(_displayHandler.getDefaultSketchState());
      }
    });
  }
}
