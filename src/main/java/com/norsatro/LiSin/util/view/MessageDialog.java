/*
 * Builds one AlertDialog per call that the back key and outside taps cannot dismiss. Every public
 * show, showMessage, showAlert, showDialog and showConfirm form ends in one of the two show
 * methods and then in open. The simple form passes an empty title, start gravity, the platform OK
 * label and no cancel button. Both buttons share one click handler. That handler picks okListener
 * or cancelListener by button id and passes the pressed Button as the view.
 */
package com.norsatro.LiSin.util.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * The app's message box: the text with an OK button that closes it and runs the given listener
 * (none when null). The confirm form adds a title, the text's gravity, the OK button's label
 * (the default one when empty) and a cancel button.
 */
public class MessageDialog {
	private final Context context;

	public MessageDialog(Context context) {
		this.context = context;
	}

	public void show(String message, View.OnClickListener okListener) {
		// The empty okText selects the default label, and the false flag leaves out the cancel
		// button.
		open("", message, Gravity.START, okListener, "", null, false);
	}

	public void show(String title, String message, int gravity, View.OnClickListener okListener,
			String okText, View.OnClickListener cancelListener) {
		open(title, message, gravity, okListener, okText, cancelListener, true);
	}

	private void open(String title, String message, int gravity, final View.OnClickListener okListener,
			String okText, final View.OnClickListener cancelListener, boolean withCancel) {
		// Because the dialog cannot be cancelled, a button press is the only way to close it.
		final AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setCancelable(false).create();
		DialogInterface.OnClickListener click = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface d, int which) {
				// which is BUTTON_POSITIVE for OK and BUTTON_NEGATIVE for cancel; any id other
				// than positive goes to cancelListener.
				View.OnClickListener listener = which == DialogInterface.BUTTON_POSITIVE ? okListener : cancelListener;
				if (listener != null) {
					// getButton(which) hands the listener the Button that was pressed; the dialog
					// itself closes after a button press.
					listener.onClick(dialog.getButton(which));
				}
			}
		};
		// okText must not be null, because isEmpty on null throws NullPointerException.
		dialog.setButton(DialogInterface.BUTTON_POSITIVE,
				okText.isEmpty() ? context.getString(android.R.string.ok) : okText, click);
		if (withCancel) {
			dialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(android.R.string.cancel), click);
		}
		// The message TextView is looked up only after show, since the dialog's content views are
		// created when it is first shown.
		dialog.show();
		((TextView) dialog.findViewById(android.R.id.message)).setGravity(gravity);
	}

	public void show(String message) { show(message, null); }

	/**
	 * The resource id resolves through getString, and an unknown id throws
	 * Resources.NotFoundException.
	 */
	public void show(int messageRes) { show(context.getString(messageRes), null); }

	public void showMessage(String message) { show(message, null); }

	public void showMessage(int messageRes) { show(messageRes); }

	public void showMessage(String message, View.OnClickListener okListener) { show(message, okListener); }

	public void showMessage(int messageRes, View.OnClickListener okListener) { show(context.getString(messageRes), okListener); }

	public void showMessageResource(int messageRes) { show(messageRes); }

	public void showMessageWithListener(String message, View.OnClickListener okListener) { show(message, okListener); }

	public void showAlert(String message) { show(message, null); }

	public void showAlert(String message, View.OnClickListener okListener) { show(message, okListener); }

	public void showError(String message, View.OnClickListener okListener) { show(message, okListener); }

	public void showNote(String message, View.OnClickListener okListener) { show(message, okListener); }

	public void showDetail(String message, View.OnClickListener okListener) { show(message, okListener); }

	public void showTitledDialog(String message, View.OnClickListener okListener) { show(message, okListener); }

	public void showDialog(String message, View.OnClickListener okListener) { show(message, okListener); }

	public void showDialog(String title, String message, int gravity, View.OnClickListener okListener,
			String okText, View.OnClickListener cancelListener) { show(title, message, gravity, okListener, okText, cancelListener); }

	/**
	 * Same result as showDialog and showConfirmDialog: the titled form with a cancel button.
	 */
	public void showConfirm(String title, String message, int gravity, View.OnClickListener okListener,
			String okText, View.OnClickListener cancelListener) { show(title, message, gravity, okListener, okText, cancelListener); }

	public void showConfirmDialog(String title, String message, int gravity, View.OnClickListener okListener,
			String okText, View.OnClickListener cancelListener) { show(title, message, gravity, okListener, okText, cancelListener); }
}
