/*
 * Builds the dialog panel that edits a coordinate-transform body feature: the user picks bodies,
 * body groups or filters, a "from" and a "to" coordinate system, and whether to move the bodies or
 * copy them. Each side's system comes either from an imported-system combo box or from a reference
 * coordinate system picked in a selection widget panel, and a source combo box switches which of
 * the two is shown. Every constructor obtains or creates the feature, caches its four coordinate
 * systems into fields, then calls makePanel. Widget listeners keep those fields current and call
 * updatePreview, and updateFeature later writes the fields back into the feature.
 */
package star.cadmodeler.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import star.base.neo.NeoComboBox;
import star.base.neo.NeoGui;
import star.cadmodeler.Body;
import star.cadmodeler.BodyGroup;
import star.cadmodeler.CadFilter;
import star.cadmodeler.CadModel;
import star.cadmodeler.CoordinateTransformBodyFeature;
import star.cadmodeler.CoordinateTransformBodyFeaturePreview;
import star.cadmodeler.Feature;
import star.cadmodeler.ReferenceCoordinateSystem;
import star.common.CoordinateSystem;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Scene;

public class CoordinateTransformBodyPanel extends
  BodiesFeatureSelectionWidgetPanel
{
  @StarField("Transform Bodies By Coordinate System")
  private static final String COORDINATE_TRANSFORM_BODY =
    Localizer.getField("COORDINATE_TRANSFORM_BODY");
  @StarField("Bodies to Transform:")
  private static final String BODIES_TO_TRANSFORM =
    Localizer.getField("BODIES_TO_TRANSFORM");
  /**
   * TRANSFORM and COPY are the action combo box items at index 0 and 1, the same index the feature
   * keeps as its copy option; selections are tested against these exact objects with ==, which
   * matches because the combo box holds these same instances.
   */
  @StarField("Transform Bodies")
  private static final String TRANSFORM =
    Localizer.getField("TRANSFORM");
  @StarField("Copy + Transform Bodies")
  private static final String COPY =
    Localizer.getField("COPY");
  @StarField("Action:")
  private static final String OPTION =
    Localizer.getField("OPTION");
  @StarField("From")
  private static final String FROM_TITLE =
    Localizer.getField("FROM_TITLE");
  @StarField("To")
  private static final String TO_TITLE =
    Localizer.getField("TO_TITLE");
  @StarField("Coordinate System Source:")
  private static final String COORD_SYSTEM_SOURCE =
    Localizer.getField("COORD_SYSTEM_SOURCE");
  /**
   * COORD_SYSTEM_IMPORTED and COORD_SYSTEM_REF are added to each source combo box as index 0 and
   * 1, the index stored in the feature's source options; selections are compared against these
   * same objects.
   */
  @StarField("Reference Coordinate System")
  private static final String COORD_SYSTEM_REF =
    Localizer.getField("COORD_SYSTEM_REF");
  @StarField("Imported")
  private static final String COORD_SYSTEM_IMPORTED =
    Localizer.getField("COORD_SYSTEM_IMPORTED");
  @StarField("Specify \"from\" coordinate system, either from scene "
    + "or from feature tree.")
  public static final String FROM_REF_COORD_SYS_INFO =
    Localizer.getField("FROM_REF_COORD_SYS_INFO");
  @StarField("Specify \"to\" coordinate system, either from " 
    + "scene or from feature tree.")
  public static final String TO_REF_COORD_SYS_INFO =
    Localizer.getField("TO_REF_COORD_SYS_INFO");
  @StarField("TO Reference System")
  private static final String TO_COORD_SYSTEM_REF =
    Localizer.getField("TO_COORD_SYSTEM_REF");
  @StarField("FROM Reference System")
  private static final String FROM_COORD_SYSTEM_REF =
    Localizer.getField("FROM_COORD_SYSTEM_REF");
  /**
   * The feature being edited, also handed to the superclass through setFeature or its constructor;
   * every read and write of the transform settings goes through it.
   */
  private CoordinateTransformBodyFeature _specificFeature;
  private CadModelCoordinateSystemComboBox _fromCoordSys;
  private CadModelCoordinateSystemComboBox _toCoordSys;

  /**
   * Imported system for each side as last recorded by coordinateSystemChanged; while that side's
   * source is the reference option it holds the simulation's lab coordinate system instead of the
   * combo box selection.
   */
  private CoordinateSystem _fromCoordSysItem = null;
  private CoordinateSystem _toCoordSysItem = null;
  private NeoComboBox _options;
  private NeoComboBox _fromCsysSourceOptions;
  private NeoComboBox _toCsysSourceOptions;
  private JLabel _optionLabel;
  
  private CoordinateSystemSelectionWidgetPanel
    _fromRefCsysSelWidgetPanel = null;
  private CoordinateSystemSelectionWidgetPanel
    _toRefCsysSelWidgetPanel = null;
  
  /**
   * Reference systems for each side, refreshed from the selection widget panels in
   * updateCoordinateSystem; null means none is picked yet, which validateInput rejects when that
   * side's source is the reference option.
   */
  private ReferenceCoordinateSystem _fromRefCsys = null;
  private ReferenceCoordinateSystem _toRefCsys = null;
  
  private JPanel _fromCsysGroupLayout = null;
  private JPanel _toCsysGroupLayout = null;
  
  
  private JLabel _noLabel = new JLabel();

  /**
   * Tells coordinateSystemChanged which side's field to refresh.
   */
  private enum CsysType
  {
    From, To
  }

  /**
   * Raised while makePanel and setScene set widgets up, so updatePreview skips pushing settings
   * into the feature preview for changes the user did not make.
   */
  protected boolean _isValueChangedProgramatically = false;

  public CoordinateTransformBodyPanel(
    Vector<Body> bodies, Scene scene)
  {
    super(bodies);
    CadModel model = getSceneModel(scene);
    createCoordinateTransformBodyFeature(model);
  }

  public CoordinateTransformBodyPanel(
    Vector<Body> bodies, Vector<BodyGroup> bodyGroups,
    Vector<CadFilter> cadFilters, Scene scene)
  {
    super(bodies, bodyGroups, cadFilters);
    CadModel model = getSceneModel(scene);
    createCoordinateTransformBodyFeature(model);
  }

  /**
   * Shared tail of the scene-based constructors: asks the model's feature manager for a new
   * feature, makes it the panel's feature, loads its coordinate systems, then builds the widgets,
   * which read the feature and so must come last.
   */
  private void createCoordinateTransformBodyFeature(CadModel model)
  {
    _specificFeature =
      model.getFeatureManager().createCoordinateTransformBodyFeature();
    // resets the feature to be coordinate transform feature.
    super.setFeature(_specificFeature);

    _fromRefCsys = _specificFeature.getFromReferenceCoordinateSystem();
    _toRefCsys = _specificFeature.getToReferenceCoordinateSystem();
    _fromCoordSysItem = _specificFeature.getFromImportedCoordinateSystem();
    _toCoordSysItem = _specificFeature.getToImportedCoordinateSystem();
    makePanel();
  }

  /**
   * Edits an existing feature instead of creating one, so the widgets open showing its stored
   * settings.
   */
  public CoordinateTransformBodyPanel(CoordinateTransformBodyFeature feature)
  {
    super(feature);
    _specificFeature = feature;
    _fromRefCsys = _specificFeature.getFromReferenceCoordinateSystem();
    _toRefCsys = _specificFeature.getToReferenceCoordinateSystem();
    _fromCoordSysItem = _specificFeature.getFromImportedCoordinateSystem();
    _toCoordSysItem = _specificFeature.getToImportedCoordinateSystem();
    makePanel();
  }

  public CoordinateTransformBodyPanel(Vector<CadFilter> filters,
    boolean directlyAttatchedFilters)
  {
    super(filters, directlyAttatchedFilters);
    // The model is taken from the first filter, so the vector must hold at least one element;
    // Vector.firstElement throws NoSuchElementException when it is empty.
    CadModel model =
      filters.firstElement().getFilterManager()
        .getModel();
    _specificFeature =
      model.getFeatureManager().createCoordinateTransformBodyFeature();
    // resets the feature to be coordinate transform feature.
    super.setFeature(_specificFeature);
    _fromRefCsys = _specificFeature.getFromReferenceCoordinateSystem();
    _toRefCsys = _specificFeature.getToReferenceCoordinateSystem();
    _fromCoordSysItem = _specificFeature.getFromImportedCoordinateSystem();
    _toCoordSysItem = _specificFeature.getToImportedCoordinateSystem();
    makePanel();
  }

  /**
   * Transform moves bodies in place, so body-group creation is hidden, switched off on the feature
   * and its checkbox refreshed; Copy only shows the panel and leaves the feature's flag as the
   * user sets it.
   */
  private void setBodyGroupPanelVisibility()
  {
    if (_options.getSelectedItem() == TRANSFORM)
    {
      getBodyGroupCreationPanel()
        .setVisible(false);
      _specificFeature.setIsBodyGroupCreation(false);
      getBodyGroupCreationPanel()
        .updateBodyGroupCreationCheckBox();
    }
    else if (_options.getSelectedItem() == COPY)
    {
      getBodyGroupCreationPanel()
        .setVisible(true);
    }
  }

  private void makePanel()
  {
    // Suppresses preview pushes while widgets are built and initial selections fire listeners; the
    // finally block lowers the flag even if construction throws.
    _isValueChangedProgramatically = true;
    try
    {
      super.makePanel(
        SelectionWidgetPanel.WidgetPanelSelectMode.MULTI,
        Color.GREEN,
        TRANSFORM);
      setTitle(COORDINATE_TRANSFORM_BODY);
      NeoGui.setVerticalLayout(this, 6);

      // The source combo box listeners are attached only further down, so selecting the stored
      // option here switches no visibility; setScene applies the matching visibility later.
      _fromCsysSourceOptions = new NeoComboBox();
      _fromCsysSourceOptions.addItem(
        COORD_SYSTEM_IMPORTED);
      _fromCsysSourceOptions.addItem(
        COORD_SYSTEM_REF);
      _fromCsysSourceOptions.setSelectedIndex(
        _specificFeature.getFromCoordinateSystemSourceOption());

      _toCsysSourceOptions = new NeoComboBox();
      _toCsysSourceOptions.addItem(
        COORD_SYSTEM_IMPORTED);
      _toCsysSourceOptions.addItem(
        COORD_SYSTEM_REF);
      _toCsysSourceOptions.setSelectedIndex(
        _specificFeature.getToCoordinateSystemSourceOption());
      
      _fromRefCsysSelWidgetPanel =
        new CoordinateSystemSelectionWidgetPanel(
          this,
          Color.RED,
          FROM_COORD_SYSTEM_REF);
    
      
      _toRefCsysSelWidgetPanel =
        new CoordinateSystemSelectionWidgetPanel(
          this,
          Color.CYAN,
          TO_COORD_SYSTEM_REF);

      // The source combo boxes already exist here, which matters because selecting the initial
      // system below may fire this listener, and coordinateSystemChanged reads the source
      // selection.
      _fromCoordSys = new CadModelCoordinateSystemComboBox(
        _specificFeature.getModel());
      _fromCoordSys.setEnabled(true);
      _fromCoordSys.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent evt)
        {
          // Lowering the ready flag blocks preview pushes from nested calls during the change;
          // finally restores it even if the change throws, then one preview runs with the new
          // values.
          _isPreviewReady = false;
          try
          {
            coordinateSystemChanged(CoordinateTransformBodyPanel.CsysType.From);
          }
          finally
          {
            _isPreviewReady = true;
          }
          updatePreview();
        }
      });
      _fromCoordSys.setSelectedCoordinateSystem(
        _specificFeature.getFromImportedCoordinateSystem());
      _fromCoordSys.setEnabled(true);

      _toCoordSys = new CadModelCoordinateSystemComboBox(
        _specificFeature.getModel());
      _toCoordSys.setEnabled(true);
      _toCoordSys.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent evt)
        {
          _isPreviewReady = false;
          try
          {
            coordinateSystemChanged(CoordinateTransformBodyPanel.CsysType.To);
          }
          finally
          {
            _isPreviewReady = true;
          }
          updatePreview();
        }
      });
      _toCoordSys.setSelectedCoordinateSystem(
        _specificFeature.getToImportedCoordinateSystem());
      _toCoordSys.setEnabled(true);

      
      _fromCsysGroupLayout = NeoGui.createVerticalPanel(6);
      
      _fromCsysGroupLayout.add(new JLabel(COORD_SYSTEM_SOURCE));
      
      _fromCsysGroupLayout.add(_fromCsysSourceOptions);
      _fromCsysGroupLayout.add(_fromRefCsysSelWidgetPanel);
      
      _fromCsysGroupLayout.add(_fromCoordSys);

      
      _toCsysGroupLayout = NeoGui.createVerticalPanel(6);

      _toCsysGroupLayout.add(new JLabel(COORD_SYSTEM_SOURCE));
      _toCsysGroupLayout.add(_toCsysSourceOptions);
      _toCsysGroupLayout.add(_toRefCsysSelWidgetPanel);
      _toCsysGroupLayout.add(_toCoordSys);

      JPanel fromPanel = NeoGui.createVerticalPanel(6);
      fromPanel.setBorder(NeoGui.createTitledBorder(FROM_TITLE));

      fromPanel.add(_fromCsysGroupLayout);

      
      
      JPanel toPanel = NeoGui.createVerticalPanel(6);
      toPanel.setBorder(NeoGui.createTitledBorder(TO_TITLE));
      
      toPanel.add(_toCsysGroupLayout);

      _fromCsysSourceOptions.addActionListener(new ActionListener()
      {

        @Override
        public void actionPerformed(ActionEvent e)
        {
          _isPreviewReady = false;
          try
          {
            // Reference source: show the selection widget, hide the combo box, focus the widget,
            // and load the feature's stored reference system if none is cached yet.
            if (_fromCsysSourceOptions.getSelectedItem() ==
                COORD_SYSTEM_REF)
            {
              _fromRefCsysSelWidgetPanel.setVisible(true);
              _fromCoordSys.setVisible(false);
              _fromRefCsysSelWidgetPanel.setFocus();
              if (_fromRefCsys == null)
              {
                _fromRefCsys = _specificFeature.getFromReferenceCoordinateSystem();
              }
              _fromRefCsysSelWidgetPanel.setRefCsys(_fromRefCsys);
              
            }
            else
            {
              // Imported source: drop focus from the body selection widget, swap visibility back,
              // and refocus body selection unless edit mode on entry is still set.
              getSelectionWidgetPanel().clearFocus();
              _fromRefCsysSelWidgetPanel.setVisible(false);
              _fromCoordSys.setVisible(true);
              if (!getEditModeOnEntry())
              {
                getSelectionWidgetPanel().setFocus();
              }
            }
            // Recomputes the From field, which becomes the lab system while the reference option
            // is selected.
            coordinateSystemChanged(CoordinateTransformBodyPanel.CsysType.From);
          }
          finally
          {
            _isPreviewReady = true;
          }
          updatePreview();
        }
      });
      
      _toCsysSourceOptions.addActionListener(new ActionListener()
      {

        @Override
        public void actionPerformed(ActionEvent e)
        {
          _isPreviewReady = false;
          try
          {
            if (_toCsysSourceOptions.getSelectedItem() ==
                COORD_SYSTEM_REF)
            {
              _toRefCsysSelWidgetPanel.setVisible(true);
              _toCoordSys.setVisible(false);
              _toRefCsysSelWidgetPanel.setFocus();
              if(_toRefCsys == null)
                _toRefCsys = _specificFeature.getToReferenceCoordinateSystem();
              _toRefCsysSelWidgetPanel.setRefCsys(_toRefCsys);
              
            }
            else
            {
              _toRefCsysSelWidgetPanel.setVisible(false);
              _toCoordSys.setVisible(true);
              if (!getEditModeOnEntry())
              {
                getSelectionWidgetPanel().setFocus();
              }
            }
            coordinateSystemChanged(CoordinateTransformBodyPanel.CsysType.To);
          }
          finally
          {
            _isPreviewReady = true;
          }
          updatePreview();
        }
      });
      
      _options = new NeoComboBox();
      _options.addItem(TRANSFORM);
      _options.addItem(COPY);
      // The listener is added after the initial index is set, so the matching body-group
      // visibility is applied by the explicit call that follows.
      _options.setSelectedIndex(_specificFeature.getCopyOption());
      setBodyGroupPanelVisibility();
      _options.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          setBodyGroupPanelVisibility();
        }
      });

      // Each inner list becomes one row of the group layout: body selection with its label, the
      // From box, the To box, then the action choice with its label.
      List<List< ? extends Component>> selectionComponents =
        new ArrayList();

      selectionComponents.add(
        Arrays.asList(
          new JComponent[] { new JLabel(
            BODIES_TO_TRANSFORM),
           super.getSelectionWidgetPanel()}));
      
      selectionComponents.add(
        Arrays.asList(new JPanel[]{fromPanel}));

      selectionComponents.add(
        Arrays.asList(new JPanel[]{toPanel}));
      
      selectionComponents.add(
        Arrays.asList(new JComponent[]{new JLabel(OPTION), _options}));

      add(NeoGui.createGroupLayoutPanel(
        selectionComponents,
        6));
      // Preview and body-group panels go below the grid; the updatePreview call here pushes
      // nothing to the transform preview because the programmatic flag is still raised.
      add(getPreviewPanel());
      add(getBodyGroupCreationPanel());
      updatePreview();
    }
    finally
    {
      _isValueChangedProgramatically = false;
     }
  }

  protected boolean makeSceneTransparent()
  {
    return true;
  }

  /**
   * Example: with the From source on Reference, the From field becomes the lab coordinate system
   * from the simulation's coordinate system manager whatever the combo box shows; with Imported it
   * takes the combo box's current item.
   */
  public void coordinateSystemChanged(CsysType csysType)
  {
    if (csysType == CsysType.From)
    {
      _fromCoordSysItem = (CoordinateSystem) _fromCoordSys.getSelectedItem();
     
      if(_fromCsysSourceOptions.getSelectedItem() == COORD_SYSTEM_REF)
        _fromCoordSysItem = 
          _specificFeature.getModel().
          getSimulation().getCoordinateSystemManager().getLabCoordinateSystem();
    }
    else 
    {
      _toCoordSysItem = (CoordinateSystem) _toCoordSys.getSelectedItem();
      if(_toCsysSourceOptions.getSelectedItem() == COORD_SYSTEM_REF)
        _toCoordSysItem =
          _specificFeature.getModel().
          getSimulation().getCoordinateSystemManager().getLabCoordinateSystem();
    }
  }

  /**
   * Nothing happens for a null scene; otherwise both reference widgets get the scene, and each
   * side shows either its reference widget or its combo box to match its source option.
   */
  public void setScene(Scene scene)
  {
    super.setScene(scene);
    if (scene != null)
    {
      _fromRefCsysSelWidgetPanel.setScene(scene);
      _toRefCsysSelWidgetPanel.setScene(scene);
      
      _isValueChangedProgramatically = true;
      
      //deal with reference csys visibility
      if (_fromCsysSourceOptions.getSelectedItem() == COORD_SYSTEM_REF)
      {
        
        _fromRefCsysSelWidgetPanel.setRefCsys(_fromRefCsys);
        _fromRefCsysSelWidgetPanel.setVisible(true);
        _fromCoordSys.setVisible(false);
      }
      else
      {
        _fromRefCsysSelWidgetPanel.setVisible(false);
        _fromCoordSys.setVisible(true);
      }
      
      if (_toCsysSourceOptions.getSelectedItem() == COORD_SYSTEM_REF)
      {
        
        _toRefCsysSelWidgetPanel.setRefCsys(_toRefCsys);
        _toRefCsysSelWidgetPanel.setVisible(true);
        _toCoordSys.setVisible(false);
      }
      else
      {
        _toRefCsysSelWidgetPanel.setVisible(false);
        _toCoordSys.setVisible(true);
      }
      
      if (!getEditModeOnEntry())
      {
        getSelectionWidgetPanel().setFocus();
      }
      
      // The flag is lowered before the final updatePreview so that call can push the current
      // settings; clearing edit mode on entry lets later source switches move focus to body
      // selection.
      _isValueChangedProgramatically = false;
      setEditModeOnEntry(false);
      updatePreview();
    }
  }

  /**
   * Reference systems are stored only for sides on the reference option, so switching a side to
   * Imported leaves the feature's earlier reference system in place; the imported system is always
   * stored, being the lab system for a reference side, and the superclass runs last.
   */
  protected void updateFeature()
  {
    _specificFeature.setFromCoordinateSystemSourceOption(
      _fromCsysSourceOptions.getSelectedIndex());
    _specificFeature.setToCoordinateSystemSourceOption(
      _toCsysSourceOptions.getSelectedIndex());
    
    if(_fromCsysSourceOptions.getSelectedItem() == COORD_SYSTEM_REF)
      _specificFeature.setFromReferenceCoordinateSystem(_fromRefCsys);

    _specificFeature.setFromImportedCoordinateSystem(_fromCoordSysItem);
    
    if(_toCsysSourceOptions.getSelectedItem() == COORD_SYSTEM_REF)
      _specificFeature.setToReferenceCoordinateSystem(_toRefCsys);
    
    _specificFeature.setToImportedCoordinateSystem(_toCoordSysItem);
    _specificFeature.setCopyOption(_options.getSelectedIndex());
    super.updateFeature();
  }

  protected boolean updatePreview()
  {
    // Returns the superclass result; the transform preview gets the settings only when a feature
    // exists, no programmatic or pending coordinate change is under way and isPreviewActive
    // reports false, with selections copied into new vectors first.
    if (super.updatePreview())
    {
      Feature feature = getFeature();
      if ((feature != null) && (!_isValueChangedProgramatically) &&
           (_isPreviewReady) && (!isPreviewActive()))
      {
        CoordinateTransformBodyFeaturePreview preview =
          (CoordinateTransformBodyFeaturePreview) feature.getPreview();
        if (preview != null)
        {
          preview.updatePreview(
            new Vector(getSelectedBodies()),
            new Vector(getSelectedBodyGroups()),
            new Vector(getSelectedCadFilters()),
            _fromCsysSourceOptions.getSelectedIndex(),
            _fromRefCsys,
            _fromCoordSysItem,
            _toCsysSourceOptions.getSelectedIndex(),
            _toRefCsys,
            _toCoordSysItem);
        }
      }
      return true;
    }
    return false;
  }

  /**
   * Example: both sides on Reference with neither system picked sets the From message, then the To
   * message, and returns false; accept is enabled to match the result, and the message is cleared
   * only when both sides pass.
   */
  public boolean validateInput()
  {
    if (!(super.validateInput()))
    {
      return false;
    }

    boolean ok = true;
    if (_fromCsysSourceOptions.getSelectedItem() == COORD_SYSTEM_REF &&
      _fromRefCsys == null)
    {
      ok = false;
      setMessage(
        FROM_REF_COORD_SYS_INFO,
        Level.INFO);
    }
    
    if (_toCsysSourceOptions.getSelectedItem() == COORD_SYSTEM_REF &&
      _toRefCsys == null)
    {
      ok = false;
      setMessage(
        TO_REF_COORD_SYS_INFO,
        Level.INFO);
    }
    if (ok)
    {
      setMessage(null,null);
    }

    setAcceptEnabled(ok);
    return ok;
  }
  
  protected void updateFromWidgetPanel(int panelId)
  {
    super.updateFromWidgetPanel( panelId);
    updateCoordinateSystem(panelId);
  }
  
  /**
   * Maps a widget panel id to its side and reloads that side's reference system; the null checks
   * let it run while the widget panels are not yet created. The preview is refreshed for either
   * reference widget or the body selection widget, and any other id changes nothing.
   */
  private void updateCoordinateSystem(int panelId)
  {
    if((null != _fromRefCsysSelWidgetPanel) && (panelId == _fromRefCsysSelWidgetPanel.getId()))
    {
     
      _fromRefCsys = _fromRefCsysSelWidgetPanel.getRefCsys();
    }
    else if((null != _toRefCsysSelWidgetPanel)  && (panelId == _toRefCsysSelWidgetPanel.getId()))
    {

      _toRefCsys = _toRefCsysSelWidgetPanel.getRefCsys();
    }
    if(((null != _fromRefCsysSelWidgetPanel) && (panelId == _fromRefCsysSelWidgetPanel.getId())) ||
        ((null != _toRefCsysSelWidgetPanel) && (panelId == _toRefCsysSelWidgetPanel.getId())) ||
         (null != getSelectionWidgetPanel()) && (panelId == getSelectionWidgetPanel().getId()))
    {
      updatePreview();
    }
  }
  
  /**
   * A body selection change only needs a preview; any other panel id goes to
   * updateCoordinateSystem, which handles the two reference system widgets.
   */
  public void updateInput(int panelId, Collection<Object> referenceObject)
  {
    super.updateInput(panelId, referenceObject);
    if(panelId == getSelectionWidgetPanel().getId())
    {
      updatePreview();
    }
    else
    {
      updateCoordinateSystem(panelId);
    }
  }
  
}
