package com.google.firebase.firestore;

import java.util.Map;

/**
 * Stand-in for Firestore's DocumentSnapshot (see FirebaseFirestore): a copy of a document's fields
 * taken when it was read, or no data when the document did not exist.
 */
public class DocumentSnapshot {
    final String id;
    final Map<String, Object> data;

    DocumentSnapshot(String id, Map<String, Object> data) {
        this.id = id;
        this.data = data == null ? null : (Map<String, Object>) FirebaseFirestore.toStored(data);
    }

    public boolean exists() {
        return data != null;
    }

    public Map<String, Object> getData() {
        return data == null ? null : (Map<String, Object>) FirebaseFirestore.toStored(data);
    }

    public String getId() {
        return id;
    }
}
