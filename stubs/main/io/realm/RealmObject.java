// Stand-in for Realm's RealmObject (io.realm): the base of the model classes kept by the in-memory
// store. An object returned by a query is the stored ("managed") object itself; one made with its
// constructor or by copyFromRealm is unmanaged until it is written with insertOrUpdate/copyToRealm.
package io.realm;

/**
 * Managed objects here are plain Java objects. A field write outside a transaction goes unchecked
 * and every thread sees it at once, where Realm throws IllegalStateException for such a write.
 */
public abstract class RealmObject {

    /** The store that manages this object, or null while it is unmanaged. */
    transient RealmStore realmStore;
    /** Set once the managed object has been deleted from its store. */
    transient boolean realmDeleted;

    /** Deletes this managed object from its Realm, and from every list that links to it. */
    public final void deleteFromRealm() {
        if (realmStore == null) {
            throw new IllegalArgumentException("Object not managed by Realm, so it cannot be removed.");
        }
        if (realmDeleted) {
            throw new IllegalStateException("Object is no longer valid to operate on. Was it deleted by another thread?");
        }
        realmStore.checkInTransaction();
        realmStore.delete(this);
    }

    /** An unmanaged object is always valid; a managed one until it is deleted. */
    public final boolean isValid() {
        return realmStore == null || !realmDeleted;
    }

    public final boolean isManaged() {
        return realmStore != null;
    }
}
