// Stand-in for Realm's RealmList (io.realm): a list field of a model class. Once its owner is
// stored the list is managed: objects added to it are written to the store, and
// deleteAllFromRealm deletes its elements from the store.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.RandomAccess;

public class RealmList<E> extends AbstractList<E> implements RandomAccess {

    final ArrayList<E> items = new ArrayList<>();
    /** The store that manages this list, or null while it is unmanaged. */
    transient RealmStore realmStore;

    public RealmList() {
    }

    @SafeVarargs
    public RealmList(E... objects) {
        Collections.addAll(items, objects);
    }

    public boolean isManaged() {
        return realmStore != null;
    }

    @Override
    public E get(int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public E set(int index, E element) {
        return items.set(index, managed(element));
    }

    @Override
    public void add(int index, E element) {
        items.add(index, managed(element));
    }

    @Override
    public E remove(int index) {
        if (realmStore != null) realmStore.checkInTransaction();
        return items.remove(index);
    }

    /**
     * Deletes every element of this managed list from the store and empties the list. Returns
     * whether anything was deleted.
     */
    public boolean deleteAllFromRealm() {
        if (realmStore == null) {
            throw new UnsupportedOperationException("This method is only available in managed mode.");
        }
        realmStore.checkInTransaction();
        if (items.isEmpty()) return false;
        for (E element : new ArrayList<>(items)) {
            if (element instanceof RealmObject && ((RealmObject) element).isValid()) {
                realmStore.delete((RealmObject) element);
            }
        }
        items.clear();
        return true;
    }

    /** In a managed list, an element that the store does not hold yet is written to it first. */
    @SuppressWarnings("unchecked")
    private E managed(E element) {
        // A null element passes through here and is stored in the managed list. Realm throws
        // IllegalArgumentException when null is added to a managed list of model objects.
        if (realmStore == null) return element;
        realmStore.checkInTransaction();
        if (element instanceof RealmObject) {
            return (E) realmStore.copyOrUpdate((RealmObject) element, true);
        }
        return element;
    }
}
