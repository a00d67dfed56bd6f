/*
 * Triggers load-more on a ListView in two ways. A scroll listener installed on the superclass in
 * init calls loadMore when scrolling stops with the last position visible, and a footer tap does
 * the same once pull-load is enabled. setOnScrollListener is overridden to store the caller's
 * listener, which the internal one forwards every event to, so a screen's listener never replaces
 * the trigger. loadMore asks only when pull-load is enabled and a listener is set.
 */
package com.valsato.conventlift.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syrezo.jiaoyouban.R;

/**
 * A ListView that only loads more: when the list comes to rest at its end, or the footer is
 * tapped, the listener is asked for more rows. There is no loading state to end; the screen
 * decides whether a request is due.
 */
public class XListViewLoad extends ListView {

	public interface IXListViewListener {
		void onLoadMore();
	}

	private IXListViewListener mListViewListener;
	/**
	 * The screen's own scroll listener, held here so the internal listener can forward to it.
	 */
	private OnScrollListener mScrollListener;

	private LinearLayout mFooterView;
	private View mFooterContent;
	private boolean mEnablePullLoad;
	private boolean mIsFooterReady = false;

	public XListViewLoad(Context context) {
		super(context);
		init(context);
	}

	public XListViewLoad(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XListViewLoad(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mFooterView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_footer, null);
		mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
		ProgressBar progress = (ProgressBar) mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		// The footer only ever shows its normal hint; the spinner stays hidden.
		progress.setVisibility(View.INVISIBLE);
		TextView hint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		hint.setText(R.string.xlistview_footer_hint_normal);
		mFooterContent.setVisibility(View.GONE);
		super.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Fires each time scrolling comes to rest with the last position visible; a list
				// with no rows never fires.
				if (scrollState == SCROLL_STATE_IDLE && getCount() > 0
						&& getLastVisiblePosition() == getCount() - 1) {
					// There is no in-flight guard, so a repeated rest at the end asks again and
					// the screen must drop any request it does not need.
					loadMore();
				}
				if (mScrollListener != null) {
					mScrollListener.onScrollStateChanged(view, scrollState);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (mScrollListener != null) {
					mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
				}
			}
		});
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		// Does not call super, so the listener installed in init stays in place.
		mScrollListener = l;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer is added once, on the first adapter, before super.setAdapter.
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (enable) {
			mFooterContent.setVisibility(View.VISIBLE);
			mFooterContent.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					loadMore();
				}
			});
		} else {
			mFooterContent.setVisibility(View.GONE);
			mFooterContent.setOnClickListener(null);
		}
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	private void loadMore() {
		// Both conditions are needed: a disabled footer or a missing listener makes any trigger a
		// no-op.
		if (mEnablePullLoad && mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}
}
