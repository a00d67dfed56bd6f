// Stand-in for the kankan android-wheel library (not served): a small working replacement with
// only the members the app's wheel dialogs call.
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of a wheel as texts: a subclass gives the count and each item's text; the item view
 * is inflated from the given layout (the text goes into the given TextView of it), or is a plain
 * TextView. The current item is drawn in the text colour and passed to SelectTextView, the others
 * in the unselected colour and passed to unSelectTextView.
 */
public abstract class AbstractWheelTextAdapter {

	/** No layout or no text view id: a plain TextView is used. */
	protected static final int NO_RESOURCE = 0;

	private static final int DEFAULT_TEXT_COLOR = 0xFF101010;
	private static final int DEFAULT_UNSELECT_TEXT_COLOR = 0xFF808080;

	protected Context context;
	protected LayoutInflater inflater;
	protected int itemResourceId;
	protected int itemTextResourceId;
	private int textColor = DEFAULT_TEXT_COLOR;
	private int unSelectTextColor = DEFAULT_UNSELECT_TEXT_COLOR;
	private final List<DataSetObserver> observers = new ArrayList<DataSetObserver>();

	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.itemResourceId = itemResource;
		this.itemTextResourceId = itemTextResource;
	}

	public void setItemTextResource(int itemTextResourceId) {
		this.itemTextResourceId = itemTextResourceId;
	}

	/** The colour of the current item's text. */
	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	/** The colour of the other items' text. */
	public void setUnSelectTextColor(int unSelectTextColor) {
		this.unSelectTextColor = unSelectTextColor;
	}

	public abstract int getItemsCount();

	protected abstract CharSequence getItemText(int index);

	/** Styles the current item's text; subclasses may add to it. */
	public void SelectTextView(TextView textView) {
	}

	/** Styles another item's text; subclasses may add to it. */
	public void unSelectTextView(TextView textView) {
	}

	/**
	 * The view of item index (index -1: an empty item of the same size), styled as current or not.
	 */
	public View getItem(int index, boolean selected, ViewGroup parent) {
		View view;
		if (itemResourceId == NO_RESOURCE) {
			view = new TextView(context);
		} else {
			view = inflater.inflate(itemResourceId, parent, false);
		}
		TextView text = getTextView(view);
		if (text != null) {
			if (index < 0) {
				text.setText("");
				view.setVisibility(View.INVISIBLE);
			} else {
				text.setText(getItemText(index));
			}
			if (selected) {
				text.setTextColor(textColor);
				SelectTextView(text);
			} else {
				text.setTextColor(unSelectTextColor);
				unSelectTextView(text);
			}
		}
		return view;
	}

	private TextView getTextView(View view) {
		if (itemTextResourceId != NO_RESOURCE) {
			return (TextView) view.findViewById(itemTextResourceId);
		}
		return view instanceof TextView ? (TextView) view : null;
	}

	public void registerDataSetObserver(DataSetObserver observer) {
		observers.add(observer);
	}

	public void unregisterDataSetObserver(DataSetObserver observer) {
		observers.remove(observer);
	}

	/** Tells the wheels showing this adapter that its items changed. */
	protected void notifyDataChangedEvent() {
		for (DataSetObserver observer : new ArrayList<DataSetObserver>(observers)) {
			observer.onChanged();
		}
	}
}
