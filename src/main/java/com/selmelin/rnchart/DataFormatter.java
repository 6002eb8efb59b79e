/*
 * Formats a float with a pattern, giving an empty string for NaN.
 */
package com.selmelin.rnchart;

public class DataFormatter {
    public static String getFormat(float v, String format){
        if(Float.isNaN(v)){
            return "";
        }else{
            return String.format(format, v);
        }
    }
}
