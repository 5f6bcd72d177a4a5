package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for Firestore's DocumentReference (see FirebaseFirestore): one document of a
 * collection in the in-process store.
 */
public class DocumentReference {
    final FirebaseFirestore firestore;
    final String collection;
    final String id;

    DocumentReference(FirebaseFirestore firestore, String collection, String id) {
        this.firestore = firestore;
        this.collection = collection;
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public Task<DocumentSnapshot> get() {
        synchronized (firestore) {
            Map<String, Object> data = firestore.documents(collection).get(id);
            return FirebaseFirestore.complete(new DocumentSnapshot(id, data), null);
        }
    }

    public Task<Void> set(Object data) {
        synchronized (firestore) {
            firestore.documents(collection).put(id, (Map<String, Object>) FirebaseFirestore.toStored(data));
        }
        return FirebaseFirestore.complete(null, null);
    }

    /**
     * The options are ignored; each call merges nested maps field by field, as SetOptions.merge()
     * does in Firestore.
     */
    public Task<Void> set(Object data, SetOptions options) {
        synchronized (firestore) {
            Map<String, Object> fields = firestore.documents(collection).get(id);
            if (fields == null) {
                fields = new LinkedHashMap<>();
                firestore.documents(collection).put(id, fields);
            }
            merge(fields, (Map<String, Object>) FirebaseFirestore.toStored(data));
        }
        return FirebaseFirestore.complete(null, null);
    }

    public Task<Void> delete() {
        synchronized (firestore) {
            firestore.documents(collection).remove(id);
        }
        return FirebaseFirestore.complete(null, null);
    }

    /**
     * Fails, as on the server, when the document does not exist.
     */
    public Task<Void> update(String field, Object value, Object... moreFieldsAndValues) {
        synchronized (firestore) {
            Map<String, Object> fields = firestore.documents(collection).get(id);
            if (fields == null) {
                return FirebaseFirestore.complete(null,
                        new IllegalStateException("NOT_FOUND: No document to update: " + collection + "/" + id));
            }
            // Unlike Firestore's update, a dotted name stays one literal key here rather than a
            // nested path, and a trailing name without a value is dropped instead of throwing.
            fields.put(field, FirebaseFirestore.toStored(value));
            for (int i = 0; i + 1 < moreFieldsAndValues.length; i += 2) {
                fields.put((String) moreFieldsAndValues[i], FirebaseFirestore.toStored(moreFieldsAndValues[i + 1]));
            }
        }
        return FirebaseFirestore.complete(null, null);
    }

    // Nested maps merge field by field; any other value replaces the stored one.
    private static void merge(Map<String, Object> target, Map<String, Object> source) {
        for (Map.Entry<String, Object> entry : source.entrySet()) {
            Object old = target.get(entry.getKey());
            if (old instanceof Map && entry.getValue() instanceof Map) {
                merge((Map<String, Object>) old, (Map<String, Object>) entry.getValue());
            } else {
                target.put(entry.getKey(), entry.getValue());
            }
        }
    }
}
