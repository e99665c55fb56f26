package com.norsatro.LiSin;

import android.content.Context;
import android.os.SystemClock;

import com.norsatro.LiSin.dataclass.COPDSchedule;
import com.norsatro.LiSin.dataclass.OptionItem;
import com.norsatro.LiSin.dataclass.SessionInfo;
import com.norsatro.LiSin.dataclass.TimeRange;

import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import repackage20170907.org.ksoap2.serialization.SoapObject;
import repackage20170907.org.ksoap2.transport.HttpTransportSE;

/**
 * Client for the hospital registration SOAP service. Every call records its outcome in the public
 * error fields, so one instance must serve one call at a time.
 */
public class CCallWebServices {
    public enum WebServicesURL {
        PRODUCTION() {
            @Override
            public String getWebServicesURL(String hospitalName) {
                // hospitalName is ignored, so every caller reaches the same endpoint whatever it
                // passes.
                return "https://reg.hospital.example/NregAPP/NregAppService.asmx";
            }

            @Override
            public String getAccount() {
                return "";
            }

            @Override
            public String getPassword() {
                return "";
            }
        };

        public abstract String getAccount();

        public abstract String getPassword();

        public abstract String getWebServicesURL(String hospitalName);
    }

    /**
     * Codes set by the methods below: "" after a clean call, Err08 when the server answers with
     * isSuccess other than "Y", Err09 when verifyCertificates refuses the URL, Err03 on a socket
     * timeout, and Err02 on any other exception.
     */
    public String errorCode;
    public String errorMessage;
    public String errorDetail;
    public Boolean enabled;

    /**
     * Returns the alert text, or "" on any failure; callers must check errorCode to tell an empty
     * alert from an error.
     */
    public String getAlertMessage(String hospitalID,String pageName, String alertType, String otherList, Context context) {
        String webServicesURL = WebServicesURL.PRODUCTION.getWebServicesURL("");
        String soapAction = "http://tempuri.org/GetAlertMsg";
        errorCode = "";
        errorMessage = "";
        errorDetail = "";
        String r_message = "";
        SoapObject soapReq = new SoapObject("http://tempuri.org/","GetAlertMsg");
        SoapEnvelope soapEnvelope = new SoapEnvelope(120);
        // ksoap2's dotNet mode writes the parameters in the form an ASMX service expects.
        soapEnvelope.dotNet = true;
        //assign all property
        soapReq.addProperty("hospitalID", hospitalID);
        soapReq.addProperty("language", "zh-TW");
        soapReq.addProperty("pageName",pageName);
        soapReq.addProperty("alertType",alertType);
        soapReq.addProperty("otherList",otherList);
        // authKey hashes every property added so far, concatenated in order with no separator. For
        // example, hospitalID "A1", language "zh-TW", pageName "P", alertType "T" and otherList
        // "X" give "A1zh-TWPTX". Adding or reordering a property above this changes the key the
        // server must reproduce.
        String strBeforeSalt = "";
        for (int i = 0; i < soapReq.getPropertyCount(); i++)
            strBeforeSalt += soapReq.getPropertyAsString(i);
        soapReq.addProperty("authKey", Md5Util.saltedMd5Hex(strBeforeSalt));
        // Parameters are transformed only after authKey is computed, so the hash covers the plain
        // values, and authKey itself is then transformed with the rest.
        TimeRange timeRange = getSessionInfo(context);
        soapReq = encryptParameters(soapReq, timeRange);
        soapEnvelope.setOutputSoapObject(soapReq);
        HttpTransportSE soapTrans = new HttpTransportSE(webServicesURL);
        try {
            // When verifyCertificates returns false, the request is never sent.
            if (verifyCertificates(context, webServicesURL)) {
                soapTrans.call(soapAction, soapEnvelope);
                // The reply's first body property is run through encryptWithSessionToken before
                // JSON parsing. If the body is not a SoapObject or the text is not JSON, the
                // failure lands in the generic Err02 branch.
                String soapResult = ((SoapObject) soapEnvelope.bodyIn).getProperty(0).toString();
                String decodeSoapResult = encryptWithSessionToken(getSessionInfo(context), soapResult);
                JSONObject soapResponse = new JSONObject(decodeSoapResult);
                String strIsSuccess = soapResponse.getString("isSuccess");
                // The comparison is exact and case-sensitive; any value other than "Y" is treated
                // as a server-side failure.
                if (strIsSuccess.equals("Y")) {
                    r_message = soapResponse.getString("alertMessage").toString();
                } else {
                    errorCode = "Err08";
                    errorMessage = soapResponse.getString("message").toString();
                }
            } else {
                errorCode = "Err09";

                errorMessage = "System Error \u8acb\u6aa2\u67e5\u7db2\u8def\u8a2d\u5b9a\u6216\u7a0d\u5f8c\u518d\u8a66\uff0c\u7121\u6cd5\u9023\u7dda\u81f3\u4f3a\u670d\u5668";
            }
        } catch (SocketTimeoutException e) {
            errorCode = "Err03";
            errorMessage = "System Error\n" + e.toString();
        } catch (Exception e) {
            e.printStackTrace();
            errorCode = "Err02";
            errorMessage = "System Error\n" + e.toString();
        }

        return r_message;
    }


    /**
     * Unlike getAlertMessage, this method does not clear the error fields first, so after a
     * success they still hold whatever the previous call left.
     */
    public String getEBookWebsiteUrl(String hospitalID,String personalSeq, String action,JSONObject parameters,Context context) {
        String webServicesURL = WebServicesURL.PRODUCTION.getWebServicesURL("");
        String soapAction = "http://tempuri.org/GetEBookWebsiteUrl";
        SoapObject soapReq = newSoapRequest("http://tempuri.org/","GetEBookWebsiteUrl");
        soapReq.addProperty("hospitalID", hospitalID);
        soapReq.addProperty("language", "zh-TW");
        soapReq.addProperty("personalSeq", personalSeq);
        soapReq.addProperty("action", action);
        soapReq.addProperty("parameters", parameters.toString());
        soapReq.addProperty("authKey", Md5Util.saltedMd5Hex(joinProperties(soapReq)));
        soapReq = encryptParameters(soapReq,getSessionInfo(context));
        JSONObject soapResponse = invokeService(webServicesURL,soapAction,soapReq,context);
        // A null response returns "" without this method setting an error code itself.
        if(soapResponse == null) {
            return "";
        }
        try {
            String r_result = "";
            String strIsSuccess = soapResponse.getString("isSuccess");
            if (strIsSuccess.equals("Y")) {
                String strResultList = soapResponse.getString("resultList");
                JSONArray soapResultList = new JSONArray(strResultList);
                // Only the first result's url is used. An empty list returns "" with no error set.
                if(soapResultList.length() > 0) {
                    JSONObject oneResult = soapResultList.getJSONObject(0);
                    r_result = oneResult.getString("url");
                }
            } else {
                errorCode = "Err08";
                errorMessage = soapResponse.getString("message");
            }
            return r_result;
        } catch (JSONException e) {
            e.printStackTrace();
            errorCode = "Err02";
            errorMessage = "系統錯誤\n" + e.toString();
            return "";
        }
    }

    /**
     * Mutates and returns the same request. Every property present at call time is replaced, so
     * this must run after authKey is added and before phoneSeq.
     */
    public SoapObject encryptParameters(SoapObject soapRequest, TimeRange timeRange) {
        for (int i = 0; i < soapRequest.getPropertyCount(); i++) {
            try {
                // Values are trimmed before transformation. If one throws
                // UnsupportedEncodingException, that property is left unchanged and the loop
                // continues.
                soapRequest.setProperty(i, decodeServiceToken(timeRange, soapRequest.getPropertyAsString(i).trim()));
            } catch (UnsupportedEncodingException e2) {
                e2.printStackTrace();
            }
        }
        // Added after the loop, so phoneSeq travels untransformed and is not covered by authKey.
        soapRequest.addProperty("phoneSeq", timeRange.start);
        return soapRequest;
    }

    public boolean runTestCase() {
        boolean b_ret = false;
        errorCode = "";
        errorMessage = "";
        errorDetail = "";

        int i_rnd = new Random().nextInt(1);

        // SystemClock.sleep blocks the calling thread for two seconds and ignores interrupts.
        SystemClock.sleep(2 * 1000);

        if (i_rnd == 0) {
            b_ret = true;
        } else {
            b_ret = false;
            errorCode = "Err08";
            errorMessage = "TestCaseError存檔失敗";
        }
        return b_ret;
    }

    public boolean agreeHkHealthMemberRegistration(String hospitalID,String personalSeq,Context context) {
        String webServicesURL = WebServicesURL.PRODUCTION.getWebServicesURL("");
        String soapAction = "http://tempuri.org/AgreeHkHealthMemberRegistration";
        // As in getEBookWebsiteUrl, the error fields are not cleared before this call.
        SoapObject soapReq = newSoapRequest("http://tempuri.org/","AgreeHkHealthMemberRegistration");
        soapReq.addProperty("hospitalID", hospitalID);
        soapReq.addProperty("language", "zh-TW");
        soapReq.addProperty("personalSeq", personalSeq);
        soapReq.addProperty("authKey", Md5Util.saltedMd5Hex(joinProperties(soapReq)));
        soapReq = encryptParameters(soapReq,getSessionInfo(context));
        JSONObject soapResponse = invokeService(webServicesURL,soapAction,soapReq,context);
        if(soapResponse == null) {
            return false;
        }
        try {
            boolean r_result = false;
            String strIsSuccess = soapResponse.getString("isSuccess");
            if (strIsSuccess.equals("Y")) {
                r_result = true;
                // parseIsVerify runs only when the server reports success.
                parseIsVerify(soapResponse);
            } else {
                errorCode = "Err08";
                errorMessage = soapResponse.getString("message");
            }
            return r_result;
        } catch (JSONException e) {
            e.printStackTrace();
            errorCode = "Err02";
            errorMessage = "系統錯誤\n" + e.toString();
            return false;
        }
    }

    /**
     * Returns true only when the server succeeds and the first result's CheckReturn, trimmed, is
     * exactly "Y".
     */
    public boolean checkPersonalMember(String hospitalID,String personalSeq,SessionInfo sessionInfo,Context context) {
        String webServicesURL = WebServicesURL.PRODUCTION.getWebServicesURL("");
        String soapAction = "http://tempuri.org/CheckPersonalMember";
        errorCode = "";
        errorMessage = "";
        errorDetail = "";
        SoapObject soapReq = new SoapObject("http://tempuri.org/","CheckPersonalMember");
        SoapEnvelope soapEnvelope = new SoapEnvelope(120);
        soapEnvelope.dotNet = true;
        //assign all property
        soapReq.addProperty("hospitalID", hospitalID);
        soapReq.addProperty("language", "zh-TW");
        soapReq.addProperty("personalSeq", personalSeq);
        // The wire names differ from the SessionInfo fields they carry. Their order here also
        // feeds the authKey concatenation, so keep the pairing and order as written.
        soapReq.addProperty("deviceIdentifier",sessionInfo.userId);
        soapReq.addProperty("phoneNumber",sessionInfo.token);
        soapReq.addProperty("macAddress",sessionInfo.hospitalCode);
        String strBeforeSalt = "";
        for (int i = 0; i < soapReq.getPropertyCount(); i++)
            strBeforeSalt += soapReq.getPropertyAsString(i);
        soapReq.addProperty("authKey", Md5Util.saltedMd5Hex(strBeforeSalt));
        TimeRange timeRange = getSessionInfo(context);
        soapReq = encryptParameters(soapReq, timeRange);
        soapEnvelope.setOutputSoapObject(soapReq);
        boolean b_ret = false;
        HttpTransportSE soapTrans = new HttpTransportSE(webServicesURL);
        try {
            if (verifyCertificates(context, webServicesURL)) {
                soapTrans.call(soapAction, soapEnvelope);
                String soapResult = ((SoapObject) soapEnvelope.bodyIn).getProperty(0).toString();
                String decodeSoapResult = encryptWithSessionToken(getSessionInfo(context), soapResult);
                JSONObject soapResponse = new JSONObject(decodeSoapResult);
                String strIsSuccess = soapResponse.getString("isSuccess");
                if (strIsSuccess.equals("Y")) {
                    b_ret = true;
                    parseIsVerify(soapResponse);
                    String strResultList = soapResponse.getString("resultList");
                    JSONArray soapResultList = new JSONArray(strResultList);
                    // The error fields are cleared after parseIsVerify, so an empty list or a
                    // non-"Y" answer is reported only by the branches below.
                    errorCode = "";
                    errorMessage = "";
                    b_ret = false;
                    // A successful reply with an empty list is treated as a failure, using the
                    // server's message.
                    if(soapResultList.length() == 0) {
                        errorCode = "Err08";
                        errorMessage = soapResponse.getString("message").toString();
                        b_ret = false;
                    }
                    else {
                        JSONObject oneResult = soapResultList.getJSONObject(0);
                        String r_doctorCode = oneResult.getString("CheckReturn").trim();
                        if(r_doctorCode != null && r_doctorCode.equals("Y")){
                            b_ret = true;
                        }
                        else {
                            b_ret = false;
                        }
                    }
                } else {
                    errorCode = "Err08";
                    errorMessage = soapResponse.getString("message").toString();
                    b_ret = false;
                }
            } else {
                errorCode = "Err09";

                errorMessage = "System Error \u8acb\u6aa2\u67e5\u7db2\u8def\u8a2d\u5b9a\u6216\u7a0d\u5f8c\u518d\u8a66\uff0c\u7121\u6cd5\u9023\u7dda\u81f3\u4f3a\u670d\u5668";
            }
        } catch (SocketTimeoutException e) {
            errorCode = "Err03";
            errorMessage = "System Error\n" + e.toString();
            b_ret = false;
        } catch (Exception e) {
            e.printStackTrace();
            errorCode = "Err02";
            errorMessage = "System Error\n" + e.toString();
            b_ret = false;
        }
        return b_ret;
    }

    /**
     * Same authKey and transport flow as checkPersonalMember, with cardNo inserted after
     * personalSeq. Success depends only on isSuccess.
     */
    public boolean removeMemberCard(String hospitalID,String personalSeq,String idCard,SessionInfo sessionInfo, Context context) {
        String webServicesURL = WebServicesURL.PRODUCTION.getWebServicesURL("");
        String soapAction = "http://tempuri.org/GetMemberCardRemove";
        errorCode = "";
        errorMessage = "";
        errorDetail = "";
        SoapObject soapReq = new SoapObject("http://tempuri.org/","GetMemberCardRemove");
        SoapEnvelope soapEnvelope = new SoapEnvelope(120);
        soapEnvelope.dotNet = true;
        //assign all property
        soapReq.addProperty("hospitalID", hospitalID);
        soapReq.addProperty("language", "zh-TW");
        soapReq.addProperty("personalSeq", personalSeq);
        soapReq.addProperty("cardNo", idCard);
        soapReq.addProperty("deviceIdentifier",sessionInfo.userId);
        soapReq.addProperty("phoneNumber",sessionInfo.token);
        soapReq.addProperty("macAddress",sessionInfo.hospitalCode);
        String strBeforeSalt = "";
        for (int i = 0; i < soapReq.getPropertyCount(); i++)
            strBeforeSalt += soapReq.getPropertyAsString(i);
        soapReq.addProperty("authKey", Md5Util.saltedMd5Hex(strBeforeSalt));
        TimeRange timeRange = getSessionInfo(context);
        soapReq = encryptParameters(soapReq, timeRange);
        soapEnvelope.setOutputSoapObject(soapReq);
        boolean b_ret = false;
        HttpTransportSE soapTrans = new HttpTransportSE(webServicesURL);
        try {
            if (verifyCertificates(context, webServicesURL)) {
                soapTrans.call(soapAction, soapEnvelope);
                String soapResult = ((SoapObject) soapEnvelope.bodyIn).getProperty(0).toString();
                String decodeSoapResult = encryptWithSessionToken(getSessionInfo(context), soapResult);
                JSONObject soapResponse = new JSONObject(decodeSoapResult);
                String strIsSuccess = soapResponse.getString("isSuccess");
                if (strIsSuccess.equals("Y")) {
                    b_ret = true;
                    parseIsVerify(soapResponse);
                } else {
                    errorCode = "Err08";
                    errorMessage = soapResponse.getString("message").toString();
                    b_ret = false;
                }
            } else {
                errorCode = "Err09";

                errorMessage = "System Error \u8acb\u6aa2\u67e5\u7db2\u8def\u8a2d\u5b9a\u6216\u7a0d\u5f8c\u518d\u8a66\uff0c\u7121\u6cd5\u9023\u7dda\u81f3\u4f3a\u670d\u5668";
            }
        } catch (SocketTimeoutException e) {
            errorCode = "Err03";
            errorMessage = "System Error\n" + e.toString();
            b_ret = false;
        } catch (Exception e) {
            e.printStackTrace();
            errorCode = "Err02";
            errorMessage = "System Error\n" + e.toString();
            b_ret = false;
        }
        return b_ret;
    }

    /**
     * Never returns null: an empty array means failure or no rows, and errorCode tells which.
     */
    public COPDSchedule[] getOpdSchedule(String hospitalID, String beginDate, String endDate, String doctorCode, String specialityCode, Context context) {
        COPDSchedule[] r_COPDSchedule = {};
        String webServicesURL = WebServicesURL.PRODUCTION.getWebServicesURL("");
        String soapAction = "http://tempuri.org/GetOpdSchedule";
        errorCode = "";
        errorMessage = "";
        errorDetail = "";
        SoapObject soapReq = new SoapObject("http://tempuri.org/","GetOpdSchedule");
        SoapEnvelope soapEnvelope = new SoapEnvelope(120);
        soapEnvelope.dotNet = true;
        //assign all property
        soapReq.addProperty("hospitalID", hospitalID);
        soapReq.addProperty("language", "zh-TW");
        soapReq.addProperty("opdBeginDate", beginDate);
        soapReq.addProperty("opdEndDate", endDate);
        soapReq.addProperty("DR_Code", doctorCode);
        soapReq.addProperty("deptID", specialityCode);
        // This builds the hash input by hand instead of from the property list. It must list the
        // same six values in the same order as the addProperty calls above. For example, "H1",
        // "zh-TW", "20240101", "20240107", "D9" and "S2" hash "H1zh-TW2024010120240107D9S2".
        soapReq.addProperty("authKey", Md5Util.saltedMd5Hex(hospitalID+"zh-TW" + beginDate + endDate + doctorCode + specialityCode));
        TimeRange timeRange = getSessionInfo(context);
        soapReq = encryptParameters(soapReq, timeRange);
        soapEnvelope.setOutputSoapObject(soapReq);
        HttpTransportSE soapTrans = new HttpTransportSE(webServicesURL);
        try {
            if (verifyCertificates(context, webServicesURL)) {
                soapTrans.call(soapAction, soapEnvelope);
                String soapResult = ((SoapObject) soapEnvelope.bodyIn).getProperty(0).toString();
                String decodeSoapResult = encryptWithSessionToken(getSessionInfo(context), soapResult);
                JSONObject soapResponse = new JSONObject(decodeSoapResult);
                String strIsSuccess = soapResponse.getString("isSuccess");
                if (strIsSuccess.equals("Y")) {
                    String strResultList = soapResponse.getString("resultList");
                    JSONArray soapResultList = new JSONArray(strResultList);
                    // A success with no rows is reported as Err08 with the server's message.
                    if(soapResultList.length() == 0) {
                        errorCode = "Err08";
                        errorMessage = soapResponse.getString("message").toString();
                    }
                    else {
                        // The array is sized before the loop. If a row is missing a key, the
                        // JSONException leaves this array returned with null in that slot and
                        // after it, alongside Err02.
                        r_COPDSchedule = new COPDSchedule[soapResultList.length()];
                        for (int i = 0; i < soapResultList.length(); i++) {
                            JSONObject oneResult = soapResultList.getJSONObject(i);

                            COPDSchedule data = new COPDSchedule();
                            data.deptId = oneResult.getString("DEPTID");
                            data.deptName = oneResult.getString("DEPTNAME");
                            data.opdDate = oneResult.getString("OPDDATE");
                            data.status = oneResult.getString("status");
                            data.weekday = oneResult.getString("WEEKDAY");
                            data.opdTimeId = oneResult.getString("OPDTIMEID");
                            data.roomId = oneResult.getString("ROOMID");
                            data.roomName = oneResult.getString("ROOMNAME");
                            data.roomLocation = oneResult.getString("ROOMLOCATION");
                            data.doctorCode = oneResult.getString("DR_CODE");
                            data.doctorName = oneResult.getString("DOCTORNAME");
                            data.subDoctorId = oneResult.getString("SUBDOCTORID");
                            data.subDoctorName = oneResult.getString("SUBDOCTORNAME");
                            data.startTime = oneResult.getString("START_TIME");
                            data.endTime = oneResult.getString("END_TIME");
                            data.isFull = oneResult.getString("isFull");
                            data.canReg = oneResult.getString("canReg");
                            data.alertMessage = oneResult.getString("ALERTMESSAGE");
                            r_COPDSchedule[i] = data;
                        }
                    }
                } else {
                    errorCode = "Err08";
                    errorMessage = soapResponse.getString("message").toString();
                }
            } else {
                errorCode = "Err09";

                errorMessage = "System Error \u8acb\u6aa2\u67e5\u7db2\u8def\u8a2d\u5b9a\u6216\u7a0d\u5f8c\u518d\u8a66\uff0c\u7121\u6cd5\u9023\u7dda\u81f3\u4f3a\u670d\u5668";
            }
        } catch (SocketTimeoutException e) {
            errorCode = "Err03";
            errorMessage = "System Error\n" + e.toString();
        } catch (Exception e) {
            e.printStackTrace();
            errorCode = "Err02";
            errorMessage = "System Error\n" + e.toString();
        }
        return r_COPDSchedule;
    }

    /**
     * Uses the shared request and invoke helpers. A null response is mapped to Err09 here, unlike
     * getEBookWebsiteUrl.
     */
    public COPDSchedule[] getOpdScheduleByFvAndPatNumber(String hospitalID, String beginDate, String endDate, String doctorCode, String specialityCode,String firstVisit,String medicalID, Context context) {
        COPDSchedule[] r_COPDSchedule = {};
        String webServicesURL = WebServicesURL.PRODUCTION.getWebServicesURL("");
        String soapAction = "http://tempuri.org/GetOpdScheduleByFvAndPatNumber";
        errorCode = "";
        errorMessage = "";
        errorDetail = "";
        SoapObject soapReq = newSoapRequest("http://tempuri.org/","GetOpdScheduleByFvAndPatNumber");
        soapReq.addProperty("hospitalID", hospitalID);
        soapReq.addProperty("language", "zh-TW");
        soapReq.addProperty("opdBeginDate", beginDate);
        soapReq.addProperty("opdEndDate", endDate);
        soapReq.addProperty("DR_Code", doctorCode);
        soapReq.addProperty("deptID", specialityCode);
        soapReq.addProperty("isFirst",firstVisit);
        soapReq.addProperty("patNumber",medicalID);
        soapReq.addProperty("authKey", Md5Util.saltedMd5Hex(joinProperties(soapReq)));
        soapReq = encryptParameters(soapReq,getSessionInfo(context));
        JSONObject soapResponse = invokeService(webServicesURL,soapAction,soapReq,context);
        if(soapResponse == null) {
            errorCode = "Err09";
            errorMessage = "System Error \u8acb\u6aa2\u67e5\u7db2\u8def\u8a2d\u5b9a\u6216\u7a0d\u5f8c\u518d\u8a66\uff0c\u7121\u6cd5\u9023\u7dda\u81f3\u4f3a\u670d\u5668";
            return r_COPDSchedule;
        }
        try {
            String strIsSuccess = soapResponse.getString("isSuccess");
            if (strIsSuccess.equals("Y")) {
                String strResultList = soapResponse.getString("resultList");
                JSONArray soapResultList = new JSONArray(strResultList);
                if(soapResultList.length() == 0) {
                    errorCode = "Err08";
                    errorMessage = soapResponse.getString("message").toString();
                }
                else {
                    // As in getOpdSchedule, a row that fails to parse returns a partly filled
                    // array with trailing nulls and Err02.
                    r_COPDSchedule = new COPDSchedule[soapResultList.length()];
                    for (int i = 0; i < soapResultList.length(); i++) {
                        JSONObject oneResult = soapResultList.getJSONObject(i);

                        COPDSchedule data = new COPDSchedule();
                        data.deptId = oneResult.getString("DEPTID");
                        data.deptName = oneResult.getString("DEPTNAME");
                        data.opdDate = oneResult.getString("OPDDATE");
                        data.status = oneResult.getString("status");
                        data.weekday = oneResult.getString("WEEKDAY");
                        data.opdTimeId = oneResult.getString("OPDTIMEID");
                        data.roomId = oneResult.getString("ROOMID");
                        data.roomName = oneResult.getString("ROOMNAME");
                        data.roomLocation = oneResult.getString("ROOMLOCATION");
                        data.doctorCode = oneResult.getString("DR_CODE");
                        data.doctorName = oneResult.getString("DOCTORNAME");
                        data.subDoctorId = oneResult.getString("SUBDOCTORID");
                        data.subDoctorName = oneResult.getString("SUBDOCTORNAME");
                        data.startTime = oneResult.getString("START_TIME");
                        data.endTime = oneResult.getString("END_TIME");
                        data.isFull = oneResult.getString("isFull");
                        data.canReg = oneResult.getString("canReg");
                        data.alertMessage = oneResult.getString("ALERTMESSAGE");
                        r_COPDSchedule[i] = data;
                    }
                }
            } else {
                errorCode = "Err08";
                errorMessage = soapResponse.getString("message");
            }
            return r_COPDSchedule;
        } catch (JSONException e) {
            e.printStackTrace();
            errorCode = "Err02";
            errorMessage = "系統錯誤\n" + e.toString();
            return r_COPDSchedule;
        }
    }

    /**
     * Unlike the schedule calls, a success with an empty list returns an empty array and leaves
     * errorCode "".
     */
    public OptionItem[] getBannerList(String HospitalID, List<String> lstBannerID, Context context) {
        WebServicesURL webServicesURL = WebServicesURL.PRODUCTION;
        String webServicesURL1 = webServicesURL.getWebServicesURL("");
        String soapAction = "http://tempuri.org/GetBannerList";
        errorCode = "";
        errorMessage = "";
        errorDetail = "";
        OptionItem[] r_optionItems = {};
        SoapObject soapReq = new SoapObject("http://tempuri.org/","GetBannerList");
        SoapEnvelope soapEnvelope = new SoapEnvelope(120);
        soapEnvelope.dotNet = true;
        //assign all property
        String bannerID = "";
        // This loop runs before the try block, so a null list throws NullPointerException to the
        // caller instead of setting errorCode.
        for(String str:lstBannerID) {
            if(!bannerID.equals("")){
                bannerID += ",";
            }
            bannerID += str;
        }
        soapReq.addProperty("hospitalID", HospitalID);
        soapReq.addProperty("language", "zh-TW");
        soapReq.addProperty("bannerIdList", bannerID);
        String strBeforeSalt = "";
        for (int i = 0; i < soapReq.getPropertyCount(); i++)
            strBeforeSalt += soapReq.getPropertyAsString(i);
        soapReq.addProperty("authKey", Md5Util.saltedMd5Hex(strBeforeSalt));
        TimeRange timeRange = getSessionInfo(context);
        soapReq = encryptParameters(soapReq, timeRange);
        soapEnvelope.setOutputSoapObject(soapReq);
        HttpTransportSE soapTrans = new HttpTransportSE(webServicesURL1);
        try {
            if (verifyCertificates(context, webServicesURL1)) {
                soapTrans.call(soapAction, soapEnvelope);
                String soapResult = ((SoapObject) soapEnvelope.bodyIn).getProperty(0).toString();
                String decodeSoapResult = encryptWithSessionToken(getSessionInfo(context), soapResult);
                JSONObject soapResponse = new JSONObject(decodeSoapResult);
                String strIsSuccess = soapResponse.getString("isSuccess");
                if (strIsSuccess.equals("Y")) {
                    parseIsVerify(soapResponse);
                    String strResultList = soapResponse.getString("resultList");
                    JSONArray soapResultList = new JSONArray(strResultList);
                    // Sized before parsing, so a bad row leaves null entries from that index on
                    // and sets Err02.
                    r_optionItems = new OptionItem[soapResultList.length()];
                    for (int i = 0; i < soapResultList.length(); i++) {
                        JSONObject oneResult = soapResultList.getJSONObject(i);

                        OptionItem data = new OptionItem();
                        // Server keys map onto OptionItem fields as id to code, base64 to name,
                        // and action to value.
                        data.code = oneResult.getString("id");
                        data.name = oneResult.getString("base64");
                        data.value = oneResult.getString("action");
                        r_optionItems[i] = data;
                    }
                } else {
                    errorCode = "Err08";
                    errorMessage = soapResponse.getString("message").toString();
                }
            } else {
                errorCode = "Err09";

                errorMessage = "System Error \u8acb\u6aa2\u67e5\u7db2\u8def\u8a2d\u5b9a\u6216\u7a0d\u5f8c\u518d\u8a66\uff0c\u7121\u6cd5\u9023\u7dda\u81f3\u4f3a\u670d\u5668";
            }
        } catch (SocketTimeoutException e) {
            errorCode = "Err03";
            errorMessage = "System Error\n" + e.toString();
        } catch (Exception e) {
            e.printStackTrace();
            errorCode = "Err02";
            errorMessage = "System Error\n" + e.toString();
        }
        return r_optionItems;
    }

}
