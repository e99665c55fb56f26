package com.norsatro.LiSin;

import android.content.Context;
import com.norsatro.LiSin.dataclass.SessionInfo;
import com.norsatro.LiSin.dataclass.TimeRange;
import com.norsatro.LiSin.util.model.EncryptedPrefs;
import com.norsatro.LiSin.util.model.AesCipher;

import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import repackage20170907.org.ksoap2.c.a_2;
import repackage20170907.org.ksoap2.serialization.SoapObject;

public class CCallWebServices {
	public String RC;
	public String errorMessage;
	public String MESSAGE;
	public String APP_JSON;
	private static int timeout = 230000;
	public enum WebServicesURL {
		PRODUCTION{
			@Override
			public String getAccount() {return "";}
			@Override
			public String getPassword() {return "";}
			@Override
			public String getWebServicesURL(String function_name) {return "https://reg.hospital.example/RegApp/RegAppService.asmx";}
		};
		public abstract String getAccount();
		public abstract String getPassword();
		public abstract String getWebServicesURL(String function_name);
	};
	private String getPropertyString(SoapObject SoapObject) {
		String str="";
		int propertiesSize = SoapObject.a();
		for (int i=0;i<propertiesSize;i++) {
			str+= SoapObject.c(i);
		}
		return str;
	}

	private JSONObject getSoapObject(String serviceUrl,String soapAction,SoapObject SoapObject,Context view) {
		TimeRange lv_SessionInfo;
		String ret;
		this.RC = "";
		this.errorMessage = "";
		this.MESSAGE = "";
		String urlStr=serviceUrl;
		SoapRequestOptions envelope = new SoapRequestOptions(120);
		envelope.n =true;
		envelope.a( SoapObject);
		a_2 androidHttpTransport = new a_2(urlStr);
		try{
			if(!verifyCertificates(view, urlStr))
			{
				this.RC="Err09";
				this.errorMessage="系統錯誤 請檢查網路設定或稍後再試，無法連線至伺服器";
				return null;
			}
			androidHttpTransport.a(soapAction, envelope);
			SoapObject response=(SoapObject) envelope.a;
			ret = response.a(0).toString();
			lv_SessionInfo = getSessionInfo(view);
			ret = encryptWithSessionToken(lv_SessionInfo,ret);
			JSONObject j = new JSONObject(ret);
			return j;
		} catch (SocketTimeoutException e) {
			RC="Err03";
			this.errorMessage="系統錯誤\n"+e.toString();
		} catch (Exception ex) {
			ex.printStackTrace();
			RC="Err02";
			this.errorMessage="系統錯誤\n"+ex.toString();
		}
		return null;		
	}

	private SoapObject newSoapObject(String lv_urlString, String lv_FunctionName) {
		return new SoapObject(lv_urlString, lv_FunctionName);
	}

	private void parseVerifyForHkHealthMember(JSONObject json) throws JSONException
	{
		this.isVerifyForHkHealthMember = parseYesNo(json, ("isVerifyForHkHealthMember"));
	}
	
	private boolean parseYesNo(JSONObject json, String key) throws JSONException
	{
		Boolean r = Boolean.parseBoolean(null);
		if (json.isNull(key)) {
			return r;
		}
		r = json.getString(key).equals("Y");
		return r;
	}
	
	private void parseIsVerify(JSONObject json) throws JSONException
	{
		this.enabled = parseYesNo(json, ("isVerify"));
	}                                                        
	
	public Boolean enabled;               
	public Boolean isVerifyForHkHealthMember;
	public com.norsatro.LiSin.dataclass.TokenHolder getChronicMedicines(String hospitalID,String strPatNumber,String barcode_no,Context view) {
		String lv_FunctionName	= "GetHisChronic";
		String lv_urlString 	= WebServicesURL.PRODUCTION.getWebServicesURL("");
		this.RC = "";
		this.errorMessage = "";
		this.MESSAGE = "";
		SoapObject SoapObject         = newSoapObject("http://tempuri.org/",lv_FunctionName);
		SoapRequestOptions envelope = new SoapRequestOptions(120);
		envelope.n = true;
		SoapObject.b("hospitalID", hospitalID);
		SoapObject.b("language", "zh-TW");			
		SoapObject.b("patNumber", strPatNumber);			
		SoapObject.b("barcode_no", barcode_no);	
		String toSignContent=getPropertyString(SoapObject);
		SoapObject.b("authKey",  Md5Util.saltedMd5Hex(toSignContent));
		encryptParameters(SoapObject, getSessionInfo(view));
		envelope.a(SoapObject);
		a_2 androidHttpTransport = new a_2(lv_urlString);
		String ret;
		com.norsatro.LiSin.dataclass.TokenHolder tlist = null;
		try{
			if(!verifyCertificates(view, lv_urlString))
			{
				this.RC="Err09";
				this.errorMessage="System Error 請檢查網路設定或稍後再試，無法連線至伺服器";
				return null;
			}
			androidHttpTransport.a("http://tempuri.org/GetHisChronic", envelope);
			SoapObject response=(SoapObject) envelope.a;		
			ret = response.a(0).toString();
			ret = encryptWithSessionToken(getSessionInfo(view),ret);
			JSONObject j = new JSONObject(ret);
			if (j.getString("isSuccess").equals("Y")) {
				ret = j.getString("resultList");
				JSONArray jarray = new JSONArray(ret);
				if (jarray.length()==0) {
					this.RC="Err08";
					this.errorMessage=j.getString("medTxt").toString();
					return null;					
				}
				tlist = new com.norsatro.LiSin.dataclass.TokenHolder();
				for(int i = 0 ; i < jarray.length(); i++)
				{				
					JSONObject jobj = jarray.getJSONObject(i);
					com.norsatro.LiSin.dataclass.TokenHolder pl =  new com.norsatro.LiSin.dataclass.TokenHolder();
					pl.token = jobj.getString("medTxt");
					jobj.getString("medNo");
					tlist = pl;
				}	
				return tlist;
			}
			else {
				this.RC="Err08";
				this.errorMessage=j.getString("message").toString();
				return null;
			}
		}catch(SocketTimeoutException e){
			RC="Err03";
			this.errorMessage="System Error\n"+e.toString();
		} catch (Exception ex) {
			ex.printStackTrace();
			RC="Err02";
			this.errorMessage="System Error\n"+ex.toString();
		}
		return tlist;
	}

	//首次挂号
	public com.norsatro.LiSin.dataclass.FirstRegResult registerFirstVisit(String hospitalID,String strPatNumber,
			String idNumber,String idType, String strBirthdate,String blShowName, String strDate, String iPlanNo, String iPlanNO2,
			String planNO,String deptId, String strtelphone, String strEmail, String strPhoneNumber, Context view){
		com.norsatro.LiSin.dataclass.FirstRegResult pinfo = new com.norsatro.LiSin.dataclass.FirstRegResult();
		String lv_FunctionName	= "DoFirstReg";
		String lv_urlString 	= WebServicesURL.PRODUCTION.getWebServicesURL("");
		this.RC = "";
		this.errorMessage = "";
		this.MESSAGE = "";
		SoapObject SoapObject         = newSoapObject("http://tempuri.org/",lv_FunctionName);
		SoapRequestOptions envelope = new SoapRequestOptions(120);
		envelope.n = true;
		getSessionInfo(view);
		SoapObject.b("hospitalID", hospitalID);
		SoapObject.b("language", "zh-TW");			
		SoapObject.b("patNumber", strPatNumber);			
		SoapObject.b("idNumber", idNumber);
		SoapObject.b("idType", idType);
		SoapObject.b("birthday", strBirthdate);
		SoapObject.b("isShowName", blShowName);
		SoapObject.b("opdDate", strDate);
		SoapObject.b("deptID", iPlanNo);
		SoapObject.b("opdTimeID", iPlanNO2);			
		SoapObject.b("doctorID", planNO);			
		SoapObject.b("roomID", deptId);			
		String toSignContent = getPropertyString(SoapObject);			
		SoapObject.b("authKey",  Md5Util.saltedMd5Hex(toSignContent));
		SoapObject.b("name", strtelphone);			
		SoapObject.b("telephone", strEmail);	
		SoapObject.b("email", strPhoneNumber);
		encryptParameters(SoapObject, getSessionInfo(view));
		envelope.a(SoapObject);
		a_2 androidHttpTransport = new a_2(lv_urlString);
		String ret;
		try{
			if(!verifyCertificates(view, lv_urlString))
			{
				this.RC="Err09";
				this.errorMessage="System Error 請檢查網路設定或稍後再試，無法連線至伺服器";
				return pinfo;
			}
			androidHttpTransport.a("http://tempuri.org/DoFirstReg", envelope);
			SoapObject response=(SoapObject) envelope.a;		
			ret = response.a(0).toString();
			ret = encryptWithSessionToken(getSessionInfo(view),ret);
			JSONObject j = new JSONObject(ret);
			if (j.getString("isSuccess").equals("Y")) {
				ret = j.getString("resultList");
				JSONArray jarray = new JSONArray(ret);
				if (jarray.length()==0) {
					this.RC="Err08";
					this.errorMessage=j.getString("message").toString();
					return pinfo;					
				}
				JSONObject jobj = jarray.getJSONObject(0);
				com.norsatro.LiSin.dataclass.FirstRegResult result = new com.norsatro.LiSin.dataclass.FirstRegResult();										
				result.deptId = jobj.getString("DEPTID");
				result.deptName = jobj.getString("DEPTNAME");
				result.opdDate = jobj.getString("OPDDATE");
				result.opdTimeId = jobj.getString("OPDTIMEID");
				result.roomId =jobj.getString("ROOMID");
				result.roomName =jobj.getString("ROOMNAME");
				result.roomLocation =jobj.getString("ROOMLOCATION");
				result.doctorCode =jobj.getString("DR_CODE");
				jobj.getString("DOCTORNAME");
				jobj.getString("SUBDOCTORID");
				jobj.getString("SUBDOCTORNAME");
				result.viewSeq=jobj.getString("VIEWSEQ");
				result.estimatedTime=jobj.getString("ESTITIME");
				result.memo=jobj.getString("MEMO");
				jobj.getString("CALLEDNUMBER");				
				return result;
			}
			else {
				this.RC="Err08";
				this.errorMessage=j.getString("message").toString();
				return pinfo;
			}
		}catch(SocketTimeoutException e){
			RC="Err03";
			this.errorMessage="System Error\n"+e.toString();
		} catch (Exception ex) {
			ex.printStackTrace();
			RC="Err02";
			this.errorMessage="System Error\n"+ex.toString();
		}
		return pinfo;
	}
	
	//挂号
	public com.norsatro.LiSin.dataclass.RegSlot registerViewVisit(String hospitalID,String strPatNumber,
			String idNumber,String idType, String strBirthdate, String blShowName, String strDate,
			String iPlanNo,String iPlanNO2, String planNO, String deptId,
			String strtelphone, String strEmail, String strPhoneNumber,
			String iPlanNO3, String rnum, Context view ) {
		this.RC = "";
		this.errorMessage = "";
		this.MESSAGE = "";
		String lv_urlString 	= WebServicesURL.PRODUCTION.getWebServicesURL("");
		String lv_FunctionName	= "DoRegViewReg";
		SoapObject SoapObject         = newSoapObject("http://tempuri.org/",lv_FunctionName);
		SoapRequestOptions envelope = new SoapRequestOptions(120);
		envelope.n = true;
		SoapObject.b("hospitalID", hospitalID);
		SoapObject.b("language", "zh-TW");			
		SoapObject.b("patNumber", strPatNumber);			
		SoapObject.b("idNumber", idNumber);
		SoapObject.b("idType", idType);
		SoapObject.b("birthday", strBirthdate);
	    SoapObject.b("isShowName", blShowName);
        SoapObject.b("opdDate", strDate);
        SoapObject.b("deptID", iPlanNo);
        SoapObject.b("opdTimeID", iPlanNO2);            
        SoapObject.b("doctorID", planNO);            
        SoapObject.b("roomID", deptId);            
        SoapObject.b("name", strtelphone);         
        SoapObject.b("telephone", strEmail);    
        SoapObject.b("email", strPhoneNumber);
        SoapObject.b("isFirst", iPlanNO3);    
        SoapObject.b("viewSeq", rnum);
		String toSignContent = getPropertyString(SoapObject);
		SoapObject.b("authKey",  Md5Util.saltedMd5Hex(toSignContent));
        encryptParameters(SoapObject, getSessionInfo(view));
        envelope.a(SoapObject);
        a_2 androidHttpTransport = new a_2(lv_urlString);
        String ret;
		com.norsatro.LiSin.dataclass.RegSlot pinfo = null;
		try{
			if(!verifyCertificates(view, lv_urlString))
			{
			    this.RC="Err09";
				this.errorMessage="System Error 請檢查網路設定或稍後再試，無法連線至伺服器";
				return null;
			}
			androidHttpTransport.a("http://tempuri.org/DoRegViewReg", envelope);
			SoapObject response=(SoapObject) envelope.a;		
			ret = response.a(0).toString();
			ret = encryptWithSessionToken(getSessionInfo(view),ret);
			JSONObject j = new JSONObject(ret);
			if (j.getString("isSuccess").equals("Y")) {
				ret = j.getString("resultList");
				JSONArray jarray = new JSONArray(ret);
				if (jarray.length()==0) {
					this.RC="Err08";
					this.errorMessage=j.getString("message").toString();
					return null;					
				}
				pinfo = new com.norsatro.LiSin.dataclass.RegSlot();
				JSONObject jobj = jarray.getJSONObject(0);
				com.norsatro.LiSin.dataclass.RegSlot slot = new com.norsatro.LiSin.dataclass.RegSlot();										
				slot.deptId = jobj.getString("DEPTID");
				slot.deptName = jobj.getString("DEPTNAME");
				slot.opdDate = jobj.getString("OPDDATE");
				slot.opdTimeId = jobj.getString("OPDTIMEID");
				slot.roomId =jobj.getString("ROOMID");
				slot.roomName =jobj.getString("ROOMNAME");
				slot.roomLocation =jobj.getString("ROOMLOCATION");
				slot.doctorCode =jobj.getString("DR_CODE");
				jobj.getString("DOCTORNAME");
				slot.viewSeq=jobj.getString("VIEWSEQ");
				slot.subDoctorId=jobj.getString("SUBDOCTORID");
				slot.subDoctorName=jobj.getString("SUBDOCTORNAME");
				jobj.getString("CALLEDNUMBERFLOAT");
				slot.calledNumber=jobj.getString("CALLEDNUMBER");
				slot.estimatedTime=jobj.getString("ESTITIME");
				slot.memo=jobj.getString("MEMO");
				slot.specialDivCodeFlag = jobj.getString("specialDivCodeFlag");
				return slot;
			}
			else {
				this.RC="Err08";
				this.errorMessage=j.getString("message").toString();
				return null;
			}
		}catch(SocketTimeoutException e){
			RC="Err03";
			this.errorMessage="System Error\n"+e.toString();
		} catch (Exception ex) {
			ex.printStackTrace();
			RC="Err02";
			this.errorMessage="System Error\n"+ex.toString();
		}
		return pinfo;
	}

	public TimeRange getSessionInfo(Context ctx)
	{
		TimeRange sessionInfo = new TimeRange();
		sessionInfo.start = EncryptedPrefs.getInstance(ctx).getDecrypted("PhoneSeq");
		sessionInfo.end = EncryptedPrefs.getInstance(ctx).getDecrypted("ServicToken");
		return sessionInfo;
	}	
	
	public com.norsatro.LiSin.dataclass.BookingResult getMemberPayment(String hospitalID,String dateseq, String payMoney,
                                                              String cardNo, String payAccessSeq, String personalSeq, SessionInfo hcinfo, Context view	) {
		this.RC = "";
		this.errorMessage = "";
		this.MESSAGE = "";
		String lv_urlString 	= WebServicesURL.PRODUCTION.getWebServicesURL("");
		String lv_FunctionName	= "GetMemberPay";
		SoapObject SoapObject         = newSoapObject("http://tempuri.org/",lv_FunctionName);
		SoapRequestOptions envelope = new SoapRequestOptions(120);
		envelope.n = true;
		SoapObject.b("hospitalID", hospitalID);
		SoapObject.b("language", "zh-TW");
		SoapObject.b("payAccessSeq", payAccessSeq);
		SoapObject.b("dateseq", dateseq);
		SoapObject.b("payMoney", payMoney);
		SoapObject.b("cardNo", cardNo);
		SoapObject.b("personalSeq", personalSeq);
		SoapObject.b("deviceIdentifier", hcinfo.userId);            
		SoapObject.b("phoneNumber", hcinfo.token);            
		SoapObject.b("macAddress", hcinfo.hospitalCode);               
		String toSignContent = getPropertyString(SoapObject);
		SoapObject.b("authKey",  Md5Util.saltedMd5Hex(toSignContent));
		encryptParameters(SoapObject, getSessionInfo(view));
		envelope.a(SoapObject);
		
		a_2 androidHttpTransport = new a_2(lv_urlString);
		String ret;
		com.norsatro.LiSin.dataclass.BookingResult pall = null;
		try{
			if(!verifyCertificates(view, lv_urlString))
			{
				this.RC="Err09";
				this.errorMessage="System Error 請檢查網路設定或稍後再試，無法連線至伺服器";
				return null;
			}

			androidHttpTransport.a("http://tempuri.org/GetMemberPay", envelope);
			SoapObject response=(SoapObject) envelope.a;		
			ret = response.a(0).toString();
			ret = encryptWithSessionToken(getSessionInfo(view),ret);
			JSONObject j = new JSONObject(ret);
			if (j.getString("isSuccess").equals("Y")) {
				parseIsVerify(j);
				
				ret = j.getString("resultList");
				JSONArray jarray = new JSONArray(ret);
				if (jarray.length()==0) {
					this.RC="Err08";
					this.errorMessage=j.getString("message").toString();
					return null;					
				}
				pall = new com.norsatro.LiSin.dataclass.BookingResult();
				JSONObject jobj = jarray.getJSONObject(0);
				pall.payIsSuccess = jobj.getString("payIsSuccess");
				pall.payTradeNo = jobj.getString("payTradeNo");
				pall.dateseq = jobj.getString("dateseq");
				pall.idNumber = jobj.getString("idNumber");
				pall.patName = jobj.getString("patName");
				pall.deptName = jobj.getString("deptName");
				pall.apnName = jobj.getString("apnName");
				pall.opdDate = jobj.getString("opdDate");
				pall.cardNumber = jobj.getString("cardNumber");
				pall.payMoney = jobj.getString("payMoney");
				pall.payDateTime = jobj.getString("payDateTime");
				pall.memo = jobj.getString("memo");
				return pall;
			}
			else {
				this.RC="Err08";
				this.errorMessage=j.getString("message").toString();
				return null;
			}
		}catch(SocketTimeoutException e){
			RC="Err03";
			this.errorMessage="System Error\n"+e.toString();
		} catch (Exception ex) {
			ex.printStackTrace();
			RC="Err02";
			this.errorMessage="System Error\n"+ex.toString();
		}
		return pall;
	}

	private com.norsatro.LiSin.security.AuthKeySigner authSigner = new com.norsatro.LiSin.security.AuthKeySigner();

	public Boolean verifyCertificates(Context ctx, String endpointUrl)
	{
		// 伺服器憑證檔案清單
		List<String> certFiles = new ArrayList<>();
		certFiles.add("cert_20250309.cer");
		certFiles.add("cert_20240304.cer");
		return authSigner.verifyServerCertificates(ctx, endpointUrl, certFiles);
	}

	// 以 session token 為金鑰處理伺服器回傳內容；無 token 或內容為空時回傳空字串
	public String encryptWithSessionToken(TimeRange sessionInfo, String originText) throws UnsupportedEncodingException {
		String key = sessionInfo.end;
		if (key == null || key.length() == 0) return "";
        if (originText.length() > 0)
        {
            return AesCipher.getInstance(sessionInfo.end).decrypt(originText);
        }
        return "";
	}

}
