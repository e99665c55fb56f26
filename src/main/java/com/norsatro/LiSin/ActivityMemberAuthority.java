/*
 * Requires a logged-in member before its screen is used. onCreate loads the session, member,
 * member id and user record from MemberPreferences, and onStart rechecks the login. Any gap sends
 * the user to the M15_I00_Member_Reg registration screen. It reads the hospital code, name,
 * function type and push data from the launch extras, and passes the first three on when
 * redirecting. validateBinding lets a caller react to a web service that reports the binding
 * disabled.
 */
package com.norsatro.LiSin;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.norsatro.LiSin.dataclass.CReceivePushData;
import com.norsatro.LiSin.dataclass.EMemberFuncType;
import com.norsatro.LiSin.dataclass.ReservationInfo;
import com.norsatro.LiSin.dataclass.SessionInfo;
import com.norsatro.LiSin.notification.MemberPreferences;
import com.norsatro.LiSin.notification.PersonalNotificationManager;
import com.norsatro.LiSin.util.view.MessageDialog;
import com.norsatro.LiSin.util.view.TitleBar;

import java.util.Hashtable;

public class ActivityMemberAuthority extends Activity 
{	
	protected EMemberFuncType memberFuncType;
	protected ReservationInfo memberInfo;
	protected SessionInfo memberRecord;
	protected String memberId;
	protected MemberPreferences memberSession;	
	
	/**
	 * Keyed by feature name; onCreate seeds four keys with false, and nothing in this class sets
	 * any of them to true.
	 */
	protected Hashtable<String, Boolean> authorityFlags = new Hashtable<String, Boolean>();
	
	protected CReceivePushData pushData = new CReceivePushData();
	
	protected Context activityContext;
	
	protected String hospitalCode;
	protected String hospitalName;
	
	/**
	 * Returns true only when the service's enabled flag is present and false and every step after
	 * it ran. A null flag counts as still bound, and an exception partway logs the error and
	 * returns false.
	 */
	protected Boolean validateBinding(CCallWebServices myWebServices, MessageDialog myMsgDiag, ProgressDialog myProgressDiag) {
		Boolean returnValue = false;
	 try {	
		
		if((myWebServices.enabled != null)&&(!myWebServices.enabled)) {
			
			memberSession.clearUser();
			
			PersonalNotificationManager personalNotificationManager = new PersonalNotificationManager(activityContext);
			personalNotificationManager.verify();
			// The redirect runs only from the message's button, so the user sees the error first.
			myMsgDiag.show(
				AppUtils.getErrorMessage(getApplicationContext(),"ErrUser","請先完成個人資料綁定。"),							
				new View.OnClickListener() {
				
					@Override
					public void onClick(View v) {
						redirectToRegister();
					}
				}
			);
			
			myProgressDiag.dismiss();
			
			returnValue = true;
		}
	 }catch(Exception ce){
			ce.printStackTrace();
	 }	
		return returnValue;
	}
	
	protected void redirectToRegister() {
		Bundle b = new Bundle();
		b.putString("hospital", hospitalCode);
		b.putString("hospitalName", hospitalName);
		b.putSerializable("fastVal", memberFuncType);	
		
		Intent intent = new Intent(this, M15_I00_Member_Reg.class);
		
		// CLEAR_TOP removes activities above an existing registration screen, and finish drops
		// this one so back cannot return here without a member.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		
		intent.putExtras(b);
		startActivity(intent);
		
		finish();
	}
	
	/**
	 * Also discards the push data read from the intent.
	 */
	public void resetMemberType() {
		memberFuncType = EMemberFuncType.Member;
		pushData = new CReceivePushData();		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		activityContext = this;
		authorityFlags.put("tocc", false);
		authorityFlags.put("pay", false);
		authorityFlags.put("regQueryList", false);
		authorityFlags.put("HealthWeb", false);
		
		Bundle b = getIntent().getExtras();
		
		hospitalCode = b.getString("hospital");
		hospitalName = b.getString("hospitalName");
		memberFuncType = (EMemberFuncType)b.get("fastVal");
		
		pushData.setCReceivePushData(b, "CReceivePushData");
		
		try {			
			
			memberSession = new MemberPreferences(activityContext); 
			
			// Each missing piece (a logged-out session, the member or the user record) sends the
			// user to registration and stops further loading. Any exception while loading does the
			// same.
			if(((memberSession == null)||(!memberSession.isLoggedIn()))) {				
				redirectToRegister();
				return;
			}
			memberInfo = memberSession.getMember();
			
			if(memberInfo == null) {				
				redirectToRegister();
				return;
			}
			
			memberId = memberInfo.clinicCode;
			memberRecord = memberSession.getUser();
			
			if(memberRecord == null) {				
				redirectToRegister();
				return;
			}		 
		}catch(Exception r) {
			redirectToRegister();
		}		
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		if(((memberSession == null)||(!memberSession.isLoggedIn()))) {				
			redirectToRegister();
			return;
		}		
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
	    super.onWindowFocusChanged(hasFocus);
	    new TitleBar(this).refresh();
	}
}
