package com.github.mikephil.charting.sharechart.scope;

import android.graphics.Bitmap;

/**
 * Renderer of a ScopeView's thumbnail; the scope view draws its strip itself, so the renderer only
 * holds the cached thumbnail bitmap and frees it on release.
 */
public class ScopeChartRenderer {
    private final ScopeView scopeView;
    private Bitmap bitmap;

    public ScopeChartRenderer(ScopeView scopeView) {
        this.scopeView = scopeView;
    }

    public void releaseBitmap() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }
}
