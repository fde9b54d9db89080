/*
 * Builds the multi-file chooser used to import CAD files into one CadModel, with an accessory
 * panel of import option check boxes and an importer combo. A property change listener resets
 * those widgets whenever the chooser's selection changes, using each file's extension, its
 * CadImportExtensions file type and the stored importer preference. When the user confirms,
 * fileSelected locks the model's user interface and runs an ImportCadOperation or
 * ImportCadFilesOperation. At run time that operation reads the same widget fields and calls the
 * model's import, then unlocks the interface in finish. The widgets and _simDataObj are filled in
 * createFileChooser, so that method must run before any operation is built or executed.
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
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;

import star.base.neo.NeoComboBox;
import star.base.neo.NeoExtensionFilenameFilter;
import star.base.neo.NeoFileChooser;
import star.base.neo.NeoFileUtils;
import star.base.neo.NeoGui;
import star.base.neo.NeoProperty;
import star.cadmodeler.CadModel;
import star.common.CadImportExtensions;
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

/**
 * Menu action that opens the CAD import chooser; it is only enabled while exactly one CadModel is
 * available and idle (see setEnabled).
 */
@StarAction(display = "CAD Model")
public class ImportModelAction extends FilesChooserAction implements SimulationProcessObjectProvider
{
    /**
     * Each label below is fetched through Localizer when the class loads, and the annotation
     * supplies its default text; they caption the accessory check boxes and the importer combo
     * entries.
     */
    @StarField("All Importable files")
    private static final String ALL_IMPORTABLE_FILES = Localizer.getField("ALL_IMPORTABLE_FILES");

    @StarField("${Branding.CADX_JTOPEN} B-rep files")
    private static final String JT_OPEN_BREP_FILE_FORMAT = Localizer.getField("JT_OPEN_BREP_FILE_FORMAT");

    @StarField("Import Sheet Bodies")
    private static final String IMPORT_SHEET_BODY = Localizer.getField("IMPORT_SHEET_BODY");

    @StarField("Import As Faceted Bodies")
    private static final String IMPORT_TESSELLATION = Localizer.getField("IMPORT_TESSELLATION");

    @StarField("Check Body Validity")
    private static final String CHECK_BODY_VALIDITY = Localizer.getField("CHECK_BODY_VALIDITY");

    /**
     * Refreshed by createFileChooser and allFilesAreSameType, then handed to the
     * SimulationLockOperation constructor of both operations, so it must be set before
     * fileSelected builds one.
     */
    private SimulationProcessObject _simDataObj = null;

    @StarField("Repair Invalid Bodies")
    private static final String REPAIR_INVALID_BODY = Localizer.getField("REPAIR_INVALID_BODY");

    @StarField("Split Periodic Faces")
    private static final String SPLIT_CLOSED_FACES = Localizer.getField("SPLIT_CLOSED_FACES");

    @StarField("Ignore Face Names")
    private static final String IGNORE_ENTITY_NAMES = Localizer.getField("IGNORE_ENTITY_NAMES");

    @StarField("Ignore Unnamed Face Colors")
    private static final String IGNORE_ENTITY_COLORS = Localizer.getField("IGNORE_ENTITY_COLORS");

    @StarField("Remove Redundant Topology")
    private static final String REMOVE_REDUNDANT_TOPOLOGY = Localizer.getField("REMOVE_REDUNDANT_TOPOLOGY");

    @StarField("Simplify Geometry")
    private static final String SIMPLIFY_GEOMETRY = Localizer.getField("SIMPLIFY_GEOMETRY");

    @StarField("Optimize Edge and Vertex Tolerances")
    private static final String OPTIMIZE_EDGE_VERTEX_TOLERANCES = Localizer.getField("OPTIMIZE_EDGE_VERTEX_TOLERANCES");

    @StarField("Simplify Assembly Structure")
    private static final String SIMPLIFY_ASSY_STRUCT = Localizer.getField("SIMPLIFY_ASSY_STRUCT");

    @StarField("Importer")
    private static final String IMPORTER_PREFERENCE = Localizer.getField("IMPORTER_PREFERENCE");

    @StarField("Import Settings")
    private static final String IMPORT_SETTINGS = Localizer.getField("IMPORT_SETTINGS");

    @StarField("HOOPS Exchange")
    private static final String HOOPS_EXCHANGE_TRANSLATOR = Localizer.getField("HOOPS_EXCHANGE_TRANSLATOR");

    @StarField("Siemens Adapter")
    private static final String SIEMENS_ADAPTER_TRANSLATOR = Localizer.getField("SIEMENS_ADAPTER_TRANSLATOR");

    /**
     * Null until createFileChooser creates them; the import operations read their selected and
     * visible state when they execute, not when the dialog closes.
     */
    protected JCheckBox _importSheetBodyCheck = null;
    protected JCheckBox _importTessellationCheck = null;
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
     * Entry order fixed in createFileChooser: index 0 keeps the stored import settings, index 1
     * and index 2 each force one exchange mode for every format in getCadExchangeModes.
     */
    private NeoComboBox _translatorOptionsCombo = null;

    protected String iconResource()
    {
        return "star/cadmodeler/icons/importSolidModelIcon.png";
    }

    /**
     * Puts the action's SmallIcon value on the popup menu item built by the superclass, so the
     * popup entry shows the action icon.
     */
    @Override
    protected JMenuItem getPopupPresenter(Action action)
    {
        JMenuItem jmi = super.getPopupPresenter(action);
        jmi.setIcon((Icon) getValue("SmallIcon"));
        return jmi;
    }

    /**
     * Compares the extension case-insensitively against iges and igs; a file with no extension
     * gives null and so false.
     */
    private boolean isIgesFile(File file)
    {
        boolean isIges = false;
        String currentExtension = NeoFileUtils.getExtension(file);

        if (currentExtension != null)
            if ((currentExtension.compareToIgnoreCase("iges") == 0) || (currentExtension.compareToIgnoreCase("igs") == 0))
                isIges = true;

        return isIges;
    }

    /**
     * True only for the ifc extension, any case; no extension gives false.
     */
    private boolean isIfcFile(File file)
    {
        boolean isIfc = false;

        String currentExtension = NeoFileUtils.getExtension(file);

        if (currentExtension != null)
            if (currentExtension.compareToIgnoreCase("ifc") == 0)
                isIfc = true;

        return isIfc;
    }

    /**
     * Also accepts a bare xml extension, so any .xml file takes the plmxml branch in
     * setTranslatorOptionForSelectedFile.
     */
    private boolean isPLMXMLFile(File file)
    {
        boolean isPlmXML = false;

        String currentExtension = NeoFileUtils.getExtension(file);

        if (currentExtension != null)
            if ((currentExtension.compareToIgnoreCase("plmxml") == 0) || (currentExtension.compareToIgnoreCase("xml") == 0))
                isPlmXML = true;

        return isPlmXML;
    }

    /**
     * Accepts the four extensions x_t, x_b, xmt_txt and xmt_bin in any case; no extension gives
     * false.
     */
    private boolean isParasolidFile(File file)
    {
        boolean isParasold = false;

        String currentExtension = NeoFileUtils.getExtension(file);

        if (currentExtension != null)
            if ((currentExtension.compareToIgnoreCase("x_t") == 0) || (currentExtension.compareToIgnoreCase("x_b") == 0)
                    || (currentExtension.compareToIgnoreCase("xmt_txt") == 0) || (currentExtension.compareToIgnoreCase("xmt_bin") == 0))
                isParasold = true;

        return isParasold;
    }

    /**
     * Chooses the importer combo index from one file, testing in this order: plmxml/xml gives
     * index 0 and leaves it editable, the x_t family gives index 0 locked, ifc gives index 2
     * locked. For any other file the stored CadImporterPreference decides, e.g. a preference
     * holding SIEMENS_ADAPTER gives index 2, any other stored mode gives index 1, and neither
     * stays editable.
     */
    private void setTranslatorOptionForSelectedFile(File selectedFile)
    {
        if (isPLMXMLFile(selectedFile))
        {
            _translatorOptionsCombo.setSelectedIndex(0);
            _translatorOptionsCombo.setEnabled(true);
        }
        else if (isParasolidFile(selectedFile))
        {
            _translatorOptionsCombo.setSelectedIndex(0);
            _translatorOptionsCombo.setEnabled(false);
        }
        else if (isIfcFile(selectedFile))
        {
            _translatorOptionsCombo.setSelectedIndex(2);
            _translatorOptionsCombo.setEnabled(false);
        }
        else
        {
            _translatorOptionsCombo.setEnabled(true);

            // The preference is built from the file plus the simulation's PartImportManager, so a
            // simulation process object must be available here.
            CadImporterPreference cadImporterPreference = new CadImporterPreference(selectedFile,
                    ((PartImportManager) getSimulationProcessObject().getSimulation().get(PartImportManager.class)));

            // Without a stored exchange mode the combo is pinned to index 1 and disabled,
            // overriding the enable just above.
            if (cadImporterPreference.hasExchangeMode())
            {
                CadExchangeMode cadExchangeMode = cadImporterPreference.getCadExchangeMode();

                if (cadExchangeMode == CadExchangeMode.SIEMENS_ADAPTER)
                    _translatorOptionsCombo.setSelectedIndex(2);
                else
                    _translatorOptionsCombo.setSelectedIndex(1);
            }
            else
            {
                _translatorOptionsCombo.setSelectedIndex(1);
                _translatorOptionsCombo.setEnabled(false);
            }
        }
    }

    /**
     * Returns true when every extension in the set is present in the vector; an empty set gives
     * true. The lookup uses Vector.contains, so it is case-sensitive.
     */
    private boolean allExtensionsAreInVector(HashSet<String> uniqueFileExtensions, Vector<String> candidateExts)
    {
        Iterator it = uniqueFileExtensions.iterator();

        while (it.hasNext())
        {
            String fileExt = (String) it.next();
            if (!candidateExts.contains(fileExt))
                return false;
        }

        return true;
    }

    /**
     * Fewer than two files always count as one type. Otherwise the type of the first file is
     * recorded and each later file's getFileType result must match it; the first mismatch returns
     * false.
     */
    private boolean allFilesAreSameType(File[] files)
    {
        if (files.length < 2)
            return true;

        // Side effect: this refreshes the _simDataObj field that the import operations later pass
        // to their superclass.
        _simDataObj = getSimulationProcessObject();
        // Built with the same four flags as in createFileChooser, so the type classification
        // agrees with the chooser's format list.
        CadImportExtensions cadImportExtn = new CadImportExtensions(_simDataObj.getSimulation(), false, false, true, true);

        String firstFileType = "";
        for (File file : files)
        {
            String currentFileType = cadImportExtn.getFileType(file);
            if (firstFileType == "")
                firstFileType = currentFileType;
            else if (firstFileType != currentFileType)
                return false;
        }

        return true;
    }

    /**
     * Unlike allFilesAreSameType, an empty array gives false here. Each extension is lowercased
     * before the lookup, and a file with no extension ends the check with false.
     */
    private boolean allFilesAreTessellationOnlyFiles(File[] files)
    {
        if (files.length < 1)
            return false;

        CadImportExtensions cadImportExtns = new CadImportExtensions(getSimulationProcessObject().getSimulation(), false, false, true, true);
        Vector<String> tessFormats = cadImportExtns.getExtensionsTessellationOnly();

        for (File file : files)
        {
            if ((NeoFileUtils.getExtension(file) == null) || (tessFormats.contains(NeoFileUtils.getExtension(file).toLowerCase()) == false))
                return false;
        }

        return true;
    }

    /**
     * Single-file form of allFilesAreTessellationOnlyFiles: the extension is lowercased and looked
     * up in the tessellation-only list, and a missing extension gives false.
     */
    private boolean isTessellationOnlyFile(File file)
    {
        CadImportExtensions cadImportExtns = new CadImportExtensions(getSimulationProcessObject().getSimulation(), false, false, true, true);
        if (NeoFileUtils.getExtension(file) != null)
            return cadImportExtns.getExtensionsTessellationOnly().contains(NeoFileUtils.getExtension(file).toLowerCase());

        return false;
    }

    /**
     * Restores the initial state: every check box enabled, with sheet bodies, assembly
     * simplification and geometry simplification on and the rest off, and the combo at index 0.
     * Clearing the tessellation box fires its item listener when the state actually changes, which
     * re-enables the four boxes it disables.
     */
    private void setDefaultOptions()
    {
        _importSheetBodyCheck.setSelected(true);
        _importSheetBodyCheck.setEnabled(true);

        _importTessellationCheck.setEnabled(true);
        _importTessellationCheck.setSelected(false);

        _bodyValidityCheck.setSelected(false);
        _bodyValidityCheck.setEnabled(true);

        _repairBodyCheck.setSelected(false);
        _repairBodyCheck.setEnabled(true);

        _ignoreEntityNames.setSelected(false);
        _ignoreEntityNames.setEnabled(true);

        _ignoreEntityColors.setSelected(false);
        _ignoreEntityColors.setEnabled(true);

        _simplifyAssyStruct.setSelected(true);
        _simplifyAssyStruct.setEnabled(true);

        _splitClosedFacesCheck.setSelected(false);
        _splitClosedFacesCheck.setEnabled(true);

        _removeRedundantTopologyCheck.setSelected(false);
        _removeRedundantTopologyCheck.setEnabled(true);

        _simplifyGeomCheck.setSelected(true);
        _simplifyGeomCheck.setEnabled(true);

        _optimizeEdgeVertexTolerancesCheck.setSelected(false);
        _optimizeEdgeVertexTolerancesCheck.setEnabled(true);

        _translatorOptionsCombo.setSelectedIndex(0);
        _translatorOptionsCombo.setEnabled(true);
    }

    /**
     * Forces faceted import on and locks it, and locks sheet bodies, assembly simplification and
     * the combo (index 0). Selecting the tessellation box triggers its listener, which disables
     * the validity, names, colors and split-faces boxes; the repair box is left as it was.
     */
    private void setTessellationOnlyOptions()
    {
        _importTessellationCheck.setSelected(true);
        _importTessellationCheck.setEnabled(false);

        _importSheetBodyCheck.setSelected(false);
        _importSheetBodyCheck.setEnabled(false);

        _simplifyAssyStruct.setSelected(false);
        _simplifyAssyStruct.setEnabled(false);

        _translatorOptionsCombo.setSelectedIndex(0);
        _translatorOptionsCombo.setEnabled(false);
    }

    /**
     * Builds the chooser in four steps: file filters from CadImportExtensions plus an extra jt
     * entry, the option widgets and their listeners, the defaults, and the selection listener that
     * keeps the options in step with the chosen files.
     */
    @SuppressWarnings("serial")
    protected NeoFileChooser createFileChooser()
    {
        _simDataObj = getSimulationProcessObject();
        CadImportExtensions cadImportExtn = new CadImportExtensions(_simDataObj.getSimulation(), false, false, true, true);

        String[] extensions = cadImportExtn.getExtensions();
        String[] descriptions = cadImportExtn.getDescriptions();

        // n counts only the formats reported by CadImportExtensions, so the n < 8 test below
        // ignores the appended jt entry. For example, 7 reported formats give 8 filter entries,
        // and the combined label still lists every extension.
        int n = extensions.length;
        String[] ei = new String[n + 1];
        String[] di = new String[n + 1];
        System.arraycopy(extensions, 0, ei, 0, n);
        System.arraycopy(descriptions, 0, di, 0, n);
        ei[n] = "jt";
        di[n] = JT_OPEN_BREP_FILE_FORMAT;

        String[] ext = new String[n + 1];
        String[] des = new String[n + 1];
        String all = ALL_IMPORTABLE_FILES;
        boolean showExtensionsInAllFiles = false;
        if (n < 8)
        {
            showExtensionsInAllFiles = true;
            all += " (";
        }

        int j;
        // n is reset and advances together with j, so ext and des are filled index for index from
        // ei and di.
        for (n = 0, j = 0; j < ei.length; j++, n++)
        {
            ext[n] = ei[j];
            // Puts a star prefix on every comma-separated extension, e.g. "x_t, x_b" becomes
            // "*.x_t, *.x_b", and its description becomes "<description> (*.x_t, *.x_b)".
            String starred = "*." + ei[j].replaceAll(",\\s*", ", *.");
            des[n] = di[j] + " (" + starred + ")";
            if (showExtensionsInAllFiles)
            {
                if (n > 0)
                    all += ", ";
                all += starred;
            }
        }
        if (showExtensionsInAllFiles)
            all += ")";

        StarFileOpenChooser fc = new StarFileOpenChooser(ext, des, null, _simDataObj.getSimulation());

        fc.setExtensionValidated(false);

        // The combined filter covers every extension, including jt, and is made the current
        // filter, so the chooser first lists all importable files.
        NeoExtensionFilenameFilter ff = new NeoExtensionFilenameFilter(ext, all);
        fc.addChoosableFileFilter(ff);

        // Multi-selection is what lets fileSelected(File[]) receive several files and take the
        // ImportCadFilesOperation path.
        fc.setMultiSelectionEnabled(true);
        fc.setFileFilter(ff);

        JPanel accessoryPanel = NeoGui.createVerticalBoxPanel();
        // Widgets are collected in the order they are added here and are laid out together by
        // NeoGui.applyGroupLayoutTo further down.
        List<List<? extends Component>> optionComponents = new ArrayList<List<? extends Component>>();

        _importSheetBodyCheck = new JCheckBox(IMPORT_SHEET_BODY);
        optionComponents.add(Arrays.asList(_importSheetBodyCheck));

        _importTessellationCheck = new JCheckBox(IMPORT_TESSELLATION);
        optionComponents.add(Arrays.asList(_importTessellationCheck));

        // Faceted import switches off the validity, face name, face color and split-faces boxes
        // and switches them back on when it is cleared. The listener uses boxes created further
        // down, so the tessellation box must not change state before they exist.
        _importTessellationCheck.addItemListener(new ItemListener()
        {
            @Override
            public void itemStateChanged(ItemEvent e)
            {
                boolean tessellationMode = e.getStateChange() == ItemEvent.SELECTED;
                _bodyValidityCheck.setEnabled(!tessellationMode);
                _ignoreEntityNames.setEnabled(!tessellationMode);
                _ignoreEntityColors.setEnabled(!tessellationMode);
                _splitClosedFacesCheck.setEnabled(!tessellationMode);
            }

        });

        _bodyValidityCheck = new JCheckBox(CHECK_BODY_VALIDITY);
        optionComponents.add(Arrays.asList(_bodyValidityCheck));

        _repairBodyCheck = new JCheckBox(REPAIR_INVALID_BODY);
        optionComponents.add(Arrays.asList(_repairBodyCheck));

        _ignoreEntityNames = new JCheckBox(IGNORE_ENTITY_NAMES);
        optionComponents.add(Arrays.asList(_ignoreEntityNames));

        _ignoreEntityColors = new JCheckBox(IGNORE_ENTITY_COLORS);
        optionComponents.add(Arrays.asList(_ignoreEntityColors));

        _simplifyAssyStruct = new JCheckBox(SIMPLIFY_ASSY_STRUCT);
        optionComponents.add(Arrays.asList(_simplifyAssyStruct));

        JPanel _translatorPanel = NeoGui.createHorizontalPanel();
        JLabel translatorPreferenceLabel = new JLabel();
        String translatorLabelText = IMPORTER_PREFERENCE;
        translatorPreferenceLabel.setText(translatorLabelText);

        JLabel emptyLabel = new JLabel();
        emptyLabel.setText(" ");

        // The order of these three addItem calls defines indices 0, 1 and 2, which the selection
        // logic and getCadExchangeModes rely on.
        _translatorOptionsCombo = new NeoComboBox();
        _translatorOptionsCombo.addItem(IMPORT_SETTINGS);
        _translatorOptionsCombo.addItem(HOOPS_EXCHANGE_TRANSLATOR);
        _translatorOptionsCombo.addItem(SIEMENS_ADAPTER_TRANSLATOR);
        _translatorPanel.add(translatorPreferenceLabel);
        _translatorPanel.add(emptyLabel);
        _translatorPanel.add(_translatorOptionsCombo);

        _splitClosedFacesCheck = new JCheckBox(SPLIT_CLOSED_FACES);
        optionComponents.add(Arrays.asList(_splitClosedFacesCheck));

        optionComponents.add(Arrays.asList(_translatorPanel));

        _removeRedundantTopologyCheck = new JCheckBox(REMOVE_REDUNDANT_TOPOLOGY);
        accessoryPanel.add(_removeRedundantTopologyCheck);
        optionComponents.add(Arrays.asList(_removeRedundantTopologyCheck));

        _simplifyGeomCheck = new JCheckBox(SIMPLIFY_GEOMETRY);
        optionComponents.add(Arrays.asList(_simplifyGeomCheck));

        _optimizeEdgeVertexTolerancesCheck = new JCheckBox(OPTIMIZE_EDGE_VERTEX_TOLERANCES);
        optionComponents.add(Arrays.asList(_optimizeEdgeVertexTolerancesCheck));

        // Without the SHOW_ALL_3DCAD_IMPORT_OPTIONS environment variable these three boxes are
        // hidden. Because the operations only read a box while it is visible, a hidden box falls
        // back to the operation's fixed default.
        if (System.getenv("SHOW_ALL_3DCAD_IMPORT_OPTIONS") == null)
        {
            _removeRedundantTopologyCheck.setVisible(false);
            _simplifyGeomCheck.setVisible(false);
            _optimizeEdgeVertexTolerancesCheck.setVisible(false);
        }

        // Must run after every widget exists, because it touches each check box and the combo.
        setDefaultOptions();

        NeoGui.applyGroupLayoutTo(accessoryPanel, optionComponents, 6);

        // Selecting repair also selects tolerance optimization, and clearing it clears that box.
        // The listener is added after the first setDefaultOptions call, but later resets that
        // clear a selected repair box also clear optimization.
        _repairBodyCheck.addItemListener(new ItemListener()
        {
            @Override
            public void itemStateChanged(ItemEvent e)
            {
                _optimizeEdgeVertexTolerancesCheck.setSelected(e.getStateChange() == ItemEvent.SELECTED);
            }
        });

        accessoryPanel.setBorder(BorderFactory.createEmptyBorder(0, 6, 0, 0));

        fc.setAccessory(accessoryPanel);

        // _selectedFiles holds the last multi-file selection that was acted on, so repeated events
        // for the same set leave the options the user set alone.
        fc.addPropertyChangeListener(new PropertyChangeListener()
        {
            List<File> _selectedFiles = new ArrayList<File>();

            // The set counts as changed when its size differs or any file is missing from the last
            // one. For example, [a, b] followed by [b, a] counts as unchanged, so no reset
            // happens.
            private boolean filesChanged(File[] files)
            {
                if (files.length != _selectedFiles.size())
                {
                    return true;
                }
                for (File file : files)
                {
                    if (_selectedFiles.contains(file) == false)
                    {
                        return true;
                    }
                }
                return false;
            }

            @Override
            public void propertyChange(PropertyChangeEvent evt)
            {
                // Single-file selection. The current combo index is saved before the option resets
                // below overwrite it with 0, so it can be restored if the file type has not
                // changed.
                if ("SelectedFileChangedProperty".equals(evt.getPropertyName()))
                {
                    File selectedFile = (File) evt.getNewValue();
                    if (selectedFile != null) //if files are selected
                    {
                        File prevSelectedFile = (File) evt.getOldValue();
                        int prevTranslatorOption = 0; //default value
                        if (prevSelectedFile != null) //remember last translator option
                        {
                            prevTranslatorOption = _translatorOptionsCombo.getSelectedIndex();
                        }

                        if (isTessellationOnlyFile(selectedFile))
                        {
                            setTessellationOnlyOptions();
                        }
                        else
                        {
                            setDefaultOptions();
                            // IGES files select Ignore Face Names by default; every other file
                            // clears it.
                            _ignoreEntityNames.setSelected(isIgesFile(selectedFile));
                        }

                        boolean needToSetTranslatorOption = true;
                        // When the previous and new file have the same type, the user's importer
                        // choice carries over (e.g. index 2 stays after switching between two
                        // files of one type). Otherwise the index is recomputed from the new file.
                        // The enabled state is left as set by the reset above.
                        if (prevSelectedFile != null)
                        {
                            File[] files = {prevSelectedFile, selectedFile};
                            if (allFilesAreSameType(files))
                            {
                                _translatorOptionsCombo.setSelectedIndex(prevTranslatorOption);
                                needToSetTranslatorOption = false;
                            }
                        }
                        if (needToSetTranslatorOption)
                        {
                            setTranslatorOptionForSelectedFile(selectedFile);
                        }
                    }
                }
                else if ("SelectedFilesChangedProperty".equals(evt.getPropertyName()))
                {
                    // Only selections of two or more files that differ from the last recorded set
                    // are handled here; single files are handled by the branch above.
                    File[] files = fc.getSelectedFiles();
                    if (files.length > 1 && filesChanged(files))
                    {
                        if (allFilesAreTessellationOnlyFiles(files))
                        {
                            setTessellationOnlyOptions();
                        }
                        else
                        {
                            setDefaultOptions();
                        }

                        // For a uniform selection the first file decides the importer index and
                        // the face-name default. A mixed selection falls back to index 0,
                        // editable.
                        if (allFilesAreSameType(files))
                        {
                            setTranslatorOptionForSelectedFile(files[0]);
                            _ignoreEntityNames.setSelected(isIgesFile(files[0]));
                        }
                        else
                        {
                            _translatorOptionsCombo.setSelectedIndex(0); //Default: Import settings
                            _translatorOptionsCombo.setEnabled(true);

                        }

                        // The set is recorded only after the options are applied, so filesChanged
                        // compares the next event against it.
                        _selectedFiles.clear();
                        for (File file : files)
                        {
                            _selectedFiles.add(file);
                        }
                    }
                }
            }
        });

        return fc;
    }

    /**
     * Writes the same mode under each of the thirteen format keys, replacing whatever each key
     * held.
     */
    static void setAllCadExchangeModes(final NeoProperty cadExchangeModes, final CadExchangeMode mode)
    {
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
     * Index 0 returns the NeoProperty from ImportSettings unchanged. Index 1 fills every key with
     * TECH_SOFT_3D and index 2 fills every key with SIEMENS_ADAPTER, before the property is
     * returned to the import call.
     */
    private NeoProperty getCadExchangeModes()
    {
        final NeoProperty cadExchangeModes = ImportSettings.getInstance().getExchangeModes();

        if (_translatorOptionsCombo.getSelectedIndex() == 1) //HOOPS Exchange
        {
            setAllCadExchangeModes(cadExchangeModes, CadExchangeMode.TECH_SOFT_3D);
        }
        else if (_translatorOptionsCombo.getSelectedIndex() == 2) //Siemens Adapter
        {
            setAllCadExchangeModes(cadExchangeModes, CadExchangeMode.SIEMENS_ADAPTER);
        }
        return cadExchangeModes;
    }

    /**
     * Enabling succeeds only when the lookup yields exactly one CadModel, and neither a feature is
     * in edit mode nor DependencyDialog is open for its simulation. For example, two CadModels in
     * the lookup keep the action disabled. A request to disable is passed straight through.
     */
    @Override
    public void setEnabled(boolean v)
    {
        if (v)
        {
            Collection cadModels = lookupObjects(CadModel.class);
            if ((cadModels.size() == 1))
            {
                CadModel model = (CadModel) lookupObject(CadModel.class);
                if (model != null)
                {
                    boolean editing = model.getFeatureManager().isAnyFeatureInEditMode()
                            || DependencyDialog.getInstance().isOpened(model.getSimulation());
                    super.setEnabled(!editing);
                }
                else
                    super.setEnabled(false);
            }
            else
                super.setEnabled(false);
        }
        else
            super.setEnabled(v);
    }

    /**
     * Locks the model's user interface before starting the operation; ImportCadOperation.finish
     * releases the lock.
     */
    protected void fileSelected(File selectedFile)
    {
        CadModel cadModel = (CadModel) lookupObject(CadModel.class);
        cadModel.getDisplayOptions().lockUserInterface(true);
        new ImportCadOperation(cadModel, selectedFile.getPath()).execute();
    }

    /**
     * One file uses the single-file operation. Several files are turned into a vector of paths, in
     * chooser order, and imported by one ImportCadFilesOperation.
     */
    protected void fileSelected(File[] selectedFiles)
    {
        CadModel cadModel = (CadModel) lookupObject(CadModel.class);
        cadModel.getDisplayOptions().lockUserInterface(true);

        if (selectedFiles.length == 1)
        {
            new ImportCadOperation(cadModel, selectedFiles[0].getPath()).execute();
        }
        else
        {
            Vector<String> filenames = new Vector<String>();
            for (int j = 0; j < selectedFiles.length; j++)
            {
                filenames.add(selectedFiles[j].getPath());
            }

            new ImportCadFilesOperation(cadModel, filenames).execute();
        }
    }

    /**
     * Runs a single-file import as a SimulationLockOperation bound to the outer _simDataObj,
     * reading the accessory widgets when it executes.
     */
    @StarOperation(title = "Importing Cad")
    private class ImportCadOperation extends SimulationLockOperation
    {
        CadModel _model = null;
        String _filename = null;

        public ImportCadOperation(CadModel model, String filename)
        {
            super(ImportModelAction.this._simDataObj);
            _model = model;
            _filename = filename;
        }

        /**
         * Each hidden option falls back to a fixed value: split faces off, geometry simplification
         * on, redundant topology kept, and tolerance optimization following the repair box. For
         * example, with the environment variable unset and repair checked, optimization is true
         * and simplification is true.
         */
        protected void performAction()
        {
            boolean splitClosedFaces = false;
            boolean optimizeTolerantEdgesVertices = _repairBodyCheck.isSelected();
            boolean simplifyGeom = true;
            boolean removeRedundantTopology = false;

            if (_optimizeEdgeVertexTolerancesCheck.isVisible())
            {
                optimizeTolerantEdgesVertices = _optimizeEdgeVertexTolerancesCheck.isSelected();
            }

            if (_simplifyGeomCheck.isVisible())
            {
                simplifyGeom = _simplifyGeomCheck.isSelected();
            }

            if (_removeRedundantTopologyCheck.isVisible())
            {
                removeRedundantTopology = _removeRedundantTopologyCheck.isSelected();
            }

            if (_splitClosedFacesCheck.isVisible())
            {
                splitClosedFaces = _splitClosedFacesCheck.isSelected();
            }

            // Arguments are passed by position, so their order must match importCadFile's
            // parameters; the exchange modes are taken from the combo at this moment.
            _model.importCadFile(_filename, _importSheetBodyCheck.isSelected(), _bodyValidityCheck.isSelected(), _repairBodyCheck.isSelected(),
                    splitClosedFaces, _ignoreEntityNames.isSelected(), removeRedundantTopology, _ignoreEntityColors.isSelected(), simplifyGeom,
                    optimizeTolerantEdgesVertices, _simplifyAssyStruct.isSelected(), getCadExchangeModes(), _importTessellationCheck.isSelected());
        }

        /**
         * Calls the superclass finish first, then unlocks the user interface that fileSelected
         * locked.
         */
        @Override
        protected void finish()
        {
            super.finish();
            _model.getDisplayOptions().lockUserInterface(false);
        }
    }

    /**
     * Multi-file form of ImportCadOperation: it reads the widgets the same way and sends all paths
     * in one importCadFiles call.
     */
    @StarOperation(title = "Importing Cad")
    private class ImportCadFilesOperation extends SimulationLockOperation
    {
        CadModel _model = null;
        Vector<String> _filenames = null;

        public ImportCadFilesOperation(CadModel model, Vector<String> filenames)
        {
            super(ImportModelAction.this._simDataObj);
            _model = model;
            _filenames = filenames;
        }

        protected void performAction()
        {
            boolean splitClosedFaces = false;
            boolean optimizeTolerantEdgesVertices = _repairBodyCheck.isSelected();
            boolean simplifyGeom = true;
            boolean removeRedundantTopology = false;

            if (_optimizeEdgeVertexTolerancesCheck.isVisible())
            {
                optimizeTolerantEdgesVertices = _optimizeEdgeVertexTolerancesCheck.isSelected();
            }

            if (_simplifyGeomCheck.isVisible())
            {
                simplifyGeom = _simplifyGeomCheck.isSelected();
            }

            if (_removeRedundantTopologyCheck.isVisible())
            {
                removeRedundantTopology = _removeRedundantTopologyCheck.isSelected();
            }

            if (_splitClosedFacesCheck.isVisible())
            {
                splitClosedFaces = _splitClosedFacesCheck.isSelected();
            }

            // Same positional order as the single-file call, with the whole path vector in place
            // of one filename.
            _model.importCadFiles(_filenames, _importSheetBodyCheck.isSelected(), _bodyValidityCheck.isSelected(), _repairBodyCheck.isSelected(),
                    _splitClosedFacesCheck.isSelected(), _ignoreEntityNames.isSelected(), removeRedundantTopology, _ignoreEntityColors.isSelected(),
                    simplifyGeom, optimizeTolerantEdgesVertices, _simplifyAssyStruct.isSelected(), getCadExchangeModes(),
                    _importTessellationCheck.isSelected());
        }

        /**
         * Releases the user interface lock taken in fileSelected once the superclass finish has
         * run.
         */
        @Override
        protected void finish()
        {
            super.finish();
            _model.getDisplayOptions().lockUserInterface(false);
        }
    }
}
