/*
 * Static file helpers for the app: copying files and streams, creating and deleting paths, reading
 * and writing whole files, resolving app storage directories, and registering images and videos
 * with MediaStore. Most Android services are reached through
 * MyApplication.getApplicationInstance(), so the application instance must exist before these
 * methods run. getBaseDirectory caches its answer in storageRoot, and getPricySpacePath builds on
 * it. copyFileToUri hands its streams to copyStream, which closes them, and openFile goes through
 * getFileUri and startActivityLogged. Most failures are caught and printed or logged, then
 * reported as false or null rather than thrown.
 */
package app.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.elrerix.cleaner.MyApplication;
import com.safedk.android.utils.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;

import logging.core.AppLogger;

public abstract class FileUtils2 {

    /**
     * Cached base storage path, filled lazily by getBaseDirectory; while it is null that method
     * recomputes it on each call, and once set it is returned unchanged even if the storage state
     * changes later.
     */
    public static String storageRoot;

    /**
     * 复制文件
     * @param oldFile 源文件
     * @param releaseDir 目标文件路径
     * @param bCover 目标已存在时是否覆盖
     * @return 是否成功
     */
    public static boolean copyFile(File oldFile, String releaseDir, boolean bCover) {
        // A null source or target path fails at once, before any file is touched.
        if (oldFile == null || releaseDir == null) {
            return false;
        }

        File newFile = new File(releaseDir);
        // An existing target with bCover false counts as success without copying anything. With
        // bCover true the source must be readable before the old target is deleted, so an
        // unreadable source leaves the target in place.
        if (newFile != null && newFile.exists()) {
            if (bCover) {
                if (!oldFile.canRead()) {
                    return false;
                }
                newFile.delete();
            } else {
                return true;
            }
        }

        try {
            // Missing parent directories are created first. An IOException from createNewFile is
            // only printed and the copy still goes on, so a real failure shows up when the output
            // stream is opened.
            File parentFile = newFile.getParentFile();
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }

            newFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        FileInputStream fi = null;
        FileOutputStream fo = null;
        FileChannel in = null;
        FileChannel out;
        try {
            fi = new FileInputStream(oldFile);
            fo = new FileOutputStream(newFile);

            in = fi.getChannel();
            out = fo.getChannel();
            // transferTo copies the whole source, from offset 0 for in.size() bytes, into the
            // target channel; any open or transfer failure returns false.
            in.transferTo(0, in.size(), out);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (fi != null) {
                    fi.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (fo != null) {
                    fo.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Reached only on success, since every failure path above has already returned false.
        try {
            in.close();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return true;
    }


    /**
     * 复制一个文件到content中
     * @param saveFilePath 要复制的文件
     * @param uri 目标uri
     * @return 是否复制成功
     */
    public static boolean copyFileToUri(String saveFilePath, Uri uri) {
        // A null uri returns false. Otherwise the content resolver opens the uri for writing and
        // copyStream moves the file's bytes into it.
        if (uri == null) {
            return false;
        }

        ContentResolver cr = MyApplication.getApplicationInstance().getContentResolver();
        boolean result = false;
        OutputStream os = null;
        InputStream is = null;
        try {
            os = cr.openOutputStream(uri);
            if (os != null) {
                File writeFile = new File(saveFilePath);
                // A missing source file leaves result false, and the opened output stream is just
                // closed.
                if (writeFile.exists()) {
                    is = new FileInputStream(writeFile);
                    result = copyStream(os, is);
                }
            }

        } catch (Exception e) {
            result = false;
            e.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch(IOException ioException) {
                ioException.printStackTrace();
            }
        }

        return result;
    }

    /**
     * copy 过程，结束后关闭两个流
     * @param os  输出边
     * @param is 入边
     * @return 是否复制成功
     */
    public static boolean copyStream(OutputStream os, InputStream is) {
        // Both streams are required; if either is null, nothing is read or closed and the result
        // is false.
        if (os == null || is == null) {
            return false;
        }

        boolean result = false;
        try {
            // Data moves in chunks of up to buff.length bytes until read returns -1 at end of
            // stream, and each chunk is flushed right after it is written.
            byte[] buff = new byte[1444];
            int len = 0;
            while ((len = is.read(buff)) != -1) {
                os.write(buff, 0, len);
                os.flush();
            }
            result =  true;
        } catch (IOException e) {
            result = false;
            e.printStackTrace();
        } finally {
            // Both streams are closed whatever the outcome, so callers must not use them after
            // this returns.
            try {
                os.close();
                is.close();
            } catch(IOException ioException) {
                ioException.printStackTrace();
            }

        }
        return result;
    }


    /**
     * 创建父文件夹
     * @param filepath 文件路径
     */
    public static void createParentDirs(String filepath) {

        // Parent directories are created only when the target itself does not exist yet; the file
        // itself is never created here.
        File targetFile = new File(filepath);
        if (!targetFile.exists()) {
            File fp = targetFile.getParentFile();
            if (!fp.exists()) {
                fp.mkdirs();
            }
        }
    }

    /**
     * 刷新媒体库
     * @param urlPath 文件路径
     */
    public static void refreshMediaIndex(String urlPath, String mimeType, boolean isVideo) {

        ContentResolver resolver = MyApplication.getApplicationInstance().getContentResolver();
        String where = null;
        // The file's old row is first removed from the video or image table, matched by its DATA
        // path. The file is then scanned again with the given MIME type, so its index entry is
        // rebuilt from the file as it is now.
        if (isVideo) {
            where = MediaStore.Video.Media.DATA + "=?";
            resolver.delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, where, new String[]{urlPath});
        } else {
            where = MediaStore.Images.Media.DATA + "=?";
            resolver.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, where, new String[]{urlPath});
        }

        //重新扫描该文件
        MediaScannerConnection.scanFile(MyApplication.getApplicationInstance(), new String[]{urlPath}, new String[]{mimeType}, new MediaScannerConnection.OnScanCompletedListener() {
            // Runs when the scan finishes and broadcasts ACTION_MEDIA_SCANNER_SCAN_FILE carrying
            // the content uri the scanner returned for the path.
            @Override
            public void onScanCompleted(String path, Uri uri) {
                //扫描完成
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(uri);
                MyApplication.getApplicationInstance().sendBroadcast(intent);
            }
        });
    }

    /**
     * 递归删除
     * @param path 文件或目录路径
     */
    public static void deleteRecursively(String path) {
        // Null or empty paths, and paths that do not exist, are ignored.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        try {
            File file = new File(path);
            if (!file.exists()) {
                return;
            }
            // Children are deleted depth-first, before the directory itself, because File.delete
            // removes a directory only when it is empty. If listFiles returns null, only the final
            // delete is tried.
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                if (files != null) {
                    for (int i = 0; i < files.length; i++) {
                        deleteRecursively(files[i].getAbsolutePath());
                    }
                }
            }
            file.delete();
        } catch (Exception e) {
            // Exceptions are caught at each level of the recursion and logged at debug level;
            // whether anything was deleted is not reported.
            AppLogger.debug(e);
        }
    }

    /**
     * 获取应用私有目录
     * @param post 子目录
     */
    public static String getAppFilePath(String post) {
        // There are three fallbacks. With no external files directory, the result is the internal
        // files dir plus post. Otherwise getExternalFilesDir(post), which also creates that
        // directory, is used, and if it returns null the external root and post are joined by
        // hand.
        if (MyApplication.getApplicationInstance().getExternalFilesDir(null) == null) {
            return MyApplication.getApplicationInstance().getFilesDir().getPath() + File.separator + post;
        }

        File temp = MyApplication.getApplicationInstance().getExternalFilesDir(post);
        if (temp != null) {
            return temp.getPath();
        } else {
            return MyApplication.getApplicationInstance().getExternalFilesDir(null) + File.separator + post;
        }
    }

    public static String getBaseDirectory() {
        // Computed once and cached. When external storage is mounted, the app's external files
        // directory is used, otherwise the internal files directory. If the chosen directory is
        // null, storageRoot stays null and null is returned, so the next call tries again.
        if (storageRoot == null) {
            String status = Environment.getExternalStorageState();
            if (!Environment.MEDIA_MOUNTED.equals(status)) {

                if (MyApplication.getApplicationInstance().getFilesDir() != null) {
                    storageRoot = MyApplication.getApplicationInstance().getFilesDir().getPath();
                }
            } else {
                File temp = MyApplication.getApplicationInstance().getExternalFilesDir(null);
                if (temp != null) {
                    storageRoot = temp.getPath();
                }
            }
        }
        return storageRoot;
    }

    /**
     * Opens the file for reading, or returns null when it does not exist or cannot be opened; the
     * caller owns the returned stream and must close it.
     */
    public static FileInputStream openFileStream(String filepath) {

        FileInputStream fis = null;
        try {
            File readLogFile = new File(filepath);
            if (readLogFile.exists()) {

                fis = new FileInputStream(readLogFile);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return fis;
    }
    /**
     * 获取路径中的文件名
     */
    public static final String getFileName(String path) {
        // Returns the part after the last separator, the whole path when there is none, and "" for
        // null. For example, "a/b/c.txt" gives "c.txt", and a trailing separator as in "a/b/"
        // gives "".
        if (path == null) {
            return "";
        }

        String fileName = "";
        int lastSlashAt = path.lastIndexOf(File.separator);
        if (lastSlashAt == -1) {
            fileName = path;
        } else {
            fileName = path.substring(lastSlashAt + 1);
        }

        return fileName;
    }


    /**
     * Returns the segment just before the last one, or "" for null or a path with no separator.
     * The split keeps trailing empty strings (limit -1), so "a/b/c.txt" gives "b", "/c.txt" gives
     * "", and "a/b/" gives "b".
     */
    public static final String getParentDirName(String path) {
        if (path == null) {
            return "";
        }

        String parentDirName = "";
        int lastSlashAt = path.lastIndexOf(File.separator);
        String[] arr = path.split(File.separator, -1);

        if (lastSlashAt == -1) {
            parentDirName = "";
        } else {
            parentDirName = arr[arr.length - 2];
        }

        return parentDirName;
    }

    /**
     * Builds a per-user folder under getBaseDirectory, with the table id of
     * MyApplication.getUserEntity() as the middle segment and "pricyspace" as the last.
     */
    public static String getPricySpacePath() {
        return getBaseDirectory() + File.separator + MyApplication.getUserEntity().getTableId() + File.separator + "pricyspace";
    }

    /**
     * 获取文件的Uri，7.0 及以上通过 FileProvider 获取并授予读权限
     * @param intent 需要授予读权限的Intent
     * @param file 目标文件
     * @return 文件Uri
     */
    public static Uri getFileUri(Intent intent, File file) {

        Uri fileUri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            fileUri = FileProvider.getUriForFile(MyApplication.getDatabaseContext(),
                    "com.elrerix.cleaner.fileProvider", file);

            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            fileUri = Uri.fromFile(file);
        }

        return fileUri;
    }

    /**
     * Creates a MediaStore image row and returns its uri, or null when relativePath is empty or
     * the insert yields none. On Android 10 (API 29) and later, relativePath is stored as
     * RELATIVE_PATH and the row is marked IS_PENDING=1, which hides it from other apps until the
     * caller writes the data and clears the flag. On older releases the same string goes into the
     * DATA column, which holds a file path.
     */
    public static Uri insertImageToMediaStore(String fileName, String mimeType, String relativePath) {
        if (TextUtils.isEmpty(relativePath)) {
            return null;
        }

        ContentResolver resolver = MyApplication.getApplicationInstance().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
        values.put(MediaStore.Images.Media.DESCRIPTION, fileName);
        values.put(MediaStore.Images.Media.MIME_TYPE, mimeType);

        // MediaStore date columns are in seconds, so milliseconds are divided by 1000; for
        // example, 5,250 ms would be stored as 5.
        long currentTimeMillis = System.currentTimeMillis() / 1000;
        values.put(MediaStore.Images.Media.DATE_ADDED, currentTimeMillis);
        values.put(MediaStore.Images.Media.DATE_MODIFIED, currentTimeMillis);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.Media.RELATIVE_PATH, relativePath);
            values.put(MediaStore.Images.Media.IS_PENDING, 1);
            return resolver.insert(MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), values);
        } else {
            values.put(MediaStore.Images.Media.DATA, relativePath);
            return resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
    }

    /**
     * Same steps as insertImageToMediaStore but on the video table. An empty relativePath gives
     * null; Android 10 and later store it as RELATIVE_PATH with IS_PENDING=1 on the primary
     * external volume, and older releases store it in DATA.
     */
    public static Uri insertVideoToMediaStore(String fileName, String mimeType, String relativePath) {
        if (TextUtils.isEmpty(relativePath)) {
            return null;
        }

        ContentResolver resolver = MyApplication.getApplicationInstance().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DISPLAY_NAME, fileName);
        values.put(MediaStore.Video.Media.DESCRIPTION, fileName);
        values.put(MediaStore.Video.Media.MIME_TYPE, mimeType);

        long currentTimeMillis = System.currentTimeMillis() / 1000;
        values.put(MediaStore.Video.Media.DATE_ADDED, currentTimeMillis);
        values.put(MediaStore.Video.Media.DATE_MODIFIED, currentTimeMillis);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Video.Media.RELATIVE_PATH, relativePath);
            values.put(MediaStore.Video.Media.IS_PENDING, 1);
            return resolver.insert(MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), values);
        } else {
            values.put(MediaStore.Video.Media.DATA, relativePath);
            return resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        }
    }

    /**
     * Returns true only for a non-empty path that exists; any exception from the check is
     * swallowed and reported as false.
     */
    public static boolean fileExists(String path) {

        if (TextUtils.isEmpty(path)) {
            return false;
        }

        try {
            File file = new File(path);
            return file.exists();
        } catch (Exception e) {

        }

        return false;
    }


    /**
     * Opens the file in an external viewer. The MIME type comes from FileTypeUtils.getFileNameInfo
     * and the uri from getFileUri, which also adds the read grant on API 24 and later; the
     * ACTION_VIEW intent is then started through startActivityLogged. Any exception, such as no
     * app being able to handle the type, is caught and printed.
     */
    public static void openFile(Activity context, String path) {

        try {
            FileNameInfo nameInfo = FileTypeUtils.getFileNameInfo(path);
            String type = nameInfo.mimeType;

            Intent intent = new Intent();
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setAction(Intent.ACTION_VIEW);

            File file = new File(path);
            Uri fileUri = getFileUri(intent, file);

            intent.setDataAndType(fileUri, type);

            startActivityLogged(context, intent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the whole file into memory and decodes it with the platform default charset through
     * ByteArrayOutputStream.toString(). Returns null when the file is missing or a read fails,
     * dropping those exceptions silently; the input stream is closed in finally on every path.
     */
    public static String readFileAsString(String path) {
        FileInputStream fis = null;
        ByteArrayOutputStream bos = null;
        try {
            File file = new File(path);
            if (file.exists()) {
                fis = new FileInputStream(file);
                bos = new ByteArrayOutputStream();

                // 缓存
                byte[] rawByte = new byte[1024];
                int readSize = -1;
                while ((readSize = fis.read(rawByte)) != -1) {
                    bos.write(rawByte, 0, readSize);
                }

                String content = bos.toString();
                bos.close();
                return content;
            }
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                    fis = null;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Encodes content with the platform default charset and writes it through writeBytes,
     * replacing any existing file.
     */
    public static void writeString(String path, String content) {
        writeBytes(path, content.getBytes());
    }

    /**
     * Overwrites the file's whole content (append is false), creating missing parent directories
     * first. Every failure, including write and close errors, is ignored, so callers get no signal
     * that the write failed.
     */
    public static void writeBytes(String path, byte[] raw) {
        FileOutputStream fos = null;
        try {
            File targetFile = new File(path);
            if (!targetFile.exists()) {
                createParentDirs(path);
            }

            fos = new FileOutputStream(targetFile, false);
            fos.write(raw);
            fos.flush();
        } catch (Exception e) {
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                    fos = null;
                }
            } catch (IOException e) {
            }
        }
    }

    /**
     * 记录日志后启动Activity，intent 为空时不处理
     */
    public static void startActivityLogged(Activity activity, Intent intent) {
        // A fixed message is logged through Logger before the null check, so it is written even
        // when nothing is started.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }
}
