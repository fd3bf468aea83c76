/* Stand-in for afinal's FinalDb (net.tsz.afinal): a small SQLite ORM. A class is stored in a table named after it,
   one column per declared non-static int/float/boolean/String field. */
package net.tsz.afinal;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class FinalDb {
    private final Context context;
    private final String dbName;
    private final boolean debug;

    private FinalDb(Context context, String dbName, boolean debug) {
        this.context = context.getApplicationContext();
        this.dbName = dbName;
        this.debug = debug;
    }

    public static FinalDb create(Context context, String dbName, boolean debug) {
        return new FinalDb(context, dbName, debug);
    }

    public void save(Object entity) {
        List<Field> fields = columns(entity.getClass());
        StringBuilder names = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        for (Field f : fields) {
            names.append(names.length() == 0 ? "" : ",").append('"').append(f.getName()).append('"');
            marks.append(marks.length() == 0 ? "?" : ",?");
        }
        exec(entity.getClass(), "INSERT INTO " + table(entity.getClass()) + " (" + names + ") VALUES (" + marks + ")",
                values(entity, fields));
    }

    public void update(Object entity, String strWhere) {
        List<Field> fields = columns(entity.getClass());
        StringBuilder sets = new StringBuilder();
        for (Field f : fields) {
            sets.append(sets.length() == 0 ? "" : ",").append('"').append(f.getName()).append("\"=?");
        }
        exec(entity.getClass(), "UPDATE " + table(entity.getClass()) + " SET " + sets + " WHERE " + strWhere,
                values(entity, fields));
    }

    public void deleteAll(Class<?> clazz) {
        exec(clazz, "DELETE FROM " + table(clazz), new Object[0]);
    }

    public <T> List<T> findAll(Class<T> clazz) {
        List<T> list = new ArrayList<>();
        List<Field> fields = columns(clazz);
        SQLiteDatabase db = open(clazz);
        String sql = "SELECT * FROM " + table(clazz);
        log(sql);
        try (Cursor c = db.rawQuery(sql, null)) {
            while (c.moveToNext()) {
                T entity = clazz.newInstance();
                for (Field f : fields) {
                    int i = c.getColumnIndex(f.getName());
                    if (i < 0 || c.isNull(i)) {
                        continue;
                    }
                    Class<?> t = f.getType();
                    if (t == String.class) {
                        f.set(entity, c.getString(i));
                    } else if (t == int.class) {
                        f.setInt(entity, c.getInt(i));
                    } else if (t == float.class) {
                        f.setFloat(entity, c.getFloat(i));
                    } else {
                        f.setBoolean(entity, c.getInt(i) != 0);
                    }
                }
                list.add(entity);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        } finally {
            db.close();
        }
        return list;
    }

    private static String table(Class<?> clazz) {
        return clazz.getName().replace('.', '_');
    }

    /**
     * Only int, float, boolean and String fields become columns here; afinal also maps types such
     * as long, double and Date, and it needs an id field as the primary key, which this stub
     * neither creates nor fills.
     */
    private static List<Field> columns(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Field f : clazz.getDeclaredFields()) {
            Class<?> t = f.getType();
            if (!Modifier.isStatic(f.getModifiers()) && (t == int.class || t == float.class || t == boolean.class
                    || t == String.class)) {
                f.setAccessible(true);
                fields.add(f);
            }
        }
        return fields;
    }

    private static Object[] values(Object entity, List<Field> fields) {
        Object[] values = new Object[fields.size()];
        try {
            for (int i = 0; i < values.length; i++) {
                Object v = fields.get(i).get(entity);
                values[i] = v instanceof Boolean ? ((Boolean) v ? 1 : 0) : v;
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        return values;
    }

    private SQLiteDatabase open(Class<?> clazz) {
        StringBuilder cols = new StringBuilder();
        for (Field f : columns(clazz)) {
            Class<?> t = f.getType();
            cols.append(cols.length() == 0 ? "" : ",").append('"').append(f.getName()).append('"')
                    .append(t == String.class ? " TEXT" : t == float.class ? " REAL" : " INTEGER");
        }
        SQLiteDatabase db = context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
        String sql = "CREATE TABLE IF NOT EXISTS " + table(clazz) + " (" + cols + ")";
        log(sql);
        db.execSQL(sql);
        return db;
    }

    private void exec(Class<?> clazz, String sql, Object[] args) {
        SQLiteDatabase db = open(clazz);
        log(sql);
        try {
            db.execSQL(sql, args);
        } finally {
            db.close();
        }
    }

    private void log(String sql) {
        if (debug) {
            Log.d("FinalDb", sql);
        }
    }
}
