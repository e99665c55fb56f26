/*
 * Drives a payment-confirmation screen: it loads the member's bound cards, then the bill for the
 * given dateseq, lets the user pick a card and pay, and then polls the transaction status to
 * decide where to go next. Each network step runs on a new background Thread that writes its
 * result into a shared field and posts a numbered message to the handler. The handler then reads
 * that field on the UI thread and starts the next step. The order is card list (2), then bill (1);
 * pressing OK gives payment (3), then status query (4), then a status dialog that moves to another
 * screen.
 */
package com.norsatro.LiSin;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import com.norsatro.LiSin.dataclass.AppointmentSlot;
import com.norsatro.LiSin.dataclass.BillInfo;
import com.norsatro.LiSin.dataclass.BookingResult;
import com.norsatro.LiSin.dataclass.ScheduleItem;
import com.norsatro.LiSin.dataclass.ScheduleList;
import com.norsatro.LiSin.util.view.MessageDialog;
import com.norsatro.LiSin.util.view.TitleBar;
import com.norsatro.LiSin.webservice.ClinicWebServiceAdapter;
import com.norsatro.LiSin.webservice.WebServiceAdapter;

import java.util.ArrayList;
import java.util.Random;

/**
 * Fields used here but not declared in this class, such as memberId, memberRecord,
 * activityContext, memberFuncType and authorityFlags, come from elsewhere in the class hierarchy.
 */
public class M17_I13_Pay_Defray_Confirm extends ActivityMemberAuthority implements View.OnClickListener {

    private Button okButton, cancelButton;
    private TextView nameText, idNoText, dateText, deptText, amountText, memoText;
    private NumberPicker cardPicker;
    /**
     * Read from the launching intent in onCreate. hospitalCode6, hospitalName12 and the function
     * type are forwarded to every screen this one opens.
     */
    protected String hospitalCode6, hospitalName12, dateSeq;
    /**
     * Set to cards[0] once the card list loads, then replaced by the picker listener;
     * submitPayment refuses to pay while it is null or has an empty slotId.
     */
    protected AppointmentSlot selectedCard;
    /**
     * Written by the payment thread. It stays null if the payment call is skipped or returns null,
     * and the "Y" status dialog then falls back to the transaction history.
     */
    protected BookingResult payResult;
    protected String backActivity, deptName;
    private ProgressDialog progressDialog;
    protected MessageDialog dialogHelper;
    protected BillInfo billInfo = null;
    /**
     * The raw status response; only its first item is copied into transactionStatus, which the
     * handler inspects for message 4.
     */
    protected ScheduleList transactionStatusResponse = null;
    protected ScheduleItem transactionStatus = null;
    protected CCallWebServices webServices = new CCallWebServices();
    /**
     * The adapter is built around the same webServices instance, so errorCode and errorMessage
     * checked in the handler can reflect calls made through either object.
     */
    protected WebServiceAdapter paymentService = new ClinicWebServiceAdapter(webServices);
    /**
     * Index into cards of the picker's current value; reset to 0 whenever the picker is rebuilt.
     */
    private int selectedIndex = 0;
    private AppointmentSlot[] cards = null;
    /**
     * When true, each loader fills its result with fixed values (gated on
     * paymentService.isReady()) instead of calling the member web services.
     */
    private Boolean isTestMode = false;
    /**
     * Guards submitPayment against a second tap. It is set together with disabling okButton and
     * cleared together with enabling it.
     */
    protected boolean payInProgress = false;
    /**
     * Runs on the thread that created the activity, so the worker threads only assign fields and
     * send a message code. The UI is touched only from handleMessage. Codes: 1 bill loaded, 2
     * cards loaded, 3 payment attempted, 4 status queried.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {

            // When validateBinding reports true, the message is dropped without dismissing the
            // dialog here or reading any loaded field.
            if (validateBinding(webServices, dialogHelper, progressDialog)) {
                return;
            }

            // A non-empty errorCode means the last web call failed. The progress dialog is
            // dismissed once for every code, then each code decides whether the error still
            // matters.
            if (!webServices.errorCode.equals("")) {
                progressDialog.dismiss();
                switch (msg.what) {
                    case 1:
                        if (billInfo == null) {
                            showBillError(webServices.errorMessage);
                        }
                        break;
                    case 2:
                        if (cards == null) {
                            showUnboundCardDialog();
                            break;
                        }
                        break;
                    case 3:
                        // Even after a failed payment call the status is queried, so the final
                        // screen is chosen from the server's record rather than from the payment
                        // reply.
                        queryTransactionStatus();
                        break;
                    case 4:
                        // Only when no status was obtained is the error shown and the OK button
                        // re-enabled, letting the user try paying again.
                        if (transactionStatus == null) {
                            dialogHelper.show(AppUtils.getErrorMessage(getApplicationContext(), "ErrUser", webServices.errorMessage));
                            enableOkButton();
                        }
                        break;
                    default:
                        dialogHelper.show(AppUtils.getErrorMessage(getApplicationContext(), "ErrUser", webServices.errorMessage));
                }

                return;
            }

            // Success path: each branch dismisses the progress dialog opened by the step that
            // posted the message.
            switch (msg.what) {
                case 1:
                    progressDialog.dismiss();
                    if (billInfo == null) {
                        showBillError("查無繳費資料!!");
                        return;
                    }
                    showBillInfo(billInfo);
                    break;
                case 2:
                    progressDialog.dismiss();
                    // A null card list means no card is bound. The bill is not loaded, and the
                    // dialog offers the card management screen instead.
                    if (cards == null) {
                        showUnboundCardDialog();
                        return;
                    } else {
                        setupCardPicker();
                    }

                    // The bill load is chained after the card list, so both requests never run at
                    // once and share progressDialog safely in sequence.
                    loadBill();
                    break;
                case 3:
                    progressDialog.dismiss();
                    queryTransactionStatus();
                    break;
                case 4:
                    progressDialog.dismiss();
                    if (transactionStatus == null) {
                        showStatusDialog("E", "交易狀況查詢異常", "交易狀況查詢異常");
                    } else {
                        // The server-supplied type ("Y", "N", "P" or other) picks the dialog
                        // button's destination, as in showStatusDialog.
                        showStatusDialog(transactionStatus.type, transactionStatus.title, transactionStatus.getSummary());
                    }
                    break;
            }
        }
    };

    /**
     * Shown when the bill cannot be loaded. Because it is not cancelable, its only button returns
     * to the previous screen through goBack.
     */
    private void showBillError(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(M17_I13_Pay_Defray_Confirm.this);
        builder.setTitle("繳費資料異常")
                .setMessage(msg)
                .setCancelable(false)
                .setNegativeButton("回上一步", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Toast.makeText(activityContext, "取消本次付款", Toast.LENGTH_SHORT).show();
                        goBack();
                    }
                });
        builder.show();
    }

    /**
     * The category decides where the single button leads. "Y" opens the finished screen with
     * payResult (or the transaction history when payResult is null), "N" goes back, "P" and
     * anything else go to the transaction history. The dialog is
     * not cancelable, so the button is the only way out.
     */
    private void showStatusDialog(String statusCategory, String title, String msg) {
        DialogInterface.OnClickListener handler;

        if (statusCategory.equals("Y")) {
            handler = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (payResult == null) {
                        goToTransactionHistory();
                        return;
                    }
                    openFinished(payResult);
                }
            };
        } else if (statusCategory.equals("N")) {
            handler = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    goBack();
                }
            };
        } else if (statusCategory.equals("P")) {
            handler = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    goToTransactionHistory();
                }
            };
        } else {
            handler = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Toast.makeText(activityContext, "例外狀況", Toast.LENGTH_SHORT).show();
                    goToTransactionHistory();
                }
            };
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(M17_I13_Pay_Defray_Confirm.this);
        builder.setTitle(title)
                .setMessage(msg)
                .setCancelable(false)
                .setNegativeButton("確定", handler);
        builder.show();
    }

    private void loadCardList() {
        // The spinner is created on the UI thread before the worker starts, so the handler can
        // always dismiss it when message 2 arrives.
        progressDialog = ProgressDialog.show(M17_I13_Pay_Defray_Confirm.this, "", getString(R.string.loading), true);
        new Thread() {
            public void run() {
                // Card data comes from webServices directly, while the bill and payment calls go
                // through paymentService.
                if (!isTestMode) {
                    cards = webServices.getMemberCards(hospitalCode6, memberId, memberRecord, activityContext);
                    if (cards != null) {
                        // Preselects the first card so paying works even if the user never moves
                        // the picker.
                        selectedCard = cards[0];
                    }
                } else {
                    Boolean available = paymentService.isReady();
                    if (available) {
                        cards = new AppointmentSlot[3];
                        AppointmentSlot card = new AppointmentSlot();
                        card.slotId = "1736a3bf-720b-4a25-af1c-c83a55af4ab4";
                        card.startTime = "4050xxxxxxxxxxxx";
                        cards[0] = card;
                        cards[1] = card;
                        cards[2] = card;
                        selectedCard = cards[0];
                    }
                }

                // Message 2 is sent whether or not cards were found; a null cards tells the
                // handler to show the unbound-card dialog.
                handler.sendEmptyMessage(2);
            }
        }.start();
    }

    /**
     * Started only from the handler after the card picker is set up. It reuses progressDialog for
     * its own spinner.
     */
    private void loadBill() {
        progressDialog = ProgressDialog.show(M17_I13_Pay_Defray_Confirm.this, "", getString(R.string.loading), true);
        new Thread() {
            public void run() {
                if (!isTestMode) {
                    // The bill is looked up by the dateseq received from the intent; a null result
                    // leads the handler to showBillError.
                    billInfo = paymentService.fetchSlots(hospitalCode6, dateSeq, memberId, memberRecord, activityContext);
                } else {
                    Boolean available = paymentService.isReady();
                    if (available) {
                        billInfo = new BillInfo();
                        billInfo.dateSeq = "2154545185436544";
                        billInfo.dataType = "門診";
                        billInfo.idNo = "A123456789";
                        billInfo.patName = "陳O雄";
                        billInfo.deptName = "家醫科";
                        billInfo.session = "早";
                        billInfo.opdDate = "2021/6/3";
                        billInfo.opdDate = "2021/6/3";
                        billInfo.amount = "510";
                        billInfo.memo = "memo";
                    }
                }
                // Always posts message 1, even when billInfo stayed null, so the spinner is
                // dismissed on every path.
                handler.sendEmptyMessage(1);
            }
        }.start();
    }

    /**
     * Called from the handler after a payment attempt (message 3) and posts message 4 when done.
     */
    private void queryTransactionStatus() {
        progressDialog = ProgressDialog.show(M17_I13_Pay_Defray_Confirm.this, "交易確認中", getString(R.string.loading), true);
        new Thread() {
            public void run() {
                if (!isTestMode) {
                    // Waits 2 seconds before querying so the server has time to record the payment
                    // just submitted.
                    SystemClock.sleep(2000);
                    transactionStatusResponse = webServices.getTransactionRecords(hospitalCode6, memberId, dateSeq, memberRecord, activityContext);
                } else {
                    Boolean available = paymentService.isReady();
                    if (available) {
                        //randomly generate result
                        transactionStatusResponse = new ScheduleList();
                        ScheduleItem transactionStatus = new ScheduleItem();

                        Random r = new Random();
                        // nextInt(4) yields 0 to 3. For example, 2 becomes type "N" and the dialog
                        // returns via goBack, while 3 becomes "Y" and opens the finished screen; 0
                        // and 1 both give "P".
                        int value = r.nextInt(4);

                        transactionStatus.type = "E";
                        transactionStatus.title = "";
                        if (value == 0) {
                            transactionStatus.type = "P";
                            transactionStatus.title = "交易確認中";
                        }

                        if (value == 1) {
                            transactionStatus.type = "P";
                            transactionStatus.title = "交易確認中";
                        }

                        if (value == 2) {
                            transactionStatus.type = "N";
                            transactionStatus.title = "交易失敗";
                        }

                        if (value == 3) {
                            transactionStatus.type = "Y";
                            transactionStatus.title = "交易成功";
                        }

                        transactionStatus.code = "appTransTime";
                        transactionStatus.date = "cardNumber";
                        transactionStatus.time = "payMoney";
                        transactionStatus.number = "returnCode";
                        transactionStatus.count = "memo";
                        transactionStatus.description = "userHandling";
                        transactionStatus.location = "patName";
                        transactionStatus.remark = "deptName";

                        transactionStatusResponse.items = new ScheduleItem[1];
                        transactionStatusResponse.items[0] = transactionStatus;
                        transactionStatusResponse.message = "memo";
                    }
                }

                // Only items[0] is used. When the response or its items are null,
                // transactionStatus keeps its previous value, which is null on the first query.
                if (transactionStatusResponse != null && transactionStatusResponse.items != null) {
                    transactionStatus = transactionStatusResponse.items[0];
                }
                // Message 4 is posted on every path; the handler shows a generic error dialog if
                // transactionStatus is still null.
                handler.sendEmptyMessage(4);
            }

        }.start();
    }

    /**
     * Reached from the unbound-card dialog. Only the hospital and function type are passed on, not
     * the bill.
     */
    private void goToCardMenu() {
        Bundle bundle = new Bundle();
        bundle.putString("hospital", hospitalCode6);
        bundle.putString("hospitalName", hospitalName12);
        bundle.putSerializable("fastVal", memberFuncType);

        Intent intent = new Intent(M17_I13_Pay_Defray_Confirm.this, M17_I03_Pay_Card_Menu.class);
        // CLEAR_TOP together with finish() keeps this confirmation screen off the back stack.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtras(bundle);

        startActivity(intent);
        finish();
    }

    /**
     * Fallback destination for pending, unknown or "Y"-without-result statuses, so the user can
     * see the recorded outcome.
     */
    private void goToTransactionHistory() {
        Bundle bundle = new Bundle();
        bundle.putString("hospital", hospitalCode6);
        bundle.putString("hospitalName", hospitalName12);
        bundle.putSerializable("fastVal", memberFuncType);

        Intent intent = new Intent(M17_I13_Pay_Defray_Confirm.this, M17_I21_Pay_Transaction_History.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtras(bundle);

        startActivity(intent);
        finish();
    }

    /**
     * Fills the picker with one entry per card. Its positions 0..cards.length-1 map one-to-one
     * onto the cards array.
     */
    private void setupCardPicker() {
        selectedIndex = 0;
        // Blocking descendant focus stops the picker's inner text field from taking focus, so a
        // card can only be chosen by scrolling.
        cardPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        ArrayList<String> keyValues = new ArrayList<String>();
        for (int x = 0; x < cards.length; x++) {
            // The label is the card's startTime followed by a full-width space. Two cards with
            // equal startTime look identical but remain separate picker positions.
            keyValues.add(cards[x].startTime + "　");
        }

        if (keyValues.size() > 0) {
            String[] values = keyValues.toArray(new String[0]);
            if (values == null) return;
            cardPicker.setMinValue(0);
            // For three cards the range is 0 to 2, so newVal in the listener is always a valid
            // index into cards.
            cardPicker.setMaxValue(values.length - 1);
            cardPicker.setDisplayedValues(values);
            cardPicker.setWrapSelectorWheel(true);
            cardPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    // Keeps selectedIndex and selectedCard in step; submitPayment reads only
                    // selectedCard.
                    selectedIndex = newVal;
                    selectedCard = cards[selectedIndex];
                }
            });
        }
    }

    /**
     * Pairs with enableOkButton; both the button state and the flag must change together for the
     * double-tap guard to hold.
     */
    private void disableOkButton() {
        okButton.setEnabled(false);
        payInProgress = true;
    }

    /**
     * Shown when no card is bound. The positive button opens card management, the negative one
     * cancels and returns via goBack.
     */
    private void showUnboundCardDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(M17_I13_Pay_Defray_Confirm.this);
        builder.setTitle("信用卡尚未綁定")
                .setMessage("請至[信用卡/VISA金融卡卡片管理]綁定")
                .setCancelable(false)
                .setPositiveButton("前往", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Toast.makeText(activityContext, "前往信用卡/VISA金融卡卡片管理", Toast.LENGTH_SHORT).show();
                        goToCardMenu();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Toast.makeText(activityContext, "取消本次付款", Toast.LENGTH_SHORT).show();
                        goBack();
                    }
                });

        builder.show();
    }

    /**
     * Called after validation fails or a status query fails, allowing another attempt.
     */
    private void enableOkButton() {
        okButton.setEnabled(true);
        payInProgress = false;
    }

    /**
     * Passes every payment result field on to the finished screen. It also passes backActivity so
     * that screen can return to where the flow began.
     */
    protected void openFinished(BookingResult result) {

        Bundle bundle = new Bundle();
        bundle.putString("hospital", hospitalCode6);
        bundle.putString("hospitalName", hospitalName12);
        bundle.putSerializable("fastVal", memberFuncType);
        bundle.putString("cardNumber", result.cardNumber);
        bundle.putString("dateseq", result.dateseq);
        bundle.putString("idNumber", result.idNumber);
        bundle.putString("memo", result.memo);
        bundle.putString("patName", result.patName);
        bundle.putString("opdDate", result.opdDate);
        bundle.putString("payDateTime", result.payDateTime);
        bundle.putString("payIsSuccess", result.payIsSuccess);
        bundle.putString("payMoney", result.payMoney);
        bundle.putString("payTradeNo", result.payTradeNo);
        // deptName comes from the launching intent, not from the payment result.
        bundle.putString("deptName", deptName);
        bundle.putString("apnName", result.apnName);
        bundle.putString("backActivity", backActivity);

        Intent intent = new Intent(M17_I13_Pay_Defray_Confirm.this, M17_I14_Pay_Defray_Finished.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtras(bundle);

        startActivity(intent);
        finish();
    }

    /**
     * The department shown is the intent's deptName rather than the bill's own deptName field.
     */
    public void showBillInfo(BillInfo bill) {
        nameText.setText(bill.patName);
        idNoText.setText(bill.idNo);
        dateText.setText(bill.opdDate);
        deptText.setText(deptName);
        amountText.setText(bill.amount);
        memoText.setText(bill.memo);
    }

    /**
     * Returns to the screen named by backActivity, forwarding it so the chain can be followed
     * again. For example, "pendingList" opens the pending list, while null or an unknown value
     * opens the payment menu.
     */
    public void goBack() {
        Bundle bundle = new Bundle();
        bundle.putString("hospital", hospitalCode6);
        bundle.putString("hospitalName", hospitalName12);
        bundle.putSerializable("fastVal", memberFuncType);
        bundle.putString("backActivity", backActivity);

        Intent intent;
        if (backActivity == null) {
            intent = new Intent(this, M17_I10_Pay_Defray_Menu.class);
        } else {
            switch (backActivity) {
                case "scanQRCode":
                    intent = new Intent(this, M17_I12_Pay_Defray_Scan_QRCode.class);
                    break;
                case "pendingList":
                    intent = new Intent(this, M17_I11_Pay_Defray_Pending_List.class);
                    break;
                case "relatedPay":
                    intent = new Intent(this, M17_I31_Related_Pay_Defray_Pending_Query.class);
                    break;
                default:
                    intent = new Intent(this, M17_I10_Pay_Defray_Menu.class);
                    break;
            }
        }

        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

    /**
     * Validates on the UI thread, then submits on a worker and posts message 3, which leads to the
     * status query regardless of outcome.
     */
    protected void submitPayment() {
        // Ignores taps while a payment is running; the button is disabled first so the guard holds
        // before any check below.
        if (payInProgress) return;
        disableOkButton();
        String errorMsg = "";

        // A card without a slotId cannot be charged, so it is treated like no card at all.
        if (selectedCard == null || selectedCard.slotId.equals("")) {
            errorMsg = "查無信用卡";
        }

        // Messages are joined with a newline. For example, no card and a null bill give two lines,
        // one per problem.
        if (billInfo == null) {
            if (!errorMsg.equals("")) {
                errorMsg += "\n";
            }
            errorMsg += "交易資料異常";
        } else if (billInfo.dateSeq.equals("")) {
            errorMsg += "交易資料異常";
        }

        // On any validation error, the message is shown and the button re-enabled; no spinner was
        // opened, so none needs dismissing.
        if (!"".equals(errorMsg)) {
            dialogHelper.show(errorMsg);
            enableOkButton();
            return;
        }

        progressDialog = ProgressDialog.show(M17_I13_Pay_Defray_Confirm.this, "", getString(R.string.loading), true);

        new Thread() {
            public void run() {
                // Bill number, amount and card id are read once at the start, so picker changes
                // made while paying do not affect this request.
                String billNo = billInfo.dateSeq;
                String payAmount = billInfo.amount;
                String cardId = selectedCard.slotId;

                if (!isTestMode) {
                    // A first call for the hospital and dateseq must return a non-null title
                    // before the actual payment call is made with it.
                    String urlTitle = paymentService.queryMessage(hospitalCode6, dateSeq, memberId, memberRecord, activityContext);
                    // When that first call returns null, no payment is made and payResult keeps
                    // its earlier value.
                    if (urlTitle != null) {
                        payResult = paymentService.fetchAppointment(hospitalCode6, billNo, payAmount, cardId, urlTitle, memberId, memberRecord, activityContext);
                    }
                } else {
                    Boolean available = paymentService.isReady();
                    if (available) {
                        payResult = new BookingResult();
                        payResult.payIsSuccess = "true";
                        payResult.payTradeNo = "123456";
                        payResult.dateseq = "2154545185436544";
                        payResult.idNumber = "A123456789";
                        payResult.apnName = "上午";
                        payResult.patName = "陳O雄";
                        payResult.opdDate = "2021/6/3";
                        payResult.cardNumber = selectedCard.startTime;
                        payResult.payMoney = "520";
                        payResult.payDateTime = "05:20";
                        payResult.memo = "備註";
                    }
                }
                // Always posts 3, so the handler dismisses the spinner and checks the real
                // transaction status.
                handler.sendEmptyMessage(3);
            }

        }.start();
    }

    @Override
    public void onClick(View v) {
        // OK starts payment and cancel returns via goBack; other views are ignored.
        switch (v.getId()) {
            case R.id.btn_m17i13_Ok:
                submitPayment();
                break;
            case R.id.btn_m17i13_cancel:
                goBack();
                break;
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The superclass onCreate may already have finished the activity, for example when
        // authority checks fail, so setup stops here.
        if (isFinishing()) return;

        Bundle bundle = this.getIntent().getExtras();
        // The "pay" authority flag switches every loader between live web calls and fixed values.
        isTestMode = authorityFlags.get("pay");

        hospitalCode6 = bundle.getString("hospital");
        hospitalName12 = bundle.getString("hospitalName");
        dateSeq = bundle.getString("dateseq");
        backActivity = bundle.getString("backActivity");
        deptName = bundle.getString("deptName");

        setContentView(R.layout.m17_i13_pay_defray_confirm);

        TitleBar title = new TitleBar(this);
        title.setTitle(R.string.PayDefrayConfirm);

        dialogHelper = new MessageDialog(activityContext);
        nameText = (TextView) findViewById(R.id.txt_m17i13_name);
        idNoText = (TextView) findViewById(R.id.txt_m17i13_idNo);
        dateText = (TextView) findViewById(R.id.txt_m17i13_date);
        deptText = (TextView) findViewById(R.id.txt_m17i13_div);
        amountText = (TextView) findViewById(R.id.txt_m17i13_amountPayable);
        cardPicker = (NumberPicker) findViewById(R.id.m17_i13_payCardSelected);
        memoText = (TextView) findViewById(R.id.txt_m17i13_memo);

        okButton = (Button) findViewById(R.id.btn_m17i13_Ok);
        okButton.setOnClickListener(this);
        cancelButton = (Button) findViewById(R.id.btn_m17i13_cancel);
        cancelButton.setOnClickListener(this);

        // The dateseq must be exactly 13 characters. Otherwise an error is shown whose button
        // returns via goBack, and nothing is loaded.
        if (dateSeq.length() != 13) {
            dialogHelper.show("輸入非繳費代碼",
                    new View.OnClickListener() {
                        public void onClick(View v) {
                            goBack();
                        }
                    });
        } else {
            // Starts the chain: card list, then bill, each followed by a handler message.
            loadCardList();
        }
    }
}
