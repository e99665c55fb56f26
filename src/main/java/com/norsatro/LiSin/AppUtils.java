/*
 * Turns codes and raw strings into display text and opens common dialogs, all through static
 * methods. Code lookups scan an id array and take the entry at the same position in a parallel
 * name array, so each pair of string-array resources must keep the same length and order. Date
 * helpers parse with SimpleDateFormat, print again with a caller pattern, and can add a weekday
 * label chosen by positionId. The family helpers form a chain: loadFamilyMap reads all records
 * into three index-aligned arrays, and loadFamilyInfo, reached from there or from the list in
 * showFamilyDialog, fetches one member by its key for the data model.
 */
package com.norsatro.LiSin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.norsatro.LiSin.dataclass.CFamilyInfo;
import com.norsatro.LiSin.dataclass.FamilyMemberRecord;
import com.norsatro.LiSin.util.model.FamilyDataModel;
import com.norsatro.LiSin.util.model.FamilyDataSource;
import com.norsatro.LiSin.util.model.IdentityDaoImpl;
import com.norsatro.LiSin.util.view.MessageDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import lib.datetime.picker.DateTimePickerDialog;
import lib.datetime.picker.OnDateTimeSetListener;

public class AppUtils {

    /**
     * @param context
     * @param idTime
     * @return String
     * @功能：依idTime的代碼，顯示診療時段的中文名稱
     */
    public static String getTimeName(Context context, String idTime) {
        // R.array.optTimeIDs and R.array.optTimeNames are parallel, so the name at position i
        // belongs to the id at position i.
        String[] idTimes = context.getResources().getStringArray(
                R.array.optTimeIDs);
        String[] nameTimes = context.getResources().getStringArray(
                R.array.optTimeNames);

        // Starts empty, so an id with no match returns an empty string. The loop does not stop at
        // the first hit, so a repeated id returns its later name. idTime must not be null because
        // equals is called on it.
        String timeName = "";
        for (int i = 0; i < idTimes.length; i++) {
            if (idTime.equals(idTimes[i])) {
                timeName = nameTimes[i];
            }
        }

        return timeName;
    }

    /**
     * Forwards to getTimeName, as getOpdTimeName below does, so both share its empty result for
     * unknown ids.
     */
    public static String formatTimeSlot(Context context, String idTime) { return getTimeName(context, idTime); }

    public static String getOpdTimeName(Context context, String idTime) { return getTimeName(context, idTime); }

    /**
     * @param context
     * @param idErrCode
     * @param idErrMsg
     * @return String
     * @功能：依errorCode的代碼，顯示系統錯誤的中文訊息
     */
    public static String getErrorMessage(Context context, String idErrCode,
                                         String idErrMsg) {


        // A message containing "System Error" replaces whatever code was given with Err08. For
        // example, code Err01 with such a message shows the Err08 text from the table instead of
        // the caller's message.
        if ((idErrMsg != null && !idErrMsg.equals(""))
                && idErrMsg.indexOf("System Error") != -1) {
            idErrCode = "Err08";
        }

        // ErrUser keeps the caller's message as it is; every other code is swapped for text from
        // R.array.errMsg.
        if (!"ErrUser".equals(idErrCode)) {
            String[] idErrCodes = context.getResources().getStringArray(
                    R.array.errCodes);
            String[] nameCodes = context.getResources().getStringArray(
                    R.array.errMsg);
            // index stays 0 when nothing matches, so an unknown code shows the first entry of
            // R.array.errMsg, and a repeated code resolves to its last position.
            int index = 0;

            for (int i = 0; i < idErrCodes.length; i++) {

                if (idErrCode.equals(idErrCodes[i])) {
                    index = i;
                }
            }
            idErrMsg = nameCodes[index];


        }

        return idErrMsg;

    }

    /**
     * Forwards to getErrorMessage, including its "System Error" override.
     */
    public static String getMessage(Context context, String idErrCode, String idErrMsg) { return getErrorMessage(context, idErrCode, idErrMsg); }


    /**
     * @param context
     * @param errCode
     * @param errMsg
     * @return String
     * @功能：依errorCode的代碼，顯示系統錯誤的中文訊息
     */
    public static String resolveErrorMessage(Context context, String errCode, String errMsg) {

        String[] idErrCodes = context.getResources().getStringArray(
                R.array.errCodes);
        String[] nameCodes = context.getResources().getStringArray(
                R.array.errMsg);
        int index = 0;
        // Unlike getErrorMessage, the message text is never inspected: only ErrUser returns
        // errMsg, and every other code returns a table entry, which is the first one when the code
        // is unknown.
        if ("ErrUser".equals(errCode)) {
            return errMsg;
        }

        for (int i = 0; i < idErrCodes.length; i++) {

            if (errCode.equals(idErrCodes[i])) {
                index = i;
            }
        }
        return nameCodes[index];
    }


    /**
     * @param context
     * @param dateStr dateStr:Please input yyyyMMdd
     * @param Pattern
     * @param positionId
     * @return formatDate
     */
    public static String formatDateWeekday(Context context, String dateStr,
                                           String Pattern, int positionId) {
        // The input is always read as yyyyMMdd, whatever Pattern says; text that throws
        // ParseException is returned unchanged and gets no weekday.
        SimpleDateFormat fmt1 = new SimpleDateFormat("yyyyMMdd");
        Date date = new Date();
        try {
            date = fmt1.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
            return dateStr;
        }

        // positionId 1 to 5 picks one of five weekday-label arrays; any other value, including 99,
        // keeps weekday_type1.
        String[] idCodes = context.getResources().getStringArray(
                R.array.weekday_type1);
        switch (positionId) {
            case 1:
                idCodes = context.getResources().getStringArray(
                        R.array.weekday_type1);
                break;
            case 2:
                idCodes = context.getResources().getStringArray(
                        R.array.weekday_type2);
                break;
            case 3:
                idCodes = context.getResources().getStringArray(
                        R.array.weekday_type3);
                break;
            case 4:
                idCodes = context.getResources().getStringArray(
                        R.array.weekday_type4);
                break;
            case 5:
                idCodes = context.getResources().getStringArray(
                        R.array.weekday_type5);
                break;

        }


        SimpleDateFormat fmt = new SimpleDateFormat(Pattern);

        // Date.getDay counts from 0 for Sunday to 6 for Saturday, so each weekday array needs at
        // least seven entries starting with Sunday. The label is looked up even when positionId is
        // 99.
        String day = idCodes[date.getDay()];
        // 99 returns the formatted date alone; any other positionId adds a space and the weekday
        // label after it.
        if (positionId == 99) {
            return fmt.format(date);
        } else {
            return fmt.format(date) + " " + day;
        }

    }

    /**
     * Forwards to formatDateWeekday with the same arguments.
     */
    public static String formatDate(Context context, String dateStr, String Pattern, int positionId) { return formatDateWeekday(context, dateStr, Pattern, positionId); }

    /**
     * @param context
     * @param dateStr
     * @param Pattern
     * @param NewPattern
     * @return formatDate
     */
    public static String reformatDate(Context context, String dateStr,
                                      String Pattern, String NewPattern) {

        // Both the input and output patterns come from the caller; on a ParseException the input
        // string is returned untouched.
        SimpleDateFormat fmt1 = new SimpleDateFormat(Pattern);
        Date date = new Date();
        try {
            date = fmt1.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
            return dateStr;
        }

        String[] idCodes = context.getResources().getStringArray(
                R.array.weekday_type1);


        // Only the layout changes: the parsed value is printed again with NewPattern, with no
        // weekday label.
        SimpleDateFormat fmt = new SimpleDateFormat(NewPattern);

        return fmt.format(date);

    }


    /**
     * @param context
     * @param dateStr
     * @param DateFormat
     * @param PrintDateFormat
     * @param positionId
     * @return formatDate
     */
    public static String formatDateWeekdayPattern(Context context,
                                                  String dateStr, String DateFormat, String PrintDateFormat, int positionId) {

        // Works like formatDateWeekday, except the input pattern is DateFormat instead of the
        // fixed yyyyMMdd. positionId chooses the weekday labels the same way, and 99 leaves them
        // off.
        SimpleDateFormat fmt1 = new SimpleDateFormat(DateFormat);
        Date date = new Date();
        try {
            date = fmt1.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
            return dateStr;
        }

        String[] idCodes = context.getResources().getStringArray(
                R.array.weekday_type1);
        switch (positionId) {
            case 1:
                idCodes = context.getResources().getStringArray(
                        R.array.weekday_type1);
                break;
            case 2:
                idCodes = context.getResources().getStringArray(
                        R.array.weekday_type2);
                break;
            case 3:
                idCodes = context.getResources().getStringArray(
                        R.array.weekday_type3);
                break;
            case 4:
                idCodes = context.getResources().getStringArray(
                        R.array.weekday_type4);
                break;
            case 5:
                idCodes = context.getResources().getStringArray(
                        R.array.weekday_type5);
                break;

        }
        SimpleDateFormat fmt = new SimpleDateFormat(PrintDateFormat);

        String day = idCodes[date.getDay()];
        if (positionId == 99) {
            return fmt.format(date);
        } else {
            return fmt.format(date) + " " + day;
        }

    }


    /**
     * Forwards to formatDateWeekdayPattern with the same arguments.
     */
    public static String convertDate(Context context, String dateStr, String DateFormat, String PrintDateFormat, int positionId) { return formatDateWeekdayPattern(context, dateStr, DateFormat, PrintDateFormat, positionId); }

    /**
     * @param timeStr dateStr:Please input HHmm
     * @param NewPattern
     * @return formatDate
     */
    public static String reformatTime(String timeStr, String NewPattern) {
        // The input pattern is fixed to HHmm and only the output pattern is chosen, so "0930" with
        // NewPattern "HH:mm" becomes "09:30".
        SimpleDateFormat fmt1 = new SimpleDateFormat("HHmm");
        Date date = new Date();

        try {
            date = fmt1.parse(timeStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        SimpleDateFormat fmt = new SimpleDateFormat(NewPattern);
        return fmt.format(date);
    }

    /**
     * Same lookup as getTimeName but against R.array.noon_time_start, which must line up with
     * R.array.optTimeIDs; an unmatched id gives an empty string.
     */
    public static String getNoonTimeStart(Context context, String idTime) {
        String[] idTimes = context.getResources().getStringArray(
                R.array.optTimeIDs);
        String[] nameTimes = context.getResources().getStringArray(
                R.array.noon_time_start);

        String timeName = "";
        for (int i = 0; i < idTimes.length; i++) {
            if (idTime.equals(idTimes[i])) {
                timeName = nameTimes[i];
            }
        }

        return timeName;
    }

    /**
     * True whenever Double.parseDouble accepts the text, so decimals, signs and exponents pass as
     * well; null returns false.
     */
    public static boolean isNumeric(String str) {
        try {
            double d = Double.parseDouble(str);
        } catch (NumberFormatException nfe) {
            return false;
        } catch (NullPointerException e) {
            return false;
        }
        return true;
    }

    /**
     * Trims first, then needs a value Long.parseLong accepts: digits with an optional sign inside
     * the 64-bit range, so a 20-digit string fails. null returns false.
     */
    public static boolean isLong(String str) {
        try {
            long d = Long.parseLong(str.trim());
        } catch (NumberFormatException nfe) {
            return false;
        } catch (NullPointerException e) {
            return false;
        }
        return true;
    }

    /**
     * Local time at minute precision in yyyy/MM/dd HH:mm form. currentTimestamp below gives
     * fourteen separator-free digits, from year down to seconds.
     */
    public static String currentDateTime() {
        SimpleDateFormat sdf = new SimpleDateFormat(
                "yyyy/MM/dd HH:mm");
        Date d = new Date();
        return sdf.format(d);
    }

    public static String currentTimestamp() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        Date d = new Date();

        return sdf.format(d);
    }

    /**
     * The result, with errMsg stored under the "errMsg" extra, goes back to the activity that
     * started this one for a result. nextActivity only sets the intent's component.
     */
    public static void finishWithResult(Activity activity, Class nextActivity, String errMsg) {
        Intent intent = new Intent(activity, nextActivity);
        Bundle b = new Bundle();
        b.putString("errMsg", errMsg);
        intent.putExtras(b);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    /**
     * 回傳家庭成員的[familyID][familyName][familyKey]
     *
     * @param context
     * @param updateFamilyInfo 是否立即載入第一位家庭成員的資料
     * @param dataModel
     * @return
     */
    public static HashMap<String, String[]> loadFamilyMap(Context context, boolean updateFamilyInfo, FamilyDataModel dataModel) {

        String[] familyID = null;
        String[] familyName = null;
        String[] familyKey = null;
        List<String> tempFamilyID = new ArrayList<>();
        List<String> tempFamilyName = new ArrayList<>();
        List<String> tempFamilyKey = new ArrayList<>();
        // One data-source instance is opened here and closed after the read, even when the read
        // threw.
        FamilyDataSource ds = new IdentityDaoImpl(context);
        HashMap<String, String[]> familyMap = new HashMap<>();

        List<FamilyMemberRecord> familyList = null;
        try {
            // A read failure is printed and treated as no data, so the method returns an empty map
            // instead of throwing.
            familyList = ds.getFamilyList();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if ((familyList == null) || (familyList.equals(""))) {
        } else {
            familyID = new String[familyList.size()];
            familyName = new String[familyList.size()];
            familyKey = new String[familyList.size()];
            for (int i = 0; i < familyList.size(); i++) {
                tempFamilyID.add(familyList.get(i).getIdNumber());
                tempFamilyName.add(familyList.get(i).getName());
                // The key joins idType, idNumber and birthday with underscores; loadFamilyInfo
                // splits it on "_" and passes the three parts to getFamily in that order.
                tempFamilyKey.add(familyList.get(i).getIdType() + "_" + familyList.get(i).getIdNumber() + "_" + familyList.get(i).getBirthday());
            }

            // The three keys are only added when at least one record exists, so callers test
            // size() to detect an empty result. Entry i of every array describes the same member.
            if (tempFamilyID.size() > 0) {
                familyID = tempFamilyID.toArray(new String[tempFamilyID.size()]);
                familyName = tempFamilyName.toArray(new String[tempFamilyName.size()]);
                familyKey = tempFamilyKey.toArray(new String[tempFamilyKey.size()]);

                familyMap.put("familyID", familyID);
                familyMap.put("familyName", familyName);
                familyMap.put("familyKey", familyKey);
            }
        }

        try {
            ds.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // When asked, the first member (index 0) is loaded into dataModel before the map is
        // returned.
        if (updateFamilyInfo && familyMap.size() > 0) {
            loadFamilyInfo(context, 0, familyMap, dataModel);
        }

        return familyMap;
    }

    /**
     * 抓家庭成員資料並交給 dataModel
     *
     * @param context
     * @param index
     * @param familyMap 由 loadFamilyMap() 產生
     * @param dataModel
     */
    private static void loadFamilyInfo(Context context, int index, final HashMap<String, String[]> familyMap, final FamilyDataModel dataModel) {

        // index points into the familyKey array built by loadFamilyMap; the split parts are
        // idType, idNumber and birthday.
        String[] s = familyMap.get("familyKey")[index].split("_");
        FamilyMemberRecord record = null;
        FamilyDataSource ds = new IdentityDaoImpl(context);
        try {
            record = ds.getFamily(s[0], s[1], s[2]);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Copies the record's four fields into a new CFamilyInfo and gives it to dataModel
        // together with its index; the data source is closed after that.
        CFamilyInfo cFamilyInfo = new CFamilyInfo();
        cFamilyInfo.name = record.getName();
        cFamilyInfo.idNumber = record.getIdNumber();
        cFamilyInfo.birthday = record.getBirthday();
        cFamilyInfo.idType = record.getIdType();
        dataModel.setFamilyInfo(cFamilyInfo, index);

        try {
            ds.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void showFamilyDialog(final Context context, final String errMsg, final int requestCode, final HashMap<String, String[]> familyMap, int index, final FamilyDataModel dataModel) {
        // A null or empty map means there are no members. The message dialog's listener then
        // starts M11_I03_Family_Add for a result with requestCode, passing errMsg as the
        // "hospital" extra; the cast requires context to be an Activity.
        if (familyMap == null || familyMap.size() == 0) {
            MessageDialog dialog = new MessageDialog(context);
            dialog.show("", context.getString(R.string.m04_i07_dialog_no_family), Gravity.CENTER,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, M11_I03_Family_Add.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("hospital", errMsg);
                            intent.putExtras(bundle);
                            ((Activity)context).startActivityForResult(intent, requestCode);
                        }
                    }, "", null);

        } else {
            // Otherwise member names appear as a single-choice list with index preselected. A tap
            // loads that row's member into dataModel and closes the dialog, so the row position
            // doubles as the index into familyKey.
            new AlertDialog.Builder(context)
                    .setTitle(
                            context.getResources().getString(
                                    R.string.m04_i07_dialog_title_family))
                    .setSingleChoiceItems(familyMap.get("familyName"),
                            index,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    loadFamilyInfo(context, which, familyMap, dataModel);
                                    dialog.dismiss();
                                }
                            }).create().show();
        }
    }

    /**
     * ErrUser shows the fixed id_or_birthday text; every other code is looked up in
     * R.array.errCodes and falls back to the first message when unmatched. The caller's builder
     * then gets an OK button with no handler and is shown.
     */
    public static void showErrorDialog(Context context, String errCode, String errMsg, AlertDialog.Builder builder) {
        String[] idErrCodes = context.getResources().getStringArray(
                R.array.errCodes);
        String[] nameCodes = context.getResources().getStringArray(
                R.array.errMsg);
        int index = 0;

        if ("ErrUser".equals(errCode)) {
            builder.setMessage(R.string.id_or_birthday);
        } else {
            for (int i = 0; i < idErrCodes.length; i++) {
                if (errCode.equals(idErrCodes[i])) {
                    index = i;
                }
            }
            builder.setMessage(nameCodes[index]);
        }

        builder.setNegativeButton(android.R.string.ok, null);
        builder.create();
        builder.show();
    }

    /**
     * Fills the spinner from R.array.idTypes and preselects position 1, the second entry, so the
     * array needs at least two items.
     */
    public static void setupIdTypeSpinner(Spinner idTypeSpinner, Context context) {
        String[] idTypes = context.getResources().getStringArray(R.array.idTypes);
        ArrayAdapter<String> idTypeAdapter = new ArrayAdapter<String>(context,
                R.layout.spinner_style, idTypes);
        idTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        idTypeSpinner.setPrompt(context.getString(R.string.id_type));
        idTypeSpinner.setAdapter(idTypeAdapter);
        idTypeSpinner.setSelection(1);
    }

    /**
     * True only when an active network exists and reports itself both connected and available.
     * With no active network the result is false instead of a failure.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected() && activeNetworkInfo.isAvailable();
    }

    /**
     * 按下日期時會跳選日期的 dialog
     */
    public static class DatePickerHelper {

        public static void showDatePicker(Activity activity, String startDate, OnDateTimeSetListener listener) {
            // Initialization
            int year = Calendar.getInstance().get(Calendar.YEAR);
            // Without a usable startDate the picker opens on the current year, month 6, day 15.
            int monthOfYear = 6;
            int dayOfMonth = 15;

            // startDate must be eight characters that isLong accepts, read as yyyyMMdd. Digits 1-4
            // give the year, digits 5-6 minus one give the month, so "07" becomes 6 for the
            // zero-based month, and digits 7-8 give the day.
            if (startDate != null && !startDate.equals("") && startDate.length() == 8 && AppUtils.isLong(startDate)) {
                year = Integer.valueOf(startDate.substring(0, 4));
                monthOfYear = Integer.valueOf(startDate.substring(4, 6)) - 1;
                dayOfMonth = Integer.valueOf(startDate.substring(6, 8));
            }

            DateTimePickerDialog dialog = DateTimePickerDialog.newDateInstance(year, monthOfYear, dayOfMonth);
            dialog.show(activity.getFragmentManager(), "dialog");
            dialog.setOnDateTimeSetListener(listener);
        }

        public static void showBirthdayPicker(Activity activity, String startDate, OnDateTimeSetListener listener) {
            // Initialization
            int year = Calendar.getInstance().get(Calendar.YEAR) - 40;
            // The default year is forty years before the current one; the parsing of startDate
            // matches showDatePicker.
            int monthOfYear = 6;
            int dayOfMonth = 15;

            if (startDate != null && !startDate.equals("") && startDate.length() == 8 && AppUtils.isLong(startDate)) {
                year = Integer.valueOf(startDate.substring(0, 4));
                monthOfYear = Integer.valueOf(startDate.substring(4, 6)) - 1;
                dayOfMonth = Integer.valueOf(startDate.substring(6, 8));
            }

            DateTimePickerDialog dialog = DateTimePickerDialog.newBirthdayInstance(year, monthOfYear, dayOfMonth);
            dialog.show(activity.getFragmentManager(), "dialog");
            dialog.setOnDateTimeSetListener(listener);
        }

        public static void showDateTimePicker(Activity activity, String startDateTime, OnDateTimeSetListener listener) {
            // Initialization
            int year = Calendar.getInstance().get(Calendar.YEAR) - 40;
            int monthOfYear = 6;
            int dayOfMonth = 15;
            int hourOfDay = 0;
            int minute = 0;

            // Needs twelve characters that isNumeric accepts, read as yyyyMMddHHmm, so a value
            // ending in "0930" opens at 9:30. Otherwise the picker starts forty years back at
            // 00:00.
            if (startDateTime != null && !startDateTime.equals("") && startDateTime.length() == 12 && AppUtils.isNumeric(startDateTime)) {
                year = Integer.valueOf(startDateTime.substring(0, 4));
                monthOfYear = Integer.valueOf(startDateTime.substring(4, 6)) - 1;
                dayOfMonth = Integer.valueOf(startDateTime.substring(6, 8));
                hourOfDay = Integer.valueOf(startDateTime.substring(8, 10));
                minute = Integer.valueOf(startDateTime.substring(10, 12));
            }

            // The confirm and cancel button labels come from R.string.sure and R.string.cancel.
            DateTimePickerDialog dialog = DateTimePickerDialog
                    .newDateTimeInstance(activity.getString(R.string.sure), activity.getString(R.string.cancel), year, monthOfYear, dayOfMonth, hourOfDay, minute); // Creating an instance
            dialog.show(activity.getFragmentManager(), "dialog"); // show the dialog
            dialog.setOnDateTimeSetListener(listener); // set the listener
        }

    }

}
