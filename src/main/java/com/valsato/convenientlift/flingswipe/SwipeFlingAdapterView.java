/*
 * onLayout rebuilds the stack on every pass, adding up to four cards from the deepest index down
 * to 0, so item 0 lands on top as topCard. onInterceptTouchEvent records the down point and claims
 * a sideways move past the touch slop. onTouchEvent then drags and tilts the card and, on release,
 * flings it or springs it back. A fling clears topCard at once, so touches are ignored until the
 * next layout.
 */
package com.valsato.convenientlift.flingswipe;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.AdapterView;

/**
 * A stack of cards from its adapter, the first item on top. The top card follows the finger; let go
 * far enough to one side and it flies off: the listener removes the first item from its data and
 * hears which side the card left by. When few items are left it is asked for more, once per count.
 */
public class SwipeFlingAdapterView extends AdapterView<Adapter> {

	public interface onFlingListener {
		void removeFirstObjectInAdapter();

		void onLeftCardExit(Object dataObject);

		void onRightCardExit(Object dataObject);

		void onAdapterAboutToEmpty(int itemsInAdapter);

		void onScroll(float scrollProgressPercent);
	}

	private static final int MAX_VISIBLE = 4;
	private static final int MIN_ADAPTER_STACK = 2;
	private static final float ROTATION_DEGREES = 15f;

	private Adapter adapter;
	private onFlingListener flingListener;
	private View topCard;
	/**
	 * The count last reported to onAdapterAboutToEmpty, or -1 while more than MIN_ADAPTER_STACK
	 * items remain; it stops the same count from being reported again on later layouts.
	 */
	private int notifiedCount = -1;
	private float downX;
	private final int touchSlop;

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			requestLayout();
		}
	};

	public SwipeFlingAdapterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public Adapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		requestLayout();
	}

	public void setFlingListener(onFlingListener flingListener) {
		this.flingListener = flingListener;
	}

	/** The card on top, or null when there is none. */
	@Override
	public View getSelectedView() {
		return topCard;
	}

	@Override
	public void setSelection(int position) {
		throw new UnsupportedOperationException("the top card is always the first item");
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// The old card views are dropped and fresh ones are requested with no convertView, so no
		// view is reused.
		removeAllViewsInLayout();
		topCard = null;
		int count = adapter == null ? 0 : adapter.getCount();
		int width = right - left - getPaddingLeft() - getPaddingRight();
		int height = bottom - top - getPaddingTop() - getPaddingBottom();
		for (int i = Math.min(count, MAX_VISIBLE) - 1; i >= 0; i--) {
			View card = adapter.getView(i, null, this);
			LayoutParams params = card.getLayoutParams();
			addViewInLayout(card, -1, params != null ? params : generateDefaultLayoutParams(), true);
			card.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			card.layout(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + width, getPaddingTop() + height);
			topCard = card;
		}
		// Example: counts 3, 2, 2, 1 over successive layouts report 2 once and then 1; rising back
		// to 3 resets notifiedCount, so 2 is reported again later.
		if (adapter != null && count <= MIN_ADAPTER_STACK) {
			if (flingListener != null && count != notifiedCount) {
				notifiedCount = count;
				flingListener.onAdapterAboutToEmpty(count);
			}
		} else {
			notifiedCount = -1;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			return false;
		case MotionEvent.ACTION_MOVE:
			return topCard != null && Math.abs(ev.getX() - downX) > touchSlop;
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (topCard == null) {
			return false;
		}
		float dx = ev.getX() - downX;
		float threshold = getWidth() / 4f;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			return true;
		case MotionEvent.ACTION_MOVE:
			topCard.setTranslationX(dx);
			// Tilt grows with the drag: a drag of one full width turns the card 15 degrees, and
			// Math.max avoids dividing by a zero width.
			topCard.setRotation(ROTATION_DEGREES * dx / Math.max(getWidth(), 1));
			if (flingListener != null) {
				// Example: on a 400 px view the threshold is 100, so dx 50 reports 0.5 and dx -250
				// is clamped to -1.
				flingListener.onScroll(Math.max(-1f, Math.min(1f, dx / Math.max(threshold, 1f))));
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Cancel always springs back, even past the threshold; only a real lift can fling, and
			// a negative dx sends the card off to the left.
			if (ev.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(dx) > threshold) {
				flingTopCard(dx < 0);
			} else {
				topCard.setTranslationX(0);
				topCard.setRotation(0);
				if (flingListener != null) {
					flingListener.onScroll(0);
				}
			}
			return true;
		default:
			return false;
		}
	}

	/** Sends the top card off to the left or the right. */
	private void flingTopCard(final boolean left) {
		// Read before the animation because the listener removes this item when the animation
		// ends.
		final Object item = adapter.getItem(0);
		View card = topCard;
		topCard = null;
		// The card travels twice the view's width in 200 ms, and the listener is told only at the
		// end: removal first, then the exit side.
		card.animate().translationX(left ? -2 * getWidth() : 2 * getWidth()).setDuration(200)
				.withEndAction(new Runnable() {
					@Override
					public void run() {
						if (flingListener != null) {
							flingListener.removeFirstObjectInAdapter();
							if (left) {
								flingListener.onLeftCardExit(item);
							} else {
								flingListener.onRightCardExit(item);
							}
						}
					}
				});
	}
}
