// Stand-in for the Firebase Realtime Database DatabaseReference (not served here): a path in the
// in-memory tree that can be read (as a Query) and written.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        super(database, path, false, null, false);
    }

    public DatabaseReference child(String pathString) {
        List<String> path = new ArrayList<>(mPath);
        for (String key : pathString.split("/")) {
            if (!key.isEmpty()) {
                path.add(key);
            }
        }
        return new DatabaseReference(mDatabase, path);
    }

    /** Replaces the value at this path; null removes it, and parents left empty go with it. */
    @SuppressWarnings("unchecked")
    public Task<Void> setValue(Object value) {
        // Values other than maps, such as custom objects, are stored as given, while Firebase
        // converts them to maps of their properties.
        Object stored = FirebaseDatabase.copy(value);
        synchronized (mDatabase.mRoot) {
            if (mPath.isEmpty()) {
                mDatabase.mRoot.clear();
                if (stored instanceof Map) {
                    mDatabase.mRoot.putAll((Map<String, Object>) stored);
                }
                return Tasks.forResult(null);
            }
            TreeMap<String, Object> node = mDatabase.mRoot;
            List<TreeMap<String, Object>> parents = new ArrayList<>();
            for (String key : mPath.subList(0, mPath.size() - 1)) {
                parents.add(node);
                Object next = node.get(key);
                if (!(next instanceof TreeMap)) {
                    if (stored == null) {
                        return Tasks.forResult(null);
                    }
                    next = new TreeMap<String, Object>();
                    node.put(key, next);
                }
                node = (TreeMap<String, Object>) next;
            }
            String last = mPath.get(mPath.size() - 1);
            if (stored != null) {
                node.put(last, stored);
            } else {
                node.remove(last);
                for (int i = parents.size() - 1; i >= 0 && node.isEmpty(); i--) {
                    parents.get(i).remove(mPath.get(i));
                    node = parents.get(i);
                }
            }
        }
        return Tasks.forResult(null);
    }

    @Override
    public String toString() {
        // Only the path from the root, where Firebase gives the absolute database URL.
        return "/" + String.join("/", mPath);
    }
}
