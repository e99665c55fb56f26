/*
 * Eight member function kinds as plain enum constants, no behavior attached.
 */
package com.norsatro.LiSin.dataclass;

public enum  EMemberFuncType {
    Member,
    Pay,
    TOCC,
    PersonalRegQuery,
    PersonalRegQueryDetail,
    HealthMemberWebApp,
    EbookMenu,
    PersonalNotificationHistory
}
