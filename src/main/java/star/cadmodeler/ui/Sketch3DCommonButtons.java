/*
 * Undo and redo toggle buttons for the 3D sketch panel, with localized tooltips. Each button keeps
 * an availability flag that is updated through updateAfterUndoChange. isEnabled reports true only
 * when that flag and the normal enabled state are both true. A click runs a simulation-locked
 * operation that calls undo or redo on the panel's sketch, then returns keyboard focus to the
 * scene's render window.
 */
package star.cadmodeler.ui;

import java.awt.Insets;

import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.SimulationLockOperation;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.locale.annotation.StarOperation;

public class Sketch3DCommonButtons {

    @StarField("Undo last changes (CTRL+Z)")
    private final static String UNDO_STR = Localizer.getField("UNDO_STR");
    @StarField("Redo previous changes (CTRL+Y)")
    private final static String REDO_STR = Localizer.getField("REDO_STR");

    public static class UndoButton extends Sketch3DButton {
        private boolean _canUndo = false;

        public UndoButton(Sketch3DPanel panel) {
            super("star/coremodule/icons/undo.png", UNDO_STR, panel);
            // Starts disabled and unselected until undo is reported as available.
            updateAfterUndoChange(false);
            // Wider side margins than the 1-pixel margins set by the base constructor, applied
            // after it.
            this.setMargin(new Insets(1, 5, 1, 5));
        }

        @Override
        public void execute() {
            new UndoOperation(this.getPanel().getSimulationProcessObject()).execute();
            // Focus is requested after the operation is started, so keyboard input returns to the
            // render window.
            this.getPanel().getScene().getRenderWindow().requestFocus();
        }

        @Override
        public boolean isEnabled() {
            // Combining the flag with super keeps the button reporting disabled while the flag is
            // false, even if setEnabled(true) is called elsewhere.
            return _canUndo && super.isEnabled();
        }

        public void updateAfterUndoChange(boolean canUndo) {
            _canUndo = canUndo;
            // Resets the toggle state so the button does not stay pressed after a click.
            setSelected(false);
            setEnabled(canUndo);
        }

        @StarOperation(title = "Undo")
        private class UndoOperation extends SimulationLockOperation {
            public UndoOperation(SimulationProcessObject spo) {
                super(spo);
            }

            protected void performAction() {
                // getSketch resolves through the enclosing button to its panel's Sketch3D.
                getSketch().undo();
            }

            @Override
            protected void finish() {
                super.finish();
            }
        }
    }

    public static class RedoButton extends Sketch3DButton {
        private boolean _canRedo = false;

        public RedoButton(Sketch3DPanel panel) {
            super("star/coremodule/icons/redo.png", REDO_STR, panel);
            // The method keeps the undo button's name, so both buttons are refreshed by the same
            // call; here the argument means redo is available.
            updateAfterUndoChange(false);
            this.setMargin(new Insets(1, 5, 1, 5));
        }

        @Override
        public void execute() {
            new RedoOperation(this.getPanel().getSimulationProcessObject()).execute();
            this.getPanel().getScene().getRenderWindow().requestFocus();
        }

        @Override
        public boolean isEnabled() {
            return _canRedo && super.isEnabled();
        }

        public void updateAfterUndoChange(boolean canRedo) {
            _canRedo = canRedo;
            setSelected(false);
            setEnabled(canRedo);
        }

        @StarOperation(title = "Redo")
        private class RedoOperation extends SimulationLockOperation {
            public RedoOperation(SimulationProcessObject spo) {
                super(spo);
            }

            protected void performAction() {
                // Redo on the same sketch that the undo operation acts on.
                getSketch().redo();
            }

            @Override
            protected void finish() {
                super.finish();
            }
        }
    }
}
