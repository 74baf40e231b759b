/*
 * Draws one row per JunkDetailItem and handles taps on its checkbox. A tap toggles the item, then
 * walks the adapter's flat list to find the owning JunkGroupItem and compares the item with the
 * siblings listed there. The group checkbox ends up checked only when the item and every compared
 * sibling are checked. The whole list is then redrawn and the shared SelectionListener is told.
 */
package junk.adapter;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;

import app.service.SizeFormatter;

import android.view.View;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.space.soon.rocket.R;

import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class JunkDetailProvider extends BaseNodeProvider {

    public SelectionListener listener;

    public JunkDetailProvider(SelectionListener listener) {
        this.listener = listener;
    }

    private void onCheckClicked(JunkDetailItem data, View v) {
        // With no attached adapter there is no list to search, so the tap is ignored and nothing
        // toggles.
        if (getAdapter() == null) return;

        data.setChecked(!data.isChecked());

        // 判断是否需要更新父级菜单的勾选状态
        boolean checked = data.isChecked();
        JunkGroupItem group = null;
        // A sibling is compared only after its group has been met earlier in the list and only if
        // it is in that group's child list.
        Iterator<BaseNode> iterator =
                getAdapter().getData().iterator();
        while (iterator.hasNext()) {
            BaseNode next = iterator.next();
            if (next instanceof JunkGroupItem) {
                JunkGroupItem item = (JunkGroupItem) next;
                List<BaseNode> childItems = item.getChildNode();
                if (childItems != null && childItems.contains(data)) {
                    group = item;
                }
            }

            if (next instanceof JunkDetailItem) {
                JunkDetailItem detail = (JunkDetailItem) next;
                // only the items of the same group count: other expanded groups are listed too
                if (detail != data && group != null && group.getChildNode().contains(detail)) {
                    // Example: with three children, two already checked, checking the third keeps
                    // checked true past both siblings, so the group becomes checked; unchecking
                    // any child starts checked at false, and it stays false.
                    checked = checked && detail.isChecked() == data.isChecked();
                }
            }
        }

        if (group != null) {
            // 将group的状态设置为与当前一致
            if (!checked) {
                group.setChecked(false);
            } else {
                group.setChecked(data.isChecked());
            }
        }

        // Every row is redrawn because the group row, which sits elsewhere in the list, may change
        // along with this one.
        getAdapter().notifyDataSetChanged();

        if (listener != null) listener.onSelectionChanged();
    }

    @Override
    public int getItemViewType() {
        // Must equal the type JunkMultiAdapter gives a JunkDetailItem, or these rows are not
        // routed to this provider.
        return 2;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_junk_detail_group;
    }

    @Override
    public void convert(@NotNull BaseViewHolder baseViewHolder, BaseNode node) {
        JunkDetailItem data = (JunkDetailItem) node;

        // 图标
        baseViewHolder.setImageDrawable(R.id.iv_junk_detail, data.getIcon());

        // detail name
        baseViewHolder.setText(R.id.tv_junk_detail_name, data.getName());

        // detail size
        baseViewHolder.setText(R.id.tv_junk_detail_size, SizeFormatter.INSTANCE.formatSize(data.getSize()));

        // checked
        if (data.isChecked()) {
            baseViewHolder.setImageResource(R.id.iv_junk_detail_checked,
                    R.mipmap.icon_item_checked);
        } else {
            baseViewHolder.setImageResource(R.id.iv_junk_detail_checked,
                    R.mipmap.icon_item_un_checked);
        }

        // checked点击
        baseViewHolder.itemView.findViewById(R.id.iv_junk_detail_checked).setOnClickListener(v -> {
            onCheckClicked(data, v);
        });
    }
}
