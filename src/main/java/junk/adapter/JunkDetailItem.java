package junk.adapter;

import app.recycler.base.adapter.node.entity.item.ExpandNode;
import app.recycler.base.adapter.node.entity.item.Node;

import android.graphics.drawable.Drawable;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public class JunkDetailItem extends ExpandNode {
    public long size;// detail的size
    public boolean checked;// 是否勾选
    public String name;// 名称
    public List<Node> childItems;
    public Drawable icon;// icon

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    @Nullable
    @Override
    public List<Node> getChildItems() {
        return childItems;
    }

    public Drawable getIcon() {
        return icon;
    }

    public long getSize() {
        return size;
    }

    public String getName() {
        return name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
