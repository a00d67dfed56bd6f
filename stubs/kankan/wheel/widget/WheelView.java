// Stand-in for the kankan android-wheel library (not served): a small working replacement with
// only the members the app's wheel dialogs call.
package kankan.wheel.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

/**
 * A vertical picker: shows a few of the adapter's items with the current one in the middle.
 * Dragging moves the current item by one per item height; tapping an item above or below makes it
 * current. Listeners are told of every change of the current item.
 */
public class WheelView extends LinearLayout {

	private static final int DEFAULT_VISIBLE_ITEMS = 5;

	private AbstractWheelTextAdapter viewAdapter;
	private int currentItem = 0;
	private int visibleItems = DEFAULT_VISIBLE_ITEMS;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private Drawable centerDrawable;
	private GradientDrawable topShadow;
	private GradientDrawable bottomShadow;

	private float lastTouchY;
	private float dragged;
	private boolean moved;

	private final DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			invalidateWheel(false);
		}

		@Override
		public void onInvalidated() {
			invalidateWheel(true);
		}
	};

	public WheelView(Context context) {
		super(context);
		init();
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setOrientation(VERTICAL);
		setWillNotDraw(false);
	}

	public void setViewAdapter(AbstractWheelTextAdapter viewAdapter) {
		if (this.viewAdapter != null) {
			this.viewAdapter.unregisterDataSetObserver(dataObserver);
		}
		this.viewAdapter = viewAdapter;
		if (this.viewAdapter != null) {
			this.viewAdapter.registerDataSetObserver(dataObserver);
		}
		invalidateWheel(true);
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		invalidateWheel(false);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Makes item index current and tells the listeners; an index outside the items is ignored.
	 */
	public void setCurrentItem(int index) {
		if (viewAdapter == null || index < 0 || index >= viewAdapter.getItemsCount() || index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		invalidateWheel(false);
		for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
			listener.onChanged(this, old, index);
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	/**
	 * Shows the adapter's items again (after its items changed); the current item stays within
	 * them.
	 */
	public void invalidateWheel(boolean clearCaches) {
		int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
		if (currentItem >= count) {
			currentItem = Math.max(count - 1, 0);
		}
		removeAllViews();
		if (viewAdapter != null) {
			int half = visibleItems / 2;
			for (int i = currentItem - half; i <= currentItem + half; i++) {
				boolean exists = i >= 0 && i < count;
				View item = viewAdapter.getItem(exists ? i : -1, i == currentItem, this);
				addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
			}
		}
		invalidate();
	}

	public void setWheelBackground(int resource) {
		setBackgroundResource(resource);
	}

	/** Drawn over the current item. */
	public void setWheelForeground(int resource) {
		centerDrawable = getContext().getResources().getDrawable(resource);
		invalidate();
	}

	/** The shades over the top and bottom items, from the edge to the middle. */
	public void setShadowColor(int start, int middle, int end) {
		int[] colors = new int[] { start, middle, end };
		topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
		bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors);
		invalidate();
	}

	private int getItemHeight() {
		int rows = Math.max(getChildCount(), 1);
		return Math.max(getHeight() / rows, 1);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int itemHeight = getItemHeight();
		int center = getHeight() / 2;
		if (centerDrawable != null) {
			centerDrawable.setBounds(0, center - itemHeight / 2, getWidth(), center + itemHeight / 2);
			centerDrawable.draw(canvas);
		}
		if (topShadow != null) {
			int shade = center - itemHeight / 2;
			topShadow.setBounds(0, 0, getWidth(), shade);
			topShadow.draw(canvas);
			bottomShadow.setBounds(0, getHeight() - shade, getWidth(), getHeight());
			bottomShadow.draw(canvas);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || viewAdapter == null) {
			return true;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchY = event.getY();
			dragged = 0;
			moved = false;
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			dragged += event.getY() - lastTouchY;
			lastTouchY = event.getY();
			int itemHeight = getItemHeight();
			while (Math.abs(dragged) >= itemHeight) {
				moved = true;
				// dragging down shows the earlier items
				int step = dragged > 0 ? -1 : 1;
				dragged += step * itemHeight;
				setCurrentItem(currentItem + step);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (!moved) {
				int row = (int) (event.getY() / getItemHeight());
				setCurrentItem(currentItem + row - visibleItems / 2);
			}
			break;
		default:
			break;
		}
		return true;
	}
}
