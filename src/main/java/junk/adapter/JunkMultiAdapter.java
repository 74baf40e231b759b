/*
 * Flattened tree adapter for junk groups and details in which both providers share one
 * SelectionListener and getItemType sends each node to the provider that declares the same type
 * number.
 */
package junk.adapter;

import com.chad.library.adapter.base.BaseNodeAdapter;
import com.chad.library.adapter.base.entity.node.BaseNode;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class JunkMultiAdapter extends BaseNodeAdapter {

    public JunkMultiAdapter(SelectionListener listener) {
        addNodeProvider(new JunkGroupProvider(listener));
        addNodeProvider(new JunkDetailProvider(listener));
    }

    @Override
    public int getItemType(@NotNull List<? extends BaseNode> list, int i) {
        BaseNode item = list.get(i);
        if (item instanceof JunkGroupItem) {
            return 1;
        } else if (item instanceof JunkDetailItem) {
            return 2;
        }
        // Any other node type gets -1, which no provider registered here declares.
        return -1;
    }
}
