// Stand-in for the host program's class: it is not part of this module.
package star.base.neo;

import java.awt.event.ActionEvent;

/** Hears the clicks on a split button: on its main part, or on its arrow part. */
public interface SplitButtonActionListener {
    void buttonClicked(ActionEvent e);

    void splitButtonClicked(ActionEvent e);
}
