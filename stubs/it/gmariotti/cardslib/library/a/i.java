package it.gmariotti.cardslib.library.a;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the card header of the cards library (not served by any registry): inflates its
 * layout and lets a(View) bind it. A is the title.
 */
public class i {
	public String A;
	private final Context context;
	private final int layout;

	public i(Context context, int layout) {
		this.context = context;
		this.layout = layout;
	}

	/** Binds the inflated header layout. */
	public void a(View view) {
	}

	View build(ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(layout, parent, false);
		a(view);
		return view;
	}
}
