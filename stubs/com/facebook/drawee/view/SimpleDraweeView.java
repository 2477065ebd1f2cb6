// Stand-in for the image library's view (Fresco is not served under the names the app calls): shows
// what its controller names, a drawable resource at once, an image URL once loaded off the main thread.
package com.facebook.drawee.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.facebook.drawee.a.a.a_2;
import java.io.InputStream;
import java.net.URL;

public class SimpleDraweeView extends ImageView
{
    private a_2.a controller;

    public SimpleDraweeView(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
    }

    public a_2.a getController()
    {
        return controller;
    }

    public void setController(final a_2.a controller)
    {
        this.controller = controller;
        final Uri uri = controller.request.uri;
        if ("res".equals(uri.getScheme()))
        {
            setImageResource(Integer.parseInt(uri.getLastPathSegment()));
            return;
        }
        setImageDrawable(null);
        new Thread(() -> {
            try (InputStream in = new URL(uri.toString()).openStream())
            {
                final Bitmap bitmap = BitmapFactory.decodeStream(in);
                // A newer controller wins over a late load
                post(() -> {
                    if (this.controller == controller)
                    {
                        setImageBitmap(bitmap);
                    }
                });
            }
            catch (Exception ex)
            {
                Log.w("SimpleDraweeView", "Image not loaded: " + uri, ex);
            }
        }).start();
    }
}
