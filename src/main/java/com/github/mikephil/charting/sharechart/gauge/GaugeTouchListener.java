/*
 * Shows a gauge highlight only while a finger is down. ACTION_DOWN highlights the touch point, and
 * ACTION_UP or ACTION_CANCEL clears it. When tap highlighting is enabled, every event is consumed;
 * confirmed single taps are swallowed so they trigger no highlight of their own.
 */
package com.github.mikephil.charting.sharechart.gauge;

import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.charts.PieRadarChartBase;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.ChartTouchListener;

/**
 * Description : GaugeTouch
 */
class GaugeTouchListener extends ChartTouchListener<PieRadarChartBase<?>> {

    public GaugeTouchListener(GaugeChart chart) {
        super(chart);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!mChart.isHighlightPerTapEnabled()){
            // Returning false leaves touches unhandled when tap highlighting is off.
            return false;
        }
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            Highlight h = ((PieRadarChartBase<?>)mChart).getHighlightByTouchPoint(event.getX(), event.getY());
            performHighlight(h, event);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            performHighlight(null, event);
        }

        // Consumes every event, including moves, while tap highlighting is enabled.
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e){
        return super.onSingleTapUp(e);
    }

    @Override
    public void onLongPress(MotionEvent me) {
        super.onLongPress(me);
    }

    /**
     * 关闭自动高亮
     * @param e
     * @return
     */
    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return true;
    }

}
