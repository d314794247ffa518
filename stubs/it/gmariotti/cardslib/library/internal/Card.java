package it.gmariotti.cardslib.library.internal;

import android.content.Context;
import android.view.ViewGroup;

/**
 * Stand-in for the card of the cards library (not served by any registry): a card with a header,
 * drawn by a CardViewNative.
 */
public abstract class Card {
	protected Context mContext;
	protected CardHeader header;

	public Card(Context context) {
		mContext = context;
	}

	/** Builds the card's parts, before a card view draws it. */
	public abstract void init();

	/** Draws the header, then the card's own content, into the card view. */
	public void draw(ViewGroup cardView) {
		cardView.removeAllViews();
		if (header != null) {
			cardView.addView(header.build(cardView));
		}
	}
}
