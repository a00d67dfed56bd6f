/*
 * setAdapter moves the data set observer to the new adapter and calls drawLayout, which removes
 * every child and adds a fresh view per item with a click listener bound to its position.
 * onMeasure walks the children once to find the row breaks and the total height. onLayout repeats
 * the same wrap rule to place them, so the two must stay in step; GONE children are skipped in
 * both.
 */
package com.valsato.convenientlift.label;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.syrezo.jiaoyouban.R;

/**
 * Lays out an adapter's views (the tags) left to right in rows, starting a new row where the
 * next tag does not fit, and reports a tap on a tag by its position. The views are made again
 * whenever the adapter's data changes. Attributes: lineSpacing (between rows) and tagSpacing
 * (between tags in a row).
 */
public class TagCloudLayout extends ViewGroup {

	public interface TagItemClickListener {
		void itemClick(int position);
	}

	private int mLineSpacing;
	private int mTagSpacing;
	private ListAdapter mAdapter;
	private TagItemClickListener mListener;
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			drawLayout();
		}

		@Override
		public void onInvalidated() {
			drawLayout();
		}
	};

	public TagCloudLayout(Context context) {
		super(context);
		init(context, null);
	}

	public TagCloudLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public TagCloudLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		float density = context.getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TagCloudLayout);
		// Both spacings default to 5 dp in pixels; at density 2.0 that is 10 px.
		mLineSpacing = a.getDimensionPixelSize(R.styleable.TagCloudLayout_lineSpacing, (int) (5 * density));
		mTagSpacing = a.getDimensionPixelSize(R.styleable.TagCloudLayout_tagSpacing, (int) (5 * density));
		a.recycle();
	}

	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		drawLayout();
	}

	public void setItemClickListener(TagItemClickListener listener) {
		mListener = listener;
	}

	private void drawLayout() {
		removeAllViews();
		if (mAdapter == null) {
			return;
		}
		for (int i = 0; i < mAdapter.getCount(); i++) {
			// Copied to a final local so each click listener keeps its own index.
			final int position = i;
			View view = mAdapter.getView(i, null, this);
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mListener != null) {
						mListener.itemClick(position);
					}
				}
			});
			addView(view);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
		// With no width limit, measuring keeps every tag on one row.
		boolean unbounded = widthMode == MeasureSpec.UNSPECIFIED;
		int available = maxWidth - getPaddingLeft() - getPaddingRight();

		int lineWidth = 0;
		int lineHeight = 0;
		int usedWidth = 0;
		int height = 0;
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			int needed = lineWidth == 0 ? w : lineWidth + mTagSpacing + w;
			// A tag that does not fit starts a new row unless it is the row's first, so a tag
			// wider than the space still gets a row of its own. Example: available 300, spacing
			// 10, widths 120, 120, 80: the second tag makes the row 250, and the third would need
			// 340, so it wraps.
			if (!unbounded && lineWidth > 0 && needed > available) {
				height += lineHeight + mLineSpacing;
				usedWidth = Math.max(usedWidth, lineWidth);
				lineWidth = w;
				lineHeight = h;
			} else {
				lineWidth = needed;
				lineHeight = Math.max(lineHeight, h);
			}
		}
		// The last row is added after the loop, with no line spacing below it.
		height += lineHeight;
		usedWidth = Math.max(usedWidth, lineWidth);

		// EXACTLY takes the given width; otherwise it is the widest row plus padding, capped at
		// the limit under AT_MOST.
		int width = widthMode == MeasureSpec.EXACTLY ? maxWidth
				: usedWidth + getPaddingLeft() + getPaddingRight();
		if (widthMode == MeasureSpec.AT_MOST) {
			width = Math.min(width, maxWidth);
		}
		setMeasuredDimension(width,
				resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int right = r - l - getPaddingRight();
		int x = getPaddingLeft();
		int y = getPaddingTop();
		int lineHeight = 0;
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			// Matches onMeasure: x already includes the spacing after the previous tag, so x + w >
			// right is the same test as needed > available when the laid-out width equals the
			// measured one.
			if (x > getPaddingLeft() && x + w > right) {
				x = getPaddingLeft();
				y += lineHeight + mLineSpacing;
				lineHeight = 0;
			}
			child.layout(x, y, x + w, y + h);
			x += w + mTagSpacing;
			lineHeight = Math.max(lineHeight, h);
		}
	}
}
