/*
 * Builds and drives the Swing panel that creates a new internal fluid extraction feature or edits
 * an existing one, in either Volume mode or the leak-path Liner mode. Selections are held in
 * Vectors, one each for edges, faces, bodies, body groups, CAD filters, loop edges and wet faces.
 * The selection widgets report changes through updateInput and updateFromWidgetPanel, which
 * rebuild those Vectors and call updatePreview. updatePreview hands the state to the feature's
 * InternalFluidExtractionPreview, and postPreview reads the result back to set messages, Accept
 * and control states. setScene loads the stored selections into the widgets, and updateFeature
 * writes the panel state onto the feature.
 */
package star.cadmodeler.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

import org.jdesktop.swingx.JXTaskPane;
import org.openide.util.Utilities;

import star.base.neo.Localizable;
import star.base.neo.NeoGui;
import star.base.neo.NeoIntegerField;
import star.base.neo.NeoProperty;
import star.cadmodeler.Body;
import star.cadmodeler.BodyGroup;
import star.cadmodeler.CadFilter;
import star.cadmodeler.Edge;
import star.cadmodeler.Face;
import star.cadmodeler.FeatureManager;
import star.cadmodeler.InternalFluidExtraction;
import star.cadmodeler.InternalFluidExtractionPreview;
import star.cadmodeler.TopologicalEntity;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Scene;

/**
 *
 * A customizable panel for creating and editing an internal fluid extraction feature.
 *
 */
public class CreateInternalFluidExtractionPanel extends CreateFeaturePanel
{
    /**
     * Creates a new feature from the given inlet/outlet edges and faces through the scene's
     * FeatureManager and registers it with the base panel before the widgets are built. Of the
     * remaining selection Vectors, the loop edge and wet face lists start empty and the others
     * stay null. The mode starts as Volume and the loop option as Automatic. makePanel then fills
     * the null Vectors from the new feature.
     */
    public CreateInternalFluidExtractionPanel(Vector<Edge> edges, Vector<Face> faces, Scene scene)
    {
        super();

        // Set up state for create internal fluid extraction feature
        _selectedEdges = edges;
        _selectedFaces = faces;
        FeatureManager fm = getFeatureManager(scene);
        _feature = fm.createInternalFluidExtraction4(faces, edges);
        // Registers the new feature with the base panel, so the base panel and _feature refer to
        // the same object.
        super.setFeature(_feature);
        makePanel();
    }

    /**
     * Opens the panel on an existing feature and copies every stored selection and option from it.
     * Because the enclosing and inner body Vectors are set here, makePanel derives them only if
     * the feature returned null.
     */
    public CreateInternalFluidExtractionPanel(InternalFluidExtraction feature)
    {
        super(feature);
        _feature = feature;
        _selectedEdges = feature.getEdges();
        _selectedFaces = feature.getFaces();
        _includedLoopEdges = feature.getIncludedLoopEdges();
        _excludedLoopEdges = feature.getExcludedLoopEdges();
        _selectedEdgeFaceCadFilters = feature.getEdgeFaceCadFilters();
        _selectedInnerBodies = feature.getInnerBodiesVec();
        _selectedEnclosingBodies = feature.getEnclosingBodies();
        _selectedEnclosingBodyGroups = feature.getEnclosingBodyGroups();
        _selectedEnclosingBodyCadFilters = feature.getEnclosingCadFilters();
        _selectedInnerBodyGroups = feature.getInnerBodyGroups();
        _selectedInnerBodyCadFilters = feature.getInnerCadFilters();
        // Kept aside because the cap fill combo is created in makePanel and only receives this
        // index in setScene.
        _fillCapOption = feature.getCapFillMethod();
        // The mode is stored as an integer and turned back into an enum by ordinal, so 0 becomes
        // Volume and 1 becomes Liner; the loop option below is read the same way.
        _extractionMode = ExtractionMode.values()[feature.getExtractionMode()];
        // Retrieve loop extraction options
        _loopExtractionOption = LoopExtractionOption.values()[feature.getLoopExtractionOption()];
        _facesOfVolumesToExtract = feature.getFacesOfVolumesToExtract();
        makePanel();
    }

    /**
     * Answers false for this panel; the base class decides how to act on it.
     */
    protected boolean makeSceneTransparent()
    {
        return false;
    }

    /**
     * Creates every widget, wires its listeners and lays out the rows, taking initial values from
     * _feature and the selection fields. The preview-ready flag is lowered at the start because
     * several combo selections below run listeners that call updatePreview. It is raised again
     * only at the very end, once every widget exists.
     */
    private void makePanel()
    {
        setTitle(CREATE_INTERNALFLUIDEXTRACTION);
        _isPreviewReady = false;

        // Edge, Face and CadFilter are the entity types the inlet/outlet widget accepts.
        Vector<Class<? extends Localizable>> classes = new Vector<Class<? extends Localizable>>();
        classes.addElement(star.cadmodeler.Edge.class);
        classes.addElement(star.cadmodeler.Face.class);
        classes.addElement(star.cadmodeler.CadFilter.class);

        // Single selection panel for edge/face inlet outlet
        _inletOutletEntityPanel = new SelectionWidgetPanel<>(classes, this, Color.GREEN, EDGEFACE_TITLE);
        _inletOutletEntityPanel.getOptions().setSupportsDoubleClickAsSingleClick(true);
        _inletOutletEntityPanel.getOptions().setEdgeType(SelectionWidgetPanel.WidgetPanelEdgeType.MANIFOLD);

        // Multiple selection panel for Selecting external Body
        // First, get bodies from enclosingBodies, and bodies that contain the selected edges/faces. If Body group's CadFilter is
        // selected, get the bodies from Edge/Face Cad filter
        if (_selectedEnclosingBodies == null)
        {
            // We need to calculate selectedEnclosingBodyies with the edges/faces
            Vector<star.cadmodeler.Edge> currentSelectedEdges = new Vector<star.cadmodeler.Edge>();
            // Copies are used so that edges and faces coming from CAD filters can be added for the
            // body lookup without changing _selectedEdges or _selectedFaces.
            currentSelectedEdges.addAll(_selectedEdges);
            Vector<star.cadmodeler.Face> currentSelectedFaces = new Vector<star.cadmodeler.Face>();
            currentSelectedFaces.addAll(_selectedFaces);
            // For a new feature the edge/face filter list is still null here, so it is read from
            // the feature.
            _selectedEdgeFaceCadFilters = _feature.getEdgeFaceCadFilters();
            for (CadFilter f : _selectedEdgeFaceCadFilters)
            {
                // Each filter's input topologies are sorted by type; anything that is neither an
                // Edge nor a Face is ignored.
                Iterator<? extends TopologicalEntity> it = f.getInputTopologies().iterator();
                while (it.hasNext())
                {
                    TopologicalEntity e = it.next();
                    if (e instanceof star.cadmodeler.Edge)
                        currentSelectedEdges.add((star.cadmodeler.Edge) e);
                    else if (e instanceof star.cadmodeler.Face)
                        currentSelectedFaces.add((star.cadmodeler.Face) e);
                }
            }

            // Starts from the feature's stored enclosing selection and appends the owning body of
            // every direct or filter-supplied edge and face. contains() keeps duplicates out, so
            // two edges on one body add that body only once.
            _selectedEnclosingBodies = _feature.getEnclosingBodies();
            _selectedEnclosingBodyGroups = _feature.getEnclosingBodyGroups();
            _selectedEnclosingBodyCadFilters = _feature.getEnclosingCadFilters();
            for (star.cadmodeler.Edge e : currentSelectedEdges)
            {
                if (!_selectedEnclosingBodies.contains(e.getBody()))
                    _selectedEnclosingBodies.add(e.getBody());
            }
            for (star.cadmodeler.Face f : currentSelectedFaces)
            {
                if (!_selectedEnclosingBodies.contains(f.getBody()))
                    _selectedEnclosingBodies.add(f.getBody());
            }
        }
        // Both body widgets accept Body, BodyGroup and CadFilter entries; updateInput and
        // updateFromWidgetPanel split their selections back into those three Vectors.
        Vector<Class<? extends Object>> bodyClasses = new Vector<Class<? extends Object>>();
        bodyClasses.addElement(star.cadmodeler.Body.class);
        bodyClasses.addElement(star.cadmodeler.BodyGroup.class);
        bodyClasses.addElement(star.cadmodeler.CadFilter.class);
        _externalBodyPanel = new SelectionWidgetPanel<>(bodyClasses, this, Color.RED, ENCLOSING_BODIES);
        _externalBodyPanel.getOptions().setBodyType(SelectionWidgetPanel.WidgetPanelBodyType.SOLID);
        _externalBodyPanel.setBoundaryDisplayMode(true);
        _externalBodyPanel.getOptions().setNumberOfDisplayedRows(3);
        _externalBodyLabel = new JLabel(ENCLOSING_BODIES);

        // The class list is reused, and from here on it holds Face alone for the
        // volumes-to-extract widget.
        classes.clear();
        classes.addElement(star.cadmodeler.Face.class);
        _volumesToExtractLabel = new JLabel(VOLUMES_TO_EXTRACT_FACES);
        // Only faces of the FACE_FROM_SOLID type can be picked; updateFromWidgetPanel copies them
        // into _facesOfVolumesToExtract.
        _volumesToExtractPanel = new SelectionWidgetPanel<>(classes, this, new Color(255, 228, 181), VOLUMES_TO_EXTRACT_FACES);
        _volumesToExtractPanel.getOptions().setFaceType(SelectionWidgetPanel.WidgetPanelFaceType.FACE_FROM_SOLID);
        _volumesToExtractPanel.getOptions().setNumberOfDisplayedRows(3);

        // Multiple selection panel for inside bodies
        if (_selectedInnerBodies == null)
        {
            // Filled from the feature only when no constructor set them, which is the case for a
            // newly created feature.
            _selectedInnerBodies = _feature.getInnerBodiesVec();
            _selectedInnerBodyGroups = _feature.getInnerBodyGroups();
            _selectedInnerBodyCadFilters = _feature.getInnerCadFilters();
        }
        _innerBodiesPanel = new SelectionWidgetPanel<>(bodyClasses, this, Color.blue, INNER_BODIES);
        _innerBodiesPanel.getOptions().setBodyType(SelectionWidgetPanel.WidgetPanelBodyType.SOLID);
        _innerBodiesPanel.getOptions().setNumberOfDisplayedRows(3);
        _innerBodiesLabel = new JLabel(INNER_BODIES);
        _innerBodiesOptionsLabel = new JLabel(INNER_SUBTRACTED_BODIES);
        // Chooses between subtracting all inside bodies and only those listed in
        // _innerBodiesPanel. updateFeature stores the choice as a boolean, and updatePreview
        // passes it to the preview.
        _innerBodiesOptions = new star.base.neo.NeoComboBox();
        _innerBodiesOptions.addItem(ALL_INSIDE_BODIES);
        _innerBodiesOptions.addItem(SELECTED_INSIDE_BODIES);
        _innerBodiesOptions.addActionListener(new java.awt.event.ActionListener()
        {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                // Items are compared by identity. This works because the combo holds exactly the
                // SELECTED_INSIDE_BODIES and ALL_INSIDE_BODIES constant instances; any other
                // String with equal text would not match.
                if (_innerBodiesOptions.getSelectedItem() == SELECTED_INSIDE_BODIES)
                {
                    _innerBodiesPanel.setActiveState(true);
                    _innerBodiesPanel.setVisible(true);
                    _innerBodiesLabel.setVisible(true);
                    // Focus moves to the inner bodies widget only while getEditModeOnEntry() is
                    // false; setScene clears that state after its first run.
                    if (!getEditModeOnEntry())
                        _innerBodiesPanel.setFocus();
                }
                else if (_innerBodiesOptions.getSelectedItem() == ALL_INSIDE_BODIES)
                {
                    // Switching to All discards the inner body, group and filter selections and
                    // empties the widget, so going back to Selected starts from nothing.
                    if (_selectedInnerBodies.size() > 0 || _selectedInnerBodyGroups.size() > 0 || _selectedInnerBodyCadFilters.size() > 0)
                    {
                        _selectedInnerBodies.clear();
                        _selectedInnerBodyGroups.clear();
                        _selectedInnerBodyCadFilters.clear();
                        _innerBodiesPanel.clearSelection();
                    }
                    // Just in case the active state is not correct, reset the active state
                    _innerBodiesPanel.setActiveState(false);
                    _innerBodiesPanel.setVisible(false);
                    _innerBodiesLabel.setVisible(false);
                    if (!getEditModeOnEntry())
                        _inletOutletEntityPanel.setFocus();
                }
                // Runs after either branch, so every change of the combo refreshes the preview.
                updatePreview();
            }
        });

        // The listener is attached first so that this initial selection also applies the matching
        // visibility of the inner bodies widget and its label.
        if (_feature.isSubtractingSelectedInnerBodies())
            _innerBodiesOptions.setSelectedItem(SELECTED_INSIDE_BODIES);
        else
            _innerBodiesOptions.setSelectedItem(ALL_INSIDE_BODIES);

        // Combo box for choosing "merge" option when uniting external bodies
        _uniteToleranceOptions = new star.base.neo.NeoComboBox();
        _uniteToleranceOptions.addItem(PRECISE);
        _uniteToleranceOptions.addItem(TOLERANT_EDGES);
        _uniteToleranceOptions.addItem(TOLERANT_FACES);
        _uniteToleranceOptions.addItem(TOLERANT_EDGES_FACES);

        _uniteToleranceOptions.setSelectedIndex(0);
        _uniteToleranceLabel = new JLabel(MERGE_TYPE);

        // Retrieve tolerance
        _toleranceLabel = new JLabel(TOLERANCE);
        // Built from the feature's unite tolerance and model. Each value change is validated, and
        // the preview is refreshed only when the value is valid.
        _tolerance = new CadModelScalarQuantityFieldPanel(_feature.getUniteTolerance(), _feature.getModel());
        _tolerance.getValueChangedObservable().addObserver(new star.base.neo.NeoObserver()
        {
            public void update(star.base.neo.NeoSubject subject, Object obj)
            {
                // validateToleranceInput also sets Accept, so an invalid entry disables Accept and
                // leaves the preview as it was.
                if (validateToleranceInput())
                {
                    updatePreview();
                }
            }
        });
        _uniteToleranceOptions.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent e)
            {
                boolean specific = false;
                // Any merge type other than the PRECISE constant counts as tolerant and shows the
                // tolerance field; this too is an identity comparison with the constant.
                if (_uniteToleranceOptions.getSelectedItem() != PRECISE)
                    specific = true;
                _tolerance.setEnabled(specific);
                _tolerance.setVisible(specific);
                _toleranceLabel.setEnabled(specific);
                _toleranceLabel.setVisible(specific);
                updatePreview();
            }
        });
        // Selecting the stored index after the listener is attached runs it once, so the tolerance
        // field and its label start shown or hidden to match the feature's option.
        _uniteToleranceOptions.setSelectedIndex(_feature.getUniteToleranceOption());

        // Create the toggle buttons
        Insets insets = new Insets(0, 0, 0, 0);

        // Setup buttons - Internal fluid extraction
        _extractInternalFluidExtraction.setIcon(new ImageIcon(Utilities.loadImage("star/cadmodeler/icons/internalFluidExtractionFeatureIcon32.png")));
        _extractInternalFluidExtraction.setToolTipText(EXTRACT_INNER_VOLUME);
        _extractInternalFluidExtraction.setRolloverEnabled(true);
        // Not focusable, so clicking a mode button does not take keyboard focus away from the
        // selection widgets.
        _extractInternalFluidExtraction.setFocusable(false);
        _extractInternalFluidExtraction.setMargin(insets);

        // Setup buttons - Leak path detection
        _displayLeakPath.setIcon(new ImageIcon(Utilities.loadImage("star/cadmodeler/icons/LeakDetection32.png")));
        _displayLeakPath.setToolTipText(DISPLAY_LEAK_PATH);
        _displayLeakPath.setRolloverEnabled(true);
        _displayLeakPath.setMargin(insets);
        _displayLeakPath.setFocusable(false);

        // Holds the two mode toggle buttons side by side. They behave as a pair only through their
        // own action listeners, since no ButtonGroup links them.
        JPanel extractionModePane = NeoGui.createHorizontalPanel(2);

        // Extraction mode label and buttons
        JLabel extractionModeLabel = new JLabel(EXTRACTION_MODE);
        extractionModePane.add(_extractInternalFluidExtraction);
        extractionModePane.add(NeoGui.minimumHorizontalStrut());
        extractionModePane.add(_displayLeakPath);

        // Growth rate
        _facesGrowthRateLabel = new JLabel(FACES_GROWTH_RATE_LABEL);
        // Its integer value is the number of levels that each click of the previous or next growth
        // button moves.
        _facesGrowthRate = new star.base.neo.NeoIntegerField(1, Integer.MAX_VALUE, 1);

        // Growth label
        _facesGrowLabel = new JLabel(FACES_GROWTH_LEVEL_LABEL);

        // Growth buttons before and after
        _prevFacesGrowLevel = new JButton("");
        _prevFacesGrowLevel.setRolloverEnabled(true);
        _prevFacesGrowLevel.setFocusable(false);
        _prevFacesGrowLevel.setToolTipText(PREVIOUS_FACES_GROWTH_LEVEL);
        _prevFacesGrowLevel.setIcon(new ImageIcon(org.openide.util.ImageUtilities.loadImage("star/coremodule/icons/StepBack.png")));
        // Steps the displayed liner growth level down by the growth rate, stopping at 0, and
        // pushes that level to the preview. Example: level 3 with a rate of 5 goes to 0, which the
        // label shows as 1/N because it counts from one. Nothing happens outside Liner mode, or
        // when the last leak result reported fewer than two levels.
        _prevFacesGrowLevel.addActionListener(e ->
        {
            if (_extractionMode == ExtractionMode.Liner && _numberOfGrowthLevels > 1)
            {
                int growthRate = _facesGrowthRate.getIntegerValue();
                _growthLevel = (_growthLevel - growthRate < 0) ? 0 : (_growthLevel - growthRate);
                _facesGrowLabel.setText(FACES_GROWTH_LEVEL_LABEL + " " + (_growthLevel + 1) + "/" + _numberOfGrowthLevels);
                // getPreview may return null, so the level is pushed only to an existing preview;
                // the label is updated either way.
                InternalFluidExtractionPreview preview = (InternalFluidExtractionPreview) _feature.getPreview();
                if (preview != null)
                    preview.setGrowFacesLevel(_growthLevel);
            }
        });
        _nextFacesGrowLevel = new JButton("");
        _nextFacesGrowLevel.setToolTipText(NEXT_FACES_GROWTH_LEVEL);
        _nextFacesGrowLevel.setRolloverEnabled(true);
        _nextFacesGrowLevel.setFocusable(false);
        _nextFacesGrowLevel.setIcon(new ImageIcon(org.openide.util.ImageUtilities.loadImage("star/coremodule/icons/StepForward.png")));
        // Steps up by the growth rate but never past the last index, _numberOfGrowthLevels - 1.
        // Example: level 7 with a rate of 5 and 10 levels gives 12, which is not below 10, so the
        // level becomes 9 and the label reads 10/10.
        _nextFacesGrowLevel.addActionListener(e ->
        {
            if (_extractionMode == ExtractionMode.Liner && _numberOfGrowthLevels > 1)
            {
                int growthRate = _facesGrowthRate.getIntegerValue();
                _growthLevel = (_growthLevel + growthRate < _numberOfGrowthLevels) ? (_growthLevel + growthRate) : (_numberOfGrowthLevels - 1);
                _facesGrowLabel.setText(FACES_GROWTH_LEVEL_LABEL + " " + (_growthLevel + 1) + "/" + _numberOfGrowthLevels);
                InternalFluidExtractionPreview preview = (InternalFluidExtractionPreview) _feature.getPreview();
                if (preview != null)
                    preview.setGrowFacesLevel(_growthLevel);
            }
        });
        _nextPreviousFacesGrowthPanel = NeoGui.createHorizontalPanel(2);
        _nextPreviousFacesGrowthPanel.add(_prevFacesGrowLevel);
        _nextPreviousFacesGrowthPanel.add(_nextFacesGrowLevel);

        // Advanced Options task pane
        _advancedOptionsPanel = new JXTaskPane(ADVANCED_OPTIONS);
        // Starts collapsed, so loops are not drawn until the pane is expanded, even though Show
        // Loops starts checked.
        _advancedOptionsPanel.setCollapsed(true);
        List<List<? extends Component>> advancedOptionsComponents = new ArrayList<List<? extends Component>>();

        // "Show Loops" checkbox
        _showLoops = new JCheckBox();
        _showLoops.setSelected(true);
        // Loops are shown only when the box is checked and the Advanced Options pane is expanded;
        // the pane's collapse listener applies the same rule from the other side.
        _showLoops.addActionListener(e ->
        {
            InternalFluidExtractionPreview preview = (InternalFluidExtractionPreview) _feature.getPreview();
            if (preview != null)
                preview.setShowLoops(_showLoops.isSelected() && !_advancedOptionsPanel.isCollapsed());
        });
        advancedOptionsComponents.add(Arrays.asList(new JComponent[] { new JLabel(SHOW_LOOPS), _showLoops }));

        // Included loop edges
        classes.clear();
        classes.addElement(Edge.class);
        JLabel includeLoopEdgesLabel = new JLabel(INCLUDED_LOOP_EDGES);
        // The included and excluded loop edge widgets share the Edge-only class list and fill
        // _includedLoopEdges and _excludedLoopEdges in updateFromWidgetPanel.
        _includedLoopEdgesPanel = new SelectionWidgetPanel<>(classes, this, Color.CYAN, INCLUDED_LOOP_EDGES);
        _includedLoopEdgesPanel.getOptions().setEdgeType(SelectionWidgetPanel.WidgetPanelEdgeType.MANIFOLD);
        _includedLoopEdgesPanel.getOptions().setNumberOfDisplayedRows(3);
        advancedOptionsComponents.add(Arrays.asList(new JComponent[] { includeLoopEdgesLabel, _includedLoopEdgesPanel }));

        // Excluded loop edges
        JLabel excludeLoopEdgesLabel = new JLabel(EXCLUDED_LOOP_EDGES);
        _excludedLoopEdgesPanel = new SelectionWidgetPanel<>(classes, this, new Color(255, 97, 3), EXCLUDED_LOOP_EDGES);
        _excludedLoopEdgesPanel.getOptions().setEdgeType(SelectionWidgetPanel.WidgetPanelEdgeType.MANIFOLD);
        _excludedLoopEdgesPanel.getOptions().setNumberOfDisplayedRows(3);
        advancedOptionsComponents.add(Arrays.asList(new JComponent[] { excludeLoopEdgesLabel, _excludedLoopEdgesPanel }));

        // Enable relation between included and excluded loops
        Vector<SelectionWidgetPanel> edgeSelectionPanels = new Vector<SelectionWidgetPanel>();
        edgeSelectionPanels.add(_includedLoopEdgesPanel);
        edgeSelectionPanels.add(_excludedLoopEdgesPanel);
        addWidgetPanelRelation(edgeSelectionPanels, 0);

        // Add panel components
        _advancedOptionsPanel.add(NeoGui.createGroupLayoutPanel(advancedOptionsComponents, 2, 2));

        // Loops are shown only while the task pane is expanded and "Show Loops" is checked
        _advancedOptionsPanel.addPropertyChangeListener(evt ->
        {
            // JXTaskPane reports expanding and collapsing through its collapsed property; every
            // other property change is ignored here.
            if (evt.getPropertyName().equals("collapsed"))
            {
                boolean isCollapsed = ((boolean) evt.getNewValue());
                InternalFluidExtractionPreview preview = (InternalFluidExtractionPreview) _feature.getPreview();
                if (preview != null)
                    preview.setShowLoops(!isCollapsed && _showLoops.isSelected());

                // Hide enclosing bodies while Advanced Options are expanded
                if (!isCollapsed)
                {
                    // when expand Advanced Options
                    _externalBodiesAreShown = _externalBodyPanel.getShowOnScene();
                    // The scene display state is saved before the bodies are hidden, so collapsing
                    // restores what the user had instead of forcing the bodies visible.
                    _externalBodyPanel.setShowOnScene(false);
                }
                else
                {
                    // when collapse Advanced Options
                    _externalBodyPanel.setShowOnScene(_externalBodiesAreShown);
                }
            }
        });

        // Holds two check boxes for transferring face and body names; they start from the
        // feature's flags and are written back in updateFeature.
        _transferNamePanel = new JPanel();
        _transferNamePanel.setLayout(new BoxLayout(_transferNamePanel, BoxLayout.X_AXIS));
        _transferNamePanel.setBorder(NeoGui.createTitledBorder(TRANSFER_NAMES));
        _transferFaceNames = new JCheckBox(FACE_NAMES);
        _transferBodyNames = new JCheckBox(BODY_NAMES);

        _transferFaceNames.setSelected(_feature.isTransferFaceNames());
        _transferBodyNames.setSelected(_feature.isTransferBodyNames());

        _transferNamePanel.add(Box.createHorizontalGlue());
        _transferNamePanel.add(_transferFaceNames);
        _transferNamePanel.add(Box.createHorizontalGlue());
        _transferNamePanel.add(_transferBodyNames);
        _transferNamePanel.add(Box.createHorizontalGlue());

        // Combo box for choosing cap face fill method
        _fillCapFaceMethod = new star.base.neo.NeoComboBox();
        // Index 0 is Prefer Extension and index 1 is Fill Surface. setCapFillMethod stores this
        // index and the preview receives it, so the item order must stay fixed.
        _fillCapFaceMethod.addItem(PREFER_EXTENSION);
        _fillCapFaceMethod.addItem(FILL_SURFACE);
        _fillCapFaceLabel = new JLabel(CAP_FACES_FILL);

        // The combo can be changed only for features whose creation version is greater than 5; for
        // older features it stays disabled.
        _fillCapFaceMethod.setEnabled(_feature.getConcreteFeatureCreationVersion() > 5);
        _fillCapFaceMethod.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent e)
            {
                updatePreview();
            }
        });

        // Each leak-path curve and face check box switches one display option directly on the
        // preview, without rebuilding it. postPreview enables or disables these boxes from the
        // leak result.
        _showCurves = new JCheckBox(SHOW_LEAK_PATH);
        _showCurvesDepth = new JCheckBox(SHOW_DEPTH);
        _curveOptionsPanel = NeoGui.createHorizontalPanel(2);
        _curveOptionsLabel = new JLabel(LEAK_PATH_CURVES);
        _curveOptionsPanel.add(_showCurves);
        _curveOptionsPanel.add(_showCurvesDepth);
        _showCurves.setSelected(true);
        _showCurvesDepth.setSelected(false);

        _showFaces = new JCheckBox(SHOW_LEAK_PATH);
        _showFacesDepth = new JCheckBox(SHOW_DEPTH);
        _showPathFaces = new JCheckBox(PATH_FACES);
        _faceOptionsPanel = NeoGui.createHorizontalPanel(2);
        _faceOptionsLabel = new JLabel(GROW_FACES);
        _faceOptionsPanel.add(_showFaces);
        _faceOptionsPanel.add(_showFacesDepth);
        _faceOptionsPanel.add(_showPathFaces);
        _showFaces.setSelected(true);
        _showFacesDepth.setSelected(false);
        _showPathFaces.setSelected(false);

        // Components to enable/disable, based on current extraction mode
        _leakPathSpecificComponents = Arrays.asList(new Component[] { _facesGrowLabel, _nextPreviousFacesGrowthPanel, _facesGrowthRate, _facesGrowthRateLabel, _curveOptionsLabel, _curveOptionsPanel, _faceOptionsLabel, _faceOptionsPanel });
        _extractVolumeSpecificComponents = Arrays.asList(new Component[] { _innerBodiesOptions, _innerBodiesPanel, _innerBodiesLabel, _innerBodiesOptionsLabel, _fillCapFaceMethod, _fillCapFaceLabel });

        // Toggle buttons control
        _extractInternalFluidExtraction.addActionListener(new java.awt.event.ActionListener()
        {
            // Switches to Volume mode. The preview-ready flag is kept down while widgets change,
            // and the finally block raises it, recomputes Accept and refreshes the preview even if
            // a step throws. Clicking while already in Volume mode only selects the button again,
            // since a toggle button would otherwise deselect itself.
            public void actionPerformed(java.awt.event.ActionEvent e)
            {
                if (_extractionMode != ExtractionMode.Volume)
                {
                    _isPreviewReady = false;
                    try
                    {
                        _extractionMode = ExtractionMode.Volume;
                        // Toggle the "Display Leak Path" button
                        _displayLeakPath.setSelected(false);

                        // Update hidden state for "leak path" specific components
                        _leakPathSpecificComponents.forEach(comp -> comp.setVisible(false));
                        // Showing the whole volume list would also reveal the inner bodies widget,
                        // so the All case hides it again right after.
                        _extractVolumeSpecificComponents.forEach(comp -> comp.setVisible(true));
                        // Keep the inner bodies panel hidden when all inner bodies are subtracted
                        if (_innerBodiesOptions.getSelectedItem() == ALL_INSIDE_BODIES)
                        {
                            _innerBodiesPanel.setActiveState(false);
                            _innerBodiesPanel.setVisible(false);
                            _innerBodiesLabel.setVisible(false);
                        }
                        // Clears any leak-path message left over from Liner mode.
                        setMessage(null, null);
                        // And show inner bodies again
                        _innerBodiesPanel.setShowOnScene(true);
                        // Enclosing bodies return to the scene only while Advanced Options is
                        // collapsed, matching the pane listener that hides them while it is
                        // expanded.
                        if (_advancedOptionsPanel.isCollapsed())
                        {
                            _externalBodyPanel.setShowOnScene(true);
                        }
                        // set focus to _inletOutletEntityPanel
                        _inletOutletEntityPanel.setFocus();
                    }
                    finally
                    {
                        // Disable accept button if no input edge is selected
                        getScene().getSceneWidgetControl().setAcceptEnabled(_selectedEdges.size() > 0 || _selectedFaces.size() > 0 || _selectedEdgeFaceCadFilters.size() > 0);
                        // Raised only after Accept has been set from whether any inlet/outlet
                        // edge, face or filter is selected, so the refresh below runs with the
                        // flag up.
                        _isPreviewReady = true;
                        updatePreview();
                    }
                }
                else
                    // Keep the button selected when this mode is already active
                    _extractInternalFluidExtraction.setSelected(true);
            }
        });
        _displayLeakPath.addActionListener(new java.awt.event.ActionListener()
        {
            // Switches to Liner mode, with the same guard and finally block as Volume mode. The
            // growth level returns to 0 and the label loses its level/count suffix until
            // postPreview reports the new count. Inner and enclosing bodies are taken off the
            // scene. Accept is left to postPreview, which sets it from the leak detection result.
            public void actionPerformed(java.awt.event.ActionEvent e)
            {
                if (_extractionMode != ExtractionMode.Liner)
                {
                    _isPreviewReady = false;
                    try
                    {
                        _extractionMode = ExtractionMode.Liner;
                        // Toggle the "Extract Inner Volume" button
                        _extractInternalFluidExtraction.setSelected(false);

                        // Update hidden state for "leak path" specific components
                        _leakPathSpecificComponents.forEach(comp -> comp.setVisible(true));

                        _extractVolumeSpecificComponents.forEach(comp -> comp.setVisible(false));
                        _growthLevel = 0;
                        _facesGrowLabel.setText(FACES_GROWTH_LEVEL_LABEL);
                        _innerBodiesPanel.setShowOnScene(false);
                        _externalBodyPanel.setShowOnScene(false);
                        _inletOutletEntityPanel.setFocus();
                    }
                    finally
                    {
                        _isPreviewReady = true;
                        updatePreview();
                    }
                }
                else
                    // Keep the button selected when this mode is already active
                    _displayLeakPath.setSelected(true);
            }
        });
        _showCurves.addActionListener(e ->
        {
            InternalFluidExtractionPreview preview = (InternalFluidExtractionPreview) _feature.getPreview();
            if (preview != null)
                preview.setShowLeakCurves(_showCurves.isSelected());
        });
        _showCurvesDepth.addActionListener(e ->
        {
            InternalFluidExtractionPreview preview = (InternalFluidExtractionPreview) _feature.getPreview();
            if (preview != null)
                preview.setShowLeakPathDepth(_showCurvesDepth.isSelected());
        });
        _showFaces.addActionListener(e ->
        {
            InternalFluidExtractionPreview preview = (InternalFluidExtractionPreview) _feature.getPreview();
            if (preview != null)
                preview.setShowFaces(_showFaces.isSelected());
        });

        _showFacesDepth.addActionListener(e ->
        {
            InternalFluidExtractionPreview preview = (InternalFluidExtractionPreview) _feature.getPreview();
            if (preview != null)
                preview.setShowFacesDepth(_showFacesDepth.isSelected());
        });

        _showPathFaces.addActionListener(e ->
        {
            InternalFluidExtractionPreview preview = (InternalFluidExtractionPreview) _feature.getPreview();
            if (preview != null)
                preview.setShowPathFaces(_showPathFaces.isSelected());
        });

        // Initialize hidden state for "leak path" specific components
        _leakPathSpecificComponents.forEach(comp -> comp.setVisible(_extractionMode == ExtractionMode.Liner));
        // In Volume mode this also makes the inner bodies widget visible when All is selected;
        // setScene hides it again for that case.
        _extractVolumeSpecificComponents.forEach(comp -> comp.setVisible(_extractionMode == ExtractionMode.Volume));

        // Initialize button selection states based on current extraction mode
        _extractInternalFluidExtraction.setSelected(_extractionMode == ExtractionMode.Volume);
        // Exactly one mode button starts selected, matching _extractionMode.
        _displayLeakPath.setSelected(_extractionMode == ExtractionMode.Liner);
        // Layout the panel components
        List<List<? extends Component>> components = new ArrayList<List<? extends Component>>();
        // Each inner list is one row of the two-column group layout, holding a label and its
        // control; the rows with a single item hold the task pane and the name transfer panel.
        components.add(Arrays.asList(new JComponent[] { new JLabel(INLET_OUTLET_INPUT), _inletOutletEntityPanel }));
        components.add(Arrays.asList(new JComponent[] { _externalBodyLabel, _externalBodyPanel }));

        // The adjacent wet faces row and the Advanced Options pane appear only for the Automatic
        // loop option. A feature stored with Legacy shows neither, although updateFeature still
        // writes their values back.
        if (_loopExtractionOption != LoopExtractionOption.Legacy)
            components.add(Arrays.asList(new JComponent[] { _volumesToExtractLabel, _volumesToExtractPanel }));

        components.add(Arrays.asList(new JComponent[] { _uniteToleranceLabel, _uniteToleranceOptions }));
        components.add(Arrays.asList(new JComponent[] { _toleranceLabel, _tolerance }));
        components.add(Arrays.asList(new JComponent[] { _innerBodiesOptionsLabel, _innerBodiesOptions }));
        components.add(Arrays.asList(new JComponent[] { _innerBodiesLabel, _innerBodiesPanel }));
        components.add(Arrays.asList(new JComponent[] { _fillCapFaceLabel, _fillCapFaceMethod }));
        components.add(Arrays.asList(new JComponent[] { extractionModeLabel, extractionModePane }));
        components.add(Arrays.asList(new JComponent[] { _facesGrowthRateLabel, _facesGrowthRate }));
        components.add(Arrays.asList(new JComponent[] { _facesGrowLabel, _nextPreviousFacesGrowthPanel }));
        components.add(Arrays.asList(new JComponent[] { _curveOptionsLabel, _curveOptionsPanel }));
        components.add(Arrays.asList(new JComponent[] { _faceOptionsLabel, _faceOptionsPanel }));
        if (_loopExtractionOption != LoopExtractionOption.Legacy)
            components.add(Arrays.asList(new JXTaskPane[] { _advancedOptionsPanel }));
        components.add(Arrays.asList(new JPanel[] { _transferNamePanel }));
        add(NeoGui.createGroupLayoutPanel(components, 2, 2));
        add(NeoGui.relatedVerticalStrut());
        add(getPreviewPanel());

        // Add body group creation panel
        add(getBodyGroupCreationPanel());
        // Raised only now that every widget exists and has been laid out.
        _isPreviewReady = true;
    }

    /**
     * Copies the panel state onto the feature: the selections, loop edges, loop option,
     * subtraction choice, name transfer flags, merge option, tolerance input, cap fill index and
     * mode. Enums are stored by ordinal and combos by index, which the edit constructor and
     * makePanel turn back into selections. In Liner mode the feature gets empty inner body lists,
     * so it keeps no inner bodies even if some were chosen earlier in Volume mode.
     */
    protected void updateFeature()
    {
        _feature.setEdges(_selectedEdges);
        _feature.setFaces(_selectedFaces);
        _feature.setEdgeFaceCadFilters(_selectedEdgeFaceCadFilters);
        _feature.setEnclosingBodies(_selectedEnclosingBodies);
        _feature.setEnclosingBodyGroups(_selectedEnclosingBodyGroups);
        _feature.setEnclosingCadFilters(_selectedEnclosingBodyCadFilters);
        // Update loop edges states
        _feature.setIncludedExcludedLoopEdges(_includedLoopEdges, _excludedLoopEdges);
        _feature.setLoopExtractionOption(_loopExtractionOption.ordinal());
        _feature.setFacesOfVolumesToExtract(_facesOfVolumesToExtract);

        // The subtraction choice is stored as a boolean, found by identity comparison with the
        // Selected constant.
        if (_innerBodiesOptions.getSelectedItem() == SELECTED_INSIDE_BODIES)
            _feature.setSubtractingSelectedInnerBodies(true);
        else
            _feature.setSubtractingSelectedInnerBodies(false);
        if (_extractionMode == ExtractionMode.Volume)
        {
            _feature.setInnerBodies(_selectedInnerBodies);
            _feature.setInnerBodyGroups(_selectedInnerBodyGroups);
            _feature.setInnerCadFilters(_selectedInnerBodyCadFilters);
        }
        else
        {
            _feature.setInnerBodies(new ArrayList<>());
            _feature.setInnerBodyGroups(new ArrayList<>());
            _feature.setInnerCadFilters(new ArrayList<>());
        }
        _feature.setTransferFaceNames(_transferFaceNames.isSelected());
        _feature.setTransferBodyNames(_transferBodyNames.isSelected());
        _feature.setUniteToleranceOption(_uniteToleranceOptions.getSelectedIndex());
        // Copies the field's input onto the feature's tolerance quantity, whereas updatePreview
        // passes the field's double value.
        _feature.getUniteTolerance().setInput(_tolerance.getInput());
        _feature.setCapFillMethod(_fillCapFaceMethod.getSelectedIndex());
        _feature.setExtractionMode(_extractionMode.ordinal());
    }

    /**
     * Panel-level validation checks only the unite tolerance field; the selection rules are
     * applied through Accept in the update methods.
     */
    @Override
    public boolean validateInput()
    {
        return validateToleranceInput();
    }

    /**
     * Validates the tolerance field, sets Accept to match and returns what setAcceptEnabled
     * returns.
     */
    private boolean validateToleranceInput()
    {
        return setAcceptEnabled(validateInputField(_tolerance));
    }

    /**
     * Refreshes the preview from the current state. disableTestForActivePreview is called first,
     * and the preview is rebuilt only when the base updatePreview returns true, a feature is set
     * and it has a preview. Every selection and option goes into one call, with the loop display
     * flag true only when Advanced Options is expanded and Show Loops is checked. An exception
     * from that call is swallowed and reported as false; every other path returns true.
     */
    protected boolean updatePreview()
    {
        disableTestForActivePreview();

        if (super.updatePreview())
        {
            InternalFluidExtraction feature = (InternalFluidExtraction) getFeature();
            try
            {
                if (feature != null)
                {
                    InternalFluidExtractionPreview preview = ((InternalFluidExtractionPreview) feature.getPreview());
                    if (preview != null)
                    {
                        // Liner mode is passed as a boolean, the tolerance as the field's double
                        // value, and the loop option and combo choices as ordinals and indices.
                        preview.updatePreview(//
                                _selectedEdges, _selectedFaces, _selectedEdgeFaceCadFilters,//
                                _selectedEnclosingBodies, _selectedEnclosingBodyGroups, _selectedEnclosingBodyCadFilters,//
                                (_innerBodiesOptions.getSelectedItem() == SELECTED_INSIDE_BODIES),//
                                _selectedInnerBodies, _selectedInnerBodyGroups, _selectedInnerBodyCadFilters,//
                                _uniteToleranceOptions.getSelectedIndex(), _tolerance.getDoubleValue(),//
                                _fillCapFaceMethod.getSelectedIndex(),//
                                (_extractionMode == ExtractionMode.Liner),//
                                _needsLeakPathRegeneration,//
                                feature.getConcreteFeatureCreationVersion(),//
                                _showCurves.isSelected(),//
                                _showFaces.isSelected(),//
                                _showCurvesDepth.isSelected(),//
                                _showFacesDepth.isSelected(),//
                                _showPathFaces.isSelected(),//
                                // Add Loop Options for preview
                                !_advancedOptionsPanel.isCollapsed() && _showLoops.isSelected(),//
                                _includedLoopEdges, _excludedLoopEdges, _loopExtractionOption.ordinal(),//
                                _facesOfVolumesToExtract);
                    }
                }
            }
            catch (Exception e)
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Reads the preview's result after it finishes and sets the message, Accept, the growth label
     * and the enabled state of the leak-path controls. In Liner mode the leak path status decides:
     * an ErrorNumber of 0 is a usable result, and HasLeaks then enables the growth and path
     * controls. In Volume mode only the number of extracted volumes is reported. At the end the
     * regeneration flag is set back to true whatever the outcome.
     */
    public void postPreview()
    {
        super.postPreview();
        InternalFluidExtraction feature = (InternalFluidExtraction) getFeature();
        if (feature != null)
        {
            InternalFluidExtractionPreview preview = ((InternalFluidExtractionPreview) feature.getPreview());
            if (preview != null)
            {
                // Retrieve total number of extractions from preview object
                int numberOfExtractions = preview.getNumberOfExtractions();
                // Valid leak detection resulting in response parameter
                if (_extractionMode == ExtractionMode.Liner)
                {
                    NeoProperty response = preview.getLeakPathStatus();
                    // ErrorNumber is an index into LeakDetectionError; for example, 2 maps to
                    // NoOpeningsFound, and its message is shown.
                    int errorNumber = response.getInt("ErrorNumber");
                    boolean hasLeaks = false;

                    boolean valid = errorNumber == 0;
                    // Every leak-path control is enabled or disabled together from the error
                    // state, before the per-control settings below.
                    _leakPathSpecificComponents.forEach(comp -> comp.setEnabled(valid));
                    if (valid)
                    {
                        // Check if leaks were found or not
                        hasLeaks = response.getBoolean("HasLeaks");
                        // A valid result enables Accept whether or not leaks were found.
                        setAcceptEnabled(true);
                        if (hasLeaks)
                        {
                            // The preview supplies the zero-based current level and the level
                            // count that the growth buttons clamp against.
                            _growthLevel = response.getInt("CurrentGrowFacesLevel");
                            _numberOfGrowthLevels = response.getInt("NumberOfGrowFacesLevel");
                            String leakMessage = LEAK_FOUND;
                            // The liner count is appended only for Automatic loop extraction and a
                            // positive count; with 2 liners the message is the leak text followed
                            // by the liner count text and 2.
                            if (numberOfExtractions > 0 && _loopExtractionOption != LoopExtractionOption.Legacy)
                                leakMessage += NUMBER_OF_LINERS + numberOfExtractions;
                            setMessage(leakMessage, java.util.logging.Level.INFO);
                            // Display current no of growth levels out of total growth levels
                            if (_numberOfGrowthLevels > 0)
                                _facesGrowLabel.setText(FACES_GROWTH_LEVEL_LABEL + " " + (_growthLevel + 1) + "/" + _numberOfGrowthLevels);
                            else
                                _facesGrowLabel.setText(FACES_GROWTH_LEVEL_LABEL);
                            setMessage(leakMessage, java.util.logging.Level.WARNING);
                        }
                        else
                        {
                            // No leaks found, display informational text but still valid preview and enable extraction
                            String message = LEAK_NOT_FOUND;
                            // Without leaks the label drops its level/count suffix. Unlike the
                            // leak branch, the liner count here is appended whatever the loop
                            // option.
                            _facesGrowLabel.setText(FACES_GROWTH_LEVEL_LABEL);
                            if (numberOfExtractions > 0)
                                message += NUMBER_OF_LINERS + numberOfExtractions;
                            setMessage(message, java.util.logging.Level.INFO);
                        }
                    }
                    else
                    {
                        // Reset growth level label, since preview is not actually valid
                        _facesGrowLabel.setText(FACES_GROWTH_LEVEL_LABEL);
                        // Get error number which matches enum  LeakDetectionError
                        LeakDetectionError error = LeakDetectionError.values()[errorNumber];
                        // Display only error if _selectedFaces or _selectedEdges is not empty
                        if (_selectedEdges.isEmpty() && _selectedFaces.isEmpty())
                        {
                            // Otherwise set to no messages so that when feature is not defined, there are no unnecessary errors
                            setMessage(null, null);
                        }
                        else
                            setMessage(error.toString(), java.util.logging.Level.SEVERE);
                        // Disable the accept button from making mistakes on this
                        setAcceptEnabled(false);
                    }
                    // Disable/Enable buttons/checkboxes based on hasLeaks state
                    _showCurves.setEnabled(hasLeaks);
                    // hasLeaks stays false on an error, so the curve, depth, path face and growth
                    // step controls are disabled then, while Show faces follows only the error
                    // state.
                    _showCurvesDepth.setEnabled(hasLeaks);
                    _showPathFaces.setEnabled(hasLeaks);
                    // Enable "Show" faces checkbox if there is no error
                    _showFaces.setEnabled(valid);
                    _showFacesDepth.setEnabled(hasLeaks);
                    _nextFacesGrowLevel.setEnabled(hasLeaks);
                    _prevFacesGrowLevel.setEnabled(hasLeaks);
                }
                else if (numberOfExtractions > 0)
                {
                    // With the default text, 3 extractions give "The number of volumes detected is
                    // 3".
                    String message = NUMBER_OF_VOLUMES + numberOfExtractions;
                    setMessage(message, java.util.logging.Level.INFO);
                }
                else
                    setMessage(null, null);

            }
        }
        // Reset regeneration flag
        _needsLeakPathRegeneration = true;
    }

    public void onClose()
    {
        super.onClose();
    }

    /**
     * Attaches every selection widget to the scene, loads it with the panel's stored selections,
     * applies visibility for the current mode and then refreshes the preview. The preview-ready
     * flag is kept down while the widgets are filled and is raised just before the final
     * updatePreview. A null scene goes only to the base class.
     */
    public void setScene(Scene s)
    {
        super.setScene(s);
        if (s != null)
        {
            // Will update when all widget panels are updated with objects
            _isPreviewReady = false;

            _inletOutletEntityPanel.setScene(s);
            // The inlet/outlet widget gets direct edges, direct faces and filters in one list, the
            // same three kinds that updateFromWidgetPanel later splits it back into.
            Vector<Object> input = new Vector<Object>();
            input.addAll(_selectedEdges);
            input.addAll(_selectedFaces);
            input.addAll(_selectedEdgeFaceCadFilters);
            _inletOutletEntityPanel.setObjects(input);
            _externalBodyPanel.setScene(s);
            Vector<Object> enclosingInput = new Vector<Object>();
            enclosingInput.addAll(_selectedEnclosingBodies);
            enclosingInput.addAll(_selectedEnclosingBodyGroups);
            enclosingInput.addAll(_selectedEnclosingBodyCadFilters);
            _externalBodyPanel.setObjects(enclosingInput);

            // for Liner model, set enclosing body to be invisible
            if (_extractionMode == ExtractionMode.Liner)
                _externalBodyPanel.setShowOnScene(false);

            _innerBodiesPanel.setScene(s);
            Vector<Object> innerInput = new Vector<Object>();
            innerInput.addAll(_selectedInnerBodies);
            innerInput.addAll(_selectedInnerBodyGroups);
            innerInput.addAll(_selectedInnerBodyCadFilters);
            _innerBodiesPanel.setObjects(innerInput);
  
            // for Liner model, set inner body to be invisible
            if (_extractionMode == ExtractionMode.Liner)
                _innerBodiesPanel.setShowOnScene(false);
             
            // Applies the cap fill method saved by the edit constructor; for a new feature this is
            // index 0.
            _fillCapFaceMethod.setSelectedIndex(_fillCapOption);

            _includedLoopEdgesPanel.setScene(s);
            _includedLoopEdgesPanel.setObjects(_includedLoopEdges);
            _excludedLoopEdgesPanel.setScene(s);
            _excludedLoopEdgesPanel.setObjects(_excludedLoopEdges);

            _volumesToExtractPanel.setScene(s);
            _volumesToExtractPanel.setObjects(_facesOfVolumesToExtract);

            // Hide the inner bodies panel when all inner bodies are subtracted
            if (_innerBodiesOptions.getSelectedItem() == ALL_INSIDE_BODIES)
            {
                // Needed because the Volume mode setup in makePanel shows the whole volume list,
                // the inner bodies widget included.
                _innerBodiesPanel.setActiveState(false);
                _innerBodiesPanel.setVisible(false);
                _innerBodiesLabel.setVisible(false);
            }
            if (!getEditModeOnEntry())
                _inletOutletEntityPanel.setFocus();
            // Cleared after the first focus decision, so later handlers move focus normally.
            setEditModeOnEntry(false);
            _isPreviewReady = true;
            updatePreview();
        }
    }

    /**
     * Handles a changed widget selection. For the two body widgets it empties the existing Vectors
     * in place and refills them by type; any other widget goes to updateFromWidgetPanel.
     * Afterwards Accept is enabled only when at least one enclosing body, body group or filter is
     * selected, which overrides anything updateFromWidgetPanel set. The body widget branches start
     * no preview refresh here.
     */
    @Override
    protected void updateInput(int panelId, Collection<Object> objects)
    {
        if (_innerBodiesPanel.getId() == panelId)
        {
            // Empty selected inner bodies and groups and set objects to be those from the panel
            _selectedInnerBodies.clear();
            _selectedInnerBodyGroups.clear();
            _selectedInnerBodyCadFilters.clear();
            for (Object o : objects)
            {
                if (o instanceof star.cadmodeler.Body)
                    _selectedInnerBodies.addElement((star.cadmodeler.Body) o);
                if (o instanceof star.cadmodeler.BodyGroup)
                    _selectedInnerBodyGroups.add((star.cadmodeler.BodyGroup) o);
                if (o instanceof star.cadmodeler.CadFilter)
                    _selectedInnerBodyCadFilters.add((star.cadmodeler.CadFilter) o);
            }
        }
        else if (_externalBodyPanel.getId() == panelId)
        {
            _selectedEnclosingBodies.clear();
            _selectedEnclosingBodyGroups.clear();
            _selectedEnclosingBodyCadFilters.clear();
            for (Object o : objects)
            {
                if (o instanceof star.cadmodeler.Body)
                    _selectedEnclosingBodies.addElement((star.cadmodeler.Body) o);
                if (o instanceof star.cadmodeler.BodyGroup)
                    _selectedEnclosingBodyGroups.add((star.cadmodeler.BodyGroup) o);
                if (o instanceof star.cadmodeler.CadFilter)
                    _selectedEnclosingBodyCadFilters.add((star.cadmodeler.CadFilter) o);
            }
        }
        else
            updateFromWidgetPanel(panelId);

        if (_selectedEnclosingBodies.size() < 1 && _selectedEnclosingBodyGroups.size() < 1 && _selectedEnclosingBodyCadFilters.size() < 1)
            getScene().getSceneWidgetControl().setAcceptEnabled(false);
        else
            getScene().getSceneWidgetControl().setAcceptEnabled(true);

    }

    /**
     * Rebuilds the state for the widget whose id matches panelId, then sets Accept from the
     * inlet/outlet selection alone. The inlet/outlet branch also recomputes the enclosing bodies.
     * The body branches replace their Vectors with new ones, while the loop edge and wet face
     * branches refill theirs in place. Each matching branch requests a preview refresh; an unknown
     * id only updates Accept.
     */
    protected void updateFromWidgetPanel(int panelId)
    {
        boolean needUpdatePreview = false;
        if (_inletOutletEntityPanel.getId() == panelId)
        {
            Collection selection = _inletOutletEntityPanel.getSelectedEntities();

            // selectedEdges and selectedFaces keep only direct picks and become the new selection.
            // The current Vectors also collect what filters resolve to and are used only to find
            // enclosing bodies.
            Vector<Edge> selectedEdges = new Vector<Edge>();
            Vector<Face> selectedFaces = new Vector<Face>();

            Vector<Edge> currentSelectedEdges = new Vector<Edge>();
            Vector<Face> currentSelectedFaces = new Vector<Face>();
            Vector<CadFilter> currentSelectedCadFilters = new Vector<CadFilter>();

            // Separate edges from faces
            for (Object s : selection)
            {
                if (s instanceof star.cadmodeler.Edge)
                {
                    selectedEdges.addElement((Edge) s);
                    // Add to temporary variable for processing
                    currentSelectedEdges.addElement((Edge) s);
                }
                else if (s instanceof star.cadmodeler.Face)
                {
                    selectedFaces.addElement((Face) s);
                    // Add to temporary variable for processing
                    currentSelectedFaces.addElement((Face) s);
                }
                else if (s instanceof star.cadmodeler.CadFilter)
                {
                    // Add to CadFilters
                    CadFilter filter = (CadFilter) s;
                    currentSelectedCadFilters.addElement((CadFilter) s);
                    // A filter whose result type is neither 1 nor 2 is still kept as a selected
                    // filter but adds no edges or faces to the body lookup.
                    if (filter.getResultType() == 1)
                    {
                        // Filter results are edges
                        Vector<TopologicalEntity> edges = filter.getResults();
                        Iterator<TopologicalEntity> iterE = edges.iterator();
                        while (iterE.hasNext())
                        {
                            currentSelectedEdges.add((Edge) iterE.next());
                        }
                    }
                    else if (((CadFilter) s).getResultType() == 2)
                    {
                        // Filter results are faces
                        Vector<TopologicalEntity> faces = filter.getResults();
                        Iterator<TopologicalEntity> iterF = faces.iterator();
                        while (iterF.hasNext())
                        {
                            currentSelectedFaces.add((Face) iterF.next());
                        }
                    }
                }
            }

            // Remove reference to any edge or face which has been previously added
            for (Edge e : _selectedEdges)
                _selectedEnclosingBodies.remove(e.getBody());
            // Bodies that own the previous direct edges and faces are removed before the new ones
            // are added, so a body no longer referenced drops out of the enclosing list. A body
            // that owns both an old and a new pick is removed and then added back at the end.
            for (Face f : _selectedFaces)
                _selectedEnclosingBodies.remove(f.getBody());

            // Now add reference to the currently selected edges and recreate the external bodies panel
            for (Edge e : currentSelectedEdges)
            {
                // Example: one edge on body B and two faces on body A add B and then A, each once.
                if (!_selectedEnclosingBodies.contains(e.getBody()))
                    _selectedEnclosingBodies.add(e.getBody());
            }
            for (Face f : currentSelectedFaces)
            {
                if (!_selectedEnclosingBodies.contains(f.getBody()))
                    _selectedEnclosingBodies.add(f.getBody());
            }

            // Assigned only after the body update because the removal loops above must still see
            // the previous selection.
            _selectedEdges = selectedEdges;
            _selectedFaces = selectedFaces;
            _selectedEdgeFaceCadFilters = currentSelectedCadFilters;
            // if _selectedEnclosingBodies is empty and no body group is selected, reset external body panel
            if (_selectedEnclosingBodies.size() > 0 || _selectedEnclosingBodyGroups.size() > 0 || _selectedEnclosingBodyCadFilters.size() > 0)
            {
                // The widget is reloaded with filters, then groups, then bodies; when nothing
                // enclosing remains it is cleared instead.
                Vector<Localizable> list = new Vector<Localizable>();
                list.addAll(_selectedEnclosingBodyCadFilters);
                list.addAll(_selectedEnclosingBodyGroups);
                list.addAll(_selectedEnclosingBodies);
                _externalBodyPanel.setObjects(list);
            }
            else
                _externalBodyPanel.clearSelection();

            needUpdatePreview = true;

            // clear external body focus first to avoid auto selection switching to external body panel
            _externalBodyPanel.clearFocus();
            // set focus to _inletOutletEntityPanel
            _inletOutletEntityPanel.setFocus();
        }
        else if (_externalBodyPanel.getId() == panelId)
        {
            // The body widget's selection is split into new Vectors by type, and entries of any
            // other type are dropped. Replacing the Vectors instead of clearing them leaves any
            // list instance obtained earlier unchanged.
            Collection selection = _externalBodyPanel.getSelectedEntities();

            Vector<Body> currentSelectedBodies = new Vector<Body>();
            Vector<BodyGroup> currentSelectedBodyGroups = new Vector<BodyGroup>();
            Vector<CadFilter> currentSelectedCadFilters = new Vector<CadFilter>();
            for (Object s : selection)
            {
                if (s instanceof star.cadmodeler.Body)
                {
                    currentSelectedBodies.addElement((Body) s);
                    continue;
                }
                else if (s instanceof star.cadmodeler.BodyGroup)
                {
                    currentSelectedBodyGroups.addElement((BodyGroup) s);
                    continue;
                }
                else if (s instanceof star.cadmodeler.CadFilter)
                {
                    currentSelectedCadFilters.addElement((CadFilter) s);
                    continue;
                }
            }
            _selectedEnclosingBodies = currentSelectedBodies;
            _selectedEnclosingBodyGroups = currentSelectedBodyGroups;
            _selectedEnclosingBodyCadFilters = currentSelectedCadFilters;
            needUpdatePreview = true;
        }
        else if (_innerBodiesPanel.getId() == panelId)
        {
            // Same split as the enclosing branch, applied to the inner bodies widget.
            Collection selection = _innerBodiesPanel.getSelectedEntities();

            Vector<Body> currentSelectedBodies = new Vector<Body>();
            Vector<BodyGroup> currentSelectedBodyGroups = new Vector<BodyGroup>();
            Vector<CadFilter> currentSelectedCadFilters = new Vector<CadFilter>();
            for (Object s : selection)
            {
                if (s instanceof star.cadmodeler.Body)
                {
                    currentSelectedBodies.addElement((Body) s);
                    continue;
                }
                else if (s instanceof star.cadmodeler.BodyGroup)
                {
                    currentSelectedBodyGroups.addElement((BodyGroup) s);
                    continue;
                }
                else if (s instanceof star.cadmodeler.CadFilter)
                {
                    currentSelectedCadFilters.addElement((CadFilter) s);
                    continue;
                }
            }
            _selectedInnerBodies = currentSelectedBodies;
            _selectedInnerBodyGroups = currentSelectedBodyGroups;
            _selectedInnerBodyCadFilters = currentSelectedCadFilters;
            needUpdatePreview = true;
        }
        else if (_includedLoopEdgesPanel.getId() == panelId)
        {
            Collection selection = _includedLoopEdgesPanel.getSelectedEntities();
            // Loop edges are refilled in place, keeping only Edge entries; these same Vector
            // instances go to the preview and to setIncludedExcludedLoopEdges.
            _includedLoopEdges.clear();
            for (Object selObject : selection)
            {
                if (selObject instanceof Edge)
                    _includedLoopEdges.add((Edge) selObject);
            }
            needUpdatePreview = true;
        }
        else if (_excludedLoopEdgesPanel.getId() == panelId)
        {
            Collection selection = _excludedLoopEdgesPanel.getSelectedEntities();
            _excludedLoopEdges.clear();
            for (Object selObject : selection)
            {
                if (selObject instanceof Edge)
                    _excludedLoopEdges.add((Edge) selObject);
            }
            needUpdatePreview = true;
        }
        else if (_volumesToExtractPanel.getId() == panelId)
        {
            Collection selection = _volumesToExtractPanel.getSelectedEntities();
            // Only Face entries are kept; an empty list is passed on unchanged.
            _facesOfVolumesToExtract.clear();
            for (Object selObject : selection)
            {
                if (selObject instanceof Face)
                    _facesOfVolumesToExtract.add((Face) selObject);
            }
            needUpdatePreview = true;
        }
        // Disable accept button if no input edge is selected
        getScene().getSceneWidgetControl().setAcceptEnabled(_selectedEdges.size() > 0 || _selectedFaces.size() > 0 || _selectedEdgeFaceCadFilters.size() > 0);

        // Finally, update the preview
        if (needUpdatePreview)
            updatePreview();
    }

    /**
     * An enumeration of the loop extraction options
     *
     */
    private static enum LoopExtractionOption
    {
        /**
         * Stored on the feature by ordinal and read back with values(), so Legacy must stay 0 and
         * Automatic 1. Legacy hides the wet face row and the Advanced Options pane.
         */
        Legacy,
        Automatic
    }
    
    /**
     * An enumeration of the various modes for the Internal Fluid Extraction feature
     *
     */
    private static enum ExtractionMode
    {
        /**
         * Stored by ordinal like the loop option, so Volume must stay 0 and Liner 1 for stored
         * features to reopen in the same mode.
         */
        Volume,
        Liner
    }

    /**
     * An enumeration of the various error codes that can be returned by the leak detection logic
     *
     */
    enum LeakDetectionError
    {
        /**
         * Constants are indexed by the ErrorNumber in the leak path status, so their order must
         * match that numbering. NoError at index 0 is the only value postPreview treats as
         * success, and it carries an empty message.
         */
        NoError(""),//
        EmptyInput(INPUT_EDGES_FACES_ERROR),//
        NoOpeningsFound(NO_OPENINGS_FOUND),//
        UniteFailed(UNITE_BODIES_FAILED),//
        InputSheets(SHEET_BODIES_FOUND),//
        NoLeakAndLinerFound(LEAK_LINER_NOT_FOUND);//

        /**
         * Each constant keeps its localized message, which toString returns for display in
         * postPreview.
         */
        LeakDetectionError(String errorString)
        {
            _errorString = errorString;
        }

        public String toString()
        {
            return _errorString;
        }

        /**
         * The constructor replaces this value with its argument for every constant.
         */
        String _errorString = new String("");
    }

    /**
     * Labels for edge/face selection panel
     */
    @StarField("Number of Selected Edges: ")
    public static final String NUM_EDGES = Localizer.getField("NUM_EDGES");
    /**
     * Each label is fetched from Localizer by its field name; the StarField annotation holds the
     * matching text.
     */
    @StarField("Number of Selected Faces: ")
    public static final String NUM_FACES = Localizer.getField("NUM_FACES");
    @StarField("Number of Selected Bodies: ")
    public static final String NUM_BODIES = Localizer.getField("NUM_BODIES");

    // Panel messages
    @StarField("Extract Internal Volume")
    public static final String CREATE_INTERNALFLUIDEXTRACTION = Localizer.getField("CREATE_INTERNALFLUIDEXTRACTION");
    @StarField("Select edges or faces that form the end caps of the internal volume to extract")
    public static final String SELECT_INLET_OUTLET = Localizer.getField("SELECT_INLET_OUTLET");

    // Edge Face selection panel
    @StarField("Edges and Faces")
    public static final String EDGEFACE_TITLE = Localizer.getField("EDGEFACE_TITLE");

    // Enclosing Bodies panel messages
    @StarField("Select external bodies that enclose the internal volume to extract")
    public static final String SELECT_EXTERNAL_BODY = Localizer.getField("SELECT_EXTERNAL_BODY");

    // Inner Bodies panel messages
    @StarField("Select inner bodies that are subtracted from the interval volume")
    public static final String SELECT_INSIDE_BODY = Localizer.getField("SELECT_INSIDE_BODY");
    /**
     * SELECTED_INSIDE_BODIES and ALL_INSIDE_BODIES serve both as combo items and as the values
     * compared with ==, so the combo must be filled with these exact instances.
     */
    @StarField("Selected")
    public static final String SELECTED_INSIDE_BODIES = Localizer.getField("SELECTED_INSIDE_BODIES");
    @StarField("All")
    public static final String ALL_INSIDE_BODIES = Localizer.getField("ALL_INSIDE_BODIES");
    @StarField("Inner Bodies to Subtract")
    public static final String INNER_SUBTRACTED_BODIES = Localizer.getField("INNER_SUBTRACTED_BODIES");

    @StarField("Selected Inner Bodies: ")
    public static final String SELECT_INSIDE_BODIES = Localizer.getField("SELECT_INSIDE_BODIES");

    // Create name transfer panel
    @StarField("Transfer Names")
    public static final String TRANSFER_NAMES = Localizer.getField("TRANSFER_NAMES");
    @StarField("Face Names")
    public static final String FACE_NAMES = Localizer.getField("FACE_NAMES");
    @StarField("Body Names")
    public static final String BODY_NAMES = Localizer.getField("BODY_NAMES");
    // UI labels
    @StarField("Inner Bodies")
    public static final String INNER_BODIES = Localizer.getField("INNER_BODIES");
    @StarField("Enclosing Bodies")
    public static final String ENCLOSING_BODIES = Localizer.getField("ENCLOSING_BODIES");
    @StarField("Extract Internal Volume")
    public static final String EXTRACT_INNER_VOLUME = Localizer.getField("EXTRACT_INNER_VOLUME");
    @StarField("Detect Leaks and Extract Liner")
    public static final String DISPLAY_LEAK_PATH = Localizer.getField("DISPLAY_LEAK_PATH");
    @StarField("Extraction Mode")
    public static final String EXTRACTION_MODE = Localizer.getField("EXTRACTION_MODE");
    @StarField("Inlet/outlet Edges or Faces")
    public static final String INLET_OUTLET_INPUT = Localizer.getField("INLET_OUTLET_INPUT");
    /**
     * Used alone, or followed by a space and level/count such as 1/4.
     */
    @StarField("Faces Growth Level ")
    public static final String FACES_GROWTH_LEVEL_LABEL = Localizer.getField("FACES_GROWTH_LEVEL_LABEL");
    @StarField("Faces Growth Rate ")
    public static final String FACES_GROWTH_RATE_LABEL = Localizer.getField("FACES_GROWTH_RATE_LABEL");
    @StarField("Previous Face Growth Level ")
    public static final String PREVIOUS_FACES_GROWTH_LEVEL = Localizer.getField("PREVIOUS_FACES_GROWTH_LEVEL");
    @StarField("Next Face Growth Level ")
    public static final String NEXT_FACES_GROWTH_LEVEL = Localizer.getField("NEXT_FACES_GROWTH_LEVEL");
    // Set of messages on error/progress
    @StarField("Input edges and faces cannot be empty.")
    public static final String INPUT_EDGES_FACES_ERROR = Localizer.getField("INPUT_EDGES_FACES_ERROR");
    @StarField("Suitable openings were not detected from input edges/faces.")
    public static final String NO_OPENINGS_FOUND = Localizer.getField("NO_OPENINGS_FOUND");
    @StarField("Failed to unite external Bodies into a single body.")
    public static final String UNITE_BODIES_FAILED = Localizer.getField("UNITE_BODIES_FAILED");
    @StarField("Leaks were detected from the input edges/faces.")
    public static final String LEAK_FOUND = Localizer.getField("LEAK_FOUND");
    @StarField("No leaks were detected from the input edges/faces.")
    public static final String LEAK_NOT_FOUND = Localizer.getField("LEAK_NOT_FOUND");
    @StarField("Internal volume extraction doesn't support sheet body.")
    public static final String SHEET_BODIES_FOUND = Localizer.getField("SHEET_BODIES_FOUND");
    // Tolerance merge options
    @StarField("Merge Type")
    public static final String MERGE_TYPE = Localizer.getField("MERGE_TYPE");
    /**
     * PRECISE is compared by identity in the merge type listener to decide whether the tolerance
     * field is shown.
     */
    @StarField("Precise")
    public static final String PRECISE = Localizer.getField("PRECISE");
    @StarField("Tolerant Edges")
    public static final String TOLERANT_EDGES = Localizer.getField("TOLERANT_EDGES");
    @StarField("Tolerant Faces")
    public static final String TOLERANT_FACES = Localizer.getField("TOLERANT_FACES");
    @StarField("Tolerant Edges & Faces")
    public static final String TOLERANT_EDGES_FACES = Localizer.getField("TOLERANT_EDGES_FACES");
    @StarField("Unite Tolerance")
    public static final String TOLERANCE = Localizer.getField("TOLERANCE");

    @StarField("Cap Faces Fill Method")
    public static final String CAP_FACES_FILL = Localizer.getField("CAP_FACES_FILL");

    @StarField("Prefer Extension")
    public static final String PREFER_EXTENSION = Localizer.getField("PREFER_EXTENSION");
    @StarField("Fill Surface")
    public static final String FILL_SURFACE = Localizer.getField("FILL_SURFACE");

    // Leak Path specific labels
    @StarField("Path Curves ")
    public static final String LEAK_PATH_CURVES = Localizer.getField("LEAK_PATH_CURVES");
    @StarField("Liner Faces ")
    public static final String GROW_FACES = Localizer.getField("GROW_FACES");
    @StarField("Show")
    public static final String SHOW_LEAK_PATH = Localizer.getField("SHOW_LEAK_PATH");
    @StarField("Show Hidden")
    public static final String SHOW_DEPTH = Localizer.getField("SHOW_DEPTH");
    @StarField("Path Faces")
    public static final String PATH_FACES = Localizer.getField("PATH_FACES");
    // Number of extracted volumes
    @StarField("The number of liners detected is ")
    public static final String NUMBER_OF_LINERS = Localizer.getField("NUMBER_OF_LINERS");

    /**
     * Both count prefixes end in a space, so a number can be appended directly.
     */
    @StarField("The number of volumes detected is ")
    public static final String NUMBER_OF_VOLUMES = Localizer.getField("NUMBER_OF_VOLUMES");

    /**
     * Message for LeakDetectionError.NoLeakAndLinerFound.
     */
    @StarField("Neither leaks nor liners were detected based on the input. Please check the input faces/edges and the loops included/excluded.")
    public static final String LEAK_LINER_NOT_FOUND = Localizer.getField("LEAK_LINER_NOT_FOUND");

    @StarField("Advanced Options")
    public static final String ADVANCED_OPTIONS = Localizer.getField("ADVANCED_OPTIONS");

    // Loop selection panels
    @StarField("Included Loops")
    public static final String INCLUDED_LOOP_EDGES = Localizer.getField("INCLUDED_LOOP_EDGES");
    @StarField("Excluded Loops")
    public static final String EXCLUDED_LOOP_EDGES = Localizer.getField("EXCLUDED_LOOP_EDGES");
    @StarField("Loop Extraction")
    public static final String LOOP_EXTRACTION_OPTION = Localizer.getField("LOOP_EXTRACTION_OPTION");

    @StarField("Automatic")
    public static final String AUTOMATIC_LOOPS_OPTION = Localizer.getField("AUTOMATIC_LOOPS_OPTION");

    /**
     * Used as the label of the volumes-to-extract face widget and of its row.
     */
    @StarField("Adjacent Wet Faces")
    public static final String VOLUMES_TO_EXTRACT_FACES = Localizer.getField("VOLUMES_TO_EXTRACT_FACES");

    @StarField("Show Loops")
    public static final String SHOW_LOOPS = Localizer.getField("SHOW_LOOPS");

    // The current list of face and edges defining the internal volume to extract
    private Vector<Edge> _selectedEdges = null;
    /**
     * _selectedEdges and _selectedFaces hold only direct picks; edges and faces resolved from CAD
     * filters stay out of them and are used only to find enclosing bodies.
     */
    private Vector<Face> _selectedFaces = null;
    /**
     * Loop edges and wet faces start as empty Vectors so a new feature has lists to fill; the edit
     * constructor replaces them with the feature's own.
     */
    private Vector<Edge> _includedLoopEdges = new Vector();
    private Vector<Edge> _excludedLoopEdges = new Vector();
    private Vector<Face> _facesOfVolumesToExtract = new Vector();

    private Vector<CadFilter> _selectedEdgeFaceCadFilters = null;
    /**
     * Null until a constructor or makePanel fills them; makePanel derives the enclosing bodies
     * only while this field is still null.
     */
    private Vector<Body> _selectedEnclosingBodies = null;
    private Vector<BodyGroup> _selectedEnclosingBodyGroups = null;
    private Vector<BodyGroup> _selectedInnerBodyGroups = null;
    private Vector<CadFilter> _selectedEnclosingBodyCadFilters = null;
    private Vector<CadFilter> _selectedInnerBodyCadFilters = null;
    // Stores previously set cap face fill method
    private int _fillCapOption = 0;
    // Extract Internal Volume/Leak path mode
    private ExtractionMode _extractionMode = ExtractionMode.Volume;
    // Growth state variables
    private int _growthLevel = 0;
    /**
     * _growthLevel is zero-based and shown plus one; _numberOfGrowthLevels comes from the last
     * leak result and bounds the next button.
     */
    private int _numberOfGrowthLevels = 0;
    /**
     * Passed to every preview refresh and set back to true by postPreview.
     */
    private boolean _needsLeakPathRegeneration = true;
    // Components shown/enabled together depending on the extraction mode
    private List<Component> _leakPathSpecificComponents = new ArrayList<>();
    private List<Component> _extractVolumeSpecificComponents = new ArrayList<>();
    // Selected loop extraction option
    LoopExtractionOption _loopExtractionOption = LoopExtractionOption.Automatic;

    /** Define handle to the feature, that should be reused to alter the state
     *  of the feature*/
    private InternalFluidExtraction _feature = null;
    // The panel storing the selected inlet/outlet edges, faces and filters
    private SelectionWidgetPanel _inletOutletEntityPanel = null;
    // The panel storing the enclosing bodies of the volume to be extracted
    private SelectionWidgetPanel _externalBodyPanel = null;
    private JLabel _externalBodyLabel = null;
    //Inner Bodies -> All, or selected options
    private star.base.neo.NeoComboBox _innerBodiesOptions = null;
    // Inner Bodies to be subtracted
    private SelectionWidgetPanel _innerBodiesPanel = null;
    // The current list of inner bodies to be subtracted
    private Vector<Body> _selectedInnerBodies = null;
    private JCheckBox _transferFaceNames = null, _transferBodyNames = null;
    private JPanel _transferNamePanel = null;

    // UI Panel elements
    
    private JLabel _innerBodiesLabel = null;
    private JLabel _innerBodiesOptionsLabel = null;
    private star.base.neo.NeoComboBox _uniteToleranceOptions = null;
    private JLabel _uniteToleranceLabel = null;
    // Unite tolerance field data
    private CadModelScalarQuantityFieldPanel _tolerance = null;
    private JLabel _toleranceLabel = null;
    // Cap face fill method
    private star.base.neo.NeoComboBox _fillCapFaceMethod = null;
    private JLabel _fillCapFaceLabel = null;
    private JLabel _facesGrowthRateLabel = null;
    /**
     * Growth rate field giving the step size of the previous and next growth buttons.
     */
    private NeoIntegerField _facesGrowthRate = null;
    /**
     * Shows either the plain growth label or the label followed by level/count.
     */
    private JLabel _facesGrowLabel = null;
    private JButton _nextFacesGrowLevel = null;
    private JButton _prevFacesGrowLevel = null;
    private JPanel _nextPreviousFacesGrowthPanel = null;
    // Extraction mode toggle buttons
    private JToggleButton _displayLeakPath = new JToggleButton();
    private JToggleButton _extractInternalFluidExtraction = new JToggleButton();
    // "Leak Path" specific UI components
    private JPanel _curveOptionsPanel = null;
    private JLabel _curveOptionsLabel = null;
    private JPanel _faceOptionsPanel = null;
    private JLabel _faceOptionsLabel = null;
    private JCheckBox _showCurves = null;
    private JCheckBox _showCurvesDepth = null;
    private JCheckBox _showFaces = null;
    private JCheckBox _showFacesDepth = null;
    private JCheckBox _showPathFaces = null;
    // Loop Extraction specific components
    private JXTaskPane _advancedOptionsPanel = null;

    private SelectionWidgetPanel _includedLoopEdgesPanel = null;
    private SelectionWidgetPanel _excludedLoopEdgesPanel = null;
    private JCheckBox _showLoops = null;
    
    private SelectionWidgetPanel _volumesToExtractPanel = null;
    private JLabel _volumesToExtractLabel = null;

    /**
     * Remembers whether enclosing bodies were on the scene when Advanced Options was expanded, so
     * collapsing can restore that state; it starts true.
     */
    boolean _externalBodiesAreShown = true;
}
