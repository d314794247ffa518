package it.gmariotti.cardslib.library.prototypes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardHeader;

import java.util.List;

/**
 * Stand-in for the card with a list of the cards library (not served by any registry): a header,
 * then one row per item, each inflated from getChildLayoutId(), bound by setupChildView and sent
 * to its row's listener when tapped.
 */
public abstract class CardWithList extends Card {
	private List<ListObject> rows;

	public CardWithList(Context context) {
		super(context);
	}

	/** The header. */
	protected abstract CardHeader initCardHeader();

	/** Sets the card up, after its header is made. */
	protected abstract void initCard();

	/** The rows. */
	protected abstract List<ListObject> initChildren();

	/** Binds a row to its inflated layout. */
	public abstract View setupChildView(ListObject row, View view);

	/** The row layout. */
	public abstract int getChildLayoutId();

	/** Whether a progress bar shows while the list loads; this stand-in shows none. */
	protected void setUseProgressBar(boolean useProgressBar) {
	}

	@Override
	public void init() {
		header = initCardHeader();
		initCard();
		rows = initChildren();
	}

	@Override
	public void draw(ViewGroup cardView) {
		super.draw(cardView);
		for (final ListObject row : rows) {
			View view = setupChildView(row, LayoutInflater.from(mContext).inflate(getChildLayoutId(), cardView, false));
			if (row instanceof DefaultListObject && ((DefaultListObject) row).listener != null) {
				final OnItemClickListener listener = ((DefaultListObject) row).listener;
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View clicked) {
						listener.onItemClick(row);
					}
				});
			}
			cardView.addView(view);
		}
	}

	/** A row. */
	public interface ListObject {
	}

	/** A row of the given card, with a click listener. */
	public static class DefaultListObject implements ListObject {
		private OnItemClickListener listener;

		public DefaultListObject(Card card) {
		}

		protected void setOnItemClickListener(OnItemClickListener listener) {
			this.listener = listener;
		}
	}

	/** Told when a row is tapped. */
	public interface OnItemClickListener {
		void onItemClick(ListObject row);
	}
}
