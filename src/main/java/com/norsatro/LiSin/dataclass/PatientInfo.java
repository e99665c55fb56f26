/*
 * Immutable holder of one patient lookup's answer. The constructor takes all nine values in a
 * fixed order, and each getter returns one of them unchanged. status is the only int; the rest,
 * including isFirst and isPassword, are strings.
 */
package com.norsatro.LiSin.dataclass;

/**
 * The patient a PatQuery found. status is 0 for a first visit, 1 for a known patient, 99 on error.
 */
public class PatientInfo {
    private final String patNumber;
    private final String idNumber;
    private final String birthday;
    private final int status;
    private final String idType;
    private final String name;
    private final String isFirst;
    private final String isPassword;
    private final String memo;

    /**
     * Order matters here: patNumber, idNumber and birthday are all strings, so swapped arguments
     * compile without any warning.
     */
    public PatientInfo(String patNumber, String idNumber, String birthday, int status, String idType, String name,
                       String isFirst, String isPassword, String memo) {
        this.patNumber = patNumber;
        this.idNumber = idNumber;
        this.birthday = birthday;
        this.status = status;
        this.idType = idType;
        this.name = name;
        this.isFirst = isFirst;
        this.isPassword = isPassword;
        this.memo = memo;
    }

    public String getQPatNumber() {
        return patNumber;
    }

    /**
     * Returns idNumber, the constructor's second argument.
     */
    public String getSecondaryId() {
        return idNumber;
    }

    public String getBirthday() {
        return birthday;
    }

    public int getStatus() {
        return status;
    }

    public String getUserName() {
        return name;
    }

    public String getIsFirst() {
        return isFirst;
    }

    public String getIsPassword() {
        return isPassword;
    }

    /**
     * Returns memo, the constructor's last argument.
     */
    public String getServerNote() {
        return memo;
    }
}
