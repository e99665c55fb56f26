package com.norsatro.LiSin;

import android.content.Context;
import com.norsatro.LiSin.dataclass.BillInfo;
import com.norsatro.LiSin.dataclass.CodeName;
import com.norsatro.LiSin.dataclass.CReceivePushData;
import com.norsatro.LiSin.dataclass.ItemGroup;
import com.norsatro.LiSin.dataclass.MessageGroup;
import com.norsatro.LiSin.dataclass.PushMessage;
import com.norsatro.LiSin.dataclass.PushMessage2;
import com.norsatro.LiSin.dataclass.ScheduleItem;
import com.norsatro.LiSin.dataclass.ScheduleList;
import com.norsatro.LiSin.dataclass.SessionInfo;
import java.net.SocketTimeoutException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import repackage20170907.org.ksoap2.serialization.SoapObject;
import repackage20170907.org.ksoap2.transport.HttpTransportSE;

/**
 * Results go back in the public error fields, which every call overwrites. Read them before the
 * next call on the same instance. An empty errorCode after a call means no failure was recorded.
 */
public class CCallWebServices {
    public String errorCode;
    public String errorMessage;
    public String errorDetail;
    public String alertMessage;
    public Boolean enabled;

    public enum WebServicesURL {
        PRODUCTION {

            @Override
            public String getAccount()
            {
                return "";
            }
            @Override
            public String getPassword()
            {
                return "";
            }
            // The account argument is ignored; every caller gets the same fixed endpoint.
            @Override
            public String getWebServicesURL(String account)
            {
                return "https://reg.hospital.example/RegApp/RegAppService.asmx";
            }
        };

        abstract public String getAccount();
        abstract public String getPassword();
        abstract public String getWebServicesURL(String account);
    }

    /**
     * On failure this returns the ScheduleList created at the start, with errorCode set to Err09,
     * Err08, Err03 or Err02.
     */
    public ScheduleList getTransactionRecords(String hospitalCode, String personalSeq, String dateSeq, SessionInfo sessionInfo, Context context)
    {
        String oi_MsgInfo = "";
        String vs_URL = WebServicesURL.PRODUCTION.getWebServicesURL(oi_MsgInfo);
        errorCode = "";
        errorMessage = "";
        errorDetail = "";
        ScheduleList oo_MsgInfo = new ScheduleList();

        String NAMESPACE = "http://tempuri.org/";
        String METHOD_NAME = "GetMemberTransactionRecordData";
        SoapObject vo_SoapRequest = new SoapObject(NAMESPACE, METHOD_NAME);
        // 120 = SOAP 1.2
        ServiceEnvelope vo_SoapEnvelope = new ServiceEnvelope(120);
        // Keep this on for every envelope built here; all requests go to the same .asmx endpoint.
        vo_SoapEnvelope.dotNet = true;
        vo_SoapRequest.b("hospitalID", hospitalCode);
        vo_SoapRequest.b("language", "zh-TW");
        vo_SoapRequest.b("personalSeq", personalSeq);
        vo_SoapRequest.b("dateseq", dateSeq);
        vo_SoapRequest.b("deviceIdentifier", sessionInfo.userId);
        vo_SoapRequest.b("phoneNumber", sessionInfo.token);
        vo_SoapRequest.b("macAddress", sessionInfo.hospitalCode);

        // the auth key is built from all property values added so far
        String authKey = "";
        for (int vsParameterValue_index = 0; vsParameterValue_index < vo_SoapRequest.a(); vsParameterValue_index++) {
            authKey += vo_SoapRequest.c(vsParameterValue_index);
        }
        // authKey must be added after the loop so it is not part of its own hash.
        vo_SoapRequest.b("authKey", Md5Util.saltedMd5Hex(authKey));

        encryptParameters(vo_SoapRequest, getSessionInfo(context));
        vo_SoapEnvelope.setBody(vo_SoapRequest);

        HttpTransportSE vo_SoapHttpTransportSE = new HttpTransportSE(vs_URL);

        try {
            // The certificate check runs before anything is sent. When it fails, the request is
            // never made and the caller sees Err09.
            boolean checkResult = verifyCertificates(context, vs_URL);
            if (!checkResult) {
                errorCode = "Err09";
                errorMessage = "System Error 請檢查網路設定或稍後再試，無法連線至伺服器";
                return oo_MsgInfo;
            }

            vo_SoapHttpTransportSE.call(NAMESPACE + METHOD_NAME, vo_SoapEnvelope);
            SoapObject vo_Response = (SoapObject) vo_SoapEnvelope.body;

            String msResult = vo_Response.a(0).toString();
            JSONObject jsonObject = new JSONObject(encryptWithSessionToken(getSessionInfo(context), msResult));

            String is_ResultStatus = jsonObject.getString("isSuccess");
            // Any status other than exactly "Y" is a server-side failure. The server's message
            // becomes errorMessage.
            if (!is_ResultStatus.equals("Y")) {
                errorCode = "Err08";
                errorMessage = jsonObject.getString("message").toString();
                return oo_MsgInfo;
            }

            // Only reached for successful responses, and always before resultList is read.
            parseIsVerify(jsonObject);

            String is_ResultDetail = jsonObject.getString("resultList");

            JSONArray jsonArray_ResultDetail = new JSONArray(is_ResultDetail);

            // The array is assigned before rows are filled. If a later row throws, the caller gets
            // this object with the rows after the failing one left null.
            oo_MsgInfo.items = new ScheduleItem[jsonArray_ResultDetail.length()];
            oo_MsgInfo.message = jsonObject.getString("memo");
            for (int row_index = 0; row_index < jsonArray_ResultDetail.length(); row_index++) {
                JSONObject jsonObject_ResultDetail = jsonArray_ResultDetail.getJSONObject(row_index);
                ScheduleItem scheduleItem = new ScheduleItem();
                // Fields are filled from unrelated keys, e.g. date gets cardNumber, time gets
                // payMoney and location gets patName. Callers must read ScheduleItem by this
                // mapping, not by field name.
                scheduleItem.type = jsonObject_ResultDetail.getString("payIsSuccessStatus");
                scheduleItem.title = jsonObject_ResultDetail.getString("payIsSuccess");
                // A discarded getString still throws JSONException when the key is absent. So each
                // of these keys is required, and a missing one ends the call with Err02.
                jsonObject_ResultDetail.getString("payTradeNo");
                jsonObject_ResultDetail.getString("payDateTime");
                scheduleItem.code = jsonObject_ResultDetail.getString("appTransTime");
                scheduleItem.date = jsonObject_ResultDetail.getString("cardNumber");
                scheduleItem.time = jsonObject_ResultDetail.getString("payMoney");
                scheduleItem.number = jsonObject_ResultDetail.getString("returnCode");
                scheduleItem.count = jsonObject_ResultDetail.getString("memo");
                scheduleItem.description = jsonObject_ResultDetail.getString("userHandling");
                jsonObject_ResultDetail.getString("dateseq");
                scheduleItem.location = jsonObject_ResultDetail.getString("patName");
                jsonObject_ResultDetail.getString("dataType");
                scheduleItem.remark = jsonObject_ResultDetail.getString("deptName");
                jsonObject_ResultDetail.getString("apnName");
                jsonObject_ResultDetail.getString("opdDate");
                jsonObject_ResultDetail.getString("cardBankNo");
                jsonObject_ResultDetail.getString("payTimes");
                oo_MsgInfo.items[row_index] = scheduleItem;
            }
            return oo_MsgInfo;
        }catch (SocketTimeoutException e)
        {
            errorCode = "Err03";
            errorMessage = "System Error\n" +  e.toString();
        } catch (Exception e) {
            e.printStackTrace();
            errorCode = "Err02";
            errorMessage = "System Error\n" + e.toString();
        }
        return oo_MsgInfo;
    }

    /**
     * Returns "" on every failure and when resultList is empty. The error fields are not cleared
     * first, so they are set only when a failure is recorded here.
     */
    public String getPrivacyPolicyHtml(String hospitalCode, String personalSeq, Context context)
    {
        String oi_MsgInfo = "";
        String vs_URL = WebServicesURL.PRODUCTION.getWebServicesURL(oi_MsgInfo);

        String NAMESPACE = "http://tempuri.org/";
        String METHOD_NAME = "GetHkHealthMemberPrivacyPolicy";
        SoapObject soapRequest = createRequest(NAMESPACE, METHOD_NAME);
        soapRequest.b("hospitalID", hospitalCode);
        soapRequest.b("language", "zh-TW");
        soapRequest.b("personalSeq", personalSeq);
        // As in the other calls, the hash covers the values added so far, and authKey is added
        // after it.
        soapRequest.b("authKey", Md5Util.saltedMd5Hex(joinPropertyValues(soapRequest)));

        encryptParameters(soapRequest, getSessionInfo(context));

        JSONObject jsonObject = invokeService(vs_URL, NAMESPACE + METHOD_NAME, soapRequest, context);

        // A null result from invokeService returns "" without touching the error fields here.
        if (jsonObject == null)
        {
            return "";
        }

        try {
            String is_ResultStatus = jsonObject.getString("isSuccess");
            if (!is_ResultStatus.equals("Y")) {
                errorCode = "Err08";
                errorMessage = jsonObject.getString("message");
                return "";
            }

            parseIsVerify(jsonObject);

            String is_ResultDetail = jsonObject.getString("resultList");

            JSONArray jsonArray_ResultDetail = new JSONArray(is_ResultDetail);
            // Only the first row's html is used; further rows are ignored.
            if (jsonArray_ResultDetail.length() > 0) {
                JSONObject jsonObject_ResultDetail = jsonArray_ResultDetail.getJSONObject(0);
                return jsonObject_ResultDetail.getString("html");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            errorCode = "Err02";
            errorMessage = "系統錯誤\n" + e.toString();
            return "";
        }
        return "";
    }

    /**
     * Returns true only when isSuccess is "Y" and resultList parses as a JSON array. Every failure
     * returns false with errorCode set.
     */
    public boolean checkPersonal(String hospitalCode, String idno, String birthday, Context context)
    {
        String oi_MsgInfo = "";
        String vs_URL = WebServicesURL.PRODUCTION.getWebServicesURL(oi_MsgInfo);
        errorCode = "";
        errorMessage = "";
        errorDetail = "";

        String NAMESPACE = "http://tempuri.org/";
        String METHOD_NAME = "GetPersonalCheck";
        SoapObject vo_SoapRequest = new SoapObject(NAMESPACE, METHOD_NAME);
        // 120 = SOAP 1.2
        ServiceEnvelope vo_SoapEnvelope = new ServiceEnvelope(120);
        vo_SoapEnvelope.dotNet = true;
        vo_SoapRequest.b("hospitalID", hospitalCode);
        vo_SoapRequest.b("language", "zh-TW");
        vo_SoapRequest.b("idNumber", idno);
        vo_SoapRequest.b("birthday", birthday);

        // the auth key is built from all property values added so far
        String authKey = "";
        for (int vsParameterValue_index = 0; vsParameterValue_index < vo_SoapRequest.a(); vsParameterValue_index++) {
            authKey += vo_SoapRequest.c(vsParameterValue_index);
        }
        vo_SoapRequest.b("authKey", Md5Util.saltedMd5Hex(authKey));

        encryptParameters(vo_SoapRequest, getSessionInfo(context));
        vo_SoapEnvelope.setBody(vo_SoapRequest);

        HttpTransportSE vo_SoapHttpTransportSE = new HttpTransportSE(vs_URL);

        try {
            boolean checkResult = verifyCertificates(context, vs_URL);
            if (!checkResult) {
                errorCode = "Err09";
                errorMessage = "System Error 請檢查網路設定或稍後再試，無法連線至伺服器";
                return false;
            }

            vo_SoapHttpTransportSE.call(NAMESPACE + METHOD_NAME, vo_SoapEnvelope);
            SoapObject vo_Response = (SoapObject) vo_SoapEnvelope.body;

            String msResult = vo_Response.a(0).toString();
            JSONObject jsonObject = new JSONObject(encryptWithSessionToken(getSessionInfo(context), msResult));

            String is_ResultStatus = jsonObject.getString("isSuccess");
            if (!is_ResultStatus.equals("Y")) {
                errorCode = "Err08";
                errorMessage = jsonObject.getString("message").toString();
                return false;
            }

            String is_ResultDetail = jsonObject.getString("resultList");

            // The array is parsed only to check that resultList is a JSON array. A malformed value
            // throws and gives Err02 and false.
            new JSONArray(is_ResultDetail);

            errorCode = "";
            errorMessage = "";
            return true;
        }catch (SocketTimeoutException e)
        {
            errorCode = "Err03";
            errorMessage = "System Error\n" +  e.toString();
        } catch (Exception e) {
            e.printStackTrace();
            errorCode = "Err02";
            errorMessage = "System Error\n" + e.toString();
        }
        return false;
    }

    /**
     * Returns null on every failure and when resultList is empty. A row that throws mid-loop
     * leaves a partly filled array.
     */
    public CodeName[] getRegistrationLimits(String hospitalCode, String patNumber, String idNumber, String idType, String birthday, String isShowName, String opdDate, String deptId, String opdTimeId, String doctorId, String roomId, Context context)
    {
        String oi_MsgInfo = "";
        String vs_URL = WebServicesURL.PRODUCTION.getWebServicesURL(oi_MsgInfo);
        errorCode = "";
        errorMessage = "";
        errorDetail = "";

        String NAMESPACE = "http://tempuri.org/";
        String METHOD_NAME = "GetRlimit";
        SoapObject vo_SoapRequest = new SoapObject(NAMESPACE, METHOD_NAME);
        // 120 = SOAP 1.2
        ServiceEnvelope vo_SoapEnvelope = new ServiceEnvelope(120);
        vo_SoapEnvelope.dotNet = true;
        vo_SoapRequest.b("hospitalID", hospitalCode);
        vo_SoapRequest.b("language", "zh-TW");
        vo_SoapRequest.b("patNumber", patNumber);
        vo_SoapRequest.b("idNumber", idNumber);
        vo_SoapRequest.b("idType", idType);
        vo_SoapRequest.b("birthday", birthday);
        vo_SoapRequest.b("isShowName", isShowName);
        vo_SoapRequest.b("opdDate", opdDate);
        vo_SoapRequest.b("deptID", deptId);
        vo_SoapRequest.b("opdTimeID", opdTimeId);
        vo_SoapRequest.b("doctorID", doctorId);
        vo_SoapRequest.b("roomID", roomId);

        // the auth key is built from all property values added so far
        String authKey = "";
        for (int vsParameterValue_index = 0; vsParameterValue_index < vo_SoapRequest.a(); vsParameterValue_index++) {
            authKey += vo_SoapRequest.c(vsParameterValue_index);
        }
        vo_SoapRequest.b("authKey", Md5Util.saltedMd5Hex(authKey));

        encryptParameters(vo_SoapRequest, getSessionInfo(context));
        vo_SoapEnvelope.setBody(vo_SoapRequest);

        HttpTransportSE vo_SoapHttpTransportSE = new HttpTransportSE(vs_URL);
        CodeName[] oo_MsgInfo = null;

        try {
            boolean checkResult = verifyCertificates(context, vs_URL);
            if (!checkResult) {
                errorCode = "Err09";
                errorMessage = "System Error 請檢查網路設定或稍後再試，無法連線至伺服器";
                return null;
            }

            vo_SoapHttpTransportSE.call(NAMESPACE + METHOD_NAME, vo_SoapEnvelope);
            SoapObject vo_Response = (SoapObject) vo_SoapEnvelope.body;

            String msResult = vo_Response.a(0).toString();
            JSONObject jsonObject = new JSONObject(encryptWithSessionToken(getSessionInfo(context), msResult));

            String is_ResultStatus = jsonObject.getString("isSuccess");
            if (!is_ResultStatus.equals("Y")) {
                errorCode = "Err08";
                errorMessage = jsonObject.getString("message").toString();
                return oo_MsgInfo;
            }

            String is_ResultDetail = jsonObject.getString("resultList");

            JSONArray jsonArray_ResultDetail = new JSONArray(is_ResultDetail);
            // An empty list is reported as Err08 with the server's message, even though isSuccess
            // was "Y".
            if (jsonArray_ResultDetail.length() == 0)
            {
                errorCode = "Err08";
                errorMessage = jsonObject.getString("message").toString();
                return null;
            }
            oo_MsgInfo = new CodeName[jsonArray_ResultDetail.length()];
            for (int row_index = 0; row_index < jsonArray_ResultDetail.length(); row_index++) {
                JSONObject jsonObject_ResultDetail = jsonArray_ResultDetail.getJSONObject(row_index);
                CodeName codeName = new CodeName();
                codeName.code = jsonObject_ResultDetail.getString("REGNUMBER");
                // Required key: a missing one throws and fails the whole call.
                jsonObject_ResultDetail.getString("VIEWESTITIME");
                codeName.name = jsonObject_ResultDetail.getString("ESTITIME");
                oo_MsgInfo[row_index] = codeName;
            }
            return oo_MsgInfo;
        }catch (SocketTimeoutException e)
        {
            errorCode = "Err03";
            errorMessage = "System Error\n" +  e.toString();
        } catch (Exception e) {
            e.printStackTrace();
            errorCode = "Err02";
            errorMessage = "System Error\n" + e.toString();
        }

        return oo_MsgInfo;
    }

    /**
     * Returns a zero-length array on failure and on an empty list. Only errorCode tells those
     * apart from each other.
     */
    public BillInfo[] getPayInvoices(String hospitalCode, String personalSeq, SessionInfo sessionInfo, Context context)
    {
        String oi_MsgInfo = "";
        String vs_URL = WebServicesURL.PRODUCTION.getWebServicesURL(oi_MsgInfo);
        errorCode = "";
        errorMessage = "";
        errorDetail = "";
        BillInfo[] oo_MsgInfo = new BillInfo[0];

        String NAMESPACE = "http://tempuri.org/";
        String METHOD_NAME = "GetMemberPayInvoice";
        SoapObject vo_SoapRequest = new SoapObject(NAMESPACE, METHOD_NAME);
        // 120 = SOAP 1.2
        ServiceEnvelope vo_SoapEnvelope = new ServiceEnvelope(120);
        vo_SoapEnvelope.dotNet = true;
        vo_SoapRequest.b("hospitalID", hospitalCode);
        vo_SoapRequest.b("language", "zh-TW");
        vo_SoapRequest.b("personalSeq", personalSeq);
        vo_SoapRequest.b("deviceIdentifier", sessionInfo.userId);
        vo_SoapRequest.b("phoneNumber", sessionInfo.token);
        vo_SoapRequest.b("macAddress", sessionInfo.hospitalCode);

        // the auth key is built from all property values added so far
        String authKey = "";
        for (int vsParameterValue_index = 0; vsParameterValue_index < vo_SoapRequest.a(); vsParameterValue_index++) {
            authKey += vo_SoapRequest.c(vsParameterValue_index);
        }
        vo_SoapRequest.b("authKey", Md5Util.saltedMd5Hex(authKey));

        encryptParameters(vo_SoapRequest, getSessionInfo(context));
        vo_SoapEnvelope.setBody(vo_SoapRequest);

        HttpTransportSE vo_SoapHttpTransportSE = new HttpTransportSE(vs_URL);

        try {
            boolean checkResult = verifyCertificates(context, vs_URL);
            if (!checkResult) {
                errorCode = "Err09";
                errorMessage = "System Error 請檢查網路設定或稍後再試，無法連線至伺服器";
                return oo_MsgInfo;
            }

            vo_SoapHttpTransportSE.call(NAMESPACE + METHOD_NAME, vo_SoapEnvelope);
            SoapObject vo_Response = (SoapObject) vo_SoapEnvelope.body;

            String msResult = vo_Response.a(0).toString();
            JSONObject jsonObject = new JSONObject(encryptWithSessionToken(getSessionInfo(context), msResult));

            String is_ResultStatus = jsonObject.getString("isSuccess");
            if (!is_ResultStatus.equals("Y")) {
                errorCode = "Err08";
                errorMessage = jsonObject.getString("message").toString();
                return oo_MsgInfo;
            }

            parseIsVerify(jsonObject);

            String is_ResultDetail = jsonObject.getString("resultList");

            JSONArray jsonArray_ResultDetail = new JSONArray(is_ResultDetail);

            // Cleared here so that only the empty-list check below can still set an error on a
            // successful response.
            errorCode = "";
            errorMessage = "";
            if (jsonArray_ResultDetail.length() == 0)
            {
                errorCode = "Err08";
                errorMessage = jsonObject.getString("message").toString();
                return oo_MsgInfo;
            }
            oo_MsgInfo = new BillInfo[jsonArray_ResultDetail.length()];
            for (int row_index = 0; row_index < jsonArray_ResultDetail.length(); row_index++) {
                JSONObject jsonObject_ResultDetail = jsonArray_ResultDetail.getJSONObject(row_index);
                BillInfo billInfo = new BillInfo();
                billInfo.dateSeq = jsonObject_ResultDetail.getString("dateseq");
                billInfo.dataType = jsonObject_ResultDetail.getString("dataType");
                billInfo.deptName = jsonObject_ResultDetail.getString("deptName");
                jsonObject_ResultDetail.getString("apnName");
                billInfo.opdDate = jsonObject_ResultDetail.getString("opdDate");
                // apnName and ipdEndDate are read only so that their absence fails the call.
                jsonObject_ResultDetail.getString("ipdEndDate");
                oo_MsgInfo[row_index] = billInfo;
            }
            return oo_MsgInfo;
        }catch (SocketTimeoutException e)
        {
            errorCode = "Err03";
            errorMessage = "System Error\n" +  e.toString();
        } catch (Exception e) {
            e.printStackTrace();
            errorCode = "Err02";
            errorMessage = "System Error\n" + e.toString();
        }
        return oo_MsgInfo;
    }

    /**
     * groupName carries the server's checkedTime. items is assigned only when the list is
     * non-empty.
     */
    public ItemGroup getUpdatedPersonalNotifications(String hospitalCode, String personalSeq, String checkedTime, Context context)
    {
        String oi_MsgInfo = "";
        String vs_URL = WebServicesURL.PRODUCTION.getWebServicesURL(oi_MsgInfo);
        errorCode = "";
        errorMessage = "";
        errorDetail = "";
        ItemGroup oo_MsgInfo = new ItemGroup();

        String NAMESPACE = "http://tempuri.org/";
        String METHOD_NAME = "GetUpdatedPersonalNotificationList";
        SoapObject vo_SoapRequest = new SoapObject(NAMESPACE, METHOD_NAME);
        // 120 = SOAP 1.2
        ServiceEnvelope vo_SoapEnvelope = new ServiceEnvelope(120);
        vo_SoapEnvelope.dotNet = true;
        vo_SoapRequest.b("hospitalID", hospitalCode);
        vo_SoapRequest.b("language", "zh-TW");
        vo_SoapRequest.b("personalSeq", personalSeq);
        vo_SoapRequest.b("checkedTime", checkedTime);

        // the auth key is built from all property values added so far
        String authKey = "";
        for (int vsParameterValue_index = 0; vsParameterValue_index < vo_SoapRequest.a(); vsParameterValue_index++) {
            authKey += vo_SoapRequest.c(vsParameterValue_index);
        }
        vo_SoapRequest.b("authKey", Md5Util.saltedMd5Hex(authKey));

        encryptParameters(vo_SoapRequest, getSessionInfo(context));
        vo_SoapEnvelope.setBody(vo_SoapRequest);

        HttpTransportSE vo_SoapHttpTransportSE = new HttpTransportSE(vs_URL);

        try {
            boolean checkResult = verifyCertificates(context, vs_URL);
            if (!checkResult) {
                errorCode = "Err09";
                errorMessage = "System Error 請檢查網路設定或稍後再試，無法連線至伺服器";
                return oo_MsgInfo;
            }

            vo_SoapHttpTransportSE.call(NAMESPACE + METHOD_NAME, vo_SoapEnvelope);
            SoapObject vo_Response = (SoapObject) vo_SoapEnvelope.body;

            String msResult = vo_Response.a(0).toString();
            JSONObject jsonObject = new JSONObject(encryptWithSessionToken(getSessionInfo(context), msResult));

            String is_ResultStatus = jsonObject.getString("isSuccess");
            if (!is_ResultStatus.equals("Y")) {
                errorCode = "Err08";
                errorMessage = jsonObject.getString("message").toString();
                return oo_MsgInfo;
            }

            parseIsVerify(jsonObject);

            String is_ResultDetail = jsonObject.getString("resultList");
            // checkedTime is required. A missing one fails the call with Err02 even when
            // resultList is valid.
            String is_CheckedTime = jsonObject.getString("checkedTime");

            JSONArray jsonArray_ResultDetail = new JSONArray(is_ResultDetail);

            errorCode = "";
            errorMessage = "";
            // Set before the empty check, so the caller gets the new checkedTime even when nothing
            // has changed.
            oo_MsgInfo.groupName = is_CheckedTime;
            if (jsonArray_ResultDetail.length() == 0)
            {
                return oo_MsgInfo;
            }

            oo_MsgInfo.items = new PushMessage2[jsonArray_ResultDetail.length()];
            for (int row_index = 0; row_index < jsonArray_ResultDetail.length(); row_index++) {
                JSONObject jsonObject_ResultDetail = jsonArray_ResultDetail.getJSONObject(row_index);
                PushMessage2 pushMessage = new PushMessage2();
                pushMessage.id = jsonObject_ResultDetail.getString("id");
                pushMessage.title = jsonObject_ResultDetail.getString("title");
                pushMessage.body = jsonObject_ResultDetail.getString("body");
                pushMessage.pushData = new CReceivePushData();
                // isNull is true for both a missing key and a JSON null. In either case pushData
                // stays a fresh CReceivePushData with nothing set.
                if (!jsonObject_ResultDetail.isNull("notificationData"))
                    pushMessage.pushData.setJsonObject(jsonObject_ResultDetail.getJSONObject("notificationData"));
                // target holds createdTime, not a target value.
                pushMessage.target = jsonObject_ResultDetail.getString("createdTime");
                oo_MsgInfo.items[row_index] = pushMessage;
            }
            return oo_MsgInfo;
        }catch (SocketTimeoutException e)
        {
            errorCode = "Err03";
            errorMessage = "System Error\n" +  e.toString();
        } catch (Exception e) {
            e.printStackTrace();
            errorCode = "Err02";
            errorMessage = "System Error\n" + e.toString();
        }
        return oo_MsgInfo;
    }

    /**
     * Same flow as the personal variant, with no personalSeq. Rows fill messages instead of items.
     */
    public MessageGroup getUpdatedGlobalNotifications(String hospitalCode, String checkedTime, Context context)
    {
        String oi_MsgInfo = "";
        String vs_URL = WebServicesURL.PRODUCTION.getWebServicesURL(oi_MsgInfo);
        errorCode = "";
        errorMessage = "";
        errorDetail = "";
        MessageGroup oo_MsgInfo = new MessageGroup();

        String NAMESPACE = "http://tempuri.org/";
        String METHOD_NAME = "GetUpdatedGlobalNotificationList";
        SoapObject vo_SoapRequest = new SoapObject(NAMESPACE, METHOD_NAME);
        // 120 = SOAP 1.2
        ServiceEnvelope vo_SoapEnvelope = new ServiceEnvelope(120);
        vo_SoapEnvelope.dotNet = true;
        vo_SoapRequest.b("hospitalID", hospitalCode);
        vo_SoapRequest.b("language", "zh-TW");
        vo_SoapRequest.b("checkedTime", checkedTime);

        // the auth key is built from all property values added so far
        String authKey = "";
        for (int vsParameterValue_index = 0; vsParameterValue_index < vo_SoapRequest.a(); vsParameterValue_index++) {
            authKey += vo_SoapRequest.c(vsParameterValue_index);
        }
        vo_SoapRequest.b("authKey", Md5Util.saltedMd5Hex(authKey));

        encryptParameters(vo_SoapRequest, getSessionInfo(context));
        vo_SoapEnvelope.setBody(vo_SoapRequest);

        HttpTransportSE vo_SoapHttpTransportSE = new HttpTransportSE(vs_URL);

        try {
            boolean checkResult = verifyCertificates(context, vs_URL);
            if (!checkResult) {
                errorCode = "Err09";
                errorMessage = "System Error 請檢查網路設定或稍後再試，無法連線至伺服器";
                return oo_MsgInfo;
            }

            vo_SoapHttpTransportSE.call(NAMESPACE + METHOD_NAME, vo_SoapEnvelope);
            SoapObject vo_Response = (SoapObject) vo_SoapEnvelope.body;

            String msResult = vo_Response.a(0).toString();
            JSONObject jsonObject = new JSONObject(encryptWithSessionToken(getSessionInfo(context), msResult));

            String is_ResultStatus = jsonObject.getString("isSuccess");
            if (!is_ResultStatus.equals("Y")) {
                errorCode = "Err08";
                errorMessage = jsonObject.getString("message").toString();
                return oo_MsgInfo;
            }

            parseIsVerify(jsonObject);

            String is_ResultDetail = jsonObject.getString("resultList");
            String is_CheckedTime = jsonObject.getString("checkedTime");

            JSONArray jsonArray_ResultDetail = new JSONArray(is_ResultDetail);

            errorCode = "";
            errorMessage = "";
            oo_MsgInfo.groupName = is_CheckedTime;
            if (jsonArray_ResultDetail.length() == 0)
            {
                return oo_MsgInfo;
            }

            oo_MsgInfo.messages = new PushMessage[jsonArray_ResultDetail.length()];
            for (int row_index = 0; row_index < jsonArray_ResultDetail.length(); row_index++) {
                JSONObject jsonObject_ResultDetail = jsonArray_ResultDetail.getJSONObject(row_index);
                PushMessage pushMessage = new PushMessage();
                pushMessage.pushId = jsonObject_ResultDetail.getString("id");
                pushMessage.title = jsonObject_ResultDetail.getString("title");
                pushMessage.body = jsonObject_ResultDetail.getString("body");
                pushMessage.pushData = new CReceivePushData();
                if (!jsonObject_ResultDetail.isNull("notificationData"))
                    pushMessage.pushData.setJsonObject(jsonObject_ResultDetail.getJSONObject("notificationData"));
                // Timestamp keys land in unrelated fields: url gets startedTime, action gets
                // createdTime, activityCode gets updatedTime and msgId gets deletedTime.
                pushMessage.url = jsonObject_ResultDetail.getString("startedTime");
                pushMessage.action = jsonObject_ResultDetail.getString("createdTime");
                pushMessage.activityCode = jsonObject_ResultDetail.getString("updatedTime");
                // deletedTime is read with getString, so it must be present in every row. A JSON
                // null here does not throw, since getString turns null into a string.
                pushMessage.msgId = jsonObject_ResultDetail.getString("deletedTime");
                oo_MsgInfo.messages[row_index] = pushMessage;
            }
            return oo_MsgInfo;
        }catch (SocketTimeoutException e)
        {
            errorCode = "Err03";
            errorMessage = "System Error\n" +  e.toString();
        } catch (Exception e) {
            e.printStackTrace();
            errorCode = "Err02";
            errorMessage = "System Error\n" + e.toString();
        }
        return oo_MsgInfo;
    }
}
