package com.wellaren.util;

import android.util.Log;

/**
 * Logs the failures that the app recovers from.
 */
public final class ErrorLogger
{
    public static final String TAG = "Wellaren";

    public static void log(final Throwable ex)
    {
        Log.e(TAG, "Recovered from a failure", ex);
    }
}
