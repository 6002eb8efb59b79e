/*
 * Gauge entry that keeps its value as the y of an Entry whose x is always 0; getValue reads it
 * back.
 */
package com.github.mikephil.charting.sharechart.gauge.data;

import com.github.mikephil.charting.data.Entry;

public class GaugeEntry extends Entry {

    public GaugeEntry(float value) {
        super(0, value);
    }

    public GaugeEntry(float value, Object data) {
        super(0, value, data);
    }

    public float getValue() {
        return getY();
    }
}
