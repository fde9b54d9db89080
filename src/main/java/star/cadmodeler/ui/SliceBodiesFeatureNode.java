/*
 * Tree node for a slice-bodies feature that keeps its ExtendFace and SideOption properties
 * writable only when the feature's inputs allow them. The constructor registers the inherited
 * _listener through weak listeners for the slice option, the extend flag and the four input lists,
 * then sets the initial writability. setPropertyWriteAllowedAppropriately recomputes both flags
 * from the feature's current option and inputs.
 */
package star.cadmodeler.ui;

import java.beans.IntrospectionException;
import java.beans.PropertyChangeListener;
import java.util.Vector;

import org.openide.util.WeakListeners;

import star.cadmodeler.Face;
import star.cadmodeler.SliceBodiesFeature;

public class SliceBodiesFeatureNode extends FeatureNode {

    public SliceBodiesFeatureNode(SliceBodiesFeature aSliceBodiesFeature)
            throws IntrospectionException {
        super(aSliceBodiesFeature);
        _sliceBodiesFeature = aSliceBodiesFeature;
        // WeakListeners holds _listener weakly, so the feature's registration does not by itself
        // keep this node's listener alive.
        _sliceBodiesFeature.addPropertyChangeListener(
                "ExtendFace",
                WeakListeners.propertyChange(_listener, "ExtendFace", _sliceBodiesFeature));
        _sliceBodiesFeature.addPropertyChangeListener(
                "SliceOption",
                WeakListeners.propertyChange(_listener, "SliceOption", _sliceBodiesFeature));
        // The faces, bodies, body groups and filters chosen decide the writability as well.
        for (String input : new String[] {"SliceFaces", "SliceBodies", "SliceBodyGroups", "SliceCadFilters"}) {
            _sliceBodiesFeature.addPropertyChangeListener(
                    input,
                    WeakListeners.propertyChange(_listener, input, _sliceBodiesFeature));
        }
        // Runs after every listener is registered, so both flags are correct before any change
        // event arrives.
        setPropertyWriteAllowedAppropriately();
    }

    public SliceBodiesFeature getSliceBodiesFeature() {
        return _sliceBodiesFeature;
    }
    @Override
    protected void setPropertyWriteAllowedAppropriately() {
        final int sliceOption = _sliceBodiesFeature.getSliceOption();
        final Vector<Face> faces = _sliceBodiesFeature.getSliceFaces();
        // Slice option 1: slicing by faces
        if (sliceOption == 1) {

            // Example: option 1 with one extendable face and no filters, groups or bodies gives
            // true. Adding a second face, or any body, makes it false.
            final boolean extendFace = faces.size() == 1 && _sliceBodiesFeature.isFaceExtendable() && _sliceBodiesFeature.getSliceCadFilters().isEmpty() && _sliceBodiesFeature.getSliceBodyGroups().isEmpty() && _sliceBodiesFeature.getSliceBodies().isEmpty();
            setPropertyWriteAllowed("ExtendFace", extendFace);
        } else {
            setPropertyWriteAllowed("ExtendFace", false);
        }

        // SideOption stays writable only with at most one face, at most one body, and no body
        // groups or filters. For example, two bodies and no faces gives hideSideOption true.
        final boolean hideSideOption = faces.size() > 1 || _sliceBodiesFeature.getSliceBodies().size() > 1 || !_sliceBodiesFeature.getSliceBodyGroups().isEmpty() || !_sliceBodiesFeature.getSliceCadFilters().isEmpty();
        setPropertyWriteAllowed("SideOption", !hideSideOption);
    }

    private SliceBodiesFeature _sliceBodiesFeature = null;
}
