/*
 * Toggle button with an icon and tooltip that calls the subclass's performAction on every click,
 * both selecting and deselecting.
 */
package star.cadmodeler.ui;

import javax.swing.Icon;
import javax.swing.JToggleButton;

public abstract class CadModelToggleButton extends JToggleButton {

    public abstract void performAction();

    public CadModelToggleButton(Icon icon, String toolTipText) {
        super();
        setIcon(icon);
        setToolTipText(toolTipText);
        addActionListener(e -> performAction());
    }
}
