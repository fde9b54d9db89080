/*
 * Panel that gathers bodies, body groups and CAD filters for a bodies-based feature and writes
 * them into it. The selection lives in three vectors. The constructors seed them from given
 * collections or from an existing feature, and updateInput replaces them whenever the selection
 * widget reports input. updateInput sorts the items by type, drops groups and filters refused by
 * the overridable hooks, mirrors the result back into the widget and revalidates. makePanel must
 * run before setScene, allowMeshBodies, getSelectionWidgetPanel or updateInput, because they use
 * the widget it creates. setScene reloads the stored selection into the widget. updateFeature
 * copies the three lists into the feature with null entries removed. validateInput enables Accept
 * only when at least one list is non-empty.
 */
package star.cadmodeler.ui;

import java.awt.Color;
import java.util.Collection;
import java.util.Vector;
import java.util.logging.Level;

import org.openide.nodes.Node;

import star.cadmodeler.BodiesFeature;
import star.cadmodeler.Body;
import star.cadmodeler.BodyGroup;
import star.cadmodeler.CadFilter;
import star.cadmodeler.vis.BodyBeanSelectHandler;
import star.coremodule.SimulationProcessObject;
import star.coremodule.ui.SolidModelerView;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Scene;

public class BodiesFeatureSelectionWidgetPanel 
extends CreateFeaturePanel 
{
  @StarField("Specify bodies.")
  public static final String BODIES_INFO =  Localizer.getField("BODIES_INFO");

  @StarField("Specify sheet bodies.")
  public static final String SHEET_BODIES_INFO =  Localizer.getField("SHEET_BODIES_INFO");


 
  // ///////////////////////////////////////////////////////////////////////// 
  //---------------------------------------------------------------
  //                 Constructors
  //---------------------------------------------------------------
  // ///////////////////////////////////////////////////////////////////////// 
  public BodiesFeatureSelectionWidgetPanel(Vector<Body> bodies)
  {
    // Only bodies are seeded here; the group and filter lists stay empty.
    setSelectedBodies(bodies);
  }
  
  public BodiesFeatureSelectionWidgetPanel(Vector<Body> bodies, 
                                           Vector<BodyGroup> groups,
                                           Vector<CadFilter> filter)
  {
    // Each argument may be null, and a null one leaves its list empty.
    if (null != bodies)
      setSelectedBodies(bodies);
    if (null != groups)
      setSelectedBodyGroups(groups);
    if (null != filter)
      setSelectedCadFilters(filter);
  }

  /**
   * Seeds only the filter list; the boolean argument is not read.
   */
  public BodiesFeatureSelectionWidgetPanel(Vector<CadFilter> filter, boolean filterBased)
  {
    setSelectedCadFilters(filter);
  }

  public BodiesFeatureSelectionWidgetPanel(BodiesFeature bf)
  {
    // Edit mode: all three lists start from the feature's current contents.
    super(bf);
    _feature = bf;
    setSelectedBodies(bf.getBodies());
    setSelectedBodyGroups(bf.getBodyGroups());
    setSelectedCadFilters(bf.getCadFilters());
  }

  public void setFeature(BodiesFeature fea)
  {
    _feature = fea;
    // Keeps a typed reference for updateFeature as well as handing the feature to the superclass.
    super.setFeature(fea);
  }

  // ///////////////////////////////////////////////////////////////////////// 
  //---------------------------------------------------------------
  //                 Methods to be overriden in sub class
  //---------------------------------------------------------------
  // ///////////////////////////////////////////////////////////////////////// 
  protected void makePanel(SelectionWidgetPanel.WidgetPanelSelectMode selectMode, Color color, String instructions)
  {
    // The widget can pick exactly these three types. updateInput ignores any other type of object.
    Vector<Class<?>> pickClasses=new Vector<Class<?>>();
    pickClasses.addElement(Body.class);
    pickClasses.addElement(BodyGroup.class);
    pickClasses.addElement(CadFilter.class);
    _selectionBodiesPanel = new SelectionWidgetPanel(pickClasses,this,color,instructions);
    _selectionBodiesPanel.getOptions().setSelectionMode(selectMode);
  }

  protected void allowMeshBodies()
  {
    _selectionBodiesPanel.setAllowMeshBodies(true);
  }
  
  public SelectionWidgetPanel getSelectionWidgetPanel()
  {
    return _selectionBodiesPanel;
  }

  @Override
  public void setScene(Scene scene)
  {
    super.setScene(scene);
    if(scene != null)
    {

      // Pushes the stored selection into the widget once a scene exists, so a panel reopened on a
      // feature shows what was already chosen.
      _selectionBodiesPanel.setScene(scene);
      Vector<Object> oldSelection = new Vector<Object>();
      oldSelection.addAll(_selectedBodies);
      oldSelection.addAll(_selectedBodyGroups);
      oldSelection.addAll(_selectedCadFilters);
      _selectionBodiesPanel.setObjects(oldSelection);

      // Focus goes to the widget only when the panel was not opened in edit mode.
      if (!getEditModeOnEntry())
        _selectionBodiesPanel.setFocus();

      stopPanelWait();
    }
  }

  // ///////////////////////////////////////////////////////////////////////// 
  //---------------------------------------------------------------
  //                 Protected Methods
  //---------------------------------------------------------------
  // ///////////////////////////////////////////////////////////////////////// 
  /**This sets the specified bodies to be the currently selected bodies. */
  
  protected void setSelectedBodies(Vector<Body> bodies )
  {
    // Clears first, so passing null empties the selection rather than keeping the old one. The
    // same pattern applies to groups and filters below.
    _selectedBodies.clear();
    if (bodies != null)
    {
      _selectedBodies.addAll(bodies);
    }
  }
  protected void setSelectedBodyGroups(Vector<BodyGroup> bodyGroups)
  {
    _selectedBodyGroups.clear();
    if (bodyGroups != null)
    {
      _selectedBodyGroups.addAll(bodyGroups);
    }
  }

    protected void setSelectedCadFilters(Vector<CadFilter> cadFilters)
  {
    _selectedCadFilters.clear();
    if (cadFilters != null)
    {
      _selectedCadFilters.addAll(cadFilters);
    }   
  }

  /**This empty method is used by the children to update their selected things*/
  protected void updateAfterSelectionChange()
  {}
  
  /**Returns the vector of the currently selected bodies*/
  public Collection<Body> getSelectedBodies()
  {
    return _selectedBodies;
  }
  
  public Collection<BodyGroup> getSelectedBodyGroups()
  {
    return _selectedBodyGroups;
  }

  public Collection<CadFilter> getSelectedCadFilters()
  {
    return _selectedCadFilters;
  }

  /**This methods synchronizes the panel so that the currently selected bodies OR the picked bodies
   * have their nodes highlighted in the tree-view*/
  protected void highlightBodiesInTreeView()
  {
    // Only bodies are highlighted; groups and filters are not shown in the tree.
    if (_updateTree)
    {
      Scene scene = getScene();
      if (scene != null)
      {
        SimulationProcessObject spo = 
          (SimulationProcessObject) scene.getRootObject().getRootProcessObject();
        
        SolidModelerView smv = SolidModelerView.getInstance(spo);
        
        if (smv != null)
        {
          // Sized by the body count. Null bodies are skipped, which leaves null entries at the end
          // of the array.
          Node[] nodes = new Node[_selectedBodies.size()];
          
          int i=0;
          for(Body body: _selectedBodies)
          {
            if (body != null)
            {
              Node n =BodyBeanSelectHandler.getSingleton().getNodeForBean(smv.getRoot(),body);
              nodes[i++] = n;
            }
          }
          // Expanding and then collapsing the nodes makes them exist in the view; they are then
          // selected and scrolled to.
          smv.expandNodes(nodes);
          smv.collapseNodes(nodes);
          smv.addToSelectedNodes(nodes);
          smv.scrollToLastSelectedNode();
        }
      }
    }
    
  }
    
  //--------------------------------------------------------------
  //                 Interactive Model Methods
  //--------------------------------------------------------------
    
  @Override
  public void onClose()
  {
    super.onClose();
  }

  /**Updates the BodiesFeature from the panel*/
  @Override
  protected void updateFeature()
  {
    // remove any null Bodies just in case any body that was selected has been deleted.
    Vector<Body> removeDupBodies =  _feature.removeNullEntities(getSelectedBodies());
    // Null entries are dropped before the lists are stored, because a body picked earlier may have
    // been deleted since.
    Vector<BodyGroup> removeDupBodyGroups = _feature.removeNullEntities(getSelectedBodyGroups());
    Vector<CadFilter> removeDupFilter = _feature.removeNullEntities(getSelectedCadFilters());
    _feature.setBodies(removeDupBodies);
    _feature.setBodyGroups(removeDupBodyGroups);
    _feature.setCadFilters(removeDupFilter);
  }

  @Override
  public boolean validateInput()
  {
    boolean isValid=false;
    // Any one non-empty list is enough. Two empty lists plus one group, for example, counts as
    // valid.
    if(_selectedBodies.isEmpty() && _selectedBodyGroups.isEmpty() && _selectedCadFilters.isEmpty())
    {
      setMessage(BODIES_INFO,Level.INFO);
    }
    else
    {
      isValid=true;
      setMessage(null,null);
    }
    // The Accept button follows the same result that is returned.
    setAcceptEnabled(isValid);
    return isValid;
  }
  
  /**
   * Accepts every filter. Subclasses can override this to make updateInput skip some filters.
   */
  public boolean isValidCadFilter(CadFilter filter)
  {
    return true;
  }
  
  /**
   * Accepts every group, with the same role for body groups in updateInput.
   */
  public boolean isValidBodyGroup(BodyGroup bg)
  {
    return true;
  }

   @Override
   public void updateInput(int panelId, Collection<Object> input)
   {
     // Input from any other widget panel is ignored.
     if(panelId == _selectionBodiesPanel.getId())
     {
       Vector<Body> tempBodies = new Vector<Body>();
       Vector<BodyGroup> tempBodyGroups = new Vector<BodyGroup>();
       Vector<CadFilter> tempCadFilters = new Vector<CadFilter>();
       // Bodies are always kept. Groups and filters are kept only when their validity hook returns
       // true.
       for(Object obj : input)
       {
         if(obj instanceof Body)
         {
           tempBodies.add((Body)obj);
         }
         else if(obj instanceof BodyGroup)
         {
           if(isValidBodyGroup((BodyGroup)obj))
           {
             tempBodyGroups.add((BodyGroup)obj);
           }
         }
         else if(obj instanceof CadFilter)
         {
           if(isValidCadFilter((CadFilter)obj))
           {
             tempCadFilters.add((CadFilter)obj);
           }
         }
       }
       
       Vector<Object> selectedEntities = new Vector<Object>();
       selectedEntities.addAll(tempBodies);
       selectedEntities.addAll(tempBodyGroups);
       selectedEntities.addAll(tempCadFilters);
       // Writes the filtered list back to the widget, so refused items vanish from it, before the
       // panel's own lists are replaced.
       _selectionBodiesPanel.setObjects(selectedEntities);
       setSelectedBodies(tempBodies);
       setSelectedBodyGroups(tempBodyGroups);
       setSelectedCadFilters(tempCadFilters);
       // Revalidates after every selection change, which also updates the Accept button and the
       // message.
       validateInput();
     }
   }
   
   @Override
   protected void updateFromWidgetPanel(int panelId)
   {
     if(panelId == _selectionBodiesPanel.getId())
     {
       // Preview is switched off while the widget updates, so it is not rebuilt partway. The
       // previous state is then restored and a single preview update follows.
       boolean isPreviewReady = _isPreviewReady;
       _isPreviewReady = false;
       _selectionBodiesPanel.updatePanel(panelId);
       _isPreviewReady = isPreviewReady;
       updatePreview();
     }
   }
   

  // ///////////////////////////////////////////////////////////////////////// 
  //---------------------------------------------------------------
  //                 Private Data Members
  //---------------------------------------------------------------
  // ///////////////////////////////////////////////////////////////////////// 
  private BodiesFeature _feature=null;
  /**
   * Protected so that subclasses can read and change the selection directly.
   */
  protected Vector<Body> _selectedBodies = new Vector<Body>();
  protected Vector<BodyGroup> _selectedBodyGroups = new Vector<BodyGroup>();
  protected Vector<CadFilter> _selectedCadFilters = new Vector<CadFilter>();
  private SelectionWidgetPanel _selectionBodiesPanel = null;
  private boolean _updateTree=true;
}
