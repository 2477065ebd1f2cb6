// Stand-in for the card library's card (cardslib is not served by Maven Central):
// holds the context that the card's parts are made with.
package it.gmariotti.cardslib.library.a;

import android.content.Context;

public abstract class b_2
{
    protected final Context v;

    public b_2(final Context context)
    {
        this.v = context;
    }
}
