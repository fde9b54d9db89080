/*
 * Abstract base for a 2D sketch entity whose id and flags are read from named server properties.
 * It reaches its owning Sketch through a primitive manager parent and relies on that sketch for
 * deletion, statistics and its own journal text. Two observable subjects notify listeners, one
 * when a change is reported and one just before the object disconnects.
 */
package star.cadmodeler;

import java.util.HashMap;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.NamedObject;
import star.base.neo.NeoProperty;
import star.base.neo.NeoSubject;
import star.locale.annotation.StarBean;

@StarBean(display = "Sketch entity", hint = "Sketch entity")
abstract public class SketchPrimitive extends NamedObject {

    /**
     * Fired by SketchPrimitiveChanged with this primitive as the argument.
     */
    protected NeoSubject _changedObservable = new NeoSubject();
    /**
     * Fired from disconnect before the superclass runs its own disconnect, so observers are told
     * while the object is still connected.
     */
    protected NeoSubject _finishedObservable = new NeoSubject();

    public SketchPrimitive(ClientServerObjectKey key) {
        super(key);
    }

    public abstract DoubleVector getBounds();

    public abstract DoubleVector getClosestPoint(DoubleVector doubleVector);

    @Override
    public NeoSubject getChangedObservable() {
        return _changedObservable;
    }

    public NeoSubject getFinishedObservable() {
        return _finishedObservable;
    }

    public Sketch getSketch() {
        // Assumes a two-level parent chain: the direct parent is a SketchPrimitiveManager and its
        // parent is the Sketch; any other parent type makes a cast throw ClassCastException.
        return (Sketch) ((SketchPrimitiveManager) getParent()).getParent();
    }

    public boolean isConstruction() {
        return getBoolean("IsConstruction");
    }

    public boolean isDisplayable() {
        return getBoolean("IsDisplayable");
    }

    public boolean isProjected() {
        return getBoolean("IsProjected");
    }

    public boolean isDeletable() {
        return getBoolean("IsDeletable");
    }

    public int getId() {
        return getInt("SketchPrimitiveId");
    }

    public boolean isFixed() {
        // Only a PrimitiveStatus of exactly 1 counts as fixed; every other value, including 0,
        // returns false.
        if (getInt("PrimitiveStatus") == 1) {
            return true;
        } else {
            return false;
        }
    }

    public void delete() {
        getSketch().deleteSketchPrimitive(this);
    }

    @Override
    public void disconnect() {
        // Listeners are notified first, so the object is still connected while they run.
        _finishedObservable.notifyObservers(this);
        super.disconnect();
    }

    public void SketchPrimitiveChanged(NeoProperty args) {
        _changedObservable.notifyObservers(this);
    }

    @Override
    public String asJournal() {
        String sketchStr = getSketch().asJournalSymbol();
        // The journal expression is the owning sketch's symbol followed by getSketchPrimitive with
        // this object's string argument, and getTypeCast is then applied to it.
        String primitive = sketchStr + ".getSketchPrimitive(" + getAsStringArg() + ")";
        return getTypeCast(primitive);
    }

    public NeoProperty getStatistics() {
        return getSketch().getSketchPrimitiveProperties(this);
    }

    /**
     * exportAsJournal - Export the symbols and the methods to recreate a
     * sketchprimitive (based on NeoProperty-stored data) in the target journal,
     * for the target feature name.
     *
     * @param journal
     * @param featureName
     * @param sketchPrimitiveProperty
     * @param pointPrimitiveProperties
     * @param exportedPrimitiveIdAndJournalName
     */
    public abstract void exportAsJournal(final CadExportJournal journal,
            final String featureName,
            final NeoProperty sketchPrimitiveProperty,
            final HashMap<Integer, NeoProperty> pointPrimitiveProperties,
            final HashMap<Integer, String> exportedPrimitiveIdAndJournalName);
}
