package com.norsatro.LiSin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.norsatro.LiSin.dataclass.BillInfo;
import com.norsatro.LiSin.dataclass.COPDSchedule;
import com.norsatro.LiSin.dataclass.IdLabel;
import com.norsatro.LiSin.dataclass.PersonalRegistration;
import com.norsatro.LiSin.dataclass.ReferralRecord;
import com.norsatro.LiSin.dataclass.SessionInfo;
import com.norsatro.LiSin.util.model.AppProcess;

import device.AndroidKeyStoreProvider;
import standin.hospital.HospitalServer;
import standin.hospital.HospitalService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The hospital jobs through CCallWebServices against the stand-in hospital server and its data file. */
@RunWith(RobolectricTestRunner.class)
public class HospitalJobsTest {
    private static final String H = "1001";
    private final CCallWebServices client = new CCallWebServices();
    private final SessionInfo device = new SessionInfo();
    private HospitalService hospital;
    private HospitalServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        AndroidKeyStoreProvider.install();
        AppProcess.restart();
        context = RuntimeEnvironment.getApplication();
        device.userId = device.token = device.hospitalCode = "";
        hospital = new HospitalService(StandInHost.DATA);
        server = StandInHost.start(hospital);
        StandInHost.openSession(context, H);
    }

    @After
    public void tearDown() {
        StandInHost.stop(server);
    }

    /** Verifies the seeded patient A123456789 as a member of this device; gives the personalSeq. */
    private String member() {
        assertTrue(client.checkPersonal(H, "A123456789", "19800102", context));
        return client.getPersonalCheckResult(H, hospital.sentCode("A123456789"), context).clinicCode;
    }

    @Test
    public void registrationIsListedFillsItsSessionAndGoesWhenCancelled() {
        IdLabel week = client.getSchedulePeriods(H, context)[1];
        String from = week.id.replace("/", ""), to = week.label.replace("/", "");
        COPDSchedule s = client.getOpdSchedule(H, from, to, "D003", "", context)[0];
        String date = s.opdDate.replace("/", "");
        assertEquals("Y", s.canReg);

        assertEquals("1", client.registerVisit(H, "0000123", "", "1", "19800102", "", date, s.deptId, s.opdTimeId, s.doctorId, s.roomId, context)[0].regNumber);
        assertEquals("2", client.registerFirstVisit(H, "", "C123456789", "2", "19900101", "", date, s.deptId, s.opdTimeId, s.doctorId, s.roomId,
                "王小明", "0933111222", "", context).regNumber);
        PersonalRegistration[] mine = client.queryRegistration(H, "N", "0000123", "", "1", "19800102", context);
        assertEquals(s.opdDate, mine[0].opdDate);
        COPDSchedule full = client.getOpdSchedule(H, from, to, "D003", "", context)[0];
        assertEquals("Y", full.isFull);
        assertEquals("N", full.canReg);

        assertEquals("Y", client.cancelRegistration(H, "0000123", "", "1", "19800102", date, s.deptId, s.opdTimeId, s.doctorId, s.roomId, "1", context).key);
        assertEquals(0, client.queryRegistration(H, "N", "0000123", "", "1", "19800102", context).length);
        assertEquals("Err08", client.errorCode);
        assertEquals("N", client.getOpdSchedule(H, from, to, "D003", "", context)[0].isFull);
    }

    @Test
    public void memberIsBoundByTheCodeSentToThePatientThenConsents() {
        assertTrue(client.checkPersonal(H, "A123456789", "19800102", context));
        assertNull(client.getPersonalCheckResult(H, "WRONG1", context));
        String seq = client.getPersonalCheckResult(H, hospital.sentCode("A123456789"), context).clinicCode;

        assertTrue(!client.checkPersonalMember(H, seq, device, context));
        assertEquals(true, client.enabled);
        assertTrue(client.agreeHkHealthMemberRegistration(H, seq, context));
        assertTrue(client.checkPersonalMember(H, seq, device, context));
    }

    @Test
    public void chargeStaysPendingUntilTheBankConfirmsIt() throws Exception {
        String seq = member();
        String card = hospital.bindCard(client.getMemberCardBindingUrl(H, seq, device, context), "4111111111111111");
        assertEquals(card, client.getMemberCards(H, seq, device, context)[0].slotId);
        BillInfo bill = client.getPayInvoiceData(H, "B240401000001", seq, device, context);
        String access = client.getPayAccessSeq(H, bill.dateSeq, seq, device, context);

        assertEquals("N", client.getMemberPayment(H, bill.dateSeq, bill.amount, card, access, seq, device, context).payIsSuccess);
        assertEquals("P", client.getTransactionRecords(H, seq, bill.dateSeq, device, context).items[0].type);
        assertEquals(2, client.getPayInvoices(H, seq, device, context).length);

        hospital.markPaid(bill.dateSeq);
        assertEquals("Y", client.getTransactionRecords(H, seq, bill.dateSeq, device, context).items[0].type);
        assertEquals(1, client.getPayInvoices(H, seq, device, context).length);
        assertEquals("繳費成功", client.getUpdatedPersonalNotifications(H, seq, "", context).items[0].title);
        assertTrue(client.removeMemberCard(H, seq, card, device, context));
        assertNull(client.getMemberCards(H, seq, device, context));
    }

    @Test
    public void referralMarkedVisitedLeavesTheList() {
        ReferralRecord referral = client.getReferralRecords(H, "A123456789", "19800102", context)[0];
        assertEquals("更新成功", client.updateReferral(H, "A123456789", "19800102", referral.refDate, referral.refHospitalId, referral.refId, context));
        client.getReferralRecords(H, "A123456789", "19800102", context);
        assertEquals("Err08", client.errorCode);
    }

    @Test
    public void globalNoticesComeOnceAndDevicePushFlagIsKept() {
        assertEquals(2, client.getUpdatedGlobalNotifications(H, "20240409114044", context).messages.length);
        String checked = client.getUpdatedGlobalNotifications(H, "20240409114044", context).groupName;
        assertNull(client.getUpdatedGlobalNotifications(H, checked, context).messages);

        String tokenId = client.queryPhoneToken(H, "fcm-1", "1.0", "Android 15", context).code;
        assertEquals("", client.updateTokenIdPushFlag(H, tokenId, "N", context));
        assertEquals("N", client.queryPhoneToken(H, "fcm-1", "1.0", "Android 15", context).name);
        assertEquals("", client.pushReturn(H, tokenId, "1", context));
    }

    @Test
    public void toccAnswersDecideTheQrPass() throws Exception {
        JSONObject answers = new JSONObject().put("Q1", "1").put("Q2", "N").put("COUNTRY_NAME", "").put("Q3", "N");
        String clear = client.saveQuestionData(H, "", "0", "王小明", "0933111222", "C123456789", answers.toString(), context).code;
        String risk = client.saveQuestionData(H, "", "0", "王小明", "0933111222", "C123456789", answers.put("Q3", "Y").toString(), context).code;
        assertTrue(clear, clear.contains("|1NN|C|"));
        assertTrue(risk, risk.contains("|1NY|R|"));
    }

    @Test
    public void chronicPrescriptionRefillsRunOut() {
        assertTrue(client.getChronicMedicines(H, "A123456789", "C24040001", context).token.contains("第2次"));
        assertTrue(client.getChronicMedicines(H, "A123456789", "C24040001", context).token.contains("第3次"));
        assertNull(client.getChronicMedicines(H, "A123456789", "C24040001", context));
        assertEquals("Err08", client.errorCode);
    }
}
