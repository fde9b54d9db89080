/*
 * Abstract base for a 3D sketch entity owned by a Sketch3D, which it reaches through its
 * SketchPrimitiveManager3D parent. The id and flags come from named server properties, while the
 * owning Sketch3D supplies the model, the statistics and the journal symbol. A change subject and
 * a finish subject notify observers when a change is reported and on disconnection.
 */
package star.cadmodeler;

import java.util.HashMap;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.NamedObject;
import star.base.neo.NeoProperty;
import star.base.neo.NeoSubject;
import star.locale.annotation.StarBean;

@StarBean(display = "Sketch3D entity", hint = "Sketch3D entity")
public abstract class SketchPrimitive3D extends NamedObject {

    protected NeoSubject _changedObservable = new NeoSubject();
    protected NeoSubject _finishedObservable = new NeoSubject();

    public SketchPrimitive3D(ClientServerObjectKey key) {
        super(key);
    }

    @Override
    public NeoSubject getChangedObservable() {
        return _changedObservable;
    }

    public NeoSubject getFinishedObservable() {
        return _finishedObservable;
    }

    public Sketch3D getSketch3D() {
        // The manager supplies the Sketch3D directly, so no second getParent step is needed; a
        // parent of any other type makes the cast throw.
        return ((SketchPrimitiveManager3D) getParent()).getSketch3D();
    }

    public int getId() {
        // The key SketchPrimitive3DId differs from the key used for 2D primitive ids.
        return getInt("SketchPrimitive3DId");

    }

    public boolean isProjected() {
        return getBoolean("IsProjected");
    }

    public boolean isConstruction() {
        return getBoolean("IsConstruction");
    }

    public void SketchPrimitive3DChanged(NeoProperty args) {
        _changedObservable.notifyObservers(this);
    }

    @Override
    public void disconnect() {
        // Observers are told before super.disconnect runs, which is the same order the 2D
        // primitive uses.
        _finishedObservable.notifyObservers(this);
        super.disconnect();
    }

    public CadModel getModel() {
        // Delegates through the owning Sketch3D, so it needs the parent chain described in
        // getSketch3D.
        return getSketch3D().getModel();
    }

    @Override
    public String asJournal() {
        String sketchStr = getSketch3D().asJournalSymbol();
        // The result is the Sketch3D's journal symbol followed by getSketchPrimitive3D with this
        // object's string argument, with getTypeCast applied.
        String primitive = sketchStr + ".getSketchPrimitive3D(" + getAsStringArg() + ")";
        return getTypeCast(primitive);
    }

    public NeoProperty getStatistics() {
        return getSketch3D().getSketchPrimitiveProperties(this);
    }

    /**
     * exportAsJournal - Export the symbols and the methods to recreate a sketch
     * primitive 3d (based on NeoProperty-stored data), including all necessary
     * points (symbols and methods) in the target journal, for the target
     * feature name.
     *
     * @param journal
     * @param featureName
     * @param sketchPrimitive3DProperty
     * @param pointPrimitiveProperties
     * @param exportedPrimitiveIdAndJournalName
     */
    public void exportAsJournal(final CadExportJournal journal,
            final String featureName,
            final NeoProperty sketchPrimitive3DProperty,
            final HashMap<Integer, NeoProperty> pointPrimitiveProperties,
            final HashMap<Integer, String> exportedPrimitiveIdAndJournalName) {
    }
}
