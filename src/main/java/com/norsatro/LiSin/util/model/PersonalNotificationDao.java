/*
 * Declares the RegQueryRecord notification store: lookup by id, upsert, bulk save, a descending
 * listing, an unviewed count, and deletion of everything or of records older than a given number
 * of days.
 */
package com.norsatro.LiSin.util.model;

import com.norsatro.LiSin.dataclass.RegQueryRecord;

import java.text.ParseException;
import java.util.List;

public interface PersonalNotificationDao {
    RegQueryRecord findById(int id);

    RegQueryRecord upsertNotification(RegQueryRecord notification);

    /**
     * A current time that cannot be parsed surfaces to the caller as ParseException.
     */
    void deleteOlderThan(String currentDateTime, int daysInMonth) throws ParseException;

    void saveAll(List<RegQueryRecord> records);

    List<RegQueryRecord> findAllDescending();

    Long countUnviewed();


    void deleteAll();

}
