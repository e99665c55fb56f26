/*
 * Manages locally stored personal notifications through a DAO built from the context, and keeps an
 * update time in encrypted preferences. Incoming groups go through saveNotifications, which first
 * records the group's name as the update time and prunes old rows. Reads, unread counts, marking
 * as read and wiping all rows go straight to the DAO.
 */
package com.norsatro.LiSin.notification;

import android.content.Context;
import android.util.Log;

import com.norsatro.LiSin.dataclass.ItemGroup;
import com.norsatro.LiSin.dataclass.RegQueryRecord;
import com.norsatro.LiSin.util.model.EncryptedPrefs;
import com.norsatro.LiSin.util.model.PersonalNotificationDao;
import com.norsatro.LiSin.util.model.PersonalNotificationDaoImpl;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PersonalNotificationManager {
    private Context context;
    private PersonalNotificationDao service;
    private String tag = "PersonalNotificationService";
    private String updateTimeKey = "PersonalNotificationUpdateTime";

    public PersonalNotificationManager(Context context){
        this.context = context;
        this.service = new PersonalNotificationDaoImpl(context);
    }

    /**
     * Ids of zero or below are ignored. Otherwise the record is copied, its status is set to the
     * current local time as a 14-digit yyyyMMddHHmmss string, and the copy is upserted. Any
     * failure is printed and swallowed.
     */
    public void markAsRead(int id){
        if (id <= 0)
            return;

        try {
            RegQueryRecord record = this.service.findById(id);
            RegQueryRecord newRecord = new RegQueryRecord(record);
            String status = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis()));
            newRecord.setStatus(status);
            this.service.upsertNotification(newRecord);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void saveNotifications(ItemGroup messages) throws ParseException {

        if(messages == null) {
            return;
        }

        this.setUpdateTime(messages.groupName);

        // Pruning runs with 14 as the age argument before the null and empty checks, so even a
        // group with no items removes old rows.
        this.service.deleteOlderThan(messages.groupName, 14);

        if(messages.items == null) {
            return;
        }

        if(messages.items.length <= 0) {
            return;
        }

        List<RegQueryRecord> records = new ArrayList<RegQueryRecord>();
        // Each incoming item becomes a RegQueryRecord, and all of them are stored in one saveAll
        // call.
        for (int i = 0; i < messages.items.length; i++) {
            RegQueryRecord newRecord =new RegQueryRecord(messages.items[i]);
            records.add(newRecord);
        }

        this.service.saveAll(records);

        List<RegQueryRecord> notifications = new ArrayList<RegQueryRecord>();
        notifications = this.service.findAllDescending();
    }

    public void setUpdateTime(String updateTime){

        if (updateTime == null) {
            return;
        }

        EncryptedPrefs prefs = EncryptedPrefs.getInstance(this.context);
        prefs.putEncrypted(this.updateTimeKey, updateTime);
    }

    public RegQueryRecord[] getNotifications() {
        List<RegQueryRecord> notifications = new ArrayList<RegQueryRecord>();
        notifications = this.service.findAllDescending();
        return notifications.toArray(new RegQueryRecord[notifications.size()]);
    }

    /**
     * An absent or empty stored value falls back to the current time in the same 14-digit format.
     */
    public String getUpdateTime(){
        EncryptedPrefs encryptedPrefs = EncryptedPrefs.getInstance(context);
        String updateTime  = encryptedPrefs.getDecryptedOrDefault(updateTimeKey, "");

        if(updateTime.equals("")){
            updateTime = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis()));
        }

        return updateTime;
    }

    /**
     * A failing count is logged and reported as 0; a value past int range is truncated by
     * intValue.
     */
    public int getUnreadCount(){
        Long count = 0L;
        try {
            count = this.service.countUnviewed();
        } catch (Exception e) {
            Log.e(this.tag, "Error getting unread notification count", e);
            // 오류 발생 시 기본값 반환
        }
        return count.intValue();
    }

    /**
     * Deletes every stored notification and returns false only if deleteAll threw.
     */
    public boolean verify() {

        try {

            this.service.deleteAll();

        } catch (Exception e) {

            return false;

        }

        return true;

    }
}
