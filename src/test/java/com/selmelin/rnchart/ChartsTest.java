/*
 * Builds each chart view manager from RNChartPackage the way React Native's UI layer would: create
 * the view, run the props through a shadow node, hand the collected extra data to the view, then
 * lay it out at 400x300. The tests then check the charting library objects that result, pixels
 * drawn into bitmaps, text drawn on recording canvases and events sent back. Events come through a
 * themed context that returns recording proxies for JS modules. Touch tests dispatch synthetic
 * MotionEvents straight at the chart inside the manager's view.
 */
package com.selmelin.rnchart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.touch.JSResponderHandler;
import com.facebook.react.uimanager.NativeViewHierarchyManager;
import com.facebook.react.uimanager.ReactShadowNode;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.UIViewOperationQueue;
import com.facebook.react.uimanager.ViewManager;
import com.facebook.react.uimanager.ViewManagerRegistry;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.sharechart.gauge.GaugeChart;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.sharechart.xpie.XPieChart;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.selmelin.library.RNChartPackage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The chart views made through RNChartPackage, fed props as JS sends them. Yoga (the shadow node's
 * layout engine) is native: instrumented, its native calls answer 0.
 */
@RunWith(RobolectricTestRunner.class)

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChartsTest {

    /** RCTEventEmitter.receiveEvent calls: {tag, name, payload}. */
    private final List<Object[]> events = new ArrayList<>();
    /**
     * Keyed by each manager's getName(), which are the names JS uses, such as RNBarChart.
     */
    private final Map<String, ViewManager> managers = new HashMap<>();
    private ReactApplicationContext context;
    private ThemedReactContext themed;

    @Before
    public void setUp() {
        context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        // Every JS module the views request is a proxy that records the call's arguments and
        // returns null, so any method called on any such module ends up in events.
        themed = new ThemedReactContext(context, context) {
            @Override
            @SuppressWarnings("unchecked")
            public <T extends JavaScriptModule> T getJSModule(Class<T> c) {
                return (T) Proxy.newProxyInstance(c.getClassLoader(), new Class<?>[]{c}, (p, m, args) -> {
                    events.add(args);
                    return null;
                });
            }
        };
        for (ViewManager m : new RNChartPackage().createViewManagers(context)) {
            managers.put(m.getName(), m);
        }
    }

    /** Creates the view, runs the props through the shadow node and hands its extra data to the view, laid out at 400x300. */
    @SuppressWarnings("unchecked")
    private View create(String name, JavaOnlyMap props) {
        ViewManager manager = managers.get(name);
        View view = manager.createView(themed, null, null, new JSResponderHandler());
        // The view id and the node's react tag are both 11, so emitted events carry 11 and the
        // extra data belongs to this view.
        view.setId(11);
        ReactShadowNode node = manager.createShadowNodeInstance();
        node.setReactTag(11);
        node.setViewClassName(name);
        node.setThemedContext(themed);
        // The shadow node parses the props first; onCollectExtraUpdates then pushes whatever extra
        // data it derived from them.
        node.updateProperties(new ReactStylesDiffMap(props));
        List<ViewManager> all = new ArrayList<>(managers.values());
        // Overriding enqueueUpdateExtraData applies the extra data to the view immediately instead
        // of queueing it, so the chart is filled before layout; the other constructor arguments
        // only satisfy the constructor.
        node.onCollectExtraUpdates(new UIViewOperationQueue(context,
                new NativeViewHierarchyManager(new ViewManagerRegistry(all)), 0) {
            @Override
            public void enqueueUpdateExtraData(int reactTag, Object extraData) {
                manager.updateExtraData(view, extraData);
            }
        });
        // An exact 400x300 size lets pixel checks use fixed coordinates.
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 300);
        return view;
    }

    private static <T> T chartOf(View view) {
        ViewGroup group = (ViewGroup) view;
        // The chart is the last child of the manager's view group; the cast to the caller's type
        // is unchecked.
        return (T) group.getChildAt(group.getChildCount() - 1);
    }

    private static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static int paintedPixels(View view) {
        Bitmap bitmap = draw(view);
        int painted = 0;
        // Samples every 4th pixel on both axes, which gives 100 x 75 = 7500 samples. The
        // thresholds in the tests, such as > 20 or > 500, count samples with non-zero alpha, not
        // pixels.
        for (int x = 0; x < 400; x += 4) {
            for (int y = 0; y < 300; y += 4) {
                if (bitmap.getPixel(x, y) >>> 24 != 0) painted++;
            }
        }
        return painted;
    }

    private static JavaOnlyMap set(Object... keyValues) {
        return JavaOnlyMap.of(keyValues);
    }

    private static JavaOnlyMap barProps() {
        // Two sets over three x labels, a left axis fixed to 0..10 with 6 forced labels, the
        // legend off, a balloon marker and tap highlighting on.
        return set(
                "data", set("xVals", JavaOnlyArray.of("Q1", "Q2", "Q3"),
                        "dataSets", JavaOnlyArray.of(
                                set("label", "income", "yVals", JavaOnlyArray.of(3.0, 5.0, 2.0)),
                                set("label", "cost", "yVals", JavaOnlyArray.of(1.0, 7.0, 4.0)))),
                "leftAxis", set("enabled", true, "customAxisMin", 0.0, "customAxisMax", 10.0,
                        "labelCount", 6, "forceLabelsEnabled", true),
                "legend", set("enabled", false),
                "marker", set("type", "balloon", "color", 0xFFFFFFFF, "borderColor", 0xFF333333),
                "parameter", set("highlightPerTapEnabled", true));
    }

    @Test
    public void barChartTakesDataAndAxesFromProps() {
        View view = create("RNBarChart", barProps());
        BarChart chart = chartOf(view);
        BarData data = chart.getData();

        assertEquals(2, data.getDataSetCount());
        assertEquals("cost", data.getDataSetByIndex(1).getLabel());
        assertEquals(7f, data.getDataSetByIndex(1).getEntryForIndex(1).getY(), 0f);
        // Two sets are grouped side by side around each x index.
        assertTrue(data.getDataSetByIndex(0).getEntryForIndex(1).getX() < 1f);
        assertTrue(data.getDataSetByIndex(1).getEntryForIndex(1).getX() > 1f);
        assertEquals(0f, chart.getAxisLeft().getAxisMinimum(), 0f);
        assertEquals(10f, chart.getAxisLeft().getAxisMaximum(), 0f);
        // Because labels are forced, the axis keeps exactly the requested 6 entries.
        assertEquals(6, chart.getAxisLeft().mEntryCount);
        assertEquals(false, chart.getAxisRight().isEnabled());
        // The x formatter maps index 1 back to xVals[1].
        assertEquals("Q2", chart.getXAxis().getValueFormatter().getFormattedValue(1f, chart.getXAxis()));
        assertEquals(false, chart.getLegend().isEnabled());

        // The stand-in draws no bars: what shows once a value is selected is the balloon marker.
        assertEquals(0, paintedPixels(view));
        // A Highlight at set 0's grouped x for index 1, on data set 0 with no stack (-1), is what
        // makes the marker draw.
        chart.highlightValue(new Highlight(data.getDataSetByIndex(0).getEntryForIndex(1).getX(), 0, -1));
        assertTrue(paintedPixels(view) > 20);
    }

    @Test
    public void selectingAValueEmitsItsIndexAndNothingSelectedEmitsNull() {
        View view = create("RNBarChart", barProps());
        BarChart chart = chartOf(view);
        // This is the second set's shifted x for index 1, which lies above 1 per the earlier
        // assertion.
        float groupedX = chart.getData().getDataSetByIndex(1).getEntryForIndex(1).getX();

        // Passing true makes the chart call its selection listener; the null highlight that
        // follows sends the nothing-selected event.
        chart.highlightValue(new Highlight(groupedX, 1, -1), true);
        chart.highlightValue(null, true);

        assertEquals(2, events.size());
        assertEquals(view.getId(), events.get(0)[0]);
        assertEquals("topChartValueSelected", events.get(0)[1]);
        WritableMap selected = (WritableMap) events.get(0)[2];
        // The event reports the x index 1, not the shifted grouped x that was highlighted.
        assertEquals(1, selected.getInt("x"));
        assertEquals("bar", selected.getString("chartType"));
        assertEquals(-1, selected.getInt("stackIndex"));
        assertEquals(1, selected.getInt("dataSetIndex"));
        assertEquals("topChartValueNothing", events.get(1)[1]);
        assertNull(events.get(1)[2]);
    }

    @Test
    public void groupedBarMarkerNamesTheXLabelOfEitherSetsBar() {
        JavaOnlyMap props = barProps();
        props.putMap("marker", set("type", "rectangle"));
        View view = create("RNBarChart", props);
        BarChart chart = chartOf(view);
        List<String> texts = new ArrayList<>();
        // This canvas records each drawn string instead of drawing it.
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        };
        for (int set = 0; set < 2; set++) {
            // Each pass highlights one set's bar at index 1 and draws once, so the recorded texts
            // come from two draws, one after the other.
            chart.highlightValue(new Highlight(chart.getData().getDataSetByIndex(set).getEntryForIndex(1).getX(), set, -1));
            view.draw(canvas);
        }
        assertEquals(texts.toString(), "Q2", texts.get(0));
        // Assuming both draws emit the same number of strings, the midpoint is where the second
        // draw's texts start.
        assertEquals(texts.toString(), "Q2", texts.get(texts.size() / 2));
    }

    private static void tap(View chart, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point, 10 ms apart, make a tap.
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void multiRingPieDrawsItsRingsAndATapOnARingSelectsItsSlice() {
        // The outer ring has values 1 and 3 with a 70% hole, and the inner ring has 2, 2 and 4
        // with a 50% hole; rotation is 0.
        JavaOnlyMap props = set(
                "data", set("dataSets", JavaOnlyArray.of(
                        set("label", "outer", "xVals", JavaOnlyArray.of("a", "b"), "yVals", JavaOnlyArray.of(1.0, 3.0),
                                "holeRadiusPercent", 0.7),
                        set("label", "inner", "xVals", JavaOnlyArray.of("c", "d", "e"), "yVals", JavaOnlyArray.of(2.0, 2.0, 4.0),
                                "holeRadiusPercent", 0.5))),
                "parameter", set("highlightPerTapEnabled", true, "rotationAngle", 0.0, "centerText", "Total"));
        View view = create("RNXPieChart", props);
        XPieChart chart = chartOf(view);

        assertTrue(paintedPixels(view) > 500);
        assertEquals(2, chart.getData().getDataSetCount());

        // Right of the centre, near the outer edge: the outer ring's first slice starts at angle 0.
        float cx = chart.getCenterCircleBox().x, cy = chart.getCenterCircleBox().y;
        // 0.9 of the outer radius lies outside its 70% hole. The extra 2 px down keeps the angle
        // just past 0, inside the first slice, which spans 1/(1+3) of 360 = 90 degrees.
        tap(chart, cx + chart.getPieRadius(0) * 0.9f, cy + 2);
        // Outside the pie: nothing.
        tap(chart, 2, 2);

        assertEquals("topChartValueSelected", events.get(0)[1]);
        WritableMap selected = (WritableMap) events.get(0)[2];
        assertEquals(0, selected.getInt("x"));
        assertEquals(0, selected.getInt("dataSetIndex"));
        assertEquals("topChartValueNothing", events.get(1)[1]);
    }

    /** A half ring of 200px radius on the content's bottom edge, with the default 90% hole. */
    @Test
    public void gaugeDrawsItsRangesAroundItsHole() {
        JavaOnlyMap props = set(
                "data", set("dataSet", set("label", "score", "yVals", JavaOnlyArray.of(30.0, 40.0, 30.0),
                        "colors", JavaOnlyArray.of(0xFFD0021B, 0xFFF5A623, 0xFF7ED321), "yVal", 62.0)),
                "parameter", set("centerText", "62", "maxAngle", 180.0));
        Bitmap bitmap = draw(create("RNGaugeChart", props));

        // The values 30, 40 and 30 spread over 180 degrees, so the middle range covers 54 to 126
        // degrees; straight up at x 200 falls inside it and shows the second colour.
        assertEquals(0xFFF5A623, bitmap.getPixel(200, 60));
        // This point lies well inside the hole, so nothing is painted there.
        assertEquals(0, bitmap.getPixel(120, 200));
    }

    private static JavaOnlyMap lineSet(String label, Object... yVals) {
        return set("label", label, "yVals", JavaOnlyArray.of(yVals));
    }

    @Test
    public void lineScatterHorizontalBarAndRadarChartsTakeTheirDataSets() {
        JavaOnlyMap data = set("xVals", JavaOnlyArray.of("a", "b", "c"),
                "dataSets", JavaOnlyArray.of(lineSet("one", 1.0, 4.0, 2.0), lineSet("two", 3.0, -1.0, 5.0)));
        for (String name : new String[]{"RNLineChart", "RNScatterChart", "RNHorizontalBarChart", "RNRadarChart"}) {
            // Every chart type gets the same data and must report the same set count and y range.
            View view = create(name, set("data", data, "leftAxis", set("enabled", true)));
            com.github.mikephil.charting.charts.Chart<?> chart = chartOf(view);
            assertEquals(name, 2, chart.getData().getDataSetCount());
            assertEquals(name, -1f, chart.getData().getYMin(), 0f);
            assertEquals(name, 5f, chart.getData().getYMax(), 0f);
            assertEquals(name, "two", chart.getData().getDataSetByIndex(1).getLabel());
            // The draw only has to complete without throwing.
            draw(view);
        }
    }

    /** Dragging the strip's right thumb to the content's middle shows the first half of the x range. */
    @Test
    public void draggingTheScopeViewsThumbZoomsTheChart() {
        View view = create("RNLineChart", set("data", set("xVals", JavaOnlyArray.of("a", "b", "c", "d", "e"),
                        "dataSets", JavaOnlyArray.of(lineSet("one", 1.0, 4.0, 2.0, 6.0, 3.0))),
                "scopeView", set("enabled", true, "height", 40.0)));
        com.github.mikephil.charting.charts.LineChart chart = chartOf(view);
        ViewPortHandler port = chart.getViewPortHandler();
        // The strip lies under the content; its thumbs take touches once drawn.
        draw(view);
        // Halfway between the content bottom and the view bottom puts the touch on the strip.
        float y = (port.contentBottom() + chart.getHeight()) / 2, middle = port.getContentCenter().x;
        long t = SystemClock.uptimeMillis();
        // The press starts at the content's right edge, where the right thumb sits, and is
        // released at the content centre.
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, port.contentRight(), y, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_MOVE, middle, y, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, middle, y, 0));

        float[] edges = {port.contentLeft(), 0, port.contentRight(), 0};
        // Converts the content's left and right pixel edges into x values after the drag.
        chart.getTransformer(YAxis.AxisDependency.LEFT).pixelsToValue(edges);
        float min = chart.getXAxis().getAxisMinimum(), max = chart.getXAxis().getAxisMaximum();
        // The left edge must still show the axis minimum, and the right edge the midpoint of the x
        // range.
        assertEquals(min, edges[0], 0.01f);
        assertEquals((min + max) / 2, edges[2], 0.01f);
    }

    /** After a fling of the strip's thumb dies out, the page around the chart may scroll again. */
    @Test
    public void aFlungScopeThumbGivesScrollingBackWhenItStops() {
        View view = create("RNLineChart", set("data", set("xVals", JavaOnlyArray.of("a", "b", "c", "d", "e"),
                        "dataSets", JavaOnlyArray.of(lineSet("one", 1.0, 4.0, 2.0, 6.0, 3.0))),
                "scopeView", set("enabled", true, "height", 40.0)));
        boolean[] disallowed = {false};
        // This parent records the chart's last request, since the chart asks its parent to stop
        // intercepting while a thumb is held.
        new android.widget.FrameLayout(context) {
            @Override
            public void requestDisallowInterceptTouchEvent(boolean disallow) {
                disallowed[0] = disallow;
            }
        }.addView(view);
        com.github.mikephil.charting.charts.LineChart chart = chartOf(view);
        ViewPortHandler port = chart.getViewPortHandler();
        draw(view);
        float y = (port.contentBottom() + chart.getHeight()) / 2, middle = port.getContentCenter().x;
        long t = SystemClock.uptimeMillis();
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, port.contentRight(), y, 0));
        // A 20 px overshoot in 10 ms, released back at the middle, gives the thumb a fling
        // velocity.
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, middle + 20, y, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, middle, y, 0));
        // 500 computeScroll calls run the fling to its end; the last request the parent sees must
        // have set disallow back to false.
        for (int frame = 0; frame < 500; frame++) {
            chart.computeScroll();
        }

        assertEquals(false, disallowed[0]);
    }

    @Test
    public void combinedChartHoldsLineBarAndScatterData() {
        // One part map is reused for line, bar and scatter, so the combined data holds three data
        // objects.
        JavaOnlyMap part = set("dataSets", JavaOnlyArray.of(lineSet("p", 2.0, 6.0)));
        View view = create("RNCombinedChart", set("data", set("xVals", JavaOnlyArray.of("a", "b"),
                "lineData", part, "barData", part, "scatterData", part)));
        com.github.mikephil.charting.charts.CombinedChart chart = chartOf(view);
        assertEquals(3, chart.getCombinedData().getAllData().size());
        assertEquals(6f, chart.getCombinedData().getBarData().getYMax(), 0f);
        // Drawing only has to complete; the sample count is not checked.
        paintedPixels(view);
    }

    @Test
    public void pieChartTakesItsDataSet() {
        View view = create("RNPieChart", set("data", set("dataSet",
                set("label", "share", "xVals", JavaOnlyArray.of("x", "y"), "yVals", JavaOnlyArray.of(1.0, 3.0)))));
        com.github.mikephil.charting.charts.PieChart chart = chartOf(view);
        assertEquals(2, chart.getData().getDataSet().getEntryCount());
        // Values 1 and 3 take 90 and 270 of the 360 degrees.
        assertEquals(270f, chart.getDrawAngles()[1], 0.01f);
        paintedPixels(view);
    }

    /** On a 50..250 axis, half way is 150: the needle points straight up. */
    @Test
    public void gaugeNeedleGoesHalfWayForHalfPercentOnAnAxisNotStartingAtZero() {
        JavaOnlyMap props = set(
                "data", set("dataSet", set("label", "score", "yVals", JavaOnlyArray.of(50.0, 100.0, 100.0),
                        "colors", JavaOnlyArray.of(0xFFD0021B, 0xFFF5A623, 0xFF7ED321),
                        "currentPercentValue", 0.5, "needleColor", 0xFF0000FF)),
                "xAxis", set("customAxisMin", 50.0, "customAxisMax", 250.0),
                "parameter", set("maxAngle", 180.0));
        View view = create("RNGaugeChart", props);
        GaugeChart chart = chartOf(view);
        MPPointF center = chart.getCircelCenter();
        // A quarter of the hole box height is half the hole radius, so the test pixel lies on the
        // vertical line above the centre.
        float half = chart.getCircleHoleBox().height() / 4;

        // Half of the 50..250 range is 150, which points the needle straight up, so that pixel
        // must be in the needle colour.
        assertEquals(0xFF0000FF, draw(view).getPixel((int) center.x, (int) (center.y - half)));
    }

    @Test
    public void stackedCombinedBarsWithoutAColorsArrayTakeTheSetColor() {
        // Each entry holds a two-value stack, and the set gives a color but no colors array.
        JavaOnlyMap bars = set("dataSets", JavaOnlyArray.of(set("label", "s", "color", 0xFF336699,
                "stackLabels", JavaOnlyArray.of("a", "b"),
                "yVals", JavaOnlyArray.of(JavaOnlyArray.of(1.0, 2.0), JavaOnlyArray.of(3.0, 4.0)))));
        View view = create("RNCombinedChart", set("data", set("xVals", JavaOnlyArray.of("x", "y"), "barData", bars)));
        com.github.mikephil.charting.charts.CombinedChart chart = chartOf(view);
        assertEquals(0xFF336699, chart.getCombinedData().getBarData().getDataSetByIndex(0).getColor(0));
    }

    @Test
    public void combinedChartWithoutDataTakesADefaultHighlight() {
        // A default highlight with no data must not fail, and the combined data stays null.
        View view = create("RNCombinedChart", set("parameter", set("defaultHighlight", set("x", 0))));
        com.github.mikephil.charting.charts.CombinedChart chart = chartOf(view);
        assertNull(chart.getCombinedData());
    }

    @Test
    public void xPieWithAnEmptyColorsArrayDrawsInTheDefaultPalette() {
        View view = create("RNXPieChart", set("data", set("dataSets", JavaOnlyArray.of(
                set("label", "ring", "xVals", JavaOnlyArray.of("a", "b"), "yVals", JavaOnlyArray.of(1.0, 3.0),
                        "colors", JavaOnlyArray.of())))));
        // An empty colors array still draws, using the default palette.
        assertTrue(paintedPixels(view) > 500);
    }

    @Test
    public void pieValuesWithoutAValueTextColorAreDrawnVisibly() {
        View view = create("RNPieChart", set("data", set("dataSet",
                set("label", "share", "xVals", JavaOnlyArray.of("x", "y"), "yVals", JavaOnlyArray.of(1.0, 3.0))),
                "parameter", set("drawValuesEnabled", true)));
        List<Integer> colors = new ArrayList<>();
        view.draw(new Canvas(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                // Records the paint colour of each value label instead of drawing it.
                colors.add(paint.getColor());
            }
        });
        // Every label colour must have a full 0xFF alpha byte, so no label is drawn transparent.
        assertTrue(colors.toString(), !colors.isEmpty() && colors.stream().allMatch(c -> c >>> 24 == 0xFF));
    }

    @Test
    public void legendFormIsReadUnderATurkishLocale() {
        Locale locale = Locale.getDefault();
        // Under tr-TR, String.toUpperCase() turns "i" into a dotted capital I, so reading "circle"
        // must not depend on the default locale.
        Locale.setDefault(new Locale("tr", "TR"));
        try {
            JavaOnlyMap props = barProps();
            props.putMap("legend", set("enabled", true, "form", "circle"));
            BarChart chart = chartOf(create("RNBarChart", props));
            assertTrue(chart.getLegend().isEnabled());
        } finally {
            // Restores the previous locale even if the test fails, so later tests do not run under
            // Turkish rules.
            Locale.setDefault(locale);
        }
    }
}
