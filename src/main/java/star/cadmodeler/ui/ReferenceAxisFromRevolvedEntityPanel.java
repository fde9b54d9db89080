package star.cadmodeler.ui;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.JLabel;

import star.base.neo.Localizable;
import star.base.neo.NeoGui;
import star.cadmodeler.CadObjectNeoProperty;
import star.cadmodeler.Face;
import star.cadmodeler.Feature;
import star.cadmodeler.FeatureManager;
import star.cadmodeler.ReferenceAxisFromRevolvedEntity;
import star.cadmodeler.ReferenceAxisPreview;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Scene;

/**
 * Reference Axis from a Revolved Entity panel.
 *
 */
public class ReferenceAxisFromRevolvedEntityPanel  extends CreateFeaturePanel {


    @StarField("Axis From Revolved Entity")
    public static final String REFERENCE_AXIS_FROM_REVOLVED_ENTITY_TITLE = Localizer.getField("REFERENCE_AXIS_FROM_REVOLVED_ENTITY_TITLE");

    @StarField("Revolved Entity")
    public static final String REVOLVED_ENTITY_TITLE = Localizer.getField("REVOLVED_ENTITY_TITLE");

    @StarField("Revolved Entity:")
    public static final String REVOLVED_ENTITY_LABEL = Localizer.getField("REVOLVED_ENTITY_LABEL");

    @StarField("Current selection is invalid. Please specify a revolved face.")
    public static final String REVOLVED_ENTITY_ERROR = Localizer.getField("REVOLVED_ENTITY_ERROR");

    @StarField("Specify revolved entity.")
    public static final String REVOLVED_ENTITY_INFO = Localizer.getField("REVOLVED_ENTITY_INFO");


    private ReferenceAxisFromRevolvedEntity _specificFeature = null;

    /**
     * This stays null until exactly one face is picked. The feature receives it only through
     * updateFeature().
     */
    private Face _revolvedFace = null;

    private JLabel _revolvedEntityLabel = null;

    private SelectionWidgetPanel _revolvedEntityPanel = null;


    /**
     * Constructor.
     *
     * @param revolvedFace the revolved face from which to create the axis
     * @param scene the current scene
     */
    public ReferenceAxisFromRevolvedEntityPanel(Face revolvedFace, Scene scene)
    {
        _revolvedFace = revolvedFace;

        // With no face, the manager comes from the scene. With a face, it is reached through the
        // face's body and model, so the scene is not used.
        if(_revolvedFace == null) {

            FeatureManager fm = getFeatureManager(scene);

            _specificFeature = fm.createAxisFromRevolvedEntity(null);

        } else {

            _specificFeature = _revolvedFace.getBody().getModel().getFeatureManager().createAxisFromRevolvedEntity(_revolvedFace);
        }

        // need to call the setFeature method in CreateFeaturePanel so that it sets the local _feature
        // to the newly created ReferenceAxisFromRevolvedEntity feature.
        super.setFeature(_specificFeature);


        makePanel();
    }


    /**
     * Constructor.
     *
     * @param fm the feature manager
     */
    public ReferenceAxisFromRevolvedEntityPanel(FeatureManager fm)
    {
        _specificFeature = fm.createAxisFromRevolvedEntity(null);

        // need to call the setFeature method in CreateFeaturePanel so that it sets the local _feature
        // to the newly created RevolvedEntity feature.
        super.setFeature(_specificFeature);

        makePanel();
    }



    /**
     * Constructor.
     *
     * @param axis the ReferenceAxisFromRevolvedEntity object.
     */
    public ReferenceAxisFromRevolvedEntityPanel(ReferenceAxisFromRevolvedEntity axis)
    {
        // When editing an existing axis, the face is read back from it and no new feature is
        // created.
        super(axis);

        _specificFeature = axis;

        _revolvedFace = _specificFeature.getRevolvedFace();

        makePanel();
    }


    /**
     * makePanel() sets up the graphical user interface for the ReferenceAxisFromRevolvedEntityPanel.
     */
    private void makePanel()
    {
        // set the title
        setTitle(REFERENCE_AXIS_FROM_REVOLVED_ENTITY_TITLE);

        _revolvedEntityLabel = new JLabel(REVOLVED_ENTITY_LABEL);

        // specify which classes to select.
        Vector<Class<? extends Localizable>> classes = new Vector<Class<? extends Localizable>>();

        classes.addElement(Face.class);


        // create the revolved entity widget.
        _revolvedEntityPanel = new SelectionWidgetPanel<>(classes, this, Color.GREEN, REVOLVED_ENTITY_TITLE);
        // SINGLE mode matches updateFromWidgetPanel(), which only takes a selection of exactly one
        // face.
        _revolvedEntityPanel.getOptions().setSelectionMode(SelectionWidgetPanel.WidgetPanelSelectMode.SINGLE);


        // set up the group layout.
        List<JLabel> labels = new ArrayList<JLabel>();
        List<Component> components = new ArrayList<Component>();

        labels.add(_revolvedEntityLabel);
        components.add(_revolvedEntityPanel);


        // add to this panel.
        add(NeoGui.relatedVerticalStrut());
        add(NeoGui.createGroupLayoutPanel(labels, components));
        add(NeoGui.relatedVerticalStrut());



        // add the preview panel
        add(getPreviewPanel());

    }


    /**
     * Update the title and accept button.
     *
     * @return true meaning entered values are OK
     */
    @Override
    public boolean validateInput()
    {
        boolean ok=false;

        // With no face, only an info prompt is shown. A face the feature rejects gives a severe
        // error, and Accept is enabled only when the feature accepts the face.
        if(_revolvedFace != null) {

            if(_specificFeature.validateInput(_revolvedFace)) {

                ok = true;

                setMessage(null, null);

            } else {

                setMessage(REVOLVED_ENTITY_ERROR, Level.SEVERE);
            }

        } else {

            setMessage(REVOLVED_ENTITY_INFO, Level.INFO);

        }

        if(ok) {

            setAcceptEnabled(true);

        } else {

            setAcceptEnabled(false);
        }

        return ok;
    }



    /**
     * Updates the Preview.
     */
    @Override
    protected boolean updatePreview()
    {
        if(super.updatePreview()) {

            computePreview();
            return true;
        }
        return false;
    }



    /**
     * Update the feature based on panel data.
     */
    @Override
    protected void updateFeature()
    {
        _specificFeature.setRevolvedFace(_revolvedFace);
    }



    /**
     * compute Preview
     */
    protected boolean computePreview()
    {
        Feature feature = getFeature();
        // Nothing is computed until the preview is ready, and nothing is computed while
        // isPreviewActive() reports true.
        if (feature != null && _isPreviewReady && !isPreviewActive()) {

            ReferenceAxisPreview preview =
                ((ReferenceAxisPreview) feature.getPreview());

            if (preview != null) {

                CadObjectNeoProperty args = new CadObjectNeoProperty(feature.getModel());

                // The RevolvedFace key is left out when no face is set.
                if(_revolvedFace != null) {

                    args.put("RevolvedFace", _revolvedFace);
                }

                return preview.computePreview(args);
            }
        }
        return false;
    }



    /**
     * Set the scene in this panel and others. Used here to initialize the WidgetPanel's Scene.
     *
     * @param s the current scene
     */
    @Override
    public void setScene(Scene s)
    {
        // startPreview() below reads the scene back through getScene(), so the superclass must get
        // the scene first.
        super.setScene(s);

        if (s != null) {

            _revolvedEntityPanel.setScene(s);

            // add the revolved face to the selection panel.
            Vector<Face> selectedFaces = new Vector<Face>();

            if (_revolvedFace != null || getEditModeOnEntry()) {

                selectedFaces.add(_revolvedFace);
                _revolvedEntityPanel.setObjects(selectedFaces);
            }

            // A preview is started only once per feature, and later setScene calls reuse it.
            ReferenceAxisPreview preview = (ReferenceAxisPreview)_specificFeature.getPreview();

            if(preview == null) {

                // if the preview is null, then create a preview
                _specificFeature.startPreview(getScene());
            }

            // The focus moves to the face widget only when creating, not on entry in edit mode.
            if (!getEditModeOnEntry()) {

                _revolvedEntityPanel.setFocus();
            }

            // update the preview
            updatePreview();
        }
    }


    /**
     * Updates from the widget panel.
     * @param id the WidgetPanel's id.
     */
    @Override
    protected void updateFromWidgetPanel(int id)
    {
        // look for the revolved entity panel
        if(id == _revolvedEntityPanel.getId()) {

            // get the face from the revolved entity panel.
            if(_revolvedEntityPanel.getSelectedEntities().size() == 1) {

                Object obj = _revolvedEntityPanel.getSelectedEntities().toArray()[0];

                // A selected object that is not a Face clears the face rather than keeping the
                // previous one.
                if(obj instanceof Face) 
                    _revolvedFace = (Face)obj;
                else
                    _revolvedFace = null;

            } else {

                // An empty or multi-entity selection clears the face.
                _revolvedFace = null;
            }
        }

        // update the preview
        updatePreview();
    }



};
