// Stand-in for PictureSelector (not served here): orders albums by size and media by date added (newest first).
package com.luck.picture.lib.utils;

import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.entity.LocalMediaFolder;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class SortUtils {
    private SortUtils() {
    }

    /** Albums holding more items come first. */
    public static void sortFolder(List<LocalMediaFolder> list) {
        Collections.sort(list, new Comparator<LocalMediaFolder>() {
            @Override
            public int compare(LocalMediaFolder lhs, LocalMediaFolder rhs) {
                return compareFolder(lhs, rhs);
            }
        });
    }

    /** Most recently added items come first. */
    public static void sortLocalMediaAddedTime(List<LocalMedia> list) {
        Collections.sort(list, new Comparator<LocalMedia>() {
            @Override
            public int compare(LocalMedia lhs, LocalMedia rhs) {
                return compareLocalMediaAddedTime(lhs, rhs);
            }
        });
    }

    /** Comparator used by sortFolder: negative when lhs holds more items than rhs. */
    public static int compareFolder(LocalMediaFolder lhs, LocalMediaFolder rhs) {
        if (lhs == null || rhs == null) {
            return 0;
        }
        return Integer.compare(rhs.getFolderTotalNum(), lhs.getFolderTotalNum());
    }

    /** Comparator used by sortLocalMediaAddedTime: negative when lhs was added later than rhs. */
    public static int compareLocalMediaAddedTime(LocalMedia lhs, LocalMedia rhs) {
        if (lhs == null || rhs == null) {
            return 0;
        }
        return Long.compare(rhs.getDateAddedTime(), lhs.getDateAddedTime());
    }
}
