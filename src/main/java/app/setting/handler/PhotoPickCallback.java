/*
 * Takes the first picked item and loads its path with Glide into the activity's photo view,
 * showing a placeholder while it loads. PhotoLoadListener is attached so that the loaded image is
 * also saved; a cancelled pick does nothing.
 */
package app.setting.handler;

import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.elrerix.cleaner.R;
import com.elrerix.cleaner.mvp.setting.PhotoActivity;

import java.util.ArrayList;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

public class PhotoPickCallback implements OnResultCallbackListener<LocalMedia> {

    public final PhotoPermissionListener permissionHelper;

    public PhotoPickCallback(PhotoPermissionListener permissionHelper) {
        this.permissionHelper = permissionHelper;
    }

    @Override
    public void onResult(ArrayList<LocalMedia> result) {
        // Only index 0 is read, so the picker must return at least one item, or get(0) throws.
        LocalMedia media = result.get(0);
        ((RequestBuilder) Glide.with(permissionHelper.holder.activity.getActivityContext())
                .load(media.getPath())
                .placeholder(R.drawable.loading_placeholder))
                .listener(new PhotoLoadListener(this))
                .into(PhotoActivity.getPhotoView(permissionHelper.holder.activity));
    }

    @Override
    public void onCancel() {
    }
}
