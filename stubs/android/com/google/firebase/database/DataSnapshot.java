// Stand-in for the Firebase Realtime Database DataSnapshot (not served here): a fixed copy of one
// node of the in-memory tree, taken when the read was made.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private final String mKey;
    private final Object mValue;

    DataSnapshot(String key, Object value) {
        mKey = key;
        mValue = value;
    }

    @SuppressWarnings("unchecked")
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (mValue instanceof Map) {
            for (Map.Entry<String, Object> e : ((Map<String, Object>) mValue).entrySet()) {
                children.add(new DataSnapshot(e.getKey(), e.getValue()));
            }
        }
        return children;
    }

    public DataSnapshot child(String path) {
        List<String> keys = new ArrayList<>();
        for (String key : path.split("/")) {
            if (!key.isEmpty()) {
                keys.add(key);
            }
        }
        return new DataSnapshot(keys.isEmpty() ? mKey : keys.get(keys.size() - 1), Query.nodeAt(mValue, keys));
    }

    /** The leaf value, or for a node a read-only map of its children; null where nothing is stored. */
    @SuppressWarnings("unchecked")
    public Object getValue() {
        return mValue instanceof Map ? Collections.unmodifiableMap((Map<String, Object>) mValue) : mValue;
    }
}
