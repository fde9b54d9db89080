package star.cadmodeler.vis;

import java.util.Collection;
import java.util.Vector;

import javax.swing.Timer;

import org.openide.nodes.Node;

import star.cadmodeler.CurveFeature;
import star.cadmodeler.ui.CurveFeatureNode;
import star.vis.HighlightHandler;
import star.vis.NodeHighlightItemHandler;
import star.vis.NodeHighlightUtils;
import star.vis.Scene;

/**
 * Mirrors the curve features picked as CurveFeatureNodes into the selected curve features of the
 * CAD model's topological entity selection state, if that state is current.
 */
public class CurveFeatureHighlightHandler extends HighlightHandler {

  private Vector<CurveFeature> _highlights = new Vector<CurveFeature>();

  private Timer _highlightTimer = null;

  public CurveFeatureHighlightHandler(Scene scene) {
    super(scene);
  }

  @Override
  public boolean handleHighlight(Node[] selectedNodes) {
    Scene scene = getScene();
    CadModelInteractor interactor = null;
    SelectTopologicalEntityState stes = null;
    // Stays true when no selection state is current, so the restore step below is skipped.
    // Otherwise it holds the state's earlier mode.
    boolean updateObserverMode = true;

    // If the topological entity selection state is currently active, correctly set its
    // observers so that only one notification is sent upon highlighting
    // the curve from here, even if we currently have multiple highlights
    if (null != scene) {
      interactor = CadModelInteractor.get(scene);

      if (null != interactor) {
        if (interactor.getCurrentState() instanceof SelectTopologicalEntityState) {
          stes = (SelectTopologicalEntityState)interactor.getCurrentState();
          // Remember the observer mode so it can be restored afterwards
          updateObserverMode = stes.getNotifyObserverMode();

          // Notifications are muted only when there is at least one node. An empty array leaves
          // the mode unchanged.
          if (selectedNodes.length > 0) {
            stes.setNotifyObserverMode(false);
          }
        }
      }
    }

    // Clear the previously highlighted curves if any are present
    if (!_highlights.isEmpty()) {
      clearHighlights();
    }
    else {
      // If the selection state already holds curve features, clear them too
      // before merging the highlights
      if (null != stes && !stes.getSelectedCurveFeatures().isEmpty()) {
        clearHighlights();
      }
    }

    // The earlier mode is restored before the new features are set. The clear above runs muted, so
    // only the final set notifies, and only if notifications were on before.
    if (null != stes && updateObserverMode) {
      stes.setNotifyObserverMode(true);
    }
    
    // A null collection means no object/displayer tuples are collected.
    handleHighlightWindow(selectedNodes, null);

    return true;
  }

  public boolean handleHighlightWindow(Node[] selectedNodes, 
                                       Collection<NodeHighlightItemHandler.ObjectDisplayerTuple> objectsAndDisplayers) {
    // The new selection replaces the old one rather than merging with it. Nodes that are not
    // CurveFeatureNodes are ignored.
    _highlights.clear();

    for (Node node : selectedNodes) {
      if (node instanceof CurveFeatureNode) {
        CurveFeature curve = ((CurveFeatureNode)node).getCurveFeature();
        _highlights.add(curve);
        if (null != objectsAndDisplayers) {
          objectsAndDisplayers.add(new NodeHighlightItemHandler.ObjectDisplayerTuple(curve, NodeHighlightUtils.hasDisplayerForNode(node)));
        }
      }
    }

    // With no curve nodes the state is not touched, so its existing selection stays as it is.
    if (!_highlights.isEmpty()) {
      highlightCurveFeatures();
    }

    return true;
  }

  protected void highlightCurveFeatures() {
    Scene scene = getScene();

    if (null != scene) {
      CadModelInteractor interactor = CadModelInteractor.get(scene);
      if (null != interactor) {
        CadModelState state = interactor.getCurrentState();

        if (state instanceof SelectTopologicalEntityState) {
          SelectTopologicalEntityState stes = (SelectTopologicalEntityState)state;

          stes.setSelectedCurveFeatures(_highlights);
        }
      }
    }
  }

  @Override
  public void finish() {
    clearHighlights();
  }

  /**
   * Empties the state's selection first, then the local list, then refreshes the scene pipeline so
   * the cleared highlights show everywhere.
   */
  public void clearHighlights() {
    Scene scene = getScene();

    if (null != scene) {
      CadModelInteractor interactor = CadModelInteractor.get(scene);
      if (null != interactor) {
        CadModelState state = interactor.getCurrentState();

        if (null != state && state instanceof SelectTopologicalEntityState) {
          SelectTopologicalEntityState stes = (SelectTopologicalEntityState)state;

          stes.setSelectedCurveFeatures(new Vector<CurveFeature>());
        }
      }
    }

    _highlights.clear();

    // Make sure highlights are globally propagated
    (getScene()).updatePipeline();
  }


}
