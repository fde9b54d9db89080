/*
 * NeoProperty that records CAD objects by their key string together with the owning CadModel under
 * "CadModel".
 */
package star.cadmodeler;

import star.base.neo.NeoException;
import star.base.neo.NeoProperty;

public class CadObjectNeoProperty extends NeoProperty {

    CadModel _model = null;

    public CadObjectNeoProperty(CadModel model) {
        super();
        _model = model;
    }

    public void put(String key, CadObject cadObject) {
        super.put("CadModel", _model);
        // A null object is stored as an empty string, but the model entry is still added.
        super.put(key, (cadObject != null) ? cadObject.getCadKeyAsString() : "");
    }

    public static void put(NeoProperty props, String key, TopologicalEntity entity) {

        if (entity == null) {
            // Null entities are rejected outright. Bodies and body groups go through their own put
            // overloads, and any other entity is stored as its key with its model.
            throw new NeoException("Can not add null TopologicalEntity in NeoPropert");
        }

        if (entity instanceof Body) {
            props.put(key, (Body) entity);

        } else if (entity instanceof BodyGroup) {
            props.put(key, (BodyGroup) entity);
        } else {
            CadObject cadObject = (CadObject) entity;
            props.put("CadModel", cadObject.getModel());
            props.put(key, cadObject.getCadKeyAsString());
        }
    }
}
