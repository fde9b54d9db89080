/*
 * Wraps one CAD action and asks the user, through a yes/no dialog, whether to add that action's
 * menu item to favorites. The answer is stored as an ActionMoveOption, which callers read with
 * getActionMoveOption after showPopupMenu returns. While the current menu category is FAVORITE, no
 * dialog appears and the option keeps its earlier value, which starts as UNKNOWN.
 */
package star.cadmodeler.ui;

import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import star.locale.Localizer;
import star.locale.annotation.StarField;

public class CadModelActionOption
{
    @StarField("Add to Favorites?")
    public static final String ADD_TO_FAVORITES = Localizer.getField("ADD_TO_FAVORITES");

    @StarField("Menu item: ")
    public static final String MENU_ITEM = Localizer.getField("MENU_ITEM");

    public enum ActionMoveOption {
        UNKNOWN,
        ADD_TO_FAVORITE,
        MOVE_TO_FAVORITE,
        MOVE_TO_HIDDEN,
        RESTORE_ALL
    }

    private CadModelActionBase _action;
    private ActionMoveOption _moveOption = ActionMoveOption.UNKNOWN;

    public CadModelActionOption(CadModelActionBase action)
    {
        _moveOption = ActionMoveOption.UNKNOWN;
        _action = action;
    }

    public ActionMoveOption getActionMoveOption() { return _moveOption; }

    public CadModelActionBase getAction() { return _action; }

    public void showPopupMenu()
    {
        if( SceneToolbarButtonBase.getMenuCategory() != SceneToolbarButtonBase.MenuCategory.FAVORITE )
        {
            JPanel panel = new JPanel();

            JLabel label = new JLabel(ADD_TO_FAVORITES);
            label.setFont(new Font(label.getFont().getName(), Font.BOLD, 16));
            panel.add(label);
            panel.setPreferredSize(new Dimension(400, 40));

            String title = "";
            // The dialog title is the localized prefix followed by the action's menu text. This
            // requires getMenuPresenter to return a non-null item.
            title = MENU_ITEM+ _action.getMenuPresenter().getText();
            int option = JOptionPane.showConfirmDialog(null, panel, title, JOptionPane.YES_NO_OPTION);

            // The option is reset before the answer is read, so No or closing the dialog leaves it
            // UNKNOWN.
            _moveOption = ActionMoveOption.UNKNOWN;
            // In JOptionPane, OK_OPTION and YES_OPTION share the value 0, so pressing Yes selects
            // ADD_TO_FAVORITE.
            if (option == JOptionPane.OK_OPTION)
            {
                _moveOption = ActionMoveOption.ADD_TO_FAVORITE;
            }
        }
    }
}
