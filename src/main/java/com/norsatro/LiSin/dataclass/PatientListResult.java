/*
 * Pairs a result code with an array of ResultBundle items, both public fields.
 */
package com.norsatro.LiSin.dataclass;

public class PatientListResult {
    public String resultCode;
    public ResultBundle[] items;
}
