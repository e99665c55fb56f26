package com.norsatro.LiSin.util.view;

import android.app.Activity;
import android.content.Context;

/**
 * Base of the app's screens. The screens reach the activity itself under each of these names.
 */
public class ActivityParent extends Activity {
	protected Context context = this;
	protected Activity activity = this;
	protected Context activityContext = this;
	protected Context b = this;
	protected Context serviceParam = this;
}
