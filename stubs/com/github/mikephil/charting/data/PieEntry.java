// Stand-in for MPAndroidChart v3's data.PieEntry: a slice value with its label.
package com.github.mikephil.charting.data;

public class PieEntry extends Entry {
    private String label;

    public PieEntry(float value, String label, Object data) {
        super(0f, value, data);
        this.label = label;
    }

    public float getValue() { return getY(); }
    public String getLabel() { return label; }
    public void setLabel(String label) { this.label = label; }

    @Override
    public PieEntry copy() {
        PieEntry e = new PieEntry(getY(), label, getData());
        e.setX(getX());
        return e;
    }
}
