/*
 * Base React Native view manager for the chart views. It supplies AXChartShadowNode as the shadow
 * node, receives the WrapParameter that node collects as extra data, pushes it into the view with
 * setPerperites and redraws with apply. It also registers two direct events and gives each view a
 * listener that turns chart selection callbacks into those events, sent to JS under the view's id.
 */
package com.selmelin.rnchart.basechart;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.Map;

public abstract class AXBaseChartManager<T extends AXBaseChart> extends SimpleViewManager<T> {

    /**
     * One manager serves every view of its type, so this holds whichever view's bundle arrived
     * last.
     */
    private WrapParameter properties;

    @Override
    public AXChartShadowNode createShadowNodeInstance() {
        return new AXChartShadowNode();
    }

    @Override
    public Class getShadowNodeClass() {
        return AXChartShadowNode.class;
    }



    /**
     * extraData is the WrapParameter enqueued by AXChartShadowNode.onCollectExtraUpdates; the cast
     * relies on that pairing.
     */
    @Override
    public void updateExtraData(T root, Object extraData) {
        properties = (WrapParameter) extraData;
        root.setPerperites(this.properties);
        root.apply();

    }


    /**
     * Maps each native event name emitted below to the JS callback prop that receives it.
     */
    @Override
    public Map getExportedCustomDirectEventTypeConstants() {
        MapBuilder.Builder builder = MapBuilder.builder();
        builder.put("topChartValueSelected", MapBuilder.of("registrationName", "onChartValueSelected"));
        builder.put("topChartValueNothing", MapBuilder.of("registrationName", "onChartValueNothing"));
        return builder.build();
    }

    @Override
    protected void addEventEmitters(ThemedReactContext reactContext, T view) {
        view.setOnChartValueSelectedListener(new ChartValueSelectedEventEmitter(view));
    }

    public static class ChartValueSelectedEventEmitter implements OnChartValueSelectedListener {

        private final AXBaseChart view;

        public ChartValueSelectedEventEmitter(AXBaseChart view){
            this.view = view;
        }

        @Override
        public void onValueSelected(Entry e, Highlight h) {
            WritableMap event = Arguments.createMap();
            if (e instanceof BarEntry) {
                event.putInt("x", (int) ((BarEntry) e).getBarXindex());
            }else {
                event.putInt("x", (int)h.getX());
            }
            event.putString("chartType", e instanceof BarEntry ? "bar" : "line");
            event.putInt("stackIndex",  h.getStackIndex());
            event.putInt("dataSetIndex",  h.getDataSetIndex());
            eventEmit("topChartValueSelected", event);

        }


        /**
         * Sends the event only when the view's context is a ThemedReactContext; otherwise it is
         * dropped without notice.
         */
        private void eventEmit(String event_name, WritableMap event) {
            if (view.getContext() instanceof ThemedReactContext) {
                ((ThemedReactContext)view.getContext())
                        .getJSModule(RCTEventEmitter.class)
                        .receiveEvent(view.getId(), event_name, event);
            }
        }

        @Override
        public void onNothingSelected() {
            // A deselection carries no payload, only the event name.
            eventEmit("topChartValueNothing", null);
        }
    }



}
