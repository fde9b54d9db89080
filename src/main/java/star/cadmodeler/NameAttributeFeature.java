/*
 * Holds a rename feature that assigns names, colors and opacities to topological entities and CAD
 * filters through server commands. Each rename or removal runs its command first and then journals
 * a call with the same arguments, so replaying the journal repeats it. getNameAttributesData
 * fetches the current assignments as parallel vectors. exportFeatureConcreteData turns those
 * vectors into an export journal that recreates the feature, its name, its incremental-renaming
 * flag and every assignment.
 */
package star.cadmodeler;

import java.awt.Color;
import java.util.Vector;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.Localizable;
import star.base.neo.NeoBoolArg;
import star.base.neo.NeoDoubleArg;
import star.base.neo.NeoIntArg;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoJournalObject;
import star.base.neo.NeoProperty;
import star.base.neo.NeoStringArg;
import star.cadmodeler.ui.CreateNameAttributeFeaturePanel;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(
  display = "Rename",
  hint = "Rename Feature",
  visualId = "nameAttributeFeatureIcon"
)

public class NameAttributeFeature extends AttributeFeature
{
  /**
   * Property key for the incremental-renaming flag, shared by the getter and the setter.
   */
  private static final String IS_INCREMENTAL_RENAMING_TAG = "IsIncrementalRenaming";
  
  public NameAttributeFeature (ClientServerObjectKey key)
  { 
    super(key);
  }

  /**
   * A new panel is built on each call; none is cached.
   */
  public SourceEditorPanel getEditPanel() 
  {
    return new CreateNameAttributeFeaturePanel(this);
  }

  /**
   * Always false, so this feature asks for no highlight.
   */
  @Override
  public boolean doHighlight() 
  {
    return false;
  }
  
  /**
   * Every child journals as an empty string.
   */
  @Override
  public String journalChild(ClientServerObject child)
  {
    return new String();
  }  

  
  /**
   * Returns seven parallel entries in fixed positions: 0 entities, 1 old names, 2 new names, 3
   * colors, 4 color-applied flags, 5 opacities and 6 opacity-applied flags. Callers cast them by
   * index. Entities list topologies before filters, and each other list joins two server vectors
   * in the order shown. Element i of every list must therefore describe entity i.
   */
  public Object[] getNameAttributesData()
  {
    NeoProperty args = new NeoProperty();
    args.put("NameAttributeFeature", this);

    // The feature passes itself as the argument, so the server reports the assignments held by
    // this feature.
    NeoProperty response = getModel().execute("GetNamePkAttributes", args);
    
    Vector<Localizable> entities = new Vector<Localizable>();

    // Add Topologies (Body, Faces, Edges, Vertices)
    Vector<TopologicalEntity> retTopols = getModel().getCadObjectRepository().getTopologicalEntityVector(response,"Topologies");
    entities.addAll(retTopols);

    // Add the filters query/saved
    Vector<CadFilter> filters = response.getObjectVector("CadFilters", getObjectRegistry());
    entities.addAll(filters);

    // The empty check also keeps firstElement from throwing NoSuchElementException; the whole list
    // is run through the first filter's manager.
    if (!filters.isEmpty())
    {
      // since filters are sent, run them
      filters.firstElement().getFilterManager().executeCadFilterList(filters);
    }

    Vector<String> allOldNames = new Vector<String>();
    Vector<String> oldNames = response.getVector("OldNames");
    Vector<String> topolOldNames = response.getVector("OldFilterNames");
    allOldNames.addAll(oldNames);
    allOldNames.addAll(topolOldNames);

    Vector<String> allNewNames = new Vector<String>();
    Vector<String> newNames = response.getVector("NewNames");
    Vector<String> topolnewNames = response.getVector("NewFilterNames");
    allNewNames.addAll(newNames);
    allNewNames.addAll(topolnewNames);

    Vector<Color> allColors = new Vector<Color>();
    // Each color arrives as four doubles read as RGBA floats, and java.awt.Color rejects any
    // component outside 0..1. For example, [1.0, 0.0, 0.0, 1.0] gives opaque red.
    Vector<Vector<Double>> topolColorVec = response.getVector("TopolColorVecs");
    for (Vector<Double> dv : topolColorVec)
    {
      Color col = new Color(dv.get(0).floatValue(),dv.get(1).floatValue(), dv.get(2).floatValue(), dv.get(3).floatValue());
      allColors.add(col);
    }
    Vector<Vector<Double>> colorVec = response.getVector("ColorVecs");
    for (Vector<Double> dv : colorVec)
    {
      Color col = new Color(dv.get(0).floatValue(),dv.get(1).floatValue(), dv.get(2).floatValue(), dv.get(3).floatValue());  
      allColors.add(col);
    }

    // The applied flags arrive as Integers; export reads any value above 0 as true.
    Vector<Integer> allIcColorApplied = new Vector<Integer>();
    Vector<Integer> topolColorApplied = response.getVector("IsTopolColorAppliedVec");
    allIcColorApplied.addAll(topolColorApplied);
    Vector<Integer> colorApplied = response.getVector("IsColorAppliedVec");
    allIcColorApplied.addAll(colorApplied);

    Vector<Double> allOpacities = new Vector<Double>();
    Vector<Double> topolOpacities = response.getVector("TopolOpacities");
    allOpacities.addAll(topolOpacities);
    Vector<Double> opacities = response.getVector("OpacityVec");
    allOpacities.addAll(opacities);

    Vector<Integer> allOpacityApplied = new Vector<Integer>();
    Vector<Integer> topolOpacityApplied = response.getVector("IsTopolOpacityAppliedVec");
    allOpacityApplied.addAll(topolOpacityApplied);
    Vector<Integer> opacityApplied = response.getVector("IsOpacityAppliedVec");
    allOpacityApplied.addAll(opacityApplied);
    
    Object[] ret = new Object[]{entities, allOldNames, allNewNames, allColors, allIcColorApplied, allOpacities, allOpacityApplied};
    
    return ret;
  }
  
  /**
   * The server command runs first and the journal entry is written afterwards, with the topology
   * and the name as the only arguments.
   */
  public void renameTopology(TopologicalEntity topology, String name)
  {
      CadObjectNeoProperty args = new CadObjectNeoProperty(getModel());
      CadObjectNeoProperty.put(args, "Topology", topology);
      args.put("Name", name);

      execute("RenameTopology", args);
      
      NeoJournableArgument[] argsArray = new NeoJournableArgument[]{topology, new NeoStringArg(name)};
      methodToJournal("renameTopology", argsArray);
  }
  
  /**
   * This int form is the signature the journal replays, because journal entries store the color as
   * four separate ints; each int must be in 0..255 or the Color constructor throws
   * IllegalArgumentException.
   */
  public void renameTopology2(TopologicalEntity topology, String name, int red, int green, int blue, int alpha, boolean isColorApplied, double opacity, boolean isOpacityApplied)
  {
    renameTopology2(topology, name, new Color(red, green, blue, alpha), isColorApplied, opacity, isOpacityApplied);
  }

  public void renameTopology2(TopologicalEntity topology, String name, Color color, boolean isColorApplied, double opacity, boolean isOpacityApplied)
  {
      CadObjectNeoProperty args = new CadObjectNeoProperty(getModel());
      CadObjectNeoProperty.put(args, "Topology", topology);
      args.put("Name", name);
      args.put("ColorVec", ColorUtilities.convertColorToIntVector(color));
      args.put("IsColorApplied", isColorApplied);
      args.put("Opacity", opacity);
      args.put("IsOpacityApplied", isOpacityApplied);

      execute("RenameTopology2", args);
      
      // The argument order here, topology, name, R, G, B, A, color flag, opacity, opacity flag,
      // must match the int overload so replay resolves to it.
      NeoJournableArgument[] argsArray = new NeoJournableArgument[]{topology, new NeoStringArg(name), 
                                                                    new NeoIntArg(color.getRed()), 
                                                                    new NeoIntArg(color.getGreen()), 
                                                                    new NeoIntArg(color.getBlue()), 
                                                                    new NeoIntArg(color.getAlpha()),
                                                                    new NeoBoolArg(isColorApplied),
                                                                    new NeoDoubleArg(opacity),
                                                                    new NeoBoolArg(isOpacityApplied)};
      methodToJournal("renameTopology2", argsArray);
  }
 
  public void renameTopologiesOfCadFilter(CadFilter filter, String name, int red, int green, int blue, int alpha, boolean isColorApplied, double opacity, boolean isOpacityApplied)
  {
    renameTopologiesOfCadFilter(filter, name, new Color(red, green, blue, alpha), isColorApplied, opacity, isOpacityApplied);
  }

  /**
   * Unlike the topology variant, the filter goes into a plain NeoProperty through an ordinary put.
   */
  public void renameTopologiesOfCadFilter(CadFilter filter, String name, Color color, boolean isColorApplied, double opacity, boolean isOpacityApplied)
  {
      NeoProperty args = new NeoProperty();
      args.put("Name", name);
      args.put("CadFilter", filter);
      args.put("ColorVec", ColorUtilities.convertColorToIntVector(color));
      args.put("IsColorApplied", isColorApplied);
      args.put("Opacity", opacity);
      args.put("IsOpacityApplied", isOpacityApplied);

      execute("RenameTopologiesOfCadFilter", args);
      
      NeoJournableArgument[] argsArray = new NeoJournableArgument[]{filter, new NeoStringArg(name), 
                                                                    new NeoIntArg(color.getRed()), 
                                                                    new NeoIntArg(color.getGreen()), 
                                                                    new NeoIntArg(color.getBlue()), 
                                                                    new NeoIntArg(color.getAlpha()),
                                                                    new NeoBoolArg(isColorApplied),
                                                                    new NeoDoubleArg(opacity),
                                                                    new NeoBoolArg(isOpacityApplied)};
      methodToJournal("renameTopologiesOfCadFilter", argsArray);
  } 

  /**
   * Clears the name of one topology, then journals the call with the topology as its only
   * argument.
   */
  public void removeNameFromTopology(TopologicalEntity topology)
  {
      NeoProperty args = new NeoProperty();
      CadObjectNeoProperty.put(args, "Topology", topology);

      execute("RemoveTopologyName", args);
      
      NeoJournableArgument[] argsArray = new NeoJournableArgument[]{topology};
      methodToJournal("removeNameFromTopology", argsArray);
  }

  /**
   * Clears the name on a CAD filter, then journals the call with the filter as its only argument.
   */
  public void removeNameFromCadFilter(CadFilter cadFilter)
  {
      NeoProperty args = new NeoProperty();
      args.put("CadFilter", cadFilter);

      execute("RemoveCadFilterName", args);
      
      NeoJournableArgument[] argsArray = new NeoJournableArgument[]{cadFilter};
      methodToJournal("removeNameFromCadFilter", argsArray);
  }

  public boolean getIsIncrementalRenaming()
  {
      return getBoolean(IS_INCREMENTAL_RENAMING_TAG);
  }
  
  public void setIsIncrementalRenaming(boolean isIncrementalRename)
  {
    set(IS_INCREMENTAL_RENAMING_TAG, isIncrementalRename);
  }

  /**
   * Exposes the flag as a read-only bean property by delegating to getIsIncrementalRenaming.
   */
  @StarBeanProperty(
    display = "Make Face or Edge Names Unique",
    hint = "Make Face or Edge Names Unique"
  )
  @Internal
  public boolean getIsIncrementalRenamingProp()
  {
      return getIsIncrementalRenaming();
  }

  @Override
  public void exportFeatureConcreteData(CadExportJournal journal, String featureManagerJournalName)
  {
    
    // The journal variable that createNameAttributeFeature returns becomes the receiver of all the
    // setter and rename calls that follow.
    String[] arg = new String[]{new NeoBoolArg(true).asJournal()};
    String featureName = journal.methodToJournal(featureManagerJournalName, "createNameAttributeFeature", arg, this, NameAttributeFeature.class);
    
    String[] arg1 = new String[]{new NeoStringArg(getPresentationName()).asJournal()};
    journal.methodToJournal(featureName, "setPresentationName", arg1);
    
    String[] args1 = new String[]{CadExportJournalUtilities.asJournal(journal, getIsIncrementalRenaming())};
    journal.methodToJournal(featureName, "setIsIncrementalRenaming", args1);
    
    // The same server query that feeds the panel is reused here; the old names at index 1 are not
    // exported.
    Object[] data = getNameAttributesData();
    Vector<Localizable> entities = (Vector<Localizable>)data[0];
    Vector<String> assignedNames = (Vector<String>)data[2];

    Vector<Color> assignedColors = (Vector<Color>)data[3];
    Vector<Integer> isAssignedColors = (Vector<Integer>)data[4];
    Vector<Double> assignedOpacities = (Vector<Double>)data[5];
    Vector<Integer> isAssignedOpacities = (Vector<Integer>)data[6];

    // count limits the calls per journal method. Trace: entries 0..50 raise count to 51, so at i =
    // 51 the test count>50 starts a new method and resets count. Each method therefore holds at
    // most 51 rename calls.
    int count=0;

    for(int i=0; i < entities.size(); i++)
    {
      if(count>50)
      {
        journal.newMethod("//Exporting Name attributes of  :" +  getPresentationName());
        // Later rename calls use the feature reference that asJournal1 returns for the new method.
        featureName = CadExportJournalUtilities.asJournal1(journal, this);
        count=0;
      }
      
      // Every entity must implement NeoJournalObject, or this cast throws ClassCastException.
      NeoJournalObject obj = (NeoJournalObject)entities.get(i);
      Color color = assignedColors.elementAt(i);
      // Any flag above 0 counts as applied; 0 or a negative value means not applied.
      Boolean isColorApplied = (isAssignedColors.get(i)).intValue() > 0;
      Boolean isOpacityApplied = (isAssignedOpacities.get(i)).intValue() > 0;
      String[] args = new String[]{CadExportJournalUtilities.asJournal(journal, obj),
                                   CadExportJournalUtilities.asJournal(journal, assignedNames.get(i)),
                                   CadExportJournalUtilities.asJournal(journal, color.getRed()),
                                   CadExportJournalUtilities.asJournal(journal, color.getGreen()),
                                   CadExportJournalUtilities.asJournal(journal, color.getBlue()),
                                   CadExportJournalUtilities.asJournal(journal, color.getAlpha()),
                                   CadExportJournalUtilities.asJournal(journal, isColorApplied),
                                   CadExportJournalUtilities.asJournal(journal, assignedOpacities.get(i).doubleValue()),
                                   CadExportJournalUtilities.asJournal(journal, isOpacityApplied)};
      // Both branches use the same nine-argument list. An entity that is neither a topology nor a
      // filter writes nothing but still advances count.
      if(obj instanceof TopologicalEntity)
      {
        journal.methodToJournal(featureName, "renameTopology2", args);
        
      }
      else if(obj instanceof CadFilter)
      {        
        journal.methodToJournal(featureName, "renameTopologiesOfCadFilter", args);
      }
     
      count++;
    }

    // The superclass export runs only after all assignments are written.
    super.exportFeatureConcreteData(journal, featureManagerJournalName);
  }
}
