// Stand-in for LitePal 3.0.x: the mapping and SQL work behind org.litepal.LitePal and LitePalSupport, written from the
// project's callers. A model class maps to a table named after its simple class name (lower case) with an
// "id integer primary key autoincrement" column plus one column per field of a supported type (lower-cased field name),
// taken from the class and its superclasses below LitePalSupport. Static, transient, @Column(ignore = true) fields and
// fields of other types (lists, objects) are skipped. Conditions are {whereClause, arg...}; args are always bound.
// One-to-many: a List field of models is an association; its rows keep a "<parent table>_id" column, set for the
// already saved ones when the parent is saved, and the list is filled back from it by eager finds.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;
import org.litepal.annotation.Column;
import org.litepal.exceptions.LitePalSupportException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class DataHandler {
    private static final String ID = "id";
    private static final Map<Class<?>, List<Field>> COLUMNS = new ConcurrentHashMap<>();

    private DataHandler() {
    }

    // ---- mapping ----

    public static String tableName(Class<?> modelClass) {
        return modelClass.getSimpleName().toLowerCase(Locale.US);
    }

    private static String columnName(Field field) {
        return field.getName().toLowerCase(Locale.US);
    }

    private static List<Field> columns(Class<?> modelClass) {
        List<Field> fields = COLUMNS.get(modelClass);
        if (fields != null) return fields;
        fields = new ArrayList<>();
        Set<String> names = new HashSet<>();
        for (Class<?> c = modelClass; c != null && c != LitePalSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()) continue;
                Column column = field.getAnnotation(Column.class);
                if (column != null && column.ignore()) continue;
                if (sqlType(field.getType()) == null) continue;
                // A model field named id or _id is left out of the columns and never assigned in
                // this stub. LitePal instead fills such a field with the row id after a save and
                // when rows are found.
                if (ID.equals(columnName(field)) || "_id".equals(columnName(field))) continue;
                if (!names.add(columnName(field))) continue;
                field.setAccessible(true);
                fields.add(field);
            }
        }
        COLUMNS.put(modelClass, fields);
        return fields;
    }

    private static String sqlType(Class<?> type) {
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == byte.class || type == Byte.class
                || type == boolean.class || type == Boolean.class || type == Date.class) {
            return "integer";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) return "real";
        if (type == String.class || type == char.class || type == Character.class) return "text";
        if (type == byte[].class) return "blob";
        return null;
    }

    /** Creates the model's table, or adds the columns it lacks. */
    public static void createOrUpgradeTable(SQLiteDatabase db, Class<?> modelClass) {
        String table = tableName(modelClass);
        StringBuilder sql = new StringBuilder("create table if not exists ").append(table)
                .append(" (").append(ID).append(" integer primary key autoincrement");
        for (Field field : columns(modelClass)) {
            sql.append(", ").append(columnName(field)).append(' ').append(sqlType(field.getType()));
        }
        db.execSQL(sql.append(')').toString());
        Set<String> existing = new HashSet<>();
        Cursor cursor = db.rawQuery("pragma table_info(" + table + ")", null);
        try {
            int nameIndex = cursor.getColumnIndex("name");
            while (cursor.moveToNext()) existing.add(cursor.getString(nameIndex).toLowerCase(Locale.US));
        } finally {
            cursor.close();
        }
        for (Field field : columns(modelClass)) {
            if (!existing.contains(columnName(field))) {
                db.execSQL("alter table " + table + " add column " + columnName(field) + ' ' + sqlType(field.getType()));
            }
        }
    }

    /** The model's List fields whose elements are models (its one-to-many associations). */
    private static List<Field> associations(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = modelClass; c != null && c != LitePalSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || elementClass(field) == null) continue;
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private static Class<?> elementClass(Field field) {
        if (!List.class.isAssignableFrom(field.getType())) return null;
        Type type = field.getGenericType();
        if (!(type instanceof ParameterizedType)) return null;
        Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
        return arg instanceof Class && LitePalSupport.class.isAssignableFrom((Class<?>) arg) ? (Class<?>) arg : null;
    }

    /** The child table's "<parent table>_id" column, added when missing. */
    private static String foreignKey(Class<?> parentClass, Class<?> childClass) {
        String column = tableName(parentClass) + "_id";
        Cursor cursor = db().rawQuery("pragma table_info(" + tableName(childClass) + ")", null);
        try {
            int nameIndex = cursor.getColumnIndex("name");
            while (cursor.moveToNext()) if (column.equalsIgnoreCase(cursor.getString(nameIndex))) return column;
        } finally {
            cursor.close();
        }
        db().execSQL("alter table " + tableName(childClass) + " add column " + column + " integer");
        return column;
    }

    /** Points the saved children in the model's lists at the model's row. */
    private static void linkChildren(LitePalSupport model) {
        for (Field field : associations(model.getClass())) {
            List<?> children = (List<?>) read(field, model);
            if (children == null) continue;
            for (Object child : children) {
                if (!(child instanceof LitePalSupport) || ((LitePalSupport) child).baseObjId <= 0) continue;
                ContentValues values = new ContentValues();
                values.put(foreignKey(model.getClass(), child.getClass()), model.baseObjId);
                db().update(tableName(child.getClass()), values, ID + " = ?",
                        new String[]{String.valueOf(((LitePalSupport) child).baseObjId)});
            }
        }
    }

    /** Fills the model's lists with the rows that point at it. */
    private static void loadChildren(LitePalSupport model) throws IllegalAccessException {
        for (Field field : associations(model.getClass())) {
            Class<?> childClass = elementClass(field);
            String column = foreignKey(model.getClass(), childClass);
            field.set(model, find(childClass, new String[]{column + " = ?", String.valueOf(model.baseObjId)}, ID, null));
        }
    }

    // ---- values ----

    private static Object read(Field field, Object model) {
        try {
            return field.get(model);
        } catch (IllegalAccessException e) {
            throw new LitePalSupportException("Cannot read " + field, e);
        }
    }

    private static void put(ContentValues values, String column, Object value) {
        if (value == null) values.putNull(column);
        else if (value instanceof Boolean) values.put(column, ((Boolean) value) ? 1 : 0);
        else if (value instanceof Date) values.put(column, ((Date) value).getTime());
        else if (value instanceof Character) values.put(column, String.valueOf(value));
        else if (value instanceof Integer) values.put(column, (Integer) value);
        else if (value instanceof Long) values.put(column, (Long) value);
        else if (value instanceof Short) values.put(column, (Short) value);
        else if (value instanceof Byte) values.put(column, (Byte) value);
        else if (value instanceof Float) values.put(column, (Float) value);
        else if (value instanceof Double) values.put(column, (Double) value);
        else if (value instanceof byte[]) values.put(column, (byte[]) value);
        else values.put(column, value.toString());
    }

    private static ContentValues allValues(LitePalSupport model) {
        ContentValues values = new ContentValues();
        for (Field field : columns(model.getClass())) put(values, columnName(field), read(field, model));
        return values;
    }

    /** The fields whose value differs from a freshly constructed instance (what LitePal's instance updateAll writes). */
    private static ContentValues changedValues(LitePalSupport model) {
        Object defaults = newInstance(model.getClass());
        ContentValues values = new ContentValues();
        for (Field field : columns(model.getClass())) {
            Object value = read(field, model);
            Object base = read(field, defaults);
            boolean same = value == null ? base == null
                    : (value instanceof byte[] ? base instanceof byte[] && Arrays.equals((byte[]) value, (byte[]) base)
                    : value.equals(base));
            if (!same) put(values, columnName(field), value);
        }
        return values;
    }

    private static void fill(Object model, Cursor cursor) throws IllegalAccessException {
        for (Field field : columns(model.getClass())) {
            int index = cursor.getColumnIndex(columnName(field));
            if (index < 0) continue;
            Class<?> type = field.getType();
            if (cursor.isNull(index)) {
                if (!type.isPrimitive()) field.set(model, null);
                continue;
            }
            Object value;
            if (type == int.class || type == Integer.class) value = cursor.getInt(index);
            else if (type == long.class || type == Long.class) value = cursor.getLong(index);
            else if (type == short.class || type == Short.class) value = cursor.getShort(index);
            else if (type == byte.class || type == Byte.class) value = (byte) cursor.getInt(index);
            else if (type == boolean.class || type == Boolean.class) value = cursor.getInt(index) != 0;
            else if (type == float.class || type == Float.class) value = cursor.getFloat(index);
            else if (type == double.class || type == Double.class) value = cursor.getDouble(index);
            else if (type == Date.class) value = new Date(cursor.getLong(index));
            else if (type == char.class || type == Character.class) {
                String s = cursor.getString(index);
                if (s.isEmpty()) continue;
                value = s.charAt(0);
            } else if (type == byte[].class) value = cursor.getBlob(index);
            else value = cursor.getString(index);
            field.set(model, value);
        }
    }

    /** A new model object: the no-argument constructor, else the shortest one given default arguments. */
    @SuppressWarnings("unchecked")
    static <T> T newInstance(Class<T> modelClass) {
        try {
            Constructor<?> best = null;
            for (Constructor<?> c : modelClass.getDeclaredConstructors()) {
                if (c.isSynthetic()) continue;
                if (best == null || c.getParameterTypes().length < best.getParameterTypes().length) best = c;
            }
            if (best == null) throw new LitePalSupportException("No constructor in " + modelClass.getName());
            best.setAccessible(true);
            Class<?>[] types = best.getParameterTypes();
            Object[] args = new Object[types.length];
            for (int i = 0; i < types.length; i++) args[i] = defaultArgument(types[i]);
            return (T) best.newInstance(args);
        } catch (ReflectiveOperationException e) {
            throw new LitePalSupportException("Cannot create " + modelClass.getName(), e);
        }
    }

    private static Object defaultArgument(Class<?> type) {
        if (type == boolean.class || type == Boolean.class) return false;
        if (type == char.class || type == Character.class) return ' ';
        if (type == byte.class || type == Byte.class) return (byte) 0;
        if (type == short.class || type == Short.class) return (short) 0;
        if (type == int.class || type == Integer.class) return 0;
        if (type == long.class || type == Long.class) return 0L;
        if (type == float.class || type == Float.class) return 0f;
        if (type == double.class || type == Double.class) return 0d;
        if (type == String.class) return "";
        return null;
    }

    private static String where(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    private static String[] whereArgs(String[] conditions) {
        if (conditions == null || conditions.length < 2) return null;
        return Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    private static SQLiteDatabase db() {
        return LitePal.getDatabase();
    }

    // ---- queries ----

    public static <T> List<T> find(Class<T> modelClass, String[] conditions, String orderBy, String limit) {
        return find(modelClass, conditions, orderBy, limit, false);
    }

    /** Finds rows; eager also loads each model's associated lists. */
    public static <T> List<T> find(Class<T> modelClass, String[] conditions, String orderBy, String limit, boolean eager) {
        List<T> list = new ArrayList<>();
        Cursor cursor = db().query(tableName(modelClass), null, where(conditions), whereArgs(conditions),
                null, null, orderBy, limit);
        try {
            int idIndex = cursor.getColumnIndex(ID);
            while (cursor.moveToNext()) {
                T model = newInstance(modelClass);
                fill(model, cursor);
                if (model instanceof LitePalSupport) ((LitePalSupport) model).baseObjId = cursor.getLong(idIndex);
                if (eager && model instanceof LitePalSupport) loadChildren((LitePalSupport) model);
                list.add(model);
            }
        } catch (IllegalAccessException e) {
            throw new LitePalSupportException("Cannot fill " + modelClass.getName(), e);
        } finally {
            cursor.close();
        }
        return list;
    }

    public static int count(Class<?> modelClass, String[] conditions) {
        Cursor cursor = db().query(tableName(modelClass), new String[]{"count(1)"}, where(conditions),
                whereArgs(conditions), null, null, null);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    public static int deleteAll(Class<?> modelClass, String[] conditions) {
        return db().delete(tableName(modelClass), where(conditions), whereArgs(conditions));
    }

    public static int updateAll(Class<?> modelClass, ContentValues values, String[] conditions) {
        if (values == null || values.size() == 0) return 0;
        return db().update(tableName(modelClass), values, where(conditions), whereArgs(conditions));
    }

    public static <T extends LitePalSupport> boolean saveAll(Collection<T> collection) {
        if (collection == null || collection.isEmpty()) return true;
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            for (T model : collection) {
                if (model != null) save(model);
            }
            db.setTransactionSuccessful();
            return true;
        } finally {
            db.endTransaction();
        }
    }

    // ---- one model ----

    /** Inserts the model, or updates its row when it was saved or loaded before; throws on failure. */
    static void save(LitePalSupport model) {
        String table = tableName(model.getClass());
        ContentValues values = allValues(model);
        if (model.baseObjId > 0) {
            int rows = db().update(table, values, ID + " = ?", new String[]{String.valueOf(model.baseObjId)});
            if (rows > 0) {
                linkChildren(model);
                return;
            }
        }
        long id = db().insertOrThrow(table, ID, values);
        model.baseObjId = id;
        linkChildren(model);
    }

    /** Updates every row matching the conditions with this model's values, or inserts it when none match. */
    static void saveOrUpdate(LitePalSupport model, String[] conditions) {
        if (where(conditions) == null) {
            save(model);
            return;
        }
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            List<?> matches = find(model.getClass(), conditions, null, null);
            if (matches.isEmpty()) {
                save(model);
            } else {
                for (Object match : matches) {
                    model.baseObjId = ((LitePalSupport) match).baseObjId;
                    save(model);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    static int updateAll(LitePalSupport model, String[] conditions) {
        return updateAll(model.getClass(), changedValues(model), conditions);
    }

    static int delete(LitePalSupport model) {
        // Only this row is removed in this stub. LitePal's delete also removes the rows of
        // associated tables whose foreign key points at it.
        if (model.baseObjId <= 0) return 0;
        int rows = db().delete(tableName(model.getClass()), ID + " = ?", new String[]{String.valueOf(model.baseObjId)});
        model.baseObjId = 0;
        return rows;
    }
}
