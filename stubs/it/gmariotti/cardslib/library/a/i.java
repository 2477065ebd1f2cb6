// Stand-in for the card library's card header (cardslib is not served by Maven Central):
// a layout that a(View) fills, with the title A.
package it.gmariotti.cardslib.library.a;

import android.content.Context;
import android.view.View;

public class i
{
    public String A;
    public final int layoutId;

    public i(final Context context, final int layoutId)
    {
        this.layoutId = layoutId;
    }

    /** Fills the header's view, inflated from layoutId. */
    public void a(final View view)
    {
    }
}
