// Stand-in for Realm's RealmObjectSchema (io.realm): changes one class of a stored file during a
// migration. A new field gets its type's default in every stored object (false or 0 for a
// primitive, null otherwise); making a field required replaces its nulls with the type's default.
package io.realm;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

public class RealmObjectSchema {

    private final String className;
    private final JsonObject table;

    RealmObjectSchema(String className, JsonObject table) {
        this.className = className;
        this.table = table;
    }

    public String getClassName() {
        return className;
    }

    public RealmObjectSchema addField(String fieldName, Class<?> fieldType) {
        JsonObject fields = table.getAsJsonObject("fields");
        if (fields.has(fieldName)) {
            throw new IllegalArgumentException("Field already exists in '" + className + "': " + fieldName);
        }
        // Any class is accepted here and recorded by its simple name. Realm's addField throws
        // IllegalArgumentException for a type it does not support, and links need their own
        // methods.
        String type = RealmStore.typeName(fieldType);
        boolean required = fieldType.isPrimitive();
        JsonObject description = new JsonObject();
        description.addProperty("type", type);
        description.addProperty("required", required);
        fields.add(fieldName, description);
        JsonElement initial = required ? RealmStore.defaultValue(type) : JsonNull.INSTANCE;
        for (JsonElement row : rows()) {
            row.getAsJsonObject().add(fieldName, initial);
        }
        return this;
    }

    public RealmObjectSchema setRequired(String fieldName, boolean required) {
        JsonObject fields = table.getAsJsonObject("fields");
        if (!fields.has(fieldName)) {
            throw new IllegalArgumentException("Field name doesn't exist on object '" + className + "': " + fieldName);
        }
        JsonObject description = fields.getAsJsonObject(fieldName);
        description.addProperty("required", required);
        if (required) {
            JsonElement initial = RealmStore.defaultValue(description.get("type").getAsString());
            for (JsonElement row : rows()) {
                JsonObject object = row.getAsJsonObject();
                JsonElement value = object.get(fieldName);
                if (value == null || value.isJsonNull()) object.add(fieldName, initial);
            }
        }
        return this;
    }

    private JsonArray rows() {
        return table.getAsJsonArray("rows");
    }
}
