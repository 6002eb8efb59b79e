/*
 * Reads a font's family, size, style and weight from a React Native map, converting style and
 * weight to integer codes through Convert. It then builds an Android Typeface from the family and
 * the combined style. Absent keys keep size 12, style 0, weight 0 and a null family.
 */
package com.selmelin.rnchart.basechart.properties;

import android.graphics.Typeface;

import com.selmelin.rnchart.Convert;
import com.facebook.react.bridge.ReadableMap;

public class AXChartFont {
    private String fontFamily;
    private int fontSize = 12;
    private int fontStyle = 0;
    private int fontWeight = 0;

    public AXChartFont(ReadableMap fontParam) {
        if (fontParam == null) return;
        if (fontParam.hasKey("fontFamily")) {
            fontFamily = fontParam.getString("fontFamily");
        }
        if (fontParam.hasKey("fontSize")) {
            fontSize = fontParam.getInt("fontSize");
        }
        if (fontParam.hasKey("fontStyle")) {
            fontStyle = Convert.stringToFontStyle(fontParam.getString("fontStyle"));
        }
        if (fontParam.hasKey("fontWeight")) {
            fontWeight = Convert.stringToFontWeight(fontParam.getString("fontWeight"));
        }
    }

    /**
     * Same as passing a null map: every default is kept.
     */
    public AXChartFont(){
        this(null);
    }
    
    public Typeface getTypeface(){
        int style = Typeface.NORMAL;
        // Only three code pairs change the style: (2,1) gives bold italic, (0,1) bold, (2,0)
        // italic. Every other pair stays NORMAL.
        if(fontStyle == 2 && fontWeight == 1) {
            style = Typeface.BOLD_ITALIC;
        } else if(fontStyle == 0 && fontWeight == 1){
            style = Typeface.BOLD;
        } else if(fontStyle == 2 && fontWeight == 0) {
            style = Typeface.ITALIC;
        }
        // A null family gives the platform's default family with the chosen style.
        return Typeface.create(fontFamily, style);
    }

    public float getFontSize(){
        return fontSize;
    }

}
