package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.firebase.Timestamp;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Firestore's Query (see FirebaseFirestore): filters, order, a start cursor and a
 * limit, evaluated over the in-process documents when get() runs. As on the server, a document
 * lacking a filtered or ordered field is left out, values of different types order null, boolean,
 * number, timestamp, string, and ties go by document id.
 */
public class Query {

    public enum Direction {
        ASCENDING, DESCENDING
    }

    final FirebaseFirestore firestore;
    final String collection;
    final List<Object[]> filters = new ArrayList<>(); // {field, ">" or "==", value}
    final List<String> orderFields = new ArrayList<>();
    final List<Direction> directions = new ArrayList<>();
    DocumentSnapshot startAfter;
    long limit = Long.MAX_VALUE;

    Query(FirebaseFirestore firestore, String collection) {
        this.firestore = firestore;
        this.collection = collection;
    }

    private Query copy() {
        Query query = new Query(firestore, collection);
        query.filters.addAll(filters);
        query.orderFields.addAll(orderFields);
        query.directions.addAll(directions);
        query.startAfter = startAfter;
        query.limit = limit;
        return query;
    }

    public Query whereEqualTo(String field, Object value) {
        Query query = copy();
        query.filters.add(new Object[]{field, "==", FirebaseFirestore.toStored(value)});
        return query;
    }

    public Query whereGreaterThan(FieldPath fieldPath, Object value) {
        Query query = copy();
        // The joined names are looked up as one top-level key, while Firestore reads
        // FieldPath.of("a", "b") as the nested field b inside a.
        query.filters.add(new Object[]{fieldPath.name, ">", FirebaseFirestore.toStored(value)});
        return query;
    }

    public Query orderBy(String field, Direction direction) {
        Query query = copy();
        query.orderFields.add(field);
        query.directions.add(direction);
        return query;
    }

    public Query startAfter(DocumentSnapshot snapshot) {
        Query query = copy();
        query.startAfter = snapshot;
        return query;
    }

    public Query limit(long limit) {
        Query query = copy();
        // Any limit is taken here, even zero or negative, which Firestore rejects with
        // IllegalArgumentException.
        query.limit = limit;
        return query;
    }

    public Task<QuerySnapshot> get() {
        List<String> fields = new ArrayList<>(orderFields);
        List<Direction> order = new ArrayList<>(directions);
        for (Object[] filter : filters) {
            // an inequality orders by its field when no order is given
            if (fields.isEmpty() && filter[1].equals(">")) {
                fields.add((String) filter[0]);
                order.add(Direction.ASCENDING);
            }
        }
        Comparator<DocumentSnapshot> comparator = (a, b) -> {
            for (int i = 0; i < fields.size(); i++) {
                int c = compare(a.data.get(fields.get(i)), b.data.get(fields.get(i)));
                if (c != 0) {
                    return order.get(i) == Direction.DESCENDING ? -c : c;
                }
            }
            int c = a.id.compareTo(b.id);
            return !order.isEmpty() && order.get(order.size() - 1) == Direction.DESCENDING ? -c : c;
        };
        List<QueryDocumentSnapshot> result = new ArrayList<>();
        synchronized (firestore) {
            for (Map.Entry<String, Map<String, Object>> document : firestore.documents(collection).entrySet()) {
                if (matches(document.getValue(), fields)) {
                    result.add(new QueryDocumentSnapshot(document.getKey(), document.getValue()));
                }
            }
        }
        result.sort(comparator);
        if (startAfter != null) {
            result.removeIf(document -> comparator.compare(document, startAfter) <= 0);
        }
        while (result.size() > limit) {
            result.remove(result.size() - 1);
        }
        return FirebaseFirestore.complete(new QuerySnapshot(result), null);
    }

    private boolean matches(Map<String, Object> data, List<String> fields) {
        for (String field : fields) {
            if (!data.containsKey(field)) {
                return false;
            }
        }
        for (Object[] filter : filters) {
            Object value = data.get(filter[0]);
            if (!data.containsKey(filter[0]) || rank(value) != rank(filter[2])) {
                return false;
            }
            int c = compare(value, filter[2]);
            if (filter[1].equals(">") ? c <= 0 : c != 0) {
                return false;
            }
        }
        return true;
    }

    private static int rank(Object value) {
        if (value == null) return 0;
        if (value instanceof Boolean) return 1;
        if (value instanceof Number) return 2;
        if (value instanceof Timestamp) return 3;
        if (value instanceof String) return 4;
        // Lists, maps and any other values all share this last rank and compare as equal, whereas
        // Firestore orders arrays before maps and compares their contents.
        return 5;
    }

    static int compare(Object a, Object b) {
        int c = Integer.compare(rank(a), rank(b));
        if (c != 0 || a == null) {
            return c;
        }
        if (a instanceof Boolean) {
            return Boolean.compare((Boolean) a, (Boolean) b);
        }
        if (a instanceof Long && b instanceof Long) {
            return Long.compare((Long) a, (Long) b);
        }
        if (a instanceof Number) {
            // Double.compare puts NaN above every number, while Firestore orders NaN before all
            // other numbers.
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof Timestamp) {
            return ((Timestamp) a).toDate().compareTo(((Timestamp) b).toDate());
        }
        if (a instanceof String) {
            return ((String) a).compareTo((String) b);
        }
        return 0;
    }
}
