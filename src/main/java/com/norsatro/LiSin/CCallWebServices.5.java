package com.norsatro.LiSin;

import android.content.Context;

import com.norsatro.LiSin.dataclass.COPDSchedule;
import com.norsatro.LiSin.dataclass.ContactInfo;
import com.norsatro.LiSin.dataclass.RegConfirmInfo;
import com.norsatro.LiSin.dataclass.ServiceInfo;
import com.norsatro.LiSin.dataclass.SessionInfo;
import java.net.SocketTimeoutException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Client for the hospital's SOAP registration service. Calls report failure through errorCode and
 * errorMessage instead of throwing. Err09 means the certificate check failed. Err08 means the
 * server answered with isSuccess other than "Y", or with an empty list. Err03 is a socket timeout
 * and Err02 is any other exception. These fields belong to the instance and the next call
 * overwrites them, so read them right after a call returns and don't share one instance across
 * threads.
 */
public class CCallWebServices
{
    /**
     * PRODUCTION is the only entry and ignores loginID, so every caller passes "".
     */
    public static enum WebServicesURL
    {
        PRODUCTION
        {
            @Override
            public String getWebServicesURL(  String loginID)
            {
                return "https://reg.hospital.example/NregAPP/NregAppService.asmx";
            }
            @Override
            public String getAccount(){return "";}
            @Override
            public String getPassword(){return "";}
        }
        ;

        public abstract String getWebServicesURL(  String loginID);
        public abstract String getAccount();
        public abstract String getPassword();
    }

    private static final String cNameSpace = "http://tempuri.org/";
    private static final String cLanguage = "zh-TW";
    /**
     * Every call except getHkHealthMemberWebsiteUrl resets these to "" first. An empty errorCode
     * afterwards means no failure branch ran.
     */
    public String errorCode, errorMessage, errorDetail;
    public Boolean enabled;



    /**
     * Returns the payAccessSeq of the first record, or "" on any failure. The "" alone doesn't
     * tell the failure kinds apart, so check errorCode.
     */
    public String getPayAccessSeq(String hospitalID, String dateseq, String personalSeq, SessionInfo sessionInfo, Context context) {
        String webMethod = "GetMemberPayAccess";
        String url = WebServicesURL.PRODUCTION.getWebServicesURL("");
        errorCode = "";
        errorMessage = "";
        errorDetail = "";
        repackage20170907.org.ksoap2.serialization.c_2 request = new repackage20170907.org.ksoap2.serialization.c_2(cNameSpace, webMethod);
        SoapRequestOptions envelope = new SoapRequestOptions(120);
        envelope.dotNet = true;
        request.b("hospitalID", hospitalID);
        request.b("language", cLanguage);
        request.b("dateseq", dateseq);
        request.b("personalSeq", personalSeq);
        request.b("deviceIdentifier", sessionInfo.userId);
        request.b("phoneNumber", sessionInfo.token);
        request.b("macAddress", sessionInfo.hospitalCode);
        // joinkey is built before authKey is passed in, so the digest covers only the parameters
        // above, in that order. Adding or reordering a parameter above changes the authKey value.
        String joinkey = "";
        int x = 0;
        for (x = 0; x < request.a(); x++) {
            joinkey = joinkey + request.c(x);
        }
        request.b("authKey", Md5Util.saltedMd5Hex(joinkey));
        // authKey is computed over the values as they stand before encryptParameters runs.
        encryptParameters(request, getSessionInfo(context));
        envelope.setRequest(request);
        repackage20170907.org.ksoap2.c.a_2 soapString = new repackage20170907.org.ksoap2.c.a_2(url);
        try {
            // The check runs before the call, so a failed check sends nothing.
            if (!verifyCertificates(context, url)) {
                errorCode = "Err09";
                errorMessage = "System Error 請檢查網路設定或稍後再試，無法連線至伺服器";
                return "";
            }
            soapString.a("http://tempuri.org/" + webMethod, envelope);
            repackage20170907.org.ksoap2.serialization.c_2 resultsRequestSOAP = (repackage20170907.org.ksoap2.serialization.c_2) envelope.response;
            String responseResult = resultsRequestSOAP.a(0).toString();
            JSONObject reader = new JSONObject(encryptWithSessionToken(getSessionInfo(context), responseResult));
            // getString throws when isSuccess is missing, which ends in Err02. The comparison is
            // exact, so any value other than "Y" counts as failure.
            String isSuccess = reader.getString("isSuccess");
            if (isSuccess.equals("Y")) {
                // Runs only on success and before resultList is read, so it sees the response even
                // when the list turns out empty.
                parseIsVerify(reader);
                String resultList = reader.getString("resultList");
                JSONArray payArray = new JSONArray(resultList);
                if (payArray.length() == 0) {
                    errorCode = "Err08";
                    errorMessage = reader.getString("message").toString();
                    return "";
                }
                JSONObject recdataObj = payArray.getJSONObject(0);
                String payAccessSeq = recdataObj.getString("payAccessSeq");
                return payAccessSeq;
            } else {
                errorCode = "Err08";
                errorMessage = reader.getString("message").toString();
                return "";
            }
        } catch (SocketTimeoutException et) {
            errorCode = "Err03";
            errorMessage = "System Error\n" + et.toString();
        } catch (Exception xe) {
            xe.printStackTrace();
            errorCode = "Err02";
            errorMessage = "System Error\n" + xe.toString();
        }
        return "";
    }

    /**
     * 更新轉介資料
     */

    public String updateReferral(String hospitalID, String idNumber, String birthday, String aceDate, String hspCode,
                                   String aceId, Context context) {
        // Returns message text instead of a value: "更新成功" for success with an empty list, the
        // server message on Err08, otherwise errorMessage.
        String webMethod = "UpdateRefferal";
        String url = WebServicesURL.PRODUCTION.getWebServicesURL("");
        errorCode = "";
        errorMessage = "";
        errorDetail = "";
        repackage20170907.org.ksoap2.serialization.c_2 request = new repackage20170907.org.ksoap2.serialization.c_2(cNameSpace, webMethod);
        SoapRequestOptions envelope = new SoapRequestOptions(120);
        envelope.dotNet = true;
        request.b("hospitalID", hospitalID);
        request.b("language", cLanguage);
        request.b("idNumber", idNumber);
        request.b("birthday", birthday);
        request.b("aceDate", aceDate);
        request.b("hspCode", hspCode);
        request.b("aceId", aceId);

        String joinkey = "";
        int x = 0;
        for (x = 0; x < request.a(); x++) {
            joinkey = joinkey + request.c(x);
        }
        request.b("authKey", Md5Util.saltedMd5Hex(joinkey));
        encryptParameters(request, getSessionInfo(context));
        envelope.setRequest(request);
        repackage20170907.org.ksoap2.c.a_2 soapString = new repackage20170907.org.ksoap2.c.a_2(url);
        try {
            if (!verifyCertificates(context, url)) {
                errorCode = "Err09";
                errorMessage = "System Error 請檢查網路設定或稍後再試，無法連線至伺服器";
                // Unlike the other calls, the message text itself is returned, so callers can show
                // the result directly.
                return "System Error 請檢查網路設定或稍後再試，無法連線至伺服器";
            }
            soapString.a("http://tempuri.org/" + webMethod, envelope);
            repackage20170907.org.ksoap2.serialization.c_2 resultsRequestSOAP = (repackage20170907.org.ksoap2.serialization.c_2) envelope.response;
            String responseResult = resultsRequestSOAP.a(0).toString();
            JSONObject reader = new JSONObject(encryptWithSessionToken(getSessionInfo(context), responseResult));
            String isSuccess = reader.getString("isSuccess");
            if (isSuccess.equals("Y")) {
                String resultList = reader.getString("resultList");
                JSONArray recArray = new JSONArray(resultList);
                // Success with a non-empty list falls through to the final return. That gives
                // errorMessage, still the "" set at the top, so this case returns "" with
                // errorCode "".
                if (recArray.length() == 0) {
                    errorCode = "";
                    errorMessage = "更新成功";
                    return "更新成功";
                }
            } else {
                errorCode = "Err08";
                errorMessage = reader.getString("message").toString();
                return errorMessage;
            }
        } catch (SocketTimeoutException et) {
            errorCode = "Err03";
            errorMessage = "System Error\n" + et.toString();
        } catch (Exception xe) {
            xe.printStackTrace();
            errorCode = "Err02";
            errorMessage = "System Error\n" + xe.toString();
        }
        return errorMessage;
    }

    /**
     * parameters must be non-null, since its toString() result is sent as one string field and
     * feeds the authKey input. Returns the url of the first record, or "".
     */
    public String getHkHealthMemberWebsiteUrl(String hospitalID, String personalSeq, String action, JSONObject parameters,
                                              Context context) {
        String webMethod = "GetHkHealthMemberWebsiteUrl";
        String url = WebServicesURL.PRODUCTION.getWebServicesURL("");
        repackage20170907.org.ksoap2.serialization.c_2 request = newSoapRequest(cNameSpace, webMethod);
        request.b("hospitalID", hospitalID);
        request.b("language", cLanguage);
        request.b("personalSeq", personalSeq);
        request.b("action", action);
        request.b("parameters", parameters.toString());
        // The digest covers the fields added above and is taken before authKey itself is added and
        // before encryptParameters runs.
        request.b("authKey", Md5Util.saltedMd5Hex(joinProperties(request)));
        encryptParameters(request, getSessionInfo(context));

        JSONObject reader = invokeService(url, cNameSpace + webMethod, request, context);
        // A null reader returns "" without this method setting an error code. The error fields are
        // not reset by this method itself.
        if (reader == null) {
            return "";
        }

        try {
            String isSuccess = reader.getString("isSuccess");
            if (isSuccess.equals("Y")) {
                parseIsVerify(reader);
                parseVerifyForHkHealthMember(reader);
                String resultList = reader.getString("resultList");
                JSONArray recdata = new JSONArray(resultList);
                // An empty list on success returns "" with no error code set here.
                if (recdata.length() > 0) {
                    return recdata.getJSONObject(0).getString("url");
                }
            } else {
                errorCode = "Err08";
                errorMessage = reader.getString("message");
            }
        } catch (JSONException je) {
            je.printStackTrace();
            errorCode = "Err02";
            errorMessage = "系統錯誤\n" + je.toString();
        }
        return "";
    }

    /**
     * 取得門診時刻表，只回傳可掛號或未額滿的門診
     */
    public COPDSchedule[] getOpdSchedules (String hospitalID, String opdBeginDate, String opdEndDate, String drCode,
                                           String deptID, Context context) {
        String webMethod = "GetOpdSchedule";
        String url = WebServicesURL.PRODUCTION.getWebServicesURL("");
        // Failure paths return an array, never null, so callers can iterate without a null check.
        COPDSchedule[] OPDSchedules = new COPDSchedule[0];
        errorCode = "";
        errorMessage = "";
        errorDetail = "";
        repackage20170907.org.ksoap2.serialization.c_2 request = new repackage20170907.org.ksoap2.serialization.c_2(cNameSpace, webMethod);
        SoapRequestOptions envelope = new SoapRequestOptions(120);
        envelope.dotNet = true;
        request.b("hospitalID", hospitalID);
        request.b("language", cLanguage);
        request.b("opdBeginDate", opdBeginDate);
        request.b("opdEndDate", opdEndDate);
        request.b("DR_Code", drCode);
        request.b("deptID", deptID);
        // Here the digest input is spelled out in parameter order. With hospitalID "H1", begin
        // "B", end "E", drCode "D" and deptID "X" it is "H1zh-TWBEDX". A null argument contributes
        // the text "null".
        String joinkey = hospitalID + cLanguage + opdBeginDate + opdEndDate + drCode + deptID;
        request.b("authKey", Md5Util.saltedMd5Hex(joinkey));
        encryptParameters(request, getSessionInfo(context));
        envelope.setRequest(request);
        repackage20170907.org.ksoap2.c.a_2 soapString = new repackage20170907.org.ksoap2.c.a_2(url);
        try {
            if (!verifyCertificates(context, url)) {
                errorCode = "Err09";
                errorMessage = "System Error 請檢查網路設定或稍後再試，無法連線至伺服器";
                return OPDSchedules;
            }
            soapString.a(cNameSpace + webMethod, envelope);
            repackage20170907.org.ksoap2.serialization.c_2 resultsRequestSOAP = (repackage20170907.org.ksoap2.serialization.c_2) envelope.response;
            String responseResult = resultsRequestSOAP.a(0).toString();
            JSONObject reader = new JSONObject(encryptWithSessionToken(getSessionInfo(context), responseResult));
            String isSuccess = reader.getString("isSuccess");
            String resultList;
            JSONArray recArray;
            JSONObject recdataObj;

            if (isSuccess.equals("Y")) {
                resultList = reader.getString("resultList");
                recArray = new JSONArray(resultList);
                if (recArray.length() == 0) {
                    errorCode = "Err08";
                    errorMessage = reader.getString("message").toString();
                    return OPDSchedules;
                }
                // 先計算可掛號或未額滿的門診數量
                int availableNum = 0;
                // A row is kept when canReg is "Y" or isFull is "N". This pass sizes the array and
                // the next one fills it, so both must use the same test. A looser second test
                // overruns the array and ends in Err02; a stricter one leaves trailing nulls. For
                // rows (canReg Y, isFull Y), (N, N) and (N, Y), the first two are kept and the
                // size is 2.
                for (int i = 0; i < recArray.length(); i++) {
                    recdataObj = recArray.getJSONObject(i);
                    if ( !recdataObj.getString("canReg").equals("Y") && !recdataObj.getString("isFull").equals("N") ){
                        continue;
                    }
                    ++availableNum;
                }
                // If every row is filtered out, the result is an empty array with errorCode still
                // "". That differs from the Err08 an empty list produces.
                OPDSchedules = new COPDSchedule[availableNum];
                availableNum = 0;
                COPDSchedule data;
                for (int i = 0; i < recArray.length(); i++) {
                    recdataObj = recArray.getJSONObject(i);
                    // Every field is read before the filter test, so a row missing any key throws
                    // even if it would be skipped. The exception ends in Err02, and the array,
                    // already allocated and partly filled, is returned.
                    data = new COPDSchedule();
                    data.deptId = recdataObj.getString("DEPTID");
                    data.deptName = recdataObj.getString("DEPTNAME");
                    data.opdDate = recdataObj.getString("OPDDATE");
                    data.status = recdataObj.getString("status");
                    data.weekday = recdataObj.getString("WEEKDAY");
                    data.opdTimeId = recdataObj.getString("OPDTIMEID");
                    data.roomId = recdataObj.getString("ROOMID");
                    data.roomName = recdataObj.getString("ROOMNAME");
                    data.roomLocation = recdataObj.getString("ROOMLOCATION");
                    data.drCode = recdataObj.getString("DR_CODE");
                    data.doctorName = recdataObj.getString("DOCTORNAME");
                    data.subDoctorId = recdataObj.getString("SUBDOCTORID");
                    data.subDoctorName = recdataObj.getString("SUBDOCTORNAME");
                    data.startTime = recdataObj.getString("START_TIME");
                    data.endTime = recdataObj.getString("END_TIME");
                    data.isFull = recdataObj.getString("isFull");
                    data.canReg = recdataObj.getString("canReg");
                    data.alertMessage = recdataObj.getString("ALERTMESSAGE");
                    if ( !data.canReg.equals("Y") && !data.isFull.equals("N") ){
                        continue;
                    }
                    OPDSchedules[availableNum++] = data;
                }
            } else {
                errorCode = "Err08";
                errorMessage = reader.getString("message").toString();
                return OPDSchedules;
            }
        } catch (SocketTimeoutException et) {
            errorCode = "Err03";
            errorMessage = "System Error\n" + et.toString();
        }
        catch (Exception xe) {
            xe.printStackTrace();
            errorCode = "Err02";
            errorMessage = "System Error\n" + xe.toString();
        }
        return OPDSchedules;
    }

    /**
     * 查詢醫師
     */
    public ContactInfo[] queryDoctors (String hospitalID, String deptID, String name, Context context) {
        String webMethod = "DrQuery";
        String url = WebServicesURL.PRODUCTION.getWebServicesURL("");
        ContactInfo[] drInfos = new ContactInfo[0];
        errorCode = "";
        errorMessage = "";
        errorDetail = "";
        repackage20170907.org.ksoap2.serialization.c_2 request = new repackage20170907.org.ksoap2.serialization.c_2(cNameSpace, webMethod);
        SoapRequestOptions envelope = new SoapRequestOptions(120);
        envelope.dotNet = true;
        request.b("hospitalID", hospitalID);
        request.b("language", cLanguage);
        request.b("deptID", deptID);
        request.b("name", name);
        String joinkey = "";
        for (int x = 0; x < request.a(); x++) {
            joinkey = joinkey + request.c(x);
        }
        request.b("authKey", Md5Util.saltedMd5Hex(joinkey));
        encryptParameters(request, getSessionInfo(context));
        envelope.setRequest(request);
        repackage20170907.org.ksoap2.c.a_2 soapString = new repackage20170907.org.ksoap2.c.a_2(url);
        try {
            if (!verifyCertificates(context, url)) {
                errorCode = "Err09";
                errorMessage = "System Error 請檢查網路設定或稍後再試，無法連線至伺服器";
                return drInfos;
            }
            soapString.a(cNameSpace + webMethod, envelope);
            repackage20170907.org.ksoap2.serialization.c_2 resultsRequestSOAP = (repackage20170907.org.ksoap2.serialization.c_2) envelope.response;
            String responseResult = resultsRequestSOAP.a(0).toString();
            JSONObject reader = new JSONObject(encryptWithSessionToken(getSessionInfo(context), responseResult));
            String isSuccess = reader.getString("isSuccess");
            if (isSuccess.equals("Y")) {
                String resultList = reader.getString("resultList");
                JSONArray recArray = new JSONArray(resultList);
                if (recArray.length() == 0) {
                    errorCode = "Err08";
                    errorMessage = reader.getString("message").toString();
                    return drInfos;
                }
                // One entry per row with no filtering, so the array length equals the list length.
                drInfos = new ContactInfo[recArray.length()];
                for (int i = 0; i < recArray.length(); i++) {
                    JSONObject recdataObj = recArray.getJSONObject(i);
                    ContactInfo data = new ContactInfo();
                    data.name = recdataObj.getString("doctorID"); // 門診醫師代碼
                    data.phone = recdataObj.getString("doctorName"); // 醫師姓名
                    // ContactInfo carries doctor data here: email holds professionalName and
                    // address holds memo, and readers must use this mapping.
                    data.email = recdataObj.getString("professionalName");
                    data.address = recdataObj.getString("memo");
                    drInfos[i] = data;
                }

            } else {
                errorCode = "Err08";
                errorMessage = reader.getString("message").toString();
                return drInfos;
            }
        } catch (SocketTimeoutException et) {
            errorCode = "Err03";
            errorMessage = "System Error\n" + et.toString();
        }
        catch (Exception xe) {
            xe.printStackTrace();
            errorCode = "Err02";
            errorMessage = "System Error\n" + xe.toString();
        }
        return drInfos;
    }



    /**
     * 查詢手機 Token 資料
     */
    public ServiceInfo queryPhoneToken(String hospitalID, String phoneToken, String appVersion, String osVersion, Context context) {
    // Returns null on every failure path before a record is parsed. A ServiceInfo is built only
    // when the list has at least one row.
    String webMethod = "PhoneTokenQuery";
       String url = WebServicesURL.PRODUCTION.getWebServicesURL("");
        errorCode = "";
        errorMessage = "";
        errorDetail = "";
        repackage20170907.org.ksoap2.serialization.c_2 request = new repackage20170907.org.ksoap2.serialization.c_2(cNameSpace, webMethod);
        SoapRequestOptions envelope = new SoapRequestOptions(120);
        envelope.dotNet = true;
        request.b("hospitalID", hospitalID);
        request.b("language", cLanguage);
        request.b("phoneToken", phoneToken);
        // phoneSystemType is always "Android" and is part of the authKey input.
        request.b("phoneSystemType", "Android");
        request.b("phoneOSVersion", osVersion);
        request.b("appVersion", appVersion);
        String joinkey = "";
        int x = 0;
        for (x = 0; x < request.a(); x++) {
            joinkey = joinkey + request.c(x);
        }
        request.b("authKey", Md5Util.saltedMd5Hex(joinkey));
        encryptParameters(request, getSessionInfo(context));
        envelope.setRequest(request);
        repackage20170907.org.ksoap2.c.a_2 soapString = new repackage20170907.org.ksoap2.c.a_2(url);
        soapString.d = false;
        ServiceInfo data = null;

        try {
            if (!verifyCertificates(context, url)) {
                errorCode = "Err09";
                errorMessage = "System Error 請檢查網路設定或稍後再試，無法連線至伺服器";
                return  data;
            }

            soapString.a(cNameSpace + webMethod, envelope);
            repackage20170907.org.ksoap2.serialization.c_2 resultsRequestSOAP = (repackage20170907.org.ksoap2.serialization.c_2) envelope.response;
            String responseResult = resultsRequestSOAP.a(0).toString();
            JSONObject reader = new JSONObject(encryptWithSessionToken(getSessionInfo(context), responseResult));
            String isSuccess = reader.getString("isSuccess");
            if (isSuccess.equals("Y")) {
                String resultList = reader.getString("resultList");
                JSONArray recArray = new JSONArray(resultList);
                if (recArray.length() == 0) {
                    errorCode = "Err08";
                    errorMessage = reader.getString("message").toString();
                    return data;
                }

                JSONObject recdataObj = recArray.getJSONObject(0);
                data = new ServiceInfo();
                // ServiceInfo carries token data here: code is tokenId, name is pushFlag and
                // description is healthBankKey.
                data.code = recdataObj.getString("tokenId");
                data.name = recdataObj.getString("pushFlag");
                data.description = recdataObj.getString("healthBankKey");
                // alertMessage comes from the top-level response, not from the record. If that key
                // is missing, Err02 is set and the partly filled object is still returned.
                data.price = reader.getString("alertMessage");
            } else {
                errorCode = "Err08";
                errorMessage = reader.getString("message").toString();
                return data;
            }

        }
        catch (SocketTimeoutException et) {
            errorCode = "Err03";
            errorMessage = "System Error\n" + et.toString();
        }
        catch (Exception xe) {
            xe.printStackTrace();
            errorCode = "Err02";
            errorMessage = "System Error\n" + xe.toString();
        }
        return data;
    }

    /**
     * 掛號前檢查
     */
    public RegConfirmInfo checkRegistration(String hospitalID, String patNumber, String idNumber, String idType,
                                            String birth, String showName, String opdDate, String deptId, String opdTimeId,
                                            String drCode, String roomId, Context context) {
        // Returns null on Err09, Err08, an empty list, or an exception before the record is
        // parsed. Success returns a filled RegConfirmInfo; parsing exceptions return the blank
        // object created below.
        String webMethod = "DoRegCheck";
        String url = WebServicesURL.PRODUCTION.getWebServicesURL("");

        RegConfirmInfo data = null;
        errorCode = "";
        errorMessage = "";
        errorDetail = "";
        repackage20170907.org.ksoap2.serialization.c_2 request = new repackage20170907.org.ksoap2.serialization.c_2(cNameSpace, webMethod);
        SoapRequestOptions envelope = new SoapRequestOptions(120);
        envelope.dotNet = true;
        request.b("hospitalID", hospitalID);
        request.b("language", cLanguage);
        request.b("patNumber", patNumber);
        request.b("idNumber", idNumber);
        request.b("idType", idType);
        request.b("birthday", birth);
        request.b("isShowName", showName);
        request.b("opdDate", opdDate);
        request.b("deptID", deptId);
        request.b("opdTimeID", opdTimeId);
        request.b("doctorID", drCode);
        request.b("roomID", roomId);
        String joinkey = "";
        int x;
        for (x = 0; x < request.a(); x++) {
            joinkey = joinkey + request.c(x);
        }
        request.b("authKey", Md5Util.saltedMd5Hex(joinkey));
        encryptParameters(request, getSessionInfo(context));
        envelope.setRequest(request);
        repackage20170907.org.ksoap2.c.a_2 soapString = new repackage20170907.org.ksoap2.c.a_2(url);

        try {
            if (!verifyCertificates(context, url)) {
                errorCode = "Err09";
                errorMessage = "System Error 請檢查網路設定或稍後再試，無法連線至伺服器";
                return data;
            }
            soapString.a(cNameSpace + webMethod, envelope);
            repackage20170907.org.ksoap2.serialization.c_2 resultsRequestSOAP = (repackage20170907.org.ksoap2.serialization.c_2) envelope.response;
            String responseResult = resultsRequestSOAP.a(0).toString();
            JSONObject reader = new JSONObject(encryptWithSessionToken(getSessionInfo(context), responseResult));
            String isSuccess = reader.getString("isSuccess");
            if (isSuccess.equals("Y")) {
                String resultList = reader.getString("resultList");
                JSONArray recArray = new JSONArray(resultList);
                if (recArray.length() == 0) {
                    errorCode = "Err08";
                    errorMessage = reader.getString("message").toString();
                    return null;
                }
                // 解析失敗時回傳空白的資料物件
                data = new RegConfirmInfo();
                JSONObject recdataObj = recArray.getJSONObject(0);
                RegConfirmInfo info = new RegConfirmInfo();
                // Values read and discarded still throw when their key is missing, so these keys
                // are required. A response lacking any of them ends in Err02 and the blank object.
                recdataObj.getString("deptID");
                info.deptName = recdataObj.getString("deptName");
                info.opdDate = recdataObj.getString("opdDate");
                info.opdTimeId = recdataObj.getString("opdTimeID");
                recdataObj.getString("roomID");
                info.roomName = recdataObj.getString("roomName");
                recdataObj.getString("DR_Code");
                info.doctorName = recdataObj.getString("doctorName");
                recdataObj.getString("subDoctorID");
                recdataObj.getString("subDoctorName");
                info.viewSeq = recdataObj.getString("viewSeq");
                recdataObj.getString("memo");
                info.showChangeViewFlag = recdataObj.getString("showChangeViewFlag");
                info.specialDivCodeFlag = recdataObj.getString("specialDivCodeFlag");
                // info, not data, is returned here. data stays blank and is returned only from the
                // catch paths.
                return info;
            } else {
                errorCode = "Err08";
                errorMessage = reader.getString("message").toString();
                return data;
            }
        } catch (SocketTimeoutException et) {
            errorCode = "Err03";
            errorMessage = "System Error\n" + et.toString();
        } catch (Exception xe) {
            xe.printStackTrace();
            errorCode = "Err02";
            errorMessage = "System Error\n" + xe.toString();
        }
        return data;
    }


}
