/*
 * Builds the side panel shown while a sketch is in quick trim mode, with OK, Cancel, Undo and Redo
 * buttons laid out in one centered row. Each button wraps its sketch call in a small operation
 * class built on the simulation process object and runs it through execute, then gives keyboard
 * focus back to the scene's render window. OK and Cancel also pop the CAD model interactor back to
 * the display handler's default sketch state, which ends the trim mode. Undo and Redo leave that
 * state alone, so trimming can go on. The constructor stores the scene and display handler that
 * the listeners read when a button is clicked.
 */
package star.cadmodeler.ui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;

import org.openide.util.Utilities;

import star.annotation.Internal;
import star.base.neo.NeoGui;
import star.cadmodeler.Sketch;
import star.cadmodeler.vis.CadModelInteractor;
import star.cadmodeler.vis.SketchStateDisplayHandler;
import star.coremodule.actions.SimulationLockOperation;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.locale.annotation.StarOperation;
import star.vis.Scene;

/**
 * The panel for Quick trim delete operations
 */
@Internal
public class QuickTrimPanel extends SketchStatePanel {

  /**
   * This is the title to be displayed for the panel.
   */
  @StarField("Quick Trim")
  public static final String TRIM_PROPERTIES = Localizer.getField("TRIM_PROPERTIES");

  /**
   * String tooltip
   */
  @StarField("Undo last deleted Split entities Command(Ctrl+Z)")
  public static final String UNDO = Localizer.getField("UNDO");

  /**
   * String tooltip
   */
  @StarField("Redo last deleted Split entities command(Ctrl+Y)")
  public static final String REDO = Localizer.getField("REDO");

  /**
   * Tooltip for OK Button
   */
  @StarField("Finish Quick Trim Command")
  public static final String OKTOOLTIP = Localizer.getField("OKTOOLTIP");

  /**
   * Tooltip for cancel Button
   */
  @StarField("Cancel Quick Trim Command")
  public static final String CANCELTOOLTIP = Localizer.getField("CANCELTOOLTIP");

  /**
   * OK Button Text
   */
  @StarField("OK")
  public static final String OK = Localizer.getField("OK");

  /**
   * Cancel Button Text
   */
  @StarField("Cancel")
  public static final String CANCEL = Localizer.getField("CANCEL");

  /**
   * The scene supplies the render window for focus, the interactor used to leave the mode, and the
   * simulation whose process object each operation is built on.
   */
  private Scene _scene;
  /**
   * Supplies the default sketch state that OK and Cancel return to.
   */
  private SketchStateDisplayHandler _displayHandler;


  private JButton okButton;
  private JButton cancelButton;
  private JButton undoBtn;
  private JButton redoBtn;

  /**
   * The constructor.
   *
   * @param sketch The sketch on which the trim operation needs to be done.
   * @param scene The scene, used for rendering option in the scene.
   * @param displayHandler The sketch state display handler to be used when clicked on OK or Cancel
   */
  public QuickTrimPanel(Sketch sketch, Scene scene, SketchStateDisplayHandler displayHandler) {
    super(sketch);
    _scene = scene;
    _displayHandler = displayHandler;
    buildPanel();
  }

  /**
   * RequestFocus for the render window.
   */
  @Override
  public void setFocusOnRenderWindow() {
    _scene.getRenderWindow().requestFocus();
  }

  @Override
  public String getTitle() {
    return TRIM_PROPERTIES;
  }

  private void buildPanel() {
    okButton = new JButton();
    okButton.setText(OK);
    okButton.setToolTipText(OKTOOLTIP);
    okButton.addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(ActionEvent e) {
        // The sketch call runs before the interactor state is popped, so the return to the default
        // state follows a finished trim.
        new OKTrimOperation(_scene).execute();
        _scene.getRenderWindow().requestFocus();
        CadModelInteractor interactor =
            (CadModelInteractor) _scene.getGenericInteractor().getInteractor(CadModelInteractor.class, false);
        // Pops the interactor's states down to the default sketch state, leaving quick trim mode.
        // The lookup result is cast and used directly, so a CadModelInteractor must already be
        // present on the scene.
        interactor.popStateTo(_displayHandler.getDefaultSketchState());
      }
    });

    cancelButton = new JButton();
    cancelButton.setText(CANCEL);
    cancelButton.setToolTipText(CANCELTOOLTIP);
    cancelButton.addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(ActionEvent e) {
        // These are the same steps as OK, but the sketch discards the trim instead of keeping it.
        new CancelTrimOperation(_scene).execute();
        _scene.getRenderWindow().requestFocus();
        CadModelInteractor interactor =
            (CadModelInteractor) _scene.getGenericInteractor().getInteractor(CadModelInteractor.class, false);
        interactor.popStateTo(_displayHandler.getDefaultSketchState());
      }
    });

    undoBtn = new JButton();
    undoBtn.setIcon(new ImageIcon(Utilities.loadImage("star/coremodule/icons/undo.png")));
    undoBtn.setToolTipText(UNDO);
    undoBtn.setMargin(new Insets(1, 5, 1, 5));
    undoBtn.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // Undo and Redo only refocus the render window and keep the panel open, so several trims
        // can be stepped back and forth.
        new UndoOperation(_scene).execute();
        _scene.getRenderWindow().requestFocus();
      }
    });

    redoBtn = new JButton();
    redoBtn.setIcon(new ImageIcon(Utilities.loadImage("star/coremodule/icons/redo.png")));
    redoBtn.setToolTipText(REDO);
    redoBtn.setMargin(new Insets(1, 5, 1, 5));
    redoBtn.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        new RedoOperation(_scene).execute();
        _scene.getRenderWindow().requestFocus();
      }
    });

    // The order of this list is the left-to-right order of the buttons, and it decides which
    // neighbours are compared for width linking.
    List<Component> buttonComponents = new ArrayList<Component>();
    buttonComponents.add(okButton);
    buttonComponents.add(cancelButton);
    buttonComponents.add(undoBtn);
    buttonComponents.add(redoBtn);

    add(centeredHorizontalPanel(buttonComponents));
  }

  /**
   * Returns true only for a non-null button whose trimmed text has no spaces. "OK" and "Cancel"
   * pass, while a null button, an icon-only button with no text, or "Apply All" fail.
   */
  private boolean textHasOneWord(AbstractButton button) {
    String text = (button == null || button.getText() == null) ? "" : button.getText().trim();
    if (!text.isEmpty() && text.split(" ").length == 1)
      return true;
    return false;
  }

  /**
   * Puts every component in one parallel group on the vertical axis, so they share a row, and in
   * one sequential group on the horizontal axis, so they sit side by side.
   */
  private JPanel centeredHorizontalPanel(List<Component> components) {
    JPanel panel = new JPanel();
    GroupLayout layout = new GroupLayout(panel);
    panel.setLayout(layout);
    layout.setAutoCreateGaps(true);
    GroupLayout.ParallelGroup rowGroup = layout.createParallelGroup(GroupLayout.Alignment.CENTER);
    GroupLayout.SequentialGroup columnGroup = layout.createSequentialGroup();

    AbstractButton prevButton = null;
    for (Component component : components) {
      // The vertical size is held at the preferred size, so the buttons do not stretch in height.
      rowGroup.addComponent(component, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE);
      GroupLayout.ParallelGroup group1 = layout.createParallelGroup(GroupLayout.Alignment.CENTER);
      group1.addComponent(component);
      columnGroup.addGroup(group1);

      // Adjacent buttons whose text is a single word get linked to the same
      // width. Multi-word texts are left at their own widths.
      if (component instanceof AbstractButton) {
        AbstractButton button = (AbstractButton) component;
        if (textHasOneWord(prevButton) && textHasOneWord(button)) {
          // Axis 0 is SwingConstants.HORIZONTAL, so only widths are linked. With the current list,
          // OK and Cancel share a width, while Undo and Redo have no text and keep their own
          // widths.
          layout.linkSize(0, new Component[] {prevButton, button});
        }
        // prevButton moves on with every button, so a button with no text breaks the chain. The
        // next one-word button is then not linked across it.
        prevButton = button;
      }
    }
    layout.setHorizontalGroup(columnGroup);
    layout.setVerticalGroup(layout.createSequentialGroup().addGroup(rowGroup));

    // Example: if OK is 25 pixels high, an icon button whose preferred width is 20 gets a minimum
    // size 25 wide and keeps its preferred height.
    int btnHeight = okButton.getPreferredSize().height;

    // Keep every component at least as wide as the OK button is high, so
    // narrow buttons do not get shrunk below a square shape.
    for (Component component : components) {
      Dimension minSize = component.getPreferredSize();
      if (minSize.width < btnHeight) {
        minSize.width = btnHeight;
        component.setMinimumSize(minSize);
      }
    }

    panel.setBorder(NeoGui.createSpacedBorder(6));
    // Capping the maximum size at the minimum size stops the centering box from stretching the
    // button row across the available width.
    panel.setMaximumSize(panel.getMinimumSize());
    return NeoGui.createCenteredHorizontalBoxPanel(panel);
  }

  /**
   * Each operation class only changes the sketch inside performAction, and its base is built from
   * the scene's simulation process object.
   */
  @StarOperation(title = "Ok QuickTrim")
  private class OKTrimOperation extends SimulationLockOperation {
    public OKTrimOperation(Scene scene) {
      super(scene.getSimulation().getSimulationProcessObject());
    }

    protected void performAction() {
      // Ends quick trim and keeps the trims made so far.
      QuickTrimPanel.this.getSketch().stopSketchQuickTrim();
    }
  }

  @StarOperation(title = "Cancel QuickTrim")
  private class CancelTrimOperation extends SimulationLockOperation {
    public CancelTrimOperation(Scene scene) {
      super(scene.getSimulation().getSimulationProcessObject());
    }

    protected void performAction() {
      QuickTrimPanel.this.getSketch().cancelSketchQuickTrim();
    }
  }

  @StarOperation(title = "Undo Quick Trim Delete Operation")
  private class UndoOperation extends SimulationLockOperation {
    public UndoOperation(Scene scene) {
      super(scene.getSimulation().getSimulationProcessObject());
    }

    protected void performAction() {
      // Reverts the most recent quick trim deletion on the sketch. Redo below reapplies it.
      _sketch.undoQuickTrimCommand();
    }
  }

  @StarOperation(title = "Redo Quick Trim Delete Operation")
  private class RedoOperation extends SimulationLockOperation {
    public RedoOperation(Scene scene) {
      super(scene.getSimulation().getSimulationProcessObject());
    }

    protected void performAction() {
      _sketch.redoQuickTrimCommand();
    }
  }
}
