package it.gmariotti.cardslib.library.prototypes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import it.gmariotti.cardslib.library.a.b_2;
import it.gmariotti.cardslib.library.a.i;

import java.util.List;

/**
 * Stand-in for the card with a list of the cards library (not served by any registry): a header,
 * then one row per item, each inflated from d(), bound by a(row, view) and sent to its row's
 * listener when tapped. Names as the app's code calls them.
 */
public abstract class a_2 extends b_2 {
	private List<c_2> rows;

	public a_2(Context context) {
		super(context);
	}

	/** The header. */
	protected abstract i a();

	/** Sets the card up, after its header is made. */
	protected abstract void b();

	/** The rows. */
	protected abstract List<c_2> c();

	/** Binds a row to its inflated layout. */
	public abstract View a(c_2 row, View view);

	/** The row layout. */
	public abstract int d();

	/** Whether a progress bar shows while the list loads; this stand-in shows none. */
	protected void a(boolean useProgressBar) {
	}

	@Override
	public void w() {
		header = a();
		b();
		rows = c();
	}

	@Override
	public void draw(ViewGroup cardView) {
		super.draw(cardView);
		for (final c_2 row : rows) {
			View view = a(row, LayoutInflater.from(v).inflate(d(), cardView, false));
			if (row instanceof a_3 && ((a_3) row).listener != null) {
				final d_2 listener = ((a_3) row).listener;
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View clicked) {
						listener.a(row);
					}
				});
			}
			cardView.addView(view);
		}
	}

	/** A row. */
	public interface c_2 {
	}

	/** A row of the given card, with a click listener. */
	public static class a_3 implements c_2 {
		private d_2 listener;

		public a_3(b_2 card) {
		}

		protected void a(d_2 listener) {
			this.listener = listener;
		}
	}

	/** Told when a row is tapped. */
	public interface d_2 {
		void a(c_2 row);
	}
}
