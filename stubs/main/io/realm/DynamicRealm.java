// Stand-in for Realm's DynamicRealm (io.realm): the view of a stored file by class and field names
// that a RealmMigration receives while the in-memory store upgrades an older file.
package io.realm;

/**
 * This stub offers only the schema, whereas Realm's DynamicRealm can also query and change the
 * stored objects during a migration.
 */
public class DynamicRealm {

    private final RealmSchema schema;

    DynamicRealm(RealmSchema schema) {
        this.schema = schema;
    }

    public RealmSchema getSchema() {
        return schema;
    }
}
