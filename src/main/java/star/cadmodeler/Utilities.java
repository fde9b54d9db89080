package star.cadmodeler;

import java.awt.Color;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Collection;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import java.util.stream.Collectors;

import star.base.neo.ClientServerObject;
import star.base.neo.DoubleVector;
import star.base.neo.NeoProperty;
import star.common.RootObject;
import star.coremodule.RootProcessObject;
import star.coremodule.services.CadSettings;
import star.vis.CadSelectionMode;
import star.vis.ColorPalette;
import star.vis.ColorPaletteManager;
import star.vis.Scene;
import star.vis.SceneSelectionToolbarMode;
import star.vis.SceneToolbarIconSize;
import star.vis.TessellationDensityMode;

/**
 * Defines a collection of utility methods for Cad PIDs.
 */
public class Utilities {
    /**
     * Returns the 'assigned name' associated with the given topological entities
     * if ALL have the same assigned name.
     * Returns an empty string otherwise, that is if multiple or no entities
     * are given or if the assigned names are not the same.
     *
     * @param entities The collection of topological entities
     * @return The 'assigned name' of the topological entities
     * if ALL have the same assigned name,
     * otherwise an empty string.
     */

    public static String getAssignedName(Collection<? extends TopologicalEntity> entities)
    {
        // Assume the given entities have the same assigned name
        String name = new String();
        // The first entity sets the reference name and each later entity must equal it. An empty
        // collection gives an empty string and one entity gives its own name.
        boolean first = true;
        for(TopologicalEntity e : entities)
        {
            // Get the assigned name for the current entity
            String entityName = e.getAssignedName();

            if(first)
            {
                first = false;
                name = entityName;
            }
            else if(!name.equals(entityName))
            {
                // The assigned names do not match, exit
                return new String();
            }
        }
        return name;
    }
    /**
     * Gets the scene in the currently selected GUI tab that contains a SolidModelManager.  Returns null if there is not a
     * CadModeler scene in the currently selected tab.
     * @param rpo Root Process Object
     * @return The selected CAD model scene.
     */
    public static Scene getSelectedCadScene(final RootProcessObject rpo)
    {
        if (rpo != null && !rpo.isExiting() && rpo.getRootObject() != null)
        {
            final SolidModelManager smm = (SolidModelManager) rpo.getRootObject().get(SolidModelManager.class);
            final Scene scene = smm.getScene();  //and its attached scene
            // A scene is returned only while it is connected. Otherwise null.
            if (scene != null && scene.isConnected())
                return scene;
        }
        return null;
    }
    /**
     * @param cso for request.
     *
     * @return List of Color Palettes provided ColorPaletteManager is not null.
     */
    public static List<ColorPalette> getColorPalettes(final ClientServerObject cso)
    {
        // Null, not an empty list, is returned when the object is disconnected or has no palette
        // manager, so callers must check for null.
        if (cso != null && cso.isConnected())
        {
            ColorPaletteManager paletteMgr = null;
            RootObject rootObject = RootObject.getInstance(cso);
            if(rootObject!=null){

                paletteMgr = rootObject.has(ColorPaletteManager.class);
            }
            if (paletteMgr != null)
                return paletteMgr.getColorPalettes();
        }
        return null;
    }
    /**
     * Gets entity ids of all connected topological entities. Will be used for viewing filter result in the 3D scene
     *
     * @param topols topological entities collection
     * @return vector of entity ids
     */
    public static Vector getEntityIds(Collection<? extends TopologicalEntity> topols)
    {
        // Disconnected entities are left out, so the result can be shorter than the input.
        return new Vector(topols.stream().filter(c -> c.isConnected()).map(TopologicalEntity::getEntityId).collect(Collectors.toList()));
    }

    /**
     * Gets cad ids for topological entities
     *
     * @param topols Collection of topological entities
     * @return Vector of Cad ids
     */
    public static Vector getCadIds(Collection<? extends TopologicalEntity> topols)
    {
        Vector<Integer> cadIds = new Vector<>();

        for(TopologicalEntity topol : topols)
        {
            // An entity that throws while being read is skipped without notice. The order of the
            // remaining ids is kept.
            try
            {
                if(topol.isConnected()){
                    int id = topol.getCadId();
                    cadIds.add(id);
                }
            }
            catch(Exception e)
            {
                // connectivity issue with entity
            }
        }

        return cadIds;
    }

    /**
     * Gets object ids for Components and Operation
     *
     * @param topols Collection of topological entities
     * @return Vector of CSO ids(ObjectIds)
     */
    public static Vector getCSOIds(Collection<? extends ClientServerObject> topols) {
        java.util.Vector objectIds = new java.util.Vector();

        for(ClientServerObject topol : topols)
        {
            try
            {
                if(topol.isConnected()){
                    // Ids are added as boxed Long values.
                    long id = topol.getObjectId();
                    objectIds.add(id);
                }
            }
            catch(Exception e)
            {
                // connectivity issue with entity
            }
        }

        return objectIds;
    }

    /**
     * Adds all cad settings as a argument when dislaying a dialog box in the client
     * @param args Property to add cad settings to
     */
    public static void addCadSettingsToProperties(NeoProperty args)
    {
        // Add cad selection mode
        CadSelectionMode cadSelectionMode = CadSettings.getDefault().getCadSelectionMode();
        args.put("CadSelectionMode", cadSelectionMode);

        // Add the Value associated with the Tessellation Density Mode Enum
        TessellationDensityMode tessellationOption = CadSettings.getDefault().getTessellationDensityModeEnum();
        // Enum settings are sent as their integer values. Only the selection mode is put as the
        // enum object.
        args.put("TessellationDensityMode", tessellationOption.getValue());

        // Add the Value associated with the Scene Selection Toolbar Mode Enum
        SceneSelectionToolbarMode toolbarOption = CadSettings.getDefault().getSceneSelectionToolbarMode();
        args.put("SceneSelectionToolbarMode", toolbarOption.getValue());

        // Add the Value associated with the Scene Toolbar Icon Size Enum
        SceneToolbarIconSize toolbarIconOption = CadSettings.getDefault().getSceneToolbarIconSize();
        args.put("SceneToolbarIconSize", toolbarIconOption.getValue());

        // Add toolbarRecentLimit settings
        int value = CadSettings.getDefault().getToolbarRecentLimit();
        args.put("ToolbarRecentLimit", value);

        // Add Model Caching Settings
        value =  CadSettings.getDefault().getModelCachingFrequency();
        args.put("ModelCachingFrequency", value);

        // Add colors
        Color selectionColor = CadSettings.getDefault().getSelectionColor();
        CadModel.addColorToProperty("SelectionColor", selectionColor, args);
        Color regularEdgeColor = CadSettings.getDefault().getRegularEdgeColor();
        CadModel.addColorToProperty("RegularEdgeColor", regularEdgeColor, args);
        Color laminarEdgeColor = CadSettings.getDefault().getLaminarEdgeColor();
        CadModel.addColorToProperty("LaminarEdgeColor", laminarEdgeColor, args);

        Color primaryFilterResultSelectionColor = CadSettings.getDefault().getPrimaryFilterResultSelectionColor();
        CadModel.addColorToProperty("PrimaryFilterResultSelectionColor",primaryFilterResultSelectionColor,args);

        Color secondaryFilterResultSelectionColor = CadSettings.getDefault().getSecondaryFilterResultSelectionColor();
        CadModel.addColorToProperty("SecondaryFilterResultSelectionColor",secondaryFilterResultSelectionColor,args);

        // Add the failed feature colors.
        Color failedBodyColor = CadSettings.getDefault().getFailedFeaturesBodiesColor();
        CadModel.addColorToProperty("FailedFeaturesBodiesColor", failedBodyColor, args);
        Color failedFaceColor = CadSettings.getDefault().getFailedFeaturesFacesColor();
        CadModel.addColorToProperty("FailedFeaturesFacesColor", failedFaceColor, args);

        Color failedEdgeColor = CadSettings.getDefault().getFailedFeaturesEdgesColor();
        CadModel.addColorToProperty("FailedFeaturesEdgesColor", failedEdgeColor, args);

        Color failedVertexColor = CadSettings.getDefault().getFailedFeaturesVerticesColor();
        CadModel.addColorToProperty("FailedFeaturesVerticesColor", failedVertexColor, args);

        // Add dependecy boolean
        boolean dependency = CadSettings.getDefault().getEdgesDisplayIndependent();
        args.put("EdgesDisplayIndependent", dependency);
        dependency = CadSettings.getDefault().getNamedFacesDisplayIndependent();
        args.put("NamedFacesDisplayIndependent", dependency);
        dependency = CadSettings.getDefault().getNamedEdgesDisplayIndependent();
        args.put("NamedEdgesDisplayIndependent", dependency);
        dependency = CadSettings.getDefault().getUpdateTreeviewWithSelection();
        args.put("UpdateTreeviewWithSelection", dependency);
        dependency = CadSettings.getDefault().getUpdateSceneWithSelection();
        args.put("UpdateSceneWithSelection", dependency);
        dependency = CadSettings.getDefault().getEnableFeaturePreview();
        args.put("EnableFeaturePreview", dependency);
        boolean RetainVisualizationData = CadSettings.getDefault().getRetainVisualizationData();
        args.put("RetainVisualizationData",RetainVisualizationData);
    }

    public static NeoProperty getDefaultTolerances()
    {
        NeoProperty comparisonTols = new NeoProperty();

        String[] comparisonTolKeys = {
                "Length",
                "Area",
                "Volume",
                "Angle"
        };

         // These arrays are parallel to comparisonTolKeys and must keep the same length and order.
         double[] relativeComparisonDefaults = {
                 0.05, // Length
                 0.1,  // Area
                 0.5,  // Volume
                 0.5   // Angle
         };

         double[] absoluteComparisonDefaults = {
                 0.0001, // Length
                 0.001,  // Area
                 0.01,   // Volume
                 0.1     // Angle
         };

        // Each comparison entry is a three-element vector [0.0, relative, absolute]. For example,
        // Length gives [0.0, 0.05, 0.0001].
        for(int i = 0 ; i < comparisonTolKeys.length ; i++) {
            // Using Double Vector to store Tolerances ( vector of Relative Tolerances and Absolute Tolerances)
            DoubleVector tol = new DoubleVector();
            tol.add(0.0);
            tol.add(relativeComparisonDefaults[i]); //Default Relative Tolerance
            tol.add(absoluteComparisonDefaults[i]); //Default Absolute Tolerance
            comparisonTols.put(comparisonTolKeys[i],tol);
        }


        NeoProperty computationTols = new NeoProperty();
        String[] computationTolKeys = {
                "Linear",
                "Angular",
                "ProximalFaceAngle"
        };

        double[] computationDefaults = {
                1e-6,  //LINEAR
                1e-1,  //ANGULAR
                10.0   //PROXIMAL_FACE_ANGLE
        };

        // Computation tolerances are stored as plain doubles, not vectors. For example, Linear
        // maps to 1e-6.
        for(int i = 0 ; i < computationTolKeys.length ; i++){
            computationTols.put(computationTolKeys[i], computationDefaults[i]);
        }

        NeoProperty tolerances = new NeoProperty();
        tolerances.put("ComparisonTolerances", comparisonTols);
        tolerances.put("ComputationTolerances", computationTols);
        return tolerances;
     }

    /**
     * Reduces the precision of given array of double values to specified number of decimal places.
     * @param values - Array of double values whose precision needs to be reduced.
     * @param numDecimals - Number of decimal places upto which precision to be maintained.
     */
    public static void reducePrecision(double[] values, int numDecimals)
    {
        for (int i = 0; i < values.length; i++)
        {
            // valueOf goes through the shortest decimal string, so 2.675 at 2 decimals gives 2.68.
            // A negative count rounds to tens and above, so 123.4 at -1 gives 120.0. NaN or
            // infinity throws NumberFormatException.
            BigDecimal bd = BigDecimal.valueOf(values[i]);
            bd = bd.setScale(numDecimals, RoundingMode.HALF_UP);
            // The array is changed in place.
            values[i] = bd.doubleValue();
        }
    }

    /**
     * Reduces the precision of given array of Double values to specified number of decimal places.
     * @param values - Array of Double values whose precision needs to be reduced.
     * @param numDecimals - Number of decimal places upto which precision to be maintained.
     */
    public static void reducePrecision(Double[] values, int numDecimals)
    {
        for (int i = 0; i < values.length; i++)
        {
            // A null element throws NullPointerException when unboxed.
            BigDecimal bd = BigDecimal.valueOf(values[i]);
            bd = bd.setScale(numDecimals, RoundingMode.HALF_UP);
            values[i] = bd.doubleValue();
        }
    }

     /**
     * Writes NeoProperty object to string.
     * @param prop NeoProperty object
     * @return a string
     */
    public static String getAsString(final NeoProperty prop)
    {
        final StringWriter sw = new StringWriter();
        sw.append('{');
        final Vector<String> keys = prop.getKeys();
        // Keys are sorted so the output does not depend on table order. For example, {b=1,
        // a={c=2}} gives {'a' : {'c' : '2'}, 'b' : '1'}.
        Collections.sort(keys);
        boolean firstEntry = true;
        for (final String k : keys) {
            if (!firstEntry)
                sw.append(", ");
            sw.append("'" + k + "' : ");
            Object val = prop.get(k);
            // Nested tables are written recursively. A null value would throw on toString.
            if (val instanceof Hashtable)
                sw.append(getAsString(new NeoProperty((Hashtable)val)));
            else
                sw.append("'" + val.toString() + "'");
            firstEntry = false;
        }
        sw.append('}');
        return sw.toString();
    }
}
