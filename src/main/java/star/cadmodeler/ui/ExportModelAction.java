/*
 * Exports CAD bodies through a save dialog whose accessory panel holds checkboxes for solid,
 * sheet, faceted solid and faceted sheet bodies, plus IGES-only and STEP-only options. A listener
 * on the chooser's file filter resets which options are shown and allowed, then setExportOptions
 * narrows the body checkboxes to the kinds that really exist in the selected model or bodies. When
 * a file is picked, fileSelected locks the user interface of the relevant model and runs
 * ExportModelOperation. That operation reads the same checkbox fields, chooses the IGES, STEP or
 * default export call from the file's extension, and unlocks the model in finish.
 * createFileChooser must run before any of the option setters, because they dereference widget
 * fields that start out null.
 */
package star.cadmodeler.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.Collection;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import star.base.neo.NeoComboBox;
import star.base.neo.NeoExtensionFilenameFilter;
import star.base.neo.NeoFileChooser;
import star.base.neo.NeoFileUtils;
import star.base.neo.NeoGui;
import star.base.neo.UserException;
import star.cadmodeler.Body;
import star.cadmodeler.BodyGroup;
import star.cadmodeler.BodyManager;
import star.cadmodeler.CadModel;
import star.coremodule.SimulationProcessObject;
import star.coremodule.SimulationProcessObjectProvider;
import star.coremodule.actions.FileChooserAction;
import star.coremodule.actions.SimulationLockOperation;
import star.coremodule.ui.StarFileSaveChooser;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;
import star.locale.annotation.StarOperation;

@StarAction(display = "Export...")
public class ExportModelAction extends FileChooserAction implements SimulationProcessObjectProvider 
{    
 
  @StarField("Export Solid Bodies")
  private static final String EXPORT_SOLID_BODY = Localizer.getField("EXPORT_SOLID_BODY");
  
  @StarField("Export Sheet Bodies")  
  private static final String EXPORT_SHEET_BODY = Localizer.getField("EXPORT_SHEET_BODY");

  @StarField("Export Faceted Solid Bodies")
  private static final String EXPORT_FACETED_SOLID_BODY = Localizer.getField("EXPORT_FACETED_SOLID_BODY");

  @StarField("Export Faceted Sheet Bodies")
  private static final String EXPORT_FACETED_SHEET_BODY = Localizer.getField("EXPORT_FACETED_SHEET_BODY");
  
  @StarField("Export option not selected.\nPlease select option to export solid or sheet or faceted solid or faceted sheet body.")
  protected static final String EXPORT_OPTION_ERROR = Localizer.getField("EXPORT_OPTION_ERROR");

  @StarField("(*.x_b)")  
  private static final String FILE_DESC = Localizer.getField("FILE_DESC");
  
  /**
   * Extensions offered by the chooser; the filter listener and performAction compare against these
   * names case-insensitively to pick the option set and the export call.
   */
  private static final String[] EXTENSIONS = {"x_b", "x_t", "iges", "step"};  
  
  @StarField("Save Solids as Faces")  
  private static final String IGES_SOLID_AS_FACES = Localizer.getField("IGES_SOLID_AS_FACES");

  @StarField("Convert Analytics to NURBS")  
  private static final String IGES_STEP_ANALYTICS_TO_NURBS = Localizer.getField("IGES_STEP_ANALYTICS_TO_NURBS");
  
  @StarField("Use Short Names")
  private static final String STEP_SHORT_NAMES = Localizer.getField("STEP_SHORT_NAMES");

  @StarField("STEP format")
  private static final String STEP_FORMAT = Localizer.getField("STEP_FORMAT");

  /**
   * Order matters: the selected index of the combo box is what reaches exportModelToStep, so index
   * 0 means "AP 242", 1 "AP 214" and 2 "AP 203".
   */
  private static final String[] STEP_FORMATS = {"AP 242", "AP 214", "AP 203"};

  /**
   * Widget fields are null until createFileChooser builds them, and ExportModelOperation reads
   * their state later, when the export actually runs.
   */
  protected JCheckBox _exportSolidBodyCheck = null;
  protected JCheckBox _exportSheetBodyCheck = null;
  protected JCheckBox _exportFacetedSolidBodyCheck = null;
  protected JCheckBox _exportFacetedSheetBodyCheck = null;
  protected JCheckBox _exportIgesSolidAsFaces = null;
  protected JCheckBox _exportIgesStepNurbs = null;
  protected NeoComboBox<String> _exportStepFormat = null;
  protected JLabel _exportStepFormatLabel = null;
  protected JPanel _exportOptionPanel = null;

  protected NeoFileChooser _fc = null;
  /**
   * Model locked in fileSelected; finish unlocks this same reference, so it must not be reassigned
   * while an export is running.
   */
  private CadModel _cadModel = null;

  /**
   * True only while the active filter's first extension is x_b; it gates both faceted checkboxes
   * in setCommonExportOptions and setExportOptions.
   */
  private boolean _allowFacetedBodiesExport = true;

  /**
   * Rebuilds the chooser and every option widget on each call, wires the filter listener, and
   * applies the common defaults before the presence-based narrowing, so the narrowing wins.
   */
  protected NeoFileChooser createFileChooser() 
  {            
    _fc = new StarFileSaveChooser(EXTENSIONS, new String[] {FILE_DESC}, null, getSimulationProcessObject().getSimulation());    
    
    _exportOptionPanel = NeoGui.createVerticalPanel(2);
    _exportOptionPanel.setBorder(NeoGui.createSpacedBorder(2));

    _exportSolidBodyCheck = new JCheckBox(EXPORT_SOLID_BODY);
    _exportSheetBodyCheck = new JCheckBox(EXPORT_SHEET_BODY);
    _exportFacetedSolidBodyCheck = new JCheckBox(EXPORT_FACETED_SOLID_BODY);
    _exportFacetedSheetBodyCheck = new JCheckBox(EXPORT_FACETED_SHEET_BODY);
    _exportIgesSolidAsFaces = new JCheckBox(IGES_SOLID_AS_FACES);
    _exportIgesStepNurbs = new JCheckBox(IGES_STEP_ANALYTICS_TO_NURBS);
    _exportStepFormat = new NeoComboBox<String>(STEP_FORMATS);
    _exportStepFormatLabel = new JLabel(STEP_FORMAT);
    // Reset so that a new chooser starts in the faceted-allowed state, whatever filter the
    // previous chooser ended on.
    _allowFacetedBodiesExport = true;

    // faceted bodies can only be exported to x_b
    _fc.addPropertyChangeListener("fileFilterChanged", new PropertyChangeListener() {

      @Override
      public void propertyChange(PropertyChangeEvent evt) {
        NeoExtensionFilenameFilter newFilter = (NeoExtensionFilenameFilter)evt.getNewValue();
        // Only the first extension of the new filter counts; for example, switching to the "step"
        // filter sets this false, so the common setup then leaves both faceted boxes unchecked and
        // disabled.
        _allowFacetedBodiesExport = newFilter.getExtensions()[0].equalsIgnoreCase("x_b");

        // show IGES export options
        if (newFilter.getExtensions()[0].equalsIgnoreCase("iges")) {
          setCommonExportOptions();
          setIGESExportOptions();
        }
        // show STEP export options
        else if (newFilter.getExtensions()[0].equalsIgnoreCase("step")) {
          setCommonExportOptions();
          setSTEPExportOptions();
        }
        // show common export options
        else {
          setCommonExportOptions();
        }
        // Applied last so that body kinds missing from the model stay unchecked and disabled,
        // whatever the format setters just turned on.
        setExportOptions();
      }
    });        

    // The panel is filled once per chooser; later format switches only toggle visibility, enabled
    // state and selection, and never add or remove components.
    makePanel();       
    setCommonExportOptions();
    setExportOptions();        
    
    _fc.setAccessory(_exportOptionPanel);
    return _fc;
  }
  
  /**
   * Checks solid and sheet unconditionally, even when the model has none; setExportOptions
   * corrects this afterwards based on the bodies actually present.
   */
  private void setCommonExportOptions() {
    _exportSolidBodyCheck.setSelected(true);
    _exportSolidBodyCheck.setEnabled(true);
    
    _exportSheetBodyCheck.setSelected(true);
    _exportSheetBodyCheck.setEnabled(true);

    _exportFacetedSolidBodyCheck.setSelected(_allowFacetedBodiesExport);
    _exportFacetedSolidBodyCheck.setEnabled(_allowFacetedBodiesExport);

    _exportFacetedSheetBodyCheck.setSelected(_allowFacetedBodiesExport);
    _exportFacetedSheetBodyCheck.setEnabled(_allowFacetedBodiesExport);
    
    // hide IGES/STEP-specific options
    _exportIgesSolidAsFaces.setVisible(false);
    _exportIgesStepNurbs.setVisible(false);
    // hide STEP-specific options
    _exportStepFormatLabel.setVisible(false);
    _exportStepFormat.setVisible(false);
  }

  private void makePanel()
  {
      _exportOptionPanel.add(_exportSolidBodyCheck);
      _exportOptionPanel.add(_exportSheetBodyCheck);
      _exportOptionPanel.add(_exportFacetedSolidBodyCheck);
      _exportOptionPanel.add(_exportFacetedSheetBodyCheck);
      _exportOptionPanel.add(_exportIgesSolidAsFaces);
      _exportOptionPanel.add(_exportIgesStepNurbs);

      // create and add STEP format combo-box to the dialog
      final JPanel stepFormatPanel = NeoGui.createHorizontalPanel(6);
      stepFormatPanel.add(_exportStepFormatLabel);
      stepFormatPanel.add(_exportStepFormat);

      // Added last, so the STEP format row sits below the two IGES checkboxes in the vertical
      // panel.
      _exportOptionPanel.add(NeoGui.createGroupLayoutPanel(new JLabel(), stepFormatPanel));
  }

  /**
   * Runs after setCommonExportOptions; both IGES checkboxes start unchecked but enabled, and
   * setExportOptions may later disable solids-as-faces when no solid body exists.
   */
  private void setIGESExportOptions()
  {
      _exportIgesSolidAsFaces.setSelected(false);
      _exportIgesSolidAsFaces.setEnabled(true);
      _exportIgesStepNurbs.setSelected(false);
      _exportIgesStepNurbs.setEnabled(true);
      _exportIgesSolidAsFaces.setVisible(true);
      _exportIgesStepNurbs.setVisible(true);
      // hide STEP-specific options
      _exportStepFormatLabel.setVisible(false);
      _exportStepFormat.setVisible(false);
      // do not allow faceted bodies to be exported to IGES 
      _exportFacetedSolidBodyCheck.setEnabled(false);
      _exportFacetedSolidBodyCheck.setSelected(false);

      _exportFacetedSheetBodyCheck.setEnabled(false);
      _exportFacetedSheetBodyCheck.setSelected(false);

  }

  /**
   * Hides and clears both IGES-style checkboxes, since the STEP export call reads neither; the
   * format combo's selection is not reset, so a choice made earlier in the same chooser is kept.
   */
  private void setSTEPExportOptions()
  {
      _exportIgesStepNurbs.setSelected(false);            
      _exportIgesStepNurbs.setEnabled(false);      
      _exportIgesSolidAsFaces.setVisible(false);
      _exportIgesStepNurbs.setVisible(false);
      // show STEP-specific options
      _exportStepFormatLabel.setVisible(true);
      _exportStepFormat.setVisible(true);
      // do not allow faceted bodies to be exported to STEP
      _exportFacetedSolidBodyCheck.setEnabled(false);
      _exportFacetedSolidBodyCheck.setSelected(false);

      _exportFacetedSheetBodyCheck.setEnabled(false);
      _exportFacetedSheetBodyCheck.setSelected(false);
  }
  
  /**
   * Uses every body of the looked-up CadModel when one exists, otherwise only the selected Body
   * objects, then enables each export kind only if at least one body of that type was found.
   */
  protected void setExportOptions() 
  {  
    
    CadModel cadModel = (CadModel)lookupObject(CadModel.class);
    Vector<Body> bodies = null;
    
    if (cadModel != null) {
      BodyManager bodyMng = cadModel.getBodyManager();
      bodies = new Vector<Body>(bodyMng.getBodies());
    } else {      
      Collection<Body> selectedBodyObjects = lookupObjects(Body.class);
      bodies = new Vector<Body>(selectedBodyObjects);
    }            
    
    boolean isSolid = false;
    boolean isSheet = false;
    boolean isFacetedSolid = false;
    boolean isFacetedSheet = false;
    // The loop stops early once all four kinds have been seen; with an empty body list all four
    // stay false, so every body checkbox ends up unchecked and disabled.
    for (int i = 0; i < bodies.size() && (!isSolid || !isSheet || !isFacetedSolid || !isFacetedSheet); i++) {
      Body body = bodies.get(i);
      int bodyType = body.getBodyType();
      switch (bodyType) {
        case 0: // solid
          isSolid = true;
          break;
        case 1: // sheet
          isSheet = true;
          break;
        case 3: // faceted solid
          isFacetedSolid = true;
          break;
        case 4: // faceted sheet
          isFacetedSheet = true;
          break;
        // Only body type codes 0, 1, 3 and 4 are handled. Any other code, including 2, is skipped.
        default:
          break;
      }
    }

    _exportSolidBodyCheck.setSelected(isSolid);
    _exportSolidBodyCheck.setEnabled(isSolid);

    // Only the enabled state is set here; whether this checkbox is visible is left to the
    // format-specific setters.
    _exportIgesSolidAsFaces.setEnabled(isSolid);

    _exportSheetBodyCheck.setSelected(isSheet);
    _exportSheetBodyCheck.setEnabled(isSheet);

    // Needs both a faceted body and the x_b filter; for example, a model with faceted solids under
    // the "iges" filter still gets this box unchecked and disabled.
    _exportFacetedSolidBodyCheck.setSelected(isFacetedSolid && _allowFacetedBodiesExport);
    _exportFacetedSolidBodyCheck.setEnabled(isFacetedSolid && _allowFacetedBodiesExport);

    _exportFacetedSheetBodyCheck.setSelected(isFacetedSheet && _allowFacetedBodiesExport);
    _exportFacetedSheetBodyCheck.setEnabled(isFacetedSheet && _allowFacetedBodiesExport);
  }
  
  @Override
  public void setEnabled(boolean enabled) {
    if (enabled) {
      // More than one selected model skips the edit-mode check and falls through to the body and
      // body-group tests; if neither is selected, the action is disabled.
      Collection cadModels = lookupObjects(CadModel.class);
      CadModel cadModel = (CadModel)lookupObject(CadModel.class);
      Collection bodies = lookupObjects(Body.class);
      Collection bodyGroups = lookupObjects(BodyGroup.class);            
      
      // If have a single CadModel - check the CadModel for Editing
      if (cadModels.size() == 1 && cadModel != null) {
        // disable while we are in the middle of an Edit/Create Feature operation
        boolean editing = cadModel.getFeatureManager().isAnyFeatureInEditMode();
        super.setEnabled(!editing);
      }                 
      //allow save action for subsets of bodies also for non selected model otherwise, always 
      //enable for body selection
      else if (bodies.size() > 0) { 
        super.setEnabled(true);
      }
      // enable for body groups selection
      else if (!bodyGroups.isEmpty()) {
        super.setEnabled(true);
      }
      // Do not enable for empty selection
      else {
        super.setEnabled(false);
      }    
    } else {
      super.setEnabled(enabled);
    }
  }
  
  /**
   * Chooses the model whose interface to lock: the selected CadModel, unless it is missing or
   * empty, in which case the model of a selected body is used; the lock is taken before the
   * operation is started.
   */
  protected void fileSelected(File selectedFile) 
  {        
    _cadModel = (CadModel)lookupObject(CadModel.class);  
    // If the model is empty and no body is selected, _cadModel stays the empty model and is still
    // locked, then unlocked in finish.
    if (null == _cadModel || _cadModel.isEmpty()) {
      //Check for a Selected Body
      Body body = (Body)lookupObject(Body.class);
      if (null != body) {
        _cadModel = body.getModel();
      }
    }
    if (null != _cadModel) {
      _cadModel.getDisplayOptions().lockUserInterface(true);
    }
    new ExportModelOperation(getSimulationProcessObject(), selectedFile).execute();    
  }
  
  /**
   * An inner class, so it reads the outer checkbox fields at run time, which means it sees the
   * dialog state as it stood when the file was chosen.
   */
  @StarOperation(title = "Export Model")
  private class ExportModelOperation extends SimulationLockOperation {
    
    private File _selectedFile = null;
    
    public ExportModelOperation(SimulationProcessObject spo, File selectedFile) {
      super(spo);
      _selectedFile = selectedFile;
    }
    
    protected void performAction() {
      // For IGES and STEP targets the faceted boxes are always unchecked by the option setters, so
      // in those cases this check effectively requires solid or sheet to be selected.
      if (!_exportSolidBodyCheck.isSelected() && !_exportSheetBodyCheck.isSelected()
	      && !_exportFacetedSolidBodyCheck.isSelected() && !_exportFacetedSheetBodyCheck.isSelected())
      {                
	throw new UserException(EXPORT_OPTION_ERROR);        
      }
      boolean exportIges = false;
      boolean exportStep = false;

      // The chosen file's extension decides the export path, not the active filter: for example,
      // "part.STEP" goes to STEP, while x_b, x_t or any other extension takes the default
      // exportModel branch.
      String ext = NeoFileUtils.getExtension(_selectedFile);
      if (ext.equalsIgnoreCase("iges")) {
          exportIges = true;
      }
      else if (ext.equalsIgnoreCase("step")) {
          exportStep = true;
      }

      // With a selected model the whole model is exported; otherwise the selected bodies go
      // through the model of the body returned by lookupObject, and with no bodies selected
      // nothing is exported and no error is raised.
      CadModel cadModel = (CadModel)lookupObject(CadModel.class);       
      if (exportIges) {
        if (cadModel != null) 
        {
          cadModel.exportModelIges(_selectedFile.getPath(), _exportSolidBodyCheck.isSelected(), 
                                 _exportSheetBodyCheck.isSelected(), _exportIgesSolidAsFaces.isSelected(),
                                 _exportIgesStepNurbs.isSelected());
        }
        else 
        {
          Collection selectedBodyObjects = lookupObjects(Body.class);
          Body body = (Body)lookupObject(Body.class);
          if (selectedBodyObjects.size() > 0 && body != null) 
          {
            body.getModel().exportModelIges(new Vector(selectedBodyObjects),
                                     _selectedFile.getPath(), _exportSolidBodyCheck.isSelected(), 
                                     _exportSheetBodyCheck.isSelected(), _exportIgesSolidAsFaces.isSelected(),
                                     _exportIgesStepNurbs.isSelected());
          }
        }
      }
      else if (exportStep) {
        if (cadModel != null)
        {
          // Only the solid and sheet flags and the combo index are passed here; for example, index
          // 1 requests "AP 214".
          cadModel.exportModelToStep(_selectedFile.getPath(), _exportSolidBodyCheck.isSelected(),
                                         _exportSheetBodyCheck.isSelected(), _exportStepFormat.getSelectedIndex());
        }
        else 
        {
          Collection selectedBodyObjects = lookupObjects(Body.class);
          Body body = (Body)lookupObject(Body.class);
          if (selectedBodyObjects.size() > 0 && body != null) 
          {
            body.getModel().exportModelToStep(new Vector(selectedBodyObjects),
                                         _selectedFile.getPath(), _exportSolidBodyCheck.isSelected(),
                                         _exportSheetBodyCheck.isSelected(), _exportStepFormat.getSelectedIndex());
          }
        }
      }
      else {
        if (cadModel != null) 
        {
          // Only this default branch passes the two faceted flags, which the listener allows only
          // under the x_b filter.
          cadModel.exportModel(_selectedFile.getPath(), _exportSolidBodyCheck.isSelected(), 
                                 _exportSheetBodyCheck.isSelected(), _exportFacetedSolidBodyCheck.isSelected(), 
                                 _exportFacetedSheetBodyCheck.isSelected());
        }
        else 
        {
          Collection selectedBodyObjects = lookupObjects(Body.class);
          Body body = (Body)lookupObject(Body.class);
          if (selectedBodyObjects.size() > 0 && body != null) 
          {
            body.getModel().exportModel(new Vector(selectedBodyObjects),
                                     _selectedFile.getPath(), _exportSolidBodyCheck.isSelected(), 
                                     _exportSheetBodyCheck.isSelected(), _exportFacetedSolidBodyCheck.isSelected(), 
                                     _exportFacetedSheetBodyCheck.isSelected());
          }
        }
      }
    }
    
    /**
     * Unlocks the model locked in fileSelected after the base class has finished, whether or not
     * anything was exported.
     */
    @Override
    protected void finish() {
      super.finish();      
      if (_cadModel != null) {
          _cadModel.getDisplayOptions().lockUserInterface(false);
      }
    }
  }
}
