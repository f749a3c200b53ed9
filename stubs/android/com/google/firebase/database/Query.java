// Stand-in for the Firebase Realtime Database Query (not served here): a read of one node of the
// in-memory tree, optionally ordered by key and narrowed to one key; the answer is posted to the
// main thread, as the real client delivers its callbacks there.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Query {

    final FirebaseDatabase mDatabase;
    final List<String> mPath;
    private final boolean mOrderByKey;
    private final String mEqualTo;
    private final boolean mFiltered;

    Query(FirebaseDatabase database, List<String> path, boolean orderByKey, String equalTo, boolean filtered) {
        mDatabase = database;
        mPath = path;
        mOrderByKey = orderByKey;
        mEqualTo = equalTo;
        mFiltered = filtered;
    }

    public Query orderByKey() {
        return new Query(mDatabase, mPath, true, mEqualTo, mFiltered);
    }

    public Query equalTo(String value) {
        return new Query(mDatabase, mPath, mOrderByKey, value, true);
    }

    @SuppressWarnings("unchecked")
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        if (mFiltered && !mOrderByKey) {
            // Only key order is kept by this tree, so a filter on any other order has no answer.
            DatabaseError error = new DatabaseError("equalTo needs orderByKey here");
            main.post(() -> listener.onCancelled(error));
            return;
        }
        Object value;
        synchronized (mDatabase.mRoot) {
            value = FirebaseDatabase.copy(nodeAt(mDatabase.mRoot, mPath));
        }
        if (mFiltered) {
            Object match = value instanceof Map && mEqualTo != null ? ((Map<String, Object>) value).get(mEqualTo) : null;
            TreeMap<String, Object> filtered = new TreeMap<>();
            if (match != null) {
                filtered.put(mEqualTo, match);
            }
            value = filtered.isEmpty() ? null : filtered;
        }
        String key = mPath.isEmpty() ? null : mPath.get(mPath.size() - 1);
        DataSnapshot snapshot = new DataSnapshot(key, value);
        main.post(() -> listener.onDataChange(snapshot));
    }

    @SuppressWarnings("unchecked")
    static Object nodeAt(Object node, List<String> path) {
        for (String key : path) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<String, Object>) node).get(key);
        }
        return node;
    }
}
