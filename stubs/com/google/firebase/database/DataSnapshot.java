// Local replacement for the Firebase Realtime Database snapshot, backed by org.json values.
package com.google.firebase.database;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** An immutable view of one JSON value; a missing location holds null. */
public class DataSnapshot {
    private final Object value;

    DataSnapshot(Object value) {
        this.value = value == JSONObject.NULL ? null : value;
    }

    /** The children in key order; empty for a leaf. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            for (String key : sortedKeys(object)) {
                children.add(new DataSnapshot(object.opt(key)));
            }
        }
        return children;
    }

    /** The value at a relative path such as "a" or "a/b". */
    public DataSnapshot child(String path) {
        Object current = value;
        for (String part : path.split("/")) {
            current = current instanceof JSONObject ? ((JSONObject) current).opt(part) : null;
        }
        return new DataSnapshot(current);
    }

    /** An object as a Map of converted children, a missing location as null, a leaf as is. */
    public Object getValue() {
        return convert(value);
    }

    private static Object convert(Object v) {
        if (v instanceof JSONObject) {
            JSONObject object = (JSONObject) v;
            Map<String, Object> map = new LinkedHashMap<>();
            for (String key : sortedKeys(object)) {
                map.put(key, convert(object.opt(key)));
            }
            return map;
        }
        return v == JSONObject.NULL ? null : v;
    }

    private static List<String> sortedKeys(JSONObject object) {
        List<String> keys = new ArrayList<>();
        for (Iterator<String> it = object.keys(); it.hasNext(); ) {
            keys.add(it.next());
        }
        Collections.sort(keys);
        return keys;
    }
}
