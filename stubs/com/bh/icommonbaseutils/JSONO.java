// Stand-in for the maker's JSON utility types: the plainest map-backed IJSONO, keeping key order.
package com.bh.icommonbaseutils;

import java.util.LinkedHashMap;

public class JSONO extends LinkedHashMap<String, Object> implements IJSONO {
    @Override
    public Object get(String key, Object defaultValue) {
        return getOrDefault(key, defaultValue);
    }
}
