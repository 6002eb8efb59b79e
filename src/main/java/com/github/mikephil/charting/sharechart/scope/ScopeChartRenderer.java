/*
 * Paints the scope view's data thumbnail in one pass. The first data set's entries go into one
 * coordinate array with two extra corner points, and all of them are converted to pixels together.
 * The line is stroked first, then closed along the y minimum and filled translucently.
 */
package com.github.mikephil.charting.sharechart.scope;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

/**
 * Renderer of a ScopeView's thumbnail: draws the scope view's copy of the chart data as a line,
 * filled down to its y minimum, through the scope view's transformer; releaseBitmap frees a cached bitmap.
 */
public class ScopeChartRenderer {
    private final ScopeView scopeView;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap bitmap;

    public ScopeChartRenderer(ScopeView scopeView) {
        this.scopeView = scopeView;
    }

    public void drawData(Canvas c) {
        LineData data = scopeView.getLineData();
        // Without data or entries nothing is drawn; only data set 0 is ever used.
        if (data == null || data.getDataSetByIndex(0).getEntryCount() == 0) return;
        ILineDataSet set = data.getDataSetByIndex(0);
        int n = set.getEntryCount();
        // The entries, then the y minimum under the last and the first one.
        float[] pts = new float[n * 2 + 4];
        for (int i = 0; i < n; i++) {
            pts[i * 2] = set.getEntryForIndex(i).getX();
            pts[i * 2 + 1] = set.getEntryForIndex(i).getY();
        }
        // Example with n = 3: pts[0..5] hold the entries, pts[6] takes the last x and pts[8] the
        // first x, and pts[7] and pts[9] both get the y minimum.
        pts[n * 2] = pts[n * 2 - 2];
        pts[n * 2 + 2] = pts[0];
        pts[n * 2 + 1] = pts[n * 2 + 3] = scopeView.getYChartMin();
        scopeView.getTransformer().pointValuesToPixel(pts);
        Path path = new Path();
        path.moveTo(pts[0], pts[1]);
        // The stroked path stops at the last entry. The corner points are added only after
        // stroking, so no line is drawn along the bottom edge.
        for (int i = 2; i < n * 2; i += 2) path.lineTo(pts[i], pts[i + 1]);
        paint.setColor(set.getColor());
        paint.setStyle(Paint.Style.STROKE);
        c.drawPath(path, paint);
        path.lineTo(pts[n * 2], pts[n * 2 + 1]);
        path.lineTo(pts[n * 2 + 2], pts[n * 2 + 3]);
        path.close();
        paint.setStyle(Paint.Style.FILL);
        // Alpha is set after setColor because setColor replaces it. The next call's setColor
        // restores the set colour's own opacity for the stroke.
        paint.setAlpha(85);
        c.drawPath(path, paint);
    }

    public void releaseBitmap() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }
}
