// Stand-in for Realm's RealmQuery (io.realm): filters and sorts the objects of one model class in
// the in-memory store.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class RealmQuery<E> {

    private interface Condition {
        boolean matches(Object object);
    }

    private final Realm realm;
    private final Class<E> clazz;
    private final List<Condition> conditions = new ArrayList<>();
    private final List<Comparator<Object>> sorts = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return addEquality(fieldName, value, true);
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return addEquality(fieldName, value, true);
    }

    public RealmQuery<E> notEqualTo(String fieldName, String value) {
        return addEquality(fieldName, value, false);
    }

    public RealmQuery<E> notEqualTo(String fieldName, Integer value) {
        return addEquality(fieldName, value, false);
    }

    public RealmQuery<E> sort(String fieldName) {
        return sort(fieldName, Sort.ASCENDING);
    }

    public RealmQuery<E> sort(String fieldName, Sort sortOrder) {
        final Field field = field(fieldName);
        final boolean descending = sortOrder == Sort.DESCENDING;
        sorts.add(new Comparator<Object>() {
            @Override
            public int compare(Object a, Object b) {
                int result = compareValues(RealmStore.get(field, a), RealmStore.get(field, b));
                return descending ? -result : result;
            }
        });
        return this;
    }

    /** The first matching stored object in the query's order, or null. */
    public E findFirst() {
        List<E> found = find();
        return found.isEmpty() ? null : found.get(0);
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(realm, find());
    }

    /**
     * The query reads the live stored objects, so it sees every thread's changes at once, even
     * those of a transaction that has not yet committed. Realm shows a thread only its own version
     * of the data until that thread refreshes.
     */
    private List<E> find() {
        realm.checkIfValid();
        List<E> found = new ArrayList<>();
        for (RealmObject object : realm.store.snapshot(clazz)) {
            boolean matches = true;
            for (Condition condition : conditions) {
                if (!condition.matches(object)) {
                    matches = false;
                    break;
                }
            }
            if (matches) found.add(clazz.cast(object));
        }
        if (!sorts.isEmpty()) {
            // A stable sort: the first sort given is the main key.
            Collections.sort(found, new Comparator<Object>() {
                @Override
                public int compare(Object a, Object b) {
                    for (Comparator<Object> sort : sorts) {
                        int result = sort.compare(a, b);
                        if (result != 0) return result;
                    }
                    return 0;
                }
            });
        }
        return found;
    }

    private RealmQuery<E> addEquality(String fieldName, final Object value, final boolean equal) {
        final Field field = field(fieldName);
        Class<?> type = RealmStore.boxed(field.getType());
        if (value == null) {
            if (field.getType().isPrimitive()) {
                throw new IllegalArgumentException("Trying to set non-nullable field '" + fieldName + "' to null.");
            }
        } else if (!(type.isInstance(value) || (Number.class.isAssignableFrom(type) && value instanceof Number))) {
            throw new IllegalArgumentException("Field '" + fieldName + "': type mismatch. Was "
                    + value.getClass().getSimpleName() + ", expected " + type.getSimpleName() + ".");
        }
        conditions.add(new Condition() {
            @Override
            public boolean matches(Object object) {
                return sameValue(RealmStore.get(field, object), value) == equal;
            }
        });
        return this;
    }

    private Field field(String fieldName) {
        Field field = RealmStore.fields(clazz).get(fieldName);
        if (field == null) {
            throw new IllegalArgumentException("Invalid query: field '" + fieldName + "' not found in class '" + clazz.getSimpleName() + "'.");
        }
        return field;
    }

    private static boolean sameValue(Object stored, Object wanted) {
        if (stored == null || wanted == null) return stored == wanted;
        if (stored instanceof Number && wanted instanceof Number) return compareValues(stored, wanted) == 0;
        return stored.equals(wanted);
    }

    /** Orders values of one field; null comes first. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static int compareValues(Object a, Object b) {
        if (a == null || b == null) return a == null ? (b == null ? 0 : -1) : 1;
        if (a instanceof Number && b instanceof Number) {
            if (isIntegral(a) && isIntegral(b)) {
                return Long.compare(((Number) a).longValue(), ((Number) b).longValue());
            }
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof Date && b instanceof Date) return ((Date) a).compareTo((Date) b);
        if (a instanceof Comparable) return ((Comparable) a).compareTo(b);
        throw new IllegalArgumentException("Cannot sort on a field of type " + a.getClass().getSimpleName());
    }

    private static boolean isIntegral(Object n) {
        return n instanceof Integer || n instanceof Long || n instanceof Short || n instanceof Byte;
    }
}
