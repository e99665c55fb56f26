// Stand-in for the date-time picker library lib.datetime.picker (not served): its listener.
package lib.datetime.picker;

public interface OnDateTimeSetListener {
    /**
     * resultCode is Activity.RESULT_OK (-1) when a date was picked, with value "yyyy/MM/dd", or
     * "yyyy/MM/dd/HH/mm" for a date and time; Activity.RESULT_CANCELED (0) and "" when cancelled.
     */
    void onDateSelected(int requestCode, int resultCode, String value);
}
