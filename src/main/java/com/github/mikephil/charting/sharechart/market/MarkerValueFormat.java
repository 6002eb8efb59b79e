/*
 * Fills a marker template with a value text and the values from an entry's data map.
 */
package com.github.mikephil.charting.sharechart.market;

import com.github.mikephil.charting.data.Entry;

import java.util.Map;

/**
 * The marker's value text template: "{value}" stands for the formatted value and "{key}" for the
 * entry's extra value under that key (the entry data map), e.g. "{value} ({name})".
 */
public class MarkerValueFormat {
    private final String format;

    public MarkerValueFormat(String format) {
        this.format = format;
    }

    public String format(String value, Entry entry) {
        // A null value becomes empty. The entry keys are replaced after this, so a value text that
        // contains a placeholder such as "{name}" is substituted as well.
        String text = format.replace("{value}", value == null ? "" : value);
        if (entry != null && entry.getData() instanceof Map) {
            for (Map.Entry<?, ?> item : ((Map<?, ?>) entry.getData()).entrySet()) {
                // Example: value "12.5" and data {name=A} turn "{value} ({name})" into "12.5 (A)".
                // Placeholders without a matching key stay as written, and a null map value prints
                // as null.
                text = text.replace("{" + item.getKey() + "}", String.valueOf(item.getValue()));
            }
        }
        return text;
    }
}
