/*
 * Runs one paint-selection session on a scene and turns what the user paints into face, edge, body
 * or body-group selections. The constructor subscribes to selection-setting changes and sets the
 * hand cursor and status message. getPaintWidget lazily builds the PaintSelection widget with
 * per-body ".Edges" and ".Faces" keys and pushes the current filter mask to it. closeWidgets reads
 * the painted faces, edges and bodies back from the widget and resolves them to model entities. It
 * hands them to the interactor's SelectTopologicalEntityState, then removes the widget, notifies
 * close observers and unsubscribes. The expected order is constructor, then getPaintWidget, then
 * closeWidgets.
 */
package star.cadmodeler.ui;

import java.awt.Cursor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.stream.Collectors;

import javax.swing.JComponent;

import org.openide.awt.StatusDisplayer;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.IntVector;
import star.base.neo.NeoGui;
import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.base.neo.ObjectRegistry;
import star.base.neo.StringVector;
import star.cadmodeler.Body;
import star.cadmodeler.BodyGroup;
import star.cadmodeler.CadModel;
import star.cadmodeler.Edge;
import star.cadmodeler.Face;
import star.cadmodeler.TopologicalEntity;
import star.cadmodeler.vis.CadModelInteractor;
import star.cadmodeler.vis.PaintSelection;
import star.cadmodeler.vis.SelectTopologicalEntityState;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Scene;
import star.vis.SelectionSettings;

public class PaintSelectionHandler extends JComponent {
    private Scene _scene = null;
    private CadModel        _model = null;
    /**
     * Subscribed in the constructor and unsubscribed in closeWidgets, so every settings change in
     * between re-sends the mask.
     */
    private SelectionFilterObserver _selectionFilterObserver = new SelectionFilterObserver();
    /**
     * Notified from closeWidgets only when a widget existed, after its selection has been handed
     * over and the widget removed.
     */
    private NeoSubject _closeObservable = new NeoSubject();
    /**
     * Stays null until getPaintWidget runs; every method that touches it checks for null first.
     */
    private PaintSelection _paintSelection;

    @StarField("Paint Selection: Double Click mb1 to start selecting or de-selecting. Press Esc to confirm the selection.")
    public static final String PAINT_SELECTION_MESSAGE = Localizer.getField("PAINT_SELECTION_MESSAGE");

    static {
        // Loaded once when the class is initialised, before any PaintSelection widget is built.
        System.loadLibrary("CadModelerClient");
    }

    /**
     *  Return the selection filter bitmask from the given selection
     *  filters.
     */
    private int getSelectionMask(SelectionSettings settings)
    {
        // Each enabled setting sets the bit at its SelFilterS3D ordinal. For example, points and
        // surfaces give 1 | 4 = 5.
        int mask = 0;

        if (settings.getSelectPoints()) {
            mask |= (1 << SelFilterS3D.onVertex.ordinal());
        }

        if (settings.getSelectCurves()) {
            mask |= (1 << SelFilterS3D.onEdge.ordinal());
        }

        if (settings.getSelectSurfaces()) {
            mask |= (1 << SelFilterS3D.onFace.ordinal());
        }

        // Volumes and volume groups share the onBody bit (8), so the widget cannot tell them
        // apart; processBodiesSelection separates them later.
        if(settings.getSelectVolumes() || settings.getSelectVolumeGroups()) {
            mask |= (1 << SelFilterS3D.onBody.ordinal());
        }

        return mask;
    }

    /**
     * Our internal selection filter indices.
     */
    public enum SelFilterS3D
    {
        /**
         * Bit positions come from the declaration order, so reordering these constants changes
         * every mask sent to the widget.
         */
        onVertex,
        onEdge,
        onFace,
        onBody
    }
    private class SelectionFilterObserver extends NeoObserver {
        @Override
        public void update(NeoSubject arg0, Object arg1) {
           // Any change to the selection settings re-sends the whole mask rather than a delta.
           updateSelectionFilterSettings();
        }
    }
    public PaintSelectionHandler(CadModel model, Scene scene) {
        _scene = scene;
        _model = model;
        SelectionSettings.getSingleton();
        SelectionSettings.getChangedObservable().addObserver(_selectionFilterObserver);
        // The hand cursor set here is not reset by closeWidgets, which only clears the wait
        // cursor.
        scene.getViewObjectView().setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        StatusDisplayer.getDefault().setStatusText(PAINT_SELECTION_MESSAGE);
    }
    /**
     * Has no effect until getPaintWidget creates the widget, which calls this right after building it. The
     * mask is sent as a binary string padded to at least three digits: 2 becomes "010", 0 becomes
     * "000", and 8 stays "1000" with no padding.
     */
    public void updateSelectionFilterSettings() {
        int mask = getSelectionMask(SelectionSettings.getSingleton());
        setWidgetSelectionFilter(mask);
    }

    /**
     *  Set the selection filter bitmask on the widget.
     */
    public void setWidgetSelectionFilter(final int mask)
    {
        // We need to convert our mask to one relevant to the widget.  That is, we need the least
        // significant bit to be the onVertex bit value, and most significant bit the onBody bit value.
        // Convert to binary string.
        final int SEL_FILTER_COUNT = 3;
        // Pad the left of the string with 0's (spaces in padding converted to 0's).
        String selectionSettings = String.format("%" + Integer.toString(SEL_FILTER_COUNT) + "s", Integer.toBinaryString(mask)).replace(" ", "0");

        // Send the string to the paint selection widget.
        if (null != _paintSelection) {
            // For mask 5, toBinaryString gives "101", which already fills the three-character
            // width and is sent unchanged.
            _paintSelection.setSelectionSettings(selectionSettings);
        }
    }
    /**
     * Keys look like "<bodyKey>.Faces"; the text after the last dot is dropped to get the body
     * key. The three vectors stay aligned because they are filled in one loop. For example,
     * {B1.Faces:[3,5], B2.Faces:[0]} gives bodies [B1,B2], counts [2,1] and faces [3,5,0].
     */
    private void processFacesSelection(final Map < String, star.base.neo.IntVector > selectedFaces) {
        Vector<String> faceBodies= new Vector<String>();
        star.base.neo.IntVector faceCounts = new star.base.neo.IntVector();
        star.base.neo.IntVector faces  = new star.base.neo.IntVector();

        for(Map.Entry<String, star.base.neo.IntVector > entry : selectedFaces.entrySet() ) {
            final int lastDotIndex = entry.getKey().lastIndexOf(".");
            String bodyKey = entry.getKey().substring(0,lastDotIndex);
            faceBodies.add(bodyKey);
            faceCounts.add(entry.getValue().size());
            faces.addAll(entry.getValue());
        }
        // The face path passes 1 where the edge path passes 2; each returned entity is cast to
        // Face.
        Vector <TopologicalEntity> selection= _model.hasDrawableHandler().highlightEntities(faceBodies, faces, faceCounts, 1, true);
        Vector<Face> selectedFaceEntities = new Vector<Face>();
        for(TopologicalEntity e : selection) {
            selectedFaceEntities.add((Face)e);
        }
        CadModelInteractor interactor = CadModelInteractor.get(_scene);
        // The highlighting above happens either way, but the selection is handed over only when
        // the interactor is in a SelectTopologicalEntityState.
        if(interactor != null && interactor.getCurrentState() instanceof SelectTopologicalEntityState) {
            SelectTopologicalEntityState stes = (SelectTopologicalEntityState)interactor.getCurrentState();
            stes.setSelectedFaces(selectedFaceEntities);
        }
    }
    public NeoSubject getCloseObservable() {
        return _closeObservable;
    }
    // Passes the bodies selected in the paint widget on to the current selection state
    private void processBodiesSelection(final StringVector selectedBodyKeys) {
        ArrayList<Body> selectedBodies = new ArrayList<Body>();
        // The body key's suffix after the last dot is stripped, and the rest is resolved through
        // the scene's object registry.
        for(String bodyKey : selectedBodyKeys) {
            final int lastDotIndex = bodyKey.lastIndexOf(".");
            String bodyCSOKey = bodyKey.substring(0,lastDotIndex);
            ObjectRegistry registry = _scene.getObjectRegistry();
            ClientServerObjectKey key = registry.generateObjectKey(bodyCSOKey);
            Body body = (Body)registry.getObject(key);
            selectedBodies.add(body);
        }
        CadModelInteractor interactor = CadModelInteractor.get(_scene);
        if(interactor != null && interactor.getCurrentState() instanceof SelectTopologicalEntityState) {
            SelectTopologicalEntityState stes = (SelectTopologicalEntityState)interactor.getCurrentState();
            // Volumes take precedence over volume groups; if neither setting is on, the resolved
            // bodies are not passed on.
            if(SelectionSettings.getSingleton().getSelectVolumes()) {
                stes.setSelectedBodies(selectedBodies);
            } else if(SelectionSettings.getSingleton().getSelectVolumeGroups()) {
                // Bodies with no group are dropped, and distinct collapses bodies in the same
                // group. For example, three bodies, two in G1 and one ungrouped, give [G1].
                List<BodyGroup> bodyGroups = selectedBodies.stream().
                                        map(topo-> topo.hasBodyGroup()).
                                        filter(bg -> bg != null).
                                        distinct().
                                        collect(Collectors.toList());
                stes.setSelectedBodyGroups(bodyGroups);
            }
        }
    }
    /**
     * Same flattening as processFacesSelection, but with the edge keys and 2 passed to
     * highlightEntities.
     */
    private void processEdgesSelection(final HashMap<String, star.base.neo.IntVector> selectedEdges) {
        Vector<String> edgeBodies= new Vector<String>();
        star.base.neo.IntVector edgeCounts = new star.base.neo.IntVector();
        star.base.neo.IntVector edges  = new star.base.neo.IntVector();
        for(Map.Entry<String, star.base.neo.IntVector > entry : selectedEdges.entrySet() ) {
            final int lastDotIndex = entry.getKey().lastIndexOf(".");
            String bodyKey = entry.getKey().substring(0,lastDotIndex);
            edgeBodies.add(bodyKey);
            edgeCounts.add(entry.getValue().size());
            edges.addAll(entry.getValue());
        }
        Vector <TopologicalEntity> selection= _model.hasDrawableHandler().highlightEntities(edgeBodies, edges, edgeCounts, 2, true);
        Vector<Edge> selectedEdgeEntities = new Vector<Edge>();
        for(TopologicalEntity e : selection) {
            selectedEdgeEntities.add((Edge)e);
        }
        CadModelInteractor interactor = CadModelInteractor.get(_scene);
        if(interactor != null && interactor.getCurrentState() instanceof SelectTopologicalEntityState) {
            SelectTopologicalEntityState stes = (SelectTopologicalEntityState)interactor.getCurrentState();
            stes.setSelectedEdges(selectedEdgeEntities);
        }
    }
    /**
     * The selections are read before removeWidget and finish so that the widget still holds them.
     * The cleanup after the if block runs even if no widget was ever created.
     */
    public final void closeWidgets() {
        if( null != _paintSelection ) {

            HashMap<String, star.base.neo.IntVector> selectedFaces = _paintSelection.getSelectedFaces();
            processFacesSelection(selectedFaces);
            HashMap<String, star.base.neo.IntVector> selectedEdges = _paintSelection.getSelectedEdges();
            processEdgesSelection(selectedEdges);
            StringVector selectedBodyKeys = _paintSelection.getSelectedBodies();
            processBodiesSelection(selectedBodyKeys);

            _scene.getDrawableScene().getInteractor().removeWidget(_paintSelection);
            _paintSelection.finish();
            _closeObservable.notifyObservers();
        }
        NeoGui.setWaitCursor(_scene.getViewObjectView(), false);
        SelectionSettings.getSingleton();
        // Unsubscribing here stops later settings changes from reaching this handler.
        SelectionSettings.getChangedObservable().deleteObserver(_selectionFilterObserver);
        _scene.updatePipeline();
        StatusDisplayer.getDefault().setStatusText("");

    }
    /**
     * Repeat calls return the same widget. Its edge and face keys cover only the bodies present at
     * the first call.
     */
    public PaintSelection getPaintWidget() {
        if(null == _paintSelection) {
            _paintSelection = new PaintSelection(_scene.getDrawableScene());
            Vector<String> edgeKeys = new Vector<String>();
            Vector<String> faceKeys = new Vector<String>();
            for(Body body : _model.getBodyManager().getBodies()) {
                String bodyKey = body.getObjectKeyAsString();
                edgeKeys.add(bodyKey+".Edges");
                faceKeys.add(bodyKey+".Faces");
            }
            _paintSelection.setEdgeKeys(edgeKeys);
            _paintSelection.setFaceKeys(faceKeys);
            // Pushes the current mask now, because settings changes made before the widget existed
            // had nothing to update.
            updateSelectionFilterSettings();
        }
       return _paintSelection;
    }
}
