package it.gmariotti.cardslib.library.internal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the card header of the cards library (not served by any registry): inflates its
 * layout and lets setupInnerViewElements(View) bind it.
 */
public class CardHeader {
	public String mTitle;
	private final Context context;
	private final int layout;

	public CardHeader(Context context, int layout) {
		this.context = context;
		this.layout = layout;
	}

	/** Binds the inflated header layout. */
	public void setupInnerViewElements(View view) {
	}

	View build(ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(layout, parent, false);
		setupInnerViewElements(view);
		return view;
	}
}
