/*
 * Turns JavaScript-side values from a React Native bridge into Java types for chart setup: enum
 * constants from strings, Typeface style constants from CSS-like font strings, and primitive
 * arrays, lists and maps from ReadableArray. The helpers are static and keep no state. The array
 * converters differ in how they treat non-number or missing entries: some write NaN, some leave 0
 * or null in place, and one skips the entry.
 */
package com.selmelin.rnchart;

import android.graphics.Typeface;
import android.text.TextUtils;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class Convert {
    /**
     * Upper-cases only the first character, so "line" becomes "Line" before the lookup. Empty or
     * null input gives null, and a name with no matching constant makes Enum.valueOf throw
     * IllegalArgumentException.
     */
    public static <T extends Enum<T>> T stringToEnumWithFirstUpper(Class<T> clazz, String string) {
        if (!TextUtils.isEmpty(string)) {
            string = string.substring(0, 1).toUpperCase(Locale.ROOT) + string.substring(1, string.length());
            return Enum.valueOf(clazz, string);
        }

        return null;
    }

    /**
     * Upper-cases the whole string with Locale.ROOT, so "bottom" looks up BOTTOM whatever the
     * device locale is. Empty or null input gives null.
     */
    public static <T extends Enum<T>> T stringToEnum(Class<T> clazz, String string) {
        if (!TextUtils.isEmpty(string)) {
            return Enum.valueOf(clazz, string.toUpperCase(Locale.ROOT));
        }

        return null;
    }

    /**
     * Any value other than "italic", null included, gives Typeface.NORMAL.
     */
    public static int stringToFontStyle(String fontStyle) {
        if ("italic".equals(fontStyle)) {
            return Typeface.ITALIC;
        } else if ("normal".equals(fontStyle)) {
            return Typeface.NORMAL;
        }
        return Typeface.NORMAL;
    }

    /**
     * Returns BOLD for "bold" or a numeric weight of 500 or more, such as "600". Returns NORMAL
     * for "normal" or a numeric weight below 500, such as "300". Anything else, including null or
     * "light", returns -1 so the caller can tell that no weight was given.
     */
    public static int stringToFontWeight(String fontWeight) {
        int weight = fontWeight != null ? parseNumericFontWeight(fontWeight) : -1;
        int result = -1;
        if ((weight >= 500 || "bold".equals(fontWeight))){
            result = Typeface.BOLD;
        }else if ("normal".equals(fontWeight) || (weight != -1 && weight < 500)) {
            result = Typeface.NORMAL;
        }
        return result;
    }

    /**
     * Gives the numeric weight or -1: "700" gives 7 * 100 = 700, while "050", "75" and "7000" all
     * give -1.
     */
    private static int parseNumericFontWeight(String fontWeightString) {

        // Java regex equivalent ^[1-9]00$
        return fontWeightString.length() == 3 &&
                fontWeightString.endsWith("00") &&
                fontWeightString.charAt(0) <= '9' &&
                fontWeightString.charAt(0) >= '1' ?
                100 * (fontWeightString.charAt(0) - '0') :
                -1;
    }


    public static ArrayList<String> toArrayListString(ReadableArray readableArray) {
        ArrayList<String> arrayList = new ArrayList<>();
        for (int index = 0, len = readableArray.size(); index < len; index++) {
            arrayList.add(readableArray.getString(index));
        }
        return arrayList;
    }

    public static String[] toArrayString(ReadableArray readableArray) {
        String[] array = new String[readableArray.size()];
        for (int index = 0, len = readableArray.size(); index < len; index++) {
            array[index] = readableArray.getString(index);
        }
        return array;
    }

    /**
     * A non-number entry becomes NaN, so its position stays in the array and can still be
     * detected.
     */
    public static double[] toArrayListDouble(ReadableArray readableArray) {
        double[] arrayList = new double[readableArray.size()];
        for (int index = 0, len = readableArray.size(); index < len; index++) {
            if (readableArray.getType(index) == ReadableType.Number) {
                arrayList[index] = readableArray.getDouble(index);
            } else {
                arrayList[index] = Double.NaN;
            }
        }
        return arrayList;
    }

    /**
     * Unlike the double version, a non-number entry is left at 0f rather than NaN.
     */
    public static float[] toArrayListFloat(ReadableArray readableArray) {
        float[] arrayList = new float[readableArray.size()];
        for (int index = 0, len = readableArray.size(); index < len; index++) {
            if (readableArray.getType(index) == ReadableType.Number) {
                arrayList[index] = (float) readableArray.getDouble(index);
            }
        }
        return arrayList;
    }

    /**
     * Each row gets its own length taken from the inner array; non-number entries stay 0f.
     */
    public static float[][] toTwoArrayListFloat(ReadableArray readableArray) {
        float[][] arrayList = new float[readableArray.size()][];
        for (int index = 0, len = readableArray.size(); index < len; index++) {
            ReadableArray array = readableArray.getArray(index);
            arrayList[index] = new float[array.size()];
            for (int i = 0, l = array.size(); i < l; i++) {
                if (array.getType(i) == ReadableType.Number) {
                    arrayList[index][i] = (float) array.getDouble(i);
                }
            }
        }
        return arrayList;
    }

    public static double[][] toTwoArrayListDouble(ReadableArray readableArray) {
        double[][] arrayList = new double[readableArray.size()][];
        for (int index = 0, len = readableArray.size(); index < len; index++) {
            ReadableArray array = readableArray.getArray(index);
            // A null row stays null in the result instead of becoming an empty array.
            if (array != null) {
                arrayList[index] = new double[array.size()];
                for (int i = 0, l = array.size(); i < l; i++) {
                    if (array.getType(i) == ReadableType.Number) {
                        arrayList[index][i] = array.getDouble(i);
                    }
                }
            }
        }
        return arrayList;
    }

    /**
     * Reports the type of the first non-null element, so [null, 3, "a"] gives Number. An empty or
     * all-null array gives Null.
     */
    public static ReadableType getDataType(ReadableArray readableArray) {
        for (int i = 0, l = readableArray.size(); i < l; i++) {
            if (readableArray.getType(i) != ReadableType.Null) {
                return readableArray.getType(i);
            }
        }
        return ReadableType.Null;
    }

    /**
     * Positions are kept, and non-number entries read as 0.
     */
    public static int[] toArrayInteger(ReadableArray readableArray) {
        int[] array = new int[readableArray.size()];
        for (int index = 0, len = readableArray.size(); index < len; index++) {
            if (readableArray.getType(index) == ReadableType.Number) {
                array[index] = readableArray.getInt(index);
            }
        }
        return array;
    }

    /**
     * Non-number entries are skipped, so the list can be shorter than the input and later values
     * shift to lower indices.
     */
    public static List<Integer> toArrayListInteger(ReadableArray readableArray) {
        ArrayList<Integer> array = new ArrayList<>();
        for (int index = 0, len = readableArray.size(); index < len; index++) {
            if (readableArray.getType(index) == ReadableType.Number) {
                array.add(readableArray.getInt(index));
            }
        }
        return array;
    }

    public static float[] double2float(double[] array) {
        float[] temp = new float[array.length];
        for (int i = 0; i < temp.length; i++) {
            temp[i] = (float) array[i];
        }
        return temp;
    }

    public static HashMap<String, Object>[] toArrayMap(ReadableArray readableArray) {
        // A raw HashMap array is needed because Java cannot create an array of a generic type.
        // Entries that are not maps stay null.
        HashMap[] array = new HashMap[readableArray.size()];
        for (int index = 0, len = readableArray.size(); index < len; index++) {
            if (readableArray.getType(index) == ReadableType.Map && readableArray.getType(index) != ReadableType.Null) {
                array[index] = readableArray.getMap(index).toHashMap();
            }
        }
        return array;
    }

    public static HashMap<String, Object>[][] toTwoArrayMap(ReadableArray readableArray) {
        // Null rows and entries that are not maps stay null.
        HashMap[][] arrayList = new HashMap[readableArray.size()][];
        for (int index = 0, len = readableArray.size(); index < len; index++) {
            ReadableArray array = readableArray.getArray(index);
            if (array != null) {
                arrayList[index] = new HashMap[array.size()];
                for (int i = 0, l = array.size(); i < l; i++) {
                    if (array.getType(i) == ReadableType.Map && array.getType(i) != ReadableType.Null) {
                        arrayList[index][i] = array.getMap(i).toHashMap();
                    }
                }
            }
        }
        return arrayList;
    }
}
