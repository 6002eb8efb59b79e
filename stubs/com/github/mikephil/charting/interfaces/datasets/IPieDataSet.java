// Stand-in for MPAndroidChart v3's interfaces.datasets.IPieDataSet: slice spacing and value-line settings.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

/**
 * Lacks some library members, such as getSelectionShift.
 */
public interface IPieDataSet extends IDataSet<PieEntry> {
    float getSliceSpace();
    PieDataSet.ValuePosition getXValuePosition();
    PieDataSet.ValuePosition getYValuePosition();
    int getValueLineColor();
    float getValueLineWidth();
    float getValueLinePart1OffsetPercentage();
    float getValueLinePart1Length();
    float getValueLinePart2Length();
    boolean isValueLineVariableLength();
}
