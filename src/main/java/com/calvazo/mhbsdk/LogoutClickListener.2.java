package com.calvazo.mhbsdk;

import android.content.Context;
import android.content.Intent;
import android.view.View;

final class LogoutClickListener implements View.OnClickListener {
    private DataProductionDetailActivity host;

    LogoutClickListener(DataProductionDetailActivity host) {
        this.host = host;
    }

    @Override
    public final void onClick(View view) {
        Context context = this.host.activity;
        Intent intent = new Intent();
        intent.setClass(context, CardLoginActivity.class);
        intent.setFlags(67108864);
        context.startActivity(intent);
    }

}
