// Stand-in for Realm's RealmResults (io.realm): the managed objects a query found, in order.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.RandomAccess;

/**
 * The found objects are copied once, when the query runs. Realm's results are live: they drop
 * deleted objects and gain newly matching ones as the data changes.
 */
public class RealmResults<E> extends AbstractList<E> implements RandomAccess {

    private final Realm realm;
    private final ArrayList<E> items;

    RealmResults(Realm realm, List<E> items) {
        this.realm = realm;
        this.items = new ArrayList<>(items);
    }

    @Override
    public E get(int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }

    /** Deletes all the found objects from the store. Returns whether anything was deleted. */
    public boolean deleteAllFromRealm() {
        realm.checkIfValid();
        realm.store.checkInTransaction();
        if (items.isEmpty()) return false;
        for (E element : items) {
            RealmObject object = (RealmObject) element;
            if (object.isValid()) realm.store.delete(object);
        }
        items.clear();
        return true;
    }
}
