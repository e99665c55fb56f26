package com.norsatro.LiSin;

import android.content.Context;
import com.norsatro.LiSin.dataclass.AccountInfo;
import com.norsatro.LiSin.dataclass.BookingResult;
import com.norsatro.LiSin.dataclass.DoctorInfo;
import com.norsatro.LiSin.dataclass.PatientInfo;
import com.norsatro.LiSin.dataclass.SessionInfo;
import com.norsatro.LiSin.dataclass.TimeRange;
import com.norsatro.LiSin.util.model.AesCipher;

import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;

import repackage20170907.org.ksoap2.serialization.c_2;

/**
 * <th align="left">【code】</th>
 * <tr>
 * <th align="left">code 說明</th>
 * </tr>
 * <tr>
 * <td align="left">Err02 WebService Exception</td>
 * </tr>
 * <tr>
 * <td align="left">Err03 WebService 連線逾時</td>
 * </tr>
 * <tr>
 * <td align="left">Err08 WebService 回應異常</td>
 * </tr>
 * <tr>
 * <td align="left">Err09 無法連線至伺服器</td>
 * </tr>
 */

public class CCallWebServices {

    private static final String EXCEPTION = "Err02";
    private static final String SOCKET_TIMEOUT = "Err03";

    private static final String SOAP_ACTION_DOCTOR_DETAIL = "http://tempuri.org/DrDetailQuery";
    private static final String SOAP_ACTION_SERVICE_TOKEN = "http://tempuri.org/GetServicToken";
    private static final String SOAP_ACTION_MEMBER_BIND = "http://tempuri.org/GetMemberCardBinding";
    private static final String SOAP_ACTION_SAVE_QUESTION = "http://tempuri.org/SaveTOCCQuestionData";
    private static final String SOAP_ACTION_PAT_QUERY = "http://tempuri.org/PatQuery";

    private static final String SOAP_ACTION_PAYMENT = "http://tempuri.org/GetRelatedPersonPay";
    private static final String METHOD_NAME_PAYMENT = "GetRelatedPersonPay";
    private static final String METHOD_NAME_SERVICE_TOKEN = "GetServicToken";
    private static final String METHOD_NAME_DOCTOR_DETAIL = "DrDetailQuery";
    private static final String METHOD_NAME_MEMBER_BIND = "GetMemberCardBinding";
    private static final String METHOD_NAME_SAVE_QUESTION = "SaveTOCCQuestionData";
    private static final String METHOD_NAME_PAT_QUERY = "PatQuery";

    /**
     * PRODUCTION ignores callID and returns the same endpoint for every call.
     */
    public enum WebServicesURL {
        PRODUCTION {

            @Override
            public String getAccount() {
                return "";
            }

            @Override
            public String getPassword() {
                return "";
            }

            @Override
            public String getWebServicesURL(String callID) {
                return "https://reg.hospital.example/RegApp/RegAppService.asmx";
            }
        };
        public abstract String getAccount();

        public abstract String getPassword();

        public abstract String getWebServicesURL(String callID);
    }

    /**
     * Every call resets these at its start and the next call overwrites them. Read them right
     * after a call returns and before another call on the same instance.
     */
    public String errorCode;
    public String errorMessage;
    public String errorDetail;
    public Boolean
            enabled;


    /**
     * Returns null on every failure, with errorCode set. On success start holds phoneSeq and end
     * holds servicToken, which decodeServiceToken uses as its AesCipher key. Unlike the other
     * calls, neither encryptParameters nor encryptWithSessionToken is applied here.
     */
    public TimeRange getServiceToken(String hospitalId
            , Context context) {
        TimeRange timeRange = null;
        String authKey = "";
        WebServicesURL urls = WebServicesURL.PRODUCTION;
        String url = urls.getWebServicesURL("");
        errorCode = "";
        errorMessage = "";
        errorDetail = "";
        // The namespace is SOAP_ACTION_DOCTOR_DETAIL with "DrDetailQuery" cut off, which leaves
        // the prefix shared by every action constant. getMemberCardBindingUrl writes the same
        // prefix out literally.
        c_2 soapRequest = new c_2(
                CCallWebServices.SOAP_ACTION_DOCTOR_DETAIL.replace("DrDetailQuery", ""),
                CCallWebServices.METHOD_NAME_SERVICE_TOKEN);
        SoapRequestOptions options = new SoapRequestOptions(120);
        options.dotNet = true;
        // 參數設定
        soapRequest.b("hospitalID", hospitalId);
        soapRequest.b("language", "zh-TW");
        // The key input is every c(i) for i below a(), concatenated with no separator, so parts
        // "ab" and "cd" become "abcd". authKey itself is added only after this loop, and any b
        // call moved below the loop drops out of the hash.
        for (int i = 0; i < soapRequest.a(); i++) {
            authKey += soapRequest.c(i);
        }
        // 產生授權碼
        authKey = Md5Util.saltedMd5Hex(authKey);
        soapRequest.b("authKey", authKey);
        options.setOutputSoapObject(soapRequest);
        repackage20170907.org.ksoap2.c.a_2 httpTransportSE = new repackage20170907.org.ksoap2.c.a_2(url);
        httpTransportSE.d = false;
        try {
            // When verifyCertificates returns false, no request is sent and Err09 is reported. The
            // class table lists Err09 for failing to reach the server.
            boolean ret = verifyCertificates(context, url);
            if (!ret) {
                errorCode = "Err09";
                errorMessage = "System Error \u8acb\u6aa2\u67e5\u7db2\u8def\u8a2d\u5b9a\u6216\u7a0d\u5f8c\u518d\u8a66\uff0c\u7121\u6cd5\u9023\u7dda\u81f3\u4f3a\u670d\u5668";
                return timeRange;
            }
            httpTransportSE.a(CCallWebServices.SOAP_ACTION_SERVICE_TOKEN, options);
            String xmlStr = ((c_2) options.bodyIn).a(0).toString();
            org.json.JSONObject jsonobj = new org.json.JSONObject(xmlStr);
            // isSuccess must equal "Y" exactly, and any other value ends as Err08. A missing key
            // throws and ends as Err02.
            String isSuccess = jsonobj.getString("isSuccess");
            if (isSuccess.equals("Y")) {
                String resultList = jsonobj.getString("resultList");
                // Only the first element of resultList is read; further elements are ignored.
                org.json.JSONArray jsonarr = new org.json.JSONArray(resultList);
                if (jsonarr.length() == 0) {
                    errorCode = "Err08";
                    errorMessage = jsonobj.getString("message").toString();
                    return timeRange;
                }
                org.json.JSONObject jsonobj2 = jsonarr.getJSONObject(0);
                timeRange = new TimeRange();
                timeRange.start = jsonobj2.getString("phoneSeq");
                timeRange.end = jsonobj2.getString("servicToken");
            } else {
                errorCode = "Err08";
                // If message is absent, getString throws and the catch replaces Err08 with Err02.
                // The same holds in every failure branch that reads message.
                errorMessage = jsonobj.getString("message").toString();
                return timeRange;
            }

        } catch (SocketTimeoutException e) {
            errorCode = SOCKET_TIMEOUT;
            errorMessage = "System Error\n" + e.toString();
            return null;

        } catch (Exception e) {
            e.printStackTrace();
            errorCode = CCallWebServices.EXCEPTION;
            errorMessage = "System Error" + "\n" + e.toString();
            return null;
        }
        return timeRange;

    }

    /**
     * Never returns null. On any failure the result is an empty AccountInfo, and only errorCode
     * shows what went wrong.
     */
    public AccountInfo getDoctorDetail(String hospitalId, String doctorId
            , Context context) {
        AccountInfo accountInfo = new AccountInfo();
        WebServicesURL urls = WebServicesURL.PRODUCTION;
        String url = urls.getWebServicesURL("");
        errorCode = "";
        errorMessage = "";
        errorDetail = "";
        c_2 request = new c_2(
                CCallWebServices.SOAP_ACTION_DOCTOR_DETAIL.replace("DrDetailQuery", ""),
                CCallWebServices.METHOD_NAME_DOCTOR_DETAIL);
        SoapRequestOptions options = new SoapRequestOptions(120);
        options.dotNet = true;
        // 參數設定
        request.b("hospitalID", hospitalId);
        request.b("language", "zh-TW");
        request.b("doctorID", doctorId);
        String authKey = "";
        for (int i = 0; i < request.a(); i++) {
            authKey += request.c(i);
        }
        // 產生授權碼
        authKey = Md5Util.saltedMd5Hex(authKey);
        request.b("authKey", authKey);
        // This runs after authKey is set, so the hash covers the values as they were before this
        // call.
        encryptParameters(request, getSessionInfo(context));

        options.setOutputSoapObject(request);
        repackage20170907.org.ksoap2.c.a_2 httpTransportSE = new repackage20170907.org.ksoap2.c.a_2(url);
        try {
            boolean ret = verifyCertificates(context, url);
            if (!ret) {
                errorCode = "Err09";
                errorMessage = "System Error \u8acb\u6aa2\u67e5\u7db2\u8def\u8a2d\u5b9a\u6216\u7a0d\u5f8c\u518d\u8a66\uff0c\u7121\u6cd5\u9023\u7dda\u81f3\u4f3a\u670d\u5668";
                return accountInfo;
            }
            httpTransportSE.a(CCallWebServices.SOAP_ACTION_DOCTOR_DETAIL, options);
            String xmlStr = ((c_2) options.bodyIn).a(0).toString();
            // The reply text passes through encryptWithSessionToken with the session from context
            // before it is parsed as JSON. getServiceToken parses its reply without this step.
            xmlStr = encryptWithSessionToken(getSessionInfo(context), xmlStr);
            org.json.JSONObject jsonobj = new org.json.JSONObject(xmlStr);
            String isSuccess = jsonobj.getString("isSuccess");
            if (isSuccess.equals("Y")) {
                String resultList = jsonobj.getString("resultList");
                org.json.JSONArray jsonarr = new org.json.JSONArray(resultList);
                if (jsonarr.length() == 0) {
                    errorCode = "Err08";
                    errorMessage = jsonobj.getString("message").toString();
                    return accountInfo;
                }
                org.json.JSONObject jsonobj2 = jsonarr.getJSONObject(0);
                // 欄位全部讀取成功才回傳，否則回傳空的資料
                AccountInfo detail = new AccountInfo();
                detail.code = jsonobj2.getString("DoctorID");
                detail.name = jsonobj2.getString("DoctorNameCHT");
                // getString throws when a key is missing, so these discarded reads still reject
                // any record that lacks DoctorNameEN, Contact, CurrentJobTitle,
                // ExperienceJobTitle, Licenses or memo. detail is copied into accountInfo only
                // after every read has succeeded.
                jsonobj2.getString("DoctorNameEN");
                detail.number = jsonobj2.getString("PhotoUrl");
                jsonobj2.getString("Contact");
                jsonobj2.getString("CurrentJobTitle");
                detail.type = jsonobj2.getString("Degree");
                jsonobj2.getString("ExperienceJobTitle");
                detail.status = jsonobj2.getString("ExpertSkill");
                jsonobj2.getString("Licenses");
                jsonobj2.getString("memo");
                accountInfo = detail;
            } else {
                errorCode = "Err08";
                errorMessage = jsonobj.getString("message").toString();
                return accountInfo;
            }
        } catch (SocketTimeoutException e) {
            errorCode = SOCKET_TIMEOUT;
            errorMessage = "System Error\n" + e.toString();
            return accountInfo;

        } catch (Exception e) {
            e.printStackTrace();
            errorCode = CCallWebServices.EXCEPTION;
            errorMessage = "System Error" + "\n" + e.toString();
            return accountInfo;
        }
        return accountInfo;
    }

    /**
     * Returns null on every failure. The parameter names do not match the keys they fill: userId
     * is sent as addType, userPassword as patName, userName as phoneNumber and userPhone as
     * idNumber.
     */
    public DoctorInfo saveQuestionData(String hospitalId
            , String dateseq, String userId, String userPassword
            , String userName, String userPhone, String questionData
            , Context context) {
        DoctorInfo doctorInfo = null;
        WebServicesURL urls = WebServicesURL.PRODUCTION;
        String url = urls.getWebServicesURL("");
        errorCode = "";
        errorMessage = "";
        errorDetail = "";
        c_2 request = new c_2(
                CCallWebServices.SOAP_ACTION_DOCTOR_DETAIL.replace("DrDetailQuery", ""),
                CCallWebServices.METHOD_NAME_SAVE_QUESTION);
        SoapRequestOptions options = new SoapRequestOptions(120);
        options.dotNet = true;
        // 參數設定
        request.b("hospitalID", hospitalId);
        request.b("language", "zh-TW");
        request.b("personalSeq", dateseq);
        request.b("addType", userId);
        request.b("patName", userPassword);
        request.b("phoneNumber", userName);
        request.b("idNumber", userPhone);
        request.b("QuestionData", questionData);
        String authKey = "";
        for (int i = 0; i < request.a(); i++) {
            authKey += request.c(i);
        }
        // 產生授權碼
        authKey = Md5Util.saltedMd5Hex(authKey);
        request.b("authKey", authKey);
        encryptParameters(request, getSessionInfo(context));
        options.setOutputSoapObject(request);
        repackage20170907.org.ksoap2.c.a_2 httpTransportSE = new repackage20170907.org.ksoap2.c.a_2(url);
        try {
            boolean ret = verifyCertificates(context, url);
            if (!ret) {
                errorCode = "Err09";
                errorMessage = "System Error \u8acb\u6aa2\u67e5\u7db2\u8def\u8a2d\u5b9a\u6216\u7a0d\u5f8c\u518d\u8a66\uff0c\u7121\u6cd5\u9023\u7dda\u81f3\u4f3a\u670d\u5668";
                return doctorInfo;
            }
            httpTransportSE.a(CCallWebServices.SOAP_ACTION_SAVE_QUESTION, options);
            String xmlStr = ((c_2) options.bodyIn).a(0).toString();
            xmlStr = encryptWithSessionToken(getSessionInfo(context), xmlStr);
            org.json.JSONObject jsonobj = new org.json.JSONObject(xmlStr);
            String isSuccess = jsonobj.getString("isSuccess");
            if (isSuccess.equals("Y")) {
                parseIsVerify(jsonobj);
                String resultList = jsonobj.getString("resultList");
                org.json.JSONArray jsonarr = new org.json.JSONArray(resultList);
                // Whatever errorCode and errorMessage hold after parseIsVerify is discarded here.
                // getRelatedPersonPay and getMemberCardBindingUrl call parseIsVerify without such
                // a reset.
                errorCode = "";
                errorMessage = "";
                if (jsonarr.length() == 0) {
                    errorCode = "Err08";
                    errorMessage = jsonobj.getString("message").toString();
                    return doctorInfo;
                }
                doctorInfo = new DoctorInfo();
                org.json.JSONObject jsonobj2 = jsonarr.getJSONObject(0);
                doctorInfo.code = jsonobj2.getString("QRCode");
                doctorInfo.name = jsonobj2.getString("EffectiveDate");
                doctorInfo.title = jsonobj2.getString("Memo");

            } else {
                errorCode = "Err08";
                errorMessage = jsonobj.getString("message").toString();
                return doctorInfo;
            }

        } catch (SocketTimeoutException e) {
            errorCode = SOCKET_TIMEOUT;
            errorMessage = "System Error\n" + e.toString();
            return null;

        } catch (Exception e) {
            e.printStackTrace();
            errorCode = CCallWebServices.EXCEPTION;
            errorMessage = "System Error" + "\n" + e.toString();
            return null;
        }
        return doctorInfo;
    }

    /**
     * 輸入病歷號、身份證字號查詢就診人
     *
     * @param patNumber 病歷號
     * @param idNumber  身份證字號
     */
    public PatientInfo queryPatient(String hospitalId
            , String patNumber
            , String idNumber
            , String idType
            , Context context) {
        WebServicesURL urls = WebServicesURL.PRODUCTION;
        String url = urls.getWebServicesURL("");
        errorCode = "";
        errorMessage = "";
        errorDetail = "";
        String PATNUMBER = "";
        String IdNumber = "";
        String BIRTHDAY = "";
        String IDTYPE = "";
        String NAME = "";
        String isFirst = "";
        String isPassword = "";
        String MEMO = "";
        // _isFirst is 99 on certificate failure, on a non-"Y" isSuccess and on any exception. It
        // is 0 on an empty resultList. After a full read it is 0 or 1, taken from isFirst.
        int _isFirst = 99;

        c_2 request = new c_2(CCallWebServices.SOAP_ACTION_DOCTOR_DETAIL.replace("DrDetailQuery", ""),
                METHOD_NAME_PAT_QUERY);
        SoapRequestOptions options = new SoapRequestOptions(120);
        options.dotNet = true;
        request.b("hospitalID", hospitalId);
        request.b("language", "zh-TW");
        request.b("patNumber", patNumber);
        request.b("idNumber", idNumber);
        request.b("idType", idType);
        String authKey = "";
        for (int i = 0; i < request.a(); i++) {
            authKey += request.c(i);
        }
        // 產生授權碼
        authKey = Md5Util.saltedMd5Hex(authKey);
        request.b("authKey", authKey);
        encryptParameters(request, getSessionInfo(context));
        options.setOutputSoapObject(request);
        repackage20170907.org.ksoap2.c.a_2 httpTransportSE = new repackage20170907.org.ksoap2.c.a_2(url);
        httpTransportSE.d = false;
        try {
            boolean ret = verifyCertificates(context, url);
            if (!ret) {
                errorCode = "Err09";
                errorMessage = "System Error \u8acb\u6aa2\u67e5\u7db2\u8def\u8a2d\u5b9a\u6216\u7a0d\u5f8c\u518d\u8a66\uff0c\u7121\u6cd5\u9023\u7dda\u81f3\u4f3a\u670d\u5668";
                return new PatientInfo(PATNUMBER, IdNumber, BIRTHDAY, 99, IDTYPE, NAME, isFirst, isPassword, MEMO);
            }
            httpTransportSE.a(CCallWebServices.SOAP_ACTION_PAT_QUERY, options);
            String xmlStr = ((c_2) options.bodyIn).a(0).toString();
            xmlStr = encryptWithSessionToken(getSessionInfo(context), xmlStr);
            org.json.JSONObject jsonobj = new org.json.JSONObject(xmlStr);
            String isSuccess = jsonobj.getString("isSuccess");
            if (isSuccess.equals("Y")) {
                String resultList = jsonobj.getString("resultList");
                org.json.JSONArray jsonarr = new org.json.JSONArray(resultList);
                if (jsonarr.length() == 0) {
                    errorCode = "Err08";
                    errorMessage = jsonobj.getString("message").toString();
                    // An empty resultList yields 0, the same value a successful first query gives.
                    // Callers have to check errorCode to tell the two apart.
                    return new PatientInfo(PATNUMBER, IdNumber, BIRTHDAY, 0, IDTYPE, NAME, isFirst, isPassword, MEMO);
                }
                org.json.JSONObject jsonobj2 = jsonarr.getJSONObject(0);
                isFirst = jsonobj2.getString("isFirst");//是否為首次查詢
                PATNUMBER = jsonobj2.getString("PATNUMBER");//病患病歷號
                IdNumber = jsonobj2.getString("IDNUMBER");
                IDTYPE = jsonobj2.getString("idType");
                BIRTHDAY = jsonobj2.getString("BIRTHDAY");//出生日期
                NAME = jsonobj2.getString("NAME");//病患姓名
                isPassword = jsonobj2.getString("isPassword");
                MEMO = jsonobj2.getString("MEMO");//備註
                // _isFirst becomes 0 only when isFirst is exactly "Y", and 1 for any other value.
                // If an exception hits before this line, _isFirst stays 99, the fields already
                // read keep their values and the rest stay empty.
                _isFirst = isFirst.equals("Y") ? 0 : 1;
            } else {
                errorCode = "Err08";
                errorMessage = jsonobj.getString("message").toString();
                return new PatientInfo(PATNUMBER, IdNumber, BIRTHDAY
                        , 99, IDTYPE, NAME, isFirst, isPassword, MEMO);
            }

        } catch (SocketTimeoutException e) {
            errorCode = SOCKET_TIMEOUT;
            errorMessage = "System Error\n" + e.toString();

        } catch (Exception e) {
            e.printStackTrace();
            errorCode = CCallWebServices.EXCEPTION;
            errorMessage = "System Error" + "\n" + e.toString();
        }
        return new PatientInfo(PATNUMBER, IdNumber, BIRTHDAY, _isFirst, IDTYPE, NAME, isFirst, isPassword, MEMO);
    }


    /**
     * Returns null on failure, except when a field read fails after bookingResult is created. The
     * parameter names do not match their keys: dateseq is sent as relatedPersonDateseq, userId as
     * payMoney, userPassword as cardNo and userName as personalSeq. The sessionInfo argument fills
     * the request fields, while encryption uses getSessionInfo(context).
     */
    public BookingResult getRelatedPersonPay(
                                             String hospitalId, String dateseq, String userId, String userPassword, String payAccessSeq, String userName, SessionInfo sessionInfo, Context context)
    {

        BookingResult bookingResult = null;
        WebServicesURL url = CCallWebServices.WebServicesURL.PRODUCTION;
        String authKey = "";
        errorCode = "";
        errorMessage = "";
        errorDetail = "";
        c_2 soapRequest = new c_2(CCallWebServices.SOAP_ACTION_DOCTOR_DETAIL.replace("DrDetailQuery", ""),
                METHOD_NAME_PAYMENT);

        SoapRequestOptions options = new SoapRequestOptions(120);
        options.dotNet = true;

        soapRequest.b("hospitalID", hospitalId);
        soapRequest.b("language", "zh-TW");
        soapRequest.b("payAccessSeq", payAccessSeq);
        soapRequest.b("relatedPersonDateseq", dateseq);
        soapRequest.b("payMoney", userId);
        soapRequest.b("cardNo", userPassword);
        soapRequest.b("personalSeq", userName);
        // sessionInfo is dereferenced outside the try, so a null argument throws out of the method
        // instead of setting an error code.
        soapRequest.b("deviceIdentifier", sessionInfo.userId);
        soapRequest.b("phoneNumber", sessionInfo.token);
        soapRequest.b("macAddress", sessionInfo.hospitalCode);
        authKey = "";
        for (int i = 0; i < soapRequest.a(); i++) {
            authKey += soapRequest.c(i);
        }
        // 產生授權碼
        authKey = Md5Util.saltedMd5Hex(authKey);
        soapRequest.b("authKey", authKey);
        encryptParameters(soapRequest, getSessionInfo(context));

        options.setOutputSoapObject(soapRequest);
        repackage20170907.org.ksoap2.c.a_2 httpTransportSE = new repackage20170907.org.ksoap2.c.a_2(url.getWebServicesURL(""));
        try {
            boolean ret = verifyCertificates(context, url.getWebServicesURL(""));
            if (!ret) {
                errorCode = "Err09";
                errorMessage = "System Error \u8acb\u6aa2\u67e5\u7db2\u8def\u8a2d\u5b9a\u6216\u7a0d\u5f8c\u518d\u8a66\uff0c\u7121\u6cd5\u9023\u7dda\u81f3\u4f3a\u670d\u5668";
                return bookingResult;
            }
            httpTransportSE.a(CCallWebServices.SOAP_ACTION_PAYMENT, options);
            String xmlStrTmp = ((c_2) options.bodyIn).a(0).toString();
            String xmlStrTmp1 = encryptWithSessionToken(getSessionInfo(context), xmlStrTmp);

            org.json.JSONObject jsonobj = new org.json.JSONObject(xmlStrTmp1);
            String isSuccess = jsonobj.getString("isSuccess");
            if (isSuccess.equals("Y")) {
                parseIsVerify(jsonobj);
                String resultList = jsonobj.getString("resultList");
                org.json.JSONArray jsonarr = new org.json.JSONArray(resultList);
                if (jsonarr.length() == 0) {
                    errorCode = "Err08";
                    errorMessage = jsonobj.getString("message").toString();
                    return bookingResult;
                }

                // bookingResult is created before its fields are read. If a later getString
                // throws, the caller gets a partly filled object together with Err02 instead of
                // null.
                bookingResult = new BookingResult();
                org.json.JSONObject jsonobj2 = jsonarr.getJSONObject(0);
                bookingResult.payIsSuccess = jsonobj2.getString("payIsSuccess");
                bookingResult.payTradeNo = jsonobj2.getString("payTradeNo");
                bookingResult.dateseq = jsonobj2.getString("dateseq");
                bookingResult.idNumber = jsonobj2.getString("idNumber");
                bookingResult.patName = jsonobj2.getString("patName");
                bookingResult.deptName = jsonobj2.getString("deptName");
                bookingResult.apnName = jsonobj2.getString("apnName");
                bookingResult.opdDate = jsonobj2.getString("opdDate");
                bookingResult.cardNumber = jsonobj2.getString("cardNumber");
                bookingResult.payMoney = jsonobj2.getString("payMoney");
                bookingResult.payDateTime = jsonobj2.getString("payDateTime");
                bookingResult.memo = jsonobj2.getString("memo");
            } else {
                errorCode = "Err08";
                errorMessage = jsonobj.getString("message").toString();
                return bookingResult;
            }
        } catch (SocketTimeoutException e) {
            errorCode = SOCKET_TIMEOUT;
            errorMessage = "System Error\n" + e.toString();

        } catch (Exception e) {
            e.printStackTrace();
            errorCode = CCallWebServices.EXCEPTION;
            errorMessage = "System Error" + "\n" + e.toString();
        }
        return bookingResult;
    }

    /**
     * serviceToken must not be null. An absent or empty end returns "" without using AesCipher.
     * Otherwise content goes through AesCipher keyed by end, and the result is trimmed.
     */
    public String decodeServiceToken(TimeRange serviceToken, String content) throws UnsupportedEncodingException {
        String result = "";
        if (serviceToken.end == null || serviceToken.end.length() == 0) {
            return result;
        }
        String str = AesCipher.getInstance(serviceToken.end).encrypt(content).trim();
        result = str;
        return result;
    }

    /**
     * 會員卡片綁卡連結
     */
    public String getMemberCardBindingUrl(String hospitalId, String personalSeq, SessionInfo sessionInfo, Context context) {
        WebServicesURL urls = WebServicesURL.PRODUCTION;
        String url = urls.getWebServicesURL("");
        errorCode = "";
        errorMessage = "";
        errorDetail = "";
        String bindingCardUrl = "";
        c_2 request = new c_2("http://tempuri.org/", METHOD_NAME_MEMBER_BIND);
        SoapRequestOptions options = new SoapRequestOptions(120);
        options.dotNet = true;
        // 參數設定
        request.b("hospitalID", hospitalId);
        request.b("language", "zh-TW");

        request.b("personalSeq", personalSeq);
        request.b("deviceIdentifier", sessionInfo.userId);
        request.b("phoneNumber", sessionInfo.token);
        request.b("macAddress", sessionInfo.hospitalCode);
        String authKey = "";
        for (int i = 0; i < request.a(); i++) {
            authKey += request.c(i);
        }
        // 產生授權碼
        authKey = Md5Util.saltedMd5Hex(authKey);
        request.b("authKey", authKey);
        encryptParameters(request, getSessionInfo(context));
        options.setOutputSoapObject(request);
        repackage20170907.org.ksoap2.c.a_2 httpTransportSE = new repackage20170907.org.ksoap2.c.a_2(url);

        try {
            boolean ret = verifyCertificates(context, url);
            if (!ret) {
                errorCode = "Err09";
                errorMessage = "System Error \u8acb\u6aa2\u67e5\u7db2\u8def\u8a2d\u5b9a\u6216\u7a0d\u5f8c\u518d\u8a66\uff0c\u7121\u6cd5\u9023\u7dda\u81f3\u4f3a\u670d\u5668";
                return bindingCardUrl;
            }
            httpTransportSE.a(CCallWebServices.SOAP_ACTION_MEMBER_BIND, options);
            String xmlStr = ((c_2) options.bodyIn).a(0).toString();
            xmlStr = encryptWithSessionToken(getSessionInfo(context), xmlStr);
            org.json.JSONObject jsonobj = new org.json.JSONObject(xmlStr);
            String isSuccess = jsonobj.getString("isSuccess");
            if (isSuccess.equals("Y")) {
                parseIsVerify(jsonobj);
                String resultList = jsonobj.getString("resultList");
                org.json.JSONArray jsonarr = new org.json.JSONArray(resultList);
                if (jsonarr.length() == 0) {
                    errorCode = "Err08";
                    errorMessage = jsonobj.getString("message").toString();
                    return bindingCardUrl;
                }

                org.json.JSONObject jsonobj2 = jsonarr.getJSONObject(0);
                bindingCardUrl = jsonobj2.getString("bindingCardUrl");
            } else {
                errorCode = "Err08";
                errorMessage = jsonobj.getString("message").toString();
                return bindingCardUrl;
            }

        } catch (SocketTimeoutException e) {
            errorCode = SOCKET_TIMEOUT;
            errorMessage = "System Error\n" + e.toString();
        } catch (Exception e) {
            e.printStackTrace();
            errorCode = CCallWebServices.EXCEPTION;
            errorMessage = "System Error" + "\n" + e.toString();
        }
        return bindingCardUrl;
    }

}
