package star.cadmodeler;

import java.util.Comparator;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

/**
 * A composite feature, extending the concept of a feature to allow for a tree that contains other features.
 */
@StarBean (display="Composite Feature",
           hint="Composite Feature")
public class CompositeFeature extends Feature 
{

  /**
   * Ctor.
   * @param key ClientServerObjectKey
   */
  public CompositeFeature(ClientServerObjectKey key)
  {
    super(key);
  }
  
  /**
   * Get the feature manager.
   * @return the feature manager.
   */
  public CompositeFeatureManager getCompositeFeatureManager()
  {
    return (CompositeFeatureManager)getClientServerObject("CompositeFeatureManager");
  }

  /**
   * Helper class to sort a vector of objects by index, for generating children vector correct order
   */
  private static class IndexComparator implements Comparator<Object>
  {
    /**
     * Features sort by ascending index. Any non-feature sorts before every feature, and two
     * non-features compare equal, so a stable sort keeps their relative order.
     */
    public int compare(Object o1, Object o2)
    {
      if ((o1 instanceof Feature) && (o2 instanceof Feature))
      {
        Integer i1 = new Integer(((Feature)o1).getIndex());
        Integer i2 = new Integer(((Feature)o2).getIndex());
        return i1.compareTo(i2);
      } 
      else if (o1 instanceof Feature)
      {
        return 1;
      }
      else if (o2 instanceof Feature)
      {
        return -1;
      }
      return 0;
    }
  }
  
  /**
   * Gets the comparator that orders the children by feature index.
   */
  public Comparator<Object> getChildrenComparator()
  {
    // A new comparator is made on each call; it holds no state.
    return new IndexComparator();
  }
  
  /**
   * Gets the journal expression for a child object.
   */
  @Override
  public String journalChild(ClientServerObject child)
  {
    String j = asJournalSymbol() + ".";     
    // The manager is found by identity and journaled through its getter.
    if (child == getCompositeFeatureManager())
    {
      j += "getCompositeFeatureManager()";
    }  
    else
    {
      j = super.journalChild(child);
    }
    return j;
  }
}
