/*
 * Builds a Swing panel for re-importing a CAD model. It lists old/new body pairs that
 * ModelReImportCommands sorts into referred, design-change, transformed and unchanged groups, plus
 * unmatched bodies that the user pairs by picking bodies in the scene. For a selected referred
 * pair, Match Faces runs a comparison and fills three face tables: matching, possible and
 * non-matching. The user corrects each new-face cell by picking faces in the scene, and Replace
 * Body sends the finished old-face to new-face mapping back to the commands object. Table
 * selections drive highlighting through ModelReImportLayoutViewHandler, and scene picks return
 * through an observer, which uses _selectedBodyTable and _selectedFacesTable to decide which cell
 * to fill. Accept stays disabled until both the referred and non-matching body tables are empty.
 */
package star.cadmodeler.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.jdesktop.swingx.JXTaskPane;

import star.base.neo.NeoGui;
import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.cadmodeler.Body;
import star.cadmodeler.CadModel;
import star.cadmodeler.Face;
import star.cadmodeler.ImportCadFileFeature;
import star.coremodule.SimulationProcessObject;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.EdtUtils;
import star.vis.Scene;

public class ModelReImportPanel extends CreateGeneralSelectionPanel{
  
  /**
   * Each constant's ordinal is passed as a plain int to ModelReImportCommands.getBodyNames and to
   * the layout handler's addBodyInScene, so reordering the constants changes the ints those calls
   * receive.
   */
  private enum BodyType
  {
    NONE,
    REFERRED,
    DESIGNCHANGE,
    TRANSFORMED,
    NOCHANGE,
    NONMATCHING
  }
  
  /**
   * Records which body table took the last selection. isBodySelected checks for
   * NONMATCHINGBODIESTABLE to decide whether a scene pick fills a body cell or a face cell.
   */
  private enum SelectedBodyTable {
    NONE,
    REFERREDBODIESTABLE,
    DESIGNCHANGEBODIESTABLE,
    TRANSFORMEDBODIESTABLE,
    NONMATCHINGBODIESTABLE,
    NOCHANGEBODIESTABLE
  };
  
  /**
   * Records which face table took the last selection, so updateAfterFaceSelectionChange knows
   * which table's selected row should receive a face picked in the scene.
   */
  private enum SelectedFacesTable {
    NONE,
    MATCHINGFACESTABLE,
    POSSIBLEMATCHINGFACESTABLE,
    NONMATCHINGFACESTABLE
  };
  
  private JXTaskPane _referredBodiesTaskPane = null;
  /**
   * Set by the body-table selection handlers and reset to NONE when a face table takes the
   * selection. The two selection fields are never both non-NONE after either update method runs.
   */
  private SelectedBodyTable _selectedBodyTable = SelectedBodyTable.NONE;
  private SelectedFacesTable _selectedFacesTable = SelectedFacesTable.NONE;
  
  private ImportCadFileFeature _importCadFileFeature=null;
  /**
   * Parallel vectors filled in the constructor: the same index in _matchingOldBodyNames and
   * _matchingNewBodyNames forms one referred pair, and makePanel turns each index into one table
   * row.
   */
  private Vector<String> _matchingOldBodyNames = new Vector<String> ();
  private Vector<String> _matchingNewBodyNames = new Vector<String> ();
  /**
   * Replaced in the constructor by the vectors from getUnMatchedBodies. Each entry becomes its own
   * row in the non-matching table, with SELECTBODYINSCENE in the opposite column.
   */
  private Vector<String> _unMatchedOldBodyNames = new Vector<String> ();
  private Vector<String> _unMatchedNewBodyNames = new Vector<String> ();
  private JTable _matchingBodiesTable = null;
  private JScrollPane _matchingBodiesScrollPane = null;
  private JPanel _compareBtnPanel = null;
  
  private JTable _nonMatchedBodiesTable = null;
  private JScrollPane _unMatchedBodiesScrollPane = null;
  
  private JTable _matchingFacesTable = null;
  private JScrollPane _matchingFacesScrollPane = null;
  
  private JTable _possibleFacesTable = null;
  private JScrollPane _possibleFacesScrollPane = null;
  
  private JTable _nonMatchingFacesTable = null;
  private JScrollPane _nonMatchingFacesScrollPane = null;
  
  private JButton _compareBtn = null;
  
  private JPanel _nonMatchingBodiesPanel = null;
  private JButton _bodyRetainBtn = null;
  private JButton _bodyRemoveBtn = null;
  private JButton _bodyMatchBtn = null;
  private JButton _deleteFacesBtn = null;
  private JPanel _deleteFacesBtnPanel = null;
  private JButton _replaceBtn = null;
  private JPanel _replaceBtnPanel = null;
  
  private JCheckBox _nonMatchingBodiesCheckBox = null;
  /**
   * Mirrors the checkbox built by createCheckBoxForFaceSelection. The checkbox's action listener
   * is the only place shown that sets it.
   */
  private boolean _updateFaceEnabled = false;
  private JPanel _nonMatchedBodiesActionPanel = null;
  
  private JTable _designChangeBodiesTable = null;
  
  private JTable _transformedBodiesTable = null;
  
  private JTable _noChangeBodiesTable = null;

  private JButton _addBodyBtn = null;
  private JButton _deleteBodyBtn = null;
  private JButton _matchBodiesBtn = null;
  private JPopupMenu _rightClickMenu = new JPopupMenu();  
  private JMenuItem _removeItem = new JMenuItem(REMOVE); 
  
  /**
   * The body pair from the last compareBodies call. Face highlighting, view resets,
   * getMatchingFaces and Replace Body all resolve face names against _oldBody and _newBodyName, so
   * they must be set before any face table has rows.
   */
  private Body _oldBody = null;
  private String _newBodyName;
  /**
   * Results of the last comparison, copied into the three face tables by updateFaceTables. After
   * that, the tables and not these fields hold the user's edits.
   */
  private Map<String,String> _matchingFaces= new HashMap <String,String> ();
  /**
   * A LinkedHashMap so candidate rows appear in the possible-faces table in the order the commands
   * object supplied them.
   */
  private LinkedHashMap<String,List<String>> _possibleMatchingFaces = new LinkedHashMap<String,List<String>>();
  private Vector<Face> _unMatchedFaces= new Vector <Face> ();
  private Scene _scene;
  private SimulationProcessObject _spo;
  private ModelReImportCommands _modelReImportCommands=null;
  private CadModel _cadModel =null;
  private ModelReImportLayoutViewHandler _layoutViewHndler=null;
  private SelectionChangedObserver _selectionChangedObserver = new SelectionChangedObserver();
  private BooleanTableModel _nonMatchingFacesTableModel = null;
  /**
   * Stays true until onApply or onCancel runs. onClose reads it to call cancelReplaceBody only
   * when the panel is closed without either of them.
   */
  private boolean _layoutsClosed = true;
  /**
   * Set when a body table other than the non-matching one takes the selection. The next selection
   * in the non-matching table, with the show-all checkbox ticked, redisplays every non-matching
   * body and then clears the flag.
   */
  private boolean _hideNonMatchingBodies = false;
  
  //Localizations
  @StarField("Model Reimport")
  public static final String MODELREIMPORT = Localizer.getField("MODELREIMPORT");
  @StarField("Old Bodies")
  public static final String OLDBODIED = Localizer.getField("OLDBODIED");
  @StarField("New Bodies")
  public static final String NEWBODIED = Localizer.getField("NEWBODIED");
  @StarField("Old Faces")
  public static final String OLDFACES = Localizer.getField("OLDFACES");
  @StarField("New Faces")
  public static final String NEWFACES = Localizer.getField("NEWFACES");
  @StarField("Has Matching Face")
  public static final String MATCHFACE = Localizer.getField("MATCHFACE");
  @StarField("Model Reimport")
  public static final String TITLE= Localizer.getField("TITLE");
  @StarField("Matching Bodies")
  public static final String MATCHINGBODIES = Localizer.getField("MATCHINGBODIES");
  @StarField("Matching Faces")
  public static final String MATCHINGFACES = Localizer.getField("MATCHINGFACES");
  @StarField("Non-matching Faces")
  public static final String NONMATCHINGFACES = Localizer.getField("NONMATCHINGFACES");
  @StarField("Referred Modified Bodies")
  public static final String REFERREDBODIES = Localizer.getField("REFERREDBODIES");
  @StarField("Modified Bodies")
  public static final String MODIFIEDBODIES = Localizer.getField("MODIFIEDBODIES");
  @StarField("Unchanged Bodies")
  public static final String UNCHANGEDBODIES = Localizer.getField("UNCHANGEDBODIES");
  @StarField("Transformed Bodies")
  public static final String TRANSFORMEDBODIES = Localizer.getField("TRANSFORMEDBODIES");
  
  @StarField("Show All Non-matching Bodies")
  public static final String SHOWNONMATCHINGBODIES = Localizer.getField("SHOWNONMATCHINGBODIES");
  
  @StarField("Update Matching Face")
  public static final String UPDATEMATCHINGFACE = Localizer.getField("UPDATEMATCHINGFACE");
  
  @StarField("Replace Body")
  public static final String REPLACEBODY = Localizer.getField("REPLACEBODY");
  
  @StarField("Match Faces")
  public static final String MATCHFACES = Localizer.getField("MATCHFACES");
  
  @StarField("Add")
  public static final String ADDBODIES = Localizer.getField("ADDBODIES");
  
  @StarField("Delete")
  public static final String DELETEBODIES = Localizer.getField("DELETEBODIES");
  
  @StarField("Match")
  public static final String MATCHBODIES = Localizer.getField("MATCHBODIES");
  
  @StarField("Delete")
  public static final String DELETE = Localizer.getField("DELETE");
  
  @StarField("Non-matching Bodies")
  public static final String NONMATCHINGBODIES = Localizer.getField("NONMATCHINGBODIES");
  
  @StarField("Possible Matching Faces")
  public static final String POSSIBLEMATCHINGFACES = Localizer.getField("POSSIBLEMATCHINGFACES");
  
  @StarField("- Select body in scene")
  public static final String SELECTBODYINSCENE = Localizer.getField("SELECTBODYINSCENE");
  
  @StarField("- Select face in scene")
  public static final String SELECTFACEINSCENE = Localizer.getField("SELECTFACEINSCENE");
  
  @StarField("No matching face")
  public static final String NOMATCHINGFACE = Localizer.getField("NOMATCHINGFACE");
  
  @StarField("Remove")
  public static final String REMOVE = Localizer.getField("REMOVE");
  
  /**
   * Header labels shared by all body tables and all two-column face tables.
   */
  private String[] _bodiesTableColumnNames = {OLDBODIED,NEWBODIED};
  private String[] _facesTableColumnNames = {OLDFACES,NEWFACES};
  /**
   * Column indices shared by body and face tables: face tables reuse OLDBODYCOLUMN and
   * NEWBODYCOLUMN for their old-face and new-face columns. NONMATCHINGFACESCOLUMN is the Boolean
   * third column of BooleanTableModel.
   */
  private static int OLDBODYCOLUMN = 0;
  private static int NEWBODYCOLUMN = 1;
  private static int NONMATCHINGFACESCOLUMN = 2;
  /**
   * Caps how many rows a table's viewport asks room for. Tables longer than this scroll, and
   * updateScrollPaneSize stops growing the pane past it.
   */
  private static int MAXTABLEROWCOUNT = 10;

  
  /**
   * Loads the body lists from the commands object, builds the widgets, then creates the layout
   * view. makePanel has to run first because the non-matching table it builds is read at the end,
   * and the layout handler must exist before nonMatchingBodiesSelectionChanged pushes names to it.
   */
  public ModelReImportPanel(SimulationProcessObject spo,ImportCadFileFeature importFileFeature,Scene scene,ModelReImportCommands modelReImportCommands){
    
    _importCadFileFeature = importFileFeature;
    _scene = scene;
    _spo = spo;
    _modelReImportCommands = modelReImportCommands;
    _cadModel = importFileFeature.getModel();
    
    // Keys are old body names and values are new body names. The map's iteration order becomes the
    // row order of the referred table.
    Map<String,String> mappedBodies = _modelReImportCommands.getBodyNames(BodyType.REFERRED.ordinal());
    Iterator it = mappedBodies.entrySet().iterator();
    while (it.hasNext()) {
      
      Map.Entry pair = (Map.Entry)it.next();
      _matchingOldBodyNames.add(pair.getKey().toString());
      _matchingNewBodyNames.add(pair.getValue().toString());
    }
    
    Vector<String> oldBodyNames = new Vector<String> ();
    Vector<String> newBodyNames = new Vector<String> ();
    Map<String,Vector<String>> unMatchedBodies = _modelReImportCommands.getUnMatchedBodies();
    
    // Both keys must be present in the returned map, because makePanel calls isEmpty and size on
    // these two vectors straight away.
    _unMatchedOldBodyNames = unMatchedBodies.get("UnMatchedOldBodies");
    _unMatchedNewBodyNames = unMatchedBodies.get("UnMatchedNewBodies");
    
    makePanel();
    // The single Remove item is added here once. Its action listener is attached in
    // createNonMatchingBodiesTable, which makePanel calls only once.
    _rightClickMenu.add(_removeItem);
    
    _layoutViewHndler = new ModelReImportLayoutViewHandler(_cadModel,_modelReImportCommands);
    _layoutViewHndler.createLayoutView(spo, scene,MODELREIMPORT);
    
    // When unmatched bodies exist, the panel opens with Show All Non-matching Bodies ticked, so
    // every unmatched body is shown in the layout view from the start.
    if(_nonMatchedBodiesTable.getRowCount()>0)
    {
      _nonMatchingBodiesCheckBox.setSelected(true);
      nonMatchingBodiesSelectionChanged();
    }     
  }
  
  /**
   * Adds the referred-bodies task pane and then the collapsed design-change, transformed and
   * unchanged panes. Each task pane lays out its children top to bottom in the order they are
   * added here. Several state updates in this method read widgets built earlier in it, so moving a
   * creation step below its first use would hit a null field.
   */
  private void makePanel() {
    
    //Main Panel
    setTitle(TITLE);
    
    //--------------Update referred bodies pane----------------
    _referredBodiesTaskPane = new JXTaskPane();
    _referredBodiesTaskPane.setTitle(REFERREDBODIES);
    
    //Create Non-matching bodies table 
    _nonMatchedBodiesTable = createNonMatchingBodiesTable();
    _unMatchedBodiesScrollPane = new JScrollPane(_nonMatchedBodiesTable);
    
    // One flag drives the non-matching scroll pane, its checkbox and its action panel. If both
    // unmatched lists are empty, that whole section stays hidden.
    boolean nonMatchedBodiesVisible = !_unMatchedOldBodyNames.isEmpty() || !_unMatchedNewBodyNames.isEmpty();
    
    _unMatchedBodiesScrollPane.setVisible(nonMatchedBodiesVisible);
    _referredBodiesTaskPane.add(_unMatchedBodiesScrollPane);
    
    Border nonMatchedBodiesBorder = BorderFactory.createTitledBorder(NONMATCHINGBODIES);
    _unMatchedBodiesScrollPane.setBorder(nonMatchedBodiesBorder);
    
    //Create non-matching bodies checkbox
    _nonMatchingBodiesCheckBox = createNonMatchingBodiesCheckBox();
    _referredBodiesTaskPane.add(_nonMatchingBodiesCheckBox);
    
    _nonMatchingBodiesCheckBox.setVisible(nonMatchedBodiesVisible);
    // Needs both _nonMatchedBodiesTable and _nonMatchingBodiesCheckBox built. It enables the
    // checkbox only when the table has at least one row.
    updateNonMatchingBtnState();
    
    //Create non-matching bodies action panel
    _nonMatchedBodiesActionPanel = createNonMatchingBodiesActionPanel();
    _referredBodiesTaskPane.add(_nonMatchedBodiesActionPanel);
    _nonMatchedBodiesActionPanel.setVisible(nonMatchedBodiesVisible); 

    // Each row is one referred pair taken from the same index of the two parallel vectors.
    _matchingBodiesTable = createBodiesTable();
    DefaultTableModel matchingBodiesTableModel = (DefaultTableModel) _matchingBodiesTable.getModel(); 
    for ( int i = 0; i < _matchingOldBodyNames.size(); i++){
      matchingBodiesTableModel.insertRow(matchingBodiesTableModel.getRowCount(),
                                new Object[] { _matchingOldBodyNames.elementAt(i) ,_matchingNewBodyNames.elementAt(i) });
    }
    
    setTablePreferedSize(_matchingBodiesTable);
    _matchingBodiesScrollPane = new JScrollPane(_matchingBodiesTable);
    Border matchingBodiesBorder = BorderFactory.createTitledBorder(MATCHINGBODIES);
    _matchingBodiesScrollPane.setBorder(matchingBodiesBorder);
    _referredBodiesTaskPane.add(_matchingBodiesScrollPane);
    
    // createCompareBtn reads the selection of _matchingBodiesTable, so it must follow the table's
    // creation. It also sets _compareBtnPanel, which updateMatchingBodiesTableVisibility reads on
    // the next line.
    createCompareBtn();
    _referredBodiesTaskPane.add(_compareBtnPanel);
    updateMatchingBodiesTableVisibility();
    
    //Create matching faces table
    _matchingFacesTable = createFacesTable();
    
    _matchingFacesScrollPane = new JScrollPane(_matchingFacesTable);
    Border border = BorderFactory.createTitledBorder(MATCHINGFACES);
    _matchingFacesScrollPane.setBorder(border);
    // The face panes start hidden. compareBodies and updateFaceTables show them once a pair has
    // been compared.
    _matchingFacesScrollPane.setVisible(false);
    _referredBodiesTaskPane.add(_matchingFacesScrollPane);
    
    //Create possible matching faces table
    _possibleFacesTable = createPossibleFacesTable();
    _possibleFacesScrollPane = new JScrollPane(_possibleFacesTable);
    Border possibleBorder = BorderFactory.createTitledBorder(POSSIBLEMATCHINGFACES);
    _possibleFacesScrollPane.setBorder(possibleBorder);
    _possibleFacesScrollPane.setVisible(false);
    _referredBodiesTaskPane.add(_possibleFacesScrollPane);
    
    //Delete button for possible faces
    _deleteFacesBtnPanel = createDeleteButton();
    _referredBodiesTaskPane.add(_deleteFacesBtnPanel);
    
    //Create non-matching faces table
    _nonMatchingFacesTable = createNonMatchingFacesTable();
    _nonMatchingFacesScrollPane = new JScrollPane(_nonMatchingFacesTable);
    Border unmappedBorder = BorderFactory.createTitledBorder(NONMATCHINGFACES);
    _nonMatchingFacesScrollPane.setBorder(unmappedBorder);
    _nonMatchingFacesScrollPane.setVisible(false);
    _referredBodiesTaskPane.add(_nonMatchingFacesScrollPane);
    
    //Replace body button
    _replaceBtnPanel = createReplaceBtn();
    _referredBodiesTaskPane.add(_replaceBtnPanel);
    // The replace panel shows only while referred pairs remain. The button starts disabled because
    // every face table is still empty.
    updateReplaceBodyPanelState();
    updateReplaceBtnState();
    add(_referredBodiesTaskPane);
    
    //Add some space to reffered bodies pane
    add(NeoGui.relatedVerticalStrut());
    //--------------Finish referred body pane-------------------------

    //--------------Create design change bodies pane-------------------
    createDesignChangeBodiesPane();
    add(NeoGui.relatedVerticalStrut());
    //--------------Finish design change body pane--------------------

    //--------------Create transformed bodies pane-----------
    createTransformedBodiesPane();
    add(NeoGui.relatedVerticalStrut());
    //--------------Finish transformed body pane---------------
    
    //--------------Create unchanged bodies pane---------------
    createNoChangeBodiesPane();
    add(NeoGui.relatedVerticalStrut());
    //--------------Finish unchanged body pane---------------
  }
  
//--------------Create design change bodies pane-------------------
  private void createDesignChangeBodiesPane(){
    
    // Builds the collapsed Modified Bodies pane. When the commands object returns no design-change
    // pairs, no table is created and _designChangeBodiesTable stays null until the Match button
    // creates it.
    JXTaskPane designChangeBodiesPane = new JXTaskPane();
    designChangeBodiesPane.setTitle(MODIFIEDBODIES);//"Modified bodies"
    
    Map<String,String> designChangeBodyNames = _modelReImportCommands.getBodyNames(BodyType.DESIGNCHANGE.ordinal());
    
    // Leaves an empty, collapsed pane when there are no pairs, so the section header still
    // appears.
    if (!designChangeBodyNames.isEmpty())
    {
      _designChangeBodiesTable = createBodiesTable();
      DefaultTableModel designChangeBodiesTableModel = (DefaultTableModel) _designChangeBodiesTable.getModel();
      Iterator it1 = designChangeBodyNames.entrySet().iterator();
      
      while (it1.hasNext()) {
        Map.Entry pair = (Map.Entry)it1.next();
        String oldBodyName = pair.getKey().toString();
        String newBodyName = pair.getValue().toString();
        
        designChangeBodiesTableModel.insertRow(designChangeBodiesTableModel.getRowCount(),
                                new Object[] { oldBodyName,newBodyName});
      }
      
      setTablePreferedSize(_designChangeBodiesTable);
      
      JScrollPane designChangeBodiesScrollPane = new JScrollPane(_designChangeBodiesTable);
      designChangeBodiesPane.add(designChangeBodiesScrollPane);
    }
    
    designChangeBodiesPane.setCollapsed(true);
    add(designChangeBodiesPane);
  }
  //--------------Finish design change body pane--------------------
  
  //--------------Create transformed bodies pane-----------
  private void createTransformedBodiesPane(){
    
    // Same structure as the design-change pane, for pairs the commands object returns under
    // TRANSFORMED. _transformedBodiesTable stays null when there are none, which
    // updateBodySelectionTable checks before clearing its selection.
    JXTaskPane transformedBodiesPane = new JXTaskPane();
    transformedBodiesPane.setTitle(TRANSFORMEDBODIES);
    
    Map<String,String> transformedBodyNames = _modelReImportCommands.getBodyNames(BodyType.TRANSFORMED.ordinal());
    
    if (!transformedBodyNames.isEmpty())
    {
      _transformedBodiesTable = createBodiesTable();
      DefaultTableModel transformedBodiesTableModel = (DefaultTableModel) _transformedBodiesTable.getModel();
      Iterator it1 = transformedBodyNames.entrySet().iterator();
      
      while (it1.hasNext()) {
        Map.Entry pair = (Map.Entry)it1.next();
        String oldBodyName = pair.getKey().toString();
        String newBodyName = pair.getValue().toString();
        
        transformedBodiesTableModel.insertRow(transformedBodiesTableModel.getRowCount(),
                                new Object[] { oldBodyName,newBodyName });
      }
      
      setTablePreferedSize(_transformedBodiesTable);
      
      JScrollPane transformedBodiesScrollPane = new JScrollPane(_transformedBodiesTable);
      transformedBodiesPane.add(transformedBodiesScrollPane);
    }
    
    transformedBodiesPane.setCollapsed(true);
    add(transformedBodiesPane);
  }
  //---------------Finish transformed body pane-----------
  
  
  //--------------Create unchanged bodies pane-----------
  private void createNoChangeBodiesPane(){
    
    // Same structure again, for NOCHANGE pairs. _noChangeBodiesTable stays null when the map is
    // empty.
    JXTaskPane noChangeBodiesPane = new JXTaskPane();
    noChangeBodiesPane.setTitle(UNCHANGEDBODIES);
    
    Map<String,String> noChangeBodyNames = _modelReImportCommands.getBodyNames(BodyType.NOCHANGE.ordinal());
    
    if (!noChangeBodyNames.isEmpty())
    {
      _noChangeBodiesTable = createBodiesTable();
      DefaultTableModel noChangeBodiesTableModel = (DefaultTableModel) _noChangeBodiesTable.getModel();
      Iterator it1 = noChangeBodyNames.entrySet().iterator();
      
      while (it1.hasNext()) {
        Map.Entry pair = (Map.Entry)it1.next();
        String oldBodyName = pair.getKey().toString();
        String newBodyName = pair.getValue().toString();
        
        noChangeBodiesTableModel.insertRow(noChangeBodiesTableModel.getRowCount(),new Object[] { oldBodyName,newBodyName });
      }
      
      setTablePreferedSize(_noChangeBodiesTable);
      
      JScrollPane noChangeBodiesScrollPane = new JScrollPane(_noChangeBodiesTable);
      noChangeBodiesPane.add(noChangeBodiesScrollPane);
    }
    
    noChangeBodiesPane.setCollapsed(true);
    add(noChangeBodiesPane);
  }
  //---------------Finish unchanged body pane-----------
  
  private JTable createBodiesTable() {
    
    // Builds a read-only two-column body table used for the referred, design-change, transformed
    // and unchanged lists. Selecting a cell loads the pair into the scenes and highlights it, and
    // only one row can be selected at a time.
    DefaultTableModel tableModel = new DefaultTableModel(null,_bodiesTableColumnNames) {

      public boolean isCellEditable(int row, int column) {
        //all cells false
        return false;
      }
    };
    
    JTable table = new JTable(tableModel);
    table.getTableHeader().setReorderingAllowed(false);
    // Loads the selected pair's bodies into the comparison scenes through bodiesSelectionChanged,
    // which also refreshes the Match Faces button.
    table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
        public void valueChanged(ListSelectionEvent e) {
          if (!e.getValueIsAdjusting()) {
            bodiesSelectionChanged(table);            
          }
        }
    });
    
    table.setCellSelectionEnabled(true);
    table.setAutoCreateRowSorter(false);
    ListSelectionModel bodiesCellSelectionModel = table.getSelectionModel();
    bodiesCellSelectionModel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    bodiesCellSelectionModel.addListSelectionListener(new ListSelectionListener() {
        public void valueChanged(ListSelectionEvent e) {
          if (!e.getValueIsAdjusting()) {
            // Highlights with inMainSceneOnly set to true, because none of the tables built here
            // is the non-matching table.
            highlightSelectedBodies(table,(table!=_nonMatchedBodiesTable));
          }
        }
    });
    
    // With cell selection on, moving to the other column of the same row changes only the column
    // selection model. This listener makes that move highlight too.
    ListSelectionModel  bodiesColomnSelectionModel = table.getColumnModel().getSelectionModel();
    bodiesColomnSelectionModel.addListSelectionListener(new ListSelectionListener() {
        public void valueChanged(ListSelectionEvent e) {
          if (!e.getValueIsAdjusting()) {
             highlightSelectedBodies(table,(table!=_nonMatchedBodiesTable));
          }
        }
    });
       
    return table;
  }
  
  /**
   * Builds Match Faces, which compares the pair in the selected referred row.
   * updateCompareBtnState keeps it disabled while no row is selected, so the lambda's
   * getSelectedRow is not -1 when it runs.
   */
  private JButton createCompareBtn(){
    
    _compareBtn = new JButton(MATCHFACES);
    _compareBtn.addActionListener(e -> {
      int rowIndex = _matchingBodiesTable.getSelectedRow();
      String oldBodyName = _matchingBodiesTable.getModel().getValueAt(rowIndex, OLDBODYCOLUMN).toString();
      String newBodyName = _matchingBodiesTable.getModel().getValueAt(rowIndex, NEWBODYCOLUMN).toString();
      compareBodies(oldBodyName,newBodyName);
      });
    
    _compareBtnPanel = new JPanel();
    _compareBtnPanel.add(_compareBtn);
    
    updateCompareBtnState();
    return _compareBtn;
  }
  
  /**
   * Builds the table of unmatched bodies. Each unmatched old body gets a row with
   * SELECTBODYINSCENE in the new column, and each new body the reverse. The user forms pairs by
   * filling those prompts with bodies picked in the scene, and multiple rows can be selected for
   * the Add, Delete and Match buttons.
   */
  private JTable createNonMatchingBodiesTable()
  {
    DefaultTableModel nonMatchedBodiesTableModel = new DefaultTableModel(null,_bodiesTableColumnNames){

      public boolean isCellEditable(int row, int column) {
        //all cells false
        return false;
      }
    };
    
    JTable nonMatchedBodiesTable = new JTable(nonMatchedBodiesTableModel);
    nonMatchedBodiesTable.getTableHeader().setReorderingAllowed(false);
    nonMatchedBodiesTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);    
    
    nonMatchedBodiesTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
        public void valueChanged(ListSelectionEvent e) {
          if (!e.getValueIsAdjusting()) {
            
            // With show-all off, only the bodies in the selected rows are displayed.
            if(! _nonMatchingBodiesCheckBox.isSelected())
            {
              Vector<String> oldBodyNames = new Vector<String> ();
              Vector<String> newBodyNames = new Vector<String> ();
              getSelectedNonMatchingBodyNames(oldBodyNames,newBodyNames);
              _layoutViewHndler.displayNonMatchingBodies(oldBodyNames,newBodyNames);
            }
            
            // With show-all on and another body table having taken the selection in between, every
            // non-matching body is redisplayed once and the flag is reset.
            if(_nonMatchingBodiesCheckBox.isSelected() && _hideNonMatchingBodies)
            {
              nonMatchingBodiesSelectionChanged();
              _hideNonMatchingBodies=false;
            }
            updateNonMatchingBodiesActionPanelState();
          }
        }
    });
     
    nonMatchedBodiesTable.setAutoCreateRowSorter(false);
    ListSelectionModel unMatchedBodiesCellSelectionModel = nonMatchedBodiesTable.getSelectionModel();
    // Highlights in the main scene only when show-all is off, and marks this table as the body
    // table that receives scene picks.
    unMatchedBodiesCellSelectionModel.addListSelectionListener(new ListSelectionListener() {
        public void valueChanged(ListSelectionEvent e) {
          if (!e.getValueIsAdjusting()) {  
            updateNonMatchingBodiesActionPanelState();
            boolean nonMatchingCheckBoxSelected = _nonMatchingBodiesCheckBox.isSelected();
            highlightSelectedBodies(nonMatchedBodiesTable,(!nonMatchingCheckBoxSelected));
            updateCompareBtnState();
            _selectedBodyTable = SelectedBodyTable.NONMATCHINGBODIESTABLE;
          }          
        }
    });
    
    ListSelectionModel  unMatchedBodiesColomnSelectionModel = nonMatchedBodiesTable.getColumnModel().getSelectionModel();
    unMatchedBodiesColomnSelectionModel.addListSelectionListener(new ListSelectionListener() {
        public void valueChanged(ListSelectionEvent e) {
          if (!e.getValueIsAdjusting()) {
            updateNonMatchingBodiesActionPanelState();
            boolean nonMatchingCheckBoxSelected = _nonMatchingBodiesCheckBox.isSelected();
            highlightSelectedBodies(nonMatchedBodiesTable,(!nonMatchingCheckBoxSelected));
            updateCompareBtnState();
            _selectedBodyTable = SelectedBodyTable.NONMATCHINGBODIESTABLE;
          }          
        }
    });
    
    //set color in tables
    TableColumn col1 = nonMatchedBodiesTable.getColumnModel().getColumn(OLDBODYCOLUMN);
    col1.setCellRenderer(new CustomTableCellRenderer());
        
    TableColumn col2 = nonMatchedBodiesTable.getColumnModel().getColumn(NEWBODYCOLUMN);
    col2.setCellRenderer(new CustomTableCellRenderer());
    
    for ( int i = 0; i < _unMatchedOldBodyNames.size(); i++){
      nonMatchedBodiesTableModel.insertRow(nonMatchedBodiesTableModel.getRowCount(),
                                new Object[] { _unMatchedOldBodyNames.elementAt(i),SELECTBODYINSCENE });
    }
    
    for ( int i = 0; i < _unMatchedNewBodyNames.size(); i++){
      nonMatchedBodiesTableModel.insertRow(nonMatchedBodiesTableModel.getRowCount(),
                                new Object[] { SELECTBODYINSCENE,_unMatchedNewBodyNames.elementAt(i) });
    }
    
  
    
    // Offers Remove on right-click only when the row holds two real body names. It reads the
    // table's current cell selection, not the point that was clicked.
    nonMatchedBodiesTable.addMouseListener(new MouseAdapter() {
    public void mouseClicked(MouseEvent e){

        int modifiers = e.getModifiers();
        if ((modifiers & InputEvent.BUTTON3_MASK) == InputEvent.BUTTON3_MASK) {
          int columnIndex = nonMatchedBodiesTable.getSelectedColumn();
          int rowIndex = nonMatchedBodiesTable.getSelectedRow();
          if (columnIndex < 0 || rowIndex < 0 ) {
            return;
          }
          String oldBodyName = nonMatchedBodiesTableModel.getValueAt(rowIndex, OLDBODYCOLUMN).toString();
          String newBodyName = nonMatchedBodiesTableModel.getValueAt(rowIndex, 1).toString();
          
          if(isSelectedBodyName(oldBodyName) && isSelectedBodyName(newBodyName)){
            _rightClickMenu.show(nonMatchedBodiesTable, e.getX(), e.getY());
          }              
        }
    } 
    });
    
    // Splits a complete pair. The selected cell reverts to SELECTBODYINSCENE and its name moves to
    // a new last row opposite the prompt. For example, row (A, B) with the new column selected
    // becomes (A, prompt), and a row (prompt, B) is appended.
    _removeItem.addActionListener (new ActionListener ()
    {
      @Override
      public void actionPerformed(java.awt.event.ActionEvent ae)
      {
        int columnIndex = nonMatchedBodiesTable.getSelectedColumn();
        int rowIndex = nonMatchedBodiesTable.getSelectedRow();
        String bodyName = nonMatchedBodiesTableModel.getValueAt(rowIndex,columnIndex).toString();
        nonMatchedBodiesTableModel.setValueAt(SELECTBODYINSCENE,rowIndex,columnIndex);
        
         if(columnIndex == OLDBODYCOLUMN)
          nonMatchedBodiesTableModel.addRow(new Object [] {bodyName,(Object)SELECTBODYINSCENE});
        else if(columnIndex == NEWBODYCOLUMN)
          nonMatchedBodiesTableModel.addRow(new Object [] {(Object) SELECTBODYINSCENE,bodyName});
        
        // One row was appended, so the pane grows by one row height while the table is within
        // MAXTABLEROWCOUNT.
        updateScrollPaneSize(_unMatchedBodiesScrollPane, nonMatchedBodiesTable, 1, true);
        updateNonMatchingBodiesActionPanelState();
        nonMatchingBodiesSelectionChanged();
      }
    });
    
    setTablePreferedSize(nonMatchedBodiesTable);
    return nonMatchedBodiesTable;
  }
  
  /**
   * Adjusts the scroll pane's preferred height after rows are added or removed. It acts only while
   * the table ends with at most MAXTABLEROWCOUNT rows, since above that the viewport already
   * shows its cap of rows.
   */
  private void updateScrollPaneSize(JScrollPane jsp,JTable table,int changedRows, boolean rowAdded){
    
    int currentRowCnt = table.getRowCount();
    
    if(currentRowCnt <= MAXTABLEROWCOUNT)
    {
      Dimension jspOldSize = jsp.getPreferredSize();
      // Rebuilds the row count from before the change, since the table has already been updated.
      // For example, removing 3 rows that leaves 9 gives an old count of 12.
      int oldRowCnt = rowAdded ? (currentRowCnt -changedRows) : (currentRowCnt + changedRows);
      int rowHt = table.getRowHeight();
      int updatedHt = jspOldSize.height;
      int changeInHt = 0;
      
      // If the old count was also within the cap, every changed row was visible and the height
      // moves by rowHt times changedRows. When adding, old is at most current, so the else branch
      // is only reached on removal: going from 12 rows to 9 shrinks the pane by rowHt times (10 -
      // 9), one row.
      if ( oldRowCnt <= MAXTABLEROWCOUNT)
      {
        changeInHt = rowHt * changedRows;;
      }
      else
      {
        changeInHt = rowHt * (MAXTABLEROWCOUNT-currentRowCnt);
      }
      
      updatedHt = rowAdded ? (jspOldSize.height + changeInHt): (jspOldSize.height - changeInHt);
      
      Dimension dim = new Dimension(jspOldSize.width,updatedHt);
      jsp.setPreferredSize(dim);
      // Relies on the scroll pane having been added to a parent container, which makePanel does
      // for every pane passed here.
      jsp.getParent().revalidate();      
    }      
  }
  
  /**
   * Toggling the checkbox switches the displayed non-matching bodies between all rows and the
   * selected rows.
   */
  private JCheckBox createNonMatchingBodiesCheckBox(){
    
    JCheckBox nonMatchingBodiesCheckBox = new JCheckBox(SHOWNONMATCHINGBODIES);
    nonMatchingBodiesCheckBox.setSelected(false);
    nonMatchingBodiesCheckBox.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        nonMatchingBodiesSelectionChanged();
      }
    });
    
    return nonMatchingBodiesCheckBox;
  }
  
  /**
   * Ticked: collects the names from every row, hides the face tables and highlights outside the
   * main scene only. Unticked: collects only the selected rows. Either way, the non-matching table
   * becomes the target for scene picks.
   */
  private void nonMatchingBodiesSelectionChanged(){
    
    Vector<String> oldBodyNames = new Vector<String> ();
    Vector<String> newBodyNames = new Vector<String> ();
    
    if (_nonMatchingBodiesCheckBox.isSelected())
    {
      getNonMatchingBodyNames(oldBodyNames,newBodyNames);
      updateFaceTableState(false);
    }
    else
    {
      getSelectedNonMatchingBodyNames(oldBodyNames,newBodyNames);  
    }
    _layoutViewHndler.displayNonMatchingBodies(oldBodyNames,newBodyNames);
    _selectedBodyTable = SelectedBodyTable.NONMATCHINGBODIESTABLE;
    
    if (_nonMatchingBodiesCheckBox.isSelected())
    {
      highlightSelectedBodies(_nonMatchedBodiesTable,false);
    }
  }
  
  /**
   * Builds the Update Matching Face checkbox, whose state is copied into _updateFaceEnabled on
   * each click.
   */
  private JCheckBox createCheckBoxForFaceSelection()
  {
    JCheckBox updateFaceSelectionCheckBox = new JCheckBox(UPDATEMATCHINGFACE);
    updateFaceSelectionCheckBox.setSelected(false);
    updateFaceSelectionCheckBox.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        _updateFaceEnabled=updateFaceSelectionCheckBox.isSelected();
      }
    });
    
    return updateFaceSelectionCheckBox;
  }
  
  /**
   * Add and Delete hand single-body rows to the layout handler and drop those rows. Match commits
   * rows that hold two real names. updateNonMatchingBodiesActionPanelState enables Add and Delete
   * only when no selected row is a full pair, and Match only when all are.
   */
  private JPanel createNonMatchingBodiesActionPanel()
  {
    _addBodyBtn = new JButton(ADDBODIES);
    _addBodyBtn.addActionListener(e -> {
      addDeleteNonMatchingBody(true);
    });
    
    _deleteBodyBtn = new JButton(DELETEBODIES);
    _deleteBodyBtn.addActionListener(e -> {
      addDeleteNonMatchingBody(false);
    });
    
    _matchBodiesBtn = new JButton(MATCHBODIES);//Match
    // Each selected full pair is registered with setNewMatchingBodies. When that returns false,
    // the pair is also added to the referred table for face matching. Every committed pair is
    // appended to the design-change table.
    _matchBodiesBtn.addActionListener(e -> {
      int[] rowIndices = _nonMatchedBodiesTable.getSelectedRows();
      if(rowIndices.length == 0)
        return;
      String selectedOldBodyName,selectedNewBodyName;
      Vector<Integer> deleteRowIndices = new Vector<Integer>();
      for (int i = 0; i < rowIndices.length; i ++)
      {
        selectedOldBodyName = (String)_nonMatchedBodiesTable.getValueAt(rowIndices[i],OLDBODYCOLUMN);
        selectedNewBodyName = (String)_nonMatchedBodiesTable.getValueAt(rowIndices[i], NEWBODYCOLUMN);
        
        if(isSelectedBodyName(selectedOldBodyName) && isSelectedBodyName(selectedNewBodyName)){
          deleteRowIndices.add(rowIndices[i]);
          
          Body oldBodyToMatch = _cadModel.getBody(selectedOldBodyName);
          
          boolean bodiesMatched = _modelReImportCommands.setNewMatchingBodies(oldBodyToMatch,selectedNewBodyName);
          if(! bodiesMatched){
            
            DefaultTableModel matchingBodiesTableModel = (DefaultTableModel) _matchingBodiesTable.getModel();
            matchingBodiesTableModel.insertRow(matchingBodiesTableModel.getRowCount(),
                                         new Object[] { selectedOldBodyName ,selectedNewBodyName});
            updateScrollPaneSize(_matchingBodiesScrollPane,_matchingBodiesTable,1,true);
            updateMatchingBodiesTableVisibility();
            setTablePreferedSize(_matchingBodiesTable);
            updateReplaceBodyPanelState();
          }
          
          // The design-change table is created on demand when the design-change map was empty at
          // construction.
          if(_designChangeBodiesTable == null)
            _designChangeBodiesTable = createBodiesTable();
          
          DefaultTableModel designChangeTableModel = (DefaultTableModel) _designChangeBodiesTable.getModel();
          designChangeTableModel.insertRow(designChangeTableModel.getRowCount(),
                                new Object[] { selectedOldBodyName ,selectedNewBodyName});
        }
      }
      
      // Rows are removed in descending index order, so each removal leaves the indices still
      // pending unchanged. For example, selected rows 2 and 5 are removed as 5 and then 2.
      Comparator comparator = Collections.reverseOrder();
      Collections.sort(deleteRowIndices, comparator); 
      DefaultTableModel nonMatchedBodiesTableModel = (DefaultTableModel) _nonMatchedBodiesTable.getModel();
      for (int j = 0; j < deleteRowIndices.size(); j ++)
      {
        nonMatchedBodiesTableModel.removeRow(deleteRowIndices.get(j));
      }
      // Shrinks the pane by the number of rows removed, then clears the main-scene selection. It
      // then re-runs the button and accept checks, since the table may now be empty.
      updateScrollPaneSize(_unMatchedBodiesScrollPane, _nonMatchedBodiesTable, deleteRowIndices.size(), false);
      setTablePreferedSize(_designChangeBodiesTable);
      
      _layoutViewHndler.clearBodySelectionFromMainScene();
      updateNonMatchingBodiesActionPanelState();
      updateAcceptState();
      this.validate();
    });
    
    _nonMatchedBodiesActionPanel = new JPanel();
    _nonMatchedBodiesActionPanel.add( _addBodyBtn);
    _nonMatchedBodiesActionPanel.add( _deleteBodyBtn);
    _nonMatchedBodiesActionPanel.add( _matchBodiesBtn);
    
    updateNonMatchingBodiesActionPanelState();
    
    return _nonMatchedBodiesActionPanel;
  }

  /**
   * Builds the read-only matching-faces table. Double-clicking frames the selected faces in their
   * scenes, and selecting a cell highlights the pair and makes this table the target for scene
   * face picks.
   */
  private JTable createFacesTable() {
    
    DefaultTableModel  tableModel = new DefaultTableModel(null,_facesTableColumnNames) {

      public boolean isCellEditable(int row, int column) {
        //all cells false
        return false;
      }
    };
    
    JTable table = new JTable(tableModel);
    table.getTableHeader().setReorderingAllowed(false);
    tableModel.setRowCount(0);
    setTablePreferedSize(table);
    table.setCellSelectionEnabled(true);
    
    table.addMouseListener(new MouseAdapter() {
    public void mouseClicked(MouseEvent mouseEvent) {
      if (mouseEvent.getClickCount() == 2) {
        resetViewToSelectedFaces(table);
      }
    }
    });
    
    ListSelectionModel cellSelectionModel = table.getSelectionModel();
    cellSelectionModel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    cellSelectionModel.addListSelectionListener(new ListSelectionListener() {
        public void valueChanged(ListSelectionEvent e) {
          if (!e.getValueIsAdjusting()) {
            highlightSelectedFaces(table);
          }
        }
    });
    
    ListSelectionModel  colomnSelectionModel = table.getColumnModel().getSelectionModel();
    colomnSelectionModel.addListSelectionListener(new ListSelectionListener() {
        public void valueChanged(ListSelectionEvent e) {
          if (!e.getValueIsAdjusting()) {
             highlightSelectedFaces(table);
          }
        }
    });
    
    //set color in table
    TableColumn col = table.getColumnModel().getColumn(NEWBODYCOLUMN);
    col.setCellRenderer(new CustomTableCellRenderer());
    
    return table;
  }
  
  /**
   * Builds Replace Body, which collects the face mapping from all three face tables and passes it
   * to replaceBody for the compared pair. If the mapping is empty, the command is skipped and the
   * outcome is treated as replaced.
   */
  private JPanel createReplaceBtn(){
    
    _replaceBtn = new JButton(REPLACEBODY);//Replace Body
    _replaceBtn.setEnabled(false);
    _replaceBtn.addActionListener(e -> {
      Map<Face, String> matchingFaces = getAllMatchingFaces();
      Boolean bodyReplaced = true;
      if(!matchingFaces.isEmpty())
      {
        Vector<Face> oldFaces = new Vector<Face>();
        Vector<String> newFaceNames = new Vector<String>();
        
        for (Map.Entry<Face, String> entry : matchingFaces.entrySet()) {
          oldFaces.add(entry.getKey());
          newFaceNames.add(entry.getValue());
        }       
        bodyReplaced = _modelReImportCommands.replaceBody(_oldBody,_newBodyName,oldFaces,newFaceNames);
      }
    
      // On success, the face tables are emptied. The referred row is removed only if the selected
      // row still names the body and new-body name held by compareBodies. After removal, the
      // accept, button, visibility and panel states are recomputed.
      if(bodyReplaced)
      {
        clearFacesTables();
        int rowIndex = _matchingBodiesTable.getSelectedRow();
        String oldBodyName = _matchingBodiesTable.getModel().getValueAt(rowIndex, OLDBODYCOLUMN).toString();
        String newBodyName = _matchingBodiesTable.getModel().getValueAt(rowIndex, NEWBODYCOLUMN).toString();
      
        if(_cadModel.getBody(oldBodyName) == _oldBody && newBodyName == _newBodyName) 
        {
          DefaultTableModel matchingBodiesTableModel = (DefaultTableModel) _matchingBodiesTable.getModel();
          matchingBodiesTableModel.removeRow(rowIndex);
          updateScrollPaneSize(_matchingBodiesScrollPane, _matchingBodiesTable, 1, false);
          updateAcceptState();
          updateReplaceBtnState();
          updateFaceTableState(false);
        
          updateMatchingBodiesTableVisibility();
          updateReplaceBodyPanelState();
        
          this.validate();
        }
        _layoutViewHndler.clearBodySelectionFromMainScene();
      }
    });
    
    
    _replaceBtnPanel = new JPanel();
    _replaceBtnPanel.add( _replaceBtn);
    
    return _replaceBtnPanel;
  }
  
  /**
   * Builds the possible-matches table, which can list one old face several times, once per
   * candidate new face. Selecting a row also enables the Delete button, so an unwanted candidate
   * can be removed.
   */
  private JTable createPossibleFacesTable()
  {
    DefaultTableModel  possibleFacesTableModel = new DefaultTableModel(null,_facesTableColumnNames) {

      public boolean isCellEditable(int row, int column) {
        //all cells false
        return false;
      }
    };
    
    JTable possibleFacesTable = new JTable(possibleFacesTableModel);
    possibleFacesTable.getTableHeader().setReorderingAllowed(false);
    possibleFacesTableModel.setRowCount(0);
    setTablePreferedSize(possibleFacesTable);
    possibleFacesTable.setCellSelectionEnabled(true);
    
    possibleFacesTable.addMouseListener(new MouseAdapter() {
    public void mouseClicked(MouseEvent mouseEvent) {
      if (mouseEvent.getClickCount() == 2) {
        resetViewToSelectedFaces(possibleFacesTable);
      }
    }
    });
    
    ListSelectionModel possibleCellSelectionModel = possibleFacesTable.getSelectionModel();
    possibleCellSelectionModel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    possibleCellSelectionModel.addListSelectionListener(new ListSelectionListener() {
        public void valueChanged(ListSelectionEvent e) {
          if (!e.getValueIsAdjusting()) {
            highlightSelectedFaces(possibleFacesTable);
            updateDeleteFacesBtnState();
          }
        }
    });
    
    ListSelectionModel  possibleColomnSelectionModel = possibleFacesTable.getColumnModel().getSelectionModel();
    possibleColomnSelectionModel.addListSelectionListener(new ListSelectionListener() {
        public void valueChanged(ListSelectionEvent e) {
          if (!e.getValueIsAdjusting()) {
             highlightSelectedFaces(possibleFacesTable);
             updateDeleteFacesBtnState();
          }
        }
    });
    
    //set color in table
    TableColumn col = possibleFacesTable.getColumnModel().getColumn(NEWBODYCOLUMN);
    col.setCellRenderer(new CustomTableCellRenderer());
    
    return possibleFacesTable;
  }
  
  /**
   * Deletes the selected candidate row and shrinks its pane by one row. Replace is then
   * re-checked, because removing a row whose new cell holds SELECTFACEINSCENE can enable it.
   */
  private JPanel createDeleteButton()
  {
    _deleteFacesBtn = new JButton(DELETE); //Delete
    _deleteFacesBtn.setEnabled(false);
    _deleteFacesBtn.setVisible(_possibleMatchingFaces.size()>0);
    _deleteFacesBtn.addActionListener(e -> {
      int rowIndex = _possibleFacesTable.getSelectedRow();
      if(rowIndex < 0){
        return;
      }
    
      DefaultTableModel possibleFacesTableModel = (DefaultTableModel) _possibleFacesTable.getModel();
      possibleFacesTableModel.removeRow(rowIndex);
      updateScrollPaneSize(_possibleFacesScrollPane, _possibleFacesTable, 1, false);
      updateReplaceBtnState();
    });
    
    _deleteFacesBtnPanel = new JPanel();
    _deleteFacesBtnPanel.add(_deleteFacesBtn);
    _deleteFacesBtnPanel.setVisible(false);
    return _deleteFacesBtnPanel;
  }
  

  /**
   * Builds the non-matching faces table on BooleanTableModel. Its third column marks whether the
   * old face should get a match, and its header carries a checkbox that sets that column for all
   * rows.
   */
  private JTable createNonMatchingFacesTable()
  {   
    _nonMatchingFacesTableModel = new BooleanTableModel();
    
    _nonMatchingFacesTable = new JTable(_nonMatchingFacesTableModel);
    _nonMatchingFacesTable.getTableHeader().setReorderingAllowed(false);
    setTablePreferedSize(_nonMatchingFacesTable);
    
    _nonMatchingFacesTable.getColumnModel().getColumn(NONMATCHINGFACESCOLUMN).setHeaderRenderer(new HeaderRenderer(_nonMatchingFacesTable.getTableHeader(),NONMATCHINGFACESCOLUMN));
    _nonMatchingFacesTable.setCellSelectionEnabled(true);
    _nonMatchingFacesTable.addMouseListener(new MouseAdapter() {
    public void mouseClicked(MouseEvent mouseEvent) {
        // Frames the selected faces on every click, before checking which column was hit.
        resetViewToSelectedFaces(_nonMatchingFacesTable);
        int row = _nonMatchingFacesTable.rowAtPoint(mouseEvent.getPoint());
        int column = _nonMatchingFacesTable.columnAtPoint(mouseEvent.getPoint());
        // A click in the Boolean column flips it. Ticked sets the new cell to SELECTFACEINSCENE,
        // which asks for a scene pick and blocks Replace. Unticked sets NOMATCHINGFACE, which
        // hasEmptyCell accepts and getMatchingFaces skips. The new-face cell is then selected so
        // the next scene pick lands there.
        if (column == NONMATCHINGFACESCOLUMN) {
          BooleanTableModel bModel = (BooleanTableModel) _nonMatchingFacesTable.getModel();
          bModel.toggleValue(row, column);
          boolean matchingFaceExists = (Boolean)bModel.getValueAt(row, column);
          if (matchingFaceExists)
          {
            bModel.setValueAt(SELECTFACEINSCENE, row, NEWBODYCOLUMN);
          }
          else
          {
            bModel.setValueAt(NOMATCHINGFACE, row, NEWBODYCOLUMN);
          }
          // toggleValue fires no event itself, so the table is refreshed here.
          bModel.fireTableDataChanged();
          _nonMatchingFacesTable.changeSelection(row, NEWBODYCOLUMN, false, false);
          updateReplaceBtnState();
        }
    }
     });
    
    ListSelectionModel unmappedCellSelectionModel = _nonMatchingFacesTable.getSelectionModel();
    unmappedCellSelectionModel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    unmappedCellSelectionModel.addListSelectionListener(new ListSelectionListener() {
        public void valueChanged(ListSelectionEvent e) {
          if (!e.getValueIsAdjusting()) {
            // Highlights only for the two name columns. A selection landing in the Boolean column
            // does nothing here.
            if (_nonMatchingFacesTable.getSelectedColumn()<2)
            {
              highlightSelectedFaces(_nonMatchingFacesTable); 
            }
          }
        }
    });
    
    ListSelectionModel  unmappedColomnSelectionModel = _nonMatchingFacesTable.getColumnModel().getSelectionModel();
    unmappedColomnSelectionModel.addListSelectionListener(new ListSelectionListener() {
        public void valueChanged(ListSelectionEvent e) {
          if (!e.getValueIsAdjusting()) {
             if (_nonMatchingFacesTable.getSelectedColumn()<2)
            {
              highlightSelectedFaces(_nonMatchingFacesTable);
            }
          }
        }
    });
    
    //set color in table
    TableColumn col = _nonMatchingFacesTable.getColumnModel().getColumn(NEWBODYCOLUMN);
    col.setCellRenderer(new CustomTableCellRenderer());
    
    return _nonMatchingFacesTable;
  }
  
  /**
   * getSelectedFaceNames returns at most one entry. Each side's view is reset only when that cell
   * holds a real face name, not empty text, a prompt or NOMATCHINGFACE.
   */
  private void resetViewToSelectedFaces( JTable table)
  {
     Map<String,String> selectedFaceNames = getSelectedFaceNames(table);
     if (!selectedFaceNames.isEmpty())
      {
        for (Map.Entry<String, String> entry : selectedFaceNames.entrySet()) {
          String oldFaceName = entry.getKey().toString();
          String newFaceName = entry.getValue().toString();
          
          if(isSelectedFaceName(oldFaceName))
          _layoutViewHndler.resetView(oldFaceName,_oldBody.getPresentationName(),ModelReImportLayoutViewHandler.SceneName.OLDBODYSCENE);
          if(isSelectedFaceName(newFaceName))
          _layoutViewHndler.resetView(newFaceName,_newBodyName,ModelReImportLayoutViewHandler.SceneName.NEWBODYSCENE);
        } 
      }
    
  }
  
  /**
   * Only single-body rows can reach this method. The old column is read first, and if it holds the
   * prompt, the new column is read instead. The name goes to the old-body scene if found in the
   * old column, otherwise to the new-body scene. Rows with a name are then removed whether the
   * body was added or deleted. For example, a selected row (prompt, N1) sends N1 to the new-body
   * scene as an add or remove and drops the row.
   */
  private void addDeleteNonMatchingBody(boolean bodyAdded){
    
    int[] rowIndices = _nonMatchedBodiesTable.getSelectedRows();
      
    int columnIndex = OLDBODYCOLUMN;
    String selectedBodyName ;
        
    Vector<Integer> deleteRowIndices = new Vector<Integer>();
    for (int i = 0; i < rowIndices.length; i ++)
    {
      selectedBodyName = (String)_nonMatchedBodiesTable.getValueAt(rowIndices[i],columnIndex);
      
      boolean validBodyNameSelected = true;
      if(!isSelectedBodyName(selectedBodyName))
      {
        validBodyNameSelected = false;
        int otherColumnIndex = (columnIndex == OLDBODYCOLUMN ? NEWBODYCOLUMN : OLDBODYCOLUMN);
        selectedBodyName = (String)_nonMatchedBodiesTable.getValueAt(rowIndices[i],otherColumnIndex);
      }
      
      if(isSelectedBodyName(selectedBodyName))
      {
        deleteRowIndices.add(rowIndices[i]);
        
        ModelReImportLayoutViewHandler.SceneName sceneName ;
        if(validBodyNameSelected)
          sceneName = (columnIndex == OLDBODYCOLUMN ? ModelReImportLayoutViewHandler.SceneName.OLDBODYSCENE:ModelReImportLayoutViewHandler.SceneName.NEWBODYSCENE);
        else
          sceneName = (columnIndex == OLDBODYCOLUMN ? ModelReImportLayoutViewHandler.SceneName.NEWBODYSCENE:ModelReImportLayoutViewHandler.SceneName.OLDBODYSCENE);
      
        if(bodyAdded)
          _layoutViewHndler.addNonMatchingBody(selectedBodyName,sceneName);
        else
          _layoutViewHndler.removeNonMatchingBody(selectedBodyName,sceneName);
      }
    }
    
    // Removes rows from the highest index down, so pending indices stay valid.
    Comparator comparator = Collections.reverseOrder();
    Collections.sort(deleteRowIndices, comparator); 
    DefaultTableModel nonMatchedBodiesTableModel = (DefaultTableModel) _nonMatchedBodiesTable.getModel();
    for (int j = 0; j < deleteRowIndices.size(); j ++)
    {
      nonMatchedBodiesTableModel.removeRow(deleteRowIndices.get(j));
    }
    updateScrollPaneSize(_unMatchedBodiesScrollPane, _nonMatchedBodiesTable, deleteRowIndices.size(), false);
    
    updateNonMatchingBodiesActionPanelState();    
    updateAcceptState();    
  }
  
  /**
   * Called after a scene pick has put removeBodyName into row ignoreRow, to drop the name from the
   * first other row in the same column. If that row's other cell has a real name, only this cell
   * reverts to SELECTBODYINSCENE, keeping the partner. Otherwise the row held only this name and
   * is removed. For example, with row 0 as (A, prompt), row 0 is deleted, while with (A, N2) it
   * becomes (prompt, N2).
   */
  private void removeRowWithName (String removeBodyName,int column,int ignoreRow){
    
    DefaultTableModel nonMatchingBodiesTableModel = (DefaultTableModel) _nonMatchedBodiesTable.getModel();
    int otherColumnIndex = column == NEWBODYCOLUMN ? OLDBODYCOLUMN:NEWBODYCOLUMN;
    
    int rowIndex = -1;
    String bodyName;
    String otherBodyName;
    for ( int i=0;i< _nonMatchedBodiesTable.getRowCount();i++)
    {
      if (i != ignoreRow)
      {
        bodyName = (String)_nonMatchedBodiesTable.getValueAt(i,column);
        if(!bodyName.isEmpty() && bodyName.equals(removeBodyName))
        {
          otherBodyName = (String)_nonMatchedBodiesTable.getValueAt(i,otherColumnIndex);
          boolean validBodyName = isSelectedBodyName(otherBodyName);
          if (validBodyName)
          {
            nonMatchingBodiesTableModel.setValueAt(SELECTBODYINSCENE,i,column);
            return;
          }
          rowIndex = i;
          break;
        }
      }    
    }
    if(rowIndex > -1)
    {
      nonMatchingBodiesTableModel.removeRow(rowIndex);
      updateScrollPaneSize(_unMatchedBodiesScrollPane, _nonMatchedBodiesTable, 1, false);
    }  
  }
  
  /**
   * Resolves the old face name on _oldBody and passes the new face as a name. It then records this
   * face table as the target for scene picks and clears selections in the other face tables.
   */
  private void highlightSelectedFaces(JTable table){
    
    if (table.getRowCount() < 1)
    {
      return;
    }    
    int selectedRow = table.getSelectedRow();
    
    if(selectedRow < 0)
      return;
    
    String oldFaceName = (String) table.getValueAt(selectedRow, OLDBODYCOLUMN);
    Face oldBodyFace = null;
    
    if (oldFaceName != "")
    {
      oldBodyFace = _oldBody.getFace(oldFaceName);
    }
    String newBodyFace = (String) table.getValueAt(selectedRow,NEWBODYCOLUMN);
    _layoutViewHndler.highLightFaces(_oldBody,oldBodyFace,_newBodyName,newBodyFace);
    updateStateAfterFaceSelection(table);   
  }
  
  /**
   * Returns a map with at most one entry, the selected row's old face name mapped to its new-face
   * cell text. The map is empty when the table is empty or nothing is selected.
   */
  private Map<String,String> getSelectedFaceNames(JTable table){
    
    Map<String,String> faceMap = new HashMap<String,String> ();
    
    if (table.getRowCount() < 1)
    {
      return faceMap;
    }    
    int selectedRow = table.getSelectedRow();
    if(selectedRow < 0)
      return faceMap;
    
    String oldFaceName = (String) table.getValueAt(selectedRow, OLDBODYCOLUMN);
   
    String newFaceName = (String) table.getValueAt(selectedRow,NEWBODYCOLUMN);
    faceMap.put(oldFaceName,newFaceName);
    return faceMap;
  }
  
  /**
   * Merges the tables in the order matching, possible, non-matching. For the same old Face, a
   * later table overwrites an earlier one: F mapped to f1 in matching and to f2 in possible gives
   * F to f2.
   */
  private Map<Face, String> getAllMatchingFaces(){
    
    Map<Face, String> faces = getMatchingFaces(_matchingFacesTable);
    Map<Face, String>  possibleMappedFaces = getMatchingFaces(_possibleFacesTable);
    faces.putAll(possibleMappedFaces);
    Map<Face, String> unMappedFaces = getMatchingFaces(_nonMatchingFacesTable);
    faces.putAll(unMappedFaces);
    
    return faces;
  }
  
  /**
   * Shows or hides all face panes and the Delete panel together. Body selection and the show-all
   * checkbox call it with false.
   */
  private void updateFaceTableState(boolean visible)
  {
    _matchingFacesScrollPane.setVisible(visible);
    _possibleFacesScrollPane.setVisible(visible);
    _deleteFacesBtnPanel.setVisible(visible);
    _nonMatchingFacesScrollPane.setVisible(visible);
  }
  
  /**
   * Appends two rows of empty strings. hasEmptyCell counts them as empty, so they keep Replace
   * disabled.
   */
  private void setDefaultTableRows(DefaultTableModel model){
    model.addRow(new Object[]{ "",""});
    model.addRow(new Object[]{ "",""});
  }
  
  /**
   * Sizes the viewport for the row count capped at MAXTABLEROWCOUNT, at full column width. For
   * example, 15 rows at row height 16 ask for 10 times 16 = 160 pixels of height.
   */
  private void setTablePreferedSize(JTable table)
  {
    int rowCnt = table.getRowCount();
    int numOfVisibleRows = rowCnt > MAXTABLEROWCOUNT ? MAXTABLEROWCOUNT : rowCnt;
    int cols = table.getColumnModel().getTotalColumnWidth();
    int rows = table.getRowHeight() * numOfVisibleRows ;
    Dimension d = new Dimension(cols, rows);
    table.setPreferredScrollableViewportSize( d );
  }

  /**
   * Stores the pair for later face work, issues the comparison command for it, and reads the
   * matching, possible and non-matching results for the same pair. It then rebuilds the face
   * tables and re-checks Replace.
   */
  private void compareBodies(String oldBodyName,String newBodyName){
    
    _matchingFacesScrollPane.setVisible(true);
    _oldBody = _cadModel.getBody(oldBodyName);
    _newBodyName = newBodyName;
    _modelReImportCommands.compareBodies(_oldBody,newBodyName);
    _matchingFaces= _modelReImportCommands.getMatchingFaces(_oldBody,newBodyName);
    _possibleMatchingFaces= _modelReImportCommands.getPossibleMatchingFaces(_oldBody,newBodyName);
    _unMatchedFaces= _modelReImportCommands.getNonMatchingFaces(_oldBody,newBodyName);
    
    updateFaceTables();
    updateReplaceBtnState();
  }
  
  private void updateFaceTables(){
    
    DefaultTableModel matchingFacesTableModel = (DefaultTableModel) _matchingFacesTable.getModel();
    clearTable(_matchingFacesTable);   
    // Sizes the model first and then fills it by index in the map's iteration order.
    matchingFacesTableModel.setRowCount(_matchingFaces.size());
    boolean matchingFacesVisible = !_matchingFaces.isEmpty() ;
    _matchingFacesScrollPane.setVisible(matchingFacesVisible);
    
    int rowCounter = 0;
    for (Map.Entry<String, String> entry : _matchingFaces.entrySet()) {
      String oldFaceName = entry.getKey().toString();
      String newFaceName = entry.getValue().toString();
        
      matchingFacesTableModel.setValueAt(oldFaceName,rowCounter,OLDBODYCOLUMN);
      matchingFacesTableModel.setValueAt(newFaceName,rowCounter,NEWBODYCOLUMN);
      rowCounter++;
    }    
    setTablePreferedSize(_matchingFacesTable);
    
    boolean possibleFacesVisible = !_possibleMatchingFaces.isEmpty() ;
    _possibleFacesScrollPane.setVisible(possibleFacesVisible);
    _deleteFacesBtnPanel.setVisible(possibleFacesVisible);
    // The possible table gets one row per candidate, repeating the old face name. For example, F1
    // with [a, b] and F2 with [c] gives 3 rows: (F1, a), (F1, b), (F2, c).
    int rowSize = 0;
    for (Map.Entry<String, List<String>> entry : _possibleMatchingFaces.entrySet()) {
      List<String> newFaceNames = entry.getValue();
      rowSize = rowSize + newFaceNames.size();
    }
    DefaultTableModel possibleFacesTableModel = (DefaultTableModel)_possibleFacesTable.getModel();
    clearTable(_possibleFacesTable);   
    possibleFacesTableModel.setRowCount(rowSize);
    
    rowCounter = 0; 
    for (Map.Entry<String, List<String>> entry : _possibleMatchingFaces.entrySet()) {
      
      String oldFaceName= entry.getKey().toString();
      List<String> newFaceNames = entry.getValue();
      for (String value : newFaceNames){
        possibleFacesTableModel.setValueAt(oldFaceName,rowCounter,OLDBODYCOLUMN);
        possibleFacesTableModel.setValueAt(value,rowCounter,NEWBODYCOLUMN);
        rowCounter++;
      }
    } 
    setTablePreferedSize(_possibleFacesTable);
    
    updateDeleteFacesBtnState();
    
    boolean nonMatchingFacesVisible = !_unMatchedFaces.isEmpty() ;
    _nonMatchingFacesScrollPane.setVisible(nonMatchingFacesVisible);
    clearTable(_nonMatchingFacesTable);  
    // Resets the header checkbox to ticked to match the rows added below. Each row starts with
    // SELECTFACEINSCENE and TRUE, so Replace stays disabled until every row is picked or unticked.
    HeaderRenderer headerRenderer = (HeaderRenderer)_nonMatchingFacesTable.getColumnModel().getColumn(NONMATCHINGFACESCOLUMN).getHeaderRenderer();
    headerRenderer.setSelected(true);
    for (Face face : _unMatchedFaces){
      
      String oldFaceName = face.toString();
      _nonMatchingFacesTableModel.addRow(oldFaceName,SELECTFACEINSCENE,true);
    }
    setTablePreferedSize(_nonMatchingFacesTable);
    
    this.validate();
  }
  
  /**
   * Empties a face table through the right model type. The non-matching table uses
   * BooleanTableModel, which is not a DefaultTableModel and needs clearAll.
   */
  private void clearTable(JTable table)
  {
    if (table.getRowCount() > 0)
    {
      if (table == _nonMatchingFacesTable)
      {
        BooleanTableModel booleanModel = (BooleanTableModel)table.getModel();
        booleanModel.clearAll();
      }
      else
      {
        DefaultTableModel model = (DefaultTableModel) table.getModel();
        model.setRowCount(0);
      }
    }
    
  }
  
  /**
   * Once a real scene is set, installs the handler's selection widget, registers the observer that
   * turns scene picks into table edits, and disables slide-out. onClose reverses the observer and
   * slide-out steps.
   */
  @Override
  public void setScene(Scene s) {
     
    super.setScene(s);
    if (s != null) {   
      _layoutViewHndler.setSelectionWidget();
      _layoutViewHndler.getSelectionChangedObservable().addObserver(_selectionChangedObserver);
      _cadModel.getDisplayOptions().setSlideOutEnabled(false);
    }
  }        
  
  /**
   * Empties the three face tables but not the comparison fields. Replace re-checks against the now
   * empty tables.
   */
  private void clearFacesTables(){
    
    DefaultTableModel matchingFacesTableModel = (DefaultTableModel) _matchingFacesTable.getModel();
    matchingFacesTableModel.setRowCount(0);
    DefaultTableModel possibleMatchingFacesTableModel = (DefaultTableModel) _possibleFacesTable.getModel();
    possibleMatchingFacesTableModel.setRowCount(0);
    _nonMatchingFacesTableModel.clearAll();
  }
  
  /**
   * Renders the header of the non-matching table's Boolean column with a checkbox icon. A click on
   * that icon writes the new state into every row and sets each new-face cell to SELECTFACEINSCENE
   * or NOMATCHINGFACE to match.
   */
  class HeaderRenderer implements TableCellRenderer {
    private JCheckBox _checkBox = new JCheckBox();
    
    private int _targetColumnIndex;
    private int _iconWidth;
    
    public HeaderRenderer(JTableHeader header, int index) {
      _targetColumnIndex = index;
      _checkBox.setSelected(true);
      _checkBox.setOpaque(false);
      _checkBox.setFont(header.getFont());

      header.addMouseListener(new MouseAdapter() {
        public void mouseClicked(MouseEvent e) {
          JTable table = ((JTableHeader)e.getSource()).getTable();
          TableColumnModel columnModel = table.getColumnModel();
          int viewColumn = columnModel.getColumnIndexAtX(e.getX());
          int modelColumn = table.convertColumnIndexToModel(viewColumn);
          if(modelColumn==_targetColumnIndex) {
            Rectangle bounds = table.getCellRect(-1,viewColumn, false);
            // Ignores clicks in the column header that fall outside the icon. For example, with
            // the column starting at x 200 and an icon 20 wide, only x from 200 to 220 toggles.
            if( (e.getX()<bounds.x || e.getX()>bounds.x+_iconWidth) &&
                e.getID()==MouseEvent.MOUSE_CLICKED) { return; }
            _checkBox.setSelected(!_checkBox.isSelected());
            
            BooleanTableModel bModel = (BooleanTableModel)table.getModel();
            //Apply the header state to all rows of the column
            Boolean val = _checkBox.isSelected();
            for(int rowIndex = 0; rowIndex < bModel.getRowCount(); rowIndex++) {
              bModel.setValueAt(val,rowIndex, _targetColumnIndex);
              if (val)
              {
                bModel.setValueAt(SELECTFACEINSCENE, rowIndex, NEWBODYCOLUMN);
              }
              else
              {
                bModel.setValueAt(NOMATCHINGFACE, rowIndex, NEWBODYCOLUMN);
              }            
            }
            // setValueAt already fires per cell. This final event and the header repaint refresh
            // the column, and Replace is re-checked because the new-face cells changed.
            bModel.fireTableDataChanged();
            ((JTableHeader)e.getSource()).repaint();
            updateReplaceBtnState();
          }
        }
      });
    }

    /**
     * Reuses the header's default label so styling matches the other columns, paints the checkbox
     * into it as an icon, and stores the icon width that the click handler tests against.
     */
    @Override public Component getTableCellRendererComponent(
        JTable tbl, Object val, boolean isS, boolean hasF, int row, int col) {
      TableCellRenderer renderer = tbl.getTableHeader().getDefaultRenderer();
      JLabel lable = (JLabel)renderer.getTableCellRendererComponent(
          tbl, val, isS, hasF, row, col);
      lable.setHorizontalAlignment(SwingConstants.LEFT);
      CheckBoxIcon cbi = new CheckBoxIcon(_checkBox);
      _iconWidth = cbi.getIconWidth();
      lable.setIcon(cbi);
      return lable;
    }

    /**
     * Keeps the header checkbox in step when updateFaceTables refills the rows. repaint here
     * resolves to the enclosing panel, since this renderer is not itself a component.
     */
    public void setSelected(boolean selected) {
      _checkBox.setSelected(selected);
      repaint();
    }

    /**
     * Draws the shared header checkbox as an icon at its preferred size, so the header shows the
     * checkbox's current state.
     */
    private class CheckBoxIcon implements Icon {
      private final JCheckBox _checkBox;

      public CheckBoxIcon(JCheckBox checkBox) {
        _checkBox = checkBox;
      }
      public int getIconWidth()  {
        return _checkBox.getPreferredSize().width;
      }

      public int getIconHeight() {
        return _checkBox.getPreferredSize().height;
      }
      
      public void paintIcon(Component c, Graphics g, int x, int y) {
        SwingUtilities.paintComponent(g, _checkBox, (Container)c, x, y,
                                      getIconWidth(), getIconHeight());
      }
    }
  }
     
  /**
   * Backs the non-matching faces table with a plain array of rows holding old face, new face and a
   * Boolean. Each addRow copies the array into one a row longer, and every setValueAt fires a full
   * data-changed event.
   */
  class BooleanTableModel   extends AbstractTableModel{
    String[] columns = new String[] {OLDFACES,NEWFACES,MATCHFACE};
    Object[][] data = new Object[0][0];
    public int getRowCount() {
      return data.length;
    }
    public boolean isCellEditable(int row, int column) {
      return false;
    }
    
    public int getColumnCount(){
      return columns.length;
    }
    
    public void addRow(Object first, Object second,Object third) {
      Object[][] newObj = new Object[data.length + 1][columns.length];
      for(int ii=0; ii<data.length; ii++) { 
       newObj[ii][0] = data[ii][0]; 
       newObj[ii][1] = data[ii][1]; 
       newObj[ii][2] = data[ii][2];
      }
      newObj[data.length][0] = first; 
      newObj[data.length][1] = second; 
      newObj[data.length][2] = third;
      data = new Object[data.length + 1][columns.length]; 
      data = newObj;
      fireTableDataChanged();
    }
    
    public Object getValueAt(int rowIndex, int columnIndex) {
    return data[rowIndex][columnIndex];
    }
    public void setValueAt(Object value, int rowIndex, int columnIndex) {
      data[rowIndex][columnIndex] = value;
      fireTableDataChanged();
    }
 
    /**
     * Flips the Boolean at this cell without firing an event. The caller is expected to fire one.
     */
    public void toggleValue(int row, int column) {
      if(Boolean.TRUE == data[row][column]) {
        data[row][column] = Boolean.FALSE;
      }
      else {
        data[row][column] = Boolean.TRUE;
      }
    }
    @Override
      public String getColumnName(int column) {
        return columns[column];
      }
    /**
     * Takes the class from row 0, so the Boolean column gets JTable's checkbox renderer. It reads
     * data[0], so it needs at least one row.
     */
    @Override
      public Class<?> getColumnClass(int columnIndex) {
        return data[0][columnIndex].getClass();
      }
    
    public void setAllFalse() 
      { 
        for(int ii=0; ii<data.length; ii++) { 
          data[ii][1] = Boolean.FALSE; 
        } 
      fireTableDataChanged();
      }
    
    public void setAllTrue() 
      { 
        for(int ii=0; ii<data.length; ii++) { 
          data[ii][1] = Boolean.TRUE; 
        } 
      fireTableDataChanged();
      }   
    
    /**
     * Drops every row by replacing the array with an empty one.
     */
    public void clearAll()
    { 
      data = new Object[0][0];
      fireTableDataChanged();
    }
  }
    
  /**
   * Colours the text of the two name columns: red for SELECTFACEINSCENE or SELECTBODYINSCENE, blue
   * for NOMATCHINGFACE, black otherwise.
   */
  class CustomTableCellRenderer extends DefaultTableCellRenderer {

      @Override
      public Component getTableCellRendererComponent(JTable table,
          Object value, boolean isSelected, boolean hasFocus, int row, int column) {

      Component comp = super.getTableCellRendererComponent(table, 
          value, isSelected, hasFocus, row, column);      

      // Only columns 0 and 1 are cast to String. The non-matching faces table's third column holds
      // Booleans.
      if ( column < 2 ) {
        String str = (String) value;
        if(str.equals(SELECTFACEINSCENE) || str.equals(SELECTBODYINSCENE))
          comp.setForeground(Color.RED); 
        else if (str.equals(NOMATCHINGFACE))
        {
          comp.setForeground(Color.BLUE); 
        } 
        else
        {
          comp.setForeground(Color.BLACK); 
        }
      }

      return comp;
    }
 }
  
  /**
   * Maps a table to the group whose ordinal goes to the layout handler. The comparison uses object
   * identity, so a null table field matches no table.
   */
  private BodyType getSelectedBodyType(JTable table){
    
    BodyType type = BodyType.NONE;
    
    if(table == _matchingBodiesTable)
      type = BodyType.REFERRED;
    else if(table == _designChangeBodiesTable)
      type = BodyType.DESIGNCHANGE;
    else if(table == _transformedBodiesTable)
      type =  BodyType.TRANSFORMED;
    else if(table == _nonMatchedBodiesTable)
      type = BodyType.NONMATCHING;
    else if(table == _noChangeBodiesTable)
      type = BodyType.NOCHANGE;
    
    return type;
  }
  
  /**
   * Same identity mapping as getSelectedBodyType, but to the enum that records which table
   * receives scene picks.
   */
  private SelectedBodyTable getSelectedBodyTable(JTable table){
    
    SelectedBodyTable type = SelectedBodyTable.NONE;
    
    if(table == _matchingBodiesTable)
      type = SelectedBodyTable.REFERREDBODIESTABLE;
    else if(table == _designChangeBodiesTable)
      type = SelectedBodyTable.DESIGNCHANGEBODIESTABLE;
    else if(table == _transformedBodiesTable)
      type =  SelectedBodyTable.TRANSFORMEDBODIESTABLE;
    else if(table == _nonMatchedBodiesTable)
      type = SelectedBodyTable.NONMATCHINGBODIESTABLE;
    else if(table == _noChangeBodiesTable)
      type = SelectedBodyTable.NOCHANGEBODIESTABLE;
    
    return type;
  }
  
  private SelectedFacesTable getSelectedFacesTable(JTable table){
    
    SelectedFacesTable type = SelectedFacesTable.NONE;
    
    if(table == _matchingFacesTable)
      type = SelectedFacesTable.MATCHINGFACESTABLE;
    else if(table == _possibleFacesTable)
      type = SelectedFacesTable.POSSIBLEMATCHINGFACESTABLE;
    else if(table == _nonMatchingFacesTable)
      type =  SelectedFacesTable.NONMATCHINGFACESTABLE;
    
    return type;
  }
  
  /**
   * Refreshes Match Faces before the empty-selection exit. It then loads the selected row's bodies
   * into the comparison scenes, passing a null Body or an empty name for a side that holds only
   * SELECTBODYINSCENE.
   */
  private void bodiesSelectionChanged(JTable table){
    
      updateCompareBtnState();
      int rowIndex = table.getSelectedRow();
      if ( rowIndex < 0 )
      {
        return;
      }      
      String oldBodyName = table.getModel().getValueAt(rowIndex, OLDBODYCOLUMN).toString();
      String newBodyName = table.getModel().getValueAt(rowIndex, NEWBODYCOLUMN).toString();
    
      Body oldBody = null;
      if(isSelectedBodyName(oldBodyName))
        oldBody = _cadModel.getBody(oldBodyName);
      
      BodyType type = getSelectedBodyType(table);
      _layoutViewHndler.addBodyInScene(oldBody,type.ordinal());
      newBodyName = isSelectedBodyName(newBodyName) ? newBodyName : "";
      _layoutViewHndler.addBodyInScene(newBodyName,type.ordinal());
  }
  
  /**
   * Collects the real body names from every selected row, old ones as Body objects and new ones as
   * names, and highlights them. The table then becomes the current body target, which clears
   * selections elsewhere and resets the face tables.
   */
  private void highlightSelectedBodies(JTable table,boolean inMainSceneOnly){  
    
    if (table.getRowCount() < 1)
    {
      return;
    }   
    
    int[] selectedRows = table.getSelectedRows();
    if(selectedRows.length ==0)
      return;
    String oldBodyName;
    Body oldBody;
    Vector<Body> oldBodies = new Vector<Body> ();
    Vector<String> newBodies = new Vector<String> ();
    
    for ( int i=0;i< selectedRows.length;i++)
    {
      oldBodyName = (String) table.getValueAt(selectedRows[i], OLDBODYCOLUMN);
      if (isSelectedBodyName(oldBodyName))
      {
        oldBody = _cadModel.getBody(oldBodyName);
        oldBodies.add(oldBody);
      }
      String newBodyName = (String) table.getValueAt(selectedRows[i],NEWBODYCOLUMN);
      if(isSelectedBodyName(newBodyName))
      {
        newBodies.add(newBodyName);
      }       
    }
    
    _layoutViewHndler.highLightBodies(oldBodies,newBodies,inMainSceneOnly);
    updateStateAfterBodySelection(table); 
    this.validate();
  }
  
  /**
   * Clearing the other tables' selections fires their listeners, and the highlight listeners
   * return at once because nothing is selected. Emptying and hiding the face tables also disables
   * Replace, so a pair compared earlier cannot be replaced after the selection moves.
   */
  private void updateStateAfterBodySelection(JTable table){
    
    _selectedBodyTable = getSelectedBodyTable(table);
    _selectedFacesTable = SelectedFacesTable.NONE;
    
    updateBodySelectionTable();
    updateFaceTableState(false);
    clearFacesTables();
    updateReplaceBtnState();
    // Leaving the non-matching table sets _hideNonMatchingBodies, so the next selection there
    // redisplays all non-matching bodies when show-all is on.
    if(_selectedBodyTable != SelectedBodyTable.NONMATCHINGBODIESTABLE)
    {
      updateNonMatchingBodiesActionPanelState();
      _hideNonMatchingBodies = true;
    }
  }
  
  /**
   * Makes this face table the target for scene picks and drops any body target, so
   * updateAfterSelectionChange takes the face path.
   */
  private void updateStateAfterFaceSelection(JTable table){
    
    _selectedFacesTable = getSelectedFacesTable(table);
    _selectedBodyTable = SelectedBodyTable.NONE;
    
    updateFaceSelectionTable();
    updateReplaceBtnState();
  }
  
  /**
   * Clears selection in every body table except the current one. The null checks cover tables that
   * are created only when their group has pairs.
   */
  private void updateBodySelectionTable(){
    
    if (_selectedBodyTable != SelectedBodyTable.REFERREDBODIESTABLE)
    {
      if (_matchingBodiesTable != null)
      {
        _matchingBodiesTable.clearSelection();
      }  
    }
    if(_selectedBodyTable != SelectedBodyTable.DESIGNCHANGEBODIESTABLE)
    {
      if (_designChangeBodiesTable != null)
      {
        _designChangeBodiesTable.clearSelection();
      }
    }
    if(_selectedBodyTable != SelectedBodyTable.TRANSFORMEDBODIESTABLE)
    {
      if (_transformedBodiesTable != null)
      {
        _transformedBodiesTable.clearSelection();
      }
      
    }
    if(_selectedBodyTable != SelectedBodyTable.NOCHANGEBODIESTABLE)
    {
      if (_noChangeBodiesTable != null)
      {
        _noChangeBodiesTable.clearSelection();
      }
      
    }
    if(_selectedBodyTable != SelectedBodyTable.NONMATCHINGBODIESTABLE)
    {
      if (_nonMatchedBodiesTable != null)
      {
        _nonMatchedBodiesTable.clearSelection();
      }
    }    
  }
  
  private void updateFaceSelectionTable(){
    
    if (_selectedFacesTable != SelectedFacesTable.MATCHINGFACESTABLE)
        _matchingFacesTable.clearSelection();
    if (_selectedFacesTable != SelectedFacesTable.POSSIBLEMATCHINGFACESTABLE)
        _possibleFacesTable.clearSelection();
    if (_selectedFacesTable != SelectedFacesTable.NONMATCHINGFACESTABLE)
        _nonMatchingFacesTable.clearSelection();
  } 
  
  /**
   * Hides the referred table and the Match Faces panel together once no referred pairs remain.
   */
  private void updateMatchingBodiesTableVisibility(){
    
    int rowCnt = _matchingBodiesTable.getRowCount();
    _matchingBodiesScrollPane.setVisible(rowCnt > 0);
    _compareBtnPanel.setVisible(rowCnt > 0);
  }
  /**
   * Enables Match Faces only while a referred row is selected, which is the precondition of the
   * button's lambda.
   */
  private void updateCompareBtnState(){
    
    int selectedRow = _matchingBodiesTable.getSelectedRow();
    boolean enable = selectedRow >= 0;
    _compareBtn.setEnabled(enable);
  }
  
  private void updateDeleteFacesBtnState(){
    
    _deleteFacesBtn.setVisible(_possibleMatchingFaces.size()>0);
    int selectedRow = _possibleFacesTable.getSelectedRow();
    boolean enable = selectedRow >= 0;
    _deleteFacesBtn.setEnabled(enable);
  }
  
  /**
   * Enables Replace when at least one face row exists and no name cell in any face table is empty
   * or SELECTFACEINSCENE. For example, three filled matching rows plus one non-matching row still
   * showing the prompt keep it disabled, and unticking that row enables it.
   */
  private void updateReplaceBtnState(){
    
    int autoRowCnt = _matchingFacesTable.getRowCount();
    int possibleRowCnt = _possibleFacesTable.getRowCount();
    int unMatchedRowCnt = _nonMatchingFacesTable.getRowCount();
    
    boolean positiveRowCnt = autoRowCnt > 0 || possibleRowCnt > 0 || unMatchedRowCnt >0;
    boolean hasEmptyCell = hasEmptyCell(_matchingFacesTable);
    
    if(!hasEmptyCell)
    {
      hasEmptyCell = hasEmptyCell(_possibleFacesTable);
      if (!hasEmptyCell)
      {
        hasEmptyCell = hasEmptyCell(_nonMatchingFacesTable);
      }
    }
    boolean enable = positiveRowCnt && !hasEmptyCell ;
    _replaceBtn.setEnabled(enable);
  }
  
  
  /**
   * Checks only columns 0 and 1. NOMATCHINGFACE does not count as empty, so unticked non-matching
   * rows do not block Replace.
   */
  private boolean hasEmptyCell(JTable table)
  {
    boolean emptyCellsPresent = false;
    int rowCnt = table.getRowCount();
    for(int i=0;i< rowCnt;i++)
    {
      for(int j=0;j<2;j++)
      {
        String cellValue = (String)table.getValueAt(i, j);
        if(cellValue.isEmpty() || cellValue.equals(SELECTFACEINSCENE))
        {
          return true;
        }
      }
    }
    return emptyCellsPresent;
  }
  
  /**
   * Counts selected rows holding two real names. With nothing selected or with a mix of full and
   * single rows, all three buttons are off. If all are full pairs, only Match is enabled,
   * otherwise only Add and Delete. For example, 3 selected rows with 1 pair give count 1, so
   * everything is disabled.
   */
  private void updateNonMatchingBodiesActionPanelState(){
    
    int[] rowIndices = _nonMatchedBodiesTable.getSelectedRows();
    if (rowIndices.length ==0)
    {
      enableNonMatchingBodiesPanelButtons(false);
      return;
    }
    String oldBodyName, newBodyName;
    int count = 0;
    for (int i = 0; i < rowIndices.length; i ++)
    {
      oldBodyName = _nonMatchedBodiesTable.getModel().getValueAt(rowIndices[i], OLDBODYCOLUMN).toString();
      newBodyName = _nonMatchedBodiesTable.getModel().getValueAt(rowIndices[i], NEWBODYCOLUMN).toString();
      if(isSelectedBodyName(oldBodyName) && isSelectedBodyName(newBodyName))
      {
        count++;
      }
    }
      
    boolean disableAll = (count > 0 && count< rowIndices.length);
    if(disableAll)
    {
      enableNonMatchingBodiesPanelButtons(false);
    }
    else
    {
      boolean pairSelected = count == rowIndices.length;
      _matchBodiesBtn.setEnabled(pairSelected);
      _addBodyBtn.setEnabled(!pairSelected);
      _deleteBodyBtn.setEnabled(!pairSelected);
    }  
  }
  
  private void enableNonMatchingBodiesPanelButtons(boolean enable){
    
    _matchBodiesBtn.setEnabled(enable);
    _addBodyBtn.setEnabled(enable);
    _deleteBodyBtn.setEnabled(enable);
  }
  
  /**
   * A body cell holds a real name when it is neither empty nor the SELECTBODYINSCENE prompt.
   */
  private boolean isSelectedBodyName(String name)
  {
    boolean bodySelected = false;
    if (!name.isEmpty() && !name.equals(SELECTBODYINSCENE))
    {
      bodySelected = true;
    }
    return bodySelected;
  }
  
  /**
   * Also rejects NOMATCHINGFACE, so unmatched markers are never sent as face names.
   */
  private boolean isSelectedFaceName(String name)
  {
    boolean faceSelected = false;
    if (!name.isEmpty() && !name.equals(SELECTFACEINSCENE) && !name.equals(NOMATCHINGFACE))
    {
      faceSelected = true;
    }
    return faceSelected;
  }  
  
  private void updateNonMatchingBtnState(){
    
    int rowCnt = _nonMatchedBodiesTable.getRowCount();
    _nonMatchingBodiesCheckBox.setEnabled(rowCnt > 0);
  }
  
  /**
   * Enables the scene widget's accept only when no referred pair and no non-matching row remain.
   * When the non-matching table empties, its pane, checkbox and action panel are hidden.
   */
  public void updateAcceptState(){
    
    final int matchingBodiesRowCnt = _matchingBodiesTable.getRowCount();
    final int unMatchedBodiesRowCnt = _nonMatchedBodiesTable.getRowCount();
    getScene().getSceneWidgetControl().setAcceptEnabled(matchingBodiesRowCnt == 0 && unMatchedBodiesRowCnt ==0);
    if(unMatchedBodiesRowCnt == 0)
    {
      _unMatchedBodiesScrollPane.setVisible(false);
      _nonMatchingBodiesCheckBox.setVisible(false);
      _nonMatchedBodiesActionPanel.setVisible(false);
    }
    
  }
  
   private void updateReplaceBodyPanelState(){
     
    final int matchingBodiesRowCnt = _matchingBodiesTable.getRowCount();
    final boolean visible = ! (matchingBodiesRowCnt == 0 );
    _replaceBtnPanel.setVisible(visible);
    
  }
   
   /**
    * Marks the panel as finished so onClose does not also cancel, then finalizes the replacements
    * made so far.
    */
   @Override
   public void onApply() {
     _layoutsClosed = false;
     _modelReImportCommands.finalizeReplaceBody(); 
   }

   /**
    * Marks the panel as finished, then cancels the replacements, so onClose does not cancel a
    * second time.
    */
   @Override
   public void onCancel() {
     _layoutsClosed = false;
     _modelReImportCommands.cancelReplaceBody();
   }
   
  /**
   * Cancels replacements only when neither apply nor cancel ran, then removes the layout view and
   * the observer. The handler is set to null, so any later callback that uses it would fail. The
   * panel must not be used again after closing.
   */
  @Override
  public void onClose() {
    if(_layoutsClosed)
      _modelReImportCommands.cancelReplaceBody();
    _layoutViewHndler.deleteLayoutView(_spo);
    _layoutViewHndler.getSelectionChangedObservable().deleteObserver(_selectionChangedObserver);
    _layoutViewHndler= null;
    super.onClose();
    _cadModel.getDisplayOptions().setSlideOutEnabled(true);
  }
  
  private boolean isBodySelected(){
    return _selectedBodyTable==SelectedBodyTable.NONMATCHINGBODIESTABLE;
  }
  
  /**
   * Routes a scene pick to body handling only when the non-matching table is current. Every other
   * state takes the face path, which does nothing unless a face table has a selected cell.
   */
  protected void updateAfterSelectionChange() {
    boolean bodySelected = isBodySelected();
    if (bodySelected) {
      updateAfterBodySelectionChange();
    }
    else {
      updateAfterFaceSelectionChange();
    }
  }
  
  /**
   * Moves the table update onto the event dispatch thread with invokeLater, because Swing tables
   * must only be changed there.
   */
  private class SelectionChangedObserver extends NeoObserver {
    public void update(NeoSubject obj, Object obj1) {
      EdtUtils.invokeLater(new Runnable() {
          public void run() {
            try {
              updateAfterSelectionChange();
            } catch (final Exception e) {}
          }
        });
    }
  }
  
  /**
   * Writes a face picked in the scene into the new-face cell of the selected row in the current
   * face table. Only a face id above 0 is turned into a name for the new body. An empty name, or a
   * row showing NOMATCHINGFACE, leaves the table unchanged.
   */
  private void updateAfterFaceSelectionChange(){
    
    //Get table model
    DefaultTableModel defaultTableModel = null;
    BooleanTableModel booleanTableModel = null;
    JTable table = null;
    int selectedRow = -1;
    int selectedColumn = -1;
    
    if(_selectedFacesTable == SelectedFacesTable.MATCHINGFACESTABLE )
    {
      defaultTableModel = (DefaultTableModel)_matchingFacesTable.getModel();
      table = _matchingFacesTable;
      selectedRow = _matchingFacesTable.getSelectedRow();
      selectedColumn = _matchingFacesTable.getSelectedColumn();
    }
    else if(_selectedFacesTable == SelectedFacesTable.POSSIBLEMATCHINGFACESTABLE )
    {
      defaultTableModel =(DefaultTableModel) _possibleFacesTable.getModel();
      table = _possibleFacesTable;
      selectedRow = _possibleFacesTable.getSelectedRow();
      selectedColumn = _possibleFacesTable.getSelectedColumn();
    }
    else if(_selectedFacesTable == SelectedFacesTable.NONMATCHINGFACESTABLE)
    {
      booleanTableModel = (BooleanTableModel)_nonMatchingFacesTable.getModel();
      table = _nonMatchingFacesTable;
      selectedRow = _nonMatchingFacesTable.getSelectedRow();
      selectedColumn = _nonMatchingFacesTable.getSelectedColumn();
    }
    if (selectedRow > -1 && selectedColumn > -1)
    {
      int selectedFace = _layoutViewHndler.getSelectedFace();
      
      String selectedFaceName = new String();
      if (selectedFace > 0)
      {
        selectedFaceName = _modelReImportCommands.getFaceName(selectedFace,_newBodyName);
      }
      String prevFaceName;
      if(defaultTableModel != null)
      {
        prevFaceName = (String)defaultTableModel.getValueAt(selectedRow,NEWBODYCOLUMN);
      }
      else
      {
        prevFaceName = (String)booleanTableModel.getValueAt(selectedRow,NEWBODYCOLUMN);
      }
      
      if (!selectedFaceName.isEmpty() && !prevFaceName.equals(NOMATCHINGFACE))
      {
        _layoutViewHndler.highLightFaces(_oldBody,null,_newBodyName,selectedFaceName);
      
        if(defaultTableModel != null)
        {
          defaultTableModel.setValueAt(selectedFaceName, selectedRow, NEWBODYCOLUMN);
        }
        else
        {
          if (!prevFaceName.equals(NOMATCHINGFACE))
          {
            booleanTableModel.setValueAt(selectedFaceName, selectedRow, NEWBODYCOLUMN);
          }         
        }
        // Keeps each new face assigned once. If f7 is picked into possible row 2 while matching
        // row 0 also holds f7, matching row 0 reverts to SELECTFACEINSCENE, which disables Replace
        // until it is picked again.
        removeDuplicateFromFaceTables(selectedFaceName,table,selectedRow);
      }
      updateReplaceBtnState();
    }
  }
  
  private void removeDuplicateFromFaceTables(String searchFaceName,JTable ignoreTable,int ignorRowIndex){
    
    removeFaceName(_matchingFacesTable,ignoreTable,searchFaceName,ignorRowIndex);
    removeFaceName(_possibleFacesTable,ignoreTable,searchFaceName,ignorRowIndex);
    removeFaceName(_nonMatchingFacesTable,ignoreTable,searchFaceName,ignorRowIndex);
  }
  
  /**
   * Resets every new-face cell equal to searchFaceName back to SELECTFACEINSCENE, skipping only
   * the exact table and row that was just filled.
   */
  private void removeFaceName(JTable table,JTable ignorTable,String searchFaceName,int ignorRowIndex){
    
    DefaultTableModel defaultTableModel = null;
    BooleanTableModel booleanTableModel = null;
    if(table == _nonMatchingFacesTable)
    {
      booleanTableModel = (BooleanTableModel)_nonMatchingFacesTable.getModel();
    }
    else
    {
      defaultTableModel = (DefaultTableModel)table.getModel();
    }
    String faceName;
    int rowCnt = table.getRowCount();
    for(int i = 0 ;i< rowCnt ;i++)
    {
      faceName = (String)table.getValueAt(i,NEWBODYCOLUMN);
      if(faceName.equals(searchFaceName) && ( ignorTable != table || ignorRowIndex != i))
      {
        if(defaultTableModel != null)
        {
          defaultTableModel.setValueAt(SELECTFACEINSCENE,i,NEWBODYCOLUMN);
        }
        else
        {
          booleanTableModel.setValueAt(SELECTFACEINSCENE,i,NEWBODYCOLUMN);
        }
      }
    }
  
  }
  
  /**
   * Puts a body picked in the scene into the selected non-matching row: the old column for a pick
   * in the old-body scene, the new column for one in the new-body scene. It returns early when
   * nothing was picked or when more than one row is selected, and highlights the pick with the
   * row's partner.
   */
  private void updateAfterBodySelectionChange(){
    
    int selectedBody = _layoutViewHndler.getSelectedBody();
    if(selectedBody == 0)
    {
      return;
    }
    
    ModelReImportLayoutViewHandler.SceneName sceneName = _layoutViewHndler.getSelectedSceneName();
    String selectedBodyName = _layoutViewHndler.getBodyName(selectedBody,sceneName);
    Vector<Body> oldBodies = new Vector<Body>();
    Vector<String> newBodies = new Vector<String>();
    
    if(_nonMatchedBodiesTable.getSelectedRows().length > 1)
    {
      return;
    }
    int selectedRow = _nonMatchedBodiesTable.getSelectedRow();
    String newBodyName;
    String oldBodyName;
    boolean bodySelected = false;
    int columnIndex = -1;
    DefaultTableModel nonMatchedBodiesTableModel =(DefaultTableModel) _nonMatchedBodiesTable.getModel();
    if (sceneName == ModelReImportLayoutViewHandler.SceneName.OLDBODYSCENE)
    {
      if (!selectedBodyName.isEmpty())
      {
        Body oldBody = _cadModel.getBody(selectedBodyName);
        oldBodies.add(oldBody);
      }   
      newBodyName = selectedRow > -1 ? (String) _nonMatchedBodiesTable.getValueAt(selectedRow,NEWBODYCOLUMN) : "";
      if(!newBodyName.isEmpty() && isSelectedBodyName(newBodyName))
      {
        newBodies.add(newBodyName);
      }
      
      columnIndex = OLDBODYCOLUMN;
    }
    else if(sceneName == ModelReImportLayoutViewHandler.SceneName.NEWBODYSCENE)
    {
      if (!selectedBodyName.isEmpty())
      {
        newBodies.add(selectedBodyName);
      }   
      oldBodyName = selectedRow > -1 ? (String) _nonMatchedBodiesTable.getValueAt(selectedRow,OLDBODYCOLUMN) : "";
      if(!oldBodyName.isEmpty() && isSelectedBodyName(oldBodyName))
      {
        Body oldBody = _cadModel.getBody(oldBodyName);
        oldBodies.add(oldBody);
      }
      columnIndex = NEWBODYCOLUMN;
    }
    _layoutViewHndler.highLightBodies(oldBodies,newBodies,false);
    
    // A real name that was already in the cell is moved to a new row opposite SELECTBODYINSCENE.
    // The picked name is then removed from its previous row. For example, with row 1 (prompt, N1)
    // selected and old body A picked, row 1 becomes (A, N1) and the former row (A, prompt) is
    // deleted.
    if (selectedRow > -1 )
    {
        String previousSelectedBodyName = (String)_nonMatchedBodiesTable.getValueAt(selectedRow,columnIndex);
        if (!previousSelectedBodyName.isEmpty() && !selectedBodyName.isEmpty() )
        {
          _nonMatchedBodiesTable.setValueAt(selectedBodyName,selectedRow,columnIndex);
          if (isSelectedBodyName(previousSelectedBodyName))
          {
            if(columnIndex == OLDBODYCOLUMN)
              nonMatchedBodiesTableModel.addRow(new Object [] {previousSelectedBodyName,(Object)SELECTBODYINSCENE});
            else
              nonMatchedBodiesTableModel.addRow(new Object [] {(Object) SELECTBODYINSCENE,previousSelectedBodyName});
            updateScrollPaneSize(_unMatchedBodiesScrollPane, _nonMatchedBodiesTable, 1, true);
          }
          bodySelected = true;
        }       
    }
    if(bodySelected)
    {
      removeRowWithName(selectedBodyName,columnIndex,selectedRow);
      updateNonMatchingBodiesActionPanelState();
      _nonMatchedBodiesTable.repaint();
    }
  }
  
  /**
   * Maps each old Face to the new face name in its row. Rows are skipped when the old name does
   * not resolve on _oldBody or the new cell is not a real face name. Repeated old faces overwrite
   * earlier rows, so (F1, a) then (F1, b) gives F1 to b.
   */
  private Map<Face, String> getMatchingFaces(JTable table)
  {
    Map<Face, String> faces = new HashMap <Face, String> ();
    int nRows = table.getRowCount();
    for (int i = 0; i < nRows; i++){
      Face oldFace = null;
      String oldFaceName= (String) table.getValueAt(i, OLDBODYCOLUMN);
      if(!oldFaceName.isEmpty())
        oldFace = _oldBody.getFace(oldFaceName);
      String newFaceName= (String) table.getValueAt(i, NEWBODYCOLUMN);
      if (oldFace != null && isSelectedFaceName(newFaceName))
      {
        faces.put(oldFace,newFaceName);
      }
    }
    return faces;
  }
  
  /**
   * Adds every non-empty cell from all rows, old and new columns separately, including cells that
   * still hold SELECTBODYINSCENE.
   */
  private void getNonMatchingBodyNames(Vector<String> oldBodyNames, Vector<String> newBodyNames)
  {
    int nRows = _nonMatchedBodiesTable.getRowCount();
    for (int i = 0; i < nRows; i++){     
      String oldBodyName= (String) _nonMatchedBodiesTable.getValueAt(i, OLDBODYCOLUMN);
      if(!oldBodyName.isEmpty())
        oldBodyNames.add(oldBodyName);
      String newBodyName= (String) _nonMatchedBodiesTable.getValueAt(i, NEWBODYCOLUMN);
      if (!newBodyName.isEmpty())
      {
        newBodyNames.add(newBodyName);
      }
    }
  }
  
  /**
   * Reads only the selected rows. Old names are kept when non-empty, while new names must pass
   * isSelectedBodyName.
   */
  private void getSelectedNonMatchingBodyNames(Vector<String> oldBodyNames, Vector<String> newBodyNames){
    
    int[] rowIndices = _nonMatchedBodiesTable.getSelectedRows();
    for ( int i=0;i< rowIndices.length;i++)
    {    
      String oldBodyName = (String) _nonMatchedBodiesTable.getValueAt(rowIndices[i], OLDBODYCOLUMN);
      if(!oldBodyName.isEmpty())
        oldBodyNames.add(oldBodyName);
      
      String newBodyName= (String) _nonMatchedBodiesTable.getValueAt(rowIndices[i], NEWBODYCOLUMN);
      if (isSelectedBodyName(newBodyName))
      {
        newBodyNames.add(newBodyName);
      }
    }
  }
}
