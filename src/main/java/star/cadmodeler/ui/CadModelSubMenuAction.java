/*
 * Base class for a CAD action that opens a submenu of further CAD actions. setCadLookup installs
 * the lookup and enables the action; both lookup methods read objects from it and drop CAD objects
 * that are not connected. getMenuPresenter rebuilds the submenu from getActions each time it is
 * called. Running the action only notifies the action-finished observers with this action.
 */
package star.cadmodeler.ui;

import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.Vector;
import java.util.stream.Collectors;

import javax.swing.Action;
import javax.swing.JMenuItem;

import org.openide.util.Lookup;

import star.base.neo.NeoSubject;
import star.cadmodeler.CadObject;
import star.coremodule.actions.SubMenuAction;

public abstract class CadModelSubMenuAction extends SubMenuAction implements CadModelActionBase {

    private Lookup _cadLookup = null;
    private static JMenuItem popup;
    private NeoSubject _actionFinishedObservable = new NeoSubject();
    private NeoSubject _alternateClickObservable = new NeoSubject();
    private boolean _alwaysValid = false;

    @Override
    public void setCadLookup(Lookup lookup) {
        // The lookup methods read _cadLookup directly, so this must be called before them.
        _cadLookup = lookup;
        setEnabled(true);
    }

    public Lookup getCadLookup() {
        return _cadLookup;
    }

    @Override
    public <X> X lookupCadObject(Class<X> cls) {
        X obj = _cadLookup.lookup(cls);
        // For CadObject types a missing or disconnected object gives null; other types are
        // returned as the lookup found them, which may be null.
        if (CadObject.class.isAssignableFrom(cls) && (obj == null || !((CadObject) obj).isConnected())) {
            return null;
        }
        return obj;
    }

    @Override
    public <X> Collection<X> lookupCadObjects(Class<X> cls) {
        Lookup.Template tpl = new Lookup.Template(cls);
        Lookup.Result res = _cadLookup.lookup(tpl);
        Collection<X> objs = res.allInstances();
        if (CadObject.class.isAssignableFrom(cls)) {
            // For CadObject types only connected objects are kept, collected into a new list;
            // other types keep the lookup's collection.
            objs = objs.stream().filter(co -> ((CadObject) co).isConnected()).collect(Collectors.toList());
        }
        return objs;
    }

    public boolean useIcon() {
        return true;
    }

    @Override
    public JMenuItem getMenuPresenter() {
        JMenuItem jmi = super.getMenuPresenter();
        if (useIcon()) {
            jmi.setIcon(getIcon());
        }
        // Removes whatever items the parent presenter holds, so only the entries added below
        // remain.
        jmi.removeAll();
        if (getActions() != null) {
            for (Action action : getActions()) {
                // Actions that are not CadModelAction are left out of the submenu.
                if (action instanceof CadModelAction) {
                    CadModelAction cma = (CadModelAction) action;
                    jmi.add(cma.getMenuPresenter());
                }
            }
        }
        return jmi;
    }

    @Override
    public abstract boolean isValid();

    @Override
    public NeoSubject getActionFinishedObservable() {
        return _actionFinishedObservable;
    }

    public void notifyActionFinishedObservers() {
        _actionFinishedObservable.notifyObservers(this);
    }

    @Override
    public NeoSubject getAlternateClickObservable() {
        return _alternateClickObservable;
    }

    public void notifyAlternateClickObservers() {
        _alternateClickObservable.notifyObservers(this);
    }

    public boolean isAlwaysValid() {
        return _alwaysValid;
    }

    @Override
    public void setAlwaysValid(boolean valid) {
        _alwaysValid = valid;
    }

    /**
     * The work is left to observers; nothing else runs here.
     */
    public void actionPerformed(ActionEvent ev) {
        notifyActionFinishedObservers();
    }

    public abstract Vector<CadModelActionBase> getActionVector();
}
