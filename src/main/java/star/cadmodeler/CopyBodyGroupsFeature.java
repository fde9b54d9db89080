package star.cadmodeler;

import star.annotation.Internal;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.cadmodeler.ui.CopyBodyGroupsPanel;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.locale.annotation.StarField;

/**
 * Copy Body Group Feature
 * @see #getIsBodyGroupCreation
 */
@StarBean(display = "Copy Body Groups", hint = "Copy Body Groups Feature",visualId="copyBodyFeatureIcon")
public class CopyBodyGroupsFeature extends BodyGroupsFeature {
  /**
   * One key serves as the stored property name and as the link of the bean property on
   * getCopyOptionEnum.
   */
  private static final String COPY_OPTION_TAG = "CopyOption";
  /** Internal constructor to create a copy body groups feature.
   * @param key A internal identifier for the client/server communication.
   */

  public CopyBodyGroupsFeature(ClientServerObjectKey key) {
    super(key);
  }

  /** {@inheritDoc}*/
  @Override
  public SourceEditorPanel getEditPanel(){
    return new CopyBodyGroupsPanel(this);
  }

  /**
   * Raw stored value, expected to be one of the CopyOption values 0, 1 or 2.
   */
  public int getCopyOption(){
    return getInt(COPY_OPTION_TAG);
  }

  /**
   * Stores the int without a range check and without marking a client change. The journal replays
   * through this overload.
   */
  public void setCopyOption(int option){
    set(COPY_OPTION_TAG, option);
  }

  /**
   * Enum for the copy option
   */
  public static enum CopyOption implements Localizable, SerializableEnum {
    /** Duplicates the body group hierarchy */
    @StarField("Duplicate Hierarchy") Hierarchy(0),
    /** Does not duplicate the body group hierarchy, and places them at the same level as the selected bodies */
    @StarField("Duplicate Bodies in Place") BodiesInPlace(1),
    /** Duplicates the selected bodies and places the duplicates in the new body group. */
    @StarField("Place Duplicates in New Body Group") NewBodyGroup(2);

    /**
     * The persisted number that the int getter and setter exchange. Renumbering changes what
     * stored values and journals mean.
     */
    private final int _value;

    CopyOption(int value)
    {
      _value = value;
    }

    @Override
    public int getValue()
    {
      return _value;
    }

    @Override
    public String getPresentationName()
    {
      return Localizer.getField(name());
    }
  }

  /**
   * Get the Copy option selected
   * @return {@link CopyOption}
   */
  @StarBeanProperty(display = "Duplicate Options", hint = "Body Group Duplicate Options", link=COPY_OPTION_TAG)
  @Internal
  public CopyOption getCopyOptionEnum(){
    // Maps the stored int back to its enum constant.
    return (CopyOption) getEnum(COPY_OPTION_TAG, CopyOption.class);
  }

  @Internal
  public void setCopyOption(CopyOption duplicateOption){
    // Routes through the int overload, then marks the change as client-originated.
    setCopyOption(duplicateOption.getValue());
    setPropertyChangedFromClient();
  }

  @Override
  protected String getBodyGroupNameType(){
    return "BodiesBasedBodyGroup";
  }

  @Override
  public void exportFeatureConcreteData(CadExportJournal journal, String featureManagerJournalName){
    String featureName = null;

    featureName = journal.methodToJournal(featureManagerJournalName, "createCopyBodyGroupsFeature", null, this, CopyBodyGroupsFeature.class);
    // The option is journaled as its int value, so replay picks the int overload of setCopyOption.
    String[] arg = { CadExportJournalUtilities.asJournal(journal, getCopyOption()) };
    journal.methodToJournal(featureName, "setCopyOption", arg);
    super.exportFeatureConcreteData(journal,featureManagerJournalName);
  }
}
