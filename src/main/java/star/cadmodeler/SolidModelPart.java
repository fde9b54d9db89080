/*
 * Represents a CAD part that belongs to a 3D-CAD model, and reaches that model through its
 * CadModel property.
 */
package star.cadmodeler;

import java.util.ArrayList;
import java.util.List;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.meshing.CadPart;

/**
 * Internal class used to denote 3D-CAD Parts
 *
 */
@StarBean(display = "Solid Model Part", hint = "A CAD Part created in 3D-CAD", visualId = "solidModelPartIcon")
public class SolidModelPart extends CadPart {
    public SolidModelPart(ClientServerObjectKey key) {
        super(key);
    }

    public CadModel getCadModel() {
        return (CadModel)this.getClientServerObject("CadModel");
    }

    @Deprecated
    public void update() {
        List<SolidModelPart> parts = new ArrayList<SolidModelPart>();
        parts.add(this);
        // Updates only this part by putting it in a one-element list and passing it to its model's
        // updateParts.
        this.getCadModel().updateParts(parts);
    }
}
