/*
 * Contract for CAD model actions: it takes a lookup for finding CAD objects, supplies menu and
 * toolbar presenters, exposes observables for finished actions and alternate clicks, and can be
 * forced to stay valid.
 */
package star.cadmodeler.ui;

import java.awt.Component;
import java.util.Collection;

import javax.swing.JMenuItem;

import org.openide.util.Lookup;

import star.base.neo.NeoSubject;

/**
 * Basic interface class for all CadModel actions.
 */
public interface CadModelActionBase extends ConditionallyValidAction
{
    void setCadLookup(Lookup lookup);
    <X> X lookupCadObject(Class<X> objectClass);
    <X> Collection<X> lookupCadObjects(Class<X> objectClass);
    JMenuItem getMenuPresenter();
    Component getToolbarPresenter();
    NeoSubject getActionFinishedObservable();
    NeoSubject getAlternateClickObservable();
    void setAlwaysValid(boolean v);
    void performAction();

}
