/*
 * Base class for a CAD scene toolbar action whose button is built lazily the first time
 * getToolbarPresenter is called. setEnabled enables the button only while the scene's CAD
 * interactor has a model being edited and no feature in edit mode, and only when select-other is
 * off and the exploded view is off or supported. A plain click notifies the left-click observers
 * before running the inherited action; a meta- or shift-click opens an options popup instead.
 */
package star.cadmodeler.ui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPopupMenu;

import org.openide.util.Utilities;

import star.base.neo.NeoSubject;
import star.cadmodeler.CadModel;
import star.cadmodeler.vis.CadModelInteractor;
import star.coremodule.actions.SceneToolbarAction;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;
import star.vis.Scene;

@StarAction(display = "NOT SET")
abstract public class CadModelToolbarAction extends SceneToolbarAction {

    @StarField("Scene is currently editing a part. This action cannot be performed")
    public static final String SCENE_EDIT_ERROR = Localizer.getField("SCENE_EDIT_ERROR");

    protected AbstractButton _zb = null;
    /**
     * Makes initComponents build the button only once.
     */
    protected boolean initialized = false;
    private NeoSubject _leftClickObservable = new NeoSubject();
    private NeoSubject _alternateClickObservable = new NeoSubject();
    private boolean _alwaysValid = false;

    abstract protected String getHint();

    /**
     * The button starts disabled and is enabled later through setEnabled, which enableImpl runs in
     * getToolbarPresenter.
     */
    protected void initComponents() {
        if (!initialized) {
            initialized = true;
            putProperty("enabled", Boolean.FALSE);
            createButton();
            Image image = Utilities.loadImage(iconResource());
            _zb.setIcon(new ImageIcon(image));
            // Fixes the button at 24 by 22 pixels by setting maximum, minimum and preferred size
            // alike.
            _zb.setMaximumSize(new Dimension(24, 22));
            _zb.setMinimumSize(new Dimension(24, 22));
            _zb.setPreferredSize(new Dimension(24, 22));

            _zb.setEnabled(false);
            _zb.setToolTipText(getHint());

            _zb.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent evt) {
                    performAction();
                }
            });
        }
    }

    protected boolean asynchronous() {
        return false;
    }

    /**
     * Subclasses may override this to supply another button type, but they must assign _zb, which
     * initComponents uses right after.
     */
    protected void createButton() {
        _zb = new JButton();
    }

    @Override
    public void setEnabled(boolean v) {
        boolean setEnabled = false;
        if (_zb != null) {
            Scene scene = getScene();
            if (scene != null && scene.getGenericInteractor() != null) {
                CadModelInteractor interactor = (CadModelInteractor) scene.getGenericInteractor().
                        getInteractor(CadModelInteractor.class, false);
                CadModel model = interactor != null ? interactor.getModel() : null;
                if (model != null && model.getManager().isEditing() && !model.getFeatureManager().isAnyFeatureInEditMode()) {
                    setEnabled = !interactor.isSelectOtherOn()
                            && (!model.getDisplayOptions().getIsExplodeModelViewOn() || supportsExplodeModelView());
                }
            }
            // The button and the action state are always set to the same value.
            if (!v) {
                _zb.setEnabled(v);
                super.setEnabled(v);
            } else {
                _zb.setEnabled(setEnabled);
                super.setEnabled(setEnabled);
            }
        }
    }

    protected boolean supportsExplodeModelView() {
        return true;
    }

    @Override
    public Component getToolbarPresenter() {
        initComponents();
        // Runs after initComponents so that _zb exists when setEnabled is reached.
        enableImpl();
        return _zb;
    }

    @Override
    protected void enableInternal() {
        // Only asks to enable when an action is activated; setEnabled can still keep it disabled.
        setEnabled(activated != null);
    }

    public NeoSubject getActionFinishedObservable() {
        return _leftClickObservable;
    }

    public void notifyActionFinishedObservers() {
        _leftClickObservable.notifyObservers(this);
    }

    public NeoSubject getAlternateClickObservable() {
        return _alternateClickObservable;
    }

    public void notifyAlternateClickObservers() {
        _alternateClickObservable.notifyObservers(this);
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        // Meta- or shift-click shows the action options popup instead of running the action
        if ((ev.getModifiers() & ActionEvent.META_MASK) == ActionEvent.META_MASK
                || (ev.getModifiers() & ActionEvent.SHIFT_MASK) == ActionEvent.SHIFT_MASK) {
            // Alternate-click observers receive the option object rather than this action, and
            // only when a move option other than UNKNOWN was picked.
            CadModelActionOption actionOption = new CadModelActionOption((CadModelActionBase) this);
            actionOption.showPopupMenu();
            if (actionOption.getActionMoveOption() != CadModelActionOption.ActionMoveOption.UNKNOWN) {
                _alternateClickObservable.notifyObservers(actionOption);
            }
        } else {
            // Observers are notified before the inherited action runs.
            notifyActionFinishedObservers();
            super.actionPerformed(ev);
        }
        // After either branch, when the click came from a JButton its parent is treated as a popup
        // menu and hidden.
        if (ev.getSource() instanceof JButton) {
            JButton button = (JButton) ev.getSource();
            JPopupMenu menu = (JPopupMenu) button.getParent();
            menu.setVisible(false);
        }
    }

    /**
     * True only when the flag is set and a scene exists that is not editing a part.
     */
    public boolean isAlwaysValid() {
        Scene scene = getScene();
        return (_alwaysValid && (scene != null && !scene.isEditingPart()));
    }

    public void setAlwaysValid(boolean valid) {
        _alwaysValid = valid;
    }

}
