/*
 * Turns a color string into a color int; when the string cannot be parsed, it parses the string
 * form of a color resource instead, by default the accent color.
 */
package com.syvinor.shake.internal;

import android.content.Context;
import android.graphics.Color;

import com.syvinor.shake.R;

import kotlin.jvm.internal.Intrinsics;

/**
 * Resolves color strings to color ints, falling back to a color resource.
 */
final public class ColorResolver {
    public static final ColorResolver INSTANCE = new ColorResolver();

    private ColorResolver() {
    }

    /**
     * Bit 4 of mask replaces fallbackColor with the accent color, and marker is ignored: mask 4
     * uses the accent, mask 0 uses fallbackColor.
     */
    public static int resolveColor(ColorResolver resolver, Context context, String color, int fallbackColor, int mask, Object marker) {
        return resolver.resolveColor(context, color, (mask & 4) != 0 ? R.color.shake_sdk_color_accent : fallbackColor);
    }

    /**
     * Falls back to the accent color resource.
     */
    public static int resolveColor(Context context, String color) {
        return INSTANCE.resolveColor(context, color, R.color.shake_sdk_color_accent);
    }

    public final int resolveColor(Context context, String color, int fallbackColor) {
        Intrinsics.checkNotNullParameter(context, "context");

        int parsedColor;
        // Any exception from parsing selects the fallback, so "#FF0000" parses directly while
        // "blue-ish" reads the resource; a fallback that fails to parse throws out of the method.
        try {
            parsedColor = Color.parseColor(color);
        } catch (Exception e) {
            String fallbackColorString = context.getString(fallbackColor);
            parsedColor = Color.parseColor(fallbackColorString);
        }

        return parsedColor;
    }
}
