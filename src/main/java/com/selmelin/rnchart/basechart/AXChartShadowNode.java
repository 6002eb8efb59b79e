/*
 * Collects chart props on the React shadow tree into a single WrapParameter object. Each
 * @ReactProp setter replaces one section of that object and calls markUpdated, so the node is
 * included in the next update pass. onCollectExtraUpdates then enqueues the whole object for the
 * view manager's updateExtraData. The same instance is reused across updates, so sections
 * untouched by an update keep their earlier values.
 */
package com.selmelin.rnchart.basechart;

import com.selmelin.rnchart.basechart.properties.AXChartLegend;
import com.selmelin.rnchart.basechart.properties.AXChartParameter;
import com.selmelin.rnchart.basechart.properties.AXData;
import com.selmelin.rnchart.basechart.properties.AXMarkerPropTypes;
import com.selmelin.rnchart.basechart.properties.AXScopeViewPropTypes;
import com.selmelin.rnchart.basechart.properties.AXXAxisPropTypes;
import com.selmelin.rnchart.basechart.properties.AXYAxisPropTypes;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.LayoutShadowNode;
import com.facebook.react.uimanager.UIViewOperationQueue;
import com.facebook.react.uimanager.annotations.ReactProp;

/**
 * 可用于图表属性的计算（RN里虚拟树）
 *
 */

public class AXChartShadowNode extends LayoutShadowNode {

    /**
     * Created once per node and handed by reference to the view manager on every update.
     */
    private WrapParameter wrapParameter = new WrapParameter();

    @ReactProp(name = "parameter")
    public void setParameter(ReadableMap value) {
        // If an earlier parameter exists, it is passed to the new one's allowAnimiate before it is
        // replaced.
        AXChartParameter parameter =  new AXChartParameter(value);
        if (wrapParameter.parameter != null) {
            parameter.allowAnimiate(wrapParameter.parameter);
        }
        wrapParameter.parameter = parameter;
        markUpdated();
    }
    @ReactProp(name = "legend")
    public void setLegend(ReadableMap value) {
        wrapParameter.legend = new AXChartLegend(value);
        markUpdated();
    }
    @ReactProp(name = "xAxis")
    public void setXAxis(ReadableMap value) {
        wrapParameter.xAxis = new AXXAxisPropTypes(value);
        markUpdated();
    }


    @ReactProp(name = "rightAxis")
    public void setRightAxis(ReadableMap value) {
        wrapParameter.rightAxis = new AXYAxisPropTypes(value);
        markUpdated();
    }


    @ReactProp(name = "leftAxis")
    public void setLeftAxis(ReadableMap value) {
        wrapParameter.leftAxis = new AXYAxisPropTypes(value);
        markUpdated();
    }

    @ReactProp(name = "data")
    public void setData(ReadableMap value) {
        wrapParameter.data = new AXData(value);
        markUpdated();
    }
    /**
     * Unlike legend, axes and data, this section is set to null when the prop is null instead of
     * being wrapped. The same holds for scopeView and yAxis below.
     */
    @ReactProp(name = "marker") //marker可为空
    public void setMarker(ReadableMap value) {
        if (value == null){
            wrapParameter.marker = null;
        }else {
            wrapParameter.marker = new AXMarkerPropTypes(value);
        }
        markUpdated();
    }
    @ReactProp(name = "scopeView") //scopeview可为空
    public void setScopeView(ReadableMap value) {
        if (value == null){
            wrapParameter.scopeview = null;
        }else {
            wrapParameter.scopeview = new AXScopeViewPropTypes(value);
        }
        markUpdated();
    }
    @ReactProp(name = "yAxis") //yAxis可为空
    public void setYAxis(ReadableMap value) {
        if (value == null){
            wrapParameter.yAxis = null;
        }else {
            wrapParameter.yAxis = new AXYAxisPropTypes(value);
        }
        markUpdated();
    }


    /**
     * Enqueues the shared bundle each time the node is collected, tagged with this node's view
     * tag.
     */
    @Override
    public void onCollectExtraUpdates(UIViewOperationQueue uiUpdateQueue) {
        uiUpdateQueue.enqueueUpdateExtraData(getReactTag(), wrapParameter);
    }
}
