/*
 * Keeps the body group selection of the CAD model interactor in step with BodyGroupNodes picked in
 * a tree. handleHighlight may clear the earlier highlight. handleHighlightWindow then rebuilds
 * _highlights from the selected nodes and records in _deHighlights the groups that dropped out.
 * highlightBodyGroups writes the result into the SelectTopologicalEntityState, but only when that
 * is the interactor's current state and the change does not come from the selection widget.
 */
package star.cadmodeler.vis;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Vector;
import java.util.stream.Collectors;

import org.openide.nodes.Node;

import star.base.neo.NamedObject;
import star.cadmodeler.BodyGroup;
import star.cadmodeler.CadModel;
import star.cadmodeler.ui.BodyGroupNode;
import star.cadmodeler.ui.CadModelUIUtilities;
import star.coremodule.services.VisSettings;
import star.vis.HighlightHandler;
import star.vis.NodeHighlightItemHandler;
import star.vis.NodeHighlightUtils;
import star.vis.Scene;

@SuppressWarnings("deprecation")
public class BodyGroupHighlightHandler extends HighlightHandler implements NodeHighlightItemHandler
{
  /**
   * _highlights holds the groups from the latest node selection. _deHighlights holds the groups
   * that were highlighted before that selection but are absent from it, so a Ctrl-merge can remove
   * them.
   */
  protected ArrayList<BodyGroup> _highlights = new ArrayList<>();
  protected ArrayList<BodyGroup> _deHighlights = new ArrayList<>();

  public BodyGroupHighlightHandler(Scene s)
  {
    super(s);
  }

  public BodyGroupHighlightHandler()
  {
  }

  public boolean handleHighlight(Node[] selectedNodes)
  {
    // A non-empty selection with no CAD model entity nodes returns false and changes nothing; a
    // null or empty selection still proceeds and clears.
    if ((selectedNodes != null) && (selectedNodes.length > 0))
      if (!CadModelUIUtilities.hasCadModeEntityNodes(selectedNodes))
        return false;
    
    // The earlier highlight is cleared if this handler holds groups, or, failing that, if the
    // current selection state already has selected groups.
    if (!_highlights.isEmpty())
    {
      clearHighlights();
    }
    else
    {
      Scene scene = getScene();
      if(null != scene)
      {
        CadModelInteractor interactor = CadModelInteractor.get(scene);
        interactor = CadModelInteractor.get(scene);
        if( (null != interactor) && (interactor.getCurrentState() instanceof SelectTopologicalEntityState))
        {
          SelectTopologicalEntityState stes = (SelectTopologicalEntityState)interactor.getCurrentState();
          if(!stes.getSelectedBodyGroups().isEmpty())
          {
            clearHighlights();
          }
        }
      }
      
    }
    // A null selection becomes an empty array, which leaves _highlights empty after the rebuild.
    handleHighlightWindow((selectedNodes != null) ? selectedNodes : new Node[0], null);
    
    return true;
  }

  public boolean handleHighlightWindow(Node[] selectedNodes, Collection<ObjectDisplayerTuple> objectsAndDisplayers)
  {
    Vector<Node> nodeVector = new Vector<Node>();
    Collections.addAll(nodeVector, selectedNodes);
    // Collects the groups from the old _highlights that no selected BodyGroupNode matches: an old
    // list {A,B} and a new selection {B,C} give {A}. Objects.equals also compares null groups
    // without throwing.
    _deHighlights = new ArrayList<BodyGroup>(_highlights.stream().filter(b -> nodeVector.stream().noneMatch(n -> (n instanceof BodyGroupNode) && Objects.equals(b, ((BodyGroupNode) n).getBodyGroup()))).collect(Collectors.toList()));
    _highlights.clear();
    
    for (Node node : selectedNodes)
    {
      if (node instanceof BodyGroupNode)
      {
        BodyGroup bodyGroupObject = ((BodyGroupNode) node).getBodyGroup();
        _highlights.add(bodyGroupObject);
        if (null != objectsAndDisplayers)
        {
          // Tuples are added only when a collection is supplied; handleHighlight passes null.
          objectsAndDisplayers.add(new ObjectDisplayerTuple(bodyGroupObject, NodeHighlightUtils.hasDisplayerForNode(node)));
        }
      }
    }
    
    highlightBodyGroups();
    
    return true;
  }

  protected void highlightBodyGroups()
  {
    Scene scene = getScene();
    if(null != scene)
    {
      CadModelInteractor interactor = CadModelInteractor.get(scene);
      if(null != interactor)
      {
        CadModel model = interactor.getModel();
        if(model != null)
        {
          CadModelState state = interactor.getCurrentState();
          if (state instanceof SelectTopologicalEntityState)
          {
            SelectTopologicalEntityState stes = (SelectTopologicalEntityState) state;
            // When the update comes from the selection widget, the state is left untouched.
            if (stes.isUpdateFromSelectionWidget())
            {
              return;
            }
            // Without Ctrl and with something highlighted, the highlight replaces the group
            // selection; the state's whole selection is cleared first unless Shift is held. With
            // Ctrl, or with nothing highlighted, the current groups minus _deHighlights plus
            // _highlights become the selection. For example, selected {A,D}, _deHighlights {A} and
            // _highlights {B,C} give {D,B,C}.
            if (!stes.isCtrlKeyPressed() && !_highlights.isEmpty())
            {
              if (!stes.isShiftKeyPressed())
              {
                stes.clearSelection();;
              }
              stes.setSelectedBodyGroups(_highlights);
            }
            else
            {
              List<BodyGroup> selectedBodyGroups = stes.getSelectedBodyGroups().stream().filter(b -> !_deHighlights.contains(b)).collect(Collectors.toList());
              selectedBodyGroups.addAll(_highlights);
              stes.setSelectedBodyGroups(selectedBodyGroups);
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
    // Runs only when highlighting is on in the vis settings or the caller overrides that setting.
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
   * With Ctrl held in a selection state, both the state and _highlights are kept, so the next pick
   * extends them. Otherwise the state's group list is reset unless the change came from the
   * selection widget, and _highlights is emptied. Without a selection state or interactor, only
   * _highlights is emptied. The scene pipeline is refreshed whenever a scene exists.
   */
  public void clearHighlights()
  {
    Scene scene = getScene();
    if(null != scene)
    {
      CadModelInteractor interactor = CadModelInteractor.get(scene);
      if(null != interactor)
      {
        CadModelState state = interactor.getCurrentState();
        if (state instanceof SelectTopologicalEntityState)
        {
          SelectTopologicalEntityState stes = (SelectTopologicalEntityState) state;
          if (!stes.isCtrlKeyPressed())
          {
            if (!stes.isUpdateFromSelectionWidget())
            {
              stes.setSelectedBodyGroups(new Vector<BodyGroup>());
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
