package it.gmariotti.cardslib.library.a;

import android.content.Context;
import android.view.ViewGroup;

/**
 * Stand-in for the card of the cards library (not served by any registry): a card with a header,
 * drawn by a CardViewNative. Names as the app's code calls them.
 */
public abstract class b_2 {
	protected Context v;
	protected i header;

	public b_2(Context context) {
		v = context;
	}

	/** Builds the card's parts, before a card view draws it. */
	public abstract void w();

	/** Draws the header, then the card's own content, into the card view. */
	public void draw(ViewGroup cardView) {
		cardView.removeAllViews();
		if (header != null) {
			cardView.addView(header.build(cardView));
		}
	}
}
