// Stand-in for the card library's card with a list (cardslib is not served by Maven Central):
// a header and one row per child, each row made from the layout d() and filled by a(c_2, View).
package it.gmariotti.cardslib.library.prototypes;

import android.content.Context;
import android.view.View;

import it.gmariotti.cardslib.library.a.b_2;
import it.gmariotti.cardslib.library.a.i;

import java.util.List;

public abstract class a_2 extends b_2
{
    public i header;
    public List<c_2> children;

    public a_2(final Context context)
    {
        super(context);
    }

    /** Builds the card: its header, its settings, then its rows. */
    public void w()
    {
        header = a();
        b();
        children = c();
    }

    protected abstract i a();

    protected abstract void b();

    protected abstract List<c_2> c();

    /** Fills a row's view for one child and returns it. */
    public abstract View a(c_2 child, View view);

    /** The layout of a row. */
    public abstract int d();

    /** Whether an empty card shows an empty view; this stand-in shows none either way. */
    public void a(final boolean useEmptyView)
    {
    }

    /** One row of the card. */
    public interface c_2
    {
        d_2 getOnItemClickListener();
    }

    /** Called when a row is tapped. */
    public interface d_2
    {
        void a(c_2 child);
    }

    public static class a_3 implements c_2
    {
        private d_2 onItemClickListener;

        public a_3(final b_2 card)
        {
        }

        public void a(final d_2 listener)
        {
            this.onItemClickListener = listener;
        }

        @Override
        public d_2 getOnItemClickListener()
        {
            return onItemClickListener;
        }
    }
}
