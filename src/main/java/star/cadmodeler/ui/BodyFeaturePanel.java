package star.cadmodeler.ui;

import java.awt.Font;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;

import star.base.neo.NeoGui;
import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.cadmodeler.Body;
import star.cadmodeler.BodyFeature;
import star.cadmodeler.CadFilter;
import star.cadmodeler.vis.CadModelInteractor;
import star.cadmodeler.vis.SelectBodyState;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.EdtUtils;
import star.vis.Scene;

/**
 * @see SelectBodyState
 */
public class BodyFeaturePanel
    extends CreateFeaturePanel
{
    
    // M E M B E R S
    /**
     * The BodyFeature associated with this helper.
     */
    private BodyFeature _feature = null;
    
    /**
     * Bodies currently selected 
     */
    protected Vector<Body> _selectedBodies = null;

    /**
     * Created once here and never replaced; setSelectedCadFilters only swaps its contents, so the
     * reference is never null.
     */
    protected Vector<CadFilter> _selectedCadFilters =
                                    new Vector<CadFilter>();
    /**
     * The SelectBodyState used to select bodies from the CAD model
     */
    private SelectBodyState _selectState = null;
    
    /**
     * The panel used to update and display the number of bodies selected.
     */
    private BodyCountPanel _bodyCountPanel = null;
    
    /**
     * Observer which is notified when the selected bodies change.
     */
    private SelectionChangedObserver _changedObserver = new SelectionChangedObserver();
    
    @StarField("Number of Selected Bodies:")
    public static final String NUM_BODIES = Localizer.getField("NUM_BODIES");
    
    // C O N S T R U C T O R S 
    /**
     * Constructor which enables edit of bodies 
     */
    public BodyFeaturePanel(Body body) {
        // A null body leaves the list empty, and setScene then skips preselecting bodies in the
        // select state.
        _selectedBodies = new Vector<Body>();
        if (body != null) {
            _selectedBodies.add(body);
        }
    }

    /**
     * Constructor which enables edit of bodies which corresponds to the
     * CAD filters given.
     *
     * @param cadFilters
     * @param allowVolumetricSelection
     */
    public BodyFeaturePanel(Vector<CadFilter> cadFilters,
                            boolean allowVolumetricSelection)
    {
        // Copies the filters into the existing list, so cadFilters must not be null.
        _selectedBodies = new Vector<Body>();
        setSelectedCadFilters(cadFilters);
    }

    /**
     * Constructor which enables edit of bodies from a BodyFeature
     *
     * @param feature
     */
    public BodyFeaturePanel(BodyFeature feature) {
        super(feature);
        _feature = feature;
        _selectedBodies = new Vector<Body>();
        // The feature's body seeds the selection so that setScene can preselect it in the select
        // state.
        _selectedBodies.add(feature.getBody());

        setSelectedCadFilters(feature.getCadFilters());
    }

    // M E T H O D S 
    /** 
     * Sets the body feature associated with this wizard.
     * @param feature 
     */
    public void setFeature(BodyFeature feature) { 
        _feature = feature;
        super.setFeature(feature);
    }
    
    /** 
     * Updates the body feature 
     */
    @Override
    protected void updateFeature() { 
        Vector<Body> selectedBodies = 
            new Vector<Body>(_selectState.getSelectedBodies());
        // The feature takes a body only when exactly one is selected; zero or several selected
        // bodies leave the feature unchanged.
        if (selectedBodies.size() == 1)
            _feature.setBody(selectedBodies.get(0));
    }
    
    /**
     * Called when the wizard is closing.
     * Deregisters the simple pick state from the interactor.
     */
    @Override
    public void onClose() { 
        // The observer is detached before the state is removed, so this closing panel gets no more
        // selection events.
        if (null != _selectState && null != _changedObserver)
            _selectState.getSelectionChangedObservable().deleteObserver(_changedObserver);
        CadModelInteractor.get(getScene()).removeState(_selectState);
        super.onClose();        
    }
    
    /**
     * Called to set the scene.
     * Pushes a body select state onto the scene's interactor.
     */
    @Override
    public void setScene(Scene s) {
        super.setScene(s);
        // A null scene is only passed to the base class; no select state is created then.
        if (s != null) {
            CadModelInteractor interactor = CadModelInteractor.get(getScene());
            _selectState = new SelectBodyState(interactor);
            interactor.pushState(_selectState);
            // The observer is attached before the initial bodies are set on the state.
            _selectState.getSelectionChangedObservable().addObserver(_changedObserver);
            if (_selectedBodies.size() > 0)
                _selectState.setSelectedBodies(_selectedBodies);
            // Builds the first preview from the starting selection.
            updatePreview();
        }
    }

    /**
     * Replaces the contents in place; a null argument fails in addAll.
     */
    protected void setSelectedCadFilters(Vector<CadFilter> cadFilters)
    {
        _selectedCadFilters.clear();
        _selectedCadFilters.addAll(cadFilters);
    }

    /**
     * Accessor methods 
     */
    public SelectBodyState getSelectBodyState() { return _selectState; }
    public SelectionChangedObserver getSelectionChangedObserver() { return _changedObserver; }
    
    /**
     * Updates the selected body and the preview after a selection change
     */
    protected void updateAfterSelectionChange() {
        // Captured before the list is refilled, so the preview is rebuilt only when the first
        // selected body changes by identity.
        Body previousBody = getSelectedBody();
                
        _selectedBodies.clear();
        _selectedBodies.addAll(_selectState.getSelectedBodies());
        int numSelectedBodies = _selectedBodies.size();
        if (_bodyCountPanel != null)
            _bodyCountPanel.setNumBodies(numSelectedBodies);
        // Accept is enabled only for exactly one body, the same count updateFeature needs before
        // it writes to the feature.
        getScene().getSceneWidgetControl().setAcceptEnabled(numSelectedBodies == 1);
        if (previousBody != getSelectedBody())
            updatePreview();
    }
    
    /**
     * Updates the preview. Calls the CreateFeaturePanel update preview call.
     */
    @Override
    protected boolean updatePreview() {
        return super.updatePreview();
    }
    
    /**
     * Convenience method which gets the currently selected body
     * @return the selected Body. Null if no body selected.
     */
    public Body getSelectedBody() {
        // With several bodies selected, this returns the first one in the select state's order.
        return (_selectedBodies.isEmpty()) ? null : _selectedBodies.firstElement();
    }
    
    /**
     * Returns the body count panel.
     * Creates the panel if not yet created. 
     */
    protected BodyCountPanel getBodyCountPanel() {
        // Created on first use; the new panel reads the current count itself, and later changes
        // arrive through setNumBodies.
        if (_bodyCountPanel == null) {
            _bodyCountPanel = new BodyCountPanel();
        }
        return _bodyCountPanel;
    }
    
    /**
     * Private class which displays the number of bodies in a compact manner
     */
    private class BodyCountPanel extends JPanel {
        
        private JLabel _numBodies = null;       
        
        public BodyCountPanel() {
            JPanel p = NeoGui.createHorizontalBoxPanel();
            JLabel label = new JLabel(NUM_BODIES);
            Font font = label.getFont();
            // XOR flips the bold bit of the label's own style. For example, PLAIN (0) ^ BOLD (1) =
            // 1 gives bold, ITALIC (2) ^ BOLD (1) = 3 gives bold italic, and a label that is
            // already bold becomes plain.
            font = font.deriveFont(font.getStyle() ^ Font.BOLD);
            label.setFont(font);
            p.add(label);
            p.add(NeoGui.unrelatedHorizontalStrut());
            _numBodies = new JLabel();
            _numBodies.setText(String.valueOf(_selectedBodies.size()));
            _numBodies.setFont(font);
            p.add(_numBodies);
            add(p);
        }
        
        public void setNumBodies(int num) {
            _numBodies.setText(String.valueOf(num));
        }
    } 
    
    /**
     * Observer which is notified when the select state changes
     */
    private class SelectionChangedObserver
        extends NeoObserver
    {
        @Override
        public void update(NeoSubject obj, Object obj1) {
            // The update is queued with EdtUtils.invokeLater instead of running inside the
            // notification, because it changes Swing labels and scene controls.
            EdtUtils.invokeLater(new Runnable() {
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
