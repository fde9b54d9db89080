/*
 * Defines a feature that scales bodies by three per-axis factors, each held as a separate child
 * scalar quantity named XScaleFactor, YScaleFactor and ZScaleFactor. A scale-all flag ties the
 * axes together: when it is on, setting the X input or turning the flag on copies the X input to Y
 * and Z, while setting Y or Z alone never changes the other axes. Other stored properties pick the
 * coordinate system source, a reference and an imported coordinate system, the copy action and
 * body group creation. The *Flag, *Input and enum accessors serve the edit panel and mark the
 * feature as changed from the client after each set. Journal export recreates the feature, its
 * factors and then its settings, and finishes with the base class data.
 */
package star.cadmodeler;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.Localizable;
import star.base.neo.NeoJournableArgument;
import star.base.neo.SerializableEnum;
import star.cadmodeler.ui.ScaleBodyPanel;
import star.common.CoordinateSystem;
import star.common.ScalarPhysicalQuantityInput;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.locale.annotation.StarField;

/**
 * ScaleBodyFeature
 */
@StarBean(display = "Scale Body", hint = "Scale Body Feature", visualId = "scaleBodyFeatureIcon")
public class ScaleBodyFeature extends BodiesFeature
{
    // tag names
    public static final String COPY_OPTION_TAG = "CopyOption";

    /**
     * Tag passed to observers when the X factor input is read; the Y and Z tags below do the same
     * for their axes.
     */
    public static final String X_SCALE_FACTOR_TAG = "XScaleFactor";

    public static final String Y_SCALE_FACTOR_TAG = "YScaleFactor";

    public static final String Z_SCALE_FACTOR_TAG = "ZScaleFactor";

    public static final String SCALE_ALL_TAG = "ScaleAll";

    /**
     * Creates a ScaleBodyFeature with the given key 
     * 
     * @param key The key for the scale body feature 
     */
    public ScaleBodyFeature(ClientServerObjectKey key)
    {
        super(key);
    }

    // Lets getScale().setComponents(x, y, z) set the three scale factors.
    public class ProxyDoubleVector
    {
        /**
         * Writes straight through to the enclosing feature, so the proxy holds no state of its
         * own.
         */
        public void setComponents(double x, double y, double z)
        {
            setScale(new DoubleVector(new double[] { x, y, z }));
        }
    }

    /**
     * A new proxy is returned on each call; this lets a script call getScale().setComponents(x, y,
     * z).
     */
    public ProxyDoubleVector getScale()
    {
        return new ProxyDoubleVector();
    }

    public DoubleVector getScaleVector()
    {
        return getDoubleVector("Scale");
    }

    public void setScale(DoubleVector v)
    {
        // The vector must have at least three components, read as X, Y and Z in that order; only
        // the values are set, and the units are left as they are.
        getXScaleFactor().setValue(v.get(0));
        getYScaleFactor().setValue(v.get(1));
        getZScaleFactor().setValue(v.get(2));
    }

    /**
     * @return The X ScaleFactor
     */
    public CadModelScalarQuantity getXScaleFactor()
    {
        return (CadModelScalarQuantity) getClientServerObject("XScaleFactor");
    }

    /**
     * @return The Y ScaleFactor
     */
    public CadModelScalarQuantity getYScaleFactor()
    {
        return (CadModelScalarQuantity) getClientServerObject("YScaleFactor");
    }

    /**
     * @return The Z ScaleFactor
     */
    public CadModelScalarQuantity getZScaleFactor()
    {
        return (CadModelScalarQuantity) getClientServerObject("ZScaleFactor");
    }
    
    /**
     * @deprecated Use {@linkplain #getImportedCoordinateSystem()} instead, 
     * which returns the imported {@linkplain CoordinateSystem} object.
     */
    @Deprecated
    public CoordinateSystem getCoordinateSystem()
    {
        return getImportedCoordinateSystem();
    }

    /**
     * @deprecated Use {@linkplain #setImportedCoordinateSystem(CoordinateSystem)} instead.
     * This sets the imported coordinate system of the feature to the argument
     * {@linkplain CoordinateSystem}; if the ReferenceCoordinateSystem is not defined or is
     * the canonical coordinate system, it also sets the CoordinateSystemSourceOption to 0.
     */
    @Deprecated
    public void setCoordinateSystem(CoordinateSystem csys)
    {
        // The source option is reset before the coordinate system is stored.
        if (getReferenceCoordinateSystem() == null
                || getReferenceCoordinateSystem().isCanonical())
            setCoordinateSystemSourceOption(0);
        setImportedCoordinateSystem(csys);
    }
    
    /**
     * @return The imported coordinate system
     */
    public CoordinateSystem getImportedCoordinateSystem()
    {
        return (CoordinateSystem) getClientServerObject("CoordinateSystem");
    }
    

    public void setImportedCoordinateSystem(CoordinateSystem csys)
    {
        // The value is stored with setSilently, and the call is then journaled explicitly under
        // this method's name with the coordinate system as its argument.
        setSilently("CoordinateSystem", csys);
        NeoJournableArgument argsArray[] = { csys };
        methodToJournal("setImportedCoordinateSystem", argsArray);
    }

    /**
     * @return The reference coordinate system
     */
    public ReferenceCoordinateSystem getReferenceCoordinateSystem()
    {
        return (ReferenceCoordinateSystem) getClientServerObject("ReferenceCoordinateSystem");
    }

    public void setReferenceCoordinateSystem(ReferenceCoordinateSystem refCsys)
    {
        set("ReferenceCoordinateSystem", refCsys);
    }
    
    public void setScaleAll(boolean scaleAll)
    {
        set("ScaleAll", scaleAll);
    }
    
    public boolean getScaleAll()
    {
        return getBoolean("ScaleAll");
    }
    
    public void setCopyOption(int option)
    {
        set("CopyOption", option);
    }
    
    public int getCopyOption()
    {
        return getInt("CopyOption");
    }
    
    public void setCoordinateSystemSourceOption(int option)
    {
        set("CoordinateSystemSourceOption", option);
    }
    
    public int getCoordinateSystemSourceOption()
    {
        return getInt("CoordinateSystemSourceOption");
    }

    @Override
    public SourceEditorPanel getEditPanel()
    {
        return new ScaleBodyPanel(this);
    }

    @Internal
    @StarBeanProperty(display = "Scale all Dimensions Uniformly", hint = "Scale all Dimensions Uniformly")
    public boolean getScaleAllFlag()
    {    	
    	// The bean property reads the same stored ScaleAll value as getScaleAll.
    	return getScaleAll();
    }
    

    /**
     * Set the Scale-All flag; when set, the Y and Z scale factors take the X input
     * 
     * @param flag boolean
     */
    @Internal
    public void setScaleAllFlag(boolean flag)
    {
    	setScaleAll(flag);

    	// Only turning the flag on copies inputs; turning it off leaves Y and Z holding whatever
    	// they last had. A null X input leaves Y and Z unchanged.
    	if (flag) {    		
    		ScalarPhysicalQuantityInput xScaleFactor = getXScaleFactor().getInput();
    		if (null != xScaleFactor) {
    			getYScaleFactor().setInput(xScaleFactor);
    			getZScaleFactor().setInput(xScaleFactor);
    		}
    	}
    	// Marks the change as coming from the client after the flag and any copied inputs are all
    	// in place.
    	setPropertyChangedFromClient();
    }


    @Internal
    @StarBeanProperty(display = "X", hint = "Scale Factor in X Direction")
    public ScalarPhysicalQuantityInput getXScaleFactorInput()
    {
    	// Each read of this bean property first notifies the X quantity's observers with the X
    	// tag.
    	getXScaleFactor().getPropertyChangeObservable().notifyObservers(X_SCALE_FACTOR_TAG);
    	return getXScaleFactor().getInput();
    }
    

    @Internal
    public void setXScaleFactorInput(ScalarPhysicalQuantityInput xScaleFactor)
    {
    	getXScaleFactor().setInput(xScaleFactor);

    	// With scale-all on, Y and Z receive the same input object just given to X, so setting X
    	// to 2.0 sets all three to 2.0.
    	if (getScaleAll()) {
    		getYScaleFactor().setInput(xScaleFactor);
    		getZScaleFactor().setInput(xScaleFactor);
    	}

    	setPropertyChangedFromClient();
    }


    @Internal
    @StarBeanProperty(display = "Y", hint = "Scale Factor in Y Direction")
    public ScalarPhysicalQuantityInput getYScaleFactorInput()
    {
    	getYScaleFactor().getPropertyChangeObservable().notifyObservers(Y_SCALE_FACTOR_TAG);
    	return getYScaleFactor().getInput();
    }
    

    @Internal
    public void setYScaleFactorInput(ScalarPhysicalQuantityInput yScaleFactor)
    {
    	// A Y or Z input set directly does not propagate, so with scale-all on the axes differ
    	// until X is next set.
    	getYScaleFactor().setInput(yScaleFactor);

    	setPropertyChangedFromClient();
    }


    @Internal
    @StarBeanProperty(display = "Z", hint = "Scale Factor in Z Direction")
    public ScalarPhysicalQuantityInput getZScaleFactorInput()
    {
    	getZScaleFactor().getPropertyChangeObservable().notifyObservers(Z_SCALE_FACTOR_TAG);
    	return getZScaleFactor().getInput();
    }
    

    @Internal
    public void setZScaleFactorInput(ScalarPhysicalQuantityInput zScaleFactor)
    {
    	getZScaleFactor().setInput(zScaleFactor);

    	setPropertyChangedFromClient();
    }


    /**
     * EditPanel's Combo Box options 
     */
    public enum CopyOption implements Localizable, SerializableEnum
    {
        /**
         * The numeric values 0 and 1 are the integers stored in the CopyOption property through
         * setCopyOption(int).
         */
        @StarField("Scale Bodies") Scale(0),
        @StarField("Copy + Scale Bodies") Copy(1);

        private final int _value;

        private CopyOption(int value)
        {
            _value = value;
        }

        public int getValue()
        {
            return _value;
        }

        @Override
        public String getPresentationName()
        {
            // The display text is looked up from the constant's name, not its value.
            return Localizer.getField(name());
        }
    }


    @Internal
    @StarBeanProperty(display = "Action", hint = "Action", link = "CopyOption")
    public CopyOption getCopyOptionEnum()
    {
    	// Reads the same CopyOption property that getCopyOption returns as an int, converted to
    	// the enum.
    	return (CopyOption) getEnum(COPY_OPTION_TAG, CopyOption.class);
    }
    

    @Internal
    public void setCopyOption(CopyOption option)
    {
    	// Stores the option's integer value through the int overload, then flags the change as
    	// coming from the client.
    	setCopyOption(option.getValue());
    	setPropertyChangedFromClient();
    }
    

    /**
     * @return whether a body group is created
     */
    @StarBeanProperty(display = "Body Group", hint = "Create Body Group")
    public boolean getIsBodyGroupCreationFlag()
    {
    	// The bean property reads the inherited body group creation setting, and its setter below
    	// writes the same setting.
    	return super.getIsBodyGroupCreation();
    }

    @Internal
    public void setIsBodyGroupCreationFlag(boolean flag)
    {
    	super.setIsBodyGroupCreation(flag);
    	setPropertyChangedFromClient();
    }

    @Override
    protected String getBodyGroupNameType()
    {
        return "BodiesBasedBodyGroup";
    }

    @Override
    public String journalChild(ClientServerObject child)
    {
        String j = asJournalSymbol() + ".";
        // Children are matched by identity against the three factor quantities; for any other
        // child the base class builds the whole string.
        if (child == getXScaleFactor())
            j += "getXScaleFactor()";
        else if (child == getYScaleFactor())
            j += "getYScaleFactor()";
        else if (child == getZScaleFactor())
            j += "getZScaleFactor()";
        else
            j = super.journalChild(child);

        return j;
    }

    @Override
    public void exportFeatureConcreteData(CadExportJournal journal, String featureManagerJournalName)
    {
        // The feature is created with no arguments, and the returned symbol is used as the prefix
        // for every later call in this export.
        String featureName = journal.methodToJournal(featureManagerJournalName, "createScaleBodyFeature", null,
                this, ScaleBodyFeature.class);

        String xScaleJournalSymbol = featureName + ".getXScaleFactor()";
        String yScaleJournalSymbol = featureName + ".getYScaleFactor()";
        String zScaleJournalSymbol = featureName + ".getZScaleFactor()";
        // All three factors are created in the journal before any of their values are exported.
        getXScaleFactor().exportCreationOfDPInJournal(journal, xScaleJournalSymbol);
        getYScaleFactor().exportCreationOfDPInJournal(journal, yScaleJournalSymbol);
        getZScaleFactor().exportCreationOfDPInJournal(journal, zScaleJournalSymbol);
        getXScaleFactor().exportAsJournal(journal, xScaleJournalSymbol);
        getYScaleFactor().exportAsJournal(journal, yScaleJournalSymbol);
        getZScaleFactor().exportAsJournal(journal, zScaleJournalSymbol);
        {
            String args[] = new String[1];
            // The source option is journaled before the reference and imported coordinate systems.
            args[0] = CadExportJournalUtilities.asJournal(journal, getCoordinateSystemSourceOption());
            journal.methodToJournal(featureName, "setCoordinateSystemSourceOption", args);
        }
        ReferenceCoordinateSystem refCys = getReferenceCoordinateSystem();
        // A missing reference coordinate system writes no call, but the imported coordinate system
        // below is always journaled, even when it is null.
        if (refCys != null)
        {
            String args[] = new String[1];
            args[0] = CadExportJournalUtilities.asJournal(journal, refCys);
            journal.methodToJournal(featureName, "setReferenceCoordinateSystem", args);
        }
        {
            String coordinateSystemJournalSymb = CadExportJournalUtilities.asJournal(journal, getImportedCoordinateSystem());
            String args[] = new String[1];
            args[0] = coordinateSystemJournalSymb;
            journal.methodToJournal(featureName, "setImportedCoordinateSystem", args);
        }
        {
            String args[] = new String[1];
            args[0] = CadExportJournalUtilities.asJournal(journal, getCopyOption());
            journal.methodToJournal(featureName, "setCopyOption", args);
        }
        {
            String args[] = new String[1];
            args[0] = CadExportJournalUtilities.asJournal(journal, getIsBodyGroupCreation());
            journal.methodToJournal(featureName, "setIsBodyGroupCreationFlag", args);
        }
        {
            String args[] = new String[1];
            args[0] = CadExportJournalUtilities.asJournal(journal, getScaleAllFlag());
            // The flag is replayed through setScaleAll, the plain property setter, so the replay
            // does not copy the X input to the other axes.
            journal.methodToJournal(featureName, "setScaleAll", args);
        }
        // Base class data is exported last, after all of this feature's own settings.
        super.exportFeatureConcreteData(journal, featureManagerJournalName);
    }
}
