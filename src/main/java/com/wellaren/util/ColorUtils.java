package com.wellaren.util;

import android.graphics.Color;

public final class ColorUtils
{
    /**
     * White for text or icons on a dark colour, black on a light one: a YIQ brightness of 128 or
     * more is light.
     */
    public static int getContrastColor(final int color)
    {
        final int brightness = (Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114) / 1000;
        return brightness >= 128 ? Color.BLACK : Color.WHITE;
    }
}
