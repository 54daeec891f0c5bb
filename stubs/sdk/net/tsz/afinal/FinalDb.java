/*
 * Stand-in for afinal (net.tsz.afinal): FinalDb, a small ORM over android.database.sqlite.
 * A table is made for an entity class on its first use: its name is @Table(name) if present, else
 * the class's full name with '.' replaced by '_'; its columns are the non-static, non-transient fields
 * of simple types (String, char, int, long, short, byte, boolean, double, float, their boxes and
 * java.util.Date); the field "id" (or "_id") is the primary key, autoincrement when it is an
 * int/long. Where and order-by strings are used as given; saved values go in as parameters.
 * One FinalDb per database name and application, as afinal's create() gives.
 */
package net.tsz.afinal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import net.tsz.afinal.annotation.sqlite.Table;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class FinalDb {

	private static final String TAG = "FinalDb";

	private static final HashMap<String, FinalDb> daoMap = new HashMap<String, FinalDb>();
	private static final Map<Class<?>, TableInfo> tableInfoMap = new ConcurrentHashMap<Class<?>, TableInfo>();

	private final Context context;
	private final SQLiteDatabase db;
	private final boolean debug;
	private final Set<String> checkedTables = new HashSet<String>();

	/** Called when the database is opened with a higher version; without one all tables are dropped. */
	public interface DbUpdateListener {
		void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
	}

	private FinalDb(Context context, String dbName, boolean isDebug, int dbVersion,
			DbUpdateListener dbUpdateListener) {
		this.context = context;
		this.debug = isDebug;
		this.db = new SqliteDbHelper(context, dbName, dbVersion, dbUpdateListener).getWritableDatabase();
	}

	public static synchronized FinalDb create(Context context, String dbName, boolean isDebug, int dbVersion,
			DbUpdateListener dbUpdateListener) {
		Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		FinalDb dao = daoMap.get(dbName);
		// Unlike afinal's create, which returns the cached FinalDb for a database name whenever
		// one exists, this stub also builds a new one when the application context differs or the
		// cached database has been closed. The version, debug flag and listener given here take
		// effect only when a new instance is built.
		if (dao == null || dao.context != appContext || !dao.db.isOpen()) {
			dao = new FinalDb(appContext, dbName, isDebug, dbVersion, dbUpdateListener);
			daoMap.put(dbName, dao);
		}
		return dao;
	}

	/** Inserts entity; an autoincrement id is set back on it. */
	public void save(Object entity) {
		TableInfo table = checkTableExist(entity.getClass());
		ContentValues values = new ContentValues();
		for (Field field : table.columns) {
			if (field == table.id && table.autoIncrement) {
				continue;
			}
			putValue(values, field.getName(), getFieldValue(field, entity));
		}
		debugSql("INSERT INTO " + table.tableName + " " + values);
		long rowId = db.insertOrThrow(table.tableName, table.id.getName(), values);
		// afinal's save leaves the entity's id as it was, and only its saveBindId writes the new
		// row id back. This stub's save writes the row id back itself, cast to int for an int or
		// Integer id.
		if (table.autoIncrement) {
			Class<?> type = table.id.getType();
			if (type == long.class || type == Long.class) {
				setFieldValue(table.id, entity, Long.valueOf(rowId));
			} else {
				setFieldValue(table.id, entity, Integer.valueOf((int) rowId));
			}
		}
	}

	public <T> List<T> findAllByWhere(Class<T> clazz, String strWhere) {
		TableInfo table = checkTableExist(clazz);
		return findAllBySql(clazz, table, "SELECT * FROM " + table.tableName + where(strWhere));
	}

	public <T> List<T> findAllByWhere(Class<T> clazz, String strWhere, String orderBy) {
		TableInfo table = checkTableExist(clazz);
		String sql = "SELECT * FROM " + table.tableName + where(strWhere);
		if (!TextUtils.isEmpty(orderBy)) {
			sql += " ORDER BY " + orderBy;
		}
		return findAllBySql(clazz, table, sql);
	}

	public void deleteByWhere(Class<?> clazz, String strWhere) {
		TableInfo table = checkTableExist(clazz);
		String sql = "DELETE FROM " + table.tableName + where(strWhere);
		debugSql(sql);
		db.execSQL(sql);
	}

	private static String where(String strWhere) {
		return TextUtils.isEmpty(strWhere) ? "" : " WHERE " + strWhere;
	}

	private <T> List<T> findAllBySql(Class<T> clazz, TableInfo table, String sql) {
		debugSql(sql);
		List<T> list = new ArrayList<T>();
		Cursor cursor = db.rawQuery(sql, null);
		try {
			while (cursor.moveToNext()) {
				T entity = newInstance(clazz);
				for (Field field : table.columns) {
					int index = cursor.getColumnIndex(field.getName());
					if (index >= 0) {
						setFieldValue(field, entity, readValue(cursor, index, field.getType()));
					}
				}
				list.add(entity);
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	private TableInfo checkTableExist(Class<?> clazz) {
		TableInfo table = TableInfo.get(clazz);
		synchronized (checkedTables) {
			if (!checkedTables.contains(table.tableName)) {
				String sql = table.createTableSql();
				debugSql(sql);
				db.execSQL(sql);
				checkedTables.add(table.tableName);
			}
		}
		return table;
	}

	private void debugSql(String sql) {
		if (debug) {
			Log.d("Debug SQL", ">>>>>>  " + sql);
		}
	}

	// ---- entity <-> row ----

	private static final class TableInfo {
		final String tableName;
		final List<Field> columns = new ArrayList<Field>();
		Field id;
		boolean autoIncrement;

		private TableInfo(String tableName) {
			this.tableName = tableName;
		}

		static TableInfo get(Class<?> clazz) {
			TableInfo info = tableInfoMap.get(clazz);
			if (info == null) {
				info = build(clazz);
				tableInfoMap.put(clazz, info);
			}
			return info;
		}

		private static TableInfo build(Class<?> clazz) {
			Table annotation = clazz.getAnnotation(Table.class);
			String name = annotation != null && !TextUtils.isEmpty(annotation.name())
					? annotation.name() : clazz.getName().replace('.', '_');
			TableInfo info = new TableInfo(name);
			List<Class<?>> hierarchy = new ArrayList<Class<?>>();
			for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
				hierarchy.add(0, c);
			}
			Set<String> names = new HashSet<String>();
			for (Class<?> c : hierarchy) {
				for (Field field : c.getDeclaredFields()) {
					int modifiers = field.getModifiers();
					// Fields are chosen by Java modifiers and type alone. afinal's own @Id,
					// @Property and @Transient annotations are not read in this stub, so a field
					// marked with afinal's @Transient is still stored as a column.
					if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
							|| columnType(field.getType()) == null || !names.add(field.getName())) {
						continue;
					}
					field.setAccessible(true);
					info.columns.add(field);
				}
			}
			for (Field field : info.columns) {
				// A field named id wins over one named _id here, even when _id comes first in the
				// hierarchy. afinal takes a field marked @Id first, then prefers _id over id.
				if (field.getName().equals("id") || (info.id == null && field.getName().equals("_id"))) {
					info.id = field;
				}
			}
			if (info.id == null) {
				throw new IllegalStateException("FinalDb: " + clazz.getName() + " has no id field");
			}
			Class<?> idType = info.id.getType();
			info.autoIncrement = idType == int.class || idType == Integer.class || idType == long.class
					|| idType == Long.class;
			return info;
		}

		String createTableSql() {
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName).append(" (");
			sql.append(id.getName()).append(autoIncrement ? " INTEGER PRIMARY KEY AUTOINCREMENT" : " TEXT PRIMARY KEY");
			for (Field field : columns) {
				if (field != id) {
					sql.append(", ").append(field.getName()).append(' ').append(columnType(field.getType()));
				}
			}
			return sql.append(')').toString();
		}
	}

	private static String columnType(Class<?> type) {
		if (type == String.class || type == char.class || type == Character.class) {
			return "TEXT";
		}
		if (type == int.class || type == Integer.class || type == long.class || type == Long.class
				|| type == short.class || type == Short.class || type == byte.class || type == Byte.class
				|| type == boolean.class || type == Boolean.class || Date.class.isAssignableFrom(type)) {
			return "INTEGER";
		}
		if (type == double.class || type == Double.class || type == float.class || type == Float.class) {
			return "REAL";
		}
		return null;
	}

	private static void putValue(ContentValues values, String key, Object value) {
		if (value == null) {
			values.putNull(key);
		} else if (value instanceof String) {
			values.put(key, (String) value);
		} else if (value instanceof Character) {
			values.put(key, value.toString());
		} else if (value instanceof Integer) {
			values.put(key, (Integer) value);
		} else if (value instanceof Long) {
			values.put(key, (Long) value);
		} else if (value instanceof Short) {
			values.put(key, (Short) value);
		} else if (value instanceof Byte) {
			values.put(key, (Byte) value);
		} else if (value instanceof Boolean) {
			values.put(key, ((Boolean) value) ? 1 : 0);
		} else if (value instanceof Double) {
			values.put(key, (Double) value);
		} else if (value instanceof Float) {
			values.put(key, (Float) value);
		} else if (value instanceof Date) {
			values.put(key, ((Date) value).getTime());
		}
	}

	private static Object readValue(Cursor cursor, int index, Class<?> type) {
		if (cursor.isNull(index)) {
			return null;
		}
		if (type == String.class) {
			return cursor.getString(index);
		}
		if (type == char.class || type == Character.class) {
			String s = cursor.getString(index);
			return s.isEmpty() ? null : Character.valueOf(s.charAt(0));
		}
		if (type == int.class || type == Integer.class) {
			return cursor.getInt(index);
		}
		if (type == long.class || type == Long.class) {
			return cursor.getLong(index);
		}
		if (type == short.class || type == Short.class) {
			return cursor.getShort(index);
		}
		if (type == byte.class || type == Byte.class) {
			return (byte) cursor.getInt(index);
		}
		if (type == boolean.class || type == Boolean.class) {
			return cursor.getInt(index) != 0;
		}
		if (type == double.class || type == Double.class) {
			return cursor.getDouble(index);
		}
		if (type == float.class || type == Float.class) {
			return cursor.getFloat(index);
		}
		if (type == Date.class) {
			return new Date(cursor.getLong(index));
		}
		if (type == java.sql.Date.class) {
			return new java.sql.Date(cursor.getLong(index));
		}
		if (type == java.sql.Timestamp.class) {
			return new java.sql.Timestamp(cursor.getLong(index));
		}
		return null;
	}

	private static Object getFieldValue(Field field, Object entity) {
		try {
			return field.get(entity);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	private static void setFieldValue(Field field, Object entity, Object value) {
		if (value == null && field.getType().isPrimitive()) {
			return;
		}
		try {
			field.set(entity, value);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	private static <T> T newInstance(Class<T> clazz) {
		try {
			Constructor<T> constructor = clazz.getDeclaredConstructor();
			constructor.setAccessible(true);
			return constructor.newInstance();
		} catch (Exception e) {
			throw new RuntimeException("FinalDb: cannot create " + clazz.getName(), e);
		}
	}

	private static class SqliteDbHelper extends SQLiteOpenHelper {
		private final DbUpdateListener mDbUpdateListener;

		SqliteDbHelper(Context context, String name, int version, DbUpdateListener dbUpdateListener) {
			super(context, name, null, version);
			this.mDbUpdateListener = dbUpdateListener;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			if (mDbUpdateListener != null) {
				mDbUpdateListener.onUpgrade(db, oldVersion, newVersion);
			} else {
				dropDb(db);
			}
		}

		private static void dropDb(SQLiteDatabase db) {
			List<String> tables = new ArrayList<String>();
			Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'"
					+ " AND name <> 'sqlite_sequence' AND name <> 'android_metadata'", null);
			try {
				while (cursor.moveToNext()) {
					tables.add(cursor.getString(0));
				}
			} finally {
				cursor.close();
			}
			for (String table : tables) {
				Log.d(TAG, "drop table " + table);
				db.execSQL("DROP TABLE IF EXISTS " + table);
			}
		}
	}
}
