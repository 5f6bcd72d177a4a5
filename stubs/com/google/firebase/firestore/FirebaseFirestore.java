package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseApp;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for Cloud Firestore (com.google.firebase:firebase-firestore, not served): an in-process
 * document store, one per FirebaseApp, holding top-level collections of documents. Writes apply at
 * once; each result comes through a play-services Task that completes on the main thread, as the
 * real SDK's listeners run there. Only the members the app calls.
 */
public class FirebaseFirestore {
    private static final Map<FirebaseApp, FirebaseFirestore> instances = new IdentityHashMap<>();
    private static final Handler mainThread = new Handler(Looper.getMainLooper());

    // collection name -> document id (sorted, as Firestore orders by id) -> fields
    final Map<String, TreeMap<String, Map<String, Object>>> collections = new TreeMap<>();

    public static synchronized FirebaseFirestore getInstance() {
        FirebaseApp app = FirebaseApp.getInstance();
        FirebaseFirestore instance = instances.get(app);
        if (instance == null) {
            instance = new FirebaseFirestore();
            instances.put(app, instance);
        }
        return instance;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, collectionPath);
    }

    // the in-process store has nothing to configure
    public void setFirestoreSettings(FirebaseFirestoreSettings settings) {
    }

    synchronized TreeMap<String, Map<String, Object>> documents(String collection) {
        TreeMap<String, Map<String, Object>> documents = collections.get(collection);
        if (documents == null) {
            documents = new TreeMap<>();
            collections.put(collection, documents);
        }
        return documents;
    }

    static <T> Task<T> complete(T result, Exception error) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        mainThread.post(() -> {
            if (error != null) {
                source.setException(error);
            } else {
                source.setResult(result);
            }
        });
        return source.getTask();
    }

    /**
     * Stores values as Firestore returns them: whole numbers as Long, decimals as Double, maps and
     * lists copied, and an object as a map of its public fields.
     */
    static Object toStored(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean || value instanceof Long
                || value instanceof Double || value instanceof com.google.firebase.Timestamp) {
            return value;
        }
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object item : (List<?>) value) {
                list.add(toStored(item));
            }
            return list;
        }
        Map<String, Object> map = new LinkedHashMap<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                map.put(String.valueOf(entry.getKey()), toStored(entry.getValue()));
            }
            return map;
        }
        try {
            // Only public fields are read; the SDK also reads getters, and a Date, having no
            // public fields, becomes an empty map instead of a Timestamp.
            for (Field field : value.getClass().getFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    map.put(field.getName(), toStored(field.get(value)));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalArgumentException(e);
        }
        return map;
    }
}
