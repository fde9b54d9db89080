/*
 * Holds each entity at most once while keeping the order of first addition. The hash set answers
 * membership and the vector keeps order, and add, remove and clear always change both together.
 * getSelectedEntities returns the vector field itself, so what it returns reflects later changes.
 */
package star.cadmodeler;

import java.util.Collection;
import java.util.HashSet;
import java.util.Vector;

public class SelectionSet<T>
{
    private HashSet<T> selectedSet = new HashSet<T>();
    private Vector<T> selectedVector = new Vector<T>();

    public SelectionSet()
    {

    }

    public SelectionSet(final Collection<T> entities)
    {
        for (T t : entities)
        {
            if (!contains(t))
                add(t);
        }
    }

    public void add(final T entity)
    {
        // A duplicate add is ignored, so the vector never lists an entity twice.
        if (!selectedSet.contains(entity))
        {
            selectedSet.add(entity);
            selectedVector.add(entity);
        }
    }

    public void remove(final T entity)
    {
        selectedSet.remove(entity);
        selectedVector.remove(entity);
    }

    public void remove(Collection<T> entities)
    {
        for (T t : entities)
        {
            remove(t);
        }
    }

    public boolean contains(final T entity)
    {
        return selectedSet.contains(entity);
    }

    public boolean isEmpty()
    {
        return selectedSet.isEmpty();
    }

    public Collection<T> getSelectedEntities()
    {
        return selectedVector;
    }

    public void clear()
    {
        selectedSet.clear();
        selectedVector.clear();
    }
}
