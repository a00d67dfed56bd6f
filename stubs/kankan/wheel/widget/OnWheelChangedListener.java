// Stand-in for the kankan android-wheel library (not served): a small working replacement with
// only the members the app's wheel dialogs call.
package kankan.wheel.widget;

/**
 * Told when a wheel's current item changes.
 */
public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
