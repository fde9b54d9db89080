/*
 * Keeps the CAD modeler's current selection (bodies, body groups, faces, edges, vertices, 2D and
 * 3D sketches, sketch primitives, reference geometry, named groups, features and CAD filters) and
 * turns mouse clicks, rubber-band zones and depth-selector picks into changes to those sets.
 * Overridable per-type select-mode hooks decide which kinds can be picked, and mouseClicked tries
 * them in a fixed priority order, stopping at the first that succeeds. Every mutator sets a shared
 * dirty flag, and updateHighlights pushes the sets to the model's drawable handler only while that
 * flag is set. Observers of the selection subject are told after a change unless notification is
 * switched off. When tree updating is on, bodies, body groups, sketches and filters are also
 * mirrored as node selections in the solid modeler tree view. Selected entities get a shared
 * observer that drops faces, edges and vertices once they finish.
 */
package star.cadmodeler.vis;

import java.awt.Color;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;
import java.util.Vector;
import java.util.stream.Collectors;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.border.Border;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import org.openide.nodes.Node;
import org.openide.util.actions.SystemAction;
import org.openide.util.lookup.AbstractLookup;
import org.openide.util.lookup.InstanceContent;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

import star.base.neo.ClientServerObject;
import star.base.neo.DoubleVector;
import star.base.neo.IntVector;
import star.base.neo.Localizable;
import star.base.neo.NeoJournalObject;
import star.base.neo.NeoObserver;
import star.base.neo.NeoProperty;
import star.base.neo.NeoSubject;
import star.cadmodeler.Body;
import star.cadmodeler.BodyGroup;
import star.cadmodeler.CadFilter;
import star.cadmodeler.CadModel;
import star.cadmodeler.CurveFeature;
import star.cadmodeler.Edge;
import star.cadmodeler.Face;
import star.cadmodeler.FaceSketch;
import star.cadmodeler.Feature;
import star.cadmodeler.NamedEdges;
import star.cadmodeler.NamedFaces;
import star.cadmodeler.NamedVertices;
import star.cadmodeler.ReferenceGeometry;
import star.cadmodeler.Sketch;
import star.cadmodeler.Sketch3D;
import star.cadmodeler.SketchPlane;
import star.cadmodeler.SketchPrimitive;
import star.cadmodeler.SketchPrimitive3D;
import star.cadmodeler.SketchPrimitiveManager3D;
import star.cadmodeler.TopologicalEntity;
import star.cadmodeler.Utilities;
import star.cadmodeler.Vertex;
import star.cadmodeler.ui.BrowserResultTable;
import star.cadmodeler.ui.CadModelAction;
import star.cadmodeler.ui.CadModelActionBase;
import star.cadmodeler.ui.CadModelUIUtilities;
import star.cadmodeler.ui.ContactTable;
import star.cadmodeler.ui.HideBodiesSceneAction;
import star.cadmodeler.ui.HideFacesAction;
import star.cadmodeler.ui.SelectInHierarchyAction;
import star.cadmodeler.ui.SelectOtherEntityAction;
import star.cadmodeler.ui.SelectionWidgetPanel;
import star.cadmodeler.ui.ShowOnlyBodiesSceneAction;
import star.cadmodeler.ui.ShowOnlyFacesAction;
import star.common.Vector3;
import star.common.objectview.ui.ModelessBrowserResultContainer;
import star.common.objectview.ui.ModelessContactContainer;
import star.coremodule.SimulationProcessObject;
import star.coremodule.ui.SolidModelerView;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.CadSelectionMode;
import star.vis.EdtUtils;
import star.vis.SelectHiddenObjectCadInteractor;
import star.vis.SelectHiddenObjectInteractor;
import star.vis.SelectionSettings;

public class SelectTopologicalEntityState extends CadModelState {

   /**
    * Localized labels for the hide and show-only items built by getHideMenuItems; the annotation
    * text is the default wording for each key.
    */
   @StarField("Hide Face") private static final String HIDE_FACE =
                                         Localizer.getField("HIDE_FACE");

   @StarField("Hide Body") private static final String HIDE_BODY =
                                         Localizer.getField("HIDE_BODY");

   @StarField("Show Only Face") private static final String SHOW_ONLY_FACE =
                                         Localizer.getField("SHOW_ONLY_FACE");

   @StarField("Show Only Body") private static final String SHOW_ONLY_BODY =
                                         Localizer.getField("SHOW_ONLY_BODY");

   /**
    * The single entity shown with focus highlighting in the depth selector, kept apart from the
    * selection sets; the focus methods replace it, and clearSelection resets it.
    */
   private Localizable _focusEntity = null;

   /**
    * Coordinates of the pick line that the depth-selector picks fill in; sent as "PickLine" with
    * focus highlights unless exploded view is on, and cleared by clearSelection or by an
    * out-of-range focus index.
    */
   private final DoubleVector _pickLineCoords = new DoubleVector();

   /**
    * Every selection set is a LinkedHashSet so it keeps insertion order: showSelectedObjectsMenu
    * opens the menu for the first element, and shift-click chains start from the last selected
    * edge or face.
    */
   private final Set<Body> _selectedBodies = new LinkedHashSet<Body>();
   private final Set<BodyGroup> _selectedBodyGroups =
      new LinkedHashSet<BodyGroup>();

   private final Set<Face> _selectedFaces = new LinkedHashSet<Face>();
   private final Set<Edge> _selectedEdges = new LinkedHashSet<Edge>();
   private final Set<Vertex> _selectedVertices = new LinkedHashSet<Vertex>();

   /**
    * Sketches and 3D sketches selected through selectSketchSilently and selectSketch3DSilently are
    * also added to _selectedCurves; the clear and deselect methods remove them from both sets.
    */
   private final Set<Sketch> _selectedSketches = new LinkedHashSet<Sketch>();
   private final Set<Sketch3D> _selectedSketches3D = new LinkedHashSet<Sketch3D>();
   private final Set<CurveFeature> _selectedCurves = new LinkedHashSet<CurveFeature>();

   private final Set<SketchPrimitive> _selectedSketchPrimitives =
                                  new LinkedHashSet<SketchPrimitive>();

   /**
    * Unlike the other selection sets this one is protected and not final, so the reference can be
    * replaced from outside this class.
    */
   protected Set<SketchPrimitive3D> _selectedSketchPrimitives3D =
                                       new LinkedHashSet<SketchPrimitive3D>();

   private final Set<ReferenceGeometry> _selectedReferenceGeometries =
           new LinkedHashSet<ReferenceGeometry>();

   private final Set<Feature> _selectedFeatures =
           new LinkedHashSet<Feature>();

   private final Set<NamedFaces> _selectedNamedFaces =
           new LinkedHashSet<NamedFaces>();
   private final Set<NamedEdges> _selectedNamedEdges =
           new LinkedHashSet<NamedEdges>();
   private final Set<NamedVertices> _selectedNamedVertices =
           new LinkedHashSet<NamedVertices>();

   /**
    * Edge that preceded the seed in the last shift-click chain; it is passed as a hint to
    * getShortestPathEdgeChain on the next shift-click and reset by any click without shift.
    */
   private Edge _prevToSeedEdgeForChainEdge = null;
   private Face _prevToSeedFaceForChainFace = null;

   private final Set<CadFilter> _selectedCadFilters = new LinkedHashSet<CadFilter>();

   /**
    * Picking helper created on the first mouseClicked and reused; zone and depth-selector picks
    * build their own SelectTool instead.
    */
   protected SelectTool _selectTool = null;
   /**
    * Dirty flag for highlights: mutators set it, updateHighlights and updateFocusHighlight act
    * only when it is set and reset it, and the tree-only select methods set it to false.
    */
   private boolean _highlightsChanged = false;
   /**
    * Set when the CAD filter selection changes; only then do the highlight paths rebuild the
    * filter selection drawable, and updateHighlights resets it.
    */
   private boolean _filterSelectionChanged = false;

   /**
    * Sent to the drawable handler inverted, as "HighlightBodyFaces" or "FocusBodyFaces", so true
    * means bodies are highlighted by their edges rather than faces.
    */
   private boolean _highlightBodyEdgesMode = false;
   private final HighlightHandler _highlightHandler =
                                            new HighlightHandler();

   /**
    * One observer instance is added to the finished-observable of each entity when it first enters
    * a selection set or gains focus.
    */
   private final EntityDeletedObserver _entityDeletedObserver = new EntityDeletedObserver();

   /**
    * Subject that notifyObservers fires; selectInZone fires it directly after restoring
    * notification.
    */
   private final NeoSubject _selectionChangedObservable = new NeoSubject();

   /**
    * When false, selectEdgeSilently and focusEdgeSilently ignore laminar edges.
    */
   private boolean _selectLaminarEdge = true;


   /**
    * Last clicked event and the entity it picked; mouseClicked resets the entity to null first, so
    * it stays null when the click picked nothing.
    */
   protected MouseEvent _currentMouseClickEvent = null;
   protected Localizable _currentPickedEntity = null;


   /**
    * Gates the drawable-handler call in updateHighlights and enterState; the dirty flag is still
    * cleared when this is false.
    */
   private boolean _updateHighlight = true;
   /**
    * Set by clearSelection even when nothing was selected; mouseClicked uses and resets it so
    * observers hear about a click that only cleared the selection.
    */
   private boolean _selectionCleared = false;

   /**
    * Per-click modifier state: _ctrlOrShiftPressed is true for either key, and
    * _clearEntitiesOfSameType makes a plain click clear only the set of the picked type instead of
    * the whole selection.
    */
   protected boolean _rightClick = false;
   protected boolean _ctrlOrShiftPressed = false;
   protected boolean _clearEntitiesOfSameType = false;


   /**
    * Raw key state taken from mousePressed and from mouseMoved while the button is held, exposed
    * through the is*KeyPressed getters.
    */
   protected boolean _ctrlPressed = false;
   protected boolean _shiftPressed = false;
   protected boolean _altPressed = false;
   protected boolean _mouseDown = false;

   /**
    * While false, notifyObservers does nothing; mouseClicked and selectInZone switch it off during
    * their work and back on at the end.
    */
   protected boolean _updateObservers = true;
   /**
    * Whether selections are mirrored into the tree view; read from the system options at
    * construction and changeable through setUpdateTreeWithSelection.
    */
   private boolean _updateTree = true;

   private boolean _updateFromSelectionWidget = false;

   private final boolean _faceHighlightModeSet = false;
   private final int _faceHighlightMode = 0;

   /**
    * Its ordinal is passed to the drawable handler in selectInZone (Face is 1, Edge is 2), so
    * reordering the constants changes the values sent.
    */
   private enum HighlightMode {
      Body , Face , Edge , Vertex
   }

   String _FilterSelectionDrawableName = null;

   /**
    * Optional host panel; when it is a SelectionWidgetPanel the state acts for that widget,
    * changing its update mode and removing deselected objects from it.
    */
   private JPanel parentPanel = null;
   /**
    * Pick position of the last accepted edge, face or 3D primitive pick; _mouseClickedPosition
    * mirrors it only while mouseClicked notifies observers and is null otherwise.
    */
   protected DoubleVector _pickPosition = new DoubleVector();
   protected DoubleVector _mouseClickedPosition = null;

   /**
    * Values returned by the *SelectMode hooks; the hooks here return only NO_SELECT or
    * MULTI_SELECT, so SINGLE_SELECT appears only when a hook is overridden.
    */
   public static final int NO_SELECT = 0;
   public static final int SINGLE_SELECT = 1;
   public static final int MULTI_SELECT = 2;


   /**
    * Snap hint from getSnapFeedback: Edge makes pickEdge snap, Vertex makes pickVertex snap, and
    * any value other than Vertex or None skips vertex picking in mouseClicked.
    */
   protected enum SnapFeedback {
      None,
      Vertex,
      Edge,
      Face,
      Plane,
      Sketch
   }

   protected SnapFeedback getSnapFeedback(){
      return SnapFeedback.None;
   }

   public DoubleVector getPickPosition(){
      return _pickPosition;
   }

   public boolean isRightClick(){
      return _rightClick;
   }

   public Localizable getCurrentPickedEntity(){
      return _currentPickedEntity;
   }

    public boolean isCtrlKeyPressed(){
       return _ctrlPressed;
    }

    public boolean isShiftKeyPressed(){
       return _shiftPressed;
    }

    public boolean isAltKeyPressed(){
       return _altPressed;
    }

    /**
     * Returns the combined ctrl-or-shift flag of the last click, not the ctrl key alone;
     * isCtrlKeyPressed gives ctrl only.
     */
    public boolean isCtrlPressed(){
        return _ctrlOrShiftPressed;
    }

   public void setUpdateFromSelectionWidget (boolean set){
      _updateFromSelectionWidget = set;
   }

   public boolean isUpdateFromSelectionWidget(){
      return _updateFromSelectionWidget;
   }

   public void setUpdateTreeWithSelection(boolean update){
      _updateTree = update;
   }

   /**
    * Tree mirroring starts from the model's update-treeview-with-selection option; this
    * constructor leaves the parent panel null.
    */
   public SelectTopologicalEntityState(CadModelInteractor interactor) {
      super(interactor);
      _updateTree = getInteractor().getModel().getSystemOptions().getUpdateTreeviewWithSelection();
   }

   /**
    * Same as the other constructor but keeps the panel, which turns on the selection-widget
    * behaviour when it is a SelectionWidgetPanel.
    */
   public SelectTopologicalEntityState(CadModelInteractor interactor, JPanel panel) {
      super(interactor);
      parentPanel = panel;
      _updateTree = getInteractor().getModel().getSystemOptions().getUpdateTreeviewWithSelection();
   }

   public NeoSubject getSelectionChangedObservable() {
      return _selectionChangedObservable;
   }

   /**
    * Fires the selection subject only while notification mode is on, so batch operations can
    * suppress intermediate events.
    */
   protected void notifyObservers()
   {
      if( _updateObservers )
         _selectionChangedObservable.notifyObservers();
   }

   public void setNotifyObserverMode( boolean flag ) {
      _updateObservers = flag;
   }

   public boolean getNotifyObserverMode() {
      return _updateObservers;
   }

   public void selectLaminarEdge(boolean select) {
      _selectLaminarEdge = select;
   }

   public void setHighlightFlag(boolean updateHighlight) {
      _updateHighlight = updateHighlight;
   }

   protected boolean hasRightClickMenu() {
      return false;
   }

   protected boolean hasRightClickSelection() {
      return false;
   }

   /**
    * Each selection-mode hook maps one SelectionSettings flag to MULTI_SELECT or NO_SELECT;
    * overriding a hook changes what mouseClicked, selectInZone and the depth selector may pick.
    */
   protected int cadFilterSelectMode () {
       if (SelectionSettings.getSingleton().getSelectCadFilters()) {
           return MULTI_SELECT;
       }
       return NO_SELECT;
   }

   protected int bodySelectMode() {
      if (SelectionSettings.getSingleton().getSelectVolumes())
         return MULTI_SELECT;
      return NO_SELECT;
   }

   protected int bodyGroupSelectMode() {
      if (SelectionSettings.getSingleton().getSelectVolumeGroups())
         return MULTI_SELECT;
      return NO_SELECT;
   }

   protected int faceSelectMode() {
      if (SelectionSettings.getSingleton().getSelectSurfaces())
         return MULTI_SELECT;
      return NO_SELECT;
   }

   protected int edgeSelectMode() {
      if (SelectionSettings.getSingleton().getSelectCurves())
         return MULTI_SELECT;
      return NO_SELECT;
   }

   protected int referenceGeometrySelectMode() {
      if (SelectionSettings.getSingleton().getSelectReferenceGeometries())
         return MULTI_SELECT;
      return NO_SELECT;
   }

   public enum ReferenceGeometryType {
      All, Point, Axis, CoordinateSystem, SketchPlane
   }

   protected ReferenceGeometryType referenceGeometryType() {
      return ReferenceGeometryType.All;
   }

   protected int vertexSelectMode() {
      if (SelectionSettings.getSingleton().getSelectPoints())
         return MULTI_SELECT;
      return NO_SELECT;
   }

   /**
    * 2D and 3D sketch modes both read the same sketches setting, so they are on or off together
    * unless overridden.
    */
   protected int sketchSelectMode() {
      // 2D Sketch
      if (SelectionSettings.getSingleton().getSelectSketches())
         return MULTI_SELECT;
      return NO_SELECT;
   }

   protected int sketch3DSelectMode() {
      // 3D Sketch
      if (SelectionSettings.getSingleton().getSelectSketches())
         return MULTI_SELECT;
      return NO_SELECT;
   }

   /**
    * Sketch primitives of either kind are not pickable unless a hook is overridden.
    */
   protected int sketchPrimitiveSelectMode() {
      return NO_SELECT;
   }

   protected int sketchPrimitive3DSelectMode() {
      return NO_SELECT;
   }

   /**
    * Returning false makes selectFaceSilently and focusFaceSilently ignore non-planar faces.
    */
   protected boolean selectNonPlanarFaces() {
      return true;
   }

   /**
    * With status true, a plain click clears only the set of the picked entity's type instead of
    * the whole selection and tree.
    */
   public void setClearEntitiesOfSameTypeOnly(boolean status) {
      _clearEntitiesOfSameType  = status;
   }

   /**
    * Redraws only on a real change, since the mode alters how body highlights are drawn.
    */
   public void setHighlightBodyEdgesMode(boolean status){
      if(_highlightBodyEdgesMode != status)
      {
         _highlightBodyEdgesMode = status;
         _highlightsChanged = true;
         updateHighlights();
      }
   }

   /**
    * Replaces the 2D sketch selection; _selectedCurves is emptied as well, so 3D sketches leave
    * the curve set while staying in _selectedSketches3D.
    */
   public void setSelectedSketches(Collection<Sketch> sketches) {
      _selectedSketches.clear();
      _selectedCurves.clear();
      for (Sketch sketch : sketches) {
         selectSketchSilently(sketch);
      }
      _highlightsChanged = true;
      updateHighlights();
      notifyObservers();
   }


   /**
    * Replaces the 3D sketch selection; like setSelectedSketches it empties the shared curve set,
    * dropping 2D sketches from it.
    */
   public void setSelectedSketches3D(Collection<Sketch3D> sketches) {
      _selectedSketches3D.clear();
      _selectedCurves.clear();
      for (Sketch3D sketch : sketches) {
         selectSketch3DSilently(sketch);
      }
      _highlightsChanged = true;
      updateHighlights();
      notifyObservers();
   }

   public void setSelectedSketchPrimitives(Collection<SketchPrimitive> sketchPrimitives) {
      _selectedSketchPrimitives.clear();
      for (SketchPrimitive sketchPrimitive : sketchPrimitives) {
         selectSketchPrimitiveSilently(sketchPrimitive);
      }
      _highlightsChanged = true;
      updateHighlights();
      notifyObservers();
   }

   public void setSelectedSketchPrimitives3D(Collection<SketchPrimitive3D> sketchPrimitives3D) {
      _selectedSketchPrimitives3D.clear();
      for (SketchPrimitive3D sketchPrimitive3D : sketchPrimitives3D) {
         selectSketchPrimitive3DSilently(sketchPrimitive3D);
      }
      _highlightsChanged = true;
      updateHighlights();
      notifyObservers();
   }

   /**
    * Rebuilds 2D sketch, 3D sketch and curve sets from one collection; curve features that are
    * neither Sketch nor Sketch3D are skipped.
    */
   public void setSelectedCurveFeatures(Collection<CurveFeature> curveFeatures) {
	      _selectedSketches.clear();
	      _selectedSketches3D.clear();
	      _selectedCurves.clear();
	      for (CurveFeature curveFeature : curveFeatures) {
	         if (curveFeature instanceof Sketch) {
	        	 selectSketchSilently((Sketch)curveFeature);
	         } else if(curveFeature instanceof Sketch3D) {
	        	 selectSketch3DSilently((Sketch3D)curveFeature);
	         }
	      }
	      _highlightsChanged = true;
	      updateHighlights();
	      notifyObservers();
   }

   /**
    * Each setSelected* method replaces one set through its silent selector, redraws and notifies
    * observers once for the whole batch.
    */
   public void setSelectedReferenceGeometries(Collection<ReferenceGeometry> referenceGeometries) {
      _selectedReferenceGeometries.clear();
      for (ReferenceGeometry referenceGeometry : referenceGeometries) {
         selectReferenceGeometrySilently(referenceGeometry);
      }
      _highlightsChanged = true;
      updateHighlights();
      notifyObservers();
   }

   public void setSelectedFeatures(Collection<Feature> features) {
      _selectedFeatures.clear();
      for (Feature feature : features) {
         selectFeatureSilently(feature);
      }
      _highlightsChanged = true;
      updateHighlights();
      notifyObservers();
   }

   public Set<Feature> getSelectedFeatures(){
      return _selectedFeatures;
   }

   public Collection<Sketch> getSelectedSketches() {
      return _selectedSketches;
   }

   public Collection<Sketch3D> getSelectedSketches3D() {
      return _selectedSketches3D;
   }

   public Collection<CurveFeature> getSelectedCurveFeatures() {
      return _selectedCurves;
   }

   public Collection<SketchPrimitive> getSelectedSketchPrimitives() {
      return _selectedSketchPrimitives;
   }

   public Collection<SketchPrimitive3D> getSelectedSketchPrimitives3D() {
      return _selectedSketchPrimitives3D;
   }

   /**
    * Replaces the body set, skipping null entries; the redraw happens only when the
    * update-scene-with-selection option is on, but observers are always notified.
    */
   public synchronized void setSelectedBodies(Collection<Body> bodies) {
      _selectedBodies.clear();
      for (Body f : bodies) {
        if (f != null) {
          selectBodySilently(f);
        }
      }
      if(getInteractor().getModel().getSystemOptions().getUpdateSceneWithSelection()) {
         _highlightsChanged = true;
         updateHighlights();
      }
      notifyObservers();
   }

   public Collection<Body> getSelectedBodies() {
      return _selectedBodies;
   }

   /**
    * Skipped when the argument equals the current set; LinkedHashSet equality holds only for a Set
    * with the same members, so any List argument always goes through.
    */
   public void setSelectedBodyGroups(Collection<BodyGroup> bodyGroups)
   {
     if(!_selectedBodyGroups.equals(bodyGroups)){
         _selectedBodyGroups.clear();
         for (BodyGroup bg : bodyGroups)
         {
           if (bg != null)
           {
             selectBodyGroupSilently(bg);
           }
         }
         if(getInteractor().getModel().getSystemOptions().getUpdateSceneWithSelection()) {
            _highlightsChanged = true;
            updateHighlights();
         }
         notifyObservers();
     }
   }

   public Collection<BodyGroup> getSelectedBodyGroups() {
      return _selectedBodyGroups;
   }

   public synchronized void setSelectedNamedFaces(Collection<NamedFaces> namedFaces) {
      _selectedNamedFaces.clear();
      for (NamedFaces nf : namedFaces) {
        if (nf != null) {
          selectNamedFacesSilently(nf);
        }
      }
      if(getInteractor().getModel().getSystemOptions().getUpdateSceneWithSelection()) {
         _highlightsChanged = true;
         updateHighlights();
      }
      notifyObservers();
   }

   public Collection<NamedFaces> getSelectedNamedFaces() {
      return _selectedNamedFaces;
   }

   public synchronized void setSelectedNamedEdges(Collection<NamedEdges> namedEdges) {
      _selectedNamedEdges.clear();
      for (NamedEdges ne : namedEdges) {
        if (ne != null) {
          selectNamedEdgesSilently(ne);
        }
      }
      if(getInteractor().getModel().getSystemOptions().getUpdateSceneWithSelection()) {
         _highlightsChanged = true;
         updateHighlights();
      }
      notifyObservers();
   }

   public Collection<NamedEdges> getSelectedNamedEdges() {
      return _selectedNamedEdges;
   }

   public synchronized void setSelectedNamedVertices(Collection<NamedVertices> namedVertices) {
      _selectedNamedVertices.clear();
      for(NamedVertices nv : namedVertices){
        if(nv != null) {
          selectNamedVerticesSilently(nv);
        }
      }
      if(getInteractor().getModel().getSystemOptions().getUpdateSceneWithSelection()) {
         _highlightsChanged = true;
         updateHighlights();
      }
      notifyObservers();
   }

   public Collection<NamedVertices> getSelectedNamedVertices(){
   return _selectedNamedVertices;
  }

   /**
    * Replaces the face set and always redraws, independent of the update-scene option; faces
    * filtered out by selectNonPlanarFaces are dropped.
    */
   public synchronized void setSelectedFaces(Collection<Face> faces) {
      _selectedFaces.clear();
      for (Face f : faces) {
        if (f != null) {
          selectFaceSilently(f);
        }
      }
      _highlightsChanged = true;
      updateHighlights();
      notifyObservers();
   }

   public Collection<Face> getSelectedFaces() {
      return _selectedFaces;
   }

   public synchronized void setSelectedEdges(Collection<Edge> edges) {
      _selectedEdges.clear();
      for (Edge e : edges) {
        if (e != null) {
          selectEdgeSilently(e);
        }
      }
      _highlightsChanged = true;
      updateHighlights();
      notifyObservers();
   }

   public Collection<Edge> getSelectedEdges() {
      return _selectedEdges;
   }

   public synchronized void setSelectedVertices(Collection<Vertex> vertices) {
      _selectedVertices.clear();
      for (Vertex v : vertices) {
        if (v != null) {
          selectVertexSilently(v);
        }
      }
      _highlightsChanged = true;
      updateHighlights();
      notifyObservers();
   }

   public Collection<Vertex> getSelectedVertices() {
      return _selectedVertices;
   }

   public Collection<ReferenceGeometry> getSelectedReferenceGeometries() {
      return _selectedReferenceGeometries;
   }

    public Collection<CadFilter> getSelectedCadFilters(){
        return _selectedCadFilters;
    }

    /**
     * Asks the filter manager of the first filter for the combined results of all given filters
     * and deselects each returned body group, body, face, edge and vertex; bodies and groups go
     * through the tree-aware deselect methods; an empty collection does nothing.
     */
    public void deSelectedCadFilters(Collection<CadFilter> cadFilters){
        if(!cadFilters.isEmpty()) {
            NeoProperty props = cadFilters.stream().findFirst().get().getFilterManager().getResults(cadFilters);
            if (props.containsKey("ResultBodyGroups")) {
                Vector<BodyGroup> bodyGroups = new Vector<>();
                // Body and body-group results are resolved through the object registry, while
                // faces, edges and vertices below are resolved through the CAD object repository.
                bodyGroups.addAll(new Vector<>(props.getObjectVector("ResultBodyGroups", getInteractor().getModel().getObjectRegistry())));
                for(BodyGroup gr: bodyGroups){
                    deselectBodyGroup(gr);
                }
            }
            if (props.containsKey("ResultBodies")) {
                Vector<Body> bodies = new Vector<>();
                bodies.addAll(new Vector<>(props.getObjectVector("ResultBodies", getInteractor().getModel().getObjectRegistry())));
                for (Body b : bodies) {
                    deselectBody(b);
                }
            }
            if (props.containsKey("ResultFaces")) {
                Vector<Face> faces = getInteractor().getModel().getCadObjectRepository().getObjectVector(props, "ResultFaces");
               for(Face f: faces){
                    deselectFace(f);
               }
            }
            if (props.containsKey("ResultEdges")) {
                Vector<Edge> edges = getInteractor().getModel().getCadObjectRepository().getObjectVector(props, "ResultEdges");
                for(Edge e: edges){
                    deselectEdge(e);
                }
            }
            if (props.containsKey("ResultVertices")) {
                Vector<Vertex> vertices = getInteractor().getModel().getCadObjectRepository().getObjectVector(props, "ResultVertices");
                for(Vertex v: vertices){
                    deselectVertex(v);
                }
            }

            if(getInteractor().getModel().getSystemOptions().getUpdateSceneWithSelection()) {
                _highlightsChanged = true;
                updateHighlights();
            }
            notifyObservers();
        }
    }

    /**
     * Outside the selection widget, filter results are merged into the current selection through
     * the setSelected* methods, so observers may be notified once per result kind; inside the
     * widget the filters themselves become the selection and the global select-CAD-filters setting
     * is switched on.
     */
    public void setSelectedCadFilters(Collection<CadFilter> cadFilters) {
        if (!cadFilters.isEmpty() && !isParentPanelSelectionWidget()) {
            NeoProperty props = cadFilters.stream().findFirst().get().getFilterManager().getResults(cadFilters);
            if (props.containsKey("ResultBodyGroups")) {
                LinkedHashSet<BodyGroup> bodyGroups = new LinkedHashSet<>(getSelectedBodyGroups());
                bodyGroups.addAll(new Vector<>(props.getObjectVector("ResultBodyGroups", getInteractor().getModel().getObjectRegistry())));
                setSelectedBodyGroups(bodyGroups);
            }
            if (props.containsKey("ResultBodies")) {
                LinkedHashSet<Body> bodies = new LinkedHashSet<Body>(getSelectedBodies());
                bodies.addAll(new Vector<>(props.getObjectVector("ResultBodies", getInteractor().getModel().getObjectRegistry())));
              setSelectedBodies(bodies);
            }
            // The new results come first here, then the current faces; the LinkedHashSet keeps the
            // first copy, so current faces {A, B} and results [C, A] become {C, A, B}, while for
            // bodies above the current ones stay first.
            if (props.containsKey("ResultFaces")) {
                Vector<Face> faces = getInteractor().getModel().getCadObjectRepository().getObjectVector(props, "ResultFaces");
                faces.addAll(getSelectedFaces());
                LinkedHashSet<Face> faceSet = new LinkedHashSet<Face>(faces);
               setSelectedFaces(faceSet);
            }
            if (props.containsKey("ResultEdges")) {
                Vector<Edge> edges = getInteractor().getModel().getCadObjectRepository().getObjectVector(props, "ResultEdges");
                edges.addAll(getSelectedEdges());
                LinkedHashSet<Edge> edgeSet = new LinkedHashSet<Edge>(edges);
                setSelectedEdges(edgeSet);
            }
            if (props.containsKey("ResultVertices")) {
                Vector<Vertex> vertices = getInteractor().getModel().getCadObjectRepository().getObjectVector(props, "ResultVertices");
                vertices.addAll(getSelectedVertices());
                LinkedHashSet<Vertex> vertexSet = new LinkedHashSet<Vertex>(vertices);
                setSelectedVertices(vertexSet);
            }

        } else if(isParentPanelSelectionWidget()){
            _selectedCadFilters.clear();
            selectCadFilters(cadFilters);

         _highlightsChanged = true;
                 updateHighlights();
                 notifyObservers();
            SelectionSettings.getSingleton().setSelectCadFilters(true);
        }
    }

   public void setCurrentMouseClickEvent(MouseEvent e) {
        _currentMouseClickEvent = e;
    }

   /**
    * Empty menu hooks for single entity types; the variants below that take a JComponent return
    * the built menu instead of showing it, and return null here.
    */
   protected void showEdgeMenu(MouseEvent e, Edge seedEdge) {}

   protected void showVertexMenu(MouseEvent e, Vertex seedVertex) {}

   protected void showFaceMenu(MouseEvent e, Face seedFace) {}

   protected void showBodyMenu(MouseEvent e, Body seedBody) {}

   protected void showBodyGroupMenu(MouseEvent e, BodyGroup seedBodyGroup) {}

   protected void showSketchMenu(MouseEvent e, Sketch seedSketch) {}

   protected void showSketch3DMenu(MouseEvent e) {}

   protected void showSketchPrimitiveMenu(MouseEvent e) {}

   protected void showSketchPrimitive3DMenu(MouseEvent e) {}

   protected void showReferenceGeometryMenu(MouseEvent e) {
   }

   protected JPopupMenu getEdgeMenu(MouseEvent e, Edge seedEdge) { return null;}

   protected JPopupMenu getVertexMenu(MouseEvent e, Vertex seedVertex) {return null;}

   protected JPopupMenu getFaceMenu(MouseEvent e, Face seedFace) {return null;}

   protected JPopupMenu getBodyMenu(MouseEvent e, Body seedBody) {return null;}

   protected JPopupMenu getBodyGroupMenu(MouseEvent e, BodyGroup seedBodyGroup) {return null;}

   protected JPopupMenu getSketchMenu(MouseEvent e, Sketch seedSketch) {return null;}

   protected JPopupMenu getSketch3DMenu(MouseEvent e) {return null;}

   protected JPopupMenu getSketchPrimitiveMenu(MouseEvent e) {return null;}

   protected JPopupMenu getSketchPrimitive3DMenu(MouseEvent e) {return null;}

   protected JPopupMenu getReferenceGeometryMenu(MouseEvent e) {
      return null;
   }

    protected JPopupMenu showEdgeMenu(MouseEvent e, Edge seedEdge, JComponent comp) {return null;}

    protected JPopupMenu showVertexMenu(MouseEvent e, Vertex seedVertex, JComponent comp) {return null;}

    protected JPopupMenu showFaceMenu(MouseEvent e, Face seedFace, JComponent comp) {return null;}

    protected JPopupMenu showBodyMenu(MouseEvent e, Body seedBody, JComponent comp) {return null;}

    protected JPopupMenu showBodyGroupMenu(MouseEvent e, BodyGroup seedBodyGroup, JComponent comp) {return null;}

    protected JPopupMenu showSketchMenu(MouseEvent e, Sketch seedSketch, JComponent comp) {return null;}

    protected JPopupMenu showSketch3DMenu(MouseEvent e, JComponent comp) {return null;}

    protected JPopupMenu showSketchPrimitiveMenu(MouseEvent e, JComponent comp) {return null;}

    protected JPopupMenu showSketchPrimitive3DMenu(MouseEvent e, JComponent comp) {return null;}

    protected JPopupMenu showReferenceGeometryMenu(MouseEvent e, JComponent comp) {
        return null;
    }

    protected JPopupMenu getContactObjectMenu(MouseEvent e) {
        return null;
    }

    protected JPopupMenu getContactObjectMenu(MouseEvent e, JComponent comp) {
        return null;
    }

   /**
    * Opens a type menu only when exactly one of the listed sets is non-empty, using that set's
    * first element in insertion order; returns true in that case even when no branch matches, and
    * false for zero or several non-empty sets. Selected 2D primitives and named groups are not
    * among the listed sets.
    */
   public boolean showSelectedObjectsMenu( MouseEvent me ) {
      List<Collection<? extends NeoJournalObject>> nonEmptyCollections =
              Arrays.asList(getSelectedVertices(), getSelectedEdges(), getSelectedFaces(),
                      getSelectedSketches(), getSelectedBodies(), getSelectedBodyGroups(),
                      getSelectedReferenceGeometries(), getSelectedSketchPrimitives3D())
              .stream()
              .filter(collection -> !collection.isEmpty())
              .collect(Collectors.toList());
      if (nonEmptyCollections.size() == 1) {
         Object pickedObj = nonEmptyCollections.get(0).toArray()[0];
         if (pickedObj != null) {
            if (pickedObj instanceof Edge) {
               showEdgeMenu(me, (Edge) pickedObj);
            } else if (pickedObj instanceof Face) {
               showFaceMenu(me, (Face) pickedObj);
            } else if (pickedObj instanceof Sketch) {
               showSketchMenu(me, (Sketch) pickedObj);
            }  else if (pickedObj instanceof Body) {
               showBodyMenu(me, (Body) pickedObj);
            }
            else if (pickedObj instanceof BodyGroup) {
               showBodyGroupMenu(me, (BodyGroup) pickedObj);
            }
            else if (pickedObj instanceof  Vertex) {
               showVertexMenu(me, (Vertex) pickedObj);
            }
            else if (pickedObj instanceof SketchPrimitive3D) {
               showSketchPrimitive3DMenu(me);
            }
            else if (pickedObj instanceof ReferenceGeometry) {
               showReferenceGeometryMenu(me);
            }
         }
         return true;
      } else {
         return false;
      }
   }

    /**
     * Shows the contact-object menu at the mouse position when anything in the listed sets is
     * selected; cancelling the popup resumes the contact browser window.
     */
    public boolean showSelectedContactObjectsMenu (MouseEvent me, JComponent component) {
        List<Collection<? extends NeoJournalObject>> nonEmptyCollections = Arrays.asList(getSelectedVertices(), getSelectedEdges(), getSelectedFaces(),
                getSelectedSketches(), getSelectedBodies(), getSelectedBodyGroups(),
                getSelectedReferenceGeometries(), getSelectedSketchPrimitives3D()).stream().filter(collection -> !collection.isEmpty()).collect(Collectors.toList());
        if (nonEmptyCollections.size() > 0) {
            JPopupMenu menu = getContactObjectMenu(me, component);
            if (null != menu) {
                Border margin = BorderFactory.createLineBorder(Color.black);
                menu.setBorder(margin);
                menu.show(component, me.getX(), me.getY());
                menu.addPopupMenuListener(new PopupMenuListener() {
                    public void popupMenuCanceled(PopupMenuEvent popupMenuEvent) {
                        resumeContactBrowserAfterCancel();
                    }

                    public void popupMenuWillBecomeInvisible(PopupMenuEvent popupMenuEvent) {

                    }

                    public void popupMenuWillBecomeVisible(PopupMenuEvent popupMenuEvent) {

                    }
                });
            }
            return true;
        } else
            return false;

    }

    /**
     * Same dispatch as the one-argument version but through the JComponent menu builders; the
     * returned menu is not shown here, only given a listener that resumes the filter result table
     * and contact browser on cancel.
     */
    public boolean showSelectedObjectsMenu(MouseEvent me, JComponent component){
        List<Collection<? extends NeoJournalObject>> nonEmptyCollections = Arrays.asList(getSelectedVertices(), getSelectedEdges(), getSelectedFaces(),
                getSelectedSketches(), getSelectedBodies(), getSelectedBodyGroups(),
                getSelectedReferenceGeometries(), getSelectedSketchPrimitives3D()).stream().filter(collection -> !collection.isEmpty()).collect(Collectors.toList());
        JPopupMenu menu = null;
        if (nonEmptyCollections.size() == 1) {
            Object pickedObj = nonEmptyCollections.get(0).toArray()[0];
            if (pickedObj != null) {
                if (pickedObj instanceof Edge) {
                    menu = showEdgeMenu(me, (Edge) pickedObj, component);
                } else if (pickedObj instanceof Face) {
                    menu = showFaceMenu(me, (Face) pickedObj, component);
                } else if (pickedObj instanceof Sketch) {
                    menu = showSketchMenu(me, (Sketch) pickedObj, component);
                }  else if (pickedObj instanceof Body) {
                    menu = showBodyMenu(me, (Body) pickedObj, component);
                }
                else if (pickedObj instanceof BodyGroup) {
                    menu = showBodyGroupMenu(me, (BodyGroup) pickedObj, component);
                }
                else if (pickedObj instanceof  Vertex) {
                    menu = showVertexMenu(me, (Vertex) pickedObj, component);
                }
                else if (pickedObj instanceof SketchPrimitive3D) {
                    menu = showSketchPrimitive3DMenu(me, component);
                }
                else if (pickedObj instanceof ReferenceGeometry) {
                    menu = showReferenceGeometryMenu(me, component);
                }
            }
            if (null != menu) {
                menu.addPopupMenuListener(new PopupMenuListener() {
                    public void popupMenuCanceled(PopupMenuEvent popupMenuEvent) {
                        resumeFilterResultTableAfterCancel();
                        resumeContactBrowserAfterCancel();
                    }

                    public void popupMenuWillBecomeInvisible(PopupMenuEvent popupMenuEvent) {

                    }

                    public void popupMenuWillBecomeVisible(PopupMenuEvent popupMenuEvent) {

                    }
                });
            }
            return true;
        } else{
            return false;
        }
    }


   /**
    * Fallback right-click menu for one face, built from the hide and show-only items and shown
    * over the scene's render window; a null face shows nothing.
    */
   protected void showDefaultFaceMenu(MouseEvent e, Face face)
   {
      if(null == face)
      {
         return;
      }

      Vector<Face> faces = new Vector<Face>();
      faces.add(face);
      Vector<JMenuItem> mItems = getHideMenuItems(faces);

      JPopupMenu menu = new JPopupMenu();
      for( JMenuItem mItem: mItems)
      {
         menu.add(mItem);
      }

      menu.show(this.getScene().getRenderWindow(), e.getX(), e.getY());
   }

   /**
    * Builds menu items for the four hide or show-only actions from one lookup holding each face
    * and its body; an item is added only when its action reports valid, and an empty collection
    * returns null instead of an empty vector.
    */
   protected Vector<JMenuItem> getHideMenuItems(Collection<Face> faces)
   {
      if(0 == faces.size())
      {
         return null;
      }

      Vector<JMenuItem> menuItems = new Vector<JMenuItem>();
      InstanceContent cntnt = new InstanceContent();
      AbstractLookup lkp = new AbstractLookup(cntnt);

      for (Face face: faces)
      {
         if(null != face)
         {
            cntnt.add(face);
            cntnt.add(face.getBody());
         }
      }

      // The actions are shared instances obtained from SystemAction, so each one is given the
      // lookup just before its validity is checked.
      CadModelActionBase action = (CadModelActionBase)SystemAction.get(HideFacesAction.class);
      action.setCadLookup(lkp);

      if (action.isValid())
      {
         JMenuItem mItem = action.getMenuPresenter();
         mItem.setText(HIDE_FACE);
         menuItems.add(mItem);
      }

      action = (CadModelActionBase)SystemAction.get(ShowOnlyFacesAction.class);
      action.setCadLookup(lkp);

      if (action.isValid())
      {
         JMenuItem mItem = action.getMenuPresenter();
         mItem.setText(SHOW_ONLY_FACE);
         menuItems.add(mItem);
      }

      action = (CadModelActionBase)SystemAction.get(HideBodiesSceneAction.class);
      action.setCadLookup(lkp);

      if (action.isValid())
      {
         JMenuItem mItem = action.getMenuPresenter();
         mItem.setText(HIDE_BODY);
         menuItems.add(mItem);
      }

      action = (CadModelActionBase)SystemAction.get(ShowOnlyBodiesSceneAction.class);
      action.setCadLookup(lkp);

      if (action.isValid())
      {
         JMenuItem mItem = action.getMenuPresenter();
         mItem.setText(SHOW_ONLY_BODY);
         menuItems.add(mItem);
      }

      return menuItems;
   }

   /**
    * Edge-click handling returns true when the click was consumed. Without shift, one click
    * toggles or adds the edge and a right-click also opens the edge menu, while a double click
    * selects the chain found by the model; with shift, the shortest edge path from the last
    * selected edge to the seed is selected.
    */
   protected boolean processEdgeSelection(MouseEvent e, Edge seedEdge) {
     boolean retVal = false;
     if (null == seedEdge)
         return false;

      int clickCount = e.getClickCount();
      boolean shiftKeyPressed = (e.getModifiers() & InputEvent.SHIFT_MASK) == InputEvent.SHIFT_MASK;

      if (!shiftKeyPressed) {
         _prevToSeedEdgeForChainEdge = null;
         if (1 == clickCount) {
            if (seedEdge == null)
               return retVal;
            // Parsed as not-right-click and (no modifier with same-type clearing, or single-select
            // with edges already chosen); only then is the edge set emptied before handling the
            // seed.
            if( !_rightClick && (!_ctrlOrShiftPressed && _clearEntitiesOfSameType || (edgeSelectMode() == SINGLE_SELECT && !_selectedEdges.isEmpty())))
               clearSelectedEdges();
            if( _rightClick )
            {
               // A right-click on an unselected edge selects it, clearing everything first only
               // when the state supports right-click selection and no modifier is held; a
               // right-click on a selected edge keeps the selection for the menu.
               if(!_selectedEdges.contains(seedEdge)) {
                  if (!_ctrlOrShiftPressed && hasRightClickSelection())
                     clearSelectionAndTree();
                  selectEdge(seedEdge);
               }
               if (!_selectedEdges.isEmpty()) {
                  showEdgeMenu(e, seedEdge);
               }
            }
            else if(_ctrlOrShiftPressed && _selectedEdges.contains(seedEdge)) {
                  deselectEdge(seedEdge);
            }
            else {
               selectEdge(seedEdge);
            }
            retVal = true;
         } else if (clickCount > 1) {
            if (null == seedEdge)
               return retVal;
            // A double click in single-select mode just replaces the edge selection; in
            // multi-select the whole chain toggles through chainSelectionEdge.
            if (edgeSelectMode() == SINGLE_SELECT) {
               clearSelectedEdges();
               selectEdge(seedEdge);
            } else {
               Vector<Edge> chain = null;
               CadModel model = getInteractor().getModel();

                  chain = model.getChainEdges(seedEdge);
                  retVal = chainSelectionEdge(seedEdge, chain);
            }
         }
      } else if (shiftKeyPressed) {
         if (null == seedEdge)
            return retVal;
         if (edgeSelectMode() == SINGLE_SELECT) {
            clearSelectedEdges();
            selectEdge(seedEdge);
         } else {
            // The path starts at the last edge in insertion order, and the stored previous edge is
            // a hint for the path search.
            if (!_selectedEdges.isEmpty()) {
               Vector<Edge> edges = new Vector<Edge>(_selectedEdges);
               CadModel model = getInteractor().getModel();
               Vector<Edge> chain = model.getShortestPathEdgeChain(edges.lastElement(), seedEdge, _prevToSeedEdgeForChainEdge);
               if (null == chain || chain.isEmpty()) {
                  _prevToSeedEdgeForChainEdge = null;
                  selectEdge(seedEdge);
                  retVal = true;
               } else if (chain.size() == 2) {

                  selectEdges(chain);
                  _prevToSeedEdgeForChainEdge = chain.elementAt(0);
                  retVal = true;
               } else {

                  // For longer paths the edge before the seed becomes the next hint; the hint
                  // stays null when chainSelectionEdge emptied the chain during deselection.
                  retVal = chainSelectionEdge(seedEdge, chain);
                  _prevToSeedEdgeForChainEdge = null;
                  if (retVal && chain.size() > 1) {
                     _prevToSeedEdgeForChainEdge = chain.elementAt(chain.size() - 2);
                  }

               }
            } else {
               _prevToSeedEdgeForChainEdge = null;
               selectEdge(seedEdge);
               retVal = true;
            }
         }
      }

        return retVal;
    }

   /**
    * Vertex clicks are handled only for a single click; a double click returns false, so
    * mouseClicked goes on to edge handling with the same event.
    */
   protected boolean processVertexSelection(MouseEvent e, Vertex seedVertex) {


      boolean retVal = false;
      if (null == seedVertex)
        return false;

      int clickCount = e.getClickCount();
      if (1 == clickCount && seedVertex != null) {

         if(!_rightClick && (!_ctrlOrShiftPressed && _clearEntitiesOfSameType || (vertexSelectMode() == SINGLE_SELECT && !_selectedVertices.isEmpty())))
            clearSelectedVertices();
         if( _rightClick )
         {
            if(!_selectedVertices.contains(seedVertex)) {
               if (!_ctrlOrShiftPressed && hasRightClickSelection())
                  clearSelectionAndTree();
               selectVertex(seedVertex);
            }
            if (!_selectedVertices.isEmpty()) {
                showVertexMenu(e, seedVertex);
            }
         }
         else if(_ctrlOrShiftPressed && _selectedVertices.contains(seedVertex)) {
            deselectVertex(seedVertex);
         }
         else {
            selectVertex(seedVertex);
         }
         retVal = true;
      }

      return retVal;
   }

   /**
    * Face-click handling mirrors processEdgeSelection: single click toggles or adds, double click
    * selects the model's face chain, and shift selects the shortest face path; a single click with
    * no face returns false.
    */
   protected boolean processFaceSelection(MouseEvent e, Face seedFace) {

      boolean retVal = false;

      int clickCount = e.getClickCount();
      boolean shiftKeyPressed = (e.getModifiers() & InputEvent.SHIFT_MASK) == InputEvent.SHIFT_MASK;

      if (!shiftKeyPressed) {
         if (1 == clickCount) {
            if(seedFace != null) {

               if(!_rightClick && (!_ctrlOrShiftPressed && _clearEntitiesOfSameType || (faceSelectMode() == SINGLE_SELECT && !_selectedFaces.isEmpty()))){
                  clearSelectedFaces();
               }
               if( _rightClick )
               {

                  if(!_selectedFaces.contains(seedFace)) {
                     if (!_ctrlOrShiftPressed && hasRightClickSelection())
                        clearSelectionAndTree();
                     // While a part is being edited, a right-click selects the face only when the
                     // state supports right-click selection; the menu still opens either way.
                     if(!getScene().isEditingPart() || hasRightClickSelection()) {
                        selectFace(seedFace);
                     }
                  }
                  // Without a right-click menu hook, or with nothing selected, the default hide
                  // and show-only menu is used.
                  if(hasRightClickMenu() && !_selectedFaces.isEmpty())
                  {
                     showFaceMenu(e, seedFace);
                  }
                  else
                  {
                     showDefaultFaceMenu(e, seedFace);
                  }
               }
               else if(_ctrlOrShiftPressed && _selectedFaces.contains(seedFace)){
                     deselectFace(seedFace);
               }
               else {
                     selectFace(seedFace);
               }
               retVal = true;
            }
         } else if (clickCount > 1) {
            if (null == seedFace)
               return retVal;
            if (faceSelectMode() == SINGLE_SELECT) {
               clearSelectedFaces();
               selectFace(seedFace);
            } else {
               Vector<Face> chain = null;
               CadModel model = getInteractor().getModel();
               chain = model.getChainFaces(seedFace);
               retVal = chainSelectionFace(seedFace, chain, false);
            }
         }
      } else if (shiftKeyPressed) {
         if (null == seedFace)
            return retVal;
         if (faceSelectMode() == SINGLE_SELECT) {
            clearSelectedFaces();
            selectFace(seedFace);
         } else {
            if (!_selectedFaces.isEmpty()) {
               Vector<Face> faces = new Vector<Face>(_selectedFaces);
               CadModel model = getInteractor().getModel();
               // The path search receives the current face set, unlike the edge path which
               // receives the previous-edge hint.
               Vector<Face> chain = model.getShortestPathFaceChain(faces.lastElement(), seedFace, _selectedFaces);
               if (null == chain || chain.isEmpty()) {
                  _prevToSeedFaceForChainFace = null;
                  selectFace(seedFace);
                  retVal = true;
               } else if (chain.size() == 2) {
                  selectFaces(chain);
                  _prevToSeedFaceForChainFace = chain.elementAt(0);
                  retVal = true;
               } else {

                  retVal = chainSelectionFace(seedFace, chain, true);
                  _prevToSeedFaceForChainFace = null;
                  if (retVal && chain.size() > 1) {
                     _prevToSeedFaceForChainFace = chain.elementAt(chain.size() - 2);
                  }

               }
            } else {
               _prevToSeedFaceForChainFace = null;
               selectFace(seedFace);
               retVal = true;
            }
         }
      }

        return retVal;
    }


   /**
    * Decides between selecting and deselecting a chain. The chain is copied into a set, and the
    * selected edges are removed from that copy one by one; if the copy empties, every chain edge
    * was already selected and the whole chain is deselected. For chain {E1, E2, E3} with all three
    * selected the chain is removed; with only E1 and E2 selected it is selected.
    */
   private boolean chainSelectionEdge(Edge seedEdge, Vector<Edge> chainEdges){
      HashSet<Edge> edgesSet = new HashSet<Edge>(chainEdges);
      boolean deselectChain = false;
      // A chain with one distinct edge never takes the deselect path.
      if(edgesSet.size() > 1){
         // With a modifier, or when double click is not treated as a single click, the seed enters
         // the set first so it counts toward the all-selected test.
         if(_ctrlOrShiftPressed||!supportsDoubleClickAsSingleClick()){
            _selectedEdges.add(seedEdge);
         }

         deselectChain = _selectedEdges.stream().anyMatch(s -> {
            return edgesSet.remove(s) && edgesSet.isEmpty();
         });
      }
      if(!deselectChain){
         for (Edge edge: chainEdges)
         {
            if(null == edge)
            {
               continue;
            }
            // On a right-click only the first non-null chain edge is handled before returning,
            // clearing everything first when the seed was unselected and no modifier is held.
            if (!_rightClick) {
               selectEdge(edge);
            } else{
               if(!_selectedEdges.contains(seedEdge)) {
                  if (!_ctrlOrShiftPressed) {
                     clearSelectionAndTree();
                  }
                  selectEdge(edge);
               }
               return true;
            }
         }
         return true;
      } else{
         for (Edge edge: chainEdges) {
            if (edge != null) {
               deselectEdge(edge);
            }
         }
         // Emptying the caller's vector tells processEdgeSelection that the chain was deselected,
         // so it leaves the previous-edge hint null.
         chainEdges.clear();
         return true;
      }
   }

   /**
    * Face version of chainSelectionEdge; the shift path passes shiftPressed so the path is always
    * selected, never toggled off.
    */
   private boolean chainSelectionFace(Face seedFace, Vector<Face> chainFaces, boolean shiftPressed){
      HashSet<Face> facesSet = new HashSet<Face>(chainFaces);
      boolean deselectChain = false;
      if(facesSet.size() > 1){
         if(_ctrlOrShiftPressed || !supportsDoubleClickAsSingleClick()){
            _selectedFaces.add(seedFace);
         }

         deselectChain = _selectedFaces.stream().anyMatch(s -> {
            return facesSet.remove(s) && facesSet.isEmpty();
         });
      }

      if(!deselectChain || shiftPressed){

         for (Face face: chainFaces)
         {
            if(null == face)
            {
               continue;
            }

            if(!_rightClick) {
               if(!_selectedFaces.contains(face)) {
                  selectFace(face);
               }
            }
            else if(!_selectedFaces.contains(seedFace)) {
               if (!_ctrlOrShiftPressed)
                  clearSelectionAndTree();
               selectFace(face);
               break;
            }
         }

         // Removing and re-adding the last chain face moves it to the end of the insertion order,
         // so the next shift-click path starts from it.
         _selectedFaces.remove(chainFaces.lastElement());
         selectFace(chainFaces.lastElement());
         return true;
      } else{
         for(Face face:chainFaces)
         {
            if (face != null) {
               deselectFace(face);
            }
         }
         return true;
      }
   }

   public void setCtrlKeyPressed(boolean set){
        _ctrlPressed = set;
    }

   public void setShiftKeyPressed(boolean set){
        _shiftPressed = set;
    }

   /**
    * Maps an entity class to its selection set: most classes must match exactly, FaceSketch shares
    * the 2D sketch set, any SketchPrimitive3D or ReferenceGeometry subtype matches by
    * assignability, and every other class returns null.
    */
   private <T> Set<T> getSelectionSet(Class<T> cls)
   {
      if(cls == Body.class)
         return (Set<T>)_selectedBodies;
      if(cls == Face.class)
         return (Set<T>)_selectedFaces;
      if(cls == Edge.class)
         return (Set<T>)_selectedEdges;
      if(cls == Vertex.class)
         return (Set<T>)_selectedVertices;
      if(cls == BodyGroup.class)
         return (Set<T>)_selectedBodyGroups;
      if(cls == Sketch.class)
         return (Set<T>)_selectedSketches;
      if(cls == FaceSketch.class)
         return (Set<T>)_selectedSketches;
      if(cls == Sketch3D.class)
         return (Set<T>)_selectedSketches3D;
      if(cls == CurveFeature.class) {
         return (Set<T>) _selectedCurves;
      }
      if(cls == SketchPrimitive.class)
         return (Set<T>)_selectedSketchPrimitives;
      if(SketchPrimitive3D.class.isAssignableFrom(cls))
         return (Set<T>)_selectedSketchPrimitives3D;
      if(ReferenceGeometry.class.isAssignableFrom(cls))
         return (Set<T>)_selectedReferenceGeometries;
      if(cls == NamedFaces.class)
         return (Set<T>) _selectedNamedFaces;
      if(cls == NamedEdges.class)
         return (Set<T>) _selectedNamedEdges;
      if(cls == NamedVertices.class)
        return (Set<T>) _selectedNamedVertices;
      if(cls == CadFilter.class)
        return (Set<T>) _selectedCadFilters;
      return null;
   }

   /**
    * Removes the object and then repeats the removal through the two-argument version with tree
    * updating; the object's runtime class must be one getSelectionSet maps.
    */
   public  <T> void removeSelectedObject( T t )
  {
      if(t != null) {
          Set<T> selSet = getSelectionSet((Class<T>) t.getClass());
          selSet.remove(t);
      }
      removeSelectedObject( t, true);
   }

   /**
    * Removes the object and, when asked, also deselects its tree node for bodies, body groups, 2D
    * and 3D sketches; it only marks highlights dirty and neither redraws nor notifies.
    */
   public <T> void removeSelectedObject(T t, boolean updateNode)
   {
      if(t != null) {
         Set<T> selSet = getSelectionSet((Class<T>) t.getClass());
         selSet.remove(t);
         if( updateNode ) {
            if (selSet == _selectedBodies) {
               deselectBodyNode((Body) t);
            } else if (selSet == _selectedBodyGroups) {
               deselectBodyGroupNode((BodyGroup) t);
            } else if (selSet == _selectedSketches) {
               deselectSketchNode((Sketch) t);
            } else if (selSet == _selectedSketches3D) {
               deselectSketch3DNode((Sketch3D) t);
            }
         }
      }
      _highlightsChanged = true;
   }

   /**
    * Adds to the matching set and marks highlights dirty only when the object was new; unknown
    * classes are ignored, and unlike the select*Silently methods no deleted-entity observer is
    * added.
    */
   public <T> void addSelectedObject(T t)
   {
      if(t != null) {
         Set<T> selSet = getSelectionSet((Class<T>) t.getClass());
         if (null != selSet) {
            if (selSet.add(t))
               _highlightsChanged = true;
         }
      }
   }

   public <T> void addSelectedObjects(Vector<T> objects)
   {
      for (T t: objects)
         addSelectedObject(t);
   }

   /**
    * A thicker pick tolerance is used for sketches and primitives when no edges, faces, bodies or
    * body groups can be picked.
    */
   protected boolean isThickTolerance() {
      if (edgeSelectMode() == NO_SELECT && faceSelectMode() == NO_SELECT
              && bodySelectMode() == NO_SELECT && bodyGroupSelectMode() == NO_SELECT)
         return true;
      return false;
   }

   /**
    * Clears both 2D and 3D sketch sets when a plain click uses same-type clearing or a
    * single-select mode already holds sketches; a right-click on an unselected 3D sketch without
    * modifiers clears the whole selection before selecting it and opening the menu.
    */
   protected boolean processSketch3DSelection(MouseEvent e, Sketch3D sketch3d) {

      if(!_rightClick && !_ctrlOrShiftPressed && _clearEntitiesOfSameType || (sketch3DSelectMode() == SINGLE_SELECT && (!_selectedSketches.isEmpty()|| !_selectedSketches3D.isEmpty()))){
         clearSelectedSketches();
         clearSelectedSketches3D();
      }

      if( _rightClick )
      {
         if(!_selectedSketches3D.contains(sketch3d)) {
            if (!_ctrlOrShiftPressed)
               clearSelectionAndTree();
            selectSketch3D(sketch3d);
         }
         if (!_selectedSketches3D.isEmpty()) {
            showSketch3DMenu(e);
         }
      }
      else if(_ctrlOrShiftPressed && _selectedSketches3D.contains(sketch3d)) {
         deselectSketch3D(sketch3d);
      }
      else
      {
         selectSketch3D(sketch3d);
      }

      return true;
   }

   /**
    * Same click rules as processSketch3DSelection, applied to the 3D primitive set.
    */
   protected boolean processSketchPrimitive3DSelection(MouseEvent e, SketchPrimitive3D prim3d) {

      if (!_rightClick && !_ctrlOrShiftPressed && _clearEntitiesOfSameType || (sketchPrimitive3DSelectMode() == SINGLE_SELECT && !_selectedSketchPrimitives3D.isEmpty())) {
         clearSelectedSketchPrimitives3D();
      }

      if (_rightClick) {
         if (!_selectedSketchPrimitives3D.contains(prim3d)) {
            if (!_ctrlOrShiftPressed)
               clearSelectionAndTree();
            selectSketchPrimitive3D(prim3d);
         }
         if (!_selectedSketchPrimitives3D.isEmpty()) {
            showSketchPrimitive3DMenu(e);
         }
      }
         else if(_ctrlOrShiftPressed && _selectedSketchPrimitives3D.contains(prim3d)){
            deselectSketchPrimitive3D(prim3d);
      }
         else {
         selectSketchPrimitive3D(prim3d);
      }
      return true;

   }

   /**
    * Returns true only when a 3D primitive was picked and handled; the pick position comes from
    * the select tool before the selection is updated.
    */
   protected boolean handleMouseClickForSketchPrimitive3D(MouseEvent e, boolean thickerTolerance) {

      if (sketchPrimitive3DSelectMode() != NO_SELECT) {
         SketchPrimitive3D sketchPrimitive3D = _selectTool.pickSketchPrimitive3D( e, thickerTolerance);
         if (sketchPrimitive3D != null) {
            _pickPosition = _selectTool.getPickPos();
            return processSketchPrimitive3DSelection(e, sketchPrimitive3D);
         }
      }

      return false;
   }

   public boolean isParentPanelSelectionWidget(){
        return parentPanel != null && parentPanel instanceof SelectionWidgetPanel;
    }

    public boolean canSelectBodies()
    {
        return bodySelectMode() != NO_SELECT;
    }

    /**
     * Modifier keys are recorded on press and, while the button is held, on every move; the
     * release handler returns false so it never consumes the event.
     */
    @Override
   public boolean mousePressed(MouseEvent e) {
        _mouseDown = true;
        _ctrlPressed = (e.getModifiers() & InputEvent.CTRL_MASK) == InputEvent.CTRL_MASK;
        _shiftPressed = (e.getModifiers() & InputEvent.SHIFT_MASK) == InputEvent.SHIFT_MASK;
        _altPressed = (e.getModifiers() & InputEvent.ALT_MASK) == InputEvent.ALT_MASK;
        return super.mousePressed(e);
    }

    @Override
   public boolean mouseMoved(MouseEvent e) {
        if(_mouseDown) {
            _ctrlPressed = (e.getModifiers() & InputEvent.CTRL_MASK) == InputEvent.CTRL_MASK;
            _shiftPressed = (e.getModifiers() & InputEvent.SHIFT_MASK) == InputEvent.SHIFT_MASK;
            _altPressed = (e.getModifiers() & InputEvent.ALT_MASK) == InputEvent.ALT_MASK;
        }
        return super.mouseMoved(e);
    }

    @Override
   public boolean mouseReleased(MouseEvent e) {
       _mouseDown = false;
       return false;
   }

    /**
     * Handles one click: alt-clicks are ignored. Pickers run in order (reference geometry, 2D
     * primitive, 3D primitive, sketch, 3D sketch, vertex, edge, then face, body or body group) and
     * each later one runs only when nothing earlier succeeded; afterwards an empty pick clears the
     * selection, observers are notified and highlights redrawn.
     */
    @Override
   public boolean mouseClicked(MouseEvent e) {

       if((e.getModifiers() & InputEvent.ALT_MASK) == InputEvent.ALT_MASK)
           return false;

      _currentPickedEntity = null;
      _currentMouseClickEvent = e;
      _rightClick =  ((e.getModifiers() & InputEvent.BUTTON3_MASK ) == InputEvent.BUTTON3_MASK);
      boolean isParentPanelSelectionWidget = isParentPanelSelectionWidget();
      _ctrlOrShiftPressed = ((e.getModifiers() & InputEvent.CTRL_MASK) == InputEvent.CTRL_MASK);
      if(!_ctrlOrShiftPressed)
         _ctrlOrShiftPressed = ((e.getModifiers() & InputEvent.SHIFT_MASK) == InputEvent.SHIFT_MASK);

      // In the selection widget, notification is suppressed for the whole click and restored near
      // the end whether or not anything was picked.
      if(isParentPanelSelectionWidget) {
         setNotifyObserverMode(false);

         CadSelectionMode selectionMode = getInteractor().getModel().getSystemOptions().getCadSelectionMode();
         boolean multiSelectionMode = (bodySelectMode() == MULTI_SELECT ||
                 bodyGroupSelectMode() == MULTI_SELECT ||
                 sketchSelectMode() == MULTI_SELECT ||
                 sketch3DSelectMode() == MULTI_SELECT);

          // In CAD selection mode a widget set to multi-select behaves as if ctrl were held, so
          // clicks add to the selection.
          if( selectionMode == CadSelectionMode.CadMode &&
             ((SelectionWidgetPanel)parentPanel).getOptions().getSelectionMode() == SelectionWidgetPanel.WidgetPanelSelectMode.MULTI ) {
             _ctrlOrShiftPressed = true;
          }
         // APPEND only when a modifier is active and some body, body-group or sketch mode allows
         // multiple picks; the mode is set back to FORCE_REPLACE at the end of the click.
         if(_ctrlOrShiftPressed && multiSelectionMode)
            ((SelectionWidgetPanel) parentPanel).getOptions().setUpdateMode( SelectionWidgetPanel.WidgetPanelUpdateMode.APPEND );
         else
            ((SelectionWidgetPanel) parentPanel).getOptions().setUpdateMode(SelectionWidgetPanel.WidgetPanelUpdateMode.FORCE_REPLACE );

      }

      // A plain left click starts from an empty selection and tree unless same-type clearing is
      // on.
      if(!_rightClick && !_ctrlOrShiftPressed && !_clearEntitiesOfSameType)
         clearSelectionAndTree();
      if(null == _selectTool)
      {
         _selectTool = new SelectTool(getInteractor().getModel(), getScene() );
      }

      boolean pickValid = false;

      boolean thickerTolerance = isThickTolerance();

      ReferenceGeometry referenceGeometryPicked = null;
      boolean isPlanePicked = false;

      // A sketch plane is remembered but does not end picking; other pickers still run, and the
      // plane is used only when none of them succeed.
      if( !pickValid && referenceGeometrySelectMode() != NO_SELECT ) {
         referenceGeometryPicked = _selectTool.pickReferenceGeometry( e,
                                                                      referenceGeometryType() );
         if( referenceGeometryPicked != null )
         {
            if (referenceGeometryPicked instanceof SketchPlane) {
               pickValid = false;
               isPlanePicked = true;
            } else
               pickValid = true;
         }
      }

      // A 2D primitive hit follows the same pattern as the other types: optional clearing,
      // right-click select and menu, modifier toggle, otherwise add.
      if (!pickValid && sketchPrimitiveSelectMode() != NO_SELECT) {

         SketchPrimitive sketchPrimitive = _selectTool.pickSketchPrimitive( e, thickerTolerance);
         if (sketchPrimitive != null) {
            if(!_rightClick && !_ctrlOrShiftPressed && _clearEntitiesOfSameType || (sketchPrimitiveSelectMode() == SINGLE_SELECT && !_selectedSketchPrimitives.isEmpty()))
            {
               clearSelectedSketchPrimitives();
            }

            if( _rightClick )
            {
               if(!_selectedSketchPrimitives.contains(sketchPrimitive)) {
                  if (!_ctrlOrShiftPressed)
                     clearSelectionAndTree();
                  selectSketchPrimitive(sketchPrimitive);
               }
               if (!_selectedSketchPrimitives.isEmpty()) {
                  showSketchPrimitiveMenu(e);
               }
            }
            else if(_ctrlOrShiftPressed && _selectedSketchPrimitives.contains(sketchPrimitive)) {
               //deselect Entity
                  deselectSketchPrimitive(sketchPrimitive);
            }
            else
            {
               selectSketchPrimitive(sketchPrimitive);
            }
            _currentPickedEntity = sketchPrimitive;
            pickValid = true;

         }
      }

      if (!pickValid) {
         pickValid = handleMouseClickForSketchPrimitive3D(e, thickerTolerance);
      }

      if (!pickValid && sketchSelectMode() != NO_SELECT) {

         CurveFeature sketch = null;
         boolean isSketch = false;
         boolean isSketch3D = false;

         // Sketch picking needs a drawable handler; the 2D pick is tried first and the 3D pick
         // only when it misses.
         if(null != hasDrawableHandler()) {
             sketch = _selectTool.pickSketch(e, thickerTolerance);
              if(null == sketch){
                  sketch = _selectTool.pickSketch3D(e, thickerTolerance);
                  if(null != sketch){
                      isSketch3D = true;
                  }
              }
              else {
                  isSketch = true;
              }
         }

         if (sketch != null) {

            if( !_rightClick &&( !_ctrlOrShiftPressed && _clearEntitiesOfSameType || (sketchSelectMode() == SINGLE_SELECT && (!_selectedSketches.isEmpty() && !_selectedSketches3D.isEmpty()))))
            {
               clearSelectedSketches();
               clearSelectedSketches3D();
            }

            if( _rightClick )
            {
               // Parsed as (2D sketch not yet selected) or (3D sketch not yet selected); the menu
               // then opens with a null seed whenever any sketch is selected.
               if(null != sketch && (isSketch && !_selectedSketches.contains(sketch))||(isSketch3D && !_selectedSketches3D.contains(sketch))) {
                  if (!_ctrlOrShiftPressed)
                     clearSelectionAndTree();
                  if(isSketch){
                     selectSketch((Sketch) sketch);
                  }
                  else{
                      selectSketch3D((Sketch3D) sketch);
                  }
               }
               if (!_selectedSketches.isEmpty() || !_selectedSketches3D.isEmpty()) {
                  showSketchMenu(e,null);
               }
            }
            else if(isSketch) {
              if(_ctrlOrShiftPressed && _selectedSketches.contains(sketch)) {
                  deselectSketch((Sketch) sketch);
               }
               else
               {
                  selectSketch((Sketch) sketch);
               }
            }
            else {
                if (_ctrlOrShiftPressed && _selectedSketches3D.contains(sketch)) {
                    deselectSketch3D((Sketch3D) sketch);
                } else {
                    selectSketch3D((Sketch3D) sketch);
                }
            }
            _currentPickedEntity = sketch;
            pickValid = true;
         }
      }

      // Reached when 3D sketches are selectable but the sketch step above did not pick, for
      // example when only the 3D mode hook is turned on.
      if (!pickValid && sketch3DSelectMode() != NO_SELECT) {

         Sketch3D sketch3d = null;

         if(null != hasDrawableHandler()) {
            sketch3d = _selectTool.pickSketch3D(e, thickerTolerance);
         }
         if (sketch3d != null) {
            pickValid = processSketch3DSelection(e, sketch3d);
            if(pickValid)
               _currentPickedEntity = sketch3d;
         }
      }


      // The face is picked once and reused as a hint for the edge and vertex picks; each pick
      // position is copied because the select tool's position changes with every later pick.
      Face face = null;
      DoubleVector facePickPosition = null;
      if (!pickValid && (edgeSelectMode() != NO_SELECT || faceSelectMode() != NO_SELECT ||
              bodySelectMode() != NO_SELECT || bodyGroupSelectMode() != NO_SELECT ||
              vertexSelectMode() != NO_SELECT || sketchPrimitive3DSelectMode() != NO_SELECT)) {

         face = _selectTool.pickFace( e );
         facePickPosition = new DoubleVector (_selectTool.getPickPos());
      }

      Edge seedEdge = null;
      DoubleVector edgePickPosition = null;
      if (!pickValid && edgeSelectMode() != NO_SELECT) {
         seedEdge = _selectTool.pickEdge( e , face, getSnapFeedback() == SnapFeedback.Edge );
         edgePickPosition = new DoubleVector (_selectTool.getPickPos());
      }

      boolean vertexPickValid = false;

        // Vertices are tried before edges, so a click resolving to both selects the vertex.
        if (!pickValid && vertexSelectMode() != NO_SELECT && ((getSnapFeedback() == SnapFeedback.Vertex) || (getSnapFeedback() == SnapFeedback.None))) {
            Vertex seedVertex = _selectTool.pickVertex(e, face, seedEdge, getSnapFeedback() == SnapFeedback.Vertex);
            pickValid = processVertexSelection(e, seedVertex);
            if (pickValid) {
                vertexPickValid = true;
                _currentPickedEntity = seedVertex;
            }
        }

        boolean edgePickValid = false;
        if (!pickValid && edgeSelectMode() != NO_SELECT && !vertexPickValid) {
            pickValid = processEdgeSelection(e, seedEdge);
            if (pickValid) {
                edgePickValid = true;
                _pickPosition = edgePickPosition;
                _currentPickedEntity = seedEdge;
            }
        }


      // True when a face was hit and either nothing was picked yet with face, body or group
      // selection on, or it is a right-click with face selection on that no edge or vertex
      // handled.
      if ((!pickValid && (faceSelectMode() != NO_SELECT || bodySelectMode() != NO_SELECT ||
              bodyGroupSelectMode() != NO_SELECT) ||
              (_rightClick && !edgePickValid && !vertexPickValid && faceSelectMode() != NO_SELECT)) &&
              face != null ) {

         _pickPosition = facePickPosition;
         // Given the test above, this holds exactly when face selection is off, so such clicks act
         // on the face's body or body group and otherwise on the face itself.
         if(faceSelectMode() == NO_SELECT && (!_rightClick || !isParentPanelSelectionWidget || bodySelectMode() != NO_SELECT || bodyGroupSelectMode() != NO_SELECT)) {
            if (bodySelectMode() != NO_SELECT){

               // With body clearing the whole selection and tree are emptied, not only the body
               // set.
               if( !_rightClick &&( !_ctrlOrShiftPressed && _clearEntitiesOfSameType || (bodySelectMode() == SINGLE_SELECT && !_selectedBodies.isEmpty()))) {
                  clearSelectionAndTree();
               }

               Body body = face.getBody();
               _currentPickedEntity = body;
               if( _rightClick )
               {
                  if(!_selectedBodies.contains(body)) {
                     if (!_ctrlOrShiftPressed && hasRightClickSelection())
                        clearSelectionAndTree();
                     if (!getScene().isEditingPart() || hasRightClickSelection()) {
                        selectBody(body);
                     }
                  }
                  if (!_selectedBodies.isEmpty() && hasRightClickMenu()) {
                        showBodyMenu(e, body);
                  }
                  else
                  {
                     showDefaultFaceMenu(e, face);
                  }
               }
               else if(_ctrlOrShiftPressed && _selectedBodies.contains(body)) {
                  deselectBody(body);
               }
               else {
                  selectBody(body);
               }

               pickValid = true;
            }
            else if(!getInteractor().getModel().getFlatViewVisibility()) // shouldn't pick body-groups when flat view is visible
            {

               if( !_rightClick &&( !_ctrlOrShiftPressed && _clearEntitiesOfSameType || (bodyGroupSelectMode() == SINGLE_SELECT && !_selectedBodyGroups.isEmpty()))) {
                  clearSelectedBodyGroups();
               }

               // A body without a group selects nothing but still counts as a valid pick, so the
               // click does not fall through to clearing.
               Body body = face.getBody();
               BodyGroup bodyGroup = body.hasBodyGroup();
               if( bodyGroup != null )
               {
                  _currentPickedEntity = bodyGroup;
                  if( _rightClick )
                  {
                     if(!_selectedBodyGroups.contains(bodyGroup)) {
                        if (!_ctrlOrShiftPressed && hasRightClickSelection())
                           clearSelectionAndTree();
                        if(!getScene().isEditingPart() || hasRightClickSelection()) {
                           selectBodyGroup(bodyGroup);
                        }
                     }
                     if (!_selectedBodyGroups.isEmpty() && hasRightClickMenu()) {
                           showBodyGroupMenu(e, bodyGroup);
                     }
                     else
                     {
                        showDefaultFaceMenu(e, face);
                     }
                  }
                  else if(_ctrlOrShiftPressed && _selectedBodyGroups.contains(bodyGroup)) {
                     deselectBodyGroup(bodyGroup);
                  }
                  else {
                     selectBodyGroup(bodyGroup);
                  }
               }
               pickValid = true;
            }
         }
          else {
                 // Face Selection can be performed
             processFaceSelection(e, face);

             _currentPickedEntity = face;
                 pickValid = true;
          }
      }

      // A non-plane reference geometry always reaches here, since it stopped every other picker; a
      // sketch plane is handled only when nothing else was picked.
      if(referenceGeometryPicked != null && (!isPlanePicked || isPlanePicked && !pickValid) )
      {
         pickValid = true;
         _currentPickedEntity = referenceGeometryPicked;
         if( !_rightClick && !_ctrlOrShiftPressed && _clearEntitiesOfSameType || (referenceGeometrySelectMode() == SINGLE_SELECT && !_selectedReferenceGeometries.isEmpty()))
            clearReferenceGeometries();
         if( _rightClick )
         {
            if(!_selectedReferenceGeometries.contains(referenceGeometryPicked)) {
               if (!_ctrlOrShiftPressed)
                  clearSelectionAndTree();
               selectReferenceGeometry(referenceGeometryPicked);
            }
            if (!_selectedReferenceGeometries.isEmpty()) {
               showReferenceGeometryMenu(e);
            }
         }
         else if(_ctrlOrShiftPressed && _selectedReferenceGeometries.contains(referenceGeometryPicked)) {
            deselectReferenceGeometry(referenceGeometryPicked);
         }
         else
         {
            selectReferenceGeometry(referenceGeometryPicked);
         }
      }

      // Nothing picked: a modified right-click offers the menu for the existing selection, and a
      // plain left click clears the selection unless right-click selection is supported.
      if( !pickValid )
      {
         if( _ctrlOrShiftPressed && _rightClick){
            if( showSelectedObjectsMenu( e ) )
               pickValid = true;
         }
         else if(!_ctrlOrShiftPressed && !_rightClick) {
            if(!hasRightClickSelection()) {
               clearSelectionAndTree();
            }
         }
      }

      // A plain left click on empty space also deselects every node in the tree view.
      if( !pickValid  && !_ctrlOrShiftPressed && !_rightClick)
      {
         SolidModelerView smv = SolidModelerView.getInstance((SimulationProcessObject)(getScene().getRootObject().getRootProcessObject()));
         if( null != smv )
             smv.deselectAll();

      }

      // Feature selection never survives a click.
      _selectedFeatures.clear();

      // set back notification mode to true
      setNotifyObserverMode( true );
      // The click position is visible to observers only during this notification and is reset to
      // null before returning.
      _mouseClickedPosition = _pickPosition;
      // Observers hear about a successful left-click pick, or about a click that cleared the
      // selection; right-click picks are not reported.
      if( pickValid && ! _rightClick )
         notifyObservers();
      else if( _selectionCleared )
      {
         _selectionCleared = false;
         notifyObservers();
      }

      _rightClick = false;
      updateHighlights();
      // Any non-null parent panel is cast to SelectionWidgetPanel here to restore the replace
      // mode.
      if(parentPanel != null)
         ((SelectionWidgetPanel)parentPanel).getOptions().setUpdateMode(SelectionWidgetPanel.WidgetPanelUpdateMode.FORCE_REPLACE );

      _mouseClickedPosition = null;
      return pickValid;
   }

    /**
     * Leaving the state removes this state's highlights from the drawable before the parent
     * cleanup runs.
     */
    @Override
   public void leaveState() {
        _highlightHandler.clearHighlights();
        super.leaveState();
    }

    @Override
   public void enterState() {
      if( _updateHighlight )
         _highlightHandler.updateHighlights();
   }

  /**
   * Bulk add used by selectInZone; observers are registered only when the set changed, and the
   * highlight flag is left for the caller to set.
   */
  public void addSelectedFaces(Vector<Face> selectedFaces)
   {
      if(_selectedFaces.addAll(selectedFaces))
         selectedFaces.forEach(face -> face.getFinishedObservable().addObserver(_entityDeletedObserver));
   }

  public void addSelectedEdges(Vector<Edge> edges)
   {
      if(_selectedEdges.addAll(edges))
         edges.forEach(edge -> edge.getFinishedObservable().addObserver(_entityDeletedObserver));
   }

   /**
    * Non-planar faces are ignored when selectNonPlanarFaces is false; the observer is registered
    * and highlights marked dirty only on first insertion.
    */
   public void selectFaceSilently(Face face) {
      if (!selectNonPlanarFaces() && !face.isPlanar())
         return;
      if (_selectedFaces.add(face)) {
         face.getFinishedObservable().addObserver(_entityDeletedObserver);
         _highlightsChanged = true;
      }
   }

   /**
    * Faces are never mirrored in the tree, so selecting one is the same as selecting it silently.
    */
   public void selectFace(Face face) {
      selectFaceSilently(face);
   }

   public void selectFaces(Collection<Face> faces) {
      for (Face f : faces) {
         selectFaceSilently(f);
      }
   }

   /**
    * Deselecting always marks highlights dirty, even for an entity that was not selected.
    */
   public void deselectFace(Face face) {
      _selectedFaces.remove(face);
      _highlightsChanged = true;
   }

   public void selectEdgeSilently(Edge edge) {
      if (_selectLaminarEdge == false && edge.isLaminarEdge())
         return;
      if (_selectedEdges.add(edge)) {
         edge.getFinishedObservable().addObserver(_entityDeletedObserver);
         _highlightsChanged = true;
      }
   }

   public void selectEdge(Edge edge) {
      selectEdgeSilently(edge);
   }

   public void selectEdges(Collection<Edge> edges) {
      for (Edge e : edges)
         selectEdgeSilently(e);
   }

   public void deselectEdge(Edge edge) {
      _selectedEdges.remove(edge);
      _highlightsChanged = true;
   }

   public void selectVertexSilently(Vertex vertex) {
      if (_selectedVertices.add(vertex)) {
         vertex.getFinishedObservable().addObserver(_entityDeletedObserver);
         _highlightsChanged = true;
      }
   }

   public void selectVertex(Vertex vertex) {
      selectVertexSilently(vertex);
   }

   public void selectVertices(Collection<Vertex> vertices) {
      for (Vertex v : vertices) {
         selectVertexSilently(v);
      }
   }

   public void deselectVertex(Vertex vertex) {
      _selectedVertices.remove(vertex);
      _highlightsChanged = true;
   }

   /**
    * Replaces the tree selection with nodes for the bodies, body groups, 2D sketches, 3D sketches
    * and CAD filters in the list; other types and entities without nodes are skipped, and nothing
    * happens while tree updating is off.
    */
   public<T>  void selectNodes(Collection<T> list)
   {
      if(_updateTree) {
         clearSelectionNodes();
         SolidModelerView smv = SolidModelerView.getInstance((SimulationProcessObject) (getScene().getRootObject().getRootProcessObject()));
         Vector<Node> nodeList = new Vector<Node>();
         if (null != smv) {
            Iterator<T> iter = list.iterator();
            while (iter.hasNext()) {
               T t = iter.next();
               if (t instanceof Body) {
                  Node node = CadModelUIUtilities.getBodyNode((Body) t, smv);
                  if (null != node) {
                     nodeList.add(node);
                  }
               } else if (t instanceof BodyGroup) {
                  Node node = CadModelUIUtilities.getBodyGroupNode((BodyGroup) t, smv);
                  if (null != node) {
                     nodeList.add(node);
                  }
               } else if (t instanceof Sketch) {
                  Node node = CadModelUIUtilities.getSketchNode((Sketch) t, smv);
                  if (null != node) {
                     nodeList.add(node);
                  }
               } else if (t instanceof Sketch3D) {
                  Node node = CadModelUIUtilities.getSketch3DNode((Sketch3D) t, smv);
                  if (null != node) {
                     nodeList.add(node);
                  }
               } else if (t instanceof CadFilter) {
                  Node node = CadModelUIUtilities.getCadFilterNode((CadFilter) t, smv);
                  if (null != node) {
                     nodeList.add(node);
                  }
               }
            }
            if (nodeList.size() > 0) {
               Node[] nodes = nodeList.toArray(new Node[nodeList.size()]);
               smv.addToSelectedNodes(nodes);
               smv.scrollToLastSelectedNode();
            }
         }
      }
   }

   public void selectBodySilently(Body body) {
      if (_selectedBodies.add(body)) {
         body.getFinishedObservable().addObserver(_entityDeletedObserver);
         _highlightsChanged = true;
      }
   }

   /**
    * With tree updating on, only the tree node is selected; the body set is filled here only when
    * the update-scene-with-selection option is off, otherwise this method changes the tree alone.
    */
   public void selectBody(Body body) {
      if(_updateTree) {
         selectBody(body, true);
         if(!body.getModel().getSystemOptions().getUpdateSceneWithSelection())
         {
            selectBodySilently(body);
         }
      } else
      {
         selectBodySilently(body);
      }
   }

   /**
    * Tree-only selection: it resets the highlight flag because the scene is untouched, and scrolls
    * to the node only when finalBody is true, so batches scroll once.
    */
   public void selectBody(Body body, boolean finalBody) {
      _highlightsChanged = false;
      SolidModelerView smv = SolidModelerView.getInstance((SimulationProcessObject) (getScene().getRootObject().getRootProcessObject()));
      if (null != smv) {
         Node bodyNode = CadModelUIUtilities.getBodyNode(body, smv);
         if (null != bodyNode) {
            smv.addToSelectedNodes(new Node[]{bodyNode});
            if (finalBody) {
               smv.scrollToLastSelectedNode();
            }
         }
      }
   }

   /**
    * The update-scene option is read from the first body's model; an empty collection changes
    * neither the tree's set of selected nodes nor the body set.
    */
   public void selectBodies(Collection<Body> bodies) {
      if( _updateTree ) {
         SolidModelerView smv = SolidModelerView.getInstance((SimulationProcessObject) (getScene().getRootObject().getRootProcessObject()));
         selectBodyNodes(smv, bodies);
         Body first = bodies.stream().findFirst().orElse(null);
         if (first != null && !first.getModel().getSystemOptions().getUpdateSceneWithSelection()) {
            selectBodiesSilently(bodies);
         }
      } else {
         selectBodiesSilently(bodies);
      }
   }

   public void selectBodiesSilently(Collection<Body> bodies) {
      if (_selectedBodies.addAll(bodies)) {
         bodies.forEach(body -> body.getFinishedObservable().addObserver(_entityDeletedObserver));
         _highlightsChanged = true;
      }
   }

   /**
    * Returns true only when the tree view and the body node exist and the node was deselected.
    */
   private boolean deselectBodyNode( Body body ){
      SolidModelerView smv = SolidModelerView.getInstance( ( SimulationProcessObject ) ( getScene().getRootObject().getRootProcessObject() ) );
      if( null != smv ) {
         Node bodyNode = CadModelUIUtilities.getBodyNode( body , smv );
         if( null != bodyNode ) {
            smv.deselectAnyNode( bodyNode );
            return true;
         }
      }
      return false;
   }

   /**
    * With tree updating on, the body leaves the set (and the selection widget) only when its tree
    * node was found and deselected.
    */
   public  void deselectBody( Body body ) {
      if (_updateTree) {
        if(deselectBodyNode(body)) {
          _selectedBodies.remove( body );
          if(isParentPanelSelectionWidget())
              ((SelectionWidgetPanel)parentPanel).removeSelectedObject( body );
        }

      } else {
         _selectedBodies.remove(body);
      }
      _highlightsChanged = true;
   }

   public void selectBodyGroup(BodyGroup bodyGroup) {
      if (_updateTree) {
         selectBodyGroup(bodyGroup, true);
         if(!bodyGroup.getModel().getSystemOptions().getUpdateSceneWithSelection())
         {
            selectBodyGroupSilently(bodyGroup);
         }
      }
      else {
         selectBodyGroupSilently(bodyGroup);
      }
   }

   public void selectBodyGroupSilently(BodyGroup bodyGroup) {
      if (_selectedBodyGroups.add(bodyGroup)) {
         bodyGroup.getFinishedObservable().addObserver(_entityDeletedObserver);
         _highlightsChanged = true;
      }
   }

   /**
    * Unlike selectBodiesSilently this does not set the highlight flag; callers such as
    * selectInZone set it afterwards.
    */
   public void selectBodyGroupsSilently(Collection<BodyGroup> bodyGroups) {
      if (_selectedBodyGroups.addAll(bodyGroups)) {
         bodyGroups.forEach(bodyGroup -> bodyGroup.getFinishedObservable().addObserver(_entityDeletedObserver));
      }
   }


   private void selectBodyGroupNodes( SolidModelerView smv, Collection<BodyGroup> bodyGroups ) {
      if( smv != null )
      {
         Vector<Node> nodes = new Vector<Node>();
         for( BodyGroup b : bodyGroups )
         {
         Node bodyGroupNode = CadModelUIUtilities.getBodyGroupNode( b , smv );
            if( bodyGroupNode != null )
               nodes.add( bodyGroupNode );
         }

         smv.addToSelectedNodes( nodes.toArray( new Node[ 0 ] ) );
         smv.scrollToLastSelectedNode();
      }
   }

   public void selectBodyGroup( BodyGroup bodyGroup, boolean finalBodyGroup )
   {
      getScene().getSimulation();
      _highlightsChanged = false;
      SolidModelerView smv = SolidModelerView.getInstance( ( SimulationProcessObject ) ( getScene().getRootObject().getRootProcessObject() ) );
      if( null != smv ) {
         Node bodyGroupNode = CadModelUIUtilities.getBodyGroupNode( bodyGroup, smv );
         if( null != bodyGroupNode ) {
            smv.addToSelectedNodes( new Node[] { bodyGroupNode } );
            if( finalBodyGroup ) {
               smv.scrollToLastSelectedNode();
            }
         }
      }
   }

   public void selectBodyGroups( Collection<BodyGroup> bodyGroups ) {
      if( _updateTree ) {
         SolidModelerView smv = SolidModelerView.getInstance((SimulationProcessObject) (getScene().getRootObject().getRootProcessObject()));
         selectBodyGroupNodes( smv, bodyGroups );
         BodyGroup first = bodyGroups.stream().findFirst().orElse(null);
         if (first != null && !first.getModel().getSystemOptions().getUpdateSceneWithSelection()) {
            selectBodyGroupsSilently(bodyGroups);
         }
      } else {
         selectBodyGroupsSilently(bodyGroups);
      }
   }

   private boolean deselectBodyGroupNode( BodyGroup bodyGroup ){
      SolidModelerView smv = SolidModelerView.getInstance((SimulationProcessObject) (getScene().getRootObject().getRootProcessObject()));
      if (null != smv) {
         Node bodyGroupNode = CadModelUIUtilities.getBodyGroupNode(bodyGroup, smv);
         if (null != bodyGroupNode) {
            smv.deselectAnyNode(bodyGroupNode);
            return true;
         }
      }
      return false;
   }

   /**
    * Mirrors deselectBody: with tree updating on, the group leaves the set only when its node was
    * found.
    */
   public void deselectBodyGroup( BodyGroup bodyGroup ) {
      if( _updateTree ) {
         if(deselectBodyGroupNode(bodyGroup)) {
            _selectedBodyGroups.remove(bodyGroup);
            if (isParentPanelSelectionWidget())
               ((SelectionWidgetPanel) parentPanel).removeSelectedObject(bodyGroup);
         }
      } else {
         _selectedBodyGroups.remove(bodyGroup);
      }
      _highlightsChanged = true;
   }

   /**
    * Named face, edge and vertex groups are kept only in their sets and never touch the tree.
    */
   public void selectNamedFacesSilently(NamedFaces nf) {
      if (_selectedNamedFaces.add(nf)) {
        nf.getFinishedObservable().addObserver(_entityDeletedObserver);
        _highlightsChanged = true;
      }
    }

   public void selectNamedFace(NamedFaces nf) {
      selectNamedFacesSilently(nf);
   }

   public void selectNamedFaces(Collection<NamedFaces> nfs) {
      for (NamedFaces nf : nfs) {
        selectNamedFacesSilently(nf);
      }
   }

   public void deselectNamedFace(NamedFaces nf) {
      _selectedNamedFaces.remove(nf);
      _highlightsChanged = true;
   }

   public void selectNamedEdgesSilently(NamedEdges ne) {
      if (_selectedNamedEdges.add(ne)) {
         ne.getFinishedObservable().addObserver(_entityDeletedObserver);
         _highlightsChanged = true;
     }
   }

   public void selectNamedEdge(NamedEdges ne) {
      selectNamedEdgesSilently(ne);
   }

   public void selectNamedEdges(Collection<NamedEdges> nes) {
      for (NamedEdges ne : nes) {
         selectNamedEdgesSilently(ne);
      }
   }

   public void deselectNamedEdge(NamedEdges ne) {
      _selectedNamedEdges.remove(ne);
      _highlightsChanged = true;
   }

   public void selectNamedVerticesSilently(NamedVertices nv) {
      if (_selectedNamedVertices.add(nv)) {
         nv.getFinishedObservable().addObserver(_entityDeletedObserver);
         _highlightsChanged = true;
      }
    }

   public void selectNamedVertex(NamedVertices nv) {
      selectNamedVerticesSilently(nv);
   }

   public void selectNamedVertices(Collection<NamedVertices> nvs) {
      for (NamedVertices nv : nvs) {
         selectNamedVerticesSilently(nv);
      }
   }

   public void deselectNamedVertex(NamedVertices nv) {
      _selectedNamedVertices.remove(nv);
      _highlightsChanged = true;
   }

    /**
     * Unlike the other silent selectors this always registers the observer and flags both
     * highlight and filter changes, even for a filter already selected.
     */
    public void selectCadFilterSilently(CadFilter filter){
        _selectedCadFilters.add(filter);
        filter.getFinishedObservable().addObserver(_entityDeletedObserver);
        _highlightsChanged = true;
        _filterSelectionChanged = true;
    }

    /**
     * With tree updating on, only the tree node is selected and the filter set is left unchanged
     * here.
     */
    public void selectCadFilter(CadFilter filter){
        if(_updateTree) {
            selectCadFilter(filter, true);
        }
        else{
            selectCadFilterSilently(filter);
        }
    }

    public void selectCadFilter( CadFilter filter, boolean finalFilter )
    {
        _highlightsChanged = false;
        SolidModelerView smv = SolidModelerView.getInstance((SimulationProcessObject) (getScene().getRootObject().getRootProcessObject()));
        if (null != smv) {
            Node filterNode = CadModelUIUtilities.getCadFilterNode(filter, smv);
            if (null != filterNode) {
                smv.addToSelectedNodes( new Node[]{filterNode} );
                if (finalFilter) {
                    smv.scrollToLastSelectedNode();
                }
            }
        }
    }

    public void selectCadFilters(Collection<CadFilter> filters) {
        for (CadFilter filter : filters) {
            selectCadFilterSilently(filter);
        }
    }

    /**
     * Toggles one entity used by the depth selector's accept action; only bodies, faces, edges,
     * vertices, body groups and named groups are handled, and observers are notified without
     * redrawing highlights.
     */
    public void toggleTopologicalEntity(Localizable object) {
        if(object instanceof Body){
            Body body = (Body)object;
            if (_selectedBodies.contains(body)) {
                deselectBody(body);
            } else {
                selectBody(body);
            }
        }
        else if(object instanceof Face){
            Face face = (Face)object;
            if (_selectedFaces.contains(face)) {
                deselectFace(face);
            } else {
                selectFace(face);
            }
        }
        else if(object instanceof Edge){
            Edge edge = (Edge)object;
            if (_selectedEdges.contains(edge)) {
                deselectEdge(edge);
            } else {
                selectEdge(edge);
            }
        }
        else if(object instanceof Vertex){
            Vertex vertex = (Vertex)object;
            if (_selectedVertices.contains(vertex)) {
                deselectVertex(vertex);
            } else {
                selectVertex(vertex);
            }
        }
        else if(object instanceof BodyGroup){
            BodyGroup bodyGroup = (BodyGroup)object;
            if (_selectedBodyGroups.contains(bodyGroup)) {
                deselectBodyGroup(bodyGroup);
            } else {
                selectBodyGroup(bodyGroup);
            }
        }
        else if(object instanceof NamedFaces){
            NamedFaces namedFaces = (NamedFaces)object;
            if (_selectedNamedFaces.contains(namedFaces)) {
                deselectNamedFace(namedFaces);
            } else {
                selectNamedFace(namedFaces);
            }
        }
        else if(object instanceof NamedEdges){
            NamedEdges namedEdges = (NamedEdges)object;
            if (_selectedNamedEdges.contains(namedEdges)) {
                deselectNamedEdge(namedEdges);
            } else {
                selectNamedEdge(namedEdges);
            }
        }
        else if(object instanceof NamedVertices){
            NamedVertices namedVertices = (NamedVertices)object;
            if (_selectedNamedVertices.contains(namedVertices)) {
                deselectNamedVertex(namedVertices);
            } else {
                selectNamedVertex(namedVertices);
            }
        }

        notifyObservers();
    }

    /**
     * Focus replaces the single focus entity instead of adding to a set; the unfocus methods clear
     * focus whatever entity is passed.
     */
    public void focusFaceSilently(Face face) {
      if (!selectNonPlanarFaces() && !face.isPlanar()) {
         return;
      }
      _focusEntity = face;
      face.getFinishedObservable().addObserver(_entityDeletedObserver);
      _highlightsChanged = true;
   }

   public void focusFace(Face face) {
      focusFaceSilently(face);
   }

   public void unfocusFace(Face face) {
      _focusEntity = null;
      _highlightsChanged = true;
   }

   public void focusEdgeSilently(Edge edge) {
      if (_selectLaminarEdge == false && edge.isLaminarEdge())
         return;
      _focusEntity = edge;
      edge.getFinishedObservable().addObserver(_entityDeletedObserver);
      _highlightsChanged = true;
   }

   public void focusEdge(Edge edge) {
      focusEdgeSilently(edge);
   }

   public void unfocusEdge(Edge edge) {
      _focusEntity = null;
      _highlightsChanged = true;
   }

   public void focusVertexSilently(Vertex vertex) {
      _focusEntity = vertex;
      vertex.getFinishedObservable().addObserver(_entityDeletedObserver);
      _highlightsChanged = true;
   }

   public void focusVertex(Vertex vertex) {
      focusVertexSilently(vertex);
   }

   public void unfocusVertex(Vertex vertex) {
      _focusEntity = null;
      _highlightsChanged = true;
   }

   public void focusBodySilently(Body body) {
      _focusEntity = body;
      body.getFinishedObservable().addObserver(_entityDeletedObserver);
      _highlightsChanged = true;
   }

   public void focusBody(Body body) {
      focusBodySilently(body);
   }

   public void unfocusBody(Body body) {
      _focusEntity = null;
      _highlightsChanged = true;
   }

   public void focusBodyGroupSilently(BodyGroup bodyGroup) {
      _focusEntity = bodyGroup;
      bodyGroup.getFinishedObservable().addObserver(_entityDeletedObserver);
      _highlightsChanged = true;
   }

   public void focusBodyGroup(BodyGroup bodyGroup) {
      focusBodyGroupSilently(bodyGroup);
   }

   public void unfocusBodyGroup(BodyGroup bodyGroup) {
      _focusEntity = null;
      _highlightsChanged = true;
   }

   /**
    * Focus is cleared first so a type not listed leaves nothing focused; a null entity only marks
    * highlights dirty.
    */
   public void focusTopologicalEntity(TopologicalEntity entity) {
      _focusEntity = null;
      if (null == entity)
         _highlightsChanged = true;
      else if (entity instanceof Body)
         focusBody((Body) entity);
      else if (entity instanceof BodyGroup)
         focusBodyGroup((BodyGroup) entity);
      else if (entity instanceof Face)
         focusFace((Face) entity);
      else if (entity instanceof Edge)
         focusEdge((Edge) entity);
      else if (entity instanceof Vertex)
         focusVertex((Vertex) entity);
   }

   /**
    * The sketch goes into both the 2D sketch set and the curve set; either insertion being new is
    * enough to register the observer.
    */
   public void selectSketchSilently(Sketch sketch) {
      boolean sketchAdded = _selectedSketches.add(sketch);
      boolean curveAdded = _selectedCurves.add(sketch);
      if (sketchAdded || curveAdded) {
         sketch.getFinishedObservable().addObserver(_entityDeletedObserver);
         _highlightsChanged = true;
      }
   }

   /**
    * With tree updating on, only the tree node is selected.
    */
   public void selectSketch(Sketch sketch) {
      if(_updateTree) {
         selectSketch(sketch, true);
      }
      else{
         selectSketchSilently(sketch);
      }
   }

   public void selectSketch( Sketch sketch, boolean finalSketch ) {
      _highlightsChanged = false;
      SolidModelerView smv = SolidModelerView.getInstance((SimulationProcessObject) (getScene().getRootObject().getRootProcessObject()));
      if (null != smv) {
         Node sketchNode = CadModelUIUtilities.getSketchNode(sketch, smv);
         if (null != sketchNode) {
            smv.addToSelectedNodes( new Node[]{sketchNode} );
            if( finalSketch ) {
               smv.scrollToLastSelectedNode();
            }
         }
      }
   }

   private boolean deselectSketchNode( Sketch sketch ) {
      SolidModelerView smv = SolidModelerView.getInstance( (SimulationProcessObject) (getScene().getRootObject().getRootProcessObject()) );
      if (null != smv) {
         Node sketchNode = CadModelUIUtilities.getSketchNode( sketch, smv );
         if( null != sketchNode ) {
            smv.deselectAnyNode( sketchNode );
            return true;
         }
      }
      return false;
   }

   /**
    * With tree updating on, only tree nodes are selected; the silent path adds to the sketch set
    * but not to the curve set.
    */
   public void selectSketches(Collection<Sketch> sketches) {
      if(_updateTree) {
         SolidModelerView smv = SolidModelerView.getInstance((SimulationProcessObject) (getScene().getRootObject().getRootProcessObject()));
         selectSketchNodes(smv, sketches);
      }
      else
      {
         selectSketchesSilently(sketches);
      }
   }

   public void selectSketchesSilently(Collection<Sketch> sketches) {
      if (_selectedSketches.addAll(sketches)) {
         sketches.forEach(body -> body.getFinishedObservable().addObserver(_entityDeletedObserver));
         _highlightsChanged = true;
      }
   }

   public void selectSketches3D(Collection<Sketch3D> sketches) {
      if(_updateTree) {
         SolidModelerView smv = SolidModelerView.getInstance((SimulationProcessObject) (getScene().getRootObject().getRootProcessObject()));
         selectSketch3DNodes(smv, sketches);
      }
      else
      {
         selectSketches3DSilently(sketches);
      }
   }

   public void selectSketches3DSilently(Collection<Sketch3D> sketches) {
      if (_selectedSketches3D.addAll(sketches)) {
         sketches.forEach(body -> body.getFinishedObservable().addObserver(_entityDeletedObserver));
         _highlightsChanged = true;
      }
   }

    /**
     * Nodes for all sketches are selected in one call, dropping sketches without a node, and the
     * view scrolls once.
     */
    private void selectSketchNodes( SolidModelerView smv, Collection<Sketch> sketches ) {
        if( null != smv ) {
            Node[] nodes = sketches.stream().map(sketch -> CadModelUIUtilities.getSketchNode( sketch, smv ))
                    .filter(node -> node != null)
                    .toArray(Node[]::new);
            smv.addToSelectedNodes( nodes );
            smv.scrollToLastSelectedNode();
        }
    }
    private void selectSketch3DNodes( SolidModelerView smv, Collection<Sketch3D> sketches ) {
       if( null != smv ) {
          Node[] nodes = sketches.stream().map(sketch -> CadModelUIUtilities.getSketch3DNode( sketch, smv ))
                  .filter(node -> node != null)
                  .toArray(Node[]::new);
          smv.addToSelectedNodes( nodes );
          smv.scrollToLastSelectedNode();
       }
   }

    /**
     * With tree updating on, the sketch leaves both sets and the selection widget only when its
     * tree node was found.
     */
    public  void deselectSketch( Sketch sketch ) {
        if( _updateTree ) {
            if (deselectSketchNode(sketch)) {
                _selectedSketches.remove(sketch);
                _selectedCurves.remove(sketch);
                if(isParentPanelSelectionWidget())
                    ((SelectionWidgetPanel)parentPanel).removeSelectedObject( sketch );
            }
        } else {
            _selectedSketches.remove(sketch);
            _selectedCurves.remove(sketch);
        }

        _highlightsChanged = true;

    }

   /**
    * 3D counterpart of selectSketchSilently, filling the 3D sketch set and the shared curve set.
    */
   public void selectSketch3DSilently(Sketch3D sketch) {
      boolean sketchAdded = _selectedSketches3D.add(sketch);
      boolean curveAdded = _selectedCurves.add(sketch);
      if (sketchAdded || curveAdded) {
         sketch.getFinishedObservable().addObserver(_entityDeletedObserver);
         _highlightsChanged = true;
      }
   }

   public void selectSketch3D(Sketch3D sketch) {
      if(_updateTree) {
         selectSketch3D(sketch, true);
      }
      else{
         selectSketch3DSilently(sketch);
      }
   }

   public void selectSketch3D( Sketch3D sketch, boolean finalSketch ) {
      _highlightsChanged = false;
      SolidModelerView smv = SolidModelerView.getInstance((SimulationProcessObject) (getScene().getRootObject().getRootProcessObject()));
      if (null != smv) {
         Node sketchNode = CadModelUIUtilities.getSketch3DNode(sketch, smv);
         if (null != sketchNode) {
            smv.addToSelectedNodes( new Node[]{sketchNode} );
            if( finalSketch ) {
               smv.scrollToLastSelectedNode();
            }
         }
      }
   }

   private boolean deselectSketch3DNode( Sketch3D sketch ) {
      SolidModelerView smv = SolidModelerView.getInstance( ( SimulationProcessObject ) ( getScene().getRootObject().getRootProcessObject() ) );
      if( null != smv ) {
         Node sketchNode = CadModelUIUtilities.getSketch3DNode( sketch, smv );
         if( null != sketchNode ) {
            smv.deselectAnyNode( sketchNode );
            return true;
         }
      }
      return false;
   }

   /**
    * Mirrors deselectSketch for 3D sketches.
    */
   public void deselectSketch3D(Sketch3D sketch) {
      if( _updateTree ) {
         if (deselectSketch3DNode(sketch)) {
            _selectedSketches3D.remove(sketch);
            _selectedCurves.remove(sketch);
            if(isParentPanelSelectionWidget())
               ((SelectionWidgetPanel)parentPanel).removeSelectedObject( sketch );
         }
      } else {
         _selectedSketches3D.remove(sketch);
         _selectedCurves.remove(sketch);
      }

      _highlightsChanged = true;

   }

   public void selectReferenceGeometrySilently(ReferenceGeometry referenceGeometry) {

         if (_selectedReferenceGeometries.add(referenceGeometry)) {
            referenceGeometry.getFinishedObservable().addObserver(_entityDeletedObserver);
            _highlightsChanged = true;
         }
   }

   public void selectReferenceGeometry(ReferenceGeometry referenceGeometry) {

      selectReferenceGeometrySilently(referenceGeometry);
   }

   public void deselectReferenceGeometry(ReferenceGeometry referenceGeometry) {
      _selectedReferenceGeometries.remove(referenceGeometry);
      _selectedReferenceGeometries.remove(referenceGeometry);
      _highlightsChanged = true;
   }

    public void selectFeatureSilently(Feature feature) {
        if (_selectedFeatures.add(feature)) {
            feature.getFinishedObservable().addObserver(_entityDeletedObserver);
            _highlightsChanged = true;
        }
    }

    public void deselectFeature(Feature feature) {
        _selectedFeatures.remove(feature);
        _selectedFeatures.remove(feature);
        _highlightsChanged = true;
    }

   public void selectSketchPrimitiveSilently(SketchPrimitive sketchPrimitive) {

         if (_selectedSketchPrimitives.add(sketchPrimitive)) {
            sketchPrimitive.getFinishedObservable().addObserver(_entityDeletedObserver);
            _highlightsChanged = true;
         }
   }

   public void selectSketchPrimitive(SketchPrimitive sketchPrimitive) {

      selectSketchPrimitiveSilently(sketchPrimitive);
   }

   public void deselectSketchPrimitive(SketchPrimitive sketchPrimitive) {
      _selectedSketchPrimitives.remove(sketchPrimitive);
      _highlightsChanged = true;
   }

   public void selectSketchPrimitive3DSilently(SketchPrimitive3D sketchPrimitive3D) {
     if (_selectedSketchPrimitives3D.add(sketchPrimitive3D)) {
         sketchPrimitive3D.getFinishedObservable().addObserver(_entityDeletedObserver);
         _highlightsChanged = true;
      }
   }

   public void selectSketchPrimitive3D(SketchPrimitive3D sketchPrimitive3D) {

      selectSketchPrimitive3DSilently(sketchPrimitive3D);
   }

   /**
    * Bulk silent selection used by selectInZone; each primitive is registered individually.
    */
   public void selectSketch3DPrimitives(Vector<SketchPrimitive3D> prims) {
      for (SketchPrimitive3D prim : prims) {
         selectSketchPrimitive3DSilently(prim);
      }
   }

   public void selectSketchPrimitives(Vector<SketchPrimitive> prims) {
      for (SketchPrimitive prim : prims) {
         selectSketchPrimitiveSilently(prim);
      }
   }

   public void deselectSketchPrimitive3D(SketchPrimitive3D sketchPrimitive3D) {
      _selectedSketchPrimitives3D.remove(sketchPrimitive3D);
      _highlightsChanged = true;
   }

   /**
    * Empties every selection set, the focus and the pick line, and marks highlights dirty; when
    * all are already empty it only records that a clear happened, so mouseClicked can still notify
    * observers.
    */
   public synchronized void clearSelection() {

      // nothing selected: only flag the selection as cleared

      if (_selectedEdges.isEmpty() && _selectedFaces.isEmpty() && _selectedBodies.isEmpty() &&
              _selectedBodyGroups.isEmpty() && _selectedVertices.isEmpty() && _selectedSketches.isEmpty() &&
              _selectedSketches3D.isEmpty()&&_selectedSketchPrimitives.isEmpty() &&
              _selectedSketchPrimitives3D.isEmpty() && _selectedReferenceGeometries.isEmpty() &&
              _focusEntity == null && _pickLineCoords.isEmpty() && _selectedCurves.isEmpty() &&
              _selectedNamedFaces.isEmpty() && _selectedNamedEdges.isEmpty() && _selectedNamedVertices.isEmpty() &&
              _selectedCadFilters.isEmpty()  && _selectedFeatures.isEmpty()) {
         _selectionCleared = true;
         return;
      }
      _highlightsChanged = true;
      _selectedEdges.clear();
      _selectedFaces.clear();
      _selectedVertices.clear();
      _selectedBodies.clear();
      _selectedBodyGroups.clear();
      _selectedSketches.clear();
      _selectedSketches3D.clear();
      _selectedCurves.clear();
      _selectedSketchPrimitives.clear();
      _selectedSketchPrimitives3D.clear();
      _selectedReferenceGeometries.clear();
      _selectedNamedFaces.clear();
      _selectedNamedEdges.clear();
      _selectedNamedVertices.clear();
      _selectedFeatures.clear();
      // The filter drawable is rebuilt only when filters were actually selected.
      if(!_selectedCadFilters.isEmpty()) {
         _selectedCadFilters.clear();
         _filterSelectionChanged =  true;
      }
      _focusEntity = null;
      _pickLineCoords.clear();

      _selectionCleared = true;
   }

   /**
    * Clears both the internal sets and the tree view's node selection.
    */
   @Override
   public void clearSelectionAndTree() {
      clearSelection();
      clearSelectionNodes();
   }

   public void clearSelectionNodes()
   {
      SolidModelerView smv = SolidModelerView.getInstance( (SimulationProcessObject) (getScene().getRootObject().getRootProcessObject()) );
      if( null != smv ) {
         smv.deselectAll();
      }
   }

    public void clearSelectedCadFilters(){
        if(!_selectedCadFilters.isEmpty()) {
            _selectedCadFilters.clear();
            _filterSelectionChanged = true;
            _highlightsChanged = true;
        }
    }

   public void clearSelectionInDepthSelector()
   {

      clearSelectionAndTree();

   }
   /**
    * The per-type clears mark highlights dirty only when the set held something, then empty it
    * without redrawing.
    */
   public void clearSelectedSketchPrimitives() {
      if (!_selectedSketchPrimitives.isEmpty()) {
         _highlightsChanged = true;
      }
      _selectedSketchPrimitives.clear();
   }

   public void clearSelectedSketchPrimitives3D() {
      if (!_selectedSketchPrimitives3D.isEmpty()) {
         _highlightsChanged = true;
      }
      _selectedSketchPrimitives3D.clear();
   }

   public void clearSelectedSketches3D() {
      if (!_selectedSketches3D.isEmpty()) {
         _highlightsChanged = true;
      }
      for(Sketch3D s : _selectedSketches3D){
        _selectedCurves.remove(s);
      }
      _selectedSketches3D.clear();
   }

   /**
    * Sketches are removed from the curve set before the sketch set is emptied, so 3D sketches stay
    * in the curve set.
    */
   public void clearSelectedSketches() {
      if (!_selectedSketches.isEmpty()) {
         _highlightsChanged = true;
      }

      for(Sketch s : _selectedSketches){
        _selectedCurves.remove(s);
      }

      _selectedSketches.clear();
   }

   public void clearSelectedFaces() {
      if (!_selectedFaces.isEmpty()) {
         _highlightsChanged = true;
      }
      _selectedFaces.clear();
   }

   public void clearSelectedEdges() {
      if (!_selectedEdges.isEmpty()) {
         _highlightsChanged = true;
      }
      _selectedEdges.clear();
   }

   public void clearSelectedVertices() {
      if (!_selectedVertices.isEmpty()) {
         _highlightsChanged = true;
      }
      _selectedVertices.clear();
   }

    public void clearSelectedBodies() {
      if (!_selectedBodies.isEmpty()) {
         _highlightsChanged = true;
      }
      _selectedBodies.clear();
   }

   public void clearSelectedBodyGroups() {
    if (!_selectedBodyGroups.isEmpty()) {
      _highlightsChanged = true;
    }
    _selectedBodyGroups.clear();
  }

   public void clearReferenceGeometries() {
     if (!_selectedReferenceGeometries.isEmpty()) {
       _highlightsChanged = true;
     }
     _selectedReferenceGeometries.clear();
   }

   /**
    * Pushes the current sets to the drawable and repaints only when something changed; the
    * filter-change flag is reset with it even when highlighting is disabled.
    */
   public void updateHighlights() {
      if (_highlightsChanged) {
         _highlightsChanged = false;
         if( _updateHighlight) {
            _highlightHandler.updateHighlights();
         }
         _filterSelectionChanged = false;
      }
   }

   /**
    * Redraws focus only when something changed; _updateHighlight chooses between a full highlight
    * pass and a focus-only update.
    */
   private void updateFocusHighlight( )
   {
      if (_highlightsChanged) {
         _highlightsChanged = false;
         _highlightHandler.updateFocusHighlight( _updateHighlight );
      }
   }

   /**
    * Observer added to each selected or focused entity's finished-observable; the deselection runs
    * later on the event thread, covers only faces, edges and vertices, and does not redraw.
    */
   private class EntityDeletedObserver extends NeoObserver {

      public void update(NeoSubject obj, final Object o) {
         EdtUtils.invokeLater(new Runnable() {
            public void run() {
               if (o instanceof Face) {
                  Face f = (Face) o;
                  if (_selectedFaces.contains(f)) {
                     deselectFace(f);
                  }
               }
               if (o instanceof Edge) {
                  Edge e = (Edge) o;
                  if (_selectedEdges.contains(e)) {
                     deselectEdge(e);
                  }
               }
               if (o instanceof Vertex) {
                  Vertex v = (Vertex) o;
                  if (_selectedVertices.contains(v)) {
                     deselectVertex(v);
                  }
               }
            }
         });
      }
   }

   /**
    * Returns the model's drawable handler, or null without a model; the highlight and pick paths
    * skip their work on null.
    */
   DrawableHandler hasDrawableHandler(){
      CadModel model = getInteractor().getModel();
      if(model != null){
         return model.hasDrawableHandler();
      }
      return null;
   }
   /**
    * Builds the argument maps that the drawable handler uses to draw selection and focus
    * highlights.
    */
   private class HighlightHandler {

      /**
       * Sends an empty list under every highlight key and an empty pick line, and clears focus;
       * skipped while the user interface is locked.
       */
      public void clearHighlights() {
         if( isUserInterfaceLocked() ) {
            return;
         }
         DrawableHandler drawableHandler = hasDrawableHandler();
         if( drawableHandler != null ) {
            NeoProperty args = new NeoProperty();
            args.put("HighlightBodyFaces" , !_highlightBodyEdgesMode);
            Vector empty = new Vector();

            args.put("HighlightedBodies", empty);
            args.put("HighlightedFaces", empty);
            args.put("HighlightedEdges", empty);
            args.put("HighlightedVertices", empty);
            args.put("HighlightedSketches", empty);
            args.put("HighlightedSketchPrimitives", empty);
            args.put("HighlightedSketchesForPrimitives", empty);
            args.put("HighlightedSketches3D", empty);
            args.put("HighlightedSketchPrimitives3D", empty);
            args.put("HighlightedSketchesForPrimitives3D", empty);
            args.put("HighlightedReferenceGeometries", empty);
            args.put("HighlightedFeatures", empty);
            args.put("PickLine", new DoubleVector());
            if(_filterSelectionChanged) {
               drawableHandler.updateSelectionDrawable(drawableHandler.getFilterSelectionDrawableName() , empty);
            }
            drawableHandler.getFocusEntityProperties(null, args);
            drawableHandler.updateHighlightsAndFocus(args);
         }
      }

      /**
       * Focus properties are merged into the same argument map; when highlightEntities is true the
       * full selection is sent along with them in one update.
       */
      public void updateFocusHighlight( boolean highlightEntities ) {
         DrawableHandler drawableHandler = hasDrawableHandler();
         if( drawableHandler != null ) {
            NeoProperty args = new NeoProperty();
            args.put("FocusBodyFaces" , !_highlightBodyEdgesMode);
            drawableHandler.getFocusEntityProperties(_focusEntity, args);
            if( !getInteractor().getModel().getDisplayOptions().getIsExplodeModelViewOn()) {
               args.put("PickLine", new DoubleVector(_pickLineCoords));
            }
            if( highlightEntities ) {
               highlightEntities(args);
            } else {
               drawableHandler.updateHighlightsAndFocus(args);
            }
         }
      }

      /**
       * Repaints the scene pipeline after sending highlights.
       */
      public void updateHighlights() {
         highlightEntities();
         getScene().updatePipeline();
      }

      private void highlightEntities() {
         DrawableHandler drawableHandler = hasDrawableHandler();
         if( drawableHandler != null ) {
            NeoProperty args = new NeoProperty();
            highlightEntities( args );
         }
      }

    /**
     * Body groups are expanded to their child bodies: selected body B1 plus group G holding B2 and
     * B3 gives ids for [B1, B2, B3]. Bodies use client-server ids and topology uses CAD ids;
     * sketches, primitives, reference geometry and features are sent only while connected. Skipped
     * while the interface is locked.
     */
    private synchronized void highlightEntities(NeoProperty args) {
        if (isUserInterfaceLocked()) {
            return;
        }
        DrawableHandler drawableHandler = hasDrawableHandler();
        if (drawableHandler != null) {
            args.put("HighlightBodyFaces" , !_highlightBodyEdgesMode);
            Vector<Body> allBodies = new Vector<>();
            allBodies.addAll(_selectedBodies);
            if (!_selectedBodyGroups.isEmpty()) {
                for (BodyGroup bg : _selectedBodyGroups) {
                    allBodies.addAll(bg.getAllChildBodies());
                }
            }
            args.put("HighlightedBodies", Utilities.getCSOIds(allBodies));
            args.put("HighlightedFaces", Utilities.getCadIds(_selectedFaces));
            args.put("HighlightedEdges", Utilities.getCadIds(_selectedEdges));
            args.put("HighlightedVertices", Utilities.getCadIds(_selectedVertices));
            args.put("HighlightedSketches", _selectedSketches.stream()
                    .filter(c -> c.isConnected())
                    .map(ClientServerObject::getObjectKeyAsString)
                    .collect(Collectors.toList()));

            args.put("HighlightedSketchPrimitives", _selectedSketchPrimitives.stream()
                    .filter(c -> c.isConnected())
                    .map(SketchPrimitive::getId)
                    .collect(Collectors.toList()));

            args.put("HighlightedSketchesForPrimitives", _selectedSketchPrimitives.stream()
                    .filter(c -> c.isConnected())
                    .map(sp -> sp.getSketch().getObjectKeyAsString())
                    .collect(Collectors.toList()));

            args.put("HighlightedSketches3D", _selectedSketches3D.stream()
                    .filter(c -> c.isConnected())
                    .map(ClientServerObject::getObjectKeyAsString)
                    .collect(Collectors.toList()));

            args.put("HighlightedSketchPrimitives3D", _selectedSketchPrimitives3D.stream()
                    .filter(c -> c.isConnected())
                    .map(SketchPrimitive3D::getId)
                    .collect(Collectors.toList()));

            // A 3D primitive adds its sketch's key only when its manager's parent is a Sketch3D.
            args.put("HighlightedSketchesForPrimitives3D", _selectedSketchPrimitives3D.stream()
                    .filter(sp -> sp.isConnected() && ((SketchPrimitiveManager3D) sp.getParent()).getParent() instanceof Sketch3D)
                    .map(sp -> sp.getSketch3D().getObjectKeyAsString())
                    .collect(Collectors.toList()));

            args.put("HighlightedReferenceGeometries", _selectedReferenceGeometries.stream()
                    .filter(c -> c.isConnected())
                    .map(ClientServerObject::getObjectKeyAsString)
                    .collect(Collectors.toList()));

            args.put("HighlightedFeatures", _selectedFeatures.stream().filter(c -> c.isConnected())
                    .map(Feature::getIndex).collect(Collectors.toList()));


            if (_filterSelectionChanged) {
                drawableHandler.updateSelectionDrawable(drawableHandler.getFilterSelectionDrawableName(), _selectedCadFilters);
            }

            drawableHandler.updateHighlightsAndFocus(args);

        }
    }
   }

   /**
    * Rebuilds the tree selection from the body set, expanding each body node, and adds face and
    * edge nodes only when body children are shown.
    */
   private void selectBodyNodes( )
   {
      SolidModelerView smv = SolidModelerView.getInstance( (SimulationProcessObject) (getScene().getRootObject().getRootProcessObject()) );
      if( null != smv ) {

         smv.deselectAll();

         for( Body b: _selectedBodies) {
            Node bodyNode = CadModelUIUtilities.getBodyNode( b, smv );
            if( null != bodyNode ) {
               smv.addToSelectedNodes( new Node[] { bodyNode } );
               smv.expandNode( bodyNode );
            }
         }

         if( Body.SHOW_CHILDREN ) {
            for (Face f : _selectedFaces) {
               Node faceNode = FaceBeanSelectHandler.getSingleton().getNodeForBean(smv.getRoot(), f);
               if (null != faceNode) {
                  smv.addToSelectedNodes(new Node[]{faceNode});
               }
            }
            for (Edge f : _selectedEdges) {
               Node edgeNode = EdgeBeanSelectHandler.getSingleton().getNodeForBean(smv.getRoot(), f);
               if (null != edgeNode) {
                  smv.addToSelectedNodes(new Node[]{edgeNode});
               }
            }
         }
      }
   }

   private void selectBodyNodes( SolidModelerView smv, Collection<Body> bodies )
   {
      if( null != smv ) {
         Node[] nodes = bodies.stream().map(body -> CadModelUIUtilities.getBodyNode( body, smv ))
                 .filter(node -> node != null)
                 .toArray(Node[]::new);
         smv.addToSelectedNodes( nodes );
         smv.scrollToLastSelectedNode();
      }
   }

   /**
    * Turns the rubber box into a four-corner polygon of display coordinates, (xmin,ymin),
    * (xmin,ymax), (xmax,ymax), (xmax,ymin), and selects inside it.
    */
   public boolean rubberBoxSelected( double xmin, double xmax, double ymin, double ymax, int modifiers )
   {
      DoubleVector points = new DoubleVector();
      points.add( xmin ); points.add ( ymin );
      points.add( xmin ); points.add ( ymax );
      points.add( xmax ); points.add ( ymax );
      points.add( xmax ); points.add ( ymin );

      selectInZone( points, modifiers);
      return true;
   }

   /**
    * Zone points arrive in normalized view coordinates and are projected to screen pixels first.
    */
   public boolean rubberZoneSelected( DoubleVector points, int modifiers )
   {
      selectInZone( convertViewPointsToDisplay( points ), modifiers );
      return true;
   }

    /**
     * Each zone helper builds a fresh SelectTool that fills the caller's vector.
     */
    protected void selectSketchPrimitive3dInZone( DoubleVector displayPoints, Vector<SketchPrimitive3D> pickedPrims )
    {
       SelectTool select = new SelectTool(getInteractor().getModel(), getScene() );
       select.pickSketch3DPrimitivesInZone( displayPoints, pickedPrims);

    }

   protected void selectSketch3DInZone( DoubleVector displayPoints, Vector<Sketch3D> sketches )
   {
      SelectTool select = new SelectTool(getInteractor().getModel(), getScene() );
      select.pickSketches3DInZone( displayPoints, sketches);
   }

   protected void selectSketchInZone( DoubleVector displayPoints, Vector<Sketch> sketches ){

       SelectTool select = new SelectTool( getInteractor().getModel(), getScene() );
       select.pickSketchesInZone( displayPoints, sketches );
   }

    /**
     * Removes the deselected items from the given collection in place and returns it; with a live
     * set {A, B, C} and zone hits {B}, the set becomes {A, C}.
     */
    private <T> Collection<T> getRemainingSelection( Collection<T> previousSelectedTopologies, Collection<T> deselectedTopologies ) {
        previousSelectedTopologies.removeAll( deselectedTopologies );
        return previousSelectedTopologies;
    }

    /**
     * Applies a zone: ctrl adds the hits, shift removes them, and with neither the selection is
     * replaced. Observers stay silent during the work and are fired once at the end when something
     * was selected or a modifier was held.
     */
    protected void selectInZone( DoubleVector displayPoints, int modifiers )
   {
      // Zone modifiers use the extended *_DOWN_MASK bits, unlike the clicks which test the older
      // masks.
      _ctrlOrShiftPressed = ( modifiers & InputEvent.CTRL_DOWN_MASK ) == InputEvent.CTRL_DOWN_MASK;
      boolean shiftPressed = false;
      if(!_ctrlOrShiftPressed) {
         shiftPressed = (modifiers & InputEvent.SHIFT_DOWN_MASK) == InputEvent.SHIFT_DOWN_MASK;
         _ctrlOrShiftPressed = shiftPressed;
      }
      _updateObservers = false;
      if(!_ctrlOrShiftPressed)
         clearSelectionAndTree();
      Vector<Sketch> sketchesToSelect = new Vector<>();
      Vector<Sketch3D> sketches3DToSelect = new Vector<>();
      Vector<Body> bodiesToSelect = new Vector<Body>();
      Vector<BodyGroup> bodyGroupsToSelect = new Vector<BodyGroup>();
      Vector<Vertex> verticesToSelect = new Vector<Vertex>();
      Vector<SketchPrimitive3D> prim3Ds = new Vector<SketchPrimitive3D>();


      Vector<String> faceBodies = new Vector<String>();
      IntVector faces = new IntVector();
      IntVector faceCounts = new IntVector();

      Vector<String> edgeBodies = new Vector<String>();
      IntVector edges = new IntVector();
      IntVector edgeCounts = new IntVector();


      DrawableHandler dh = hasDrawableHandler();
      if( dh != null )
      {
         SelectTool select = new SelectTool(getInteractor().getModel(), getScene() );

         // With body and group selection off, or only groups on while the flat view is visible,
         // faces, edges and vertices are picked; otherwise whole bodies.
         if (bodySelectMode() == NO_SELECT && (bodyGroupSelectMode() == NO_SELECT || getInteractor().getModel().getFlatViewVisibility())) {
            if (faceSelectMode() != NO_SELECT || edgeSelectMode() != NO_SELECT) {
               select.pickFacesAndEdgesInZone(faceSelectMode() != NO_SELECT, edgeSelectMode() != NO_SELECT, displayPoints, faceBodies, faces, faceCounts, edgeBodies, edges, edgeCounts);
            }
            if (vertexSelectMode() != NO_SELECT) {
               select.pickVerticesInZone(displayPoints, verticesToSelect);
            }
         } else {
            Vector<Body> pickedBodies = new Vector<Body>();
            select.pickBodiesInZone(displayPoints, pickedBodies);
            if (bodySelectMode() != NO_SELECT) {
               bodiesToSelect.addAll(pickedBodies);
            } else {
               // Bodies are mapped to their body groups, dropping bodies without one and repeated
               // groups.
               bodyGroupsToSelect.addAll(pickedBodies.stream().map(topo -> topo.hasBodyGroup()).filter(bg -> bg != null).distinct().collect(Collectors.toList()));
            }
         }
         if( sketchPrimitive3DSelectMode() != NO_SELECT)
            selectSketchPrimitive3dInZone( displayPoints, prim3Ds);
         if (sketchSelectMode() != NO_SELECT) {
            selectSketch3DInZone(displayPoints, sketches3DToSelect);
            selectSketchInZone( displayPoints, sketchesToSelect);
         }
      }

      boolean selected = false;
      // In single-select mode only the first hit of each type is kept.
      if( !bodiesToSelect.isEmpty())
      {
         if (bodySelectMode() == SINGLE_SELECT) {
            Body firstBody = bodiesToSelect.firstElement();
            bodiesToSelect.clear();
            bodiesToSelect.add( firstBody );
         }
         // With shift, the hits are removed from the live set and the remainder is selected again;
         // with tree updating on this refreshes the tree's nodes.
         selectBodies( shiftPressed ? new Vector<>(getRemainingSelection(_selectedBodies, bodiesToSelect)) : bodiesToSelect );
         selected = true;
      }
      if( !bodyGroupsToSelect.isEmpty() && !getInteractor().getModel().getFlatViewVisibility() )
      {
         if (bodyGroupSelectMode() == SINGLE_SELECT) {
            BodyGroup firstBodyGroup = bodyGroupsToSelect.firstElement();
            bodyGroupsToSelect.clear();
            bodyGroupsToSelect.add( firstBodyGroup );
         }
         selectBodyGroups( shiftPressed ? new Vector<>(getRemainingSelection(_selectedBodyGroups, bodyGroupsToSelect)) : bodyGroupsToSelect  );
         selected = true;
      }

      if( !verticesToSelect.isEmpty())
      {
         if (vertexSelectMode() == SINGLE_SELECT) {
            Vertex firstVertex = verticesToSelect.firstElement();
            verticesToSelect.clear();
            verticesToSelect.add( firstVertex );
         }
         selectVertices( shiftPressed ? new Vector<>(getRemainingSelection(_selectedVertices, verticesToSelect)) : verticesToSelect );
         selected = true;
      }

      if( !prim3Ds.isEmpty())
      {
         if (sketchPrimitive3DSelectMode() == SINGLE_SELECT) {
            SketchPrimitive3D prim = prim3Ds.firstElement();
            prim3Ds.clear();
            prim3Ds.add( prim );
         }
         selectSketch3DPrimitives( shiftPressed ? new Vector<>(getRemainingSelection(_selectedSketchPrimitives3D, prim3Ds)) : prim3Ds );
         selected = true;
      }
      if( !sketches3DToSelect.isEmpty())
      {
         if (sketchSelectMode() == SINGLE_SELECT) {
            Sketch3D prim = sketches3DToSelect.firstElement();
            sketches3DToSelect.clear();
            sketches3DToSelect.add( prim );
         }
         selectSketches3D( shiftPressed ? new Vector<>(getRemainingSelection(_selectedSketches3D, sketches3DToSelect)) : sketches3DToSelect );
         selected = true;
      }
      if( !sketchesToSelect.isEmpty())
      {
         if( sketchSelectMode() == SINGLE_SELECT ) {
            Sketch prim = sketchesToSelect.firstElement();
            sketchesToSelect.clear();
            sketchesToSelect.add( prim );
         }
         selectSketches( shiftPressed ? new Vector<>(getRemainingSelection(_selectedSketches, sketchesToSelect)) : sketchesToSelect );
         selected = true;
      }


      // Face and edge hits come back as parallel vectors of body names, ids and counts, which the
      // drawable handler turns into entities; in single-select mode they are cut to the first body
      // name, the first id and a count of 1.
      Vector<Face> selectedFaces = new Vector<Face>();
      Vector<Edge> selectedEdges = new Vector<Edge>();
      DrawableHandler drawableHandler = hasDrawableHandler();
      if (drawableHandler != null) {
         if( !faces.isEmpty()) {
            if (faceSelectMode() == SINGLE_SELECT) {
               String bodyName = faceBodies.firstElement();
               faceBodies.clear();
               faceBodies.add(bodyName);

               int faceId = (int) faces.firstElement();
               faces.clear();
               faces.add(faceId);

               faceCounts.clear();
               faceCounts.add(1);
            }
            Vector<TopologicalEntity> selection = drawableHandler.highlightEntities( faceBodies, faces, faceCounts, HighlightMode.Face.ordinal(), _updateHighlight);
            for (TopologicalEntity e : selection)
               selectedFaces.add((Face) e);
         }
         if( !edges.isEmpty()) {
            if (edgeSelectMode() == SINGLE_SELECT) {
               String bodyName = edgeBodies.firstElement();
               edgeBodies.clear();
               edgeBodies.add(bodyName);

               int edgeId = (int) edges.firstElement();
               edges.clear();
               edges.add(edgeId);

               edgeCounts.clear();
               edgeCounts.add(1);
            }
            Vector<TopologicalEntity> selection = drawableHandler.highlightEntities( edgeBodies, edges, edgeCounts, HighlightMode.Edge.ordinal(), _updateHighlight);

            for (TopologicalEntity e : selection)
               selectedEdges.add((Edge) e);
         }
      }

      if( null != selectedFaces && !selectedFaces.isEmpty()) {
         addSelectedFaces( shiftPressed ? new Vector<>(getRemainingSelection(_selectedFaces, selectedFaces)) : selectedFaces);
         selected = true;
      }
      if( null != selectedEdges && !selectedEdges.isEmpty()) {
         addSelectedEdges( shiftPressed ? new Vector<>(getRemainingSelection(_selectedEdges, selectedEdges)) : selectedEdges );
         selected = true;
      }

      // Highlights are always flagged and redrawn after a zone, even when nothing was hit.
      _highlightsChanged = true;
      updateHighlights();
      _updateObservers = true;
      if( selected || _ctrlOrShiftPressed)
         _selectionChangedObservable.notifyObservers();
   }

   /**
    * Collects the entities along the line through the mouse position for the depth selector,
    * filling the pick-line coordinates as it goes; topology or bodies come first, then 3D
    * primitives, then 2D primitives, and a locked interface returns an empty vector.
    */
   protected Vector<Localizable> getPickedEntitiesForDepthSelector( MouseEvent e ){
      Vector<Localizable> cadPickedEntities = new Vector<Localizable>();
      if( isUserInterfaceLocked() ) {
         return cadPickedEntities;
      }
      Vector<TopologicalEntity> pickedEntities = new Vector<TopologicalEntity>();
      Vector<SketchPrimitive3D> pickedSketchPrimitive3D = new Vector<SketchPrimitive3D>();
      Vector<SketchPrimitive> pickedSketchPrimitives = new Vector<SketchPrimitive>();

      DrawableHandler dh = hasDrawableHandler();
      if( dh != null ) {
         int x = e.getX();
         int y = e.getY();

         SelectTool select = new SelectTool(getInteractor().getModel(), getScene() );

         if (bodySelectMode() == NO_SELECT && (bodyGroupSelectMode() == NO_SELECT || getInteractor().getModel().getFlatViewVisibility())) {
             select.pickFacesEdgesAndVerticesAlongLine(x, y, pickedEntities, (edgeSelectMode() != NO_SELECT), (faceSelectMode() != NO_SELECT), (vertexSelectMode() != NO_SELECT), _pickLineCoords);
         } else {
           Vector<TopologicalEntity> pickedBodies = new Vector<TopologicalEntity>();
           select.pickBodiesAlongLine(x, y, pickedBodies, _pickLineCoords);
           if (bodySelectMode() != NO_SELECT) {
             pickedEntities.addAll(pickedBodies);
           } else {
             pickedEntities.addAll(pickedBodies.stream().map(topo -> ((Body) topo).hasBodyGroup()).filter(bg -> bg != null).distinct().collect(Collectors.toList()));
           }
         }
         if (sketchPrimitive3DSelectMode() != NO_SELECT)
            select.pickSketchPrimitives3DInLine( x, y, pickedSketchPrimitive3D);
         if (sketchPrimitiveSelectMode() != NO_SELECT)
            select.pickSketchPrimitivesInLine( x, y, pickedSketchPrimitives);
      }

      cadPickedEntities.addAll(pickedEntities);
      cadPickedEntities.addAll(pickedSketchPrimitive3D);
      cadPickedEntities.addAll(pickedSketchPrimitives);

      return cadPickedEntities;
   }


   /**
    * An index inside the pick list focuses that entity; any other index, such as -1, clears focus
    * and the pick line before the focus highlight is redrawn.
    */
   public void highLightFocussedEntityInDepthSelector(Vector<Localizable> finalCadPicks, int selectedIndex){

      if( selectedIndex >= 0 && selectedIndex < finalCadPicks.size() ) {
         Localizable obj = finalCadPicks.elementAt(selectedIndex);
         if(obj instanceof TopologicalEntity){
            TopologicalEntity temporaryObject = (TopologicalEntity) finalCadPicks.elementAt(selectedIndex);
            focusTopologicalEntity( temporaryObject );
         } else if(obj instanceof SketchPrimitive3D){
            _focusEntity =(SketchPrimitive3D) obj;
            _highlightsChanged = true;
         } else if(obj instanceof SketchPrimitive){
            _focusEntity =(SketchPrimitive) obj;
            _highlightsChanged = true;
         }
      } else {
         focusTopologicalEntity( null );
         _pickLineCoords.clear();
      }
      updateFocusHighlight();
   }

   /**
    * Opens the menu for the first entity along the pick line that is already selected, checking
    * edges, faces, sketches, bodies and body groups; nothing opens when none is selected.
    */
   protected void showMenuOnRightClickInDepthSelectorMode( MouseEvent event ){

      DrawableHandler dh = hasDrawableHandler();
      if( dh != null ) {
         int x = event.getX();
         int y = event.getY();
         Vector<TopologicalEntity> pickedEntities = new Vector<TopologicalEntity>();

         SelectTool select = new SelectTool(getInteractor().getModel(), getScene() );
         if (bodySelectMode() == NO_SELECT && (bodyGroupSelectMode() == NO_SELECT || getInteractor().getModel().getFlatViewVisibility())) {
            select.pickFacesEdgesAndVerticesAlongLine(x, y, pickedEntities, (edgeSelectMode() != NO_SELECT), (faceSelectMode() != NO_SELECT), (vertexSelectMode() != NO_SELECT), null);
         } else {
           Vector<TopologicalEntity> pickedBodies = new Vector<TopologicalEntity>();
           select.pickBodiesAlongLine(x, y, pickedBodies, _pickLineCoords);
           if (bodySelectMode() != NO_SELECT) {
             pickedEntities.addAll(pickedBodies);
           } else {
             pickedEntities.addAll(pickedBodies.stream().map(topo -> ((Body) topo).hasBodyGroup()).filter(bg -> bg != null).distinct().collect(Collectors.toList()));
           }
         }
         if (pickedEntities.isEmpty()) {
            return;
         }

         for(TopologicalEntity currentEntity : pickedEntities){
            if(currentEntity instanceof Edge){
               Edge currentEdge = (Edge) currentEntity;
               if(_selectedEdges.contains(currentEdge)){

                  showEdgeMenu(event, currentEdge  );
                  return;
               }
            }
            if(currentEntity instanceof Face){
               Face currentFace = (Face) currentEntity;
               if(_selectedFaces.contains(currentFace)){

                  showFaceMenu(event,currentFace );
                  return;
               }
            }
            if(currentEntity instanceof Sketch){
               Sketch currentSketch = (Sketch) currentEntity;
               if(_selectedSketches.contains(currentSketch)){

                  showSketchMenu(event, currentSketch );
                  return;
               }
            }
            if(currentEntity instanceof Body){
               Body currentBody = (Body) currentEntity;
               if(_selectedBodies.contains(currentBody)){

                  showBodyMenu(event, currentBody);
                  return;
               }
            }
            if(currentEntity instanceof BodyGroup){
               BodyGroup currentBodyGroup = (BodyGroup) currentEntity;
               if(_selectedBodyGroups.contains(currentBodyGroup)){

                  showBodyGroupMenu(event, currentBodyGroup  );
                  return;
               }
            }
         }

      }
   }

   private boolean isUserInterfaceLocked()
   {
      CadModelInteractor cmi = getInteractor();
      return null != cmi && cmi.isUserInterfaceLocked();
   }

   /**
    * Starts the depth selector: without ctrl the selection is cleared, the picks along the line
    * are handed to the interactor, and observers are attached so accepting an item toggles it,
    * focusing an item highlights it by index and right-clicking opens the entity menu. The
    * interactor must be a SelectHiddenObjectCadInteractor.
    */
   @Override
   public boolean selectHiddenObject( MouseEvent e, SelectHiddenObjectInteractor<Localizable> interactor )
   {
      if( isUserInterfaceLocked() ) {
         return false;
      }

      int x = e.getX();
      int y = e.getY();

      if(!e.isControlDown())
        clearSelectionInDepthSelector();

      Vector<Localizable> cadPicks = getPickedEntitiesForDepthSelector( e );
      SelectHiddenObjectCadInteractor cadInteractor = (SelectHiddenObjectCadInteractor)(Object)interactor;
      interactor.setPickedObjects( cadPicks );
      Vector<Localizable> finalCadPicks = cadPicks;
      cadInteractor.setAcceptItemObserver( new Observer() {
         @Override
         public void update( Observable o, Object arg ) {
            toggleTopologicalEntity((Localizable)arg);
         }
      });


      SelectHiddenObjectInteractor currentInteractor = interactor;
      cadInteractor.setFocusItemObserver( new Observer() {
         @Override
         public void update( Observable o, Object arg ) {
            int selectedIndex = currentInteractor.getSelectedIndex();
            highLightFocussedEntityInDepthSelector(finalCadPicks, selectedIndex);
         }
      });

      cadInteractor.setRightClickObserver( new Observer() {
         @Override
         public void update( Observable o, Object arg ) {
            if(arg instanceof MouseEvent) {
               MouseEvent event = (MouseEvent) arg;
               showMenuOnRightClickInDepthSelectorMode(event);
            }
         }
      });
      return true;
   }


   //convert to viewer coordinates [-1,1]
   //to display [win0 width,win0 height]

   protected DoubleVector convertViewPointsToDisplay( DoubleVector points )
   {
      DoubleVector displayPoints = new DoubleVector();
      // Input points are (x, y, z) triples and output points are (x, y) pixel pairs, so six input
      // values give four output values.
      for( int i = 0; i < points.size(); i=i+3 ) {
         Vector3 pt = new Vector3(points.get( i ), points.get( i+1 ), points.get( i+2 ));
         Vector3 displayPoint = this.getScene().getDrawableScene().projectNormalizedScreenCoordsToScreenPixel( pt );
         displayPoints.add( displayPoint.x );
         displayPoints.add(displayPoint.y );
      }
      return displayPoints;
   }

   /**
    * No picks are tracked here; the result is always an empty vector.
    */
   public Vector<Localizable> getPickedEntitiesAtCurrentMousePosition(){
      return new Vector<Localizable>();
   }


   /**
    * Builds the menu item of the given shared action, bound through a fresh lookup to the seed
    * object; a null seed leaves the lookup empty.
    */
   public static <T extends SelectOtherEntityAction> JMenuItem getSelectOtherMenuItem(Localizable seedObject, Class<T> cls){
      CadModelAction action = (CadModelAction)(Object)SystemAction.get(cls);

      InstanceContent cntnt = new InstanceContent();
      AbstractLookup lkp = new AbstractLookup(cntnt);

      if (null != seedObject)
         cntnt.add(seedObject);


      action.setCadLookup(lkp);
      return action.getMenuPresenter();
   }

   public static <T extends SelectInHierarchyAction> JMenuItem getSelectInHierarchyMenuItem(Localizable seedObject, Class<T> cls){
      CadModelAction action = (CadModelAction)(Object)SystemAction.get(cls);

      InstanceContent cntnt = new InstanceContent();
      AbstractLookup lkp = new AbstractLookup(cntnt);

      if (null != seedObject)
         cntnt.add(seedObject);

      action.setCadLookup(lkp);
      return action.getMenuPresenter();
   }

   /**
    * Swaps a depth-selector pick: the original entity is deselected if it was selected and the
    * picked one selected if not; highlights redraw and observers are notified only when either
    * argument is non-null.
    */
   public void setSelectableObject(Localizable originallySelectedObject, Vector<Localizable> listOfEntitiesAtLocation,  Localizable pickedObj){

      boolean updateHighlights = false;
      if (originallySelectedObject != null) {
         if(originallySelectedObject instanceof Edge){
            if (_selectedEdges.contains(originallySelectedObject))
               deselectEdge((Edge) originallySelectedObject);
         }
         else if(originallySelectedObject instanceof Face){
            if (_selectedFaces.contains(originallySelectedObject)) {
               deselectFace((Face) originallySelectedObject);
            }
         }
         else if(originallySelectedObject instanceof Body){
            if (_selectedBodies.contains(originallySelectedObject)) {
               deselectBody((Body)originallySelectedObject);
            }
         }
         else if(originallySelectedObject instanceof BodyGroup){
            if (_selectedBodyGroups.contains(originallySelectedObject)) {
               deselectBodyGroup((BodyGroup)originallySelectedObject);
            }
         }
         else if(originallySelectedObject instanceof Vertex){
            if (_selectedVertices.contains(originallySelectedObject)) {
               deselectVertex((Vertex)originallySelectedObject);
            }
         }
         else if(originallySelectedObject instanceof  SketchPrimitive){
            if (_selectedSketchPrimitives.contains(originallySelectedObject)) {
               deselectSketchPrimitive((SketchPrimitive)originallySelectedObject);
            }
         }
         else if(originallySelectedObject instanceof  SketchPrimitive3D){
            if (_selectedSketchPrimitives3D.contains(originallySelectedObject)) {
               deselectSketchPrimitive3D((SketchPrimitive3D)originallySelectedObject);
            }
         }
         updateHighlights = true;
      }

      if (pickedObj != null) {
         if(pickedObj instanceof Edge){
            if (!_selectedEdges.contains(pickedObj)) {
               selectEdge((Edge) pickedObj);
            }
         }
         else if(pickedObj instanceof Face){
            if (!_selectedFaces.contains(pickedObj)) {
               selectFace((Face) pickedObj);
            }
         }
         else if(pickedObj instanceof Body){
            if (!_selectedBodies.contains(pickedObj)) {
               selectBody((Body)pickedObj);
            }
         }
         else if(pickedObj instanceof BodyGroup){
            if (!_selectedBodyGroups.contains(pickedObj)) {
               selectBodyGroup((BodyGroup)pickedObj);
            }
         }
         else if(pickedObj instanceof Vertex){
            if (!_selectedVertices.contains(pickedObj)) {
               selectVertex((Vertex)pickedObj);
            }
         }
         else if(pickedObj instanceof  SketchPrimitive){
            if (!_selectedSketchPrimitives.contains(pickedObj)) {
               selectSketchPrimitive((SketchPrimitive)pickedObj);
            }
         }
         else if(pickedObj instanceof  SketchPrimitive3D){
            if (!_selectedSketchPrimitives3D.contains(pickedObj)) {
               selectSketchPrimitive3D((SketchPrimitive3D)pickedObj);
            }
         }
         updateHighlights = true;
         _currentPickedEntity = pickedObj;
      }

      if(updateHighlights) {
         updateHighlights();
         notifyObservers();
      }

   }

    /**
     * Returns the last click position in pixels, or (0, 0) when no click was recorded.
     */
    public int[] getPositionToDisplay() {
        int p[] = {0,0};
        if(_currentMouseClickEvent != null){
            p[0] = _currentMouseClickEvent.getX();
            p[1] = _currentMouseClickEvent.getY();
        }
       return p;
    }

    /**
     * Finds the first opened result-table window and resumes its table; an exception from one
     * window moves the loop on to the next.
     */
    private void resumeFilterResultTableAfterCancel() {
        Set<TopComponent> tcSet = WindowManager.getDefault().getRegistry().getOpened();
        for (TopComponent tc : tcSet) {
            try {
                if ((Object) tc instanceof ModelessBrowserResultContainer) {
                    ModelessBrowserResultContainer brc = (ModelessBrowserResultContainer) (Object) tc;
                    if(brc != null){
                        ((BrowserResultTable.ResultTableBrowsePanel)brc.getControlPanel()).resumeFilterResultTableAfterCancel();
                        break;
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Same search as resumeFilterResultTableAfterCancel, for the contact browser window.
     */
    private void resumeContactBrowserAfterCancel() {
        Set<TopComponent> tcSet = WindowManager.getDefault().getRegistry().getOpened();
        for (TopComponent tc : tcSet) {
            try {
                if ((Object) tc instanceof ModelessContactContainer) {
                    ModelessContactContainer brc = (ModelessContactContainer) (Object) tc;
                    if(brc != null){
                        ((ContactTable.ContactPanel)brc.getControlPanel()).resumeContactBrowserAfterCancel();
                        break;
                    }
                }
            } catch (Exception e) {
            }
        }
    }
}
