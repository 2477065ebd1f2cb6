// Stand-in for the image library's request builder (Fresco is not served under the names the app
// calls): a request names its image by URI, a drawable resource as res:///id.
package com.facebook.imagepipeline.l;

import android.net.Uri;

public final class b_2
{
    public final Uri uri;

    private b_2(final Uri uri)
    {
        this.uri = uri;
    }

    public static b_2 a(final Uri uri)
    {
        return new b_2(uri);
    }

    public static b_2 a(final int resId)
    {
        return new b_2(Uri.parse("res:///" + resId));
    }

    /** Builds the request. */
    public b_2 a()
    {
        return this;
    }
}
