/*
 * Converts a number with an optional unit into pixels. dp/dip, sp, pt, in and mm go through
 * TypedValue with the given metrics; any other unit, or none, returns the number unchanged.
 */
package my.card.lib.common;

import android.util.DisplayMetrics;
import android.util.TypedValue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns a dimension string such as "6dp", "12sp" or "3px" into pixels.
 */
public class DimensionConverter {
    /**
     * Allows surrounding spaces and a non-negative decimal with digits before the point. Group 1
     * is the number and group 3 the unit letters. "1.5 dp" matches; "-2dp" and ".5dp" throw.
     */
    static final Pattern DIMENSION = Pattern.compile("^\\s*(\\d+(\\.\\d+)?)\\s*([a-zA-Z]*)\\s*$");

    public static float stringToDimension(String dimension, DisplayMetrics metrics) {
        Matcher m = DIMENSION.matcher(dimension);
        if (!m.matches())
            throw new NumberFormatException("Invalid dimension: " + dimension);
        float value = Float.parseFloat(m.group(1));
        // Lowercasing accepts "DP". Example: "3px" and "3" both fall to default and return 3.
        switch (m.group(3).toLowerCase()) {
            case "dp":
            case "dip":
                return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, metrics);
            case "sp":
                return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, metrics);
            case "pt":
                return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PT, value, metrics);
            case "in":
                return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_IN, value, metrics);
            case "mm":
                return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, value, metrics);
            default:
                return value;
        }
    }
}
