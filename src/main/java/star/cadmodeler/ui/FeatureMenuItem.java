/*
 * Plain holder for one feature menu entry: its action, its item kind, and a parent action used
 * only for sub-menu items. The single-action constructor makes a MENU_ITEM, and the two-action
 * constructor makes a SUB_MENU_ITEM under the given parent. The other constructor takes the kind
 * explicitly. Every constructor leaves the parent null unless one is given and starts the entry as
 * selected; afterwards only setSelected changes that flag.
 */
package star.cadmodeler.ui;

/**
 * A single feature menu item.
 *
 */
public class FeatureMenuItem {

    private FeatureMenuPanel.MenuItemType _menuItemType =
            FeatureMenuPanel.MenuItemType.MENU_ITEM;
    private CadModelActionBase _parentAction = null;
    private CadModelActionBase _action = null;
    private boolean _selected = true;

    public FeatureMenuItem(CadModelActionBase action) {
        _menuItemType = FeatureMenuPanel.MenuItemType.MENU_ITEM;
        _action = action;
        _parentAction = null;
        _selected = true;
    }

    public FeatureMenuItem(FeatureMenuPanel.MenuItemType menuItemType,
            CadModelActionBase action) {
        _menuItemType = menuItemType;
        _action = action;
        _parentAction = null;
        _selected = true;
    }

    public FeatureMenuItem(CadModelActionBase action, CadModelActionBase parentAction) {
        _menuItemType = FeatureMenuPanel.MenuItemType.SUB_MENU_ITEM;
        _action = action;
        _parentAction = parentAction;
        _selected = true;
    }

    public FeatureMenuPanel.MenuItemType getMenuItemType() {
        return _menuItemType;
    }

    public CadModelActionBase getAction() {
        return _action;
    }

    public CadModelActionBase getParentAction() {
        return _parentAction;
    }

    public void setSelected(boolean selected) {
        _selected = selected;
    }

    public boolean isSelected() {
        return _selected;
    }
}
