/*
 * Stand-in for net.tsz.afinal.FinalDb (an unpublished library, see README): objects kept as rows
 * of a SQLite table named after their class, one column per public field (text, whole number or
 * real number). The app calls b(Class), which finds all rows; save and deleteAll are what the
 * no-fly-zone unlock list is replaced with. Values always go in as SQL parameters.
 */
package net.tsz.afinal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FinalDb {
    private final SQLiteDatabase db;
    private final Set<Class<?>> tables = new HashSet<Class<?>>();

    private FinalDb(SQLiteDatabase db) {
        this.db = db;
    }

    /** The database file name in the app's database folder. */
    public static FinalDb create(Context context, String name) {
        return new FinalDb(context.openOrCreateDatabase(name, Context.MODE_PRIVATE, null));
    }

    private static List<Field> columns(Class<?> cls) {
        List<Field> fields = new ArrayList<Field>();
        for (Field field : cls.getFields()) {
            if (!Modifier.isStatic(field.getModifiers())) {
                fields.add(field);
            }
        }
        return fields;
    }

    private static boolean isWhole(Class<?> type) {
        return type == int.class || type == long.class || type == boolean.class;
    }

    private synchronized String table(Class<?> cls) {
        String name = "\"" + cls.getSimpleName() + "\"";
        if (tables.add(cls)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + name + " (_id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field field : columns(cls)) {
                Class<?> type = field.getType();
                sql.append(", \"").append(field.getName()).append("\" ")
                        .append(isWhole(type) ? "INTEGER" : type == double.class || type == float.class ? "REAL" : "TEXT");
            }
            db.execSQL(sql.append(")").toString());
        }
        return name;
    }

    /** All rows of cls's table, oldest first. */
    public synchronized <T> List<T> b(Class<T> cls) {
        List<T> found = new ArrayList<T>();
        Cursor cursor = db.query(table(cls), null, null, null, null, null, "_id");
        List<Field> columns = columns(cls);
        try {
            while (cursor.moveToNext()) {
                T item = cls.newInstance();
                for (Field field : columns) {
                    int index = cursor.getColumnIndex(field.getName());
                    Class<?> type = field.getType();
                    if (index < 0 || cursor.isNull(index)) {
                        continue;
                    } else if (type == int.class) {
                        field.setInt(item, cursor.getInt(index));
                    } else if (type == long.class) {
                        field.setLong(item, cursor.getLong(index));
                    } else if (type == boolean.class) {
                        field.setBoolean(item, cursor.getInt(index) != 0);
                    } else if (type == double.class) {
                        field.setDouble(item, cursor.getDouble(index));
                    } else if (type == float.class) {
                        field.setFloat(item, cursor.getFloat(index));
                    } else if (type == String.class) {
                        field.set(item, cursor.getString(index));
                    }
                }
                found.add(item);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } finally {
            cursor.close();
        }
        return found;
    }

    public synchronized void save(Object item) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : columns(item.getClass())) {
                Object value = field.get(item);
                if (value instanceof Boolean) {
                    values.put(field.getName(), (Boolean) value ? 1 : 0);
                } else if (value != null) {
                    values.put(field.getName(), value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        db.insert(table(item.getClass()), null, values);
    }

    public synchronized void deleteAll(Class<?> cls) {
        db.delete(table(cls), null, null);
    }
}
