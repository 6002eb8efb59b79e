package com.selmelin.rnchart.basechart;

import com.github.mikephil.charting.formatter.DefaultFillFormatter;
import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

/**
 * 차트의 fill 색상 채울 때 사용
 */
public class LineFillFormatter implements IFillFormatter {
    private final DefaultFillFormatter defFillFormatter;
    private final double fillValue;

    /**
     * 차트의 fill 색상 채울 때 사용하는 클래스 생성자
     *
     * @param fillValue fill value 값
     */
    public LineFillFormatter(double fillValue) {
        this.fillValue = fillValue;
        defFillFormatter = new DefaultFillFormatter();
    }

    @Override
    public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider) {
        // NaN means "no fixed fill value": the library's default fill position is used instead.
        if (Double.isNaN(fillValue)) {
            return defFillFormatter.getFillLinePosition(dataSet, dataProvider);
        } else {
            // Any other value is used as the fill line's y position directly.
            return (float) fillValue;
        }
    }
}
