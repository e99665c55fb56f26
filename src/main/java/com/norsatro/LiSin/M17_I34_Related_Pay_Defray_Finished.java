/*
 * Same finished-payment receipt as M17_I14, reused unchanged under a separate activity for
 * related-person payments.
 */
package com.norsatro.LiSin;

public class M17_I34_Related_Pay_Defray_Finished extends M17_I14_Pay_Defray_Finished {
}
