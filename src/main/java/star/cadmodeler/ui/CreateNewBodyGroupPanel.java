/*
 * Panel for creating or editing a new-body-group feature: the user types a group name, picks
 * bodies, and optionally picks a parent body group. The parent is computed from the selected
 * bodies until the user picks one explicitly, tracked by _hasUserTouchedParentBodyGroup, and a
 * default name is filled in when the field is blank. Widget events flow through
 * updateFromWidgetPanel into the fields, validateInput gates accept, and updateFeature copies the
 * fields into the feature. After apply, the first body group the feature created is selected in
 * the tree.
 */
package star.cadmodeler.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.openide.nodes.Node;

import star.base.neo.NeoGui;
import star.cadmodeler.Body;
import star.cadmodeler.BodyGroup;
import star.cadmodeler.CadModel;
import star.cadmodeler.CreateNewBodyGroupFeature;
import star.coremodule.ui.SolidModelerView;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Scene;

public class CreateNewBodyGroupPanel extends CreateFeaturePanel {

    @StarField("New Body Group")
    public static final String NEW_BODY_GROUP_FEATURE = Localizer.getField("NEW_BODY_GROUP_FEATURE");
    
    @StarField("Select Bodies")
    public static final String SELECT_BODIES = Localizer.getField("SELECT_BODIES");
    
    @StarField("Select Parent Body Group")
    public static final String SELECT_PARENT_BODYGROUP = Localizer.getField("SELECT_PARENT_BODYGROUP");
    
    @StarField("Parent Body Group") 
    public static final String PARENT_BODYGROUP = Localizer.getField("PARENT_BODYGROUP");
    
    @StarField("Specify bodies.") 
    public static final String BODIES_INFO = Localizer.getField("BODIES_INFO");
    
    @StarField("Specify valid Body Group name.") 
    public static final String VALID_BODYGROUP_NAME_INFO =
        Localizer.getField("VALID_BODYGROUP_NAME_INFO");
    
    @StarField("Name") 
    public static final String BODYGROUP_NAME = Localizer.getField("BODYGROUP_NAME");

    private SelectionWidgetPanel<Body> _bodiesSelectionWidget = null;
    private SelectionWidgetPanel<BodyGroup> _parentBodyGroupSelectionWidget = null;
    private CadModel _model = null;
    private CreateNewBodyGroupFeature _newBodyGroupFeature = null;
    private Vector<Body> _selectedBodies = new Vector<Body>();
    private BodyGroup _parentBodyGroup = null;
    private JScrollPane _nameScroller = null;
    private JTextField _bodyGroupName = null;
    /**
     * True once the user explicitly chose a parent; while false, body changes recompute the parent
     * automatically. It is stored on the feature so edit mode keeps the choice.
     */
    private boolean _hasUserTouchedParentBodyGroup = false;

    public CreateNewBodyGroupPanel(Vector<Body> bodies,
                                   BodyGroup parentBodyGroup,
                                   Scene scene) {
        // Create mode: a fresh feature is made through the scene model's feature manager and
        // attached before makePanel reads it.
        _model = getSceneModel(scene);
        _selectedBodies.addAll(bodies);
        _parentBodyGroup = parentBodyGroup;
        _newBodyGroupFeature = _model.getFeatureManager().createNewBodyGroupFeature(false);
        super.setFeature(_newBodyGroupFeature);
        makePanel();
    }

    /**
     * Edit mode: bodies, parent, touched flag and model all come from the existing feature.
     */
    public CreateNewBodyGroupPanel(CreateNewBodyGroupFeature newBodyGroupFeature) {
        super(newBodyGroupFeature);

        _newBodyGroupFeature = newBodyGroupFeature;
        _selectedBodies.addAll(_newBodyGroupFeature.getBodies());
        _parentBodyGroup = _newBodyGroupFeature.getParentBodyGroup();
        _hasUserTouchedParentBodyGroup = _newBodyGroupFeature.getHasUserTouchedParentBodyGroup();
        _model = _newBodyGroupFeature.getModel();
        makePanel();
    }

    /**
     *
     * @return computed body group
     */
    private BodyGroup computeParentBodyGroup() {
        // Returns the feature's stored parent when the user picked one, otherwise asks the feature
        // to derive a parent from the selected bodies; null when no feature is attached.
        BodyGroup computedBodyGroup = null;
        CreateNewBodyGroupFeature feature =
            (CreateNewBodyGroupFeature) getFeature();

        if (null != feature) {
            BodyGroup parentBodyGroupFromFeature = feature.getParentBodyGroup();
            if (_hasUserTouchedParentBodyGroup) {
                computedBodyGroup = parentBodyGroupFromFeature;
            } else {
                computedBodyGroup = feature.computeParentBodyGroup( _selectedBodies );
            }
        }
        return computedBodyGroup;
    }

    private void computeParentBodyGroupName() {
        // Does nothing without bodies. A nonblank name stored on the feature wins; otherwise a
        // blank field gets the next default name under _parentBodyGroup, and text the user already
        // typed is left alone.
        if( !_selectedBodies.isEmpty()) {
            CreateNewBodyGroupFeature feature =
                (CreateNewBodyGroupFeature) getFeature();

            if (null != feature) {
                String bodyGroupNameFromFeature = feature.getBodyGroupName();
                
                if (null != bodyGroupNameFromFeature && 
                    !bodyGroupNameFromFeature.trim().isEmpty() ) {
                    _bodyGroupName.setText(bodyGroupNameFromFeature);
                } else if ( _bodyGroupName.getText().trim().isEmpty() ) {
                    _bodyGroupName.setText(_model.getBodyGroupManager().
                                getNextDefaultBodyGroupName(_parentBodyGroup));
                }
            }
        }
    }

    private void makePanel() {
        setTitle(NEW_BODY_GROUP_FEATURE);
        NeoGui.setVerticalLayout(this, 2);
        
        List<List<? extends Component>> selectionComponents = 
            new ArrayList<List<? extends Component>>();

        _bodyGroupName = new JTextField("");
        _bodyGroupName.setEditable(true); 
        _bodyGroupName.setBorder(BorderFactory.createEmptyBorder());
        _bodyGroupName.setPreferredSize(new Dimension(getPreferredSize().width,20));
        // Every insert, removal or attribute change in the name revalidates, so accept follows the
        // field live.
        _bodyGroupName.getDocument().addDocumentListener(new DocumentListener() {
            public void removeUpdate(DocumentEvent e) {validateInput();}
            public void insertUpdate(DocumentEvent e) {validateInput();}
            public void changedUpdate(DocumentEvent e) {validateInput();}
        }); 

        _nameScroller = new JScrollPane();
        _nameScroller.setViewportView(_bodyGroupName);
        _nameScroller.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

        selectionComponents.add(Arrays.asList(new JComponent[] {new JLabel(BODYGROUP_NAME), _nameScroller}));

        // Bodies widget: multi-select across all body types including mesh bodies.
        _bodiesSelectionWidget = 
            new SelectionWidgetPanel<Body>(Body.class,
                                           this,
                                           Color.GREEN,
                                           SELECT_BODIES);
        _bodiesSelectionWidget.getOptions().
            setSelectionMode(SelectionWidgetPanel.WidgetPanelSelectMode.MULTI);
        _bodiesSelectionWidget.getOptions().
            setBodyType(SelectionWidgetPanel.WidgetPanelBodyType.ALL);
        _bodiesSelectionWidget.setAllowMeshBodies(true);
        selectionComponents.add(Arrays.asList(new JComponent[] {new JLabel(SELECT_BODIES), _bodiesSelectionWidget}));

        // Parent widget allows a single body group only.
        _parentBodyGroupSelectionWidget = 
            new SelectionWidgetPanel<BodyGroup>(BodyGroup.class,
                                                this,
                                                Color.BLUE,
                                                PARENT_BODYGROUP);
        _parentBodyGroupSelectionWidget.getOptions().
            setSelectionMode(SelectionWidgetPanel.WidgetPanelSelectMode.SINGLE);
        selectionComponents.add(Arrays.asList(new JComponent[] {new JLabel(SELECT_PARENT_BODYGROUP), _parentBodyGroupSelectionWidget}));

        // Only a new feature without a given parent gets a computed one; edit mode keeps the
        // feature's value even if null.
        if (!getEditModeOnEntry() && null == _parentBodyGroup) {
            _parentBodyGroup = computeParentBodyGroup();
        }

        // Runs after the name field exists, since it reads and writes that field.
        computeParentBodyGroupName();

        add(NeoGui.createGroupLayoutPanel(selectionComponents,
                                          2));
    }

    /**
     * Method to update the feature, overridden from the base class.
     */
    protected void updateFeature() {
        CreateNewBodyGroupFeature feature = (CreateNewBodyGroupFeature) getFeature();
        if (feature == null) return;

        feature.setBodies(_selectedBodies);
        feature.setParentBodyGroup(_parentBodyGroup);
        feature.setBodyGroupName(_bodyGroupName.getText());
        // A null parent means no explicit choice, so the flag is cleared before saving it to the
        // feature.
        if (_parentBodyGroup == null) _hasUserTouchedParentBodyGroup = false;
        feature.setHasUserTouchedParentBodyGroup(_hasUserTouchedParentBodyGroup);
    }

    public boolean validateInput() {
        boolean ok = false;

        boolean validSelectedBodiesFlag = !_selectedBodies.isEmpty();
        boolean validBodyGroupNameFlag = !_bodyGroupName.getText().trim().isEmpty();

        // The name is checked before the bodies, so when both are missing the name hint is shown.
        if (validSelectedBodiesFlag && validBodyGroupNameFlag) {
            ok = true;
            setMessage(null,null);
        }
        else if (!validBodyGroupNameFlag) {
            setMessage(VALID_BODYGROUP_NAME_INFO,
                       Level.INFO);
        }
        else if (!validSelectedBodiesFlag) {
            setMessage(BODIES_INFO,
                       Level.INFO);
        }
        setAcceptEnabled(ok);
        return ok;
    }

    protected void updateFromWidgetPanel(int panelId) {
        // Changing the bodies only recomputes the parent when the parent widget is empty, so an
        // explicit choice is never replaced.
        if (panelId == _bodiesSelectionWidget.getId()) {
            _selectedBodies.clear();
            _selectedBodies.addAll(_bodiesSelectionWidget.getSelectedEntities());
            
            if(_parentBodyGroupSelectionWidget.getSelectedEntities().isEmpty()) {
                _parentBodyGroup = computeParentBodyGroup();
                Vector<BodyGroup> bgs = new Vector<BodyGroup>();
                if (null != _parentBodyGroup) bgs.add(_parentBodyGroup);
                if (bgs.size() > 0) {
                    // Focus moves to the parent widget while its objects are set and returns to
                    // the bodies widget afterward.
                    _parentBodyGroupSelectionWidget.setFocus();
                    _parentBodyGroupSelectionWidget.setObjects(bgs);
                    computeParentBodyGroupName();
                    _bodiesSelectionWidget.setFocus();
                }
            }
        } else if (panelId == _parentBodyGroupSelectionWidget.getId()) {
            // An emptied parent widget clears both the parent and the touched flag; a selection
            // takes its first element and marks the parent as chosen by the user.
            _parentBodyGroup = null;
            Vector<BodyGroup> bgs =
                _parentBodyGroupSelectionWidget.getSelectedEntities();
            if (!bgs.isEmpty()) _parentBodyGroup = bgs.firstElement();
            _hasUserTouchedParentBodyGroup = !bgs.isEmpty();

            computeParentBodyGroupName();
        }

        // Revalidates after every widget update, including ids that match neither widget.
        validateInput();
    }

    public void setScene(Scene s) {

        super.setScene(s);
        if (s != null) {
            _bodiesSelectionWidget.setScene(s);
            _bodiesSelectionWidget.setObjects(_selectedBodies);
            _bodiesSelectionWidget.setFocus();
            _parentBodyGroupSelectionWidget.setScene(s);
            // The parent widget is filled when a parent exists, or in edit mode when the user had
            // picked one.
            if ((_hasUserTouchedParentBodyGroup && getEditModeOnEntry()) || 
                 null != _parentBodyGroup) {
                Vector<BodyGroup> bgs = new Vector<BodyGroup>();
                bgs.add(_parentBodyGroup);
                _parentBodyGroupSelectionWidget.setObjects(bgs);
            }
        }

        // Ends the panel wait state whether or not a scene was given.
        stopPanelWait();
    }

    @Override
    public void postApply() {
        super.postApply();
        CreateNewBodyGroupFeature feature =
            (CreateNewBodyGroupFeature) getFeature();
        if (feature != null) {
            Vector<BodyGroup> bgs = feature.getBodyGroupsCreatedByFeature();
            // Selects the tree node of the first body group the feature created, if any.
            if (!bgs.isEmpty()) selectNodeFor(bgs.firstElement());
        }
    }

    @Override
    protected Node getNodeForSelection(Object shape,
                                       SolidModelerView smv) {
        Node node = null;
        if (null != shape && null != smv) {
            // The shape is cast to BodyGroup, so only body groups can be passed here.
            node = CadModelUIUtilities.getBodyGroupNode((BodyGroup) shape, smv);
        }
        return node;
    }
}
