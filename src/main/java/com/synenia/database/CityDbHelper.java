/*
 * Supplies a prebuilt city database shipped as an app asset. ensureDatabase tries to open the file
 * read-only and, if that fails, makes the folder, deletes any file left there and copies the asset
 * in. onCreate and onUpgrade are empty, so all data comes from the asset. Each constructor chains
 * to the four-argument one, which resets the shared static folder from its context; the one- and
 * two-argument forms use version 4.
 */
package com.synenia.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CityDbHelper extends SQLiteOpenHelper {
    /**
     * The app's database directory (the context's, set by the constructor). The one-argument
     * constructor opens this file, and ensureDatabase copies the asset here.
     */
    private static String dbDirectory = "/data/data/com.selvalia.taskmobile/databases/";
    private static String dbName = "address_cities_ppz.db";
    private static String assetName = "address_cities_ppz.db";
    private Context context;

    public CityDbHelper(Context context, String name,
                        SQLiteDatabase.CursorFactory cursorFactory, int version) {
        super(context, name, null, version);
        this.context = context;
        // Static, so the most recently constructed helper decides the folder for every instance.
        dbDirectory = context.getDatabasePath(dbName).getParent() + File.separator;
    }

    public CityDbHelper(Context context, String name, int version) {
        this(context, name, null, version);

    }

    public CityDbHelper(Context context, String name) {
        this(context, name, 4);

    }

    public CityDbHelper(Context context) {
        // Passes the full path as the name, so SQLiteOpenHelper opens the same file that
        // ensureDatabase fills.
        this(context, context.getDatabasePath(dbName).getPath());
    }

    @Override
    public void onCreate(SQLiteDatabase sqliteDatabase) {


    }

    @Override
    public void onUpgrade(SQLiteDatabase sqliteDatabase, int oldVersion,
                          int newVersion) {

    }

    /*验证数据库是否存在，不存在则从assets中复制*/
    public void ensureDatabase() throws IOException {
        // Once an openable file exists the copy is skipped, so a newer asset does not replace an
        // existing copy.
        if (!databaseExists()) {
            try {
                File file = new File(dbDirectory);
                if (!file.exists()) {
                    file.mkdirs();
                }

                File db = new File(dbDirectory + dbName);
                if(db.exists()){
                    db.delete();
                }
                copyFromAssets();

            } catch (IOException e) {
                // Any IOException becomes an Error, so callers see an Error rather than the
                // declared IOException.
                throw new Error("数据库创建失败");
            }
        }

    }

    /*判断数据库是否存在*/
    private boolean databaseExists() {
        File dbFile = new File(dbDirectory + dbName);
        SQLiteDatabase db = null;

        try {
            // Opening read-only succeeds only for an existing, readable database; a missing or
            // corrupt file throws SQLiteException, which counts as absent.
            db = SQLiteDatabase.openDatabase(dbFile.getPath(), null,
                    SQLiteDatabase.OPEN_READONLY);
        } catch (SQLiteException e) {
        }
        if (db != null) {
            db.close();
        }
        return db != null;


    }

    /*把assets中的数据库挎到数据库目录中去*/
    private void copyFromAssets() throws IOException {
        String outFilename = dbDirectory + dbName;

        try (InputStream is = context.getAssets().open(assetName);
             OutputStream os = new FileOutputStream(outFilename)) {
            byte[] buffer = new byte[1024];
            int length;
            while ((length = is.read(buffer)) > 0) {
                os.write(buffer, 0, length);
            }

            os.flush();
        }
    }

}
