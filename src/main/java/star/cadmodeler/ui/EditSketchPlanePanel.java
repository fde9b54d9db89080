/*
 * Panel that moves a sketch onto either a reference sketch plane or a planar face. The constructor
 * records the current plane or face as the starting choice, and makePanel builds a
 * single-selection widget for it. setScene preloads the widget, and updateFromWidgetPanel turns
 * each pick into _selectedPlane or _selectedFace. validateInput enables Accept only while one of
 * the two is held, and updateFeature applies that choice to the sketch and leaves feature edit
 * mode.
 */
package star.cadmodeler.ui;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.JComponent;
import javax.swing.JLabel;

import star.base.neo.Localizable;
import star.base.neo.NeoGui;
import star.cadmodeler.Face;
import star.cadmodeler.FaceSketchPlane;
import star.cadmodeler.Feature;
import star.cadmodeler.ReferenceGeometry;
import star.cadmodeler.Sketch;
import star.cadmodeler.SketchPlane;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Scene;

public class EditSketchPlanePanel extends CreateFeaturePanel {
     @StarField("Edit Sketch Plane") public static final String EDIT_SKETCH_PLANE = 
             Localizer.getField("EDIT_SKETCH_PLANE");
    @StarField("Sketch Plane") public static final String SKETCH_PLANE = 
            Localizer.getField("SKETCH_PLANE");
    @StarField("Plane") public static final String PLANE_LBL = 
            Localizer.getField("PLANE_LBL");
    @StarField("Specify a plane from feature tree or a planar face from scene.") public static final String PLANE_INFO = 
            Localizer.getField("PLANE_INFO");

    
    /**
     * Each widget pick leaves at most one of _selectedPlane and _selectedFace set.
     */
    private Sketch _sketch = null;
    private Face _selectedFace = null;
    private SketchPlane _selectedPlane = null;
    
    private SelectionWidgetPanel _entityPanel = null;

    public EditSketchPlanePanel(Sketch sketch, SketchPlane plane) {
        // A face-based plane is itself the feature handed to the superclass; any other plane makes
        // the sketch the feature.
        super(plane instanceof FaceSketchPlane ? plane : sketch);  
        _sketch = sketch;
        
        if (_sketch != null) {
            if (plane instanceof FaceSketchPlane) {
                FaceSketchPlane fsp = (FaceSketchPlane)plane;
                // The current face is preselected only if its plane is valid and ran successfully;
                // otherwise nothing is preselected and validateInput asks the user to choose.
                if (fsp.isValid() && fsp.getExecutionStatus() == Feature.ExecutionStatus.eSuccessful) {
                    _selectedFace = fsp.getFace();
                }
            } else {
                _selectedPlane = plane;
            }
        }
        
        makePanel();
        
    }
    
    protected void makePanel() {
        setTitle(EDIT_SKETCH_PLANE);

        // Create child panel for entity input.
        Vector<Class<? extends Localizable>> classes = new Vector<Class<? extends Localizable>>();
        classes.addElement(SketchPlane.class);
        classes.addElement(Face.class);
        
        _entityPanel = new SelectionWidgetPanel(classes, this, Color.GREEN, SKETCH_PLANE);
        // Single mode keeps the widget to one entity, which matches the one-plane-or-face rule in
        // updateFromWidgetPanel.
        _entityPanel.getOptions().setSelectionMode(SelectionWidgetPanel.WidgetPanelSelectMode.SINGLE);
        List<List<? extends Component>> components = new ArrayList();
        components.add(Arrays.asList(new JComponent[]{new JLabel(PLANE_LBL), _entityPanel}));
        add(NeoGui.createGroupLayoutPanel(components, 6));
    }
    
    @Override
    protected void updateFeature() {
        // The plane takes precedence over the face when choosing which editSketchPlane overload to
        // call. If the result is a FaceSketchPlane, that plane becomes the panel's feature;
        // otherwise the sketch does. Edit mode is then switched off through the sketch's current
        // plane.
        SketchPlane plane = null;
        if (_selectedPlane != null) {
            plane = _sketch.editSketchPlane(_selectedPlane);
        } else if (_selectedFace != null) {
            plane = _sketch.editSketchPlane(_selectedFace);
        }
        
        if (plane instanceof FaceSketchPlane) {
            setFeature(plane);
        } else {
            setFeature(_sketch);
        }
        
        _sketch.getSketchPlane().getFeatureManager().setFeatureEditMode(false, null);
    }
    
    @Override
    public void setScene(Scene s) {
        super.setScene(s);
        
        if (s != null) {
            _entityPanel.setScene(s);
            
            // Loads the current choice into the widget so it starts selected. With nothing chosen
            // and edit mode set on entry, the widget is cleared instead.
            if (_selectedPlane != null) {
                Vector<ReferenceGeometry> refGeoms = new Vector<ReferenceGeometry>();
                refGeoms.add(_selectedPlane);
                _entityPanel.setObjects(refGeoms);
            } else if (_selectedFace != null) {
                Vector<Face> selectedFaces = new Vector<Face>();
                selectedFaces.add(_selectedFace);
                _entityPanel.setObjects(selectedFaces);
            } else if (getEditModeOnEntry()) {
                _entityPanel.setNullObjects();
            }
            
            // Focus goes to the widget only when the panel was not opened in edit mode. The flag
            // is then cleared, so every later setScene call takes the focus path.
            if (!getEditModeOnEntry()) {
                _entityPanel.setFocus();
            }
            
            setEditModeOnEntry(false);
            
            validateInput();
            stopPanelWait();
        }
    }
    
    @Override
    public boolean validateInput() {
        
        boolean ok = false;
        // Accept stays disabled, with an info hint, until a plane or a face is held.
        if (_selectedPlane == null && _selectedFace == null) {
            setMessage(PLANE_INFO, Level.INFO);
        }
        else {
            ok = true;
            setMessage(null, null);
        }
        
        setAcceptEnabled(ok);
        return ok;
    }
    
    @Override
    protected void updateFromWidgetPanel(int panelId) {
        if (panelId == _entityPanel.getId()) {
            // Zero or several entities clear both fields. For example, picking one cylindrical
            // face fails isPlanar, clears both fields and leaves Accept disabled. An object that
            // is neither a plane nor a face leaves the previous choice unchanged.
            if (_entityPanel.getSelectedEntities().size() == 1) {
                Object obj = _entityPanel.getSelectedEntities().toArray()[0];
                if (obj instanceof SketchPlane) {
                    _selectedPlane = (SketchPlane)obj;
                    _selectedFace = null;
                } else if (obj instanceof Face) {
                    _selectedPlane = null;
                    Face fc = (Face)obj;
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
        }

        validateInput();
    }

}
