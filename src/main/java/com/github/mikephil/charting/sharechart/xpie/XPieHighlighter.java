/*
 * Turns a touch point on an XPieChart into a Highlight by first ruling out touches beyond the
 * chart radius, then picking a data set from the touch's distance to the centre and an entry from
 * its angle. If either lookup returns -1, no highlight is made; otherwise the Highlight carries
 * the entry index, its y value, the touch coordinates and the data set index.
 */
package com.github.mikephil.charting.sharechart.xpie;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.highlight.PieRadarHighlighter;

public class XPieHighlighter extends PieRadarHighlighter<XPieChart> {

    public XPieHighlighter(XPieChart chart) {
        super(chart);
    }

    @Override
    protected Highlight getClosestHighlight(int index, float x, float y) {
        return null;
    }

    @Override
    public Highlight getHighlight(float x, float y) {

        float touchDistanceToCenter = mChart.distanceToCenter(x, y);

        // check if a slice was touched
        if (touchDistanceToCenter > mChart.getRadius()) {

            // if no slice was touched, highlight nothing
            return null;
        } else {

            int dataSetIndex = mChart.getDataSetIndexByDistance(touchDistanceToCenter);
            if(dataSetIndex == -1)
                return null;

            float angle = mChart.getAngleForPoint(x, y);
            if (mChart instanceof XPieChart) {
                // Divides by the animator's Y phase so the touch angle lines up with full-phase
                // slice angles, e.g. 90 at phase 0.5 becomes 180.
                angle /= mChart.getAnimator().getPhaseY();
            }

            int index = mChart.getIndexForAngle(dataSetIndex, angle);

            if(index == -1)
                return null;

            IXPieDataSet ds = mChart.getData().getDataSetByIndex(dataSetIndex);

            Entry entry = ds.getEntryForIndex(index);

            return new Highlight(index, entry.getY(), x, y,
                    dataSetIndex, ds.getAxisDependency());
        }
    }
}
