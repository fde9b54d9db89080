/*
 * Builds the file chooser for importing CAD files into a 3D-CAD model and carries out the import
 * with the options chosen in it. createFileChooser sets up extension filters, an accessory panel
 * of option checkboxes, a CAD model picker and an importer combo, and it adds a listener that
 * resets some options when the selection changes. The fileSelected overloads read those widgets
 * into an ImportOptions and pass it to importFilesInto3DCad. If the model's manager is not yet
 * editing, EditSolidModelOperation first opens the model in a "3D-CAD View" scene; otherwise the
 * import starts at once on a background task.
 */
package star.cadmodeler.ui;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CompletableFuture;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.openide.nodes.Node;

import star.base.neo.NeoComboBox;
import star.base.neo.NeoErrorManager;
import star.base.neo.NeoException;
import star.base.neo.NeoExtensionFilenameFilter;
import star.base.neo.NeoFileChooser;
import star.base.neo.NeoFileUtils;
import star.base.neo.NeoGui;
import star.base.neo.NeoProperty;
import star.cadmodeler.CadModel;
import star.cadmodeler.SolidModelManager;
import star.cadmodeler.vis.CadModelInteractor;
import star.cadmodeler.vis.SelectCadModelState;
import star.common.CadImportExtensions;
import star.common.ImportManager;
import star.common.RootObject;
import star.common.Simulation;
import star.common.ui.RootProcessNode;
import star.common.ui.RootProcessNodeManager;
import star.common.ui.SimulationProcessNode;
import star.common.ui.SimulationProcessNodeManager;
import star.coremodule.RootProcessObject;
import star.coremodule.SimulationProcessObject;
import star.coremodule.SimulationProcessObjectProvider;
import star.coremodule.actions.FilesChooserAction;
import star.coremodule.actions.SimulationLockOperation;
import star.coremodule.services.ImportSettings;
import star.coremodule.ui.StarFileOpenChooser;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;
import star.locale.annotation.StarOperation;
import star.meshing.CadImporterPreference;
import star.meshing.PartImportManager;
import star.vis.CadExchangeMode;
import star.vis.EdtUtils;
import star.vis.Scene;

/**
 * Action that will import a CAD file into the current simulation
 */
@StarAction(
        display = "Import CAD Model into 3D-CAD..."
)
public class ImportCadAction extends FilesChooserAction implements SimulationProcessObjectProvider {

    /**
     * Each label is looked up once, when the class loads, through Localizer under the key written
     * in its own initializer.
     */
    @StarField(value = "All Importable files")
    private static final String ALL_IMPORTABLE_FILES = Localizer.getField("ALL_IMPORTABLE_FILES");

    @StarField(value = "${Branding.CADX_JTOPEN} B-rep files")
    private static final String JT_OPEN_BREP_FILE_FORMAT = Localizer.getField("JT_OPEN_BREP_FILE_FORMAT");

    @StarField(value = "Import Sheet Bodies")
    private static final String IMPORT_SHEET_BODY = Localizer.getField("IMPORT_SHEET_BODY");

    @StarField(value = "Check Body Validity")
    private static final String CHECK_BODY_VALIDITY = Localizer.getField("CHECK_BODY_VALIDITY");

    @StarField(value = "Repair Invalid Bodies")
    private static final String REPAIR_INVALID_BODY = Localizer.getField("REPAIR_INVALID_BODY");

    @StarField(value = "Split Periodic Faces")
    private static final String SPLIT_CLOSED_FACES = Localizer.getField("SPLIT_CLOSED_FACES");

    @StarField(value = "Ignore Face Names")
    private static final String IGNORE_ENTITY_NAMES = Localizer.getField("IGNORE_ENTITY_NAMES");

    @StarField(value = "Ignore Unnamed Face Colors")
    private static final String IGNORE_ENTITY_COLORS = Localizer.getField("IGNORE_ENTITY_COLORS");

    @StarField(value = "Remove Redundant Topology")
    private static final String REMOVE_REDUNDANT_TOPOLOGY = Localizer.getField("REMOVE_REDUNDANT_TOPOLOGY");

    @StarField(value = "Simplify Geometry")
    private static final String SIMPLIFY_GEOMETRY = Localizer.getField("SIMPLIFY_GEOMETRY");

    @StarField(value = "Optimize Edge and Vertex Tolerances")
    private static final String OPTIMIZE_EDGE_VERTEX_TOLERANCES = Localizer.getField("OPTIMIZE_EDGE_VERTEX_TOLERANCES");

    @StarField(value = "Simplify Assembly Structure")
    private static final String SIMPLIFY_ASSY_STRUCT = Localizer.getField("SIMPLIFY_ASSY_STRUCT");

    /**
     * Labels for the importer combo; IMPORT_SETTINGS, HOOPS_EXCHANGE_TRANSLATOR and
     * SIEMENS_ADAPTER_TRANSLATOR become entries 0, 1 and 2, and code elsewhere selects entries by
     * those indices.
     */
    @StarField(value = "Importer")
    private static final String IMPORTER_PREFERENCE = Localizer.getField("IMPORTER_PREFERENCE");

    @StarField(value = "Import Settings")
    private static final String IMPORT_SETTINGS = Localizer.getField("IMPORT_SETTINGS");

    @StarField(value = "HOOPS Exchange")
    private static final String HOOPS_EXCHANGE_TRANSLATOR = Localizer.getField("HOOPS_EXCHANGE_TRANSLATOR");
    @StarField(value = "Siemens Adapter")
    private static final String SIEMENS_ADAPTER_TRANSLATOR = Localizer.getField("SIEMENS_ADAPTER_TRANSLATOR");

    @StarField(value = "Create New 3D-CAD Model")
    private static final String CREATE_NEW_3D_CAD_MODEL = Localizer.getField("CREATE_NEW_3D_CAD_MODEL");
    @StarField(value = "CAD Model")
    private static final String CAD_MODEL = Localizer.getField("CAD_MODEL");

    /** The simulation data object we are currently processing */
    private SimulationProcessObject _simDataObj = null;

    /**
     * All option widgets are null until createFileChooser builds them, so fileSelected and
     * getCadExchangeModes must not run before a chooser has been created.
     */
    protected JCheckBox _importSheetBodyCheck = null;
    protected JCheckBox _bodyValidityCheck = null;
    protected JCheckBox _repairBodyCheck = null;
    protected JCheckBox _ignoreEntityNames = null;
    protected JCheckBox _ignoreEntityColors = null;
    protected JCheckBox _simplifyAssyStruct = null;
    protected JCheckBox _splitClosedFacesCheck = null;
    protected JCheckBox _removeRedundantTopologyCheck = null;
    protected JCheckBox _simplifyGeomCheck = null;
    protected JCheckBox _optimizeEdgeVertexTolerancesCheck = null;
    /**
     * Entry 0 keeps the exchange modes from ImportSettings, entry 1 forces TECH_SOFT_3D and entry
     * 2 forces SIEMENS_ADAPTER for every format key; see getCadExchangeModes.
     */
    private NeoComboBox _translatorOptionsCombo = null;
    /**
     * Holds presentation names, not model objects; fileSelected resolves the selected name back to
     * a CadModel through SolidModelManager.getObject.
     */
    private NeoComboBox _cadModelsCombo = null;
    protected JCheckBox _createNewCadModel = null;

    /**
     * This returns the classpath resource for the icon to show for this action.
     */
    protected String iconResource() {
        return "star/cadmodeler/icons/importSolidModelIcon.png";
    }

    /**
     * Returns true if this file has an iges extension
     */
    private boolean isIgesFile(File file) {
        // The comparison ignores case, so "IGS" and "Iges" match as well; a file with no extension
        // is never IGES.
        boolean isIges = false;
        String currentExtension = NeoFileUtils.getExtension(file);
        if (currentExtension != null &&
                (currentExtension.compareToIgnoreCase("iges") == 0 ||
                        currentExtension.compareToIgnoreCase("igs") == 0)) {
            isIges = true;
        }
        return isIges;
    }

    /**
     * Returns true if this file is an IFC file
     */
    private boolean isIfcFile(File file) {
        boolean isIfc = false;
        String currentExtension = NeoFileUtils.getExtension(file);
        if (currentExtension != null && currentExtension.compareToIgnoreCase("ifc") == 0) {
            isIfc = true;
        }
        return isIfc;
    }

    /**
     * Returns true if this file is PLM XML
     */
    private boolean isPLMXMLFile(File file) {
        // A plain "xml" extension is also taken as PLM XML, so any .xml file goes down the PLM XML
        // branch of setTranslatorOptionForSelectedFile.
        boolean isPlmXML = false;
        String currentExtension = NeoFileUtils.getExtension(file);
        if (currentExtension != null &&
                (currentExtension.compareToIgnoreCase("plmxml") == 0 ||
                        currentExtension.compareToIgnoreCase("xml") == 0)) {
            isPlmXML = true;
        }
        return isPlmXML;
    }

    /**
     * Returns true if this file is Parasolid
     */
    private boolean isParasolidFile(File file) {
        // Four extension spellings match, case-insensitively; a null extension returns false.
        boolean isParasolid = false;
        String currentExtension = NeoFileUtils.getExtension(file);
        if (currentExtension != null &&
                (currentExtension.compareToIgnoreCase("x_t") == 0 ||
                        currentExtension.compareToIgnoreCase("x_b") == 0 ||
                        currentExtension.compareToIgnoreCase("xmt_txt") == 0 ||
                        currentExtension.compareToIgnoreCase("xmt_bin") == 0)) {
            isParasolid = true;
        }
        return isParasolid;
    }

    /**
     * Based on the file extension, set the translator option combo box accordingly
     */
    private void setTranslatorOptionForSelectedFile(File selectedFile){
        // For plmxml file, set translator combo box to import setting and enable
        if (isPLMXMLFile(selectedFile)) {
            // Entry 0 means the exchange modes come from ImportSettings, with no translator
            // forced.
            _translatorOptionsCombo.setSelectedIndex(0);
            _translatorOptionsCombo.setEnabled(true);
        }
        // For parasolid file, set translator combo box to import setting and disable
        else if (isParasolidFile(selectedFile)) {
            _translatorOptionsCombo.setSelectedIndex(0);
            _translatorOptionsCombo.setEnabled(false);
        }
        // For ifc file, set Siemens adapter and disable
        else if (isIfcFile(selectedFile)) {
            // Entry 2 makes getCadExchangeModes set SIEMENS_ADAPTER for all format keys.
            _translatorOptionsCombo.setSelectedIndex(2);
            _translatorOptionsCombo.setEnabled(false);
        }
        // For all other extensions, derive translator exchange mode from file extension and enable combo box
        // if exchange mode is not found for the file extension, disable combo box
        else {
            _translatorOptionsCombo.setEnabled(true);
            // The preference reads its exchange mode from the file together with the part import
            // manager; this needs a current simulation object.
            CadImporterPreference cadImporterPreference = new CadImporterPreference(selectedFile,
                    getSimulationProcessObject().getSimulation().get(PartImportManager.class));
            if (cadImporterPreference.hasExchangeMode()) {
                CadExchangeMode cadExchangeMode = cadImporterPreference.getCadExchangeMode();
                if (cadExchangeMode == CadExchangeMode.SIEMENS_ADAPTER) {
                    _translatorOptionsCombo.setSelectedIndex(2);
                } else {
                    _translatorOptionsCombo.setSelectedIndex(1);
                }

            } else {
                // With no known mode, entry 1 is selected but locked, so the import will force
                // TECH_SOFT_3D for all format keys.
                _translatorOptionsCombo.setSelectedIndex(1);
                _translatorOptionsCombo.setEnabled(false);
            }
        }
    }

    /**
     * Checks if all the extensions in the HashSet are in the Vector of extensions for a given type
     */
    private boolean allExtensionsAreInVector(HashSet<String> uniqueFileExtensions, Vector<String> candidateExts) {
        // Returns true for an empty set, so an empty selection counts as matching any type group.
        for (String fileExt : uniqueFileExtensions) {
            if (!candidateExts.contains(fileExt)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Checks if all the selected files have the same CAD type
     */
    private boolean allFilesAreSameType(File[] files) {
        // Zero or one file always counts as one type, so no extension lookup is made.
        if (files.length < 2) {
            return true;
        }
        // This overwrites the shared _simDataObj with the current simulation object, the same
        // value createFileChooser stores.
        _simDataObj = getSimulationProcessObject();
        CadImportExtensions cadImportExtn = new CadImportExtensions(_simDataObj.getSimulation(), false, false, true, true);
        Vector<Vector<String>> extsByType = cadImportExtn.getExtensionsByType();
        HashSet<String> fileExtensions = new HashSet<>();
        for (File file : files) {
            // A missing extension makes the whole selection mixed, and the caller then falls back
            // to combo entry 0.
            String fileExt = NeoFileUtils.getExtension(file);
            // a file without an extension cannot match any CAD type
            if (fileExt == null) {
                return false;
            }
            // Extensions are lower-cased and deduplicated, so "a.STEP" and "b.step" add a single
            // entry "step".
            fileExtensions.add(fileExt.toLowerCase());
        }
        // The selection is one type when a single group holds every extension. Example:
        // {"stp","step"} passes if one group lists both, while {"stp","igs"} fails unless one
        // group lists both.
        for (Vector<String> extsForType : extsByType) {
            if (allExtensionsAreInVector(fileExtensions, extsForType)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Importers we want to see
     */
    protected List<ImportManager.Importer> getImporters(SimulationProcessObject simObj) {
        // Surface importers come first and part importers follow; getImportersForFile keeps this
        // order and drops repeats.
        List<ImportManager.Importer> importerList = new ArrayList<>();
        importerList.addAll(simObj.getSimulation().getImportManager().getSurfaceImporters());
        importerList.addAll(simObj.getSimulation().get(PartImportManager.class).getImporterList());
        return importerList;
    }

    /**
     * Runs under a simulation lock, opens the target model for editing in the "3D-CAD View" scene
     * and then starts the import from finish.
     */
    @StarOperation(
            title = "Importing CAD..."
    )
    private class EditSolidModelOperation extends SimulationLockOperation {
        final CadModel cadModel;
        /**
         * Set in start and read in performAction and finish, so both depend on start having run
         * first.
         */
        Scene scene;
        /**
         * Carried through unchanged to the import call in finish.
         */
        ImportOptions importOptions;

        public EditSolidModelOperation(SimulationProcessObject spo, CadModel model, ImportOptions options) {
            super(spo);
            cadModel = model;
            importOptions = options;
        }

        @Override
        protected void start(){
            super.start();
            // An existing scene with this name is reused; a new one is created and initialized
            // only when none exists.
            scene = ((Scene) getSimulationProcessObject().getSimulation().getSceneManager().getSceneByName("3D-CAD View"));
            if (scene == null){
                scene = (Scene) getSimulationProcessObject().getSimulation().getSceneManager().createScene("3D-CAD View");
                scene.initialize();
            }
        }

        /**
         * Returns null when there is no simulation, and otherwise whatever Simulation.has returns
         * for the manager class, which may itself be null.
         */
        SolidModelManager hasSolidModelManager () {
            Simulation sim = getSimulationProcessObject().getSimulation();
            if (sim != null)
                return sim.has(SolidModelManager.class);

            return null;
        }

        /**
         * Opens the CAD model for editing in the scene.
         */
        protected void performAction() {
            // Assumes the model's parent is its SolidModelManager; the cast fails for any other
            // parent.
            SolidModelManager smm = (SolidModelManager) cadModel.getParent();
            smm.editCadModel(cadModel, scene);
            smm.setEditMode(true);
        }

        @Override
        protected void finish() {
            try {
                // Walks the geometry node's children to find the node that shows cadModel under a
                // SolidModelManagerNode, and stops at the first match.
                Simulation sim = scene.getSimulation();
                SimulationProcessNode simnode = SimulationProcessNodeManager.getSingleton().getSimulationNode(sim);
                Node[] nodes = simnode.getChildrenNodes().getNode(simnode.getSimulation().getGeometry()).
                        getChildrenNodes().getNodes();
                CadModelNode cadNode = null;
                for (int i = 0; i < nodes.length; i++) {
                    if (nodes[i] instanceof SolidModelManagerNode) {
                        SolidModelManagerNode smmnode = (SolidModelManagerNode) nodes[i];

                        if (cadModel != null) {
                            cadNode = (CadModelNode) smmnode.getChildrenNodes().getNode(cadModel);
                        }
                        if (cadNode != null) {
                            break;
                        }
                    }
                }

                // deselect everything before going into CAD editing mode
                try {
                    // Deselection is done on the event dispatch thread, directly when already on
                    // it and otherwise by waiting for it; any exception is swallowed, so the rest
                    // of finish still runs.
                    final RootProcessNode simNode = RootProcessNodeManager.getSingleton().getRootProcessNode(RootObject.getInstance(scene));
                    if (SwingUtilities.isEventDispatchThread()) {
                        simNode.getRootObjectView().deselectAll();
                    } else {
                        EdtUtils.invokeAndWait(new Runnable() {
                            public void run() {
                            simNode.getRootObjectView().deselectAll();
                            }
                            });
                    }
                } catch (Exception e) {
                    // ignore
                }

                // The view is opened and edit mode set again only when the model's node was found;
                // the scene is activated either way.
                if (cadNode != null) {
                    cadNode.notifyOpenView(scene);
                    SolidModelManager smm = (hasSolidModelManager ());
                    if (smm != null) {
                        smm.setEditMode(true);
                    }
                }

                // Activates the scene and retains the model interactor on it, then enters the
                // model selection state before the import starts.
                scene.activate();
                CadModelInteractor interactor = (CadModelInteractor) scene.getGenericInteractor().
                        toolbarAction(CadModelInteractor.class, false);
                interactor.setRetained(true);
                interactor.setModel(cadModel);
                interactor.pushState(new SelectCadModelState(interactor));

                // The import runs on the common fork-join pool, so finish does not wait for it;
                // getCadExchangeModes is called inside the task and reads the importer combo at
                // the time the task runs.
                CompletableFuture.runAsync(() -> cadModel.getManager().importFilesInto3DCad(importOptions.filenames,
                        cadModel,
                        importOptions.isImportSheetBody,
                        importOptions.checkBodyValidity,
                        importOptions.repairCadBody,
                        importOptions.splitClosedFaces,
                        importOptions.ignoreEntityNames,
                        importOptions.ignoreEntityColors,
                        importOptions.removeRedundantTopology,
                        importOptions.simplifyGeom,
                        importOptions.optimizeTolerantEdgesVertices,
                        importOptions.simplifyAssyStruct,
                        getCadExchangeModes()));
            }
            finally {
                // Placed in finally so the base operation finishes even when node lookup or scene
                // setup throws.
                super.finish();
            }
        }
    }

    /**
     * Create the file chooser here so that we have access to the import manager
     */
    protected NeoFileChooser createFileChooser() {
        // Stores the simulation object that the later calls here and allFilesAreSameType rely on.
        _simDataObj = getSimulationProcessObject();
        CadImportExtensions cadImportExtn = new CadImportExtensions(_simDataObj.getSimulation(), false, false, true, true);

        // Loads the CAD modeler before the extension lists and the SolidModelManager are read
        // further down.
        _simDataObj.getSimulation().loadCadModeler();

        String[] extensions = cadImportExtn.getExtensions();
        String[] descriptions = cadImportExtn.getDescriptions();
        // Number of extension groups before "jt" is added; it decides below whether the "all
        // files" label lists every pattern.
        int count = extensions.length;

        // adding JTOpen b-rep extension to be shown in UI
        // Add one for JTOpen B-rep files
        String[] extensionsWithJt = new String[count + 1];
        String[] descriptionsWithJt = new String[count + 1];
        System.arraycopy(extensions, 0, extensionsWithJt, 0, count);
        System.arraycopy(descriptions, 0, descriptionsWithJt, 0, count);

        // add JT extension after all others
        extensionsWithJt[count] = "jt";
        descriptionsWithJt[count] = JT_OPEN_BREP_FILE_FORMAT;

        String[] chooserExtensions = new String[count + 1];
        String[] chooserDescriptions = new String[count + 1];

        String all = ALL_IMPORTABLE_FILES;
        boolean showExtensionsInAllFiles = false;
        // Patterns are written into the "all files" label only when there are fewer than 8 groups,
        // which keeps long lists out of the label.
        if (count < 8) {
            showExtensionsInAllFiles = true;
            all += " (";
        }

        // count is reused as the write index, so it tracks j and ends equal to the length of the
        // arrays.
        count = 0;
        for (int j = 0; j < extensionsWithJt.length; j++, count++) {
            chooserExtensions[count] = extensionsWithJt[j];

            //set up a nice description
            String starred = "*." + extensionsWithJt[j].replaceAll(",\\s*", ", *.");
            chooserDescriptions[count] = descriptionsWithJt[j] + " (" + starred + ")";
            // Example with groups "stp, step" and "igs" plus "jt": the label becomes "All
            // Importable files (*.stp, *.step, *.igs, *.jt)" once the closing parenthesis is
            // added.
            if (showExtensionsInAllFiles) {
                if (count > 0) {
                    all += ", ";
                }
                all += starred;
            }
        }
        if (showExtensionsInAllFiles) {
           all += ")";
        }
        StarFileOpenChooser fc = new StarFileOpenChooser(chooserExtensions, chooserDescriptions, null, _simDataObj.getSimulation());
        fc.setExtensionValidated(false);
        //hook up the file filter
        NeoExtensionFilenameFilter ff = new NeoExtensionFilenameFilter(chooserExtensions, all);
        fc.addChoosableFileFilter(ff);
        //Set selecting multiple file setting
        fc.setMultiSelectionEnabled(true);
        fc.setFileFilter(ff);

        JPanel accessoryPanel = NeoGui.createVerticalBoxPanel();

        List<List<? extends Component>> optionComponents = new ArrayList<>();

        //check the import sheet body CadOptions
        _importSheetBodyCheck = new JCheckBox(IMPORT_SHEET_BODY);
        // Defaults: sheet bodies are imported and the other options begin unchecked, except for
        // assembly simplification and geometry simplification.
        _importSheetBodyCheck.setSelected(true);
        _importSheetBodyCheck.setEnabled(true);
        optionComponents.add(Arrays.asList(_importSheetBodyCheck));

        // Check Body Validity CadOptions
        _bodyValidityCheck = new JCheckBox(CHECK_BODY_VALIDITY);
        _bodyValidityCheck.setSelected(false);
        _bodyValidityCheck.setEnabled(true);
        optionComponents.add(Arrays.asList(_bodyValidityCheck));

        // Repair Invalid Body CadOptions
        _repairBodyCheck = new JCheckBox(REPAIR_INVALID_BODY);
        _repairBodyCheck.setSelected(false);
        _repairBodyCheck.setEnabled(true);
        optionComponents.add(Arrays.asList(_repairBodyCheck));

        // Ignore Entity Names CadOptions
        _ignoreEntityNames = new JCheckBox(IGNORE_ENTITY_NAMES);
        _ignoreEntityNames.setSelected(false);
        _ignoreEntityNames.setEnabled(true);
        optionComponents.add(Arrays.asList(_ignoreEntityNames));

        // Ignore Entity Colors CadOptions
        _ignoreEntityColors = new JCheckBox(IGNORE_ENTITY_COLORS);
        _ignoreEntityColors.setSelected(false);
        _ignoreEntityColors.setEnabled(true);
        optionComponents.add(Arrays.asList(_ignoreEntityColors));

        // Check box for "Simplify Assembly Structure"
        _simplifyAssyStruct = new JCheckBox(SIMPLIFY_ASSY_STRUCT);
        _simplifyAssyStruct.setSelected(true);
        _simplifyAssyStruct.setEnabled(true);
        optionComponents.add(Arrays.asList(_simplifyAssyStruct));

        // Label, spacer and importer combo sit on one row, which the layout places as a single
        // component.
        JPanel _translatorPanel = NeoGui.createHorizontalPanel();
        JLabel translatorPreferenceLabel = new JLabel();
        String translatorLabelText = IMPORTER_PREFERENCE;
        translatorPreferenceLabel.setText(translatorLabelText);
        JLabel emptyLabel = new JLabel();
        emptyLabel.setText("    ");
        _translatorOptionsCombo = new NeoComboBox();
        // The order in which items are added fixes the indices 0, 1 and 2 used by
        // setTranslatorOptionForSelectedFile and getCadExchangeModes.
        _translatorOptionsCombo.addItem(IMPORT_SETTINGS);
        _translatorOptionsCombo.addItem(HOOPS_EXCHANGE_TRANSLATOR);
        _translatorOptionsCombo.addItem(SIEMENS_ADAPTER_TRANSLATOR);
        
        _translatorPanel.add(translatorPreferenceLabel);
        _translatorPanel.add(emptyLabel);
        _translatorPanel.add(_translatorOptionsCombo);

        JPanel _cadModelsPanel = NeoGui.createHorizontalPanel();
        _createNewCadModel = new JCheckBox(CREATE_NEW_3D_CAD_MODEL);
        JLabel _cadModelsPanelLabel = new JLabel();
        String _cadModelsPanelLabelText = CAD_MODEL;
        _cadModelsPanelLabel.setText(_cadModelsPanelLabelText);
        JLabel emptyLabel1 = new JLabel();
        emptyLabel1.setText(" ");
        _cadModelsCombo = new NeoComboBox();
        // A second lookup of the same simulation object that _simDataObj already holds.
        SimulationProcessObject simObj = getSimulationProcessObject();
        Simulation simulation = simObj.getSimulation();
        SolidModelManager smm = simulation.get(SolidModelManager.class);
        // While a model is being edited, only that model is offered and both controls are locked,
        // so the import always goes into the active model.
        if (smm.isEditing() && smm.getActiveModel() != null) {
            _cadModelsCombo.addItem(smm.getActiveModel().getPresentationName());
            _createNewCadModel.setEnabled(false);
            _cadModelsCombo.setEnabled(false);
        } else {
            Vector<CadModel> models = smm.getObjectsOf(CadModel.class);
            // With no models, creating a new one is the only choice, so the box is checked and
            // locked and the picker is greyed out.
            if (models.isEmpty()) {
                _cadModelsCombo.setEnabled(false);
                _createNewCadModel.setSelected(true);
                _createNewCadModel.setEnabled(false);
                _cadModelsPanelLabel.setEnabled(false);
            }
            else {
                _createNewCadModel.setEnabled(true);
                _createNewCadModel.setSelected(false);
            }
            // The combo selects its first name by default, which is the model used unless the user
            // picks another one.
            for (CadModel model : models) {
                _cadModelsCombo.addItem(model.getPresentationName());
            }
        }
        _cadModelsPanel.add(_cadModelsPanelLabel);
        _cadModelsPanel.add(emptyLabel1);
        _cadModelsPanel.add(_cadModelsCombo);

        _splitClosedFacesCheck = new JCheckBox(SPLIT_CLOSED_FACES);
        _splitClosedFacesCheck.setSelected(false);
        _splitClosedFacesCheck.setEnabled(true);
        optionComponents.add(Arrays.asList(_splitClosedFacesCheck));

        // The order of this list is the order of the rows in the accessory panel.
        optionComponents.add(Arrays.asList(_createNewCadModel));
        optionComponents.add(Arrays.asList(_cadModelsPanel));
        optionComponents.add(Arrays.asList(_translatorPanel));


        // Remove Redundant Topology CadOptions
        _removeRedundantTopologyCheck = new JCheckBox(REMOVE_REDUNDANT_TOPOLOGY);
        _removeRedundantTopologyCheck.setSelected(false);
        _removeRedundantTopologyCheck.setEnabled(true);
        accessoryPanel.add(_removeRedundantTopologyCheck);
        optionComponents.add(Arrays.asList(_removeRedundantTopologyCheck));

        // Simplify Geometry CadOptions
        _simplifyGeomCheck = new JCheckBox(SIMPLIFY_GEOMETRY);
        _simplifyGeomCheck.setSelected(true);
        _simplifyGeomCheck.setEnabled(true);
        optionComponents.add(Arrays.asList(_simplifyGeomCheck));

        // Optimize Tolerance for Edges and Vertices CadOptions
        _optimizeEdgeVertexTolerancesCheck = new JCheckBox(OPTIMIZE_EDGE_VERTEX_TOLERANCES);
        _optimizeEdgeVertexTolerancesCheck.setSelected(false);
        _optimizeEdgeVertexTolerancesCheck.setEnabled(true);
        optionComponents.add(Arrays.asList(_optimizeEdgeVertexTolerancesCheck));

        // These three options stay hidden unless the environment variable exists; fileSelected
        // then uses fixed defaults for them instead of reading the boxes.
        if (System.getenv("SHOW_ALL_3DCAD_IMPORT_OPTIONS") == null) {
            _removeRedundantTopologyCheck.setVisible(false);
            _simplifyGeomCheck.setVisible(false);
            _optimizeEdgeVertexTolerancesCheck.setVisible(false);
        }
        NeoGui.applyGroupLayoutTo(accessoryPanel, optionComponents, 6);

        // ItemEvent.SELECTED is 1, so the tolerance option follows the repair option: checking
        // repair checks it and unchecking repair unchecks it.
        _repairBodyCheck.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                _optimizeEdgeVertexTolerancesCheck.setSelected(e.getStateChange() == 1);
            }
        });

        _createNewCadModel.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                // Checking the box clears the model selection (index -1) and disables the picker;
                // unchecking it enables the picker and selects the first model again.
                _createNewCadModel.setSelected(e.getStateChange() == 1);
                _cadModelsCombo.setEnabled(e.getStateChange() != 1);
                if (_createNewCadModel.isSelected())
                    _cadModelsCombo.setSelectedIndex(-1);
                else
                    _cadModelsCombo.setSelectedIndex(0);
            }
        });

        // shift the accessory contents to the right, away from the file list
        accessoryPanel.setBorder(BorderFactory.createEmptyBorder(0, 6, 0, 0));

        //set accessory component
        fc.setAccessory(accessoryPanel);

        // Add property change listener to  change the importer selection
        fc.addPropertyChangeListener(
                new PropertyChangeListener() {
                    // Snapshot of the last multi-file selection that was handled, so repeated
                    // events for the same set do not reset the options again.
                    List<File> _selectedFiles = new ArrayList<>();
                    // Compares sizes, then membership, so order does not matter. Example: a
                    // snapshot [a, b] and a new selection [b, a] count as unchanged.
                    private boolean filesChanged(File[] files){
                        if (files.length != _selectedFiles.size()) {
                            return true;
                        }
                        for (File file:files) {
                            if (!_selectedFiles.contains(file)) {
                                return true;
                            }
                        }
                        return false;
                    }
                    public void propertyChange(PropertyChangeEvent evt) {
                        // Fired as the single selected file changes. IGES files turn on ignoring
                        // entity names, and any other file or a cleared selection turns it off.
                        if ("SelectedFileChangedProperty".equals(evt.getPropertyName())) {
                            File selectedFile = (File) evt.getNewValue();
                            if (selectedFile != null && isIgesFile(selectedFile)) {
                                _ignoreEntityNames.setSelected(true);
                            } else {
                                _ignoreEntityNames.setSelected(false);
                            }
                            // The importer combo is set only when a file exists; a cleared
                            // selection leaves it as it was.
                            if (selectedFile != null) {
                                setTranslatorOptionForSelectedFile(selectedFile);
                            }
                        } else if ("SelectedFilesChangedProperty".equals(evt.getPropertyName())) {
                            // Multi-selection is handled only for more than one file that differs
                            // from the snapshot; a single file is handled by the branch above.
                            File[] files = fc.getSelectedFiles();
                            if ((files.length > 1) && filesChanged(files)) {
                                // For one type, the first file decides the importer entry and
                                // whether entity names are ignored.
                                if (allFilesAreSameType(files)) {
                                    setTranslatorOptionForSelectedFile(files[0]);
                                    _ignoreEntityNames.setSelected(isIgesFile(files[0]));
                                } else {
                                    // Mixed types fall back to the import settings entry and leave
                                    // it editable.
                                    _translatorOptionsCombo.setSelectedIndex(0);
                                    _translatorOptionsCombo.setEnabled(true);
                                }
                                // The snapshot changes only after a multi-selection has been
                                // handled.
                                _selectedFiles.clear();
                                for (File file : files) {
                                    _selectedFiles.add(file);
                                }
                            }
                        }
                    }
                });


        return fc;
    }

    /**
     * <p> Import a CAD file into the current simulation </p>
     * <p> Turning off the compiler warning for NeoFileChooser.
     */
    @SuppressWarnings("deprecation")
    public void showImport3DCADFileChooser(SimulationProcessObject simObj, File selectedFile) {
        // A new chooser is built on every call, which also rebuilds all the option widgets that
        // fileSelected reads.
        NeoFileChooser fc = createFileChooser();
        fc.setSelectedFile(selectedFile);

        // Even a single file goes through the array version of fileSelected, so the model is
        // created without passing a scene.
        if (fc.fileIsSelected()) {
            fileSelected(fc.getSelectedFiles());
        }
    }

    /**
     * Writes the same mode under thirteen fixed format keys, overwriting any modes already stored
     * under them.
     */
    static void setAllCadExchangeModes(NeoProperty cadExchangeModes, CadExchangeMode mode) {
        cadExchangeModes.put("CATIAV5", mode);
        cadExchangeModes.put("STEP", mode);
        cadExchangeModes.put("NX", mode);
        cadExchangeModes.put("JT", mode);
        cadExchangeModes.put("SE", mode);
        cadExchangeModes.put("IFC", mode);
        cadExchangeModes.put("CGR", mode);
        cadExchangeModes.put("ACIS", mode);
        cadExchangeModes.put("CATIAV4", mode);
        cadExchangeModes.put("CREO", mode);
        cadExchangeModes.put("INV", mode);
        cadExchangeModes.put("SW", mode);
        cadExchangeModes.put("IGES", mode);
    }

    /**
     * Populates {@link NeoProperty} with {@link CadExchangeMode} values
     */
    private NeoProperty getCadExchangeModes(){
        // The property comes from ImportSettings; with combo entry 0 it is returned as it is, and
        // entries 1 and 2 overwrite all thirteen keys in it.
        NeoProperty cadExchangeModes = ImportSettings.getInstance().getExchangeModes();

        if (_translatorOptionsCombo.getSelectedIndex() == 1) {
            setAllCadExchangeModes(cadExchangeModes, CadExchangeMode.TECH_SOFT_3D);
        } else if (_translatorOptionsCombo.getSelectedIndex() == 2) {
            setAllCadExchangeModes(cadExchangeModes, CadExchangeMode.SIEMENS_ADAPTER);
        }
        return cadExchangeModes;
    }

    /**
     * Plain holder that carries the option values from fileSelected into the import call.
     */
    class ImportOptions  {
        Vector<String> filenames;
        boolean isImportSheetBody;
        boolean checkBodyValidity;
        boolean repairCadBody;
        boolean splitClosedFaces;
        boolean ignoreEntityNames;
        boolean ignoreEntityColors;
        boolean removeRedundantTopology;
        boolean simplifyGeom;
        boolean optimizeTolerantEdgesVertices;
        boolean simplifyAssyStruct;
    }

    public void importFilesInto3DCad(SimulationProcessObject simObj, CadModel model, ImportOptions importOptions){
        // A model whose manager is not editing is first opened through the locked operation, which
        // starts the import from its finish; otherwise the import starts at once on a background
        // task.
        if (!model.getManager().isEditing()) {
            new EditSolidModelOperation(simObj, model, importOptions).execute();
        }
        else {
            // Run importFilesInto3DCad asynchronously
            CompletableFuture.runAsync(() -> model.getManager().importFilesInto3DCad(importOptions.filenames,
                    model,
                    importOptions.isImportSheetBody,
                    importOptions.checkBodyValidity,
                    importOptions.repairCadBody,
                    importOptions.splitClosedFaces,
                    importOptions.ignoreEntityNames,
                    importOptions.ignoreEntityColors,
                    importOptions.removeRedundantTopology,
                    importOptions.simplifyGeom,
                    importOptions.optimizeTolerantEdgesVertices,
                    importOptions.simplifyAssyStruct,
                    getCadExchangeModes()));
        }
    }

    /**
     * When a single file is selected, attempt to import it into 3D-CAD
     */
    protected void fileSelected(File selectedFile) {
        // Each single-file import is recorded in the recent list before anything else, so it is
        // listed even if the import then fails.
        SimulationProcessObject simObj = getSimulationProcessObject();

        addRecentImport(selectedFile.getAbsolutePath());
        try {
            Vector<String> filenames = new Vector<>();

            filenames.add(selectedFile.getAbsolutePath());
            // Defaults for options whose boxes may be hidden. Tolerance optimization follows the
            // repair box, and geometry simplification is on.
            boolean splitClosedFaces = false;
            boolean optimizeTolerantEdgesVertices = _repairBodyCheck.isSelected();
            boolean simplifyGeom = true;
            boolean removeRedundantTopology = false;
            // Only visible boxes override the defaults; the split-faces box is never hidden by
            // createFileChooser, so its value is always read.
            if (_optimizeEdgeVertexTolerancesCheck.isVisible()) {
                optimizeTolerantEdgesVertices = _optimizeEdgeVertexTolerancesCheck.isSelected();
            }
            if (_simplifyGeomCheck.isVisible()) {
                simplifyGeom = _simplifyGeomCheck.isSelected();
            }
            if (_removeRedundantTopologyCheck.isVisible()) {
                removeRedundantTopology = _removeRedundantTopologyCheck.isSelected();
            }
            if (_splitClosedFacesCheck.isVisible()) {
                splitClosedFaces = _splitClosedFacesCheck.isSelected();
            }

            Simulation simulation = simObj.getSimulation();
            SolidModelManager smm = simulation.get(SolidModelManager.class);

            CadModel model;
            // A new model gets its own new "3D-CAD View" scene here; EditSolidModelOperation later
            // looks its scene up by that name.
            if (_createNewCadModel.isSelected()) {
                Scene scene = (Scene) getSimulationProcessObject().getSimulation().getSceneManager().createScene("3D-CAD View");
                scene.initialize();

                model = smm.createSolidModel(scene);
            } else {
                // Needs a selected combo item; the name is mapped back to a CadModel and cast, so
                // it must name a CadModel under this manager.
                model = (CadModel) smm.getObject(_cadModelsCombo.getSelectedItem().toString());
            }
            ImportOptions importOptions = new ImportOptions();
            importOptions.filenames = filenames;
            importOptions.isImportSheetBody = _importSheetBodyCheck.isSelected();
            importOptions.checkBodyValidity = _bodyValidityCheck.isSelected();
            importOptions.repairCadBody = _repairBodyCheck.isSelected();
            importOptions.splitClosedFaces = splitClosedFaces;
            importOptions.ignoreEntityNames = _ignoreEntityNames.isSelected();
            importOptions.ignoreEntityColors = _ignoreEntityColors.isSelected();
            importOptions.removeRedundantTopology = removeRedundantTopology;
            importOptions.simplifyGeom = simplifyGeom;
            importOptions.optimizeTolerantEdgesVertices = optimizeTolerantEdgesVertices;
            importOptions.simplifyAssyStruct = _simplifyAssyStruct.isSelected();
            importFilesInto3DCad(simObj, model, importOptions);
        } catch (NeoException e) {
            // NeoException from model creation or lookup is reported through the error manager
            // with its own severity rather than passed on.
            NeoErrorManager.getSingleton().notify(e, e.getSeverity());
        }
    }

    /**
     * Several files are selected. Attempt to import each file.
     */
    protected void fileSelected(File[] selectedFiles) {
        // Every file is recorded in the recent list, in order of selection, before any model is
        // chosen.
        Vector<String> filenames = new Vector<>();

        for (int j = 0; j < selectedFiles.length; j++) {
            filenames.add(selectedFiles[j].getAbsolutePath());
            addRecentImport(selectedFiles[j].getAbsolutePath());
        }

        SimulationProcessObject simObj = getSimulationProcessObject();

        // Same defaulting rules as the single-file version: hidden boxes keep these values.
        boolean splitClosedFaces = false;
        boolean optimizeTolerantEdgesVertices = _repairBodyCheck.isSelected();
        boolean simplifyGeom = true;
        boolean removeRedundantTopology = false;
        if (_optimizeEdgeVertexTolerancesCheck.isVisible()) {
            optimizeTolerantEdgesVertices = _optimizeEdgeVertexTolerancesCheck.isSelected();
        }
        if (_simplifyGeomCheck.isVisible()) {
            simplifyGeom = _simplifyGeomCheck.isSelected();
        }
        if (_removeRedundantTopologyCheck.isVisible()) {
            removeRedundantTopology = _removeRedundantTopologyCheck.isSelected();
        }
        if (_splitClosedFacesCheck.isVisible()) {
            splitClosedFaces = _splitClosedFacesCheck.isSelected();
        }

        Simulation simulation = getSimulationProcessObject().getSimulation();
        SolidModelManager smm = simulation.get(SolidModelManager.class);

        CadModel model;
        if (_createNewCadModel.isSelected()) {
            // Unlike the single-file version, the new model is created without a scene.
            model = smm.createSolidModel();
        } else {
            model = (CadModel) smm.getObject(_cadModelsCombo.getSelectedItem().toString());
        }
        ImportOptions importOptions = new ImportOptions();
        importOptions.filenames = filenames;
        importOptions.isImportSheetBody = _importSheetBodyCheck.isSelected();
        importOptions.checkBodyValidity = _bodyValidityCheck.isSelected();
        importOptions.repairCadBody = _repairBodyCheck.isSelected();
        importOptions.splitClosedFaces = splitClosedFaces;
        importOptions.ignoreEntityNames = _ignoreEntityNames.isSelected();
        importOptions.ignoreEntityColors = _ignoreEntityColors.isSelected();
        importOptions.removeRedundantTopology = removeRedundantTopology;
        importOptions.simplifyGeom = simplifyGeom;
        importOptions.optimizeTolerantEdgesVertices = optimizeTolerantEdgesVertices;
        importOptions.simplifyAssyStruct = _simplifyAssyStruct.isSelected();

        // Every selected file goes into one import call against the same model.
        importFilesInto3DCad(simObj, model, importOptions);
    }

    /**
     * Add this import to the recent imports history.
     */
    protected void addRecentImport(String path) {
        // Delegates to the shared recent-imports list of RecentCadImportAction.
        RecentCadImportAction.addRecentImport(path);
    }

    private boolean checkImporterForExtension(ImportManager.Importer importer, String ext, String[] extensionGroups) {
        for (int j = 0; j < extensionGroups.length; j++) {
            // Each group may hold several extensions separated by commas, for example "stp, step";
            // the match is exact and case-sensitive.
            String[] names = extensionGroups[j].split(",\\s*");

            for (int k = 0; k < names.length; k++) {
                if (ext.equals(names[k])) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Get all the importers that would be matched for this file
     */
    protected List<ImportManager.Importer> getImportersForFile(SimulationProcessObject simObj, File f) throws NeoException {
        // A file without an extension cannot be matched, so a NeoException is thrown instead of
        // returning an empty list.
        String ext = NeoFileUtils.getExtension(f);
        if (ext == null) {
            throw new NeoException("Cannot determine file type for file " + f);
        }

        List<ImportManager.Importer> foundImporters = new ArrayList<>();
        List<ImportManager.Importer> importers = getImporters(simObj);
        for (int i = 0; i < importers.size(); i++) {
            ImportManager.Importer importer = importers.get(i);

            // Skips importers already found, so an importer listed by both managers appears only
            // once.
            if (!foundImporters.contains(importer)) {
                // Visible extensions are checked first and hidden ones second; a match in either
                // adds the importer.
                if (checkImporterForExtension(importer, ext, importer.getExtensions()) ||
                        checkImporterForExtension(importer, ext, importer.getHiddenExtensions())) {
                    foundImporters.add(importer);
                }
            }
        }

        return foundImporters;
    }

    protected boolean shouldEnable(RootProcessObject rpo) {
        // The action is enabled only when the base rules allow it and the current object is a
        // simulation, because the import needs a simulation object.
        return super.shouldEnable(rpo) && (rpo instanceof SimulationProcessObject);
    }
}
