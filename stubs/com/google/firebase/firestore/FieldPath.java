package com.google.firebase.firestore;

/**
 * Stand-in for Firestore's FieldPath (see FirebaseFirestore): names a document field.
 */
public final class FieldPath {
    final String name;

    private FieldPath(String name) {
        this.name = name;
    }

    public static FieldPath of(String... fieldNames) {
        // The parts join into one flat key; the SDK reads them as nested fields.
        return new FieldPath(String.join(".", fieldNames));
    }
}
