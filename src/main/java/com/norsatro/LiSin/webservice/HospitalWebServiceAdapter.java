/*
 * Adapter that routes the base request methods to the CCallWebServices operations named for
 * related persons. For fetchRelatedPersons it unpacks the person details from a map. queryMessage
 * and isReady make the same calls as the clinic adapter, so only the three fetch methods differ
 * between the two.
 */
package com.norsatro.LiSin.webservice;

import android.content.Context;

import com.norsatro.LiSin.CCallWebServices;
import com.norsatro.LiSin.dataclass.BillInfo;
import com.norsatro.LiSin.dataclass.BookingResult;
import com.norsatro.LiSin.dataclass.SessionInfo;

import java.util.Map;

public class HospitalWebServiceAdapter extends WebServiceAdapter {
    public HospitalWebServiceAdapter(CCallWebServices services) {
        super(services);
    }

    @Override
    public BookingResult fetchAppointment(String hospIden, String membID,
                                          String IDNumber,
                                          String birthDate, String serialNo,
                                          String transID, SessionInfo session,
                                          Context context) {

        // Served by getRelatedPersonPay, with the arguments in the same order as received.
        return services.getRelatedPersonPay(hospIden, membID,
                                            IDNumber, birthDate, serialNo,
                                            transID, session, context);
    }

    @Override
    public String queryMessage(String hospIden, String deviceID,
                               String appointmentID,
                               SessionInfo sessionInfo, Context context) {
        return services.getPayAccessSeq(hospIden, deviceID, appointmentID,
                                          sessionInfo, context);
    }

    @Override
    public boolean isReady() {
        return services.runTestCase();
    }

    @Override
    public BillInfo[] fetchRelatedPersons(String hospIden, String membID,
                             SessionInfo sessionInfo,
                             Map<String, String> aPersonInfo, Context context) {
        // aPersonInfo must be non-null and is read under four fixed keys. A missing key sends null
        // for that argument, and any other keys are ignored.
        return services.getRelatedPersonPayInvoices(hospIden, membID, sessionInfo,
                aPersonInfo.get("relatedPersonPatNumber"), aPersonInfo.get("relatedPersonIdNumber"),
                aPersonInfo.get("relatedPersonIdType"), aPersonInfo.get("relatedPersonBirthday"), context);
    }

    @Override
    public BillInfo fetchSlots(String hospIden, String membID,
                                   String appointmentID,
                                   SessionInfo sessionInfo, Context context) {
        // Fetches one invoice for appointmentID through getRelatedPersonPayInvoice. Unlike
        // fetchRelatedPersons, it takes no person details.
        return services.getRelatedPersonPayInvoice(hospIden, membID, appointmentID,
                                                   sessionInfo, context);
    }
}
