package com.norsatro.LiSin.util.view;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norsatro.LiSin.R;

/**
 * The title bar that the screens' layouts include (layout title_bar): the back button (left), the
 * title and an optional action button (right).
 */
public class TitleBar {
	private final Activity activity;
	private Button left;
	private TextView title;
	private Button right;

	public TitleBar(Activity activity) {
		this.activity = activity;
		init(activity);
	}

	/** Finds the bar in the activity's layout; the left button runs getBackListener. */
	public void init(Activity activity) {
		left = (Button) activity.findViewById(R.id.left);
		title = (TextView) activity.findViewById(R.id.title);
		right = (Button) activity.findViewById(R.id.right);
		left.setOnClickListener(getBackListener(activity));
	}

	public void setupViews(Activity activity) { init(activity); }

	/** The left button's action; subclasses override it (under either name). */
	public View.OnClickListener getBackListener(Activity activity) { return createBackListener(activity); }

	public View.OnClickListener createBackListener(final Activity activity) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		};
	}

	/** Shows the text, and the button on the right when one is given. */
	public void setTitle(String text, ActionButton button) {
		title.setText(text);
		if (button != null) {
			show(right, button);
		}
	}

	public void setTitle(String text) { setTitle(text, null); }

	public void setTitle(int textRes) { setTitle(activity.getString(textRes), null); }

	public void setTitle(int textRes, ActionButton button) { setTitle(activity.getString(textRes), button); }

	public void setTitleText(String text) { setTitle(text, null); }

	public void setTitleText(int textRes) { setTitle(textRes, null); }

	public void setTitleRes(int textRes) { setTitle(textRes, null); }

	public void setTitleResource(int textRes) { setTitle(textRes, null); }

	public void init(int textRes, ActionButton button) { setTitle(textRes, button); }

	public void showTitleRes(int textRes, ActionButton button) { setTitle(textRes, button); }

	public void showTitle(String text, ActionButton button) { setTitle(text, button); }

	public void setTitleWithButton(String text, ActionButton button) { setTitle(text, button); }

	/** Shows the text, with the given button in place of the back button. */
	public void setTitleWithLeftButton(int textRes, ActionButton button) {
		setTitle(textRes, null);
		show(left, button);
	}

	/** Lets a title too long for the bar scroll (once the window has focus). */
	public void refresh() {
		title.setSelected(true);
	}

	private void show(Button view, ActionButton button) {
		if (button.textRes != 0) {
			view.setText(button.textRes);
		}
		if (button.drawableRes != 0) {
			view.setBackgroundResource(button.drawableRes);
		}
		view.setOnClickListener(button.listener);
		view.setVisibility(View.VISIBLE);
	}
}
