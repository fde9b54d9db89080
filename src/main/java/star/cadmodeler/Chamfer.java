/*
 * Models a chamfer on edges defined by two distances and a tolerance, each held as a child
 * quantity found by name. Input getters and setters forward to those quantities, and the setters
 * then mark the feature as changed from the client. Journal export writes a createChamfer call on
 * the feature manager, then the creation and the value of each quantity, then the parent's data.
 * journalChild turns each child back into an accessor call on the feature's symbol.
 */
package star.cadmodeler;

import java.util.Vector;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.cadmodeler.ui.CreateChamferPanel;
import star.common.ScalarPhysicalQuantityInput;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * The Java 3D CAD chamfer feature.
 */
@StarBean(display="Chamfer", hint="Chamfer Feature", visualId="chamferFeatureIcon")
public class Chamfer extends EdgesFeature
{

        /**
         * Child names for the two distance quantities; the tolerance is looked up by its literal
         * name instead.
         */
        public static final String DISTANCE1_TAG = "Distance1";
        public static final String DISTANCE2_TAG = "Distance2";

        public Chamfer(ClientServerObjectKey key)
        {
                super(key);
        }

        public CadModelScalarQuantity getDistance1()
        {
                return (CadModelScalarQuantity)getClientServerObject(DISTANCE1_TAG);
        }

        public CadModelScalarQuantity getDistance2()
        {
                return (CadModelScalarQuantity)getClientServerObject(DISTANCE2_TAG);
        }

        
        public SourceEditorPanel getEditPanel()
        {
                return new CreateChamferPanel(this);
        }

        /**
         * Observers are told under the name Distance1 before the input is returned;
         * getDistance2Input does the same under its own name.
         */
        @Internal
        @StarBeanProperty(display="Distance1", hint="First Distance")
        public ScalarPhysicalQuantityInput getDistance1Input()
        {
                // force notification of observers of the distance
                getDistance1().getPropertyChangeObservable().notifyObservers("Distance1");
                return getDistance1().getInput();
        }

        @Internal
        public void setDistance1Input(ScalarPhysicalQuantityInput v)
        {
                getDistance1().setInput(v);
        // Called after the value is stored, so the change flag is raised only once the new input
        // is in place.
        setPropertyChangedFromClient();
        }

        @Internal
        @StarBeanProperty(display="Distance2", hint="Second Distance")
        public ScalarPhysicalQuantityInput getDistance2Input()
        {
                // force notification of observers of the distance
                getDistance2().getPropertyChangeObservable().notifyObservers("Distance2");
                return getDistance2().getInput();
        }

        @Internal
        public void setDistance2Input(ScalarPhysicalQuantityInput v)
        {
                getDistance2().setInput(v);
        setPropertyChangedFromClient();
        }

    public CadModelScalarQuantity getTolerance()
    {
            return (CadModelScalarQuantity) getClientServerObject("Tolerance");
    }

    @Internal
    @StarBeanProperty(display="Tolerance", hint="Tolerance")
    public ScalarPhysicalQuantityInput getToleranceInput()
    {
            // Unlike the distance getters, this read sends no notification.
            return getTolerance().getInput();
    }

    @Internal
    public void setToleranceInput(ScalarPhysicalQuantityInput tolerance)
    {
            getTolerance().setInput(tolerance);
        setPropertyChangedFromClient();
    }
    
        
        public void exportFeatureConcreteData(CadExportJournal journal, String featureManagerJournalName)
        {
                // Both edge arguments are empty lists, so the createChamfer line carries no edges;
                // the parent call at the end exports the feature's remaining data.
                String[] args = new String[] {
                                CadExportJournalUtilities.asJournal(journal, new Vector<Edge>()),
                                CadExportJournalUtilities.asJournal(journal, new Vector<Edge>()) 
                };
                String featureName = journal.methodToJournal(featureManagerJournalName,
                                "createChamfer",
                                args,
                                this, Chamfer.class);

                // Journal expressions for each quantity; for example, a feature name of chamfer1
                // gives chamfer1.getDistance1().
                String distance1JournalSymbol = featureName + ".getDistance1()";
                String distance2JournalSymbol = featureName + ".getDistance2()";
                String toleranceJournalSymb = featureName + ".getTolerance()";

                // Creation lines for all three quantities are written before any of their value
                // lines.
                getDistance1().exportCreationOfDPInJournal(journal, distance1JournalSymbol);
                getDistance2().exportCreationOfDPInJournal(journal, distance2JournalSymbol);
                getTolerance().exportCreationOfDPInJournal(journal, toleranceJournalSymb);

                getDistance1().exportAsJournal(journal, distance1JournalSymbol);
                getDistance2().exportAsJournal(journal, distance2JournalSymbol);
                getTolerance().exportAsJournal(journal, toleranceJournalSymb);
                super.exportFeatureConcreteData(journal, featureManagerJournalName, false);
        }

        
        /**
         * Children are matched by identity against the three quantities. A match yields the
         * feature symbol plus the accessor, while any other child is resolved by the parent, and
         * the prepared prefix is dropped.
         */
        public String journalChild(ClientServerObject child)
        {
                String j = asJournalSymbol() + ".";
                if (child == getDistance1())
                        j = j + "getDistance1()";
                else
                        if (child == getDistance2())
                                j = j + "getDistance2()";
                else
                    if (child == getTolerance())
                                j = j + "getTolerance()";
                        else
                                j = super.journalChild(child);
                return j;
        }
}
