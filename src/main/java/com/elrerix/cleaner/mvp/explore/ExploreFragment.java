/*
 * Shows one feature page of the explore pager, with a title, description and icon chosen by its
 * shortcut type. On view creation it also paints the hosting activity's pager view in that type's
 * colour. The type and create time come from the two-argument constructor; the create time is only
 * read back through getCreateTime.
 */
package com.elrerix.cleaner.mvp.explore;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.elrerix.cleaner.R;
import com.elrerix.cleaner.base.BaseFragment;

import app.cleaner.listener.AppConstants;

public class ExploreFragment extends BaseFragment {
    @Override
    public void releaseResources() {

    }

    /**
     * Bound in onViewCreated, so these stay null until the view exists.
     */
    public TextView titleText;
    public TextView descriptionText;
    public ImageView iconView;
    /**
     * The activity's pager, not this page's own view; the fragment must be hosted where
     * R.id.vp_explore exists.
     */
    public ViewGroup containerView;


    /**
     * Null after the no-argument constructor; onViewCreated then defaults it to CLEAN.
     */
    public AppConstants.ShortcutType type;
    /**
     * Used by the activity's adapter as this page's stable item id.
     */
    public long createTime;

    /**
     * With this constructor, both type and createTime keep their default values.
     */
    public ExploreFragment() {
    }

    public ExploreFragment(AppConstants.ShortcutType type, long createTime) {
        this.type = type;
        this.createTime = createTime;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Not attached to the container here; the pager attaches the returned view itself.
        return inflater.inflate(R.layout.item_explore, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.containerView = requireActivity().findViewById(R.id.vp_explore);
        this.titleText = view.findViewById(R.id.tv_explore_title);
        this.descriptionText = view.findViewById(R.id.tv_explore_description);
        this.iconView = view.findViewById(R.id.iv_explore_icon);

        // Without this default, the switch below would throw a NullPointerException on a null
        // type.
        if (type == null) {
            type = AppConstants.ShortcutType.CLEAN;
        }
        // Each case sets the matching colour, title, description and icon together, so adding a
        // type needs all four resources.
        switch (type) {
            case COOLING:
                containerView.setBackgroundColor(ContextCompat.getColor(requireContext(),R.color.cpu_cooler_color));
                titleText.setText(R.string.cpu_cooler);
                descriptionText.setText(R.string.cpu_cooler_description);
                iconView.setImageDrawable(ContextCompat.getDrawable(requireContext(),R.drawable.ic_explore_cpu_cooler));
                break;
            case BATTERY:
                containerView.setBackgroundColor(ContextCompat.getColor(requireContext(),R.color.saving_battery_color));
                titleText.setText(R.string.battery_saver);
                descriptionText.setText(R.string.saving_battery_description);
                iconView.setImageDrawable(ContextCompat.getDrawable(requireContext(),R.drawable.ic_explore_battery_saver));
                break;
            case NOTIFICATION_CLEAN:
                containerView.setBackgroundColor(ContextCompat.getColor(requireContext(),R.color.notification_clean_color));
                titleText.setText(R.string.notification_manager);
                descriptionText.setText(R.string.clean_notification_description);
                iconView.setImageDrawable(ContextCompat.getDrawable(requireContext(),R.drawable.ic_explore_notification_clean));
                break;
            case CLEAN:
            default:
                containerView.setBackgroundColor(ContextCompat.getColor(requireContext(),R.color.garbage_cleaner_color));
                titleText.setText(R.string.quick_clean);
                descriptionText.setText(R.string.garbage_cleaner_description);
                iconView.setImageDrawable(ContextCompat.getDrawable(requireContext(),R.drawable.ic_explore_clean));
                break;

        }
    }

    public long getCreateTime() {
        return createTime;
    }

    public AppConstants.ShortcutType getType() {
        return type;
    }
}
