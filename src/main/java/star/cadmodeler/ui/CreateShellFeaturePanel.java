/*
 * Builds the Swing panel that edits a shell feature, either one newly created from the scene's
 * feature manager with an optional starting body, or an existing one whose body and CAD filters
 * seed the selection. makePanel creates the thickness and tolerance fields, the outward checkbox
 * and two selection widgets (one solid body, and faces or filters to remove), then lays them out
 * above the preview panel. Widget selections flow through updateFromWidgetPanel into updateInput,
 * which rebuilds the selection vectors, toggles the accept button and refreshes the preview.
 * updatePreview passes the current, uncommitted values to the feature's preview object, and
 * updateFeature copies them into the feature itself. The _isValueChangedProgramatically flag
 * suppresses preview pushes while the panel fills itself.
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
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JLabel;

import star.base.neo.Localizable;
import star.base.neo.NeoGui;
import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.cadmodeler.Body;
import star.cadmodeler.CadFilter;
import star.cadmodeler.Face;
import star.cadmodeler.FeatureManager;
import star.cadmodeler.ShellFeature;
import star.cadmodeler.ShellFeaturePreview;
import star.cadmodeler.vis.SelectFacesState;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Scene;

public class CreateShellFeaturePanel extends CreateFeaturePanel {

  @StarField("Shell")
  public static final String SHELL = Localizer.getField("SHELL");
  @StarField("Select a single solid body in the scene to shell.")
  public static final String DESCRIPTION = Localizer.getField(
          "DESCRIPTION");
  @StarField("Thickness")
  public static final String THICKNESS = Localizer.getField("THICKNESS");
  @StarField("Tolerance")
  public static final String TOLERANCE = Localizer.getField("TOLERANCE");
  @StarField("Shell Outward")
  public static final String SHELL_OUTWARD = Localizer.getField("SHELL_OUTWARD");
  @StarField("Select a Body: ")
  public static final String SELECT_BODY = Localizer.getField("SELECT_BODY");
  @StarField("Select Faces to Remove ")
  public static final String SELECT_REMOVED_FACE = Localizer.getField("SELECT_REMOVED_FACE");
  @StarField("Faces to Remove ")
  public static final String REMOVED_FACE_TITLE = Localizer.getField("REMOVED_FACE_TITLE");
  @StarField("Solid Body ")
  public static final String SOLID_BODY = Localizer.getField("SOLID_BODY");

  private ShellFeature _feature = null;
  private CadModelScalarQuantityFieldPanel _tolerance = null;
  private SelectFacesState _selectRemovedFacesState = null;
  protected Vector<Body> _selectedBodies = new Vector<>();
  protected Vector<CadFilter> _selectedCadFilters = new Vector<>();
  /**
   * Both removal vectors start null and are bound in makePanel to the vectors returned by the
   * feature's getters; updateInput then clears and refills those same vector objects rather than
   * replacing them.
   */
  private Vector<Face> _selectedRemovedFaces = null;
  protected Vector<CadFilter> _selectedRemovedCadFilters = null;
  private JLabel _thicknessLabel = null;
  private CadModelScalarQuantityFieldPanel _thickness = null;
  private JCheckBox _shellOutward = null;
  private SelectionWidgetPanel _bodyPanel = null;
  private SelectionWidgetPanel _removedFacePanel = null;
  private ChangedObserver _dirChangedObserver = new ChangedObserver();
  
  /**
   * True while makePanel runs and while setScene pushes stored selections into the widgets;
   * updatePreview then skips the preview object call but still returns the base class result.
   */
  protected boolean _isValueChangedProgramatically = false;

  /**
   * The base panel receives the feature through setFeature before makePanel, and makePanel reads
   * thickness, tolerance and outward state from _feature; a null body just leaves the body
   * selection empty.
   */
  public CreateShellFeaturePanel(Body body, Scene scene) {
    FeatureManager fm = getFeatureManager(scene);
    _feature = fm.createShellFeature();
    if (body != null) {
      _selectedBodies.add(body);
    }
    super.setFeature(_feature);
    makePanel();
  }

  public CreateShellFeaturePanel(ShellFeature feature) {
    super(feature);
    _feature = feature;
    _selectedBodies.add(feature.getBody());
    _selectedCadFilters.addAll(feature.getCadFilters());
    makePanel();
  }
  @Override
  protected boolean makeSceneTransparent() {
    return true;
  }
  protected void makePanel() {
    // Set inside try/finally so the flag is cleared even if building a component throws, otherwise
    // every later preview refresh would be skipped.
    _isValueChangedProgramatically = true;
    try  {
    setTitle(SHELL);

    _feature.getModel().getSimulation();

    _thicknessLabel = new JLabel(THICKNESS);
    _thickness = new CadModelScalarQuantityFieldPanel(_feature.getThickness(),
            _feature.getModel());
    // A thickness edit is validated first; an invalid value updates the accept state and leaves
    // the preview as it was.
    _thickness.getValueChangedObservable().addObserver(
            new NeoObserver() {

              @Override
              public void update(NeoSubject subject, Object arg) {
                if (validateThicknessInput()) {
                  updatePreview();
                }
              }
            });

    _tolerance = new CadModelScalarQuantityFieldPanel(_feature.getTolerance(),
            _feature.getModel());
    _tolerance.getValueChangedObservable().addObserver(
            new NeoObserver() {

              @Override
              public void update(NeoSubject subject, Object arg) {
                if (validateToleranceInput()) {
                  updatePreview();
                }
              }
            });

    _shellOutward = new JCheckBox(SHELL_OUTWARD);
    // The outward toggle refreshes the preview directly, with no field validation.
    _shellOutward.addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(ActionEvent e) {
        updatePreview();
      }
    });
    // Swing's setSelected does not fire an ActionEvent, so loading the stored outward value here
    // does not trigger a preview refresh.
    _shellOutward.setSelected(_feature.getOutward());

    Vector<Class<? extends Localizable>> classes = new Vector<>();
    classes.addElement(Body.class);
    // The body widget is limited to one solid body, highlighted in green; the removal widget below
    // takes faces and CAD filters, highlighted in red.
    _bodyPanel = new SelectionWidgetPanel(classes, this, Color.green, SOLID_BODY);
    _bodyPanel.getOptions().setBodyType(SelectionWidgetPanel.WidgetPanelBodyType.SOLID);
    _bodyPanel.getOptions().setSelectionMode(SelectionWidgetPanel.WidgetPanelSelectMode.SINGLE);

    Vector<Class<? extends Localizable>> removeClasses = new Vector<>();
    removeClasses.addElement(Face.class);
    removeClasses.addElement(CadFilter.class);
    _removedFacePanel = new SelectionWidgetPanel(removeClasses, this, Color.red, REMOVED_FACE_TITLE);
   
   
    // Loaded from the feature only while still null, so if makePanel runs again the current
    // removal selection is kept.
    if (_selectedRemovedFaces == null) {
      _selectedRemovedFaces = _feature.getRemovedFaces();
    }
    if (_selectedRemovedCadFilters == null) {
      _selectedRemovedCadFilters = _feature.getRemovedCadFilters();
    }

    // Each inner list is one row of the group layout, a label followed by its editor, with 6-pixel
    // gaps.
    List<List<? extends Component>> components = new ArrayList<List<? extends Component>>();
    components.add(Arrays.asList(new JLabel("Body to Shell"), _bodyPanel));
    components.add(Arrays.asList(_thicknessLabel, _thickness));
    components.add(Arrays.asList(NeoGui.createLabeledComponent(TOLERANCE, _tolerance), _tolerance));
    components.add(Arrays.asList(new JLabel(" "), _shellOutward));
    components.add(Arrays.asList(new JLabel("Faces to Remove"), _removedFacePanel));

        add(NeoGui.createGroupLayoutPanel(components, 6, 6));
        add(NeoGui.relatedVerticalStrut());
        add(NeoGui.relatedVerticalStrut());
        add(getPreviewPanel());
    }
    finally{
        _isValueChangedProgramatically = false;  
    }
  }
  /**
   * Returns the first selected body, or null when nothing has been selected yet.
   */
  public Body getSelectedBody() {

    if (_selectedBodies.isEmpty()) {
      return null;
    }
    return _selectedBodies.firstElement();
  }

  @Override
  public void onClose() {
    super.onClose();
  }

  @Override
  public void setScene(Scene scene) {
    super.setScene(scene);

    if (scene != null) {
      _scene = scene;
      _bodyPanel.setScene(scene);
       _isValueChangedProgramatically = true;
      Vector<Localizable> objects = new Vector<Localizable>();
      objects.addAll(_selectedBodies);
      objects.addAll(_selectedCadFilters);
      // The widgets are only filled when there is something to show, so an empty selection leaves
      // each widget's contents untouched.
      if (!objects.isEmpty()) {
        _bodyPanel.setObjects(objects);
      }

      _removedFacePanel.setScene(scene);

      Vector<Localizable> removedObjects = new Vector<>();
      removedObjects.addAll(_selectedRemovedFaces);
      removedObjects.addAll(_selectedRemovedCadFilters);
      if ((_selectedRemovedFaces.size() > 0) || _selectedRemovedCadFilters.size() >0) {
        _removedFacePanel.setObjects(removedObjects);
      }

      // The edit-on-entry flag is consumed here: it is read once and then reset, so later scene
      // changes always focus the body widget.
      if (!getEditModeOnEntry()) {
        _bodyPanel.setFocus();
      }
    _isValueChangedProgramatically = false; 
    setEditModeOnEntry(false);
    updatePreview();
    }
  }

  @Override
  protected void updateInput(int panelId, Collection<Object> selection) {
    if (panelId == _bodyPanel.getId()) {
      _selectedBodies.clear();
      _selectedCadFilters.clear();
      for (Object s : selection) {
        if (s instanceof Body) {
          _selectedBodies.addElement((Body) s);
        }
        if (s instanceof CadFilter) {
          _selectedCadFilters.addElement((CadFilter) s);
        }
      }
    }

    if (panelId == _removedFacePanel.getId()) {
      _selectedRemovedFaces.clear();
      _selectedRemovedCadFilters.clear();
      for (Object s : selection) {
        if (s instanceof Face) {
          _selectedRemovedFaces.addElement((Face) s);
        }
        if (s instanceof CadFilter) {
          _selectedRemovedCadFilters.addElement((CadFilter) s);
        }
      }
    }

    // Only the body-side selection decides the accept state; faces or filters chosen for removal
    // do not count.
    int numInputs = _selectedBodies.size() + _selectedCadFilters.size();
    if (numInputs > 0) {
      this.getScene().getSceneWidgetControl().setAcceptEnabled(true);
    } else {
      this.getScene().getSceneWidgetControl().setAcceptEnabled(false);
    }

    updatePreview();
  }

  @Override
  protected void updateFromWidgetPanel(int panelId) {
    if (panelId == _bodyPanel.getId()) {
      Collection<Object> selection = _bodyPanel.getSelectedEntities();
      updateInput(panelId, selection);
    } else if (panelId == _removedFacePanel.getId()) {
      Collection<Object> selection = _removedFacePanel.getSelectedEntities();
      updateInput(panelId, selection);
    }

  }

  @Override
  protected void updateFeature() {
    if (_selectedBodies.size() > 0) {
      _feature.setBody(_selectedBodies.get(0));
    }
    _feature.setCadFilters(_selectedCadFilters);
    _feature.getThickness().setInput(_thickness.getInput());
    _feature.getTolerance().setInput(_tolerance.getInput());
    _feature.setOutward(_shellOutward.isSelected());
    _feature.setRemovedFaces(_selectedRemovedFaces);
    _feature.setRemovedCadFilters(_selectedRemovedCadFilters);
  }

  @Override
  public boolean validateInput() {
    return validateThicknessInput() && validateToleranceInput();
  }

  /**
   * Passes the field's validity to setAcceptEnabled and returns what that call returns.
   */
  private boolean validateThicknessInput() {
    return setAcceptEnabled(validateInputField(_thickness));
  }

  private boolean validateToleranceInput() {
    return setAcceptEnabled(validateInputField(_tolerance));
  }

  @Override
    protected boolean updatePreview() {      
      Body selectedBody = null;
      if(_selectedBodies.size() > 0)
        selectedBody = _selectedBodies.get(0);
      if (super.updatePreview()) {
          if(_feature != null && ! _isValueChangedProgramatically) {
              try {
                  ShellFeaturePreview preview = (ShellFeaturePreview) _feature.getPreview();
                  if (preview != null ){
                      preview.updatePreview(selectedBody, _shellOutward.isSelected(), _thickness.getDoubleValue(),_tolerance.getDoubleValue(), _selectedRemovedFaces,_selectedCadFilters , _selectedRemovedCadFilters );
                  
            }
        } catch (Exception e) {
         return false;
        }
          
      }
      return true;
    }
      return false;
    }
    
  /**
   * Refreshes the preview whenever the observed object reports any change.
   */
  private class ChangedObserver implements Observer {

    @Override
    public void update(Observable o, Object o1) {
      updatePreview();
    }
  }
}
