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

        public RiskViewHolder(View view) {
            super(view);
            View title = view.findViewById(R.id.tv_risk_title);
            this.titleView = (TextView) title;
            View desc = view.findViewById(R.id.tv_risk_desc);
            this.descView = (TextView) desc;
            View action = view.findViewById(R.id.tv_risk_action);
            this.actionView = (TextView) action;
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onBindViewHolder(RiskViewHolder riskViewHolder, int i) {
        RiskItem riskItem = this.items.get(i);
        riskViewHolder.getTitleView().setText(riskItem.getTitle());
        riskViewHolder.getDescView().setText(riskItem.getContent());
        riskViewHolder.getActionView().setText(riskItem.getAction());
        int level = riskItem.getLevel();
        if (level != 2) {
            if (level != 3) {
                return;
            }
            AppConfig.instance.setUnlockRiskTime(System.currentTimeMillis());
            return;
        }
        AppConfig.instance.setShowWifiRiskTime(System.currentTimeMillis());
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public RiskViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_risk_list, viewGroup, false);
        return new RiskViewHolder(inflate);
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
