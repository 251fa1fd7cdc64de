package app.setting.handler;

import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.elrerix.cleaner.R;
import com.elrerix.cleaner.mvp.setting.PhotoActivity;

import java.util.ArrayList;

import n1.f.a.c;
import n1.f.a.u;

public class PhotoPickCallback implements OnResultCallbackListener<LocalMedia> {

    public final PhotoPermissionListener permissionHelper;

    public PhotoPickCallback(PhotoPermissionListener permissionHelper) {
        this.permissionHelper = permissionHelper;
    }

    @Override
    public void onResult(ArrayList<LocalMedia> result) {
        LocalMedia media = result.get(0);
        ((u) c.u(permissionHelper.holder.activity.getActivityContext())
                .m(media.getPath())
                .Z(R.drawable.loading_placeholder))
                .o0(new PhotoLoadListener(this))
                .z0(PhotoActivity.getPhotoView(permissionHelper.holder.activity));
    }

    @Override
    public void onCancel() {
    }
}
