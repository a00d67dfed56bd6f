package com.valsato.conventlift.weight;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The photo grid of the profile editor: like MyGridView, it shows all its rows inside the
 * ScrollView.
 */
public class BaseGridView extends MyGridView {

	public BaseGridView(Context context) {
		super(context);
	}

	public BaseGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaseGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
