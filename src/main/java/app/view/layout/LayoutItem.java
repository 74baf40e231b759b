/*
 * Holds mutable layout state for one item in public fields: size, weight, offsets, colors and
 * gravity, plus an Outline and a list of child Outlines. Four getters read back the size and
 * offsets.
 */
package app.view.layout;

import androidx.annotation.ColorInt;

import java.util.ArrayList;
import java.util.List;

public class LayoutItem {

    @ColorInt
    public int backgroundColor;

    public int index;
    @ColorInt
    public int[] colors = null;
    public int gravity;
    public boolean enabled;

    public Outline outline;
    public int width;
    public int height;
    public int weight;
    public int offsetY = 0;
    public int offsetX = 0;

    public final List<Outline> children = new ArrayList<>();

    /**
     * Defaults to -1 rather than 0.
     */
    public int selectedIndex = -1;
    public int getWidth() {
        return width;
    }

    public int getOffsetX() {
        return offsetX;
    }

    public int getOffsetY() {
        return offsetY;
    }

    public int getHeight() {
        return height;
    }
}
