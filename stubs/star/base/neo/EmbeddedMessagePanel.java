// Stand-in for the host program's class: it is not part of this module.
package star.base.neo;

import java.awt.BorderLayout;
import java.util.logging.Level;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

/** A panel showing one message with the icon of its level; a null message clears it. */
public class EmbeddedMessagePanel extends JPanel {
    private final JLabel _label = new JLabel();

    private EmbeddedMessagePanel() {
        super(new BorderLayout());
        add(_label, BorderLayout.CENTER);
    }

    public void setMessage(String message, Level level) {
        _label.setText(message);
        _label.setIcon(message == null || level == null ? null
                : UIManager.getIcon(level.intValue() >= Level.SEVERE.intValue() ? "OptionPane.errorIcon"
                        : level.intValue() >= Level.WARNING.intValue() ? "OptionPane.warningIcon"
                                : "OptionPane.informationIcon"));
    }

    public static class Builder {
        public EmbeddedMessagePanel build() {
            return new EmbeddedMessagePanel();
        }
    }
}
