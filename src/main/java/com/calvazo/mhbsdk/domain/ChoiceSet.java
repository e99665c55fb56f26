/*
 * Copies the items of a ChoiceResponse into ChoiceItem objects, chosen by the response's flag. It
 * also offers two static helpers that start activities. One opens an installed app by package name
 * or falls back to its store page. The other brings a target activity to the top with a close
 * flag.
 */
package com.calvazo.mhbsdk.domain;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public final class ChoiceSet {

    private String flag;
    private List<ChoiceItem> items;

    public ChoiceSet(ChoiceResponse response) {
        flag = response.getFlag();
        // A null or empty flag leaves items null, as does a flag of exactly "Y". Any other flag
        // copies every response item, so getItems() must then be non-null.
        if(TextUtils.isEmpty(flag)) {

        }else {
            if(flag.equals("Y")) {
                items = null;
            }else {
                items = new ArrayList<ChoiceItem>();
                for(int i=0; i < response.getItems().size(); i++) {
                    ChoiceItem item = new ChoiceItem();
                    item.setLabel(response.getItems().get(i).getLabel());
                    item.setCode(response.getItems().get(i).getCode());
                    item.setValues(response.getItems().get(i).getValues());
                    items.add(item);
                }
            }
        }
    }

    final class ChoiceSetItem {
        public final void setLabel(String label) {}
        public final void setCode(String code) {}
        public final void setValues(List<String> values) {}
    }

    public static void launchApp(Activity activity,String packageName) {
        try {
            PackageManager manager = activity.getPackageManager();
            Intent appIntent = manager.getLaunchIntentForPackage(packageName);
            if (appIntent != null) {
                appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(appIntent);
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse("market://details?id=" + packageName));
                activity.startActivity(intent);
            }
        }catch(Exception e) {

        }
    }

    public static void openActivityClearTop(Activity activity, Class<?> target) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isCloseApp", true);
        intent.putExtras(bundle);
        intent.setClass(activity, target);
        // With CLEAR_TOP, if the target already runs in this task, the activities above it are
        // finished and it receives this intent carrying isCloseApp.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }
}
