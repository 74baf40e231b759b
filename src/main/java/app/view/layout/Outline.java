/*
 * A mutable record of an outline's stroke, colors, visibility, edges, inset, dashing and corners,
 * with no methods.
 */
package app.view.layout;

import androidx.annotation.ColorInt;

public class Outline {

    public int strokeWidth;

    @ColorInt
    public int[] colors;
    public boolean visible;

    public int top;
    public int left;
    public int bottom;
    public int right;
    public int inset;
    public boolean dashed;
    public int cornerStyle;
    public int radius;
}
