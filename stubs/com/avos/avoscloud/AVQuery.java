// Stand-in for LeanCloud's AVQuery: equality conditions, skip and limit over the objects kept on the device.
package com.avos.avoscloud;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AVQuery<T extends AVObject> {
    private final String className;
    private final Map<String, Object> equal = new LinkedHashMap<>();
    private int limit = 100, skip;

    public AVQuery(String className) {
        this.className = className;
    }

    public AVQuery<T> whereEqualTo(String key, Object value) {
        equal.put(key, value);
        return this;
    }

    public AVQuery<T> limit(int limit) {
        this.limit = limit;
        return this;
    }

    public AVQuery<T> skip(int skip) {
        this.skip = skip;
        return this;
    }

    public List<T> find() throws AVException {
        return scan(skip, limit);
    }

    public void findInBackground(FindCallback<T> callback) {
        // The scan runs on the calling thread; only the callback is posted to the main thread.
        callback.post(scan(skip, limit), null);
    }

    /** Counts every match; skip and limit don't apply, as in LeanCloud. */
    public void countInBackground(CountCallback callback) {
        callback.post(scan(0, Integer.MAX_VALUE).size(), null);
    }

    public void getFirstInBackground(GetCallback<T> callback) {
        List<T> list = scan(0, 1);
        callback.post(list.isEmpty() ? null : list.get(0),
                list.isEmpty() ? new AVException(AVException.OBJECT_NOT_FOUND, "Object is not found.") : null);
    }

    /** Objects of the class in the order they were made; a value matches when its text is equal. */
    @SuppressWarnings("unchecked")
    private List<T> scan(int skip, int limit) {
        List<T> list = new ArrayList<>();
        Cursor cursor = AVObject.db().rawQuery("SELECT id, data, created FROM object WHERE class = ? ORDER BY created, rowid",
                new String[]{className});
        while (cursor.moveToNext() && list.size() < limit) {
            AVObject object = AVObject.load(className, cursor);
            boolean match = true;
            for (Map.Entry<String, Object> e : equal.entrySet()) {
                // Values are compared as text, so the number 1 matches the string "1", which
                // LeanCloud's typed equality would not.
                match &= String.valueOf(e.getValue()).equals(String.valueOf(object.get(e.getKey())));
            }
            if (match && skip-- <= 0) list.add((T) object);
        }
        cursor.close();
        return list;
    }
}
