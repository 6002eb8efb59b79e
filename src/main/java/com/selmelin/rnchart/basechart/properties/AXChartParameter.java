/*
 * Turns a React Native options map into typed chart settings, each held in a field and read
 * through getters. The constructor first assigns a fixed set of defaults and then overwrites each
 * field whose key is present in the map. Nested maps are handed to the font, highlight, zoom and
 * offset parsers, and edge insets are built by convertToRect. Getters narrow doubles to floats,
 * and the two radius getters scale fractions to percentages. Animation is gated by isAnimate,
 * which reads both durations and a flag that setAnimate or allowAnimiate sets, and
 * highlightAllEnabled overrides both bar-highlight getters.
 */
package com.selmelin.rnchart.basechart.properties;

import android.graphics.Color;
import android.graphics.RectF;

import com.selmelin.rnchart.Convert;
import com.facebook.react.bridge.ReadableMap;
import com.github.mikephil.charting.animation.Easing;

public class AXChartParameter {
    private AXChartFont centerTextFont;
    private AXSelectHighlight defaultHighlightIndex;
    private Easing.EasingOption easingOption;
    private RectF edgeInsets;
    private double rotationAngle;
    /**
     * Stored as the map gives it, as a fraction; getTransparentCircleRadiusPercent multiplies it
     * by 100.
     */
    private double transparentCircleRadiusPercent;
    private double holeRadiusPercent;
    private double maxAngle;
    private double xPieSpace;
    private double webLineWidth;
    private String descriptionText;
    private String centerText;
    /**
     * Milliseconds, converted from the seconds the map supplies; 0 when the key is absent, which
     * makes isAnimate return false.
     */
    private int xAxisDuration;
    private int yAxisDuration;
    private boolean animate;
    private boolean drawSliceTextEnabled;
    private boolean drawSlicesUnderHoleEnabled;
    private boolean usePercentValuesEnabled;
    private boolean drawCenterTextEnabled;
    private boolean drawHoleEnabled;
    private boolean rotationEnabled;
    private boolean highlightPerTapEnabled;
    private boolean highlightFullBarEnabled;
    private boolean highlightAllBarEnabled;
    private boolean drawValuesEnabled;

    private int centerTextColor;
    private boolean scaleXEnabled;
    private boolean scaleYEnabled;
    private boolean highlightAllEnabled;

    // RadarChart
    private double webLineWidthInner;
    private int webColor;
    private int webInnerColor;
    private int [] webFillColors;

    private AXZoomPropTypes zoom;
    private AXOffsetPropTypes centerTextOffset;

    public AXChartParameter(ReadableMap param) {
        // Defaults are assigned before the null check, so a null map still yields these values
        // rather than Java zeros.
        this.webColor = Color.GRAY;
        this.webLineWidthInner = 2.5f;
        this.webInnerColor = Color.GRAY;
        this.webLineWidth = 2.5f;

        // Both getters ignore this default while highlightAllEnabled, also defaulted to true
        // below, stays true.
        this.highlightFullBarEnabled = true;
        this.animate = true;

        this.centerText = "";

        // The -1 defaults survive when the keys are absent, so getHoleRadiusPercent returns -100
        // and getRotationAngle returns -1.
        this.holeRadiusPercent = -1f;
        this.rotationAngle = -1f;
        this.maxAngle = 180f;
        this.centerTextColor = Color.BLACK;
        this.easingOption = Easing.EasingOption.Linear;
        this.highlightAllEnabled = true;


        // With a null map every field not set above keeps its Java zero value: durations 0,
        // booleans false, object fields null.
        if(param==null)
            return;
        // Seconds to milliseconds with truncation toward zero, e.g. 1.5 becomes 1500 and 0.0004
        // becomes 0.
        if( param.hasKey("xAxisDuration"))
            this.xAxisDuration = (int)(param.getDouble("xAxisDuration")*1000);
        if( param.hasKey("yAxisDuration"))
            this.yAxisDuration = (int)(param.getDouble("yAxisDuration")*1000);
        if( param.hasKey("easingOption"))
            this.easingOption = Convert.stringToEnumWithFirstUpper(Easing.EasingOption.class,param.getString("easingOption"));
        if( param.hasKey("drawSliceTextEnabled"))
            this.drawSliceTextEnabled = param.getBoolean("drawSliceTextEnabled");
        if( param.hasKey("drawSlicesUnderHoleEnabled"))
            this.drawSlicesUnderHoleEnabled = param.getBoolean("drawSlicesUnderHoleEnabled");
        if( param.hasKey("usePercentValuesEnabled"))
            this.usePercentValuesEnabled = param.getBoolean("usePercentValuesEnabled");
        // A fraction such as 0.5 here becomes 50 in getHoleRadiusPercent.
        if( param.hasKey("holeRadiusPercent"))
            this.holeRadiusPercent = param.getDouble("holeRadiusPercent");
        if( param.hasKey("transparentCircleRadiusPercent"))
            this.transparentCircleRadiusPercent = param.getDouble("transparentCircleRadiusPercent");
        if( param.hasKey("drawCenterTextEnabled"))
            this.drawCenterTextEnabled = param.getBoolean("drawCenterTextEnabled");
        if( param.hasKey("drawHoleEnabled"))
            this.drawHoleEnabled = param.getBoolean("drawHoleEnabled");
        if( param.hasKey("rotationAngle"))
            this.rotationAngle = param.getDouble("rotationAngle");
        if( param.hasKey("rotationEnabled"))
            this.rotationEnabled = param.getBoolean("rotationEnabled");
        if( param.hasKey("highlightPerTapEnabled"))
            this.highlightPerTapEnabled = param.getBoolean("highlightPerTapEnabled");
        if( param.hasKey("drawValuesEnabled"))
            this.drawValuesEnabled = param.getBoolean("drawValuesEnabled");

        if( param.hasKey("centerText"))
            this.centerText = param.getString("centerText");

        if( param.hasKey("centerTextFont"))
            this.centerTextFont = new AXChartFont(param.getMap("centerTextFont"));

        // edgeInsets remains null when the key is absent, so callers of getEdgeInsets must handle
        // null.
        if( param.hasKey("edgeInsets"))
            this.edgeInsets = convertToRect(param.getMap("edgeInsets"));

        if( param.hasKey("maxAngle"))
            this.maxAngle = param.getDouble("maxAngle");

        if( param.hasKey("descriptionText"))
            this.descriptionText = param.getString("descriptionText");

        // The "defaultHighlight" key is stored in the field named defaultHighlightIndex.
        if( param.hasKey("defaultHighlight"))
            this.defaultHighlightIndex = new AXSelectHighlight(param.getMap("defaultHighlight"));

        if( param.hasKey("highlightAllBarEnabled"))
            this.highlightAllBarEnabled = param.getBoolean("highlightAllBarEnabled");

        if( param.hasKey("highlightFullBarEnabled"))
            this.highlightFullBarEnabled = param.getBoolean("highlightFullBarEnabled");

        if( param.hasKey("xPieSpace"))
            this.xPieSpace = param.getDouble("xPieSpace");

        if( param.hasKey("scaleXEnabled"))
            this.scaleXEnabled = param.getBoolean("scaleXEnabled");

        if( param.hasKey("scaleYEnabled"))
            this.scaleYEnabled = param.getBoolean("scaleYEnabled");

        if( param.hasKey("centerTextColor"))
            this.centerTextColor = param.getInt("centerTextColor");

        if( param.hasKey("highlightAllEnabled"))
            this.highlightAllEnabled = param.getBoolean("highlightAllEnabled");

        if( param.hasKey("webLineWidth"))
            this.webLineWidth = param.getDouble("webLineWidth");
        if( param.hasKey("webColor"))
            this.webColor = param.getInt("webColor");
        if( param.hasKey("webLineWidthInner"))
            this.webLineWidthInner = param.getDouble("webLineWidthInner");
        if( param.hasKey("webInnerColor"))
            this.webInnerColor = param.getInt("webInnerColor");

        // Left null unless the key is given, and getWebFillColors then returns null.
        if( param.hasKey("webFillColors"))
            this.webFillColors = Convert.toArrayInteger(param.getArray("webFillColors"));

        if( param.hasKey("zoom"))
            this.zoom = new AXZoomPropTypes(param.getMap("zoom"));

        if( param.hasKey("centerTextOffset"))
            this.centerTextOffset = new AXOffsetPropTypes(param.getMap("centerTextOffset"));
    }

    /**
     * A new RectF starts with every side at 0, so any side missing from the map stays 0, e.g.
     * {top: 10} gives left 0, top 10, right 0, bottom 0.
     */
    private RectF convertToRect(ReadableMap inset) {
        RectF rect = new RectF();
        if(inset.hasKey("top"))
            rect.top = (float)(inset.getDouble("top"));
        if(inset.hasKey("left"))
            rect.left = (float)(inset.getDouble("left"));
        if(inset.hasKey("right"))
            rect.right = (float)inset.getDouble("right");
        if(inset.hasKey("bottom"))
            rect.bottom = (float)(inset.getDouble("bottom"));
        return rect;
    }

    public boolean isUsePercentValuesEnabled() {
        return this.usePercentValuesEnabled;
    }

    /**
     * Scales the stored fraction to a percentage, e.g. 0.55 gives 55.0f.
     */
    public float getTransparentCircleRadiusPercent() {
        return (float)(this.transparentCircleRadiusPercent*100f);
    }

    /**
     * Same scaling as above, so the -1 default is returned as -100f.
     */
    public float getHoleRadiusPercent() {
        return (float)(this.holeRadiusPercent*100);
    }

    public boolean isDrawCenterTextEnabled() {
        return this.drawCenterTextEnabled;
    }

    public boolean isDrawHoleEnabled() {
        return this.drawHoleEnabled;
    }

    public float getRotationAngle() {
        return (float)this.rotationAngle;
    }

    public boolean isRotationEnabled() {
        return this.rotationEnabled;
    }

    public boolean isHighlightPerTapEnabled() {
        return this.highlightPerTapEnabled;
    }

    public boolean isDrawSlicesUnderHoleEnabled() {
        return this.drawSlicesUnderHoleEnabled;
    }

    public boolean isDrawSliceTextEnabled() {
        return this.drawSliceTextEnabled;
    }

    public int getXAxisDuration() {
        return this.xAxisDuration;
    }

    public int getYAxisDuration() {
        return this.yAxisDuration;
    }


    public Easing.EasingOption getEasingOption() {
        return this.easingOption;
    }

    public boolean isDrawValuesEnabled() {
        return this.drawValuesEnabled;
    }

    public String getCenterText() {
        return this.centerText;
    }

    public AXChartFont getCenterTextFont() {
        return this.centerTextFont;
    }

    public RectF getEdgeInsets() {
        return this.edgeInsets;
    }

    public String getDescriptionText() {
        return this.descriptionText;
    }

    public float getMaxAngle() {
        return (float)this.maxAngle;
    }

    public AXSelectHighlight getDefaultHighlightIndex() {
        return this.defaultHighlightIndex;
    }

    /**
     * When highlightAllEnabled is true, which is its default, this returns true without reading
     * highlightAllBarEnabled; that flag matters only once highlightAllEnabled is false.
     */
    public boolean isHighlightAllBarEnabled() {
        if(highlightAllEnabled) return true;
        return this.highlightAllBarEnabled;
    }

    /**
     * Same override as isHighlightAllBarEnabled, so the true default of highlightFullBarEnabled
     * takes effect only when highlightAllEnabled is false.
     */
    public boolean isHighlightFullBarEnabled() {
        if(highlightAllEnabled) return true;

        return this.highlightFullBarEnabled;
    }

    public boolean isAnimate() {
        // Both durations must be positive as well as the flag set, e.g. x = 1000 and y = 0 returns
        // false even when animate is true.
        return xAxisDuration > 0 && yAxisDuration > 0 && this.animate;
    }

    public void setAnimate(boolean animate) {
        this.animate = animate;
    }

    /**
     * Sets animate to false when the other parameter has the same two durations and the same
     * easing constant, and to true otherwise; this flag then feeds isAnimate. Easing is compared
     * by enum identity.
     */
    public void allowAnimiate(AXChartParameter param) {
        if(param.xAxisDuration==this.xAxisDuration && param.yAxisDuration==this.yAxisDuration && param.easingOption==this.easingOption)
            this.animate= false;
        else
            this.animate=true;
    }

    public float getXPieSpace() {
        return (float)this.xPieSpace;
    }

    public boolean isScaleYEnabled() {
        return this.scaleYEnabled;
    }

    public boolean isScaleXEnabled() {
        return this.scaleXEnabled;
    }

    public int getCenterTextColor() {
        return this.centerTextColor;
    }

    public boolean isHighlightAllEnabled() {
        return this.highlightAllEnabled;
    }

    public int getWebColor() {
        return this.webColor;
    }

    public float getWebLineWidthInner() {
        return (float)this.webLineWidthInner;
    }

    public int getWebInnerColor() {
        return this.webInnerColor;
    }

    public float getWebLineWidth() {
        return (float)this.webLineWidth;
    }

    /**
     * Returns the field's own array, so changes a caller makes to it are seen by this object.
     */
    public int[] getWebFillColors() {
        return this.webFillColors;
    }

    public AXZoomPropTypes getZoom() {
        return this.zoom;
    }

    public AXOffsetPropTypes getCenterTextOffset() {
        return this.centerTextOffset;
    }
}
