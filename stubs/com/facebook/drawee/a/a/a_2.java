// Stand-in for the image library's entry point (Fresco is not served under the names the app calls):
// a.b() starts a controller builder; the controller that c() builds names the image to show.
package com.facebook.drawee.a.a;

import com.facebook.imagepipeline.l.b_2;

public final class a_2
{
    public static final class a
    {
        public b_2 request;

        public static a b()
        {
            return new a();
        }

        public a a(final b_2 request)
        {
            this.request = request;
            return this;
        }

        /** Whether animated images play at once; the images here are still. */
        public a a(final boolean autoPlayAnimations)
        {
            return this;
        }

        /** The controller this one replaces; each controller loads its image afresh. */
        public a a(final a oldController)
        {
            return this;
        }

        public a c()
        {
            return this;
        }
    }
}
