/*
 * Shows RiskItem entries in a RecyclerView, inflating one row layout per holder and copying each
 * item's title, content and action text into it. Binding a row also writes the current time into
 * the shared AppConfig for two risk levels. That config therefore records when an unsafe Wi-Fi or
 * unlocked risk was last bound on screen.
 */
package app.security.risk;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.space.soon.rocket.R;

import app.cloud.base.AppConfig;

import java.util.List;

public final class RiskListAdapter extends RecyclerView.Adapter<RiskListAdapter.RiskViewHolder> {

    /**
     * The list is kept by reference as given, so edits the caller makes later show up here once
     * the adapter is notified.
     */
    public final List<RiskItem> items;

    public static final class RiskViewHolder extends RecyclerView.ViewHolder {

        public final TextView actionView;

        public final TextView descView;

        public final TextView titleView;

        public final TextView getActionView() {
            return this.actionView;
        }

        public final TextView getDescView() {
            return this.descView;
        }

        public final TextView getTitleView() {
            return this.titleView;
        }

        /**
         * The three text views are looked up once per holder, so binding does not search the row
         * again.
         */
        public RiskViewHolder(View view) {
            super(view);
            this.titleView = view.findViewById(R.id.tv_risk_title);
            this.descView = view.findViewById(R.id.tv_risk_desc);
            this.actionView = view.findViewById(R.id.tv_risk_action);
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onBindViewHolder(RiskViewHolder riskViewHolder, int position) {
        RiskItem riskItem = this.items.get(position);
        riskViewHolder.getTitleView().setText(riskItem.getTitle());
        riskViewHolder.getDescView().setText(riskItem.getContent());
        riskViewHolder.getActionView().setText(riskItem.getAction());
        // Binding runs again whenever a row scrolls back into view, so the stored time is
        // refreshed each time; levels other than these two record nothing.
        int level = riskItem.getLevel();
        if (level != RiskChecker.RISK_TYPE_UNSAFE_WIFI) {
            if (level != RiskChecker.RISK_TYPE_UNLOCKED) {
                return;
            }
            AppConfig.instance.setUnlockRiskTime(System.currentTimeMillis());
            return;
        }
        AppConfig.instance.setShowWifiRiskTime(System.currentTimeMillis());
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public RiskViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Passing false leaves attaching the row to RecyclerView while still using the parent's
        // layout parameters.
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_risk_list, viewGroup, false);
        return new RiskViewHolder(itemView);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemCount() {
        return this.items.size();
    }

    public RiskListAdapter(List<RiskItem> list) {
        super();
        this.items = list;
    }
}
