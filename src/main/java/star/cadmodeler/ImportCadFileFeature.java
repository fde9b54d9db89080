/*
 * Represents a CAD-file import feature. Its queries send a named server command with the feature
 * under "ImportFeature" and read one value from the response. Starting the geometry repair widget
 * runs a server command, resolves the returned key to the widget, and only then journals the call
 * with that widget as the result. Export writes the import partition to a file next to the
 * journal, journals an importCadPartitionFile call on the feature manager, sets the stored
 * creation version on the journalled feature, and then runs the base export.
 */
package star.cadmodeler;

import java.io.File;

import star.annotation.Internal;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoJournal;
import star.base.neo.NeoPathArg;
import star.base.neo.NeoProperty;
import star.cadmodeler.ui.ModelReImportCommands;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.vis.Scene;

@StarBean(display = "ImportCadFile",
    hint = "Import CAD File Feature",
    visualId="importBodyFeatureIcon"
)
public class ImportCadFileFeature extends Feature {

    /**
     * Property key for the integer creation version, shared by the getter and the setter.
     */
    private static final String CONCRETE_FEATURE_CREATION_VERSION = "ConcreteFeatureCreationVersion";
    public ImportCadFileFeature(ClientServerObjectKey key) {
        super(key);
    }

    @Override
    protected String getBodyNameType() {
        return "ImportBody";
    }

    /**
     * Creates a new Geometry Repair Widget.
     * @return A CadModelGeometryRepair for controlling geometry repair controls.
     */
    public CadModelGeometryRepairWidget startCadModelGeometryRepairWidget(Scene scene) {
        NeoProperty args = new NeoProperty();
        args.put("ImportFeature", this);

        // The server always receives the scene when one is given, but the journal records it only
        // when not recording or when graphics are recorded; otherwise the call is journalled with
        // no arguments.
        NeoJournableArgument[] argsArray = new NeoJournableArgument[0];
        if (scene != null) {
            args.put("Scene", scene);
            if (!NeoJournal.getJournal(this).isRecording() || NeoJournal.getJournal(this).isRecordingGraphics())
            {
                argsArray = new NeoJournableArgument[]{scene};
            }
        }

        NeoProperty response = execute("StartCadModelGeometryRepairWidget", args);
        // Journalling comes after execution so the journal entry can name the widget returned by
        // the server.
        ClientServerObjectKey key = response.getObjectKey("CadModelGeoemtryRepairWidget", getObjectRegistry());
        CadModelGeometryRepairWidget widget =  (CadModelGeometryRepairWidget) key.getObject();
        methodToJournal("startCadModelGeometryRepairWidget", argsArray, widget, CadModelGeometryRepairWidget.class);
        return widget;
    }

    public CadModelGeometryRepairWidget startCadModelGeometryRepairWidget() {
        // With a null scene, neither the server command nor the journal gets a scene argument.
        return startCadModelGeometryRepairWidget(null);
    }

    public boolean hasBodies() {
        NeoProperty args = new NeoProperty();
        args.put("ImportFeature", this);
        NeoProperty response = execute("CheckImportFeatureHasBodies", args);
        return response.getBoolean("HasBodies");
    }

    public boolean isFacetedImportFeature() {
        NeoProperty args = new NeoProperty();
        args.put("ImportFeature", this);
        NeoProperty response = execute("IsFacetedImportFeature", args);
        return response.getBoolean("IsFacetedModelImport");
    }

    @StarBeanProperty(
            readOnly=true,
            display="Exchange Settings",
            hint="Individual cad-exchange settings used for B-rep import.")
    public String getExchangeModes() {
        // Returns the raw property's string form, so its format is whatever toString gives.
        return getProperty("ExchangeModes").toString();
    }

    @StarBeanProperty(
            display="File Name",
            hint="Import file name")
    public String getFilePath() {
        // The path is fetched from the server on each call and is not cached on the client.
        NeoProperty args = new NeoProperty();
        args.put("ImportFeature", this);
        NeoProperty response = execute("GetImportFilePath", args);
        return response.getString("FilePath");
    }

    public ModelReImportCommands createModelReImportCommands() {
        ModelReImportCommands modelReImportCommands = new ModelReImportCommands(getModel(), this);
        methodToJournal("createModelReImportCommands", modelReImportCommands, ModelReImportCommands.class);
        return modelReImportCommands;
    }

    protected void exportImportPartition(String fileName) {
        NeoProperty args = new NeoProperty();
        args.put("FileName", fileName);
        // Unlike the queries, which use execute, the partition export uses executeAndWait; the
        // name it receives has no extension yet.
        executeAndWait("ExportImportPartition", args);

    }

    @Internal
    public int getFeatureCreationVersion() {
        return getInt(CONCRETE_FEATURE_CREATION_VERSION);
    }

    @Internal
    public void setFeatureCreationVersion(int concreteFeatureCreationVersion) {
        set(CONCRETE_FEATURE_CREATION_VERSION, concreteFeatureCreationVersion);
    }

    @Override
    public void exportFeatureConcreteData(CadExportJournal journal, String featureManagerJournalName) {
        // For a journal file /work/run.java, baseName is "run" and directory is "/work".
        File journalFileName = journal.getJournalFile();
        String fileName = journalFileName.getName();
        int index = fileName.lastIndexOf('.');
        String baseName = fileName.substring(0, index);
        String directory = journalFileName.getAbsoluteFile().getParent();

        String presentationName = getPresentationName();
        // Every run of whitespace is removed, so "Import 1" becomes "Import1" and the export path
        // is "/work/run_Import1".
        presentationName = presentationName.replaceAll("\\s+","");
        String fileNameToExport = baseName + "_" + presentationName;
        String absolutePathOfFile = directory + "/" + fileNameToExport;

        exportImportPartition(absolutePathOfFile);

        // The journal gets only the relative name with ".P_b" added, such as "run_Import1.P_b",
        // while the export call received the absolute path without it.
        fileNameToExport += ".P_b";

        String[] args = new String[] {
            new NeoPathArg(fileNameToExport).asJournal()
        };

        String featureName = journal.methodToJournal(featureManagerJournalName, "importCadPartitionFile", args, this, ImportCadFileFeature.class);
        // The creation version is set on the feature name returned by the import call, so it
        // follows that call in the journal.
        String[] arg1 = new String[] {CadExportJournalUtilities.asJournal(journal, getFeatureCreationVersion())};
        journal.methodToJournal(featureName, "setFeatureCreationVersion", arg1);

        // The base class export runs last, after the import and version calls are written.
        super.exportFeatureConcreteData(journal, featureManagerJournalName);
    }

}
