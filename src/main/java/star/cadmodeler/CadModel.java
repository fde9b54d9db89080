/*
 * Client-side handle for one CAD model whose geometry lives on a server. Nearly every operation
 * packs its arguments into a NeoProperty under fixed string keys, sends it with execute or
 * executeAndWait under a command name, and reads values or objects back from the response through
 * the object registry or the CadObjectRepository. Changes to the model also record a replayable
 * call with methodToJournal, sometimes before and sometimes after the server command. Long
 * overload chains fill in defaults and funnel into one worker per operation, which is the only
 * place the command is sent. A few flags live only on the client, such as flat view, selection
 * filters, dynamic sectioning and journaling by presentation name, and three NeoSubject
 * observables let views react to model, visibility and delete events.
 */
package star.cadmodeler;

import java.awt.Color;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.Vector;

import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.IntVector;
import star.base.neo.NeoBoolArg;
import star.base.neo.NeoCommandHelper;
import star.base.neo.NeoDoubleArg;
import star.base.neo.NeoIntArg;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoJournalObjectVectorArg;
import star.base.neo.NeoPathArg;
import star.base.neo.NeoPathVectorArg;
import star.base.neo.NeoProperty;
import star.base.neo.NeoPropertyArg;
import star.base.neo.NeoStringArg;
import star.base.neo.NeoSubject;
import star.cadmodeler.ui.BodiesPropertiesPrinter;
import star.cadmodeler.ui.BrowserResultTable;
import star.cadmodeler.ui.CadModelNode;
import star.cadmodeler.ui.ContactTable;
import star.cadmodeler.ui.EdgesPropertiesPrinter;
import star.cadmodeler.ui.FacesPropertiesPrinter;
import star.cadmodeler.ui.MeasurementConstants;
import star.cadmodeler.ui.MeasurementResult;
import star.cadmodeler.ui.PropertyPrintUtilities;
import star.cadmodeler.ui.VerticesPropertiesPrinter;
import star.cadmodeler.vis.DrawableHandler;
import star.common.CadModelBase;
import star.common.Dimensions;
import star.common.Pair;
import star.common.ScalarPhysicalQuantity;
import star.common.ScalarPhysicalQuantityInput;
import star.common.Simulation;
import star.common.SimulationChild;
import star.common.Tag;
import star.common.TagManager;
import star.common.Units;
import star.common.Vector3;
import star.common.objectview.ui.ModelessBrowserResultContainer;
import star.common.objectview.ui.ModelessContactContainer;
import star.coremodule.SimulationProcessObject;
import star.coremodule.ui.SolidModelerView;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.locale.annotation.StarField;
import star.meshing.TessellationParameters;
import star.vis.CadExchangeMode;
import star.vis.ColorPalette;
import star.vis.ColorPaletteListPropertyEditor;
import star.vis.Scene;
import star.vis.SceneSelectionToolbarMode;
import star.vis.SceneToolbarIconSize;
import star.vis.TessellationDensityMode;

/**
 * Model object registered as a simulation child. Each manager and option getter looks up a named
 * child through getClientServerObject on every call, and no field in this class caches those
 * children.
 */
@StarBean(
        display = "3D-CAD Model", 
        hint = "A 3D-CAD Model",
        visualId = "solidModelIcon"
)
public class CadModel extends CadModelBase implements SimulationChild {
   
    /**
     * Localized degree label; measureFaceProperties and measureEdgeProperties attach it as the
     * units text of angle results.
     */
    @StarField("deg.") static public final String ANGLE_UNITS = 
        Localizer.getField("ANGLE_UNITS");
  
    /*
     * This variable controls the linear precision (in meters) to be used
     * while calling Parasolid functions.This is not to be used externally.
     * This variable is kept in CadModel just to make it easy to find.
     */
    public static final double parasolid_linear_precision = 1e-08;
   
    /**
     * Server boolean property read by isUptoDate. It is public so other classes can read the same
     * property by the same key.
     */
    public static final String IS_UPTO_DATE                   = "IsUptoDate";
    
    /**
     * Key of the enum property behind getUpdateMethod and setUpdateMethod.
     */
    private static final String UPDATE_METHOD_TAG = "UpdateMethod";
    
    // Keys for properties which are exchanged with render service
    private static final String strSceneKey              = "Scene";
    /**
     * showCurvatureCombs sends the iso-curve density under this key unchanged.
     */
    private static final String strIsoCurvesDensity      = "IsoCurvesDensity";

    /**
     * Comb density key. showCurvatureCombs writes the caller's value plus one, so an index of 0 is
     * sent as 1 and an index of 2 is sent as 3.
     */
    private static final String strCurvatureCombsDensity = "CCDensity";
    /**
     * Comb scale key. Both showCurvatureCombs and scaleCurvatureCombs use it, so a later rescale
     * targets the same property the combs were created with.
     */
    private static final String strScale                 = "Scale";
    /**
     * Minimum and maximum curvature direction toggles, each sent as a boolean by
     * showCurvatureCombs.
     */
    private static final String strShowMinDirection      = "ShowMinDirection";
    private static final String strShowMaxDirection      = "ShowMaxDirection";

    /**
     * Public so that callers can pass them as the colorKey of setCurvatureCombColor.
     * showCurvatureCombs also uses them, and each value goes out as a three-element RGB integer
     * vector.
     */
    public static final String strMinColor               = "MinColor";
    public static final String strMaxColor               = "MaxColor";

    /**
     * Public visibility keys that callers can pass as the strVisibilityKey of
     * setCurvatureCombVisibility, which puts whatever key it is given straight into the arguments.
     */
    public static final String strMaximumCCVisibility    = "MaxCCVisibility";
    public static final String strMinimumVisibility      = "MinCCVisibility";

    /**
     * This tag represents the key used to retrieve the color palette for Distinguish Bodies.
     */
    private static final String COLOR_PALETTE_TAG = "ColorPalette";
    

    /**
     * Client-only flag flipped by toggleAttributeFeatureVisibility. It starts false and this class
     * never sends it to the server.
     */
    private boolean _attributeFeaturesVisibility = false; 

    /**
     * Client-side selection filter for sketch constraints, on by default. Only getSelectConstraint
     * and setSelectConstraint touch it.
     */
    private boolean _selectConstraints = true; 

    /**
     * Client-side selection filter for dimensions, on by default. Only getSelectDimension and
     * setSelectDimension touch it.
     */
    private boolean _selectDimensions = true;
    
    // This flag is used to show the FlatView or NestedView of the model tree.
    //When it is set to true, the flat view is shown, whilst when set to false, the nested view is shown by default.
    private boolean _flatViewVisibility = false;
    /**
     * Client-only record of dynamic sectioning. Only isDynamicSectioninOn reads it, and only
     * setDynamicSectioninOnFlag writes it.
     */
    private boolean _dynamicSectioningOn = false;
    
    /**
     * Set to true for the duration of exportAsJournal and cleared again in that method's finally
     * block. Others read it through isStopJournalingUsingPresentationName.
     */
    private boolean _stopJournalingUsingPresentationName = false;
    
    /**
     * Handed out by getDeleteObservable. No method in this class notifies it.
     */
    private NeoSubject _deleteObservable = new NeoSubject();
    
    /**
     * Notified by modelChangedOnServer, so subscribers hear about server-side model changes
     * without polling.
     */
    private NeoSubject _modelChangeObservable = new NeoSubject();
    
    /**
     * Notified by modelHideShowChanged, which every non-silent show method calls after its server
     * command.
     */
    private NeoSubject _modelHideShowChangeObservable = new NeoSubject();
    

    /**
     * Part kinds sent to CreateSolidModelParts as their integer values. The density-index
     * createParts overloads choose between SOLID_MODEL_PART and MESH_PART_WITH_3DCAD_ASSOCIATION.
     * CAD_PART and MESH_PART are never referenced by name in this class.
     */
    private enum PartType {
        SOLID_MODEL_PART(0),
        CAD_PART(1),
        MESH_PART_WITH_3DCAD_ASSOCIATION(2),
        MESH_PART(3);
        
        /**
         * The integer sent to the server. It is returned by getValue, and the enum's ordinal is
         * never used here.
         */
        private final int value;
        
        PartType(int value) {
            this.value = value;
        }
        
        public int getValue(){
            return value;
        }
    }
    
     /**
      * Binds this proxy to the server object identified by key. Every later command and property
      * read addresses that object.
      */
     public CadModel(ClientServerObjectKey key){
        super(key);
    }
     
    /**
     * Always reports itself as a visible child with order 0. isEmpty likewise answers false even
     * when the model holds no bodies.
     */
    public boolean childVisible() {
        return true;
    }
    
    public int childOrder() {
        return 0;
    }
    
    public boolean isEmpty() {
        return false;
    }
    
    public NeoSubject getDeleteObservable() {
        return _deleteObservable;
    }
    
    /**
     * Asks the server on each call rather than caching, and returns the IsModelLoaded boolean from
     * the response.
     */
    public boolean isModelLoaded() {
        NeoProperty args = new NeoProperty();

        NeoProperty response = executeAndWait("IsModelLoaded", args);

        return response.getBoolean("IsModelLoaded");
    }
    
    public NeoSubject getModelChangeObservable() {
        return _modelChangeObservable;
    }
    
    public NeoSubject getModelHideShowChangeObservable() {
        return _modelHideShowChangeObservable;
    }
    
    /**
     * The server's arguments are ignored. The call only fans the notice out to the model-change
     * observers.
     */
    public void modelChangedOnServer(NeoProperty args) {
        _modelChangeObservable.notifyObservers();
    }
    
    /**
     * Also ignores its argument, which is why the show methods can pass null. It only notifies the
     * hide/show observers.
     */
    public void modelHideShowChanged(NeoProperty args) {
        _modelHideShowChangeObservable.notifyObservers();
    }
    
    /**
     * Tree children as seen inside the editor, so the flat-view flag decides between the flat and
     * nested body manager.
     */
    @Override
    public Collection<Object> getChildren() {
        return getCadModelChildren(true);
    }
    
    /**
     * Builds the child list in display order. Outside the editor the list is [BodyGroupManager,
     * DesignParameterManager]. In the editor with flat view on it is [BodyManager, FeatureManager,
     * CadFilterManager, DesignParameterManager], and with flat view off BodyGroupManager takes
     * BodyManager's place. So the flat-view flag matters only when isInEditor is true.
     */
    public Collection<Object> getCadModelChildren(boolean isInEditor) {
        Vector<Object> objects = new Vector<Object>();
        if (!isInEditor) {
            objects.add(getBodyGroupManager());
        }
        else if (_flatViewVisibility) {
            objects.add(getBodyManager());
        }
        else {
            objects.add(getBodyGroupManager());
        }
        if (isInEditor) {
            objects.add(getFeatureManager());
            objects.add(getFilterManager());

        }
        objects.add(getDesignParameterManager());

        return objects;
    }

    /**
     * Reads the server's up-to-date flag under IS_UPTO_DATE. Reading it does not trigger an
     * update.
     */
    public boolean isUptoDate() {
        return this.getBoolean(IS_UPTO_DATE);
    }

    public BodyManager getBodyManager() {
        return (BodyManager)getClientServerObject("BodyManager");
    }

    public BodyGroupManager getBodyGroupManager() {
        return (BodyGroupManager)getClientServerObject("BodyGroupManager");
    }

    public FeatureManager getFeatureManager() {
        return (FeatureManager)getClientServerObject("FeatureManager");
    }

    public CadObjectRepository getCadObjectRepository() {
        return (CadObjectRepository)getClientServerObject("CadObjectRepository");
    }

    public DesignParameterManager getDesignParameterManager() {
        return (DesignParameterManager)getClientServerObject("DesignParameterManager");
    }    

    /**
     * The parent must be a SolidModelManager or the cast throws ClassCastException. getSimulation,
     * the post-import camera reset and exportAsJournal all go through this parent.
     */
    public SolidModelManager getManager() {
        return (SolidModelManager)getParent();
    }

    public CadFilterManager getFilterManager() {
        return (CadFilterManager)getClientServerObject("CadFilterManager");
    }

    public Simulation getSimulation() {
        return getManager().getSimulation();
    }

    /**
     * Server child quantity holding the grid spacing. The setters below change it and fire
     * GridSpacingInput so that bound editors refresh.
     */
    public ScalarPhysicalQuantity getGridSpacing() {
        return (ScalarPhysicalQuantity)getClientServerObject("GridSpacing");
    }

    public ScalarPhysicalQuantityInput getGridSpacingInput() {
        return getGridSpacing().getInput();
    }

    /**
     * Values at or below 1e-12 are dropped without any property change, so 0 or a negative spacing
     * leaves the grid as it was. A value of 0.001 is stored and announced.
     */
    public void setGridSpacing(double spacing) {
        if (spacing > 0.000000000001) {
            getGridSpacing().setInternalValue(spacing);
            firePropertyChange("GridSpacingInput");
        }
    }

    /**
     * No lower bound is checked on this path. The input object goes to the quantity as given, and
     * the same GridSpacingInput change is fired.
     */
    public void setGridSpacingInput(ScalarPhysicalQuantityInput v) {
        getGridSpacing().setInput(v);
        firePropertyChange("GridSpacingInput");
    }

    public ScalarPhysicalQuantity getNumberOfFineGridDivisions() {
        return (ScalarPhysicalQuantity)getClientServerObject("NumberOfFineGridDivisions");
    }

    public ScalarPhysicalQuantityInput getNumberOfFineGridDivisionsInput() {
        return getNumberOfFineGridDivisions().getInput();
    }

    /**
     * Stores the count as a double internal value with no range check, then announces
     * NumberOfFineGridDivisionsInput.
     */
    public void setNumberOfFineGridDivisions(double numberOfFineGridDivisions) {
        getNumberOfFineGridDivisions().setInternalValue(numberOfFineGridDivisions);
        firePropertyChange("NumberOfFineGridDivisionsInput");
    }
    
    public boolean getSnapToGrid() {
        return getBoolean("SnapToGrid");
    }//getSnapToGrid
    
    /**
     * Reads the same server property as getCadModelCreationVersion further down.
     */
    public int getModelCreationVersion() {
        return this.getInt("CadModelCreationVersion");
    }    
    
    /**
     * Sends the version together with this model under CadModel and waits for the server. It then
     * journals the call with the version as its only argument, so a replay sets the same value.
     */
    public void setModelCreationVersion(int version) {
        NeoProperty args = new NeoProperty();
        args.put("CadModel", this);
        args.put("Version",version);
        this.executeAndWait("SetModelCreationVersion", args);
        NeoJournableArgument[] argsArray = {
            new NeoIntArg(version)
        };
        methodToJournal("setModelCreationVersion", argsArray);
    }
    


    /*
     * Dimensions are shown for display dimension modes 0 and 1.
     */
    public boolean getShowDimensions() {
        // Worked mapping: a mode of 0 or 1 gives true. Any other value, including the 2 that
        // setShowDimensions(false) writes, gives false.
        int displayDimensionMode = getInt("DisplayDimensionMode");

        if ((displayDimensionMode == 0) || (displayDimensionMode == 1)) {
            return true;
        } else {
            return false;
        }
    }//getShowDimensions

    @StarBeanProperty(display = "Distinguish Bodies Color Palette",
            hint = "Determines the color palette used for distinguishing Bodies and NamedFaces", editor = ColorPaletteListPropertyEditor.class)
    public ColorPalette getColorPalette() {
        // The palette is a named server child under COLOR_PALETTE_TAG. setColorPalette replaces it
        // through set.
        return (ColorPalette)getClientServerObject(COLOR_PALETTE_TAG);
    }

    public void setColorPalette(ColorPalette palette) {
        this.set(COLOR_PALETTE_TAG, palette);
    }

    public boolean getShowConstraints() {
        return getBoolean("ShowConstraints");
    }
    
    //Get display dimension mode combo box for Cad model.
    public int getDisplayDimensionMode() {
        return getInt("DisplayDimensionMode");
    }
    
    /**
     * Integer grid mode. The deprecated grid accessors treat 2 as hidden and write 0 for shown.
     */
    public int getGridDisplayMode() {
        return getInt("GridDisplayMode");
    }
    
    public void setGridDisplayMode(int mode) {
        set("GridDisplayMode", mode);
    }

    public boolean getShowTriad() {
        return getBoolean("ShowTriad");
    }
    
    public void setShowTriad(boolean mode) {
        set("ShowTriad", mode);
    }
    
    /**
     * Any mode other than 2 counts as displayed, so a mode of 1 also returns true.
     */
    @Deprecated
    public boolean getDisplayGrid() {
        return getGridDisplayMode() != 2;
    }
    
    /**
     * true writes mode 0 and false writes mode 2. A mode of 1 therefore becomes 0 after a round
     * trip through this setter with true.
     */
    @Deprecated
    public void setDisplayGrid(boolean status) {
        set("GridDisplayMode", status? 0: 2);
    }

    public void setSnapToGrid(boolean status) {
        set("SnapToGrid", status);
    }

    public boolean getSelectDimension() {
        return _selectDimensions;
    }

    public void setSelectDimension(boolean select) {
        _selectDimensions = select;
    }

     public boolean getSelectConstraint(){
         return _selectConstraints;
     }//getSelectConstraint

     public void setSelectConstraint(boolean select) {
        _selectConstraints = select;
    }//setSelectConstraint

    /**
     * Flips the flag and returns the new value, so the first call on a new model returns true.
     */
    public boolean toggleAttributeFeatureVisibility() {
       _attributeFeaturesVisibility = !_attributeFeaturesVisibility;
       return _attributeFeaturesVisibility;
    } // toggleAttributeFeatureVisibility()

     public boolean getAttributeFeatureVisibility() {
         return _attributeFeaturesVisibility;
    }//getAttributeFeatureVisibility

    public boolean getFlatViewVisibility() {
        return _flatViewVisibility;
    }

    /**
     * Decides which manager getCadModelChildren lists in the editor. updateModelTree sets it to
     * true and then false while rebuilding, so it ends up false after every import that finds a
     * tree node.
     */
    public void setFlatView(boolean flag) {
         _flatViewVisibility = flag;
    }

     /**
      * Server boolean for body-group colouring. displayModelBasedOnColorPreference asks the server
      * to redraw the model according to its colour preference.
      */
     public boolean getBodyGroupColorPreference() {
         return getBoolean("BodyGroupColorPreference");
     }//getBodyGroupColorPreference

     public void setBodyGroupColorPreference(boolean flag) {
         set("BodyGroupColorPreference", flag);
     }

    /**
     * These option getters read through getSystemOptions on every call and keep no local copy.
     */
    public TessellationDensityMode getTessellationDensityMode() {
        CadModelSystemOptions css = this.getSystemOptions();
        return css.getTessellationDensityMode();
    }
    
    public int getModelCachingFrequency() {
        CadModelSystemOptions css = this.getSystemOptions();
        return css.getModelCachingFrequency();
    }

    public SceneSelectionToolbarMode getSceneSelectionToolbarMode () {
        CadModelSystemOptions css = this.getSystemOptions();
        return css.getSceneSelectionToolbarMode();
    }//getSceneSelectionToolbarMode
    
    public SceneToolbarIconSize getSceneToolbarIconSize () {
        CadModelSystemOptions css = this.getSystemOptions();
        return css.getSceneToolbarIconSize();
    }//getSceneToolbarIconSize

    public int getToolbarRecentLimit () {
        CadModelSystemOptions css = this.getSystemOptions();
        return css.getToolbarRecentLimit();
    }//getToolbarRecentLimit

    /**
     * true writes mode 0 and false writes mode 2, and getShowDimensions maps both back to the same
     * boolean.
     */
    public void setShowDimensions(boolean status) {
        if (status) {
            this.set("DisplayDimensionMode", 0);
        }
        else {
            this.set("DisplayDimensionMode", 2);
        }
    }

    public void setShowConstraints(boolean status) {
        this.set("ShowConstraints", status);
    }

    /**
     * Writes the raw mode with no range check. getShowDimensions treats only 0 and 1 as shown.
     */
    public void setDisplayDimensionMode(int mode) {
        this.set("DisplayDimensionMode", mode);
    }

    public boolean getShowSketchPrimitiveStatus() {
        return getBoolean("ShowSketchPrimitiveStatus");
    }

    public void setShowSketchPrimitiveStatus(boolean status) {
        this.set("ShowSketchPrimitiveStatus", status);
    }//setShowSketchPrimitiveStatus

    public void setFindConstraintsWhileCreatingPrimitives(boolean status) {
        this.set("FindConstraintsWhileCreatingPrimitives", status);
    }

    public boolean getFindConstraintWhileCreatingPrimitives() {
        return getBoolean("FindConstraintsWhileCreatingPrimitives");
    }

    public boolean getShowSketchSplineHandles() {
        return getBoolean("ShowSketchSplineHandles");
    }

    public void setShowSketchSplineHandles(boolean show) {
        this.set("ShowSketchSplineHandles", show);
    }

    public CadModelDisplayOptions getDisplayOptions() {
        return (CadModelDisplayOptions)getClientServerObject("DisplayOptions");
    }// getDisplayOptions

    public CadModelSystemOptions getSystemOptions() {
        return (CadModelSystemOptions)getClientServerObject("SystemOptions");
    }// getSystemOptions

    /**
     * Bean-exposed enum property. getEnum reads the value under UPDATE_METHOD_TAG as an
     * UpdateMethodEnum.
     */
    @StarBeanProperty(display = "Part Update Method",
    hint = "The method used to update CAD parts from this model")
    public UpdateMethodEnum getUpdateMethod() {
        return (UpdateMethodEnum)this.getEnum(UPDATE_METHOD_TAG, UpdateMethodEnum.class);
    }

    public void setUpdateMethod(UpdateMethodEnum v) {
        this.set(UPDATE_METHOD_TAG,v);
    } 
    
    /**
     * Whole-model export of both solid and sheet bodies with no faceted bodies, using the default
     * format string of the five-flag overload.
     */
    public void exportModel(String filename) {
        exportModel(filename, true, true);
    }
    
    public void exportModel(String filename, boolean exportSolidBody, boolean exportSheetBody) {
        exportModel(filename, exportSolidBody, exportSheetBody, false, false);
    }
    
    /**
     * Exports every body of the model; the four flags choose which body kinds are written. It
     * waits on executeAndWait before journaling the same five arguments in parameter order.
     */
    public void exportModel(String filename, boolean exportSolidBody, boolean exportSheetBody, boolean exportFacetedSolidBody, boolean exportFacetedSheetBody) {
        NeoProperty args = new NeoProperty();
        args.put("filename", filename);
        args.put("ExportFormat", "Parasolid");
        args.put("ExportSolidBody", exportSolidBody);
        args.put("ExportSheetBody", exportSheetBody);
        args.put("ExportFacetedSolidBody", exportFacetedSolidBody);
        args.put("ExportFacetedSheetBody", exportFacetedSheetBody);

        executeAndWait("ExportModel", args);         
        NeoJournableArgument[] argsArray =  {
            new NeoPathArg(filename),
            new NeoBoolArg(exportSolidBody),
            new NeoBoolArg(exportSheetBody),
            new NeoBoolArg(exportFacetedSolidBody),
            new NeoBoolArg(exportFacetedSheetBody)
        };
        this.methodToJournal("exportModel",  argsArray);
    }
    
    /**
     * IGES whole-model export. Faceted bodies are always sent as false. The two IGES options are
     * added only when true, so when false the server sees their keys absent rather than set to
     * false.
     */
    public void exportModelIges(String filename, boolean exportSolidBody, boolean exportSheetBody, boolean exportSolidsAsFaces, boolean convertAnalyticsToNurbs) {
        NeoProperty args = new NeoProperty();
        args.put("filename", filename);
        args.put("ExportSolidBody", exportSolidBody);
        args.put("ExportSheetBody", exportSheetBody);
        args.put("ExportFacetedSolidBody", false);
        args.put("ExportFacetedSheetBody", false);
        args.put("ExportFormat", "IGES");

        if (exportSolidsAsFaces) {
            args.put("ExportIgesSolidsAsFaces", exportSolidsAsFaces);
        }

        if (convertAnalyticsToNurbs) {
            args.put("ExportIgesAnalyticsToNurbs", convertAnalyticsToNurbs);
        }
        
        executeAndWait("ExportModel", args);  
        
        NeoJournableArgument[] argsArray =  {
            new NeoPathArg(filename),
            new NeoBoolArg(exportSolidBody),
            new NeoBoolArg(exportSheetBody),
            new NeoBoolArg(exportSolidsAsFaces),
            new NeoBoolArg(convertAnalyticsToNurbs)
        };        
        this.methodToJournal("exportModelIges",  argsArray);
    }
    
    /**
     * Maps the AP214 flag to a format type of 1 when true and 2 when false, then delegates to
     * exportModelToStep.
     */
    @Deprecated
    public void exportModelStep(String filename, boolean exportSolidBody, boolean exportSheetBody, boolean exportAsAP214Format, boolean convertAnalyticsToNurbs) {
        exportModelToStep(filename, exportSolidBody, exportSheetBody, exportAsAP214Format? 1: 2);
    }
    
    /**
     * STEP whole-model export. stepFormatType goes to the server unchanged under StepFormatType
     * and is journaled as an int.
     */
    public void exportModelToStep(String filename, boolean exportSolidBody, boolean exportSheetBody, int stepFormatType) {
        NeoProperty args = new NeoProperty();
        args.put("filename", filename);
        args.put("ExportSolidBody", exportSolidBody);
        args.put("ExportSheetBody", exportSheetBody);
        args.put("ExportFacetedSolidBody", false);
        args.put("ExportFacetedSheetBody", false);
        args.put("ExportFormat", "STEP");
        args.put("StepFormatType", stepFormatType);
        
        executeAndWait("ExportModel", args);  
        
        NeoJournableArgument[] argsArray =  {
            new NeoPathArg(filename),
            new NeoBoolArg(exportSolidBody),
            new NeoBoolArg(exportSheetBody),
            new NeoIntArg(stepFormatType)
        };        
        this.methodToJournal("exportModelToStep",  argsArray);
    }
    
    /**
     * Export of the listed bodies, with both solid and sheet bodies included and no faceted
     * bodies.
     */
    public void exportModel(Vector bodies, String filename) {
        exportModel(bodies, filename, true, true);
    }
    
    /**
     * Collects each body's owning model into a LinkedHashSet, so every model appears once in
     * first-seen order. For example, bodies from models A, B and A give CadModels [A, B]. Every
     * element must be a Body or the cast throws ClassCastException.
     */
    private void addModelsToProperty(Vector bodies, NeoProperty args) {
        LinkedHashSet models = new LinkedHashSet();
        for (int i = 0; i < bodies.size(); i++) {
            Body body = (Body)bodies.get(i);
            models.add(body.getModel());
        }
        Vector uniqueModels = new Vector(models);
        
        NeoCommandHelper.addClientServerObjectsTo(args, "CadModels", uniqueModels);
    }
    
    /**
     * Same de-duplication for body groups, using each group's model. Groups from one model send a
     * single-entry CadModels list.
     */
    private void addBodyGroupModelsToProperty(Vector<BodyGroup> bodyGroups, NeoProperty args) {
        LinkedHashSet<CadModel> models = new LinkedHashSet<CadModel>();
        for (BodyGroup bg : bodyGroups) {
            models.add(bg.getModel());
        }
        Vector<CadModel> uniqueModels = new Vector<CadModel>(models);
        
        NeoCommandHelper.addClientServerObjectsTo(args, "CadModels", uniqueModels);
    }
    
    public void exportModel(Vector bodies, String filename, boolean exportSolidBody, boolean exportSheetBody) {
        exportModel(bodies, filename, exportSolidBody, exportSheetBody, false, false);
    }
    
    /**
     * Sends the bodies together with the distinct models they belong to, so the server receives
     * every owning model. This path calls execute where the whole-model overload calls
     * executeAndWait, and the body list is journaled as the first argument.
     */
    public void exportModel(Vector bodies, String filename, boolean exportSolidBody, boolean exportSheetBody, boolean exportFacetedSolidBody, boolean exportFacetedSheetBody) {
        NeoProperty args = new NeoProperty();
        NeoCommandHelper.addClientServerObjectsTo(args, "Bodies", bodies);
        this.addModelsToProperty(bodies, args);
        args.put("filename", filename);
        args.put("ExportFormat", "Parasolid");
        args.put("ExportSolidBody", exportSolidBody);
        args.put("ExportSheetBody", exportSheetBody);
        args.put("ExportFacetedSolidBody", exportFacetedSolidBody);
        args.put("ExportFacetedSheetBody", exportFacetedSheetBody);
        execute("ExportModel", args);  
        
        NeoJournableArgument[] argsArray =  {
            new NeoJournalObjectVectorArg(bodies),
            new NeoPathArg(filename),
            new NeoBoolArg(exportSolidBody),
            new NeoBoolArg(exportSheetBody),
            new NeoBoolArg(exportFacetedSolidBody),
            new NeoBoolArg(exportFacetedSheetBody)
        };
        this.methodToJournal("exportModel",  argsArray);
    }
    
    /**
     * IGES for the listed bodies. Unlike the whole-model version, the faceted-body keys are not
     * sent at all, and the two IGES options appear only when true.
     */
    public void exportModelIges(Vector bodies, String filename, boolean exportSolidBody, boolean exportSheetBody, boolean exportSolidsAsFaces, boolean convertAnalyticsToNurbs) {
        NeoProperty args = new NeoProperty();
        NeoCommandHelper.addClientServerObjectsTo(args, "Bodies", bodies);
        this.addModelsToProperty(bodies, args);
        args.put("filename", filename);
        args.put("ExportSolidBody", exportSolidBody);
        args.put("ExportSheetBody", exportSheetBody);
        args.put("ExportFormat", "IGES");

        if (exportSolidsAsFaces) {
            args.put("ExportIgesSolidsAsFaces", exportSolidsAsFaces);
        }

        if (convertAnalyticsToNurbs) {
            args.put("ExportIgesAnalyticsToNurbs", convertAnalyticsToNurbs);
        }
        
        execute("ExportModel", args);  
        
        NeoJournableArgument[] argsArray =  {
            new NeoJournalObjectVectorArg(bodies),
            new NeoPathArg(filename),
            new NeoBoolArg(exportSolidBody),
            new NeoBoolArg(exportSheetBody),
            new NeoBoolArg(exportSolidsAsFaces),
            new NeoBoolArg(convertAnalyticsToNurbs)
        };        
        this.methodToJournal("exportModelIges",  argsArray);
    }
    
    /**
     * Maps the AP214 flag to a format type of 1 or 2, just as the whole-model deprecated method
     * does, before delegating.
     */
    @Deprecated
    public void exportModelStep(Vector bodies, String filename, boolean exportSolidBody, boolean exportSheetBody, boolean exportAsAP214Format, boolean convertAnalyticsToNurbs) {
        exportModelToStep(bodies, filename, exportSolidBody, exportSheetBody, exportAsAP214Format ? 1 : 2);
    }
    
    /**
     * STEP for the listed bodies. Each body's model is attached, and the format type is sent and
     * journaled unchanged.
     */
    public void exportModelToStep(Vector bodies, String filename, boolean exportSolidBody, boolean exportSheetBody, int stepFormatType) {
        NeoProperty args = new NeoProperty();
        NeoCommandHelper.addClientServerObjectsTo(args, "Bodies", bodies);
        this.addModelsToProperty(bodies, args);
        args.put("filename", filename);
        args.put("ExportSolidBody", exportSolidBody);
        args.put("ExportSheetBody", exportSheetBody);
        args.put("ExportFormat", "STEP");
        args.put("StepFormatType", stepFormatType);
        
        execute("ExportModel", args);  
        
        NeoJournableArgument[] argsArray =  {
            new NeoJournalObjectVectorArg(bodies),
            new NeoPathArg(filename),
            new NeoBoolArg(exportSolidBody),
            new NeoBoolArg(exportSheetBody),
            new NeoIntArg(stepFormatType)
        };        
        this.methodToJournal("exportModelToStep",  argsArray);
    }
    
    /**
     * Group-based IGES export. It sends the groups and their distinct models to ExportBodyGroups
     * instead of ExportModel, and the IGES options follow the same add-only-when-true rule.
     */
    public void exportBodyGroupsAsIges(Vector<BodyGroup> bodyGroups, String filename, boolean exportSolidBody, boolean exportSheetBody, boolean exportSolidsAsFaces, boolean convertAnalyticsToNurbs) {
        NeoProperty args = new NeoProperty();
        NeoCommandHelper.addClientServerObjectsTo(args, "BodyGroups", bodyGroups);
        this.addBodyGroupModelsToProperty(bodyGroups, args);
        args.put("filename", filename);
        args.put("ExportSolidBody", exportSolidBody);
        args.put("ExportSheetBody", exportSheetBody);
        args.put("ExportFormat", "IGES");
        if (exportSolidsAsFaces) {
            args.put("ExportIgesSolidsAsFaces", exportSolidsAsFaces);
        }
        if (convertAnalyticsToNurbs) {
            args.put("ExportIgesAnalyticsToNurbs", convertAnalyticsToNurbs);
        }
        
        execute("ExportBodyGroups", args);  
        
        NeoJournableArgument[] argsArray =  {
            new NeoJournalObjectVectorArg(bodyGroups),
            new NeoPathArg(filename),
            new NeoBoolArg(exportSolidBody),
            new NeoBoolArg(exportSheetBody),
            new NeoBoolArg(exportSolidsAsFaces),
            new NeoBoolArg(convertAnalyticsToNurbs)
        };        
        this.methodToJournal("exportBodyGroupsAsIges",  argsArray);
    }
    
    @Deprecated
    public void exportBodyGroupsAsStep(Vector<BodyGroup> bodyGroups, String filename, boolean exportSolidBody, boolean exportSheetBody, boolean exportAsAP214Format, boolean convertAnalyticsToNurbs) {
        exportBodyGroupsToStep(bodyGroups, filename, exportSolidBody, exportSheetBody, exportAsAP214Format? 1: 2);
    }
    
    /**
     * STEP for body groups. It sends the format type unchanged to ExportBodyGroups and journals
     * the groups first.
     */
    public void exportBodyGroupsToStep(Vector<BodyGroup> bodyGroups, String filename, boolean exportSolidBody, boolean exportSheetBody, int stepFormatType) {
        NeoProperty args = new NeoProperty();
        NeoCommandHelper.addClientServerObjectsTo(args, "BodyGroups", bodyGroups);
        this.addBodyGroupModelsToProperty(bodyGroups, args);
        args.put("filename", filename);
        args.put("ExportSolidBody", exportSolidBody);
        args.put("ExportSheetBody", exportSheetBody);
        args.put("ExportFormat", "STEP");
        args.put("StepFormatType", stepFormatType);
        
        execute("ExportBodyGroups", args);
        
        NeoJournableArgument[] argsArray =  {
            new NeoJournalObjectVectorArg(bodyGroups),
            new NeoPathArg(filename),
            new NeoBoolArg(exportSolidBody),
            new NeoBoolArg(exportSheetBody),
            new NeoIntArg(stepFormatType)
        };        
        this.methodToJournal("exportBodyGroupsToStep",  argsArray);
    }
    
    /**
     * Default-format export for body groups. No faceted flags are sent, and the groups lead the
     * journaled arguments.
     */
    public void exportBodyGroups(Vector<BodyGroup> bodyGroups, String filename, boolean exportSolidBody, boolean exportSheetBody) {
        NeoProperty args = new NeoProperty();
        NeoCommandHelper.addClientServerObjectsTo(args, "BodyGroups", bodyGroups);
        this.addBodyGroupModelsToProperty(bodyGroups, args);
        args.put("filename", filename);
        args.put("ExportFormat", "Parasolid");
        args.put("ExportSolidBody", exportSolidBody);
        args.put("ExportSheetBody", exportSheetBody);
        
        execute("ExportBodyGroups", args);
        
        NeoJournableArgument[] argsArray =  {
            new NeoJournalObjectVectorArg(bodyGroups),
            new NeoPathArg(filename),
            new NeoBoolArg(exportSolidBody),
            new NeoBoolArg(exportSheetBody)
        };        
        this.methodToJournal("exportBodyGroups",  argsArray);
    }

    /**
     * Default import: sheet bodies off, no validity check or repair, closed faces split, and
     * entity names, topology and colours kept. Geometry is simplified, the assembly structure is
     * kept, no tessellation is imported, and all five exchange-mode keys map to the same mode.
     */
    public ImportCadFileFeature importCadFile(String filename) {
        return importCadFile(filename, false, false, false, true, false, false);
    }
    
    /**
     * Fills the remaining options with the same defaults as the one-argument overload.
     */
    public ImportCadFileFeature importCadFile(String filename, boolean isImportSheetBody) {
        boolean bodyValidityCheck = false;
        boolean repairCadBody = false;
        boolean splitClosedFaces = true;
        boolean ignoreEntityNames = false;
        boolean removeRedundantTopology = false;
        boolean ignoreEntityColors = false;
        
        return importCadFile(filename, isImportSheetBody, bodyValidityCheck, repairCadBody, splitClosedFaces, ignoreEntityNames, removeRedundantTopology, ignoreEntityColors);
    }
    
    /**
     * Same defaults as above, with only the validity check taken from the caller.
     */
    public ImportCadFileFeature importCadFile(String filename, boolean isImportSheetBody, boolean checkValidity) {
        boolean repairCadBody = false;
        boolean splitClosedFaces = true;
        boolean ignoreEntityNames = false;
        boolean removeRedundantTopology = false;
        boolean ignoreEntityColors = false;
        
        return importCadFile(filename, isImportSheetBody, checkValidity, repairCadBody, splitClosedFaces, ignoreEntityNames, removeRedundantTopology, ignoreEntityColors);
    }
    
    public ImportCadFileFeature importCadFile(String filename, boolean isImportSheetBody, boolean bodyValidityCheck, boolean repairCadBody) {
        boolean splitClosedFaces = true;
        boolean ignoreEntityNames = false;
        boolean removeRedundantTopology = false;
        boolean ignoreEntityColors = false;
        return importCadFile(filename, isImportSheetBody, bodyValidityCheck, repairCadBody, splitClosedFaces, ignoreEntityNames, removeRedundantTopology, ignoreEntityColors);
    }
    
    /**
     * This overload passes splitClosedFaces as false, whereas the other short overloads pass true.
     */
    public ImportCadFileFeature importCadFile(String filename, boolean isImportSheetBody, boolean bodyValidityCheck, boolean repairCadBody, boolean ignoreEntityNames) {
        boolean splitClosedFaces = false;
        boolean removeRedundantTopology = false;
        boolean ignoreEntityColors = false;
        return importCadFile(filename, isImportSheetBody, bodyValidityCheck, repairCadBody, splitClosedFaces, ignoreEntityNames, removeRedundantTopology, ignoreEntityColors);
    }

    /**
     * Builds the same five-entry exchange-mode table as importCadFile, then forwards to the
     * private worker.
     */
    public ImportCadFileFeature importCadFile_pre16_04(String filename, boolean isImportSheetBody, boolean bodyValidityCheck, boolean repairCadBody,
            boolean splitClosedFaces, boolean ignoreEntityNames, boolean removeRedundantTopology, boolean ignoreEntityColors, boolean simplifyGeometry,
            boolean optimizeTolerantEdgesVertices, boolean simplifyAssyStruct) {
        NeoProperty exchangeModes = new NeoProperty();
        exchangeModes.put("CATIAV5", CadExchangeMode.TECH_SOFT_3D);
        exchangeModes.put("STEP", CadExchangeMode.TECH_SOFT_3D);
        exchangeModes.put("NX", CadExchangeMode.TECH_SOFT_3D);
        exchangeModes.put("JT", CadExchangeMode.TECH_SOFT_3D);
        exchangeModes.put("SE", CadExchangeMode.TECH_SOFT_3D);
        
        return importCadFile_pre16_04(filename, isImportSheetBody, bodyValidityCheck, repairCadBody, splitClosedFaces, ignoreEntityNames,
                removeRedundantTopology, ignoreEntityColors, simplifyGeometry, optimizeTolerantEdgesVertices, simplifyAssyStruct, exchangeModes); 
    } 
    
    
    /**
     * Differs from the main import in two ways. It always sends CreateLaminarEdgeVertexNames as
     * true and ImportTessellation as false, and it journals under importCadFile_pre16_04 with the
     * laminar flag placed just before the exchange modes.
     */
    private ImportCadFileFeature importCadFile_pre16_04(String filename, boolean isImportSheetBody, boolean bodyValidityCheck, boolean repairCadBody, boolean splitClosedFaces, boolean ignoreEntityNames,
            boolean removeRedundantTopology, boolean ignoreEntityColors, boolean simplifyGeometry, boolean optimizeTolerantEdgesVertices, boolean simplifyAssyStruct, NeoProperty exchangeModes) {
        NeoProperty args = new NeoProperty();
        args.put("filename", filename);
        args.put("IsImportSheetBody", isImportSheetBody);
        args.put("CheckBodyValidity", bodyValidityCheck);
        args.put("RepairCadBody", repairCadBody);
        args.put("SplitClosedFaces", splitClosedFaces);
        args.put("IgnoreEntityNames", ignoreEntityNames);
        args.put("IgnoreEntityColors", ignoreEntityColors);
        args.put("RemoveRedundantTopology", removeRedundantTopology);
        args.put("SimplifyGeometry", simplifyGeometry);
        args.put("OptimizeTolerantEdgesVertices", optimizeTolerantEdgesVertices);
        args.put("SimplifyAssemblyStructure",  simplifyAssyStruct);
        args.put("ExchangeModes", exchangeModes);
        boolean createLaminarEdgeVertexNames = true;
        args.put("CreateLaminarEdgeVertexNames", createLaminarEdgeVertexNames);
        args.put("ImportTessellation", false);
        
        NeoProperty response = executeAndWait("ImportCadFile",args);
        
        // The new feature comes back as an object key. getObjectRegistry resolves it to the client
        // object, which is returned and also passed to the journal.
        ClientServerObjectKey newImportFeatureKey = response.getObjectKey("ImportCadFileFeature", getObjectRegistry());        
        
        ImportCadFileFeature  created = (ImportCadFileFeature)newImportFeatureKey.getObject();
        NeoJournableArgument[] argsArray =  {
            new NeoPathArg(filename),
            new NeoBoolArg(isImportSheetBody),
            new NeoBoolArg(bodyValidityCheck),
            new NeoBoolArg(repairCadBody),
            new NeoBoolArg(splitClosedFaces),
            new NeoBoolArg(ignoreEntityNames),
            new NeoBoolArg(removeRedundantTopology),
            new NeoBoolArg(ignoreEntityColors),
            new NeoBoolArg(simplifyGeometry),
            new NeoBoolArg(optimizeTolerantEdgesVertices),
            new NeoBoolArg(simplifyAssyStruct),
            new NeoBoolArg(createLaminarEdgeVertexNames),
            new NeoPropertyArg(exchangeModes)
        };      
        
        // The created feature and its class go to methodToJournal together with the arguments, so
        // the entry carries the result object as well.
        this.methodToJournal("importCadFile_pre16_04", argsArray, created, ImportCadFileFeature.class);
        // The camera reset runs only when both a manager and its scene exist. Imports with no
        // scene skip it.
        if (getManager() != null && getManager().getScene() != null) {
            getManager().getScene().resetCamera(true);
        }
        // Rebuilds both tree layouts so the imported bodies appear whichever view is shown next.
        updateModelTree();
        return created;
    }
    
    public ImportCadFileFeature importCadFile(String filename, boolean isImportSheetBody, boolean bodyValidityCheck, boolean repairCadBody, boolean splitClosedFaces, boolean ignoreEntityNames) {
        boolean removeRedundantTopology = false;
        boolean ignoreEntityColors = false;
        return importCadFile(filename, isImportSheetBody, bodyValidityCheck, repairCadBody, splitClosedFaces, ignoreEntityNames, removeRedundantTopology, ignoreEntityColors);
    }
    
    public ImportCadFileFeature importCadFile(String filename, boolean isImportSheetBody, boolean bodyValidityCheck, boolean repairCadBody, boolean splitClosedFaces, boolean ignoreEntityNames, boolean removeRedundantTopology) {
        boolean ignoreEntityColors = false;
        return importCadFile(filename, isImportSheetBody, bodyValidityCheck, repairCadBody, splitClosedFaces, ignoreEntityNames, removeRedundantTopology, ignoreEntityColors);
    }
 
    /**
     * Adds the defaults: geometry simplified, tolerant edges and vertices not optimized, and the
     * assembly structure not simplified.
     */
    public ImportCadFileFeature importCadFile(String filename, boolean isImportSheetBody, boolean bodyValidityCheck, boolean repairCadBody, boolean splitClosedFaces, boolean ignoreEntityNames,
            boolean removeRedundantTopology, boolean ignoreEntityColors) {
        boolean simplifyGeometry = true;
        boolean optimizeTolerantEdgesVertices = false;
        boolean simplifyAssyStruct = false;
        return importCadFile(filename, isImportSheetBody, bodyValidityCheck, repairCadBody, splitClosedFaces, ignoreEntityNames, removeRedundantTopology,
                ignoreEntityColors, simplifyGeometry, optimizeTolerantEdgesVertices, simplifyAssyStruct);
    }

    /**
     * Each call builds a new exchange-mode property in which all five format keys map to the same
     * CadExchangeMode constant.
     */
    public ImportCadFileFeature importCadFile(String filename, boolean isImportSheetBody, boolean bodyValidityCheck, boolean repairCadBody, boolean splitClosedFaces, boolean ignoreEntityNames,
            boolean removeRedundantTopology, boolean ignoreEntityColors, boolean simplifyGeometry, boolean optimizeTolerantEdgesVertices, boolean simplifyAssyStruct) {
        NeoProperty exchangeModes = new NeoProperty();
        exchangeModes.put("CATIAV5", CadExchangeMode.TECH_SOFT_3D);
        exchangeModes.put("STEP", CadExchangeMode.TECH_SOFT_3D);
        exchangeModes.put("NX", CadExchangeMode.TECH_SOFT_3D);
        exchangeModes.put("JT", CadExchangeMode.TECH_SOFT_3D);
        exchangeModes.put("SE", CadExchangeMode.TECH_SOFT_3D);
        return importCadFile(filename, isImportSheetBody, bodyValidityCheck, repairCadBody, splitClosedFaces, ignoreEntityNames,
                removeRedundantTopology, ignoreEntityColors, simplifyGeometry, optimizeTolerantEdgesVertices, simplifyAssyStruct, exchangeModes);
    }
    
    /**
     * Turns off tessellation import, then hands off to the main worker.
     */
    public ImportCadFileFeature importCadFile(String filename, boolean isImportSheetBody, boolean bodyValidityCheck, boolean repairCadBody, boolean splitClosedFaces, boolean ignoreEntityNames,
            boolean removeRedundantTopology, boolean ignoreEntityColors, boolean simplifyGeometry, boolean optimizeTolerantEdgesVertices, boolean simplifyAssyStruct, NeoProperty exchangeModes) {
        boolean importTessellation = false;
        
        return importCadFile(filename, isImportSheetBody, bodyValidityCheck, repairCadBody, splitClosedFaces, ignoreEntityNames, removeRedundantTopology, ignoreEntityColors,
                simplifyGeometry, optimizeTolerantEdgesVertices, simplifyAssyStruct, exchangeModes, importTessellation);
    }

    
    /**
     * Main single-file import. It waits for the server, resolves the returned feature, and
     * journals every option in parameter order with the exchange modes as a property argument. It
     * then resets the camera and refreshes the tree before returning the feature.
     */
    public ImportCadFileFeature importCadFile(String filename, boolean isImportSheetBody, boolean bodyValidityCheck, boolean repairCadBody, boolean splitClosedFaces, boolean ignoreEntityNames,
            boolean removeRedundantTopology, boolean ignoreEntityColors, boolean simplifyGeometry, boolean optimizeTolerantEdgesVertices, boolean simplifyAssyStruct, NeoProperty exchangeModes, boolean importTessellation) {
        NeoProperty args = new NeoProperty();
        args.put("filename", filename);
        args.put("IsImportSheetBody", isImportSheetBody);
        args.put("CheckBodyValidity", bodyValidityCheck);
        args.put("RepairCadBody", repairCadBody);
        args.put("SplitClosedFaces", splitClosedFaces);
        args.put("IgnoreEntityNames", ignoreEntityNames);
        args.put("IgnoreEntityColors", ignoreEntityColors);
        args.put("RemoveRedundantTopology", removeRedundantTopology);
        args.put("SimplifyGeometry", simplifyGeometry);
        args.put("OptimizeTolerantEdgesVertices", optimizeTolerantEdgesVertices);
        args.put("SimplifyAssemblyStructure",  simplifyAssyStruct);
        args.put("ExchangeModes", exchangeModes);
        args.put("ImportTessellation", importTessellation);
        
        NeoProperty response = executeAndWait("ImportCadFile",args);
        
        ClientServerObjectKey newImportFeatureKey = response.getObjectKey("ImportCadFileFeature", getObjectRegistry());        
        
        ImportCadFileFeature  created = (ImportCadFileFeature)newImportFeatureKey.getObject();
          NeoJournableArgument[] argsArray =  {
            new NeoPathArg(filename),
            new NeoBoolArg(isImportSheetBody),
            new NeoBoolArg(bodyValidityCheck),
            new NeoBoolArg(repairCadBody),
            new NeoBoolArg(splitClosedFaces),
            new NeoBoolArg(ignoreEntityNames),
            new NeoBoolArg(removeRedundantTopology),
            new NeoBoolArg(ignoreEntityColors),
            new NeoBoolArg(simplifyGeometry),
            new NeoBoolArg(optimizeTolerantEdgesVertices),
            new NeoBoolArg(simplifyAssyStruct),
            new NeoPropertyArg(exchangeModes),
            new NeoBoolArg(importTessellation)
        };      
        this.methodToJournal("importCadFile", argsArray, created, ImportCadFileFeature.class);
        if (getManager() != null && getManager().getScene() != null) {
            getManager().getScene().resetCamera(true);
        }
        updateModelTree();
        return created;
   }

    /**
     * Multi-file chain that mirrors the single-file defaults step by step.
     */
    public ImportCadFileFeature importCadFiles(Vector<String> filenames, boolean isImportSheetBody, boolean bodyValidityCheck, boolean repairCadBody, boolean splitClosedFaces, boolean ignoreEntityNames) {
        boolean removeRedundantTopology = false;
        boolean ignoreEntityColors = false;
        return importCadFiles(filenames, isImportSheetBody, bodyValidityCheck, repairCadBody, splitClosedFaces, ignoreEntityNames, removeRedundantTopology, ignoreEntityColors);
    }

    /**
     * Rebuilds the tree node's children twice, first with flat view on and then with it off, so
     * both layouts are current. The flag is left false whatever it was before. Nothing happens
     * when no tree node is found.
     */
    private void updateModelTree() {
        CadModelNode modelNode = getCadModelNode();
        if (modelNode != null) {
            setFlatView(true);
            modelNode.updateChildrenNodes();
            setFlatView(false);
            modelNode.updateChildrenNodes();
        }        
    }

    /**
     * Walks the simulation, its process object, the solid modeler view and that view's root. A
     * null at any link returns null, and the root is cast to CadModelNode.
     */
    private CadModelNode getCadModelNode() {
        CadModelNode cmn = null;
        
        Simulation sim = getSimulation();
        if (null != sim) {
            SimulationProcessObject spo = sim.getSimulationProcessObject();
            if (null != spo) {
                SolidModelerView smv = SolidModelerView.getInstance(spo);
                if (null != smv) {
                    cmn = (CadModelNode) smv.getRoot();
                }
            }
        }
        
        return cmn;
    }

    public ImportCadFileFeature importCadFiles(Vector<String> filenames, boolean isImportSheetBody, boolean bodyValidityCheck, boolean repairCadBody, boolean splitClosedFaces,
           boolean ignoreEntityNames, boolean removeRedundantTopology) {
        boolean ignoreEntityColors = false;
        return importCadFiles(filenames, isImportSheetBody, bodyValidityCheck, repairCadBody, splitClosedFaces, ignoreEntityNames, removeRedundantTopology, ignoreEntityColors);
    }
    
    /**
     * Supplies the same five-entry exchange-mode table that the single-file overloads build.
     */
    public ImportCadFileFeature importCadFiles(Vector<String> filenames, boolean isImportSheetBody, boolean bodyValidityCheck, boolean repairCadBody, boolean splitClosedFaces,
           boolean ignoreEntityNames, boolean removeRedundantTopology, boolean ignoreEntityColors) {
        NeoProperty exchangeModes = new NeoProperty();
        exchangeModes.put("CATIAV5", CadExchangeMode.TECH_SOFT_3D);
        exchangeModes.put("STEP", CadExchangeMode.TECH_SOFT_3D);
        exchangeModes.put("NX", CadExchangeMode.TECH_SOFT_3D);
        exchangeModes.put("JT", CadExchangeMode.TECH_SOFT_3D);
        exchangeModes.put("SE", CadExchangeMode.TECH_SOFT_3D);
        return importCadFiles(filenames, isImportSheetBody, bodyValidityCheck, repairCadBody, splitClosedFaces, ignoreEntityNames, removeRedundantTopology, ignoreEntityColors, exchangeModes);
    }
    
    public ImportCadFileFeature importCadFiles(Vector<String> filenames, boolean isImportSheetBody, boolean bodyValidityCheck, boolean repairCadBody, boolean splitClosedFaces, boolean ignoreEntityNames,
            boolean removeRedundantTopology, boolean ignoreEntityColors, NeoProperty exchangeModes) {
        boolean simplifyGeometry = true;
        boolean optimizeTolerantEdgesVertices = false;
        boolean simplifyAssyStruct = false;
        return importCadFiles(filenames, isImportSheetBody, bodyValidityCheck, repairCadBody, splitClosedFaces, ignoreEntityNames, removeRedundantTopology,
                ignoreEntityColors, simplifyGeometry, optimizeTolerantEdgesVertices, simplifyAssyStruct, exchangeModes);
    }
    
    public ImportCadFileFeature importCadFiles(Vector<String> filenames, boolean isImportSheetBody, boolean bodyValidityCheck, boolean repairCadBody, boolean splitClosedFaces, boolean ignoreEntityNames,
            boolean removeRedundantTopology, boolean ignoreEntityColors, boolean simplifyGeometry, boolean optimizeTolerantEdgesVertices, boolean simplifyAssyStruct, NeoProperty exchangeModes) {
        boolean importTessellation = false;
        
        return importCadFiles(filenames, isImportSheetBody, bodyValidityCheck, repairCadBody, splitClosedFaces, ignoreEntityNames, removeRedundantTopology, ignoreEntityColors, 
                simplifyGeometry, optimizeTolerantEdgesVertices, simplifyAssyStruct, exchangeModes, importTessellation);
    }
    
    /**
     * All filenames go to ImportCadFiles as one vector and are journaled as a path vector. A
     * single ImportCadFileFeature comes back for the whole batch and is returned after the camera
     * reset and tree refresh.
     */
    public ImportCadFileFeature importCadFiles(Vector<String> filenames, boolean isImportSheetBody, boolean bodyValidityCheck, boolean repairCadBody, boolean splitClosedFaces, boolean ignoreEntityNames,
            boolean removeRedundantTopology, boolean ignoreEntityColors, boolean simplifyGeometry, boolean optimizeTolerantEdgesVertices, boolean simplifyAssyStruct, NeoProperty exchangeModes,
            boolean importTessellation) {
        NeoProperty args = new NeoProperty();
        args.put("filenames", filenames);
        args.put("IsImportSheetBody", isImportSheetBody);
        args.put("CheckBodyValidity", bodyValidityCheck);
        args.put("RepairCadBody", repairCadBody);
        args.put("SplitClosedFaces", splitClosedFaces);
        args.put("IgnoreEntityNames", ignoreEntityNames);
        args.put("IgnoreEntityColors", ignoreEntityColors);
        args.put("RemoveRedundantTopology", removeRedundantTopology);
        args.put("SimplifyGeometry", simplifyGeometry);
        args.put("OptimizeTolerantEdgesVertices", optimizeTolerantEdgesVertices);
        args.put("SimplifyAssemblyStructure", simplifyAssyStruct);
        args.put("ExchangeModes", exchangeModes);
        args.put("ImportTessellation", importTessellation);
        
        NeoProperty response = executeAndWait("ImportCadFiles", args);
        
        ClientServerObjectKey newImportFeatureKey = response.getObjectKey("ImportCadFileFeature", getObjectRegistry());        
        
        ImportCadFileFeature  created = (ImportCadFileFeature)newImportFeatureKey.getObject();
        NeoJournableArgument[] argsArray =  {
            new NeoPathVectorArg(filenames),   
            new NeoBoolArg(isImportSheetBody),            
            new NeoBoolArg(bodyValidityCheck),
            new NeoBoolArg(repairCadBody),
            new NeoBoolArg(splitClosedFaces),
            new NeoBoolArg(ignoreEntityNames),       
            new NeoBoolArg(removeRedundantTopology),
            new NeoBoolArg(ignoreEntityColors),
            new NeoBoolArg(simplifyGeometry),
            new NeoBoolArg(optimizeTolerantEdgesVertices),
            new NeoBoolArg(simplifyAssyStruct),
            new NeoPropertyArg(exchangeModes),
            new NeoBoolArg(importTessellation)
        };
        this.methodToJournal("importCadFiles", argsArray, created, ImportCadFileFeature.class);
        if (getManager() != null && getManager().getScene() != null) {
            getManager().getScene().resetCamera(true);
        }
        updateModelTree();
        return created;
    } 

    /**
     * The feature manager comes from the first body's model, so the vector must not be empty,
     * because firstElement would throw NoSuchElementException. The new feature is created in that
     * manager, and the command and journal entry go through this model.
     */
    public CopyAsIndependentBodiesFeature copyAsIndependentBodies(Vector<Body> bodies) {
        NeoProperty args = new NeoProperty();
        NeoCommandHelper.addClientServerObjectsTo(args, "bodies", bodies);
        FeatureManager featureManager = bodies.firstElement().getModel().getFeatureManager();
        args.put("FeatureManager", featureManager);
        NeoProperty response = this.execute("CopyAsIndependentBodies", args);
        ClientServerObjectKey newImportFeatureKey = response.getObjectKey("CopyAsIndependentBodiesFeature", getObjectRegistry());        
        CopyAsIndependentBodiesFeature  created = (CopyAsIndependentBodiesFeature)newImportFeatureKey.getObject();
        NeoJournableArgument[] argsArray =  {
            new NeoJournalObjectVectorArg(bodies)
        };        
        this.methodToJournal("copyAsIndependentBodies",  argsArray, created, CopyAsIndependentBodiesFeature.class);
        return created;
   }

    /**
     * While any feature is in edit mode the whole update is skipped and nothing is journaled.
     */
    public void update(){
        boolean editing = getFeatureManager().isAnyFeatureInEditMode();

        if(!editing){
          NeoProperty args = new NeoProperty();

          args.put("CadModel", this);

          execute("UpdateModel", args);
          this.methodToJournal("update");
        }// if
    }// update

    /**
     * Skipped while a feature is being edited. Otherwise the display options' UI is locked during
     * the call and unlocked in finally, so an exception still releases the lock. The current CAD
     * settings are added to the arguments before sending, and the journal entry is written only
     * after the server replies.
     */
    public void resetSystemOptions(){
        boolean editing = getFeatureManager().isAnyFeatureInEditMode();
        
        if(!editing) {
            try{
               this.getDisplayOptions().lockUserInterface(true);
               NeoProperty args = new NeoProperty();

               args.put("CadModel", this);
               Utilities.addCadSettingsToProperties(args);
               NeoProperty response = executeAndWait("ResetSystemOptions", args);
               response.getBoolean("Status");
               this.methodToJournal("resetSystemOptions");
            } finally {
               getDisplayOptions().lockUserInterface(false);
            }
        }//if
    }//resetSystemOptions

    /**
     * Uses the same edit-mode guard and UI lock as resetSystemOptions. The density index and
     * override flag are sent and then journaled as an int and a boolean.
     */
    public void setModelProperties(int tessellationDensityIndex,boolean overrideTessellationOption){
       boolean editing = getFeatureManager().isAnyFeatureInEditMode();

       if(!editing){
            try{
                getDisplayOptions().lockUserInterface(true);
                NeoProperty args = new NeoProperty();

                args.put("CadModel", this);
                args.put("TessellationDensityMode",tessellationDensityIndex);
                args.put("OverrideTessellationOption",overrideTessellationOption);

                executeAndWait("SetModelProperties",args);
                NeoJournableArgument[] argsArray =  {
                    new NeoIntArg(tessellationDensityIndex),
                    new NeoBoolArg(overrideTessellationOption)
                };        
                this.methodToJournal("setModelProperties", argsArray);
            } finally{
                getDisplayOptions().lockUserInterface(false);
            }
        }//if
    }//setModelProperties

    /**
     * Converts each 0–255 channel to a 0–1 float and drops alpha. For example, (255, 128, 0)
     * becomes [1.0, about 0.502, 0.0].
     */
    public static void addColorToProperty(String name, Color color, NeoProperty args) {
       Vector<Float> rgb = new Vector<Float>();
       rgb.add(0, (float)color.getRed()/255);
       rgb.add(1, (float)color.getGreen()/255);
       rgb.add(2, (float)color.getBlue()/255);
       args.put(name, rgb);
    }

    /**
     * Defaults: SharpEdges curve mode, a sharp-edge angle of 30, a tessellation density index of
     * 2, and a search for coincident faces.
     */
    public void createParts() {
        createParts("SharpEdges", 30, 2, true);
    }

    public void createParts(String curveMode, double sharpEdgeAngle, int tessellationDensity, boolean findCoincidentFaces) {
        // Adds a coincident-face tolerance of 1e-5 and no shells from sheets.
        createParts(curveMode, sharpEdgeAngle, tessellationDensity, findCoincidentFaces, 1e-5, false);
    }
    
    public void createParts(String curveMode, double sharpEdgeAngle, int tessellationDensity, boolean findCoincidentFaces, double coincidentFacesTolerance, boolean createShellsFromSheets) {
        boolean createMeshPartsForSolidsAndSheets = false;
        this.createParts(curveMode, sharpEdgeAngle, tessellationDensity, findCoincidentFaces, coincidentFacesTolerance, createShellsFromSheets, createMeshPartsForSolidsAndSheets);
    }
    
    /**
     * Solids and sheets get SOLID_MODEL_PART (0) unless the flag asks for
     * MESH_PART_WITH_3DCAD_ASSOCIATION (2). Faceted bodies always get the latter.
     */
    public void createParts(String curveMode, double sharpEdgeAngle, int tessellationDensity, 
            boolean findCoincidentFaces, double coincidentFacesTolerance, boolean createShellsFromSheets, boolean createMeshPartsForSolidsAndSheets) {
        int solidsAndSheetsPartType = PartType.SOLID_MODEL_PART.getValue();
        int facetedBodiesPartType = PartType.MESH_PART_WITH_3DCAD_ASSOCIATION.getValue();
        
        if (createMeshPartsForSolidsAndSheets) {
            solidsAndSheetsPartType = PartType.MESH_PART_WITH_3DCAD_ASSOCIATION.getValue();
        }

        createParts(curveMode, sharpEdgeAngle, tessellationDensity, 
                findCoincidentFaces, coincidentFacesTolerance, createShellsFromSheets, solidsAndSheetsPartType, facetedBodiesPartType);
    }
    
    /**
     * Targets every body from the body manager and every group from the group manager, with solids
     * and sheets on and faceted bodies off.
     */
    public void createParts(String curveMode, double sharpEdgeAngle, int tessellationDensity, 
            boolean findCoincidentFaces, double coincidentFacesTolerance, boolean createShellsFromSheets, int solidsAndSheetsPartType, int facetedBodiesPartType) {
        boolean createPartsForSolids = true;
        boolean createPartsForSheets = true;
        
        boolean createPartsForFacetedSolids = false;
        boolean createPartsForFactedSheets = false;
        createParts(this.getBodyManager().getBodies(), getBodyGroupManager().getBodyGroups(), createPartsForSolids, createPartsForSheets, 
                solidsAndSheetsPartType, 
                createPartsForFacetedSolids, createPartsForFactedSheets, 
                facetedBodiesPartType, 
                curveMode, sharpEdgeAngle, tessellationDensity, findCoincidentFaces, coincidentFacesTolerance, createShellsFromSheets);
    }
    
    /**
     * Only the given bodies, with the same defaults as the no-argument createParts and no body
     * groups.
     */
    public void createParts(Collection<Body> bodies) {
        createParts(bodies, "SharpEdges", 30, 2, true);
    }

    public void createParts(Collection<Body> bodies, String curveMode, double sharpEdgeAngle, int tessellationDensityIdx, boolean findCoincidentFaces) {
        Collection<BodyGroup> bodyGroups = new Vector<BodyGroup>();
        // Passes a body type option of 0, which the worker below treats as both solids and sheets.
        createParts(bodies, bodyGroups, 0, curveMode, sharpEdgeAngle, tessellationDensityIdx, findCoincidentFaces, 1e-5, false);
    }
    
    public void createParts(Collection<Body> bodies, String curveMode, double sharpEdgeAngle, int tessellationDensityIdx, boolean findCoincidentFaces, double coincidentFacesTolerance) {
        Collection<BodyGroup> bodyGroups = new Vector<BodyGroup>();
        createParts(bodies, bodyGroups, 0, curveMode, sharpEdgeAngle, tessellationDensityIdx, findCoincidentFaces, coincidentFacesTolerance, false);
    }

    public void createParts(Collection<Body> bodies, Collection<BodyGroup> bodyGroups, int bodyTypeOption, String curveMode, double sharpEdgeAngle, int tessellationDensityIdx, boolean findCoincidentFaces, double coincidentFacesTolerance) {
        createParts(bodies, bodyGroups, bodyTypeOption, curveMode, sharpEdgeAngle, tessellationDensityIdx, findCoincidentFaces, coincidentFacesTolerance, false);
    }
    
    /**
     * A body type option of 1 selects solids only, 2 selects sheets only, and any other value
     * selects both. Faceted bodies stay off and no mesh parts are requested.
     */
    public void createParts(Collection<Body> bodies, Collection<BodyGroup> bodyGroups, int bodyTypeOption, String curveMode, double sharpEdgeAngle, int tessellationDensityIdx, boolean findCoincidentFaces, double coincidentFacesTolerance, boolean createShellsFromSheets) {     
        boolean createPartsForSolids = false;
        boolean createPartsForSheets = false;
        
        boolean createPartsForFacetedSolids = false;
        boolean createPartsForFactedSheets = false;
        if (bodyTypeOption == 1) {
            createPartsForSolids = true;
        }
        else if (bodyTypeOption == 2) {
            createPartsForSheets = true;
        }
        else { 
            createPartsForSolids = true;
            createPartsForSheets = true;
        }
        boolean createMeshPartsForSolidsAndSheets = false;
        boolean remove3DCadAssociations = false;
        createParts(bodies, bodyGroups, createPartsForSolids, createPartsForSheets, createPartsForFacetedSolids, createPartsForFactedSheets, curveMode, 
                sharpEdgeAngle, tessellationDensityIdx, findCoincidentFaces, coincidentFacesTolerance, createShellsFromSheets, createMeshPartsForSolidsAndSheets, remove3DCadAssociations);
    }
    
    public void createParts(Collection<Body> bodies, Collection<BodyGroup> bodyGroups, 
                            boolean createPartsForSolids, boolean createPartsForSheets, 
                            boolean createPartsForFacetedSolids, boolean createPartsForFactedSheets, 
                            String curveMode, double sharpEdgeAngle, int tessellationDensityIdx, 
                            boolean findCoincidentFaces, double coincidentFacesTolerance, boolean createShellsFromSheets) {
        createParts(bodies, bodyGroups, createPartsForSolids, createPartsForSheets, 
                createPartsForFacetedSolids, createPartsForFactedSheets, curveMode, 
                sharpEdgeAngle, tessellationDensityIdx, findCoincidentFaces, coincidentFacesTolerance, createShellsFromSheets,  false);
    }
    
    public void createParts(Collection<Body> bodies, Collection<BodyGroup> bodyGroups, 
            boolean createPartsForSolids, boolean createPartsForSheets, 
            boolean createPartsForFacetedSolids, boolean createPartsForFactedSheets, 
            String curveMode, double sharpEdgeAngle, int tessellationDensityIdx, 
            boolean findCoincidentFaces, double coincidentFacesTolerance, boolean createShellsFromSheets, boolean createMeshPartsForSolidsAndSheets) {
        boolean remove3DCadAssociations = false;
        createParts(bodies, bodyGroups, createPartsForSolids, createPartsForSheets, createPartsForFacetedSolids, createPartsForFactedSheets, curveMode, sharpEdgeAngle, tessellationDensityIdx,
                findCoincidentFaces, coincidentFacesTolerance, createShellsFromSheets, createMeshPartsForSolidsAndSheets, remove3DCadAssociations);
    }
    
    
    /**
     * Derives the two part-type integers from the mesh-part flag in the same way as the
     * no-collection overload above.
     */
    public void createParts(Collection<Body> bodies, Collection<BodyGroup> bodyGroups, 
            boolean createPartsForSolids, boolean createPartsForSheets, 
            boolean createPartsForFacetedSolids, boolean createPartsForFactedSheets, 
            String curveMode, double sharpEdgeAngle, int tessellationDensityIdx, 
            boolean findCoincidentFaces, double coincidentFacesTolerance, boolean createShellsFromSheets, boolean createMeshPartsForSolidsAndSheets,
            boolean remove3DCadAssociations) {
        
        int solidsAndSheetsPartType = PartType.SOLID_MODEL_PART.getValue();
        int facetedBodiesPartType = PartType.MESH_PART_WITH_3DCAD_ASSOCIATION.getValue();
        
        if (createMeshPartsForSolidsAndSheets) {
            solidsAndSheetsPartType = PartType.MESH_PART_WITH_3DCAD_ASSOCIATION.getValue();
        }
        
        createParts(bodies, bodyGroups, 
                createPartsForSolids, createPartsForSheets, 
                solidsAndSheetsPartType,
                createPartsForFacetedSolids, createPartsForFactedSheets, 
                facetedBodiesPartType, 
                curveMode, sharpEdgeAngle, tessellationDensityIdx, findCoincidentFaces, coincidentFacesTolerance, createShellsFromSheets);
    }
    
    /**
     * Final density-index worker. The body and group lists are added only when non-empty, so an
     * empty list sends no key. The journal always records both lists, empty or not, followed by
     * the other arguments in parameter order, and it is written after execute.
     */
    public void createParts(Collection<Body> bodies, Collection<BodyGroup> bodyGroups, 
    		boolean createPartsForSolids, boolean createPartsForSheets,
    		int solidsAndSheetsPartType,
    		boolean createPartsForFacetedSolids, boolean createPartsForFactedSheets, 
    		int facetedBodiesPartType,
    		String curveMode, double sharpEdgeAngle, int tessellationDensityIdx, 
    		boolean findCoincidentFaces, double coincidentFacesTolerance, boolean createShellsFromSheets){

        NeoProperty args = new NeoProperty();

        args.put("createPartsForSolids", createPartsForSolids);
        args.put("createPartsForSheets", createPartsForSheets);
        args.put("createPartsForFacetedSolids", createPartsForFacetedSolids);
        args.put("createPartsForFactedSheets", createPartsForFactedSheets);
        args.put("curveMode", curveMode);
        args.put("sharpEdgeAngle", sharpEdgeAngle);
        args.put("tessellationDensity", tessellationDensityIdx);
        args.put("findCoincidentFaces", findCoincidentFaces);
        args.put("coincidentFacesTolerance", coincidentFacesTolerance);
        args.put("createShellsFromSheets", createShellsFromSheets);
        args.put("solidsAndSheetsPartType", solidsAndSheetsPartType);
        args.put("facetedBodiesPartType", facetedBodiesPartType);

        if (!bodies.isEmpty()) {
           NeoCommandHelper.addClientServerObjectsTo(args, "Bodies", new Vector<ClientServerObject>(bodies));
        }

        if (!bodyGroups.isEmpty()) {
            NeoCommandHelper.addClientServerObjectsTo(args, "BodyGroups", new Vector<ClientServerObject>(bodyGroups));
        }

        execute("CreateSolidModelParts", args); 
        NeoJournableArgument[] argsArray =  {
            new NeoJournalObjectVectorArg(bodies),
            new NeoJournalObjectVectorArg(bodyGroups),
            new NeoBoolArg(createPartsForSolids),
            new NeoBoolArg(createPartsForSheets),
            new NeoIntArg(solidsAndSheetsPartType),
            new NeoBoolArg(createPartsForFacetedSolids),
            new NeoBoolArg(createPartsForFactedSheets),
            new NeoIntArg(facetedBodiesPartType),
            new NeoStringArg(curveMode),
            new NeoDoubleArg(sharpEdgeAngle),
            new NeoIntArg(tessellationDensityIdx),
            new NeoBoolArg(findCoincidentFaces),
            new NeoDoubleArg(coincidentFacesTolerance),
            new NeoBoolArg(createShellsFromSheets)
        };        

        this.methodToJournal("createParts",  argsArray);
    }
    /**
     * The tessellation-parameter family mirrors the density-index family but carries a
     * TessellationParameters object in place of the index.
     */
    public void createParts(String curveMode, double sharpEdgeAngle, TessellationParameters tessParams, boolean findCoincidentFaces, double coincidentFacesTolerance, boolean createShellsFromSheets) {
        boolean createMeshPartsForSolidsAndSheets = false;
        this.createParts(curveMode, sharpEdgeAngle, tessParams, findCoincidentFaces, coincidentFacesTolerance, createShellsFromSheets, createMeshPartsForSolidsAndSheets);
    }
    
    /**
     * Uses raw part types 1 and 3, which equal PartType's CAD_PART and MESH_PART values. The
     * mesh-part flag moves solids and sheets to 3 as well.
     */
    public void createParts(String curveMode, double sharpEdgeAngle, TessellationParameters tessParams, boolean findCoincidentFaces, double coincidentFacesTolerance, boolean createShellsFromSheets, boolean createMeshPartsForSolidsAndSheets) {
        int solidsAndSheetsPartType = 1;
        int facetedBodiesPartType = 3;
        if (createMeshPartsForSolidsAndSheets) {
            solidsAndSheetsPartType = 3;
        }
        createParts(curveMode, sharpEdgeAngle, tessParams, findCoincidentFaces, coincidentFacesTolerance, createShellsFromSheets, solidsAndSheetsPartType, facetedBodiesPartType);
    }
    
    /**
     * Covers all bodies and groups of this model, with solids and sheets on and faceted bodies
     * off.
     */
    public void createParts(String curveMode, double sharpEdgeAngle, TessellationParameters tessParams, boolean findCoincidentFaces, double coincidentFacesTolerance, boolean createShellsFromSheets, int solidsAndSheetsPartType, int facetedBodiesPartType) {
        boolean createPartsForSolids = true;
        boolean createPartsForSheets = true;
        
        boolean createPartsForFacetedSolids = false;
        boolean createPartsForFactedSheets = false;
        createParts(this.getBodyManager().getBodies(), getBodyGroupManager().getBodyGroups(), createPartsForSolids, createPartsForSheets, solidsAndSheetsPartType,
                createPartsForFacetedSolids, createPartsForFactedSheets, 
                facetedBodiesPartType, 
                curveMode, sharpEdgeAngle, tessParams, findCoincidentFaces, coincidentFacesTolerance, createShellsFromSheets);
    }
    
    public void createParts(Collection<Body> bodies, String curveMode, double sharpEdgeAngle, TessellationParameters tessParams, boolean findCoincidentFaces, double coincidentFacesTolerance) {
        Collection<BodyGroup> bodyGroups = new Vector<BodyGroup>();
        createParts(bodies, bodyGroups, 0, curveMode, sharpEdgeAngle, tessParams, findCoincidentFaces, coincidentFacesTolerance);
    }
    
    public void createParts(Collection<Body> bodies, Collection<BodyGroup> bodyGroups, int bodyTypeOption, String curveMode, double sharpEdgeAngle, TessellationParameters tessParams, boolean findCoincidentFaces, double coincidentFacesTolerance) {        
        createParts(bodies, bodyGroups, bodyTypeOption, curveMode, sharpEdgeAngle, tessParams, findCoincidentFaces, coincidentFacesTolerance, false);
    }
    
    /**
     * A body type option of 1 selects solids only, 3 selects sheets only, and any other value
     * selects both.
     */
    public void createParts(Collection<Body> bodies, Collection<BodyGroup> bodyGroups, int bodyTypeOption, String curveMode, double sharpEdgeAngle, TessellationParameters tessParams, boolean findCoincidentFaces, double coincidentFacesTolerance, boolean createShellsFromSheets) {        
        boolean createPartsForSolids = false;
        boolean createPartsForSheets = false;
        
        boolean createPartsForFacetedSolids = false;
        boolean createPartsForFactedSheets = false;
        if (bodyTypeOption == 1) {
            createPartsForSolids = true;
        }
        else if (bodyTypeOption == 3) {
            createPartsForSheets = true;
        }
        else { 
            createPartsForSolids = true;
            createPartsForSheets = true;
        }
        
        boolean createMeshPartsForSolidsAndSheets = false;
        this.createParts(bodies, bodyGroups, createPartsForSolids, createPartsForSheets, createPartsForFacetedSolids, createPartsForFactedSheets, curveMode, 
                sharpEdgeAngle, tessParams, findCoincidentFaces, coincidentFacesTolerance, createShellsFromSheets, createMeshPartsForSolidsAndSheets);
    }
    
    public void createParts(Collection<Body> bodies, Collection<BodyGroup> bodyGroups, 
            boolean createPartsForSolids, boolean createPartsForSheets, 
            boolean createPartsForFacetedSolids, boolean createPartsForFactedSheets, 
            String curveMode, double sharpEdgeAngle, TessellationParameters tessParams, 
            boolean findCoincidentFaces, double coincidentFacesTolerance, boolean createShellsFromSheets,  boolean createMeshPartsForSolidsAndSheets) {
        boolean remove3DCadAssociations = false;
        createParts(bodies, bodyGroups, createPartsForSolids, createPartsForSheets, createPartsForFacetedSolids, createPartsForFactedSheets, curveMode, sharpEdgeAngle, tessParams,
                findCoincidentFaces, coincidentFacesTolerance, createShellsFromSheets, createMeshPartsForSolidsAndSheets, remove3DCadAssociations);
    }
    
    
    /**
     * Maps the mesh-part flag to the same raw part types, 1 and 3, as the overload above.
     */
    public void createParts(Collection<Body> bodies, Collection<BodyGroup> bodyGroups, 
            boolean createPartsForSolids, boolean createPartsForSheets, 
            boolean createPartsForFacetedSolids, boolean createPartsForFactedSheets, 
            String curveMode, double sharpEdgeAngle, TessellationParameters tessParams,
            boolean findCoincidentFaces, double coincidentFacesTolerance, boolean createShellsFromSheets, boolean createMeshPartsForSolidsAndSheets,
            boolean remove3DCadAssociations) {
        int solidsAndSheetsPartType = 1;
        int facetedBodiesPartType = 3;
        if (createMeshPartsForSolidsAndSheets) {
            solidsAndSheetsPartType = 3;
        }
        
        createParts(bodies, bodyGroups, createPartsForSolids, createPartsForSheets, solidsAndSheetsPartType, createPartsForFacetedSolids, createPartsForFactedSheets, 
                    facetedBodiesPartType, curveMode, sharpEdgeAngle, tessParams, findCoincidentFaces, coincidentFacesTolerance, createShellsFromSheets);
    }
    
    /**
     * The parameters go to the server as a nested property through toNeoProperty. After execute,
     * the parameter object is given this model's simulation and then journaled itself, in the slot
     * where the other worker journals the density index.
     */
    public void createParts(Collection<Body> bodies, Collection<BodyGroup> bodyGroups, boolean createPartsForSolids, boolean createPartsForSheets, 
    		int solidsAndSheetsPartType,
    		boolean createPartsForFacetedSolids, boolean createPartsForFactedSheets, 
    		int facetedBodiesPartType,
    		String curveMode, double sharpEdgeAngle, TessellationParameters tessParams,
    		boolean findCoincidentFaces, double coincidentFacesTolerance, boolean createShellsFromSheets){

        NeoProperty args = new NeoProperty();

        args.put("createPartsForSolids", createPartsForSolids);
        args.put("createPartsForSheets", createPartsForSheets);
        args.put("createPartsForFacetedSolids", createPartsForFacetedSolids);
        args.put("createPartsForFactedSheets", createPartsForFactedSheets);
        args.put("curveMode", curveMode);
        args.put("sharpEdgeAngle", sharpEdgeAngle);
        args.put("tessellationParameters", tessParams.toNeoProperty());
        args.put("findCoincidentFaces", findCoincidentFaces);
        args.put("coincidentFacesTolerance", coincidentFacesTolerance);
        args.put("createShellsFromSheets", createShellsFromSheets);
        args.put("solidsAndSheetsPartType", solidsAndSheetsPartType);
        args.put("facetedBodiesPartType", facetedBodiesPartType);
        
        if (!bodies.isEmpty()) {
            NeoCommandHelper.addClientServerObjectsTo(args, "Bodies", new Vector<ClientServerObject>(bodies));
        }

        if (!bodyGroups.isEmpty()) {
            NeoCommandHelper.addClientServerObjectsTo(args, "BodyGroups", new Vector<ClientServerObject>(bodyGroups));
        }

        execute("CreateSolidModelParts", args);     
        tessParams.setSimulation(this.getSimulation());
        
        NeoJournableArgument[] argsArray =  {
            new NeoJournalObjectVectorArg(bodies),
            new NeoJournalObjectVectorArg(bodyGroups),
            new NeoBoolArg(createPartsForSolids),
            new NeoBoolArg(createPartsForSheets),
            new NeoIntArg(solidsAndSheetsPartType),
            new NeoBoolArg(createPartsForFacetedSolids),
            new NeoBoolArg(createPartsForFactedSheets),
            new NeoIntArg(facetedBodiesPartType),
            new NeoStringArg(curveMode),
            new NeoDoubleArg(sharpEdgeAngle),
            tessParams,
            new NeoBoolArg(findCoincidentFaces),
            new NeoDoubleArg(coincidentFacesTolerance),
            new NeoBoolArg(createShellsFromSheets)
            };        

        this.methodToJournal("createParts",  argsArray);
    }

    /**
     * Journals first and then sends UpdateSolidModelParts with no arguments. Most methods here
     * journal after the command instead.
     */
    public void updateParts(){
        this.methodToJournal("updateParts");

        execute("UpdateSolidModelParts");
    }// updateParts

    /**
     * Restricts the update to the given parts, copied into a ClientServerObject vector. Here too
     * the journal entry is written before the command.
     */
    public void updateParts(Collection<SolidModelPart> parts){
        NeoProperty args = new NeoProperty();
        
        NeoCommandHelper.addClientServerObjectsTo(args, "Parts", new Vector<ClientServerObject>(parts));
        NeoJournableArgument[] argsArray =  {
            new NeoJournalObjectVectorArg(parts)
            };        

        this.methodToJournal("updateParts",  argsArray);
        
        execute("UpdateSolidModelParts", args);        
    }//updateParts

    /**
     * Sends the entities through the CAD object helper, journals after the reply, and returns the
     * Bounds vector exactly as the server supplied it.
     */
    public DoubleVector getSelectedBounds(Collection<TopologicalEntity> selectedEntities) {
        NeoProperty args = new NeoProperty();
        CadObjectCommandHelper.addTopologicalEntitiesTo(args, "SelectedEntities", new Vector(selectedEntities));

        NeoProperty response = this.execute("GetSelectedBounds", args);
        NeoJournableArgument[] argsArray =  {
            new NeoJournalObjectVectorArg(selectedEntities)
            };        
        methodToJournal("getSelectedBounds", argsArray);
        
        return response.getDoubleVector("Bounds");
    }

    //Creates a scalar quantity in scratch
    public CadModelScalarQuantity createScratchQuantity(String dimensionType, double value, String quantityName) {
        // Not journaled. The new quantity comes back as an object key and is resolved through the
        // object registry.
        NeoProperty args = new NeoProperty();
        args.put("CadModel", this);
        args.put("DimensionType", dimensionType);
        args.put("Value", value);
        args.put("QuantityName", quantityName);

        NeoProperty response = this.execute("CreateScratchQuantity", args);
        ClientServerObjectKey scratchQuantityKey = response.getObjectKey("CadModelScalarQuantity", getObjectRegistry());
        return (CadModelScalarQuantity) scratchQuantityKey.getObject();
    }

    /**
     * Each non-silent show or hide calls its silent twin and then notifies the hide/show
     * observers. The face versions write no journal entry.
     */
    public void showFaces(Vector<Face> faces) {
        showFacesSilently(faces); 
        this.modelHideShowChanged(null);
    }
    
    public void showFacesSilently(Vector<Face> faces) {
        NeoProperty args = new NeoProperty();
        CadObjectCommandHelper.addTopologicalEntitiesTo(args, "Faces", faces);
        execute("ShowFaces", args);
    }

    public void hideFaces(Vector<Face> faces) {
        hideFacesSilently(faces);
        this.modelHideShowChanged(null);
    }
    
    public void hideFacesSilently(Vector<Face> faces) {
        NeoProperty args = new NeoProperty();
        CadObjectCommandHelper.addTopologicalEntitiesTo(args, "Faces", faces);
        execute("HideFaces", args);
    }

    public void showOnlyFaces(Vector<Face> faces) {
        showOnlyFacesSilently(faces);
        this.modelHideShowChanged(null);
    }
    
    public void showOnlyFacesSilently(Vector<Face> faces) {
        NeoProperty args = new NeoProperty();
        CadObjectCommandHelper.addTopologicalEntitiesTo(args, "Faces", faces);
        execute("ShowOnlyFaces", args);
    }

    public void showAllFaces() {
        showAllFacesSilently();
        this.modelHideShowChanged(null);
    }
    
    /**
     * Despite the silent name, it journals under showAllFaces with no arguments. The non-silent
     * wrapper adds only the observer notice, so both produce the same journal entry.
     */
    public void showAllFacesSilently() {
        NeoProperty args = new NeoProperty();
        execute("ShowAllFaces", args);
        NeoJournableArgument[] argsArray =  {
        };        
        methodToJournal("showAllFaces", argsArray);
    }

    public void showAllBodies() {
        showAllBodiesSilently();
        this.modelHideShowChanged(null);
    }
    
    /**
     * Like the face version, it journals under showAllBodies even when called silently.
     */
    public void showAllBodiesSilently() {
        NeoProperty args = new NeoProperty();
        execute("ShowAllBodies", args);
        NeoJournableArgument[] argsArray =  {
        };        
        methodToJournal("showAllBodies", argsArray);
    }

    public void showAllBodyGroups() {
        showAllBodyGroupsSilently();
        this.modelHideShowChanged(null);
    }
    
    public void showAllBodyGroupsSilently() {
        NeoProperty args = new NeoProperty();
        execute("ShowAllBodyGroups", args);
        NeoJournableArgument[] argsArray = {
        };        
        methodToJournal("showAllBodyGroups", argsArray);
    }

    /**
     * Journals the check, then returns the server's response unchanged for the caller to inspect.
     */
    public NeoProperty checkModelValidity() {
        NeoProperty args = new NeoProperty();
        NeoProperty response = execute("CheckModelValidity", args);
        NeoJournableArgument[] argsArray =  {
        };
        methodToJournal("checkModelValidity", argsArray);
        
        return response;
    }
    
    @Override
    public String journalChild(ClientServerObject child){
        // Builds the model's journal symbol followed by a getter call, chosen by identity
        // comparison with each managed child. For example, a child equal to getFeatureManager()
        // gives the symbol plus ".getFeatureManager()". A child that matches none, such as the
        // CadObjectRepository, goes to the superclass, whose string replaces the prefix entirely.
        String j = this.asJournalSymbol() + ".";
        if(child == this.getFeatureManager()){
            j += "getFeatureManager()";
        }else if(child == this.getBodyManager()){
            j += "getBodyManager()";
        }else if(child == this.getDesignParameterManager()){
            j += "getDesignParameterManager()";
        }else if(child == this.getFilterManager()){
           j += "getFilterManager()";
        }else if(child == this.getGridSpacing()){
           j += "getGridSpacing()"; 
        }else if (child == this.getNumberOfFineGridDivisions()) {
            j += "getNumberOfFineGridDivisions()";
        }else if(child == this.getDisplayOptions()){
            j += "getDisplayOptions()";
        }else if(child == this.getSystemOptions()){
            j += "getSystemOptions()";
        }else if(child == this.getBodyGroupManager()){
            j += "getBodyGroupManager()"; 
        }else{   
           j = super.journalChild(child);
        }

        return j;
    }// journalChild

    /**
     * Returns the DrawableHandler child looked up by name, not a boolean.
     */
    public DrawableHandler hasDrawableHandler() {
        return (DrawableHandler)this.getClientServerObject("DrawableHandler");
    }//hasDrawableHandler

    public String printSelectionDebugInfo(Vector<TopologicalEntity> selectedEntities, Vector<Feature> selFeatures, Vector<DesignParameter> selDesignParameters) {
       // Prepare properties
       NeoProperty args = new NeoProperty();

       // The selected entities, features and design parameters go under three keys, and the
       // server's DebugInfo text is returned without journaling.
       CadObjectCommandHelper.addTopologicalEntitiesTo(args, "SelectedEntities", selectedEntities);
       NeoCommandHelper.addClientServerObjectsTo(args, "SelectedFeatures", selFeatures);
       NeoCommandHelper.addClientServerObjectsTo(args, "SelectedDesignParameters", selDesignParameters);

       // Invoke service
       NeoProperty response = this.execute("PrintSelectionDebugInfo", args);

       // Process the outputs
       return response.getString("DebugInfo");
    } //printSelectionDebugInfo

    public Vector<Edge> getChainEdges(Edge edge) {
       // The argument property is built around this model. The seed edge goes in, and the Edges
       // vector is decoded through the CadObjectRepository.
       CadObjectNeoProperty args = new CadObjectNeoProperty(this);

       args.put("SeedEdge", edge);

       // Invoke service
       NeoProperty response = this.executeAndWait("GetEdgesChain", args);

       // Process the outputs
       return this.getCadObjectRepository().getObjectVector(response, "Edges");
    } //getChainEdges

    /**
     * The server groups the given edges into chains. The loop below casts each member to Edge and
     * keeps both grouping and order, so [[e1, e2], [e3]] comes back in the same shape. A non-edge
     * member would throw ClassCastException.
     */
    public Vector<Vector<Edge>> findEdgeChains(Collection<Edge> edges) {
       CadObjectNeoProperty args = new CadObjectNeoProperty(this);
       CadObjectCommandHelper.addTopologicalEntitiesTo(args, "Edges", new Vector(edges));

       // Invoke service
       NeoProperty response = this.executeAndWait("FindEdgeChains", args);

       // Process the outputs
       Vector<Vector<TopologicalEntity>> topoChains = this.getCadObjectRepository().getTopologicalEntityVectors(response, "EdgeChains");
       Vector<Vector<Edge>> edgeVecs = new Vector<Vector<Edge>>(topoChains.size());
       for (Vector<TopologicalEntity> topos : topoChains) {
           Vector<Edge> ev = new Vector<Edge>(topos.size());
           for (TopologicalEntity t : topos) {
              ev.add((Edge)t);
           }
           edgeVecs.add(ev);
       }

       return edgeVecs;
    } //findEdgeChains

    /**
     * Identical start and end edges return an empty vector without contacting the server.
     * PrevToStartEdge is sent only when given, and a reply with no Edges key also gives an empty
     * vector.
     */
    public Vector<Edge> getShortestPathEdgeChain(Edge startEdge, Edge endEdge, Edge prevToStartEdge) {
        if (startEdge == endEdge) {
            return new Vector<Edge>();
        }
       CadObjectNeoProperty args = new CadObjectNeoProperty(this);

       args.put("StartEdge", startEdge);
       args.put("EndEdge", endEdge);
       if (prevToStartEdge != null) {
           args.put("PrevToStartEdge", prevToStartEdge);
       }

       // Invoke service
       NeoProperty response = this.execute("GetShortestPathEdgeChain", args);

       // Process the outputs
       if (response.containsKey("Edges")) {
           return this.getCadObjectRepository().getObjectVector(response, "Edges");
       } else {
           return new Vector<Edge>();
       }
    } //getShortestPathEdgeChain

    /**
     * Identical start and end faces short-circuit to an empty result. The selected faces are
     * always sent, and a reply with no Faces key gives an empty vector.
     */
    public Vector<Face> getShortestPathFaceChain(Face startFace, Face endFace, Collection<Face> selectedFaces) {
        if (startFace == endFace) {
            return new Vector<Face>();
        }
       CadObjectNeoProperty args = new CadObjectNeoProperty(this);

       args.put("StartFace", startFace);
       args.put("EndFace", endFace);

       CadObjectCommandHelper.addTopologicalEntitiesTo(args, "SelectedFaces", new Vector(selectedFaces));

       // Invoke service
       NeoProperty response = this.execute("GetShortestPathFaceChain", args);

       // Process the outputs
       if (response.containsKey("Faces")) {
           return this.getCadObjectRepository().getObjectVector(response, "Faces");
       } else {
           return new Vector<Face>();
       }
    } //getShortestPathFaceChain

    /**
     * Sends both the bounding faces and the edges. A missing Faces key gives an empty vector
     * rather than null.
     */
    public Vector<Face> getInteriorFaceChain(Collection<Face> faces, Collection<Edge> edges) {
       CadObjectNeoProperty args = new CadObjectNeoProperty(this);

       // Prepare face and edge inputs
       CadObjectCommandHelper.addTopologicalEntitiesTo(args, "Faces", new Vector<Face>(faces));
       CadObjectCommandHelper.addTopologicalEntitiesTo(args, "Edges", new Vector<Edge>(edges));

       // Invoke service
       NeoProperty response = this.execute("GetInteriorFaceChain", args);

       // Process the outputs
       if (response.containsKey("Faces")) {
           return this.getCadObjectRepository().getObjectVector(response, "Faces");
       } else {
           return new Vector<Face>();
       }
    } //getInteriorFaceChain

    /**
     * Faces smoothly connected to the seed. Unlike the chain queries, there is no missing-key
     * check before decoding.
     */
    public Vector<Face> getChainFaces(Face face) {
       CadObjectNeoProperty args = new CadObjectNeoProperty(this);

       args.put("SeedFace", face);

       // Invoke service
       NeoProperty response = this.execute("GetSmoothlyConnectedFaces", args);

       // Process the outputs
       return this.getCadObjectRepository().getObjectVector(response, "Faces");
    } //getChainFaces

    /**
     * Same pattern as findEdgeChains: the server's untyped components are cast face by face,
     * keeping their grouping and order.
     */
    public Vector<Vector<Face>> findFaceComponents(Collection<Face> faces) {
       CadObjectNeoProperty args = new CadObjectNeoProperty(this);
       CadObjectCommandHelper.addTopologicalEntitiesTo(args, "Faces", new Vector(faces));

       // Invoke service
       NeoProperty response = this.executeAndWait("FindFaceComponents", args);

       // Process the outputs
       Vector<Vector<TopologicalEntity>> topoComponents = this.getCadObjectRepository().getTopologicalEntityVectors(response, "FaceComponents");
       Vector<Vector<Face>> faceVecs = new Vector<Vector<Face>>(topoComponents.size());
       for (Vector<TopologicalEntity> topos : topoComponents) {
           Vector<Face> fv = new Vector<Face>(topos.size());
           for (TopologicalEntity t : topos) {
              fv.add((Face)t);
           }
           faceVecs.add(fv);
       }

       return faceVecs;
    } //findFaceComponents

    public Vector<Vector<TopologicalEntity>> findTopologyClusters(Collection<Pair<TopologicalEntity, TopologicalEntity>> topoPairs) {
       CadObjectNeoProperty args = new CadObjectNeoProperty(this);

       // Determine the type of topology entities that were selected (-1 when there are no pairs).
       int type = -1;
       // The left entity is tested as a BodyGroup before a Body, so an object matching both is
       // reported as 2. A left entity of any other type gives 0.
       for (Iterator iterator = topoPairs.iterator(); iterator.hasNext();) {
           Pair<TopologicalEntity, TopologicalEntity> pr = (Pair<TopologicalEntity, TopologicalEntity>)iterator.next();
           TopologicalEntity lt = pr.getLeft();
           if (lt instanceof BodyGroup) {
               type = 2;
           }
           else if (lt instanceof Body) {
               type = 1;
           }
           else {
               type = 0;
           }

           // Only the first pair is considered.
           break;
       }


       args.put("EntityType", type);

       // Every pair is sent, not just the one used to set the type. The clusters come back as
       // untyped entity vectors.
       CadObjectCommandHelper.addTopologicalEntityPairsTo(args, "TopologyPairs", new Vector<Pair<TopologicalEntity, TopologicalEntity>>(topoPairs));
       NeoProperty response = this.executeAndWait("FindTopologyClusters", args);

       return this.getCadObjectRepository().getTopologicalEntityVectors(response, "TopologyClusters");
    } //findTopologyClusters

    /**
     * Edges of the given faces as found by the server. A reply with no Edges key gives an empty
     * vector.
     */
    public Vector<Edge> getLaminarEdgesOfFaces(Collection<Face> faces) {
       CadObjectNeoProperty args = new CadObjectNeoProperty(this);
       CadObjectCommandHelper.addTopologicalEntitiesTo(args, "Faces", new Vector(faces));

       // Invoke service
       NeoProperty response = this.execute("GetLaminarEdgesOfFaces", args);

       // Process the outputs
       if (response.containsKey("Edges")) {
           return this.getCadObjectRepository().getObjectVector(response, "Edges");
       } else {
           return new Vector<Edge>();
       }
    } //getLaminarEdgesOfFaces

    /**
     * The server expands the face selection. A reply with no Faces key gives an empty vector.
     */
    public Vector<Face> growFaces(Collection<Face> faces) {
        CadObjectNeoProperty args = new CadObjectNeoProperty(this);
        CadObjectCommandHelper.addTopologicalEntitiesTo(args, "Faces", new Vector(faces));
    
        NeoProperty response = this.execute("GrowFacesSelection", args);
        
        if(response.containsKey("Faces")) {
            return this.getCadObjectRepository().getObjectVector(response, "Faces");
        } 
        
        return new Vector<Face>();
    }

    /**
     * The server reduces the face selection. A reply with no Faces key gives an empty vector.
     */
    public Vector<Face> shrinkFaces(Collection<Face> faces) {
        CadObjectNeoProperty args = new CadObjectNeoProperty(this);
        CadObjectCommandHelper.addTopologicalEntitiesTo(args, "Faces", new Vector(faces));
        
        NeoProperty response = this.execute("ShrinkFacesSelection", args);
        
        if(response.containsKey("Faces")) {
            return this.getCadObjectRepository().getObjectVector(response, "Faces");
        } 
        
        return new Vector<Face>();
    }
    
    
    public Body getBodyByLocation(DoubleVector location) {
       return getBodyByLocation(null, location);
    } //getBodyByLocation

    /**
     * Searches for a body with no associated feature when called through the one-argument
     * overload.
     */
    public Body getBodyByLocation(Feature associatedFeature, DoubleVector location) {
       Body body = null;

       // load up the configuration class which contains the dependencies of the entity we search.
       LocationBasedJournalInfo info = new LocationBasedJournalInfo(this, associatedFeature, location);
       // The locator packs the model, the optional feature and the location. The body is resolved
       // through the object registry, whereas the face, edge and vertex lookups below decode
       // through the CadObjectRepository.
       NeoProperty args = info.toNeoProperty();

       // execute the body search
       NeoProperty response = this.execute("GetBody", args);
       body = (Body) response.getObject("Entity", getObjectRegistry());
       return body;
    } //getBodyByLocation

    public Face getFaceByLocation(TopologicalEntity body, DoubleVector location) {
        return getFaceByLocation(null, body, location);
    } //getFaceByLocation

    public Face getFaceByLocation(Feature associatedFeature, TopologicalEntity body, DoubleVector location) {
        Face face = null;

        // load up the configuration class which contains the dependencies of the entity we search.
        LocationBasedJournalInfo info = new LocationBasedJournalInfo(this, associatedFeature, location);
        // The body restricts the search only when one is given. Otherwise the location alone is
        // used.
        if (body != null) {
            info.setCadObjects(body);
        }
        NeoProperty args = info.toNeoProperty();

        // execute the face search
        NeoProperty response = this.execute("GetFace", args);
        face = (Face)getCadObjectRepository().getCadObject(response, "Entity");
        return face;
    } //getFaceByLocation

    /**
     * Calls with a null location, so the faces alone identify the edge.
     */
    public Edge getEdgeByLocation(Vector<TopologicalEntity> facesAttachedToEdge) {
        return getEdgeByLocation(facesAttachedToEdge, null);
    } //getEdgeByLocation

    public Edge getEdgeByLocation(Face face, DoubleVector location) {
        Vector<TopologicalEntity> faces = new Vector<TopologicalEntity>();
        faces.add(face);
        return getEdgeByLocation(faces,location);
    } //getEdgeByLocation

    public Edge getEdgeByLocation(Vector<TopologicalEntity> facesAttachedToEdge, DoubleVector location) {
        Edge edge = null;
        /// load up the configuration class which contains the dependencies of the entity we search.
        LocationBasedJournalInfo info = new LocationBasedJournalInfo(this, null, location);

        // The faces constrain the search only when the list is non-null and non-empty. Otherwise
        // the search uses the location alone.
        if(facesAttachedToEdge != null && !facesAttachedToEdge.isEmpty()) {
            info.setCadObjects(facesAttachedToEdge);
        }
        NeoProperty args = info.toNeoProperty();

        // execute the edge search
        NeoProperty response = this.execute("GetEdge", args);
        edge = (Edge)getCadObjectRepository().getCadObject(response, "Entity");
        return edge;
    } //getEdgeByLocation

    public Vertex getVertexByLocation(Vector<Edge> edges, DoubleVector location) {
        Vertex vert = null;

        /// load up the configuration class which contains the dependencies of the entity we search.
        LocationBasedJournalInfo info = new LocationBasedJournalInfo(this, null, location);
        // The edges are copied into a TopologicalEntity vector, the same list form used for faces,
        // and only when the list is non-null and non-empty.
        if(edges != null && !edges.isEmpty()) {
            Vector<TopologicalEntity> topols = new Vector(edges);
            info.setCadObjects(topols);
        }

        NeoProperty args = info.toNeoProperty();

        // execute the vertex search
        NeoProperty response = this.execute("GetVertex", args);
        vert = (Vertex)getCadObjectRepository().getCadObject(response, "Entity");
        return vert;

    } //getVertexByLocation

    public Vertex getVertexByLocation(Vector<Edge> edges) {
        return getVertexByLocation(edges, null);
    } //getVertexByLocation

    public Vertex getVertexByLocation(Edge edge) {
        Vector<Edge> edges = new Vector<Edge>();
        edges.add(edge);
        return getVertexByLocation(edges, null);
    } //getVertexByLocation

    public Vertex getVertexByLocation(Edge edge, DoubleVector location) {
        Vector<Edge> edges = new Vector<Edge>();
        edges.add(edge);
        return getVertexByLocation(edges, location);
    } //getVertexByLocation

    /**
     * Tries hasFeature first. If that gives null, it falls back to a lookup by name and casts the
     * result to Feature.
     */
    public Feature getFeature(String presentationName) {
        Feature f = getFeatureManager().hasFeature(presentationName);

        if (f != null) return f;

        return (Feature) getFeatureManager().getObject(presentationName);
    }

    public Body getBody(String presentationName) {
        return getBodyManager().getObject(presentationName);
    }

    /**
     * Returns null when the response has no Body key.
     */
    public Body getBodyFromParasolidVertex(int parasolidVertexId) {
        NeoProperty args = new NeoProperty();
        args.put("ParasolidVertexId", parasolidVertexId);
        NeoProperty result = this.execute("GetBodyFromParasolidVertexId", args);
        return result.containsKey("Body") ? (Body)result.getObject("Body", this.getObjectRegistry()) : null;
    }

    public void setFaceNameAttributes(Collection<Face> faces, String name) {
        applyFaceNameAttributes(faces, name, null, false);
    } //setFaceNameAttributes

    public void setFaceNameAttributes(Collection<Face> faces, String name, int red, int green, int blue, int alpha) {
        setFaceNameAttributes(faces, name, new Color(red, green, blue, alpha));
    } //setFaceNameAttributes

    public void setFaceNameAttributes(Collection<Face> faces, String name, int red, int green, int blue, int alpha, boolean isIncrementalName) {
        setFaceNameAttributes(faces, name, new Color(red, green, blue, alpha), isIncrementalName);
    } //setFaceNameAttributes

    public void setFaceNameAttributes(Collection<Face> faces, String name, boolean isIncrementalName) {
        applyFaceNameAttributes(faces, name, null, isIncrementalName);
    } //setFaceNameAttributes

    public void setFaceNameAttributes(Collection<Face> faces, String name, Color color) {
        applyFaceNameAttributes(faces, name, color, false);
    } //setFaceNameAttributes

    public void setFaceNameAttributes(Collection<Face> faces, String name, Color color, boolean isIncrementalName) {
        applyFaceNameAttributes(faces, name, color, isIncrementalName);
    } //setFaceNameAttributes

    /**
     * Only faces that report isConnected send their entity ids to the server, while the journal
     * records every face passed in and is written first. The journal has 3 arguments without a
     * colour and 7 with one, matching the (faces, name, boolean) and (faces, name, r, g, b, a,
     * boolean) overloads.
     */
    private void applyFaceNameAttributes(Collection<Face> faces, String name, Color color, boolean isIncrementalName) {
        Vector ids = new Vector();
        for (Face face : faces) {
            if (face.isConnected()) {
                ids.add(face.getEntityId());
            }
        }

        Vector<NeoJournableArgument> argsArray = new Vector<NeoJournableArgument>();
        argsArray.add(new NeoJournalObjectVectorArg(faces));
        argsArray.add(new NeoStringArg(name));
        if(null != color) {
            argsArray.add(new NeoIntArg(color.getRed()));
            argsArray.add(new NeoIntArg(color.getGreen()));
            argsArray.add(new NeoIntArg(color.getBlue()));
            argsArray.add(new NeoIntArg(color.getAlpha()));
        }
        argsArray.add(new NeoBoolArg(isIncrementalName));
        this.methodToJournal("setFaceNameAttributes", argsArray.toArray(new NeoJournableArgument[0]));

        NeoProperty args = new NeoProperty();
        args.put("Faces", ids);
        args.put("Name", name);
        // ColorVec is sent only when a colour is given, and alpha is kept. For example, Color(255,
        // 0, 0, 128) becomes [255, 0, 0, 128].
        final IntVector intColorVec = new IntVector();
        if(null != color) {
            intColorVec.add(color.getRed());
            intColorVec.add(color.getGreen());
            intColorVec.add(color.getBlue());
            intColorVec.add(color.getAlpha());
            args.put("ColorVec", intColorVec);
        }
        args.put("IsIncrementalRenaming", isIncrementalName);
        execute("SetFaceNameAttributes", args);
    }

    public void setEdgeNameAttributes(Collection<Edge> edges, String name) {
        applyEdgeNameAttributes(edges, name, null, false);
    } //setEdgeNameAttributes

    public void setEdgeNameAttributes(Collection<Edge> edges, String name, Color color) {
        applyEdgeNameAttributes(edges, name, color, false);
    } //setEdgeNameAttributes

    public void setEdgeNameAttributes(Collection<Edge> edges, String name, Color color, boolean isIncrementalName) {
        applyEdgeNameAttributes(edges, name, color, isIncrementalName);
    } //setEdgeNameAttributes

    public void setEdgeNameAttributes(Collection<Edge> edges, String name, boolean isIncrementalName) {
        applyEdgeNameAttributes(edges, name, null, isIncrementalName);
    } //setEdgeNameAttributes

    public void setEdgeNameAttributes(Collection<Edge> edges, String name, int red, int green, int blue, int alpha) {
        setEdgeNameAttributes(edges, name, new Color(red, green, blue, alpha));
    } //setEdgeNameAttributes

    public void setEdgeNameAttributes(Collection<Edge> edges, String name, int red, int green, int blue, int alpha, boolean isIncrementalName) {
        setEdgeNameAttributes(edges, name, new Color(red, green, blue, alpha), isIncrementalName);
    } //setEdgeNameAttributes

    /**
     * All edges are sent through the topology helper with no connection filter. The journal is
     * written first, using the same 3-or-7 argument shape as the face version.
     */
    private void applyEdgeNameAttributes(Collection<Edge> edges, String name, Color color, boolean isIncrementalName) {
        NeoProperty args = new NeoProperty();
        Vector edgeVec = new Vector(edges);

        Vector<NeoJournableArgument> argsArray = new Vector<NeoJournableArgument>();
        argsArray.add(new NeoJournalObjectVectorArg(edgeVec));
        argsArray.add(new NeoStringArg(name));
        if(null != color) {
            argsArray.add(new NeoIntArg(color.getRed()));
            argsArray.add(new NeoIntArg(color.getGreen()));
            argsArray.add(new NeoIntArg(color.getBlue()));
            argsArray.add(new NeoIntArg(color.getAlpha()));
        }
        argsArray.add(new NeoBoolArg(isIncrementalName));
        this.methodToJournal("setEdgeNameAttributes", argsArray.toArray(new NeoJournableArgument[0]));

        CadObjectCommandHelper.addTopologicalEntitiesTo(args, "Edges", edgeVec);
        args.put("Name", name);
        final IntVector intColorVec = new IntVector();
        if(null != color) {
            intColorVec.add(color.getRed());
            intColorVec.add(color.getGreen());
            intColorVec.add(color.getBlue());
            intColorVec.add(color.getAlpha());
            args.put("ColorVec", intColorVec);
        }
        args.put("IsIncrementalRenaming", isIncrementalName);
        execute("SetEdgeNameAttributes", args);
    }

    public void setVertexNameAttributesColor(Collection<Vertex> vertices, String name, Color color) {
        applyVertexNameAttributes(vertices, name, color);
    } //setVertexNameAttributesColor

    public void setVertexNameAttributes(Collection<Vertex> vertices, String name) {
        applyVertexNameAttributes(vertices, name, null);
    } //setVertexNameAttributes

    /**
     * Journaled first with the vertices and name. The colour is added to the command only when it
     * is non-null, with alpha included.
     */
    private void applyVertexNameAttributes(Collection<Vertex> vertices, String name, Color color) {
        NeoProperty args = new NeoProperty();
        Vector vertexVec = new Vector(vertices);
        NeoJournableArgument[] argsArray = {new NeoJournalObjectVectorArg(vertexVec), new NeoStringArg(name)};
        this.methodToJournal("setVertexNameAttributes", argsArray);
        CadObjectCommandHelper.addTopologicalEntitiesTo(args, "Vertices", vertexVec);
        args.put("Name", name);
        final IntVector intColorVec = new IntVector();
        if(null != color) {
            intColorVec.add(color.getRed());
            intColorVec.add(color.getGreen());
            intColorVec.add(color.getBlue());
            intColorVec.add(color.getAlpha());
            args.put("ColorVec", intColorVec);
        }
        execute("SetVertexNameAttributes", args);
    }

    /**
     * Returns false when the response has no IsValid key.
     */
    public boolean isValid(boolean doPersistentNameValidityCheck) {
        boolean retVal = false;
        NeoProperty args = new NeoProperty();
        args.put("PersistentNameValidity", doPersistentNameValidityCheck);
        final NeoProperty response = this.execute("IsValid", args);
        if (response.containsKey("IsValid")) {
            retVal = response.getBoolean("IsValid");
        }
        return retVal;
    } //isValid
    
    /**
     * Removes the combs drawn on the given faces in that scene. Not journaled.
     */
    public void deleteCurvatureCombs(final Scene scene, final Vector<Face> faces) {
        final NeoProperty args = new NeoProperty();
        args.put(strSceneKey, scene);
        
        CadObjectCommandHelper.addTopologicalEntitiesTo(args, "Faces", faces);
        
        execute("DeleteCurvatureCombs", args);
    } //deleteCurvatureCombs

    /**
     * Sends the scene, the scale, the iso-curve density, the density plus one, the two direction
     * toggles, both colours as RGB integers with alpha dropped, and the faces. For example, a
     * density index of 0 arrives as 1. Not journaled.
     */
    public void showCurvatureCombs(final Scene scene, final int scaleVal, final int isoCurvesDensity, final int curvatureCombsDensityVal, final boolean showMinDirection, final boolean showMaxDirection, final Color minColor, final Color maxColor,  final Vector<Face> faces) {
        final NeoProperty args = new NeoProperty();
        args.put(strSceneKey, scene);
        
        args.put(strScale, scaleVal);
        args.put(strIsoCurvesDensity, isoCurvesDensity);
        args.put(strCurvatureCombsDensity, (curvatureCombsDensityVal + 1));
        
        args.put(strShowMinDirection, showMinDirection);
        args.put(strShowMaxDirection, showMaxDirection);
        
        final Vector<Integer> minColorVec = new Vector<Integer>(3);
        minColorVec.add(minColor.getRed());
        minColorVec.add(minColor.getGreen());
        minColorVec.add(minColor.getBlue());
        args.put(strMinColor, minColorVec);

        final Vector<Integer> maxColorVec = new Vector<Integer>(3);
        maxColorVec.add(maxColor.getRed());
        maxColorVec.add(maxColor.getGreen());
        maxColorVec.add(maxColor.getBlue());
        args.put(strMaxColor, maxColorVec);
        CadObjectCommandHelper.addTopologicalEntitiesTo(args, "Faces", faces);
        
        
        execute("ShowCurvatureCombs", args);
    } //showCurvatureCombs

    /**
     * Sends only the scene and the new scale. The faces are not sent again.
     */
    public void scaleCurvatureCombs(final Scene scene, final int scaleVal) {
        final NeoProperty args = new NeoProperty();
        args.put(strSceneKey, scene);
        
        args.put(strScale, scaleVal);
        
        execute("ScaleCurvatureCombs", args);
    } //scaleCurvatureCombs    
    
    /**
     * The caller chooses the key, such as strMaximumCCVisibility or strMinimumVisibility, and the
     * flag is stored under it.
     */
    public void setCurvatureCombVisibility(final Scene scene, final String strVisibilityKey, final boolean flag) {
        final NeoProperty args = new NeoProperty();
        args.put(strSceneKey, scene);
        
        args.put(strVisibilityKey, flag);
        
        execute("SetCurvatureCombVisibility", args);
    } //setCurvatureCombVisibility      
    
    /**
     * The caller chooses the key, such as strMinColor or strMaxColor. Only the RGB channels are
     * sent.
     */
    public void setCurvatureCombColor(final Scene scene, final String colorKey, final Color color) {
        final NeoProperty args = new NeoProperty();
        args.put(strSceneKey, scene);
        
        final Vector<Integer> colorVec = new Vector<Integer>(3);
        colorVec.add(color.getRed());
        colorVec.add(color.getGreen());
        colorVec.add(color.getBlue());
        args.put(colorKey, colorVec);
        
        execute("SetCurvatureCombColor", args);
    } //setCurvatureCombColor        
    
    /**
     * The Boolean flags are unboxed, so a null flag throws NullPointerException before anything is
     * sent. The scene is passed to the journal as an argument itself.
     */
    public NeoProperty checkBodyInterference(Vector bodies, Scene scene, Boolean intersection, Boolean contact, Boolean nonManifold, Boolean precise, double tolerance) {
        final NeoProperty args = new NeoProperty();
        NeoCommandHelper.addClientServerObjectsTo(args, "Bodies", bodies);
        args.put("CadModel", this);
        args.put("Scene", scene);
        args.put("Intersection", intersection.booleanValue());
        args.put("Contact", contact.booleanValue());
        args.put("NonManifold", nonManifold.booleanValue());
        args.put("Precise", precise.booleanValue());
        args.put("Tolerance", tolerance);
        
        NeoProperty response = execute("ShowBodyInterference", args);
        NeoJournableArgument[] argsArray =  {
            new NeoJournalObjectVectorArg(bodies),
            scene,
            new NeoBoolArg(intersection.booleanValue()),
            new NeoBoolArg(contact.booleanValue()),
            new NeoBoolArg(nonManifold.booleanValue()),
            new NeoBoolArg(precise.booleanValue()),
            new NeoDoubleArg(tolerance)
        };
        // The bodies, the scene, the four flags and the tolerance are journaled in parameter order.
        this.methodToJournal("checkBodyInterference", argsArray);
        return response;
        
    } //checkBodyInterference
    
    /**
     * Not journaled. The raw response is returned.
     */
    public NeoProperty removeBodyInterference(Scene scene) {
        final NeoProperty args = new NeoProperty();
        args.put("Scene", scene);
        args.put("CadModel", this);
        return execute("RemoveBodyInterference", args);
    } //removeBodyInterference
    
    /**
     * Builds three RGB vectors with alpha dropped and sends them in one command. Not journaled.
     */
    public void setInterferenceColor(Color intersectionColor, Color contactColor, Color nonManifoldColor) {
        final NeoProperty args = new NeoProperty();
        args.put("CadModel", this);
        
        final Vector<Integer> intersecColorVec = new Vector<Integer>(3);
        intersecColorVec.add(intersectionColor.getRed());
        intersecColorVec.add(intersectionColor.getGreen());
        intersecColorVec.add(intersectionColor.getBlue());
        args.put("IntersectionColor", intersecColorVec);
        
        final Vector<Integer> contactColorVec = new Vector<Integer>(3);
        contactColorVec.add(contactColor.getRed());
        contactColorVec.add(contactColor.getGreen());
        contactColorVec.add(contactColor.getBlue());
        args.put("ContactColor", contactColorVec);

        final Vector<Integer> nonManifoldColorVec = new Vector<Integer>(3);
        nonManifoldColorVec.add(nonManifoldColor.getRed());
        nonManifoldColorVec.add(nonManifoldColor.getGreen());
        nonManifoldColorVec.add(nonManifoldColor.getBlue());
        args.put("NonManifoldColor", nonManifoldColorVec);
        
        execute("SetInterferenceColors", args);
        
    } //setInterferenceColor   
    
    /**
     * Asks the server to redraw according to the stored colour preference. Not journaled.
     */
    public void displayModelBasedOnColorPreference() {
        final NeoProperty args = new NeoProperty();
        args.put("CadModel", this);
        execute("DisplayModelBasedOnColorPreference", args);
    } //displayModelBasedOnColorPreference

    /**
     * Concatenates the minimum and maximum corners. For example, min (0, 0, 0) and max (1, 2, 3)
     * give [0, 0, 0, 1, 2, 3].
     */
    public DoubleVector getBounds(boolean onlyVisibleBodies) {
        final NeoProperty args = new NeoProperty();
        args.put("CadModel", this);
        args.put("OnlyVisibleBodies", onlyVisibleBodies);
        final NeoProperty response = execute("GetModelBounds", args);
        DoubleVector minBounds = response.getDoubleVector("MinBounds");
        DoubleVector maxBounds = response.getDoubleVector("MaxBounds");
        DoubleVector bounds = new DoubleVector();
        bounds.addAll(minBounds);
        bounds.addAll(maxBounds);
        return bounds;
    }
    
    /**
     * Same arguments as getDistanceAndLocations but a different command. The raw response is
     * returned.
     */
    public NeoProperty getDistance(TopologicalEntity firstEntity, TopologicalEntity secondEntity) {
        final NeoProperty args = new NeoProperty();
        args.put("CadModel", this);
        CadObjectCommandHelper.addTopologicalEntityTo(args, "FirstTopolEntity", firstEntity);
        CadObjectCommandHelper.addTopologicalEntityTo(args, "SecondTopolEntity", secondEntity);
        return execute("GetDistance", args);
    } //getDistance

    /**
     * The two edges are packed in order into one vector. measureEdgeProperties reads Angle,
     * Location1 and Location2 from the response.
     */
    public NeoProperty getAngle(Edge edge1, Edge edge2) {
        final NeoProperty args = new NeoProperty();
        args.put("CadModel", this);
        Vector<Edge> vec = new Vector<Edge>();
        vec.add(edge1);
        vec.add(edge2);
        CadObjectCommandHelper.addTopologicalEntitiesTo(args, "Edges", vec);
        return execute("MeasureAngleBetweenEdges", args);
    } //getAngle

    /**
     * Face counterpart of the edge angle, with the same response keys.
     */
    public NeoProperty getAngle(Face face1, Face face2) {
        final NeoProperty args = new NeoProperty();
        args.put("CadModel", this);
        Vector<Face> vec = new Vector<Face>();
        vec.add(face1);
        vec.add(face2);
        CadObjectCommandHelper.addTopologicalEntitiesTo(args, "Faces", vec);
        return execute("MeasureAngleBetweenFaces", args);
    } //getAngle

    public NeoProperty getDistanceAndLocations(TopologicalEntity firstEntity, TopologicalEntity secondEntity) {
        final NeoProperty args = new NeoProperty();
        args.put("CadModel", this);
        CadObjectCommandHelper.addTopologicalEntityTo(args, "FirstTopolEntity", firstEntity);
        CadObjectCommandHelper.addTopologicalEntityTo(args, "SecondTopolEntity", secondEntity);
        return execute("GetDistanceAndLocations", args);
    } //getDistanceAndLocations
    
    public boolean isDynamicSectioninOn(){
        return _dynamicSectioningOn;
    }
    
    public void setDynamicSectioninOnFlag(boolean dynamicSectioningOn) {
        _dynamicSectioningOn = dynamicSectioningOn;
    }
    
    /**
     * Sends the flag with this model, then journals it.
     */
    public void allowMakingPartDirty(boolean allow) {
        final NeoProperty args = new NeoProperty();
        
        args.put("CadModel", this);
        args.put("PartAsDirty", allow);
        
        execute("AllowMakingPartAsDirty", args);
        NeoJournableArgument[] argsArray =  {
            new NeoBoolArg(allow)
        };
        this.methodToJournal("allowMakingPartDirty", argsArray);
    }
    
    /**
     * Reads the same property as getModelCreationVersion.
     */
    public int getCadModelCreationVersion() {
        return getInt("CadModelCreationVersion");
    }
    
    /**
     * Scans the opened windows. The first result-browser or contact window found is resumed after
     * OK or after cancel, and the loop then breaks. Other window types are passed over with
     * continue. An exception, for example a control panel failing its cast, is swallowed and the
     * scan moves on to the next window.
     */
    public void resumeFilterResultTable(boolean isOk) {
        Set<TopComponent> tcSet = WindowManager.getDefault().getRegistry().getOpened();
        for (TopComponent tc: tcSet) {
            try {
                if (tc instanceof ModelessBrowserResultContainer) {
                    ModelessBrowserResultContainer brc = ((ModelessBrowserResultContainer)tc);
                    if (brc == null) {
                        continue;
                    }
                    if (isOk) {
                        ((BrowserResultTable.ResultTableBrowsePanel)brc.getControlPanel()).resumeFilterResultTableAfterOk();
                    }
                    else {
                        ((BrowserResultTable.ResultTableBrowsePanel)brc.getControlPanel()).resumeFilterResultTableAfterCancel();
                    }
                }  
                else if (tc instanceof ModelessContactContainer) {
                    ModelessContactContainer brc = ((ModelessContactContainer)tc);
                    if (brc == null) {
                        continue;
                    }
                    if (isOk) {
                        ((ContactTable.ContactPanel)brc.getControlPanel()).resumeContactBrowserAfterOk();
                    }
                    else {
                        ((ContactTable.ContactPanel)brc.getControlPanel()).resumeContactBrowserAfterCancel();
                    }
                }
                else {
                    continue;
                }
                break;
            }
            catch (Exception e) {
                
            }
        }
    } //resumeFilterResultTable
    
    /**
     * True as soon as any opened window is a result browser. Contact windows do not count, and
     * exceptions are swallowed.
     */
    public boolean isFilterResultTableVisible() {
        Set<TopComponent> tcSet = WindowManager.getDefault().getRegistry().getOpened();
        for (TopComponent tc: tcSet) {
            try {
                if (tc instanceof ModelessBrowserResultContainer) {
                   return true;
                }
            }
            catch (Exception e) {
                
            }
        }
        return false;
    } //isFilterResultTableVisible
    
    /**
     * exportAsJournal turns this on before it starts and off in its finally block.
     */
    public void setStopJournalingUsingPresentatipnName(boolean set) {
        _stopJournalingUsingPresentationName = set;
    }
    
    public boolean isStopJournalingUsingPresentationName() {
        return _stopJournalingUsingPresentationName;
    }
    
    /**
     * Collects faces only from the bodies listed by the BodyManager. Body groups are not walked.
     */
    public Collection<Face> getFaces() {
        Collection<Face> allFaces = new Vector<Face>();
        BodyManager bodyMgr = this.getBodyManager();
        for (Body b: bodyMgr.getBodies()) {
            allFaces.addAll(b.getFaceManager().getFaces());
        }
        return allFaces;
    } //getFaces
    
    /**
     * Checks the top-level bodies first. If none is a mesh body, it walks every group's child
     * bodies. Both loops stop at the first hit.
     */
    public boolean hasMeshBody() {
        boolean hasMesh = false;
        BodyManager bodyMgr = this.getBodyManager();
        for (Body b: bodyMgr.getBodies()) {
            if (b.isMeshBody()) {
                hasMesh = true;
                break;
            }
        }
        
        // The inner break leaves only the child loop, so the outer loop checks hasMesh and breaks
        // too.
        if (!hasMesh) {
            BodyGroupManager bodyGrMgr = this.getBodyGroupManager();
            for (BodyGroup bg: bodyGrMgr.getBodyGroups()) {
                for (Body b: bg.getAllChildBodies()) {
                    if (b.isMeshBody()) {
                        hasMesh = true;
                        break;
                    }
                }
                
                if (hasMesh)
                    break;
            }
        }
        
        return hasMesh;
    } //hasMeshBody
    
    
    /**
     * Every object under the tag manager is cast to Tag. Any other type would throw
     * ClassCastException.
     */
    private Vector<Tag> getAllTags(Simulation simulation) {
        TagManager parameterManager = simulation.getTagManager();
        Vector<Tag> tags = new Vector();
        for (Object obj: parameterManager.getObjects()) {
            tags.add((Tag)obj);
        }
        return tags;
    } //getAllTags
    
    /**
     * The header is written only when tags exist. Then one createNewUserTag call is written per
     * tag, with its presentation name as a string literal.
     */
    public void exportCreationOfTags(CadExportJournal journal, Simulation simulation) {
        Vector<Tag> parameters = getAllTags(simulation);
        if (parameters.size() > 0) {
            journal.newMethod("//Exporting  creation of Tags of Simulation");
            TagManager tagManager = simulation.getTagManager();
            String tagManagerJournalSymbol = tagManager.asJournalSymbol();

            for (Tag tag: parameters) {
                String[] args = new String[] {new NeoStringArg(tag.getPresentationName()).asJournal()};
                journal.methodToJournal(tagManagerJournalSymbol, "createNewUserTag", args);
            }
        }
    } //exportCreationOfTags
    
    /**
     * Journals first, then prints. The collection must be a Vector for the cast to succeed.
     */
    public void printFaceProperties(Collection<Face> faces) {
        NeoJournableArgument[] argsArray =  {
            new NeoJournalObjectVectorArg(faces)
        };
        this.methodToJournal("printFaceProperties", argsArray);
        FacesPropertiesPrinter fpp = new FacesPropertiesPrinter((Vector)faces, this.getSimulation());
        fpp.print();
        
    } //printFaceProperties
    
    /**
     * The angle branch computes only for exactly two faces, taken in toArray order. With any other
     * count it returns an empty result. All other measurement types go to the face printer.
     */
    public MeasurementResult measureFaceProperties(MeasurementConstants.MeasurementType measurementType, Collection<Face> faces) {
        if (measurementType == MeasurementConstants.MeasurementType.MeasureAngle) {
            MeasurementResult result = new MeasurementResult();
            if (faces.size() == 2) {
                Object []faceList = faces.toArray();
                NeoProperty props = getAngle((Face)faceList[0], (Face)faceList[1]);
                double angle = props.getDouble("Angle");
                Vector<DoubleVector> locations = new Vector<DoubleVector>();
                locations.add(props.getDoubleVector("Location1"));
                locations.add(props.getDoubleVector("Location2"));
                
                result.setAngle(angle);
                result.setReferencePoints(MeasurementConstants.DistanceMeasurement.Angle, locations);
                result.setUnits(ANGLE_UNITS);
            }
            return result;
        }
        FacesPropertiesPrinter fpp = new FacesPropertiesPrinter((Vector)faces, this.getSimulation());
        return fpp.measure(measurementType);    
    } //measureFaceProperties

    /**
     * Journals first, then prints through the edge printer. The collection must be a Vector.
     */
    public void printEdgeProperties(Collection<Edge> edges) {
        NeoJournableArgument[] argsArray =  {
            new NeoJournalObjectVectorArg(edges)
        };
        this.methodToJournal("printEdgeProperties", argsArray);
        
        EdgesPropertiesPrinter epp = new EdgesPropertiesPrinter((Vector)edges, this.getSimulation());
        epp.print();
    } //printEdgeProperties
    
    /**
     * Same two-entity rule as the face version: only two edges produce an angle, and otherwise an
     * empty result is returned.
     */
    public MeasurementResult measureEdgeProperties(MeasurementConstants.MeasurementType measurementType, Collection<Edge> edges) {
        if (measurementType == MeasurementConstants.MeasurementType.MeasureAngle) {
            MeasurementResult result = new MeasurementResult();
            if (edges.size() == 2) {
                Object []edgeList = edges.toArray();
                NeoProperty props = getAngle((Edge)edgeList[0], (Edge)edgeList[1]);
                double angle = props.getDouble("Angle");
                Vector<DoubleVector> locations = new Vector<DoubleVector>();
                locations.add(props.getDoubleVector("Location1"));
                locations.add(props.getDoubleVector("Location2"));
                result.setAngle(angle);
                result.setReferencePoints(MeasurementConstants.DistanceMeasurement.Angle, locations);
                result.setUnits(ANGLE_UNITS);
            }
            return result;
        }
        
        EdgesPropertiesPrinter epp = new EdgesPropertiesPrinter((Vector)edges, this.getSimulation());
        return epp.measure(measurementType);
    } //measureEdgeProperties
    /**
     * Journals first, then prints through the vertex printer.
     */
    public void printVertexProperties(Collection<Vertex> vertices) {
        NeoJournableArgument[] argsArray =  {
            new NeoJournalObjectVectorArg(vertices)
        };
        this.methodToJournal("printVertexProperties", argsArray);
        
        VerticesPropertiesPrinter vpp = new VerticesPropertiesPrinter((Vector)vertices, this.getSimulation());
        vpp.print();
    } //printVertexProperties
    
    /**
     * No angle special case here. Every measurement type goes to the vertex printer.
     */
    public MeasurementResult measureVertexProperties(MeasurementConstants.MeasurementType measurementType, Collection<Vertex> vertices) {
        VerticesPropertiesPrinter vpp = new VerticesPropertiesPrinter((Vector)vertices, this.getSimulation());
        return vpp.measure(measurementType);
    } //measureVertexProperties
    
    /**
     * Units are the preferred length units of the first entity's model's simulation, found by
     * asking for dimensions of length power 1. The minimum distance becomes the reported distance,
     * and the result is also printed to the simulation output.
     */
    public MeasurementResult measureDistance(TopologicalEntity firstEntity, TopologicalEntity secondEntity ) {
        Dimensions lengthDimensions = new Dimensions();
        lengthDimensions.setLength(1);
        Units lengthUnits = firstEntity.getModel().getSimulation().getUnitsManager().getPreferredUnits(lengthDimensions);
        MeasurementResult result = new MeasurementResult();
        ComputeAdditionalProperties additionalProps = new ComputeAdditionalProperties(firstEntity.getModel(), lengthUnits);
        NeoProperty props = additionalProps.computeDistance(firstEntity, secondEntity);
        double minDistance = props.getDouble("MinDistance");
        double maxDistance = props.getDouble("MaxDistance");
        double centroidDistance = props.getDouble("CentroidDistance");
        
        // The vector holds [min, max, centroid]. The centroid slot stays 0.0 unless the response
        // contains CentroidDistance.
        DoubleVector vector = new DoubleVector(0.0, 0.0, 0.0);
        vector.set(0, minDistance);
        vector.set(1, maxDistance);
        if (props.containsKey("CentroidDistance")) {
            vector.set(2, centroidDistance);
        }
        
        // The text is formatted from both entities and the three vector values.
        String text = String.format(MeasurementConstants.MEASURE_ALL_DISTANCE_FORMAT, firstEntity, secondEntity, vector.get(0), vector.get(1), vector.get(2));
        
        // Reference points are cleared first, so each of the Minimum, Maximum and Centroid lists
        // ends up holding exactly its two locations.
        result.clearReferencePoints();
        Vector<DoubleVector> minPoints = result.getReferencePoints(MeasurementConstants.DistanceMeasurement.Minimum);
        minPoints.add(props.getDoubleVector("MinLocation1"));
        minPoints.add(props.getDoubleVector("MinLocation2"));
        
        Vector<DoubleVector> maxPoints = result.getReferencePoints(MeasurementConstants.DistanceMeasurement.Maximum);
        maxPoints.add(props.getDoubleVector("MaxLocation1"));
        maxPoints.add(props.getDoubleVector("MaxLocation2"));
        
        Vector<DoubleVector> centroidPoints = result.getReferencePoints(MeasurementConstants.DistanceMeasurement.Centroid);
        centroidPoints.add(props.getDoubleVector("CentroidLocation1"));
        centroidPoints.add(props.getDoubleVector("CentroidLocation2"));
        result.setDistanceMeasurement(MeasurementConstants.DistanceMeasurement.Minimum);
        result.setText(text);
        result.setDistance(minDistance);
        result.setVector(vector);
        result.setUnits(lengthUnits.toString());
        
        // Prints a header naming both entities, then the three distances in the preferred units.
        Simulation sim = getSimulation();
        PropertyPrintUtilities propPrintUtils = new PropertyPrintUtilities(sim);
        boolean prinrDistanceHeader = true;
        propPrintUtils.print(ComputeAdditionalProperties.DISTANCE_INFO + " " + firstEntity.getPresentationName() + ", " + secondEntity.getPresentationName());
        propPrintUtils.print(ComputeAdditionalProperties.MINIMUM_DISTANCE, minDistance, lengthUnits);
        propPrintUtils.print(ComputeAdditionalProperties.MAXIMUM_DISTANCE, maxDistance, lengthUnits);
        propPrintUtils.print(ComputeAdditionalProperties.CENTROID_DISTANCE, centroidDistance, lengthUnits);
        

        return result;
        
    } //measureDistance

    /**
     * Builds a printer for this one vertex and returns its location.
     */
    public Vector3 getVertexLocation(Vertex vertex) {
        VerticesPropertiesPrinter vpp = new VerticesPropertiesPrinter(vertex, this.getSimulation());
        return vpp.getVertexLocation(vertex);
        
    } //getVertexLocation
    
    /**
     * Journals the bodies and the lower entities, then prints. Both collections must be Vectors
     * for the casts.
     */
    public void printBodyProperties(Collection<Body> bodies, Collection<LowerTopologicalEntity> topols) {
        NeoJournableArgument[] argsArray =  {
            new NeoJournalObjectVectorArg(bodies),
            new NeoJournalObjectVectorArg(topols)
        };
        this.methodToJournal("printBodyProperties", argsArray);
        
        BodiesPropertiesPrinter bpp = new BodiesPropertiesPrinter((Vector)bodies, (Vector)topols, this.getSimulation());
        bpp.print();
    } //printBodyProperties
    
    /**
     * Uses the same printer as printBodyProperties but returns a measurement instead of printing.
     * Not journaled.
     */
    public MeasurementResult measureBodyProperties(MeasurementConstants.MeasurementType measurementType, Collection<Body> bodies, Collection<LowerTopologicalEntity> topols) {
        BodiesPropertiesPrinter bpp = new BodiesPropertiesPrinter((Vector)bodies, (Vector)topols, this.getSimulation());
        return bpp.measure(measurementType);
    } //measureBodyProperties
    
    /**
     * Polls the server proxy every 100 ms until it is no longer busy. Any exception, including an
     * interrupted sleep, ends the wait silently.
     */
    public void waitIfServerBusy() {
        try {
            while (this.getSimulation().getServer().getServerProxy().isBusy())
                Thread.sleep(100);
        }
        catch (Exception e) {
        
        }
        
        
    } //waitIfServerBusy
    
    public void printContactProperties(Collection<ContactGroup> contacts) {
        
    } //printContactProperties
    
    /**
     * Uses the first face's manager for every face, so the vector must not be empty. Properties
     * are keyed by entity id as a string, for example 42 becomes "42", and areas come back in
     * input order.
     */
    public Vector<Double> measureFaceArea(Vector<Face> faces) {
        Vector<Double> faceArea = new Vector<Double>();
        FaceManager fm = faces.iterator().next().getManager();
        NeoProperty response = fm.getFaceProperties(faces);
        for (Face face: faces) {
            String key = Integer.toString(face.getEntityId());
            NeoProperty faceProperties = response.getNeoProperty(key);
            Double area = faceProperties.getDouble("Area");
            faceArea.add(area);
        }
        return faceArea;
    } //measureFaceArea

    /**
     * Reads every contact entry the server returns and turns the complete ones into ContactGroup
     * objects.
     */
    public Vector<ContactGroup> getAllContactObjects() {
        Vector<ContactGroup> contacts = new Vector<ContactGroup>();
        NeoProperty args = new NeoProperty();
        
        args.put("CadModel", this);
        NeoProperty response = this.executeAndWait("GetModelContacts", args);
        NeoProperty contactResults = response.getNeoProperty("ContactResults");
        Vector<NeoProperty> allPairs = contactResults.getPropertiesVector("AllContacts");
        
        for (NeoProperty prop: allPairs) {
            // Entries missing either body or either face list are skipped.
            if (prop.containsKey("Body1") && prop.containsKey("Body2") && prop.containsKey("SourceFaces") && prop.containsKey("TargetFaces")) {
                ClientServerObjectKey sourceBodyKey = prop.getObjectKey("Body1", this.getObjectRegistry());
                Body sourceBody = (Body) sourceBodyKey.getObject();

                ClientServerObjectKey targetBodyKey = prop.getObjectKey("Body2", this.getObjectRegistry());
                Body targetBody = (Body) targetBodyKey.getObject();
                
                Vector<Face> sourceFaces = this.getCadObjectRepository().getObjectVector(prop, "SourceFaces");
                Vector<Face> targetFaces = this.getCadObjectRepository().getObjectVector(prop, "TargetFaces");
                
                DoubleVector tolVec = prop.getDoubleVector("Tolerance");
                DoubleVector sourceFaceAreasVec = prop.getDoubleVector("SourceAreas");
                DoubleVector targetFaceAreasVec = prop.getDoubleVector("TargetAreas");

                Vector<Double> tolerances = new Vector<Double>(tolVec);
                Vector<Double> sourceFaceAreas = new Vector<Double>(sourceFaceAreasVec);
                Vector<Double> targetFaceAreas = new Vector<Double>(targetFaceAreasVec);
                
                // A group is built only when both bodies resolve, all five lists are non-empty and
                // all have the same length. For example, 3 source faces with 3 target faces, 3
                // tolerances and 3 areas on each side are accepted, but only 2 tolerances drops
                // the entry silently.
                if (sourceBody != null && targetBody != null && !sourceFaces.isEmpty() && !targetFaces.isEmpty() && !tolerances.isEmpty() && !sourceFaceAreas.isEmpty() && !targetFaceAreas.isEmpty()) {
                    if (targetFaces.size() == sourceFaces.size() && targetFaces.size() == tolerances.size() && targetFaces.size() == sourceFaceAreas.size() && targetFaces.size() == targetFaceAreas.size()) {
                        ContactGroup contactGroup = new ContactGroup(sourceBody, sourceFaces, targetBody, targetFaces, tolerances, sourceFaceAreas, targetFaceAreas);
                        contacts.add(contactGroup);
                    }
                }
                
            }
        }
        
        return contacts;
    } //getAllContactObjects
    
    public void exportAsJournal(CadExportJournal journal) {
        
        // The flag is set before any step and reset in finally, so a failure part way through
        // still restores normal journaling.
        setStopJournalingUsingPresentatipnName(true);
        
        try {
            
            // Step 1 :- Export creation of all design paramters in model ( Ie. creation command of user defined design parameters )
            ExportGlobalParametersUtility paramUtility = new ExportGlobalParametersUtility();
            paramUtility.exportCreationOfParameters(journal, this.getSimulation());

            // Step 2 :- Export creation of all global coordinate system in model ( Ie. creation command of user defined coordinate system such as global lab coordinate system and its children
            ExportGlobalCoordinateSystemUtility toolUtility = new ExportGlobalCoordinateSystemUtility();
            toolUtility.exportCreationOfGlobalLabCoordinateSystems(journal, this.getSimulation());

            // Step 3 :- Export values of all design parameters.
            paramUtility.exportValuesOfParameters(journal, this.getSimulation());

            // Step 4 :-  Expression of original of all children of global lab coordinate system are exported.
            toolUtility.exportExpressionOfOriginsOfChildsOfGlobalLabCoordinateSystems(journal, this.getSimulation());

            // Step 5 :- Export creation of all user defined tags.
            this.exportCreationOfTags(journal, this.getSimulation());

            // Step 6 :- Export creation of model itself.
            journal.newMethod("//Export Creation of Cad Model");
            // The manager writes the model's creation command and returns the journal symbol that
            // the version call below is attached to.
            SolidModelManager manager = this.getManager();
            String cadModelJournalSymbol = manager.journalCadModelCreationCommand(this, journal);

            // The version is converted to journal text by CadExportJournalUtilities, so the script
            // restores the same creation version.
            String[] modelVersionArgs = new String[] {
                CadExportJournalUtilities.asJournal(journal, this.getModelCreationVersion())
            };
            journal.methodToJournal(cadModelJournalSymbol, "setModelCreationVersion", modelVersionArgs);

            // Step 7 :- Export design parameter creation and its values inside model.
            this.getDesignParameterManager().exportAsJournal(journal);

            // Step 8 :- Export all user defined filters.
            this.getFilterManager().exportAsJournal(journal);

            // Step 9 :- Export all features in model including their creation, values, product rules and miscellaneous properties of features such as "Access Filters".
            this.getFeatureManager().exportAsJournal(journal);

            // Step 10 :- Export all user defined tags and their creation on features and design parameters.
            this.getDesignParameterManager().exportTagsOnDesignParameter(journal);

            //Step 11 :- Export all display options such as grid spacing..
            this.getDisplayOptions().exportAsJournal(journal);
        } finally {
            setStopJournalingUsingPresentatipnName(false);
        }
    } //exportAsJournal
}
