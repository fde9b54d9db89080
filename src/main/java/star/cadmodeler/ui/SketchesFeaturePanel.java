/*
 * Base panel for features built from several selected sketches (curve features). setScene pushes a
 * SelectSketchesState onto the scene's CadModelInteractor, registers an observer on that state and
 * seeds it with the current curve features. onClose unregisters the observer and pops the state,
 * so the two calls must pair. Each selection change is replayed later through EdtUtils into
 * updateAfterSelectionChange, which refreshes the counts, enables accept through the subclass's
 * checkValidity, and calls sketchesChanged only when the set really changed; updateFeature copies
 * the selection into the edited feature.
 */
package star.cadmodeler.ui;

import java.util.Collection;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;

import star.base.neo.NeoGui;
import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.cadmodeler.CurveFeature;
import star.cadmodeler.SketchesBasedFeature;
import star.cadmodeler.vis.CadModelInteractor;
import star.cadmodeler.vis.SelectSketchesState;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.EdtUtils;
import star.vis.Scene;

/**
 * Base class for feature GUIs which allow the user to select/edit multiple sketches.
 */
public abstract class SketchesFeaturePanel extends CreateFeaturePanel {
    private SketchesBasedFeature _feature = null;
    /**
     * Last selection seen by the panel. It is replaced by a fresh copy on every selection change
     * and in updateFeature, and the old value is compared with the new one to detect a change.
     */
    protected Vector<CurveFeature> _selectedCurveFeatures = null;
    /**
     * Created only in setScene with a non-null scene. updateFeature, onClose and
     * updateAfterSelectionChange use it without a null check, so they need setScene to have run
     * first.
     */
    private SelectSketchesState _selectState = null;
    private SketchCountPanel _sketchCountPanel = null;
    /**
     * Set by subclasses. When present, the number at index 0 is kept equal to the selection size.
     */
    protected CreateFeaturePanel.GroupPanel _sketchesPanel = null;
    private SelectionChangedObserver _changedObserver = new SelectionChangedObserver();
    protected boolean _isValueChangedProgramatically = false;
    
    @StarField("Number of Selected Sketches:")
    public static final String NUM_SKETCHES = Localizer.getField("NUM_SKETCHES");

    @StarField("Selected Sketches:")
    public static final String SELECTED_SKETCHES = Localizer.getField("SELECTED_SKETCHES");

    @StarField("Select Sketches")
    public static final String SELECT_SKETCHES = Localizer.getField("SELECT_SKETCHES");
    
    /**
     * Construct a SketchesFeaturePanel.
     * @param curveFeatures Selected CurveFeatures.  The selection state
     *        is initialized with this array.
     */
    public SketchesFeaturePanel(Vector<CurveFeature> curveFeatures) {
        // This constructor sets no feature, so setFeature must supply one before updateFeature
        // runs.
        _selectedCurveFeatures = curveFeatures;
    }

    /**
     * Construct a SketchesFeaturePanel to edit an existing feature.
     * @param feature Feature to be edited.
     */
    public SketchesFeaturePanel(SketchesBasedFeature feature) {
        super(feature);
        this._feature = feature;
        // Starts from the feature's existing sketches, so setScene seeds the selection state with
        // them.
        _selectedCurveFeatures = feature.getSketches();
    }

    /**
     * Set the feature to edit, and edit it
     * @param feature The feature to edit
     */
    public void setFeature(SketchesBasedFeature feature) {
        this._feature = feature;
        super.setFeature(feature);
    }
    
    @Override
    protected void updateFeature() {
        final Collection<CurveFeature> selectedCurveFeatures = _selectState.getSelectedCurveFeatures();
        // The panel keeps its own Vector copy, while the feature receives the state's collection
        // directly.
        _selectedCurveFeatures = new Vector<CurveFeature>(selectedCurveFeatures);
        _feature.setSketches(selectedCurveFeatures);
    }

    @Override
    public void onClose() {
        // The observer is removed before the state is popped, so later notifications from that
        // state no longer reach this panel.
        _selectState.getSelectionChangedObservable().deleteObserver(_changedObserver);
        CadModelInteractor.get(getScene()).popState();
        super.onClose();
    }

    @Override
    public void setScene(Scene s) {
        super.setScene(s);
        
        // A null scene skips all state setup and leaves _selectState unchanged.
        if (s != null) {
            final CadModelInteractor interactor = CadModelInteractor.get(getScene());
            _selectState = new SelectSketchesState(interactor);
            interactor.pushState(_selectState);
            // The observer is attached before seeding, so any notification raised by the
            // setSelectedCurveFeatures call below already reaches this panel.
            _selectState.getSelectionChangedObservable().addObserver(_changedObserver);
            _selectState.setSelectedCurveFeatures(_selectedCurveFeatures);
        }
    }

    public SelectSketchesState getSelectSketchesState() {
        return _selectState;
    }

    public SelectionChangedObserver getSelectionChangedObserver() {
        return _changedObserver;
    }

    /**
     * Treats old and new selection as sets. Example: previous [A,B] and new [B,A] have equal size
     * and containsAll holds, so there is no change. New [A] has size 1 against 2, so it counts as
     * a change.
     */
    protected void updateAfterSelectionChange() {
        // The old selection is captured here, before the field is overwritten below, so the
        // comparison can still see it.
        Vector<CurveFeature> previousCurveFeatures = _selectedCurveFeatures;
        final int numSelectedSketches = _selectState.getSelectedCurveFeatures().size();
        if (_sketchCountPanel != null)
            _sketchCountPanel.setNumSketches(numSelectedSketches);
        final boolean isValid = checkValidity(numSelectedSketches);
        // Accept is enabled only when the subclass accepts the current count, for example when it
        // requires at least one sketch.
        getScene().getSceneWidgetControl().setAcceptEnabled(isValid);
        _selectedCurveFeatures = new Vector<CurveFeature>(_selectState.getSelectedCurveFeatures());
        boolean sketchesModified = false;
        if (_selectedCurveFeatures.size() != previousCurveFeatures.size() || !(_selectedCurveFeatures.containsAll(previousCurveFeatures))) {
            sketchesModified = true;
        }
        if (_sketchesPanel != null) {
            _sketchesPanel.setNumber(0, _selectedCurveFeatures.size());
        }
        if (sketchesModified)
            sketchesChanged();
    }

    /**
     * Override so that a sub-class can do something after the set of selected 
     * sketches have been changed. This will only be called if there was an 
     * actual change in the set of selected sketches.
     */
    protected void sketchesChanged() {
    }
    
    protected abstract boolean checkValidity(int numSelectedCurves);

    /**
     * Created lazily on first request. Its label starts from _selectedCurveFeatures, which must be
     * non-null by then.
     */
    protected SketchCountPanel getSketchCountPanel() {
        if (_sketchCountPanel == null){
            _sketchCountPanel = new SketchCountPanel();
        }
        return _sketchCountPanel;
    }
    
    private class SketchCountPanel extends JPanel {
        private JLabel _numSketches = null;

        public SketchCountPanel() {
            JLabel label = new JLabel(NUM_SKETCHES);
            label.setFont(_boldFont);
            _numSketches = new JLabel();
            _numSketches.setText(String.valueOf(_selectedCurveFeatures.size()));
            _numSketches.setFont(_boldFont);

            JPanel p = NeoGui.createHorizontalBoxPanel();
            p.add(label);
            p.add(NeoGui.relatedHorizontalStrut());
            p.add(_numSketches);
            add(NeoGui.createCenteredHorizontalBoxPanel(p));
        }
        
        /**
         * Set the number of sketches in the panel's label.
         * @param num Number of sketches
         */
        public void setNumSketches(int num) {
            _numSketches.setText(String.valueOf(num));
        }
    }

    private class SelectionChangedObserver extends NeoObserver {
        /**
         * {@inheritDoc}
         */
        @Override
        public void update(NeoSubject obj, Object data) {
            // The notification only schedules the work through EdtUtils.invokeLater. Any exception
            // from the update is printed inside the runnable and goes no further.
            EdtUtils.invokeLater(new Runnable() {
                @Override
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
}
