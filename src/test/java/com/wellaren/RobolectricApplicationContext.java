package com.wellaren;

import com.wellaren.context.ApplicationContext;

import java.io.File;

/**
 * The app as Robolectric hosts it. Robolectric gives the app no native library folder, and Fresco's
 * native code loader reads that folder when the app starts, so it gets one as a device would give.
 */
public class RobolectricApplicationContext extends ApplicationContext
{
    @Override
    public void onCreate()
    {
        getApplicationInfo().nativeLibraryDir = new File(getApplicationInfo().dataDir, "lib").getPath();
        super.onCreate();
    }
}
