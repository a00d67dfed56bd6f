package com.valsato.conventlift.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView that shows all its rows (for use inside a ScrollView or a list row): it measures at
 * full height and does not scroll itself.
 */
public class MyListVIew extends ListView {

	public MyListVIew(Context context) {
		super(context);
	}

	public MyListVIew(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyListVIew(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
