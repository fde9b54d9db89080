/*
 * Acts as the client-side handle for an imprint-faces CAD feature whose state is kept on the
 * server. Scalar settings (the imprint tolerance option, the two-group flag and the
 * imprint-onto-tool flag) are read and written through named property keys. The second face set
 * and filter set are read and written through named server commands that receive this feature
 * under "ImprintFaces". The public command-style setters record themselves with methodToJournal
 * before changing state, while the @Internal setters call setPropertyChangedFromClient after the
 * change. exportFeatureConcreteData writes the journal calls that rebuild the feature, and
 * journalChild names the tolerance child as "<feature>.getTolerance()".
 */
package star.cadmodeler;

import java.util.Collection;
import java.util.List;
import java.util.Vector;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.Localizable;
import star.base.neo.NeoBoolArg;
import star.base.neo.NeoCommandHelper;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoJournalObjectListArg;
import star.base.neo.NeoJournalObjectVectorArg;
import star.base.neo.NeoProperty;
import star.base.neo.SerializableEnum;
import star.cadmodeler.ui.ImprintFacesPanel;
import star.common.ScalarPhysicalQuantityInput;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.locale.annotation.StarField;

/**
 * @cat StarCCMImportExport.Feature
 *
 * <p>The imprint faces feature imprints the boundary curves of
 * the first set of faces onto the boundary curves of the second 
 * set of faces.</p>
 */
@StarBean(
  display = "Imprint Faces",
  hint = "Imprint Faces Feature",
  visualId = "imprintFaceFeatureIcon")
public class ImprintFaces extends FacesFeature
{
  public static final String IMPRINT_OPTION_TAG = "ImprintToleranceOption";
  public static final String TOLERANCE_TAG = "Tolerance";
  
  /**
   * Each constant's int is what gets stored under IMPRINT_OPTION_TAG, so getValue maps a constant
   * to its stored form; for example, TolerantCombo is stored as 3. getPresentationName looks up
   * the display text by the constant's name.
   */
  public enum ImprintToleranceOption implements Localizable, SerializableEnum
  {
    @StarField("Precise") Precise(0),
    @StarField("Tolerant Edges") TolerantEdges(1),
    @StarField("Tolerant Faces") TolerantFaces(2),
    @StarField("Tolerant Edges & Faces") TolerantCombo(3);
    
    private final int _value;
    
    private ImprintToleranceOption(int value)
    {
      _value = value;
    }
    
    public int getValue()
    {
      return _value;
    }
    
    public String getPresentationName()
    {
      return Localizer.getField(name());
    }
  }
  
  public ImprintFaces(ClientServerObjectKey key)
  {
    super(key);
  }
  
  @Override
  public SourceEditorPanel getEditPanel()
  {
    return new ImprintFacesPanel(this);
  }
  
  /**
   * Returns the method used for imprinting the faces.
   */
  public int getImprintToleranceOption()
  {
    // Returns the raw stored int, which matches ImprintToleranceOption.getValue; for example, 2
    // means TolerantFaces. Use getImprintToleranceOptionEnum for the typed value.
    return getInt(IMPRINT_OPTION_TAG);
  }
  
  public void setImprintToleranceOption(int option)
  {
    set(IMPRINT_OPTION_TAG, option);
  }
  
  public CadModelScalarQuantity getTolerance()
  {
    return (CadModelScalarQuantity) getClientServerObject(TOLERANCE_TAG);
  }
  
  public boolean isImprintOntoToolFaces()
  {
    return getBoolean("ImprintOntoToolFaces");
  }
  
  public void setImprintOntoToolFaces(boolean mode)
  {
    set("ImprintOntoToolFaces", mode);
  }
  
  public Vector<Face> getFaces2()
  {
    NeoProperty args = new NeoProperty();
    args.put("ImprintFaces", this);
    // The server answers with the tool-body face selection under "Faces", and the model's CAD
    // object repository turns those entries into Face objects.
    NeoProperty response = execute("GetSelectedFacesOfToolBody", args);
    return getModel().getCadObjectRepository().getObjectVector(response, "Faces");
  }
  
  public void setFaces2(final List<Face> faces)
  {
    // Null entries are dropped first, so the journaled call and the server command both see the
    // same list.
    final Vector<Face> faceVec = removeNullEntities(faces);

    NeoJournableArgument[] argsArray = { new NeoJournalObjectListArg(Face.class, faceVec) };
    // Journaling happens before execute, so the call is already recorded if the server command
    // then throws.
    methodToJournal("setFaces2", argsArray);

    NeoProperty args = new NeoProperty();
    args.put("ImprintFaces", this);
    CadObjectCommandHelper.addTopologicalEntitiesTo(args, "Faces", faceVec);
    execute("SetSelectedFacesOfToolBody", args);
  }
  
  public void setCadFilters2(final Collection<CadFilter> cadFilters)
  {
    // Follows the same steps as setFaces2, but the filters are journaled as an object vector and
    // sent as plain client-server objects rather than topological entities.
    final Vector<CadFilter> filterVec = removeNullEntities(cadFilters);

    NeoJournableArgument[] argsArray = { new NeoJournalObjectVectorArg(filterVec) };
    methodToJournal("setCadFilters2", argsArray);

    NeoProperty args = new NeoProperty();
    args.put("ImprintFaces", this);
    NeoCommandHelper.addClientServerObjectsTo(args, "CadFilters", filterVec);
    execute("SetSelectedCadFiltersOfToolBody", args);
  }
  
  public Vector<CadFilter> getCadFilters2()
  {
    NeoProperty args = new NeoProperty();
    args.put("ImprintFaces", this);
    NeoProperty response = execute("GetSelectedCadFiltersOfToolBody", args);
    // Filters are resolved through the object registry, whereas getFaces2 resolves faces through
    // the CAD object repository.
    return response.getObjectVector("CadFilters", getObjectRegistry());
  }
  
  @StarBeanProperty(
    display = "Between Faces of two Bodies",
    hint = "Between Faces of two Bodies")
  public boolean getImprintBetweenTwoGroups()
  {
    // XXX Use isXxx() instead of getXxx()
    return isFacesOfTwoBodiesImprint();
  }
  
  
  
  @Internal
  @StarBeanProperty(display = "Imprint onto Tool Faces", hint = "Imprint onto Tool Faces")
  public boolean getImprintOntoToolFacesFlag()
  {
    return isImprintOntoToolFaces();
  }
  
  @Internal
  @StarBeanProperty(
    display = "Imprint Type",
    hint = "Imprint Type",
    link = IMPRINT_OPTION_TAG)
  public ImprintToleranceOption getImprintToleranceOptionEnum()
  {
    // Converts the stored int under IMPRINT_OPTION_TAG back into the matching enum constant.
    return (ImprintToleranceOption) getEnum(IMPRINT_OPTION_TAG, ImprintToleranceOption.class);
  }
  
  @Internal
  public void setImprintToleranceOption(ImprintToleranceOption option)
  {
    // Delegates to the int overload with option.getValue(), so passing TolerantEdges stores 1
    // before the change is marked as coming from the client.
    setImprintToleranceOption(option.getValue());
    setPropertyChangedFromClient();
  }

  public boolean isFacesOfTwoBodiesImprint()
  {
    return getBoolean("ImprintBetweenTwoGroups");
  }
  
  public void setTwoGroupImprint(boolean mode)
  {
    // Records the call in the journal, then writes the key with setSilently and fires the change
    // event for "ImprintBetweenTwoGroups" explicitly.
    NeoJournableArgument[] argsArray = { new NeoBoolArg(mode) };
    methodToJournal("setTwoGroupImprint", argsArray);
    setSilently("ImprintBetweenTwoGroups", mode);
    firePropertyChange("ImprintBetweenTwoGroups");
  }
  
  @Internal
  public void setToleranceInput(ScalarPhysicalQuantityInput tolerance)
  {
    getTolerance().setInput(tolerance);
    setPropertyChangedFromClient();
  }
  
  @StarBeanProperty(
    display = "Tolerance",
    hint = "Tolerance")
  public ScalarPhysicalQuantityInput getToleranceInput()
  {
    // Notifies the tolerance child's observers with TOLERANCE_TAG before returning its input.
    getTolerance().getPropertyChangeObservable().notifyObservers(TOLERANCE_TAG);
    return getTolerance().getInput();
  }
  
  @Internal
  public void setImprintOntoToolFacesFlag(boolean flag)
  {
    setImprintOntoToolFaces(flag);
    setPropertyChangedFromClient();
  }
  
  @Override
  public void exportFeatureConcreteData(final CadExportJournal journal,
      final String featureManagerJournalName)
  {
    // Journals the creation call on the feature manager and returns the feature's journal symbol,
    // which is then the target of every following call.
    String featureName = journal.methodToJournal(featureManagerJournalName, "createImprintFaces", null, this, ImprintFaces.class);

    String[] args = new String[] { CadExportJournalUtilities.asJournal(journal, this.getImprintToleranceOption()) };
    journal.methodToJournal(featureName, "setImprintToleranceOption", args);

    // getImprintBetweenTwoGroups reads the same "ImprintBetweenTwoGroups" key that
    // setTwoGroupImprint writes.
    String[] twoGroupImprintArgs = new String[] { CadExportJournalUtilities.asJournal(journal, Boolean.valueOf(this.getImprintBetweenTwoGroups())) };
    journal.methodToJournal(featureName, "setTwoGroupImprint", twoGroupImprintArgs);

    // This symbol matches what journalChild returns for the tolerance child, so later journal
    // entries refer to it the same way.
    String toleranceJournalSymbol = featureName + ".getTolerance()";
    this.getTolerance().exportCreationOfDPInJournal(journal, toleranceJournalSymbol);
    this.getTolerance().exportAsJournal(journal, toleranceJournalSymbol);
    
    // The second face set and the filter set are fetched from the server at export time with
    // getFaces2 and getCadFilters2.
    String[] face2Args = new String[] { CadExportJournalUtilities.asJournal( journal, this.getFaces2()) };
    journal.methodToJournal(featureName, "setFaces2", face2Args);

    String[] args2 = new String[] { CadExportJournalUtilities.asJournal( journal, this.getCadFilters2()) };
    journal.methodToJournal(featureName, "setCadFilters2", args2);
    
    String[] imprintArg = new String[] { CadExportJournalUtilities.asJournal( journal, Boolean.valueOf(this.isImprintOntoToolFaces())) };
    journal.methodToJournal(featureName, "setImprintOntoToolFaces", imprintArg);

    // The superclass data is exported after the calls specific to this feature.
    super.exportFeatureConcreteData(journal, featureManagerJournalName);
  }
  
  @Override
  public String journalChild(ClientServerObject child)
  {
    // The prefix is only kept for the tolerance child, which gives "<symbol>.getTolerance()"; for
    // any other child the superclass result replaces it.
    String j = asJournalSymbol() + ".";
    
    if (child == getTolerance())
    {
      j += "getTolerance()";
    }
    else
    {
      j = super.journalChild(child);
    }
    return j;
  }
}
