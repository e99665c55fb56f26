// Stand-in for the date-time picker library lib.datetime.picker (not served): the framework's
// DatePickerDialog, followed by its TimePickerDialog when a time is asked for too. A birthday can't
// lie in the future.
package lib.datetime.picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import java.util.Locale;

public class DateTimePickerDialog extends DialogFragment {
    private OnDateTimeSetListener listener;
    private int year;
    private int monthOfYear;
    private int dayOfMonth;
    private int hourOfDay;
    private int minute;
    private boolean withTime;
    private boolean birthday;
    private String okText;
    private String cancelText;

    private static DateTimePickerDialog newInstance(int year, int monthOfYear, int dayOfMonth) {
        DateTimePickerDialog dialog = new DateTimePickerDialog();
        dialog.year = year;
        dialog.monthOfYear = monthOfYear;
        dialog.dayOfMonth = dayOfMonth;
        return dialog;
    }

    public static DateTimePickerDialog newDateInstance(int year, int monthOfYear, int dayOfMonth) {
        return newInstance(year, monthOfYear, dayOfMonth);
    }

    public static DateTimePickerDialog newBirthdayInstance(int year, int monthOfYear, int dayOfMonth) {
        DateTimePickerDialog dialog = newInstance(year, monthOfYear, dayOfMonth);
        dialog.birthday = true;
        return dialog;
    }

    public static DateTimePickerDialog newDateTimeInstance(String okText, String cancelText, int year, int monthOfYear,
                                                           int dayOfMonth, int hourOfDay, int minute) {
        DateTimePickerDialog dialog = newInstance(year, monthOfYear, dayOfMonth);
        dialog.withTime = true;
        dialog.hourOfDay = hourOfDay;
        dialog.minute = minute;
        dialog.okText = okText;
        dialog.cancelText = cancelText;
        return dialog;
    }

    public void setOnDateTimeSetListener(OnDateTimeSetListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), (view, y, m, d) -> {
            final String date = String.format(Locale.US, "%04d/%02d/%02d", y, m + 1, d);
            if (!withTime) {
                deliver(Activity.RESULT_OK, date);
                return;
            }
            TimePickerDialog time = new TimePickerDialog(view.getContext(),
                    (timeView, h, min) -> deliver(Activity.RESULT_OK, date + String.format(Locale.US, "/%02d/%02d", h, min)),
                    hourOfDay, minute, true);
            time.setOnCancelListener(cancelled -> deliver(Activity.RESULT_CANCELED, ""));
            labelButtons(time, time);
            time.show();
        }, year, monthOfYear, dayOfMonth);
        if (birthday) {
            dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        }
        labelButtons(dialog, dialog);
        return dialog;
    }

    private void labelButtons(AlertDialog dialog, DialogInterface.OnClickListener buttons) {
        if (okText != null) {
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, okText, buttons);
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, cancelText, buttons);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        deliver(Activity.RESULT_CANCELED, "");
    }

    private void deliver(int resultCode, String value) {
        if (listener != null) {
            listener.onDateSelected(0, resultCode, value);
        }
    }
}
