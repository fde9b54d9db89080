/*
 * Static helpers that turn CAD entities and objects into string keys stored in a NeoProperty for
 * server commands. Body and BodyGroup supply their keys through getObjectKeyAsString; every other
 * topological entity is treated as a LowerTopologicalEntity and gives its CAD key string. Lists
 * are stored as a Vector of key strings under the given name.
 */
package star.cadmodeler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.Localizable;
import star.base.neo.NeoProperty;
import star.common.Pair;

public class CadObjectCommandHelper {

    /**
     * Null entries are skipped, and an empty or all-null list stores an empty vector.
     */
    public static void addTopologicalEntitiesTo(NeoProperty props, String vecName, List<? extends TopologicalEntity> topols) {

        Vector<String> cadKeys = new Vector<>();

        for (TopologicalEntity t : topols) {
            if (t != null) {
                cadKeys.add(getTopologicalEntityKey(t));
            }
        }
        props.put(vecName, cadKeys);
    }
    
    /**
     * Pairs are flattened as left then right, so two pairs store four keys. Nulls are not skipped
     * here.
     */
    public static void addTopologicalEntityPairsTo( NeoProperty props, String vecName, Collection <Pair<TopologicalEntity,TopologicalEntity>> topoPairs ){
        Vector <String> cadKeys = new Vector<>(2*topoPairs.size());
        for(Pair<TopologicalEntity,TopologicalEntity> pr:topoPairs){
            cadKeys.add(getTopologicalEntityKey(pr.getLeft()));
            cadKeys.add(getTopologicalEntityKey(pr.getRight()));
        }
        props.put(vecName, cadKeys);
    }

    public static void addTopologicalEntityTo(NeoProperty props, String vecName, TopologicalEntity topol) {

        String cadKey = getTopologicalEntityKey(topol);
        props.put(vecName, cadKey);
    }

    /**
     * Any entity that is not a Body or BodyGroup must be a LowerTopologicalEntity, or the cast
     * throws ClassCastException.
     */
    private static String getTopologicalEntityKey(TopologicalEntity topol) {
        String cadKey;

        if (topol instanceof Body) {
            cadKey = ((Body) topol).getObjectKeyAsString();
        } else if (topol instanceof BodyGroup) {
            cadKey = ((BodyGroup) topol).getObjectKeyAsString();
        } else {
            cadKey = ((LowerTopologicalEntity) topol).getCadKeyAsString();
        }
        return cadKey;
    }


    /**
     * Keeps list order and presizes the result to the input size.
     */
    private static List<String> getObjectListAsKeys(List<? extends CadObject> cadObjects) {
        List<String> keys = new ArrayList<>(cadObjects.size());
        for(Iterator<? extends CadObject> it = cadObjects.iterator();it.hasNext();) {
            CadObject anObject = it.next();
            keys.add(anObject.getObjectKey().toString());
        }
        return keys;
    }

    private static Vector<String> getObjectsAsKeys(Collection<? extends CadObject> cadObjects) {
        Vector<String> keys = new Vector<String>();
        for (CadObject cadObj : cadObjects) {
            keys.add(cadObj.getObjectKey().toString());
        }
        return keys;
    }
    
    // Handle objects which can be either CadObjects (from server) or ClientServerObjects (from registry)
    public static void addMixedObjectsTo(NeoProperty props, String vecName, Collection<? extends Localizable> topos) {
        // Registry objects and server CAD objects are kept apart: the first list goes under
        // vecName and the second under vecName plus "_CadObjects". Anything that is not a
        // ClientServerObject is cast to CadObject.
        Vector<String> csoKeys = new Vector<String>();
        Vector<String> coKeys = new Vector<String>();
        for (Localizable o : topos) {
            if (o instanceof ClientServerObject) {
                csoKeys.add(((ClientServerObject) o).getObjectKey().toString());
            } else {
                coKeys.add(((CadObject) o).getObjectKey().toString());
            }
        }
        
        props.put(vecName, csoKeys);
        props.put(vecName+ "_CadObjects", coKeys);
    }
}
