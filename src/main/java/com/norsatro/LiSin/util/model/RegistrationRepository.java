/*
 * Declares the storage operations for PatientVisit records: saving, lookup and deletion by
 * registration key, listing, clearing, detaching a record and cancelling a transaction.
 */
package com.norsatro.LiSin.util.model;

import com.norsatro.LiSin.dataclass.PatientVisit;

import java.util.List;

public interface  RegistrationRepository{
    void close();
    void saveRegistration(PatientVisit visit);
    void deleteByRegKey(String regKey);
    PatientVisit detach(PatientVisit visit);
    PatientVisit findByRegKey(String regKey);
    void cancelTransaction();
    List<PatientVisit> findAll();
    void deleteAll();
}
