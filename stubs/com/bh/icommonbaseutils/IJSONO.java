// Stand-in for the maker's JSON utility types (a JSON object), which no registry serves.
// Only the members that this library calls.
package com.bh.icommonbaseutils;

import java.util.function.BiConsumer;

public interface IJSONO {
    void forEach(BiConsumer<? super String, ? super Object> action);

    /** The value under key, or defaultValue when the key is absent. */
    Object get(String key, Object defaultValue);

    Object put(String key, Object value);
}
