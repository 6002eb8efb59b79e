package com.selmelin.rnchart.basechart;

import com.selmelin.rnchart.basechart.properties.AXChartLegend;
import com.selmelin.rnchart.basechart.properties.AXChartParameter;
import com.selmelin.rnchart.basechart.properties.AXData;
import com.selmelin.rnchart.basechart.properties.AXMarkerPropTypes;
import com.selmelin.rnchart.basechart.properties.AXScopeViewPropTypes;
import com.selmelin.rnchart.basechart.properties.AXXAxisPropTypes;
import com.selmelin.rnchart.basechart.properties.AXYAxisPropTypes;

/**
 * 차트의 속성들을 wrap 하고 있는 클래스 (이 객체로 차트를 생성)
 */
public class WrapParameter {
    /**
     * 차트의 scope view 속성
     */
    public AXScopeViewPropTypes scopeview;

    /**
     * 차트 마커 속성
     */
    public AXMarkerPropTypes marker;

    /**
     * 차트의 기초 속성들
     */
    public AXChartParameter parameter;

    /**
     * 차트 legend 속성
     */
    public AXChartLegend legend;

    /**
     * 차트의 데이터 속성
     */
    public AXData data;

    /**
     * X축 속성
     */
    public AXXAxisPropTypes xAxis;

    /**
     * Y축 속성
     */
    public AXYAxisPropTypes yAxis;

    /**
     * 왼쪽 Y축 속성
     */
    public AXYAxisPropTypes leftAxis;

    /**
     * 오른쪽 Y축 속성
     */
    public AXYAxisPropTypes rightAxis;
}
