/*
 * Stand-in for Realm's query (io.realm): filters, sorts and counts the objects that the stand-in
 * Realm read from its file.
 */
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RealmQuery<E> {

    private final List<E> objects;

    RealmQuery(List<E> objects) {
        this.objects = objects;
    }

    /**
     * Returns a new query and leaves this one unfiltered, and a null value throws; Realm's equalTo
     * narrows and returns the same query and matches null fields.
     */
    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        List<E> matches = new ArrayList<>();
        for (E object : objects) {
            if (value.equals(valueOf(object, fieldName))) {
                matches.add(object);
            }
        }
        return new RealmQuery<>(matches);
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(objects);
    }

    @SuppressWarnings("unchecked")
    public RealmResults<E> findAllSorted(final String fieldName) {
        List<E> sorted = new ArrayList<>(objects);
        Collections.sort(sorted, new Comparator<E>() {
            @Override
            public int compare(E first, E second) {
                return ((Comparable<Object>) valueOf(first, fieldName)).compareTo(valueOf(second, fieldName));
            }
        });
        return new RealmResults<>(sorted);
    }

    public long count() {
        return objects.size();
    }

    private static Object valueOf(Object object, String fieldName) {
        try {
            Field field = object.getClass().getDeclaredField(fieldName);
            field.setAccessible(true);
            return field.get(object);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("No field " + fieldName, e);
        }
    }
}
