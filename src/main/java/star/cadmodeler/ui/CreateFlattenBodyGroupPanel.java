/*
 * Builds the dialog panel that sets up a flatten feature on a CAD model. The user picks body
 * groups or filters, can choose to delete the body group, and can name a new body group to hold
 * the results. Each of the three constructors fills the selection vectors and the feature before
 * makePanel builds the widgets. Widget selections come back through updateFromWidgetPanel, which
 * rebuilds both vectors and calls validateInput to enable or disable accept. updateFeature writes
 * the panel state into the feature. _createBodyGroup is not declared in this class, and the
 * checkbox, the name computation and validation all share it.
 */
package star.cadmodeler.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import star.base.neo.ClientServerObject;
import star.base.neo.NeoGui;
import star.cadmodeler.BodyGroup;
import star.cadmodeler.CadFilter;
import star.cadmodeler.CadModel;
import star.cadmodeler.FlattenBodyGroupFeature;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Scene;

public class CreateFlattenBodyGroupPanel extends CreateFeaturePanel
{
  @StarField("Flatten")
  private static final String CREATE_FLATTEN_FEATURE = Localizer.getField("CREATE_FLATTEN_FEATURE");
  @StarField("Body Group to Flatten")
  private static final String BODYGROUP_TO_FLATTEN = Localizer.getField("BODYGROUP_TO_FLATTEN");
  @StarField("Specify body group.")
  private static final String BODYGROUP_INFO = Localizer.getField("BODYGROUP_INFO");
  @StarField("Delete Body Group")
  private static final String DELETE_BODY_GROUP = Localizer.getField("DELETE_BODY_GROUP");
  @StarField("Body group must have child body or child body group to flatten.")
  private static final String BODYGROUP_CHILDREN_INFO = Localizer.getField("BODYGROUP_CHILDREN_INFO");
  @StarField("New Body Group Name")
  public static final String NEW_BODYGROUP_NAME = Localizer.getField("NEW_BODYGROUP_NAME");
  @StarField("Add Results to New Body Group")
  public static final String ADD_RESULTS_TO_NEW_BODYGROUP = Localizer.getField("ADD_RESULTS_TO_NEW_BODYGROUP");
  @StarField("Specify valid Body Group name.")
  public static final String VALID_BODYGROUP_NAME_INFO = Localizer.getField("VALID_BODYGROUP_NAME_INFO");

  private SelectionWidgetPanel _bodyGroupSelectionWidget = null;
  private CadModel _model = null;
  private FlattenBodyGroupFeature _flattenBodyGroupFeature = null;
  /**
   * Body groups picked directly. validateInput checks each one for something to flatten.
   */
  private Vector<BodyGroup> _selectedBodyGroups = new Vector<BodyGroup>();
  private JCheckBox _deleteBodyGroupCheckBox = null;
  /**
   * Mirrors the delete checkbox. When it is true, validateInput skips the child-content check.
   */
  private boolean _isDeleteBodyGroup = false;
  /**
   * Filters picked next to the body groups. Validation checks the input body groups of each filter
   * rather than the filter itself.
   */
  private Vector<CadFilter> _selectedBodyGroupFilters = new Vector<CadFilter>();
  private javax.swing.JScrollPane _nameScroller = null;
  private JTextField _bodyGroupName = null;
  private JCheckBox _bodyGroupCreationOption = null;

  /**
   * Builds the panel from a scene selection. _model must be set before the feature manager can
   * create a new feature. The feature must exist before makePanel, because
   * updateDeleteBodyGroupCheckBox reads its delete flag.
   */
  public CreateFlattenBodyGroupPanel(Vector<BodyGroup> selectedBodyGroups, Vector<CadFilter> filters, Scene scene) {
    _scene = scene;
    _selectedBodyGroups.addAll(selectedBodyGroups);
    _model = getSceneModel(scene);
    _flattenBodyGroupFeature = _model.getFeatureManager().createFlattenBodyGroupFeature();
    _selectedBodyGroupFilters.addAll(filters);
    super.setFeature(_flattenBodyGroupFeature);
    makePanel();
  }

  /**
   * Edits an existing feature, reloading its body groups, filters and delete flag into the panel.
   */
  public CreateFlattenBodyGroupPanel(FlattenBodyGroupFeature cadFeature) {
    super(cadFeature);
    _flattenBodyGroupFeature = cadFeature;
    _model = _flattenBodyGroupFeature.getModel();
    if (!cadFeature.getBodyGroups().isEmpty()) {
      _selectedBodyGroups.addAll(cadFeature.getBodyGroups());
    }
    _selectedBodyGroupFilters.addAll(cadFeature.getCadFilters());
    _flattenBodyGroupFeature.setIsDeleteBodyGroup(cadFeature.getIsDeleteBodyGroup());
    makePanel();
  }

  /**
   * With an empty vector, this constructor sets no model or feature and builds no widgets.
   */
  public CreateFlattenBodyGroupPanel(Vector<CadFilter> filters) {
    if (!filters.isEmpty()) {
      _selectedBodyGroupFilters.addAll(filters);
      // Takes the model from the filter manager of the first filter.
      _model = filters.firstElement().getFilterManager().getModel();
      _flattenBodyGroupFeature = _model.getFeatureManager().createFlattenBodyGroupFeature();
      super.setFeature(_flattenBodyGroupFeature);
      makePanel();
    }
  }

  private BodyGroup getSelectedAvailableBodyGroup() {
    if (!_selectedBodyGroups.isEmpty()) {
      return _selectedBodyGroups.firstElement();
    }
    for (CadFilter filter : _selectedBodyGroupFilters) {
      Vector<BodyGroup> filterBgs = filter.getInputBodyGroups();
      if (!filterBgs.isEmpty()) {
        return filterBgs.firstElement();
      }
    }
    return null;
  }

  /**
   * Runs only when at least one selection is left after removeNullEntities. With the creation
   * option on, a non-blank name stored on the feature wins. Otherwise a default name is filled in
   * only if the field is blank, so typed text is kept. Any setText fires the document listener,
   * which validates. With the option off, validation is called directly instead.
   */
  private void computeParentBodyGroupName() {
    Vector<BodyGroup> selectedBodyGroups = _flattenBodyGroupFeature.removeNullEntities(_selectedBodyGroups);
    Vector<CadFilter> selectedBodyGroupFilters = _flattenBodyGroupFeature.removeNullEntities(_selectedBodyGroupFilters);
    if (_createBodyGroup
        && (!selectedBodyGroups.isEmpty() || !selectedBodyGroupFilters.isEmpty())
        && null != _flattenBodyGroupFeature) {
      String bodyGroupNameFromFeature = _flattenBodyGroupFeature.getBodyGroupName();
      if (null != bodyGroupNameFromFeature && !bodyGroupNameFromFeature.trim().isEmpty()) {
        _bodyGroupName.setText(bodyGroupNameFromFeature);
      } else if (_bodyGroupName.getText().trim().isEmpty()) {
        _bodyGroupName.setText(_model.getBodyGroupManager().getNextDefaultBodyGroupName(null));
      }
    }
    if (!_createBodyGroup) {
      validateInput();
    }
  }

  /**
   * Collects rows of components, each a list, and lays them out in a two-column group layout.
   * _bodyGroupName is created before the creation checkbox, because that checkbox's listener and
   * updateBodyGroupCreationOption both call setEnabled on it.
   */
  private void makePanel() {
    setTitle(CREATE_FLATTEN_FEATURE);

    NeoGui.setVerticalLayout(this, 2);
    List<List<? extends Component>> selectionComponents = new ArrayList<List<? extends Component>>();

    Vector<Class<? extends Object>> flattenBgClasses = new Vector<Class<? extends Object>>();
    flattenBgClasses.addElement(BodyGroup.class);
    flattenBgClasses.addElement(CadFilter.class);
    // Accepts both BodyGroup and CadFilter objects in multi-select mode. Picks come back through
    // updateFromWidgetPanel, matched by this widget's id.
    _bodyGroupSelectionWidget = new SelectionWidgetPanel(flattenBgClasses, this, Color.GREEN, BODYGROUP_TO_FLATTEN);
    _bodyGroupSelectionWidget.getOptions().setSelectionMode(SelectionWidgetPanel.WidgetPanelSelectMode.MULTI);
    selectionComponents.add(Arrays.asList(new JComponent[]{new JLabel(BODYGROUP_TO_FLATTEN), _bodyGroupSelectionWidget}));
    selectionComponents.add(Arrays.asList(new Component[]{NeoGui.unrelatedVerticalStrut()}));

    _deleteBodyGroupCheckBox = new JCheckBox(DELETE_BODY_GROUP);
    _deleteBodyGroupCheckBox.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Copies the flag before validating, because validateInput reads the field and not the
        // checkbox.
        _isDeleteBodyGroup = _deleteBodyGroupCheckBox.isSelected();
        validateInput();
      }
    });
    selectionComponents.add(Arrays.asList(new JCheckBox[]{_deleteBodyGroupCheckBox}));
    // Starts the checkbox from the feature's stored flag, so editing an existing feature shows its
    // saved choice.
    updateDeleteBodyGroupCheckBox();

    selectionComponents.add(Arrays.asList(new Component[]{NeoGui.relatedVerticalStrut()}));
    _bodyGroupName = new javax.swing.JTextField("");
    _bodyGroupCreationOption = new JCheckBox(ADD_RESULTS_TO_NEW_BODYGROUP);
    _bodyGroupCreationOption.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Turning the option on enables the name field and may fill in a default name. Turning it
        // off only disables the field and revalidates.
        _createBodyGroup = _bodyGroupCreationOption.isSelected();
        _bodyGroupName.setEnabled(_createBodyGroup);
        computeParentBodyGroupName();
      }
    });
    selectionComponents.add(Arrays.asList(new JCheckBox[]{_bodyGroupCreationOption}));
    // Syncs the checkbox and the field's enabled state with the current _createBodyGroup value.
    updateBodyGroupCreationOption();
    selectionComponents.add(Arrays.asList(new Component[]{NeoGui.relatedVerticalStrut()}));
    _bodyGroupName.setBorder(javax.swing.BorderFactory.createEmptyBorder());
    // Width comes from the panel's preferred size at this point; height is fixed at 20 pixels.
    _bodyGroupName.setPreferredSize(new java.awt.Dimension(getPreferredSize().width, 20));
    // Each edit revalidates, so accept follows whether the name is blank.
    _bodyGroupName.getDocument().addDocumentListener(new DocumentListener() {
      public void removeUpdate(DocumentEvent e)
      {
        validateInput();
      }

      public void insertUpdate(DocumentEvent e)
      {
        validateInput();
      }

      public void changedUpdate(DocumentEvent e)
      {
        validateInput();
      }
    });
    _nameScroller = new javax.swing.JScrollPane();
    _nameScroller.setViewportView(_bodyGroupName);
    _nameScroller.setHorizontalScrollBarPolicy(javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    selectionComponents.add(Arrays.asList(new JComponent[]{new JLabel(NEW_BODYGROUP_NAME), _nameScroller}));
    selectionComponents.add(Arrays.asList(new Component[]{NeoGui.unrelatedVerticalStrut()}));
    // Runs after the document listener is attached, so a default name set here also triggers
    // validation.
    computeParentBodyGroupName();
    add(NeoGui.createGroupLayoutPanel(selectionComponents, 2));
  }

  private void updateBodyGroupCreationOption() {
    _bodyGroupCreationOption.setSelected(_createBodyGroup);
    _bodyGroupName.setEnabled(_createBodyGroup);
  }

  private void updateDeleteBodyGroupCheckBox() {
    _isDeleteBodyGroup = _flattenBodyGroupFeature.getIsDeleteBodyGroup();
    _deleteBodyGroupCheckBox.setSelected(_isDeleteBodyGroup);
  }

  /**
   * Null entries are removed and the cleaned vectors replace the panel's own. If both lists are
   * empty, nothing is written, so the feature keeps its previous values. The name is written even
   * when the creation option is off.
   */
  protected void updateFeature() {
    FlattenBodyGroupFeature feature = (FlattenBodyGroupFeature) getFeature();
    if (feature == null) {
      return;
    }

    _selectedBodyGroups = feature.removeNullEntities(_selectedBodyGroups);
    _selectedBodyGroupFilters = feature.removeNullEntities(_selectedBodyGroupFilters);
    if (!_selectedBodyGroups.isEmpty() || !_selectedBodyGroupFilters.isEmpty()) {
      feature.setBodyGroups(_selectedBodyGroups);
      feature.setCadFilters(_selectedBodyGroupFilters);

      // Reads the checkbox itself rather than _isDeleteBodyGroup. Both are kept in step by its
      // action listener.
      feature.setIsDeleteBodyGroup(_deleteBodyGroupCheckBox.isSelected());
      feature.setBodyGroupName(_bodyGroupName.getText());
    }
  }

  /**
   * True when bg has at least one child body group left after removeNullEntities, or any child
   * body. A group with neither, or a null bg, gives false.
   */
  private boolean isFlattenable(BodyGroup bg) {
    if (bg != null) {
      Vector<BodyGroup> childBodyGroups = _flattenBodyGroupFeature.removeNullEntities(bg.getChildBodyGroups());
      return !childBodyGroups.isEmpty() || !bg.getAllChildBodies().isEmpty();
    }
    return false;
  }

  /**
   * Passes only if something is selected. Unless delete is checked, every direct body group and
   * every input body group of each filter must pass isFlattenable. With the creation option on,
   * the name must also be non-blank. For example, one empty group with delete off gives a children
   * warning and false; checking delete gives true. The result sets the accept button.
   */
  public boolean validateInput() {
    boolean ok = false;
    Vector<BodyGroup> selectedBodyGroups = _flattenBodyGroupFeature.removeNullEntities(_selectedBodyGroups);
    Vector<CadFilter> selectedBodyGroupFilters = _flattenBodyGroupFeature.removeNullEntities(_selectedBodyGroupFilters);
    if (!selectedBodyGroups.isEmpty() || !selectedBodyGroupFilters.isEmpty()) {
      ok = true;
      // Clears any earlier message, so only a failure found below is shown.
      setMessage(null, null);
      //GUI level validation: bodyGroup at least should have one of childBody/childBodyGroup
      for (BodyGroup bg : selectedBodyGroups) {
        if (!isFlattenable(bg) && !_isDeleteBodyGroup) {
          ok = false;
          setMessage(BODYGROUP_CHILDREN_INFO, Level.WARNING);
          break;
        }
      }
      for (CadFilter filter : selectedBodyGroupFilters) {
        // The inner break leaves only the inner loop. This check stops the remaining filters once
        // a failure is found, so the first warning stays.
        if (ok) {
          Vector<BodyGroup> filterBgs = filter.getInputBodyGroups();
          for (BodyGroup filterBg : filterBgs) {
            if (!isFlattenable(filterBg) && !_isDeleteBodyGroup) {
              ok = false;
              setMessage(BODYGROUP_CHILDREN_INFO, Level.WARNING);
              break;
            }
          }
        } else {
          break;
        }
      }
    } else {
      // ok stays false here, so the name check below is skipped and only this info message shows.
      setMessage(BODYGROUP_INFO, Level.INFO);
    }

    if (ok && _createBodyGroup) {
      ok = !_bodyGroupName.getText().trim().isEmpty();
      if (!ok) {
        setMessage(VALID_BODYGROUP_NAME_INFO, Level.INFO);
      }
    }
    setAcceptEnabled(ok);
    return ok;
  }

  /**
   * Only events from the body group widget replace the selection. Both vectors are cleared, then
   * refilled from the widget's current entities by type; any other object type is dropped.
   * validateInput runs for every panel id.
   */
  protected void updateFromWidgetPanel(int panelId) {
    if (panelId == _bodyGroupSelectionWidget.getId()) {
      _selectedBodyGroups.clear();
      _selectedBodyGroupFilters.clear();
      Vector<ClientServerObject> selection = _bodyGroupSelectionWidget.getSelectedEntities();
      for (ClientServerObject cso : selection) {
        if (cso instanceof BodyGroup) {
          _selectedBodyGroups.add((BodyGroup) cso);
        } else if (cso instanceof CadFilter) {
          _selectedBodyGroupFilters.addElement((CadFilter) cso);
        }
      }
    }
    validateInput();
  }

  /**
   * A null scene only reaches the base call. Otherwise the widget gets the scene, is loaded with
   * the current groups and filters so they show as preselected, and takes focus before the panel
   * wait ends.
   */
  public void setScene(Scene s) {
    super.setScene(s);
    if (s != null) {
      _bodyGroupSelectionWidget.setScene(s);
      // A raw vector, so body groups and filters can go in one list.
      Vector input = new Vector();
      input.addAll(_selectedBodyGroups);
      input.addAll(_selectedBodyGroupFilters);
      _bodyGroupSelectionWidget.setObjects(input);
      _bodyGroupSelectionWidget.setFocus();
      stopPanelWait();
    }
  }
}
