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
import star.cadmodeler.Edge;
import star.cadmodeler.EdgesFeature;
import star.cadmodeler.Face;
import star.cadmodeler.vis.CadModelInteractor;
import star.cadmodeler.vis.SelectTopologicalEntityState;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Scene;

/**
 * UI component that allows the user to select a number of edges.
 *
 */
public class EdgesFeaturePanel extends CreateFeaturePanel {

  /**
   * Label for number of selected edges.
   */
  @StarField("Number of Selected Edges:")
  public static final String NUM_EDGES = Localizer.getField("NUM_EDGES");

  /**
   * Label for number of selected faces.
   */
  @StarField("Number of Selected Faces:")
  public static final String NUM_FACES = Localizer.getField("NUM_FACES");

  /**
   * Stays null after the no-argument constructor; EdgeCountPanel and setScene use it, so one of
   * the other constructors is needed.
   */
  private Vector<Edge> _selectedEdges = null;

  private Vector<Face> _selectedFaces = null;

  /**
   * State for the selection of subobjects.
   */
  protected SelectTopologicalEntityState _selectState = null;

  private EdgeCountPanel _edgeCountPanel = null;

  private FaceCountPanel _faceCountPanel = null;

  /**
   * Observer of the selection changed event on the select subobjects state
   * to receive Selection change notifications.
   */
  private SelectionChangedObserver _changedObserver =
      new SelectionChangedObserver();

  /**
   * Constructor.
   */
  public EdgesFeaturePanel() {
  }

  /**
   * Both vectors are held by reference and handed to the select state in setScene.
   */
  public EdgesFeaturePanel(Vector<Edge> edges,
                           Vector<Face> faces) {
    _selectedEdges = edges;
    _selectedFaces = faces;
  }

  /**
   * Constructor.
   *
   * @param feature edges feature
   */
  public EdgesFeaturePanel(EdgesFeature feature) {
    super(feature);

    _selectedEdges = feature.getEdges();
    _selectedFaces = feature.getFaces();
  }

  /**
   * Constructor.
   *
   * @param feature edges feature
   */
  public EdgesFeaturePanel(EdgesFeature feature, boolean getOrderedEdges) {
    super(feature);
    // Chooses between the feature's ordered edges and its plain edge list for the initial
    // selection.
    if (getOrderedEdges) {
      _selectedEdges = feature.getOrderedEdges();
    } else {
      _selectedEdges = feature.getEdges();
    }

    _selectedFaces = feature.getFaces();
  }

  /**
   * Returns the selected edges.
   *
   * @return edges
   */
  public Vector<Edge> getEdges() {
    return _selectedEdges;
  }

  /**
   * Returns the selected faces.
   *
   * @return faces
   */
  public Vector<Face> getFaces() {
    return _selectedFaces;
  }

  /**
   * Returns the SelectTopologicalEntityState
   *
   * @return SelectTopologicalEntityState
   */
  public SelectTopologicalEntityState getSelectState() {
    return _selectState;
  }

  /**
   * Updates the selected feature after ok has been invoked.
   */
  protected void updateFeature() {
    // Reads the live selection from the select state, not from the field vectors. It must run
    // before the cleanup below, which replaces the selection with empty vectors.
    Collection<Edge> selectedEdges = _selectState.getSelectedEdges();

    EdgesFeature feature = (EdgesFeature) getFeature();
    feature.setEdges(selectedEdges);

    Collection<Face> selectedFaces = _selectState.getSelectedFaces();
    feature.setFaces(selectedFaces);

    // cleanup the select state
    _selectState.setSelectedEdges(new Vector<Edge>());
    _selectState.setSelectedFaces(new Vector<Face>());
  }

  /**
   * Called when the widget is closed.
   */
  public void onClose() {
    // popState removes whichever state is on top, so this relies on _selectState still being the
    // current state when the panel closes.
    super.onClose();
    _selectState.getSelectionChangedObservable().deleteObserver(_changedObserver);
    CadModelInteractor.get(getScene()).popState();
  }

  /**
   * Sets the scene associated with this widget.
   * @param s scene
   */
  public void setScene(Scene s) {
    if (s != null) {
      super.setScene(s);
      CadModelInteractor interactor = CadModelInteractor.get(getScene());
      // An existing topological select state is emptied but stays on the stack beneath the new
      // state pushed below.
      if (interactor.getCurrentState() instanceof SelectTopologicalEntityState) {
        // clear the selection if we are already in the select state
        SelectTopologicalEntityState stes = (SelectTopologicalEntityState)  interactor.getCurrentState();
        stes.setSelectedEdges(new Vector<Edge>());
        stes.setSelectedFaces(new Vector<Face>());
      }
      // start from a clean slate
      _selectState = new SelectTopologicalEntityState(interactor);
      // Configured before the push, so the state is active with the laminar setting already
      // applied.
      _selectState.selectLaminarEdge(supportsLaminarEdgeSelection());
      interactor.pushState(_selectState);
      // The observer is attached before the initial edges and faces are set, so any notification
      // those calls raise reaches this panel.
      _selectState.getSelectionChangedObservable().addObserver(_changedObserver);
      _selectState.setSelectedEdges(_selectedEdges);
      _selectState.setSelectedFaces(_selectedFaces);
    }
  }

  /**
   * Returns the selected edges.
   * @return selected edges
   */
  protected Collection<Edge> getSelectedEdges() {
    return _selectState.getSelectedEdges();
  }

  /**
   * Returns the selected faces.
   * @return the selected faces
   */
  protected Collection<Face> getSelectedFaces() {
    return _selectState.getSelectedFaces();
  }

  /**
   * Returns true if laminar edges can be selected by this widget.
   *
   * @return true
   */
  protected boolean supportsLaminarEdgeSelection() {
    return true;
  }

  /**
   * Update the number of selected edges and faces and the accept state
   * after the user changes the selection.
   */
  protected void updateAfterSelectionChange() {
    // Counts come from the select state; the field vectors are not updated here.
    int numSelectedEdges = getSelectedEdges().size();
    int numSelectedFaces = getSelectedFaces().size();

    if (_edgeCountPanel != null) {
      _edgeCountPanel.setNumEdges(numSelectedEdges);
    }
    if (_faceCountPanel != null) {
      _faceCountPanel.setNumFaces(numSelectedFaces);
    }

    // Either kind is enough: 0 edges and 2 faces enables accept.
    if ((numSelectedEdges > 0) || (numSelectedFaces > 0)) {
      getScene().getSceneWidgetControl().setAcceptEnabled(true);
    } else {
      getScene().getSceneWidgetControl().setAcceptEnabled(false);
    }
  }

  /**
   * Returns the edge count panel.
   *
   * @return EdgeCountPanel
   */
  protected EdgeCountPanel getEdgeCountPanel() {
    // Created lazily; until requested, count updates are skipped.
    if (_edgeCountPanel == null) {
      _edgeCountPanel = new EdgeCountPanel();
    }
    return _edgeCountPanel;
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

  /**
   * Edge count panel.
   */
  private class EdgeCountPanel extends JPanel {

    private JLabel _numEdges = null;

    /**
     * Create a EdgeCountPanel.
     */
    public EdgeCountPanel() {
      JPanel p = NeoGui.createHorizontalBoxPanel();
      JLabel label = new JLabel(NUM_EDGES);
      Font font = label.getFont();
      // XOR flips the bold bit: a plain label becomes bold and a bold one becomes plain.
      font = font.deriveFont(font.getStyle() ^ Font.BOLD);
      label.setFont(font);
      p.add(label);
      p.add(NeoGui.unrelatedHorizontalStrut());
      _numEdges = new JLabel();
      // The initial count comes from the vector given at construction, not from the select state.
      _numEdges.setText(String.valueOf(_selectedEdges.size()));
      _numEdges.setFont(font);
      p.add(_numEdges);
      add(p);
    }

    /**
     * Update the edge count panel.
     * @param num number of edges so far picked
     */
    public void setNumEdges(int num) {
      _numEdges.setText(String.valueOf(num));
    }
  }

  /**
   * Face count panel.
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
      font = font.deriveFont(font.getStyle() ^ Font.BOLD);
      label.setFont(font);
      p.add(label);
      p.add(NeoGui.unrelatedHorizontalStrut());
      _numFaces = new JLabel();
      // Requires _selectedFaces to be non-null when the panel is created.
      _numFaces.setText(String.valueOf(_selectedFaces.size()));
      _numFaces.setFont(font);
      p.add(_numFaces);
      add(p);
    }

    /**
     * Update the face count panel.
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
      // Deferred to the Swing event thread; exceptions are printed, and a failed update leaves
      // counts and accept unchanged.
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          try {
            updateAfterSelectionChange();
          }
          catch (Exception e) {
            e.printStackTrace();
          }
        }
      });
    }
  }
}
