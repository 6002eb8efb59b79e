/*
 * Value row of ChartMarkerView's tip list, fixed in label and colour once built.
 */
package com.github.mikephil.charting.sharechart.extend;

/**
 * One row of a marker: an x-axis (or data set) label, the value and percent texts, and the row's
 * colour.
 */
public class MarkerViewData {
    private final String xAxis;
    private final int color;
    /**
     * Package-private so ChartMarkerView.addDataModel can fill them after construction. Both stay
     * null for the x label row, and rowText shows a null value as nothing.
     */
    String data;
    String percent;

    public MarkerViewData(String xLabel, int color) {
        this.xAxis = xLabel;
        this.color = color;
    }

    public String getXAxis() {
        return xAxis;
    }

    public String getData() {
        return data;
    }

    public String getPercent() {
        return percent;
    }

    public int getColor() {
        return color;
    }
}
