/*
 * Editor panel for a Remove Gashes feature. It holds a multi-select body selector limited to sheet
 * bodies, gash width and gash aspect fields, a convert-to-solid check box and a preview area. Each
 * constructor obtains or creates the RemoveGashesFeature and then calls makePanel, which lays out
 * the controls and hooks both fields so that a valid edit refreshes the preview. updateFeature
 * copies the field values and the check box state into the feature. updatePreview sends the
 * current selection and values to the feature's preview, and isValidCadFilter and isValidBodyGroup
 * decide which filters and groups the selector accepts.
 */
package star.cadmodeler.ui;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;

import star.base.neo.NeoGui;
import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.cadmodeler.Body;
import star.cadmodeler.BodyGroup;
import star.cadmodeler.CadFilter;
import star.cadmodeler.Feature;
import star.cadmodeler.FeatureManager;
import star.cadmodeler.RemoveGashesFeature;
import star.cadmodeler.RemoveGashesFeaturePreview;
import star.cadmodeler.TopologicalEntity;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Scene;

public class RemoveGashesPanel extends BodiesFeatureSelectionWidgetPanel {

	@StarField("Remove Gashes")
	private static final String REMOVE_GASHES       = Localizer.getField("REMOVE_GASHES");

	@StarField("Bodies To Repair")
	private static final String SELECT_BODIES       = Localizer.getField("SELECT_BODIES");
	
	@StarField("Gash Width ")                                                                                                                 
	private static final String GASH_WIDTH          = Localizer.getField("GASH_WIDTH");
	
	@StarField("Gash Aspect Ratio ")                                                                                                                 
	private static final String GASH_ASPECT         = Localizer.getField("GASH_ASPECT");
	
	@StarField("Attempt to Form Solid")
	public static final String CONVERT_TO_SOLID     = Localizer.getField("CONVERT_TO_SOLID");
	
	 /**
	  * Shown at INFO level whenever the gash width value is above 0.001.
	  */
	 @StarField("Specify Gash Width no greater than 1 mm.\nRemoval of Gashes wider than 1 mm is not supported.")
     public static final String GASHWIDTH_MESSAGE    = Localizer.getField("GASHWIDTH_MESSAGE");

	private RemoveGashesFeature _specificFeature;
	
	private CadModelScalarQuantityFieldPanel _maxGashWidthField = null;
	
	private CadModelScalarQuantityFieldPanel _maxAspectRatio = null;
	
	private JCheckBox _convertToSolid = null;
	
	/**
	 * Creates a new feature through the scene's feature manager and hands it to the base before
	 * makePanel runs, because makePanel reads the gash quantities from _specificFeature.
	 */
	public RemoveGashesPanel(Scene scene, Vector<Body> bodies, Vector<BodyGroup> bodyGroups, Vector<CadFilter> cadFilters) {
		super(bodies, bodyGroups, cadFilters);
		
		_specificFeature = getFeatureManager(scene).createRemoveGashesFeature();
		super.setFeature(_specificFeature);
		makePanel();
		
	}
	
	/**
	 * Edits an existing feature. That feature is passed to the base constructor, so setFeature is
	 * not called here.
	 */
	public RemoveGashesPanel(RemoveGashesFeature feature) {
		super(feature);
		
		_specificFeature = feature;
		makePanel();
	}

	public RemoveGashesPanel(Vector<CadFilter> filters) {
		super(filters, true);
		
		// The feature manager comes from the model of the first filter. firstElement throws
		// NoSuchElementException if the vector is empty, so filters must not be empty.
		FeatureManager fm = filters.firstElement().getFilterManager().getModel().getFeatureManager();
		_specificFeature = fm.createRemoveGashesFeature();
		super.setFeature(_specificFeature);
		makePanel();		
	}

	/**
	 * Returns true only if setAcceptEnabled accepts the field's validation message and the value
	 * is at most 0.001. For example, 0.002 passes setAcceptEnabled but shows GASHWIDTH_MESSAGE and
	 * returns false, while 0.0005 clears the message and returns true.
	 */
	private boolean validateGashWidthInput() {
		String msg = _maxGashWidthField.getInputSilently().validate();
		if(setAcceptEnabled(msg)) {
			if(_maxGashWidthField.getDoubleValue() > 0.001) {
				setMessage(GASHWIDTH_MESSAGE,Level.INFO);
				return false;
			}
			setMessage(null,null);
			return true;
		}
		else {
			return false;
		}
	}

	/**
	 * The aspect field has no upper limit. Only the field's own validation message decides.
	 */
	private boolean validateAspectRatioInput() {
		String msg = _maxAspectRatio.getInputSilently().validate();
		return setAcceptEnabled(msg);
	}

	private void makePanel() {
		
		try {
			super.makePanel(SelectionWidgetPanel.WidgetPanelSelectMode.MULTI, Color.magenta, REMOVE_GASHES);
			setTitle(REMOVE_GASHES);
			
			_maxGashWidthField = new CadModelScalarQuantityFieldPanel(_specificFeature.getGashWidth(), _specificFeature.getModel());
			// Every width edit re-validates the width, and the preview is refreshed only when the
			// width is valid.
			_maxGashWidthField.getValueChangedObservable().addObserver(new NeoObserver() { @Override
				public void update(NeoSubject subject, Object arg) {

                                      if(validateGashWidthInput()) {
                                            updatePreview();
                                      }                                                 
				}
                                        });		
			
			_maxAspectRatio = new CadModelScalarQuantityFieldPanel(_specificFeature.getGashApsect(), _specificFeature.getModel());
			_maxAspectRatio.getValueChangedObservable().addObserver(new NeoObserver() { @Override
				public void update(NeoSubject subject, Object arg) {
					
					if(validateAspectRatioInput()) {
						updatePreview();
					}
						
				}
			});	
						
			_convertToSolid = new JCheckBox(CONVERT_TO_SOLID);
			_convertToSolid.setSelected(_specificFeature.getConvertToSolid());
			
			// Limits what the selector accepts to sheet bodies.
			super.getSelectionWidgetPanel().getOptions().setBodyType(SelectionWidgetPanel.WidgetPanelBodyType.SHEET);
			List<List<? extends Component>> selectionComponents = new ArrayList<List<? extends Component>>();
			selectionComponents.add(Arrays.asList(new JComponent[] {new JLabel(SELECT_BODIES), super.getSelectionWidgetPanel()}));
			selectionComponents.add(Arrays.asList(new JComponent[] {new JLabel(GASH_WIDTH), _maxGashWidthField}));
			selectionComponents.add(Arrays.asList(new JComponent[] {new JLabel(GASH_ASPECT), _maxAspectRatio}));
			selectionComponents.add(Arrays.asList(new JComponent[] {new JLabel(" "), _convertToSolid}));
			add(NeoGui.createGroupLayoutPanel(selectionComponents,6));
			add(getPreviewPanel());
		}
		finally {
			// Runs even if building the layout throws, so the message and accept state match the
			// starting gash width.
			validateGashWidthInput();
		}
	}
	@Override
	public void setScene(final Scene scene) {

		super.setScene(scene);
		// Without a scene the preview is left unchanged.
		if(scene != null) {
			updatePreview();
		}

	}

	@Override
	protected void updateFeature() {

		super.updateFeature(); 
		// The field inputs are copied after the base update.
		_specificFeature.getGashWidth().setInput(_maxGashWidthField.getInput());
		_specificFeature.getGashApsect().setInput(_maxAspectRatio.getInput());
		_specificFeature.setConvertToSolid(_convertToSolid.isSelected());

	} 

	@Override
	protected void  updateFromWidgetPanel(final int panelId) {
		
		super.updateFromWidgetPanel(panelId);
		
	}

	@Override
	public void updateInput(final int panelId, Collection<Object> objects) {

		super.updateInput(panelId, objects);		

		// Only changes in the body selector refresh the preview. Other widget panels just update
		// the input.
		if(panelId == getSelectionWidgetPanel().getId()) {
			updatePreview();
		}
	}

	@Override
	public boolean updatePreview() {

		// The tooltips are refreshed first, so they stay current even when no preview is built.
		_maxGashWidthField.updateTooltipText();
		_maxAspectRatio.updateTooltipText();

		if(super.updatePreview()) {

			// A width above 0.001 returns false even after the base preview step succeeded, and
			// the feature preview is not updated.
			if(_maxGashWidthField.getDoubleValue() > 0.001) {
				return false;
			}

			final Feature feature = getFeature();

			// The preview is recomputed only when a feature exists, _isPreviewReady is set and no
			// preview is already active.
			if(feature != null && _isPreviewReady && !isPreviewActive()) {

				RemoveGashesFeaturePreview preview = (RemoveGashesFeaturePreview)feature.getPreview();

				if(preview != null) {

					// Null entries are removed from each selection before it is passed to the
					// preview.
					Vector<Body> bodyVec = feature.removeNullEntities(getSelectedBodies());
					Vector<BodyGroup> bodyGroupVec = feature.removeNullEntities(getSelectedBodyGroups());
					Vector<CadFilter> filterVec =  feature.removeNullEntities(getSelectedCadFilters());

					preview.updatePreview(bodyVec, bodyGroupVec, 
							filterVec, _maxGashWidthField.getDoubleValue(), 
							_maxAspectRatio.getDoubleValue()); 
				}
			}            
			return true;
		}
		else {
			return false;
		}
	}

	@Override
	public boolean isValidCadFilter(CadFilter f) {
		boolean status = true;
		// Accepts only result types 3 and 4. For type 3, every Body in the results must be of type
		// 1, and non-body results are skipped. For type 4, every result is cast to a body group,
		// and all of its child bodies must be of type 1. An empty result list is rejected for
		// either type.
		if (f.getResultType() != 3 &&
			f.getResultType() != 4) {
			return false;
		}
		if (f.getResultType() == 3) {
			Vector<TopologicalEntity> bodyList = f.getResults();
			if (bodyList.isEmpty()) {
				return false;
			}
			for (TopologicalEntity b : bodyList) {
				if (b instanceof Body && ((Body) b).getBodyType() != 1) {
					return false;
				}
			}
		} else {
			Vector<TopologicalEntity> bodyGroupList = f.getResults();
			if (bodyGroupList.isEmpty()) {
				return false;
			}
			for (TopologicalEntity bg : bodyGroupList) {
				BodyGroup bodyGroup = (BodyGroup) bg;
				for (Body body : bodyGroup.getAllChildBodies()) {
					if (body.getBodyType() != 1) {
						return false;
					}
				}
			}
		}
		return status;
	}

	@Override
	public boolean isValidBodyGroup(BodyGroup bg) {
		Vector<Body> selectedBodies = bg.getAllChildBodies();
		// Rejects a group only when none of its child bodies is of type 1. A group holding one
		// type-1 body and one other body is accepted. An empty group is rejected, because allMatch
		// on an empty stream is true.
		if (selectedBodies.stream().allMatch(body -> body.getBodyType() != 1)) {
			return false;
		}
		return true;
	}
}
