package junk.adapter;

import app.recycler.base.adapter.node.NodeAdapter;
import app.recycler.base.adapter.node.entity.item.Node;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class JunkMultiAdapter extends NodeAdapter {

    public JunkMultiAdapter(SelectionListener listener) {
        addNodeProvider(new JunkGroupProvider(listener));
        addNodeProvider(new JunkDetailProvider(listener));
    }

    @Override
    public int getItemType(@NotNull List<? extends Node> list, int i) {
        Node item = list.get(i);
        if (item instanceof JunkGroupItem) {
            return 1;
        } else if (item instanceof JunkDetailItem) {
            return 2;
        }
        return -1;
    }
}
