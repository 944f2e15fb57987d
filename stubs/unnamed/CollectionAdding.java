// Stand-in for the language runtime's helper that adds every item of an Iterable to a collection.
package unnamed;

import java.util.Collection;

public final class CollectionAdding {
    public static <T> boolean addAll(Collection<? super T> target, Iterable<? extends T> items) {
        boolean changed = false;
        for (T item : items) {
            changed |= target.add(item);
        }
        return changed;
    }
}
