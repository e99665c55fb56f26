/*
 * Plain holder of one bill's text fields. Each starts as "", so a field that is never set reads as
 * empty, not null.
 */
package com.norsatro.LiSin.dataclass;

/**
 * One unpaid bill (GetMemberPayInvoice, GetMemberPayInvoiceData).
 */
public class BillInfo {
    public String dateSeq = "";
    public String dataType = "";
    public String deptName = "";
    public String opdDate = "";
    public String idNo = "";
    public String patName = "";
    public String amount = "";
    public String memo = "";
    public String session = "";
}
