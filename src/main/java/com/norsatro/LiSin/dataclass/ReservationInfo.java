/*
 * Plain holder of a visit date with clinic and doctor codes and names.
 */
package com.norsatro.LiSin.dataclass;

public class ReservationInfo {
    public String visitDate;
    public String clinicCode;
    public String clinicName;
    public String doctorCode;
    public String doctorName;
}
