package app.util;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.ContactsContract;

import androidx.annotation.Nullable;

/**
 * utils for uri scheme
 */
public abstract class UriSchemeUtils {
    /**
     * Contacts provider URI for full-size contact photos.
     */
    public static final Uri displayPhotoUri =
            Uri.withAppendedPath(ContactsContract.AUTHORITY_URI, "display_photo");

    /**
     * A null uri gives null here, which both checks below treat as false.
     */
    @Nullable
    public static String getScheme(@Nullable Uri uri) {
        return (uri == null) ? null : uri.getScheme();
    }

    /**
     * return true if scheme is 'content'
     */
    public static boolean isContentUri(@Nullable Uri uri) {
        return ContentResolver.SCHEME_CONTENT.equals(getScheme(uri));
    }

    /**
     * return true if scheme is 'file'
     */
    public static boolean isFileUri(@Nullable Uri uri) {
        return ContentResolver.SCHEME_FILE.equals(getScheme(uri));
    }


}
