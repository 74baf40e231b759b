package junk.adapter;

import app.recycler.base.adapter.node.entity.item.Node;
import app.recycler.base.adapter.node.provider.NodeProvider;

import app.service.SizeFormatter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.space.soon.rocket.R;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class JunkGroupProvider extends NodeProvider {


    public SelectionListener listener;

    public JunkGroupProvider(SelectionListener listener) {
        this.listener = listener;
    }

    private void onCheckClicked(JunkGroupItem data, View v) {
        if (getAdapter() == null) return;

        // 遍历group里面所有的childItem并设置checked状态
        List<Node> detailList = data.getChildItems();
        if (detailList != null) {
            for (Node detail : detailList) {
                JunkDetailItem detailItem = (JunkDetailItem) detail;
                detailItem.setChecked(!data.isChecked());
            }
        }

        // 设置group的checked状态
        data.setChecked(!data.isChecked());
        getAdapter().notifyDataSetChanged();

        if (listener != null) listener.onSelectionChanged();
    }

    @Override
    public int getItemViewType() {
        return 1;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_junk_group_layout;
    }

    @Override
    public void convert(@NotNull BaseViewHolder baseViewHolder, Node node) {
        JunkGroupItem data = (JunkGroupItem) node;

        // 设置groupName
        baseViewHolder.setText(R.id.tv_junk_group_name, data.getName());

        // 展开状态箭头
        if (data.isExpanded()) {
            baseViewHolder.setImageResource(R.id.iv_junk_group_arrow, R.mipmap.icon_arrow_up);
        } else {
            baseViewHolder.setImageResource(R.id.iv_junk_group_arrow, R.mipmap.icon_arrow_down);
        }

        TextView tSize =
                (TextView) (baseViewHolder.itemView.findViewById(R.id.tv_junk_group_size));
        // 设置状态
        if (data.isChecked()) {
            baseViewHolder.setImageResource(R.id.iv_junk_group_checked,
                    R.mipmap.icon_item_checked);
            tSize.setTextColor(context.getResources().getColor(R.color.color_676DFF));
        } else {
            baseViewHolder.setImageResource(R.id.iv_junk_group_checked,
                    R.mipmap.icon_item_un_checked);
            tSize.setTextColor(context.getResources().getColor(R.color.black_tra_90));
        }

        tSize.setText(SizeFormatter.Companion.formatSize(Long.valueOf(data.getSize())));
        // checked点击
        baseViewHolder.itemView.findViewById(R.id.iv_junk_group_checked).setOnClickListener(v -> {
            onCheckClicked(data, v);
        });
    }

    @Override
    public void onChildClick(@NotNull BaseViewHolder helper, @NotNull View view, Node data,
                             int position) {
        super.onChildClick(helper, view, data, position);
        if (getAdapter() == null) return;
        JunkGroupItem groupItem = (JunkGroupItem) data;
        if (groupItem.getChildItems() == null) return;
        if (groupItem.getChildItems().size() == 0) return;
        if (groupItem.isExpanded()) {
            getAdapter().collapse(position);
        } else {
            getAdapter().expand(position);
        }
    }


}
