/*
 * Draws 27 index letters in equal slices of the view's height and turns vertical touches into a
 * letter index. Each change of letter is reported to the listener and mirrored in the optional
 * overlay TextView. The chosen index is the state shared between touch handling and drawing:
 * touches set it, onDraw paints that letter in the highlight colour, and lifting or cancelling
 * resets it to -1.
 */
package com.valsato.convenientlift.slidbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.syrezo.jiaoyouban.R;

/**
 * The letter bar beside a sorted list: A to Z and #. Touching a letter tells the listener and shows
 * the letter large in the overlay TextView until the finger lifts.
 */
public class SideBar extends View {

	public static String[] b = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q",
			"R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	/**
	 * Index into b of the highlighted letter; -1 while no finger is down.
	 */
	private int choose = -1;
	private Paint paint = new Paint();
	private TextView mTextDialog;

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTextView(TextView mTextDialog) {
		this.mTextDialog = mTextDialog;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
		this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();
		int width = getWidth();
		// Integer division: with a height of 540 each of the 27 slices is 20 pixels, and any
		// leftover pixels stay blank at the bottom.
		int singleHeight = height / b.length;
		for (int i = 0; i < b.length; i++) {
			paint.setColor(i == choose ? Color.parseColor("#089454") : Color.parseColor("#666666"));
			paint.setAntiAlias(true);
			paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.alphabet_size));
			float xPos = width / 2 - paint.measureText(b[i]) / 2;
			// The baseline is the slice's bottom edge, so letter i sits inside slice i; in the
			// example above, the first letter sits at y = 20.
			float yPos = singleHeight * i + singleHeight;
			canvas.drawText(b[i], xPos, yPos, paint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Maps the touch to a slice: y = 270 of 540 gives 270/540*27 = 13.5, truncated to 13, the
		// letter N. Dragging past the bottom gives 27 or more, which the range check below skips.
		int c = (int) (event.getY() / getHeight() * b.length);
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			setBackgroundResource(R.drawable.sidebar_background);
			choose = -1;
			if (mTextDialog != null) {
				mTextDialog.setVisibility(View.INVISIBLE);
			}
		} else {
			setBackgroundResource(R.drawable.sidebar_background_pressed);
			// Fires only when the letter changes, so moving within one slice does not repeat the
			// callback or the overlay update.
			if (c != choose && c >= 0 && c < b.length) {
				if (onTouchingLetterChangedListener != null) {
					onTouchingLetterChangedListener.onTouchingLetterChanged(b[c]);
				}
				if (mTextDialog != null) {
					mTextDialog.setText(b[c]);
					mTextDialog.setVisibility(View.VISIBLE);
				}
				choose = c;
			}
		}
		invalidate();
		// Returning true keeps the gesture's later move and up events coming to this view.
		return true;
	}
}
