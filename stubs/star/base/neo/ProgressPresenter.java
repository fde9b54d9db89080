// Stand-in for the host program's class: it is not part of this module.
package star.base.neo;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/** Shows the progress of a running command: a message and a bar. */
public class ProgressPresenter {
    private final JLabel _message = new JLabel(" ");
    private final JProgressBar _bar = new JProgressBar();
    private final JPanel _panel = new JPanel(new BorderLayout(6, 0));

    public ProgressPresenter() {
        _panel.add(_message, BorderLayout.CENTER);
        _panel.add(_bar, BorderLayout.EAST);
    }

    public JComponent getProgressPanel() {
        return _panel;
    }

    public void setMessage(String message) {
        SwingUtilities.invokeLater(() -> _message.setText(message));
    }

    public void setIndeterminate(boolean indeterminate) {
        SwingUtilities.invokeLater(() -> _bar.setIndeterminate(indeterminate));
    }

    public void finished() {
        SwingUtilities.invokeLater(() -> {
            _message.setText(" ");
            _bar.setIndeterminate(false);
        });
    }
}
