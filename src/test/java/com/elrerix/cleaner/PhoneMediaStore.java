/*
 * Keeps image rows in memory by id, each pointing at a real file under external storage, and
 * answers media calls from them. insert assigns the id, fills defaults, makes the folder and
 * registers the item's streams with Robolectric's content resolver; addImage then writes the bytes
 * and records the size. query returns rows newest first, and collection queries hide rows that are
 * pending or have size 0. update merges values and re-reads the size from disk, so a file written
 * through the output stream appears in collection queries only after an update.
 */
package com.elrerix.cleaner;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The phone's MediaStore for the tests (Robolectric has none): images kept as rows over real files on the phone's
 * storage; query, insert and update as the media provider answers them, and each item's file streams. Register with
 * Robolectric.setupContentProvider(PhoneMediaStore.class, MediaStore.AUTHORITY).
 */
public class PhoneMediaStore extends ContentProvider {

    /**
     * query ignores the requested projection and always returns these eight columns in this order,
     * with null where a row lacks one.
     */
    private static final String[] COLUMNS = {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.SIZE,
            MediaStore.MediaColumns.DATE_ADDED, MediaStore.MediaColumns.RELATIVE_PATH, MediaStore.MediaColumns.IS_PENDING};

    /** Rows by id, each a column → value map. */
    final Map<Long, ContentValues> images = new LinkedHashMap<>();
    /**
     * Ids only grow, so an id freed by delete is never reused.
     */
    private long nextId = 1;

    @Override
    public boolean onCreate() {
        return true;
    }

    /** A picture the phone took: a file under the storage root and its row. */
    public Uri addImage(String relativePath, String name, byte[] bytes) throws IOException {
        // The display name becomes the file name inside the folder, so the file ends up at storage
        // root / relativePath / name.
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath);
        Uri uri = insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // insert already set the DATA path, so the file can be opened from the new id.
        try (FileOutputStream out = new FileOutputStream(file(ContentUris.parseId(uri)))) {
            out.write(bytes);
        }
        // insert left the size at 0, which keeps the row out of collection queries until this line
        // sets the real length.
        images.get(ContentUris.parseId(uri)).put(MediaStore.MediaColumns.SIZE, bytes.length);
        return uri;
    }

    /** The rows whose relative path starts with the given folder. */
    public List<ContentValues> imagesIn(String relativePath) {
        List<ContentValues> found = new ArrayList<>();
        for (ContentValues row : images.values()) {
            // This is a prefix match, so "Pictures/" also finds rows in "Pictures/Screenshots/";
            // insert gives every row a relative path, so the value is never null here.
            if (row.getAsString(MediaStore.MediaColumns.RELATIVE_PATH).startsWith(relativePath)) found.add(row);
        }
        return found;
    }

    File file(long id) {
        // Resolves a row's file through the DATA path that insert stored.
        return new File(images.get(id).getAsString(MediaStore.MediaColumns.DATA));
    }

    private static boolean isItem(Uri uri) {
        // A URI whose last segment is all digits, such as .../images/media/7, names one item; a
        // collection URI ends in a word instead.
        return uri.getLastPathSegment().matches("\\d+");
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        // A URI without an "images" segment gets an empty cursor that still has the columns;
        // selection, arguments and sort order are never applied.
        if (!uri.getPathSegments().contains("images")) return cursor;
        List<ContentValues> rows = new ArrayList<>(images.values());
        // The LinkedHashMap keeps insertion order, so reversing it lists the last inserted row
        // first.
        java.util.Collections.reverse(rows); // newest first
        for (ContentValues row : rows) {
            // An item URI matches only its own id and is returned even while pending or empty.
            if (isItem(uri) && row.getAsLong(MediaStore.MediaColumns._ID) != ContentUris.parseId(uri)) continue;
            // For example, a row inserted with IS_PENDING 1 stays hidden until update sets it to 0
            // and reads a non-zero file length.
            if (!isItem(uri) && (row.getAsInteger(MediaStore.MediaColumns.IS_PENDING) != 0
                    || row.getAsLong(MediaStore.MediaColumns.SIZE) <= 0)) continue;
            Object[] values = new Object[COLUMNS.length];
            for (int i = 0; i < COLUMNS.length; i++) values[i] = row.get(COLUMNS[i]);
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = nextId++;
        // The row is a copy, so later changes to the caller's values do not reach the stored row.
        ContentValues row = new ContentValues(values);
        row.put(MediaStore.MediaColumns._ID, id);
        if (!row.containsKey(MediaStore.MediaColumns.RELATIVE_PATH)) {
            row.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/");
        }
        if (!row.containsKey(MediaStore.MediaColumns.IS_PENDING)) row.put(MediaStore.MediaColumns.IS_PENDING, 0);
        // Size always starts at 0, whatever the caller passed, since no bytes exist yet.
        row.put(MediaStore.MediaColumns.SIZE, 0L);
        // DATE_ADDED is kept in seconds, as MediaStore stores it.
        row.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
        File dir = new File(Environment.getExternalStorageDirectory(), row.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        dir.mkdirs();
        row.put(MediaStore.MediaColumns.DATA, new File(dir, row.getAsString(MediaStore.MediaColumns.DISPLAY_NAME)).getPath());
        images.put(id, row);
        Uri item = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
        // the file's streams are handed out directly: closing a ParcelFileDescriptor stream fails on this JVM
        File file = new File(row.getAsString(MediaStore.MediaColumns.DATA));
        // Registering per item URI makes openInputStream and openOutputStream on the resolver go
        // straight to this file.
        ShadowContentResolver resolver = Shadows.shadowOf(getContext().getContentResolver());
        resolver.registerInputStreamSupplier(item, () -> {
            try {
                return new FileInputStream(file);
            } catch (IOException e) {
                // The supplier cannot throw a checked exception, so the IOException is wrapped.
                throw new UncheckedIOException(e);
            }
        });
        resolver.registerOutputStreamSupplier(item, () -> {
            try {
                return new FileOutputStream(file);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
        return item;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Only item URIs with a known id update; anything else reports 0 rows.
        ContentValues row = isItem(uri) ? images.get(ContentUris.parseId(uri)) : null;
        if (row == null) return 0;
        row.putAll(values);
        // The size follows the file on disk; a file that was never written gives length 0 and
        // stays hidden from collection queries.
        row.put(MediaStore.MediaColumns.SIZE, new File(row.getAsString(MediaStore.MediaColumns.DATA)).length());
        return 1;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Only the row is removed; the file and its registered streams remain.
        return isItem(uri) && images.remove(ContentUris.parseId(uri)) != null ? 1 : 0;
    }

    @Override
    public String getType(Uri uri) {
        return isItem(uri) ? images.get(ContentUris.parseId(uri)).getAsString(MediaStore.MediaColumns.MIME_TYPE) : null;
    }
}
