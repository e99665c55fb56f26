/*
 * Declares an AppointmentDetail store: lookups by AlertID and RegCode, save and upsert, delete one
 * by AlertID text or delete all, a full listing, the highest AlertID, and two close operations.
 */
package com.norsatro.LiSin.util.model;

import com.norsatro.LiSin.dataclass.AppointmentDetail;

import java.util.List;

public interface RegistrationDao {

    AppointmentDetail findByAlertId(int alertId);

    AppointmentDetail findByRegCode(String realField, String setField);

    void closeRealm();

    void save(AppointmentDetail record);

    void deleteByAlertId(String alertId);

    AppointmentDetail upsertRecord(AppointmentDetail record);

    void closeIfOpen();

    List<AppointmentDetail> findAll();

    int findMaxAlertId();

    void deleteAll();

}
