/*
 * Turns byte counts into short human-readable sizes and measures files and directory trees. Both
 * formatters choose the unit by powers of 1024 and format the number with the decimal format
 * shared from BatteryStateUtil. formatPathSize gets its byte count from getDirectorySize, which
 * recurses into subdirectories, or from getFileLength for a single file.
 */
package app.util;

import com.elrerix.cleaner.util.BatteryStateUtil;

import java.io.File;
import java.text.DecimalFormat;

public abstract class FileSizeUtils {

    /**
     * 文件单位转换 (字符串返回)
     */
    public static String formatFileSize(long size) {
        // The sign is dropped, so -2048 formats the same as 2048.
        long fileSize = Math.abs(size);
        DecimalFormat df = BatteryStateUtil.decimalFormat;

        if (fileSize == 0) {
            return "0B";
        } else if (fileSize < 1024L) {
            return df.format((double)fileSize) + "B";
        } else if (fileSize < 1048576L) {
            return df.format((double) fileSize / 1024L) + "KB";
        } else if (fileSize < 1073741824L) {
            return df.format((double) fileSize / 1048576L) + "MB";
        } else {
            return df.format((double) fileSize / 1073741824L) + "GB";
        }
    }

    /**
     * 文件单位转换 (字符串数组返回)
     */
    public static String[] formatFileSizeParts(long size) {
        long fileSize = Math.abs(size);
        // Index 0 holds the formatted number and index 1 the unit, for callers that show them
        // separately.
        String[] parts = new String[2];
        DecimalFormat df = BatteryStateUtil.decimalFormat;

        if (fileSize == 0) {
            parts[0] = "0";
            parts[1] = "B";
        } else if (fileSize < 1024L) {
            parts[0] = df.format((double)fileSize);
            parts[1] = "B";

        } else if (fileSize < 1048576L) {
            parts[0] = df.format((double) fileSize / 1024L);
            parts[1] = "KB";
        } else if (fileSize < 1073741824L) {
            parts[0] = df.format((double) fileSize / 1048576L);
            parts[1] = "MB";
        } else {
            parts[0] = df.format((double) fileSize/ 1073741824L);
            parts[1] = "GB";
        }
        return parts;
    }

    /**
     * 取路径大小
     */
    public static String formatPathSize(String path) {
        File p = new File(path);
        long size = 0;
        // Any exception leaves size at 0, so an unreadable path shows as "0B".
        try {
            if (p.isDirectory()) {
                size = getDirectorySize(p);
            } else {
                size = getFileLength(p);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return formatFileSize(size);
    }


    public static long getFileLength(File file) {
        // A missing file counts as 0 bytes.
        if (file.exists()) {
            return file.length();
        }
        return 0;
    }


    public static long getDirectorySize(File dir) throws Exception {
        long size = 0;
        // A plain file passed in here is measured directly.
        if (!dir.isDirectory()) {
            size = getFileLength(dir);
            return size;
        }
        File[] files = dir.listFiles();
        // listFiles returns null when the directory cannot be listed; such a directory adds
        // nothing to the total.
        if (files != null) {
            int len = files.length;
            for (int i = 0; i < len; i++) {
                if (files[i].isDirectory()) {
                    size = size + getDirectorySize(files[i]);
                } else {
                    size = size + getFileLength(files[i]);
                }
            }
        }
        return size;
    }

}
