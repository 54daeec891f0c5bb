package com.selvalia.taskmobile;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The phone's media store (authority "media"), which Robolectric lacks: image rows kept in memory, answered for the
 * queries the app makes (a projection, no selection or "_data like ?", sort by "_data DESC" or none); the thumbnail
 * table is empty. Tests put images in it with {@link #addImage}. Queries may come from any thread.
 */
public class MediaStoreProvider extends ContentProvider {

    private final List<ContentValues> images = new CopyOnWriteArrayList<>();

    /** Registers a fresh, empty media store for the running test. */
    public static MediaStoreProvider install() {
        return Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    /** Adds an image file as the media scanner would. */
    public void addImage(File image) {
        ContentValues v = new ContentValues();
        v.put("_id", images.size() + 1);
        v.put("_data", image.getAbsolutePath());
        v.put("_size", image.length());
        v.put("_display_name", image.getName());
        v.put("mime_type", "image/jpeg");
        v.put("title", image.getName().replaceAll("\\.[^.]*$", ""));
        v.put("date_added", image.lastModified() / 1000);
        v.put("date_modified", image.lastModified() / 1000);
        v.put("datetaken", image.lastModified());
        v.put("orientation", 0);
        v.put("bucket_id", String.valueOf(image.getParent().toLowerCase().hashCode()));
        v.put("bucket_display_name", image.getParentFile().getName());
        images.add(v);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection);
        if (uri.getPath().endsWith("/thumbnails")) {
            return cursor;
        }
        List<ContentValues> rows = new ArrayList<>();
        for (ContentValues v : images) {
            if (selection == null || like(v.getAsString("_data"), selectionArgs[0])) {
                rows.add(v);
            }
        }
        if (sortOrder != null) {
            Comparator<ContentValues> byPath = Comparator.comparing(v -> v.getAsString("_data"));
            rows.sort(sortOrder.endsWith("DESC") ? byPath.reversed() : byPath);
        }
        for (ContentValues v : rows) {
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                row[i] = v.get(projection[i]);
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    /** SQL LIKE with % only (the app's patterns are "%dir%") */
    private static boolean like(String value, String pattern) {
        return value.matches(("\\Q" + pattern + "\\E").replace("%", "\\E.*\\Q"));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
