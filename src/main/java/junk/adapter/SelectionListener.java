/*
 * Both junk providers call this after a checkbox tap has redrawn the list.
 */
package junk.adapter;

public interface SelectionListener {
    // 选中状态发生变化时
    void onSelectionChanged();
}
