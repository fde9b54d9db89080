/*
 * Builds a task pane for stepping through filter results, picking one or two highlight colors with
 * optional transparency, and choosing among three mutually exclusive create modes. The nested
 * ResultBrowsePanel owns the step buttons and the isolate and reset checkboxes. The two
 * ResultColorPanel instances report color and transparency changes through NeoSubject observers,
 * which call setColor or setColor2 to push a seven-value vector to the parent's result handler.
 * The handler publishes browse state back, and BrowseChangeObserver copies it into shared fields,
 * enables the step buttons, retitles the pane and may reset the view. Fields such as _resultCount,
 * _resultType and the transparency flags are shared between the outer class and its inner classes.
 */
package star.cadmodeler.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Iterator;
import java.util.Set;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

import star.base.neo.DoubleVector;
import star.base.neo.NeoGui;
import star.base.neo.NeoObserver;
import star.base.neo.NeoProperty;
import star.base.neo.NeoSubject;
import star.common.objectview.ui.ModelessBrowserResultContainer;
import star.common.ui.StarTaskPane;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.meshing.SurfaceMeshWidgetThresholdBase;
import star.meshing.ui.ColorMenuPanel;

/**
 * Child of a BrowserPanel; every action ends up on that parent's result handler, so the parent
 * must be usable before this pane is built.
 */
public class BrowserResultPanel extends StarTaskPane{
	/**
	 * Each label is fetched from Localizer under a key equal to its field name, with the
	 * annotation holding the English text.
	 */
	@StarField("Results: ")
	public final static String RESULTS = Localizer.getField("RESULTS");
	@StarField("Select previous result (Left)")
	public final static String SELECT_PREV_RES = Localizer.getField("SELECT_PREV_RES");
	@StarField("Select next result (Right)")
	public final static String SELECT_NEXT_RES = Localizer.getField("SELECT_NEXT_RES");
	@StarField("Select last result (Down)")
	public final static String SELECT_LAST_RES = Localizer.getField("SELECT_LAST_RES");
	@StarField("Select first result (Up)")
	public final static String SELECT_FIRST_RES = Localizer.getField("SELECT_FIRST_RES");
	@StarField("Browse: ")
	public final static String BROWSE = Localizer.getField("BROWSE");
	@StarField("Swap result pair colors")
	public final static String SWAP_COLORS = Localizer.getField("SWAP_COLORS");
	@StarField("Reset View")
	public final static String RESET_VIEW= Localizer.getField("RESET_VIEW");
	@StarField("Reset view to selected result")
	public final static String RESET_VIEW_TIP= Localizer.getField("RESET_VIEW_TIP");
	@StarField("Isolate Result")
	public final static String RESULT_ISOLATE= Localizer.getField("RESULT_ISOLATE");
	@StarField("Isolate the selected result")
	public final static String RESULT_ISOLATE_TIP= Localizer.getField("RESULT_ISOLATE_TIP");
	@StarField("Show All")
	public final static String SHOW_ALL= Localizer.getField("SHOW_ALL");
	@StarField("Create")
	public final static String CREATE_MODE= Localizer.getField("CREATE_MODE");
	@StarField("Filter")
	public final static String CREATE_FILTER= Localizer.getField("CREATE_FILTER");
	@StarField("Create/Edit the filter definition")
	public final static String FILTER_TIP= Localizer.getField("FILTER_TIP");
	@StarField("Selection")
	public final static String CREATE_SELECTION= Localizer.getField("CREATE_SELECTION");
	@StarField("Select filter results in the scene after clicking OK")
	public final static String SELECTION_TIP= Localizer.getField("SELECTION_TIP");
	@StarField("Table")
	public final static String SHOW_TABLE= Localizer.getField("SHOW_TABLE");
	@StarField("Show filter result table after clicking OK")
	public final static String SHOW_TABLE_TIP= Localizer.getField("SHOW_TABLE_TIP");
	@StarField("Clear Results")
	public final static String CLEAR_RESULTS = Localizer.getField("CLEAR_RESULTS");
	@StarField("Show all faces (CTRL+A)")
	public final static String SHOW_FACES = Localizer.getField("SHOW_FACES");
	@StarField("Hide all faces (CTRL+SHIFT+A)")
	public final static String HIDE_FACES = Localizer.getField("HIDE_FACES");
	@StarField("Show selected faces (CTRL+F)")
	public final static String SHOW_SELECTED_FACES= Localizer.getField("SHOW_SELECTED_FACES");
	@StarField("Hide selected faces (CTRL+SHIFT+F)")
	public final static String HIDE_SELECTED_FACES= Localizer.getField("HIDE_SELECTED_FACES");
	@StarField("Grow displayed faces (CTRL+'+')")
	public final static String GROW_DISPLAYED_FACES= Localizer.getField("GROW_DISPLAYED_FACES");
	@StarField("Shrink displayed faces (CTRL+'-')")
	public final static String SHRINK_DISPLAYED_FACES= Localizer.getField("SHRINK_DISPLAYED_FACES");
	@StarField("Set Transparent")
	public final static String TRANSPARENT= Localizer.getField("TRANSPARENT");

    /**
     * Set first in the constructor, because building ResultBrowsePanel already calls the result
     * handler through it.
     */
    private BrowserPanel _parentPanel = null;
	private ResultBrowsePanel _browsePanel = null;
	/**
	 * Created lazily by openResultTable and reused on later openings; closeResultTable reads its
	 * settings back before closing its window.
	 */
	private BrowserResultTable _browserResultTable = null;

	/**
	 * Assigned inside the ResultBrowsePanel constructor, not here, so it stays null until
	 * _browsePanel has been built.
	 */
	private ResultColorPanel _resultColorPanel1 = null;
	private ResultColorPanel _resultColorPanel2 = null;
	JButton _showAllResultButton = null;
	JButton _clearResultButton = null;
	/**
	 * Chooses the browse layout: 1 shows two color panels with a swap button, any other value
	 * shows one color panel; makePanel reads it.
	 */
	private int _resultType =0;
	/**
	 * Written both by setResultCount and by BrowseChangeObserver; updateBrowseButtonsLocal and
	 * updateTitle read it.
	 */
	private int _resultCount = 0;
	private JRadioButton _createFilter = null;
	private JRadioButton _createSelection = null;
	private JRadioButton _showTable = null;
	/**
	 * One-shot flag: set by setDefaultFilterCreationMode and cleared again by the next panelOpen,
	 * after it has restored the defaults.
	 */
	private boolean _defaultFilterCreationMode = true;
	/**
	 * True only between clearResults and the next setResultCount or showAllResults; while true,
	 * setColor and setColor2 pass false as their second argument to the handler.
	 */
	private boolean _resultCleared = false;
    /**
     * When false, updateTitle appends "(Object not found)"; panelClosed sets it back to true.
     */
    private boolean _resultValid = true;
	/**
	 * Per-slot transparency state; it becomes the fourth vector value, 0.2 when set and 1.0
	 * otherwise, and the swap button exchanges the two flags.
	 */
	private boolean _resultTransparency1 = false;
	private boolean _resultTransparency2 = false;

	//-----------------------------------
	// Constructor
	//-----------------------------------
	public BrowserResultPanel(BrowserPanel parent){
        _parentPanel = parent;
        NeoGui.setVerticalLayout(this, 6);
		_browsePanel = new ResultBrowsePanel();
        _browsePanel.makePanel();
        // Capping the maximum size at the preferred size stops the vertical layout from stretching
        // this row; the two rows below do the same.
        _browsePanel.setMaximumSize(_browsePanel.getPreferredSize());
        add(NeoGui.createCenteredHorizontalBoxPanel(_browsePanel),BorderLayout.NORTH);

        _showAllResultButton = new JButton(SHOW_ALL);
        _showAllResultButton.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e) {
                showAllResults();
            }
        });
        _clearResultButton = new JButton(CLEAR_RESULTS);
        _clearResultButton.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e) {
                clearResults();
            }
        });

        JPanel buttonPanel = NeoGui.createHorizontalPanel(2);
        buttonPanel.add(_showAllResultButton);
        buttonPanel.add(_clearResultButton);
        buttonPanel.setMaximumSize(buttonPanel.getPreferredSize());
        add(NeoGui.createCenteredHorizontalBoxPanel(buttonPanel),BorderLayout.CENTER);

        JLabel createLbl = new JLabel(CREATE_MODE);
        _createFilter = new JRadioButton(CREATE_FILTER);
        _createFilter.setToolTipText(FILTER_TIP);
        _createSelection = new JRadioButton(CREATE_SELECTION);
        _createSelection.setToolTipText(SELECTION_TIP);
        _showTable = new JRadioButton(SHOW_TABLE);
        _showTable.setToolTipText(SHOW_TABLE_TIP);
        // Filter is the starting mode; the ButtonGroup below keeps the three radios mutually
        // exclusive, so exactly one mode is selected at a time.
        _createFilter.setSelected(true);
        ButtonGroup group = new ButtonGroup();
        group.add(_createFilter);
        group.add(_createSelection);
        group.add(_showTable);
        // Sets the title to "Results: 0", resets the cleared flag and rebuilds the browse panel
        // with step buttons disabled; it needs _browsePanel to exist.
        setResultCount(0,0);

        JPanel optionPanel = NeoGui.createHorizontalPanel(6);
        optionPanel.add(createLbl);
        optionPanel.add(_createFilter);
        optionPanel.add(_createSelection);
        optionPanel.add(_showTable);
        optionPanel.setMaximumSize(optionPanel.getPreferredSize());
        add(NeoGui.createCenteredHorizontalBoxPanel(optionPanel), BorderLayout.SOUTH);
	}

	/**
	 * Opens or refreshes the result table. It copies the current pair colors and the isolate and
	 * reset modes into the table before filling it from the parent's current filter, so the table
	 * starts with the pane's settings.
	 */
	public void openResultTable(){
		if(null == _browserResultTable){
			_browserResultTable = new BrowserResultTable(_parentPanel);
		}
		// The same getColor() - 2 offset is used everywhere a color is read back from a panel; any
		// change to it must be kept in step across the class.
		Color color =_resultColorPanel1.getColorFromTable(_resultColorPanel1.getColor() - 2);
		Color color2 =_resultColorPanel2.getColorFromTable(_resultColorPanel2.getColor() - 2);
		_browserResultTable.setBrowseColors(color, color2);
		_browserResultTable.setIsolateMode(resultIsolateMode(),false);
		_browserResultTable.setViewResetMode(resultResetMode());
		_browserResultTable.fillResultTable(_parentPanel.getFilter());
	}

	/**
	 * Closes every open ModelessBrowserResultContainer window. Before each close, it copies the
	 * table's isolate mode, reset mode and both browse colors back into this pane, so they survive
	 * until the next openResultTable.
	 */
	@SuppressWarnings("deprecation")
	public void closeResultTable(){
		Set<TopComponent> tcSet = WindowManager.getDefault().getRegistry().getOpened();
        Iterator<TopComponent> iter = tcSet.iterator();
        while (iter.hasNext()){
          TopComponent tc = iter.next();
          // Any exception for one component is swallowed, so the loop still reaches the remaining
          // open windows.
          try{
        	  if(tc instanceof ModelessBrowserResultContainer){
        		ModelessBrowserResultContainer brc = (ModelessBrowserResultContainer)tc;
        		if(brc != null){
        			if(_browserResultTable != null){
        				setResultIsolateMode(_browserResultTable.getResultBrowsePanel().isIsolateMode());
        				setResultResetMode(_browserResultTable.getResultBrowsePanel().isViewResetMode());
        				_resultColorPanel1.setColor(_browserResultTable.getBrowseColor());
        				_resultColorPanel2.setColor(_browserResultTable.getBrowseColor2());
        			}
        			brc.close();
        		}
        	  }
          }
          catch(Exception e){}
        }
	}

	/**
	 * Passing true disables every control listed here and false enables them again. Each child is
	 * toggled one by one, because disabling a JPanel does not disable its children.
	 */
	public void setLock(boolean b){
		_browsePanel.setEnabled(!b);
		_browsePanel._viewResetButton.setEnabled(!b);
		_browsePanel._resultIsolateButton.setEnabled(!b);
		_browsePanel._swapButton.setEnabled(!b);
		_resultColorPanel1.setEnabled(!b);
		_resultColorPanel2.setEnabled(!b);
		_showAllResultButton.setEnabled(!b);
		_clearResultButton.setEnabled(!b);
		_createFilter.setEnabled(!b);
		_createSelection.setEnabled(!b);
		_showTable.setEnabled(!b);
	}

	/**
	 * Delegates to ResultBrowsePanel.browse, where the argument is an index into the step-button
	 * array, not a key code.
	 */
	public void browse(int keyCode){
		_browsePanel.browse(keyCode);
	}
	public BrowserPanel getParentPanel(){
		return _parentPanel;
	}
	public ResultBrowsePanel getResultBrowsePanel(){
		return _browsePanel;
	}
	/**
	 * True when the Filter radio is selected; the ButtonGroup ensures no other mode is selected at
	 * the same time.
	 */
	public boolean filterCreationMode(){
		return _createFilter.isSelected();
	}
	public boolean filterTableMode(){
		return _showTable.isSelected();
	}
	public boolean resultIsolateMode(){
		return _browsePanel.isIsolateMode();
	}
	public boolean resultResetMode(){
		return _browsePanel.isResetMode();
	}
	public void setResultIsolateMode(boolean mode){
		_browsePanel.setIsolateMode(mode);
	}
	public void setResultResetMode(boolean mode){
		_browsePanel.setResetMode(mode);
	}

	/**
	 * Only raises the flag; the radios and checkboxes are reset at the next panelOpen.
	 */
	public void setDefaultFilterCreationMode(){
		_defaultFilterCreationMode = true;
	}

    /**
     * Scales each 0–255 channel by MAIN_FACT, so a red value of 255 becomes 0.8 and 0 stays 0. It
     * then adds 0.2 or 1.0 from the transparency flag and the fixed values 0.0, 1.0, 1.0, and
     * sends the vector for the first result color.
     */
    private void setColor(Color color){
		DoubleVector colorVect = new DoubleVector();
		final double MAIN_FACT = 0.0031372549019607846;
		final double SUB_FACT = 0.00392156862745098;
		colorVect.clear();
		colorVect.add(color.getRed()*MAIN_FACT);
		colorVect.add(color.getGreen()*MAIN_FACT);
		colorVect.add(color.getBlue()*MAIN_FACT);
		colorVect.add(_resultTransparency1?0.2:1.0);
		colorVect.add(0.0);
		colorVect.add(1.0);
		colorVect.add(1.0);
		// The second argument is false only while results are cleared, as set by clearResults.
		_parentPanel.getResulthandler().setColor(colorVect, (!_resultCleared));
	}

	/**
	 * Same conversion as setColor, but it uses the second transparency flag and the handler's
	 * setColor2 for the second color of a pair.
	 */
	private void setColor2(Color color){
		DoubleVector colorVect = new DoubleVector();
		final double MAIN_FACT = 0.0031372549019607846;
		final double SUB_FACT = 0.00392156862745098;
		colorVect.clear();
		colorVect.add(color.getRed()*MAIN_FACT);
		colorVect.add(color.getGreen()*MAIN_FACT);
		colorVect.add(color.getBlue()*MAIN_FACT);
		colorVect.add(_resultTransparency2?0.2:1.0);
		colorVect.add(0.0);
		colorVect.add(1.0);
		colorVect.add(1.0);
		_parentPanel.getResulthandler().setColor2(colorVect, (!_resultCleared));
	}

    /**
     * Refreshes the pane when it is shown. It rebuilds the browse layout, applies the one-shot
     * defaults, restores filter results when the parent is expanded without a newly created
     * filter, and re-hides the model if isolate is on.
     */
    public void panelOpen(){
		if(_parentPanel.filterCreated()){
			// A newly created filter falls back to the single-color layout before makePanel below
			// rebuilds the panel.
			_resultType = 0;
		}
		_browsePanel.makePanel();
		if(_defaultFilterCreationMode){
			_createFilter.setSelected(true);
			_browsePanel.setToDefault();
			_defaultFilterCreationMode = false;
		}
		// Results are restored only when the parent is expanded and no filter was just created.
		if(_parentPanel.panelExpanded() && !_parentPanel.filterCreated()){
			_parentPanel.getResulthandler().restoreFilterResults();
		}
		// Isolate is skipped in table mode. Otherwise a checked isolate box passes false, which
		// hides the model again on reopen.
		if(_browsePanel._resultIsolateButton.isSelected() && !filterTableMode()){
			_parentPanel.setModelVisibility(!_browsePanel._resultIsolateButton.isSelected());
		}
		revalidate();
		repaint();
    }

    public void resetSelection(){
    	_parentPanel.getResulthandler().restoreFilterResults();
    }

    /**
     * Clears results from the handler and resets validity, so the next title carries no "(Object
     * not found)" suffix.
     */
    public void panelClosed(){
    	_parentPanel.getResulthandler().clearFilterResults();
    	_resultValid = true;
    }

    /**
     * A positive browseIndex adds "n of ". For example, browseIndex 3, _resultCount 10 and
     * _resultType 1 give "Results: 3 of 10 Pairs", while browseIndex 0 gives "Results: 10". A
     * count of exactly 1 uses "Pair".
     */
    public void updateTitle(int browseIndex){
		setTitle(RESULTS +(browseIndex>0?Integer.toString(browseIndex)+ " of ":"") + Integer.toString(_resultCount) + (_resultType==1?(_resultCount==1? " Pair":" Pairs"):"") + (!_resultValid?"   (Object not found)":"")) ;
    }

    /**
     * The order matters: setResultCount resets _resultCleared to false, so the flag has to be set
     * after it.
     */
    private void clearResults(){
		_parentPanel.getResulthandler().clearFilterResults();
		setResultCount(0,0);
		// Zero disables all four step buttons.
		_browsePanel.updateBrouseButtons(0);
		_resultCleared = true;
    }

	/**
	 * Clears the cleared flag before showing results, so later color pushes pass true again.
	 */
	public void showAllResults(){
		_resultCleared = false;
		_parentPanel.getResulthandler().showFilterResults();
	}

	/**
	 * Stores the count and type, resets the title to show no browse index, and rebuilds the browse
	 * panel. This is needed because the type decides between one and two color panels, and the
	 * rebuild leaves the step buttons disabled.
	 */
	public void setResultCount(int resultCount,int resutlType){
		_resultCleared = false;
		_resultCount = resultCount;
		_resultType = resutlType;
		updateTitle(0);
		_browsePanel.makePanel();
		revalidate();
		repaint();
	}

    /**
     * Re-reads the first panel's selected color and pushes it through setColor. Inside
     * ResultBrowsePanel, the name resolves to that class's own nested observer of the same name.
     */
    public class ColorChangeObserver extends NeoObserver {
        public void update(NeoSubject subject, Object arg) {
            Color color =_resultColorPanel1.getColorFromTable(_resultColorPanel1.getColor() - 2);
            setColor(color);
        }
    }

    /**
     * Row of face display buttons, centered by horizontal glue on both sides.
     */
    public class DisplayOptionsPanel extends JPanel {
        //--------------------------------------------
        // Constructor
        //--------------------------------------------
        public DisplayOptionsPanel() {
            makePanel();
        }

        //--------------------------------------------
        // private make Panel
        //--------------------------------------------
        private void makePanel() {
            JPanel dispPanel = this;
            dispPanel.setLayout(new BoxLayout(dispPanel, BoxLayout.X_AXIS));
            dispPanel.add(Box.createHorizontalGlue());
            dispPanel.add(new ShowAllFacesButton(_parentPanel));
            dispPanel.add(new HideAllFacesButton(_parentPanel));
            dispPanel.add(new ShowSelectedFacesButton(_parentPanel));
            dispPanel.add(new HideSelectedFacesButton(_parentPanel));
            dispPanel.add(new GrowDisplayedFacesButton(_parentPanel));
            dispPanel.add(new ShrinkDisplayedFacesButton(_parentPanel));
            dispPanel.add(Box.createHorizontalGlue());
        }

        //--------------------------------------------
        // Private Class :: Hide All Faces
        //--------------------------------------------
        private class HideAllFacesButton extends BrowserButton {
            /**
             * Hot key is Ctrl+Shift+A, and ShowAllFacesButton uses Ctrl+A; the two differ only in
             * the Shift mask.
             */
            public HideAllFacesButton(BrowserPanel panel) {
                super("star/coremodule/icons/hideall.gif",HIDE_FACES,panel);
                setHotKey(KeyEvent.VK_A,KeyEvent.CTRL_MASK | KeyEvent.SHIFT_MASK);
            }

            public void execute() {
            }

        }

        //--------------------------------------------
        // Private Class :: Show All Faces
        //--------------------------------------------
        private class ShowAllFacesButton extends BrowserButton {
            public ShowAllFacesButton(BrowserPanel panel) {
                super("star/coremodule/icons/showall.gif",SHOW_FACES,panel);
                setHotKey(KeyEvent.VK_A,KeyEvent.CTRL_MASK);
            }

            public void execute() {
            }

        }

        //--------------------------------------------
        // Private Class :: Show Selected Faces
        //--------------------------------------------
        private class ShowSelectedFacesButton extends BrowserButton {
            public ShowSelectedFacesButton(BrowserPanel panel) {
                super("star/coremodule/icons/showselected.gif",SHOW_SELECTED_FACES,panel);
                setHotKey(KeyEvent.VK_F,KeyEvent.CTRL_MASK);
            }
            public void execute() {
            }

            /**
             * Enabled only when at least one face is selected; edge and vertex counts do not
             * matter.
             */
            public boolean isEnabledBySelection(int numSelectedFaces,int numSelectedEdges,int numSelectedVertices) {
                return ( numSelectedFaces > 0);
            }
        }

        //--------------------------------------------
        // Private Class :: Hide Selected Faces
        //--------------------------------------------
        private class HideSelectedFacesButton extends BrowserButton {
            public HideSelectedFacesButton(BrowserPanel panel) {
                super("star/coremodule/icons/hideselected.gif",HIDE_SELECTED_FACES,panel);
                setHotKey(KeyEvent.VK_F,KeyEvent.CTRL_MASK | KeyEvent.SHIFT_MASK);
            }
            public void execute() {
            }
            /**
             * Same face-only rule as ShowSelectedFacesButton.
             */
            public boolean isEnabledBySelection(int numSelectedFaces,int numSelectedEdges,int numSelectedVertices) {
                return ( numSelectedFaces > 0);
            }
        }


        private class GrowDisplayedFacesButton extends BrowserButton {
            public GrowDisplayedFacesButton(BrowserPanel panel) {
                super("star/coremodule/icons/growdisplayed.gif",GROW_DISPLAYED_FACES,panel);
            }
            public void execute() {
            }

            /**
             * Matches the typed character '+' with Ctrl held, rather than a key code, so whichever
             * key produces '+' is accepted.
             */
            public boolean isHotkey(KeyEvent e) {
                return (e.getKeyChar() == '+' &&
                        (e.getModifiers() & KeyEvent.CTRL_MASK) ==  KeyEvent.CTRL_MASK);
            }
        }

        private class ShrinkDisplayedFacesButton extends BrowserButton {
            public ShrinkDisplayedFacesButton(BrowserPanel panel) {
                super("star/coremodule/icons/shrinkdisplayed.gif",SHRINK_DISPLAYED_FACES,panel);
            }
            public void execute() {
            }
            /**
             * Like the grow button, this matches the character '-' with the Ctrl modifier.
             */
            public boolean isHotkey(KeyEvent e) {
                return (e.getKeyChar() == '-' &&
                        (e.getModifiers() & KeyEvent.CTRL_MASK) ==  KeyEvent.CTRL_MASK);
            }
        }

    }

    /**
     * Pairs a color menu with a transparency toggle. Each instance owns its own NeoSubject, so the
     * two result slots report transparency separately.
     */
    private class ResultColorPanel extends JPanel{
		private ColorMenuPanelCad _colorBox = null;
		private NeoSubject _transObesrvable = null;
		TransparentButton _transButton = null;
		public ResultColorPanel(double[][] colorTable, int colorTableIndex){
			NeoGui.setHorizontalLayout(this, 1);
			_colorBox = new ColorMenuPanelCad(colorTable, colorTableIndex);
			_transButton = new TransparentButton("star/coremodule/icons/opacity.png", TRANSPARENT, _parentPanel);
			_transButton.setSelected(false);
			add(_colorBox);
			add(_transButton);
			// The subject is created after the toggle button, and the null check in
			// TransparentButton.execute covers the time before this assignment.
			_transObesrvable = new NeoSubject();
		}

		private class TransparentButton extends BrowserToggleButton{
			public TransparentButton(String iconPath, String toolTip, BrowserPanel panel) {
				super(iconPath, toolTip, panel);
			}

			/**
			 * Publishes the toggle's current state under "IsTransparent".
			 * TransparencyChangeObserver and TransparencyChangeObserver2 read that key and reapply
			 * the slot color.
			 */
			public void execute() {
				if (null != _transObesrvable) {
					NeoProperty args = new NeoProperty();
					args.put("IsTransparent",_transButton.isSelected());
					_transObesrvable.notifyObservers(args);
            	}
			}

		}

		/**
		 * Exposes the color box's own subject; ResultBrowsePanel registers ColorChangeObserver and
		 * ColorChangeObserver2 on it.
		 */
		public NeoSubject getThresholdColorChangedObservable(){
			return _colorBox.getThresholdColorChangedObservable();
		}

		public NeoSubject getTransObesrvable(){
			return _transObesrvable;
		}

		public Color getColorFromTable(int i){
			return _colorBox.getColorFromTable(i);
		}

		public int getColor(){
			return _colorBox.getColor();
		}

		public void setBackgroundColor(Color bg){
			_colorBox.setBackground(bg);
		}

		public void setColor(Color yellow) {
			_colorBox.setColor(yellow);
		}

		/**
		 * Only sets the toggle's state; the swap button keeps the matching transparency flag in
		 * step itself.
		 */
		public void setTransButtonSelected(boolean _trnas1) {
			_transButton.setSelected(_trnas1);		
		}
	}

    private class ColorMenuPanelCad extends ColorMenuPanel{
		public ColorMenuPanelCad(double[][] colorTable, int colorTableIndex) {
			super(colorTable, colorTableIndex);
		}

		/**
		 * Fixed width of 40, with the height taken from the first step button so the color box
		 * lines up with the browse buttons. This needs _browsePanel and its buttons to exist.
		 */
		public Dimension getPreferredSize() {
			return new Dimension(40, _browsePanel.getButtonHeight());
		}

		public void setBackground(Color bg) {
			super.setBackground(bg);
		}
	}

    /**
     * Holds the step buttons, swap button and the isolate and reset checkboxes. It mirrors the
     * handler's browse state in _browseIndex and _resultLocation, which BrowseChangeObserver
     * updates.
     */
    public class ResultBrowsePanel extends JPanel{

        FirstResultButton _firstresultButton = null;
        PreviousResultButton _previousResultButton = null;
        NextResultButton _nextResultButton = null;
        LastResultButton _lastResultButton = null;
        /**
         * Kept equal to the reset checkbox. Programmatic setSelected does not fire
         * ActionListeners, so setResetMode and setToDefault also assign it directly.
         */
        boolean _resetView = true;
        JCheckBox _viewResetButton = null;
        JCheckBox _resultIsolateButton = null;
        SwapResultColorButton _swapButton =null;
		private BrowseChangeObserver _browseChangeObserver = null;
		int _browseIndex = 0;
		int _resultLocation = 0;
		/**
		 * Order is first, previous, next, last; browse() indexes into this array, so the order
		 * must not change.
		 */
		BrowserButton[] _buttons = null;

	    public ResultBrowsePanel(){
	        NeoGui.setHorizontalLayout(this, 6);
	        // Both panels start at table index 2 and are then set to yellow and cyan below.
	        // setColor and setColor2 then push those colors to the handler, so the scene matches
	        // the panels from the start.
	        _resultColorPanel1 = new ResultColorPanel(SurfaceMeshWidgetThresholdBase.FaceColorTable,2);
			_resultColorPanel2 = new ResultColorPanel(SurfaceMeshWidgetThresholdBase.FaceColorTable,2);
			// Each slot gets its own color and transparency observers, so slot 1 always routes to
			// setColor and slot 2 to setColor2.
			_resultColorPanel1.getThresholdColorChangedObservable().addObserver(new ColorChangeObserver());
			_resultColorPanel2.getThresholdColorChangedObservable().addObserver(new ColorChangeObserver2());
			_resultColorPanel1.getTransObesrvable().addObserver(new TransparencyChangeObserver());
			_resultColorPanel2.getTransObesrvable().addObserver(new TransparencyChangeObserver2());
			_resultColorPanel1.setBackgroundColor(Color.yellow);
			_resultColorPanel1.setColor(Color.yellow);
			_resultColorPanel2.setBackgroundColor(Color.cyan);
			_resultColorPanel2.setColor(Color.cyan);
			setColor(Color.yellow);
			setColor2(Color.cyan);
			_resultColorPanel1.setOpaque(true);
			_resultColorPanel2.setOpaque(true);
			_firstresultButton = new FirstResultButton(_parentPanel);
	        _previousResultButton = new PreviousResultButton(_parentPanel);
	        _nextResultButton = new NextResultButton(_parentPanel);
	        _lastResultButton = new LastResultButton(_parentPanel);
			_buttons = new BrowserButton[]{_firstresultButton,_previousResultButton,_nextResultButton,_lastResultButton};
	        _viewResetButton = new JCheckBox(RESET_VIEW,true);
	        _viewResetButton.setToolTipText(RESET_VIEW_TIP);
	        _viewResetButton.addActionListener(new ActionListener(){
	        	public void actionPerformed(ActionEvent e){
	        		// Keeps the cached reset flag equal to the checkbox when the user clicks it;
	        		// the step buttons pass this flag to the handler.
	        		_resetView = _viewResetButton.isSelected();
	        	}
	        });
	        _resultIsolateButton = new JCheckBox(RESULT_ISOLATE,false);
	        _resultIsolateButton.setToolTipText(RESULT_ISOLATE_TIP);
	        _resultIsolateButton.addActionListener(new ActionListener(){
	        	public void actionPerformed(ActionEvent e){
	        		// Checking the box passes false, hiding the model so that only results stay
	        		// visible; unchecking it shows the model again.
	        		_parentPanel.setModelVisibility(!_resultIsolateButton.isSelected());
	        	}
	        });
			_swapButton = new SwapResultColorButton(_parentPanel);
	        _browseChangeObserver = new BrowseChangeObserver();
			// The handler's browse notifications are what keep the step buttons, title and view up
			// to date after every step.
			_parentPanel.getResulthandler().getResultBrowseObservable().addObserver(_browseChangeObserver);
	    }

	    /**
	     * Restores reset-view on and isolate off. The null checks allow a call even if the
	     * checkboxes are not created yet.
	     */
	    public void setToDefault(){
	        if(null != _viewResetButton){
	            _viewResetButton.setSelected(true);
	            _resetView = true;
	        }
	        if(null != _resultIsolateButton){
	            _resultIsolateButton.setSelected(false);
	        }
	    }
	    public void setColors(Color color1, Color color2){
	    	_resultColorPanel1.setColor(color1);
			_resultColorPanel1.setBackgroundColor(color1);
	    	_resultColorPanel2.setColor(color2);
			_resultColorPanel2.setBackgroundColor(color2);
	    }

	    public void setIsolateMode(boolean mode){
	    	_resultIsolateButton.setSelected(mode);
	    }

	    public boolean isIsolateMode(){
	    	return _resultIsolateButton.isSelected();
	    }

	    /**
	     * Sets the checkbox and the cached flag together, because setSelected alone would leave
	     * _resetView stale.
	     */
	    public void setResetMode(boolean mode){
	    	_viewResetButton.setSelected(mode);
	    	_resetView = mode;
	    }

	    public boolean isResetMode(){
	    	return _viewResetButton.isSelected();
	    }

	    /**
	     * The argument must be 0 to 3 (first, previous, next, last); any other value throws
	     * ArrayIndexOutOfBoundsException. A disabled button is never clicked, so the enable rules
	     * also apply to keyboard browsing.
	     */
	    public void browse(int keyCode){
	    	if (_buttons[keyCode].isEnabled()) {
	    		_buttons[keyCode].doClick();
	    	}
	    }

		/**
		 * Removes all children and rebuilds both rows from the current _resultType. Every rebuild
		 * ends with all step buttons disabled until the next browse update enables them again.
		 */
		private void makePanel(){
	        removeAll();
	        NeoGui.setVerticalLayout(this, 6);
	        JPanel northPanel = NeoGui.createHorizontalPanel(2);
	        // result type 1 means pairs of results, shown with two colors
	        if(1 == _resultType){
	        	northPanel.add(_resultColorPanel1);
	        	northPanel.add(NeoGui.minimumHorizontalStrut());
	        	northPanel.add(_swapButton);
	        	northPanel.add(NeoGui.minimumHorizontalStrut());
	        	northPanel.add(_resultColorPanel2);
	        }
	        else{
	        	northPanel.add(_resultColorPanel1);
	        }
        	northPanel.add(NeoGui.relatedHorizontalStrut());
        	JPanel centerPanel = NeoGui.createHorizontalPanel(2);
        	centerPanel.add(_firstresultButton);
        	centerPanel.add(_previousResultButton);
        	centerPanel.add(_nextResultButton);
        	centerPanel.add(_lastResultButton);
	        northPanel.add(centerPanel);
        	add(northPanel);

	        JPanel southPanel = NeoGui.createHorizontalPanel(12);
	        southPanel.add(_resultIsolateButton);
	        southPanel.add(_viewResetButton);
	        add(southPanel);
	        setupBrowseButtons(false);
		}

		/**
		 * Used by ColorMenuPanelCad so the color box matches the step button height.
		 */
		public int getButtonHeight(){
			return _firstresultButton.getPreferredSize().height;
		}

		/**
		 * The count is only compared with zero; any non-zero value re-derives the states from the
		 * stored index and location.
		 */
		public void updateBrouseButtons(int numResults) {
	        if (0 == numResults) {
	            setupBrowseButtons(false);
	        }
	        else {
	            updateBrowseButtonsLocal();
	        }
	    }

		/**
		 * First and previous need _browseIndex above 0 and _resultLocation other than 0; next and
		 * last need _resultLocation other than 3. For example, index 2 with location 3 enables
		 * first and previous and disables next and last.
		 */
		private void updateBrowseButtonsLocal() {
	        if (_resultCount > 0) {
	            _firstresultButton.setEnabled( !(_browseIndex <=0) && 0 != _resultLocation);
	            _previousResultButton.setEnabled( !(_browseIndex <=0) && 0 != _resultLocation);
	            _nextResultButton.setEnabled( !(3 == _resultLocation));
	            _lastResultButton.setEnabled( !(3 == _resultLocation));
	        }
	        else {
	            setupBrowseButtons(false);
	        }
	    }

		private class FirstResultButton extends BrowserButton{
	        public FirstResultButton(BrowserPanel panel){
	        	super("star/coremodule/icons/SkipToStart.png",SELECT_FIRST_RES,panel);
	        	setHotKey(KeyEvent.VK_UP);
	        }
	        /**
	         * Returns false once the hot key is cleared to 0; otherwise it accepts both the main
	         * Up arrow and the keypad Up arrow.
	         */
	        public boolean isHotkey(KeyEvent e) {
	            if(getHotKey() == 0)return false;
	            return (e.getKeyCode() == KeyEvent.VK_UP || e.getKeyCode() == KeyEvent.VK_KP_UP);
	        }
	        /**
	         * Passes the reset flag so the handler knows whether the view should follow the
	         * selected result.
	         */
	        public void execute(){
	      	    _parentPanel.getResulthandler().selectFirstResult(_resetView);
	        }
	    }

	    private class PreviousResultButton extends BrowserButton{
	        public PreviousResultButton(BrowserPanel panel){
	        	super("star/coremodule/icons/StepBack.png",SELECT_PREV_RES,panel);
	        	setHotKey(KeyEvent.VK_LEFT);
	        }
	        public boolean isHotkey(KeyEvent e) {
	            if(getHotKey() == 0)return false;
	            return (e.getKeyCode() == KeyEvent.VK_LEFT || e.getKeyCode() == KeyEvent.VK_KP_LEFT);
	        }
	        public void execute() {
	      	    _parentPanel.getResulthandler().selectPreviousResult(_resetView);
	        }
	        /**
	         * The override does nothing, so display and selection changes leave the enabled state
	         * to updateBrowseButtonsLocal and setupBrowseButtons.
	         */
	        public void updateAfterDisplayChange(int numDisplayedFaces,
	                                             int numDisplayedEdges,
	                                             int numDisplayedVertices) {

	        }
	        public void updateAfterSelectionChange(int numSelectedFaces,
	                                               int numSelectedEdges,
	                                               int numSelectedVertices) {

	        }
	    }

	    private class NextResultButton extends BrowserButton{
	        public NextResultButton(BrowserPanel panel){
	        	super("star/coremodule/icons/StepForward.png",SELECT_NEXT_RES,panel);
	        	setHotKey(KeyEvent.VK_RIGHT);
	        }
	        /**
	         * Accepts the main Right arrow and the keypad Right arrow, unless the hot key has been
	         * cleared to 0.
	         */
	        public boolean isHotkey(KeyEvent e) {
	            if(getHotKey() == 0)return false;
	            return (e.getKeyCode() == KeyEvent.VK_RIGHT || e.getKeyCode() == KeyEvent.VK_KP_RIGHT);
	        }

	        public void execute(){
	      	    _parentPanel.getResulthandler().selectNextResult(_resetView);
	        }
	        public void updateAfterDisplayChange(int numDisplayedFaces,
	                                             int numDisplayedEdges,
	                                             int numDisplayedVertices) {

	        }
	        public void updateAfterSelectionChange(int numSelectedFaces,
	                                               int numSelectedEdges,
	                                               int numSelectedVertices) {

	        }
	    }

	    private class LastResultButton extends BrowserButton{
	        public LastResultButton(BrowserPanel panel){
	        	super("star/coremodule/icons/SkipToEnd.png",SELECT_LAST_RES,panel);
	        	setHotKey(KeyEvent.VK_DOWN);
	        }
	        /**
	         * Accepts the main Down arrow and the keypad Down arrow, unless the hot key has been
	         * cleared to 0.
	         */
	        public boolean isHotkey(KeyEvent e) {
	            if(getHotKey() == 0)return false;
	            return (e.getKeyCode() == KeyEvent.VK_DOWN || e.getKeyCode() == KeyEvent.VK_KP_DOWN);
	        }
	        public void execute() {
	      	    _parentPanel.getResulthandler().selectLastResult(_resetView);
	        }
	        public void updateAfterDisplayChange(int numDisplayedFaces,
	                                             int numDisplayedEdges,
	                                             int numDisplayedVertices) {
	        }
	        public void updateAfterSelectionChange(int numSelectedFaces,
	                                               int numSelectedEdges,
	                                               int numSelectedVertices) {
	        }
	    }

		// Browse Control Panel Button Class :: Swap Colors Button
		private class SwapResultColorButton extends BrowserButton{

			/**
			 * Its S hot key is not part of installHotKeys or removeHotKeys, which cover only the
			 * four step buttons.
			 */
			public SwapResultColorButton(BrowserPanel panel) {
				super("star/cadmodeler/icons/SwapIcon.png",SWAP_COLORS,panel);
				setHotKey(KeyEvent.VK_S);
			}

			public boolean isHotkey(KeyEvent e) {
				if(getHotKey() == 0)return false;
				return e.getKeyCode() == KeyEvent.VK_S;
			}

			/**
			 * Both colors are read before either panel is changed, because slot 1 is overwritten
			 * first. For example, yellow/cyan becomes cyan/yellow, and the transparency flags and
			 * toggles swap with them before both colors are pushed to the handler.
			 */
			public void execute() {
				Color color1 =_resultColorPanel1.getColorFromTable(_resultColorPanel1.getColor() - 2);
				Color color2 =_resultColorPanel2.getColorFromTable(_resultColorPanel2.getColor() - 2);
				boolean isTrans1 = _resultTransparency1;
				_resultTransparency1 = _resultTransparency2;
				_resultTransparency2 = isTrans1;
				_resultColorPanel1.setTransButtonSelected(_resultTransparency1);
				_resultColorPanel2.setTransButtonSelected(_resultTransparency2);
				_resultColorPanel1.setBackgroundColor(color2);
				_resultColorPanel1.setColor(color2);
				setColor(color2);
				_resultColorPanel2.setBackgroundColor(color1);
				_resultColorPanel2.setColor(color1);
				setColor2(color1);
			}

			public void updateAfterDisplayChange(int numDisplayedFaces, int numDisplayedEdges, int numDisplayedVertices) {
			}

			public void updateAfterSelectionChange(int numSelectedFaces, int numSelectedEdges, int numSelectedVertices) {
			}

		}

		/**
		 * Re-reads the first slot's color and pushes it to the handler whenever the first color
		 * box reports a change.
		 */
		private class ColorChangeObserver extends NeoObserver{
	        public void update(NeoSubject subject, Object arg) {
	            Color color =_resultColorPanel1.getColorFromTable(_resultColorPanel1.getColor() - 2);
	            setColor(color);
	        }
	    }

	    private class ColorChangeObserver2 extends NeoObserver{
			public void update(NeoSubject subject, Object arg) {
	            Color color =_resultColorPanel2.getColorFromTable(_resultColorPanel2.getColor() - 2);
	            setColor2(color);
	        }
	    }

	    /**
	     * Stores the published state, then reapplies the current color, so only the fourth vector
	     * value changes between 0.2 and 1.0.
	     */
	    private class TransparencyChangeObserver extends NeoObserver{
			public void update(NeoSubject subject, Object arg) {
				// The argument is expected to be a NeoProperty; a null argument or a missing key
				// leaves the flag and the color unchanged.
				NeoProperty props = (NeoProperty)arg;
	            if(null != props && props.containsKey("IsTransparent")){
	            	_resultTransparency1 = props.getBoolean("IsTransparent");
	                Color color =_resultColorPanel1.getColorFromTable(_resultColorPanel1.getColor() - 2);
	                setColor(color);
	            }
	        }
	    }

	    private class TransparencyChangeObserver2 extends NeoObserver{
			public void update(NeoSubject subject, Object arg) {
				NeoProperty props = (NeoProperty)arg;
	            if(null != props && props.containsKey("IsTransparent")){
	            	_resultTransparency2 = props.getBoolean("IsTransparent");
	                Color color =_resultColorPanel2.getColorFromTable(_resultColorPanel2.getColor() - 2);
	                setColor2(color);
	            }
	        }
	    }

	    /**
	     * Copies each key that is present into its field and leaves absent ones at their previous
	     * values. It then refreshes the step buttons, the title and, when reset is on and bounds
	     * were sent, the view.
	     */
	    private class BrowseChangeObserver extends NeoObserver {
	        public void update(NeoSubject subject, Object arg) {
	            NeoProperty props = (NeoProperty) arg;
	            if(props.containsKey("BrowseIndex")){
	            	_browseIndex = props.getInt("BrowseIndex");
	            }
	            if(props.containsKey("ResultCount")){
	                _resultCount = props.getInt("ResultCount");
	            }
	            if(props.containsKey("ResultLocation")){
	            	_resultLocation = props.getInt("ResultLocation");
	            }
	            // The key is read exactly as spelled here, so the publisher must use the same
	            // spelling for validity to be applied.
	            if(props.containsKey("ResultValididty")){
	                _resultValid = props.getBoolean("ResultValididty");
	            }
	            updateBrowseButtonsLocal();
	            // The zero-based index is shown one-based, so index 0 gives "1 of N"; a negative
	            // index leaves the title unchanged.
	            if(_browseIndex >= 0){
	            	updateTitle(_browseIndex+1);
	            }
	            // The view moves to the result's bounds only when reset is on and the notification
	            // carries "Bounds".
	            if (_resetView) {
            		if(props.containsKey("Bounds")){
		                double[] bounds = props.getDoubleVector("Bounds").toDoubleArray();
		                _parentPanel.resetViewToBounds(bounds);
		            }
	            }
	        }
	    }

        /**
         * Sets all four step buttons to the same state; makePanel and updateBrouseButtons use
         * false to disable them all.
         */
        public final void setupBrowseButtons(boolean status) {
        	_firstresultButton.setEnabled(status);
        	_previousResultButton.setEnabled(status);
        	_nextResultButton.setEnabled(status);
        	_lastResultButton.setEnabled(status);
        }

		/**
		 * Covers only the four step buttons and pairs with removeHotKeys below.
		 */
		public void installHotKeys() {
			_firstresultButton.installHotkey();
			_previousResultButton.installHotkey();
			_nextResultButton.installHotkey();
			_lastResultButton.installHotkey();
		}

		public void removeHotKeys() {
			_firstresultButton.removeHotkey();
			_previousResultButton.removeHotkey();
			_nextResultButton.removeHotkey();
			_lastResultButton.removeHotkey();
		}
	}

}
