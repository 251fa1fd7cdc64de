// Stand-in for PictureSelector (not served here): entry point; remembers the host activity or fragment and opens the picker or the preview.
package com.luck.picture.lib.basic;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import java.lang.ref.WeakReference;

public final class PictureSelector {
    private final WeakReference<Activity> activityRef;
    private final WeakReference<Fragment> fragmentRef;

    private PictureSelector(Activity activity, Fragment fragment) {
        activityRef = new WeakReference<>(activity);
        fragmentRef = new WeakReference<>(fragment);
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity, null);
    }

    public static PictureSelector create(Fragment fragment) {
        return new PictureSelector(fragment.getActivity(), fragment);
    }

    /** chooseMode: SelectMimeType.ofAll() / ofImage(). */
    public PictureSelectionModel openGallery(int chooseMode) {
        return new PictureSelectionModel(this, chooseMode);
    }

    public PictureSelectionPreviewModel openPreview() {
        return new PictureSelectionPreviewModel(this);
    }

    Activity getActivity() {
        Activity activity = activityRef.get();
        if (activity == null) {
            Fragment fragment = fragmentRef.get();
            if (fragment != null) {
                activity = fragment.getActivity();
            }
        }
        return activity;
    }

    /** Starts from the fragment when there is one, so the fragment's host stays the caller. */
    void startActivity(Intent intent) {
        Fragment fragment = fragmentRef.get();
        if (fragment != null && fragment.isAdded()) {
            fragment.startActivity(intent);
            return;
        }
        Activity activity = getActivity();
        if (activity != null) {
            activity.startActivity(intent);
        }
    }
}
