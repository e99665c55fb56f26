/*
 * Contract for a store of family member records, each found by id type, id number and birthday.
 * The implementation supplies the abstract methods. Every default method forwards straight to one
 * of them under the names the screens call.
 */
package com.norsatro.LiSin.util.model;

import com.norsatro.LiSin.dataclass.FamilyMemberRecord;

import java.util.List;

/**
 * Store of the user's family members (table CFamily_Realm), implemented by IdentityDaoImpl.
 */
public interface FamilyDataSource {
    Boolean hasConflictingMember(String idType, String idNumber, String birthday, int exceptRowId);

    void closeRealm();

    void saveIdentity(FamilyMemberRecord identity);

    void deleteIdentity(String idType, String idNumber, String birthday);

    FamilyMemberRecord upsertIdentity(FamilyMemberRecord identity);

    FamilyMemberRecord findIdentity(String idType, String idNumber, String birthday);

    void closeIfOpen();

    int findMaxMemberKey();

    List<FamilyMemberRecord> findAllIdentities();

    // The names the screens call (M11_I02_My_Family_List, AppUtils).
    default List<FamilyMemberRecord> getFamilies() {
        // getFamilies and getFamilyList give the same result, since both read every record through
        // findAllIdentities.
        return findAllIdentities();
    }

    default List<FamilyMemberRecord> getFamilyList() {
        return findAllIdentities();
    }

    default FamilyMemberRecord getFamily(String idType, String idNumber, String birthday) {
        return findIdentity(idType, idNumber, birthday);
    }

    default void deleteFamily(String idType, String idNumber, String birthday) {
        deleteIdentity(idType, idNumber, birthday);
    }

    default void rollback() {
        // Does no more than closeIfOpen; any undo depends on that implementation.
        closeIfOpen();
    }

    default void close() {
        closeRealm();
    }
}
