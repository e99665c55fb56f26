/*
 * Common type for the clinic and hospital adapters, holding the CCallWebServices instance and
 * declaring the five request methods, so callers can work with either adapter through the same
 * calls. The bodies here only throw, so results come from subclass overrides.
 */
package com.norsatro.LiSin.webservice;

import android.content.Context;

import com.norsatro.LiSin.CCallWebServices;
import com.norsatro.LiSin.dataclass.BillInfo;
import com.norsatro.LiSin.dataclass.BookingResult;
import com.norsatro.LiSin.dataclass.SessionInfo;

import java.util.Map;

// Base adapter; every call is overridden by the concrete adapters.
public class WebServiceAdapter {
    /**
     * Protected so that subclasses can delegate to it directly. The constructor sets it, and every
     * call on this adapter uses that same instance.
     */
    protected CCallWebServices services;

    public WebServiceAdapter(CCallWebServices services) {
        this.services = services;
    }

    public boolean isReady() {
        // throw null raises a NullPointerException, so a call that reaches this base body fails at
        // once.
        throw null;
    }

    public BillInfo[] fetchRelatedPersons(String hospIden, String membID,
                          SessionInfo sessionInfo,
                          Map<String, String> aPersonInfo, Context context) {
        throw null;
    }

    public BookingResult fetchAppointment(String hospIden, String membID,
                                            String IDNumber,
                                            String birthDate, String serialNo,
                                            String transID,
                                            SessionInfo sessionInfo, Context context) {
        throw null;
    }

    public BillInfo fetchSlots(String hospIden, String membID,
                                    String appointmentID,
                                    SessionInfo sessionInfo, Context context) {
        throw null;
    }

    public String queryMessage(String hospIden, String deviceID,
                                                 String appointmentID,
                                                 SessionInfo sessionInfo, Context context) {
        throw null;
    }
}
