/*
 * Declares the upsert, two-key lookup, save, record count and close operations that a MemberNotice
 * store provides.
 */
package com.norsatro.LiSin.util.model;

import com.norsatro.LiSin.dataclass.MemberNotice;

public interface LocalRecordDao {

    MemberNotice upsertRecord(MemberNotice record);

    MemberNotice findByKeys(String realField, String setField);

    void closeRealm();

    void closeIfOpen();

    void saveRecord(MemberNotice record);

    int countRecords();
}
