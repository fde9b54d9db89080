/*
 * Edge-splitting feature whose split points are each given either by a vertex or by an edge with a
 * location, optionally carrying a normalized-parameter scalar quantity. Each mutating method first
 * records itself through methodToJournal and then sends a named command with the feature under
 * "Feature". Reads go through getInputOfFeature, whose "SplitPoints" list is the shared index
 * space. getIthPointScalarQuantity, journalChild and the export all address a point's quantity by
 * its position in that list. The export writes the creation call, then one setSplitLocation per
 * point, then quantity creation and quantity values in two separate passes.
 */
package star.cadmodeler;

import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.DoubleVectorArg;
import star.base.neo.NeoIntArg;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoProperty;
import star.base.neo.NeoStringArg;
import star.cadmodeler.ui.SplitEdgesByPointsPanel;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarBean;

@StarBean(display = "Split Edges by Points",
   hint = "Split Edges by Points",
   visualId = "SplitEdge")
public class SplitEdgesByPoints extends Feature
{
   public SplitEdgesByPoints(ClientServerObjectKey objectKey)
   {
      super(objectKey);
   }
   
   public int getFeatureCreationVersion()
   {
      return getInt("ConcreteFeatureCreationVersion");
   }
   
   /**
    * Journals the call with the edge and location, then sends SetEdgesSplitPoint. Returns null
    * when the response has no "ScalarQuantity" key.
    */
   public CadModelScalarQuantity setSplitLocation(Edge edge, DoubleVector location)
   {
      NeoJournableArgument[] argsArray = {edge, new DoubleVectorArg(location)};
      methodToJournal("setSplitLocation", argsArray);
      NeoProperty args = new NeoProperty();
      args.put("Feature", this);
      CadObjectCommandHelper.addTopologicalEntityTo(args, "InputEdge", edge);
      args.put("Location",location);
      NeoProperty response = execute("SetEdgesSplitPoint", args);
   
      CadModelScalarQuantity quantity=null;

      if(response.containsKey("ScalarQuantity"))
      {
        // The returned key is resolved through this object's registry to reach the quantity
        // object.
        ClientServerObjectKey newKey = response.getObjectKey("ScalarQuantity", getObjectRegistry());
        quantity = (CadModelScalarQuantity) newKey.getObject();
      }
      return quantity;
   }
   
   /**
    * Each call sends a new GetEdgesSplitPoints query. Callers below fetch it once and then walk
    * its "SplitPoints" list.
    */
   public NeoProperty getInputOfFeature()
   {
      NeoProperty args = new NeoProperty();
      args.put("Feature", this);
      return executeAndWait("GetEdgesSplitPoints", args);
   }

   @Override
   public SourceEditorPanel getEditPanel()
   {
      return new SplitEdgesByPointsPanel(this);
   }
   
   public void startEditing()
   {
      // Journals first, then waits for StartEditingSplitEdgesByPoints to finish before returning.
      methodToJournal("startEditing");
      NeoProperty args = new NeoProperty();
      args.put("Feature", this);
      executeAndWait("StartEditingSplitEdgesByPoints", args);
   }

   public void cancelEditing()
   {
      methodToJournal("cancelEditing");
      NeoProperty args = new NeoProperty();
      args.put("Feature", this);
      executeAndWait("CancelSplitEdgesByPointsEditing", args);
   }

   public void deleteIthSplitPoint(int pointIndex)
   {
      // pointIndex is passed to the journal and the command as is; no range check happens here.
      NeoJournableArgument[] argsArray = {new NeoIntArg(pointIndex)};
      methodToJournal("deleteIthSplitPoint", argsArray);
      
      NeoProperty args = new NeoProperty();
      args.put("Feature", this);
      args.put("PointIndex", pointIndex);
      execute("DeleteIthEdgeSplitPoint", args);
   }
   
   public void deleteAllSplitPoint()
   {
      methodToJournal("deleteAllSplitPoint");
      
      NeoProperty args = new NeoProperty();
      args.put("Feature", this);
      execute("DeleteAllEdgeSplitPoint", args);
   }

   public void modifyIthSplitPoint(int pointIndex, Edge edge, String scalarQuantityDefinition)
   {
      // The journal records the index, the edge and the definition string. The command receives
      // the same values under "PointIndex", "ScalarQuantityDef" and "InputEdge".
      NeoJournableArgument[] argsArray = {new NeoIntArg(pointIndex), edge,
         new NeoStringArg(scalarQuantityDefinition)};
      methodToJournal("modifyIthSplitPoint", argsArray);
      
      NeoProperty args = new NeoProperty();
      args.put("Feature", this);
      args.put("PointIndex", pointIndex);
      args.put("ScalarQuantityDef", scalarQuantityDefinition);
      CadObjectCommandHelper.addTopologicalEntityTo(args, "InputEdge", edge);
      executeAndWait("ModifyIthEdgeSplitPoint", args);
   }
   
   public CadModelScalarQuantity getIthPointScalarQuantity(int i)
   {
      // i indexes the freshly fetched "SplitPoints" list; an index outside it makes elementAt
      // throw ArrayIndexOutOfBoundsException.
      NeoProperty pointsInput = getInputOfFeature();
      Vector<NeoProperty> points = pointsInput.getPropertiesVector("SplitPoints");
      NeoProperty pt = points.elementAt(i);
      final ClientServerObjectKey newKey = pt.getObjectKey("NormalizedParam", getObjectRegistry());
      return (CadModelScalarQuantity) newKey.getObject();
   }
   
   @Override
   public boolean supportsExplodeModelView()
   {
     return false;
   }
   
   @Override
   public String journalChild(ClientServerObject child)
   {
      // The path starts with this feature's symbol. For example, a child matching the third split
      // point yields "<symbol>.getIthPointScalarQuantity(2)".
      String j = asJournalSymbol() + ".";

      NeoProperty pointsInput = getInputOfFeature();
      Vector<NeoProperty> points = pointsInput.getPropertiesVector("SplitPoints");
      int i=0;
      boolean found=false;
      for (NeoProperty ptInput : points)
      {
         final ClientServerObjectKey newKey = ptInput.getObjectKey("NormalizedParam", getObjectRegistry());
         final CadModelScalarQuantity normalizedParamQuantity = (CadModelScalarQuantity) newKey.getObject();
         
         // The match is by object identity against each point's normalized-parameter quantity.
         if(normalizedParamQuantity == child)
         {
            found=true;
            j += "getIthPointScalarQuantity("+Integer.toString(i)+")";
            break;
         }
         i++;
      }

      if (!found) 
      {
         // When no split point owns the child, the base class builds the path.
         j = super.journalChild(child);
      }
      return j;
   }
   
   
   @Override
   public void exportFeatureConcreteData(CadExportJournal exportJournal, String featureManagerCreatorName)
   {
        // The creation call has no arguments. Its journal name is the receiver for every following
        // line.
        String featureName = exportJournal.methodToJournal(featureManagerCreatorName, 
                "createSplitEdgesByPoints", null, this, SplitEdgesByPoints.class);

        NeoProperty pointsInput = getInputOfFeature();
        Vector<NeoProperty> points = pointsInput.getPropertiesVector("SplitPoints");
        Vector<CadModelScalarQuantity> pointsNormalizedQuantity = new Vector<CadModelScalarQuantity>();

        //separate reference and scalar creation.
        for (NeoProperty pointInput : points)
        {
            Vertex vertex = null;
            // A point with "InputVertex" is journaled by its vertex alone. Otherwise its edge and
            // "LocationOnEdge" are used.
            if (pointInput.containsKey("InputVertex"))
            {
                vertex = (Vertex) getModel().getCadObjectRepository().getCadObject(pointInput, "InputVertex");
                final String args[] =
                {
                    CadExportJournalUtilities.asJournal(exportJournal, vertex),
                };
                exportJournal.methodToJournal(featureName,
                        "setSplitLocation",
                        args);
            }
            else
            {
                Edge edge = (Edge) getModel().getCadObjectRepository().getCadObject(pointInput, "InputEdge");
                DoubleVector location = pointInput.getDoubleVector("LocationOnEdge");

                final String args[] =
                {
                    CadExportJournalUtilities.asJournal(exportJournal, edge),
                    CadExportJournalUtilities.asJournal(exportJournal, location),
                };

                exportJournal.methodToJournal(featureName,
                        "setSplitLocation",
                        args);
            }
            // A null entry is still added when "NormalizedParam" is missing, so list positions
            // stay equal to "SplitPoints" indices. For example, if point 1 lacks it, point 2's
            // quantity remains at index 2 and matches getIthPointScalarQuantity(2).
            CadModelScalarQuantity normalizedParamQuantity = null;
            if(pointInput.containsKey("NormalizedParam"))
            {
               final ClientServerObjectKey newKey = pointInput.getObjectKey("NormalizedParam", getObjectRegistry());
               normalizedParamQuantity = (CadModelScalarQuantity) newKey.getObject();
               
            }
            pointsNormalizedQuantity.add(normalizedParamQuantity);
        }
        
        // Every quantity's creation is written before any quantity's values, and both passes use
        // the same index-based symbol.
        for (int i = 0; i < pointsNormalizedQuantity.size(); i++)
        {
           CadModelScalarQuantity tNormQuant = pointsNormalizedQuantity.elementAt(i);
           if(tNormQuant!=null)
           {
              String tParamSymbol = featureName+".getIthPointScalarQuantity("+Integer.toString(i)+")";
              tNormQuant.exportCreationOfDPInJournal(exportJournal, tParamSymbol);
            }
        }
        
        for (int i = 0; i < pointsNormalizedQuantity.size(); i++)
        {
           CadModelScalarQuantity tNormQuant = pointsNormalizedQuantity.elementAt(i);
           if(tNormQuant!=null)
           {
              String tParamSymbol = featureName+".getIthPointScalarQuantity("+Integer.toString(i)+")";
              tNormQuant.exportAsJournal(exportJournal, tParamSymbol);
            }
        }
        // The base feature data is written after all split points and quantities.
        super.exportFeatureConcreteData(exportJournal, featureManagerCreatorName);
   }
}
