/*
 * Keeps a simulation's Feature objects as a visible child of the simulation tree, ordering them by
 * each feature's index and reaching features nested inside composite features. Both lookups
 * recurse through the manager of each CompositeFeature, so a tree of any depth is covered. The
 * name search checks this manager's own objects first, then descends depth-first. Collection walks
 * the tree in pre-order.
 */
package star.cadmodeler;

import java.util.Comparator;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.ClientServerObjectManager;
import star.common.SimulationChild;
import star.locale.annotation.StarBean;

@StarBean(display="Features", hint="Feature Manager Base")
public abstract class FeatureManagerBase extends ClientServerObjectManager<Feature>
implements SimulationChild{
	public FeatureManagerBase (ClientServerObjectKey key) {
		super(key);
	}
		
	public boolean childVisible() {
		return true;
	}
  
  public int childOrder() {
    return 0;
  }
  
  /**
   * Sorts children in ascending getIndex order, so features with indices 3, 1, 2 are listed as 1,
   * 2, 3.
   */
  private static class IndexComparator implements Comparator<Object> {
    
    public int compare(Object o1, Object o2) {
      Integer i1 = new Integer(((Feature) o1).getIndex());
      Integer i2 = new Integer(((Feature) o2).getIndex());
      return i1.compareTo(i2);
    }
  }
  
	public Comparator<Object> getChildrenComparator() {
		return new IndexComparator();
	}
	
	public Class<? extends ClientServerObject> getManagedType() {
		return Feature.class;
	}
  
  /**
   * Returns the first match found: a top-level feature wins over a nested one of the same name,
   * and earlier composites win over later ones; null if nothing matches.
   */
  public Feature hasFeature(String featureName) {
    Feature f = (Feature) hasObject(featureName);
    if (f != null) {
      return f;
    }
    for(Feature childFeature : getObjects()) {
      if(childFeature instanceof CompositeFeature) {
        CompositeFeature compositeFeature = (CompositeFeature)childFeature;
        f = compositeFeature.getCompositeFeatureManager().hasFeature(featureName);
        if(f != null) {
          return f;
        }
      }
    }
    return null;
  }
  
  /**
   * Fills the caller's vector so every recursion level appends to one shared list, each composite
   * just before its nested features.
   */
  protected void getAllFeatures(Vector<Feature> allFeatures) {  
    for(Feature f : getObjects()) {
      allFeatures.add(f);
      if(f instanceof CompositeFeature) {
        CompositeFeature cf = (CompositeFeature)f;
        cf.getCompositeFeatureManager().getAllFeatures(allFeatures);
      }
    }    
  }
  
  public Vector<Feature> getAllFeatures() {
    Vector<Feature> allFeatures = new Vector<Feature>();
    getAllFeatures(allFeatures);
    return allFeatures;
  }
}
