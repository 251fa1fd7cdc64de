/*
 * Shows a vertical list of two on/off rows, the low-battery switch and the timer switch, whose
 * states come from the boolean preferences "low_switch" and "timer_switch". initView fills the
 * shared entity list first and then builds the RecyclerView and adapter, so the first selection
 * pass runs before any adapter exists. The adapter binds each row from that list and gives every
 * row a BatteryModeChangeClickListener built from the adapter and holder. The presenter listens
 * for MODE_SWITCH events on the main thread and makes the view re-read the preferences and redraw.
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
import com.elrerix.cleaner.entity.BatteryModeChangeEntity;
import com.elrerix.cleaner.entity.CleanerEvent;
import com.elrerix.cleaner.mvp.BaseMvpFrameLayout;

import java.util.ArrayList;

import app.mvp.base.BasePresenter;
import app.mvp.base.Marker;
import app.mvp.base.click.BatteryModeChangeClickListener;
import app.util.PrefsHelper;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.Subscribe;

public class BatteryModeChangeView extends BaseMvpFrameLayout<BatteryModeChangeView.ModeChangePresenter> implements Marker {
    public RecyclerView recyclerView;
    public ModeChangeAdapter adapter;
    /**
     * Static, so every instance shares one list; each loadEntries clears and refills it, which
     * also changes what any other live instance's adapter reads.
     */
    public static ArrayList<BatteryModeChangeEntity> entities = new ArrayList<>();
    public boolean lowSwitch = false;
    public boolean timerSwitch = false;

    public BatteryModeChangeView(Context context) {
        super(context);
        // Only this constructor calls ensureParamsInitialized; the two XML-style constructors rely
        // on the base class alone.
        ensureParamsInitialized();
    }

    public BatteryModeChangeView(Context context, AttributeSet set) {
        super(context, set);
    }

    public BatteryModeChangeView(Context context, AttributeSet set, int defStyleAttr) {
        super(context, set, defStyleAttr);
    }

    @Override
    public void initData() {
    }

    @Override
    public View createContentView(Context context) {
        // No separate content view is built here; initView adds its RecyclerView directly into
        // this frame.
        return null;
    }

    @Override
    public void initView(View view) {
        // Entries are loaded before the adapter exists, so updateSelection skips its notify here
        // and the new adapter later reads the filled list.
        loadEntries();
        recyclerView = new RecyclerView(getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new ModeChangeAdapter();
        recyclerView.setAdapter(adapter);
        addView(recyclerView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    public final void loadEntries() {
        // Row order is fixed: index 0 is the low-battery row and index 1 the timer row, and
        // updateSelection writes selection by exactly these positions.
        entities.clear();
        entities.add(new BatteryModeChangeEntity(getContext().getString(com.elrerix.cleaner.R.string.low_battery_switch), getContext().getString(com.elrerix.cleaner.R.string.auto_power_saving_tip), com.elrerix.cleaner.R.drawable.ic_mode_low_battery));
        entities.add(new BatteryModeChangeEntity(getContext().getString(com.elrerix.cleaner.R.string.timer_switch), getContext().getString(com.elrerix.cleaner.R.string.timer_switch_tip), com.elrerix.cleaner.R.drawable.ic_mode_timer));
        updateSelection();
    }

    @Override
    public ModeChangePresenter createPresenter() {
        return new ModeChangePresenter(this);
    }

    public void updateSelection() {
        // A key that was never stored reads as false, so both rows start as off.
        lowSwitch = PrefsHelper.getBoolean("low_switch", false);
        timerSwitch = PrefsHelper.getBoolean("timer_switch", false);
        // All flags are cleared before positions 0 and 1 are set; the list must hold at least two
        // entries or get throws IndexOutOfBoundsException.
        for (BatteryModeChangeEntity entity : entities) {
            entity.selected = false;
        }
        entities.get(0).selected = lowSwitch;
        entities.get(1).selected = timerSwitch;
        // Null during the first call from initView; on later event-driven calls the whole list is
        // redrawn.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public class ModeChangeAdapter extends RecyclerView.Adapter<ModeChangeHolder> {
        /**
         * Lets holders of the adapter, such as the click listener it is passed to, reach the
         * enclosing view.
         */
        public final BatteryModeChangeView view = BatteryModeChangeView.this;

        @NonNull
        @Override
        public ModeChangeHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflating with a null parent means the item root's own layout_* attributes are not
            // applied.
            View view = LayoutInflater.from(getContext()).inflate(com.elrerix.cleaner.R.layout.battery_mode_change_item, null);
            return new ModeChangeHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ModeChangeHolder holder, int position) {
            BatteryModeChangeEntity entity = entities.get(position);
            holder.titleView.setText(entity.title);
            holder.tipView.setText(entity.tip);
            holder.iconView.setImageResource(entity.resId);
            // The status text shows the turn_on string when the row is selected and turn_off
            // otherwise.
            holder.statusView.setText(entity.selected ? getContext().getString(com.elrerix.cleaner.R.string.turn_on) : getContext().getString(com.elrerix.cleaner.R.string.turn_off));
            // A new listener is created on every bind, so a recycled holder always carries one for
            // its current adapter and holder.
            holder.itemView.setOnClickListener(new BatteryModeChangeClickListener(this, holder));
        }

        @Override
        public int getItemCount() {
            return entities.size();
        }
    }

    public class ModeChangeHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView tipView;
        public ImageView iconView;
        public TextView statusView;

        public ModeChangeHolder(View itemView) {
            super(itemView);
            // The title and icon IDs are resolved through the com.facebook.R import, while
            // tip_text and selected_state come from the app's own R.
            titleView = itemView.findViewById(R.id.title);
            tipView = itemView.findViewById(com.elrerix.cleaner.R.id.tip_text);
            iconView = itemView.findViewById(R.id.icon);
            statusView = itemView.findViewById(com.elrerix.cleaner.R.id.selected_state);
        }
    }

    public static class ModeChangePresenter extends BasePresenter<BatteryModeChangeView> {
        public ModeChangePresenter(BatteryModeChangeView batteryModeChangeView) {
            super(batteryModeChangeView);
        }

        /**
         * Delivered on the main thread, so updateSelection's notifyDataSetChanged runs on the UI
         * thread.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMessageEvent(CleanerEvent event) {
            // Other event kinds are ignored.
            if (event.getWhat() == CleanerEvent.MODE_SWITCH) {
                getView().updateSelection();
            }
        }
    }
}
