// Stand-in for Realm's RealmMigration (io.realm): run by the in-memory store when the stored
// schema version is older than the configured one.
package io.realm;

public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
