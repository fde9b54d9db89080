/*
 * Builds the edit panel for a reference point placed at the center of one face or edge. A
 * single-selection widget picks the entity, and three radio buttons choose centroid, geometry
 * center or midpoint. The constructors create or adopt the feature and build the widgets in
 * makePanel. setScene then seeds the selector and buttons from the feature, starts its preview if
 * none exists and refreshes it. Selection changes flow through updateFromWidgetPanel into _entity,
 * validateInput asks the feature which center types that entity supports, and updateFeature writes
 * the entity and the chosen type (0, 1 or 2) back to the feature.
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

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import star.base.neo.Localizable;
import star.base.neo.NeoGui;
import star.base.neo.NeoProperty;
import star.cadmodeler.CadModel;
import star.cadmodeler.CadObjectNeoProperty;
import star.cadmodeler.Edge;
import star.cadmodeler.Face;
import star.cadmodeler.Feature;
import star.cadmodeler.FeatureManager;
import star.cadmodeler.ReferencePointFromEntityCenter;
import star.cadmodeler.ReferencePointPreview;
import star.cadmodeler.TopologicalEntity;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Scene;

/**
 * The panel used to create a new ReferencePointFromEntityCenter feature.
 */

public class ReferencePointFromEntityCenterPanel extends CreateFeaturePanel {

  @StarField("Point From Entity Center")
  public static final String REFERENCE_POINT_FROM_ENTITY_CENTER_TITLE = Localizer.getField("REFERENCE_POINT_FROM_ENTITY_CENTER_TITLE");

  @StarField("Entity:")
  public static final String ENTITY_LABEL = Localizer.getField("ENTITY_LABEL");

  @StarField("Entity")
  public static final String ENTITY_TITLE = Localizer.getField("ENTITY_TITLE");

  @StarField("Please specify either an edge or a face.")
  public static final String ENTITY_INFO = Localizer.getField("ENTITY_INFO");

  @StarField("Current selection is invalid. Please specify either an edge or a face.")
  public static final String INVALID_SELECTION_ERROR = Localizer.getField("INVALID_SELECTION_ERROR");

  @StarField("Center Type")
  public static final String CENTER_POINT_TYPE_LABEL = Localizer.getField("CENTER_POINT_TYPE_LABEL");

  @StarField("Centroid")
  public static final String CPT_CENTROID = Localizer.getField("CPT_CENTROID");

  @StarField("Geometry Center")
  public static final String CPT_GEOMETRY_CENTER = Localizer.getField("CPT_GEOMETRY_CENTER");

  @StarField("Midpoint")
  public static final String CPT_MIDPOINT = Localizer.getField("CPT_MIDPOINT");

  // The feature to create
  private ReferencePointFromEntityCenter _feature = null;
  // Entity Widget panel
  private TopologicalEntity _entity = null;
  private JLabel _entityLabel = null;
  private SelectionWidgetPanel _entityPanel = null;

  private JRadioButton _centroidRadioButton = null;
  private JRadioButton _geometryCenterRadioButton = null;
  private JRadioButton _midpointRadioButton = null;
  private ButtonGroup _buttonGroup = null;

  //The  panel for consistent group button alignment
  private JPanel _centerPointTypePanel = null;

  /**
   * Raised whenever a new entity arrives, so the next validateInput picks a default center type;
   * validateInput clears it, so later checks keep the user's choice.
   */
  private boolean _isEntityUpdated = false;

  public ReferencePointFromEntityCenterPanel(final TopologicalEntity entity) {
    super();

    _entity = entity;
    CadModel model = null;

    // Raised before the model lookup, so the first validation selects a default button for the
    // passed entity.
    _isEntityUpdated = true;
    // The model is reached through the entity's body; any other entity, including null, leaves
    // model null.
    if (_entity instanceof Edge) {
      final Edge edge = (Edge) _entity;
      model = edge.getBody().getModel();
    }
    else if (_entity instanceof Face) {
      final Face face = (Face) _entity;
      model = face.getBody().getModel();
    }

    // With no model, no feature is created and makePanel is skipped, so every widget field stays
    // null.
    if (null != model) {
      _feature = model.getFeatureManager().createPointFromEntityCenter(_entity);
      super.setFeature(_feature);
      makePanel();
    }
  }

  public ReferencePointFromEntityCenterPanel(final Scene scene) {
    super();
    final FeatureManager fm = getFeatureManager(scene);
    // The feature starts with no entity; the user picks one in the selector.
    _feature = fm.createPointFromEntityCenter(null);
    super.setFeature(_feature);
    makePanel();
  }

  public ReferencePointFromEntityCenterPanel(final FeatureManager fm) {
    super();
    _feature = fm.createPointFromEntityCenter(null);
    super.setFeature(_feature);
    makePanel();
  }

  /**
   * Editing an existing feature: the flag stays false, so validateInput keeps the center type that
   * setScene restores from the feature.
   */
  public ReferencePointFromEntityCenterPanel(final ReferencePointFromEntityCenter rp) {
    super(rp);
    _feature = rp;
    _entity = _feature.getEntity();
    makePanel();
  }

  private void makePanel() {
    // Set the title for the panel
    setTitle(REFERENCE_POINT_FROM_ENTITY_CENTER_TITLE);

    // Label for Entity selector
    _entityLabel = new JLabel(ENTITY_LABEL);

    // Entity selector used to designate the entity
    final Vector<Class<? extends Localizable>> classes = new Vector<>();
    // Only faces and edges are offered, and SINGLE mode keeps the pick to one entity.
    classes.addElement(Face.class);
    classes.addElement(Edge.class);
    _entityPanel = new SelectionWidgetPanel<>(classes, this, Color.GREEN, ENTITY_TITLE);
    _entityPanel.getOptions().setSelectionMode(SelectionWidgetPanel.WidgetPanelSelectMode.SINGLE);

    // Create radio buttons
    _centroidRadioButton = new JRadioButton(CPT_CENTROID);
    // Each button refreshes the preview on click, so the preview follows the chosen center type.
    _centroidRadioButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(final ActionEvent e) {
        updatePreview();
      }
    });

    _geometryCenterRadioButton = new JRadioButton(CPT_GEOMETRY_CENTER);
    _geometryCenterRadioButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(final ActionEvent e) {
        updatePreview();
      }
    });

    _midpointRadioButton = new JRadioButton(CPT_MIDPOINT);
    _midpointRadioButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(final ActionEvent e) {
        updatePreview();
      }
    });

    // The group keeps the three choices exclusive, which getRadioButtonValue relies on when it
    // reads the first selected button.
    _buttonGroup = new ButtonGroup();
    _buttonGroup.add(_centroidRadioButton);
    _buttonGroup.add(_geometryCenterRadioButton);
    _buttonGroup.add(_midpointRadioButton);

    _centerPointTypePanel = NeoGui.createVerticalPanel(6);
    _centerPointTypePanel.setBorder(NeoGui.createTitledBorder(CENTER_POINT_TYPE_LABEL));
    _centerPointTypePanel.add(_centroidRadioButton);
    _centerPointTypePanel.add(_geometryCenterRadioButton);
    _centerPointTypePanel.add(_midpointRadioButton);

    // Each inner list is one layout row: the label beside the selector, then the center type box.
    final List<List<? extends Component>> components = new ArrayList<>();
    components.add(Arrays.asList(new JComponent[]{_entityLabel, _entityPanel}));
    components.add(Arrays.asList(new JPanel[]{_centerPointTypePanel}));

    add(NeoGui.createGroupLayoutPanel(components, 6));
    add(NeoGui.relatedVerticalStrut());

    // Initialize and add preview panel
    add(getPreviewPanel());

  }

  @Override
  public boolean validateInput() {
    // The three flags start false, so with no entity or an invalid one all three buttons end up
    // disabled and accept is off.
    boolean ok = false;
    boolean hasCentroid = false;
    boolean hasGeometryCenter = false;
    boolean hasMidpoint = false;
    if (_entity != null) {
      final NeoProperty response = _feature.validateInput(_entity);
      // The feature's answer carries both the validity and which center types the entity allows.
      if (response.getBoolean("InputValidationResult")) {
        ok = true;
        setMessage(null, null);
        hasCentroid = response.getBoolean("HasCentroid");
        hasGeometryCenter = response.getBoolean("HasGeometryCenter");
        hasMidpoint = response.getBoolean("HasMidpoint");
      }
      else {
        setMessage(INVALID_SELECTION_ERROR, Level.SEVERE);
      }
    }
    else {
      setMessage(ENTITY_INFO, Level.INFO);
    }

    _centroidRadioButton.setEnabled(hasCentroid);
    _geometryCenterRadioButton.setEnabled(hasGeometryCenter);
    _midpointRadioButton.setEnabled(hasMidpoint);

    // Example: a newly picked edge reporting no centroid but a midpoint gets the midpoint button
    // selected; with none allowed the selection is left unchanged.
    if (_isEntityUpdated) {
      _isEntityUpdated = false;
      if (hasCentroid) {
        _centroidRadioButton.setSelected(true);
      }
      else if (hasGeometryCenter) {
        _geometryCenterRadioButton.setSelected(true);
      }
      else if (hasMidpoint) {
        _midpointRadioButton.setSelected(true);
      }
    }

    if (ok) {
      setAcceptEnabled(true);
    }
    else {
      setAcceptEnabled(false);
    }
    return ok;
  }

  @Override
  protected boolean updatePreview() {
    // The preview is computed only when the base class reports that it updated.
    if (super.updatePreview()) {
      computePreview();
      return true; // preview updated
    }
    else {
      return false; // did not update preview
    }
  }

  @Override
  protected void updateFeature() {
    // The center type comes from the buttons as 0, 1 or 2.
    _feature.setEntity(_entity);
    _feature.setCenterPointType(getRadioButtonValue());
  }

  protected boolean computePreview() {
    final Feature feature = getFeature();
    // _isPreviewReady and isPreviewActive come from the base class; when any condition fails but a
    // feature exists, the parent panel's wait is stopped instead. A missing preview object returns
    // false without stopping it.
    if (feature != null && _entity != null && _isPreviewReady && !isPreviewActive()) {
      final ReferencePointPreview preview = (ReferencePointPreview) feature.getPreview();
      if (preview != null) {
        final NeoProperty args = new NeoProperty();
        // The entity goes in through CadObjectNeoProperty, and the center type goes in as a plain
        // integer under "CenterPointType".
        CadObjectNeoProperty.put(args, "Entity", _entity);

        args.put("CenterPointType", getRadioButtonValue());
        return preview.computePreview(args);
      }
    }
    else if (feature != null) {
      feature.getParentEditPanel().stopPanelWait(true);
    }
    return false;
  }

  @Override
  public void setScene(final Scene s) {
    super.setScene(s);
    // With a null scene, only the base class is updated.
    if (s != null) {
      _entityPanel.setScene(s);

      //Initialize entity
      if (_entity != null) {
        // The selector is seeded with the current entity, wrapped in a vector of its exact type.
        if (_entity instanceof Face) {
          final Vector<Face> selectedFaces = new Vector<>();
          selectedFaces.add((Face) _entity);
          _entityPanel.setObjects(selectedFaces);
        }
        else if (_entity instanceof Edge) {
          final Vector<Edge> selectedEdges = new Vector<>();
          selectedEdges.add((Edge) _entity);
          _entityPanel.setObjects(selectedEdges);
        }
        else if (getEditModeOnEntry()) {
          _entityPanel.setNullObjects();
        }
      }
      else if (getEditModeOnEntry()) {
        _entityPanel.setNullObjects();
      }

      // Stored types other than 1 or 2 fall back to centroid.
      setRadioButtonValue(_feature.getCenterPointType());

      // Start the preview if it does not exist yet
      final ReferencePointPreview preview = (ReferencePointPreview) _feature.getPreview();
      // The preview is started only once per feature.
      if (preview == null) {
        _feature.startPreview(getScene());
      }

      if (!getEditModeOnEntry()) {
        _entityPanel.setFocus();
      }
      // Clearing the flag makes later setScene calls focus the selector and skip the clearing
      // branches.
      setEditModeOnEntry(false);
      updatePreview();
    }

  }

  @Override
  protected void updateFromWidgetPanel(final int panelId) {
    // Get the selections from the widget panel
    if (panelId == _entityPanel.getId()) {
      // Any count other than exactly one clears the entity without raising _isEntityUpdated.
      if (_entityPanel.getSelectedEntities().size() == 1) {
        final Object obj = _entityPanel.getSelectedEntities().toArray()[0];
        if ((obj instanceof Face) || (obj instanceof Edge)) {
          _entity = (TopologicalEntity) obj;
          _isEntityUpdated = true;
        }
        else {
          _entity = null;
        }
      }
      else {
        _entity = null;
      }
    }
    // The preview is refreshed for every panel id, not only the entity selector.
    updatePreview();
  }

  // Center point types: 0 = centroid, 1 = geometry center, 2 = midpoint
  private void setRadioButtonValue(final int val) {
    // Example: 1 selects geometry center, 2 selects midpoint, and 0 or any other value such as 5
    // selects centroid.
    switch (val) {
      case 1:
        _geometryCenterRadioButton.setSelected(true);
        break;
      case 2:
        _midpointRadioButton.setSelected(true);
        break;
      default:
        _centroidRadioButton.setSelected(true);
        break;
    }
  }

  private int getRadioButtonValue() {
    int val = 0;
    // Midpoint is checked first; with no button selected the result stays 0, meaning centroid.
    if (_midpointRadioButton.isSelected()) {
      val = 2;
    }
    else if (_geometryCenterRadioButton.isSelected()) {
      val = 1;
    }
    else if (_centroidRadioButton.isSelected()) {
      val = 0;
    }
    return val;
  }

}
