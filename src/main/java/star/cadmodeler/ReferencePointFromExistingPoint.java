package star.cadmodeler;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoProperty;
import star.cadmodeler.ui.ReferencePointFromExistingPointPanel;
import star.common.VectorPhysicalQuantityInput;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * This entity manages a reference point from an existing point.
 */
@StarBean(display = "Point by offset", hint = "Point created by"
    + " offsetting from an another point")
public class ReferencePointFromExistingPoint extends ReferencePoint
{
    /** Tag used for the offset property. */
    public static final String OFFSET_FLD = "Offset";

    public ReferencePointFromExistingPoint(ClientServerObjectKey key)
    {
        super(key);
    }

    /**
     * Gets the offset for this reference point.
     * @return the offset for this reference point.
     */
    public CadModelVectorQuantity getOffset()
    {
        return (CadModelVectorQuantity)getClientServerObject(OFFSET_FLD);
    }

    /**
     * Gets the base reference point for this reference point.
     * @return the base reference point for this reference point.
     */
    public ReferencePoint getBaseReferencePoint()
    {
        return (ReferencePoint) getClientServerObject
            ("BaseReferencePoint");
    }

    /**
     * Sets the base reference point used by this point.
     * @param refPnt the reference point to set.
     */
    public void setBaseReferencePoint(ReferencePoint refPnt)
    {
        set("BaseReferencePoint", refPnt);
    }

    /**
     * Gets the base vertex point for this reference point.
     * @return the base vertex for this reference point.
     */
    public Vertex getBaseVertexPoint()
    {
        // Every call runs a server command; the result is null when the response has no
        // "BaseVertexPoint" key.
        NeoProperty args = new NeoProperty();
        args.put("ReferencePointFromExistingPoint", this);
        NeoProperty response = execute("GetBaseVertexPoint", args);

        if (response.containsKey("BaseVertexPoint"))
        {
            return (Vertex) getModel().getCadObjectRepository().
                getCadObject(response, "BaseVertexPoint");
        }
        return null;
    }

    /**
     * Sets the base vertex point used by this point.
     * @param vert the vertex point to set.
     */
    public void setBaseVertexPoint(Vertex vert)
    {
        NeoJournableArgument[] argsArray =
            new NeoJournableArgument[] { vert };
        // The call is journaled before the server command runs.
        methodToJournal("setBaseVertexPoint", argsArray);

        CadObjectNeoProperty args = new CadObjectNeoProperty(getModel());
        args.put("ReferencePointFromExistingPoint", this);
        args.put("BaseVertexPoint", vert);
        execute("SetBaseVertexPoint", args);
    }

    @Override
    public SourceEditorPanel getEditPanel()
    {
        return new ReferencePointFromExistingPointPanel(this);
    }

    /**
     * Gets the position of this reference point.
     * @return the position of this reference point.
     */
    @Override
    @Internal
    @StarBeanProperty(display = "Position", hint = "Global X, Y, Z Coordinates"
        + " in SI Units")
    public DoubleVector getPosition()
    {
        // The position is read from the stored "Position" property.
        return getDoubleVector("Position");
    }

    /**
     * Gets the offset input for this reference point.
     * @return the offset input for this reference point.
     */
    @Internal
    @StarBeanProperty(display = "Offset", hint = "Reference Point Offset")
    public VectorPhysicalQuantityInput getOffsetInput()
    {
        // Notify observers of the offset property before handing out the input.
        getOffset().getPropertyChangeObservable().
            notifyObservers(OFFSET_FLD);
        return getOffset().getInput();
    }

    /**
     * Sets the offset for this reference point.
     * @param offset the offset to set.
     */
    @Internal
    public void setOffsetInput(VectorPhysicalQuantityInput offset)
    {
        // The new offset input is applied before the feature is marked as changed from the client.
        getOffset().setInput(offset);
        setPropertyChangedFromClient();
    }

    @Override
    public void exportFeatureConcreteData
        (CadExportJournal journal, String featureManagerJournalName)
    {
        ReferencePoint point = getBaseReferencePoint();
        // The base point and base vertex each become their journal symbol or the literal "null",
        // in that argument order.
        String pointJournal = "null";
        if (point != null)
        {
            pointJournal = CadExportJournalUtilities.asJournal(journal, point);
        }

        String vertexJournal = "null";
        if (getBaseVertexPoint() != null)
        {
            vertexJournal = CadExportJournalUtilities.
                asJournal(journal, getBaseVertexPoint());
        }

        String[] args = new String[]{pointJournal, vertexJournal};
        String featureName = journal.methodToJournal
            (featureManagerJournalName,"createPointByOffset", args, this,
             ReferencePointFromExistingPoint.class);

        // For a feature symbol "pt2" this gives "pt2.getOffset()", matching journalChild.
        String offsetJournalSymbol = featureName + ".getOffset()";
        // The offset data object must be created in the journal before its values are exported.
        getOffset().exportCreationOfDPInJournal
            (journal, offsetJournalSymbol);
        getOffset().exportAsJournal(journal, offsetJournalSymbol);

        super.exportFeatureConcreteData(journal, featureManagerJournalName);
    }

    @Override
    public String journalChild(ClientServerObject child)
    {
        // The prefix is used only for the offset; any other child takes its whole path from the
        // superclass.
        String j = asJournalSymbol() + ".";

        if (child == getOffset())
        {
            j += "getOffset()";
        }
        else
        {
            j = super.journalChild(child);
        }
        return j;
    }
}
