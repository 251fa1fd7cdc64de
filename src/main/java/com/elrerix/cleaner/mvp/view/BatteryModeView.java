/*
 * Shows the four battery-saving modes as a single-choice list: smart, maximum standby, sleep and
 * current. initView reads the stored "saving_mode" index, fills the entity list, and then builds
 * the RecyclerView and adapter; the index doubles as the position of the selected row. selectMode
 * keeps exactly one entity selected and redraws once an adapter exists. The presenter reacts to
 * SELECT_SAVING_MODE events carrying a SeverityLevel by selecting that level's order, and the
 * static accessors expose the entity list and the saving-mode dialog to other code.
 */
package com.elrerix.cleaner.mvp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.R;
import com.elrerix.cleaner.entity.BatteryModeEntity;
import com.elrerix.cleaner.entity.CleanerEvent;
import com.elrerix.cleaner.mvp.BaseMvpFrameLayout;

import java.util.ArrayList;

import app.dialog.SavingModeDialog;
import app.mvp.base.BasePresenter;
import app.mvp.base.Marker;
import app.mvp.base.click.BatteryModeClickListener;
import app.util.VersionUpdater;
import app.util.PrefsHelper;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.Subscribe;

public class BatteryModeView extends BaseMvpFrameLayout<BatteryModeView.ModePresenter> implements Marker {
    public RecyclerView recyclerView;
    public ModeAdapter adapter;
    /**
     * Row order is smart, standby, sleep, current; a row's position equals the savingMode value
     * that selects it.
     */
    public ArrayList<BatteryModeEntity> entities = new ArrayList<>();
    public SavingModeDialog savingModeDialog;
    /**
     * CURRENT_MODE.order is the default both here and when "saving_mode" has never been stored.
     */
    public int savingMode = VersionUpdater.CURRENT_MODE.order;

    public BatteryModeView(Context context) {
        super(context);
        ensureParamsInitialized();
    }

    public BatteryModeView(Context context, AttributeSet set) {
        super(context, set);
    }

    public BatteryModeView(Context context, AttributeSet set, int defStyleAttr) {
        super(context, set, defStyleAttr);
    }

    /**
     * Returns the raw, mutable list itself, so callers see and change the live entities.
     */
    public static ArrayList getEntities(BatteryModeView view) {
        return view.entities;
    }

    public static SavingModeDialog getModeDialog(BatteryModeView view) {
        return view.savingModeDialog;
    }

    /**
     * Stores the dialog on the view and hands the same object back, so callers can assign and use
     * it in one expression.
     */
    public static SavingModeDialog setModeDialog(BatteryModeView view, SavingModeDialog savingModeDialog) {
        view.savingModeDialog = savingModeDialog;
        return savingModeDialog;
    }

    /**
     * This accessor and the one below only delegate to getModeDialog and setModeDialog.
     */
    public static SavingModeDialog getSavingModeDialog(BatteryModeView view) {
        return getModeDialog(view);
    }

    public static SavingModeDialog setSavingModeDialog(BatteryModeView view, SavingModeDialog savingModeDialog) {
        return setModeDialog(view, savingModeDialog);
    }

    @Override
    public void initData() {
    }

    @Override
    public View createContentView(Context context) {
        return null;
    }

    @Override
    public void initView(View view) {
        // Read before loadEntries because loadEntries ends with selectMode(savingMode); a
        // never-stored key falls back to CURRENT_MODE.order.
        savingMode = PrefsHelper.getInt("saving_mode", VersionUpdater.CURRENT_MODE.order);
        loadEntries();
        recyclerView = new RecyclerView(getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new ModeAdapter();
        recyclerView.setAdapter(adapter);
        addView(recyclerView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    public final void loadEntries() {
        entities.clear();
        entities.add(new BatteryModeEntity(getContext().getString(com.elrerix.cleaner.R.string.smart_power_saving_mode), getContext().getString(com.elrerix.cleaner.R.string.smart_power_saving_tip), com.elrerix.cleaner.R.drawable.ic_mode_smart));
        entities.add(new BatteryModeEntity(getContext().getString(com.elrerix.cleaner.R.string.maxmum_standby_time_mode), getContext().getString(com.elrerix.cleaner.R.string.maxmum_standby_time_tip), com.elrerix.cleaner.R.drawable.ic_mode_standby));
        entities.add(new BatteryModeEntity(getContext().getString(com.elrerix.cleaner.R.string.sleep_mode), getContext().getString(com.elrerix.cleaner.R.string.sleep_mode_tip), com.elrerix.cleaner.R.drawable.ic_mode_sleep));
        entities.add(new BatteryModeEntity(getContext().getString(com.elrerix.cleaner.R.string.current_mode), getContext().getString(com.elrerix.cleaner.R.string.current_mode_tip), com.elrerix.cleaner.R.drawable.ic_mode_current));
        // On this first call the adapter is still null, so only the flags are set and nothing is
        // redrawn.
        selectMode(savingMode);
    }

    @Override
    public ModePresenter createPresenter() {
        return new ModePresenter(this);
    }

    /**
     * Example: index 2 clears all four flags, then marks the sleep row selected and stores 2; an
     * index outside 0..3 throws IndexOutOfBoundsException after savingMode has already been
     * overwritten.
     */
    public void selectMode(int index) {
        savingMode = index;
        for (BatteryModeEntity entity : entities) {
            entity.selected = false;
        }
        entities.get(savingMode).selected = true;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public class ModeAdapter extends RecyclerView.Adapter<ModeHolder> {
        /**
         * Lets holders of the adapter, such as the click listener it is passed to, reach the
         * enclosing view.
         */
        public final BatteryModeView view = BatteryModeView.this;

        @NonNull
        @Override
        public ModeHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(com.elrerix.cleaner.R.layout.battery_mode_item, null);
            return new ModeHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ModeHolder holder, int position) {
            BatteryModeEntity entity = entities.get(position);
            holder.titleView.setText(entity.title);
            holder.tipView.setText(entity.tip);
            holder.iconView.setImageResource(entity.resId);
            // The check icon reflects selection through the view's selected state, not through a
            // text label.
            holder.checkView.setSelected(entity.selected);
            // A new listener is made on every bind, tied to this adapter and the current holder.
            holder.itemView.setOnClickListener(new BatteryModeClickListener(this, holder));
        }

        @Override
        public int getItemCount() {
            return entities.size();
        }
    }

    public class ModeHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView tipView;
        public ImageView iconView;
        public ImageView checkView;

        public ModeHolder(View itemView) {
            super(itemView);
            // The title and icon IDs are resolved through the com.facebook.R import, while
            // tip_text and selected_state use the app's own R.
            titleView = itemView.findViewById(R.id.title);
            tipView = itemView.findViewById(com.elrerix.cleaner.R.id.tip_text);
            iconView = itemView.findViewById(R.id.icon);
            checkView = itemView.findViewById(com.elrerix.cleaner.R.id.selected_state);
        }
    }

    public static class ModePresenter extends BasePresenter<BatteryModeView> {
        public ModePresenter(BatteryModeView batteryModeView) {
            super(batteryModeView);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMessageEvent(CleanerEvent event) {
            // Only SELECT_SAVING_MODE events are handled; all others return at once.
            if (event.getWhat() != CleanerEvent.SELECT_SAVING_MODE) return;
            Object mode = event.getArgument(0);
            // Argument 0 must be a SeverityLevel; any other type, including null, is ignored, and
            // the level's order becomes the row index.
            if (mode instanceof VersionUpdater.SeverityLevel) {
                VersionUpdater.SeverityLevel level = (VersionUpdater.SeverityLevel) mode;
                getView().selectMode(level.order);
            }
        }
    }
}
