/*
 * Plain holder for one payment line's code, name, quantity, unit price and amount.
 */
package com.norsatro.LiSin.dataclass;

public class PaymentDetail {
    public String itemCode;
    public String itemName;
    public String quantity;
    public String unitPrice;
    public String amount;
}
