package com.norsatro.LiSin;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.norsatro.LiSin.util.view.ActivityParent;
import com.norsatro.LiSin.util.view.TitleBar;

/**
 * Opens two external survey pages in a browser.
 */
public class M18_I01_Customer_Feedback extends ActivityParent implements View.OnClickListener{
	
     protected Button feedbackButton;
     protected Button suggestButton;

	/**
	 * Tries a preferred browser package first. If it is missing, ActivityNotFoundException
	 * triggers a retry with no package so any browser can open the page. If no browser exists, the
	 * retry throws and is not caught here.
	 */
	private void openFeedbackForm() {
		Uri uri = Uri.parse("https://survey.example/feedback"); 
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		// Starts the browser in its own task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		//trying to open in chrome, if not exists then use default browser
		intent.setPackage("com.android.chrome");
		try {
			activityContext.startActivity(intent);
		}catch (ActivityNotFoundException e){
			//Chrome is probably not install, so open in default browser
			intent.setPackage(null);
			activityContext.startActivity(intent);
		}
	}



	/**
	 * Same browser fallback as openFeedbackForm, for the suggestion page.
	 */
	private void openSuggestionForm() {
		Uri uri = Uri.parse("https://survey.example/suggestion"); 
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		//trying to open in chrome, if not exists then use default browser
		intent.setPackage("com.android.chrome");
		try {
			activityContext.startActivity(intent);
		}catch (ActivityNotFoundException e){
			//Chrome is probably not install, so open in default browser
			intent.setPackage(null);
			activityContext.startActivity(intent);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_m18i01_feedback_affim: {
			openFeedbackForm();
			break;
		}
		case R.id.btn_m18i01_suggest: {			
			openSuggestionForm();
			break;
		}
	}
        
     }
     
    @Override
    public void onCreate(Bundle savedInstanceState) {
          super.onCreate(savedInstanceState);
         Bundle data = getIntent().getExtras();
         data.getString("hospital");
         data.getString("hospitalName");    
		 setContentView(R.layout.m18_i01_customer_feedback);
		 
		 new TitleBar(this).setTitle("整體就醫服務滿意度");		 
		 
		 feedbackButton = (Button) findViewById(R.id.btn_m18i01_feedback_affim);
		 feedbackButton.setOnClickListener(this);
		 suggestButton = (Button) findViewById(R.id.btn_m18i01_suggest);	
		 suggestButton.setOnClickListener(this);
    }	

}
