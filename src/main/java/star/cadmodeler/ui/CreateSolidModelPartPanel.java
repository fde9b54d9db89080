/*
 * Builds a Swing options panel that decides how CAD model bodies are turned into parts. The
 * constructor collects bodies from the models, or else from the body groups, or else from the
 * given bodies. It scans their body types and enables only the create-part checkboxes for the
 * types it finds. It lays the controls out in three titled sections: CAD bodies at the top,
 * faceted bodies in the middle, and common options plus tessellation density at the bottom.
 * setOptionsForBodies keeps the part-type combos, the coincidence controls and the shell checkbox
 * in step with the checkboxes, and callers read the final choices through the getters.
 */
package star.cadmodeler.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import star.base.neo.NeoComboBox;
import star.base.neo.NeoDoubleField;
import star.base.neo.NeoGui;
import star.cadmodeler.Body;
import star.cadmodeler.BodyGroup;
import star.cadmodeler.CadModel;
import star.coremodule.SimulationProcessObject;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.meshing.TessellationParameters;
import star.meshing.ui.ImportCadPartPanel;
import star.meshing.ui.TessellationDensityPanel;

/**
 * Panel for creating parts from bodies. The panel works with all the bodies that are present in the models, body
 * groups or in the bodies. According to the body types found, the options for solids and sheets and for faceted
 * bodies are enabled. The chosen options are available through getter methods.
 */
@SuppressWarnings("serial")
public class CreateSolidModelPartPanel extends JPanel {

  @StarField("Create Part Contacts from Coincident Entities")
  private static final String FIND_COINCIDENT_ENTITIES = Localizer.getField("FIND_COINCIDENT_ENTITIES");

  @StarField("Solid Body")
  public static final String SOLID_BODY = Localizer.getField("SOLID_BODY");

  @StarField("Sheet Body")
  public static final String SHEET_BODY = Localizer.getField("SHEET_BODY");

  @StarField("Solid and Sheet Body")
  public static final String SOLID_SHEET_BODY = Localizer.getField("SOLID_SHEET_BODY");

  @StarField("Solid, Sheet and Faceted Bodies")
  public static final String FACETED_SOLID_SHEET_BODIES = Localizer.getField("FACETED_SOLID_SHEET_BODIES");

  @StarField("Faceted Bodies")
  public static final String FACETED_BODIES = Localizer.getField("FACETED_BODIES");

  @StarField("Faceted Solid Body")
  public static final String FACETED_SOLID_BODY = Localizer.getField("FACETED_SOLID_BODY");

  @StarField("Faceted Sheet Body")
  public static final String FACETED_SHEET_BODY = Localizer.getField("FACETED_SHEET_BODY");

  @StarField("Create Parts From CAD Solids")
  private static final String CREATE_PARTS_FROM_SOLIDS =Localizer.getField("CREATE_PARTS_FROM_SOLIDS");

  @StarField("Create Parts From CAD Sheets")
  private static final String CREATE_PARTS_FROM_SHEETS = Localizer.getField("CREATE_PARTS_FROM_SHEETS");

   @StarField("Create Parts From Faceted Solids")
  private static final String CREATE_PARTS_FROM_FACETED_SOLIDS = Localizer.getField("CREATE_PARTS_FROM_FACETED_SOLIDS");

  @StarField("Create Parts From Faceted Sheets")
  private static final String CREATE_PARTS_FROM_FACETED_SHEETS = Localizer.getField("CREATE_PARTS_FROM_FACETED_SHEETS");

  @StarField("Part Type")
  private static final String PART_TYPE = Localizer.getField("PART_TYPE");

  @StarField("Create Shells From Sheets")
  private static final String CREATE_SHELLS_FROM_SHEETS = Localizer.getField("CREATE_SHELLS_FROM_SHEETS");

   @StarField("Create As Mesh Parts")
  private static final String CREATE_AS_MESH_PARTS = Localizer.getField("CREATE_AS_MESH_PARTS");

   @StarField("Create As Mesh Parts with 3D-CAD Association")
  private static final String CREATE_AS_MESH_PARTS_WITHOUT_3DCAD_ASSOCIATION = Localizer.getField("CREATE_AS_MESH_PARTS_WITHOUT_3DCAD_ASSOCIATION");

   @StarField("Remove All 3D-CAD Associations")
  private static final String REMOVE_ALL_3DCAD_ASSOCIATIONS = Localizer.getField("REMOVE_ALL_3DCAD_ASSOCIATIONS");

  @StarField("CAD Part with 3D-CAD Association")
  private static final String SOLID_MODEL_PART = Localizer.getField("SOLID_MODEL_PART");

  @StarField("Mesh Part with 3D-CAD Association")
  private static final String MESH_PART_WITH_3DCAD_ASSOCIATION = Localizer.getField("MESH_PART_WITH_3DCAD_ASSOCIATION");

  @StarField("Mesh Part without 3D-CAD Association")
  private static final String MESH_PART = Localizer.getField("MESH_PART");

  @StarField("CAD Part without 3D-CAD Association")
  private static final String CAD_PART = Localizer.getField("CAD_PART");

  @StarField("CAD Bodies")
  private static final String CAD_BODIES_TITLE = Localizer.getField("CAD_BODIES_TITLE");

  @StarField("Faceted Bodies")
  private static final String FACETED_BODIES_TITLE = Localizer.getField("FACETED_BODIES_TITLE");

  @StarField("Common Options")
  private static final String COMMON_OPTIONS_TITLE = Localizer.getField("COMMON_OPTIONS_TITLE");

  /**
   * Feature-curve choice; getFeatureCurveMode turns its selected item into a mode string, and
   * picking sharp edges enables the angle field and its label.
   */
  private ImportCadPartPanel.FeatureAngleComboBox _faOption;
  private NeoDoubleField _sharpEdgeAngle;
  private JLabel _sharpEdgeLabel;
  private JCheckBox _findCoincidentEntities;
  private JCheckBox _createShellsFromSheets;
  /**
   * Starts at 0.00001 and is enabled only while solids or sheets are chosen or the coincidence
   * checkbox is ticked.
   */
  private NeoDoubleField _coincidenceTolerance;
  private JLabel _coincidenceToleranceLabel;
  private JCheckBox _createPartsFromSolids;
  private JCheckBox _createPartsFromSheets;
  private JCheckBox _createPartsFromFacetedSolids;
  private JCheckBox _createPartsFromFacetedSheets;
  private JCheckBox _createMeshPartsForFacetedBodies;

  private JLabel _partTypeForSolidsAndSheetsLabel;
  private NeoComboBox _partTypeForSolidsAndSheets;

  private JLabel _partTypeForFacetedBodiesLabel;
  private NeoComboBox _partTypeForFacetedBodies;

  /**
   * Only one of the three source collections is used, in priority order: models first, then body
   * groups, then plain bodies.
   */
  private Collection<CadModel> _models;
  private Collection<Body> _bodies;
  private Collection<BodyGroup>  _bodyGroups;

  private TessellationDensityPanel _tessellationDensityPanel;
  private SimulationProcessObject _simDataObj;

  // cadPart Options and mesh part options
  private enum PartTypeForSolidsAndSheets {
    /**
     * Each value must equal the position of its item in the combo filled in getComponentList,
     * because listeners compare getSelectedIndex against getValue; reordering the addItem calls
     * without updating these numbers breaks the mapping.
     */
    SOLID_MODEL_PART(0),
    CAD_PART(1),
    MESH_PART_WITH_3DCAD_ASSOCIATION(2),
    MESH_PART(3);

    private final int _value;

    private PartTypeForSolidsAndSheets(int value) {
      _value = value;
    }

    public int getValue() {
      return _value;
    }

  }

  /**
   * Values match the item order of the faceted part-type combo: index 0 is the associated mesh
   * part and index 1 is the plain mesh part.
   */
  private enum PartTypeForFacetedBodies {
    MESH_PART_WITH_3DCAD_ASSOCIATION(0),
    MESH_PART(1);

    private final int _value;

    private PartTypeForFacetedBodies(int value) {
      _value = value;
    }

    public int getValue() {
      return _value;
    }

  }

  /**
   * models must be non-null because it is copied into a Vector; bodyGroups is read only when
   * models is empty, and bodies only when both are empty.
   */
  public CreateSolidModelPartPanel(SimulationProcessObject simDataObj, Collection<CadModel> models, Collection<BodyGroup> bodyGroups,  Collection<Body> bodies) {

    _models = models;
    _bodyGroups = bodyGroups;
    _bodies = bodies;
    _simDataObj = simDataObj;
    setLayout(new BorderLayout(0, 0));

    List<List<? extends Component>> commonOptionsComponents = new ArrayList<List<? extends Component>>();
    List<List<? extends Component>> cadBodiesOptionsComponents = new ArrayList<List<? extends Component>>();
    List<List<? extends Component>> facetedBodiesOptionsComponents = new ArrayList<List<? extends Component>>();

    // Must run before the section panels are built, since it creates every option control and
    // fills the three row lists that the group layouts consume.
    getComponentList(cadBodiesOptionsComponents, facetedBodiesOptionsComponents, commonOptionsComponents);

    final JPanel cadBodiesPanel = NeoGui.createVerticalPanel(6);
    cadBodiesPanel.setBorder(NeoGui.createTitledBorder(CAD_BODIES_TITLE));
    cadBodiesPanel.add(NeoGui.createGroupLayoutPanel(cadBodiesOptionsComponents, 6));
    add(cadBodiesPanel, BorderLayout.NORTH);

    final JPanel facetedBodiesPanel = NeoGui.createVerticalPanel(6);
    facetedBodiesPanel.setBorder(NeoGui.createTitledBorder(FACETED_BODIES_TITLE));
    facetedBodiesPanel.add(NeoGui.createGroupLayoutPanel(facetedBodiesOptionsComponents, 6));
    add(facetedBodiesPanel);

    _tessellationDensityPanel = new TessellationDensityPanel(true, 2);
    // The tessellation panel's basic rows join the common-options form so they align with the
    // other labels, and the panel itself is placed below that form.
    for (List<? extends Component> row : _tessellationDensityPanel.getBasicComponentList()) {
      commonOptionsComponents.add(row);
    }
    final JPanel commonOptionsPanel = NeoGui.createVerticalPanel(6);
    commonOptionsPanel.setBorder(NeoGui.createTitledBorder(COMMON_OPTIONS_TITLE));
    JPanel formPanel = NeoGui.createGroupLayoutPanel(commonOptionsComponents);
    // Widens the form's minimum size to at least the density panel's minimum width, so the form
    // cannot shrink narrower than the panel beneath it.
    Dimension minSize = formPanel.getPreferredSize();
    minSize.width = Math.max(minSize.width, _tessellationDensityPanel.getMinimumSize().width);
    formPanel.setMinimumSize(minSize);
    commonOptionsPanel.add(formPanel, BorderLayout.NORTH);
    commonOptionsPanel.add(_tessellationDensityPanel, BorderLayout.CENTER);
    add(commonOptionsPanel, BorderLayout.SOUTH);
  }

  /**
   * Creates every option control, wires the listeners and appends each row to its section list,
   * with an empty JLabel filling the label column of checkbox rows.
   */
  private void getComponentList(List<List<? extends Component>> cadBodiesOptionsComponents,
      List<List<? extends Component>> facetedBodiesOptionsComponents,
      List<List<? extends Component>> commonOptionsComponents) {
    // based on the passed _models, body Groups or bodies the part components are created

    Vector<Body> bodies = null;
    // based on the source of the bodies, the code used to determine the components
    Vector<CadModel> cadModels = new Vector<CadModel>(_models);
    if(!cadModels.isEmpty()) {
      // Concatenates the bodies of every model; the first model seeds the vector, so bodies is
      // non-null whenever models is non-empty.
      for (int i = 0; i < cadModels.size(); i++ ) {
        if(null == bodies) {
          bodies = new Vector<Body>(cadModels.get(i).getBodyManager().getBodies());
        } else {
          bodies.addAll(cadModels.get(i).getBodyManager().getBodies());
        }
      }
    } else if (!_bodyGroups.isEmpty()) {
      bodies = new Vector<Body>();
      for (BodyGroup bg : _bodyGroups) {
        // Inserting at bodies.size() appends, so group order is kept in the combined list.
        bodies.addAll(bodies.size(), bg.getAllChildBodies());
      }
    } else {
      bodies = new Vector<Body>(_bodies);
    }

    // find what type of bodies are in the selected bodies
    boolean isSolid = false;
    boolean isSheet = false;
    boolean isMeshSolid = false;
    boolean isMeshSheet = false;

    // Stops early once all four flags are true; for example, types 0, 1, 3 and 4 in the first four
    // bodies end the scan after four bodies, however long the list is.
    for (int i=0; i<bodies.size() && (true != isSolid || true != isSheet || true !=isMeshSolid || true != isMeshSheet); i++)
    {
      Body body = bodies.get(i);
      int bodyType = body.getBodyType();

      // Only types 0, 1, 3 and 4 set a flag; any other type value is skipped and enables nothing.
      if( 0 == bodyType) {
        isSolid = true;
      } else if( 1 == bodyType) {
        isSheet = true;
      } else if( 3 == bodyType) {
        isMeshSolid = true;
      } else if( 4 == bodyType) {
        isMeshSheet = true;
      }
    }

    _createPartsFromSolids = new JCheckBox(CREATE_PARTS_FROM_SOLIDS);
    _createPartsFromSheets = new JCheckBox(CREATE_PARTS_FROM_SHEETS);
    _createPartsFromFacetedSolids = new JCheckBox(CREATE_PARTS_FROM_FACETED_SOLIDS);
    _createPartsFromFacetedSheets = new JCheckBox(CREATE_PARTS_FROM_FACETED_SHEETS);

    // All four checkboxes start unselected and disabled, and only types actually found are
    // selected and enabled, so a selection with only solids leaves the three other checkboxes
    // greyed out and unchecked.
    _createPartsFromSolids.setEnabled(false);
    _createPartsFromSheets.setEnabled(false);
    _createPartsFromFacetedSolids.setEnabled(false);
    _createPartsFromFacetedSheets.setEnabled(false);

    if (isSolid) {
      _createPartsFromSolids.setSelected(true);
      _createPartsFromSolids.setEnabled(true);
    }

    if (isSheet) {
      _createPartsFromSheets.setSelected(true);
      _createPartsFromSheets.setEnabled(true);
    }

    if (isMeshSolid) {
      _createPartsFromFacetedSolids.setSelected(true);
      _createPartsFromFacetedSolids.setEnabled(true);
    }

    if (isMeshSheet) {
      _createPartsFromFacetedSheets.setSelected(true);
      _createPartsFromFacetedSheets.setEnabled(true);
    }

    cadBodiesOptionsComponents.add(Arrays.asList(new JComponent[] {new JLabel(), _createPartsFromSolids }));
    cadBodiesOptionsComponents.add(Arrays.asList(new JComponent[] {new JLabel(), _createPartsFromSheets }));

    _partTypeForSolidsAndSheetsLabel = new JLabel(PART_TYPE);
    _partTypeForSolidsAndSheets = new NeoComboBox();
    _partTypeForSolidsAndSheets.addItem(SOLID_MODEL_PART);
    _partTypeForSolidsAndSheets.addItem(CAD_PART);
    _partTypeForSolidsAndSheets.addItem(MESH_PART_WITH_3DCAD_ASSOCIATION);
    _partTypeForSolidsAndSheets.addItem(MESH_PART);
    cadBodiesOptionsComponents.add(Arrays.asList(new JComponent[] {_partTypeForSolidsAndSheetsLabel, _partTypeForSolidsAndSheets }));


    // Every create-parts checkbox re-runs setOptionsForBodies, so the dependent controls follow
    // each toggle.
    _createPartsFromSolids.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        setOptionsForBodies();
      }
    });

    _createPartsFromSheets.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        setOptionsForBodies();
      }

    });

    _createPartsFromFacetedSolids.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        setOptionsForBodies();
      }

    });

    _createPartsFromFacetedSheets.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        setOptionsForBodies();
      }

    });

    _findCoincidentEntities = new JCheckBox(FIND_COINCIDENT_ENTITIES);
    // This initial selection is overridden when setOptionsForBodies runs below, which sets it to
    // whether solids or sheets are chosen.
    _findCoincidentEntities.setSelected(true);
    cadBodiesOptionsComponents.add(Arrays.asList(new JComponent[] {new JLabel(), _findCoincidentEntities }));

    _coincidenceTolerance = new NeoDoubleField(new Double(0.00001));
    _coincidenceToleranceLabel = new JLabel(ImportCadPartPanel.COINCIDENCE_TOLERANCE);
    cadBodiesOptionsComponents.add(Arrays.asList(new JComponent[] {_coincidenceToleranceLabel, _coincidenceTolerance }));

    // Toggles only the tolerance field and its label; setOptionsForBodies also sets them directly
    // whenever a create-parts checkbox changes.
    _findCoincidentEntities.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        boolean enabled = _findCoincidentEntities.isSelected();
        _coincidenceTolerance.setEnabled(enabled);
        _coincidenceToleranceLabel.setEnabled(enabled);
      }
    });


   // faceted options
    facetedBodiesOptionsComponents.add(Arrays.asList(new JComponent[] {  new JLabel(), _createPartsFromFacetedSolids }));
    facetedBodiesOptionsComponents.add(Arrays.asList(new JComponent[] {  new JLabel(), _createPartsFromFacetedSheets }));

    _partTypeForFacetedBodiesLabel = new JLabel(PART_TYPE);
    _partTypeForFacetedBodies = new NeoComboBox();
    _partTypeForFacetedBodies.addItem(MESH_PART_WITH_3DCAD_ASSOCIATION);
    _partTypeForFacetedBodies.addItem(MESH_PART);
    facetedBodiesOptionsComponents.add(Arrays.asList(new JComponent[] {_partTypeForFacetedBodiesLabel, _partTypeForFacetedBodies }));

    // One-way link from the solid/sheet combo to the faceted combo: index 1 (CAD part) or 3 (mesh
    // part) selects faceted index 1, while index 0 or 2 selects faceted index 0; changing the
    // faceted combo never touches the solid/sheet combo.
    _partTypeForSolidsAndSheets.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae) {
        if( (_partTypeForSolidsAndSheets.getSelectedIndex() == PartTypeForSolidsAndSheets.MESH_PART.getValue())
            || (_partTypeForSolidsAndSheets.getSelectedIndex() == PartTypeForSolidsAndSheets.CAD_PART.getValue()) ) {
          _partTypeForFacetedBodies.setSelectedIndex(PartTypeForFacetedBodies.MESH_PART.getValue());
        } else {
          _partTypeForFacetedBodies.setSelectedIndex(PartTypeForFacetedBodies.MESH_PART_WITH_3DCAD_ASSOCIATION.getValue());
        }
      }
    });


    // Common options
    _createShellsFromSheets = new JCheckBox(CREATE_SHELLS_FROM_SHEETS);
    // Enabled only while the sheet or faceted-sheet checkbox is selected.
    _createShellsFromSheets.setSelected(false);
    commonOptionsComponents.add(Arrays.asList(new JComponent[] {  new JLabel(), _createShellsFromSheets }));

    // Must come after the shells checkbox, the faceted combo and the coincidence controls exist,
    // because setOptionsForBodies dereferences all of them.
    setOptionsForBodies();

    _faOption = new ImportCadPartPanel.FeatureAngleComboBox();
    commonOptionsComponents.add(Arrays.asList(new JComponent[] { new JLabel(ImportCadPartPanel.MARK_EDGES), _faOption }));

    _sharpEdgeAngle = new NeoDoubleField(0.0, 180.0, 3, 30.0);
    _sharpEdgeLabel = new JLabel(ImportCadPartPanel.SHARP_EDGE_ANGLE);
    commonOptionsComponents.add(Arrays.asList(new JComponent[] { _sharpEdgeLabel, _sharpEdgeAngle }));

    // Compares the selected item by reference with the shared SHARP_EDGES constant and enables the
    // angle field and its label only for that choice.
    _faOption.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        boolean sharpEdgesVisible = false;
        if (_faOption.getSelectedItem() == ImportCadPartPanel.SHARP_EDGES)
          sharpEdgesVisible = true;

        _sharpEdgeLabel.setEnabled(sharpEdgesVisible);
        _sharpEdgeAngle.setEnabled(sharpEdgesVisible);
      }
    });

  }

  // when the Create parts options are selected the matching part options are enabled
  private void setOptionsForBodies() {

    // if any one selection option is selected in input models, the options are enabled
    boolean classicBodies = (_createPartsFromSolids.isSelected()) ||(_createPartsFromSheets.isSelected());
    _partTypeForSolidsAndSheets.setEnabled(classicBodies);
    _partTypeForSolidsAndSheetsLabel.setEnabled(classicBodies);

    _findCoincidentEntities.setEnabled(classicBodies);
    _findCoincidentEntities.setSelected(classicBodies);
    _coincidenceTolerance.setEnabled(classicBodies);
    _coincidenceToleranceLabel.setEnabled(classicBodies);

    // The faceted part-type combo and its label are enabled whenever either faceted checkbox is
    // selected.
    boolean facetedBodies = (_createPartsFromFacetedSheets.isSelected() || _createPartsFromFacetedSolids.isSelected());
    _partTypeForFacetedBodies.setEnabled(facetedBodies);
    _partTypeForFacetedBodiesLabel.setEnabled(facetedBodies);

    // Plain and faceted sheets both count, so the shell option stays available if either sheet
    // checkbox is selected.
    boolean isSheetsSelected = _createPartsFromSheets.isSelected() || _createPartsFromFacetedSheets.isSelected();
    _createShellsFromSheets.setEnabled(isSheetsSelected);
  }

  public String getFeatureCurveMode() {
    // Matches by reference against the shared constants, and any item other than no edges or sharp
    // edges yields "AllEdges".
    if(_faOption.getSelectedItem() == ImportCadPartPanel.NO_EDGES)
      return "NoEdges";
    else if(_faOption.getSelectedItem() == ImportCadPartPanel.SHARP_EDGES)
      return "SharpEdges";
    else
      return "AllEdges";
  }

  public double getSharpEdgeAngle() {
    // Returns the field's value even while the field is disabled because sharp edges is not
    // selected.
    return _sharpEdgeAngle.getDoubleValue();
  }

  public int getTessellationDensity() {
    // Delegates to the tessellation density panel, which holds the density selection.
    return _tessellationDensityPanel.getTessellationDensityIndex();
  }

  public void getTessellationParams(TessellationParameters tessParams) {
    // Writes the panel's density settings into the caller's object instead of returning a new one.
    _tessellationDensityPanel.fillTessellationParameters(tessParams);
  }

  /** getters **/
  public boolean getFindCoincidentFaces() {
    // Always false when neither solids nor sheets are chosen, because setOptionsForBodies clears
    // the checkbox in that case.
    return _findCoincidentEntities.isSelected();
  }

  public boolean getCreateShellsFromSheets() {
    return _createShellsFromSheets.isSelected();
  }

  public int getPartTypeForCadBodies() {
    // Maps combo indices 0 to 3 onto 1 to 4; for example, the plain mesh part at index 3 yields 4,
    // and the associated mesh part at index 2 yields 3.
    return _partTypeForSolidsAndSheets.getSelectedIndex() + 1; // combo box index offset to the part type value
  }

  public int getPartTypeForFacetedBodies() {
    // Maps indices 0 and 1 onto 3 and 4, which gives the same numbers as the solid/sheet combo:
    // the associated mesh part (index 0) yields 3 and the plain mesh part (index 1) yields 4.
    return _partTypeForFacetedBodies.getSelectedIndex() + 3; // combo box index offset to the part type value
  }

  public double getCoincidentFacesTolerance() {
    return _coincidenceTolerance.getDoubleValue();
  }

  public boolean getCreatePartsForSolids() {
    // Can be true only when the scan found that body type, because disabled checkboxes start
    // unselected and cannot be toggled.
    return _createPartsFromSolids.isSelected();
  }

  public boolean getCreatePartsForSheets() {
    return _createPartsFromSheets.isSelected();
  }

  public boolean getCreatePartsForFacetedSolids() {
    return _createPartsFromFacetedSolids.isSelected();
  }

  public boolean getCreatePartsForFacetedSheets() {
    return _createPartsFromFacetedSheets.isSelected();
  }

}
