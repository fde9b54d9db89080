package star.cadmodeler.ui;

import java.util.Vector;

import star.annotation.Internal;
import star.base.neo.IntVector;
import star.base.neo.Localizable;
import star.base.neo.NeoSubject;
import star.cadmodeler.vis.CadModelInteractor;
import star.vis.Scene;

/** Interface class which enables any class to be a Widget Panel Container
 *
 * Classes implementing this interface can use/derive functions defined in this
 * interface to enable Selection Widgets parented to the container and to
 * interface with them for filtering and other operations
 */
@Internal
public interface SelectionWidgetPanelContainer {

    /**
     * Every default method below keeps its state in this object, so it must return the same
     * instance on each call.
     */
    public SelectionWidgetPanelContainerData getSelectionWidgetPanelContainerData();

    /*
     * @return Observable for a Button or Double Click in the container
     */
    @Internal
    public default NeoSubject getComponentObservable() {
        // Observers receive a NeoProperty that carries the clicked component's hash code under
        // "ComponentClicked".
        return getSelectionWidgetPanelContainerData().getComponentObservable();
    }

    /*
     * @return Observer to notify the container of updates from the active Widgets
     */
    @Internal
    public default SelectionWidgetPanelContainerData.WidgetPanelObserver getWidgetObserver() {
        return getSelectionWidgetPanelContainerData().getWidgetObserver();
    }

    /*
     *Gets reference to the Mouse Listener which listens to MouseClicks
     */
    @Internal
    public default SelectionWidgetPanelContainerData.ComponentMouseListner getComponentListener() {
        return getSelectionWidgetPanelContainerData().getComponentListener();
    }

    /*
     * Sets Widget Panels if this SelectionWidgetPanelContainer is being constructed from another
     * one
     */
    public default void setWidgetPanels(SelectionWidgetPanelContainerData.WidgetPanelCache pCache) {
        // The vectors in the cache are copied, so later changes to the cache do not reach this
        // container.
        getSelectionWidgetPanelContainerData().setWidgetPanels(pCache);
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
    public default SelectionWidgetPanelContainerData.WidgetPanelCache getWidgetPanels(SelectionWidgetPanelContainer container) {
        // Only panels whose parent panel is the given container are returned, as fresh vectors.
        return getSelectionWidgetPanelContainerData().getWidgetPanels(container);
    }

    /*
     * Used to reset all the containers to empty
     */
    public default void resetContainers() {
        // Also detaches all component observers and clears the mouse listener's container.
        getSelectionWidgetPanelContainerData().resetContainers();
    }

    /*
     * Used to release the set of Widget Panels for a SelectionWidgetPanelContainer
     */
    public default void releaseWidgetPanels(SelectionWidgetPanelContainer container) {
        // Removes the container's panels; the relation mode survives until no related panel
        // remains.
        getSelectionWidgetPanelContainerData().releaseWidgetPanels(container);
    }

    /*
     * Returns a vector of color integers which can be passed to setColorVector to repeat those colors
     * Can be used to swap colors across different widgets
     */
    public default IntVector getColorVector() {
        // One entry per registered panel, in creation order.
        return getSelectionWidgetPanelContainerData().getColorVector();
    }

    /*
     * Allows the source to hand a vector of already used colors to the new uninitialized widgets
     */
    public default void setColorVector(IntVector colorVect) {
        // Colors are applied by position up to the shorter of the two lengths.
        getSelectionWidgetPanelContainerData().setColorVector(colorVect);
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
    public default void addWidgetPanelRelation(Vector<SelectionWidgetPanel> panels, int mode) {
        // Replaces any earlier relation; requests with fewer than two panels or a mode other than
        // 0 or 1 are ignored.
        getSelectionWidgetPanelContainerData().addWidgetPanelRelation(panels, mode);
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
    public default <T extends Localizable> boolean filterSelection(SelectionWidgetPanel panel, Vector<T> inObjects) {
        // May change inObjects in mode 1, and the other panels' selections in mode 0.
        return getSelectionWidgetPanelContainerData().filterSelection(panel, inObjects);
    }

    /** This method must be used to set the outer most SelectionWidgetPanelContainer for that widget panel
     *
     * @param container Outer most container of this widget
     */
    @Internal
    abstract void setWidgetPanelContainer(SelectionWidgetPanelContainer container);

    /** This method handles the notification of the Observer for the panel that generated it
     *
     * @param id ID of the Panel which generated the Notification
     */
    @Internal
    abstract void updateFromWidgetPanelBase(int id);

    /** Returns an object containing cache of all the widget panels, related widget  panels and group
     * of related panels of this container
     */
    @Internal
    abstract SelectionWidgetPanelContainerData.WidgetPanelCache getWidgetPanelCache();

    /*
     * @param Adds a panel to the list maintained by the SelectionWidgetPanelContainer to keep
     *        track of client defined selection widgets
     */
    @Internal
    public default void addWidgetPanel(SelectionWidgetPanel panel) {
        getSelectionWidgetPanelContainerData().addWidgetPanel(panel);
    }

    @Internal
    public default SelectionWidgetPanel getWidgetPanel(int id) {
        // Returns null when no registered panel has this id.
        return getSelectionWidgetPanelContainerData().getWidgetPanel(id);
    }

    @Internal
    public default void clearSelectionAndTree(Scene scene) {
        // Does nothing when the scene has no CAD interactor.
        CadModelInteractor interactor = CadModelInteractor.get(scene);
        if (interactor != null) {
            interactor.clearSelectionAndTree();
        }
    }

}
