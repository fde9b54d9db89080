package star.cadmodeler.ui;

import java.awt.Color;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.function.Consumer;
import java.util.function.Supplier;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableModel;

import star.base.neo.DoubleVector;
import star.cadmodeler.Body;
import star.cadmodeler.CadModel;
import star.cadmodeler.ContactGroup;
import star.cadmodeler.Face;
import star.cadmodeler.TopologicalEntity;
import star.cadmodeler.vis.CadModelInteractor;
import star.cadmodeler.vis.CadModelState;
import star.cadmodeler.vis.SelectTopologicalEntityState;
import star.common.Pair;
import star.common.objectview.ui.JTreeTable;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.EdtUtils;
import star.vis.Scene;

public class ContactTable {

    @StarField("Active body pairs ")
    public static final String BODY_PAIR_COUNT = Localizer.getField("BODY_PAIR_COUNT");

    @StarField("Active face pairs ")
    public static final String FACE_PAIR_COUNT = Localizer.getField("FACE_PAIR_COUNT");

    @StarField("Select a contact pair in the table to display in the auxiliary scenes.")
    private static final String AUXILIARY_SCENE_SELECTION_MSG = Localizer.getField("AUXILIARY_SCENE_SELECTION_MSG");

    private CadModel _model = null;
    private Scene _scene = null;

    private enum TableFormat {
        FLAT_TABLE,
        TREE_TABLE
    }

    /**
     * Inner class, so it reads the enclosing _model and _scene.
     */
    public class ContactPanel extends JPanel {

        private FlatTable _flatContactTable = null;
        private TreeTable _treeContactTable = null;
        /**
         * Every table operation dispatches on this format to either the flat or the tree table.
         */
        private TableFormat _tableFormat = TableFormat.TREE_TABLE;
        private JButton _featureMenuButton = null;
        private JLabel _bodyPairLabel = null;
        private JLabel _facePairLabel = null;
        private ContactColorPanel _primaryColorPanel = null;
        private ContactColorPanel _primaryPairColorPanel = null;
        private TableUtilities.TableStringFilterType _filterBodyOption = TableUtilities.TableStringFilterType.Any;
        private TableUtilities.TableNumericFilterType _filterAreaOption = TableUtilities.TableNumericFilterType.Any;
        private TableUtilities.TableNumericFilterType _filterAreaDifferenceOption = TableUtilities.TableNumericFilterType.Any;
        private TableUtilities.TableNumericFilterType _filterToleranceOption = TableUtilities.TableNumericFilterType.Any;
        private String _filterBodyText = "";
        private String _filterAreaText = "";
        private String _filterAreaDifferenceText = "";
        private String _filterToleranceText = "";
        private boolean _isolateResults = false;
        private boolean _showContactFaces = false;
        private boolean _showAuxiliaryLayout = false;
        private boolean _showAuxiliaryHighlight = false;
        /**
         * Cleared while selections or checks are written to the tables, so the resulting events
         * are not handled as user changes.
         */
        private boolean _isUpdateEnabled = true;
        private ContactLayoutViewHandler _layoutViewHandler = null;
        private ContactCommands _contactCommands = null;
        private TristateCheckBox _setClearCheckBox = null;

        private void updateAuxiliaryViews(Vector<ContactModel.ContactType> auxContactTypeList, Vector<Pair<Body, Vector<TopologicalEntity>>> auxSourcePairs,
                                          Vector<Pair<Body, Vector<TopologicalEntity>>> auxTargetPairs) {

            Pair<Body, Vector<TopologicalEntity>> sourcePair = null;
            Pair<Body, Vector<TopologicalEntity>> targetPair = null;
            Body sourceBody = null;
            Body targetBody = null;

            // Both auxiliary scenes are cleared first so faces from the previous selection do not
            // remain.
            _contactCommands.resetView(1);
            _contactCommands.resetView(2);

            Vector<TopologicalEntity> sourceObjects = new Vector<TopologicalEntity>();
            Vector<TopologicalEntity> targetObjects = new Vector<TopologicalEntity>();

            Vector<TopologicalEntity> sourceFaces = null;
            Vector<TopologicalEntity> targetFaces = null;
            HashMap<Body, Vector<TopologicalEntity>> sourceMap = new HashMap<Body, Vector<TopologicalEntity>>();
            HashMap<Body, Vector<TopologicalEntity>> targetMap = new HashMap<Body, Vector<TopologicalEntity>>();

            // The three vectors are read in parallel by index, so auxSourcePairs and
            // auxTargetPairs must hold at least as many entries as auxContactTypeList.
            for(int i=0; i<auxContactTypeList.size(); ++i) {
                sourcePair = auxSourcePairs.get(i);
                targetPair = auxTargetPairs.get(i);
                sourceBody = sourcePair.getLeft();
                targetBody = targetPair.getLeft();
                sourceFaces = sourcePair.getRight();
                targetFaces = targetPair.getRight();

                // A row without faces on either side shows whole bodies: the body gets an entry
                // with an empty face list and the body itself is used for framing the view.
                if (null == sourceFaces || sourceFaces.isEmpty() || null == targetFaces || targetFaces.isEmpty()) {
                    if (!sourceMap.containsKey(sourceBody)) {
                        sourceMap.put(sourceBody, new Vector<>());
                    }
                    if (!targetMap.containsKey(targetBody)) {
                        targetMap.put(targetBody, new Vector<>());
                    }
                    sourceObjects.add(sourceBody);
                    targetObjects.add(targetBody);
                }
                else {
                    // Faces are merged per body across rows, so each body gets a single highlight
                    // or select call per scene below.
                    if (!sourceMap.containsKey(sourceBody)) {
                        Vector<TopologicalEntity> faces = new Vector<>();
                        faces.addAll(sourceFaces);
                        sourceMap.put(sourceBody, faces);
                    }
                    else {
                        sourceMap.get(sourceBody).addAll(sourceFaces);
                    }

                    if (!targetMap.containsKey(targetBody)) {
                        Vector<TopologicalEntity> faces = new Vector<>();
                        faces.addAll(targetFaces);
                        targetMap.put(targetBody, faces);
                    }
                    else {
                        targetMap.get(targetBody).addAll(targetFaces);
                    }
                }

                sourceObjects.addAll(sourceFaces);
                targetObjects.addAll(targetFaces);
            }

            // The stored color index is offset by 2 before looking up the table color.
            Color primaryColorInScene = _primaryColorPanel.getColorFromTable(_primaryColorPanel.getColor() - 2);
            Color primaryPairColorInScene = _primaryPairColorPanel.getColorFromTable(_primaryPairColorPanel.getColor() - 2);
            double mainFact = 0.0031372549019607846;

            DoubleVector primaryColorVectOfAuxScene = new DoubleVector();
            primaryColorVectOfAuxScene.add(primaryColorInScene.getRed()*mainFact);
            primaryColorVectOfAuxScene.add(primaryColorInScene.getGreen()*mainFact);
            primaryColorVectOfAuxScene.add(primaryColorInScene.getBlue()*mainFact);

            DoubleVector primaryPairColorVectOfAuxScene = new DoubleVector();
            primaryPairColorVectOfAuxScene.add(primaryPairColorInScene.getRed()*mainFact);
            primaryPairColorVectOfAuxScene.add(primaryPairColorInScene.getGreen()*mainFact);
            primaryPairColorVectOfAuxScene.add(primaryPairColorInScene.getBlue()*mainFact);

            // Source faces go to scene 1 and target faces to scene 2, each in its own color.
            for(Map.Entry<Body, Vector<TopologicalEntity>> entry : sourceMap.entrySet()) {
                if (_showAuxiliaryHighlight) {
                    _contactCommands.highLightFaces(entry.getKey(), entry.getValue(), primaryColorVectOfAuxScene, 1);
                }
                else {
                    _contactCommands.selectContactFaces(entry.getKey(), entry.getValue(), primaryColorVectOfAuxScene, 1);
                }
            }

            for(Map.Entry<Body, Vector<TopologicalEntity>> entry : targetMap.entrySet()) {
                if (_showAuxiliaryHighlight) {
                    _contactCommands.highLightFaces(entry.getKey(), entry.getValue(), primaryPairColorVectOfAuxScene, 2);
                }
                else {
                    _contactCommands.selectContactFaces(entry.getKey(), entry.getValue(), primaryPairColorVectOfAuxScene, 2);
                }
            }

            // The hint is shown only when there is more than one row and nothing was collected for
            // the source scene; otherwise it is cleared.
            if (getRowCount() > 1) {
                if(sourceObjects.isEmpty()) {
                    setInstructionMessage(AUXILIARY_SCENE_SELECTION_MSG, true);
                }
                else {
                    setInstructionMessage("", false);
                }
            }

            resetView(sourceObjects, targetObjects);
        }

        private void addContactPair(boolean singleRow, ContactModel.ContactType contactType, ContactGroup contactGroup,
                                    Set<TopologicalEntity> selections, Body sourceBody, Body targetBody,
                                    Vector<TopologicalEntity> sourceFaces, Vector<TopologicalEntity> targetFaces,
                                    Body body1, Body body2, Face face1, Face face2) {

            if (contactType == ContactModel.ContactType.BodyPair) {
                _selectedPairs.add(getSelectedPairName(body1, body2));
                // With contact faces shown, the group's faces are selected instead of the two
                // bodies.
                if (_showContactFaces) {
                    Vector<Face> faces = contactGroup.getFaces();
                    selections.addAll(faces);
                }
                else {
                    selections.add(body1);
                    selections.add(body2);
                }

                if (singleRow) {
                    Vector<Face> faces = contactGroup.getSourceFaces();
                    for (Face face : faces) {
                        sourceFaces.add(face);
                    }
                    faces = contactGroup.getTargetFaces();
                    for (Face face : faces) {
                        targetFaces.add(face);
                    }
                }
            }
            else if (contactType == ContactModel.ContactType.FacePair) {
                _selectedPairs.add(getSelectedPairName(face1, face2));
                selections.add(face1);
                selections.add(face2);

                if (!_showContactFaces) {
                    selections.add(body1);
                    selections.add(body2);
                }

                if (_showAuxiliaryLayout) {
                    // Faces are collected for the auxiliary scenes only when the pair's bodies
                    // match the given source and target bodies in that order.
                    if (body1 == sourceBody && body2 == targetBody) {
                        sourceFaces.add(face1);
                        targetFaces.add(face2);
                    }
                }
            }
        }

        private void resetView(Vector<TopologicalEntity> objects1, Vector<TopologicalEntity> objects2) {
            _layoutViewHandler.resetView(objects1, ContactLayoutViewHandler.SceneName.SOURCE_SCENE);
            _layoutViewHandler.resetView(objects2, ContactLayoutViewHandler.SceneName.TARGET_SCENE);
        }

        public void pushResultToSelection() {
            CadModelInteractor interactor = CadModelInteractor.get(_scene);
            if (null != interactor) {
                boolean userInterfaceLocked = interactor.isUserInterfaceLocked();
                // The lock is lifted only for the selection change and put back afterwards, so the
                // lock state seen by others is unchanged.
                if (userInterfaceLocked) {
                    interactor.setUserInterfaceLocked(false);
                }

                CadModelState state = interactor.getCurrentState();
                // Nothing is pushed unless the current state selects topological entities.
                if(state instanceof SelectTopologicalEntityState) {
                    SelectTopologicalEntityState stes = (SelectTopologicalEntityState)state;
                    // Clearing first makes the checked table rows replace the current selection
                    // instead of adding to it; empty lists are not pushed.
                    stes.clearSelection();

                    Vector<Body> selectedTableBodies = new Vector<Body>();
                    Vector<Face> selectedTableFaces = new Vector<Face>();

                    getCheckedTableObjects(selectedTableBodies, selectedTableFaces);

                    if(!selectedTableBodies.isEmpty()){
                        stes.setSelectedBodies(selectedTableBodies);
                    }
                    if(!selectedTableFaces.isEmpty()){
                        stes.setSelectedFaces(selectedTableFaces);
                    }
                }
                if (userInterfaceLocked) {
                    interactor.setUserInterfaceLocked(true);
                }
            }
        }

        private void clearSelections() {
            _tableSelections.clear();
            updateScene();
        }

        private void updateSelections() {
            // The previous value is restored rather than true, so an outer caller that already
            // disabled updates keeps them disabled.
            boolean wasUpdateEnabled = _isUpdateEnabled;
            _isUpdateEnabled = false;

            if(_tableFormat == TableFormat.FLAT_TABLE) {
                _flatContactTable.updateTableSelections();
            } else {
                _treeContactTable.updateTableSelections();
            }

            _isUpdateEnabled = wasUpdateEnabled;
        }

        // isolate selected bodies or faces and render in scene
        private void updateScene() {
            if (null != _model && _model.isConnected()) {
                // The wait cursor is cleared only in the event-thread consumer, after the new
                // bounds are applied.
                setWaitCursor(true);

                Set<Body> showBodies = new HashSet<>();
                Set<Face> showFaces = new HashSet<>();
                List<TopologicalEntity> selectedEntities = new Vector<>();

                for (TopologicalEntity object : _tableSelections) {
                    // Bodies count only when connected and visible, and only when contact faces
                    // are not shown; faces are taken without those checks.
                    if (object instanceof Body && object.isConnected()) {
                        if (isVisible(object)) {
                            if (!_showContactFaces) {
                                selectedEntities.add(object);
                                showBodies.add((Body) object);
                            }
                        }
                    }
                    else if (object instanceof Face) {
                        selectedEntities.add(object);
                        showFaces.add((Face) object);
                    }
                }

                // Updates are suppressed while isolating and then restored to their prior value,
                // so isolation does not trigger another scene update.
                boolean wasUpdateEnabled = _isUpdateEnabled;
                _isUpdateEnabled = false;
                if (_showContactFaces) {
                    selectedEntities.addAll(_visibleTableFaces);
                    _selectedTableFaces.addAll(_visibleTableFaces);
                    isolateFaces();
                }
                else {
                    // With no bodies selected, all table bodies are isolated when results are
                    // isolated; otherwise an empty list is passed.
                    if (showBodies.isEmpty()) {
                        Vector<Body> allBodies = new Vector<>();
                        if (_isolateResults) {
                            allBodies = getAllTableBodies();
                        }
                        isolateBodies(allBodies);
                    }
                    else {
                        Vector<Body> someBodies = new Vector<>(showBodies);
                        isolateBodies(someBodies);
                    }
                }

                _isUpdateEnabled = wasUpdateEnabled;

                // Bounds are computed off the event thread and applied on it; the task reads
                // selectedEntities after this method returns, so the list must not be changed
                // afterwards. With nothing selected the bounds are null.
                Supplier<DoubleVector> backgroundTask = () -> {
                    if (!selectedEntities.isEmpty()) {
                        return _model.getSelectedBounds(selectedEntities);
                    }
                    return null;
                };

                Consumer<DoubleVector> edtConsumer = (bounds) -> {
                    resetView(bounds);
                    setWaitCursor(false);
                };

                EdtUtils.supplyAsync(backgroundTask, edtConsumer);
            }
        }

        private void updatePairCounts() {

            int bodyPairCount = 0;
            int facePairCount = 0;
            int checkCount = 0;
            int rowCount = getRowCount();

            if(_tableFormat == TableFormat.FLAT_TABLE) {
                JTable flatTable = _flatContactTable.getTable();
                TableModel model = flatTable.getModel();

                for (int i = 0; i < rowCount; ++i) {
                    // Column 9 holds the contact type and column 2 the check state; any type other
                    // than FacePair is counted as a body pair.
                    ContactModel.ContactType contactType = (ContactModel.ContactType)model.getValueAt(i, 9);
                    final Boolean selected = (Boolean)model.getValueAt(i, 2);
                    if(selected) {
                        ++checkCount;
                    }
                    if(contactType == ContactModel.ContactType.FacePair) {
                        ++facePairCount;
                    }
                    else {
                        ++bodyPairCount;
                    }
                }
            }
            else {
                JTreeTable treeTable = _treeContactTable.getTable();
                TableModel model = treeTable.getModel();

                // Row 0 of the tree table is skipped, so only rows from 1 are counted; the flat
                // table counts from row 0.
                for (int i = 1; i < rowCount; ++i) {
                    ContactModel.ContactType contactType = (ContactModel.ContactType)model.getValueAt(i, 9);
                    final Boolean selected = (Boolean)model.getValueAt(i, 2);
                    if(selected) {
                        ++checkCount;
                    }
                    if(contactType == ContactModel.ContactType.FacePair) {
                        ++facePairCount;
                    }
                    else {
                        ++bodyPairCount;
                    }
                }
            }

            // For 3 body pairs the label reads the localized text followed by " = 3 ".
            _bodyPairLabel.setText(String.format("%s = %d ", ContactTable.BODY_PAIR_COUNT, bodyPairCount));
            _facePairLabel.setText(String.format("%s = %d ", ContactTable.FACE_PAIR_COUNT, facePairCount));

            if (checkCount == 0) {
                _setClearCheckBox.setSelected(false);
            }
            else if(checkCount >= rowCount-1) {
                _setClearCheckBox.setSelected(true);
            }
            else if (!_setClearCheckBox.isIndeterminate()) {
                _setClearCheckBox.setIndeterminate();
            }

            // The header is repainted so the set/clear check box in it shows the new state.
            if(_tableFormat == TableFormat.FLAT_TABLE) {
                _flatContactTable.getTable().getTableHeader().repaint();
            }
            else {
                _treeContactTable.getTable().getTableHeader().repaint();
            }

            // The feature menu is available only while at least one row is checked.
            _featureMenuButton.setEnabled(checkCount > 0 );
        }

        private Vector<Body> getAllTableBodies() {

            Vector<Body> items = null;

            if(_tableFormat == TableFormat.FLAT_TABLE) {
                items = _flatContactTable.getAllTableBodies();
            }
            else {
                items = _treeContactTable.getAllTableBodies();
            }

            return items;
        }

        /**
         * The kind is decided by item1 alone, so both items must be bodies or both faces. Bodies
         * with object ids 12 and 34 give "12-34"; faces use their CAD ids.
         */
        private String getSelectedPairName(TopologicalEntity item1, TopologicalEntity item2) {
            String name = "";
            if(item1 instanceof Body) {
                name = String.format("%d-%d", ((Body)item1).getObjectId(), ((Body)item2).getObjectId());
            }
            else {
                name = String.format("%d-%d", ((Face)item1).getCadId(), ((Face)item2).getCadId());
            }

            return name;
        }

        private void getCheckedTableObjects(Vector<Body> selectedTableBodies, Vector<Face> selectedTableFaces) {
            if (_tableFormat == TableFormat.FLAT_TABLE) {
                _flatContactTable.getCheckedObjects(selectedTableBodies, selectedTableFaces);
            }
            else {
                _treeContactTable.getCheckedObjects(selectedTableBodies, selectedTableFaces);
            }
        }

        private void setCheckedTableObjects() {
            _isUpdateEnabled = false;
            if (_tableFormat == TableFormat.FLAT_TABLE) {
                _flatContactTable.setCheckedObjects();
            }
            else {
                _treeContactTable.setCheckdObjects();
            }
            _isUpdateEnabled = true;
        }

        private void getAllTableObjects() {

            _visibleTableFaces = new Vector<Face>();
            _visibleTableBodies = new Vector<Body>();

            _checkedTableFaces = new Vector<Face>();
            _checkedTableBodies = new Vector<Body>();

            _selectedTableFaces = new Vector<Face>();
            _selectedTableBodies = new Vector<Body>();

            if(_tableFormat == TableFormat.FLAT_TABLE) {
                _flatContactTable.getAllContactTableObjects();
            }
            else{
                _treeContactTable.getAllContactTableObjects();
            }
        }

        private void updateCheckedFaces(Face face1, Face face2, Vector<Face> visibleFaces, Set<Body> selectedBodies, boolean checked) {

            // Pairs with a disconnected face are ignored entirely, including their check state.
            if (!face1.isConnected() || !face2.isConnected()) {
                return;
            }

            Body body1 = face1.getBody();
            Body body2 = face2.getBody();
            // With no body filter every pair is visible; otherwise both bodies must be in the
            // filter.
            if (selectedBodies.isEmpty() || (selectedBodies.contains(body1) && selectedBodies.contains(body2))) {
                visibleFaces.add(face1);
                visibleFaces.add(face2);
            }
            // Only the first face's CAD id records the check state for the pair.
            _faceCheckedMap.put(face1.getCadId(), checked);

            // Faces already selected in the table are not added again as checked; repeats within
            // the checked list are not filtered.
            if (checked) {
                if (!_selectedTableFaces.contains(face1)) {
                    _checkedTableFaces.add(face1);
                }
                if (!_selectedTableFaces.contains(face2)) {
                    _checkedTableFaces.add(face2);
                }
            }
        }


        private void updateCheckedBodies(Body body1, Body body2, Vector<Body> visibleBodies, Set<Body> selectedBodies, boolean checked) {

            if (!body1.isConnected() || !body2.isConnected()) {
                return;
            }

            if (selectedBodies.isEmpty() || (selectedBodies.contains(body1) && selectedBodies.contains(body2))) {
                visibleBodies.add(body1);
                visibleBodies.add(body2);
            }
            // Only the first body's object id records the check state for the pair.
            _bodyCheckedMap.put(body1.getObjectId(), checked);

            if (checked) {
                if (!_selectedTableBodies.contains(body1)) {
                    _checkedTableBodies.add(body1);
                }
                if (!_selectedTableBodies.contains(body2)) {
                    _checkedTableBodies.add(body2);
                }
            }
        }

        private void findVisibleTableBodies() {

            Set<Body> visibleTableBodies = new HashSet<Body>();
            Vector<Body> tableBodies = getAllTableBodies();
            // The set removes bodies that appear in several pairs; the resulting order is not
            // kept.
            visibleTableBodies.addAll(tableBodies);
            _visibleTableBodies = new Vector<Body>(visibleTableBodies);
        }

        private boolean wasHidden(ContactGroup contactGroup) {
            boolean wasHidden = false;
            // A null group is reported as not hidden; a group with no face-contact bodies, or with
            // any body not currently visible, is reported as hidden.
            if (contactGroup instanceof ContactGroup) {
                Vector<Body> bodies = contactGroup.getFaceContactBodies();
                if (bodies.isEmpty()) {
                    return true;
                }
                for (Body body : bodies) {
                    if (!_visibleBodies.contains(body)) {
                        return true;
                    }
                }
            }
            return wasHidden;
        }

        private void resetView() {
            if (null != _model && _model.isConnected()) {
                Vector<TopologicalEntity> selections = getTableSelections(true);
                List<TopologicalEntity> selectedEntities = new Vector<>();

                for (Object object : selections) {
                    if (object instanceof Body) {
                        selectedEntities.add((Body) object);
                    }
                    else if (object instanceof Face) {
                        selectedEntities.add((Face) object);
                    }
                }

                // Null is passed on when nothing is selected, as in updateScene.
                Supplier<DoubleVector> backgroundTask = () -> {
                    if (!selectedEntities.isEmpty()) {
                        return _model.getSelectedBounds(selectedEntities);
                    }
                    return null;
                };

                Consumer<DoubleVector> edtConsumer = (bounds) -> resetView(bounds);

                EdtUtils.supplyAsync(backgroundTask, edtConsumer);
            }
        }


        private boolean hasFilteredContact(ContactGroup contactGroup) {

            // The two arrays are matched by position: body, area, area difference, tolerance.
            Object[] filterOptions = { _filterBodyOption, _filterAreaOption, _filterAreaDifferenceOption, _filterToleranceOption };
            String[] filterSelections = { _filterBodyText, _filterAreaText, _filterAreaDifferenceText, _filterToleranceText };

            return ContactModel.hasFaceMatch(contactGroup, filterOptions, filterSelections);
        }


        /**
         * An empty string compares as 0.0, so "" against "-1.5" returns a positive value; other
         * non-numeric text throws NumberFormatException.
         */
        private int compareDoubles(String o1, String o2) {
            if(o1.length() == 0) {
                o1 = "0.0";
            }
            if(o2.length() == 0) {
                o2 = "0.0";
            }
            Double d1 = Double.parseDouble(o1);
            Double d2 = Double.parseDouble(o2);
            return d1.compareTo(d2);
        }

        // preselected objects
        public Vector<TopologicalEntity> _tableSelections = null;

        // current visible objects
        private Vector<Body> _visibleBodies = null;
        private Vector<Body> _visibleTableBodies = null; // (all) bodies in the table
        private Vector<Face> _visibleTableFaces = null; // (all) faces in the table

        // checked table objects
        private Vector<Face> _checkedTableFaces = new Vector<Face>();
        private Vector<Body> _checkedTableBodies = new Vector<Body>();

        // objects selected in the table
        private Vector<Face> _selectedTableFaces = new Vector<Face>();
        private Vector<Body> _selectedTableBodies = new Vector<Body>();

        // names of the selected table pairs
        private Vector<String> _selectedPairs = new Vector<String>();

        // table check states
        private Map<Integer, Boolean> _faceCheckedMap = null; // maintain check states
        /**
         * Keyed by body object id, while the face map is keyed by CAD id.
         */
        private Map<Long, Boolean> _bodyCheckedMap = null; // maintain check states
    }
}
