package star.cadmodeler;

import java.awt.Color;
import java.util.Vector;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoBoolArg;
import star.base.neo.NeoIntArg;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoJournalObject;
import star.base.neo.NeoProperty;
import star.locale.annotation.StarBean;

@StarBean(display = "Color",
hint = "Color Feature",
visualId = "colorSelection") 
public class ColorAttributeFeature extends AttributeFeature {
    public ColorAttributeFeature(ClientServerObjectKey key) {
        super(key);
    }

    /**
     * Colors topologies of an existing CAD filter.
     * @param filter The filter to be edited
     * @param red Red value of the color
     * @param blue Blue value of the color
     * @param green Green value of the color
     * @param alpha Alpha value of the color
     */
    public void colorTopologiesOfCadFilter(CadFilter filter, int red,
                                           int green, int blue, int alpha) {
        colorTopologiesOfCadFilter(filter,
                                   new Color(red, green, blue, alpha));
    }

    /**
     * Colors topologies of an existing CAD filter.
     *
     * @param filter The filter to be edited.
     * @param color The color of filter.
     */
    public void colorTopologiesOfCadFilter(CadFilter filter, Color color) {
        // The server command runs first. The journal then records the colour as four ints, so a
        // replay goes through the int overload.
        NeoProperty args = new NeoProperty();
        args.put("CadFilter", filter);
        args.put("ColorVec", ColorUtilities.convertColorToIntVector(color));
        execute("ColorTopologiesOfCadFilter", args);

        NeoJournableArgument[] argsArray = new NeoJournableArgument[5];
        argsArray[0] = filter;
        argsArray[1] = new NeoIntArg(color.getRed());
        argsArray[2] = new NeoIntArg(color.getGreen());
        argsArray[3] = new NeoIntArg(color.getBlue());
        argsArray[4] = new NeoIntArg(color.getAlpha());
        methodToJournal("colorTopologiesOfCadFilter", argsArray);
    }
    
    /**
     * Colors a topological entity directly.
     * Doesn't create any CadFilter(s) 
     * @param entity The topological entity to be edited 
     * @param red Red value of the color
     * @param blue Blue value of the color
     * @param green Green value of the color
     * @param alpha Alpha value of the color
     * 
     */
    public void colorTopologicalEntity(TopologicalEntity entity, int red,
                                           int green, int blue, int alpha) {
        colorTopologicalEntity(entity,new Color(red, green, blue, alpha));
    }

    /**
     * Colors a topological entity directly.
     * Doesn't create any CadFilter(s) 
     *
     * @param entity The topological entity to be edited.
     * @param color The color of topological entity.
     */
    public void colorTopologicalEntity(TopologicalEntity entity, Color color) {
       
        // The topology is stored through CadObjectNeoProperty rather than a plain NeoProperty put.
        CadObjectNeoProperty args =  new CadObjectNeoProperty(getModel());
        CadObjectNeoProperty.put(args,"Topology", entity);
        args.put("Color", ColorUtilities.convertColorToIntVector(color));
        execute("ColorTopology", args);
        NeoJournableArgument[] argsArray = new NeoJournableArgument[5];
        argsArray[0] = entity;
        argsArray[1] = new NeoIntArg(color.getRed());
        argsArray[2] = new NeoIntArg(color.getGreen());
        argsArray[3] = new NeoIntArg(color.getBlue());
        argsArray[4] = new NeoIntArg(color.getAlpha());
        methodToJournal("colorTopologicalEntity", argsArray);
    }
    
    @Override
    public void
    exportFeatureConcreteData(CadExportJournal journal,
                              String featureManagerJournalName) {
        // The response holds two pairs of parallel lists: topologies with their colours, and
        // filters with their colours. Each pair is matched by index.
        NeoProperty args = new NeoProperty();
        args.put("Feature", this);
        NeoProperty response =
            getModel().execute("GetColorAttributesData", args);
        Vector<TopologicalEntity> retTopols =
            getModel().getCadObjectRepository().getTopologicalEntityVector(response, "Topologies");
        
        Vector<Vector<Double>> topolColorVec =
                response.getVector("TopolColorVecs");

        Vector<CadFilter> filters =
            response.getObjectVector("CadFilters", getObjectRegistry());
        Vector<Vector<Double>> colorVec =
                response.getVector("FilterColorVecs");

        // The feature is recreated first, because every colour call below uses its journal name as
        // receiver.
        String[] arg1 = { "null",
                          new NeoBoolArg(true).asJournal()
                        };
        String featureName =
            journal.methodToJournal(featureManagerJournalName, "createColorAttributeFeature", arg1, this,
                ColorAttributeFeature.class);
        
        for (int i = 0; i < retTopols.size(); i++) {
            // Colour components are floats in 0 to 1, and java.awt.Color rejects values outside
            // that range. Conversion rounds to 0 to 255; for example, 0.5 becomes 128.
            Vector<Double> dv = topolColorVec.elementAt(i);
            Color col = new Color(dv.get(0).floatValue(),
                                  dv.get(1).floatValue(),
                                  dv.get(2).floatValue(),
                                  dv.get(3).floatValue());
            NeoJournalObject obj = (NeoJournalObject) retTopols.get(i);
            String[] arg = { CadExportJournalUtilities.asJournal(journal, obj),
                             CadExportJournalUtilities.asJournal(journal,
                                                                 col.getRed()),
                             CadExportJournalUtilities.asJournal(journal,
                                                                 col.getGreen()),
                             CadExportJournalUtilities.asJournal(journal,
                                                                 col.getBlue()),
                             CadExportJournalUtilities.asJournal(journal,
                                                                 col.getAlpha())

                           };
            journal.methodToJournal(featureName,
                                           "colorTopologicalEntity", arg);
        }

        // Filter colours are journalled after the direct topology colours, using the same
        // float-to-int conversion.
        for (int i = 0; i < filters.size(); i++) {
            Vector<Double> dv = colorVec.elementAt(i);
            Color col = new Color(dv.get(0).floatValue(),
                                  dv.get(1).floatValue(),
                                  dv.get(2).floatValue(),
                                  dv.get(3).floatValue());
            NeoJournalObject obj = filters.get(i);
            String[] arg = { CadExportJournalUtilities.asJournal(journal, obj),
                             CadExportJournalUtilities.asJournal(journal,
                                                                 col.getRed()),
                             CadExportJournalUtilities.asJournal(journal,
                                                                 col.getGreen()),
                             CadExportJournalUtilities.asJournal(journal,
                                                                 col.getBlue()),
                             CadExportJournalUtilities.asJournal(journal,
                                                                 col.getAlpha())
                           };
            journal.methodToJournal(featureName,
                                    "colorTopologiesOfCadFilter", arg);
        }
        // Common feature data is exported after all colour calls.
        super.exportFeatureConcreteData(journal, featureManagerJournalName);
    }
    
}
