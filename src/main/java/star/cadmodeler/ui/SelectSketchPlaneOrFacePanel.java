/*
 * A Swing panel for choosing where a sketch goes: either a standalone sketch plane from a combo
 * box or a planar face picked in the 3D scene, toggled by two grouped radio buttons. A constructor
 * seeds the initial choice and then calls makePanel, which builds the widgets and wires the
 * listeners. setScene pushes a face-selection state onto the scene's interactor, and onClose pops
 * it, so the two calls must be paired. getSelectedFace and getSelectionChangedObservable read that
 * state, so they need setScene first. Radio and combo changes all notify one shared subject.
 */
package star.cadmodeler.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import star.base.neo.NeoComboBox;
import star.base.neo.NeoGui;
import star.base.neo.NeoSubject;
import star.cadmodeler.Face;
import star.cadmodeler.FaceSketchPlane;
import star.cadmodeler.Feature;
import star.cadmodeler.FeatureManager;
import star.cadmodeler.Sketch;
import star.cadmodeler.SketchPlane;
import star.cadmodeler.vis.CadModelInteractor;
import star.cadmodeler.vis.SelectFaceState;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Scene;

/**
 *  A panel to select a sketch plane or planar face of a body
 */
public class SelectSketchPlaneOrFacePanel extends javax.swing.JPanel {

   @StarField(value="Select Sketch Plane or Face")
   public static final String SELECT_SKETCH_PLANE_OR_FACE =
         Localizer.getField("SELECT_SKETCH_PLANE_OR_FACE");
   @StarField(value="Sketch Planes")
   public static final String SKETCH_PLANES =
         Localizer.getField("SKETCH_PLANES");
   @StarField(value="Select Sketch Plane")
   public static final String SELECT_SKETCH_PLANE =
         Localizer.getField("SELECT_SKETCH_PLANE");
   @StarField(value="Select Face")
   public static final String SELECT_FACE =
         Localizer.getField("SELECT_FACE");

   /** Sketch Plane list  */
   private NeoComboBox _sketchPlaneList = null;
   /**
    * True while the plane radio button is chosen and false for the face button;
    * isSketchPlaneSelected returns it.
    */
   private boolean _sketchPlaneFlag = false;
   /**
    * Seeded from a sketch's valid face plane, or taken as the first scene-selected face when the
    * face button is clicked. A non-null value makes makePanel start in face mode.
    */
   private Face _selectedFace = null;

   /** Face selection state */
   private SelectFaceState _selectState = null;

   /** Selected plane */
   private SketchPlane _selectedPlane = null;

   /** The Feature Manager for this panel */
   private FeatureManager _featureManager = null;

   /** The current scene */
   private Scene _scene = null;

   /** Emit notificaion when a new plane is selected */
   NeoSubject _radioButtonselectionChangedObservable = new NeoSubject();

   /** Constructer without the face selection
     * @param featureManager the current Feature Manager for this panel
     */
   public SelectSketchPlaneOrFacePanel(FeatureManager featureManager) {
      // Takes the first SketchPlane found in feature order as the initial plane; if there is none,
      // the plane stays null.
      _featureManager = featureManager;
      Collection<Feature> features = _featureManager.getFeatures();
      for (Feature feature : features) {
         if (feature instanceof SketchPlane) {
            SketchPlane sketchPlane = (SketchPlane) feature;
            _selectedPlane = sketchPlane;
            break;
         }
      }
      makePanel();
   }

   /** Constructor
     * @param sketch a sketch
     */
   public SelectSketchPlaneOrFacePanel(Sketch sketch) {
      // The sketch's parent must be a FeatureManager, or this cast throws.
      _featureManager = (FeatureManager) sketch.getParent();

      if (sketch.getSketchPlane() instanceof FaceSketchPlane) {
         FaceSketchPlane faceSketchPlane = (FaceSketchPlane)
                                            sketch.getSketchPlane();
         // An invalid face plane leaves both the face and the plane null, so the panel opens in
         // plane mode with no preselected plane.
         if (faceSketchPlane.isValid()) {
            Face face = faceSketchPlane.getFace();
            _selectedFace = face;
         }
      }
      else {
         _selectedPlane = sketch.getSketchPlane();
      }
      makePanel();

   }

  /**
    * get observable for radio button state change
    */
   public NeoSubject getFaceOrPlaneRadioButtonSelectionObservable() {

      return _radioButtonselectionChangedObservable;
   }

  /** Build the panel
    */

   protected void makePanel() {
      // Build user interface
      NeoGui.setVerticalLayout(this);

      // Sketch Plane
      // radio button
      JPanel row1 = NeoGui.createHorizontalBoxPanel();
      JRadioButton sketchPlaneButton = new JRadioButton(SELECT_SKETCH_PLANE);
      sketchPlaneButton.setActionCommand(SELECT_SKETCH_PLANE);
      row1.add(sketchPlaneButton);

      // Plane list
      _sketchPlaneList = new NeoComboBox();
      Collection<Feature> features = _featureManager.getFeatures();
      for (Feature feature : features) {

          // Only plain sketch planes that are neither suppressed nor rolled back are listed.
          // Face-based planes are excluded because faces are chosen through the face button.
          if (feature instanceof SketchPlane) {
              SketchPlane sketchPlane = (SketchPlane) feature;
                  if(!(sketchPlane instanceof FaceSketchPlane) &&
                      !sketchPlane.isSuppressed() && !sketchPlane.isRollBacked()) {

                      _sketchPlaneList.addItem(sketchPlane);
                  }
          }
      }
      row1.add(NeoGui.relatedHorizontalStrut());
      row1.add(_sketchPlaneList);
      add(row1);

      JRadioButton faceButton = new JRadioButton(SELECT_FACE);
      faceButton.setActionCommand(SELECT_FACE);
      add(faceButton);

      // Button group
      ButtonGroup group = new ButtonGroup();
      group.add(sketchPlaneButton);
      group.add(faceButton);

      // The seeded face decides the starting mode; the combo is disabled whenever face mode is
      // active.
      if (_selectedFace != null) {
          faceButton.setSelected(true);
          _sketchPlaneList.setEnabled(false);
          _sketchPlaneFlag = false;
      }
      else {
          sketchPlaneButton.setSelected(true);
          _sketchPlaneList.setEnabled(true);
          _sketchPlaneList.setSelectedItem(_selectedPlane);
          _sketchPlaneFlag = true;
      }

      // Add listeners
      class RadioListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
          // Reference comparison works here because both buttons were given these exact constant
          // strings as action commands.
          if (e.getActionCommand() == SELECT_SKETCH_PLANE) {
            _sketchPlaneList.setEnabled(true);
            _sketchPlaneFlag = true;
            _selectedPlane = (SketchPlane) _sketchPlaneList.getSelectedItem();

            // Deselect all
            if (_scene != null) {
                // _scene and _selectState are set together in setScene, so checking _scene is
                // enough to make _selectState usable.
                _selectState.clearSelection();
                _selectState.updateHighlights();
            }
          }
          else {
            _sketchPlaneList.setEnabled(false);
            _sketchPlaneFlag = false;
            if (_selectState != null) {
                // Copies the selection and keeps only its first face; an empty selection leaves
                // the previous _selectedFace unchanged.
                Vector<Face> selectedFaces = new Vector<Face>(_selectState.getSelectedFaces());
                if (selectedFaces.size() > 0) {
                    _selectedFace = selectedFaces.elementAt(0);
                }
            }
          }
         // Fires after either branch, so observers are told about every mode switch.
         _radioButtonselectionChangedObservable.notifyObservers();
        }
      }
      RadioListener radioListener = new RadioListener();
      sketchPlaneButton.addActionListener(radioListener);
      faceButton.addActionListener(radioListener);

      _sketchPlaneList.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent evt) {
              // The combo is disabled in face mode, so this normally runs only while plane mode is
              // active.
              _selectedPlane = (SketchPlane) _sketchPlaneList.getSelectedItem();
              _radioButtonselectionChangedObservable.notifyObservers();
          }
      });
   }

   /** Get selected face
     * @return the selected face
     */
   public Face getSelectedFace() {
      // Reads the live scene selection rather than _selectedFace and returns its first face, or
      // null when nothing is picked.
      Vector<Face> selectedFaces = new Vector<Face>(_selectState.getSelectedFaces());
      Face face = null;
      if (selectedFaces.size() > 0) {
        face = selectedFaces.elementAt(0);
      }
      return face;
   }

   /** Get selected plane
     * @return the selected plane
     */
   public SketchPlane getSelectedPlane() {
      // Reads the combo directly, so the result reflects the current list choice even while face
      // mode is active.
      return (SketchPlane) _sketchPlaneList.getSelectedItem();
   }

  /**
    * return select Sketch Plane flag
    * true for sketch plane, false for face
    */
   public boolean isSketchPlaneSelected() {
     return _sketchPlaneFlag;
   }

   /** restore interactor
     */
   public void onClose() {
       // Pops the SelectFaceState pushed in setScene, which must have been called with a non-null
       // scene.
       CadModelInteractor.get(_scene).popState();
   }


  /**
    * @return subject
    */
   public NeoSubject getSelectionChangedObservable() {
      // return the observable
      return _selectState.getSelectionChangedObservable();
   }

      /**
    * For when the scene is attached to the viewer
    * @param s the scene to which this is attached
    */
   public void setScene(Scene s) {
      // A null scene is ignored and leaves any earlier scene and selection state in place.
      if (s!= null) {
         _scene = s;
         CadModelInteractor interactor = CadModelInteractor.get(_scene);
         _selectState= new SelectFaceState(interactor);
         // Limits picking to planar faces, since a sketch needs a flat support.
         _selectState.setSelectNonPlanarFace(false);
         interactor.pushState(_selectState);

         // Highlight previously selected if any
         if (null != _selectedFace) {
             Vector<Face> faces = new Vector<Face>();
             faces.add(_selectedFace);
             // Preselects the seeded face so it shows as highlighted when the panel opens.
             _selectState.setSelectedFaces(faces);
         }
         else if (_selectedPlane != null) {

         }
         // Refreshes the scene so the new state and highlights are drawn.
         _scene.updatePipeline();
      }
   }
}
