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
import star.cadmodeler.BodiesFeature;
import star.cadmodeler.Body;
import star.cadmodeler.vis.CadModelInteractor;
import star.cadmodeler.vis.SelectBodiesState;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Scene;

/**
 * UI component that allows the user to select a number of bodies.
 *
 */
public class BodiesFeaturePanel extends  CreateFeaturePanel {

  /**
   * Label for number of selected bodies.
   */
  @StarField("Number of Selected Bodies:")
  public static final String NUM_BODIES = Localizer.getField("NUM_BODIES");

  /**
   * Set only by the feature constructor or by setFeature; updateFeature writes the selection
   * through it.
   */
  private BodiesFeature _feature = null;

  /**
   * The vector given to a constructor is held by reference and refilled in place, never replaced,
   * so any holder of the same vector sees the current selection.
   */
  private Vector<Body> _selectedBodies = null;

  /**
   * State for the selection of bodies.
   */
  protected SelectBodiesState _selectState = null;

  private BodyCountPanel _bodyCountPanel = null;

  /**
   * Observer of the selection changed event on the select subobjects state
   * to receive Selection change notifications.
   */
  private SelectionChangedObserver _changedObserver =
      new SelectionChangedObserver();

  /**
   * UI that displays the number of bodies so far picked.
   */
  private class BodyCountPanel extends JPanel {

    private JLabel _numBodies = null;

    /**
     * Create a BodyCountPanel.
     */
    public BodyCountPanel() {
      JPanel p = NeoGui.createHorizontalBoxPanel();
      JLabel label = new JLabel(NUM_BODIES);
      Font font = label.getFont();
      // XOR flips the bold bit: a plain font (0) becomes bold (0 ^ 1 = 1), and an already bold
      // font becomes plain. The same font is used for the count.
      font = font.deriveFont(font.getStyle() ^ Font.BOLD);
      label.setFont(font);
      p.add(label);
      p.add(NeoGui.unrelatedHorizontalStrut());
      _numBodies = new JLabel();
      // Reads the selection vector when the panel is built, so a constructor must already have set
      // it.
      _numBodies.setText(String.valueOf(_selectedBodies.size()));
      _numBodies.setFont(font);
      p.add(_numBodies);
      add(p);
    }

    /**
     * Update the body count panel.
     *
     * @param num number of bodies so far picked
     */
    public void setNumBodies(int num) {
      _numBodies.setText(String.valueOf(num));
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
      // The update is deferred to the Swing event thread. Exceptions are printed, and a failed
      // update leaves the count and accept button unchanged.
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
   * @param bodies vector of bodies
   */
  public BodiesFeaturePanel(Vector<Body> bodies) {
    _selectedBodies = bodies;
  }

  /**
   * Accept is enabled only when the selection reaches this count. With 0 bodies and a minimum of
   * 1, accept is disabled.
   */
  protected int getMinimumNumBodies() {
    return 1;
  }

  /**
   * Constructor.
   *
   * @param feature bodies feature
   */
  public BodiesFeaturePanel(BodiesFeature feature) {
    super(feature);
    _feature = feature;
    _selectedBodies = feature.getBodies();
  }

  /**
   * Sets the bodies feature.
   * @param feature bodies feature
   */
  public void setFeature(BodiesFeature feature) {
    _feature = feature;
    super.setFeature(feature);
  }

  /**
   * Updates the selected feature after ok has been invoked.
   */
  protected void updateFeature() {
    _feature.setBodies(_selectedBodies);
  }

  /**
   * Called when the widget is closed.
   */
  public void onClose() {
    // Needs the select state created in setScene, so setScene must have run with a non-null scene.
    // The observer is detached before its state is removed.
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
    // A null scene is ignored: no select state is created or pushed.
    if (s != null) {
      super.setScene(s);
      CadModelInteractor interactor = CadModelInteractor.get(getScene());
      _selectState = new SelectBodiesState(interactor);
      interactor.pushState(_selectState);
      // The observer is attached after the state is pushed, and the initial bodies are then
      // selected and highlighted.
      _selectState.getSelectionChangedObservable().addObserver(_changedObserver);
      _selectState.selectBodiesSilently(_selectedBodies);
      _selectState.updateHighlights();
    }
  }
  /**
   * Refills the same vector rather than replacing it. If bodies is that same vector, clear()
   * empties it first and the result is empty.
   */
  protected void setSelectedBodies(Vector<Body> bodies) {
    _selectedBodies.clear();
    _selectedBodies.addAll(bodies);
  }
  /**
   * Update the selected bodies, number of selected entities, etc
   * after the user changes the selection.
   */
  protected void updateAfterSelectionChange() {
    _selectedBodies.clear();
    _selectedBodies.addAll(_selectState.getSelectedBodies());

    int numSelectedBodies = _selectedBodies.size();
    // The count panel exists only once getBodyCountPanel has been called; until then only the
    // accept state is updated.
    if (_bodyCountPanel != null) {
      _bodyCountPanel.setNumBodies(numSelectedBodies);
    }

    getScene().getSceneWidgetControl().setAcceptEnabled(numSelectedBodies >=
                                                        getMinimumNumBodies());
  }

  /**
   * Returns the selection changed observer.
   *
   * @return NeoObserver
   */
  public SelectionChangedObserver getSelectionChangedObserver() {
    return _changedObserver;
  }

  /**
   * Returns the selected bodies.
   *
   * @return collection of bodies
   */
  public Collection<Body> getSelectedBodies() {
    return _selectedBodies;
  }

  /**
   * Returns the body count panel.
   *
   * @return BodyCountPanel
   */
  protected BodyCountPanel getBodyCountPanel() {
    // Created lazily on first request.
    if (_bodyCountPanel == null) {
      _bodyCountPanel = new BodyCountPanel();
    }
    return _bodyCountPanel;
  }


}
