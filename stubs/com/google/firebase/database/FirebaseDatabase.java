package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.firebase.FirebaseApp;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Firebase Realtime Database (com.google.firebase:firebase-database, not served):
 * an in-process JSON tree, one per FirebaseApp. Writes apply at once; listeners, transactions and
 * Tasks are called back on the main thread, as with the real SDK. Only the members the app calls.
 */
public class FirebaseDatabase {
    private static final Map<FirebaseApp, FirebaseDatabase> instances = new IdentityHashMap<>();
    static final Handler mainThread = new Handler(Looper.getMainLooper());

    final Map<String, Object> root = new LinkedHashMap<>();

    public static synchronized FirebaseDatabase getInstance() {
        FirebaseApp app = FirebaseApp.getInstance();
        FirebaseDatabase instance = instances.get(app);
        if (instance == null) {
            instance = new FirebaseDatabase();
            instances.put(app, instance);
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<>());
    }

    synchronized Object read(List<String> path) {
        Object node = root;
        for (String key : path) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<String, Object>) node).get(key);
        }
        return toPlain(node);
    }

    /**
     * A null value, or one with no children, removes the node, and parents left empty go too.
     */
    synchronized void write(List<String> path, Object value) {
        value = toPlain(value);
        List<Map<String, Object>> parents = new ArrayList<>();
        Map<String, Object> node = root;
        // The root reference has an empty path, which throws here; the SDK would replace the whole
        // tree.
        for (String key : path.subList(0, path.size() - 1)) {
            parents.add(node);
            Object child = node.get(key);
            if (!(child instanceof Map)) {
                child = new LinkedHashMap<String, Object>();
                node.put(key, child);
            }
            node = (Map<String, Object>) child;
        }
        String last = path.get(path.size() - 1);
        if (value == null) {
            node.remove(last);
            for (int i = parents.size() - 1; i >= 0 && node.isEmpty(); i--) {
                node = parents.get(i);
                node.remove(path.get(i));
            }
        } else {
            node.put(last, value);
        }
    }

    /**
     * JSON values as the real SDK keeps them: whole numbers as Long, other numbers as Double, an
     * object as the map of its public fields, with empty maps and null fields left out.
     */
    static Object toPlain(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean || value instanceof Long
                || value instanceof Double) {
            return value;
        }
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        Map<String, Object> map = new LinkedHashMap<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                Object child = toPlain(entry.getValue());
                if (child != null) {
                    map.put(String.valueOf(entry.getKey()), child);
                }
            }
        } else {
            try {
                // Only public fields are read; the SDK also reads getters and keeps lists, which
                // here have no fields and so vanish as empty.
                for (Field field : value.getClass().getFields()) {
                    Object child = Modifier.isStatic(field.getModifiers()) ? null : toPlain(field.get(value));
                    if (child != null) {
                        map.put(field.getName(), child);
                    }
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return map.isEmpty() ? null : map;
    }

    /**
     * Reads a plain value back into the given type: numbers are narrowed to the field's type and
     * an object gets each public field that the value holds.
     */
    static <T> T fromPlain(Object value, Class<T> type) {
        if (value == null) {
            return null;
        }
        if (type == int.class || type == Integer.class) {
            return (T) Integer.valueOf(((Number) value).intValue());
        }
        if (type == long.class || type == Long.class) {
            return (T) Long.valueOf(((Number) value).longValue());
        }
        if (type == double.class || type == Double.class) {
            return (T) Double.valueOf(((Number) value).doubleValue());
        }
        if (type == boolean.class || type.isInstance(value)) {
            return (T) value;
        }
        try {
            T object = type.getDeclaredConstructor().newInstance();
            Map<String, Object> map = (Map<String, Object>) value;
            for (Field field : type.getFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && map.containsKey(field.getName())) {
                    field.set(object, fromPlain(map.get(field.getName()), field.getType()));
                }
            }
            return object;
        } catch (ReflectiveOperationException | ClassCastException e) {
            // The SDK throws DatabaseException here.
            throw new IllegalArgumentException("Can't convert " + value + " to " + type.getName());
        }
    }
}
