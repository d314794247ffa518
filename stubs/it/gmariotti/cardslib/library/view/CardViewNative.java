package it.gmariotti.cardslib.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import it.gmariotti.cardslib.library.internal.Card;

/**
 * Stand-in for the card view of the cards library (not served by any registry): draws its card's
 * header and rows, top to bottom.
 */
public class CardViewNative extends LinearLayout {
	private Card card;

	public CardViewNative(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setCard(Card card) {
		this.card = card;
		card.draw(this);
	}

	public Card getCard() {
		return card;
	}

	/** Replaces the card shown. */
	public void replaceCard(Card card) {
		setCard(card);
	}
}
