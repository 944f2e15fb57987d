// Stand-in for the language runtime's array-to-list helper; hands on to the JDK.
package unnamed;

import java.util.Arrays;
import java.util.List;

public final class ArrayConversions {
    public static <T> List<T> asList(T[] array) {
        return Arrays.asList(array);
    }
}
