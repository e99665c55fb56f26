package com.norsatro.LiSin;

import android.content.Context;
import com.norsatro.LiSin.dataclass.PersonalRegistration;
import com.norsatro.LiSin.dataclass.IdLabel;
import com.norsatro.LiSin.dataclass.SessionInfo;
import com.norsatro.LiSin.dataclass.BillInfo;
import com.norsatro.LiSin.dataclass.FirstRegResult;
import com.norsatro.LiSin.dataclass.KeyValuePair;
import java.net.SocketTimeoutException;

import org.json.JSONArray;
import org.json.JSONObject;

import repackage20170907.org.ksoap2.c.a_2;
import repackage20170907.org.ksoap2.serialization.SoapObject;

public class CCallWebServices {
    public String errorCode;
    public String errorMessage;
    public String errorDetail;
    public Boolean enabled;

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
            public String getWebServicesURL(String hospitalCode) {
                return "https://reg.hospital.example/RegApp/RegAppService.asmx";
            }
        };

        public abstract String getAccount();

        public abstract String getPassword();

        public abstract String getWebServicesURL(String hospitalCode);
    }

    public FirstRegResult[] registerVisit(String hospitalID, String patNumber, String idNumber, String idType, String birthday, String isShowName, String opdDate, String deptID, String opdTimeID, String doctorID, String roomID, Context parent) {
        WebServicesURL pathList = WebServicesURL.PRODUCTION;
        String soapAction = pathList.getWebServicesURL("");
        FirstRegResult[] firstRegResults = null;
        errorCode = "";
        errorMessage = "";
        errorDetail = "";
        SoapObject c2 = new SoapObject("http://tempuri.org/", "DoReg");
        SoapEnvelope envelope = new SoapEnvelope(120);
        envelope.dotNet = true;
        String tempStr = "";
        String language = "zh-TW";
        c2.b("hospitalID", hospitalID);
        c2.b("language", language);
        c2.b("patNumber", patNumber);
        c2.b("idNumber", idNumber);
        c2.b("idType", idType);
        c2.b("birthday", birthday);
        c2.b("isShowName", isShowName);
        c2.b("opdDate", opdDate);
        c2.b("deptID", deptID);
        c2.b("opdTimeID", opdTimeID);
        c2.b("doctorID", doctorID);
        c2.b("roomID", roomID);
        for (int i = 0; i < c2.a(); i++) {
            tempStr += c2.c(i);
        }
        tempStr = Md5Util.saltedMd5Hex(tempStr);
        c2.b("authKey", tempStr);

        encryptParameters(c2, getSessionInfo(parent));
        envelope.setBody(c2);
        a_2 httpTransportSE = new a_2(soapAction);
        try {
            if (!verifyCertificates(parent, soapAction)) {
                errorCode = "Err09";
                errorMessage = "System Error " + "請檢查網路設定或稍後再試，無法連線至伺服器";
                return firstRegResults;
            }
            httpTransportSE.a("http://tempuri.org/DoReg", envelope);
            SoapObject rtSoapObject = (SoapObject) envelope.body;
            tempStr = rtSoapObject.a(0).toString();

            JSONObject json = new JSONObject(encryptWithSessionToken(getSessionInfo(parent), tempStr));
            String isSuccess = json.getString("isSuccess");

            if (isSuccess.equals("Y")) {
                String resultList = json.getString("resultList");
                JSONArray jsonArray = new JSONArray(resultList);
                if (jsonArray.length() == 0) {
                    errorCode = "Err08";
                    String message = json.getString("message");
                    errorMessage = message.toString();
                    return firstRegResults;
                }
                firstRegResults = new FirstRegResult[jsonArray.length()];
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject j0 = jsonArray.getJSONObject(i);
                    FirstRegResult regResultData = new FirstRegResult();
                    regResultData.deptId = j0.getString("DEPTID");
                    regResultData.deptName = j0.getString("DEPTNAME");
                    regResultData.opdDate = j0.getString("OPDDATE");
                    regResultData.opdTimeId = j0.getString("OPDTIMEID");
                    regResultData.roomId = j0.getString("ROOMID");
                    regResultData.roomName = j0.getString("ROOMNAME");
                    regResultData.roomLocation = j0.getString("ROOMLOCATION");
                    regResultData.drCode = j0.getString("DR_CODE");
                    j0.getString("DOCTORNAME");
                    regResultData.viewSeq = j0.getString("VIEWSEQ");
                    regResultData.estiTime = j0.getString("ESTITIME");
                    regResultData.calledNumber = j0.getString("CALLEDNUMBER");
                    regResultData.memo = j0.getString("MEMO");
                    firstRegResults[i] = regResultData;
                }
            } else {
                errorCode = "Err08";
                String message = json.getString("message");
                errorMessage = message.toString();
            }
        } catch (SocketTimeoutException e) {
            errorCode = "Err03";
            errorMessage = "System Error\n" + e.toString();
        } catch (Exception e) {
            e.printStackTrace();
            errorCode = "Err02";
            errorMessage = "System Error\n" + e.toString();
        }
        return firstRegResults;
    }

    public PersonalRegistration[] queryRegistration(String hospitalID, String isFirst, String patNumber, String idNumber, String idType, String birthday, Context parent) {
        PersonalRegistration[] regList = new PersonalRegistration[0];
        WebServicesURL pathList = WebServicesURL.PRODUCTION;
        String soapAction = pathList.getWebServicesURL("");

        errorCode = "";
        errorMessage = "";
        errorDetail = "";
        SoapObject c2 = new SoapObject("http://tempuri.org/", "RegQuery");
        SoapEnvelope envelope = new SoapEnvelope(120);
        envelope.dotNet = true;
        String tempStr = "";
        String language = "zh-TW";
        c2.b("hospitalID", hospitalID);
        c2.b("language", language);
        c2.b("isFirst", isFirst);
        c2.b("patNumber", patNumber);
        c2.b("idNumber", idNumber);
        c2.b("idType", idType);
        c2.b("birthday", birthday);
        for (int i = 0; i < c2.a(); i++) {
            tempStr += c2.c(i);
        }
        tempStr = Md5Util.saltedMd5Hex(tempStr);
        c2.b("authKey", tempStr);

        encryptParameters(c2, getSessionInfo(parent));
        envelope.setBody(c2);
        a_2 httpTransportSE = new a_2(soapAction);
        try {
            if (!verifyCertificates(parent, soapAction)) {
                errorCode = "Err09";
                errorMessage = "System Error " + "請檢查網路設定或稍後再試，無法連線至伺服器";
                return regList;
            }
            httpTransportSE.a("http://tempuri.org/RegQuery", envelope);
            SoapObject rtSoapObject = (SoapObject) envelope.body;
            tempStr = rtSoapObject.a(0).toString();

            JSONObject json = new JSONObject(encryptWithSessionToken(getSessionInfo(parent), tempStr));
            String isSuccess = json.getString("isSuccess");

            if (isSuccess.equals("Y")) {
                String resultList = json.getString("resultList");
                JSONArray jsonArray = new JSONArray(resultList);
                if (jsonArray.length() == 0) {
                    errorCode = "Err08";
                    String message = json.getString("message");
                    errorMessage = message.toString();
                    return regList;
                }
                regList = new PersonalRegistration[jsonArray.length()];
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject j0 = jsonArray.getJSONObject(i);
                    PersonalRegistration reg = new PersonalRegistration();
                    reg.deptId = j0.getString("DEPTID");
                    reg.deptName = j0.getString("DEPTNAME");
                    reg.opdDate = j0.getString("OPDDATE");
                    reg.opdTimeId = j0.getString("OPDTIMEID");
                    reg.roomId = j0.getString("ROOMID");
                    reg.roomName = j0.getString("ROOMNAME");
                    reg.roomLocation = j0.getString("ROOMLOCATION");
                    reg.drCode = j0.getString("DR_CODE");
                    reg.doctorName = j0.getString("DOCTORNAME");
                    reg.regNumber = j0.getString("REGNUMBER");
                    reg.estiTime = j0.getString("ESTITIME");
                    reg.calledNumber = j0.getString("CALLEDNUMBER");
                    reg.memo = j0.getString("MEMO");
                    reg.specialDivCodeFlag = j0.getString("specialDivCodeFlag");
                    regList[i] = reg;
                }
            } else {
                errorCode = "Err08";
                String message = json.getString("message");
                errorMessage = message.toString();
            }
        } catch (SocketTimeoutException e) {
            errorCode = "Err03";
            errorMessage = "System Error\n" + e.toString();
        } catch (Exception e) {
            e.printStackTrace();
            errorCode = "Err02";
            errorMessage = "System Error\n" + e.toString();
        }
        return regList;
    }


    public IdLabel[] getSchedulePeriods(String hospitalID, Context parent) {
        IdLabel[] rt = new IdLabel[0];
        WebServicesURL pathList = WebServicesURL.PRODUCTION;
        String soapAction = pathList.getWebServicesURL("");

        errorCode = "";
        errorMessage = "";
        errorDetail = "";
        SoapObject c2 = new SoapObject("http://tempuri.org/", "GetSchedulePeriod");
        SoapEnvelope envelope = new SoapEnvelope(120);
        envelope.dotNet = true;
        String tempStr = "";
        String language = "zh-TW";
        c2.b("hospitalID", hospitalID);
        c2.b("language", language);
        tempStr = Md5Util.saltedMd5Hex(hospitalID + language);
        c2.b("authKey", tempStr);

        encryptParameters(c2, getSessionInfo(parent));
        envelope.setBody(c2);
        a_2 httpTransportSE = new a_2(soapAction);
        try {
            if (!verifyCertificates(parent, soapAction)) {
                errorCode = "Err09";
                errorMessage = "System Error " + "請檢查網路設定或稍後再試，無法連線至伺服器";
                return rt;
            }
            httpTransportSE.a("http://tempuri.org/GetSchedulePeriod", envelope);
            SoapObject soapObject = (SoapObject) envelope.body;
            tempStr = soapObject.a(0).toString();

            JSONObject json = new JSONObject(encryptWithSessionToken(getSessionInfo(parent), tempStr));
            String isSuccess = json.getString("isSuccess");
            if (isSuccess.equals("Y")) {
                String ts = json.getString("resultList");
                JSONArray jsonArray = new JSONArray(ts);
                if (jsonArray.length() == 0) {
                    errorCode = "Err08";
                    String message = json.getString("message");
                    errorMessage = message.toString();
                    return rt;
                }
                rt = new IdLabel[jsonArray.length()];
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject j0 = jsonArray.getJSONObject(i);
                    IdLabel idLabel = new IdLabel();
                    j0.getString("weekName");
                    idLabel.id = j0.getString("beginDate");
                    idLabel.label = j0.getString("endDate");
                    rt[i] = idLabel;
                }
            } else {
                errorCode = "Err08";
                String message = json.getString("message");
                errorMessage = message.toString();
            }
        } catch (SocketTimeoutException e) {
            errorCode = "Err03";
            errorMessage = "System Error\n" + e.toString();
        } catch (Exception e) {
            e.printStackTrace();
            errorCode = "Err02";
            errorMessage = "System Error\n" + e.toString();
        }
        return rt;
    }

    public BillInfo[] getRelatedPersonPayInvoices(String sessionToken, String sessionDiff,
                                                  SessionInfo sessionInfo,
                                                  String relatedPersonPatNumber,
                                                  String relatedPersonIdNumber,
                                                  String relatedPersonIdType,
                                                  String relatedPersonBirthday, Context parent) {
        WebServicesURL pathList = WebServicesURL.PRODUCTION;
        String soapAction = pathList.getWebServicesURL("");

        errorCode = "";
        errorMessage = "";
        errorDetail = "";
        BillInfo[] rt = new BillInfo[0];
        SoapObject c2 = new SoapObject("http://tempuri.org/", "GetRelatedPersonPayInvoice");
        SoapEnvelope envelope = new SoapEnvelope(120);
        envelope.dotNet = true;
        String tempStr = "";
        String language = "zh-TW";
        c2.b("hospitalID", sessionToken);
        c2.b("language", language);
        c2.b("personalSeq", sessionDiff);
        c2.b("deviceIdentifier", sessionInfo.userId);
        c2.b("phoneNumber", sessionInfo.token);
        c2.b("macAddress", sessionInfo.hospitalCode);

        c2.b("relatedPersonPatNumber", relatedPersonPatNumber);
        c2.b("relatedPersonIdNumber", relatedPersonIdNumber);
        c2.b("relatedPersonIdType", relatedPersonIdType);
        c2.b("relatedPersonBirthday", relatedPersonBirthday);

        for (int i = 0; i < c2.a(); i++) {
            tempStr += c2.c(i);
        }
        tempStr = Md5Util.saltedMd5Hex(tempStr);
        c2.b("authKey", tempStr);

        encryptParameters(c2, getSessionInfo(parent));
        envelope.setBody(c2);
        a_2 httpTransportSE = new a_2(soapAction);
        try {
            if (!verifyCertificates(parent, soapAction)) {
                errorCode = "Err09";
                errorMessage = "System Error " + "請檢查網路設定或稍後再試，無法連線至伺服器";
                return rt;
            }
            httpTransportSE.a("http://tempuri.org/GetRelatedPersonPayInvoice", envelope);
            SoapObject rtSoapObject = (SoapObject) envelope.body;
            tempStr = rtSoapObject.a(0).toString();

            JSONObject json = new JSONObject(encryptWithSessionToken(getSessionInfo(parent), tempStr));
            String isSuccess = json.getString("isSuccess");

            if (isSuccess.equals("Y")) {
                parseIsVerify(json);
                String resultList = json.getString("resultList");
                JSONArray jsonArray = new JSONArray(resultList);
                errorCode = "";
                errorMessage = "";
                if (jsonArray.length() == 0) {
                    errorCode = "Err08";
                    String message = json.getString("message");
                    errorMessage = message.toString();
                    return rt;
                }
                rt = new BillInfo[jsonArray.length()];
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject j0 = jsonArray.getJSONObject(i);
                    BillInfo bill = new BillInfo();
                    bill.dateSeq = j0.getString("dateseq");
                    bill.dataType = j0.getString("dataType");
                    bill.deptName = j0.getString("deptName");
                    j0.getString("apnName");
                    bill.opdDate = j0.getString("opdDate");
                    j0.getString("ipdEndDate");
                    rt[i] = bill;
                }
            } else {
                errorCode = "Err08";
                String message = json.getString("message");
                errorMessage = message.toString();
            }
        } catch (SocketTimeoutException e) {
            errorCode = "Err03";
            errorMessage = "System Error\n" + e.toString();
        } catch (Exception e) {
            e.printStackTrace();
            errorCode = "Err02";
            errorMessage = "System Error\n" + e.toString();
        }

        return rt;
    }

    public KeyValuePair cancelRegistration(
            String hospitalID, String patNumber, String idNumber,
            String idType, String birthday,
            String opdDate, String deptID, String opdTimeID,
            String DR_Code, String roomID, String viewSeq, Context parent) {
        KeyValuePair kv = new KeyValuePair();
        WebServicesURL pathList = WebServicesURL.PRODUCTION;
        String soapAction = pathList.getWebServicesURL("");

        errorCode = "";
        errorMessage = "";
        errorDetail = "";
        SoapObject c2 = new SoapObject("http://tempuri.org/", "DoRegCancel");
        SoapEnvelope envelope = new SoapEnvelope(120);
        envelope.dotNet = true;
        String tempStr = "";
        String language = "zh-TW";
        c2.b("hospitalID", hospitalID);
        c2.b("language", language);

        c2.b("patNumber", patNumber);
        c2.b("idNumber", idNumber);
        c2.b("idType", idType);
        c2.b("birthday", birthday);

        c2.b("opdDate", opdDate);
        c2.b("deptID", deptID);
        c2.b("opdTimeID", opdTimeID);
        c2.b("DR_Code", DR_Code);
        c2.b("roomID", roomID);
        c2.b("viewSeq", viewSeq);
        for (int i = 0; i < c2.a(); i++) {
            tempStr += c2.c(i);
        }
        tempStr = Md5Util.saltedMd5Hex(tempStr);
        c2.b("authKey", tempStr);

        encryptParameters(c2, getSessionInfo(parent));
        envelope.setBody(c2);
        a_2 httpTransportSE = new a_2(soapAction);
        try {
            if (!verifyCertificates(parent, soapAction)) {
                errorCode = "Err09";
                errorMessage = "System Error " + "請檢查網路設定或稍後再試，無法連線至伺服器";
                return kv;
            }
            httpTransportSE.a("http://tempuri.org/DoRegCancel", envelope);

            SoapObject soapObject = (SoapObject) envelope.body;
            tempStr = soapObject.a(0).toString();

            JSONObject json = new JSONObject(encryptWithSessionToken(getSessionInfo(parent), tempStr));
            String isSuccess = json.getString("isSuccess");
            if (isSuccess.equals("Y")) {
                String ts = json.getString("resultList");
                JSONArray jsonArray = new JSONArray(ts);
                if (jsonArray.length() == 0) {
                    errorCode = "Err08";
                    String message = json.getString("message");
                    errorMessage = message.toString();
                    return kv;
                }
                kv = new KeyValuePair();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject j0 = jsonArray.getJSONObject(i);
                    String serverTime = j0.getString("serverTime");
                    String memo = j0.getString("memo");

                    kv.key = "Y";
                    break;
                }
            } else {
                errorCode = "Err08";
                String message = json.getString("message");
                errorMessage = message.toString();
            }
        } catch (SocketTimeoutException e) {
            errorCode = "Err03";
            errorMessage = "System Error\n" + e.toString();
        } catch (Exception e) {
            e.printStackTrace();
            errorCode = "Err02";
            errorMessage = "System Error\n" + e.toString();
        }
        return kv;
    }

}
