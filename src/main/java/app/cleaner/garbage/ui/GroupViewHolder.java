/*
 * Holds the views of one group row and creates that row's nested entry list. The constructor
 * builds the list once, with a vertical LinearLayoutManager, a fall-down layout animation and a
 * new GarbageEntryAdapter. GarbageGroupAdapter reuses that same child adapter each time the holder
 * is bound to another group.
 */
package app.cleaner.garbage.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.R;
import com.elrerix.cleaner.widget.CleanCheckbox;

public class GroupViewHolder extends RecyclerView.ViewHolder {

    public ViewGroup container;
    public TextView title;
    public TextView size;
    public CleanCheckbox checkbox;
    public RecyclerView childList;
    public GarbageEntryAdapter childAdapter;
    public ImageView arrow;
    public ProgressBar progress;

    public GroupViewHolder(@NonNull View itemView, Context context) {
        super(itemView);
        container = itemView.findViewById(com.elrerix.cleaner.R.id.garbage_group_container);
        title = itemView.findViewById(com.elrerix.cleaner.R.id.group_title);
        size = itemView.findViewById(com.elrerix.cleaner.R.id.size);
        // The checkbox id comes from the imported library R class, while the other ids come from
        // the app's R.
        checkbox = itemView.findViewById(R.id.checkbox);
        childList = itemView.findViewById(com.elrerix.cleaner.R.id.child_list);
        childList.setLayoutManager(new LinearLayoutManager(context));
        childList.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(context, com.elrerix.cleaner.R.anim.layout_animation_fall_down));
        // Each holder owns its child adapter, so the child data always follows whichever group the
        // holder was last bound to.
        childAdapter = new GarbageEntryAdapter(context);
        childList.setAdapter(childAdapter);
        arrow = itemView.findViewById(com.elrerix.cleaner.R.id.arrow);
        // The spinner id comes from a third R class; GarbageGroupAdapter shows it only outside
        // selection mode.
        progress = itemView.findViewById(com.luck.picture.lib.R.id.loading);
    }
}
