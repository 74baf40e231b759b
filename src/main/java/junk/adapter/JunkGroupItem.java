/*
 * Expandable parent node of the junk tree that holds its JunkDetailItem children, a stored total
 * size and a checked flag that both providers keep in step with the children.
 */
package junk.adapter;

import com.chad.library.adapter.base.entity.node.BaseExpandNode;
import com.chad.library.adapter.base.entity.node.BaseNode;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public class JunkGroupItem extends BaseExpandNode {
    public List<BaseNode> childItems;// 详情列表
    public long size;// 当前group总大小
    public boolean checked;// 是否勾选
    public String name;// group 名称

    public void setName(String name) {
        this.name = name;
    }

    @Nullable
    @Override
    public List<BaseNode> getChildNode() {
        return childItems;
    }

    public String getName() {
        return name;
    }

    public boolean isChecked() {
        return checked;
    }

    public long getSize() {
        return size;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * The list is stored by reference, so later changes by the caller show up as this group's
     * children.
     */
    public void setChildItems(List<BaseNode> childItems) {
        this.childItems = childItems;
    }

    /**
     * Stored as given; nothing here derives it from the children's sizes.
     */
    public void setSize(long size) {
        this.size = size;
    }
}
