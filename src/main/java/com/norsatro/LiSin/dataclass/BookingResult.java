/*
 * Plain holder of a payment's outcome, all as strings that default to "". payIsSuccess is text
 * too, so callers compare strings rather than test a boolean.
 */
package com.norsatro.LiSin.dataclass;

/**
 * Result of a payment (GetMemberPay, GetRelatedPersonPay).
 */
public class BookingResult {
    public String payIsSuccess = "";
    public String payTradeNo = "";
    public String dateseq = "";
    public String idNumber = "";
    public String patName = "";
    public String deptName = "";
    public String apnName = "";
    public String opdDate = "";
    public String cardNumber = "";
    public String payMoney = "";
    public String payDateTime = "";
    public String memo = "";
}
