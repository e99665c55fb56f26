// Stand-in for the hospital's SOAP web service (a server that can't be had here): the operations.
// It answers every operation that CCallWebServices calls from its own state and the request: the
// reference data (departments, doctors, rooms, weekly schedule, symptoms, banners, texts, seeded
// patients with their bills, referrals and chronic prescriptions) comes from hospital-data.json;
// registrations, members, cards, payments, devices, notifications, TOCC answers and refills are
// kept in memory. The bank behind the card binding page and the charge is a plain stand-in: a
// charge stays pending (unpaid) until a test calls markPaid, and a card is bound only when a test
// calls bindCard; nothing else calls those two.
package standin.hospital;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HospitalService implements HospitalServer.Handler {
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy/MM/dd");
    private static final DateTimeFormatter HHMM = DateTimeFormatter.ofPattern("HHmm");
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");

    /** An answer of isSuccess "N" with this message. */
    private static class Refused extends Exception {
        Refused(String message) { super(message); }
    }

    /** One registration: a session (schedule entry and date), a queue number and its patient. */
    private static class Reg {
        JSONObject slot, patient;
        LocalDate date;
        int number;
        boolean cancelled;
    }

    private final JSONObject data;
    private final SecureRandom random = new SecureRandom();
    private final List<JSONObject> patients = new ArrayList<>(), bills = new ArrayList<>(), referrals = new ArrayList<>(),
            prescriptions = new ArrayList<>(), cards = new ArrayList<>(), transactions = new ArrayList<>(),
            devices = new ArrayList<>(), personalNotices = new ArrayList<>(), toccAnswers = new ArrayList<>();
    private final List<Reg> regs = new ArrayList<>();
    private final Map<String, String> boundMember = new HashMap<>();          // phoneSeq -> personalSeq
    private final Map<String, JSONObject> pendingCodes = new HashMap<>();     // phoneSeq -> {code, patient}
    private final Map<String, JSONObject> payTokens = new HashMap<>();        // payAccessSeq -> bill
    private final Map<String, String> bindingTokens = new HashMap<>();        // card binding token -> personalSeq
    private final Set<String> consents = new HashSet<>();
    private int serial;

    /** Loads the reference data file, e.g. stubs/standin/hospital/hospital-data.json. */
    public HospitalService(String dataFile) throws IOException, JSONException {
        data = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
        JSONArray seeded = data.getJSONArray("patients");
        for (int i = 0; i < seeded.length(); i++) {
            JSONObject p = seeded.getJSONObject(i);
            patients.add(p);
            collect(p, "bills", bills);
            collect(p, "referrals", referrals);
            collect(p, "chronic", prescriptions);
        }
    }

    private static void collect(JSONObject patient, String key, List<JSONObject> into) throws JSONException {
        JSONArray list = (JSONArray) patient.remove(key);
        for (int i = 0; i < list.length(); i++) into.add(list.getJSONObject(i).put("patient", patient));
    }

    // ---- test-only calls standing for the bank ----

    /** The bank confirms the charge of a bill: the bill is paid and its one pending transaction succeeds. */
    public synchronized void markPaid(String dateseq) throws JSONException {
        JSONObject bill = find(bills, "dateseq", dateseq);
        bill.put("paid", true);
        JSONObject tx = pendingCharge(bill);
        if (tx != null) tx.put("status", "Y").put("payDateTime", LocalDateTime.now().format(STAMP));
        notice(bill.getJSONObject("patient"), "繳費成功", bill.getString("dateseq") + " 已完成繳費", "Pay");
    }

    /** The bank's binding page was completed for a URL that GetMemberCardBinding handed out. */
    public synchronized String bindCard(String bindingUrl, String cardNumber) throws JSONException {
        String personalSeq = bindingTokens.remove(bindingUrl.substring(bindingUrl.indexOf("token=") + 6));
        if (personalSeq == null) throw new IllegalArgumentException("unknown binding " + bindingUrl);
        JSONObject bank = data.getJSONObject("cardBank");
        String type = cardNumber.startsWith("4") ? "VisaCard" : cardNumber.startsWith("5") ? "MasterCard" : "JCB";
        JSONObject card = new JSONObject().put("cardNo", newId("CARD")).put("personalSeq", personalSeq)
                .put("number", cardNumber).put("cardType", type)
                .put("bankCode", bank.getString("code")).put("bankName", bank.getString("name"));
        cards.add(card);
        return card.getString("cardNo");
    }

    /** The verification code last sent by SMS to the patient with this ID number, or null. */
    public synchronized String sentCode(String idNumber) {
        for (JSONObject pending : pendingCodes.values()) {
            if (pending.optJSONObject("patient").optString("idNumber").equalsIgnoreCase(idNumber)) return pending.optString("code");
        }
        return null;
    }

    // ---- the operations ----

    @Override
    public synchronized JSONObject handle(String phoneSeq, String operation, Map<String, String> q) throws Exception {
        String member = boundMember.get(phoneSeq);
        String personalSeq = field(q, "personalSeq");
        boolean verified = member != null && (personalSeq.isEmpty() || personalSeq.equals(member));
        JSONObject reply = new JSONObject().put("isSuccess", "Y").put("message", "")
                .put("isVerify", verified ? "Y" : "N");
        JSONArray rows = new JSONArray();
        reply.put("resultList", rows);
        if (!personalSeq.isEmpty() && !verified) {
            // A member call from a device that this member isn't bound to: the app logs it out.
            return reply.put("message", "請先完成個人資料綁定");
        }
        try {
            answer(phoneSeq, operation, q, reply, rows);
        } catch (Refused e) {
            reply.put("isSuccess", "N").put("message", e.getMessage());
        }
        if (rows.length() == 0 && reply.getString("message").isEmpty()) reply.put("message", "查無資料");
        return reply;
    }

    private void answer(String phoneSeq, String operation, Map<String, String> q, JSONObject reply, JSONArray rows) throws Exception {
        LocalDate today = LocalDate.now();
        switch (operation) {
            case "GetSchedulePeriod":
                for (int week = 0; week < 4; week++) {
                    LocalDate begin = today.plusWeeks(week);
                    rows.put(new JSONObject().put("weekName", "第" + (week + 1) + "週")
                            .put("beginDate", begin.format(DATE)).put("endDate", begin.plusDays(6).format(DATE)));
                }
                return;
            case "GetDept":
                for (JSONObject dept : list("depts")) {
                    if (!matches(q, "deptGrouptID", dept.getString("group"))) continue;
                    rows.put(new JSONObject().put("DEPTID", dept.getString("id")).put("DEPTNAME", dept.getString("name"))
                            .put("DEPTGROUPID", dept.getString("group"))
                            .put("DEPTGROUPNAME", find(list("deptGroups"), "id", dept.getString("group")).getString("name"))
                            .put("ALERTMESSAGE", dept.getString("alert")));
                }
                return;
            case "DrQuery":
                for (JSONObject doctor : list("doctors")) {
                    boolean inDept = false;
                    for (JSONObject slot : list("schedule")) {
                        inDept |= slot.getString("doctor").equals(doctor.getString("id")) && matches(q, "deptID", slot.getString("dept"));
                    }
                    if (!inDept || !doctor.getString("name").contains(field(q, "name"))) continue;
                    rows.put(new JSONObject().put("doctorID", doctor.getString("id")).put("doctorName", doctor.getString("name"))
                            .put("professionalName", doctor.getString("title")).put("memo", doctor.getString("memo")));
                }
                return;
            case "DrDetailQuery": {
                JSONObject d = find(list("doctors"), "id", field(q, "doctorID"));
                if (d == null) throw new Refused("查無醫師資料");
                rows.put(new JSONObject().put("DoctorID", d.getString("id")).put("DoctorNameCHT", d.getString("name"))
                        .put("DoctorNameEN", d.getString("nameEn")).put("PhotoUrl", d.getString("photo"))
                        .put("Contact", d.getString("contact")).put("CurrentJobTitle", d.getString("title"))
                        .put("Degree", d.getString("degree")).put("ExperienceJobTitle", d.getString("experience"))
                        .put("ExpertSkill", d.getString("skill")).put("Licenses", d.getString("licenses"))
                        .put("memo", d.getString("memo")));
                return;
            }
            case "GetOpdSchedule":
            case "GetOpdScheduleByFvAndPatNumber": {
                JSONObject patient = find(patients, "patNumber", field(q, "patNumber"));
                LocalDate end = date(field(q, "opdEndDate"));
                for (LocalDate d = date(field(q, "opdBeginDate")); !d.isAfter(end); d = d.plusDays(1)) {
                    for (JSONObject slot : list("schedule")) {
                        if (!held(slot, d) || !matches(q, "DR_Code", slot.getString("doctor")) || !matches(q, "deptID", slot.getString("dept"))) continue;
                        boolean full = active(slot, d).size() >= slot.getInt("capacity"), over = ended(slot, d);
                        boolean booked = patient != null && registrationOf(patient, slot, d) != null;
                        JSONObject time = find(list("timeSlots"), "id", slot.getString("time"));
                        rows.put(session(slot, d).put("status", full ? "額滿" : over ? "已截止" : booked ? "已掛號" : "")
                                .put("WEEKDAY", String.valueOf(d.getDayOfWeek().getValue()))
                                .put("START_TIME", time.getString("start")).put("END_TIME", time.getString("end"))
                                .put("isFull", full ? "Y" : "N").put("canReg", full || over || booked ? "N" : "Y")
                                .put("ALERTMESSAGE", find(list("depts"), "id", slot.getString("dept")).getString("alert")));
                    }
                }
                return;
            }
            case "PatQuery": {
                JSONObject p = patient(q);
                if (p == null && field(q, "idType").equals("1")) throw new Refused("查無此病歷號碼");
                boolean first = p == null || !returning(p);
                rows.put(new JSONObject().put("isFirst", first ? "Y" : "N")
                        .put("PATNUMBER", p == null ? "" : p.getString("patNumber"))
                        .put("IDNUMBER", p == null ? field(q, "idNumber") : p.getString("idNumber"))
                        .put("idType", field(q, "idType")).put("BIRTHDAY", p == null ? "" : p.getString("birthday"))
                        .put("NAME", p == null ? "" : p.getString("name")).put("isPassword", "N")
                        .put("MEMO", p == null ? "" : p.getString("memo")));
                return;
            }
            case "DoRegCheck": {
                JSONObject slot = slot(q, field(q, "doctorID"));
                Reg preview = check(q, slot, knownPatient(q, false));
                rows.put(new JSONObject().put("deptID", slot.getString("dept")).put("deptName", name("depts", slot.getString("dept")))
                        .put("opdDate", preview.date.toString()).put("opdTimeID", slot.getString("time"))
                        .put("roomID", slot.getString("room")).put("roomName", name("rooms", slot.getString("room")))
                        .put("DR_Code", slot.getString("doctor")).put("doctorName", name("doctors", slot.getString("doctor")))
                        .put("subDoctorID", slot.optString("subDoctor")).put("subDoctorName", name("doctors", slot.optString("subDoctor")))
                        .put("viewSeq", String.valueOf(preview.number)).put("memo", find(list("depts"), "id", slot.getString("dept")).getString("alert"))
                        .put("showChangeViewFlag", "Y").put("specialDivCodeFlag", "N"));
                return;
            }
            case "GetRlimit": {
                JSONObject slot = slot(q, field(q, "doctorID"));
                Reg preview = check(q, slot, knownPatient(q, false));
                for (int n = 1; n <= slot.getInt("capacity"); n++) {
                    if (taken(slot, preview.date, n)) continue;
                    LocalTime at = estimate(slot, n);
                    rows.put(new JSONObject().put("REGNUMBER", String.valueOf(n))
                            .put("VIEWESTITIME", at.format(DateTimeFormatter.ofPattern("HH:mm"))).put("ESTITIME", at.format(HHMM)));
                }
                return;
            }
            case "DoReg":
            case "DoRegViewReg":
            case "DoFirstReg": {
                boolean first = operation.equals("DoFirstReg") || field(q, "isFirst").equals("Y");
                JSONObject patient = knownPatient(q, !first);
                if (patient == null) patient = newPatient(q);
                JSONObject slot = slot(q, field(q, "doctorID"));
                Reg reg = check(q, slot, patient);
                String wanted = field(q, "viewSeq");
                if (!wanted.isEmpty()) reg.number = Integer.parseInt(wanted);
                if (reg.number < 1 || reg.number > slot.getInt("capacity") || taken(slot, reg.date, reg.number)) throw new Refused("此號碼已被預約，請重新選擇");
                regs.add(reg);
                notice(patient, "掛號成功", reg.date.format(DATE) + " " + name("depts", slot.getString("dept")) + " " + reg.number + "號", "PersonalRegQuery");
                rows.put(regRow(reg));
                return;
            }
            case "RegQuery":
            case "PersonalRegIncludePreservedStatusQuery": {
                JSONObject p = operation.equals("RegQuery") ? knownPatient(q, true) : member(q);
                checkBirthday(p, field(q, "birthday"));
                for (Reg reg : regs) {
                    if (reg.patient == p && !reg.cancelled && !reg.date.isBefore(today)) rows.put(regRow(reg));
                }
                if (rows.length() == 0) reply.put("message", "查無掛號資料");
                return;
            }
            case "DoRegCancel": {
                JSONObject p = knownPatient(q, true);
                Reg reg = registrationOf(p, slot(q, field(q, "DR_Code")), date(field(q, "opdDate")));
                if (reg == null || !String.valueOf(reg.number).equals(field(q, "viewSeq"))) throw new Refused("查無此掛號資料");
                if (ended(reg.slot, reg.date)) throw new Refused("看診時段已結束，無法取消");
                reg.cancelled = true;
                notice(p, "取消掛號", reg.date.format(DATE) + " " + name("depts", reg.slot.getString("dept")) + " " + reg.number + "號已取消", "PersonalRegQuery");
                rows.put(new JSONObject().put("serverTime", LocalDateTime.now().format(STAMP)).put("memo", "已取消掛號"));
                return;
            }
            case "OPDProgressData":
                for (JSONObject slot : list("schedule")) {
                    if (!held(slot, today) || !matches(q, "deptID", slot.getString("dept")) || !matches(q, "opdTimeID", slot.getString("time"))) continue;
                    List<Reg> booked = active(slot, today);
                    int called = called(slot, today), waiting = 0;
                    for (Reg reg : booked) if (reg.number > called) waiting++;
                    rows.put(session(slot, today).put("WAITCOUNT", String.valueOf(waiting)).put("REGCOUNT", String.valueOf(booked.size()))
                            .put("CALLEDNUMBER", String.valueOf(called)).put("CLN_VIEW_SEQ", String.valueOf(called)));
                }
                if (rows.length() == 0) reply.put("message", "本時段無門診");
                return;
            case "SymptomQuery":
                reply.put("alertMessage", data.getString("symptomAlert"));
                for (JSONObject symptom : list("symptoms")) {
                    JSONArray depts = new JSONArray();
                    JSONArray ids = symptom.getJSONArray("depts");
                    for (int i = 0; i < ids.length(); i++) {
                        depts.put(new JSONObject().put("deptID", ids.getString(i)).put("deptName", name("depts", ids.getString(i))));
                    }
                    rows.put(new JSONObject().put("symptom", symptom.getString("symptom"))
                            .put("description", symptom.getString("description")).put("dept", depts));
                }
                return;
            case "GetAlertMsg":
                reply.put("alertMessage", data.getJSONObject("alerts").optString(field(q, "pageName") + "/" + field(q, "alertType")));
                return;
            case "GetHisChronic": {
                JSONObject p = find(patients, "idNumber", field(q, "patNumber"));
                if (p == null) p = find(patients, "patNumber", field(q, "patNumber"));
                JSONObject rx = find(prescriptions, "barcode", field(q, "barcode_no"));
                String refused = rx == null || rx.get("patient") != p ? "查無此慢性處方箋"
                        : rx.optInt("done") >= rx.getInt("refills") ? "此處方箋已無可調劑次數" : null;
                if (refused != null) {
                    reply.put("medTxt", refused).put("message", refused);
                    return;
                }
                // Refills are at least the prescription's interval apart.
                LocalDate from = rx.has("from") ? LocalDate.parse(rx.getString("from")).plusDays(rx.getInt("interval")) : today;
                if (from.isBefore(today)) from = today;
                rx.put("done", rx.optInt("done") + 1).put("from", from.toString());
                rows.put(new JSONObject().put("medTxt", String.format(data.getString("chronicReply"), rx.getInt("done") + 1, from.format(DATE)))
                        .put("medNo", rx.getString("medNo")));
                return;
            }
            case "GetPersonalCheck": {
                JSONObject p = find(patients, "idNumber", field(q, "idNumber"));
                if (p == null || !digits(p.getString("birthday")).equals(digits(field(q, "birthday")))) throw new Refused("查無個人資訊");
                String code = "";
                for (int i = 0; i < 6; i++) code += "ABCDEFGHJKLMNPQRSTUVWXYZ23456789".charAt(random.nextInt(32));
                pendingCodes.put(phoneSeq, new JSONObject().put("code", code).put("patient", p));
                System.out.println("SMS to " + p.getString("phone") + ": 驗證碼 " + code);
                return;
            }
            case "PersonalCheckReturn": {
                JSONObject pending = pendingCodes.get(phoneSeq);
                if (pending == null || !pending.getString("code").equalsIgnoreCase(field(q, "checkNumber"))) return;
                pendingCodes.remove(phoneSeq);
                JSONObject p = pending.getJSONObject("patient");
                if (!p.has("personalSeq")) p.put("personalSeq", newId("M"));
                boundMember.put(phoneSeq, p.getString("personalSeq"));
                reply.put("isVerify", "Y");
                rows.put(new JSONObject().put("personalSeq", p.getString("personalSeq")).put("patName", p.getString("name"))
                        .put("birthday", p.getString("birthday")).put("phoneNumber", p.getString("phone")));
                return;
            }
            case "AgreeHkHealthMemberRegistration":
                consents.add(personalSeq(q));
                return;
            case "CheckPersonalMember":
                rows.put(new JSONObject().put("CheckReturn", consents.contains(personalSeq(q)) ? "Y" : "N"));
                return;
            case "GetHkHealthMemberWebsiteUrl":
                reply.put("isVerifyForHkHealthMember", consents.contains(personalSeq(q)) ? "Y" : "N");
                // fall through: the same link with a one-time token
            case "GetEBookWebsiteUrl": {
                String site = data.getJSONObject("urls").optString(field(q, "action"));
                if (site.isEmpty()) throw new Refused("不支援的功能");
                rows.put(new JSONObject().put("url", site + "?token=" + newToken()));
                return;
            }
            case "GetHkHealthMemberPrivacyPolicy":
                rows.put(new JSONObject().put("html", data.getString("privacyPolicy")));
                return;
            case "SaveTOCCQuestionData": {
                JSONObject answers;
                try {
                    answers = new JSONObject(field(q, "QuestionData"));
                } catch (JSONException e) {
                    throw new Refused("問卷資料不完整");
                }
                if (field(q, "idNumber").isEmpty() || answers.optString("Q1").isEmpty()) throw new Refused("問卷資料不完整");
                boolean risk = answers.optString("Q2").equals("Y") || answers.optString("Q3").equals("Y");
                JSONObject tocc = data.getJSONObject("tocc");
                String until = today.plusDays(tocc.getInt("validDays") - 1).format(DATE);
                String qr = "TOCC|" + (toccAnswers.size() + 1) + "|" + field(q, "idNumber").toUpperCase() + "|" + answers.optString("Q1")
                        + answers.optString("Q2") + answers.optString("Q3") + "|" + (risk ? "R" : "C") + "|" + digits(until);
                toccAnswers.add(new JSONObject().put("personalSeq", field(q, "personalSeq")).put("addType", field(q, "addType"))
                        .put("patName", field(q, "patName")).put("phoneNumber", field(q, "phoneNumber")).put("answers", answers).put("qr", qr));
                rows.put(new JSONObject().put("QRCode", qr).put("EffectiveDate", until).put("Memo", tocc.getString(risk ? "risk" : "clear")));
                return;
            }
            case "GetMemberPayInvoice":
            case "GetRelatedPersonPayInvoice": {
                JSONObject p = operation.equals("GetMemberPayInvoice") ? member(q) : related(q);
                for (JSONObject bill : bills) {
                    if (bill.get("patient") == p && !bill.optBoolean("paid")) rows.put(billRow(bill, false));
                }
                if (rows.length() == 0) reply.put("message", "查無待繳費用");
                return;
            }
            case "GetMemberPayInvoiceData":
            case "GetRelatedPersonPayInvoiceData": {
                JSONObject bill = unpaidBill(q, operation.equals("GetMemberPayInvoiceData") ? "dateseq" : "relatedPersonDateseq");
                if (operation.equals("GetMemberPayInvoiceData") && bill.get("patient") != member(q)) throw new Refused("查無繳費資料");
                rows.put(billRow(bill, true));
                return;
            }
            case "GetMemberPayAccess": {
                JSONObject bill = unpaidBill(q, "dateseq");
                String token = newToken();
                payTokens.put(token, bill);
                rows.put(new JSONObject().put("payAccessSeq", token));
                return;
            }
            case "GetMemberPay":
            case "GetRelatedPersonPay": {
                JSONObject bill = unpaidBill(q, operation.equals("GetMemberPay") ? "dateseq" : "relatedPersonDateseq");
                if (payTokens.remove(field(q, "payAccessSeq")) != bill) throw new Refused("交易序號無效，請重新操作");
                JSONObject card = find(cards, "cardNo", field(q, "cardNo"));
                if (card == null || !card.getString("personalSeq").equals(personalSeq(q))) throw new Refused("查無此信用卡");
                if (!bill.getString("amount").equals(field(q, "payMoney"))) throw new Refused("繳費金額不符");
                int times = 1;
                for (JSONObject tx : transactions) if (tx.get("bill") == bill) times++;
                JSONObject tx = new JSONObject().put("tradeNo", newId("T")).put("bill", bill).put("card", card)
                        .put("personalSeq", personalSeq(q)).put("status", "P").put("payDateTime", "")
                        .put("appTransTime", LocalDateTime.now().format(STAMP)).put("payTimes", String.valueOf(times));
                transactions.add(tx);
                JSONObject p = bill.getJSONObject("patient");
                rows.put(new JSONObject().put("payIsSuccess", "N").put("payTradeNo", tx.getString("tradeNo"))
                        .put("dateseq", bill.getString("dateseq")).put("idNumber", p.getString("idNumber"))
                        .put("patName", p.getString("name")).put("deptName", name("depts", bill.getString("dept")))
                        .put("apnName", name("timeSlots", bill.getString("time"))).put("opdDate", bill.getString("opdDate"))
                        .put("cardNumber", masked(card)).put("payMoney", bill.getString("amount"))
                        .put("payDateTime", "").put("memo", "交易確認中"));
                return;
            }
            case "GetMemberTransactionRecordData":
            case "GetMemberTransactionRecordList": {
                boolean one = operation.equals("GetMemberTransactionRecordData");
                for (int i = transactions.size() - 1; i >= 0; i--) {
                    JSONObject tx = transactions.get(i);
                    if (!tx.getString("personalSeq").equals(personalSeq(q))) continue;
                    if (one && !tx.getJSONObject("bill").getString("dateseq").equals(field(q, "dateseq"))) continue;
                    rows.put(transactionRow(tx));
                    if (one) break;
                }
                reply.put("memo", rows.length() == 0 ? "查無交易紀錄" : "");
                return;
            }
            case "GetMemberCardList":
                for (JSONObject card : cards) {
                    if (!card.getString("personalSeq").equals(personalSeq(q))) continue;
                    rows.put(new JSONObject().put("cardNo", card.getString("cardNo")).put("cardName", card.getString("cardType"))
                            .put("cardNumber", masked(card)).put("cardType", card.getString("cardType")).put("cardStatus", "正常")
                            .put("bankCode", card.getString("bankCode")).put("bankName", card.getString("bankName")));
                }
                return;
            case "GetMemberCardBinding": {
                String token = newToken();
                bindingTokens.put(token, personalSeq(q));
                rows.put(new JSONObject().put("bindingCardUrl", data.getJSONObject("urls").getString("cardBinding") + "?token=" + token));
                return;
            }
            case "GetMemberCardRemove": {
                JSONObject card = find(cards, "cardNo", field(q, "cardNo"));
                if (card == null || !card.getString("personalSeq").equals(personalSeq(q))) throw new Refused("查無此信用卡");
                cards.remove(card);
                return;
            }
            case "ReferralQuery":
            case "UpdateRefferal": {
                JSONObject p = find(patients, "idNumber", field(q, "idNumber"));
                if (p == null) throw new Refused("查無病患資料");
                checkBirthday(p, field(q, "birthday"));
                if (operation.equals("UpdateRefferal")) {
                    JSONObject ref = find(referrals, "id", field(q, "aceId"));
                    if (ref == null || ref.get("patient") != p || !ref.getString("hospitalCode").equals(field(q, "hspCode"))
                            || !digits(ref.getString("date")).equals(digits(field(q, "aceDate")))) throw new Refused("查無此轉診單");
                    ref.put("visited", today.format(DATE));
                    return;
                }
                for (JSONObject ref : referrals) {
                    if (ref.get("patient") != p || ref.has("visited")) continue;
                    rows.put(new JSONObject().put("CHT_ID", p.getString("patNumber")).put("ACE_ID", ref.getString("id"))
                            .put("ACE_DATE", ref.getString("date")).put("REF_TEXT", ref.getString("text"))
                            .put("CLN_DATE_END", ref.getString("end")).put("HSP_CODE", ref.getString("hospitalCode"))
                            .put("HSP_NAME", ref.getString("hospitalName")).put("HSP_ADDRESS", ref.getString("address"))
                            .put("X_AXLE", ref.getString("lat")).put("Y_AXLE", ref.getString("lng")));
                }
                if (rows.length() == 0) reply.put("message", "查無轉診資料");
                return;
            }
            case "PhoneTokenQuery": {
                JSONObject device = find(devices, "phoneToken", field(q, "phoneToken"));
                if (device == null) {
                    device = new JSONObject().put("phoneToken", field(q, "phoneToken")).put("tokenId", String.valueOf(devices.size() + 1))
                            .put("pushFlag", "Y").put("healthBankKey", newToken()).put("read", new JSONArray());
                    devices.add(device);
                }
                device.put("system", field(q, "phoneSystemType")).put("osVersion", field(q, "phoneOSVersion"));
                String version = field(q, "appVersion");
                reply.put("alertMessage", !version.isEmpty() && older(version, data.getString("latestAppVersion")) ? data.getString("updateAlert") : "");
                rows.put(new JSONObject().put("tokenId", device.getString("tokenId")).put("pushFlag", device.getString("pushFlag"))
                        .put("healthBankKey", device.getString("healthBankKey")));
                return;
            }
            case "UpdateTokenIdPushFlag":
            case "PushReturnV2": {
                JSONObject device = find(devices, "tokenId", field(q, "tokenId"));
                if (device == null) throw new Refused("查無此裝置");
                if (operation.equals("PushReturnV2")) device.getJSONArray("read").put(field(q, "pushId"));
                else device.put("pushFlag", field(q, "pushFlag"));
                rows.put(new JSONObject().put("tokenId", device.getString("tokenId")).put("pushFlag", device.getString("pushFlag")));
                return;
            }
            case "GetUpdatedGlobalNotificationList":
            case "GetUpdatedPersonalNotificationList": {
                boolean global = operation.equals("GetUpdatedGlobalNotificationList");
                String since = digits(field(q, "checkedTime"));
                reply.put("checkedTime", LocalDateTime.now().format(STAMP));
                for (JSONObject n : global ? list("notifications") : personalNotices) {
                    if (!global && !n.getString("personalSeq").equals(personalSeq(q))) continue;
                    if (n.getString("createdTime").compareTo(since) <= 0) continue;
                    String url = n.optString("url");
                    JSONObject row = new JSONObject().put("id", n.getString("id")).put("title", n.getString("title"))
                            .put("body", n.getString("body")).put("createdTime", n.getString("createdTime"))
                            .put("notificationData", new JSONObject().put("pushId", n.getString("id")).put("isURL", url.isEmpty() ? "N" : "Y").put("URL", url)
                                    .put("title", n.getString("title")).put("body", n.getString("body")).put("action", "")
                                    .put("activityCode", n.optString("activityCode")));
                    if (global) {
                        row.put("startedTime", n.getString("createdTime")).put("updatedTime", n.getString("createdTime")).put("deletedTime", JSONObject.NULL);
                    }
                    rows.put(row);
                }
                return;
            }
            case "GetBannerList": {
                Set<String> cached = new HashSet<>();
                for (String id : field(q, "bannerIdList").split(",")) if (!id.isEmpty()) cached.add(id);
                for (JSONObject banner : list("banners")) {
                    if (!cached.remove(banner.getString("id"))) {
                        rows.put(new JSONObject().put("id", banner.getString("id")).put("base64", banner.getString("image")).put("action", "add"));
                    }
                }
                for (String stale : cached) rows.put(new JSONObject().put("id", stale).put("base64", "").put("action", "delete"));
                return;
            }
            default:
                throw new IllegalArgumentException("unknown operation " + operation);
        }
    }

    // ---- schedule and registrations ----

    /** Whether a weekly schedule entry is held on that date. */
    private static boolean held(JSONObject slot, LocalDate date) throws JSONException {
        JSONArray days = slot.getJSONArray("days");
        for (int i = 0; i < days.length(); i++) if (days.getInt(i) == date.getDayOfWeek().getValue()) return true;
        return false;
    }

    /** The schedule entry that the request's date, time, department, room and doctor name. */
    private JSONObject slot(Map<String, String> q, String doctor) throws Exception {
        LocalDate d = date(field(q, "opdDate"));
        for (JSONObject slot : list("schedule")) {
            if (held(slot, d) && slot.getString("time").equals(field(q, "opdTimeID")) && slot.getString("dept").equals(field(q, "deptID"))
                    && slot.getString("room").equals(field(q, "roomID")) && slot.getString("doctor").equals(doctor)) return slot;
        }
        throw new Refused("查無此門診時段");
    }

    /** Checks that the session is open to this patient and gives the registration it would get. */
    private Reg check(Map<String, String> q, JSONObject slot, JSONObject patient) throws Exception {
        Reg reg = new Reg();
        reg.slot = slot;
        reg.patient = patient;
        reg.date = date(field(q, "opdDate"));
        if (ended(slot, reg.date)) throw new Refused("此門診時段已截止掛號");
        if (active(slot, reg.date).size() >= slot.getInt("capacity")) throw new Refused("此門診時段已額滿");
        if (patient != null && registrationOf(patient, slot, reg.date) != null) throw new Refused("您已掛過此門診時段");
        while (taken(slot, reg.date, ++reg.number)) { }
        return reg;
    }

    private List<Reg> active(JSONObject slot, LocalDate date) {
        List<Reg> found = new ArrayList<>();
        for (Reg reg : regs) if (reg.slot == slot && reg.date.equals(date) && !reg.cancelled) found.add(reg);
        return found;
    }

    private boolean taken(JSONObject slot, LocalDate date, int number) {
        for (Reg reg : active(slot, date)) if (reg.number == number) return true;
        return false;
    }

    private Reg registrationOf(JSONObject patient, JSONObject slot, LocalDate date) {
        for (Reg reg : active(slot, date)) if (reg.patient == patient) return reg;
        return null;
    }

    private LocalTime[] hours(JSONObject slot) throws Exception {
        JSONObject time = find(list("timeSlots"), "id", slot.getString("time"));
        return new LocalTime[] {LocalTime.parse(time.getString("start"), HHMM), LocalTime.parse(time.getString("end"), HHMM)};
    }

    private boolean ended(JSONObject slot, LocalDate date) throws Exception {
        return date.isBefore(LocalDate.now()) || date.equals(LocalDate.now()) && !LocalTime.now().isBefore(hours(slot)[1]);
    }

    /** The estimated time of a queue number: the session's hours shared out over its capacity. */
    private LocalTime estimate(JSONObject slot, int number) throws Exception {
        LocalTime[] h = hours(slot);
        long minutes = java.time.Duration.between(h[0], h[1]).toMinutes() / slot.getInt("capacity");
        return h[0].plusMinutes(minutes * (number - 1));
    }

    /** The number being seen: the last registered number whose estimated time has come. */
    private int called(JSONObject slot, LocalDate date) throws Exception {
        int called = 0;
        for (Reg reg : active(slot, date)) {
            boolean due = date.isBefore(LocalDate.now()) || date.equals(LocalDate.now()) && !LocalTime.now().isBefore(estimate(slot, reg.number));
            if (due) called = Math.max(called, reg.number);
        }
        return called;
    }

    /** The keys that schedule, registration and progress rows share. */
    private JSONObject session(JSONObject slot, LocalDate date) throws Exception {
        String room = slot.getString("room");
        return new JSONObject().put("DEPTID", slot.getString("dept")).put("DEPTNAME", name("depts", slot.getString("dept")))
                .put("OPDDATE", date.format(DATE)).put("OPDTIMEID", slot.getString("time"))
                .put("ROOMID", room).put("ROOMNAME", name("rooms", room)).put("ROOMLOCATION", find(list("rooms"), "id", room).getString("location"))
                .put("DR_CODE", slot.getString("doctor")).put("DOCTORNAME", name("doctors", slot.getString("doctor")))
                .put("SUBDOCTORID", slot.optString("subDoctor")).put("SUBDOCTORNAME", name("doctors", slot.optString("subDoctor")));
    }

    private JSONObject regRow(Reg reg) throws Exception {
        String number = String.valueOf(reg.number), called = String.valueOf(called(reg.slot, reg.date));
        return session(reg.slot, reg.date).put("VIEWSEQ", number).put("REGNUMBER", number)
                .put("ESTITIME", estimate(reg.slot, reg.number).format(HHMM)).put("CALLEDNUMBER", called).put("CALLEDNUMBERFLOAT", called)
                .put("MEMO", find(list("depts"), "id", reg.slot.getString("dept")).getString("alert")).put("specialDivCodeFlag", "N");
    }

    // ---- patients and members ----

    /** The patient that idType names: "1" by patient number, otherwise by ID number. */
    private JSONObject patient(Map<String, String> q) {
        return field(q, "idType").equals("1") ? find(patients, "patNumber", field(q, "patNumber")) : find(patients, "idNumber", field(q, "idNumber"));
    }

    /** The request's patient with its birthday checked; null for an unknown first visitor unless required. */
    private JSONObject knownPatient(Map<String, String> q, boolean required) throws Exception {
        JSONObject p = patient(q);
        if (p == null && (required || field(q, "idType").equals("1"))) throw new Refused("查無病患資料，初診請以身分證號掛號");
        if (p != null) checkBirthday(p, field(q, "birthday"));
        return p;
    }

    private static void checkBirthday(JSONObject p, String birthday) throws Exception {
        if (!digits(p.getString("birthday")).equals(digits(birthday))) throw new Refused("出生日期不符");
    }

    private JSONObject newPatient(Map<String, String> q) throws Exception {
        if (field(q, "idNumber").isEmpty() || digits(field(q, "birthday")).length() != 8) throw new Refused("請輸入身分證號及出生日期");
        int last = 0;
        for (JSONObject p : patients) last = Math.max(last, Integer.parseInt(p.getString("patNumber")));
        JSONObject p = new JSONObject().put("patNumber", String.format("%07d", last + 1)).put("idNumber", field(q, "idNumber").toUpperCase())
                .put("birthday", date(field(q, "birthday")).format(DATE)).put("name", field(q, "name"))
                .put("phone", field(q, "telephone")).put("email", field(q, "email")).put("memo", "").put("returning", false);
        patients.add(p);
        return p;
    }

    /** A patient returns once seen before: seeded as such or with a past registration. */
    private boolean returning(JSONObject p) {
        if (p.optBoolean("returning")) return true;
        for (Reg reg : regs) if (reg.patient == p && !reg.cancelled && reg.date.isBefore(LocalDate.now())) return true;
        return false;
    }

    private String personalSeq(Map<String, String> q) throws Refused {
        String seq = field(q, "personalSeq");
        if (seq.isEmpty()) throw new Refused("請先登入會員");
        return seq;
    }

    private JSONObject member(Map<String, String> q) throws Refused {
        JSONObject p = find(patients, "personalSeq", personalSeq(q));
        if (p == null) throw new Refused("查無會員資料");
        return p;
    }

    /** A family member's record, named by the related-person fields and checked by birthday. */
    private JSONObject related(Map<String, String> q) throws Exception {
        Map<String, String> r = new HashMap<>();
        for (String key : new String[] {"PatNumber", "IdNumber", "IdType", "Birthday"}) {
            r.put(Character.toLowerCase(key.charAt(0)) + key.substring(1), field(q, "relatedPerson" + key));
        }
        return knownPatient(r, true);
    }

    private void notice(JSONObject patient, String title, String body, String activityCode) throws JSONException {
        if (!patient.has("personalSeq")) return;
        personalNotices.add(new JSONObject().put("id", String.valueOf(++serial)).put("personalSeq", patient.getString("personalSeq"))
                .put("title", title).put("body", body).put("activityCode", activityCode)
                .put("createdTime", LocalDateTime.now().format(STAMP)));
    }

    // ---- payment ----

    private JSONObject unpaidBill(Map<String, String> q, String key) throws Refused {
        JSONObject bill = find(bills, "dateseq", field(q, key));
        if (bill == null || bill.optBoolean("paid")) throw new Refused("查無繳費資料");
        if (pendingCharge(bill) != null) throw new Refused("此筆費用交易確認中，請勿重複繳費");
        return bill;
    }

    /** The bill's charge that the bank hasn't confirmed yet, or null: a bill has at most one. */
    private JSONObject pendingCharge(JSONObject bill) {
        for (JSONObject tx : transactions) {
            if (tx.opt("bill") == bill && tx.optString("status").equals("P")) return tx;
        }
        return null;
    }

    private JSONObject billRow(JSONObject bill, boolean detail) throws Exception {
        JSONObject row = new JSONObject().put("dateseq", bill.getString("dateseq")).put("dataType", bill.getString("dataType"))
                .put("deptName", name("depts", bill.getString("dept"))).put("apnName", name("timeSlots", bill.getString("time")))
                .put("opdDate", bill.getString("opdDate")).put("ipdEndDate", "");
        if (!detail) return row;
        JSONObject p = bill.getJSONObject("patient");
        return row.put("idNumber", p.getString("idNumber")).put("patName", p.getString("name"))
                .put("payMoney", bill.getString("amount")).put("memo", "");
    }

    private JSONObject transactionRow(JSONObject tx) throws Exception {
        String status = tx.getString("status");
        String text = status.equals("Y") ? "交易成功" : status.equals("N") ? "交易失敗" : "交易確認中";
        JSONObject bill = tx.getJSONObject("bill"), card = tx.getJSONObject("card");
        return new JSONObject().put("payIsSuccessStatus", status).put("payIsSuccess", text)
                .put("payTradeNo", tx.getString("tradeNo")).put("payDateTime", tx.getString("payDateTime"))
                .put("appTransTime", tx.getString("appTransTime")).put("cardNumber", masked(card))
                .put("payMoney", bill.getString("amount")).put("returnCode", status.equals("Y") ? "00" : "")
                .put("memo", text).put("userHandling", status.equals("P") ? "銀行尚未回覆，請稍後再查詢" : "")
                .put("dateseq", bill.getString("dateseq")).put("patName", bill.getJSONObject("patient").getString("name"))
                .put("dataType", bill.getString("dataType")).put("deptName", name("depts", bill.getString("dept")))
                .put("apnName", name("timeSlots", bill.getString("time"))).put("opdDate", bill.getString("opdDate"))
                .put("cardBankNo", card.getString("bankCode")).put("payTimes", tx.getString("payTimes"));
    }

    private static String masked(JSONObject card) throws JSONException {
        String n = card.getString("number");
        return n.substring(0, 4) + "********" + n.substring(n.length() - 4);
    }

    // ---- plumbing ----

    private static String field(Map<String, String> q, String name) {
        String value = q.get(name);
        return value == null ? "" : value.trim();
    }

    /** An empty filter field matches everything. */
    private static boolean matches(Map<String, String> q, String name, String value) {
        return field(q, name).isEmpty() || field(q, name).equals(value);
    }

    private static String digits(String s) {
        return s.replaceAll("[^0-9]", "");
    }

    /** A request date: yyyyMMdd, with or without separators. */
    private static LocalDate date(String s) throws Refused {
        try {
            return LocalDate.parse(digits(s), DateTimeFormatter.BASIC_ISO_DATE);
        } catch (RuntimeException e) {
            throw new Refused("日期格式錯誤");
        }
    }

    private static boolean older(String version, String latest) {
        String[] a = version.split("\\."), b = latest.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length && !digits(a[i]).isEmpty() ? Integer.parseInt(digits(a[i])) : 0;
            int y = i < b.length && !digits(b[i]).isEmpty() ? Integer.parseInt(digits(b[i])) : 0;
            if (x != y) return x < y;
        }
        return false;
    }

    private List<JSONObject> list(String key) throws JSONException {
        JSONArray array = data.getJSONArray(key);
        List<JSONObject> items = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) items.add(array.getJSONObject(i));
        return items;
    }

    /** The first item whose key holds the value (ID numbers compare without case), or null. */
    private static JSONObject find(List<JSONObject> items, String key, String value) {
        if (value == null || value.isEmpty()) return null;
        for (JSONObject item : items) if (value.equalsIgnoreCase(item.optString(key))) return item;
        return null;
    }

    /** The name of a department, room, doctor or time slot by id; "" for none. */
    private String name(String key, String id) throws JSONException {
        JSONObject item = find(list(key), "id", id);
        return item == null ? "" : item.getString("name");
    }

    private String newId(String prefix) {
        return prefix + String.format("%06d", ++serial);
    }

    private String newToken() {
        String token = "";
        for (int i = 0; i < 32; i++) token += Character.forDigit(random.nextInt(16), 16);
        return token;
    }
}
