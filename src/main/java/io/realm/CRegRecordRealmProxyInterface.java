package io.realm;

/**
 * Generated accessor interface of CRegRecord_Realm, the table of PatientVisit; its getters and setters
 * named after the columns are PatientVisit's.
 */
public interface CRegRecordRealmProxyInterface {
}
