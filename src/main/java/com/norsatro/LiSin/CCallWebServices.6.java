package com.norsatro.LiSin;

import android.content.Context;
import com.norsatro.LiSin.dataclass.BillInfo;
import com.norsatro.LiSin.dataclass.OpdProgress;
import com.norsatro.LiSin.dataclass.PaymentDetail;
import com.norsatro.LiSin.dataclass.PersonalRegistration;
import com.norsatro.LiSin.dataclass.ResultBundle;
import com.norsatro.LiSin.dataclass.SessionInfo;
import java.net.SocketTimeoutException;

import org.json.JSONArray;
import org.json.JSONObject;

import repackage20170907.org.ksoap2.c.a_2;
import repackage20170907.org.ksoap2.serialization.SoapObject;

// API service wrapper used by the application
public class CCallWebServices {
	private static int timeout = 230000;
	public String errorCode, errorMessage, errorDetail, alertMessage;
	public Boolean enabled;

	public enum WebServicesURL {
		PRODUCTION {
			@Override
			public String getWebServicesURL(String hospitalKey) {
				return "https://reg.hospital.example/RegAPP/RegAppService.asmx";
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

		public abstract String getWebServicesURL(String hospitalKey);
		public abstract String getAccount();
		public abstract String getPassword();
	}

	public BillInfo getPayInvoiceData(
			String hospitalid,
			String dateseq,
			String personalseq,
			SessionInfo session,
			Context context) {
		BillInfo paymentinfo = null;
		String url = WebServicesURL.PRODUCTION.getWebServicesURL("");
		String urlNamespace = "http://tempuri.org/";
		String method = "GetMemberPayInvoiceData";
		errorCode = "";
		errorMessage = "";
		errorDetail = "";
		SoapObject request = new SoapObject(urlNamespace, method);
		SoapRequestOptions soapRequestOptions = new SoapRequestOptions(120);
		soapRequestOptions.dotNetStyle = true;

		request.b("hospitalID", hospitalid);
		request.b("language", "zh-TW");
		request.b("dateseq", dateseq);
		request.b("personalSeq", personalseq);
		request.b("deviceIdentifier", session.userId);
		request.b("phoneNumber", session.token);
		request.b("macAddress", session.hospitalCode);
		String authKey = "";
		for (int i = 0; i < request.a(); i++){
			authKey += request.c(i);
		}
		authKey = Md5Util.saltedMd5Hex(authKey);
		request.b("authKey", authKey);
		encryptParameters(request, getSessionInfo(context));
		soapRequestOptions.setBody(request);
		a_2 aSoap = new a_2(url);
		try {
			if (verifyCertificates(context, url)){
				aSoap.a(urlNamespace + method, soapRequestOptions);
			} else {
				errorCode = "Err09";
				errorMessage = "System Error 請檢查網路設定或稍後再試，無法連線至伺服器";
				return null;
			}
			String soapResult = ((SoapObject) soapRequestOptions.body).a(0).toString();
			JSONObject joResp = new JSONObject(encryptWithSessionToken(getSessionInfo(context), soapResult));
			if (joResp.getString("isSuccess").equals("Y")) {
				parseIsVerify(joResp);
				String returnString = joResp.getString("resultList");
				JSONArray joResult = new JSONArray(returnString);
				errorCode = "";
				errorMessage = "";
				if (joResult.length() == 0) {
					errorCode = "Err08";
					errorMessage = joResp.getString("message").toString();
				} else {
					JSONObject joData = joResult.getJSONObject(0);
					paymentinfo = new BillInfo();
					paymentinfo.dateSeq = joData.getString("dateseq");
					paymentinfo.dataType = joData.getString("dataType");
					paymentinfo.idNumber = joData.getString("idNumber");
					paymentinfo.patientName = joData.getString("patName");
					paymentinfo.deptName = joData.getString("deptName");
					joData.getString("apnName");
					paymentinfo.opdDate = joData.getString("opdDate");
					joData.getString("ipdEndDate");
					paymentinfo.payMoney = joData.getString("payMoney");
					paymentinfo.memo = joData.getString("memo");
				}
			} else {
				errorCode = "Err08";
				errorMessage = joResp.getString("message").toString();
			}
		} catch (SocketTimeoutException se) {
			errorCode = "Err03";
			errorMessage = "System Error\n" + se.toString();
		} catch (Exception e) {
			e.printStackTrace();
			errorCode = "Err02";
			errorMessage = "System Error\n" + e.toString();
		}
		return paymentinfo;
	}

	public PaymentDetail[] getDepartments(
			String hospitalid,
			String deptgrouptid,
			Context context) {
		PaymentDetail[] paymentdetail = new PaymentDetail[0];
		String url = WebServicesURL.PRODUCTION.getWebServicesURL("");
		String urlNamespace = "http://tempuri.org/";
		String method = "GetDept";
		errorCode = "";
		errorMessage = "";
		errorDetail = "";
		SoapObject request = new SoapObject(urlNamespace, method);
		SoapRequestOptions soapRequestOptions = new SoapRequestOptions(120);
		soapRequestOptions.dotNetStyle = true;

		request.b("hospitalID", hospitalid);
		request.b("language", "zh-TW");
		request.b("deptGrouptID", deptgrouptid);
		String authKey = hospitalid + "zh-TW" + deptgrouptid;
		authKey = Md5Util.saltedMd5Hex(authKey);
		request.b("authKey", authKey);
		encryptParameters(request, getSessionInfo(context));
		soapRequestOptions.setBody(request);
		a_2 aSoap = new a_2(url);
		try {
			if (verifyCertificates(context, url)){
				aSoap.a(urlNamespace + method, soapRequestOptions);
			} else {
				errorCode = "Err09";
				errorMessage = "System Error 請檢查網路設定或稍後再試，無法連線至伺服器";
				return paymentdetail;
			}
			String soapResult = ((SoapObject) soapRequestOptions.body).a(0).toString();
			JSONObject joResp = new JSONObject(encryptWithSessionToken(getSessionInfo(context), soapResult));
			if (joResp.getString("isSuccess").equals("Y")) {
				String returnString = joResp.getString("resultList");
				JSONArray joResult = new JSONArray(returnString);
				if (joResult.length() == 0) {
					errorCode = "Err08";
					errorMessage = joResp.getString("message").toString();
				} else {
					paymentdetail = new PaymentDetail[joResult.length()];
					for (int index = 0; index < joResult.length(); index++) {
						JSONObject joData = joResult.getJSONObject(index);
						PaymentDetail paymentdata = new PaymentDetail();
						paymentdata.itemCode = joData.getString("DEPTID");
						paymentdata.itemName = joData.getString("DEPTNAME");
						paymentdata.quantity = joData.getString("DEPTGROUPID");
						paymentdata.unitPrice = joData.getString("DEPTGROUPNAME");
						paymentdata.amount = joData.getString("ALERTMESSAGE");
						paymentdetail[index] = paymentdata;
					}
				}
			} else {
				errorCode = "Err08";
				errorMessage = joResp.getString("message").toString();
			}
		} catch (SocketTimeoutException se) {
			errorCode = "Err03";
			errorMessage = "System Error\n" + se.toString();
		} catch (Exception e) {
			e.printStackTrace();
			errorCode = "Err02";
			errorMessage = "System Error\n" + e.toString();
		}
		return paymentdetail;
	}

	public PersonalRegistration[] queryPersonalRegistration(
			String hospitalid,
			String isfirst,
			String personalseq,
			String birthday,
			String dateseq,
			Context context) {
		PersonalRegistration[] personalreg = new PersonalRegistration[0];
		String url = WebServicesURL.PRODUCTION.getWebServicesURL("");
		String urlNamespace = "http://tempuri.org/";
		String method = "PersonalRegIncludePreservedStatusQuery";
		errorCode = "";
		errorMessage = "";
		errorDetail = "";
		SoapObject request = new SoapObject(urlNamespace, method);
		SoapRequestOptions soapRequestOptions = new SoapRequestOptions(120);
		soapRequestOptions.dotNetStyle = true;

		request.b("hospitalID", hospitalid);
		request.b("language", "zh-TW");
		request.b("isFirst", isfirst);
		request.b("personalSeq", personalseq);
		request.b("birthday", birthday);
		request.b("dateseq", dateseq);
		String authKey = "";
		for (int i = 0; i < request.a(); i++){
			authKey += request.c(i);
		}
		authKey = Md5Util.saltedMd5Hex(authKey);
		request.b("authKey", authKey);
		encryptParameters(request, getSessionInfo(context));
		soapRequestOptions.setBody(request);
		a_2 aSoap = new a_2(url);
		try {
			if (verifyCertificates(context, url)){
				aSoap.a(urlNamespace + method, soapRequestOptions);
			} else {
				errorCode = "Err09";
				errorMessage = "System Error 請檢查網路設定或稍後再試，無法連線至伺服器";
				return personalreg;
			}
			String soapResult = ((SoapObject) soapRequestOptions.body).a(0).toString();
			JSONObject joResp = new JSONObject(encryptWithSessionToken(getSessionInfo(context), soapResult));
			if (joResp.getString("isSuccess").equals("Y")) {
				String returnString = joResp.getString("resultList");
				JSONArray joResult = new JSONArray(returnString);
				if (joResult.length() == 0) {
					errorCode = "Err08";
					errorMessage = joResp.getString("message").toString();
				} else {
					personalreg = new PersonalRegistration[joResult.length()];
					for (int index = 0; index < joResult.length(); index++) {
						JSONObject joData = joResult.getJSONObject(index);
						PersonalRegistration registrationdata = new PersonalRegistration();
						registrationdata.deptId = joData.getString("DEPTID");
						registrationdata.deptName = joData.getString("DEPTNAME");
						registrationdata.opdDate = joData.getString("OPDDATE");
						registrationdata.opdTimeId = joData.getString("OPDTIMEID");
						registrationdata.roomId = joData.getString("ROOMID");
						registrationdata.roomName = joData.getString("ROOMNAME");
						registrationdata.roomLocation = joData.getString("ROOMLOCATION");
						registrationdata.doctorCode = joData.getString("DR_CODE");
						registrationdata.doctorName = joData.getString("DOCTORNAME");
						registrationdata.regNumber = joData.getString("REGNUMBER");
						registrationdata.estimatedTime = joData.getString("ESTITIME");
						registrationdata.calledNumber = joData.getString("CALLEDNUMBER");
						registrationdata.memo = joData.getString("MEMO");
						registrationdata.specialDivCodeFlag = joData.getString("specialDivCodeFlag");
						personalreg[index] = registrationdata;
					}
				}
			} else {
				errorCode = "Err08";
				errorMessage = joResp.getString("message").toString();
			}
		} catch (SocketTimeoutException se) {
			errorCode = "Err03";
			errorMessage = "System Error\n" + se.toString();
		} catch (Exception e) {
			e.printStackTrace();
			errorCode = "Err02";
			errorMessage = "System Error\n" + e.toString();
		}
		return personalreg;
	}

	public OpdProgress[] getOpdProgress(String hospitalid, String deptid, String opdtimeid, Context context) {
		OpdProgress[] opdprogress = new OpdProgress[0];
		String url = WebServicesURL.PRODUCTION.getWebServicesURL("");
		String urlNamespace = "http://tempuri.org/";
		String method = "OPDProgressData";
		errorCode = "";
		errorMessage = "";
		errorDetail = "";
		SoapObject request = new SoapObject(urlNamespace, method);
		SoapRequestOptions soapRequestOptions = new SoapRequestOptions(120);
		soapRequestOptions.dotNetStyle = true;

		request.b("hospitalID", hospitalid);
		request.b("language", "zh-TW");
		request.b("deptID", deptid);
		request.b("opdTimeID", opdtimeid);
		String authKey = "";
		for (int i = 0; i < request.a(); i++){
			authKey += request.c(i);
		}
		authKey = Md5Util.saltedMd5Hex(authKey);
		request.b("authKey", authKey);
		encryptParameters(request, getSessionInfo(context));
		soapRequestOptions.setBody(request);
		a_2 aSoap = new a_2(url, timeout);
		try {
			if (verifyCertificates(context, url)){
				aSoap.a(urlNamespace + method, soapRequestOptions);
			} else {
				errorCode = "Err09";
				errorMessage = "System Error 請檢查網路設定或稍後再試，無法連線至伺服器";
				return opdprogress;
			}
			String soapResult = ((SoapObject) soapRequestOptions.body).a(0).toString();
			JSONObject joResp = new JSONObject(encryptWithSessionToken(getSessionInfo(context), soapResult));
			if (joResp.getString("isSuccess").equals("Y")) {
				String returnString = joResp.getString("resultList");
				JSONArray joResult = new JSONArray(returnString);
				if (joResult.length() == 0) {
					errorCode = "Err08";
					errorMessage = joResp.getString("message").toString();
				} else {
					opdprogress = new OpdProgress[joResult.length()];
					for (int index = 0; index < joResult.length(); index++) {
						JSONObject joData = joResult.getJSONObject(index);
						OpdProgress progressdata = new OpdProgress();
						progressdata.roomLocation = joData.getString("ROOMLOCATION");
						progressdata.waitCount = joData.getString("WAITCOUNT");
						progressdata.deptName = joData.getString("DEPTNAME");
						progressdata.doctorName = joData.getString("DOCTORNAME");
						progressdata.opdTimeId = joData.getString("OPDTIMEID");
						progressdata.roomName = joData.getString("ROOMNAME");
						joData.getString("SUBDOCTORID");
						joData.getString("CLN_VIEW_SEQ");
						progressdata.subDoctorName = joData.getString("SUBDOCTORNAME");
						progressdata.doctorCode = joData.getString("DR_CODE");
						progressdata.roomId = joData.getString("ROOMID");
						progressdata.regCount = joData.getString("REGCOUNT");
						progressdata.deptId = joData.getString("DEPTID");
						progressdata.calledNumber = joData.getString("CALLEDNUMBER");
						opdprogress[index] = progressdata;
					}
				}
			} else {
				errorCode = "Err08";
				errorMessage = joResp.getString("message").toString();
			}
		} catch (SocketTimeoutException se) {
			errorCode = "Err03";
			errorMessage = "System Error\n" + se.toString();
		} catch (Exception e) {
			e.printStackTrace();
			errorCode = "Err02";
			errorMessage = "System Error\n" + e.toString();
		}
		return opdprogress;
	}

	// 搜尋症狀代碼
	// Returned result also include corresponding description, department codes and names.
	public ResultBundle[] getSymptoms(String hospitalid, Context context) {
		ResultBundle[] result = new ResultBundle[0];
		String url = WebServicesURL.PRODUCTION.getWebServicesURL("");
		String urlNamespace = "http://tempuri.org/";
		String method = "SymptomQuery";
		errorCode = "";
		errorMessage = "";
		errorDetail = "";
		alertMessage = "";
		SoapObject request = new SoapObject(urlNamespace, method);
		SoapRequestOptions soapRequestOptions = new SoapRequestOptions(120);
		soapRequestOptions.dotNetStyle = true;

		request.b("hospitalID", hospitalid);
		request.b("language", "zh-TW");
		String authKey = "";
		for (int i = 0; i < request.a(); i++){
			authKey += request.c(i);
		}
		authKey = Md5Util.saltedMd5Hex(authKey);
		request.b("authKey", authKey);
		encryptParameters(request, getSessionInfo(context));
		soapRequestOptions.setBody(request);
		a_2 aSoap = new a_2(url);
		try {
			if (verifyCertificates(context, url)){
				aSoap.d = false;
				aSoap.a(urlNamespace + method, soapRequestOptions);
			} else {
				errorCode = "Err09";
				errorMessage = "System Error 請檢查網路設定或稍後再試，無法連線至伺服器";
				return result;
			}
			String soapResult = ((SoapObject) soapRequestOptions.body).a(0).toString();
			JSONObject joResp = new JSONObject(encryptWithSessionToken(getSessionInfo(context), soapResult));
			if (joResp.getString("isSuccess").equals("Y")) {
				String returnString = joResp.getString("resultList");
				JSONArray joResult = new JSONArray(returnString);
				if (joResult.length() == 0) {
					errorCode = "Err08";
					errorMessage = joResp.getString("message").toString();
				} else {
					alertMessage = joResp.getString("alertMessage").toString();
					result = new ResultBundle[joResult.length()];
					for (int index = 0; index < joResult.length(); index++) {
						JSONObject joData = joResult.getJSONObject(index);
						ResultBundle bundle = new ResultBundle();
						bundle.code = joData.getString("symptom");
						bundle.message = joData.getString("description");
						JSONArray joData2 = new JSONArray(joData.getString("dept"));
						PaymentDetail[] detailArray = new PaymentDetail[joData2.length()];
						for (int index2 = 0; index2 < joData2.length(); index2++) {
							JSONObject joData3 = joData2.getJSONObject(index2);
							PaymentDetail data = new PaymentDetail();
							data.itemCode = joData3.getString("deptID");
							data.itemName = joData3.getString("deptName");
							detailArray[index2] = data;
						}
						bundle.details = detailArray;
						result[index] = bundle;
					}
				}
			} else {
				errorCode = "Err08";
				errorMessage = joResp.getString("message").toString();
			}
		} catch (SocketTimeoutException se) {
			errorCode = "Err03";
			errorMessage = "System Error\n" + se.toString();
		} catch (Exception e) {
			e.printStackTrace();
			errorCode = "Err02";
			errorMessage = "System Error\n" + e.toString();
		}
		return result;
	}

	public com.norsatro.LiSin.dataclass.AppointmentSlot[] getMemberCards(
			String hospitalid,
			String personalseq,
			SessionInfo session,
			Context context) {
		com.norsatro.LiSin.dataclass.AppointmentSlot[] result = null;
		String url = WebServicesURL.PRODUCTION.getWebServicesURL("");
		String urlNamespace = "http://tempuri.org/";
		String method = "GetMemberCardList";
		errorCode = "";
		errorMessage = "";
		errorDetail = "";
		SoapObject request = new SoapObject(urlNamespace, method);
		SoapRequestOptions soapRequestOptions = new SoapRequestOptions(120);
		soapRequestOptions.dotNetStyle = true;

		request.b("hospitalID", hospitalid);
		request.b("language", "zh-TW");
		request.b("personalSeq", personalseq);
		request.b("deviceIdentifier", session.userId);
		request.b("phoneNumber", session.token);
		request.b("macAddress", session.hospitalCode);
		String authKey = "";
		for (int i = 0; i < request.a(); i++){
			authKey += request.c(i);
		}
		authKey = Md5Util.saltedMd5Hex(authKey);
		request.b("authKey", authKey);
		encryptParameters(request, getSessionInfo(context));
		soapRequestOptions.setBody(request);
		a_2 aSoap = new a_2(url);
		try {
			if (verifyCertificates(context, url)){
				aSoap.a(urlNamespace + method, soapRequestOptions);
			} else {
				errorCode = "Err09";
				errorMessage = "System Error 請檢查網路設定或稍後再試，無法連線至伺服器";
				return null;
			}
			String soapResult = ((SoapObject) soapRequestOptions.body).a(0).toString();
			JSONObject joResp = new JSONObject(encryptWithSessionToken(getSessionInfo(context), soapResult));
			if (joResp.getString("isSuccess").equals("Y")) {
				parseIsVerify(joResp);
				String returnString = joResp.getString("resultList");
				JSONArray joResult = new JSONArray(returnString);
				if (joResult.length() == 0) {
					return null;
				} else {
					result = new com.norsatro.LiSin.dataclass.AppointmentSlot[joResult.length()];
					for (int index = 0; index < joResult.length(); index++) {
						JSONObject joData = joResult.getJSONObject(index);
						com.norsatro.LiSin.dataclass.AppointmentSlot slot = new com.norsatro.LiSin.dataclass.AppointmentSlot();
						slot.slotId = joData.getString("cardNo");
						joData.getString("cardName");
						slot.startTime = joData.getString("cardNumber");
						slot.status = joData.getString("cardType");
						slot.remark = joData.getString("cardStatus");
						slot.endTime = joData.getString("bankCode");
						slot.capacity = joData.getString("bankName");

						result[index] = slot;
					}
				}
			} else {
				errorCode = "Err08";
				errorMessage = joResp.getString("message").toString();
			}
		} catch (SocketTimeoutException se) {
			errorCode = "Err03";
			errorMessage = "System Error\n" + se.toString();
		} catch (Exception e) {
			e.printStackTrace();
			errorCode = "Err02";
			errorMessage = "System Error\n" + e.toString();
		}
		return result;
	}

}
