/*
 * Tree node for a solid-model composite part. It puts the update-parts action at the front of its
 * menu and badges its icon while the part is dirty. A weakly registered property listener fires an
 * icon change whenever IsDirty changes, so the icon can be redrawn and applyIconDecoration checks
 * isDirty again.
 */
package star.cadmodeler.ui;

import java.awt.Image;
import java.beans.IntrospectionException;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.LinkedList;

import javax.swing.Action;

import org.openide.util.ImageUtilities;
import org.openide.util.WeakListeners;
import org.openide.util.actions.SystemAction;

import star.cadmodeler.SolidModelCompositePart;
import star.common.ui.CompositePartNode;
import star.common.ui.GeometryPartNode;
import star.meshing.actions.UpdatePartsAction;

public class SolidModelCompositePartNode extends CompositePartNode {

    private SolidModelCompositePart _part;

    /**
     * Kept in a field because the part holds it only weakly through WeakListeners. Without this
     * strong reference the listener could be collected, and badge updates would stop.
     */
    private PropertyChangeListener _badgeListener;

    public SolidModelCompositePartNode(SolidModelCompositePart aPart)
            throws IntrospectionException {
        super(aPart);

        _part = aPart;

        _badgeListener = new BadgeAddRemoveListener();
        _part.addPropertyChangeListener(WeakListeners.propertyChange(_badgeListener, _part));
    }

    protected GeometryPartNode.PartTypes getPartType() {
        return GeometryPartNode.PartTypes.SolidModelCompositePart;
    }

    @Override
    public Action[] getActions(boolean ctxt) {
        LinkedList<Action> acts = new LinkedList<Action>(Arrays.asList(super.getActions(
                ctxt)));

        // The action is inserted at index 0 only when the superclass list lacks it, so it never
        // appears twice.
        if (!acts.contains(SystemAction.get(UpdatePartsAction.class))) {
            acts.add(0, SystemAction.get(UpdatePartsAction.class));
        }

        return acts.toArray(new Action[acts.size()]);
    }

    @Override
    protected Image applyIconDecoration(Image icon) {
        Image image = icon;

        // Badge the icon when the part is out of date
        if (_part.isDirty()) {
            Image badge = getUpToDateBadge();
            if (badge != null) {
                // The badge is merged at offset 8,8 over the base icon. If the badge image loads
                // as null, the plain icon is passed on instead.
                image = ImageUtilities.mergeImages(icon, badge, 8, 8);
            }
        }

        return super.applyIconDecoration(image);
    }

    public Image getUpToDateBadge() {
        return ImageUtilities.loadImage("star/cadmodeler/icons/notuptodate.png");
    }

    class BadgeAddRemoveListener implements PropertyChangeListener {

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            String prop = evt.getPropertyName();

            // A compareTo result of 0 means an exact name match. Events for any other property are
            // ignored.
            if (0 == prop.compareTo("IsDirty")) {
                fireIconChange();
            }
        }
    }
}
