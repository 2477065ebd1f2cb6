// Stand-in for the card library's card view (cardslib is not served by Maven Central):
// shows a card's header and rows; tapping a row calls its child's listener.
package it.gmariotti.cardslib.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import it.gmariotti.cardslib.library.prototypes.a_2;

public class CardViewNative extends LinearLayout
{
    private a_2 card;

    public CardViewNative(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public a_2 getCard()
    {
        return card;
    }

    public void setCard(final a_2 card)
    {
        this.card = card;
        removeAllViews();
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        final View headerView = inflater.inflate(card.header.layoutId, this, false);
        card.header.a(headerView);
        addView(headerView);
        for (final a_2.c_2 child : card.children)
        {
            final View row = card.a(child, inflater.inflate(card.d(), this, false));
            row.setOnClickListener(view -> child.getOnItemClickListener().a(child));
            addView(row);
        }
    }

    /** Replaces the card shown. */
    public void a(final a_2 card)
    {
        setCard(card);
    }
}
