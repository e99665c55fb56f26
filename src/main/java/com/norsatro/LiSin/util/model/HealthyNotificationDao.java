/*
 * Declares lookup by health code, save, two close operations and a maximum-AlertID query over
 * ClinicInfo records.
 */
package com.norsatro.LiSin.util.model;

import com.norsatro.LiSin.dataclass.ClinicInfo;

public interface HealthyNotificationDao {

    ClinicInfo findByHealthyCode(String realField, String setField);

    void closeRealm();

    void save(ClinicInfo record);

    void closeIfOpen();

    int findMaxAlertId();
}
