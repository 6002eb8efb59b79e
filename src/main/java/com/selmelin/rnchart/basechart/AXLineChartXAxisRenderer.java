/*
 * X axis renderer that adds nothing to the library's XAxisRenderer; it only forwards its
 * constructor arguments and is marked deprecated.
 */
package com.selmelin.rnchart.basechart;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

@Deprecated
public class AXLineChartXAxisRenderer extends XAxisRenderer {

    public AXLineChartXAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
        super(viewPortHandler, xAxis, trans);
    }
}
