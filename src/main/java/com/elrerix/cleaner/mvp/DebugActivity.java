/*
 * Debug screen that lists fixed rows: some show device identifiers and others trigger billing
 * calls when tapped. onCreate builds the row list, gives that same list to the adapter and
 * registers the activity as a purchase listener; onDestroy removes it. A tap maps the row position
 * back to the list and switches on the row's type code. The purchase callback stores the latest
 * purchases, so the acknowledge row can pass them on.
 */
package com.elrerix.cleaner.mvp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.billing.listeners.BillingListenerDispatcher;
import app.billing.listeners.BillingManager;
import app.billing.listeners.PurchaseListener;
import app.mvp.base.DebugClickListener;
import app.util.AppUtils;
import app.util.UiUtils;

import com.elrerix.cleaner.MyApplication;
import com.elrerix.cleaner.NoStatusBarActivity;
import com.elrerix.cleaner.R;

import java.util.ArrayList;
import java.util.List;

import com.android.billingclient.api.Purchase;

public class DebugActivity extends NoStatusBarActivity implements PurchaseListener {
    public RecyclerView recyclerView;
    public DebugAdapter adapter;
    public boolean purchaseInProgress;

    public List<Purchase> items;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity_list);

        // Type codes select the click branch below. Rows of type 0 and 1 only display a value and
        // fall to the default branch; type 6 has a branch but no row.
        ArrayList<DebugItem> list = new ArrayList<>();
        String id = AppUtils.getAndroidId(MyApplication.getDatabaseContext());
        list.add(new DebugItem(1, "查看用户ID", id));
        // Shows the String hashCode of the same Android ID, written as a decimal that may be
        // negative.
        String deviceIdHash = String.valueOf(AppUtils.getAndroidId(MyApplication.getDatabaseContext()).hashCode());
        list.add(new DebugItem(0, "查看DeviceId的hashCode", deviceIdHash));
        list.add(new DebugItem(5, "获取订阅商品列表", ""));
        list.add(new DebugItem(2, "检查是否订阅", ""));
        list.add(new DebugItem(3, "购买订阅", ""));
        list.add(new DebugItem(4, "查看订阅", ""));
        list.add(new DebugItem(7, "确认购买", ""));

        recyclerView = findViewById(R.id.container);
        UiUtils.setupRecyclerView(recyclerView, new LinearLayoutManager(getActivityContext()));
        // setItems runs before setAdapter, so the adapter already holds a list when the
        // RecyclerView first asks for getItemCount.
        adapter = new DebugAdapter();
        adapter.setItems(list);
        recyclerView.setAdapter(adapter);


        // Listen for updates to purchase
        BillingListenerDispatcher.INSTANCE.addPurchaseListener(this);

        // The tag of the clicked view is read as the position and indexes the same list handed to
        // the adapter, so rows and actions stay aligned while that list is left unchanged.
        adapter.setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (int) v.getTag();
                DebugItem item = list.get(position);
                switch (item.type) {
                    case 2:
                        BillingManager.getInstance().queryPurchases(false, false);
                        break;
                    // Both purchase branches launch the same flow for the same product identifier;
                    // they differ only in the purchaseInProgress value they record.
                    case 3:
                        purchaseInProgress = true;
                        BillingManager.getInstance().launchPurchaseFlow(DebugActivity.this, "10001atomclean_10001");
                        break;
                    // Opens subscription management for the identifier used by the purchase rows.
                    case 4:
                        BillingManager.getInstance().openSubscriptionManagement(DebugActivity.this, "10001atomclean_10001");
                        break;
                    case 5:
                        BillingManager.getInstance().querySkuDetails(false);
                        break;
                    case 6:
                        purchaseInProgress = false;
                        BillingManager.getInstance().launchPurchaseFlow(DebugActivity.this, "10001atomclean_10001");
                        break;
                    // Passes the list most recently stored by onPurchasesUpdated.
                    case 7:
                        BillingManager.getInstance().acknowledgePurchases(items, true);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Removing the listener here balances the registration in onCreate, so the dispatcher stops
     * calling back into a destroyed activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        BillingListenerDispatcher.INSTANCE.removePurchaseListener(this);
    }

    @Override
    public void onBillingConnected() {

    }

    @Override
    public void onBillingDisconnected() {

    }

    @Override
    public void onBillingError() {

    }

    @Override
    public void onBillingUnavailable() {

    }

    /**
     * Keeps the callback's list reference, cast to List<Purchase>; the cast makes no copy.
     */
    @Override
    public void onPurchasesUpdated(@NonNull List<? extends Purchase> purchases) {
        items = (List<Purchase>) purchases;
    }

    @Override
    public void onPurchaseRestored() {

    }

    @Override
    public void onPurchaseCanceled() {

    }

    @Override
    public void onPurchaseFinished() {

    }

    /**
     * One row: type chooses the click action, and title and value fill the two text views.
     */
    public static class DebugItem {
        public int type;
        public String title;
        public String value;

        public DebugItem(int type, String title, String value) {
            this.type = type;
            this.title = title;
            this.value = value;
        }
    }

    /**
     * Adapter over a list supplied through setItems, plus a click listener stored for the per-row
     * DebugClickListener to reach.
     */
    public static class DebugAdapter extends RecyclerView.Adapter<DebugViewHolder> {

        public ArrayList<DebugItem> items;
        public View.OnClickListener onItemClickListener;

        /**
         * Static accessor for the listener set through setOnItemClickListener.
         */
        public static View.OnClickListener getOnItemClickListener(DebugAdapter adapter) {
            return adapter.onItemClickListener;
        }

        @Override
        public DebugViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with a null parent means layout parameters declared on the item's root
            // element are not applied.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.presenter_item_debug, null);
            return new DebugViewHolder(v);
        }

        @Override
        public void onBindViewHolder(final DebugViewHolder holder, final int position) {
            // Get element from your dataset at this position and replace the
            // contents of the view with that element
            DebugItem item = items.get(position);

            holder.titleView.setText(item.title);
            holder.subtitleView.setText(item.value);
            // A new DebugClickListener is built on each bind from this adapter and the holder.
            holder.itemView.setOnClickListener(new DebugClickListener(this, holder));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public void setOnItemClickListener(View.OnClickListener onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
        }

        /**
         * Stores the caller's list by reference and redraws every row.
         */
        public void setItems(ArrayList<DebugItem> items) {
            this.items = items;
            notifyDataSetChanged();
        }
    }

    /**
     * Looks up both text views once per holder, so binding reuses them.
     */
    public static class DebugViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView subtitleView;

        public DebugViewHolder(View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.title);
            subtitleView = itemView.findViewById(R.id.subtitle);
        }
    }
}
