/*
 * Base toggle button for the 3D sketch panel. The constructor sets the icon, tooltip and margins
 * and registers the button in the panel's button list. A click handler stores the event modifiers,
 * closes any open entity selection panel through the scene's model interactor, and then calls the
 * subclass's execute.
 */
package star.cadmodeler.ui;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JToggleButton;

import org.openide.util.Utilities;

import star.cadmodeler.Sketch3D;
import star.cadmodeler.vis.CadModelInteractor;

public abstract class Sketch3DButton extends JToggleButton {
    private Sketch3DPanel _panel = null;
    /**
     * Modifier mask of the most recent click, stored just before execute runs.
     */
    private int _modifiers;

    public Sketch3DButton(String iconPath, String toolTip, final Sketch3DPanel panel) {
        super();
        _panel = panel;

        this.setIcon(new ImageIcon(Utilities.loadImage(iconPath)));
        this.setToolTipText(toolTip);
        this.setMargin(new Insets(1, 1, 1, 1));
        this.setRolloverEnabled(true);

        // Registering here means every subclass instance is added to the panel's list as soon as
        // it is built.
        _panel.getButtons().add(this);

        this.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                Sketch3DButton.this.setModifiers(e.getModifiers());

                //Close any open entity selection panel before executing.
                CadModelInteractor interactor = (CadModelInteractor) _panel.getScene().getGenericInteractor().getInteractor(CadModelInteractor.class, false);
                interactor.closeOtherEntitySelectionPanel();

                // execute runs only after the modifiers are stored and other selection panels are
                // closed.
                Sketch3DButton.this.execute();
            }
        });
    }

    public abstract void execute();

    public void setModifiers(int modifiers) {
        _modifiers = modifiers;
    }

    public Sketch3DPanel getPanel() {
        return _panel;
    }

    public Sketch3D getSketch() {
        return _panel.getSketch3D();
    }
}
