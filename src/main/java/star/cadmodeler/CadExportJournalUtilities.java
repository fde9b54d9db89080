/*
 * Turns values and CAD objects into journal text for a CadExportJournal. Scalars and vectors are
 * wrapped in the matching Neo argument type, declared with the journal, and their journal string
 * returned. CAD models and features are emitted as calls that fetch them, with the model line
 * written only when isDeclared reports it absent. Manager overloads first run the model overload
 * so the model's line precedes any use of the manager symbol.
 */
package star.cadmodeler;

import java.util.List;
import java.util.Vector;

import star.base.neo.BooleanVector;
import star.base.neo.BooleanVectorArg;
import star.base.neo.DoubleVector;
import star.base.neo.DoubleVectorArg;
import star.base.neo.IntVector;
import star.base.neo.IntVectorArg;
import star.base.neo.NeoBoolArg;
import star.base.neo.NeoDoubleArg;
import star.base.neo.NeoIntArg;
import star.base.neo.NeoJournalObject;
import star.base.neo.NeoJournalObjectListArg;
import star.base.neo.NeoJournalObjectVectorArg;
import star.base.neo.NeoStringArg;
import star.base.neo.StringVector;
import star.base.neo.StringVectorArg;
import star.common.CoordinateSystem;

public class CadExportJournalUtilities {

    /**
     * Each value overload follows one pattern: wrap, declare with the journal, then return the
     * argument's journal text.
     */
    static String asJournal(CadExportJournal journal, Boolean input) {
        NeoBoolArg arg = new NeoBoolArg(input);
        journal.declareArg(arg);
        return arg.asJournal();
    }

    static String asJournal(CadExportJournal journal, String input) {
        NeoStringArg arg = new NeoStringArg(input);
        journal.declareArg(arg);
        return arg.asJournal();
    }

    static String asJournal(CadExportJournal journal, Integer input) {
        NeoIntArg arg = new NeoIntArg(input);
        journal.declareArg(arg);
        return arg.asJournal();
    }

    /**
     * Primitive int gets its own overload, so an int argument selects this form rather than the
     * boxed Integer one.
     */
    static String asJournal(CadExportJournal journal, int input) {
        NeoIntArg arg = new NeoIntArg(input);
        journal.declareArg(arg);
        return arg.asJournal();
    }

    static String asJournal(CadExportJournal journal, double input) {
        NeoDoubleArg arg = new NeoDoubleArg(input);
        journal.declareArg(arg);
        return arg.asJournal();
    }

    static String asJournal(CadExportJournal journal, IntVector vec) {
        IntVectorArg arg = new IntVectorArg(vec);
        journal.declareArg(arg);
        return arg.asJournal();
    }

    static String asJournal(CadExportJournal journal, StringVector vec) {
        StringVectorArg arg = new StringVectorArg(vec);
        journal.declareArg(arg);
        return arg.asJournal();
    }

    static String asJournal(CadExportJournal journal, BooleanVector vec) {
        BooleanVectorArg arg = new BooleanVectorArg(vec);
        journal.declareArg(arg);
        return arg.asJournal();
    }

    static String asJournal(CadExportJournal journal, DoubleVector vec) {
        DoubleVectorArg arg = new DoubleVectorArg(vec);
        journal.declareArg(arg);
        return arg.asJournal();
    }

    static <T extends NeoJournalObject> String asJournal(CadExportJournal journal,
                                                         Vector<T> objects) {
        NeoJournalObjectVectorArg args = new NeoJournalObjectVectorArg(objects);
        journal.declareArg(args);
        return args.asJournal();
    }

    static <T extends NeoJournalObject> String asJournal(CadExportJournal journal, List<T> objects,
                                                         Class objectClass) {
        // Unlike the Vector form, the list form hands the element class to NeoJournalObjectListArg
        // along with the objects.
        NeoJournalObjectListArg arg = new NeoJournalObjectListArg(objectClass, objects);
        journal.declareArg(arg);
        return arg.asJournal();
    }

    static String asJournal(CadExportJournal journal, NeoJournalObject object) {
        // The object itself is declared, and its symbol, not a formatted value, is returned.
        journal.declareArg(object);
        return object.asJournalSymbol();
    }

    static String asJournal(CadExportJournal journal, CoordinateSystem coordinateSystem) {
        // Exported Cartesian systems write their own journal text while undeclared and reuse the
        // declared variable name after that; every other system returns its plain journal symbol.
        if ((Object) coordinateSystem instanceof ExportedCartesianCoordinateSystem) {
            ExportedCartesianCoordinateSystem cartSystem =
                    (ExportedCartesianCoordinateSystem) (Object) coordinateSystem;
            if (!journal.isDeclared(coordinateSystem)
            ) {
                return cartSystem.getExportedJournalSymbol(journal);
            } else {
                return journal.getVariableName(coordinateSystem);
            }
        } else {
            return coordinateSystem.asJournalSymbol();
        }
    }
    
    static String asJournal1(CadExportJournal journal, Feature feature) {
        // Journaling the model first puts its getActiveModel line ahead of the getFeature line
        // that refers to it.
        String cadModelJournalName = CadExportJournalUtilities.asJournal(journal, feature.getModel());
        String[] args = {CadExportJournalUtilities.asJournal(journal, feature.getPresentationName())};
        // Writes model.getFeature(name) as a declaration typed by the feature's runtime class and
        // returns the new variable name.
        return journal.methodToJournal(cadModelJournalName,
                "getFeature", args, feature,feature.getClass());
    }

    static String asJournal(CadExportJournal journal, CadModel model) {
        SolidModelManager manager = model.getManager();
        String solidManagerJournalSymbol = manager.asJournalSymbol();
        // methodToJournal always adds a line, so the getActiveModel declaration is written only
        // on first use. Later uses reuse the declared variable name.
        if (journal.isDeclared(model)) {
            return journal.getVariableName(model);
        }
        // A null argument array yields getActiveModel() with no arguments, declared as a CadModel
        // variable.
        return journal.methodToJournal(solidManagerJournalSymbol, "getActiveModel", null,model, CadModel.class);
    }
    

    static String asJournal(CadExportJournal journal, FeatureManager manager) {
        // Result discarded: the call only ensures the model line is in the journal before the
        // manager symbol is returned.
        CadExportJournalUtilities.asJournal(journal, manager.getModel());
        return manager.asJournalSymbol();
    }

    static String asJournal(CadExportJournal journal, DesignParameterManager manager) {
        // Called for the same ordering side effect as the FeatureManager overload.
        CadExportJournalUtilities.asJournal(journal, manager.getCadModel());
        return manager.asJournalSymbol();
    }
    
    static String asJournal(CadExportJournal journal, CadFilterManager manager) {
        // Called for the same ordering side effect as the FeatureManager overload.
        CadExportJournalUtilities.asJournal(journal, manager.getCadModel());
        return manager.asJournalSymbol();
    }

}
