/*
 * Two-stage panel for creating a sketch. First the user picks a sketch plane or a planar face in a
 * single-select widget. The Create Sketch button then creates the sketch through the
 * FeatureManager and switches the card layout to a SketchEntitiesCreationPanel for drawing.
 * Selection changes arrive in updateFromWidgetPanel, which keeps at most one of plane and face and
 * calls validateInput to enable the button. Once the sketch exists, apply, cancel, close and scene
 * calls are forwarded to the sketch panel. createSketchPanel uses _scene, so setScene must already
 * have run.
 */
package star.cadmodeler.ui;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import star.base.neo.Localizable;
import star.base.neo.NeoGui;
import star.base.neo.UserException;
import star.cadmodeler.CadModel;
import star.cadmodeler.Face;
import star.cadmodeler.FeatureManager;
import star.cadmodeler.Sketch;
import star.cadmodeler.SketchPlane;
import star.coremodule.SimulationProcessObject;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Scene;

/**
 * CreateSketchPanel enables creating a sketch.
 * 
 */
public class CreateSketchPanel extends CreateFeaturePanel {
  @StarField("Create Sketch")
  public static final String CREATE_SKETCH = Localizer.getField("CREATE_SKETCH");

  @StarField("Plane")
  public static final String PLANE_LBL = Localizer.getField("PLANE_LBL");

  @StarField("Select Sketch Plane")
  public static final String SELECT_PLANE = Localizer.getField("SELECT_PLANE");

  @StarField("Sketch Plane")
  public static final String SKETCH_PLANE = Localizer.getField("SKETCH_PLANE");

  @StarField("Specify a plane from feature tree or a planar face from scene to create sketch.")
  public static final String PLANE_INFO = Localizer.getField("PLANE_INFO");

  /**
   * Card names for the CardLayout; each card is added and shown by one of these keys.
   */
  private String NULL_PANEL = "Null Panel";

  private String SKETCH_PLANE_SELECT_PANEL = "Select Panel";

  private String SKETCH_PANEL = "Sketch panel";

  /**
   * Set once in the constructor and used for both createSketch calls.
   */
  private FeatureManager _featureManager = null;

  private SelectionWidgetPanel _planarEntityPanel = null;

  /**
   * updateFromWidgetPanel keeps at most one of these two non-null. Both null means nothing usable
   * is selected.
   */
  private Face _selectedFace = null;
  private SketchPlane _selectedPlane = null;

  /**
   * Null until Create Sketch is pressed. Many overrides test it to tell which stage the panel is
   * in.
   */
  private SketchEntitiesCreationPanel _sketchPanel = null;
  private JButton _createSketchBtn = null;
  
  /**
   * Stored by update and handed to the sketch panel when it is created. It is null if update has
   * not been called yet.
   */
  private SimulationProcessObject _simDataObj = null;
  
  private JPanel _cardPanel;
  
  public CreateSketchPanel(FeatureManager manager) {
    _featureManager = manager;
    makePanel();
  }

  protected void makePanel() {
    _cardPanel = new JPanel();
    _cardPanel.setLayout(new CardLayout());

    // A blank card that is always present; createSketchPanel adds it again after clearing the
    // layout.
    _cardPanel.add(new JPanel(), NULL_PANEL);

    JPanel panel = NeoGui.createVerticalPanel();
    panel.setBorder(NeoGui.createTitledBorder(SELECT_PLANE));
    Vector<Class<? extends Localizable>> classes = new Vector<Class<? extends Localizable>>();
    classes.addElement(SketchPlane.class);
    classes.addElement(Face.class);
    _planarEntityPanel = new SelectionWidgetPanel(classes, this, Color.GREEN, SKETCH_PLANE);
    // SINGLE mode means updateFromWidgetPanel normally sees at most one entity.
    _planarEntityPanel.getOptions().setSelectionMode(SelectionWidgetPanel.WidgetPanelSelectMode.SINGLE);

    List<List<? extends Component>> components = new ArrayList<List<? extends Component>>();
    components.add(Arrays.asList(new JComponent[] { new JLabel(PLANE_LBL), _planarEntityPanel }));
    panel.add(NeoGui.createGroupLayoutPanel(components, 6));

    _createSketchBtn = new JButton(CREATE_SKETCH);
    _createSketchBtn.setToolTipText(CREATE_SKETCH);
    _createSketchBtn.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        createSketchPanel();
      }
    });
    panel.add(NeoGui.unrelatedVerticalStrut());
    panel.add(_createSketchBtn);
    _cardPanel.add(panel, SKETCH_PLANE_SELECT_PANEL);

    CardLayout cl = (CardLayout) _cardPanel.getLayout();
    cl.show(_cardPanel, SKETCH_PLANE_SELECT_PANEL);
    add(_cardPanel);
    stopPanelWait();
  }

  /**
   * Throws UserException with PLANE_INFO when neither a plane nor a planar face is held. A plane
   * is used in preference to a face.
   */
  protected void createSketchPanel() {
    Sketch sketch = null;
    if (_selectedPlane == null && _selectedFace == null) {
      throw new UserException(PLANE_INFO);
    }
    if (_selectedPlane != null) {
      sketch = _featureManager.createSketch(_selectedPlane);
    } else {
      sketch = _featureManager.createSketch(_selectedFace);
    }
    // Registers the new sketch as this panel's feature in the base class.
    super.setFeature(sketch);
    _sketchPanel = new SketchEntitiesCreationPanel(sketch, true, _scene);

    // The selector is cleared and disabled so later scene picks no longer change the plane.
    // updateFromWidgetPanel also ignores them from now on, because _sketchPanel is already set, so
    // the stored plane or face survives clearSelection.
    _planarEntityPanel.clearFocus();
    _planarEntityPanel.setEnabled(false);
    _planarEntityPanel.closeObjectSelector();
    _planarEntityPanel.clearSelection();
    // removeAll drops the selection card, and the blank card is then re-added so the layout holds
    // only the blank card and the sketch card.
    _cardPanel.removeAll();
    _cardPanel.add(new JPanel(), NULL_PANEL);

    // Accept is enabled here, because validateInput keeps it off throughout the selection stage.
    _scene.getSceneWidgetControl().setAcceptEnabled(true);
    _scene.getSceneWidgetControl().setModeToOkCancel();
    // _simDataObj is null here if update was never called.
    _sketchPanel.update(_simDataObj);
    _sketchPanel.setScene(_scene);
    _sketchPanel.stopPanelWait();
    _cardPanel.add(_sketchPanel, SKETCH_PANEL);

    CardLayout cl = (CardLayout) _cardPanel.getLayout();
    cl.show(_cardPanel, SKETCH_PANEL);
  }

  @Override
  public void onClose() {
    super.onClose();
    if (_sketchPanel != null) {
      _sketchPanel.onClose();
    }
  }

  @Override
  public void setScene(Scene s) {
    _scene = s;
    _planarEntityPanel.setScene(s);
    _planarEntityPanel.setFocus();
    if (_sketchPanel != null) {
      _sketchPanel.setScene(s);
    }
    // Refreshes the button and the message for the new scene.
    validateInput();
  }

  @Override
  public void onCancel() {
    if (_sketchPanel != null) {
      _sketchPanel.onCancel();
    }
  }

  @Override
  public void preApply() {
    if (_sketchPanel != null) {
      _sketchPanel.preApply();
    }
    super.preApply();
  }

  @Override
  public void preCancel() {
    if (_sketchPanel != null) {
      _sketchPanel.preCancel();
    }
    super.preCancel();
  }

  @Override
  public void update(SimulationProcessObject simDataObj) {
    // The simulation goes to the base update first, and the object is then kept for the sketch
    // panel built later.
    update(simDataObj.getSimulation());
    _simDataObj = simDataObj; 
  }

  @Override
  public void onApply() {
    if (_sketchPanel != null) {
      _sketchPanel.onApply();
    }
    
    if (_isReadyToClosePanel) {
      resetUserInterfaceWhenClosingPanel();
      CadModel model = null;
      if (_selectedPlane != null) {
        model = _selectedPlane.getModel();
      } else if (_selectedFace != null) {
        model = _selectedFace.getModel();
      }
      if (model != null) {
        model.resumeFilterResultTable(true);
      }
    }

    _isReadyToClosePanel = true;
  }

  @Override
  public void postApply() {
    super.postApply();
  }
  
  @Override
  public boolean validateInput() {
    // Once the sketch panel exists, this returns true without touching the button or the message.
    boolean ok = true;

    if (_sketchPanel == null) {
      if (_selectedPlane == null && _selectedFace == null) {
        ok = false;
        setMessage(PLANE_INFO, Level.INFO);
      } else {
        setMessage(null, null);
      }
      _createSketchBtn.setEnabled(ok);
      // Accept stays off while selecting; only creating the sketch turns it on.
      setAcceptEnabled(false);
    }

    return ok;
  }

  @Override
  protected void updateFeature() {
    // Do nothing.
  }

  @Override
  protected void updateFromWidgetPanel(int panelId) {
    // Only handle plane selector changes made before the sketch is created
    if (panelId != _planarEntityPanel.getId() || _sketchPanel != null) {
      return;
    }

    // Any selection other than exactly one entity clears both fields.
    if (_planarEntityPanel.getSelectedEntities().size() == 1) {
      Object obj = _planarEntityPanel.getSelectedEntities().toArray()[0];
      if (obj instanceof SketchPlane) {
        _selectedPlane = (SketchPlane) obj;
        _selectedFace = null;
      } else if (obj instanceof Face) {
        _selectedPlane = null;
        Face fc = (Face) obj;
        // A non-planar face, such as a cylindrical one, leaves both fields null, so validateInput
        // keeps the button disabled.
        if (fc.isPlanar()) {
          _selectedFace = fc;
        } else {
          _selectedFace = null;
        }
      }
    } else {
      _selectedPlane = null;
      _selectedFace = null;
    }
    validateInput();
  }
  
  /**
   * Returns null until the sketch has been created.
   */
  public SketchEntitiesCreationPanel getSketchEntityPanel() {
    return _sketchPanel;
  }
}
