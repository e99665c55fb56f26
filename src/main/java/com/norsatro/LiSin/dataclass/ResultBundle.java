/*
 * Holder for a result code, message and payment detail lines.
 */
package com.norsatro.LiSin.dataclass;

public class ResultBundle {
    public String code;
    public String message;
    public PaymentDetail[] details;
}
