package star.cadmodeler.ui;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import star.annotation.Internal;
import star.base.neo.IntVector;
import star.base.neo.Localizable;
import star.base.neo.NeoObserver;
import star.base.neo.NeoProperty;
import star.base.neo.NeoSubject;

/** Data holder backing a SelectionWidgetPanelContainer
 *
 * Keeps the Selection Widget Panels parented to the container and their
 * relations, used for filtering and other operations
 */
@Internal
public class SelectionWidgetPanelContainerData{

    /** WidgetPanelObserver instance to notify this container of the selection changes from the active Widget Panel
     *
     * From the notification, this container can find the id of the widget panel that generated the signals
     * and get the corresponding selection from the widget panel
     */
    WidgetPanelObserver _widgetObserver = new WidgetPanelObserver();

    /** Vector to save the Selection Widget Panels which have relation with other panels
     *
     * This is a subset of the Widget Panels of this container
     */
    public Vector<SelectionWidgetPanel> _relatedWidgetPanels= new Vector<SelectionWidgetPanel>();

    /** Save _widgetPanels, _relatedWidgetPanels and the _widgetPanelRelation inside a WidgetPanelCache and use
     *  WidgetPanelCache to switch the container
     */
    public class WidgetPanelCache{
        /** Cached panels for the container */
        public Vector<SelectionWidgetPanel> _widgetPanelsCache= null;

        /** Vector with subset of widget panels that are used for filtering */
        public Vector<SelectionWidgetPanel> _relatedWidgetPanelsCache= null;

        /** Mode to which the _relatedWidgetPanels are related to according;
         * 0 - and
         * 1 - next
         */
        public Vector<Integer> _widgetPanelRelationCache= null;
    }

    /**
     * Vector which records the order of creation of Widget Panels
     */
    public Vector<SelectionWidgetPanel> _widgetPanels= new Vector<SelectionWidgetPanel>();

    /** Vector holding the single mode by which the _relatedWidgetPanels are related
     * Entries in this vector are -
     * 0 - and
     * 1 - next
     */
    public Vector<Integer> _widgetPanelRelation= new Vector<Integer>();

    /**
     * Observeable for the when any of the component in the dialog is clicked
     */
    public NeoSubject _componentObservable = new NeoSubject();

    /**
     * Mouse click listener for the dialog
     */
    public ComponentMouseListner _compnentListener = new ComponentMouseListner();

    // ------------------- All Internal member functions to implement the interface -------------------------

    /*
     * @return Observable for a Button or Double Click in the container
     */
    @Internal
    NeoSubject getComponentObservable(){
        return _componentObservable;
    }

    /*
     * @return Observer to notify the container of updates from the active Widgets
     */
    @Internal
    WidgetPanelObserver getWidgetObserver() {
        return _widgetObserver;
    }

    /*
     *Gets reference to the Mouse Listener which listens to MouseClicks
     */
    @Internal
    public ComponentMouseListner getComponentListener(){
        return _compnentListener;
    }

    /*
     * Sets Widget Panels if this SelectionWidgetPanelContainer is being constructed from another
     * one
     */
    void setWidgetPanels(WidgetPanelCache pCache) {

        _widgetPanels.clear();
        // The cache vectors must be non-null; caches built by getWidgetPanels always are.
        _widgetPanels.addAll(pCache._widgetPanelsCache);

        _relatedWidgetPanels.clear();
        _relatedWidgetPanels.addAll(pCache._relatedWidgetPanelsCache);

        _widgetPanelRelation.clear();
        _widgetPanelRelation.addAll(pCache._widgetPanelRelationCache);
    }

    /*
     * Returns pointer to cached Selection Widget Panels which are owned by the
     *  Parent SelectionWidgetPanelContainer
     *
     * WidgetPanelCache is a struct containing the following;
     * --> All the Widget Panels
     * --> Vector with subset of widget panels that are used for filtering
     * --> Widget Relations
     *     0 - and
     *     1 - next
     */
    public WidgetPanelCache getWidgetPanels(SelectionWidgetPanelContainer container) {

        // Widget panel whose parent panel is the container
        Vector<SelectionWidgetPanel> ownedPanels = new Vector<SelectionWidgetPanel>();
        for( SelectionWidgetPanel panel : _widgetPanels) {
            if(panel.getParentPanel() == container) {
                ownedPanels.add(panel);
            }
        }

        // Widget panels and the relation between them (if they are related)
        Vector<SelectionWidgetPanel> ownedRelatedPanels = new Vector<SelectionWidgetPanel>();
        Vector<Integer> relation = new Vector<Integer>();

        // If _related Panels belongs to the container, return a copy of _related Panel and _Panel Relation
        if(ownedPanels.containsAll(_relatedWidgetPanels)){
            ownedRelatedPanels.addAll(_relatedWidgetPanels);
            relation.addAll(_widgetPanelRelation);
        }

        // Save all the pointers to Widget Panels into retPanels
        WidgetPanelCache retPanels = new WidgetPanelCache();
        retPanels._widgetPanelsCache = ownedPanels;
        retPanels._relatedWidgetPanelsCache = ownedRelatedPanels;
        retPanels._widgetPanelRelationCache = relation;

        // return the WidgetPanelCache
        return retPanels;
    }

    /*
     * Used to reset all the containers to empty
     */
    public void resetContainers(){
        _relatedWidgetPanels.clear();
        _widgetPanels.clear();
        _widgetPanelRelation.clear();
        // After a reset the mouse listener needs a container again before the next click, since
        // mouseClicked reads it.
        _componentObservable.deleteObservers();
        _compnentListener.setContainer(null);
    }

    /*
     * Used to release the set of Widget Panels for a SelectionWidgetPanelContainer
     */
    public void releaseWidgetPanels(SelectionWidgetPanelContainer container) {

        // find all the Widget Panels parented to container
        Vector<SelectionWidgetPanel> ownedPanels= new Vector<SelectionWidgetPanel>();
        for( SelectionWidgetPanel panel : _widgetPanels){
            if(panel.getParentPanel() == container){
                ownedPanels.add(panel);
            }
        }

        // remove all the parented Widget Panels from the global containers
        _widgetPanels.removeAll(ownedPanels);
        // Panels that belong to other containers keep their relation entries.
        _relatedWidgetPanels.removeAll(ownedPanels);

        // if there aren't any _relatedWidgetPanels, clear the relation container
        if(_relatedWidgetPanels.isEmpty()) {
            // Keeps the rule that the relation vector is non-empty whenever related panels exist,
            // which filterSelection relies on.
            _widgetPanelRelation.clear();
        }
    }

    /*
     * Returns a vector of color integers which can be passed to setColorVector to repeat those colors
     * Can be used to swap colors across different widgets
     */
    public IntVector getColorVector(){
        IntVector colorVect= new IntVector();
        for(SelectionWidgetPanel panel : _widgetPanels) {
            colorVect.add(panel.getColor().getRGB());
        }
        return colorVect;
    }

    /*
     * Allows the source to hand a vector of already used colors to the new uninitialized widgets
     */
    public void setColorVector(IntVector colorVect){
        // Example: three panels and two colors recolor only the first two panels.
        int numVect= _widgetPanels.size() < colorVect.size() ? _widgetPanels.size() : colorVect.size();

        for( int ii=0; ii<numVect; ii++) {
            _widgetPanels.get(ii).setColor(colorVect.get(ii));
        }
    }

    /** This method creates Widget Panels which are related to eachother
     *
     *  Current Modes of filtering are;
     *  0 - AND
     *  1 - NEXT
     *
     * @param panels - Vector of Widget Panels which need to be related
     * @param mode - Mode to which the Widgets should be related to
     */
    @Internal
    void addWidgetPanelRelation(Vector<SelectionWidgetPanel> panels, int mode) {

        // Check the number of widgets and if the relation mode is valid
        if(panels.size() < 2 || (mode != 0 && mode != 1)) {
            // Earlier relations stay untouched when the request is rejected.
            return;
        }

        // Empty the containers and insert incoming data
        _relatedWidgetPanels.clear();
        _relatedWidgetPanels.addAll(panels);

        _widgetPanelRelation.clear();
        // Only one mode is kept for the whole related group, so a single relation group exists at
        // a time.
        _widgetPanelRelation.add(mode);
    }

    /** Used to indicate to the SelectionWidgetPanelContainer that a certain group of Widget Panels
     * are related, and the selections should reflect the relationship when they are added
     *
     * @param panel - Widget Panel which is trying to add to the selection
     * @param inObjects - Objects being added to the selection
     *
     * @return Boolean flag indicating if any of the objects was already selected in a related panel
     */
    @Internal
    <T extends Localizable> boolean filterSelection(SelectionWidgetPanel panel, Vector<T> inObjects) {
        // Initialize to false
        boolean retVal= false;

        // Proceed only if relatedPanels is not null
        if(null != _relatedWidgetPanels && !inObjects.isEmpty()) {

            // Find panels which are related
            for ( SelectionWidgetPanel panelIter : _relatedWidgetPanels) {

                // Skip the current widget
                if(panel == panelIter) {
                    continue;
                }

                // Mode 0 removes the object from the other widget, mode 1 drops it from the incoming objects
                Vector<T> otherSelection = (Vector<T>) panelIter.getSelectedEntities();
                Vector<T> toRemove= new Vector<T> ();

                for(T t : inObjects) {
                    if(otherSelection.contains(t)) {
                        retVal= true;

                        // Only the first relation entry is read; it exists whenever related panels
                        // exist.
                        if( _widgetPanelRelation.firstElement() == 0) {
                            panelIter.removeObject(t, panel);
                        }
                        else if( _widgetPanelRelation.firstElement() == 1) {
                            // Matches are gathered first and removed after the loop, because
                            // removing from inObjects while iterating it would throw.
                            toRemove.addElement(t);
                        }
                    }
                }
                // In mode 0 toRemove stays empty, so inObjects is unchanged.
                inObjects.removeAll(toRemove);
            }
            return retVal;
        }
        return retVal;
    }

    // ------------------- Observers which listen to events on the subject ---------------------- //
    /**
     * Mouse listener class
     * We need to use a mouse listener to broadcast button click events
     */
    @Internal
    public class ComponentMouseListner extends MouseAdapter {

        SelectionWidgetPanelContainer _container = null;

        /*
         * Sets the container
         * @param Container which this Mouse Listner listens to
         */
        public void setContainer(SelectionWidgetPanelContainer container) {
            _container = container;
        }

        /*
         * return Container of which this listener is a part of
         */
        public SelectionWidgetPanelContainer getContainer() {
            return _container;
        }

        /*
         * MouseClicked event handler
         * @param MouseEvent which generated the handler
         */
        public void mouseClicked(MouseEvent e) {
            NeoProperty args = new NeoProperty();

            // Retrieve the hashcode of the button
            Component origin = e.getComponent();

            // A panel's id is compared against the clicked component's hash code.
            int hashCode = origin.hashCode();

            SelectionWidgetPanel panel = _container.getWidgetPanel(hashCode);

            if (null != panel) {
                // if this panel is not active return immediately
                if(!panel.getActiveState()){
                    // Clicks on an inactive panel are dropped without notification. Clicks on
                    // components that are not registered panels still notify.
                    return;
                }
            }

            if (0 != hashCode) {
                // A zero hash code sends the notification without the "ComponentClicked" key.
                args.put("ComponentClicked", hashCode);
            }

            // Notify this mouse click using the observer
            _componentObservable.notifyObservers(args);
        }

        /*
         * public method to notify the container as if the component with the hashcode was clicked
         * @param HashCode of the component which generated the click event
         */
        public void simulateMouseClick(int hashCode){

            // Unlike mouseClicked, this skips the active-panel check.
            NeoProperty args = new NeoProperty();
            if (0 != hashCode) {
                args.put("ComponentClicked", hashCode);
            }

            // Notify this mouse click using the observer
            _componentObservable.notifyObservers(args);
        }
    }


    /**
     * Observer class for SelectionPanelContainer
     */
    @Internal
    public class WidgetPanelObserver extends NeoObserver {

        SelectionWidgetPanelContainer _container = null;

        /*
         *Sets the Conatiner which this Observer needs to notify about updates
         */
        public void setContainer(SelectionWidgetPanelContainer container) {
            _container = container;
        }
        /**
         * Derived from NeoObserver
         * Updates the Notification generated by the sender Neo Subject
         */
        @Override
        public void update(NeoSubject subject, Object arg) {
            // The argument must be a NeoProperty, otherwise the cast throws.
            NeoProperty prop = (NeoProperty) arg;

            // Make sure the notification contains the valid PanelId
            if(prop.containsKey("PanelId")) {

                // Get the id of the widget panel getting updated
                int pId = prop.getInt("PanelId");

                // Update the entities in this Widget Panel container
                _container.updateFromWidgetPanelBase(pId);
            }
        }
    }

    /*
     *@param Adds a panel to the list maintained by the SelectionWidgetPanelContainer to keep
     *       track of client defined selection widgets
     */
    @Internal
    void addWidgetPanel(SelectionWidgetPanel panel) {

        // Duplicates are ignored, so each panel keeps its first position in creation order.
        if( _widgetPanels.indexOf(panel) < 0){
            _widgetPanels.add(panel);
        }
    }

    /*
     * Returns pointer to registered widget panel with the container
     * @return SelectionWidgetPanel with ID,id
     */
    @Internal
    SelectionWidgetPanel getWidgetPanel(int id) {

        SelectionWidgetPanel retPanel= null;
        for( SelectionWidgetPanel panel : _widgetPanels){
            // Returns the first panel with this id.
            if(panel.getId() == id){
                retPanel= panel;
                break;
            }
        }
        return retPanel;
    }
}
