/*
 * Checks the web-service client against a local HospitalServer. The handler records each request
 * as its operation and fields, and the test checks how the client maps each reply onto its result
 * and error fields. A server presenting a certificate not among the app's assets is refused.
 */
package com.norsatro.LiSin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.norsatro.LiSin.dataclass.ContactInfo;
import com.norsatro.LiSin.util.model.AppProcess;

import device.AndroidKeyStoreProvider;
import standin.hospital.HospitalServer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CCallWebServicesTest {
    /**
     * Each request as the operation name followed by its field map's text, in arrival order.
     */
    private final List<String> seen = new ArrayList<>();
    private HospitalServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        AndroidKeyStoreProvider.install();
        AppProcess.restart();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        StandInHost.stop(server);
    }

    /**
     * Only DrQuery succeeds, with one doctor; every other operation gets isSuccess "N" and the
     * message "session is full".
     */
    private HospitalServer.Handler handler = (phoneSeq, operation, fields) -> {
        seen.add(operation + fields);
        if (operation.equals("DrQuery")) {
            return new JSONObject().put("isSuccess", "Y").put("message", "").put("resultList", new JSONArray()
                    .put(new JSONObject().put("doctorID", "D7").put("doctorName", "Dr. Lin").put("professionalName", "surgeon").put("memo", "")));
        }
        return new JSONObject().put("isSuccess", "N").put("message", "session is full");
    };

    @Test
    public void requestReachesTheHandlerDecryptedAndItsReplyIsParsed() throws Exception {
        server = StandInHost.start(handler);
        CCallWebServices client = new CCallWebServices();
        // A session with hospital H1 is opened before the first query.
        StandInHost.openSession(context, "H1");

        ContactInfo[] doctors = client.queryDoctors("H1", "D01", "Lin", context);
        assertEquals("", client.errorCode);
        // The expected text fixes the field names, their order and the language zh-TW the client
        // adds.
        assertEquals("DrQuery{hospitalID=H1, language=zh-TW, deptID=D01, name=Lin}", seen.get(0));
        // The doctor's ID arrives in name and the doctor's name in phone.
        assertEquals("D7", doctors[0].name);
        assertEquals("Dr. Lin", doctors[0].phone);

        // DoFirstReg sends name, telephone and email after authKey; the refusal is the handler's.
        client.registerFirstVisit("H1", "P1", "A1", "1", "20000101", "Y", "20250310", "D01", "1", "D7", "R1",
                "Wang", "0912", "w@x", context);
        assertEquals("DoFirstReg{hospitalID=H1, language=zh-TW, patNumber=P1, idNumber=A1, idType=1, birthday=20000101, isShowName=Y,"
                + " opdDate=20250310, deptID=D01, opdTimeID=1, doctorID=D7, roomID=R1, name=Wang, telephone=0912, email=w@x}", seen.get(1));
        // An isSuccess of "N" becomes Err08, and the reply's message is kept as errorMessage.
        assertEquals("Err08", client.errorCode);
        assertEquals("session is full", client.errorMessage);
    }

    @Test
    public void serverWithACertificateNotAmongTheAssetsIsRefused() throws Exception {
        server = HospitalServer.start(handler, "src/test/standin/other.p12");
        // The client finds the server through the lisin.server system property, which is set
        // before the client is constructed.
        System.setProperty("lisin.server", server.baseUrl());
        CCallWebServices client = new CCallWebServices();

        assertNull(client.getServiceToken("H1", context));
        // The refused certificate yields a null token and Err09.
        assertEquals("Err09", client.errorCode);
    }
}
