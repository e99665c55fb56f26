/*
 * Function codes; CReceivePushData matches a push's activityCode against these names with
 * case-sensitive valueOf and builds action data only for PersonalRegQueryDetail.
 */
package com.norsatro.LiSin.dataclass;

public enum  ESkipFuncActivityType {
    Main,
    Register,
    RegQuery, // 查詢所有預約
    CallQueryList,
    Refilling,
    Pay,
    Tocc,
    Member,
    HospitalInfo,
    ReferralQuery,
    Setting,
    Feedback,
    CallPhone,
    PatientGuide,
    QryNotices,
    PersonalRegQuery,
    PersonalRegQueryDetail,
    VideoRoomLink,
    GlobalNotificationHistory,
    HealthMemberWebAppLink,
    ElectronicConsentLink // 電子同意書.
}
