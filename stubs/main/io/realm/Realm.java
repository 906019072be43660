// Stand-in for Realm (io.realm), whose native library cannot load on a desktop JVM: an instance is
// a handle on an in-memory object store that is kept in a JSON file under the configured
// directory, written at every committed transaction and read back (migrating it when its schema
// version is older) when it is first opened in a process.
package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;

/**
 * Every getInstance call here makes a new Realm object, and none checks which thread uses it.
 * Realm keeps one reference-counted instance per thread and configuration, and throws
 * IllegalStateException when an instance is used from a thread other than the one that opened it.
 */
public class Realm implements Closeable {

    private static final String TAG = "Realm";

    static volatile Context applicationContext;
    private static RealmConfiguration defaultConfiguration;

    final RealmStore store;
    private final RealmConfiguration configuration;
    private volatile boolean closed;
    private boolean inTransaction;

    public interface Transaction {
        void execute(Realm realm);

        interface OnSuccess {
            void onSuccess();
        }

        interface OnError {
            void onError(Throwable error);
        }
    }

    private Realm(RealmConfiguration configuration) {
        this.configuration = configuration;
        this.store = RealmStore.open(configuration);
    }

    /**
     * Keeps the application context, and makes "default.realm" in its files folder the default
     * until another configuration is set. A new application (as each test under Robolectric
     * creates) replaces the earlier one and its default.
     */
    public static synchronized void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Non-null context required.");
        }
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (applicationContext != app) {
            applicationContext = app;
            defaultConfiguration = new RealmConfiguration.Builder().build();
        }
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        defaultConfiguration = configuration;
    }

    public static synchronized RealmConfiguration getDefaultConfiguration() {
        return defaultConfiguration;
    }

    public static Realm getDefaultInstance() {
        RealmConfiguration configuration = getDefaultConfiguration();
        if (configuration == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        return new Realm(configuration);
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        return new Realm(configuration);
    }

    public RealmConfiguration getConfiguration() {
        return configuration;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        checkIfValid();
        return new RealmQuery<>(this, clazz);
    }

    /**
     * Runs the transaction under the store's write lock and commits it; if it throws, every change
     * it made is undone and the error is passed on.
     */
    public void executeTransaction(Transaction transaction) {
        if (transaction == null) {
            throw new IllegalArgumentException("Transaction should not be null");
        }
        checkIfValid();
        if (inTransaction) {
            throw new IllegalStateException("The Realm is already in a write transaction in " + configuration.getPath());
        }
        store.begin();
        inTransaction = true;
        boolean committed = false;
        try {
            transaction.execute(this);
            store.commit();
            committed = true;
        } finally {
            if (!committed) store.cancel();
            inTransaction = false;
        }
    }

    /** Runs the transaction on a background thread, with no callbacks. */
    public void executeTransactionAsync(Transaction transaction) {
        // Both overloads return nothing here, where Realm returns a RealmAsyncTask that lets the
        // caller cancel the pending transaction.
        executeTransactionAsync(transaction, null, null);
    }

    /**
     * Runs the transaction on a background thread with its own Realm; onSuccess or onError is then
     * posted to this thread's Looper, which callbacks need.
     */
    public void executeTransactionAsync(final Transaction transaction,
                                        final Transaction.OnSuccess onSuccess,
                                        final Transaction.OnError onError) {
        if (transaction == null) {
            throw new IllegalArgumentException("Transaction should not be null");
        }
        checkIfValid();
        Looper looper = Looper.myLooper();
        if ((onSuccess != null || onError != null) && looper == null) {
            throw new IllegalStateException("Your Realm is opened from a thread without a Looper. Async transactions with callbacks need a Looper.");
        }
        final Handler handler = looper != null ? new Handler(looper) : null;
        store.asyncExecutor().execute(new Runnable() {
            @Override
            public void run() {
                Throwable failure = null;
                Realm background = Realm.getInstance(configuration);
                try {
                    background.executeTransaction(transaction);
                } catch (Throwable e) {
                    failure = e;
                } finally {
                    background.close();
                }
                final Throwable error = failure;
                if (error == null) {
                    if (onSuccess != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                onSuccess.onSuccess();
                            }
                        });
                    }
                } else if (onError != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            onError.onError(error);
                        }
                    });
                } else {
                    Log.e(TAG, "Async transaction failed", error);
                }
            }
        });
    }

    /** Writes an unmanaged object (and the objects it links to) to the store, replacing the stored
     *  object with the same primary key. A managed object is left as it is. */
    public void insertOrUpdate(RealmObject object) {
        checkIfValid();
        if (object == null) {
            throw new IllegalArgumentException("Null objects cannot be inserted into Realm.");
        }
        store.checkInTransaction();
        store.copyOrUpdate(object, true);
    }

    /** Writes an unmanaged object to the store and returns the stored (managed) object. */
    @SuppressWarnings("unchecked")
    public <E extends RealmObject> E copyToRealm(E object) {
        checkIfValid();
        if (object == null) {
            throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        }
        store.checkInTransaction();
        return (E) store.copyOrUpdate(object, false);
    }

    /** A detached copy of a managed object, with copies of the objects it links to. */
    @SuppressWarnings("unchecked")
    public <E extends RealmObject> E copyFromRealm(E object) {
        checkIfValid();
        checkValidManaged(object);
        return (E) RealmStore.detach(object, new IdentityHashMap<Object, Object>());
    }

    public <E extends RealmObject> List<E> copyFromRealm(Iterable<E> objects) {
        checkIfValid();
        if (objects == null) {
            throw new IllegalArgumentException("Null objects cannot be copied from Realm.");
        }
        IdentityHashMap<Object, Object> copies = new IdentityHashMap<>();
        List<E> result = new ArrayList<>();
        for (E object : objects) {
            checkValidManaged(object);
            @SuppressWarnings("unchecked")
            E copy = (E) RealmStore.detach(object, copies);
            result.add(copy);
        }
        return result;
    }

    public boolean isInTransaction() {
        return inTransaction;
    }

    public boolean isClosed() {
        return closed;
    }

    public void checkIfValid() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }

    /** Closing a Realm inside a transaction undoes the transaction. */
    @Override
    public void close() {
        if (closed) return;
        if (inTransaction) {
            Log.w(TAG, "A Realm was closed inside a write transaction; the transaction is cancelled.");
            store.cancel();
            inTransaction = false;
        }
        closed = true;
    }

    private void checkValidManaged(RealmObject object) {
        if (object == null || object.realmStore != store || object.realmDeleted) {
            throw new IllegalArgumentException("Only valid managed objects can be copied from Realm.");
        }
    }
}
