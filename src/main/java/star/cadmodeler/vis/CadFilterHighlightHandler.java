/*
 * Tracks which CAD filters are highlighted from a tree or scene node selection and pushes that set
 * into the interactor's topological-selection state. Both createHighlightItems and handleHighlight
 * lead into handleHighlightWindow. It works out which previously highlighted filters dropped out
 * of the selection (_deHighlights), rebuilds _highlights from the CadFilterNode entries, and then
 * highlightFilters deselects the dropped filters and selects the current ones on a
 * SelectTopologicalEntityState. clearHighlights empties the set, but keeps it while Ctrl is held,
 * and refreshes the scene pipeline; finish calls it. The two lists persist between calls, so each
 * call is computed against the previous selection.
 */
package star.cadmodeler.vis;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Vector;
import java.util.stream.Collectors;

import org.openide.nodes.Node;

import star.base.neo.NamedObject;
import star.cadmodeler.CadFilter;
import star.cadmodeler.ui.CadFilterNode;
import star.cadmodeler.ui.CadModelUIUtilities;
import star.coremodule.services.VisSettings;
import star.vis.HighlightHandler;
import star.vis.NodeHighlightItemHandler;
import star.vis.NodeHighlightUtils;
import star.vis.Scene;

public class CadFilterHighlightHandler
    extends HighlightHandler
    implements NodeHighlightItemHandler

{
    /**
     * filters we created from highlight
     */
    protected ArrayList<CadFilter> _highlights = new ArrayList<>();

    /**
     * Filters highlighted on the previous call that are absent from the latest selection; replaced
     * by a new list on every handleHighlightWindow call and passed to deSelectedCadFilters.
     */
    protected ArrayList<CadFilter> _deHighlights = new ArrayList<>();

    public CadFilterHighlightHandler( Scene scene )
    {
        super( scene );
    }

    public CadFilterHighlightHandler(){}

    @Override
    public void createHighlightItems( Node[] selectedNodes,
                                      Collection<ObjectDisplayerTuple> objectsAndDisplayers,
                                      boolean overrideHighlightSetting )
    {

        // Items are collected only when the caller forces it or the global highlight setting is
        // on; otherwise objectsAndDisplayers is left untouched.
        if ( overrideHighlightSetting || VisSettings.getDefault().isHighlight() )
            handleHighlightWindow( selectedNodes, objectsAndDisplayers );
    }

    /**
     * @param selectedNodes
     *            may be null
     * @return if support this kind of node
     */
    @Override
    public boolean handleHighlight( Node[] selectedNodes )
    {
        // Returns false only for a non-empty selection without CAD model entity nodes, leaving it
        // to other handlers; a null or empty selection is still claimed, so clicking on nothing
        // clears the highlights.
        if (   !( null == selectedNodes || selectedNodes.length <= 0 )
            && !CadModelUIUtilities.hasCadModeEntityNodes( selectedNodes ) )
            return false;

        Scene scene = getScene();

        if ( null != scene )
        {
            CadModelInteractor interactor = CadModelInteractor.get( scene );

            // With the user interface locked nothing changes, yet true is still returned.
            if ( null != interactor && !interactor.isUserInterfaceLocked() )
            {
                //this is for selecting part part filters from tree or highlight in sceneview
                if ( !_highlights.isEmpty() )
                    clearHighlights();
                else
                  //Selected part objects from selection widget in reference settings
                  if ( interactor.getCurrentState() instanceof SelectTopologicalEntityState )
                  {
                      // Even with no own highlights, filters already selected through the
                      // selection widget must be cleared before the new selection is applied.
                      SelectTopologicalEntityState stes =
                          (SelectTopologicalEntityState) interactor.getCurrentState();

                      if ( !stes.getSelectedCadFilters().isEmpty() )
                          clearHighlights();
                  }

                // Null becomes an empty array because handleHighlightWindow iterates it; with no
                // nodes, any highlights still held move into _deHighlights. A null collection
                // means no highlight items are produced.
                handleHighlightWindow( null == selectedNodes ? new Node[0] : selectedNodes, null );
            }
        }

        return true;
    }

    public void clearHighlights()
    {
        Scene scene = getScene();

        if ( scene != null )
        {
            CadModelInteractor interactor = CadModelInteractor.get( scene );

            if ( interactor != null )
            {
                CadModelState currentState = interactor.getCurrentState();

                if ( currentState instanceof SelectTopologicalEntityState )
                {
                    SelectTopologicalEntityState stes =
                        (SelectTopologicalEntityState) currentState;

                    // While Ctrl is held the current highlights are kept, so the new selection
                    // adds to them.
                    if ( !stes.isCtrlKeyPressed() )
                    {
                        //In case of settings panel it is always deselect (updated from widget),
                        //it is handled based on update from widget flag.
                        if ( !stes.isUpdateFromSelectionWidget() )
                            stes.setSelectedCadFilters( new Vector<>() );

                        _highlights.clear();
                    }
                }
                else
                    _highlights.clear();
            }
            else
                _highlights.clear();

            // The pipeline is refreshed whenever a scene exists, even when Ctrl left the list
            // unchanged.
            getScene().updatePipeline();
        }
    }

    @Override
    public void finish()
    {
        clearHighlights();
    }

    /**
     * populates the given list with the currently highlighted filters.
     */
    public void appendCurrentHighlights( Collection<NamedObject> highlights )
    {
        // Appends the filter objects without clearing the target collection; the internal list
        // itself is not handed out.
        highlights.addAll( _highlights );
    }

    private boolean handleHighlightWindow(
                                           Node[] selectedNodes,
                                           Collection<ObjectDisplayerTuple> objectsAndDisplayers )
    {
        Vector<Node> nodeVector = new Vector<>();
        Collections.addAll( nodeVector, selectedNodes );

        // Computed before _highlights is cleared because it reads the old list. Example: old
        // highlights {A, B}, new nodes for B and C, so _deHighlights = {A}.
        _deHighlights = new ArrayList<>( _highlights.stream()
                                                                             .filter(
                                                                                  v -> nodeVector.stream()
                                                                                                 .noneMatch( n -> n instanceof CadFilterNode
                                                                                                                  && v.equals( ( (CadFilterNode) n ).getFilter() ) ) )
                                                                             .collect( Collectors
                                                                                                 .toList() ) );

        _highlights.clear();

        for ( Node node : selectedNodes )
        {
            if ( !( node instanceof CadFilterNode ) )
                continue;

            CadFilter cadFilter = ( (CadFilterNode) node ).getFilter();
            // The same node selected twice gives duplicate entries.
            _highlights.add( cadFilter );
   
            // Each tuple pairs the filter with whether the node already has a displayer.
            if ( null != objectsAndDisplayers )
                objectsAndDisplayers.add(
                                          new ObjectDisplayerTuple( cadFilter,
                                                                    NodeHighlightUtils
                                                                                      .hasDisplayerForNode( node ) ) );
        }

        highlightFilters();

        return true;
    }

    private void highlightFilters()
    {
        Scene scene = getScene();

        if ( null != scene )
        {
            CadModelInteractor interactor = CadModelInteractor.get( scene );

            if ( null != interactor )
            {
                CadModelState currentState = interactor.getCurrentState();

                if ( currentState instanceof SelectTopologicalEntityState )
                {
                    SelectTopologicalEntityState stes =
                        (SelectTopologicalEntityState) currentState;

                    // A widget-driven update is left alone so the widget's own selection is not
                    // overwritten.
                    if ( stes.isUpdateFromSelectionWidget() )
                        return;

                    // A plain selection replaces what was selected; with Ctrl held or nothing
                    // highlighted, the existing selection stays and the two calls below only
                    // adjust it.
                    if ( !stes.isCtrlKeyPressed() && !_highlights.isEmpty() )
                        stes.clearSelection();

                    // Dropped filters are deselected before the current ones are selected.
                    stes.deSelectedCadFilters( _deHighlights );
                    stes.setSelectedCadFilters( _highlights );
                }
            }
        }
    }
}
