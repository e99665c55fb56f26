package com.norsatro.LiSin.notification;

import android.content.Context;
import android.util.Log;

import com.norsatro.LiSin.dataclass.MessageGroup;
import com.norsatro.LiSin.dataclass.RegistrationRecord;
import com.norsatro.LiSin.util.model.EncryptedPrefs;
import com.norsatro.LiSin.util.model.RecordDao;
import com.norsatro.LiSin.util.model.RecordDaoImpl;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Stores global notification records and the time of the last update. Failures in markAsRead and
 * getUnreadCount are caught and not rethrown.
 */
public class GlobalNotificationManager {
    private Context context;
    private RecordDao service;
    private String tag = "GlobalNotificationService";
    private String updateTimeKey = "GlobalNotificationUpdateTime";

    public GlobalNotificationManager(Context context){
        this.context = context;
        this.service = new RecordDaoImpl(context);
    }

    /**
     * Ids of zero or less are ignored. A record is marked by saving a copy whose value is the
     * current time as 14 digits in yyyyMMddHHmmss form. A lookup or save error is only printed.
     */
    public void markAsRead(int id){
        if (id <= 0)
            return;

        try {
            RegistrationRecord record = this.service.findById(id);
            RegistrationRecord newRecord = new RegistrationRecord(record);
            String status = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis()));
            newRecord.setApnFromString(status);
            this.service.upsertRecord(newRecord);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void saveNotifications(MessageGroup messages) {

        if(messages == null) {
            return;
        }

        // Runs before the message checks, so a group with a null or empty message array still
        // updates the stored time.
        this.setUpdateTime(messages.groupName);

        if(messages.messages == null) {
            return;
        }

        if(messages.messages.length <= 0) {
            return;
        }

        List<RegistrationRecord> records = new ArrayList<RegistrationRecord>();
        for (int i = 0; i < messages.messages.length; i++) {
            RegistrationRecord newRecord =new RegistrationRecord(messages.messages[i]);
            records.add(newRecord);
        }

        this.service.saveAll(records);

        List<RegistrationRecord> notifications = new ArrayList<RegistrationRecord>();
        notifications = this.service.findActiveRecords();
    }

    /**
     * A null value is ignored. Otherwise the value is stored encrypted under updateTimeKey.
     */
    public void setUpdateTime(String updateTime){

        if (updateTime == null) {
            return;
        }

        EncryptedPrefs prefs = EncryptedPrefs.getInstance(this.context);
        prefs.putEncrypted(this.updateTimeKey, updateTime);
    }

    /** The time stored by the last save, or initialTime before any. */
    public String getUpdateTime(String initialTime){
        return EncryptedPrefs.getInstance(this.context).getDecryptedOrDefault(this.updateTimeKey, initialTime);
    }

    public RegistrationRecord[] getNotifications() {
        List<RegistrationRecord> notifications = new ArrayList<RegistrationRecord>();
        notifications = this.service.findActiveRecords();
        return notifications.toArray(new RegistrationRecord[notifications.size()]);
    }

    /**
     * Returns 0 when the count query throws.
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
}
