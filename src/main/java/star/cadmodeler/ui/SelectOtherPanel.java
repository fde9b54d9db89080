package star.cadmodeler.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneLayout;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jdesktop.swingx.JXPanel;
import org.openide.util.Utilities;
import org.openide.windows.WindowManager;

import star.base.neo.Localizable;
import star.base.neo.NeoGui;
import star.cadmodeler.Body;
import star.cadmodeler.BodyGroup;
import star.cadmodeler.Edge;
import star.cadmodeler.Face;
import star.cadmodeler.SketchPrimitive;
import star.cadmodeler.SketchPrimitive3D;
import star.cadmodeler.Vertex;
import star.cadmodeler.vis.CadModelInteractor;
import star.cadmodeler.vis.SelectTopologicalEntityState;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.AuxiliaryKeyHandler;
import star.vis.Scene;

/**
 * Borderless, modeless popup listing the entities found at one pick location, with filter buttons
 * above the list. The list row index is the index into the active filter's entity vector, and the
 * highlighting in SelectTopologicalEntityState is driven by that index.
 */
public class SelectOtherPanel {
    @StarField("Filter Option:")
    public static final String FILTER_OPTION = Localizer.getField("FILTER_OPTION");
    @StarField("All")
    public static final String ALL = Localizer.getField("ALL");
    @StarField("2D Sketch Curves")
    public static final String Sketch2DCurves = Localizer.getField("Sketch2DCurves");
    @StarField("3D Sketch Curves")
    public static final String Sketch3DCurves = Localizer.getField("Sketch3DCurves");
    @StarField("Edge")
    public static final String Edge = Localizer.getField("Edge");
    @StarField("Face")
    public static final String Face = Localizer.getField("Face");
    @StarField("Body")
    public static final String Body = Localizer.getField("Body");
    @StarField("Body Group")
    public static final String BodyGroup = Localizer.getField("BodyGroup");
    @StarField("Vertex")
    public static final String Vertex = Localizer.getField("Vertex");
    @StarField("Close")
    public static final String Close = Localizer.getField("Close");

    private EntityPanel _content = null;
    private Scene _scene = null;
    private SelectTopologicalEntityState _topoState = null;
    private int _selectedIndex = 0;
    private JDialog _dialog = null;
    private ComponentListener _mainWindowListener = null;

    /**
     * None is the All filter and lists every entity passed in. The other values each select one
     * type vector.
     */
    private enum FilteringOption {
        None,
        SketchPrimitive,
        SketchPrimitive3D,
        Body,
        BodyGroup,
        Face,
        Edge,
        Vertex
    }

    private FilteringOption _listFilter = FilteringOption.None;

    private Localizable _originallySelectedObject = null;

    /**
     * getNumButtons sets the column count of the filter button grid and the dialog width, at 22
     * pixels per button. For Cad, Sketch2D and Sketch3D it equals the number of buttons
     * createFilterButtonPanel adds, Close included. Cad: All, BodyGroup, Body, Face, Edge, Vertex,
     * Close = 7. Sketch2D: All, 2D, 3D, Face, Edge, Close = 6.
     */
    public enum SelectOtherMode {
        Sketch2D(6),
        Sketch3D(6),
        Cad(7),
        SelectInHierarchy(7);

        private int _numButtons = 7;

        SelectOtherMode(int numButtons) {
            _numButtons = numButtons;
        }

        public int getNumButtons() {
            return _numButtons;
        }
    }

    private SelectOtherMode _selectOtherMode = SelectOtherMode.Cad;

    /**
     * Must be built while the scene's CadModelInteractor is in a SelectTopologicalEntityState,
     * because the current state is cast to that type without a check.
     */
    public SelectOtherPanel(Scene scene, Vector<Localizable> entities, SelectOtherMode mode) {
        // _scene and _selectOtherMode must be set before EntityPanel is created. Its constructor
        // registers a key handler on _scene's interactor and builds the buttons for the mode.
        _scene = scene;
        _selectOtherMode  = mode;
        // _topoState is still null while EntityPanel selects its first row. The list listener's
        // null check therefore skips highlighting on that first selection.
        _content = new EntityPanel(entities);
        CadModelInteractor interactor = (CadModelInteractor) _scene.getGenericInteractor().getInteractor(CadModelInteractor.class, false);
        _topoState = (SelectTopologicalEntityState)interactor.getCurrentState();
    }

    /**
     * Places the dialog at the screen point getPositionToDisplay gives relative to the render
     * window. The main window terms cancel, so the result is viewWindowLoc + pos. For example, a
     * view at (300, 200) and pos (50, 40) gives (350, 240). Does nothing before show() or after
     * close().
     */
    protected void setPosition(){
        if(_dialog!=null){
            int[] pos = _topoState.getPositionToDisplay();

            Point mainWindowLoc = WindowManager.getDefault().getMainWindow().getLocationOnScreen();
            Point viewWindowLoc = _scene.getRenderWindow().getLocationOnScreen();
            Point dialogLocation = new Point(mainWindowLoc.x + (viewWindowLoc.x - mainWindowLoc.x) + pos[0],
                    mainWindowLoc.y + (viewWindowLoc.y - mainWindowLoc.y) + pos[1]);

            _dialog.setLocation(dialogLocation);
        }
    }

    /**
     * Creates a new dialog on every call. The main window listener keeps the popup attached: move
     * and resize reposition it, and hide and show toggle it. Each handler checks for null so it
     * does nothing once close() has cleared _dialog.
     */
    public void show(){
            _dialog = new JDialog(WindowManager.getDefault().getMainWindow(), Dialog.ModalityType.MODELESS);
            _dialog.add(_content);
            _dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
            _dialog.setUndecorated(true);
            _content.setBorder(BorderFactory.createLineBorder(Color.black));
            // Width follows the button count and height is fixed. Cad gives 154 x 130 and the
            // sketch modes give 132 x 130.
            _dialog.setSize(_selectOtherMode._numButtons * 22, 130);
            _mainWindowListener = new ComponentListener() {
                @Override
                public void componentMoved(ComponentEvent e) {
                    setPosition();
                }

                @Override
                public void componentHidden(ComponentEvent e) {
                    if (_dialog != null) {
                        _dialog.setVisible(false);
                    }
                }

                @Override
                public void componentResized(ComponentEvent e) {
                    setPosition();
                }

                @Override
                public void componentShown(ComponentEvent e) {
                    if (_dialog != null) {
                        _dialog.setVisible(true);
                    }
                }
            };
            WindowManager.getDefault().getMainWindow().addComponentListener(_mainWindowListener);
            // Position is set before the dialog becomes visible, so it never shows at the default
            // location first.
            setPosition();
            _dialog.setVisible(true);
    }

    /**
     * Requires a dialog created by show(). Passing index -1 with no entities clears the depth
     * selector focus, and the interactor is told select-other has ended before the window is
     * disposed.
     */
    public void close(){
        _topoState.highLightFocussedEntityInDepthSelector(null, -1);
        CadModelInteractor interactor = _topoState.getInteractor();
        interactor.setSelectOtherIsOn(false);
        _dialog.dispose();
        _dialog=null;
        WindowManager.getDefault().getMainWindow().removeComponentListener(_mainWindowListener);
        _mainWindowListener = null;
    }

    /**
     * Holds the entities split into one vector per type, the list for the current filter, and the
     * up and down handling. List rows are built in the same order as the vector they come from, so
     * a row index can be used directly in elementAt.
     */
    class EntityPanel extends SourceEditorPanel {
        public EntityPanel(Vector<Localizable> selectableObjects) {
            _selectedObjectsVector = selectableObjects;
            if (_selectedObjectsVector != null) {
                sortObjectsVector();
            }
            CommonConstructor();
        }

        /**
         * Each entity goes only into the first type it matches, in the order tested here. Entities
         * matching none of these types are listed only under the All filter.
         */
        private void sortObjectsVector() {
            for (Localizable t : _selectedObjectsVector) {
                if (t instanceof SketchPrimitive) {
                    _selectedSketchPrimitiveVector.add((SketchPrimitive) t);
                } else if (t instanceof SketchPrimitive3D) {
                    _selectedSketchPrimitive3DVector.add((SketchPrimitive3D) t);
                } else if (t instanceof Edge) {
                    _selectedEdgeVector.add((Edge) t);
                } else if (t instanceof Face) {
                    _selectedFaceVector.add((Face) t);
                } else if (t instanceof Body) {
                    _selectedBodyVector.add((Body) t);
                } else if (t instanceof BodyGroup) {
                    _selectedBodyGroupVector.add((BodyGroup) t);
                } else if (t instanceof Vertex) {
                    _selectedVertexVector.add((Vertex) t);
                }
            }
        }

        /**
         * Adds the owning sketch or body name so that same-named entities can be told apart, for
         * example "Edge 3 : Body 1". Bodies, body groups and vertices are shown by toString alone.
         */
        private String getName(Localizable t) {
            String name = t.toString();

            if (t instanceof SketchPrimitive3D) {
                SketchPrimitive3D primitive3D = (SketchPrimitive3D) t;
                name = name + " : " + primitive3D.getSketch3D().toString();
            } else if (t instanceof SketchPrimitive) {
                SketchPrimitive primitive = (SketchPrimitive) t;
                name = name + " : " + primitive.getSketch().toString();
            } else if (t instanceof Edge) {
                Edge e = (Edge) t;
                name = name + " : " + e.getBody().getPresentationName();
            } else if (t instanceof Face) {
                Face f = (Face) t;
                name = name + " : " + f.getBody().getPresentationName();
            }
            return name;
        }

        /**
         * Resets _selectedIndex to 0 on every filter change, so callers select the first row
         * afterwards. Rows must stay parallel to the vector that getEntitiesAtLocation and
         * getSelectedItem use for the same filter.
         */
        private void populateList() {
            _selectedIndex = 0;
            _listModel.clear();
            if (_listFilter == FilteringOption.None) {
                for (Localizable t : _selectedObjectsVector) {
                    _listModel.addElement(getName(t));
                }
            } else if (_listFilter == FilteringOption.SketchPrimitive) {
                if (_selectedSketchPrimitiveVector != null) {
                    for (SketchPrimitive t : _selectedSketchPrimitiveVector) {
                        _listModel.addElement(getName(t));
                    }
                }
            } else if (_listFilter == FilteringOption.SketchPrimitive3D) {
                if (_selectedSketchPrimitive3DVector != null) {
                    for (SketchPrimitive3D t : _selectedSketchPrimitive3DVector) {
                        _listModel.addElement(getName(t));
                    }
                }
            } else if (_listFilter == FilteringOption.Edge) {
                if (_selectedEdgeVector != null) {
                    for (Edge t : _selectedEdgeVector) {
                        _listModel.addElement(getName(t));
                    }
                }
            } else if (_listFilter == FilteringOption.Face) {
                if (_selectedFaceVector != null) {
                    for (Face t : _selectedFaceVector) {
                        _listModel.addElement(getName(t));
                    }
                }
            } else if (_listFilter == FilteringOption.Body) {
                if (_selectedBodyVector != null) {
                    for (Body t : _selectedBodyVector) {
                        _listModel.addElement(getName(t));
                    }
                }
            } else if (_listFilter == FilteringOption.BodyGroup) {
                if (_selectedBodyGroupVector != null) {
                    for (BodyGroup t : _selectedBodyGroupVector) {
                        _listModel.addElement(getName(t));
                    }
                }
            } else if (_listFilter == FilteringOption.Vertex) {
                if (_selectedVertexVector != null) {
                    for (Vertex t : _selectedVertexVector) {
                        _listModel.addElement(getName(t));
                    }
                }
            }
        }

        /**
         * Builds a one-row grid with getNumButtons columns. Which filters appear depends on the
         * mode, and a filter whose vector is empty gets a disabled button. Every filter action
         * sets _listFilter, rebuilds the list and selects row 0. That selection fires the list
         * listener, which moves the highlight.
         */
        private void createFilterButtonPanel() {
            Insets insets = new Insets(0, 0, 0, 0);
            _buttonPanel = NeoGui.createGridPanel(1, _selectOtherMode.getNumButtons());

            // SelectInHierarchy has no All button, so it starts on the unfiltered list with no
            // button to return to it.
            if (_selectOtherMode != SelectOtherMode.SelectInHierarchy) {
                JButton All = new JButton();
                All.setMargin(insets);
                All.setEnabled(true);
                All.setIcon(new ImageIcon(Utilities.loadImage("star/cadmodeler/icons/referencePointIcon.png")));
                All.setToolTipText(ALL);
                All.setSelected(true);
                All.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        _listFilter = FilteringOption.None;
                        populateList();
                        if (!_listModel.isEmpty()) {
                            _list.setSelectedIndex(_selectedIndex);
                        }
                    }
                });
                _buttonPanel.add(All);
            }

            if (_selectOtherMode == SelectOtherMode.Sketch2D) {
                JButton sketchPrimitiveBtn = new JButton();
                sketchPrimitiveBtn.setMargin(insets);
                sketchPrimitiveBtn.setEnabled(true);
                sketchPrimitiveBtn.setSize(16, 16);
                sketchPrimitiveBtn.setIcon(new ImageIcon(Utilities.loadImage("star/cadmodeler/icons/2DCurve.png")));
                sketchPrimitiveBtn.setToolTipText(Sketch2DCurves);
                sketchPrimitiveBtn.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        _listFilter = FilteringOption.SketchPrimitive;
                        populateList();
                        if (!_listModel.isEmpty()) {
                            _list.setSelectedIndex(_selectedIndex);
                        }
                    }
                });
                if (_selectedSketchPrimitiveVector.isEmpty()) {
                    sketchPrimitiveBtn.setEnabled(false);
                }
                _buttonPanel.add(sketchPrimitiveBtn);
            }

            if ((_selectOtherMode == SelectOtherMode.Sketch2D) || (_selectOtherMode == SelectOtherMode.Sketch3D)){
                JButton sketchPrimitive3DBtn = new JButton();
                sketchPrimitive3DBtn.setMargin(insets);
                sketchPrimitive3DBtn.setEnabled(true);
                sketchPrimitive3DBtn.setSize(16, 16);
                sketchPrimitive3DBtn.setIcon(new ImageIcon(Utilities.loadImage("star/cadmodeler/icons/3DCurve.png")));
                sketchPrimitive3DBtn.setToolTipText(Sketch3DCurves);
                sketchPrimitive3DBtn.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        _listFilter = FilteringOption.SketchPrimitive3D;
                        populateList();
                        if (!_listModel.isEmpty()) {
                            _list.setSelectedIndex(_selectedIndex);
                        }
                    }
                });
                if (_selectedSketchPrimitive3DVector.isEmpty()) {
                    sketchPrimitive3DBtn.setEnabled(false);
                }
                _buttonPanel.add(sketchPrimitive3DBtn);
            }

            if ((_selectOtherMode == SelectOtherMode.Cad) || (_selectOtherMode == SelectOtherMode.SelectInHierarchy)){
                JButton bodyGroupBtn = new JButton();
                bodyGroupBtn.setMargin(insets);
                bodyGroupBtn.setEnabled(true);
                bodyGroupBtn.setSize(16, 16);
                bodyGroupBtn.setIcon(new ImageIcon(Utilities.loadImage("star/cadmodeler/icons/BodyGroupFullyVisibleIcon.png")));
                bodyGroupBtn.setToolTipText(BodyGroup);
                bodyGroupBtn.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        _listFilter = FilteringOption.BodyGroup;
                        populateList();
                        if (!_listModel.isEmpty()) {
                            _list.setSelectedIndex(_selectedIndex);
                        }
                    }
                });
                if (_selectedBodyGroupVector.isEmpty()) {
                    bodyGroupBtn.setEnabled(false);
                }
                _buttonPanel.add(bodyGroupBtn);
            }

            if (_selectOtherMode == SelectOtherMode.Cad) {
                JButton bodyBtn = new JButton();
                bodyBtn.setMargin(insets);
                bodyBtn.setEnabled(true);
                bodyBtn.setSize(16, 16);
                bodyBtn.setIcon(new ImageIcon(Utilities.loadImage("star/cadmodeler/icons/bodyIcon.png")));
                bodyBtn.setToolTipText(Body);
                bodyBtn.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        _listFilter = FilteringOption.Body;
                        populateList();
                        if (!_listModel.isEmpty()) {
                            _list.setSelectedIndex(_selectedIndex);
                        }
                    }
                });
                if (_selectedBodyVector.isEmpty()) {
                    bodyBtn.setEnabled(false);
                }
                _buttonPanel.add(bodyBtn);
            }

            if (_selectOtherMode!=SelectOtherMode.SelectInHierarchy){
                JButton faceBtn = new JButton();
                faceBtn.setMargin(insets);
                faceBtn.setEnabled(true);
                faceBtn.setSize(16, 16);
                faceBtn.setIcon(new ImageIcon(Utilities.loadImage("star/cadmodeler/icons/faceIcon.png")));
                faceBtn.setToolTipText(Face);
                faceBtn.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        _listFilter = FilteringOption.Face;
                        populateList();
                        if (!_listModel.isEmpty()) {
                            _list.setSelectedIndex(_selectedIndex);
                        }
                    }
                });
                if (_selectedFaceVector.isEmpty()) {
                    faceBtn.setEnabled(false);
                }
                _buttonPanel.add(faceBtn);

                JButton edgeBtn = new JButton();
                edgeBtn.setMargin(insets);
                edgeBtn.setEnabled(true);
                edgeBtn.setSize(16, 16);
                edgeBtn.setIcon(new ImageIcon(Utilities.loadImage("star/cadmodeler/icons/edgeIcon.png")));
                edgeBtn.setToolTipText(Edge);
                edgeBtn.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        _listFilter = FilteringOption.Edge;
                        populateList();
                        if (!_listModel.isEmpty()) {
                            _list.setSelectedIndex(_selectedIndex);
                        }
                    }
                });
                if (_selectedEdgeVector.isEmpty()) {
                    edgeBtn.setEnabled(false);
                }
                _buttonPanel.add(edgeBtn);
            }

            if ((_selectOtherMode == SelectOtherMode.Cad)|| (_selectOtherMode == SelectOtherMode.Sketch3D)){
                JButton vertexBtn = new JButton();
                vertexBtn.setMargin(insets);
                vertexBtn.setEnabled(true);
                vertexBtn.setSize(16, 16);
                vertexBtn.setIcon(new ImageIcon(Utilities.loadImage("star/cadmodeler/icons/vertexIcon.png")));
                vertexBtn.setToolTipText(Vertex);
                vertexBtn.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        _listFilter = FilteringOption.Vertex;
                        populateList();
                        if (!_listModel.isEmpty()) {
                            _list.setSelectedIndex(_selectedIndex);
                        }
                    }
                });
                if (_selectedVertexVector.isEmpty()) {
                    vertexBtn.setEnabled(false);
                }
                _buttonPanel.add(vertexBtn);
            }

            // Close is always added last, in every mode.
            JButton closeBtn = new JButton();
            closeBtn.setMargin(insets);
            closeBtn.setEnabled(true);
            closeBtn.setSize(16, 16);
            closeBtn.setIcon(new ImageIcon(Utilities.loadImage("star/cadmodeler/icons/deleteActionIcon.png")));
            closeBtn.setToolTipText(Close);
            closeBtn.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    close();
                }
            });
            _buttonPanel.add(closeBtn);
        }


        /**
         * Builds the list and its input handling. The model is filled before the JList is created,
         * so the list starts with the rows for the current filter.
         */
        private void createSelectionListPanel() {
            _panel = new JXPanel();
            _panel.setLayout(new BorderLayout());
            _panel.add(NeoGui.minimumVerticalStrut());
            _panel.setAlignmentX(0.5f);
            _listBackground = UIManager.getColor("List.background");
            _listModel = new DefaultListModel<String>();
            populateList();

            _list = new JList<>(_listModel);
            // Only one index is tracked in _selectedIndex. Up, down and the wheel always move a
            // single row.
            _list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            _list.setLayoutOrientation(JList.VERTICAL);
            _list.setFont(new Font(_list.getFont().getName(), Font.PLAIN, 14));
            _list.setVisibleRowCount(5);
            _list.setFocusable(true);
            _list.setBackground(_listBackground);
            _list.addListSelectionListener(new ListSelectionListener() {
                @Override
                public void valueChanged(ListSelectionEvent e) {
                    // Clears the previous focus on all entities first, then focuses the selected
                    // row within the current filter's entities.
                    if (_topoState != null) {
                        _topoState.highLightFocussedEntityInDepthSelector(_selectedObjectsVector, -1);
                        Vector<Localizable> cadPicks = new Vector<Localizable>();
                        if (_listFilter == FilteringOption.None) {
                            cadPicks.addAll(_selectedObjectsVector);
                        } else if (_listFilter == FilteringOption.Body) {
                            cadPicks.addAll(_selectedBodyVector);
                        } else if (_listFilter == FilteringOption.BodyGroup) {
                            cadPicks.addAll(_selectedBodyGroupVector);
                        } else if (_listFilter == FilteringOption.Face) {
                            cadPicks.addAll(_selectedFaceVector);
                        } else if (_listFilter == FilteringOption.Edge) {
                            cadPicks.addAll(_selectedEdgeVector);
                        } else if (_listFilter == FilteringOption.Vertex) {
                            cadPicks.addAll(_selectedVertexVector);
                        } else if (_listFilter == FilteringOption.SketchPrimitive) {
                            cadPicks.addAll(_selectedSketchPrimitiveVector);
                        } else if (_listFilter == FilteringOption.SketchPrimitive3D) {
                            cadPicks.addAll(_selectedSketchPrimitive3DVector);
                        }
                        // A cleared selection reports -1, for example while the model is being
                        // cleared. In that case the last known index is kept.
                        _selectedIndex = _list.getSelectedIndex() >= 0 ? _list.getSelectedIndex() : _selectedIndex;
                        if (!cadPicks.isEmpty()) {
                            _topoState.highLightFocussedEntityInDepthSelector(cadPicks, _selectedIndex);
                        }
                    }
                }
            });
            _list.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    // The panel's list and model stay readable after the dialog is disposed. This
                    // is why the clicked item and the filtered entities can still be read after
                    // close().
                    close();
                    if (_topoState != null) {
                        _topoState.highLightFocussedEntityInDepthSelector(_content.getEntitiesAtLocation(), -1);
                        _topoState.setSelectableObject(_originallySelectedObject, _content.getEntitiesAtLocation(), _content.getSelectedItem());//First argument - original object selected. Second argument - list of items to highlight. Third argument - Item to be selected.
                    }
                    if (_scene != null) {
                        _scene.refreshScene();
                    }
                }
            });


            // WHEN_IN_FOCUSED_WINDOW catches the arrows while focus is anywhere in the dialog. Key
            // presses in the scene window are handled by the KeyHandler registered with the
            // interactor.
            InputMap inputMap = _panel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
            inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0), "UP");
            _panel.getActionMap().put("UP", new AbstractAction() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    setSelection(true);
                }
            });
            inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0), "DOWN");
            _panel.getActionMap().put("DOWN", new AbstractAction() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    setSelection(false);
                }
            });


            _list.addMouseWheelListener(
                    new MouseWheelListener() {
                        @Override
                        public void mouseWheelMoved(MouseWheelEvent e) {
                            // A negative wheel rotation, away from the user, moves up the list.
                            setSelection(e.getWheelRotation() < 0);
                        }
                    }
            );

            _listScroller = new JScrollPane();
            _listScroller.setLayout(new ScrollPaneLayout());
            _listScroller.setViewportView(_list);
            _listScroller.setHorizontalScrollBarPolicy(
                    JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
            List<List<? extends Component>> components = new java.util.ArrayList<>();
            components.add(Arrays.asList(_listScroller));

            _panel.add(NeoGui.createGroupLayoutPanel(components, 6));
        }

        /**
         * Moves the selection one row and clamps it to the range 0 to size - 1. At either end only
         * _selectedIndex is reset and no new row is selected. For example, with 3 entities at
         * index 2, pressing down gives 3, which is reset to 2. setSelectedIndex fires the list
         * listener, which does the highlighting.
         */
        private void setSelection(boolean up) {
            if (_topoState != null) {
                Vector<Localizable> cadPicks = new Vector<Localizable>();
                if (_listFilter == FilteringOption.None) {
                    cadPicks.addAll(_selectedObjectsVector);
                } else if (_listFilter == FilteringOption.Body) {
                    cadPicks.addAll(_selectedBodyVector);
                } else if (_listFilter == FilteringOption.BodyGroup) {
                    cadPicks.addAll(_selectedBodyGroupVector);
                } else if (_listFilter == FilteringOption.Face) {
                    cadPicks.addAll(_selectedFaceVector);
                } else if (_listFilter == FilteringOption.Edge) {
                    cadPicks.addAll(_selectedEdgeVector);
                } else if (_listFilter == FilteringOption.Vertex) {
                    cadPicks.addAll(_selectedVertexVector);
                } else if (_listFilter == FilteringOption.SketchPrimitive) {
                    cadPicks.addAll(_selectedSketchPrimitiveVector);
                } else if (_listFilter == FilteringOption.SketchPrimitive3D) {
                    cadPicks.addAll(_selectedSketchPrimitive3DVector);
                }
                if (cadPicks.isEmpty()) {
                    return;
                } else {
                    if (up) {
                        _selectedIndex--;
                        if (_selectedIndex >= 0) {
                            _list.setSelectedIndex(_selectedIndex);
                        } else {
                            _selectedIndex = 0;
                        }
                    } else {
                        _selectedIndex++;
                        if (_selectedIndex < cadPicks.size()) {
                            _list.setSelectedIndex(_selectedIndex);
                        } else {
                            _selectedIndex = cadPicks.size() - 1;
                        }
                    }
                    // Keeps the selected row in view when the list is longer than the five visible
                    // rows.
                    _list.ensureIndexIsVisible(_selectedIndex);
                    _listScroller.validate();
                }
            }
        }


        /**
         * The list panel is created before the button panel, and both exist before they are laid
         * out into this panel. A first row is selected only when the list has rows.
         */
        private void CommonConstructor() {
            setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
            Border border = BorderFactory.createEmptyBorder();
            setBorder(border);
            border.getBorderInsets(this).set(10, 0, 10, 0);

            // Removed again in onClose. Without that, the scene would keep routing up and down
            // keys to this panel.
            SelectOtherPanel.this._scene.getGenericInteractor().addAuxiliaryKeyHandler(_handler);
            createSelectionListPanel();
            createFilterButtonPanel();
            List<List<? extends Component>> components = new java.util.ArrayList<List<? extends Component>>();
            components.add(Arrays.asList(_buttonPanel));
            components.add(Arrays.asList(_panel));
            add(NeoGui.createGroupLayoutPanel(components, 6));
            if (!_listModel.isEmpty()) {
                if (_originallySelectedObject != null) {
                    // Selects by display name, so if two entities have the same name the first
                    // matching row is chosen.
                    _list.setSelectedValue(getName(_originallySelectedObject), true);
                } else {
                    _list.setSelectedIndex(_selectedIndex);
                }
            }
        }

        @Override
        public void onClose() {
            SelectOtherPanel.this._scene.getGenericInteractor().removeAuxiliaryKeyHandler(_handler);
        }

        /**
         * Returns null for an empty list. With no row selected, it falls back to _selectedIndex.
         * The index is taken from the vector for the current filter, matching how populateList
         * built the rows.
         */
        private Localizable getSelectedItem() {
            if (_listModel.isEmpty()) {
                return null;
            }
            int index = _list.getSelectedIndex() >= 0 ? _list.getSelectedIndex() : _selectedIndex;
            if (_listFilter == FilteringOption.None) {
                return _selectedObjectsVector.elementAt(index);
            } else if (_listFilter == FilteringOption.Body) {
                return _selectedBodyVector.elementAt(index);
            } else if (_listFilter == FilteringOption.BodyGroup) {
                return _selectedBodyGroupVector.elementAt(index);
            } else if (_listFilter == FilteringOption.Face) {
                return _selectedFaceVector.elementAt(index);
            } else if (_listFilter == FilteringOption.Edge) {
                return _selectedEdgeVector.elementAt(index);
            } else if (_listFilter == FilteringOption.Vertex) {
                return _selectedVertexVector.elementAt(index);
            } else if (_listFilter == FilteringOption.SketchPrimitive) {
                return _selectedSketchPrimitiveVector.elementAt(index);
            } else if (_listFilter == FilteringOption.SketchPrimitive3D) {
                return _selectedSketchPrimitive3DVector.elementAt(index);
            }
            return null;
        }

        /**
         * Returns a new vector with the current filter's entities in list order. The caller gets a
         * copy of the vector's contents, not the field itself.
         */
        private Vector<Localizable> getEntitiesAtLocation() {
            Vector<Localizable> cadPicks = new Vector<Localizable>();
            if (_listFilter == FilteringOption.None) {
                cadPicks.addAll(_selectedObjectsVector);
            } else if (_listFilter == FilteringOption.Body) {
                cadPicks.addAll(_selectedBodyVector);
            } else if (_listFilter == FilteringOption.BodyGroup) {
                cadPicks.addAll(_selectedBodyGroupVector);
            } else if (_listFilter == FilteringOption.Face) {
                cadPicks.addAll(_selectedFaceVector);
            } else if (_listFilter == FilteringOption.Edge) {
                cadPicks.addAll(_selectedEdgeVector);
            } else if (_listFilter == FilteringOption.Vertex) {
                cadPicks.addAll(_selectedVertexVector);
            } else if (_listFilter == FilteringOption.SketchPrimitive) {
                cadPicks.addAll(_selectedSketchPrimitiveVector);
            } else if (_listFilter == FilteringOption.SketchPrimitive3D) {
                cadPicks.addAll(_selectedSketchPrimitive3DVector);
            }
            return cadPicks;
        }

        Vector<Localizable> _selectedObjectsVector = null;

        /**
         * Filled only by sortObjectsVector. These start empty rather than null, which is why the
         * isEmpty checks in createFilterButtonPanel are safe to call.
         */
        Vector<Body> _selectedBodyVector = new Vector<>();
        Vector<BodyGroup> _selectedBodyGroupVector = new Vector<>();
        Vector<Face> _selectedFaceVector = new Vector<>();
        Vector<Edge> _selectedEdgeVector = new Vector<>();
        Vector<Vertex> _selectedVertexVector = new Vector<>();
        Vector<SketchPrimitive> _selectedSketchPrimitiveVector = new Vector<SketchPrimitive>();
        Vector<SketchPrimitive3D> _selectedSketchPrimitive3DVector = new Vector<SketchPrimitive3D>();

        private JXPanel _panel = null;

        private JPanel _buttonPanel = null;
        private JList<?> _list = null;
        private JScrollPane _listScroller = null;
        private DefaultListModel<String> _listModel = null;
        private Color _listBackground = null;
        private EntityPanel.KeyHandler _handler = new EntityPanel.KeyHandler();

        /**
         * Returns true for up and down to mark the key as handled. All other keys return false and
         * are left to other handlers.
         */
        private class KeyHandler extends AuxiliaryKeyHandler {
            @Override
            public boolean handleKeyPress(KeyEvent e) {
                switch (e.getKeyCode()) {
                    case KeyEvent.VK_UP:
                        setSelection(true);
                        return true;
                    case KeyEvent.VK_DOWN:
                        setSelection(false);
                        return true;
                    default:
                        return false;
                }
            }
        }
    }

    /**
     * Passed as the first argument to setSelectableObject when a list row is clicked.
     */
    public void setOriginallySelectedObject(Localizable selectedObject){
        _originallySelectedObject = selectedObject;
    }
}
