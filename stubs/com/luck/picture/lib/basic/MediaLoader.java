// Stand-in for PictureSelector (not served here): MediaStore queries, album grouping, permissions and fallback image decoding for the picker screens.
package com.luck.picture.lib.basic;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Size;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.entity.LocalMediaFolder;
import com.luck.picture.lib.utils.SortUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

final class MediaLoader {
    static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);
    static final Handler MAIN = new Handler(Looper.getMainLooper());

    private MediaLoader() {
    }

    // ---- permissions -------------------------------------------------------------------------

    static String[] readPermissions(int chooseMode) {
        if (Build.VERSION.SDK_INT >= 33) {
            switch (chooseMode) {
                case SelectMimeType.TYPE_IMAGE:
                    return new String[]{Manifest.permission.READ_MEDIA_IMAGES};
                case SelectMimeType.TYPE_VIDEO:
                    return new String[]{Manifest.permission.READ_MEDIA_VIDEO};
                case SelectMimeType.TYPE_AUDIO:
                    return new String[]{Manifest.permission.READ_MEDIA_AUDIO};
                default:
                    return new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO};
            }
        }
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
    }

    static boolean hasReadPermission(Context context, int chooseMode) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        boolean all = true;
        for (String p : readPermissions(chooseMode)) {
            if (context.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
                all = false;
            }
        }
        if (!all && Build.VERSION.SDK_INT >= 34 && chooseMode != SelectMimeType.TYPE_AUDIO) {
            // Partial access ("selected photos only") still lets the query return the allowed items.
            all = context.checkSelfPermission(Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED)
                    == PackageManager.PERMISSION_GRANTED;
        }
        return all;
    }

    // ---- queries -----------------------------------------------------------------------------

    /** All media of the chosen kinds, newest first. */
    static ArrayList<LocalMedia> loadMedia(Context context, int chooseMode, boolean gif) {
        ArrayList<LocalMedia> result = new ArrayList<>();
        ContentResolver resolver = context.getContentResolver();
        if (chooseMode == SelectMimeType.TYPE_ALL || chooseMode == SelectMimeType.TYPE_IMAGE) {
            String selection = MediaStore.MediaColumns.SIZE + " > 0";
            if (!gif) {
                selection += " AND " + MediaStore.MediaColumns.MIME_TYPE + " != 'image/gif'";
            }
            query(resolver, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection, "image/jpeg", result);
        }
        if (chooseMode == SelectMimeType.TYPE_ALL || chooseMode == SelectMimeType.TYPE_VIDEO) {
            query(resolver, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.MediaColumns.SIZE + " > 0", "video/mp4", result);
        }
        if (chooseMode == SelectMimeType.TYPE_AUDIO) {
            query(resolver, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.MediaColumns.SIZE + " > 0", "audio/mpeg", result);
        }
        SortUtils.sortLocalMediaAddedTime(result);
        return result;
    }

    private static void query(ContentResolver resolver, Uri base, String selection, String fallbackMime, List<LocalMedia> out) {
        Cursor cursor = null;
        try {
            cursor = resolver.query(base, null, selection, null, MediaStore.MediaColumns.DATE_ADDED + " DESC");
            if (cursor == null) {
                return;
            }
            while (cursor.moveToNext()) {
                out.add(readRow(cursor, base, fallbackMime));
            }
        } catch (RuntimeException ignored) {
            // no permission or provider problem: return what was read
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /** Reads the current cursor row; base is the collection uri the row belongs to. */
    static LocalMedia readRow(Cursor cursor, Uri base, String fallbackMime) {
        LocalMedia media = new LocalMedia();
        long id = getLong(cursor, MediaStore.MediaColumns._ID, -1);
        media.setId(id);
        media.setPath(Uri.withAppendedPath(base, String.valueOf(id)).toString());
        String data = getString(cursor, MediaStore.MediaColumns.DATA);
        media.setRealPath(data);
        String name = getString(cursor, MediaStore.MediaColumns.DISPLAY_NAME);
        if (TextUtils.isEmpty(name) && data != null) {
            name = new File(data).getName();
        }
        media.setFileName(name);
        String mime = getString(cursor, MediaStore.MediaColumns.MIME_TYPE);
        if (TextUtils.isEmpty(mime)) {
            mime = guessMime(name != null ? name : data, fallbackMime);
        }
        media.setMimeType(mime);
        media.setSize(getLong(cursor, MediaStore.MediaColumns.SIZE, 0));
        media.setDateAddedTime(getLong(cursor, MediaStore.MediaColumns.DATE_ADDED, 0) * 1000L);
        media.setDuration(getLong(cursor, "duration", 0));
        long bucketId = getLong(cursor, "bucket_id", Long.MIN_VALUE);
        String bucketName = getString(cursor, "bucket_display_name");
        if (bucketId == Long.MIN_VALUE && data != null) {
            File parent = new File(data).getParentFile();
            if (parent != null) {
                bucketId = parent.getAbsolutePath().toLowerCase(Locale.ROOT).hashCode();
                if (bucketName == null) {
                    bucketName = parent.getName();
                }
            }
        }
        media.setBucketId(bucketId == Long.MIN_VALUE ? -1 : bucketId);
        media.setParentFolderName(bucketName);
        return media;
    }

    private static long getLong(Cursor c, String column, long def) {
        int index = c.getColumnIndex(column);
        if (index < 0 || c.isNull(index)) {
            return def;
        }
        try {
            return c.getLong(index);
        } catch (RuntimeException e) {
            return def;
        }
    }

    private static String getString(Cursor c, String column) {
        int index = c.getColumnIndex(column);
        if (index < 0 || c.isNull(index)) {
            return null;
        }
        try {
            return c.getString(index);
        } catch (RuntimeException e) {
            return null;
        }
    }

    static String guessMime(String name, String fallback) {
        if (name != null) {
            int dot = name.lastIndexOf('.');
            if (dot >= 0) {
                String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                        name.substring(dot + 1).toLowerCase(Locale.ROOT));
                if (mime != null) {
                    return mime;
                }
            }
        }
        return fallback;
    }

    /** First entry is the "all" album; the others are the MediaStore buckets, largest first. */
    static ArrayList<LocalMediaFolder> buildFolders(List<LocalMedia> media, String allName) {
        Map<Long, LocalMediaFolder> byBucket = new LinkedHashMap<>();
        for (LocalMedia m : media) {
            LocalMediaFolder folder = byBucket.get(m.getBucketId());
            if (folder == null) {
                folder = new LocalMediaFolder();
                folder.setBucketId(m.getBucketId());
                folder.setFolderName(TextUtils.isEmpty(m.getParentFolderName()) ? "Other" : m.getParentFolderName());
                folder.setFirstImagePath(m.getPath());
                folder.setFirstMimeType(m.getMimeType());
                byBucket.put(m.getBucketId(), folder);
            }
            folder.getData().add(m);
        }
        ArrayList<LocalMediaFolder> folders = new ArrayList<>(byBucket.values());
        for (LocalMediaFolder f : folders) {
            f.setFolderTotalNum(f.getData().size());
        }
        SortUtils.sortFolder(folders);
        LocalMediaFolder all = new LocalMediaFolder();
        all.setBucketId(Long.MIN_VALUE);
        all.setFolderName(allName);
        all.setData(new ArrayList<>(media));
        all.setFolderTotalNum(media.size());
        if (!media.isEmpty()) {
            all.setFirstImagePath(media.get(0).getPath());
            all.setFirstMimeType(media.get(0).getMimeType());
        }
        folders.add(0, all);
        return folders;
    }

    static String formatDuration(long ms) {
        long totalSec = ms / 1000;
        long h = totalSec / 3600;
        long m = (totalSec % 3600) / 60;
        long s = totalSec % 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s) : String.format(Locale.US, "%02d:%02d", m, s);
    }

    // ---- streams and bitmaps (used when no ImageEngine is set) -----------------------------

    static InputStream openStream(Context context, String path) throws IOException {
        if (path.startsWith("content://") || path.startsWith("file://") || path.startsWith("android.resource://")) {
            InputStream in = context.getContentResolver().openInputStream(Uri.parse(path));
            if (in == null) {
                throw new IOException("cannot open " + path);
            }
            return in;
        }
        return new FileInputStream(path);
    }

    /** Decodes an image scaled down to about maxW x maxH; null on failure. */
    static Bitmap decodeSampled(Context context, String path, int maxW, int maxH) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream in = openStream(context, path)) {
            BitmapFactory.decodeStream(in, null, bounds);
        } catch (IOException | RuntimeException e) {
            return null;
        }
        int sample = 1;
        while (bounds.outWidth / (sample * 2) >= maxW && bounds.outHeight / (sample * 2) >= maxH) {
            sample *= 2;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = sample;
        try (InputStream in = openStream(context, path)) {
            return BitmapFactory.decodeStream(in, null, opts);
        } catch (IOException | RuntimeException | OutOfMemoryError e) {
            return null;
        }
    }

    @SuppressWarnings("deprecation")
    static Bitmap thumbnail(Context context, LocalMedia media, int size) {
        String path = media.getPath();
        if (path == null) {
            return null;
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && path.startsWith("content://")) {
                return context.getContentResolver().loadThumbnail(Uri.parse(path), new Size(size, size), null);
            }
            if (PictureMimeType.isHasVideo(media.getMimeType())) {
                String file = media.getRealPath() != null ? media.getRealPath() : path;
                return ThumbnailUtils.createVideoThumbnail(file, MediaStore.Images.Thumbnails.MINI_KIND);
            }
        } catch (IOException | RuntimeException e) {
            return null;
        }
        return decodeSampled(context, path, size, size);
    }

    /** Loads a thumbnail off the main thread; a recycled ImageView (new tag) ignores old results. */
    static void loadThumbnailInto(final ImageView imageView, final LocalMedia media, final int size) {
        final Context context = imageView.getContext().getApplicationContext();
        final Object tag = media.getPath();
        imageView.setTag(tag);
        imageView.setImageDrawable(null);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = thumbnail(context, media, size);
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap != null && tag != null && tag.equals(imageView.getTag())) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    // ---- save a copy into the public gallery (preview "Save") -------------------------------

    /** Copies the media into Pictures/Movies/Music and registers it; returns false on failure. */
    @SuppressWarnings("deprecation")
    static boolean saveToGallery(Context context, LocalMedia media) {
        String mime = media.getMimeType() != null ? media.getMimeType() : "image/jpeg";
        String name = media.getFileName();
        if (TextUtils.isEmpty(name)) {
            String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(mime);
            name = "media_" + System.currentTimeMillis() + (ext != null ? "." + ext : "");
        }
        String dirType;
        Uri collection;
        if (PictureMimeType.isHasVideo(mime)) {
            dirType = Environment.DIRECTORY_MOVIES;
            collection = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        } else if (PictureMimeType.isHasAudio(mime)) {
            dirType = Environment.DIRECTORY_MUSIC;
            collection = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        } else {
            dirType = Environment.DIRECTORY_PICTURES;
            collection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        }
        String source = media.getPath() != null ? media.getPath() : media.getRealPath();
        if (source == null) {
            return false;
        }
        try (InputStream in = openStream(context, source)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
                values.put(MediaStore.MediaColumns.MIME_TYPE, mime);
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, dirType);
                values.put(MediaStore.MediaColumns.IS_PENDING, 1);
                ContentResolver resolver = context.getContentResolver();
                Uri uri = resolver.insert(collection, values);
                if (uri == null) {
                    return false;
                }
                try (OutputStream out = resolver.openOutputStream(uri)) {
                    if (out == null) {
                        resolver.delete(uri, null, null);
                        return false;
                    }
                    copy(in, out);
                } catch (IOException e) {
                    resolver.delete(uri, null, null);
                    return false;
                }
                values.clear();
                values.put(MediaStore.MediaColumns.IS_PENDING, 0);
                resolver.update(uri, values, null, null);
                return true;
            }
            File dir = Environment.getExternalStoragePublicDirectory(dirType);
            if (!dir.exists() && !dir.mkdirs()) {
                return false;
            }
            File target = new File(dir, name);
            if (target.exists()) {
                target = new File(dir, System.currentTimeMillis() + "_" + name);
            }
            try (OutputStream out = new FileOutputStream(target)) {
                copy(in, out);
            }
            MediaScannerConnection.scanFile(context, new String[]{target.getAbsolutePath()}, new String[]{mime}, null);
            return true;
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[16 * 1024];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
    }
}
