/*
 * Mirrors the BodyNodes picked in a tree into the body selection of the CAD model interactor's
 * SelectTopologicalEntityState. handleHighlight clears the earlier highlight.
 * handleHighlightWindow then rebuilds _highlights from the selected nodes, keeps in _deHighlights
 * the bodies that dropped out, and calls highlightBodies to write the result into the state. For a
 * non-empty selection, observer notification in the state is switched off during the clear and
 * switched back on only if it was on before.
 */
package star.cadmodeler.vis;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Vector;
import java.util.stream.Collectors;

import org.openide.nodes.Node;

import star.base.neo.NamedObject;
import star.cadmodeler.Body;
import star.cadmodeler.CadModel;
import star.cadmodeler.ui.BodyNode;
import star.cadmodeler.ui.CadModelUIUtilities;
import star.coremodule.services.VisSettings;
import star.vis.HighlightHandler;
import star.vis.NodeHighlightItemHandler;
import star.vis.NodeHighlightUtils;
import star.vis.Scene;

@SuppressWarnings("deprecation")
public class BodyHighlightHandler extends HighlightHandler implements NodeHighlightItemHandler
{

  /**
   * _highlights holds the bodies from the latest node selection; _deHighlights holds the earlier
   * highlighted bodies missing from it, which a Ctrl-merge removes.
   */
  protected ArrayList<Body> _highlights = new ArrayList<>();
  protected ArrayList<Body> _deHighlights = new ArrayList<>();


  public BodyHighlightHandler(Scene s)
  {
    super(s);
  }

  public BodyHighlightHandler()
  {
  }

  public boolean handleHighlight(Node[] selectedNodes)
  {
    // A non-empty selection without CAD model entity nodes returns false and leaves everything as
    // it was.
    if ((selectedNodes != null) && (selectedNodes.length > 0))
      if (!CadModelUIUtilities.hasCadModeEntityNodes(selectedNodes))
        return false;

    Scene scene = getScene();
    CadModelInteractor interactor = null;
    SelectTopologicalEntityState stes = null;
    // Holds the state's notify mode as found, so it can be turned back on after the clear.
    boolean updateObserverMode = true;
    if(null != scene)
    {
      interactor = CadModelInteractor.get(scene);
      if( (interactor != null) && (interactor.getCurrentState() instanceof SelectTopologicalEntityState))
      {
        stes = (SelectTopologicalEntityState) interactor.getCurrentState();
        updateObserverMode = stes.getNotifyObserverMode(); 
        // Notification is muted only for a non-empty selection, so the clear below runs with it
        // off; a null or empty selection clears with notification unchanged.
        if((selectedNodes != null) && (selectedNodes.length > 0))
        {
          stes.setNotifyObserverMode(false);
        }
      }
    }
    // Clearing happens when this handler holds bodies, or whenever a selection state is current,
    // even if nothing is highlighted.
    if (!_highlights.isEmpty())
    {
      clearHighlights();
    }
    else if(stes != null)
    {
      clearHighlights();
    }
    // Notification is restored only if it was on before, and before handleHighlightWindow runs, so
    // the new bodies are written with notification active.
    if(stes != null)
    {
      if(updateObserverMode)
        stes.setNotifyObserverMode(true);
    }
    // A null selection becomes an empty array, which leaves _highlights empty.
    handleHighlightWindow((selectedNodes != null) ? selectedNodes : new Node[0], null);
    
    return true;
  }

  public boolean handleHighlightWindow(Node[] selectedNodes, Collection<ObjectDisplayerTuple> objectsAndDisplayers)
  {
    Vector<Node> nodeVector = new Vector<Node>();
    Collections.addAll(nodeVector, selectedNodes);
    // Collects the bodies from the old _highlights that no selected BodyNode matches: an old list
    // {A,B} and a new selection {B,C} give {A}.
    _deHighlights = new ArrayList<Body>(_highlights.stream().filter(b -> nodeVector.stream().noneMatch(n -> (n instanceof BodyNode) && b.equals(((BodyNode) n).getBody()))).collect(Collectors.toList()));
    
    _highlights.clear();
    for (Node node : selectedNodes)
    {
      if (node instanceof BodyNode)
      {
        Body body = ((BodyNode) node).getBody();
        _highlights.add(body);
        if (objectsAndDisplayers != null) {
          // Tuples are recorded only when the caller supplies a collection; handleHighlight passes
          // null.
          objectsAndDisplayers.add(new NodeHighlightItemHandler.ObjectDisplayerTuple(body, NodeHighlightUtils.hasDisplayerForNode(node)));
        }
      }
    }
    highlightBodies();

    return true;
  }


  protected void highlightBodies()
  {
    Scene scene = getScene();
    if(scene != null)
    {
      CadModelInteractor interactor = CadModelInteractor.get(scene);
      if(interactor != null)
      {
        CadModel model = interactor.getModel();
        if(model != null)
        {
          CadModelState state = interactor.getCurrentState();
          if (state instanceof SelectTopologicalEntityState)
          {
            SelectTopologicalEntityState stes = (SelectTopologicalEntityState) state;
            // Updates that come from the selection widget leave the state as it is.
            if (stes.isUpdateFromSelectionWidget())
            {
              return;
            }

            // Without Ctrl and with bodies highlighted, the highlight replaces the body selection;
            // the whole selection is cleared first unless Shift is held. Otherwise the current
            // bodies minus _deHighlights plus _highlights are written back. For example, selected
            // {A,D}, _deHighlights {A} and _highlights {B,C} give {D,B,C}.
            if (!stes.isCtrlKeyPressed() && !_highlights.isEmpty())
            {
              if (!stes.isShiftKeyPressed())
              {
                stes.clearSelection();;
              }
              stes.setSelectedBodies(_highlights);
            }
            else
            {
              List<Body> selectedBodies = stes.getSelectedBodies().stream().filter(b -> !_deHighlights.contains(b)).collect(Collectors.toList());
              selectedBodies.addAll(_highlights);
              stes.setSelectedBodies(selectedBodies);
            }
          }
        }
      }
    }
    
    
  }

  @Override
  public void createHighlightItems(Node[] selectedNodes,
      Collection<NodeHighlightItemHandler.ObjectDisplayerTuple> objectsAndDisplayers, boolean overrideHighlightSetting)
  {
    // Acts only if highlighting is on in the vis settings or the caller forces it.
    if (overrideHighlightSetting || (VisSettings.getDefault().isHighlight()))
    {
      handleHighlightWindow(selectedNodes, objectsAndDisplayers);
    }
  }

  @Override
  public void appendCurrentHighlights(Collection<NamedObject> highlights)
  {
    highlights.addAll(_highlights);
  }

  @Override
  public void finish()
  {
    clearHighlights();
  }

  /**
   * Holding Ctrl in a selection state keeps both the state and _highlights, so a later pick adds
   * to them. Otherwise the state's bodies are reset unless the selection widget drove the change,
   * and _highlights is emptied. The pipeline refresh runs whenever a scene exists.
   */
  public void clearHighlights()
  {
    Scene scene = getScene();
    if(scene != null)
    {
      CadModelInteractor interactor = CadModelInteractor.get(scene);
      if(interactor != null)
      {
        CadModelState state = interactor.getCurrentState();
        if (state instanceof SelectTopologicalEntityState)
        {
          SelectTopologicalEntityState stes = (SelectTopologicalEntityState) state;
          if (!stes.isCtrlKeyPressed())
          {
            if (!stes.isUpdateFromSelectionWidget())
            {
              stes.setSelectedBodies(new Vector<Body>());
            }
            _highlights.clear();
          }
        }
        else
        {
          _highlights.clear();
        }
      }
      else
      {
        _highlights.clear();
      }
      getScene().updatePipeline();
    }
    
  }


}
