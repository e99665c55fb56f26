package com.norsatro.LiSin;

import android.content.Context;
import android.os.SystemClock;
import com.norsatro.LiSin.dataclass.AccountInfo;
import com.norsatro.LiSin.dataclass.BillInfo;
import com.norsatro.LiSin.dataclass.BookingResult;
import com.norsatro.LiSin.dataclass.COPDSchedule;
import com.norsatro.LiSin.dataclass.CReceivePushData;
import com.norsatro.LiSin.dataclass.CodeName;
import com.norsatro.LiSin.dataclass.ContactInfo;
import com.norsatro.LiSin.dataclass.DoctorInfo;
import com.norsatro.LiSin.dataclass.FirstRegResult;
import com.norsatro.LiSin.dataclass.IdLabel;
import com.norsatro.LiSin.dataclass.ItemGroup;
import com.norsatro.LiSin.dataclass.KeyValuePair;
import com.norsatro.LiSin.dataclass.MessageGroup;
import com.norsatro.LiSin.dataclass.OpdProgress;
import com.norsatro.LiSin.dataclass.OptionItem;
import com.norsatro.LiSin.dataclass.PatientInfo;
import com.norsatro.LiSin.dataclass.PaymentDetail;
import com.norsatro.LiSin.dataclass.PersonalRegistration;
import com.norsatro.LiSin.dataclass.PushMessage2;
import com.norsatro.LiSin.dataclass.PushMessage;
import com.norsatro.LiSin.dataclass.ReferralRecord;
import com.norsatro.LiSin.dataclass.RegConfirmInfo;
import com.norsatro.LiSin.dataclass.ReservationInfo;
import com.norsatro.LiSin.dataclass.ResultBundle;
import com.norsatro.LiSin.dataclass.ScheduleItem;
import com.norsatro.LiSin.dataclass.ScheduleList;
import com.norsatro.LiSin.dataclass.ServiceInfo;
import com.norsatro.LiSin.dataclass.SessionInfo;
import com.norsatro.LiSin.dataclass.TimeRange;
import com.norsatro.LiSin.util.model.AesCipher;
import com.norsatro.LiSin.util.model.EncryptedPrefs;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import repackage20170907.org.ksoap2.c.a_2;
import repackage20170907.org.ksoap2.serialization.SoapObject;
import repackage20170907.org.ksoap2.serialization.SoapSerializationEnvelope;
import repackage20170907.org.ksoap2.transport.HttpTransportSE;

/**
 * Client for the hospital registration SOAP service. Every call records its outcome in the public
 * error fields, so one instance must serve one call at a time.
 */
public class CCallWebServices {
    /**
     * Codes set by the methods below: "" after a clean call, Err08 when the server answers with
     * isSuccess other than "Y", Err09 when verifyCertificates refuses the URL, Err03 on a socket
     * timeout, and Err02 on any other exception.
     */
	public String errorCode = "";
	/**
	 * Holds the server's message after Err08, and a system-error prefix plus the exception text
	 * after Err03 or Err02. updateReferral, pushReturn and updateTokenIdPushFlag also return this
	 * text as their result, so for those calls the field and the return value always agree.
	 */
	public String errorMessage = "";
	public String errorDetail = "";
	/**
	 * Only getSymptoms writes this field: it clears it at the start and fills it from the reply's
	 * top-level alertMessage when the result list has rows. getAlertMessage and queryPhoneToken
	 * read a key of the same name but keep it in their own results instead.
	 */
	public String alertMessage = "";
	/**
	 * Passed only to the transport in getOpdProgress. getPersonalCheckResult gives its transport a
	 * separate value of its own, and every other call builds its transport without a timeout
	 * argument.
	 */
	private static int timeout = 230000;
	/**
	 * Only PRODUCTION exists, and every request method in this class takes its endpoint from that
	 * constant.
	 */
	public enum WebServicesURL {
		PRODUCTION{
			@Override
			public String getAccount() {return "";}
			@Override
			public String getPassword() {return "";}
			// The function_name argument is ignored, so "" and any other value give the same
			// endpoint. The host comes from the lisin.server system property, falling back to the
			// built-in default, and the .asmx path is appended to it.
			@Override
			public String getWebServicesURL(String function_name) {return System.getProperty("lisin.server", "https://reg.hospital.example") + "/RegApp/RegAppService.asmx";}
		};
		public abstract String getAccount();
		public abstract String getPassword();
		public abstract String getWebServicesURL(String function_name);
	};
	/**
	 * Joins c(i) for each i below a(), in index order and with no separator. The authKey calls
	 * that use this helper and the loops written out inline in other methods build the same
	 * string, so either style may be used as long as the values are added in the order the server
	 * hashes them.
	 */
	private String getPropertyString(SoapObject SoapObject) {
		String str="";
		int propertiesSize = SoapObject.a();
		for (int i=0;i<propertiesSize;i++) {
			str+= SoapObject.c(i);
		}
		return str;
	}

	/**
	 * Shared send helper: clears the error fields, checks certificates, sends the prepared
	 * request, runs the first body property through encryptWithSessionToken and parses it as JSON.
	 * Returns null on every failure, leaving the reason in errorCode, and never looks at
	 * isSuccess, so each caller checks that itself.
	 */
	private JSONObject getSoapObject(String serviceUrl,String soapAction,SoapObject SoapObject,Context view) {
		TimeRange lv_SessionInfo;
		String ret;
		this.errorCode = "";
		this.errorMessage = "";
		this.errorDetail = "";
		String urlStr=serviceUrl;
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(120);
		envelope.dotNet = true;
		// The request is sent exactly as the caller built it, so authKey must already be added and
		// encryptParameters already applied; this helper adds no property of its own.
		envelope.setOutputSoapObject(SoapObject);
		a_2 androidHttpTransport = new a_2(urlStr);
		try{
			// The certificate check comes first, and a false result returns null with Err09 before
			// anything is sent.
			if(!verifyCertificates(view, urlStr))
			{
				this.errorCode="Err09";
				this.errorMessage="系統錯誤 請檢查網路設定或稍後再試，無法連線至伺服器";
				return null;
			}
			// soapAction is passed through unchanged; callers build it as namespace plus method
			// name, for example the namespace followed by GetEBookWebsiteUrl.
			androidHttpTransport.a(soapAction, envelope);
			SoapObject response=(SoapObject) envelope.bodyIn;
			// Only the first property of the reply body is read. A body that is not a SoapObject
			// raises ClassCastException, which ends in Err02 like any parse failure.
			ret = response.a(0).toString();
			// The session is read again after the call, so the reply is processed with whatever
			// token EncryptedPrefs holds at that moment, not the one used for the request.
			lv_SessionInfo = getSessionInfo(view);
			ret = encryptWithSessionToken(lv_SessionInfo,ret);
			// A reply that is not JSON text, including the "" returned when no token is stored,
			// throws JSONException here and ends in the Err02 branch.
			JSONObject j = new JSONObject(ret);
			return j;
		} catch (SocketTimeoutException e) {
			errorCode="Err03";
			this.errorMessage="系統錯誤\n"+e.toString();
		} catch (Exception ex) {
			ex.printStackTrace();
			errorCode="Err02";
			this.errorMessage="系統錯誤\n"+ex.toString();
		}
		// Both catch branches fall through to this line, so a null result from this helper always
		// comes with errorCode set to Err09, Err03 or Err02.
		return null;		
	}

	/**
	 * Adds nothing beyond the constructor: namespace and method name are passed straight through,
	 * and the caller adds every property.
	 */
	private SoapObject newSoapObject(String lv_urlString, String lv_FunctionName) {
		return new SoapObject(lv_urlString, lv_FunctionName);
	}

	/**
	 * Called only from getHkHealthMemberWebsiteUrl, right after parseIsVerify, and only on a reply
	 * whose isSuccess is "Y".
	 */
	private void parseVerifyForHkHealthMember(JSONObject json) throws JSONException
	{
		this.isVerifyForHkHealthMember = parseYesNo(json, ("isVerifyForHkHealthMember"));
	}
	
	/**
	 * Returns true only when the key holds exactly "Y". A missing key, a JSON null, or any other
	 * text such as "y", "N" or "Yes" gives false.
	 */
	private boolean parseYesNo(JSONObject json, String key) throws JSONException
	{
		// Boolean.parseBoolean(null) is false, so the fields this feeds become false, not null,
		// when the reply omits the key or sets it to null.
		Boolean r = Boolean.parseBoolean(null);
		if (json.isNull(key)) {
			return r;
		}
		r = json.getString(key).equals("Y");
		return r;
	}
	
	/**
	 * Updates enabled from the reply's isVerify key. Every caller invokes it only after isSuccess
	 * is "Y", so a failed call leaves enabled at whatever an earlier call set.
	 */
	private void parseIsVerify(JSONObject json) throws JSONException
	{
		this.enabled = parseYesNo(json, ("isVerify"));
	}                                                        
	
	/**
	 * Starts null and stays null until some call reaches parseIsVerify. After that it keeps its
	 * last value, since calls that fail, or that never parse isVerify, leave it unchanged.
	 */
	public Boolean enabled;               
	/**
	 * Starts null and is set only by parseVerifyForHkHealthMember, which
	 * getHkHealthMemberWebsiteUrl calls on a successful reply; every other call leaves it
	 * unchanged.
	 */
	public Boolean isVerifyForHkHealthMember;
	/**
	 * Sends GetHisChronic with hospitalID, language, patNumber and barcode_no, and returns a
	 * TokenHolder built from the reply rows. Returns null on certificate failure, on a non-"Y"
	 * isSuccess and on an empty list, each with errorCode set. After an exception it returns
	 * whatever tlist held at that point, which may be a blank holder or a completed row.
	 */
	public com.norsatro.LiSin.dataclass.TokenHolder getChronicMedicines(String hospitalID,String strPatNumber,String barcode_no,Context view) {
		String lv_FunctionName	= "GetHisChronic";
		// The argument to getWebServicesURL is ignored, so "" yields the same endpoint as any
		// other value.
		String lv_urlString 	= WebServicesURL.PRODUCTION.getWebServicesURL("");
		this.errorCode = "";
		this.errorMessage = "";
		this.errorDetail = "";
		SoapObject SoapObject         = newSoapObject("http://tempuri.org/",lv_FunctionName);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(120);
		envelope.dotNet = true;
		// hospitalID and language lead every request in this class; their position here is part of
		// the authKey input the server must rebuild.
		SoapObject.b("hospitalID", hospitalID);
		SoapObject.b("language", "zh-TW");			
		SoapObject.b("patNumber", strPatNumber);			
		SoapObject.b("barcode_no", barcode_no);	
		// The hash input is taken after barcode_no and before authKey, so it covers hospitalID,
		// language, patNumber and barcode_no in the order they were added.
		String toSignContent=getPropertyString(SoapObject);
		SoapObject.b("authKey",  Md5Util.saltedMd5Hex(toSignContent));
		// Runs after authKey is added so the digest is over the plain values; it mutates the same
		// object, so the result need not be reassigned here.
		encryptParameters(SoapObject, getSessionInfo(view));
		envelope.setOutputSoapObject(SoapObject);
		a_2 androidHttpTransport = new a_2(lv_urlString);
		String ret;
		com.norsatro.LiSin.dataclass.TokenHolder tlist = null;
		try{
			if(!verifyCertificates(view, lv_urlString))
			{
				this.errorCode="Err09";
				this.errorMessage="System Error 請檢查網路設定或稍後再試，無法連線至伺服器";
				return null;
			}
			// The action string is written out in full and must name the same operation as
			// lv_FunctionName under the same namespace.
			androidHttpTransport.a("http://tempuri.org/GetHisChronic", envelope);
			SoapObject response=(SoapObject) envelope.bodyIn;		
			ret = response.a(0).toString();
			// An empty stored token makes this return "", and the JSONObject constructor below
			// then throws, ending in Err02.
			ret = encryptWithSessionToken(getSessionInfo(view),ret);
			JSONObject j = new JSONObject(ret);
			if (j.getString("isSuccess").equals("Y")) {
				ret = j.getString("resultList");
				JSONArray jarray = new JSONArray(ret);
				// An empty list counts as failure even though isSuccess is "Y"; the server's
				// message is reported with Err08 and null is returned.
				if (jarray.length()==0) {
					this.errorCode="Err08";
					this.errorMessage=j.getString("message").toString();
					return null;					
				}
				// tlist is non-null from here on, so an exception inside the loop returns this
				// blank holder, or the last completed row, instead of null.
				tlist = new com.norsatro.LiSin.dataclass.TokenHolder();
				for(int i = 0 ; i < jarray.length(); i++)
				{				
					JSONObject jobj = jarray.getJSONObject(i);
					com.norsatro.LiSin.dataclass.TokenHolder pl =  new com.norsatro.LiSin.dataclass.TokenHolder();
					// Each row's medTxt goes into token, and tlist is replaced on every pass, so
					// the returned holder carries the last row only. For rows A, B and C the
					// caller receives C's medTxt.
					pl.token = jobj.getString("medTxt");
					// The value is discarded, but getString still throws when medNo is missing, so
					// every row must carry that key or the call ends in Err02.
					jobj.getString("medNo");
					tlist = pl;
				}	
				return tlist;
			}
			else {
				this.errorCode="Err08";
				this.errorMessage=j.getString("message").toString();
				return null;
			}
		}catch(SocketTimeoutException e){
			errorCode="Err03";
			this.errorMessage="System Error\n"+e.toString();
		} catch (Exception ex) {
			ex.printStackTrace();
			errorCode="Err02";
			this.errorMessage="System Error\n"+ex.toString();
		}
		return tlist;
	}

	//首次挂号
	public com.norsatro.LiSin.dataclass.FirstRegResult registerFirstVisit(String hospitalID,String strPatNumber,
			String idNumber,String idType, String strBirthdate,String blShowName, String strDate, String iPlanNo, String iPlanNO2,
			String planNO,String deptId, String strtelphone, String strEmail, String strPhoneNumber, Context view){
		// Sends DoFirstReg and returns a FirstRegResult built from the first result row. pinfo is
		// a blank result returned on every failure path, so this method never returns null and
		// callers must check errorCode to tell failure from success.
		com.norsatro.LiSin.dataclass.FirstRegResult pinfo = new com.norsatro.LiSin.dataclass.FirstRegResult();
		String lv_FunctionName	= "DoFirstReg";
		String lv_urlString 	= WebServicesURL.PRODUCTION.getWebServicesURL("");
		this.errorCode = "";
		this.errorMessage = "";
		this.errorDetail = "";
		SoapObject SoapObject         = newSoapObject("http://tempuri.org/",lv_FunctionName);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(120);
		envelope.dotNet = true;
		getSessionInfo(view);
		SoapObject.b("hospitalID", hospitalID);
		SoapObject.b("language", "zh-TW");			
		SoapObject.b("patNumber", strPatNumber);			
		SoapObject.b("idNumber", idNumber);
		SoapObject.b("idType", idType);
		SoapObject.b("birthday", strBirthdate);
		SoapObject.b("isShowName", blShowName);
		SoapObject.b("opdDate", strDate);
		// Arguments fill keys by position, not by name: iPlanNo fills deptID, iPlanNO2 fills
		// opdTimeID, planNO fills doctorID and deptId fills roomID.
		SoapObject.b("deptID", iPlanNo);
		SoapObject.b("opdTimeID", iPlanNO2);			
		SoapObject.b("doctorID", planNO);			
		SoapObject.b("roomID", deptId);			
		// The hash input stops at roomID, so it covers the eleven values from hospitalID through
		// roomID, in the order added.
		String toSignContent = getPropertyString(SoapObject);			
		SoapObject.b("authKey",  Md5Util.saltedMd5Hex(toSignContent));
		// name, telephone and email are added after authKey, so they are outside the hash but
		// still transformed by encryptParameters. strtelphone fills name, strEmail fills telephone
		// and strPhoneNumber fills email.
		SoapObject.b("name", strtelphone);			
		SoapObject.b("telephone", strEmail);	
		SoapObject.b("email", strPhoneNumber);
		encryptParameters(SoapObject, getSessionInfo(view));
		envelope.setOutputSoapObject(SoapObject);
		a_2 androidHttpTransport = new a_2(lv_urlString);
		String ret;
		try{
			if(!verifyCertificates(view, lv_urlString))
			{
				this.errorCode="Err09";
				this.errorMessage="System Error 請檢查網路設定或稍後再試，無法連線至伺服器";
				return pinfo;
			}
			androidHttpTransport.a("http://tempuri.org/DoFirstReg", envelope);
			SoapObject response=(SoapObject) envelope.bodyIn;		
			ret = response.a(0).toString();
			ret = encryptWithSessionToken(getSessionInfo(view),ret);
			JSONObject j = new JSONObject(ret);
			if (j.getString("isSuccess").equals("Y")) {
				ret = j.getString("resultList");
				JSONArray jarray = new JSONArray(ret);
				if (jarray.length()==0) {
					this.errorCode="Err08";
					this.errorMessage=j.getString("message").toString();
					return pinfo;					
				}
				// Only the first row is used; any later rows are ignored.
				JSONObject jobj = jarray.getJSONObject(0);
				// A separate object is filled so that, if any read below throws, the caller still
				// gets the untouched blank pinfo rather than a half-filled result.
				com.norsatro.LiSin.dataclass.FirstRegResult result = new com.norsatro.LiSin.dataclass.FirstRegResult();										
				result.deptId = jobj.getString("DEPTID");
				result.deptName = jobj.getString("DEPTNAME");
				result.opdDate = jobj.getString("OPDDATE");
				result.opdTimeId = jobj.getString("OPDTIMEID");
				result.roomId =jobj.getString("ROOMID");
				result.roomName =jobj.getString("ROOMNAME");
				result.roomPlace =jobj.getString("ROOMLOCATION");
				result.doctorId =jobj.getString("DR_CODE");
				// DOCTORNAME, SUBDOCTORID, SUBDOCTORNAME and CALLEDNUMBER are read and dropped,
				// but each read still throws when its key is missing, sending the call to Err02
				// with the blank pinfo.
				jobj.getString("DOCTORNAME");
				jobj.getString("SUBDOCTORID");
				jobj.getString("SUBDOCTORNAME");
				result.regNumber=jobj.getString("VIEWSEQ");
				result.estimatedTime=jobj.getString("ESTITIME");
				result.memo=jobj.getString("MEMO");
				jobj.getString("CALLEDNUMBER");				
				return result;
			}
			else {
				this.errorCode="Err08";
				this.errorMessage=j.getString("message").toString();
				return pinfo;
			}
		}catch(SocketTimeoutException e){
			errorCode="Err03";
			this.errorMessage="System Error\n"+e.toString();
		} catch (Exception ex) {
			ex.printStackTrace();
			errorCode="Err02";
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
		// Sends DoRegViewReg and returns a RegSlot built from the first result row. Returns null
		// on certificate failure, on a non-"Y" isSuccess and on an empty list, each with errorCode
		// set.
		this.errorCode = "";
		this.errorMessage = "";
		this.errorDetail = "";
		String lv_urlString 	= WebServicesURL.PRODUCTION.getWebServicesURL("");
		String lv_FunctionName	= "DoRegViewReg";
		SoapObject SoapObject         = newSoapObject("http://tempuri.org/",lv_FunctionName);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(120);
		envelope.dotNet = true;
		SoapObject.b("hospitalID", hospitalID);
		SoapObject.b("language", "zh-TW");			
		SoapObject.b("patNumber", strPatNumber);			
		SoapObject.b("idNumber", idNumber);
		SoapObject.b("idType", idType);
		SoapObject.b("birthday", strBirthdate);
	    SoapObject.b("isShowName", blShowName);
        SoapObject.b("opdDate", strDate);
        // As in registerFirstVisit, arguments fill keys by position: iPlanNo is deptID, iPlanNO2
        // is opdTimeID, planNO is doctorID and deptId is roomID, while strtelphone, strEmail and
        // strPhoneNumber fill name, telephone and email.
        SoapObject.b("deptID", iPlanNo);
        SoapObject.b("opdTimeID", iPlanNO2);            
        SoapObject.b("doctorID", planNO);            
        SoapObject.b("roomID", deptId);            
        // Unlike registerFirstVisit, name, telephone and email are added before the hash here, so
        // they are part of this call's authKey input.
        SoapObject.b("name", strtelphone);         
        SoapObject.b("telephone", strEmail);    
        SoapObject.b("email", strPhoneNumber);
        // iPlanNO3 fills isFirst and rnum fills viewSeq; both come before authKey and so are
        // covered by the hash.
        SoapObject.b("isFirst", iPlanNO3);    
        SoapObject.b("viewSeq", rnum);
		String toSignContent = getPropertyString(SoapObject);
		SoapObject.b("authKey",  Md5Util.saltedMd5Hex(toSignContent));
        encryptParameters(SoapObject, getSessionInfo(view));
        envelope.setOutputSoapObject(SoapObject);
        a_2 androidHttpTransport = new a_2(lv_urlString);
        String ret;
		// Stays null until the reply has a non-empty list. It then becomes a blank RegSlot, so an
		// exception while reading fields returns that blank object with Err02 rather than null.
		com.norsatro.LiSin.dataclass.RegSlot pinfo = null;
		try{
			if(!verifyCertificates(view, lv_urlString))
			{
			    this.errorCode="Err09";
				this.errorMessage="System Error 請檢查網路設定或稍後再試，無法連線至伺服器";
				return null;
			}
			androidHttpTransport.a("http://tempuri.org/DoRegViewReg", envelope);
			SoapObject response=(SoapObject) envelope.bodyIn;		
			ret = response.a(0).toString();
			ret = encryptWithSessionToken(getSessionInfo(view),ret);
			JSONObject j = new JSONObject(ret);
			if (j.getString("isSuccess").equals("Y")) {
				ret = j.getString("resultList");
				JSONArray jarray = new JSONArray(ret);
				if (jarray.length()==0) {
					this.errorCode="Err08";
					this.errorMessage=j.getString("message").toString();
					return null;					
				}
				pinfo = new com.norsatro.LiSin.dataclass.RegSlot();
				JSONObject jobj = jarray.getJSONObject(0);
				// The filled slot is a separate object, returned only when every read below
				// succeeds.
				com.norsatro.LiSin.dataclass.RegSlot slot = new com.norsatro.LiSin.dataclass.RegSlot();										
				slot.divId = jobj.getString("DEPTID");
				slot.divName = jobj.getString("DEPTNAME");
				slot.opdDate = jobj.getString("OPDDATE");
				slot.opdTimeId = jobj.getString("OPDTIMEID");
				slot.roomId =jobj.getString("ROOMID");
				slot.roomName =jobj.getString("ROOMNAME");
				slot.roomPlace =jobj.getString("ROOMLOCATION");
				slot.doctorId =jobj.getString("DR_CODE");
				// DOCTORNAME and CALLEDNUMBERFLOAT are read only so that their absence fails the
				// call; their values are dropped.
				jobj.getString("DOCTORNAME");
				slot.regNumber=jobj.getString("VIEWSEQ");
				slot.subDoctorId=jobj.getString("SUBDOCTORID");
				slot.subDoctorName=jobj.getString("SUBDOCTORNAME");
				jobj.getString("CALLEDNUMBERFLOAT");
				slot.callNumber=jobj.getString("CALLEDNUMBER");
				slot.estiTime=jobj.getString("ESTITIME");
				slot.memo=jobj.getString("MEMO");
				// specialDivCodeFlag is the one lower-camel key in this row, and JSON keys match
				// case exactly, so it must arrive spelled this way.
				slot.specialDivCodeFlag = jobj.getString("specialDivCodeFlag");
				return slot;
			}
			else {
				this.errorCode="Err08";
				this.errorMessage=j.getString("message").toString();
				return null;
			}
		}catch(SocketTimeoutException e){
			errorCode="Err03";
			this.errorMessage="System Error\n"+e.toString();
		} catch (Exception ex) {
			ex.printStackTrace();
			errorCode="Err02";
			this.errorMessage="System Error\n"+ex.toString();
		}
		return pinfo;
	}

	/**
	 * Reads PhoneSeq into start and ServicToken into end, decrypting both through EncryptedPrefs
	 * on each call. Request methods call this once for encryptParameters and again for the reply,
	 * so the two uses read the store separately.
	 */
	public TimeRange getSessionInfo(Context ctx)
	{
		TimeRange sessionInfo = new TimeRange();
		sessionInfo.start = EncryptedPrefs.getInstance(ctx).getDecrypted("PhoneSeq");
		sessionInfo.end = EncryptedPrefs.getInstance(ctx).getDecrypted("ServicToken");
		return sessionInfo;
	}	
	
	/**
	 * Sends GetMemberPay and returns a BookingResult for the first row, or null on certificate
	 * failure, a non-"Y" isSuccess or an empty list. hcinfo fills the device fields: userId as
	 * deviceIdentifier, token as phoneNumber and hospitalCode as macAddress.
	 */
	public com.norsatro.LiSin.dataclass.BookingResult getMemberPayment(String hospitalID,String dateseq, String payMoney,
                                                              String cardNo, String payAccessSeq, String personalSeq, SessionInfo hcinfo, Context view	) {
		this.errorCode = "";
		this.errorMessage = "";
		this.errorDetail = "";
		String lv_urlString 	= WebServicesURL.PRODUCTION.getWebServicesURL("");
		String lv_FunctionName	= "GetMemberPay";
		SoapObject SoapObject         = newSoapObject("http://tempuri.org/",lv_FunctionName);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(120);
		envelope.dotNet = true;
		SoapObject.b("hospitalID", hospitalID);
		SoapObject.b("language", "zh-TW");
		// payAccessSeq comes before dateseq here, and that order is part of the authKey input.
		SoapObject.b("payAccessSeq", payAccessSeq);
		SoapObject.b("dateseq", dateseq);
		SoapObject.b("payMoney", payMoney);
		SoapObject.b("cardNo", cardNo);
		SoapObject.b("personalSeq", personalSeq);
		SoapObject.b("deviceIdentifier", hcinfo.userId);            
		SoapObject.b("phoneNumber", hcinfo.token);            
		SoapObject.b("macAddress", hcinfo.hospitalCode);               
		String toSignContent = getPropertyString(SoapObject);
		// authKey covers all ten values above, including the three hcinfo fields, in the order
		// they were added.
		SoapObject.b("authKey",  Md5Util.saltedMd5Hex(toSignContent));
		encryptParameters(SoapObject, getSessionInfo(view));
		envelope.setOutputSoapObject(SoapObject);
		
		a_2 androidHttpTransport = new a_2(lv_urlString);
		String ret;
		com.norsatro.LiSin.dataclass.BookingResult pall = null;
		try{
			if(!verifyCertificates(view, lv_urlString))
			{
				this.errorCode="Err09";
				this.errorMessage="System Error 請檢查網路設定或稍後再試，無法連線至伺服器";
				return null;
			}

			androidHttpTransport.a("http://tempuri.org/GetMemberPay", envelope);
			SoapObject response=(SoapObject) envelope.bodyIn;		
			ret = response.a(0).toString();
			ret = encryptWithSessionToken(getSessionInfo(view),ret);
			JSONObject j = new JSONObject(ret);
			if (j.getString("isSuccess").equals("Y")) {
				// parseIsVerify runs before resultList is read, so enabled is updated even when
				// the list then turns out empty.
				parseIsVerify(j);
				
				ret = j.getString("resultList");
				JSONArray jarray = new JSONArray(ret);
				if (jarray.length()==0) {
					this.errorCode="Err08";
					this.errorMessage=j.getString("message").toString();
					return null;					
				}
				// pall is created before any field is read; a missing key throws and the partly
				// filled object is returned with Err02 instead of null.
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
				this.errorCode="Err08";
				this.errorMessage=j.getString("message").toString();
				return null;
			}
		}catch(SocketTimeoutException e){
			errorCode="Err03";
			this.errorMessage="System Error\n"+e.toString();
		} catch (Exception ex) {
			ex.printStackTrace();
			errorCode="Err02";
			this.errorMessage="System Error\n"+ex.toString();
		}
		return pall;
	}

	/**
	 * One signer per instance; verifyCertificates hands it the endpoint and the file list on every
	 * call.
	 */
	private com.norsatro.LiSin.security.AuthKeySigner authSigner = new com.norsatro.LiSin.security.AuthKeySigner();

	/**
	 * Builds a fresh list of two bundled certificate file names on each call and returns whatever
	 * authSigner.verifyServerCertificates reports. Every request method calls this before sending
	 * and stops with Err09 on false.
	 */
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
		// Despite the name, the reply text goes through AesCipher.decrypt, keyed by
		// sessionInfo.end, which getSessionInfo fills from the stored ServicToken.
		String key = sessionInfo.end;
		// A missing or empty token returns "" before the text is touched; callers then build a
		// JSONObject from "", which throws and ends in Err02.
		if (key == null || key.length() == 0) return "";
        // An empty reply also yields "", with the same Err02 outcome at the caller.
        if (originText.length() > 0)
        {
            return AesCipher.getInstance(sessionInfo.end).decrypt(originText);
        }
        return "";
	}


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
        // This call uses the ksoap2 names addProperty and getPropertyCount directly, while others
        // use the short-named methods; both feed the same authKey pattern.
        SoapObject soapReq = new SoapObject("http://tempuri.org/","GetAlertMsg");
        SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(120);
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
        // HttpTransportSE is the ksoap2 transport; the certificate check below still runs before
        // call is made.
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
                    // The alert text goes only into the return value; the alertMessage field of
                    // this object is left unchanged.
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
     * Unlike getAlertMessage, this method leaves clearing the error fields to getSoapObject.
     */
    public String getEBookWebsiteUrl(String hospitalID,String personalSeq, String action,JSONObject parameters,Context context) {
        String webServicesURL = WebServicesURL.PRODUCTION.getWebServicesURL("");
        String soapAction = "http://tempuri.org/GetEBookWebsiteUrl";
        SoapObject soapReq = newSoapObject("http://tempuri.org/","GetEBookWebsiteUrl");
        soapReq.addProperty("hospitalID", hospitalID);
        soapReq.addProperty("language", "zh-TW");
        soapReq.addProperty("personalSeq", personalSeq);
        soapReq.addProperty("action", action);
        // parameters is sent as its JSON text, and that text is part of the authKey input; a null
        // parameters throws NullPointerException before any error field is touched.
        soapReq.addProperty("parameters", parameters.toString());
        // The hash covers the five values added above; authKey is appended afterwards and then
        // transformed along with them by encryptParameters.
        soapReq.addProperty("authKey", Md5Util.saltedMd5Hex(getPropertyString(soapReq)));
        soapReq = encryptParameters(soapReq,getSessionInfo(context));
        JSONObject soapResponse = getSoapObject(webServicesURL,soapAction,soapReq,context);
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
                // Unlike most calls, message is stored without the extra toString; the stored
                // string is the same.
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
        // If the stored token is empty, decodeServiceToken returns "", so every value, authKey
        // included, is sent as "". For two properties "A1" and "zh-TW", both become "".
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

    /**
     * Makes no request: it clears the error fields, blocks for two seconds and reports its outcome
     * through the return value and the error fields.
     */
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

    /**
     * Sends AgreeHkHealthMemberRegistration through getSoapObject and returns true when isSuccess
     * is "Y"; resultList is never read. A null reply returns false with the error set by
     * getSoapObject.
     */
    public boolean agreeHkHealthMemberRegistration(String hospitalID,String personalSeq,Context context) {
        String webServicesURL = WebServicesURL.PRODUCTION.getWebServicesURL("");
        String soapAction = "http://tempuri.org/AgreeHkHealthMemberRegistration";
        // As in getEBookWebsiteUrl, the error fields are not cleared before this call.
        SoapObject soapReq = newSoapObject("http://tempuri.org/","AgreeHkHealthMemberRegistration");
        soapReq.addProperty("hospitalID", hospitalID);
        soapReq.addProperty("language", "zh-TW");
        soapReq.addProperty("personalSeq", personalSeq);
        // The hash covers hospitalID, language and personalSeq only, in that order.
        soapReq.addProperty("authKey", Md5Util.saltedMd5Hex(getPropertyString(soapReq)));
        soapReq = encryptParameters(soapReq,getSessionInfo(context));
        JSONObject soapResponse = getSoapObject(webServicesURL,soapAction,soapReq,context);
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
        SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(120);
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
        // The hash covers the six values above, ending with the three SessionInfo fields; authKey
        // itself is added after it is computed.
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
                        // CheckReturn is trimmed first, so " Y " passes while "y" and "YES" fail
                        // with errorCode left "".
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
        SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(120);
        soapEnvelope.dotNet = true;
        //assign all property
        soapReq.addProperty("hospitalID", hospitalID);
        soapReq.addProperty("language", "zh-TW");
        soapReq.addProperty("personalSeq", personalSeq);
        // idCard is sent under cardNo and sits fourth in the authKey input, between personalSeq
        // and the device fields.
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
                    // The result list is not read; on success only enabled is updated, from
                    // isVerify.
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
        // Starts as an empty array so every failure path still returns something a caller can
        // iterate.
        COPDSchedule[] r_COPDSchedule = {};
        String webServicesURL = WebServicesURL.PRODUCTION.getWebServicesURL("");
        String soapAction = "http://tempuri.org/GetOpdSchedule";
        errorCode = "";
        errorMessage = "";
        errorDetail = "";
        SoapObject soapReq = new SoapObject("http://tempuri.org/","GetOpdSchedule");
        SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(120);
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
                            data.divCName = oneResult.getString("DEPTNAME");
                            data.opdDate = oneResult.getString("OPDDATE");
                            data.statusMessage = oneResult.getString("status");
                            data.weekday = oneResult.getString("WEEKDAY");
                            data.opdTimeId = oneResult.getString("OPDTIMEID");
                            data.roomId = oneResult.getString("ROOMID");
                            data.roomCName = oneResult.getString("ROOMNAME");
                            data.roomLocation = oneResult.getString("ROOMLOCATION");
                            data.doctorId = oneResult.getString("DR_CODE");
                            data.doctorCName = oneResult.getString("DOCTORNAME");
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
        SoapObject soapReq = newSoapObject("http://tempuri.org/","GetOpdScheduleByFvAndPatNumber");
        soapReq.addProperty("hospitalID", hospitalID);
        soapReq.addProperty("language", "zh-TW");
        soapReq.addProperty("opdBeginDate", beginDate);
        soapReq.addProperty("opdEndDate", endDate);
        soapReq.addProperty("DR_Code", doctorCode);
        soapReq.addProperty("deptID", specialityCode);
        // isFirst and patNumber follow deptID, so unlike getOpdSchedule this request's authKey
        // input has eight values, joined by getPropertyString.
        soapReq.addProperty("isFirst",firstVisit);
        soapReq.addProperty("patNumber",medicalID);
        soapReq.addProperty("authKey", Md5Util.saltedMd5Hex(getPropertyString(soapReq)));
        soapReq = encryptParameters(soapReq,getSessionInfo(context));
        // getSoapObject clears the error fields again before sending, then sets them itself on
        // failure.
        JSONObject soapResponse = getSoapObject(webServicesURL,soapAction,soapReq,context);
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
                        data.divCName = oneResult.getString("DEPTNAME");
                        data.opdDate = oneResult.getString("OPDDATE");
                        data.statusMessage = oneResult.getString("status");
                        data.weekday = oneResult.getString("WEEKDAY");
                        data.opdTimeId = oneResult.getString("OPDTIMEID");
                        data.roomId = oneResult.getString("ROOMID");
                        data.roomCName = oneResult.getString("ROOMNAME");
                        data.roomLocation = oneResult.getString("ROOMLOCATION");
                        data.doctorId = oneResult.getString("DR_CODE");
                        data.doctorCName = oneResult.getString("DOCTORNAME");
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
        SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(120);
        soapEnvelope.dotNet = true;
        //assign all property
        String bannerID = "";
        // This loop runs before the try block, so a null list throws NullPointerException to the
        // caller instead of setting errorCode.
        for(String str:lstBannerID) {
            // Joins the IDs with commas in list order: ["b1","b2","b3"] gives "b1,b2,b3" and an
            // empty list gives "". A leading "" entry adds no comma, so ["","x"] gives "x".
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
                    // parseIsVerify runs before resultList is read; an empty list then yields a
                    // zero-length array with no error set.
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


    /**
     * Sends DoReg and returns one FirstRegResult per row. Returns null on certificate failure, a
     * non-"Y" isSuccess and an empty list; an exception after the array is sized returns it with
     * null entries from the failing row on.
     */
    public FirstRegResult[] registerVisit(String hospitalID, String patNumber, String idNumber, String idType, String birthday, String isShowName, String opdDate, String deptID, String opdTimeID, String doctorID, String roomID, Context parent) {
        WebServicesURL pathList = WebServicesURL.PRODUCTION;
        // This variable holds the endpoint URL, not an action; it is used for the transport and
        // the certificate check, while the action string is written literally at the send.
        String soapAction = pathList.getWebServicesURL("");
        FirstRegResult[] firstRegResults = null;
        errorCode = "";
        errorMessage = "";
        errorDetail = "";
        SoapObject c2 = new SoapObject("http://tempuri.org/", "DoReg");
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(120);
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
        // Joins c(i) for each i below a() before authKey is added, covering hospitalID through
        // roomID in the order they were added.
        for (int i = 0; i < c2.a(); i++) {
            tempStr += c2.c(i);
        }
        tempStr = Md5Util.saltedMd5Hex(tempStr);
        c2.b("authKey", tempStr);

        encryptParameters(c2, getSessionInfo(parent));
        envelope.setOutputSoapObject(c2);
        a_2 httpTransportSE = new a_2(soapAction);
        try {
            if (!verifyCertificates(parent, soapAction)) {
                errorCode = "Err09";
                errorMessage = "System Error " + "請檢查網路設定或稍後再試，無法連線至伺服器";
                return firstRegResults;
            }
            httpTransportSE.a("http://tempuri.org/DoReg", envelope);
            SoapObject rtSoapObject = (SoapObject) envelope.bodyIn;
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
                    regResultData.roomPlace = j0.getString("ROOMLOCATION");
                    regResultData.doctorId = j0.getString("DR_CODE");
                    // DOCTORNAME is read only so that its absence fails the call; the value is
                    // dropped.
                    j0.getString("DOCTORNAME");
                    regResultData.regNumber = j0.getString("VIEWSEQ");
                    regResultData.estimatedTime = j0.getString("ESTITIME");
                    // calledNumber comes from CALLEDNUMBER, a key registerFirstVisit reads and
                    // drops.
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

    /**
     * Sends RegQuery and returns one PersonalRegistration per row. Failures return a zero-length
     * array, or, after a mid-loop exception, a partly filled one with trailing nulls.
     */
    public PersonalRegistration[] queryRegistration(String hospitalID, String isFirst, String patNumber, String idNumber, String idType, String birthday, Context parent) {
        PersonalRegistration[] regList = new PersonalRegistration[0];
        WebServicesURL pathList = WebServicesURL.PRODUCTION;
        String soapAction = pathList.getWebServicesURL("");

        errorCode = "";
        errorMessage = "";
        errorDetail = "";
        SoapObject c2 = new SoapObject("http://tempuri.org/", "RegQuery");
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(120);
        envelope.dotNet = true;
        String tempStr = "";
        String language = "zh-TW";
        c2.b("hospitalID", hospitalID);
        c2.b("language", language);
        // isFirst sits third, right after language, so this authKey input order differs from the
        // registration calls.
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
        envelope.setOutputSoapObject(c2);
        a_2 httpTransportSE = new a_2(soapAction);
        try {
            if (!verifyCertificates(parent, soapAction)) {
                errorCode = "Err09";
                errorMessage = "System Error " + "請檢查網路設定或稍後再試，無法連線至伺服器";
                return regList;
            }
            httpTransportSE.a("http://tempuri.org/RegQuery", envelope);
            SoapObject rtSoapObject = (SoapObject) envelope.bodyIn;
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
                    reg.divName = j0.getString("DEPTNAME");
                    reg.opdDate = j0.getString("OPDDATE");
                    reg.opdTimeId = j0.getString("OPDTIMEID");
                    reg.roomId = j0.getString("ROOMID");
                    reg.roomName = j0.getString("ROOMNAME");
                    reg.roomLocation = j0.getString("ROOMLOCATION");
                    reg.doctorId = j0.getString("DR_CODE");
                    reg.doctorName = j0.getString("DOCTORNAME");
                    // The registration number comes from REGNUMBER here, while the registration
                    // calls read it from VIEWSEQ.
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


    /**
     * Sends GetSchedulePeriod with only hospitalID and language and returns one IdLabel per
     * period, or a zero-length array on failure and on an empty list.
     */
    public IdLabel[] getSchedulePeriods(String hospitalID, Context parent) {
        IdLabel[] rt = new IdLabel[0];
        WebServicesURL pathList = WebServicesURL.PRODUCTION;
        String soapAction = pathList.getWebServicesURL("");

        errorCode = "";
        errorMessage = "";
        errorDetail = "";
        SoapObject c2 = new SoapObject("http://tempuri.org/", "GetSchedulePeriod");
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(120);
        envelope.dotNet = true;
        String tempStr = "";
        String language = "zh-TW";
        c2.b("hospitalID", hospitalID);
        c2.b("language", language);
        // The hash input is written out as hospitalID plus language, the same two values a
        // property loop would join; for "H1" it is "H1zh-TW".
        tempStr = Md5Util.saltedMd5Hex(hospitalID + language);
        c2.b("authKey", tempStr);

        encryptParameters(c2, getSessionInfo(parent));
        envelope.setOutputSoapObject(c2);
        a_2 httpTransportSE = new a_2(soapAction);
        try {
            if (!verifyCertificates(parent, soapAction)) {
                errorCode = "Err09";
                errorMessage = "System Error " + "請檢查網路設定或稍後再試，無法連線至伺服器";
                return rt;
            }
            httpTransportSE.a("http://tempuri.org/GetSchedulePeriod", envelope);
            SoapObject soapObject = (SoapObject) envelope.bodyIn;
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
                    // weekName is required but dropped. id carries beginDate and label carries
                    // endDate, so each entry is a date range.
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

    /**
     * Sends GetRelatedPersonPayInvoice and returns one BillInfo per row, or a zero-length array on
     * failure and on an empty list.
     */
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
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(120);
        envelope.dotNet = true;
        String tempStr = "";
        String language = "zh-TW";
        // sessionToken fills hospitalID and sessionDiff fills personalSeq, despite their names.
        c2.b("hospitalID", sessionToken);
        c2.b("language", language);
        c2.b("personalSeq", sessionDiff);
        c2.b("deviceIdentifier", sessionInfo.userId);
        c2.b("phoneNumber", sessionInfo.token);
        c2.b("macAddress", sessionInfo.hospitalCode);

        // The four related-person values follow the device fields and are part of the authKey
        // input in this order.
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
        envelope.setOutputSoapObject(c2);
        a_2 httpTransportSE = new a_2(soapAction);
        try {
            if (!verifyCertificates(parent, soapAction)) {
                errorCode = "Err09";
                errorMessage = "System Error " + "請檢查網路設定或稍後再試，無法連線至伺服器";
                return rt;
            }
            httpTransportSE.a("http://tempuri.org/GetRelatedPersonPayInvoice", envelope);
            SoapObject rtSoapObject = (SoapObject) envelope.bodyIn;
            tempStr = rtSoapObject.a(0).toString();

            JSONObject json = new JSONObject(encryptWithSessionToken(getSessionInfo(parent), tempStr));
            String isSuccess = json.getString("isSuccess");

            if (isSuccess.equals("Y")) {
                parseIsVerify(json);
                String resultList = json.getString("resultList");
                JSONArray jsonArray = new JSONArray(resultList);
                // Reset after parseIsVerify, so on this successful reply only the empty-list test
                // below can report an error.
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
                    // apnName and ipdEndDate are read only so that their absence fails the call
                    // with Err02.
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

    /**
     * Sends DoRegCancel and returns a KeyValuePair whose key is "Y" only after the reply has at
     * least one row. Every failure returns a blank pair, never null, so callers test key and
     * errorCode together.
     */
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
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(120);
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
        // This request names the doctor with DR_Code, not doctorID, followed by roomID and
        // viewSeq; all twelve values feed authKey.
        c2.b("DR_Code", DR_Code);
        c2.b("roomID", roomID);
        c2.b("viewSeq", viewSeq);
        for (int i = 0; i < c2.a(); i++) {
            tempStr += c2.c(i);
        }
        tempStr = Md5Util.saltedMd5Hex(tempStr);
        c2.b("authKey", tempStr);

        encryptParameters(c2, getSessionInfo(parent));
        envelope.setOutputSoapObject(c2);
        a_2 httpTransportSE = new a_2(soapAction);
        try {
            if (!verifyCertificates(parent, soapAction)) {
                errorCode = "Err09";
                errorMessage = "System Error " + "請檢查網路設定或稍後再試，無法連線至伺服器";
                return kv;
            }
            httpTransportSE.a("http://tempuri.org/DoRegCancel", envelope);

            SoapObject soapObject = (SoapObject) envelope.bodyIn;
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
                // kv is replaced with a fresh blank pair before the loop, so nothing set on the
                // earlier object carries over.
                kv = new KeyValuePair();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject j0 = jsonArray.getJSONObject(i);
                    // serverTime and memo go into locals only to require them; a missing key
                    // throws before key is set, leaving kv blank with Err02.
                    String serverTime = j0.getString("serverTime");
                    String memo = j0.getString("memo");

                    kv.key = "Y";
                    // The loop stops after the first row, so later rows are never read or checked.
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


    /**
     * Used by getServiceToken, getDoctorDetail, saveQuestionData, queryPatient,
     * getRelatedPersonPay and getMemberCardBindingUrl; the other calls write "Err02" and "Err03"
     * as literals.
     */
    private static final String EXCEPTION = "Err02";
    private static final String SOCKET_TIMEOUT = "Err03";

    /**
     * Besides being the DrDetailQuery action, this constant supplies the namespace for several
     * requests once replace cuts off the method name.
     */
    private static final String SOAP_ACTION_DOCTOR_DETAIL = "http://tempuri.org/DrDetailQuery";
    private static final String SOAP_ACTION_SERVICE_TOKEN = "http://tempuri.org/GetServicToken";
    private static final String SOAP_ACTION_MEMBER_BIND = "http://tempuri.org/GetMemberCardBinding";
    private static final String SOAP_ACTION_SAVE_QUESTION = "http://tempuri.org/SaveTOCCQuestionData";
    private static final String SOAP_ACTION_PAT_QUERY = "http://tempuri.org/PatQuery";

    /**
     * Action and method constants pair by suffix, such as this action with METHOD_NAME_PAYMENT;
     * renaming an operation means changing both.
     */
    private static final String SOAP_ACTION_PAYMENT = "http://tempuri.org/GetRelatedPersonPay";
    private static final String METHOD_NAME_PAYMENT = "GetRelatedPersonPay";
    private static final String METHOD_NAME_SERVICE_TOKEN = "GetServicToken";
    private static final String METHOD_NAME_DOCTOR_DETAIL = "DrDetailQuery";
    private static final String METHOD_NAME_MEMBER_BIND = "GetMemberCardBinding";
    private static final String METHOD_NAME_SAVE_QUESTION = "SaveTOCCQuestionData";
    private static final String METHOD_NAME_PAT_QUERY = "PatQuery";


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
        SoapObject soapRequest = new SoapObject(
                CCallWebServices.SOAP_ACTION_DOCTOR_DETAIL.replace("DrDetailQuery", ""),
                CCallWebServices.METHOD_NAME_SERVICE_TOKEN);
        SoapSerializationEnvelope options = new SoapSerializationEnvelope(120);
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
        // The request goes out with plain values and no phoneSeq, since encryptParameters is never
        // called here.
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
            String xmlStr = ((SoapObject) options.bodyIn).a(0).toString();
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
                // start gets phoneSeq and end gets servicToken, the same layout getSessionInfo
                // builds from the stored PhoneSeq and ServicToken.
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
        SoapObject request = new SoapObject(
                CCallWebServices.SOAP_ACTION_DOCTOR_DETAIL.replace("DrDetailQuery", ""),
                CCallWebServices.METHOD_NAME_DOCTOR_DETAIL);
        SoapSerializationEnvelope options = new SoapSerializationEnvelope(120);
        options.dotNet = true;
        // 參數設定
        request.b("hospitalID", hospitalId);
        request.b("language", "zh-TW");
        // doctorID is the third and last value in the authKey input.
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
            String xmlStr = ((SoapObject) options.bodyIn).a(0).toString();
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
                // The AccountInfo fields carry doctor data: code is DoctorID, name is
                // DoctorNameCHT, number is PhotoUrl, type is Degree and status is ExpertSkill.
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
        SoapObject request = new SoapObject(
                CCallWebServices.SOAP_ACTION_DOCTOR_DETAIL.replace("DrDetailQuery", ""),
                CCallWebServices.METHOD_NAME_SAVE_QUESTION);
        SoapSerializationEnvelope options = new SoapSerializationEnvelope(120);
        options.dotNet = true;
        // 參數設定
        request.b("hospitalID", hospitalId);
        request.b("language", "zh-TW");
        request.b("personalSeq", dateseq);
        request.b("addType", userId);
        request.b("patName", userPassword);
        request.b("phoneNumber", userName);
        request.b("idNumber", userPhone);
        // QuestionData is the last value in the hash, so the full question text is part of
        // authKey.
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
            String xmlStr = ((SoapObject) options.bodyIn).a(0).toString();
            xmlStr = encryptWithSessionToken(getSessionInfo(context), xmlStr);
            org.json.JSONObject jsonobj = new org.json.JSONObject(xmlStr);
            String isSuccess = jsonobj.getString("isSuccess");
            if (isSuccess.equals("Y")) {
                // Runs before resultList is read, so enabled reflects this reply even when the
                // list is empty.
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
                // DoctorInfo carries the save result: code holds QRCode, name holds EffectiveDate
                // and title holds Memo.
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
        // These locals start empty and are passed into PatientInfo on every return, so any field
        // never read arrives as "".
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

        SoapObject request = new SoapObject(CCallWebServices.SOAP_ACTION_DOCTOR_DETAIL.replace("DrDetailQuery", ""),
                METHOD_NAME_PAT_QUERY);
        SoapSerializationEnvelope options = new SoapSerializationEnvelope(120);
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
                // Certificate failure returns empty fields with the 99 marker given directly, the
                // same value _isFirst starts with.
                return new PatientInfo(PATNUMBER, IdNumber, BIRTHDAY, 99, IDTYPE, NAME, isFirst, isPassword, MEMO);
            }
            httpTransportSE.a(CCallWebServices.SOAP_ACTION_PAT_QUERY, options);
            String xmlStr = ((SoapObject) options.bodyIn).a(0).toString();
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
        // Reached after success and after both catch branches; on an exception the marker is still
        // 99, since _isFirst is set only after every read.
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
        SoapObject soapRequest = new SoapObject(CCallWebServices.SOAP_ACTION_DOCTOR_DETAIL.replace("DrDetailQuery", ""),
                METHOD_NAME_PAYMENT);

        SoapSerializationEnvelope options = new SoapSerializationEnvelope(120);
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
        // The URL is fetched twice, once for the transport and once for the check; both calls
        // return the same string.
        repackage20170907.org.ksoap2.c.a_2 httpTransportSE = new repackage20170907.org.ksoap2.c.a_2(url.getWebServicesURL(""));
        try {
            boolean ret = verifyCertificates(context, url.getWebServicesURL(""));
            if (!ret) {
                errorCode = "Err09";
                errorMessage = "System Error \u8acb\u6aa2\u67e5\u7db2\u8def\u8a2d\u5b9a\u6216\u7a0d\u5f8c\u518d\u8a66\uff0c\u7121\u6cd5\u9023\u7dda\u81f3\u4f3a\u670d\u5668";
                return bookingResult;
            }
            httpTransportSE.a(CCallWebServices.SOAP_ACTION_PAYMENT, options);
            String xmlStrTmp = ((SoapObject) options.bodyIn).a(0).toString();
            String xmlStrTmp1 = encryptWithSessionToken(getSessionInfo(context), xmlStrTmp);

            org.json.JSONObject jsonobj = new org.json.JSONObject(xmlStrTmp1);
            String isSuccess = jsonobj.getString("isSuccess");
            if (isSuccess.equals("Y")) {
                // Runs before resultList is read, so enabled is updated even when the list turns
                // out empty and null is returned.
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
        // Returned as "" on every failure path; it is replaced only after the first row is read.
        String bindingCardUrl = "";
        // The namespace is written literally here rather than derived from
        // SOAP_ACTION_DOCTOR_DETAIL; both give the same text.
        SoapObject request = new SoapObject("http://tempuri.org/", METHOD_NAME_MEMBER_BIND);
        SoapSerializationEnvelope options = new SoapSerializationEnvelope(120);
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
            String xmlStr = ((SoapObject) options.bodyIn).a(0).toString();
            xmlStr = encryptWithSessionToken(getSessionInfo(context), xmlStr);
            org.json.JSONObject jsonobj = new org.json.JSONObject(xmlStr);
            String isSuccess = jsonobj.getString("isSuccess");
            if (isSuccess.equals("Y")) {
                // Runs on success before resultList is read; the error fields are not reset after
                // it.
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


    /**
     * Namespace for the calls that follow it; their action is either this constant or the same
     * literal text, plus the method name.
     */
    private static final String cNameSpace = "http://tempuri.org/";
    /**
     * Sent as language and also used in getOpdSchedules' hand-built hash, so both places carry the
     * same value.
     */
    private static final String cLanguage = "zh-TW";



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
        SoapObject request = new SoapObject(cNameSpace, webMethod);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(120);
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
        envelope.setOutputSoapObject(request);
        repackage20170907.org.ksoap2.c.a_2 soapString = new repackage20170907.org.ksoap2.c.a_2(url);
        try {
            // The check runs before the call, so a failed check sends nothing.
            if (!verifyCertificates(context, url)) {
                errorCode = "Err09";
                errorMessage = "System Error 請檢查網路設定或稍後再試，無法連線至伺服器";
                return "";
            }
            soapString.a("http://tempuri.org/" + webMethod, envelope);
            SoapObject resultsRequestSOAP = (SoapObject) envelope.bodyIn;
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
                // Only the first record is read; any further records are ignored.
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
        SoapObject request = new SoapObject(cNameSpace, webMethod);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(120);
        envelope.dotNet = true;
        request.b("hospitalID", hospitalID);
        request.b("language", cLanguage);
        request.b("idNumber", idNumber);
        request.b("birthday", birthday);
        request.b("aceDate", aceDate);
        request.b("hspCode", hspCode);
        // All seven values, hospitalID through aceId, form the authKey input in this order.
        request.b("aceId", aceId);

        String joinkey = "";
        int x = 0;
        for (x = 0; x < request.a(); x++) {
            joinkey = joinkey + request.c(x);
        }
        request.b("authKey", Md5Util.saltedMd5Hex(joinkey));
        encryptParameters(request, getSessionInfo(context));
        envelope.setOutputSoapObject(request);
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
            SoapObject resultsRequestSOAP = (SoapObject) envelope.bodyIn;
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
                // On Err08 the server's message is both stored and returned, so the caller can
                // show it directly.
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
        SoapObject request = newSoapObject(cNameSpace, webMethod);
        request.b("hospitalID", hospitalID);
        request.b("language", cLanguage);
        request.b("personalSeq", personalSeq);
        request.b("action", action);
        request.b("parameters", parameters.toString());
        // The digest covers the fields added above and is taken before authKey itself is added and
        // before encryptParameters runs.
        request.b("authKey", Md5Util.saltedMd5Hex(getPropertyString(request)));
        encryptParameters(request, getSessionInfo(context));

        JSONObject reader = getSoapObject(url, cNameSpace + webMethod, request, context);
        // A null reader returns "" without this method setting an error code. The error fields are
        // not reset by this method itself.
        if (reader == null) {
            return "";
        }

        try {
            String isSuccess = reader.getString("isSuccess");
            if (isSuccess.equals("Y")) {
                // Both flags are updated on success before resultList is read, so they reflect
                // this reply even when no url comes back.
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
        SoapObject request = new SoapObject(cNameSpace, webMethod);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(120);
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
        envelope.setOutputSoapObject(request);
        repackage20170907.org.ksoap2.c.a_2 soapString = new repackage20170907.org.ksoap2.c.a_2(url);
        try {
            if (!verifyCertificates(context, url)) {
                errorCode = "Err09";
                errorMessage = "System Error 請檢查網路設定或稍後再試，無法連線至伺服器";
                return OPDSchedules;
            }
            // Sends the same GetOpdSchedule operation as getOpdSchedule; this variant differs only
            // in filtering the rows it returns.
            soapString.a(cNameSpace + webMethod, envelope);
            SoapObject resultsRequestSOAP = (SoapObject) envelope.bodyIn;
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
                    data.divCName = recdataObj.getString("DEPTNAME");
                    data.opdDate = recdataObj.getString("OPDDATE");
                    data.statusMessage = recdataObj.getString("status");
                    data.weekday = recdataObj.getString("WEEKDAY");
                    data.opdTimeId = recdataObj.getString("OPDTIMEID");
                    data.roomId = recdataObj.getString("ROOMID");
                    data.roomCName = recdataObj.getString("ROOMNAME");
                    data.roomLocation = recdataObj.getString("ROOMLOCATION");
                    data.doctorId = recdataObj.getString("DR_CODE");
                    data.doctorCName = recdataObj.getString("DOCTORNAME");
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
                    // availableNum counts kept rows, so kept entries are packed from index 0 with
                    // no gaps.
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
        SoapObject request = new SoapObject(cNameSpace, webMethod);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(120);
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
        envelope.setOutputSoapObject(request);
        repackage20170907.org.ksoap2.c.a_2 soapString = new repackage20170907.org.ksoap2.c.a_2(url);
        try {
            if (!verifyCertificates(context, url)) {
                errorCode = "Err09";
                errorMessage = "System Error 請檢查網路設定或稍後再試，無法連線至伺服器";
                return drInfos;
            }
            soapString.a(cNameSpace + webMethod, envelope);
            SoapObject resultsRequestSOAP = (SoapObject) envelope.bodyIn;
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
                    // ContactInfo's name field holds doctorID and its phone field holds
                    // doctorName.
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
        SoapObject request = new SoapObject(cNameSpace, webMethod);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(120);
        envelope.dotNet = true;
        request.b("hospitalID", hospitalID);
        request.b("language", cLanguage);
        request.b("phoneToken", phoneToken);
        // phoneSystemType is always "Android" and is part of the authKey input.
        request.b("phoneSystemType", "Android");
        // phoneOSVersion comes before appVersion in the request and in the hash, the reverse of
        // their argument order.
        request.b("phoneOSVersion", osVersion);
        request.b("appVersion", appVersion);
        String joinkey = "";
        int x = 0;
        for (x = 0; x < request.a(); x++) {
            joinkey = joinkey + request.c(x);
        }
        request.b("authKey", Md5Util.saltedMd5Hex(joinkey));
        encryptParameters(request, getSessionInfo(context));
        envelope.setOutputSoapObject(request);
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
            SoapObject resultsRequestSOAP = (SoapObject) envelope.bodyIn;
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
        SoapObject request = new SoapObject(cNameSpace, webMethod);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(120);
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
        // All twelve values, hospitalID through roomID, form the authKey input in this order.
        request.b("roomID", roomId);
        String joinkey = "";
        int x;
        for (x = 0; x < request.a(); x++) {
            joinkey = joinkey + request.c(x);
        }
        request.b("authKey", Md5Util.saltedMd5Hex(joinkey));
        encryptParameters(request, getSessionInfo(context));
        envelope.setOutputSoapObject(request);
        repackage20170907.org.ksoap2.c.a_2 soapString = new repackage20170907.org.ksoap2.c.a_2(url);

        try {
            if (!verifyCertificates(context, url)) {
                errorCode = "Err09";
                errorMessage = "System Error 請檢查網路設定或稍後再試，無法連線至伺服器";
                return data;
            }
            soapString.a(cNameSpace + webMethod, envelope);
            SoapObject resultsRequestSOAP = (SoapObject) envelope.bodyIn;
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
                info.regNumber = recdataObj.getString("viewSeq");
                recdataObj.getString("memo");
                // showChangeViewFlag and specialDivCodeFlag are copied as raw text for the caller
                // to interpret.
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



	/**
	 * Sends GetMemberPayInvoiceData and returns a BillInfo for the first row. Returns null on
	 * certificate failure, a non-"Y" isSuccess or an empty list; a read that throws after the
	 * object exists returns it partly filled with Err02.
	 */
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
		SoapSerializationEnvelope soapRequestOptions = new SoapSerializationEnvelope(120);
		soapRequestOptions.dotNet = true;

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
		soapRequestOptions.setOutputSoapObject(request);
		a_2 aSoap = new a_2(url);
		try {
			// The send sits inside the positive branch and the failure branch returns, so the
			// order is still check first, then send.
			if (verifyCertificates(context, url)){
				aSoap.a(urlNamespace + method, soapRequestOptions);
			} else {
				errorCode = "Err09";
				errorMessage = "System Error 請檢查網路設定或稍後再試，無法連線至伺服器";
				return null;
			}
			String soapResult = ((SoapObject) soapRequestOptions.bodyIn).a(0).toString();
			JSONObject joResp = new JSONObject(encryptWithSessionToken(getSessionInfo(context), soapResult));
			if (joResp.getString("isSuccess").equals("Y")) {
				parseIsVerify(joResp);
				String returnString = joResp.getString("resultList");
				JSONArray joResult = new JSONArray(returnString);
				// Reset after parseIsVerify, so on this successful reply only the empty-list test
				// can report an error.
				errorCode = "";
				errorMessage = "";
				// No return in this branch: it falls through to the single return with paymentinfo
				// still null.
				if (joResult.length() == 0) {
					errorCode = "Err08";
					errorMessage = joResp.getString("message").toString();
				} else {
					JSONObject joData = joResult.getJSONObject(0);
					paymentinfo = new BillInfo();
					paymentinfo.dateSeq = joData.getString("dateseq");
					paymentinfo.dataType = joData.getString("dataType");
					// idNo comes from idNumber and amount from payMoney; apnName and ipdEndDate
					// are read only to require them.
					paymentinfo.idNo = joData.getString("idNumber");
					paymentinfo.patName = joData.getString("patName");
					paymentinfo.deptName = joData.getString("deptName");
					joData.getString("apnName");
					paymentinfo.opdDate = joData.getString("opdDate");
					joData.getString("ipdEndDate");
					paymentinfo.amount = joData.getString("payMoney");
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

	/**
	 * Sends GetDept and returns one PaymentDetail per department row, or a zero-length array on
	 * failure and on an empty list.
	 */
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
		SoapSerializationEnvelope soapRequestOptions = new SoapSerializationEnvelope(120);
		soapRequestOptions.dotNet = true;

		request.b("hospitalID", hospitalid);
		request.b("language", "zh-TW");
		request.b("deptGrouptID", deptgrouptid);
		// The authKey input is written out as hospitalid, language and deptgrouptid; for "H1" and
		// "G2" it is "H1zh-TWG2".
		String authKey = hospitalid + "zh-TW" + deptgrouptid;
		authKey = Md5Util.saltedMd5Hex(authKey);
		request.b("authKey", authKey);
		encryptParameters(request, getSessionInfo(context));
		soapRequestOptions.setOutputSoapObject(request);
		a_2 aSoap = new a_2(url);
		try {
			if (verifyCertificates(context, url)){
				aSoap.a(urlNamespace + method, soapRequestOptions);
			} else {
				errorCode = "Err09";
				errorMessage = "System Error 請檢查網路設定或稍後再試，無法連線至伺服器";
				return paymentdetail;
			}
			String soapResult = ((SoapObject) soapRequestOptions.bodyIn).a(0).toString();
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
						// PaymentDetail carries department data: quantity holds DEPTGROUPID,
						// unitPrice holds DEPTGROUPNAME and amount holds ALERTMESSAGE.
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

	/**
	 * Sends PersonalRegIncludePreservedStatusQuery and parses rows like queryRegistration,
	 * identifying the patient by personalSeq, birthday and dateseq instead of id fields.
	 */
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
		SoapSerializationEnvelope soapRequestOptions = new SoapSerializationEnvelope(120);
		soapRequestOptions.dotNet = true;

		request.b("hospitalID", hospitalid);
		request.b("language", "zh-TW");
		// isFirst sits third, before personalSeq, birthday and dateseq, and the six values form
		// authKey in that order.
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
		soapRequestOptions.setOutputSoapObject(request);
		a_2 aSoap = new a_2(url);
		try {
			if (verifyCertificates(context, url)){
				aSoap.a(urlNamespace + method, soapRequestOptions);
			} else {
				errorCode = "Err09";
				errorMessage = "System Error 請檢查網路設定或稍後再試，無法連線至伺服器";
				return personalreg;
			}
			String soapResult = ((SoapObject) soapRequestOptions.bodyIn).a(0).toString();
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
						registrationdata.divName = joData.getString("DEPTNAME");
						registrationdata.opdDate = joData.getString("OPDDATE");
						registrationdata.opdTimeId = joData.getString("OPDTIMEID");
						registrationdata.roomId = joData.getString("ROOMID");
						registrationdata.roomName = joData.getString("ROOMNAME");
						registrationdata.roomLocation = joData.getString("ROOMLOCATION");
						registrationdata.doctorId = joData.getString("DR_CODE");
						registrationdata.doctorName = joData.getString("DOCTORNAME");
						registrationdata.regNumber = joData.getString("REGNUMBER");
						registrationdata.estiTime = joData.getString("ESTITIME");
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

	/**
	 * Sends OPDProgressData for a department and time slot and returns one OpdProgress per row, or
	 * a zero-length array on failure and on an empty list.
	 */
	public OpdProgress[] getOpdProgress(String hospitalid, String deptid, String opdtimeid, Context context) {
		OpdProgress[] opdprogress = new OpdProgress[0];
		String url = WebServicesURL.PRODUCTION.getWebServicesURL("");
		String urlNamespace = "http://tempuri.org/";
		String method = "OPDProgressData";
		errorCode = "";
		errorMessage = "";
		errorDetail = "";
		SoapObject request = new SoapObject(urlNamespace, method);
		SoapSerializationEnvelope soapRequestOptions = new SoapSerializationEnvelope(120);
		soapRequestOptions.dotNet = true;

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
		soapRequestOptions.setOutputSoapObject(request);
		// The only transport built with the class-level timeout; getPersonalCheckResult passes its
		// own value and the other calls pass none.
		a_2 aSoap = new a_2(url, timeout);
		try {
			if (verifyCertificates(context, url)){
				aSoap.a(urlNamespace + method, soapRequestOptions);
			} else {
				errorCode = "Err09";
				errorMessage = "System Error 請檢查網路設定或稍後再試，無法連線至伺服器";
				return opdprogress;
			}
			String soapResult = ((SoapObject) soapRequestOptions.bodyIn).a(0).toString();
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
						// SUBDOCTORID and CLN_VIEW_SEQ are read only so that their absence fails
						// the call; the values are dropped.
						joData.getString("SUBDOCTORID");
						joData.getString("CLN_VIEW_SEQ");
						progressdata.subDoctorName = joData.getString("SUBDOCTORNAME");
						progressdata.doctorId = joData.getString("DR_CODE");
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
		// Stays a zero-length array on every failure and on an empty list.
		ResultBundle[] result = new ResultBundle[0];
		String url = WebServicesURL.PRODUCTION.getWebServicesURL("");
		String urlNamespace = "http://tempuri.org/";
		String method = "SymptomQuery";
		errorCode = "";
		errorMessage = "";
		errorDetail = "";
		// This call alone resets alertMessage, so the field reflects the last getSymptoms call.
		alertMessage = "";
		SoapObject request = new SoapObject(urlNamespace, method);
		SoapSerializationEnvelope soapRequestOptions = new SoapSerializationEnvelope(120);
		soapRequestOptions.dotNet = true;

		request.b("hospitalID", hospitalid);
		request.b("language", "zh-TW");
		String authKey = "";
		for (int i = 0; i < request.a(); i++){
			authKey += request.c(i);
		}
		authKey = Md5Util.saltedMd5Hex(authKey);
		request.b("authKey", authKey);
		encryptParameters(request, getSessionInfo(context));
		soapRequestOptions.setOutputSoapObject(request);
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
			String soapResult = ((SoapObject) soapRequestOptions.bodyIn).a(0).toString();
			JSONObject joResp = new JSONObject(encryptWithSessionToken(getSessionInfo(context), soapResult));
			if (joResp.getString("isSuccess").equals("Y")) {
				String returnString = joResp.getString("resultList");
				JSONArray joResult = new JSONArray(returnString);
				if (joResult.length() == 0) {
					errorCode = "Err08";
					errorMessage = joResp.getString("message").toString();
				} else {
					// alertMessage is read only when rows exist, and it is required then: a
					// missing key fails the call with Err02.
					alertMessage = joResp.getString("alertMessage").toString();
					result = new ResultBundle[joResult.length()];
					for (int index = 0; index < joResult.length(); index++) {
						JSONObject joData = joResult.getJSONObject(index);
						ResultBundle bundle = new ResultBundle();
						bundle.code = joData.getString("symptom");
						bundle.message = joData.getString("description");
						// dept is read as text and parsed again, so it may arrive either as a
						// nested array or as a string holding one; each bundle's details length
						// equals that array's length.
						JSONArray joData2 = new JSONArray(joData.getString("dept"));
						PaymentDetail[] detailArray = new PaymentDetail[joData2.length()];
						for (int index2 = 0; index2 < joData2.length(); index2++) {
							JSONObject joData3 = joData2.getJSONObject(index2);
							PaymentDetail data = new PaymentDetail();
							// Only deptID and deptName are filled into each PaymentDetail; its
							// other fields stay unset.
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

	/**
	 * Sends GetMemberCardList and returns one AppointmentSlot per card, or null on failure and on
	 * an empty list.
	 */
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
		SoapSerializationEnvelope soapRequestOptions = new SoapSerializationEnvelope(120);
		soapRequestOptions.dotNet = true;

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
		soapRequestOptions.setOutputSoapObject(request);
		a_2 aSoap = new a_2(url);
		try {
			if (verifyCertificates(context, url)){
				aSoap.a(urlNamespace + method, soapRequestOptions);
			} else {
				errorCode = "Err09";
				errorMessage = "System Error 請檢查網路設定或稍後再試，無法連線至伺服器";
				return null;
			}
			String soapResult = ((SoapObject) soapRequestOptions.bodyIn).a(0).toString();
			JSONObject joResp = new JSONObject(encryptWithSessionToken(getSessionInfo(context), soapResult));
			if (joResp.getString("isSuccess").equals("Y")) {
				parseIsVerify(joResp);
				String returnString = joResp.getString("resultList");
				JSONArray joResult = new JSONArray(returnString);
				if (joResult.length() == 0) {
					// An empty list returns null with errorCode still "", unlike the Err08 most
					// calls report; callers tell it from a failure only by errorCode.
					return null;
				} else {
					result = new com.norsatro.LiSin.dataclass.AppointmentSlot[joResult.length()];
					for (int index = 0; index < joResult.length(); index++) {
						JSONObject joData = joResult.getJSONObject(index);
						com.norsatro.LiSin.dataclass.AppointmentSlot slot = new com.norsatro.LiSin.dataclass.AppointmentSlot();
						// Card data lands in slot fields: slotId is cardNo, startTime is
						// cardNumber, status is cardType, remark is cardStatus, endTime is
						// bankCode and capacity is bankName; cardName is required but dropped.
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


    /**
     * On failure this returns the ScheduleList created at the start, with errorCode set to Err09,
     * Err08, Err03 or Err02.
     */
    public ScheduleList getTransactionRecords(String hospitalCode, String personalSeq, String dateSeq, SessionInfo sessionInfo, Context context)
    {
        String oi_MsgInfo = "";
        // The argument is ignored by getWebServicesURL, so the "" passed here has no effect on the
        // endpoint.
        String vs_URL = WebServicesURL.PRODUCTION.getWebServicesURL(oi_MsgInfo);
        errorCode = "";
        errorMessage = "";
        errorDetail = "";
        ScheduleList oo_MsgInfo = new ScheduleList();

        String NAMESPACE = "http://tempuri.org/";
        String METHOD_NAME = "GetMemberTransactionRecordData";
        SoapObject vo_SoapRequest = new SoapObject(NAMESPACE, METHOD_NAME);
        // 120 = SOAP 1.2
        SoapSerializationEnvelope vo_SoapEnvelope = new SoapSerializationEnvelope(120);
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
        vo_SoapEnvelope.setOutputSoapObject(vo_SoapRequest);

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
            SoapObject vo_Response = (SoapObject) vo_SoapEnvelope.bodyIn;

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
            // memo is read from the top-level reply, not from a row; a missing one throws after
            // items is assigned, leaving every entry null.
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
     * Returns "" on every failure and when resultList is empty. getSoapObject clears the error
     * fields first.
     */
    public String getPrivacyPolicyHtml(String hospitalCode, String personalSeq, Context context)
    {
        String oi_MsgInfo = "";
        String vs_URL = WebServicesURL.PRODUCTION.getWebServicesURL(oi_MsgInfo);

        String NAMESPACE = "http://tempuri.org/";
        String METHOD_NAME = "GetHkHealthMemberPrivacyPolicy";
        SoapObject soapRequest = newSoapObject(NAMESPACE, METHOD_NAME);
        soapRequest.b("hospitalID", hospitalCode);
        soapRequest.b("language", "zh-TW");
        // hospitalID, language and personalSeq are the three values getPropertyString joins for
        // authKey.
        soapRequest.b("personalSeq", personalSeq);
        // As in the other calls, the hash covers the values added so far, and authKey is added
        // after it.
        soapRequest.b("authKey", Md5Util.saltedMd5Hex(getPropertyString(soapRequest)));

        encryptParameters(soapRequest, getSessionInfo(context));

        JSONObject jsonObject = getSoapObject(vs_URL, NAMESPACE + METHOD_NAME, soapRequest, context);

        // A null result from getSoapObject returns "" without touching the error fields here.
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

            // Runs only after the success check and before resultList is read.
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
        SoapSerializationEnvelope vo_SoapEnvelope = new SoapSerializationEnvelope(120);
        vo_SoapEnvelope.dotNet = true;
        vo_SoapRequest.b("hospitalID", hospitalCode);
        vo_SoapRequest.b("language", "zh-TW");
        vo_SoapRequest.b("idNumber", idno);
        // idNumber and birthday identify the person; the four values in order form authKey.
        vo_SoapRequest.b("birthday", birthday);

        // the auth key is built from all property values added so far
        String authKey = "";
        for (int vsParameterValue_index = 0; vsParameterValue_index < vo_SoapRequest.a(); vsParameterValue_index++) {
            authKey += vo_SoapRequest.c(vsParameterValue_index);
        }
        vo_SoapRequest.b("authKey", Md5Util.saltedMd5Hex(authKey));

        encryptParameters(vo_SoapRequest, getSessionInfo(context));
        vo_SoapEnvelope.setOutputSoapObject(vo_SoapRequest);

        HttpTransportSE vo_SoapHttpTransportSE = new HttpTransportSE(vs_URL);

        try {
            boolean checkResult = verifyCertificates(context, vs_URL);
            if (!checkResult) {
                errorCode = "Err09";
                errorMessage = "System Error 請檢查網路設定或稍後再試，無法連線至伺服器";
                return false;
            }

            vo_SoapHttpTransportSE.call(NAMESPACE + METHOD_NAME, vo_SoapEnvelope);
            SoapObject vo_Response = (SoapObject) vo_SoapEnvelope.bodyIn;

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

            // Reset before returning true, so a successful check always leaves errorCode "".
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
        SoapSerializationEnvelope vo_SoapEnvelope = new SoapSerializationEnvelope(120);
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
        vo_SoapEnvelope.setOutputSoapObject(vo_SoapRequest);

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
            SoapObject vo_Response = (SoapObject) vo_SoapEnvelope.bodyIn;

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
                // CodeName holds REGNUMBER as code and ESTITIME as name.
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
        SoapSerializationEnvelope vo_SoapEnvelope = new SoapSerializationEnvelope(120);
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
        vo_SoapEnvelope.setOutputSoapObject(vo_SoapRequest);

        HttpTransportSE vo_SoapHttpTransportSE = new HttpTransportSE(vs_URL);

        try {
            boolean checkResult = verifyCertificates(context, vs_URL);
            if (!checkResult) {
                errorCode = "Err09";
                errorMessage = "System Error 請檢查網路設定或稍後再試，無法連線至伺服器";
                return oo_MsgInfo;
            }

            vo_SoapHttpTransportSE.call(NAMESPACE + METHOD_NAME, vo_SoapEnvelope);
            SoapObject vo_Response = (SoapObject) vo_SoapEnvelope.bodyIn;

            String msResult = vo_Response.a(0).toString();
            JSONObject jsonObject = new JSONObject(encryptWithSessionToken(getSessionInfo(context), msResult));

            String is_ResultStatus = jsonObject.getString("isSuccess");
            if (!is_ResultStatus.equals("Y")) {
                errorCode = "Err08";
                errorMessage = jsonObject.getString("message").toString();
                return oo_MsgInfo;
            }

            // Runs on success before resultList, so enabled is updated even when the list is
            // empty.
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
        SoapSerializationEnvelope vo_SoapEnvelope = new SoapSerializationEnvelope(120);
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
        vo_SoapEnvelope.setOutputSoapObject(vo_SoapRequest);

        HttpTransportSE vo_SoapHttpTransportSE = new HttpTransportSE(vs_URL);

        try {
            boolean checkResult = verifyCertificates(context, vs_URL);
            if (!checkResult) {
                errorCode = "Err09";
                errorMessage = "System Error 請檢查網路設定或稍後再試，無法連線至伺服器";
                return oo_MsgInfo;
            }

            vo_SoapHttpTransportSE.call(NAMESPACE + METHOD_NAME, vo_SoapEnvelope);
            SoapObject vo_Response = (SoapObject) vo_SoapEnvelope.bodyIn;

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
                // Each row requires id, title, body and createdTime; notificationData alone may be
                // absent.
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
        SoapSerializationEnvelope vo_SoapEnvelope = new SoapSerializationEnvelope(120);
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
        vo_SoapEnvelope.setOutputSoapObject(vo_SoapRequest);

        HttpTransportSE vo_SoapHttpTransportSE = new HttpTransportSE(vs_URL);

        try {
            boolean checkResult = verifyCertificates(context, vs_URL);
            if (!checkResult) {
                errorCode = "Err09";
                errorMessage = "System Error 請檢查網路設定或稍後再試，無法連線至伺服器";
                return oo_MsgInfo;
            }

            vo_SoapHttpTransportSE.call(NAMESPACE + METHOD_NAME, vo_SoapEnvelope);
            SoapObject vo_Response = (SoapObject) vo_SoapEnvelope.bodyIn;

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
            // checkedTime is required here too: a missing one fails the call with Err02.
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
                // As in the personal variant, pushData is always a fresh object and is filled only
                // when notificationData is present and not null.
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

    /**
     * Sends GetRelatedPersonPayInvoiceData and returns a BillInfo for the first row, or null on
     * certificate failure, a non-"Y" isSuccess or an empty list; a mid-read exception returns the
     * partly filled object.
     */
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
        // relatedPersonDateseq precedes personalSeq here, and that order is part of the authKey
        // input.
        request.b("relatedPersonDateseq", relatedPersonDateseq);
        request.b("personalSeq", personalSeq);
        request.b("deviceIdentifier", sessionInfo.userId);
        request.b("phoneNumber", sessionInfo.token);
        request.b("macAddress", sessionInfo.hospitalCode);
        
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
                // Reset after parseIsVerify, so on this successful reply only the empty-list test
                // can set an error.
                this.errorCode = "";
                this.errorMessage = "";
                if (resultList.length() == 0) {
                    this.errorCode = "Err08";
                    this.errorMessage = jObject.getString("message").toString();
                    return null;
                }
                JSONObject item = resultList.getJSONObject(0);
                data = new BillInfo();
                data.dateSeq = item.getString("dateseq");
                data.dataType = item.getString("dataType");
                data.idNo = item.getString("idNumber");
                data.patName = item.getString("patName");
                data.deptName = item.getString("deptName");
                item.getString("apnName");
                data.opdDate = item.getString("opdDate");
                item.getString("ipdEndDate");
                // amount comes from payMoney; apnName and ipdEndDate are read only to require
                // them.
                data.amount = item.getString("payMoney");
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

    /**
     * Sends GetMemberTransactionRecordList and fills the same ScheduleItem mapping as
     * getTransactionRecords, without a dateseq parameter. data is never null.
     */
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
        request.b("deviceIdentifier", sessionInfo.userId);
        request.b("phoneNumber", sessionInfo.token);
        request.b("macAddress", sessionInfo.hospitalCode);
        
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
                // No empty check: an empty list gives a zero-length items array with errorCode "",
                // and memo is still required.
                data.items = new ScheduleItem[resultList.length()];
                data.message = jObject.getString("memo");
                
                for (int i = 0; i < resultList.length(); i++) {
                    JSONObject item = resultList.getJSONObject(i);
                    ScheduleItem sitem = new ScheduleItem();
                    // Same field mapping as getTransactionRecords: type from payIsSuccessStatus,
                    // title from payIsSuccess, date from cardNumber, time from payMoney.
                    sitem.type = item.getString("payIsSuccessStatus");
                    sitem.title = item.getString("payIsSuccess");
                    item.getString("payTradeNo");
                    item.getString("payDateTime");
                    
                    sitem.code = item.getString("appTransTime");
                    sitem.date = item.getString("cardNumber");
                    sitem.time = item.getString("payMoney");
                    sitem.number = item.getString("returnCode");
                    sitem.count = item.getString("memo");
                    sitem.description = item.getString("userHandling");
                    item.getString("dateseq");
                    sitem.location = item.getString("patName");
                    item.getString("dataType");
                    sitem.remark = item.getString("deptName");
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

    /**
     * Sends PersonalCheckReturn with a checkNumber and returns a ReservationInfo for the first
     * row, or null otherwise.
     */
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
        // The timeout here is 2 * 60 * 1000, which is 120000, passed directly rather than the
        // class-level value.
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
                    // An empty list returns null with errorCode "" and a fixed message in
                    // errorMessage, so callers must read errorMessage, not errorCode, to detect
                    // it.
                    this.errorCode = "";
                    this.errorMessage = "\u9A57\u8B49\u78BC\u932F\u8AA4";
                    return null;
                }
                ReservationInfo alarm = new ReservationInfo();
				JSONObject item = resultList.getJSONObject(0);
				// ReservationInfo carries person data: clinicCode is personalSeq, clinicName is
				// patName, visitDate is birthday and doctorCode is phoneNumber.
				alarm.clinicCode = item.getString("personalSeq");
				alarm.clinicName = item.getString("patName");
				alarm.visitDate = item.getString("birthday");
				alarm.doctorCode = item.getString("phoneNumber");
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

    /**
     * Sends PushReturnV2 for a push message and returns errorMessage as the outcome text.
     */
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
        // pushService is always "Fcm" and is part of the authKey input, between language and
        // pushId.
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
                // The first row is fetched but not used; it still throws if that element is not a
                // JSON object.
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
		// errorMessage is "" after a successful reply, so an empty result means success.
		return this.errorMessage;
    }

    /**
     * Sends ReferralQuery and returns one ReferralRecord per row, or a zero-length array on
     * failure and on an empty list.
     */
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
                    // CHT_ID is read only so that its absence fails the call; its value is
                    // dropped.
                    item.getString("CHT_ID");
                    ritem.refId = item.getString("ACE_ID");
                    ritem.refDate = item.getString("ACE_DATE");
                    ritem.refText = item.getString("REF_TEXT");
                    ritem.refEndDate = item.getString("CLN_DATE_END");
                    ritem.refHospitalId = item.getString("HSP_CODE");
                    ritem.refHospitalName = item.getString("HSP_NAME");
                    ritem.refMapStr = item.getString("HSP_ADDRESS");
                    String xaxle = item.getString("X_AXLE");
                    String yaxle = item.getString("Y_AXLE");
                    // The two axis values are joined with a comma: X_AXLE "12.5" and Y_AXLE "3.25"
                    // give "12.5,3.25".
                    ritem.refMapCoordinate = xaxle + "," + yaxle;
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

    /**
     * Sends UpdateTokenIdPushFlag and returns errorMessage, which is "" after a successful reply.
     */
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
        // pushFlag precedes tokenId here, the reverse of their argument order, and authKey follows
        // this order.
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
                // The first row is fetched but not used; a non-object element still throws into
                // Err02.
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
