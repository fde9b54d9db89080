package star.cadmodeler.ui;

import java.awt.Font;
import java.util.Collection;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import star.base.neo.NeoGui;
import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.cadmodeler.Face;
import star.cadmodeler.FacesFeature;
import star.cadmodeler.vis.CadModelInteractor;
import star.cadmodeler.vis.SelectFacesState;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Scene;

/**
 * UI component that allows the user to select a number of faces.
 *
 */
public class FacesFeaturePanel extends  CreateFeaturePanel {

  /**
   * Label for number of selected faces.
   */
  @StarField("Number of Selected Faces:")
  public static final String NUM_FACES = Localizer.getField("NUM_FACES");

  private FacesFeature _feature = null;
  /**
   * Held by reference and refilled in place on each selection change, so holders of the same
   * vector see the current faces.
   */
  private Vector<Face> _selectedFaces = null;

  /**
   * State for the selection of faces.
   */
  protected SelectFacesState _selectState = null;

  private FaceCountPanel _faceCountPanel = null;

  /**
   * Observer of the selection changed event on the select subobjects state
   * to receive Selection change notifications.
   */
  private SelectionChangedObserver _changedObserver =
      new SelectionChangedObserver();

  /**
   * UI that displays the number of faces so far picked.
   */
  private class FaceCountPanel extends JPanel {

    private JLabel _numFaces = null;

    /**
     * Create a FaceCountPanel.
     */
    public FaceCountPanel() {
      JPanel p = NeoGui.createHorizontalBoxPanel();
      JLabel label = new JLabel(NUM_FACES);
      Font font = label.getFont();
      // XOR flips the bold bit: a plain font (0) becomes bold (0 ^ 1 = 1).
      font = font.deriveFont(font.getStyle() ^ Font.BOLD);
      label.setFont(font);
      p.add(label);
      p.add(NeoGui.unrelatedHorizontalStrut());
      _numFaces = new JLabel();
      // Reads the selection vector at construction, so a constructor must already have set it.
      _numFaces.setText(String.valueOf(_selectedFaces.size()));
      _numFaces.setFont(font);
      p.add(_numFaces);
      add(p);
    }

    /**
     * Update the face count panel.
     *
     * @param num number of faces so far picked
     */
    public void setNumFaces(int num) {
      _numFaces.setText(String.valueOf(num));
    }
  }

  /**
   * Observer of the selection changed event on the select subobjects state
   * to receive Selection change notifications.
   */
  private class SelectionChangedObserver extends NeoObserver {

    /**
     * Called when selection changes.
     */
    public void update(NeoSubject subject, Object value) {
      // Runs on the Swing event thread; exceptions are printed, leaving the count and accept
      // state unchanged.
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          try {
            updateAfterSelectionChange();
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      });
    }
  }
  /**
   * Constructor.
   *
   * @param faces vector of faces
   */
  public FacesFeaturePanel(Vector<Face> faces) {
    _selectedFaces = faces;
  }

  /**
   * Accept is enabled only when at least this many faces are selected.
   */
  protected int getMinimumNumFaces() {
    return 1;
  }

  /**
   * Constructor.
   *
   * @param feature faces feature
   */
  public FacesFeaturePanel(FacesFeature feature) {
    super(feature);
    _feature = feature;
    _selectedFaces = feature.getFaces();
  }

  /**
   * Sets the faces feature.
   * @param feature faces feature
   */
  public void setFeature(FacesFeature feature) {
    _feature = feature;
    super.setFeature(feature);
  }

  /**
   * Updates the selected feature after ok has been invoked.
   */
  protected void updateFeature() {
    // Writes the shared vector that updateAfterSelectionChange keeps current; _feature is set only
    // by the feature constructor or setFeature.
    _feature.setFaces(_selectedFaces);
  }

  /**
   * Called when the widget is closed.
   */
  public void onClose() {
    // Needs the select state created by setScene with a non-null scene.
    _selectState.getSelectionChangedObservable().
        deleteObserver(_changedObserver);
    CadModelInteractor.get(getScene()).removeState(_selectState);
    super.onClose();
  }

  /**
   * Sets the scene associated with this widget.
   * @param s scene
   */
  public void setScene(Scene s) {
    if (s != null) {
      super.setScene(s);
      CadModelInteractor interactor = CadModelInteractor.get(getScene());
      _selectState = new SelectFacesState(interactor);
      interactor.pushState(_selectState);
      _selectState.getSelectionChangedObservable().
          addObserver(_changedObserver);
      // The observer is attached before the initial faces are set, so any notification from this
      // call reaches the panel.
      _selectState.setSelectedFaces(_selectedFaces);
    }
  }

  /**
   * Update the selected faces, number of selected entities, etc
   * after the user changes the selection.
   */
  protected void updateAfterSelectionChange() {
    // Refills in place so the vector reference stays the same.
    _selectedFaces.clear();
    _selectedFaces.addAll(_selectState.getSelectedFaces());

    int numSelectedFaces = _selectedFaces.size();
    // Skipped until getFaceCountPanel has created the panel.
    if (_faceCountPanel != null) {
      _faceCountPanel.setNumFaces(numSelectedFaces);
    }

    getScene().getSceneWidgetControl().setAcceptEnabled(numSelectedFaces >=
                                                        getMinimumNumFaces());
  }

  /**
   * Returns the selected faces.
   *
   * @return collection of faces
   */
  public Collection<Face> getSelectedFaces() {
    return _selectedFaces;
  }

  /**
   * Returns the face count panel.
   *
   * @return FaceCountPanel
   */
  protected FaceCountPanel getFaceCountPanel() {
    if (_faceCountPanel == null) {
      _faceCountPanel = new FaceCountPanel();
    }
    return _faceCountPanel;
  }


}
