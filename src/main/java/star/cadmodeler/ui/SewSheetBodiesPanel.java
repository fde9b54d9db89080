/*
 * Feature panel for sewing sheet bodies: the user picks bodies, body groups or CAD filters, sets a
 * sewing tolerance and chooses whether to attempt a solid and, when offered, whether to sew bodies
 * independently. Two constructors create a new feature from the scene's feature manager and one
 * edits an existing feature; all three then build the layout with makePanel. Selection changes
 * drive the accept button and the preview, tolerance edits are validated as typed, and
 * updateFeature copies the widget values back into the feature.
 */
package star.cadmodeler.ui;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;

import star.base.neo.NeoGui;
import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.cadmodeler.Body;
import star.cadmodeler.BodyGroup;
import star.cadmodeler.CadFilter;
import star.cadmodeler.FeatureManager;
import star.cadmodeler.SewSheetBodiesFeature;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Scene;

public class SewSheetBodiesPanel extends BodiesFeatureSelectionWidgetPanel {

  private SewSheetBodiesFeature _feature = null;
  @StarField("Sew Sheet Bodies")
  public static final String SEW_BODIES = Localizer.getField("SEW_BODIES");
  @StarField("Select one or more Sheet Bodies")
  public static final String DESCRIPTION = Localizer.getField("DESCRIPTION");
  @StarField("Bodies to Sew ")
  public static final String BODIES_TO_SEW = Localizer.getField("BODIES_TO_SEW");
  @StarField("Sewing Tolerance ")
  public static final String TOLERANCE = Localizer.getField("TOLERANCE");
  @StarField("Attempt to Form Solid")
  public static final String CONVERT_TO_SOLID = Localizer.getField("CONVERT_TO_SOLID");
  @StarField("Sew Bodies Independently")
  public static final String SEW_BODIES_INDEPENDENTLY = Localizer.getField("SEW_BODIES_INDEPENDENTLY");

  private CadModelScalarQuantityFieldPanel _tolerance = null;
  private JLabel _toleranceLabel = null;
  private JCheckBox _convertToSolid = null;
  private JCheckBox _sewBodiesIndependently = null;

  /**
   * The feature manager is taken from the scene and the new feature is registered with the base
   * class before makePanel, which reads the feature's current values.
   */
  public SewSheetBodiesPanel(Vector<Body> bodies,
			    Scene scene) {
    super(bodies);
    FeatureManager fm = getFeatureManager(scene);
    _feature = fm.createSewSheetBodiesFeature2();
    super.setFeature(_feature);
    makePanel();
  }
  
  public SewSheetBodiesPanel(Vector<Body> bodies, 
				 Vector<BodyGroup> bodyGroups,
				 Vector<CadFilter> cadFilters,
				 Scene scene) {
    super(bodies, bodyGroups, cadFilters);
    FeatureManager fm = getFeatureManager(scene);
    _feature = fm.createSewSheetBodiesFeature2();
    super.setFeature(_feature);
    makePanel();
  }
  
  /**
   * Editing an existing feature: the widgets start from that feature's stored tolerance and flags.
   */
  public SewSheetBodiesPanel(SewSheetBodiesFeature feature) {
    super(feature);
    _feature = feature;
    makePanel();
  }

  /**
   * Multi-select, green highlighting and the sew title configure the shared selection widget
   * before the extra options are added.
   */
  private void makePanel() {

    super.makePanel(SelectionWidgetPanel.WidgetPanelSelectMode.MULTI, 
		    Color.green, 
		    SEW_BODIES);

    setTitle(SEW_BODIES);

    _toleranceLabel = new JLabel(TOLERANCE);
    _tolerance = new CadModelScalarQuantityFieldPanel(_feature.getTolerance(),
    _feature.getModel());

    // Each tolerance change is validated; the tooltip is refreshed only when validation enables
    // accept.
    _tolerance.getValueChangedObservable().addObserver(new NeoObserver(){
      public void update(NeoSubject subject, Object arg){
        if(validateToleranceInput()) {
	      _tolerance.updateTooltipText();
	    }
      }
    });

    _convertToSolid = new JCheckBox(CONVERT_TO_SOLID);
    _convertToSolid.setSelected(_feature.getConvertToSolid());
    
    _sewBodiesIndependently = new JCheckBox(SEW_BODIES_INDEPENDENTLY);
    _sewBodiesIndependently.setSelected(_feature.getSewIndependently());
    
    List<List<? extends Component>> components =
    new ArrayList<List<? extends Component>>();

    // Restricting the selection widget to sheet bodies keeps other body types out of the picker.
    getSelectionWidgetPanel().getOptions().setBodyType(SelectionWidgetPanel.WidgetPanelBodyType.SHEET);
    components.add(Arrays.asList(new JComponent[]{
                                   new JLabel(BODIES_TO_SEW),
                                   getSelectionWidgetPanel()}));

    components.add(Arrays.asList(new JComponent[] {
                                   _toleranceLabel, _tolerance}));
        
    components.add(Arrays.asList(new JComponent[]{
                                   new JLabel(" "),
                                   _convertToSolid}));

    // The independent-sewing row is added only when the feature offers that option, and
    // updateFeature applies the check box under the same condition.
    if (_feature.showSewBodiesIndependentlyOption()) {
      components.add(Arrays.asList(new JComponent[]{
                                   new JLabel(" "),
                                   _sewBodiesIndependently}));
    }                                
    // Each inner list forms one row of label and control, laid out with a gap of 6.
    NeoGui.applyGroupLayoutTo(this, components, 6);
  }

  /**
   * Validates the tolerance without raising errors and turns accept on or off from the resulting
   * message.
   */
  private boolean validateToleranceInput() {
    String msg = _tolerance.getInputSilently().validate();
    return setAcceptEnabled(msg);
  }

  /**
   * Waiting stops only once a non-null scene is attached.
   */
  public void setScene(Scene s) {
    super.setScene(s);
    if (s != null)
      stopPanelWait();
  }
  
  /**
   * Accept is enabled when at least one body, body group or CAD filter is selected, and disabled
   * when all three are empty.
   */
  protected void updateFromWidgetPanel(int panelId) {   
    super.updateFromWidgetPanel(panelId);
    if(_selectedBodies.size() <= 0 && _selectedBodyGroups.size() <= 0
    && _selectedCadFilters.size() <= 0){
      getScene().getSceneWidgetControl().setAcceptEnabled(false);
    }else{
      getScene().getSceneWidgetControl().setAcceptEnabled(true);
    }
  }

  /**
   * Only a change from the body selection widget triggers a preview; other panel ids only update
   * the base input.
   */
  public void updateInput(int panelId, Collection<Object> objects) {
    super.updateInput(panelId, objects);

    if (panelId == getSelectionWidgetPanel().getId()) {
      updatePreview();
    }
  }

  /**
   * After the base selection is written, the tolerance input and solid flag are copied into the
   * feature; the independence flag is copied only when that option is shown.
   */
  protected void updateFeature() {
    super.updateFeature();
    
    _feature.getTolerance().setInput(_tolerance.getInput());
    _feature.setConvertToSolid(_convertToSolid.isSelected());
    if (_feature.showSewBodiesIndependentlyOption()) {
      _feature.setSewIndependently(_sewBodiesIndependently.isSelected());
    }
  }
  
}
