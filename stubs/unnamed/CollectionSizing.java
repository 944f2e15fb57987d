// Stand-in for the language runtime's capacity helper: a collection's size, else a default.
package unnamed;

import java.util.Collection;

public final class CollectionSizing {
    public static int sizeOrDefault(Iterable<?> items) {
        return items instanceof Collection ? ((Collection<?>) items).size() : 10;
    }
}
