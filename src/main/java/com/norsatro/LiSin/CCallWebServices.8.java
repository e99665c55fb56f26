package com.norsatro.LiSin;

import android.content.Context;
import com.norsatro.LiSin.dataclass.BillInfo;
import com.norsatro.LiSin.dataclass.ReferralRecord;
import com.norsatro.LiSin.dataclass.ReservationInfo;
import com.norsatro.LiSin.dataclass.ScheduleItem;
import com.norsatro.LiSin.dataclass.ScheduleList;
import com.norsatro.LiSin.dataclass.SessionInfo;
import com.norsatro.LiSin.auth.AuthKeySigner;
import java.net.SocketTimeoutException;

import org.json.JSONArray;
import org.json.JSONObject;

import repackage20170907.org.ksoap2.serialization.SoapObject;

public class CCallWebServices {
	
	public static enum WebServicesURL
    {
		PRODUCTION {
			@Override
			public String getAccount() { return ""; };
			@Override
			public String getPassword() { return ""; };
			@Override
			public String getWebServicesURL(String pathAndFlag)    { return "https://reg.hospital.example/RegApp/RegAppService.asmx"; };
		};

		public abstract String getAccount();

		public abstract String getPassword();

		public abstract String getWebServicesURL(String pathAndFlag);
    };
    
    private static int timeout = 230 * 1000;
    
	public String errorCode;
    public String errorMessage;
    public String errorDetail;
    public String alertMessage;
    public Boolean enabled;
	public Boolean isVerifyForHkHealthMember;
	private AuthKeySigner authSigner = new AuthKeySigner();

    public BillInfo getRelatedPersonPayInvoice(String hospitalID, String relatedPersonDateseq, String personalSeq, SessionInfo sessionInfo, Context context) {
		BillInfo data = null;
        String URL = CCallWebServices.WebServicesURL.PRODUCTION.getWebServicesURL("");
    	String NAMESPACE="http://tempuri.org/";
    	String METHOD_NAME="GetRelatedPersonPayInvoiceData";
    	this.errorCode = "";
        this.errorMessage = "";
        this.errorDetail = "";
        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
    	SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(120);
    	envelope.dotNet=true;
    	
        request.b("hospitalID", hospitalID);
        request.b("language", "zh-TW");
        request.b("relatedPersonDateseq", relatedPersonDateseq);
        request.b("personalSeq", personalSeq);
        request.b("deviceIdentifier", sessionInfo.mUDID);
        request.b("phoneNumber", sessionInfo.mPhoneNumber);
        request.b("macAddress", sessionInfo.mUserID);
        
        // The auth key is derived from all parameter values concatenated in order
        String authKeyText = "";
        for (int i = 0; i< request.a(); i++) {
            authKeyText += request.c(i);
        }
        
        request.b("authKey", Md5Util.saltedMd5Hex(authKeyText));
		encryptParameters(request, getSessionInfo(context));
        envelope.setOutputSoapObject(request);
        repackage20170907.org.ksoap2.c.a_2 androidHttpTransport = new repackage20170907.org.ksoap2.c.a_2(URL);
        try {
			if (!verifyCertificates(context, URL)) {
				this.errorCode = "Err09";
				this.errorMessage = "System Error \u8ACB\u6AA2\u67E5\u7DB2\u8DEF\u8A2D\u5B9A\u6216\u7A0D\u5F8C\u518D\u8A66\uFF0C\u7121\u6CD5\u9023\u7DDA\u81F3\u4F3A\u670D\u5668";
				return null;
			}
        	androidHttpTransport.a(NAMESPACE + METHOD_NAME, envelope);
            Object result = ((SoapObject)envelope.bodyIn).a(0);
            JSONObject jObject = new JSONObject(encryptWithSessionToken(getSessionInfo(context), result.toString()));
            if (jObject.getString("isSuccess").equals("Y")) {
				parseIsVerify(jObject);
                JSONArray resultList = new JSONArray(jObject.getString("resultList"));
                this.errorCode = "";
                this.errorMessage = "";
                if (resultList.length() == 0) {
                    this.errorCode = "Err08";
                    this.errorMessage = jObject.getString("message").toString();
                    return null;
                }
                JSONObject item = resultList.getJSONObject(0);
                data = new BillInfo();
                data.dateseq = item.getString("dateseq");
                data.dataType = item.getString("dataType");
                data.idNumber = item.getString("idNumber");
                data.patName = item.getString("patName");
                data.deptName = item.getString("deptName");
                item.getString("apnName");
                data.opdDate = item.getString("opdDate");
                item.getString("ipdEndDate");
                data.payMoney = item.getString("payMoney");
                data.memo = item.getString("memo");
            } else {
                this.errorCode = "Err08";
                this.errorMessage = jObject.getString("message").toString();
            }
        }catch (SocketTimeoutException e) {
            this.errorCode = "Err03";
            this.errorMessage = "System Error\n" + e.toString();
        }catch(Exception e) {
            e.printStackTrace();
            this.errorCode = "Err02";
            this.errorMessage = "System Error\n" + e.toString();
        }
		return data;
    }

    public ScheduleList getMemberTransactionRecords(String hospitalID, String personalSeq, SessionInfo sessionInfo, Context context) {
		ScheduleList data = new ScheduleList();
        String URL = WebServicesURL.PRODUCTION.getWebServicesURL("");
    	String NAMESPACE="http://tempuri.org/";
    	String METHOD_NAME="GetMemberTransactionRecordList";
    	this.errorCode = "";
        this.errorMessage = "";
        this.errorDetail = "";
        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
    	SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(120);
    	envelope.dotNet=true;
    	
        request.b("hospitalID", hospitalID);
        request.b("language", "zh-TW");
        request.b("personalSeq", personalSeq);
        request.b("deviceIdentifier", sessionInfo.mUDID);
        request.b("phoneNumber", sessionInfo.mPhoneNumber);
        request.b("macAddress", sessionInfo.mUserID);
        
        String authKeyText = "";
        for (int i = 0; i< request.a(); i++) {
            authKeyText += request.c(i);
        }
        
        request.b("authKey", Md5Util.saltedMd5Hex(authKeyText));
		encryptParameters(request, getSessionInfo(context));
        envelope.setOutputSoapObject(request);
        repackage20170907.org.ksoap2.c.a_2 androidHttpTransport = new repackage20170907.org.ksoap2.c.a_2(URL);
        try {
			if (!verifyCertificates(context, URL)) {
				this.errorCode = "Err09";
				this.errorMessage = "System Error \u8ACB\u6AA2\u67E5\u7DB2\u8DEF\u8A2D\u5B9A\u6216\u7A0D\u5F8C\u518D\u8A66\uFF0C\u7121\u6CD5\u9023\u7DDA\u81F3\u4F3A\u670D\u5668";
				return data;
			}
        	androidHttpTransport.a(NAMESPACE + METHOD_NAME, envelope);
            Object result = ((SoapObject)envelope.bodyIn).a(0);
            JSONObject jObject = new JSONObject(encryptWithSessionToken(getSessionInfo(context), result.toString()));
            if (jObject.getString("isSuccess").equals("Y")) {
				parseIsVerify(jObject);
                JSONArray resultList = new JSONArray(jObject.getString("resultList"));
                data.items = new ScheduleItem[resultList.length()];
                data.message = jObject.getString("memo");
                
                for (int i = 0; i < resultList.length(); i++) {
                    JSONObject item = resultList.getJSONObject(i);
                    ScheduleItem sitem = new ScheduleItem();
                    sitem.payIsSuccessStatus = item.getString("payIsSuccessStatus");
                    sitem.payIsSuccess = item.getString("payIsSuccess");
                    item.getString("payTradeNo");
                    item.getString("payDateTime");
                    
                    sitem.appTransTime = item.getString("appTransTime");
                    sitem.cardNumber = item.getString("cardNumber");
                    sitem.payMoney = item.getString("payMoney");
                    sitem.returnCode = item.getString("returnCode");
                    sitem.memo = item.getString("memo");
                    sitem.userHandling = item.getString("userHandling");
                    item.getString("dateseq");
                    sitem.patName = item.getString("patName");
                    item.getString("dataType");
                    sitem.deptName = item.getString("deptName");
                    item.getString("apnName");
                    item.getString("opdDate");
                    item.getString("cardBankNo");
                    item.getString("payTimes");
                    
                    data.items[i] = sitem;
                }
            } else {
                this.errorCode = "Err08";
                this.errorMessage = jObject.getString("message").toString();
            }
        }catch (SocketTimeoutException e) {
            this.errorCode = "Err03";
            this.errorMessage = "System Error\n" + e.toString();
        }catch(Exception e) {
            e.printStackTrace();
            this.errorCode = "Err02";
            this.errorMessage = "System Error\n" + e.toString();
        }
		return data;
    }

    public ReservationInfo getPersonalCheckResult(String hospitalID, String checkNumber, Context context) {
        String URL = CCallWebServices.WebServicesURL.PRODUCTION.getWebServicesURL("");
    	String NAMESPACE="http://tempuri.org/";
    	String METHOD_NAME="PersonalCheckReturn";
    	this.errorCode = "";
        this.errorMessage = "";
        this.errorDetail = "";
        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
    	SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(120);
    	envelope.dotNet=true;
    	
        request.b("hospitalID", hospitalID);
        request.b("language", "zh-TW");
        request.b("checkNumber", checkNumber);
        
        String authKeyText = "";
        for (int i = 0; i< request.a(); i++) {
            authKeyText += request.c(i);
        }
        
        request.b("authKey", Md5Util.saltedMd5Hex(authKeyText));
		encryptParameters(request, getSessionInfo(context));
        envelope.setOutputSoapObject(request);
        repackage20170907.org.ksoap2.c.a_2 androidHttpTransport = new repackage20170907.org.ksoap2.c.a_2(URL, 2 * 60 * 1000);
        try {
			if (!verifyCertificates(context, URL)) {
				this.errorCode = "Err09";
				this.errorMessage = "System Error \u8ACB\u6AA2\u67E5\u7DB2\u8DEF\u8A2D\u5B9A\u6216\u7A0D\u5F8C\u518D\u8A66\uFF0C\u7121\u6CD5\u9023\u7DDA\u81F3\u4F3A\u670D\u5668";
				return null;
			}
        	androidHttpTransport.a(NAMESPACE + METHOD_NAME, envelope);
            Object result = ((SoapObject)envelope.bodyIn).a(0);
            JSONObject jObject = new JSONObject(encryptWithSessionToken(getSessionInfo(context), result.toString()));
            if (jObject.getString("isSuccess").equals("Y")) {
                JSONArray resultList = new JSONArray(jObject.getString("resultList"));
                if (resultList.length() == 0) {
                    this.errorCode = "";
                    this.errorMessage = "\u9A57\u8B49\u78BC\u932F\u8AA4";
                    return null;
                }
                ReservationInfo alarm = new ReservationInfo();
				JSONObject item = resultList.getJSONObject(0);
				alarm.personalSeq = item.getString("personalSeq");
				alarm.patName = item.getString("patName");
				alarm.birthday = item.getString("birthday");
				alarm.phoneNumber = item.getString("phoneNumber");
				return alarm;
            } else {
                this.errorCode = "Err08";
                this.errorMessage = jObject.getString("message").toString();
            }
        }catch (SocketTimeoutException e) {
            this.errorCode = "Err03";
            this.errorMessage = "System Error\n" + e.toString();
        }catch(Exception e) {
            e.printStackTrace();
            this.errorCode = "Err02";
            this.errorMessage = "System Error\n" + e.toString();
        }
		return null;
    }

    public String pushReturn(String hospitalID, String tokenId, String pushId, Context context) {
        String URL = WebServicesURL.PRODUCTION.getWebServicesURL("");
    	String NAMESPACE="http://tempuri.org/";
    	String METHOD_NAME="PushReturnV2";
    	this.errorCode = "";
        this.errorMessage = "";
        this.errorDetail = "";
        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
    	SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(120);
    	envelope.dotNet=true;
    	
        request.b("hospitalID", hospitalID);
        request.b("language", "zh-TW");
        request.b("pushService", "Fcm");
        request.b("pushId", pushId);
        request.b("tokenId", tokenId);
        
        String authKeyText = "";
        for (int i = 0; i< request.a(); i++) {
            authKeyText += request.c(i);
        }
        
        request.b("authKey", Md5Util.saltedMd5Hex(authKeyText));
		encryptParameters(request, getSessionInfo(context));
        envelope.setOutputSoapObject(request);
        repackage20170907.org.ksoap2.c.a_2 androidHttpTransport = new repackage20170907.org.ksoap2.c.a_2(URL);
        try {
			if (!verifyCertificates(context, URL)) {
				this.errorCode = "Err09";
				this.errorMessage = "System Error \u8ACB\u6AA2\u67E5\u7DB2\u8DEF\u8A2D\u5B9A\u6216\u7A0D\u5F8C\u518D\u8A66\uFF0C\u7121\u6CD5\u9023\u7DDA\u81F3\u4F3A\u670D\u5668";
				return this.errorMessage;
			}
			androidHttpTransport.d = false;
        	androidHttpTransport.a(NAMESPACE + METHOD_NAME, envelope);
            Object result = ((SoapObject)envelope.bodyIn).a(0);
            JSONObject jObject = new JSONObject(encryptWithSessionToken(getSessionInfo(context), result.toString()));
            if (jObject.getString("isSuccess").equals("Y")) {
                JSONArray resultList = new JSONArray(jObject.getString("resultList"));
                if (resultList.length() == 0) {
                    this.errorCode = "Err08";
                    this.errorMessage = jObject.getString("message").toString();
                    return this.errorMessage;
                }
                resultList.getJSONObject(0);
            } else {
                this.errorCode = "Err08";
                this.errorMessage = jObject.getString("message").toString();
            }
        }catch (SocketTimeoutException e) {
            this.errorCode = "Err03";
            this.errorMessage = "System Error\n" + e.toString();
        }catch(Exception e) {
            e.printStackTrace();
            this.errorCode = "Err02";
            this.errorMessage = "System Error\n" + e.toString();
        }
		return this.errorMessage;
    }

    public ReferralRecord[] getReferralRecords(String hospitalID, String idNumber, String birthday, Context context) {
		ReferralRecord data[] = {};
        String URL = CCallWebServices.WebServicesURL.PRODUCTION.getWebServicesURL("");
    	String NAMESPACE="http://tempuri.org/";
    	String METHOD_NAME="ReferralQuery";
    	this.errorCode = "";
        this.errorMessage = "";
        this.errorDetail = "";
        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
    	SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(120);
    	envelope.dotNet=true;
    	
        request.b("hospitalID", hospitalID);
        request.b("language", "zh-TW");
        request.b("idNumber", idNumber);
        request.b("birthday", birthday);
        
        String authKeyText = "";
        for (int i = 0; i< request.a(); i++) {
            authKeyText += request.c(i);
        }
        
        request.b("authKey", Md5Util.saltedMd5Hex(authKeyText));
		encryptParameters(request, getSessionInfo(context));
        envelope.setOutputSoapObject(request);
        repackage20170907.org.ksoap2.c.a_2 androidHttpTransport = new repackage20170907.org.ksoap2.c.a_2(URL);
        try {
			if (!verifyCertificates(context, URL)) {
				this.errorCode = "Err09";
				this.errorMessage = "System Error \u8ACB\u6AA2\u67E5\u7DB2\u8DEF\u8A2D\u5B9A\u6216\u7A0D\u5F8C\u518D\u8A66\uFF0C\u7121\u6CD5\u9023\u7DDA\u81F3\u4F3A\u670D\u5668";
				return data;
			}
			androidHttpTransport.d = false;
        	androidHttpTransport.a(NAMESPACE + METHOD_NAME, envelope);
            Object result = ((SoapObject)envelope.bodyIn).a(0);
            JSONObject jObject = new JSONObject(encryptWithSessionToken(getSessionInfo(context), result.toString()));
            if (jObject.getString("isSuccess").equals("Y")) {
                JSONArray resultList = new JSONArray(jObject.getString("resultList"));
                if (resultList.length() == 0) {
                    this.errorCode = "Err08";
                    this.errorMessage = jObject.getString("message").toString();
                    return data;
                }
                data = new ReferralRecord[resultList.length()];
                for (int i = 0; i < resultList.length(); i++) {
                    JSONObject item = resultList.getJSONObject(i);
                    ReferralRecord ritem = new ReferralRecord();
                    item.getString("CHT_ID");
                    ritem.aceId = item.getString("ACE_ID");
                    ritem.aceDate = item.getString("ACE_DATE");
                    ritem.refText = item.getString("REF_TEXT");
                    ritem.clnDateEnd = item.getString("CLN_DATE_END");
                    ritem.hspCode = item.getString("HSP_CODE");
                    ritem.hspName = item.getString("HSP_NAME");
                    ritem.hspAddress = item.getString("HSP_ADDRESS");
                    String xaxle = item.getString("X_AXLE");
                    String yaxle = item.getString("Y_AXLE");
                    ritem.coordinates = xaxle + "," + yaxle;
                    data[i] = ritem;
                }
            } else {
                this.errorCode = "Err08";
                this.errorMessage = jObject.getString("message").toString();
            }
        }catch (SocketTimeoutException e) {
            this.errorCode = "Err03";
            this.errorMessage = "System Error\n" + e.toString();
        }catch(Exception e) {
            e.printStackTrace();
            this.errorCode = "Err02";
            this.errorMessage = "System Error\n" + e.toString();
        }
		return data;
    }

    public String updateTokenIdPushFlag(String hospitalID, String tokenId, String pushFlag, Context context) {
        String URL = WebServicesURL.PRODUCTION.getWebServicesURL("");
    	String NAMESPACE="http://tempuri.org/";
    	String METHOD_NAME="UpdateTokenIdPushFlag";
    	this.errorCode = "";
        this.errorMessage = "";
        this.errorDetail = "";
        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
    	SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(120);
    	envelope.dotNet=true;
    	
        request.b("hospitalID", hospitalID);
        request.b("language", "zh-TW");
        request.b("pushFlag", pushFlag);
        request.b("tokenId", tokenId);
        
        String authKeyText = "";
        for (int i = 0; i< request.a(); i++) {
            authKeyText += request.c(i);
        }
        
        request.b("authKey", Md5Util.saltedMd5Hex(authKeyText));
		encryptParameters(request, getSessionInfo(context));
        envelope.setOutputSoapObject(request);
        repackage20170907.org.ksoap2.c.a_2 androidHttpTransport = new repackage20170907.org.ksoap2.c.a_2(URL);
        try {
			if (!verifyCertificates(context, URL)) {
				this.errorCode = "Err09";
				this.errorMessage = "System Error \u8ACB\u6AA2\u67E5\u7DB2\u8DEF\u8A2D\u5B9A\u6216\u7A0D\u5F8C\u518D\u8A66\uFF0C\u7121\u6CD5\u9023\u7DDA\u81F3\u4F3A\u670D\u5668";
				return this.errorMessage;
			}
			androidHttpTransport.d = false;
        	androidHttpTransport.a(NAMESPACE + METHOD_NAME, envelope);
            Object result = ((SoapObject)envelope.bodyIn).a(0);
            JSONObject jObject = new JSONObject(encryptWithSessionToken(getSessionInfo(context), result.toString()));
            if (jObject.getString("isSuccess").equals("Y")) {
                JSONArray resultList = new JSONArray(jObject.getString("resultList"));
                if (resultList.length() == 0) {
                    this.errorCode = "Err08";
                    this.errorMessage = jObject.getString("message").toString();
                    return this.errorMessage;
                }
                resultList.getJSONObject(0);
            } else {
                this.errorCode = "Err08";
                this.errorMessage = jObject.getString("message").toString();
            }
        }catch (SocketTimeoutException e) {
            this.errorCode = "Err03";
            this.errorMessage = "System Error\n" + e.toString();
        }catch(Exception e) {
            e.printStackTrace();
            this.errorCode = "Err02";
            this.errorMessage = "System Error\n" + e.toString();
        }
		return this.errorMessage;
    }
}
