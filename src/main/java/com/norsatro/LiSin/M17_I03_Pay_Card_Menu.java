/*
 * Lists the member's payment cards and lets the member open a card's details or add a new card.
 * onResume clears the list and calls loadCards, which fills the shared cards array on a worker
 * thread and posts message 1. The handler then shows an error or, for a non-empty array, attaches
 * a CardAdapter that reads cards by position. Each row's detail button sends that card's fields as
 * extras to M17_I06_Pay_Card_Detial, and the add button opens M17_I04_Pay_Card_Add_Note.
 */
package com.norsatro.LiSin;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.norsatro.LiSin.dataclass.AppointmentSlot;
import com.norsatro.LiSin.util.view.MessageDialog;
import com.norsatro.LiSin.util.view.TitleBar;

public class M17_I03_Pay_Card_Menu extends ActivityMemberAuthority implements View.OnClickListener {
    
    protected String hospitalCode4;
    protected String hospitalName6;
    
    /**
     * Card data held in AppointmentSlot fields; openCardDetail shows which field carries which
     * card value. Written by the worker and read by the handler and adapter on the UI thread.
     */
    private AppointmentSlot[] cards;
    
    /**
     * Created once with the activity and reused by every load; the handler reads its errorCode.
     */
    private CCallWebServices     services = new CCallWebServices();
    private ProgressDialog  loadingDialog;
    private ListView cardList;
    private Button addCardButton;
    private MessageDialog   messageDialog;
    
    /**
     * Set from the "pay" authority flag in onCreate; false makes loadCards call the service.
     */
    private Boolean payEnabled;

    public M17_I03_Pay_Card_Menu(){
        super();
        payEnabled = false;
    }
    
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Returns before reading extras when super.onCreate left the activity finishing.
        if (isFinishing()) return;
        payEnabled = authorityFlags.get("pay");
        Bundle fromBundle = getIntent().getExtras();
        hospitalCode4 = fromBundle.getString("hospital");
        hospitalName6 = fromBundle.getString("hospitalName");
        
        setContentView(R.layout.m17_i03_pay_card_menu);
        TitleBar tb=new TitleBar(this);
        tb.setTitle(R.string.PayCardManag);

        cardList = (ListView)findViewById(R.id.lst_m17i03_card_list);

        addCardButton = (Button)findViewById(R.id.btn_m17i03_pay_card_add);
        addCardButton.setOnClickListener(this);
        
        messageDialog = new MessageDialog(activityContext);
    }
    
    @Override
    public void onResume(){
        super.onResume();
        // Reloads each time the screen comes to the front; clearing the adapter first keeps old
        // rows hidden while the load runs.
        cardList.setAdapter(null);
        loadCards();
    }

    /**
     * Created on the UI thread with the activity, so messages are handled there. validateBinding
     * returning true ends handling with the progress dialog handed to it.
     */
    Handler handler = new Handler(){
        public void handleMessage(Message msg){
            if (validateBinding(services, messageDialog, loadingDialog)) {
                return;
            }
            
            if( !services.errorCode.equals("") ){
                messageDialog.show(
                        AppUtils.getErrorMessage(getApplicationContext(), "ErrUser", services.errorMessage ),
                        null
                );
                loadingDialog.dismiss();
            }
            else{
                // A null or empty array returns after dismissing the dialog, leaving the list
                // empty because onResume cleared the adapter.
                if( msg.what == 1 ){
                    loadingDialog.dismiss();
                    if( cards == null )return;
                    if( cards.length == 0 )return;
                    
                    showCards();
                }
            }
        };
    };

    /**
     * With payEnabled false, cards come from the service. Otherwise runTestCase true fills three
     * references to one sample slot, and false leaves cards as the previous load left it. Message
     * 1 is posted in every case.
     */
    private void loadCards(){
        loadingDialog = ProgressDialog.show(M17_I03_Pay_Card_Menu.this, "", getString(R.string.loading), true);
        new Thread(){
            public void run(){
                if (!payEnabled) {
                    cards = services.getMemberCards(hospitalCode4, memberId, memberRecord, activityContext);
                } else {
                    if (services.runTestCase()) {
                        AppointmentSlot slot = new AppointmentSlot();
                        slot.startTime = "405059******6701";
                        slot.slotId = "1736a3bf-720b-4a25-af1c-c83a55af4ab4";
                        slot.status = "VisaCard";
                        slot.remark = "Valid";
                        slot.endTime = "812";
                        slot.capacity = null;
                        cards = new AppointmentSlot[3];
                        cards[0] = slot;
                        cards[1] = slot;
                        cards[2] = slot;                    
                    }
                }
                handler.sendEmptyMessage(1);
            }
        }.start();
    }
    
    private void openAddCard(){
        Bundle toBundle = new Bundle();
        toBundle.putString("hospital",hospitalCode4);
        toBundle.putString("hospitalName",hospitalName6);
        toBundle.putSerializable("fastVal",this.memberFuncType);
        Intent it = new Intent(this, M17_I04_Pay_Card_Add_Note.class);
        it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        it.putExtras(toBundle);
        startActivity(it);
    }
    
    /**
     * Maps slot fields to extra keys: slotId to cardNo, startTime to cardNumber, capacity to
     * bankName, endTime to bankCode, status to cardType and remark to cardStatus. No finish, so
     * back returns to this list.
     */
    private void openCardDetail(int position){
        Bundle toBundle = new Bundle();
        toBundle.putString("hospital",hospitalCode4 );
        toBundle.putString("hospitalName",hospitalName6);
        toBundle.putString("cardNo", cards[position].slotId);
        toBundle.putString("cardNumber", cards[position].startTime);
        toBundle.putString("bankName", cards[position].capacity);
        toBundle.putString("bankCode", cards[position].endTime);
        toBundle.putString("cardType", cards[position].status);
        toBundle.putString("cardStatus", cards[position].remark);
        toBundle.putSerializable("fastVal", memberFuncType);
        Intent it = new Intent(M17_I03_Pay_Card_Menu.this,M17_I06_Pay_Card_Detial.class);
        it.putExtras(toBundle);
        startActivity(it);
    }
    
    private void showCards() {
        CardAdapter adapter = new CardAdapter(this);
        cardList.setAdapter(adapter);
    }
    
    /**
     * Row views, stored on each row as its tag.
     */
    public final class CardViewHolder{
        TextView topText;
        TextView refText;  
        ImageButton detailButton;
    }
    
    /**
     * Reads cards directly by position; getItem and getItemId carry no data and return null and 0.
     */
    private class CardAdapter extends BaseAdapter{

        private LayoutInflater inflater;
        
        public CardAdapter(Context context){
            this.inflater = LayoutInflater.from(context);
        }
        
        @Override
        public int getCount(){
            // showCards attaches the adapter only after the handler checked that cards is non-null
            // and non-empty.
            return cards.length;
        }

        @Override
        public Object getItem(int position){
            return null;
        }

        @Override
        public long getItemId(int position){
            return 0;
        }
        
        public View getView(final int position, View convertView, ViewGroup parent){
            // A new row is inflated on every call and convertView is not reused, so each row gets
            // fresh views and a fresh holder.
            convertView = this.inflater.inflate(R.layout.m17_i03_pay_card_menu_item,null);
            CardViewHolder holder = new CardViewHolder();
            holder.topText    = (TextView)convertView.findViewById(R.id.txt_m17i03_topText);
            holder.refText    = (TextView)convertView.findViewById(R.id.txt_m17i03_refText);
            holder.detailButton = (ImageButton)convertView.findViewById(R.id.btn_m17i03_detail);
            convertView.setTag(holder);
            // The top line joins capacity (bankName) and status (cardType) with a space; the
            // second line shows startTime (cardNumber).
            holder.topText.setText(cards[position].capacity + " " + cards[position].status);
            holder.refText.setText(cards[position].startTime);
            // position is final, so each row's listener opens the details of that row's card.
            holder.detailButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openCardDetail(position);
                }
            });
            return convertView;
        }
    }

    @Override
    public void onClick(View view){
        switch(view.getId()) {
            case R.id.btn_m17i03_pay_card_add:
                openAddCard();
                break;            
        }
    }
}
