package star.cadmodeler;

import star.annotation.Internal;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoProperty;
import star.cadmodeler.ui.ReferenceCoordinateSystemByImportPanel;
import star.common.CoordinateSystem;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarBean;

/**
 * A Coordinate System defined by importing a simulation coordinate system.
 *
 */
@StarBean(display = "Coordinate System by Import", hint = "Coordinate system created by importing a simulation coordinate system.")
public class ReferenceCoordinateSystemByImport
        extends ReferenceCoordinateSystem {

    public ReferenceCoordinateSystemByImport(ClientServerObjectKey key) {
        super(key);
    }

    // Input Validation

    /**
     * Validate whether the imported coordinate system is valid
     * before actually constructing the ReferenceCoordinateSystemByImport object.
     *
     * @param csys The new imported coordinate system.
     * @return boolean to indicate whether the input is valid or not.
     */
    @Internal
    public boolean validateInput(CoordinateSystem csys) {
        // Only the coordinate system is sent, under the same key as the stored property.
        NeoProperty args = new NeoProperty();
        args.put("ImportedCoordinateSystem", csys);
        NeoProperty response = this.validateInput(args);
        return response.getBoolean("InputValidationResult");
    }

    /**
     * @return the reference imported coordinate system.
     */
    public CoordinateSystem getImportedCoordinateSystem() {
        // This can be null when nothing has been imported yet; the export then omits the setter
        // line.
        return (CoordinateSystem) getClientServerObject("ImportedCoordinateSystem");
    }

    /**
     * Sets the imported coordinate system.
     *
     * @param csys the imported coordinate system
     */
    public void setImportedCoordinateSystem(CoordinateSystem csys) {
        set("ImportedCoordinateSystem", csys);
    }

    // Edit Panel

    @Override
    public SourceEditorPanel getEditPanel() {
        return new ReferenceCoordinateSystemByImportPanel(this);
    }

    // Journal Support
    /**
     * This method exports the concrete data and methods to the journal.
     *
     * @param journal                   The Journal file that records the creation of the feature.
     * @param featureManagerJournalName The Journal variable name of CADModel.
     */
    @Override
    public void exportFeatureConcreteData(CadExportJournal journal,
            String featureManagerJournalName) {
        // The feature is created without arguments, and the imported system is attached afterwards
        // by a separate journal call.
        String featureName = journal.methodToJournal(featureManagerJournalName,
                "createCoordinateSystemByImport", null, this,
                ReferenceCoordinateSystemByImport.class);

        // The setter is journaled only when a system is present, so replay never passes an empty
        // value.
        if (getImportedCoordinateSystem() != null) {
            String coordinateSystemJournalSymb = CadExportJournalUtilities.asJournal(journal, getImportedCoordinateSystem());
            String[] args1 = {coordinateSystemJournalSymb};
            journal.methodToJournal(featureName, "setImportedCoordinateSystem", args1);
        }
        // The base class data is exported after this feature's own lines.
        super.exportFeatureConcreteData(journal, featureManagerJournalName);
    }

}
