/*
 * Builds the editing panel for a sliver-face removal feature and keeps it in step with that
 * feature. The panel works in one of two modes held in _useBodies. Body mode collects bodies, body
 * groups and CAD filters plus a sliver face width. Face-filter mode collects only face filters
 * that the feature's FiltersAreSliverFaceType command accepts. Each constructor fills the
 * selection vectors and then calls makePanel; setScene loads the active selection into its widget,
 * updateInput replaces it from widget edits, updatePreview pushes it to the feature preview, and
 * updateFeature writes it back onto the feature.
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

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import star.base.neo.NeoComboBox;
import star.base.neo.NeoCommandHelper;
import star.base.neo.NeoGui;
import star.base.neo.NeoObserver;
import star.base.neo.NeoProperty;
import star.base.neo.NeoSubject;
import star.cadmodeler.Body;
import star.cadmodeler.BodyGroup;
import star.cadmodeler.CadFilter;
import star.cadmodeler.Feature;
import star.cadmodeler.FeatureManager;
import star.cadmodeler.RemoveSliverFacesFeature;
import star.cadmodeler.RemoveSliverFacesFeaturePreview;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Scene;

/**
 * The UI for the RemoveSliverFacesFeature
 */
public class RemoveSliverFacesPanel extends CreateFeaturePanel {
  //Localization strings
  @StarField("Remove Sliver Faces")
  private static final String REPAIR_BODY = Localizer.getField("REPAIR_BODY");
  @StarField("Bodies To Repair ")
  private static final String SELECT_BODIES = Localizer.getField("SELECT_BODIES");
  @StarField("Face Filters ")
  private static final String SELECT_FACE_FILTERS = Localizer.getField("SELECT_FACE_FILTERS");
  @StarField("Width of Sliver Face ")
  private static final String TOLERANCE = Localizer.getField("TOLERANCE");
  @StarField("Face Filter ")
  private static final String FACE_MODE = Localizer.getField("FACE_MODE");
  @StarField("Bodies ")
  private static final String BODY_MODE = Localizer.getField("BODY_MODE");
  @StarField("Removal Mode:  ")
  public static final String DEFEATURE_MODE = Localizer.getField("DEFEATURE_MODE");

  //Private Members
  private CadModelScalarQuantityFieldPanel _sliverFaceWidthTolField = null;
  /**
   * The feature being created or edited. The constructors also hand it to the base class, and
   * updatePreview reads it back through getFeature.
   */
  private RemoveSliverFacesFeature _specificFeature;

  /**
   * Body-mode selection, split into three vectors by type. updateInput rebuilds them from the body
   * widget, and they are merged into one list whenever that widget is reloaded.
   */
  private Vector<Body> _selectedBodies = new Vector<Body>();
  private Vector<CadFilter> _selectedBodiesFilters = new Vector<CadFilter>();
  private Vector<BodyGroup> _selectedBodyGroups = new Vector<BodyGroup>();
  /**
   * Face-mode selection; only filters that passed areFaceFiltersValid are kept here.
   */
  private Vector<CadFilter> _selectedSliverFacesFilters = new Vector<CadFilter>();
  private NeoComboBox<String> _mode = null;
  private SelectionWidgetPanel _bodySelectionWidget = null;
  private SelectionWidgetPanel _sliverFaceFilterSelectionWidget = null;
  /**
   * True for body mode and false for face-filter mode. It decides which vectors updateFeature and
   * updatePreview read and which sub-panel is visible.
   */
  private boolean _useBodies = true;

  /**
   * Sub-panels for the two modes; makePanel and updatePanelBasedOnMode keep exactly one of them
   * visible.
   */
  private JPanel _bodiesPanel = new JPanel();
  private JPanel _facesPanel = new JPanel();
  /**
   * Constructor if user makes a selection by body mode
   */
  public RemoveSliverFacesPanel(Vector<Body> bodies,
                                Vector<BodyGroup> bodyGroups,
                                Scene scene)
  {
    super();
    _specificFeature = getFeatureManager(scene).createRemoveSliverFacesFeature();
    super.setFeature(_specificFeature);

    // A null vector leaves that selection empty rather than failing.
    if(bodies != null)
      _selectedBodies.addAll(bodies);

    if(bodyGroups != null)
      _selectedBodyGroups.addAll(bodyGroups);

    _useBodies = true;
    makePanel();
  }

  /**
   * Constructor if user makes a selection based on cadfilters
   */
  public RemoveSliverFacesPanel(Vector<CadFilter> filters){
    super();
    // The feature manager is reached through the first filter, so the vector must hold at least
    // one element; firstElement throws NoSuchElementException on an empty vector.
    FeatureManager fm =
          filters.firstElement().getFilterManager().getModel().getFeatureManager();
    _specificFeature = fm.createRemoveSliverFacesFeature();
    super.setFeature(_specificFeature);
    // Only the first filter's result type and find-similar flag choose the mode. For result type 2
    // without find-similar mode, each filter is checked alone in a one-element vector, so one
    // rejected filter does not drop the others. For result types 3 or 4, filters of other types
    // are skipped. If the first filter fits neither case, no filter is kept and _useBodies keeps
    // its default of true.
    if(filters.firstElement().getResultType() ==2 && 
       !filters.firstElement().getFindSimilarMode())
    {
      for(CadFilter fl: filters){
        Vector<CadFilter> flVec = new Vector<CadFilter>();
        flVec.add(fl);

        if(areFaceFiltersValid(flVec)){
          _selectedSliverFacesFilters.add(fl);
        }
      }
      _useBodies = false;
    } else if(filters.firstElement().getResultType() ==3 ||
              filters.firstElement().getResultType() ==4){
      for(CadFilter fl: filters){
        if(fl.getResultType() !=3 &&
           fl.getResultType() !=4)
          continue;
        else 
          _selectedBodiesFilters.add(fl);
      }
      _useBodies = true;
    }
    
    makePanel();
  }

  /**
   * Constructor to edit a feature
   */
  public RemoveSliverFacesPanel(RemoveSliverFacesFeature feature) {
    // The base class receives the existing feature, and the feature's stored flag picks which mode
    // the panel opens in.
    super(feature);
    _specificFeature = feature;

    _useBodies = _specificFeature.getUseBodiesForSliveFaceRemoval();

    if(_useBodies){
      Vector<Body> bodies = feature.getBodies();
      Vector<BodyGroup> bodyGroups = feature.getBodyGroups();
      Vector<CadFilter> bodiesFilters = feature.getCadFilters();

      if(bodies != null)
        _selectedBodies.addAll(bodies);

      if(bodyGroups != null)
        _selectedBodyGroups.addAll(bodyGroups);

      if(bodiesFilters != null)
        _selectedBodiesFilters.addAll(bodiesFilters);
    }else{
      // The feature keeps a single filter list, so in face mode getCadFilters returns the face
      // filters rather than body filters.
      Vector<CadFilter> faceFilters = feature.getCadFilters();

      if(faceFilters != null)
        _selectedSliverFacesFilters.addAll(faceFilters);
      
    }
    makePanel();
  } 

  private void updatePanelBasedOnMode(){
    // The selected item is compared against the BODY_MODE string; any other item means face-filter
    // mode.
    if(_mode.getSelectedItem() == BODY_MODE){
      _useBodies = true;
      _bodySelectionWidget.setActiveState(true);
      _sliverFaceFilterSelectionWidget.setActiveState(false);
      // The inactive widget is switched off and its highlight cleared before the active one is
      // reloaded from the stored vectors. The vectors are not cleared here, so switching modes
      // back and forth restores each mode's earlier selection.
      _sliverFaceFilterSelectionWidget.clearHighlightOnSelectedObject();

      Vector<Object> input = new Vector<Object>();
      input.addAll(_selectedBodies);
      input.addAll(_selectedBodyGroups);
      input.addAll(_selectedBodiesFilters);
      _bodySelectionWidget.setObjects(input);
      _bodiesPanel.setVisible(true);
      _facesPanel.setVisible(false);

      // Focus only moves when the panel was not opened in edit mode.
      if (getEditModeOnEntry() == false)
        _bodySelectionWidget.setFocus();
    }else{
      _useBodies = false;
      _sliverFaceFilterSelectionWidget.setActiveState(true);
      _bodySelectionWidget.setActiveState(false);
      _bodySelectionWidget.clearHighlightOnSelectedObject();

      Vector<Object> selectedFaces = new Vector<Object>();
      selectedFaces.addAll(_selectedSliverFacesFilters);
      _sliverFaceFilterSelectionWidget.setObjects(selectedFaces);
      _bodiesPanel.setVisible(false);
      _facesPanel.setVisible(true);

      if (getEditModeOnEntry() == false)
        _sliverFaceFilterSelectionWidget.setFocus();
    }

    updatePreview();
  }

  private void makePanel(){
    setTitle(REPAIR_BODY);

    _mode = new NeoComboBox<String>();
    // Face mode sits at index 0 and body mode at index 1, which the setSelectedIndex calls below
    // rely on.
    _mode.addItem(FACE_MODE);
    _mode.addItem(BODY_MODE);

    JLabel _modeLabel = NeoGui.createLabeledComponent(DEFEATURE_MODE, _mode);

    // The initial index is set before the listener is attached, so setup does not run
    // updatePanelBasedOnMode, which needs the selection widgets created further down.
    if(_useBodies)
       _mode.setSelectedIndex(1);    
    else
       _mode.setSelectedIndex(0);

   _mode.addActionListener(new ActionListener(){
     public void actionPerformed(ActionEvent e){
        updatePanelBasedOnMode();
     }
    });
    //Create Selection widget for bodies
    Vector<Class<? extends Object>> classes = new Vector<Class<? extends Object>>();
    classes.addElement(Body.class);
    classes.addElement(BodyGroup.class);
    classes.addElement(CadFilter.class);
    // The body widget accepts bodies, body groups and CAD filters; the face widget below accepts
    // only CAD filters.
    _bodySelectionWidget = new SelectionWidgetPanel(classes, this, Color.blue, SELECT_BODIES);

    //Create Selection widget for sliver faces
    Vector<Class<? extends Object>> classesForManual = new Vector<Class<? extends Object>>();
    classesForManual.addElement(CadFilter.class);
    _sliverFaceFilterSelectionWidget = new SelectionWidgetPanel(classesForManual, this, Color.blue, SELECT_FACE_FILTERS); 
    // The width field edits the feature's own tolerance quantity and is placed only in the body
    // sub-panel.
    _sliverFaceWidthTolField = new CadModelScalarQuantityFieldPanel(_specificFeature.getSliverFaceTolerance(), _specificFeature.getModel());
    _sliverFaceWidthTolField.getValueChangedObservable().addObserver(new NeoObserver(){
      public void update(NeoSubject subject, Object arg){
        // The preview is refreshed only when the entered width validates; validateToleranceInput
        // also sets whether the accept action is enabled.
        if(validateToleranceInput()){
          updatePreview();
        }
      }
    });

    _bodiesPanel.setLayout(new BoxLayout(_bodiesPanel, BoxLayout.Y_AXIS));

    List<List<? extends Component>> bodiesComponents = new ArrayList<List<? extends Component>>();
    bodiesComponents.add(Arrays.asList(new JComponent[] {new JLabel(SELECT_BODIES), _bodySelectionWidget}));
    bodiesComponents.add(Arrays.asList(new JComponent[] {new JLabel(TOLERANCE), _sliverFaceWidthTolField}));
    _bodiesPanel.add(NeoGui.createGroupLayoutPanel(bodiesComponents, 6));

    _facesPanel.setLayout(new BoxLayout(_facesPanel, BoxLayout.Y_AXIS));
    List<List<? extends Component>> facesComponents = new ArrayList<List<? extends Component>>();
    facesComponents.add(Arrays.asList(new JComponent[] {new JLabel(SELECT_FACE_FILTERS), _sliverFaceFilterSelectionWidget}));
    _facesPanel.add(NeoGui.createGroupLayoutPanel(facesComponents, 6));

    List<List<? extends Component>> selectionComponents = new ArrayList<List<? extends Component>>();
    selectionComponents.add(Arrays.asList(new JComponent[] {_modeLabel, _mode}));
    // Both sub-panels share the layout under the mode row; the visibility calls at the end hide
    // the one not in use.
    selectionComponents.add(Arrays.asList(new JPanel[] { _bodiesPanel }));
    selectionComponents.add(Arrays.asList(new JPanel[] { _facesPanel }));

    add(NeoGui.createGroupLayoutPanel(selectionComponents, 6));
    add(getPreviewPanel());
 
    if(_useBodies){
      _bodiesPanel.setVisible(true);
      _facesPanel.setVisible(false);
    } else{
      _bodiesPanel.setVisible(false);
      _facesPanel.setVisible(true);
    }
  }

  /**
   * Hands the scene to both widgets, loads the active mode's selection into its widget, and then
   * refreshes the preview. A null scene reaches only the base class.
   */
  public void setScene(Scene scene) {
    super.setScene(scene);
    if(scene != null) {
      _bodySelectionWidget.setScene(scene);
      _sliverFaceFilterSelectionWidget.setScene(scene);
      if(_useBodies){
        Vector<Object> input = new Vector<Object>();
        input.addAll(_selectedBodies);
        input.addAll(_selectedBodyGroups);
        input.addAll(_selectedBodiesFilters);
        _bodySelectionWidget.setObjects(input);

        if(getEditModeOnEntry() == false)
          _bodySelectionWidget.setFocus();
      }else{
        Vector<Object> selectedFaces = new Vector<Object>();
        selectedFaces.addAll(_selectedSliverFacesFilters);
        _sliverFaceFilterSelectionWidget.setObjects(selectedFaces);

        if(getEditModeOnEntry() == false)
          _sliverFaceFilterSelectionWidget.setFocus();
      }
      updatePreview();
    }
  }

  /**
   * Copies the panel state onto the feature. In body mode it writes the tolerance and the three
   * selection lists with null entries removed. In face mode it sets bodies and groups to empty
   * vectors, so the feature holds only the face filters. Either way the mode flag is stored, and
   * the editing constructor reads it back.
   */
  protected void updateFeature() {
    if(_useBodies){
      _specificFeature.getSliverFaceTolerance().setInput(_sliverFaceWidthTolField.getInput());

      Vector<Body> bodyVec = _specificFeature.removeNullEntities(_selectedBodies);
      Vector<BodyGroup> bodyGroupVec = _specificFeature.removeNullEntities(_selectedBodyGroups);
      Vector<CadFilter> filterVec    = _specificFeature.removeNullEntities(_selectedBodiesFilters);

      _specificFeature.setBodies(bodyVec);
      _specificFeature.setBodyGroups(bodyGroupVec);
      _specificFeature.setCadFilters(filterVec);
      _specificFeature.setUseBodiesForSliverFaceRemoval(true);
    }else{
      Vector<CadFilter> filterVec = _specificFeature.removeNullEntities(_selectedSliverFacesFilters);

      _specificFeature.setBodies(new Vector<Body>());
      _specificFeature.setBodyGroups(new Vector<BodyGroup>());
      _specificFeature.setCadFilters(filterVec);
      _specificFeature.setUseBodiesForSliverFaceRemoval(false);
    }
  }
  
  /**
   * Routes a widget refresh by comparing panelId with each widget's id; an unmatched id still
   * refreshes the preview.
   */
  protected void updateFromWidgetPanel(int panelId){
    if(panelId == _bodySelectionWidget.getId()){
      _bodySelectionWidget.updatePanel(panelId);
    }else if(panelId == _sliverFaceFilterSelectionWidget.getId()){
      _sliverFaceFilterSelectionWidget.updatePanel(panelId);
    }

    updatePreview();
  }

  /**
   * Replaces the selection of the widget whose id matches. Objects from the body widget are sorted
   * by type into the three vectors, and objects of no listed type are dropped.
   */
  public void updateInput(int panelId, Collection<Object> objects){
    if(panelId == _bodySelectionWidget.getId()){
      _selectedBodies.clear();
      _selectedBodiesFilters.clear();
      _selectedBodyGroups.clear();

      for(Object o : objects){
        if(o instanceof Body){
          _selectedBodies.addElement((Body) o);
        }
        if(o instanceof CadFilter){
          CadFilter filter = (CadFilter) o;
          _selectedBodiesFilters.add(filter);
        }
        if(o instanceof BodyGroup){
          _selectedBodyGroups.add((BodyGroup) o);
        }
      }
    }else if(panelId == _sliverFaceFilterSelectionWidget.getId()){
      // For face filters, only result type 2 filters outside find-similar mode are kept, and each
      // is then checked alone with areFaceFiltersValid. For example, selecting three filters, one
      // of them in find-similar mode, leaves at most two. The widget is then reset to the kept
      // list, so rejected filters disappear from it.
      _selectedSliverFacesFilters.clear();
      Vector<CadFilter> selFilters = new Vector<CadFilter>();
      for(Object o : objects){
        if(o instanceof CadFilter){
          CadFilter filter = (CadFilter) o;
          if(filter.getResultType() ==2 && 
             !filter.getFindSimilarMode())
            selFilters.add(filter);
        }
      }

      for(CadFilter fl: selFilters){
        Vector<CadFilter> flVec = new Vector<CadFilter>();
        flVec.add(fl);

        if(areFaceFiltersValid(flVec)){
          _selectedSliverFacesFilters.add(fl);
        }
      }
      _sliverFaceFilterSelectionWidget.setObjects(_selectedSliverFacesFilters);
    }
    updatePreview();
  }

  /**
   * Validates the width without raising, passes the message from validate to setAcceptEnabled, and
   * returns that call's result.
   */
  private boolean validateToleranceInput(){
    String msg = _sliverFaceWidthTolField.getInputSilently().validate();

    return setAcceptEnabled(msg);
  }

  /**
   * Refreshes the width tooltip and then, only if the base update succeeds, pushes the current
   * selection to the feature's preview. This also requires that the feature exists, the preview is
   * ready and it is not already active. Body mode sends the null-free lists plus the width as a
   * double; face mode sends the face filters. The base result is returned whether or not the
   * preview was updated.
   */
  public boolean updatePreview() {
    _sliverFaceWidthTolField.updateTooltipText();
    if ( super.updatePreview() ) {
      Feature feature = getFeature();
      if ( (feature != null) && 
            _isPreviewReady &&
           !isPreviewActive()){
        RemoveSliverFacesFeaturePreview preview =
              (RemoveSliverFacesFeaturePreview)feature.getPreview();
              
        if(preview != null){
          if(_useBodies){
            Vector<Body> bodyVec = feature.removeNullEntities(_selectedBodies);
            Vector<BodyGroup> bodyGroupVec = feature.removeNullEntities(_selectedBodyGroups);
            Vector<CadFilter> filterVec    = feature.removeNullEntities(_selectedBodiesFilters);
            preview.updatePreview(bodyVec,
                                  bodyGroupVec,
                                  filterVec,
                                  _sliverFaceWidthTolField.getDoubleValue());
          }else {
            preview.updatePreview(_selectedSliverFacesFilters);
          }
        }
      }
      return true;
    }
    return false;
  }

  /**
   * Asks the feature's FiltersAreSliverFaceType command whether the given filters qualify, passing
   * the filters, the feature and its model, and returns the response's ValidInput flag.
   */
  private boolean areFaceFiltersValid(Vector<CadFilter> filters){
    NeoProperty args = new NeoProperty();

    NeoCommandHelper.addClientServerObjectListTo(args, "CadFilters", filters);
    args.put("Feature", _specificFeature);
    args.put("CadModel", _specificFeature.getModel());

    NeoProperty response;
    response = _specificFeature.execute("FiltersAreSliverFaceType", args);

    boolean canUse = response.getBoolean("ValidInput");

    return canUse;
  }
}
