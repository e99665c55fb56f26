/*
 * Adapter that serves the base request methods by calling payment-related CCallWebServices
 * operations and passing arguments straight through. Each override is a single delegation to the
 * services instance held by the base class. Results and exceptions come back unchanged.
 */
package com.norsatro.LiSin.webservice;

import android.content.Context;

import com.norsatro.LiSin.CCallWebServices;
import com.norsatro.LiSin.dataclass.BillInfo;
import com.norsatro.LiSin.dataclass.BookingResult;
import com.norsatro.LiSin.dataclass.SessionInfo;

import java.util.Map;

public class ClinicWebServiceAdapter extends WebServiceAdapter {
    public ClinicWebServiceAdapter(CCallWebServices services) {
        super(services);
    }

    @Override
    public BookingResult fetchAppointment(String hospIden, String membID,
                                          String IDNumber,
                                          String birthDate, String serialNo,
                                          String transID, SessionInfo session,
                                          Context context) {
        // fetchAppointment is served by getMemberPayment, with all eight arguments in the same
        // order.
        return services.getMemberPayment(hospIden, membID,
                                         IDNumber, birthDate, serialNo,
                                         transID, session, context);
    }

    @Override
    public String queryMessage(String hospIden, String deviceID,
                               String appointmentID,
                               SessionInfo sessionInfo, Context context) {
        // Same call as the hospital adapter makes, returning getPayAccessSeq's string.
        return services.getPayAccessSeq(hospIden, deviceID, appointmentID,
                                        sessionInfo, context);
    }

    @Override
    public boolean isReady() {
        // Readiness is whatever runTestCase reports.
        return services.runTestCase();
    }

    @Override
    public BillInfo[] fetchRelatedPersons(String hospIden, String membID, SessionInfo sessionInfo, Map<String, String> aPersonInfo, Context context) {
        // aPersonInfo is not forwarded, so the invoices depend only on hospital, member and
        // session.
        return services.getPayInvoices(hospIden, membID, sessionInfo, context);
    }

    @Override
    public BillInfo fetchSlots(String hospIden, String membID, String appointmentID, SessionInfo sessionInfo, Context context) {
        // Returns the single BillInfo that getPayInvoiceData gives for appointmentID.
        return services.getPayInvoiceData(hospIden, membID, appointmentID, sessionInfo, context);
    }
}
