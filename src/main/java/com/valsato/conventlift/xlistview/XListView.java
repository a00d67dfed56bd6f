/*
 * Adds pull gestures to a ListView by resizing two views it owns: a header whose layout height
 * grows as the top is pulled down, and a footer whose bottom padding grows as the end is pulled
 * up. onTouchEvent turns finger movement into those sizes, and on release it starts a refresh or
 * load-more when the pull went past its threshold. A shared Scroller then animates the size back,
 * and computeScroll applies each step to the header or the footer. The mPullRefreshing and
 * mPullLoading flags keep each request from starting again until stopRefresh or stopLoadMore.
 */
package com.valsato.conventlift.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

import com.syrezo.jiaoyouban.R;

/**
 * A ListView with a pull-to-refresh header and a load-more footer. Pulling the list down past
 * the header's height and letting go refreshes; pulling it up at the end, or tapping the footer,
 * loads more. The listener is told, and the screen ends each with stopRefresh / stopLoadMore.
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/**
	 * Used by both header and footer: NORMAL below the threshold, READY past it so that release
	 * triggers, and LOADING while the listener's request runs.
	 */
	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_LOADING = 2;

	/** The list follows the finger at this fraction of its travel. */
	private static final float OFFSET_RADIO = 1.8f;
	/** Pulling the end of the list up by this many dp loads more on release. */
	private static final int PULL_LOAD_MORE_DELTA_DP = 50;
	/**
	 * Milliseconds for the header or footer to slide back after release.
	 */
	private static final int SCROLL_DURATION = 400;

	private IXListViewListener mListViewListener;
	/**
	 * -1 marks that no position is tracked; it is reset at the end of each gesture, so a new one
	 * never measures from an old position.
	 */
	private float mLastY = -1;
	private Scroller mScroller;
	/**
	 * Tells computeScroll whether mScroller animates the header height (true) or the footer
	 * padding (false); only one can animate at a time because they share the Scroller.
	 */
	private boolean mScrollingHeader;

	// header
	private LinearLayout mHeaderView;
	private View mHeaderContent;
	private ImageView mHeaderArrow;
	private ProgressBar mHeaderProgress;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	/**
	 * Pulling past this height makes the header READY, and while a refresh runs the header settles
	 * back to it.
	 */
	private int mHeaderContentHeight;
	private int mHeaderState = STATE_NORMAL;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	// footer
	private LinearLayout mFooterView;
	private View mFooterContent;
	private ProgressBar mFooterProgress;
	private TextView mFooterHint;
	private int mFooterState = STATE_NORMAL;
	private boolean mEnablePullLoad;
	private boolean mPullLoading;
	/**
	 * Guards setAdapter so the footer is added only once, even when the adapter is replaced.
	 */
	private boolean mIsFooterReady = false;
	/**
	 * The load-more threshold in pixels: at density 2.0, 50 dp becomes 100 px of footer padding.
	 */
	private int mPullLoadDelta;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mScroller = new Scroller(context);
		mPullLoadDelta = (int) (PULL_LOAD_MORE_DELTA_DP * context.getResources().getDisplayMetrics().density);
		LayoutInflater inflater = LayoutInflater.from(context);

		mHeaderView = (LinearLayout) inflater.inflate(R.layout.xlistview_header, null);
		mHeaderContent = mHeaderView.findViewById(R.id.xlistview_header_content);
		mHeaderArrow = (ImageView) mHeaderView.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgress = (ProgressBar) mHeaderView.findViewById(R.id.xlistview_header_progressbar);
		mHeaderHint = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) mHeaderView.findViewById(R.id.xlistview_header_time);
		// Read directly from the layout params, so the header content's layout needs an exact
		// height; a match_parent or wrap_content value would come back negative.
		mHeaderContentHeight = mHeaderContent.getLayoutParams().height;
		// The header starts at height 0, hidden until the list is pulled down.
		mHeaderView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(mHeaderView, null, false);

		mFooterView = (LinearLayout) inflater.inflate(R.layout.xlistview_footer, null);
		mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
		mFooterProgress = (ProgressBar) mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		// The footer content stays hidden until setPullLoadEnable(true).
		mFooterContent.setVisibility(View.GONE);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// the footer goes after the screen's own footers, once
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (!mEnablePullLoad) {
			mFooterContent.setVisibility(View.GONE);
			mFooterContent.setOnClickListener(null);
		} else {
			// Enabling clears a load-more still marked as running, so a new one can start.
			mPullLoading = false;
			mFooterContent.setVisibility(View.VISIBLE);
			setFooterState(STATE_NORMAL);
			mFooterContent.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
		}
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	/** Ends a refresh: the header goes back. */
	public void stopRefresh() {
		// Does nothing when no refresh is running, so extra calls leave the header as it is.
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderState(STATE_NORMAL);
			resetHeaderHeight();
		}
	}

	/** Ends a load-more: the footer shows its normal hint again. */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			setFooterState(STATE_NORMAL);
		}
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}

	private void startRefresh() {
		mPullRefreshing = true;
		setHeaderState(STATE_LOADING);
		if (mListViewListener != null) {
			mListViewListener.onRefresh();
		}
	}

	private void startLoadMore() {
		// Footer taps and pull releases both come here; the flag drops repeats until stopLoadMore.
		if (mPullLoading) {
			return;
		}
		mPullLoading = true;
		setFooterState(STATE_LOADING);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	// ---- header ----

	private int getHeaderVisibleHeight() {
		return mHeaderView.getLayoutParams().height;
	}

	private void setHeaderVisibleHeight(int height) {
		// Clamped at 0 because pushing the list back up can make the height plus the delta
		// negative.
		if (height < 0) {
			height = 0;
		}
		ViewGroup.LayoutParams lp = mHeaderView.getLayoutParams();
		lp.height = height;
		mHeaderView.setLayoutParams(lp);
	}

	private void updateHeaderHeight(float delta) {
		// The delta arrives already divided by OFFSET_RADIO: a 90 px finger move adds 50 px of
		// header.
		setHeaderVisibleHeight((int) delta + getHeaderVisibleHeight());
		if (mEnablePullRefresh && !mPullRefreshing) {
			// While a refresh runs, the header stays in LOADING however far it is pulled.
			setHeaderState(getHeaderVisibleHeight() > mHeaderContentHeight ? STATE_READY : STATE_NORMAL);
		}
		// Keeps the list at its top while the header grows, so the pull resizes the header instead
		// of scrolling rows.
		setSelection(0);
	}

	/** Back to hidden, or to the content height while a refresh runs. */
	private void resetHeaderHeight() {
		int height = getHeaderVisibleHeight();
		if (height == 0) {
			return;
		}
		// While refreshing, a header at or below its content height stays put, and a taller one
		// slides back to the content height; otherwise it slides to 0. Example: refreshing at 180
		// px with a content height of 60 scrolls by -120 over 400 ms.
		if (mPullRefreshing && height <= mHeaderContentHeight) {
			return;
		}
		int finalHeight = mPullRefreshing ? mHeaderContentHeight : 0;
		mScrollingHeader = true;
		mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		invalidate();
	}

	private void setHeaderState(int state) {
		// Repeated states are skipped, so the arrow animation does not restart on every move
		// event.
		if (state == mHeaderState) {
			return;
		}
		if (state == STATE_LOADING) {
			mHeaderArrow.clearAnimation();
			mHeaderArrow.setVisibility(View.INVISIBLE);
			mHeaderProgress.setVisibility(View.VISIBLE);
			mHeaderHint.setText(R.string.xlistview_header_hint_loading);
		} else {
			mHeaderArrow.setVisibility(View.VISIBLE);
			mHeaderProgress.setVisibility(View.INVISIBLE);
			if (state == STATE_READY) {
				mHeaderArrow.startAnimation(rotation(0f, 180f));
				mHeaderHint.setText(R.string.xlistview_header_hint_ready);
			} else {
				// Only leaving READY turns the arrow back with an animation; from LOADING the
				// arrow is simply reset.
				if (mHeaderState == STATE_READY) {
					mHeaderArrow.startAnimation(rotation(180f, 0f));
				} else {
					mHeaderArrow.clearAnimation();
				}
				mHeaderHint.setText(R.string.xlistview_header_hint_normal);
			}
		}
		mHeaderState = state;
	}

	private static Animation rotation(float from, float to) {
		RotateAnimation anim = new RotateAnimation(from, to, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		anim.setDuration(180);
		// fillAfter keeps the arrow at its end angle once the 180 ms rotation finishes.
		anim.setFillAfter(true);
		return anim;
	}

	// ---- footer ----

	private int getFooterPull() {
		// The footer's pull lives in its bottom padding, not in its height.
		return mFooterView.getPaddingBottom();
	}

	private void setFooterPull(int pull) {
		if (pull < 0) {
			pull = 0;
		}
		mFooterView.setPadding(0, 0, 0, pull);
	}

	private void updateFooterPull(float delta) {
		setFooterPull((int) delta + getFooterPull());
		if (mEnablePullLoad && !mPullLoading) {
			// Past mPullLoadDelta the footer reads READY, and onTouchEvent checks that state on
			// release.
			setFooterState(getFooterPull() > mPullLoadDelta ? STATE_READY : STATE_NORMAL);
		}
	}

	private void resetFooterPull() {
		int pull = getFooterPull();
		if (pull > 0) {
			mScrollingHeader = false;
			// Animates the padding from its current value down to 0.
			mScroller.startScroll(0, pull, 0, -pull, SCROLL_DURATION);
			invalidate();
		}
	}

	private void setFooterState(int state) {
		mFooterState = state;
		if (state == STATE_LOADING) {
			mFooterHint.setVisibility(View.INVISIBLE);
			mFooterProgress.setVisibility(View.VISIBLE);
		} else {
			mFooterHint.setVisibility(View.VISIBLE);
			mFooterProgress.setVisibility(View.INVISIBLE);
			mFooterHint.setText(state == STATE_READY ? R.string.xlistview_footer_hint_ready
					: R.string.xlistview_footer_hint_normal);
		}
	}

	// ---- touch ----

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// An event that arrives with no position tracked seeds mLastY here, so its delta is 0.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			final float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header comes first: at the top, with the header open or a downward move, the
			// move resizes the header; otherwise, at the end with the footer pulled or an upward
			// move, it pulls the footer.
			if (mEnablePullRefresh && getFirstVisiblePosition() == 0
					&& (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
				updateHeaderHeight(deltaY / OFFSET_RADIO);
			} else if (mEnablePullLoad && !mPullLoading && getLastVisiblePosition() == getCount() - 1
					&& (getFooterPull() > 0 || deltaY < 0)) {
				// Negated because an upward move gives a negative deltaY but should grow the
				// padding.
				updateFooterPull(-deltaY / OFFSET_RADIO);
			}
			break;
		// Up, cancel and any other action end the gesture.
		default:
			mLastY = -1;
			if (getFirstVisiblePosition() == 0) {
				if (mEnablePullRefresh && !mPullRefreshing && getHeaderVisibleHeight() > mHeaderContentHeight) {
					// startRefresh runs before resetHeaderHeight, so the header settles at its
					// content height instead of collapsing to 0.
					startRefresh();
				}
				resetHeaderHeight();
			}
			if (getLastVisiblePosition() == getCount() - 1) {
				if (mEnablePullLoad && !mPullLoading && mFooterState == STATE_READY) {
					startLoadMore();
				}
				resetFooterPull();
			}
			break;
		}
		// The event still reaches ListView, so normal scrolling and clicks keep working.
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			if (mScrollingHeader) {
				// Each frame sets the next height or padding; postInvalidate asks for another
				// computeScroll until the Scroller finishes.
				setHeaderVisibleHeight(mScroller.getCurrY());
			} else {
				setFooterPull(mScroller.getCurrY());
			}
			postInvalidate();
		}
		super.computeScroll();
	}
}
