// Part of the Realm stand-in (io.realm): the in-memory object store behind every Realm opened with
// one configuration. Stored objects are kept per model class; a write transaction holds the
// store's lock, keeps a snapshot so a failing transaction can be undone, and on commit writes the
// whole store as JSON to the configured file. That file is read back when the store is first opened
// in a process; when its schema version is older than the configured one, the configuration's
// migration runs on it first.
package io.realm;

import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.locks.ReentrantLock;

/**
 * One store per file path lives for the whole process and is shared by every Realm instance and
 * every thread. Every change is therefore visible everywhere immediately, even before it is
 * committed, whereas Realm gives each thread its own consistent version of the file.
 */
final class RealmStore {

    private static final Map<String, RealmStore> STORES = new HashMap<>();
    private static final Map<Class<?>, LinkedHashMap<String, Field>> FIELDS = new HashMap<>();
    private static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final File file;
    private final ReentrantLock writeLock = new ReentrantLock();
    private long schemaVersion;
    /** The stored objects of each model class, in insertion order. */
    private final LinkedHashMap<Class<?>, ArrayList<RealmObject>> tables = new LinkedHashMap<>();
    /** Classes found in the file whose model class is not in this program: written back as read. */
    private final JsonObject unknownClasses = new JsonObject();
    private Snapshot snapshot;
    private ExecutorService asyncExecutor;
    /** Set once the store has been written to (or read from) its file. */
    private boolean saved;

    private RealmStore(RealmConfiguration configuration) {
        this.file = new File(configuration.getPath());
        this.schemaVersion = configuration.getSchemaVersion();
    }

    static RealmStore open(RealmConfiguration configuration) {
        synchronized (STORES) {
            String path = configuration.getPath();
            RealmStore store = STORES.get(path);
            // A store whose file was removed since (the app's data cleared) starts empty again.
            if (store != null && store.saved && !store.file.isFile()) store = null;
            if (store == null) {
                store = new RealmStore(configuration);
                store.load(configuration);
                STORES.put(path, store);
            } else if (configuration.getSchemaVersion() != store.schemaVersion) {
                store.checkVersion(configuration, store.schemaVersion);
                // Opened again with a newer version in the same process: migrate what is stored.
                store.writeLock.lock();
                try {
                    JsonObject root = store.toJson();
                    migrate(configuration, root);
                    store.tables.clear();
                    store.materialize(root.getAsJsonObject("classes"));
                    store.schemaVersion = configuration.getSchemaVersion();
                    store.save();
                } finally {
                    store.writeLock.unlock();
                }
            }
            return store;
        }
    }

    // ---- transactions ----

    void begin() {
        if (writeLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("The Realm is already in a write transaction in " + file);
        }
        writeLock.lock();
        snapshot = new Snapshot();
    }

    void commit() {
        try {
            // Unmanaged objects or lists assigned to stored fields during the transaction become
            // stored only here, at commit. Realm copies them into the file at the assignment
            // itself. Until commit, therefore, a query in the same transaction does not find them
            // here, though Realm would.
            linkUnmanaged();
            save();
        } finally {
            snapshot = null;
            writeLock.unlock();
        }
    }

    void cancel() {
        try {
            if (snapshot != null) snapshot.restore();
        } finally {
            snapshot = null;
            writeLock.unlock();
        }
    }

    void checkInTransaction() {
        if (!writeLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
        }
    }

    synchronized ExecutorService asyncExecutor() {
        if (asyncExecutor == null) {
            // Each store has its own single daemon thread, so the async transactions for one file
            // run one after another in the order they were submitted. Realm runs them on a thread
            // pool shared by all its instances.
            asyncExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread thread = new Thread(r, "RealmAsyncTransaction");
                    thread.setDaemon(true);
                    return thread;
                }
            });
        }
        return asyncExecutor;
    }

    // ---- objects ----

    /** The stored objects of a class at this moment. */
    synchronized List<RealmObject> snapshot(Class<?> clazz) {
        return new ArrayList<>(table(clazz));
    }

    private synchronized ArrayList<RealmObject> table(Class<?> clazz) {
        ArrayList<RealmObject> table = tables.get(clazz);
        if (table == null) {
            table = new ArrayList<>();
            tables.put(clazz, table);
        }
        return table;
    }

    /**
     * Writes an object to the store and returns the stored one: a managed object as it is, else
     * the stored object with the same primary key updated field by field (or, when update is
     * false, an error), else a new stored copy. Linked objects are written the same way.
     */
    RealmObject copyOrUpdate(RealmObject object, boolean update) {
        return copyOrUpdate(object, update, new IdentityHashMap<RealmObject, RealmObject>());
    }

    private RealmObject copyOrUpdate(RealmObject object, boolean update, IdentityHashMap<RealmObject, RealmObject> done) {
        if (object.realmStore == this) {
            if (object.realmDeleted) {
                throw new IllegalStateException("Object is no longer valid to operate on. Was it deleted by another thread?");
            }
            return object;
        }
        RealmObject copied = done.get(object);
        if (copied != null) return copied;
        Class<?> clazz = object.getClass();
        Field primaryKey = primaryKey(clazz);
        RealmObject target = null;
        if (primaryKey != null) {
            target = findByPrimaryKey(clazz, get(primaryKey, object));
            if (target != null && !update) {
                throw new IllegalArgumentException("Primary key value already exists: " + get(primaryKey, object)
                        + " .(existing object: " + clazz.getSimpleName() + ")");
            }
        }
        boolean isNew = target == null;
        if (isNew) target = newInstance(clazz);
        done.put(object, target);
        for (Field field : fields(clazz).values()) {
            Object value = get(field, object);
            if (value instanceof RealmList) {
                RealmList<Object> list = storedList(get(field, target), isNew);
                list.items.clear();
                for (Object element : ((RealmList<?>) value).items) {
                    list.items.add(element instanceof RealmObject
                            ? copyOrUpdate((RealmObject) element, true, done) : element);
                }
                set(field, target, list);
            } else if (value instanceof RealmObject) {
                set(field, target, copyOrUpdate((RealmObject) value, true, done));
            } else {
                set(field, target, copyValue(value));
            }
        }
        target.realmStore = this;
        target.realmDeleted = false;
        if (isNew) {
            synchronized (this) {
                table(clazz).add(target);
            }
        }
        return target;
    }

    /** The stored object keeps its list object, so holders of the list see the new contents. */
    @SuppressWarnings("unchecked")
    private RealmList<Object> storedList(Object current, boolean isNew) {
        RealmList<Object> list = (!isNew && current instanceof RealmList && ((RealmList<?>) current).realmStore == this)
                ? (RealmList<Object>) current : new RealmList<>();
        list.realmStore = this;
        return list;
    }

    /** Removes a stored object, and every link to it from other stored objects. */
    void delete(RealmObject object) {
        synchronized (this) {
            ArrayList<RealmObject> table = table(object.getClass());
            for (int i = 0; i < table.size(); i++) {
                if (table.get(i) == object) {
                    table.remove(i);
                    break;
                }
            }
            object.realmDeleted = true;
            for (ArrayList<RealmObject> objects : tables.values()) {
                for (RealmObject holder : objects) {
                    for (Field field : fields(holder.getClass()).values()) {
                        Object value = get(field, holder);
                        if (value instanceof RealmList) {
                            ArrayList<?> items = ((RealmList<?>) value).items;
                            for (int i = items.size() - 1; i >= 0; i--) {
                                if (items.get(i) == object) items.remove(i);
                            }
                        } else if (value == object) {
                            set(field, holder, null);
                        }
                    }
                }
            }
        }
    }

    private RealmObject findByPrimaryKey(Class<?> clazz, Object key) {
        Field primaryKey = primaryKey(clazz);
        for (RealmObject stored : snapshot(clazz)) {
            Object storedKey = get(primaryKey, stored);
            if (key == null ? storedKey == null : key.equals(storedKey)) return stored;
        }
        return null;
    }

    /**
     * Stored objects may have been given new lists or unmanaged linked objects during the
     * transaction: those are written to the store too, as Realm does on assignment.
     */
    private void linkUnmanaged() {
        List<RealmObject> all = new ArrayList<>();
        synchronized (this) {
            for (ArrayList<RealmObject> objects : tables.values()) all.addAll(objects);
        }
        for (RealmObject holder : all) {
            for (Field field : fields(holder.getClass()).values()) {
                Object value = get(field, holder);
                if (value instanceof RealmList) {
                    @SuppressWarnings("unchecked")
                    RealmList<Object> list = (RealmList<Object>) value;
                    list.realmStore = this;
                    for (int i = 0; i < list.items.size(); i++) {
                        Object element = list.items.get(i);
                        if (element instanceof RealmObject && ((RealmObject) element).realmStore != this) {
                            list.items.set(i, copyOrUpdate((RealmObject) element, true));
                        }
                    }
                } else if (value instanceof RealmObject && ((RealmObject) value).realmStore != this) {
                    set(field, holder, copyOrUpdate((RealmObject) value, true));
                }
            }
        }
    }

    /** A detached copy of a stored object and of the objects it links to. */
    static Object detach(Object value, IdentityHashMap<Object, Object> copies) {
        if (value instanceof RealmObject) {
            Object copied = copies.get(value);
            if (copied != null) return copied;
            RealmObject copy = newInstance(value.getClass());
            copies.put(value, copy);
            for (Field field : fields(value.getClass()).values()) {
                set(field, copy, detach(get(field, value), copies));
            }
            return copy;
        }
        if (value instanceof RealmList) {
            RealmList<Object> copy = new RealmList<>();
            for (Object element : ((RealmList<?>) value).items) copy.items.add(detach(element, copies));
            return copy;
        }
        return copyValue(value);
    }

    private static Object copyValue(Object value) {
        if (value instanceof Date) return new Date(((Date) value).getTime());
        if (value instanceof byte[]) return ((byte[]) value).clone();
        return value;
    }

    // ---- model classes ----

    /** The stored fields of a model class: its own and its superclasses' up to RealmObject. */
    static synchronized LinkedHashMap<String, Field> fields(Class<?> clazz) {
        LinkedHashMap<String, Field> fields = FIELDS.get(clazz);
        if (fields == null) {
            fields = new LinkedHashMap<>();
            List<Class<?>> hierarchy = new ArrayList<>();
            for (Class<?> c = clazz; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
                hierarchy.add(0, c);
            }
            for (Class<?> c : hierarchy) {
                for (Field field : c.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    // Fields marked with Realm's @Ignore annotation are still stored here. Realm
                    // leaves static, transient and @Ignore fields out of the schema.
                    if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()) continue;
                    field.setAccessible(true);
                    fields.put(field.getName(), field);
                }
            }
            FIELDS.put(clazz, fields);
        }
        return fields;
    }

    static Field primaryKey(Class<?> clazz) {
        for (Field field : fields(clazz).values()) {
            if (field.isAnnotationPresent(io.realm.annotations.PrimaryKey.class)) return field;
        }
        return null;
    }

    static Object get(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static void set(Field field, Object object, Object value) {
        if (value == null && field.getType().isPrimitive()) return;
        try {
            field.set(object, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static RealmObject newInstance(Class<?> clazz) {
        try {
            Constructor<?> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return (RealmObject) constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("A RealmObject needs a constructor without arguments: " + clazz.getName(), e);
        }
    }

    static Class<?> boxed(Class<?> type) {
        if (!type.isPrimitive()) return type;
        if (type == int.class) return Integer.class;
        if (type == long.class) return Long.class;
        if (type == boolean.class) return Boolean.class;
        if (type == double.class) return Double.class;
        if (type == float.class) return Float.class;
        if (type == short.class) return Short.class;
        if (type == byte.class) return Byte.class;
        return Character.class;
    }

    /** The type of a field as the file records it: "String", "int", "Date", "RealmList<LocalChapter>", ... */
    static String typeName(Class<?> type) {
        return type.getSimpleName();
    }

    private static String typeName(Field field) {
        Class<?> element = linkedClass(field);
        if (RealmList.class.isAssignableFrom(field.getType())) {
            return "RealmList<" + (element != null ? element.getSimpleName() : "Object") + ">";
        }
        return typeName(field.getType());
    }

    /** The default a required field of this type takes in a migration. */
    static JsonElement defaultValue(String type) {
        switch (type) {
            case "boolean":
            case "Boolean":
                return new JsonPrimitive(false);
            case "String":
            case "byte[]":
                return new JsonPrimitive("");
            case "int": case "Integer": case "long": case "Long": case "short": case "Short":
            case "byte": case "Byte": case "double": case "Double": case "float": case "Float":
            case "Date":
                return new JsonPrimitive(0);
            default:
                return JsonNull.INSTANCE;
        }
    }

    /** The model class a link field points at (the element class of a RealmList), else null. */
    private static Class<?> linkedClass(Field field) {
        if (RealmObject.class.isAssignableFrom(field.getType())) return field.getType();
        if (RealmList.class.isAssignableFrom(field.getType())) {
            Type generic = field.getGenericType();
            if (generic instanceof ParameterizedType) {
                Type argument = ((ParameterizedType) generic).getActualTypeArguments()[0];
                if (argument instanceof Class && RealmObject.class.isAssignableFrom((Class<?>) argument)) {
                    return (Class<?>) argument;
                }
            }
        }
        return null;
    }

    // ---- the file ----

    private void load(RealmConfiguration configuration) {
        if (!file.isFile()) return;
        JsonObject root;
        // The file is read as JSON, so a file written by Realm itself, which is binary, fails here
        // with IllegalStateException.
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            root = JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException | RuntimeException e) {
            throw new IllegalStateException("Cannot read the Realm file " + file, e);
        }
        long storedVersion = root.get("schemaVersion").getAsLong();
        checkVersion(configuration, storedVersion);
        boolean migrated = false;
        if (storedVersion < configuration.getSchemaVersion()) {
            migrate(configuration, root);
            migrated = true;
        }
        materialize(root.getAsJsonObject("classes"));
        saved = true;
        if (migrated) save();
    }

    private static void checkVersion(RealmConfiguration configuration, long storedVersion) {
        if (configuration.getSchemaVersion() < storedVersion) {
            throw new IllegalArgumentException("Provided schema version " + configuration.getSchemaVersion()
                    + " is less than last set version " + storedVersion + ".");
        }
    }

    private static void migrate(RealmConfiguration configuration, JsonObject root) {
        long oldVersion = root.get("schemaVersion").getAsLong();
        RealmMigration migration = configuration.getMigration();
        // When the stored version is older and no migration is set, this stub throws
        // IllegalStateException, where Realm throws RealmMigrationNeededException.
        if (migration == null) {
            throw new IllegalStateException("Migration is required: the stored schema version " + oldVersion
                    + " is older than " + configuration.getSchemaVersion() + " and no migration is configured.");
        }
        migration.migrate(new DynamicRealm(new RealmSchema(root.getAsJsonObject("classes"))),
                oldVersion, configuration.getSchemaVersion());
        root.addProperty("schemaVersion", configuration.getSchemaVersion());
    }

    /** Builds the stored objects from the file's rows: fields first, then the links between them. */
    private void materialize(JsonObject classes) {
        // Stored values are matched to model fields by name only, with no schema check. A field
        // missing from the file keeps its Java default, and a stored field with no model field is
        // dropped at the next save. Realm throws RealmMigrationNeededException when the model
        // classes differ from the file's schema.
        Map<Class<?>, JsonArray> rowsOf = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> entry : classes.entrySet()) {
            JsonObject table = entry.getValue().getAsJsonObject();
            Class<?> clazz;
            try {
                clazz = Class.forName(table.get("javaClass").getAsString(), false, RealmStore.class.getClassLoader());
            } catch (ClassNotFoundException e) {
                unknownClasses.add(entry.getKey(), table);
                continue;
            }
            JsonArray rows = table.getAsJsonArray("rows");
            ArrayList<RealmObject> objects = table(clazz);
            for (JsonElement row : rows) {
                RealmObject object = newInstance(clazz);
                JsonObject values = row.getAsJsonObject();
                for (Field field : fields(clazz).values()) {
                    if (linkedClass(field) != null || !values.has(field.getName())) continue;
                    set(field, object, fromJson(values.get(field.getName()), field.getType(), field));
                }
                object.realmStore = this;
                objects.add(object);
            }
            rowsOf.put(clazz, rows);
        }
        for (Map.Entry<Class<?>, JsonArray> entry : rowsOf.entrySet()) {
            ArrayList<RealmObject> objects = table(entry.getKey());
            JsonArray rows = entry.getValue();
            for (int i = 0; i < rows.size(); i++) {
                JsonObject values = rows.get(i).getAsJsonObject();
                RealmObject object = objects.get(i);
                for (Field field : fields(entry.getKey()).values()) {
                    Class<?> target = linkedClass(field);
                    JsonElement value = values.get(field.getName());
                    if (target == null || value == null) continue;
                    if (RealmList.class.isAssignableFrom(field.getType())) {
                        RealmList<Object> list = new RealmList<>();
                        list.realmStore = this;
                        if (value.isJsonArray()) {
                            for (JsonElement reference : value.getAsJsonArray()) {
                                RealmObject linked = resolve(target, reference);
                                if (linked != null) list.items.add(linked);
                            }
                        }
                        set(field, object, list);
                    } else {
                        set(field, object, value.isJsonNull() ? null : resolve(target, value));
                    }
                }
            }
        }
    }

    /** A link is the primary key of the linked object, or its position when its class has none. */
    private RealmObject resolve(Class<?> target, JsonElement reference) {
        Field primaryKey = primaryKey(target);
        if (primaryKey != null) {
            return findByPrimaryKey(target, fromJson(reference, primaryKey.getType(), primaryKey));
        }
        int index = reference.getAsInt();
        List<RealmObject> objects = snapshot(target);
        return index >= 0 && index < objects.size() ? objects.get(index) : null;
    }

    private JsonElement reference(RealmObject linked) {
        Field primaryKey = primaryKey(linked.getClass());
        if (primaryKey != null) return toJsonValue(get(primaryKey, linked));
        return new JsonPrimitive(table(linked.getClass()).indexOf(linked));
    }

    private synchronized JsonObject toJson() {
        JsonObject classes = new JsonObject();
        for (Map.Entry<Class<?>, ArrayList<RealmObject>> entry : tables.entrySet()) {
            Class<?> clazz = entry.getKey();
            JsonObject table = new JsonObject();
            table.addProperty("javaClass", clazz.getName());
            Field primaryKey = primaryKey(clazz);
            table.addProperty("primaryKey", primaryKey != null ? primaryKey.getName() : null);
            JsonObject fieldTypes = new JsonObject();
            for (Field field : fields(clazz).values()) {
                JsonObject description = new JsonObject();
                description.addProperty("type", typeName(field));
                description.addProperty("required", field.getType().isPrimitive());
                fieldTypes.add(field.getName(), description);
            }
            table.add("fields", fieldTypes);
            JsonArray rows = new JsonArray();
            for (RealmObject object : entry.getValue()) {
                JsonObject values = new JsonObject();
                for (Field field : fields(clazz).values()) {
                    Object value = get(field, object);
                    if (value instanceof RealmList && linkedClass(field) != null) {
                        JsonArray references = new JsonArray();
                        for (Object linked : ((RealmList<?>) value).items) {
                            if (linked instanceof RealmObject && ((RealmObject) linked).realmStore == this
                                    && !((RealmObject) linked).realmDeleted) {
                                references.add(reference((RealmObject) linked));
                            }
                        }
                        values.add(field.getName(), references);
                    } else if (value instanceof RealmObject) {
                        values.add(field.getName(), reference((RealmObject) value));
                    } else if (value instanceof RealmList) {
                        JsonArray items = new JsonArray();
                        for (Object item : ((RealmList<?>) value).items) items.add(toJsonValue(item));
                        values.add(field.getName(), items);
                    } else {
                        values.add(field.getName(), toJsonValue(value));
                    }
                }
                rows.add(values);
            }
            table.add("rows", rows);
            classes.add(clazz.getSimpleName(), table);
        }
        for (Map.Entry<String, JsonElement> entry : unknownClasses.entrySet()) {
            if (!classes.has(entry.getKey())) classes.add(entry.getKey(), entry.getValue());
        }
        JsonObject root = new JsonObject();
        root.addProperty("schemaVersion", schemaVersion);
        root.add("classes", classes);
        return root;
    }

    private void save() {
        JsonObject root = toJson();
        File directory = file.getParentFile();
        if (directory != null && !directory.isDirectory() && !directory.mkdirs()) {
            throw new IllegalStateException("Cannot create the Realm folder " + directory);
        }
        File temporary = new File(file.getPath() + ".tmp");
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(temporary), StandardCharsets.UTF_8)) {
            GSON.toJson(root, writer);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot write the Realm file " + file, e);
        }
        if (!temporary.renameTo(file)) {
            throw new IllegalStateException("Cannot replace the Realm file " + file);
        }
        saved = true;
    }

    private static JsonElement toJsonValue(Object value) {
        if (value == null) return JsonNull.INSTANCE;
        if (value instanceof Date) return new JsonPrimitive(((Date) value).getTime());
        if (value instanceof byte[]) return new JsonPrimitive(Base64.encodeToString((byte[]) value, Base64.NO_WRAP));
        if (value instanceof Boolean) return new JsonPrimitive((Boolean) value);
        if (value instanceof Number) return new JsonPrimitive((Number) value);
        if (value instanceof Character) return new JsonPrimitive((Character) value);
        return new JsonPrimitive(value.toString());
    }

    private static Object fromJson(JsonElement value, Class<?> type, Field field) {
        if (value == null || value.isJsonNull()) return null;
        if (RealmList.class.isAssignableFrom(type)) {
            RealmList<Object> list = new RealmList<>();
            Class<?> element = String.class;
            Type generic = field.getGenericType();
            if (generic instanceof ParameterizedType
                    && ((ParameterizedType) generic).getActualTypeArguments()[0] instanceof Class) {
                element = (Class<?>) ((ParameterizedType) generic).getActualTypeArguments()[0];
            }
            for (JsonElement item : value.getAsJsonArray()) list.items.add(fromJson(item, element, field));
            return list;
        }
        Class<?> boxed = boxed(type);
        if (boxed == String.class) return value.getAsString();
        if (boxed == Integer.class) return value.getAsInt();
        if (boxed == Long.class) return value.getAsLong();
        if (boxed == Boolean.class) return value.getAsBoolean();
        if (boxed == Double.class) return value.getAsDouble();
        if (boxed == Float.class) return value.getAsFloat();
        if (boxed == Short.class) return value.getAsShort();
        if (boxed == Byte.class) return value.getAsByte();
        if (boxed == Date.class) return new Date(value.getAsLong());
        if (boxed == byte[].class) return Base64.decode(value.getAsString(), Base64.NO_WRAP);
        return GSON.fromJson(value, type);
    }

    /** The state of every stored object when a transaction began, to undo it. */
    private final class Snapshot {
        private final LinkedHashMap<Class<?>, ArrayList<RealmObject>> tableContents = new LinkedHashMap<>();
        private final IdentityHashMap<RealmObject, Object[]> values = new IdentityHashMap<>();
        private final IdentityHashMap<RealmList<?>, ArrayList<Object>> lists = new IdentityHashMap<>();

        Snapshot() {
            synchronized (RealmStore.this) {
                for (Map.Entry<Class<?>, ArrayList<RealmObject>> entry : tables.entrySet()) {
                    tableContents.put(entry.getKey(), new ArrayList<>(entry.getValue()));
                    for (RealmObject object : entry.getValue()) {
                        List<Field> fields = new ArrayList<>(fields(object.getClass()).values());
                        Object[] state = new Object[fields.size()];
                        for (int i = 0; i < state.length; i++) {
                            Object value = get(fields.get(i), object);
                            state[i] = value;
                            if (value instanceof RealmList) lists.put((RealmList<?>) value, new ArrayList<Object>(((RealmList<?>) value).items));
                        }
                        values.put(object, state);
                    }
                }
            }
        }

        @SuppressWarnings("unchecked")
        void restore() {
            synchronized (RealmStore.this) {
                for (ArrayList<RealmObject> objects : tables.values()) {
                    for (RealmObject object : objects) {
                        if (!values.containsKey(object)) object.realmDeleted = true;
                    }
                }
                tables.clear();
                tables.putAll(tableContents);
                for (Map.Entry<RealmObject, Object[]> entry : values.entrySet()) {
                    RealmObject object = entry.getKey();
                    List<Field> fields = new ArrayList<>(fields(object.getClass()).values());
                    for (int i = 0; i < fields.size(); i++) set(fields.get(i), object, entry.getValue()[i]);
                    object.realmStore = RealmStore.this;
                    object.realmDeleted = false;
                }
                for (Map.Entry<RealmList<?>, ArrayList<Object>> entry : lists.entrySet()) {
                    ArrayList<Object> items = (ArrayList<Object>) entry.getKey().items;
                    items.clear();
                    items.addAll(entry.getValue());
                }
            }
        }
    }
}
