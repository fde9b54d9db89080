/*
 * Shows two lists for one root object, which may be a Feature, Body, DesignParameter or CadFilter:
 * the objects that depend on it and the objects it depends on. getDependencies fills two
 * collections on the calling thread. fillDependencies then copies them into the list models
 * through EdtUtils.invokeLater. Selecting entries selects the matching nodes in the solid modeler
 * tree. Double-clicking an entry makes it the new root. An observer on the root's finished
 * observable closes the dialog when that observable notifies. That observer is attached only to
 * Feature, Body and DesignParameter roots.
 */
package star.cadmodeler.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import star.base.neo.ClientServerObject;
import star.base.neo.NeoGui;
import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.cadmodeler.Body;
import star.cadmodeler.CadFilter;
import star.cadmodeler.CadModel;
import star.cadmodeler.DesignParameter;
import star.cadmodeler.DesignParameterManager;
import star.cadmodeler.Feature;
import star.cadmodeler.FeatureManager;
import star.common.Simulation;
import star.common.ui.ObjectIconFactory;
import star.coremodule.StarBeanNode;
import star.coremodule.ui.SolidModelerView;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.EdtUtils;

public class DependencyPanel extends JPanel {

    @StarField("Dependents")
    public static final String DEPENDENT_LIST = Localizer.getField("DEPENDENT_LIST");
    @StarField("Depends On")
    public static final String DEPENDS_ON_LIST = Localizer.getField("DEPENDS_ON_LIST");
    @StarField("Include Attribute Features")
    private static final String INCLUDE_ATTRIB_FEATURES = Localizer.getField("INCLUDE_ATTRIB_FEATURES");
    @StarField("Close")
    public static final String CLOSE = Localizer.getField("CLOSE");

    /**
     * Root whose dependencies are shown. It is replaced through setRootObject, which also moves
     * the close observer from the old root to the new one.
     */
    private CadModel _model = null;
    private ClientServerObject _rootObject = null;
    private JScrollPane _listScrollerDependent = null;
    private JScrollPane _listScrollerDependsOn = null;
    private DefaultListModel<ClientServerObject> _listModelDependent = null;
    private DefaultListModel<ClientServerObject> _listModelDependsOn = null;
    private JList<ClientServerObject> _listDependent = null;
    private JList<ClientServerObject> _listDependsOn = null;
    /**
     * Results of the last getDependencies call. They are reused, so each call clears them first.
     * fillDependencies copies them into the list models.
     */
    private Collection<ClientServerObject> _dependentObjects = null;
    private Collection<ClientServerObject> _dependsOnObjects = null;
    private JCheckBox _includeAttrFeaturesCheckBox = null;
    JLabel _labelRootObject = new JLabel();
    /**
     * Each list listener is briefly removed by the other list's highlight method, so that clearing
     * one list does not trigger the other.
     */
    ListSelectionListener _listDependentSelectionListener = new ListSelectionListener() {
        public void valueChanged(ListSelectionEvent e) {
            highlightDependentSelection();
        }
    };
    ListSelectionListener _listDependsOnSelectionListener = new ListSelectionListener() {
        public void valueChanged(ListSelectionEvent e) {
            highlightDependsOnSelection();
        }
    };
    EntityDeletedObserver _entityDeletedObserver = new EntityDeletedObserver();

    /**
     * makePanel must run before setRootObject: setRootObject triggers fillDependencies, which
     * writes into the label and list models built there.
     */
    public DependencyPanel(CadModel model, ClientServerObject rootObject) {
        _model = model;
        _dependentObjects = new Vector<ClientServerObject>();
        _dependsOnObjects = new Vector<ClientServerObject>();
        _listModelDependent = new DefaultListModel<ClientServerObject>();
        _listModelDependsOn = new DefaultListModel<ClientServerObject>();
        _listDependent = new JList<ClientServerObject>(_listModelDependent);
        _listDependsOn = new JList<ClientServerObject>(_listModelDependsOn);
        _includeAttrFeaturesCheckBox = new JCheckBox(INCLUDE_ATTRIB_FEATURES);
        _includeAttrFeaturesCheckBox.setSelected(false);
        // Toggling the checkbox recomputes the dependencies under the new filter and refreshes the
        // lists on the event thread.
        _includeAttrFeaturesCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                getDependencies();
                EdtUtils.invokeLater(new Runnable() {
                    public void run() {
                        fillDependencies();
                    }
                });
            }
        });
        makePanel();
        setRootObject(rootObject);
    }
    
    /**
     * Mirrors the registration in setRootObject. A CadFilter root has no observer, so nothing is
     * removed for it.
     */
    private void removeDeleteObserver( ClientServerObject cso ) {
        if (cso instanceof Feature) {
            ((Feature) cso).getFinishedObservable().deleteObserver(_entityDeletedObserver);
        } else if (cso instanceof Body) {
            ((Body) cso).getFinishedObservable().deleteObserver(_entityDeletedObserver);
        } else if (cso instanceof DesignParameter) {
            ((DesignParameter) cso).getFinishedObservable().deleteObserver(_entityDeletedObserver);
        }       
    }
    
    /**
     * Detaches the close observer from the current root. The dialog calls this before dropping the
     * panel.
     */
    public void cleanUp() {
        removeDeleteObserver( _rootObject );
    }
    
    /**
     * Reacts to any notification from the root's finished observable by closing the dialog on the
     * event thread, whatever the notification's arguments.
     */
    private class EntityDeletedObserver extends NeoObserver {
        public void update(NeoSubject obj, Object o) {
            EdtUtils.invokeLater(new Runnable() {
                public void run() {
                    // Just close the dependency dialog
                    DependencyDialog.getInstance().close();
                }
            });
        }
    }

    /**
     * Removes the observer from the previous root first, so only the current root's observable can
     * close the dialog. The same sequence then runs as for the checkbox: compute now, fill the
     * lists later on the event thread.
     */
    private void setRootObject(ClientServerObject cso) {
        if (_rootObject != null) {
            removeDeleteObserver( _rootObject );
        }
        _rootObject = cso;
        if (_rootObject instanceof Feature) {
            ((Feature) _rootObject).getFinishedObservable().addObserver(_entityDeletedObserver);
        } else if (_rootObject instanceof Body) {
            ((Body) _rootObject).getFinishedObservable().addObserver(_entityDeletedObserver);
        } else if (_rootObject instanceof DesignParameter) {
            ((DesignParameter) _rootObject).getFinishedObservable().addObserver(_entityDeletedObserver);
        }
        getDependencies();
        EdtUtils.invokeLater(new Runnable() {
            public void run() {
                fillDependencies();
            }
        });
    }

    /**
     * Casts the root to Feature, so it may be called only while the root is a Feature. The
     * checkbox state chooses whether attribute features are kept.
     */
    private void getDependenciesOfFeature() {
        Feature feature = (Feature) _rootObject;
        getDependenciesOfFeature(feature, _includeAttrFeaturesCheckBox.isSelected(),
                _dependentObjects, _dependsOnObjects);
    }

    /**
     * Appends to both collections without clearing them, so callers may collect into the same
     * collections. The dependent and depends-on features are requested with the flag true. A
     * feature is listed if it is visible on the tree, or, with includeAttribFeatures, if it is an
     * attribute feature. For example, an attribute feature hidden from the tree is listed only
     * when the checkbox is ticked. Design parameters and CAD filters the feature depends on are
     * always added, unfiltered.
     */
    static void getDependenciesOfFeature(Feature feature, boolean includeAttribFeatures,
            Collection<ClientServerObject> dependentObjects, Collection<ClientServerObject> dependsOnObjects) {
        Collection<Feature> dependentFeatures = feature.getFeatureManager().getDependentFeatures(feature, true);
        for (Feature dependentFeature : dependentFeatures) {
            if (dependentFeature.isVisibleOnTree() || (includeAttribFeatures && dependentFeature.isAttributeFeature())) {
                dependentObjects.add(dependentFeature);
            }
        }
        Collection<Feature> dependsOnFeatures
                = feature.getFeatureManager().getDependsOnFeatures(feature, true);
        for (Feature dependsOnFeature : dependsOnFeatures) {
            if (dependsOnFeature.isVisibleOnTree() || (includeAttribFeatures && dependsOnFeature.isAttributeFeature())) {
                dependsOnObjects.add(dependsOnFeature);
            }
        }
        Collection<DesignParameter> dependsOnDesignParams = feature.getFeatureManager().getModel().getDesignParameterManager().getDependsOnDesignParameters(feature);
        dependsOnObjects.addAll(dependsOnDesignParams);
        Collection<CadFilter> dependsOnFilters = feature.getFeatureManager().getModel().getFilterManager().getDependsOnCadFilters(feature);
        dependsOnObjects.addAll(dependsOnFilters);
    }

    /**
     * The body's own feature goes first into the depends-on list, followed by that feature's
     * dependencies. So a body's lists are its feature's lists plus the feature itself.
     */
    static void getDependenciesOfBody(Body body, boolean includeAttribFeatures,
            Collection<ClientServerObject> dependentObjects, Collection<ClientServerObject> dependsOnObjects) {
        Feature bodyFeature = body.getFeature();
        dependsOnObjects.add(bodyFeature);
        getDependenciesOfFeature(bodyFeature, includeAttribFeatures,
                dependentObjects, dependsOnObjects);
    }

    /**
     * Dependent features go through the same tree-visibility and attribute filter as above.
     * Dependent and depends-on design parameters are added unfiltered.
     */
    static void getDependenciesOfDesignParameter(DesignParameter param, boolean includeAttribFeatures,
            Collection<ClientServerObject> dependentObjects, Collection<ClientServerObject> dependsOnObjects) {
        Collection<Feature> dependentFeatures
                = param.getManager().getDependentFeatures(param);
        for (Feature feature : dependentFeatures) {
            if (feature.isVisibleOnTree() || (includeAttribFeatures && feature.isAttributeFeature())) {
                dependentObjects.add(feature);
            }
        }
        Collection<DesignParameter> dependentDesignParams
                = param.getManager().getDependentDesignParameters(param);
        dependentObjects.addAll(dependentDesignParams);
        Collection<DesignParameter> dependsOnDesignParams
                = param.getManager().getDependsOnDesignParameters(param);
        dependsOnObjects.addAll(dependsOnDesignParams);
    }

    /**
     * Same pattern as for design parameters, with the dependent and depends-on CAD filters taken
     * from the filter manager and added unfiltered.
     */
    static void getDependenciesOfCadFilter(CadFilter param, boolean includeAttribFeatures,
            Collection<ClientServerObject> dependentObjects, Collection<ClientServerObject> dependsOnObjects) {
        Collection<Feature> dependentFeatures
                = param.getFilterManager().getDependentFeatures(param);
        for (Feature feature : dependentFeatures) {
            if (feature.isVisibleOnTree() || (includeAttribFeatures && feature.isAttributeFeature())) {
                dependentObjects.add(feature);
            }
        }
        Collection<CadFilter> dependentCadFilters
                = param.getFilterManager().getDependentCadFilters(param);
        dependentObjects.addAll(dependentCadFilters);
        Collection<CadFilter> dependsOnCadFilters
                = param.getFilterManager().getDependsOnCadFilters(param);
        dependsOnObjects.addAll(dependsOnCadFilters);
    }

    /**
     * Clears both collections, then fills them according to the root's type. A root of any other
     * type leaves both lists empty.
     */
    private void getDependencies() {
        _dependentObjects.clear();
        _dependsOnObjects.clear();
        if (_rootObject instanceof Feature) {
            getDependenciesOfFeature((Feature) _rootObject, _includeAttrFeaturesCheckBox.isSelected(),
                    _dependentObjects, _dependsOnObjects);
        } else if (_rootObject instanceof Body) {
            getDependenciesOfBody((Body) _rootObject, _includeAttrFeaturesCheckBox.isSelected(),
                    _dependentObjects, _dependsOnObjects);
        } else if (_rootObject instanceof DesignParameter) {
            getDependenciesOfDesignParameter((DesignParameter) _rootObject, _includeAttrFeaturesCheckBox.isSelected(),
                    _dependentObjects, _dependsOnObjects);
        } else if (_rootObject instanceof CadFilter) {
            getDependenciesOfCadFilter((CadFilter) _rootObject, _includeAttrFeaturesCheckBox.isSelected(),
                    _dependentObjects, _dependsOnObjects);
        }
    }

    /**
     * Must run on the event thread because it changes Swing models and the root label. It rebuilds
     * both list models from scratch, so repeated calls do not pile up entries.
     */
    private void fillDependencies() {
        _listModelDependent.clear();
        _listModelDependsOn.clear();
        Image iconImage = ObjectIconFactory.getInstance().getObjectIconImage(_rootObject);
        ImageIcon icon = new ImageIcon(iconImage);
        _labelRootObject.setIcon(icon);
        _labelRootObject.setText(_rootObject.getPresentationName());
        for (ClientServerObject cso : _dependentObjects) {
            _listModelDependent.addElement(cso);
        }
        for (ClientServerObject cso : _dependsOnObjects) {
            _listModelDependsOn.addElement(cso);
        }
    }

    /**
     * Returns null when the simulation has no SolidModelerView. Otherwise the view's root node is
     * cast to CadModelNode.
     */
    static CadModelNode getCadModelNode(CadModel model) {
        Simulation sim = model.getSimulation();
        SolidModelerView smv = SolidModelerView.getInstance(sim.getSimulationProcessObject());
        CadModelNode cmn = null;
        if (smv != null) {
            cmn = (CadModelNode) (Object) smv.getRoot();
        }
        return cmn;
    }

    /**
     * Finds each object's node under its manager's node in the model tree: the feature manager,
     * design parameter manager or filter manager. Objects of other types, or with no node found,
     * are skipped. The tree selection changes only when at least one node is found. An empty list
     * selection therefore leaves the tree selection as it was.
     */
    static void highlightSelections(CadModel model,
            Collection<ClientServerObject> objects) {
        FeatureManager fMgr = model.getFeatureManager();
        DesignParameterManager dpMgr = model.getDesignParameterManager();
        List<StarBeanNode> objectNodes = new Vector<StarBeanNode>();
        for (ClientServerObject object : objects) {
            StarBeanNode objectNode = null;
            if (object instanceof Feature) {
                CadModelNode cmn = getCadModelNode(model);
                if (cmn != null) {
                    objectNode = cmn.getChildrenNodes().getNode(fMgr).getChildrenNodes().getNode(object);
                }
            } else if (object instanceof DesignParameter) {
                CadModelNode cmn = getCadModelNode(model);
                if (cmn != null) {
                    objectNode = cmn.getChildrenNodes().getNode(dpMgr).getChildrenNodes().getNode(object);
                }
            } else if (object instanceof CadFilter) {
                CadModelNode cmn = getCadModelNode(model);
                if (cmn != null) {
                    objectNode = cmn.getChildrenNodes().getNode(model.getFilterManager()).getChildrenNodes().getNode(object);
                }
            }
            if (objectNode != null) {
                objectNodes.add(objectNode);
            }
        }
        if (!objectNodes.isEmpty()) {
            CadModelNode cmn = getCadModelNode(model);
            if (cmn != null) {
                cmn.getSolidModelerView().selectNodes(objectNodes.toArray(new StarBeanNode[objectNodes.size()]));
            }
        }
    }

    /**
     * Removes the other list's listener around clearSelection. Without this, the clear would fire
     * highlightDependsOnSelection. That call would find an empty selection and clear this list,
     * wiping the selection just made.
     */
    private void highlightDependentSelection() {
        Collection<ClientServerObject> selectedObjects
                = _listDependent.getSelectedValuesList();
        highlightSelections(_model, selectedObjects);
        _listDependsOn.removeListSelectionListener(_listDependsOnSelectionListener);
        _listDependsOn.clearSelection();
        _listDependsOn.addListSelectionListener(_listDependsOnSelectionListener);
    }

    /**
     * Mirror of highlightDependentSelection, with the two lists swapped.
     */
    private void highlightDependsOnSelection() {
        Collection<ClientServerObject> selectedObjects
                = _listDependsOn.getSelectedValuesList();
        highlightSelections(_model, selectedObjects);
        _listDependent.removeListSelectionListener(_listDependentSelectionListener);
        _listDependent.clearSelection();
        _listDependent.addListSelectionListener(_listDependentSelectionListener);
    }

    /**
     * One label is reused for every cell. Text and icon come from the object, and colors from the
     * list's selection or normal colors. It returns null for a null value. setOpaque(true) is
     * needed because a JLabel does not paint its background otherwise, so selected rows would not
     * show.
     */
    class ListRenderer extends JLabel implements ListCellRenderer {

        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {

            ClientServerObject object
                    = (ClientServerObject) value;

            if (null == object) {
                return null;
            }

            String s = object.getPresentationName();
            setText(s);

            Image iconImage = ObjectIconFactory.getInstance().getObjectIconImage(object);
            ImageIcon icon = new ImageIcon(iconImage);
            setIcon(icon);

            if (isSelected) {
                setBackground(list.getSelectionBackground());
                setForeground(list.getSelectionForeground());
            } else {
                setBackground(list.getBackground());
                setForeground(list.getForeground());
            }

            setEnabled(list.isEnabled());
            setFont(list.getFont());

            setOpaque(true);

            return this;
        }
    }

    /**
     * XOR toggles the bold bit rather than setting it. A plain font becomes bold, but a font that
     * is already bold becomes plain.
     */
    private void setBoldFont(JLabel label) {
        Font font = label.getFont();
        font = font.deriveFont(font.getStyle() ^ Font.BOLD);
        label.setFont(font);
    }

    private void makePanel() {

        setLayout(new BorderLayout(0, 6));

        setBoldFont(_labelRootObject);

        _listDependent.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        _listDependent.setLayoutOrientation(JList.VERTICAL);


        _listDependent.setCellRenderer(new ListRenderer());
        _listDependsOn.setCellRenderer(new ListRenderer());

        _listScrollerDependent = new JScrollPane();
        _listScrollerDependent.setViewportView(_listDependent);

        JPanel panelDependents = new JPanel(new BorderLayout(0, 2));
        JLabel labelDependents = new JLabel(DEPENDENT_LIST);
        setBoldFont(labelDependents);
        panelDependents.add(labelDependents, BorderLayout.NORTH);
        panelDependents.add(_listScrollerDependent, BorderLayout.CENTER);

        _listDependsOn.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        _listDependsOn.setLayoutOrientation(JList.VERTICAL);


        _listScrollerDependsOn = new JScrollPane();
        _listScrollerDependsOn.setViewportView(_listDependsOn);

        JPanel panelDependsOn = new JPanel(new BorderLayout(0, 2));
        JLabel labelDependsOn = new JLabel(DEPENDS_ON_LIST);
        setBoldFont(labelDependsOn);
        panelDependsOn.add(labelDependsOn, BorderLayout.NORTH);
        panelDependsOn.add(_listScrollerDependsOn, BorderLayout.CENTER);


        // The listener sets the divider to half the width on the first resize, when the pane has a
        // size, then removes itself. After that, resize weight 0.5 splits any change in width
        // equally between the two sides.
        JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
                true, panelDependents, panelDependsOn);
        splitPane.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                JSplitPane pane = (JSplitPane) e.getComponent();
                pane.setDividerLocation(0.5);
                pane.removeComponentListener(this);
            }
        });
        splitPane.setResizeWeight(0.5);

        _listDependent.addListSelectionListener(_listDependentSelectionListener);
        _listDependsOn.addListSelectionListener(_listDependsOnSelectionListener);

        // A double-click re-roots the panel on the selected entry, but only if that exact object
        // (compared by identity) is in the current depends-on collection. With nothing selected,
        // getSelectedValue gives null and nothing happens unless the collection holds null.
        _listDependsOn.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                if (evt.getClickCount() == 2) {
                    ClientServerObject selectedValue = _listDependsOn.getSelectedValue();
                    boolean found = false;
                    for (ClientServerObject cso : _dependsOnObjects) {
                        if (cso == selectedValue) {
                            found = true;
                            break;
                        }
                    }
                    if (found) {
                        setRootObject(selectedValue);
                    }
                }
            }
        });

        // Same double-click re-rooting for the dependents list, checked against the dependents
        // collection.
        _listDependent.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                if (evt.getClickCount() == 2) {
                    ClientServerObject selectedValue = _listDependent.getSelectedValue();
                    boolean found = false;
                    for (ClientServerObject cso : _dependentObjects) {
                        if (cso == selectedValue) {
                            found = true;
                            break;
                        }
                    }
                    if (found) {
                        setRootObject(selectedValue);
                    }
                }
            }
        });

        JPanel topPanel = new JPanel(new BorderLayout(0, 2));
        topPanel.add(_labelRootObject, BorderLayout.CENTER);
        topPanel.add(_includeAttrFeaturesCheckBox, BorderLayout.EAST);
        add(topPanel, BorderLayout.NORTH);
        add(splitPane, BorderLayout.CENTER);

        // Closes the shared dialog, which cleans up this panel, and then calls
        // resumeFilterResultTable(false) on the model.
        JButton closeButton = new JButton(CLOSE);
        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                DependencyDialog.getInstance().close();
                _model.resumeFilterResultTable(false);
            }
        });
        add(NeoGui.createCenteredHorizontalBoxPanel(closeButton), BorderLayout.SOUTH);

        setBorder(NeoGui.createSpacedBorder());
    }

    /**
     * Used by DependencyDialog.isOpened, which compares the result by identity with the simulation
     * it is asked about.
     */
    public Simulation getSimulation() {
        return _model.getSimulation();
    }

}
