// Stand-in for Realm's RealmSchema (io.realm): the classes of a stored file, by class name, as
// seen during a migration.
package io.realm;

import com.google.gson.JsonObject;

public class RealmSchema {

    private final JsonObject classes;

    RealmSchema(JsonObject classes) {
        this.classes = classes;
    }

    /** The schema of the named class, or null when the stored file holds no such class. */
    public RealmObjectSchema get(String className) {
        if (!classes.has(className)) return null;
        return new RealmObjectSchema(className, classes.getAsJsonObject(className));
    }
}
