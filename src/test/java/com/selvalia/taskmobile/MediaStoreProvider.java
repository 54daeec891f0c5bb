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
 * The phone's media store (authority "media"), which Robolectric lacks: image, video and audio rows kept in memory,
 * answered for the queries the app makes (a table or one row's uri, a projection or all columns, no selection or
 * "_data like ?", sort by "_data DESC" or none); the thumbnail table is empty. Tests put files in it with
 * {@link #addImage}, {@link #addVideo} and {@link #addAudio}. Queries may come from any thread.
 */
public class MediaStoreProvider extends ContentProvider {

    private final List<ContentValues> rows = new CopyOnWriteArrayList<>();

    /** Registers a fresh, empty media store for the running test. */
    public static MediaStoreProvider install() {
        return Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    /** Adds an image file as the media scanner would. */
    public void addImage(File image) {
        add(image, "images", "image/jpeg");
    }

    /** Adds a video file as the media scanner would; gives its row's uri, as a camera or picker returns it. */
    public Uri addVideo(File video) {
        return add(video, "video", "video/mp4");
    }

    /** Adds a sound file as the media scanner would; gives its row's uri. */
    public Uri addAudio(File sound) {
        return add(sound, "audio", "audio/amr");
    }

    private Uri add(File image, String table, String mime) {
        ContentValues v = new ContentValues();
        v.put("table", table);
        v.put("_id", rows.size() + 1);
        v.put("_data", image.getAbsolutePath());
        v.put("_size", image.length());
        v.put("_display_name", image.getName());
        v.put("mime_type", mime);
        v.put("title", image.getName().replaceAll("\\.[^.]*$", ""));
        v.put("date_added", image.lastModified() / 1000);
        v.put("date_modified", image.lastModified() / 1000);
        v.put("datetaken", image.lastModified());
        v.put("orientation", 0);
        v.put("bucket_id", String.valueOf(image.getParent().toLowerCase().hashCode()));
        v.put("bucket_display_name", image.getParentFile().getName());
        rows.add(v);
        return Uri.parse("content://media/external/" + table + "/media/" + v.getAsString("_id"));
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (projection == null) {
            projection = new String[] {"_id", "_data", "_size", "_display_name", "mime_type", "title"};
        }
        MatrixCursor cursor = new MatrixCursor(projection);
        if (uri.getPath().endsWith("/thumbnails")) {
            return cursor;
        }
        List<String> path = uri.getPathSegments();   // external, table, media[, id]
        List<ContentValues> rows = new ArrayList<>();
        for (ContentValues v : this.rows) {
            if (v.getAsString("table").equals(path.get(1)) && (path.size() < 4 || v.getAsString("_id").equals(path.get(3)))
                    && (selection == null || like(v.getAsString("_data"), selectionArgs[0]))) {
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
