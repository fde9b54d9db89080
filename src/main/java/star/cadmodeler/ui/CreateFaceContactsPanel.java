/*
 * Builds and runs the dialog panel that sets up a CreateFaceContacts feature. The feature is
 * either a new one made through the scene's FeatureManager from the objects picked beforehand, or
 * an existing one opened for editing. A combo box of creation modes decides which of two selection
 * widgets are shown and what object types they accept. Picks flow from the widgets into eight
 * buffered vectors through updateFromWidgetPanel, and back into the widgets through
 * updateFirstGroupWidget and updateSecondGroupWidget. validateInput checks the tolerance and the
 * selection the mode needs, and updateFeature writes mode, tolerance, flag and groups onto the
 * feature. The widgets exist only after makePanel, which each constructor calls last, and they are
 * arranged for the mode only once setScene receives a scene.
 */
package star.cadmodeler.ui;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;

import star.base.neo.NeoComboBox;
import star.base.neo.NeoGui;
import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.cadmodeler.Body;
import star.cadmodeler.BodyGroup;
import star.cadmodeler.CadFilter;
import star.cadmodeler.CreateFaceContacts;
import star.cadmodeler.Face;
import star.cadmodeler.FeatureManager;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Scene;

/**
 * Keeps _creationMode and the buffered group vectors as the state the widgets are refilled from
 * whenever the mode changes or the scene arrives.
 */
public class CreateFaceContactsPanel extends CreateFeaturePanel {

  /**
   * Localized label and message texts, each read once through Localizer when the class loads.
   */
  @StarField("Create Face Contacts")
  public final static String CREATE_FACE_CONTACTS = Localizer.getField("CREATE_FACE_CONTACTS");
  @StarField("Tolerance")
  public final static String TOLERANCE = Localizer.getField("TOLERANCE");
  @StarField("Option")
  public final static String CREATE_FACE_CONTACTS_OPTION = Localizer.getField("CREATE_FACE_CONTACTS_OPTION");
  @StarField("Objects")
  public final static String AMONG_OBJECTS = Localizer.getField("AMONG_OBJECTS");

  @StarField("First Group Objects")
  public final static String FIRST_GROUP_OBJECTS = Localizer.getField("FIRST_GROUP_OBJECTS");
  @StarField("Second Group Objects")
  public final static String SECOND_GROUP_OBJECTS = Localizer.getField("SECOND_GROUP_OBJECTS");

  @StarField("Conform Boundaries of Coincident Faces")
  public final static String CONFROM_FACE_BOUNDARIES = Localizer.getField("CONFROM_FACE_BOUNDARIES");

  /**
   * Prompts shown by validateInput when the selection required by the current mode is empty.
   */
  @StarField("Select a face filter")
  public final static String EMPTY_FACE_FILTER = Localizer.getField("EMPTY_FACE_FILTER");
  @StarField("Select a body filter")
  public final static String EMPTY_BODY_FILTER = Localizer.getField("EMPTY_BODY_FILTER");
  @StarField("Select objects from the scene")
  public final static String EMPTY_OBJECT_SELECTION = Localizer.getField("EMPTY_OBJECT_SELECTION");
  @StarField("Select an object in the scene into the first group")
  public final static String EMPTY_FIRST_GROUP_OBJECTS = Localizer.getField("EMPTY_FIRST_GROUP_OBJECTS");
  @StarField("Select an object in the scene into the second group")
  public final static String EMPTY_SECOND_GROUP_OBJECTS = Localizer.getField("EMPTY_SECOND_GROUP_OBJECTS");

  @StarField("Face Pair Filters")
  public final static String FACE_PAIR_FILTERS = Localizer.getField("FACE_PAIR_FILTERS");
  @StarField("Body Pair Filters")
  public final static String BODY_PAIR_FILTERS = Localizer.getField("BODY_PAIR_FILTERS");


  /**
   * The feature being built or edited; the panel reads its tolerance and flag, and updateFeature
   * writes every setting back onto it.
   */
  private CreateFaceContacts _feature = null;
  /**
   * First-group picks buffered by type; in the two pair-filter modes only the filter vector is
   * filled.
   */
  private Vector<Face> _selectedFirstGroupFaces = new Vector<Face>();
  private Vector<Body> _selectedFirstGroupBodies = new Vector<Body>();
  private Vector<CadFilter> _selectedFirstGroupCadFilters = new Vector<CadFilter>();
  private Vector<BodyGroup> _selectedFirstGroupBodyGroups = new Vector<BodyGroup>();

  
  /**
   * Second-group picks, read from the widget only in BetweenTwoGroupsOfObjects mode.
   */
  private Vector<Face> _selectedSecondGroupFaces = new Vector<Face>();
  private Vector<Body> _selectedSecondGroupBodies = new Vector<Body>();
  private Vector<CadFilter> _selectedSecondGroupCadFilters = new Vector<CadFilter>();
  private Vector<BodyGroup> _selectedSecondGroupBodyGroups = new Vector<BodyGroup>();

  private CadModelScalarQuantityFieldPanel _tolerance = null;
  private JLabel _toleranceLabel = null;
  private JCheckBox _conformFaceBoundaries = null;
  private JLabel _conformFaceBoundariesLabel = null;
  private SelectionWidgetPanel _firstGroupPanel = null;
  private SelectionWidgetPanel _secondGroupPanel = null;
  private JLabel _firstGroupLabel = null;
  private JLabel _secondGroupLabel = null;
  /**
   * Offers every FaceContactCreationType value; updateFeature and setScene read the mode from its
   * selected item.
   */
  private NeoComboBox<CreateFaceContacts.FaceContactCreationType> _coincidentFaceCheckOptions = null;
  /**
   * Current mode, updated by the combo box listener; the switches below act on its integer value 0
   * to 4.
   */
  CreateFaceContacts.FaceContactCreationType _creationMode = CreateFaceContacts.FaceContactCreationType.EntireModel;

  /**
   * Starts a new feature from the objects selected before the panel opened; a null argument just
   * leaves its vector empty. The scene is needed here to reach the FeatureManager that creates the
   * feature.
   */
  public CreateFaceContactsPanel(Vector<Face> faces, Vector<Body> bodies, Vector<BodyGroup> bodyGroups, Vector<CadFilter> filters, Scene scene) {
    Optional.ofNullable(faces)
            .ifPresent(e -> _selectedFirstGroupFaces.addAll(e));
    Optional.ofNullable(bodies)
            .ifPresent(e -> _selectedFirstGroupBodies.addAll(e));
    Optional.ofNullable(bodyGroups)
            .ifPresent(e -> _selectedFirstGroupBodyGroups.addAll(e));
            Optional.ofNullable(filters)
            .ifPresent(e -> _selectedFirstGroupCadFilters.addAll(e));
    FeatureManager fm = getFeatureManager(scene);
    _feature = fm.createFaceContacts();
    super.setFeature(_feature);
    // Infers the starting mode: nothing selected gives EntireModel, exactly one filter and nothing
    // else may give a pair-filter mode, and anything else gives AmongSelectedObjects. For example,
    // one face plus one filter gives AmongSelectedObjects.
    if (_selectedFirstGroupBodies.isEmpty() && _selectedFirstGroupFaces.isEmpty() && _selectedFirstGroupBodyGroups.isEmpty() && _selectedFirstGroupCadFilters.isEmpty()) {
      _creationMode = CreateFaceContacts.FaceContactCreationType.EntireModel;
    } else if (_selectedFirstGroupCadFilters.size() == 1 && _selectedFirstGroupBodies.isEmpty() && _selectedFirstGroupFaces.isEmpty() && _selectedFirstGroupBodyGroups.isEmpty()) {
      // The lone filter picks a pair mode only when its result mode is ePair: with object type
      // Body it gives BodyPairFilters, with Face it gives FacePairFilters. A filter matching
      // neither test leaves the mode at its EntireModel default.
      int mode = _selectedFirstGroupCadFilters.get(0).getResultMode();
      int resultType = _selectedFirstGroupCadFilters.get(0).getResultType();
      if (CadFilter.CadFilterResultMode.fromInteger(mode) == CadFilter.CadFilterResultMode.ePair && CadFilter.CadFilterObjectType.fromInteger(resultType) == CadFilter.CadFilterObjectType.Body) {
        _creationMode = CreateFaceContacts.FaceContactCreationType.BodyPairFilters;
      } else if (CadFilter.CadFilterResultMode.fromInteger(mode) == CadFilter.CadFilterResultMode.ePair && CadFilter.CadFilterObjectType.fromInteger(resultType) == CadFilter.CadFilterObjectType.Face) {
        _creationMode = CreateFaceContacts.FaceContactCreationType.FacePairFilters;
      }
    } else {
      _creationMode = CreateFaceContacts.FaceContactCreationType.AmongSelectedObjects;
    }
    makePanel();
  }

  /**
   * Opens an existing feature for editing and loads only the groups its stored mode uses; the
   * other buffers stay as the empty vectors from the field initializers.
   */
  public CreateFaceContactsPanel(CreateFaceContacts feature) {
    super(feature);
    _feature = feature;
    CreateFaceContacts.FaceContactCreationType creationType = _feature.getFaceContactCreationType();
    if (creationType == CreateFaceContacts.FaceContactCreationType.AmongSelectedObjects || creationType == CreateFaceContacts.FaceContactCreationType.BetweenTwoGroupsOfObjects) {
      _selectedFirstGroupFaces = feature.getFacesOfFirstGroup();
      _selectedFirstGroupBodies = feature.getBodiesOfFirstGroup();
      _selectedFirstGroupCadFilters = feature.getCadFiltersOfFirstGroup();
      _selectedFirstGroupBodyGroups = feature.getBodyGroupsOfFirstGroup();
    }
    if (creationType == CreateFaceContacts.FaceContactCreationType.BetweenTwoGroupsOfObjects) {
      _selectedSecondGroupFaces = feature.getFacesOfSecondGroup();
      _selectedSecondGroupBodies = feature.getBodiesOfSecondGroup();
      _selectedSecondGroupCadFilters = feature.getCadFiltersOfSecondGroup();
      _selectedSecondGroupBodyGroups = feature.getBodyGroupsOfSecondGroup();
    }
    // Pair-filter modes keep their filters in the first-group filter list only.
    if (creationType == CreateFaceContacts.FaceContactCreationType.FacePairFilters || creationType == CreateFaceContacts.FaceContactCreationType.BodyPairFilters) {
      _selectedFirstGroupCadFilters = feature.getCadFiltersOfFirstGroup();
    }
    _creationMode = feature.getFaceContactCreationType();
    makePanel();
  }

  @Override
  protected boolean makeSceneTransparent() {
    return true;
  }

  protected int getMinimumNumFaces() {
    return 1;
  }

  /**
   * Builds every widget and the layout; it runs at the end of each constructor, so the buffers and
   * _creationMode are already set when the combo box is given its first selection.
   */
  private void makePanel() {
    setTitle(CREATE_FACE_CONTACTS);
    _firstGroupLabel = new JLabel(FIRST_GROUP_OBJECTS);
    _secondGroupLabel = new JLabel(SECOND_GROUP_OBJECTS);
    _conformFaceBoundaries = new JCheckBox(CONFROM_FACE_BOUNDARIES);
    _conformFaceBoundaries.setSelected(false);
    _conformFaceBoundariesLabel = new JLabel(" ");
    _tolerance = new CadModelScalarQuantityFieldPanel(_feature.getTolerance(), _feature.getModel());
    // On each tolerance edit, a valid value refreshes the tooltip and reruns the full check, so
    // accept follows both tolerance and selection; an invalid value stops at the tolerance check.
    _tolerance.getValueChangedObservable().addObserver(new NeoObserver() {
      public void update(NeoSubject subject, Object arg) {
        if (validateToleranceInput()) {
          _tolerance.updateTooltipText();
          validateInput();
        }
      }
    });
    _toleranceLabel = new JLabel(TOLERANCE);
    // Object types both widgets accept at first; updateSelectionPanelsVisibility narrows them per
    // mode.
    Vector<Class<? extends Object>> classes = new Vector<Class<? extends Object>>();
    classes.addElement(Face.class);
    classes.addElement(CadFilter.class);
    classes.addElement(Body.class);
    classes.addElement(BodyGroup.class);
    // Both widgets receive this panel, the same accepted types and a distinct colour, green for
    // the first group and red for the second.
    _firstGroupPanel = new SelectionWidgetPanel(classes, this,Color.green, FIRST_GROUP_OBJECTS);
    _secondGroupPanel = new SelectionWidgetPanel(classes, this, Color.red, SECOND_GROUP_OBJECTS);
    Vector<SelectionWidgetPanel> widgetPanels = new Vector<SelectionWidgetPanel>();
    widgetPanels.add(_firstGroupPanel);
    widgetPanels.add(_secondGroupPanel);
    addWidgetPanelRelation(widgetPanels, 0);

    // The listener is attached before the initial selection is set. It rearranges the widgets only
    // once a scene exists; before that, setScene does the arranging.
    _coincidentFaceCheckOptions = new NeoComboBox(CreateFaceContacts.FaceContactCreationType.values());
    _coincidentFaceCheckOptions.addActionListener(e -> {
      _creationMode = (CreateFaceContacts.FaceContactCreationType) _coincidentFaceCheckOptions.getSelectedItem();
      Optional.ofNullable(getScene()).ifPresent(s -> {
        updateSelectionPanelsVisibility();
      });
    });
    // Shows the mode chosen by the constructor; the listener stores the same value again and, with
    // no scene yet, does nothing more.
    _coincidentFaceCheckOptions.setSelectedItem(_creationMode);
    _conformFaceBoundaries.setEnabled(true);
    // The checkbox is loaded from the feature but hidden and left out of the layout below, so
    // updateFeature writes the loaded value back.
    _conformFaceBoundaries.setSelected(_feature.getConformFaceBoundaries());
    _conformFaceBoundaries.setVisible(false);
    _conformFaceBoundariesLabel.setVisible(false);

    // Rows of the group layout: mode choice, spacer, first group, second group, spacer, tolerance.
    List<List<? extends Component>> components = new ArrayList<>();
    components.add(Arrays.asList(new JComponent[] {new JLabel(CREATE_FACE_CONTACTS_OPTION), _coincidentFaceCheckOptions}));
    components.add(Arrays.asList(new Component[] {NeoGui.relatedVerticalStrut()}));
    components.add(Arrays.asList(new JComponent[] {_firstGroupLabel, _firstGroupPanel}));
    components.add(Arrays.asList(new JComponent[] {_secondGroupLabel, _secondGroupPanel}));
    components.add(Arrays.asList(new Component[] {NeoGui.relatedVerticalStrut()}));
    components.add(Arrays.asList(new JComponent[] {_toleranceLabel, _tolerance}));

    NeoGui.applyGroupLayoutTo(this, components, 6);
  }

  @Override
  public void onClose() {
    super.onClose();
  }

  /**
   * Rearranges the widgets for _creationMode by setting accepted types, titles and visibility,
   * emptying each shown widget and refilling it from the buffers, then revalidating. The method
   * itself does not touch the buffers, so picks made before a mode switch can reappear when a mode
   * that uses them is chosen again.
   */
  private void updateSelectionPanelsVisibility() {
    switch (_creationMode.getValue()) {
      // Entire model needs no picks, so both widgets are hidden and their selection and focus are
      // cleared.
      case 0: { // ENTIRE MODEL
        _firstGroupPanel.setVisible(false);
        _firstGroupLabel.setVisible(false);
        _secondGroupPanel.setVisible(false);
        _secondGroupLabel.setVisible(false);
        _firstGroupPanel.clearSelection();
        _secondGroupPanel.clearSelection();
        _firstGroupPanel.clearFocus();
        _secondGroupPanel.clearFocus();
        break;
      }
      case 1: { // AMONG SELECTED OBJECTS
        final Vector<Class<? extends Object>> classes = new Vector<Class<? extends Object>>();
        classes.addElement(Face.class);
        classes.addElement(Body.class);
        classes.addElement(BodyGroup.class);
        classes.addElement(CadFilter.class);
        _firstGroupPanel.setClass(classes);
        _firstGroupPanel.setObjects(new Vector<Object>());
        _firstGroupPanel.getOptions().setFaceType(SelectionWidgetPanel.WidgetPanelFaceType.ALL);
        _firstGroupPanel.getOptions().setBodyType(SelectionWidgetPanel.WidgetPanelBodyType.ALL);
        _firstGroupPanel.setPanelTitle(AMONG_OBJECTS);
        _firstGroupLabel.setText(AMONG_OBJECTS);
        _firstGroupPanel.setVisible(true);
        _firstGroupLabel.setVisible(true);

        // Refills the widget from the first-group buffers as the mode allows; an empty result
        // moves focus to it.
        updateFirstGroupWidget();

        _secondGroupPanel.setVisible(false);
        _secondGroupLabel.setVisible(false);
        // The hidden second group is emptied and loses focus, so no stale picks show in it.
        _secondGroupPanel.setObjects(new Vector<Object>());
        _secondGroupPanel.clearFocus();
        break;
      }
      case 2: { // BETWEEN TWO GROUPS OF OBJECTS
        final Vector<Class<? extends Object>> classes = new Vector<Class<? extends Object>>();
        classes.addElement(Face.class);
        classes.addElement(Body.class);
        classes.addElement(BodyGroup.class);
        classes.addElement(CadFilter.class);
        _firstGroupPanel.setClass(classes);
        _firstGroupPanel.setObjects(new Vector<Object>());
        _firstGroupPanel.getOptions().setFaceType(SelectionWidgetPanel.WidgetPanelFaceType.ALL);
        _firstGroupPanel.getOptions().setBodyType(SelectionWidgetPanel.WidgetPanelBodyType.ALL);
        _firstGroupPanel.setPanelTitle(FIRST_GROUP_OBJECTS);
        _firstGroupLabel.setText(FIRST_GROUP_OBJECTS);
        _firstGroupPanel.setVisible(true);
        _firstGroupLabel.setVisible(true);

        // Both groups are shown, each refilled from its own buffers.
        _secondGroupPanel.setVisible(true);
        _secondGroupLabel.setVisible(true);
        updateFirstGroupWidget();
        updateSecondGroupWidget();
        break;
      }
      // Only filters are accepted here, with face-pair results and no bodies;
      // updateFirstGroupWidget then shows only the buffered ePair filters of Face type.
      case 3: { // FACE PAIR FILTER
        final Vector<Class<? extends Object>> classes = new Vector<Class<? extends Object>>();
        classes.addElement(CadFilter.class);
        _firstGroupPanel.setClass(classes);
        _firstGroupPanel.getOptions().setFaceType(SelectionWidgetPanel.WidgetPanelFaceType.FACE_PAIRS);
        _firstGroupPanel.getOptions().setBodyType(SelectionWidgetPanel.WidgetPanelBodyType.NONE);
        _firstGroupPanel.setPanelTitle(FACE_PAIR_FILTERS);
        _firstGroupPanel.setVisible(true);
        _firstGroupLabel.setVisible(true);
        _firstGroupLabel.setText(FACE_PAIR_FILTERS);
        _firstGroupPanel.setObjects(new Vector<Object>());
        updateFirstGroupWidget();
        _secondGroupPanel.setVisible(false);
        _secondGroupLabel.setVisible(false);
        _secondGroupPanel.setObjects(new Vector<Object>());
        _secondGroupPanel.clearFocus();
        break;
      }
      // Same steps as the face-pair case, for filters whose pair results are bodies.
      case 4: { // BODY PAIR FILTER
        final Vector<Class<? extends Object>> classes = new Vector<Class<? extends Object>>();
        classes.addElement(CadFilter.class);
        _firstGroupPanel.setClass(classes);
        _firstGroupPanel.getOptions().setBodyType(SelectionWidgetPanel.WidgetPanelBodyType.BODY_PAIRS);
        _firstGroupPanel.getOptions().setFaceType(SelectionWidgetPanel.WidgetPanelFaceType.NONE);
        _firstGroupPanel.setPanelTitle(BODY_PAIR_FILTERS);
        _firstGroupPanel.setVisible(true);
        _firstGroupLabel.setVisible(true);
        _firstGroupLabel.setText(BODY_PAIR_FILTERS);
        _firstGroupPanel.setObjects(new Vector<Object>());
        updateFirstGroupWidget();
        _secondGroupPanel.setVisible(false);
        _secondGroupLabel.setVisible(false);
        _secondGroupPanel.setObjects(new Vector<Object>());
        _secondGroupPanel.clearFocus();
        break;
      }
    }
    // Rechecks after every rearrangement so the accept button matches the new mode.
    validateInput();
  }

  /**
   * Builds the first widget's list from the buffers for the current mode. Example: with filter A
   * (ePair, Face) and filter B (ePair, Body) buffered, FacePairFilters shows only A,
   * BodyPairFilters only B, and AmongSelectedObjects both plus any buffered faces, bodies and body
   * groups. In EntireModel the list stays empty.
   */
  protected void updateFirstGroupWidget() {
    final Vector<Object> input1 = new Vector<Object>();
    if (_creationMode == CreateFaceContacts.FaceContactCreationType.AmongSelectedObjects
            || _creationMode == CreateFaceContacts.FaceContactCreationType.BetweenTwoGroupsOfObjects) {
      input1.addAll(_selectedFirstGroupFaces);
      input1.addAll(_selectedFirstGroupBodies);
      input1.addAll(_selectedFirstGroupCadFilters);
      input1.addAll(_selectedFirstGroupBodyGroups);
    } else if (_creationMode == CreateFaceContacts.FaceContactCreationType.FacePairFilters) {
      for (CadFilter fl : _selectedFirstGroupCadFilters) {
        int mode = fl.getResultMode();
        int resultType = fl.getResultType();
        if (CadFilter.CadFilterResultMode.fromInteger(mode) == CadFilter.CadFilterResultMode.ePair 
          && CadFilter.CadFilterObjectType.fromInteger(resultType) == CadFilter.CadFilterObjectType.Face) {
          input1.add(fl);
      }
      }
      
    } else if (_creationMode == CreateFaceContacts.FaceContactCreationType.BodyPairFilters) {
      for (CadFilter fl : _selectedFirstGroupCadFilters) {
        int mode = fl.getResultMode();
        int resultType = fl.getResultType();
        if (CadFilter.CadFilterResultMode.fromInteger(mode) == CadFilter.CadFilterResultMode.ePair && CadFilter.CadFilterObjectType.fromInteger(resultType) == CadFilter.CadFilterObjectType.Body) {
          input1.add(fl);
      }
      }
    }
    _firstGroupPanel.setObjects(input1);
    // An empty first group receives the focus.
    if (input1.isEmpty()) {
      _firstGroupPanel.setFocus();
    }
  }

  /**
   * Shows all four second-group buffers with no mode filtering; of the shown code, only the
   * two-groups case calls it.
   */
  protected void updateSecondGroupWidget() {
    final Vector<Object> input2 = new Vector<Object>();
    input2.addAll(_selectedSecondGroupFaces);
    input2.addAll(_selectedSecondGroupBodies);
    input2.addAll(_selectedSecondGroupCadFilters);
    input2.addAll(_selectedSecondGroupBodyGroups);
    _secondGroupPanel.setObjects(input2);
  }

  @Override
  public void setScene(Scene s) {
    super.setScene(s);
    if (s != null) {
      _firstGroupPanel.setScene(s);
      _secondGroupPanel.setScene(s);
      updateSelectionPanelsVisibility();
      CreateFaceContacts.FaceContactCreationType creationType = (CreateFaceContacts.FaceContactCreationType) _coincidentFaceCheckOptions.getSelectedItem();
      Vector<Object> firstObjects = _firstGroupPanel.getSelectedEntities();
      // When the panel was entered in edit mode the focus is left as it is. Otherwise mode value
      // 2, two groups, with a non-empty first group moves focus to the second group, and every
      // other case focuses the first.
      if (!getEditModeOnEntry()) {
        if (creationType.getValue() == 2 && !firstObjects.isEmpty()) {
          _secondGroupPanel.setFocus();
        } else {
          _firstGroupPanel.setFocus();
        }
      }
      validateInput();
      // Cleared after the first scene, so later setScene calls place focus again.
      setEditModeOnEntry(false);
      stopPanelWait();
    }
  }

  @Override
  protected void updateFromWidgetPanel(final int panelId) {
      // Example: picking a face, a body-pair filter and a face-pair filter in BodyPairFilters
      // leaves only the body-pair filter in the list given to the widget.
      if (_creationMode == CreateFaceContacts.FaceContactCreationType.BodyPairFilters) {
        _selectedFirstGroupBodies.clear();
        _selectedFirstGroupFaces.clear();
        _selectedFirstGroupCadFilters.clear();
        _selectedFirstGroupBodyGroups.clear();
        final Vector<Object> objects = _firstGroupPanel.getSelectedEntities();
        for (Object o : objects) {
          if (o instanceof CadFilter){
            CadFilter fl = (CadFilter) o;
            int mode = fl.getResultMode();
            int resultType = fl.getResultType();
            if (CadFilter.CadFilterResultMode.fromInteger(mode) == CadFilter.CadFilterResultMode.ePair && CadFilter.CadFilterObjectType.fromInteger(resultType) == CadFilter.CadFilterObjectType.Body) {
              _selectedFirstGroupCadFilters.add((CadFilter)o);
          }
        }
        }
        _firstGroupPanel.setObjects(_selectedFirstGroupCadFilters);
    }
      if (_creationMode == CreateFaceContacts.FaceContactCreationType.FacePairFilters) {
        _selectedFirstGroupBodies.clear();
        _selectedFirstGroupFaces.clear();
        _selectedFirstGroupCadFilters.clear();
        _selectedFirstGroupBodyGroups.clear();
        final Vector<Object> objects = _firstGroupPanel.getSelectedEntities();
        for (Object o : objects) {
          if ((o instanceof CadFilter)){
          CadFilter fl = (CadFilter) o;
            int mode = fl.getResultMode();
            int resultType = fl.getResultType();
            if (CadFilter.CadFilterResultMode.fromInteger(mode) == CadFilter.CadFilterResultMode.ePair && CadFilter.CadFilterObjectType.fromInteger(resultType) == CadFilter.CadFilterObjectType.Face) {
              _selectedFirstGroupCadFilters.add((CadFilter)o);
  }
        }
      }
        _firstGroupPanel.setObjects(_selectedFirstGroupCadFilters);
      }
    // In every mode but EntireModel, the first-group buffers are rebuilt from what the widget now
    // reports; each object goes into the vector of every type it is an instance of.
    if (_creationMode != CreateFaceContacts.FaceContactCreationType.EntireModel) {
      _selectedFirstGroupBodies.clear();
      _selectedFirstGroupFaces.clear();
      _selectedFirstGroupCadFilters.clear();
      _selectedFirstGroupBodyGroups.clear();
      final Vector<Object> objects = _firstGroupPanel.getSelectedEntities();
      for (Object o : objects) {
        if (o instanceof Body) {
            _selectedFirstGroupBodies.add((Body)o);
        }
        if (o instanceof CadFilter){
            _selectedFirstGroupCadFilters.add((CadFilter)o);
        }
        if (o instanceof Face){
            _selectedFirstGroupFaces.add((Face)o);
        }
        if (o instanceof BodyGroup){
            _selectedFirstGroupBodyGroups.add((BodyGroup)o);
        }
        
      }
      }
      // The second widget is read only when two groups are in use; in other modes the second-group
      // buffers keep their contents.
      if (_creationMode == CreateFaceContacts.FaceContactCreationType.BetweenTwoGroupsOfObjects) {
      _selectedSecondGroupBodies.clear();
      _selectedSecondGroupFaces.clear();
      _selectedSecondGroupCadFilters.clear();
        _selectedSecondGroupBodyGroups.clear();
        final Vector<Object> objects = _secondGroupPanel.getSelectedEntities();
        for (Object o : objects) {
          if (o instanceof Body) {
            _selectedSecondGroupBodies.add((Body)o);
          }
          if (o instanceof CadFilter){
            _selectedSecondGroupCadFilters.add((CadFilter)o);
          }
          if (o instanceof Face){
            _selectedSecondGroupFaces.add((Face)o);
          }
          if (o instanceof BodyGroup){
            _selectedSecondGroupBodyGroups.add((BodyGroup)o);
          }
          
        }
      }
      // Revalidates so accept reflects the new picks.
      validateInput();
  }

  @Override
  public boolean validateInput() {
    if (!super.validateInput()) {
      return false;
    }
    if (validateToleranceInput()) {
      boolean ok = true;
      Vector<Object> firstObjects = _firstGroupPanel.getSelectedEntities();
      Vector<Object> secondObjects = _secondGroupPanel.getSelectedEntities();
      // Mode 0, EntireModel, has no case and passes with no picks. Mode 2 checks the first group
      // before the second, so with both empty only the first-group prompt is shown.
      switch (_creationMode.getValue()) {
        case 1: {
          if (firstObjects.isEmpty()) {
            ok = false;
            setMessage(EMPTY_OBJECT_SELECTION, Level.INFO);
          }
          break;
        }
        case 2: {
          if (firstObjects.isEmpty()) {
            ok = false;
            setMessage(EMPTY_FIRST_GROUP_OBJECTS, Level.INFO);
          } else if (secondObjects.isEmpty()) {
            ok = false;
            setMessage(EMPTY_SECOND_GROUP_OBJECTS, Level.INFO);

          }
          break;
        }
        case 3: {
          if (firstObjects.isEmpty()) {
            ok = false;
            setMessage(EMPTY_FACE_FILTER, Level.INFO);
          }
          break;
        }
        case 4: {
          if (firstObjects.isEmpty()) {
            ok = false;
            setMessage(EMPTY_BODY_FILTER, Level.INFO);
          }
          break;
        }
      }
      // Passing sets a null message and level in place of any prompt left by an earlier failure.
      if (ok) {
        setMessage(null, null);
      }
      setAcceptEnabled(ok);
      return ok;
    }
    return false;
  }

  /**
   * Validates the tolerance field's current input and passes the resulting message to
   * setAcceptEnabled; its boolean result is returned, and the callers use it to decide whether to
   * go on.
   */
  private boolean validateToleranceInput() {
    String msg = _tolerance.getInputSilently().validate();
    return setAcceptEnabled(msg);
  }

  @Override
  protected void updateFeature() {
    // The mode is read from the combo box's selected item, not from _creationMode.
    CreateFaceContacts.FaceContactCreationType creationType = (CreateFaceContacts.FaceContactCreationType) _coincidentFaceCheckOptions.getSelectedItem();
    _feature.setFaceContactCreationType(creationType.getValue());
    _feature.getTolerance().setInput(_tolerance.getInput());
    _feature.setConformFaceBoundaries(_conformFaceBoundaries.isSelected());
    if (creationType == CreateFaceContacts.FaceContactCreationType.AmongSelectedObjects) {
      _feature.setFacesOfFirstGroup(_selectedFirstGroupFaces);
      _feature.setBodiesOfFirstGroup(_selectedFirstGroupBodies);
      _feature.setFiltersOfFirstGroup(_selectedFirstGroupCadFilters);
      _feature.setBodyGroupsOfFirstGroup(_selectedFirstGroupBodyGroups);
    } else if (creationType == CreateFaceContacts.FaceContactCreationType.BetweenTwoGroupsOfObjects) {
      _feature.setFacesOfFirstGroup(_selectedFirstGroupFaces);
      _feature.setBodiesOfFirstGroup(_selectedFirstGroupBodies);
      _feature.setFiltersOfFirstGroup(_selectedFirstGroupCadFilters);
      _feature.setBodyGroupsOfFirstGroup(_selectedFirstGroupBodyGroups);
      _feature.setFacesOfSecondGroup(_selectedSecondGroupFaces);
      _feature.setBodiesOfSecondGroup(_selectedSecondGroupBodies);
      _feature.setFiltersOfSecondGroup(_selectedSecondGroupCadFilters);
      _feature.setBodyGroupsOfSecondGroup(_selectedSecondGroupBodyGroups);
    } else if (creationType == CreateFaceContacts.FaceContactCreationType.FacePairFilters
            || creationType == CreateFaceContacts.FaceContactCreationType.BodyPairFilters) {
      // Only the buffered filters are kept; every other first- and second-group list is replaced
      // by an empty vector.
      _feature.setFiltersOfFirstGroup(_selectedFirstGroupCadFilters);
      _feature.setFacesOfFirstGroup(new Vector<Face>());
      _feature.setBodiesOfFirstGroup(new Vector<Body>());
      _feature.setBodyGroupsOfFirstGroup(new Vector<BodyGroup>());
      _feature.setFacesOfSecondGroup(new Vector<Face>());
      _feature.setBodiesOfSecondGroup(new Vector<Body>());
      _feature.setFiltersOfSecondGroup(new Vector<CadFilter>());
      _feature.setBodyGroupsOfSecondGroup(new Vector<BodyGroup>());
    } else {
      _feature.setFacesOfFirstGroup(new Vector<Face>());
      _feature.setBodiesOfFirstGroup(new Vector<Body>());
      _feature.setFiltersOfFirstGroup(new Vector<CadFilter>());
      _feature.setBodyGroupsOfFirstGroup(new Vector<BodyGroup>());
      _feature.setFacesOfSecondGroup(new Vector<Face>());
      _feature.setBodiesOfSecondGroup(new Vector<Body>());
      _feature.setFiltersOfSecondGroup(new Vector<CadFilter>());
      _feature.setBodyGroupsOfSecondGroup(new Vector<BodyGroup>());
    }
  }
}
