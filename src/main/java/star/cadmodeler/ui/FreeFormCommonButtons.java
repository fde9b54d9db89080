package star.cadmodeler.ui;

import java.awt.Insets;

import star.cadmodeler.FreeFormSurface;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.EdtUtils;

public class FreeFormCommonButtons
{
  @StarField("Undo last changes (CTRL+Z)")
  private static final String UNDO_STR = Localizer.getField("UNDO_STR");

  @StarField("Redo previous changes (CTRL+Y)")
  private static final String REDO_STR = Localizer.getField("REDO_STR");

  /**
   * Button for the undo action
   */
  public static class UndoButton extends FreeFormButton
  {

    // Indicates that there is an edit that can be undone
    private boolean _canUndo = false;

    /**
     * The button's constructor
     *
     * @param panel The panel that contains this button
     */
    public UndoButton(FreeFormSurfacePanel panel)
    {
      super("star/coremodule/icons/undo.png", UNDO_STR, panel);
      // Starts disabled until the surface reports something to undo. The wider margin of 5
      // overrides the 1 set by FreeFormButton.
      updateAfterUndoChange(false);

      setMargin(new Insets(1, 5, 1, 5));
    }

    /**
     * Executes the undo
     */
    @Override
    public void execute()
    {
      // we want to be able to take keyboard events, so give our scene focus
      getPanel().getScene().getRenderWindow().requestFocus();

      if (getPanel().isCreationMode())
      {
        getPanel().onEscape();
      }

      final FreeFormSurface frfSurf = getFreeFormSurface();

      // The surface is read before the asynchronous call, so the undo targets the surface being
      // edited at click time.
      EdtUtils.supplyAsync(() -> {
        frfSurf.undo();
        return null;
      }, v -> {});
    }

    /**
     * Is the undo enabled?
     *
     * @return true - there is at least one item in the undo stack, false otherwise
     */
    @Override
    public boolean isEnabled()
    {
      // Both the undo flag and the Swing enabled state must be true.
      return _canUndo && super.isEnabled();
    }

    /**
     * Allows the UI to set the undo state of the feature. Typically, all dependent UI elements are notified at the same time of a change of state.
     *
     * @param canUndo Can the feature currently be "undone"?
     */
    public void updateAfterUndoChange(boolean canUndo)
    {
      // Deselected because clicking the toggle button leaves it pressed. The flag and the enabled
      // state are updated together.
      _canUndo = canUndo;

      setSelected(false);
      setEnabled(canUndo);
    }
  }

  /**
   * Button for the redo action
   */
  public static class RedoButton extends FreeFormButton
  {

    // Indicates that there is an edit that can be redone
    private boolean _canRedo = false;

    /**
     * The button's constructor
     *
     * @param panel The panel that contains this button
     */
    public RedoButton(FreeFormSurfacePanel panel)
    {
      super("star/coremodule/icons/redo.png", REDO_STR, panel);
      // Starts disabled until the surface reports something to redo. The wider margin of 5
      // overrides the 1 set by FreeFormButton.
      updateAfterUndoChange(false);

      setMargin(new Insets(1, 5, 1, 5));
    }

    /**
     * Executes the redo
     */
    @Override
    public void execute()
    {
      // we want to be able to take keyboard events, so give our scene focus
      getPanel().getScene().getRenderWindow().requestFocus();

      // Any pending creation is escaped before the redo runs.
      if (getPanel().isCreationMode())
      {
        getPanel().onEscape();
      }

      final FreeFormSurface frfSurf = getFreeFormSurface();

      // The surface is read before the asynchronous call, and the completion callback does
      // nothing.
      EdtUtils.supplyAsync(() -> {
        frfSurf.redo();
        return null;
      }, v -> {});
    }

    /**
     * Is the redo enabled?
     *
     * @return true - there is at least one item in the redo stack, false otherwise
     */
    @Override
    public boolean isEnabled()
    {
      // Both the redo flag and the Swing enabled state must be true.
      return _canRedo && super.isEnabled();
    }

    /**
     * Allows the UI to set the redo state of the feature. Typically, all dependent UI elements are notified at the same time of a change of state.
     *
     * @param canRedo Can the feature currently be "redone"?
     */
    public void updateAfterUndoChange(boolean canRedo)
    {
      _canRedo = canRedo;

      // Deselected so the toggle does not stay pressed after the click.
      setSelected(false);
      setEnabled(canRedo);
    }
  }
}
