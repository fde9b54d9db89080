/*
 * Front end for a CAD feature that splits a face at a point, either at normalized U and V
 * parameters or at an existing vertex. Most calls pack the feature itself under "Feature" into a
 * NeoProperty and send a named server command through execute. Others read and write plain
 * properties, or the two child scalar quantities that hold the U and V parameters. Public setters
 * record journal calls, and the bean-property accessors back the edit panel's property editors.
 * exportFeatureConcreteData writes journal lines that recreate the feature, its inputs and both
 * parameter values in a fixed order.
 */
package star.cadmodeler;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoProperty;
import star.base.neo.ScalarRange;
import star.cadmodeler.ui.SplitFaceByUVPanel;
import star.common.BoundedScalarInput;
import star.common.BoundedScalarInputEditor;
import star.common.ScalarPhysicalQuantityInput;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display = "Split Face by UV Point",
          hint = "Split Face by UV Point",
          visualId = "SplitFaceUsingUV")
public class SplitFaceByUVPoint extends Feature {
    public SplitFaceByUVPoint(ClientServerObjectKey key) {
        super(key);
    }

    /**
     * Sends GetSplitFace and resolves the "InputFace" entry of the reply through the model's CAD
     * object repository. Export uses the result to decide whether to journal setFace.
     */
    public Face getSplitFace() {
        NeoProperty args = new NeoProperty();
        args.put("Feature", this);

        NeoProperty response = execute("GetSplitFace", args);

        return (Face) getModel().getCadObjectRepository()
                .getCadObject(response, "InputFace");
    }

    /**
     * Returns the vertex used as the split point, or null when the GetVertexAsSplitPoint reply has
     * no "InputVertex" entry. Export uses a null result to skip setVertexAsSplitInput.
     */
    public Vertex hasVertexAsSplitPoint() {
        NeoProperty args = new NeoProperty();
        args.put("Feature", this);

        NeoProperty response = execute("GetVertexAsSplitPoint", args);

        if (response.containsKey("InputVertex")) {
            return (Vertex) getModel().getCadObjectRepository()
                    .getCadObject(response, "InputVertex");
        }

        return null;
    }

    /**
     * The U and V parameters are child objects looked up by the names SplitFaceUNormParam and
     * SplitFaceVNormParam. journalChild and the export address them through these two getters.
     */
    public CadModelScalarQuantity getUNormalizedParam() {
        return (CadModelScalarQuantity) getClientServerObject(
                "SplitFaceUNormParam");
    }

    public CadModelScalarQuantity getVNormalizedParam() {
        return (CadModelScalarQuantity) getClientServerObject(
                "SplitFaceVNormParam");
    }

    /**
     * A null face still sends SetUVSplitFace, just without an InputFace entry, and is journaled as
     * a null argument. Here the journal call comes after execute.
     */
    public void setFace(Face face) {
        NeoProperty args = new NeoProperty();
        args.put("Feature", this);
        if (face != null) {
            CadObjectCommandHelper.addTopologicalEntityTo(args, "InputFace",
                                                          face);
        }

        execute("SetUVSplitFace", args);

        NeoJournableArgument[] argsArray = new NeoJournableArgument[] {face};
        methodToJournal("setFace", argsArray);
    }

    /**
     * The command is sent by setVertexAsSplitInputSilently, which writes no journal entry; this
     * wrapper adds the journal line. A null vertex sends SetVertexAsUVSplitPoint with no
     * InputVertex entry.
     */
    public void setVertexAsSplitInput(Vertex vertex) {
        setVertexAsSplitInputSilently(vertex);

        NeoJournableArgument[] argsArray = new NeoJournableArgument[] {vertex};
        methodToJournal("setVertexAsSplitInput", argsArray);
    }

    public void setVertexAsSplitInputSilently(Vertex vertex) {
        NeoProperty args = new NeoProperty();
        args.put("Feature", this);
        if (vertex != null) {
            CadObjectCommandHelper.addTopologicalEntityTo(args, "InputVertex",
                                                          vertex);
        }

        execute("SetVertexAsUVSplitPoint", args);
    }

    /**
     * Plain property writes. Unlike the Flag variants below, they do not call
     * setPropertyChangedFromClient.
     */
    public void setUCurveSplit(boolean useUCurve) {
        set("UCurveSplit", useUCurve);
    }

    public void setVCurveSplit(boolean useVCurve) {
        set("VCurveSplit", useVCurve);
    }

    public boolean getUCurveSplit() {
        return getBoolean("UCurveSplit");
    }

    public boolean getVCurveSplit() {
        return getBoolean("VCurveSplit");
    }

    /**
     * Bean-property pair shown in the edit UI. The setter delegates to setUCurveSplit and then
     * calls setPropertyChangedFromClient; the V flag and both parameter inputs follow the same
     * pattern.
     */
    @Internal
    @StarBeanProperty(display = "U Curve for Split",
                      hint = "U Curve for Split")
    public boolean getUCurveSplitFlag() {
        return getUCurveSplit();
    }

    public void setUCurveSplitFlag(boolean useUCurve) {
        setUCurveSplit(useUCurve);

        setPropertyChangedFromClient();
    }

    @Internal
    @StarBeanProperty(display = "V Curve for Split",
                      hint = "V Curve for Split")
    public boolean getVCurveSplitFlag() {
        return getVCurveSplit();
    }

    public void setVCurveSplitFlag(boolean useVCurve) {
        setVCurveSplit(useVCurve);

        setPropertyChangedFromClient();
    }

    /**
     * Bounds shared by both parameter inputs, so U and V are each offered on a slider from 0.0 to
     * 1.0.
     */
    private ScalarRange _range = new ScalarRange(0.0, 1.0);

    @Internal
    @StarBeanProperty(
            editor = BoundedScalarInputEditor.class,
            display = "U Normalized Parameter",
            hint = "U Normalized Parameter",
            booleanValues = {
                    @StarBeanProperty.BooleanValue(key = "Use_Slider",
                                                   value = true)})
    public ScalarPhysicalQuantityInput getUNormalizedParamInput() {
        // Each call wraps the current quantity in a new BoundedScalarInput limited by _range.
        return new BoundedScalarInput(_range, getUNormalizedParam());
    }

    @Internal
    public void setUNormalizedParamInput(ScalarPhysicalQuantityInput v) {
        // Writes the edited input into the existing U quantity object instead of replacing that
        // object.
        getUNormalizedParam().setInput(v);

        setPropertyChangedFromClient();
    }

    @Internal
    @StarBeanProperty(
            editor = BoundedScalarInputEditor.class,
            display = "V Normalized Parameter",
            hint = "V Normalized Parameter",
            booleanValues = {
                    @StarBeanProperty.BooleanValue(key = "Use_Slider",
                                                   value = true)})
    public ScalarPhysicalQuantityInput getVNormalizedParamInput() {
        return new BoundedScalarInput(_range, getVNormalizedParam());
    }

    @Internal
    public void setVNormalizedParamInput(ScalarPhysicalQuantityInput v) {
        getVNormalizedParam().setInput(v);

        setPropertyChangedFromClient();
    }

    @Override
    public SourceEditorPanel getEditPanel() {
        return new SplitFaceByUVPanel(this);
    }

    @Override
    public boolean supportsExplodeModelView() {
        return false;
    }

    @Override
    public String journalChild(ClientServerObject child) {
        // The prefix is built first. If the child is neither parameter quantity, the prefix is
        // discarded and the base class result is used. For the U quantity the result is the
        // feature's journal symbol followed by ".getUNormalizedParam()".
        String j = asJournalSymbol() + ".";

        if (child == getUNormalizedParam()) {
            j += "getUNormalizedParam()";
        } else if (child == getVNormalizedParam()) {
            j += "getVNormalizedParam()";
        } else {
            j = super.journalChild(child);
        }
        return j;
    }

    @Override
    public void exportFeatureConcreteData(CadExportJournal journal,
                                          String featureManagerJournalName) {
        // Journals creation through the feature manager and keeps the returned symbol, which
        // prefixes every later line.
        String featureName = journal.methodToJournal(featureManagerJournalName,
                                                     "createSplitFaceByUVPoint",
                                                     null,
                                                     this,
                                                     SplitFaceByUVPoint.class);

        final String uParamJournalSymbol =
                featureName + ".getUNormalizedParam()";
        final String vParamJournalSymbol =
                featureName + ".getVNormalizedParam()";

        // Creation of both parameter quantities is journaled before any setter. Their values are
        // written only near the end, after the face, vertex and both curve flags.
        getUNormalizedParam().exportCreationOfDPInJournal(journal,
                                                          uParamJournalSymbol);
        getVNormalizedParam().exportCreationOfDPInJournal(journal,
                                                          vParamJournalSymbol);

        Face face = getSplitFace();
        if (face != null) {
            final String[] args1 = new String[]{
                    CadExportJournalUtilities.asJournal(journal, face)};
            journal.methodToJournal(featureName, "setFace", args1);
        }

        Vertex vert = hasVertexAsSplitPoint();
        if (vert != null) {
            final String[] args1 = new String[]{
                    CadExportJournalUtilities.asJournal(journal, vert)};
            journal.methodToJournal(featureName,
                                    "setVertexAsSplitInput",
                                    args1);
        }

        // Both curve flags are journaled every time, whereas the face and vertex lines are skipped
        // when absent.
        final String[] args2 = new String[]{
                CadExportJournalUtilities.asJournal(journal, getUCurveSplit())};
        journal.methodToJournal(featureName, "setUCurveSplit", args2);

        final String[] args3 = new String[]{
                CadExportJournalUtilities.asJournal(journal, getVCurveSplit())};
        journal.methodToJournal(featureName, "setVCurveSplit", args3);

        getUNormalizedParam().exportAsJournal(journal, uParamJournalSymbol);
        getVNormalizedParam().exportAsJournal(journal, vParamJournalSymbol);

        // The base class export runs last, after all feature-specific lines.
        super.exportFeatureConcreteData(journal, featureManagerJournalName);
    }
}
