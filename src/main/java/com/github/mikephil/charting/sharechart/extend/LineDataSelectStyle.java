/*
 * Plain holder for the size and colour of a line data set's selection mark; both start at zero
 * until set, and nothing here checks their range.
 */
package com.github.mikephil.charting.sharechart.extend;

/**
 * Size and colour of the mark drawn at a selected x index of a line data set.
 */
public class LineDataSelectStyle {
    private int size;
    private int color;

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
