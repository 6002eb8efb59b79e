// Stand-in for MPAndroidChart v3's interfaces.datasets.IScatterDataSet.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.renderer.scatter.IShapeRenderer;

/**
 * Omits the library's shape-size getter.
 */
public interface IScatterDataSet extends IDataSet<Entry> {
    IShapeRenderer getShapeRenderer();
}
