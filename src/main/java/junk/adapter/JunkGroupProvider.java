/*
 * Draws the group header rows of the junk tree and handles taps on their checkbox and on the row.
 * Checking a group pushes the new state down to every child before the group itself flips, then
 * redraws the whole list and notifies the shared SelectionListener. Tapping the row expands or
 * collapses it, but only when it has children.
 */
package junk.adapter;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;

import app.service.SizeFormatter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.space.soon.rocket.R;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class JunkGroupProvider extends BaseNodeProvider {


    public SelectionListener listener;

    public JunkGroupProvider(SelectionListener listener) {
        this.listener = listener;
    }

    private void onCheckClicked(JunkGroupItem data, View v) {
        if (getAdapter() == null) return;

        // 遍历group里面所有的childItem并设置checked状态
        List<BaseNode> detailList = data.getChildNode();
        if (detailList != null) {
            for (BaseNode detail : detailList) {
                // Every child must be a JunkDetailItem for this cast to succeed.
                JunkDetailItem detailItem = (JunkDetailItem) detail;
                // Order matters: children take the inverse of the old group state, then the group
                // flips to that same value. Example: an unchecked group sets all children to
                // checked, then becomes checked; flipping the group first would leave the children
                // one state behind.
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
        // Must match the type JunkMultiAdapter returns for a JunkGroupItem.
        return 1;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_junk_group_layout;
    }

    @Override
    public void convert(@NotNull BaseViewHolder baseViewHolder, BaseNode node) {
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
                baseViewHolder.itemView.findViewById(R.id.tv_junk_group_size);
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

        tSize.setText(SizeFormatter.INSTANCE.formatSize(data.getSize()));
        // checked点击
        baseViewHolder.itemView.findViewById(R.id.iv_junk_group_checked).setOnClickListener(v -> {
            onCheckClicked(data, v);
        });
    }

    @Override
    public void onClick(@NotNull BaseViewHolder helper, @NotNull View view, BaseNode data,
                             int position) {
        // The base handler runs first; the expand toggle follows only for a group with at least
        // one child, so a null or empty child list leaves the row as it is.
        super.onClick(helper, view, data, position);
        if (getAdapter() == null) return;
        JunkGroupItem groupItem = (JunkGroupItem) data;
        if (groupItem.getChildNode() == null) return;
        if (groupItem.getChildNode().size() == 0) return;
        if (groupItem.isExpanded()) {
            getAdapter().collapse(position);
        } else {
            getAdapter().expand(position);
        }
    }


}
