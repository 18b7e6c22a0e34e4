/*
 * Static helpers that treat null, blank text and empty containers alike, convert loosely typed
 * server values to numbers without throwing, and read a property by name through reflection. The
 * number conversions share doubleValue, so every failed conversion yields 0.
 */
package com.android.foundation.util;

import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Map;

/**
 * Emptiness checks and lenient value conversions for server values, and reading a bean's value by
 * field name.
 */
public class FNObjectUtil {

    /** Null, a blank text, or an empty collection, map or array. */
    public static boolean isEmpty(Object value) {
        if (value == null)
            return true;
        if (value instanceof CharSequence)
            return value.toString().trim().isEmpty();
        if (value instanceof Collection)
            return ((Collection<?>) value).isEmpty();
        if (value instanceof Map)
            return ((Map<?, ?>) value).isEmpty();
        // Any other object, such as a number, counts as non-empty.
        return value.getClass().isArray() && Array.getLength(value) == 0;
    }

    public static boolean isNonEmpty(Object value) {
        return !isEmpty(value);
    }

    public static boolean isEmptyStr(String text) {
        return isEmpty(text);
    }

    public static boolean isNonEmptyStr(String text) {
        return !isEmpty(text);
    }

    /** The view's text, trimmed; "" for a view that shows no text. */
    public static String getTextFromView(View view) {
        // Non-text views and null give "".
        return view instanceof TextView ? ((TextView) view).getText().toString().trim() : "";
    }

    public static boolean isEmptyView(TextView view) {
        return isEmptyStr(getTextFromView(view));
    }

    /** A number, or the number a text holds ("37.50" gives 37.5); 0 for anything else. */
    private static double doubleValue(Object value) {
        // Numbers pass straight through; null and blank text give 0 before parsing is tried.
        if (value instanceof Number)
            return ((Number) value).doubleValue();
        if (isEmpty(value))
            return 0;
        try {
            // Text is trimmed first, so " 12 " gives 12; "abc" fails and gives 0.
            return Double.parseDouble(value.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static int intValue(Object value) {
        // The cast drops the fraction toward zero: "37.9" gives 37 and "-2.5" gives -2.
        return (int) doubleValue(value);
    }

    public static long longValue(Object value) {
        // Numbers take longValue directly, keeping large longs that a double would round.
        return value instanceof Number ? ((Number) value).longValue() : (long) doubleValue(value);
    }

    public static float floatValue(Object value) {
        return (float) doubleValue(value);
    }

    /** The value as text; null stays null. */
    public static String stringValue(Object value) {
        return value == null ? null : String.valueOf(value);
    }

    /** Completed as a whole percentage of total; 0 when there is nothing to complete. */
    public static int toPercentage(int completed, int total) {
        // Rounds to nearest: 1 of 3 is 33.3 and gives 33, 2 of 3 is 66.7 and gives 67.
        return total == 0 ? 0 : Math.round(completed * 100f / total);
    }

    /**
     * The value of the object's field with that name (in its class or a superclass), else the
     * result of its no-argument method of that name; null when it has neither.
     */
    public static Object valueForKey(Object object, String key) {
        // Walks from the object's class up to Object, and in each class a field wins over a method
        // of the same name; the object must not be null.
        for (Class<?> cls = object.getClass(); cls != null; cls = cls.getSuperclass()) {
            try {
                Field field = cls.getDeclaredField(key);
                // Lets private fields and methods be read.
                field.setAccessible(true);
                return field.get(object);
            } catch (NoSuchFieldException e) {
                try {
                    Method method = cls.getDeclaredMethod(key);
                    method.setAccessible(true);
                    return method.invoke(object);
                } catch (NoSuchMethodException ignored) {
                    // look in the superclass
                } catch (ReflectiveOperationException ex) {
                    // Failures other than a missing member, including an exception thrown by the
                    // method, surface as IllegalStateException.
                    throw new IllegalStateException(ex);
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return null;
    }
}
