/*
 * Concrete Zip Edges action driven by the CadFilter objects returned by lookupObjects. It is
 * offered only when at least one such filter exists and each one has result type 1. The panel it
 * creates starts with those filters as its source selection and no edges.
 */
package star.cadmodeler.ui;

import java.util.Vector;

import star.cadmodeler.CadFilter;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarAction;
import star.vis.Scene;

/**
 * Zip Edges Action
 */
@StarAction(display="Zip Edges")
public class ZipEdgesCommonAction extends ZipEdgesAction {

    @Override
    public boolean enableZipEdgesAction() {
        Vector<CadFilter> cadFilters = new Vector<CadFilter>(lookupObjects(CadFilter.class)); // source/target cad model objects
        if (null == cadFilters || cadFilters.isEmpty()) return false;
        for (CadFilter cadFilter : cadFilters) {
            // every selected filter must have result type 1
            if (cadFilter.getResultType() != 1)
                return false;
        }
        return true;
    }

    @Override
    public SourceEditorPanel createPanel() {
        Scene scene = getCurrentScene();
        Vector<CadFilter> cadFilters = new Vector<CadFilter>(lookupObjects(CadFilter.class));
        // Passing null edges leaves both edge lists empty, so the looked-up filters are the only
        // initial input.
        return new ZipEdgesFeaturePanel(scene, null, cadFilters);
    }
}
