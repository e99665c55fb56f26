/*
 * Reuses the inherited pending-bill list for a related person. Search params come from the ID,
 * birthday and patient number extras sent by M17_I31. Opening an item goes to M17_I33 and not to
 * the standard confirm screen.
 */
package com.norsatro.LiSin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.norsatro.LiSin.webservice.HospitalWebServiceAdapter;
import com.norsatro.LiSin.util.view.TitleBar;

import java.util.HashMap;

public class M17_I32_Related_Pay_Defray_Pending_List extends M17_I11_Pay_Defray_Pending_List
        implements View.OnClickListener {

    @Override
    protected void openDetail(int index) {
        Bundle data = new Bundle();
        data.putString("hospital", hospitalId);
        data.putString("hospitalName", hospitalName10);
        data.putString("dateseq", items[index].dateSeq);
        data.putString("deptName", items[index].deptName);
        // relatedPay travels through M17_I33 to the finished screen, where it routes the return to
        // M17_I31.
        data.putString("backActivity", "relatedPay");
        Intent intent = new Intent(this, M17_I33_Related_Pay_Defray_Confirm.class);
        intent.putExtras(data);
        startActivity(intent);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        repository = null;
        // Set before super.onCreate, so it is already in place while the inherited onCreate runs.
        repository = new HospitalWebServiceAdapter(webService);

        super.onCreate(savedInstanceState);
        if (isFinishing()) return;
        Bundle data = getIntent().getExtras();
        hospitalId = data.getString("hospital");
        hospitalName10     = data.getString("hospitalName");
        // The params are built after super.onCreate, from the extras written by M17_I31's
        // openPendingList; the ID type is always sent empty.
        params = new HashMap<String, String>();
        params.put("relatedPersonPatNumber", data.getString("patNumber"));
        params.put("relatedPersonIdNumber", data.getString("idNumber"));
        params.put("relatedPersonBirthday", data.getString("birthday"));
        params.put("relatedPersonIdType", "");
        new TitleBar(this).setTitle(R.string.related_pay);
    }

}
