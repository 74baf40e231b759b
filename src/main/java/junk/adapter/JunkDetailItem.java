/*
 * Leaf row of the junk tree: a named, sized, checkable entry with an icon, shown by
 * JunkDetailProvider beneath a JunkGroupItem.
 */
package junk.adapter;

import com.chad.library.adapter.base.entity.node.BaseExpandNode;
import com.chad.library.adapter.base.entity.node.BaseNode;

import android.graphics.drawable.Drawable;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public class JunkDetailItem extends BaseExpandNode {
    public long size;// detail的size
    public boolean checked;// 是否勾选
    public String name;// 名称
    /**
     * Returned as-is from getChildNode and it has no setter, so it stays null unless assigned
     * directly.
     */
    public List<BaseNode> childItems;
    public Drawable icon;// icon

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    @Nullable
    @Override
    public List<BaseNode> getChildNode() {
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

    /**
     * Only flips this entry; the group's checkbox is brought into line by JunkDetailProvider, not
     * here.
     */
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
