// Stand-in for the host program's class: it is not part of this module.
package star.base.neo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** An action listener whose work is done in executeSpecific. */
public abstract class NeoActionListener implements ActionListener {

    protected abstract void executeSpecific(ActionEvent e);

    @Override
    public void actionPerformed(ActionEvent e) {
        executeSpecific(e);
    }
}
