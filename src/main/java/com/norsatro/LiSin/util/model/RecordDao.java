/*
 * Declares id lookup, upsert, bulk save, an active-record listing and an unviewed count for
 * RegistrationRecord.
 */
package com.norsatro.LiSin.util.model;

import com.norsatro.LiSin.dataclass.RegistrationRecord;

import java.util.List;

public interface RecordDao {

    RegistrationRecord findById(int id);

    RegistrationRecord upsertRecord(RegistrationRecord record);

    void saveAll(List<RegistrationRecord> records);

    List<RegistrationRecord> findActiveRecords();

    Long countUnviewed();

}
