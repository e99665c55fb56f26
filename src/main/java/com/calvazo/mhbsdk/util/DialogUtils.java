/*
 * Builds alert dialogs that show a message and one or two buttons. createMessageDialog and
 * showDialogWithCallback use the androidx builder and skip a null message; showConfirmDialog and
 * showConfirmDialogWithTwoButtons use the framework builder and skip a null or empty one. Only
 * createMessageDialog hands back an unshown builder for the caller to finish. The other three show
 * the dialog at once and stop a tap outside it from dismissing it. showDialogWithCallback keeps
 * its callback in a static field, so each call replaces the one stored before.
 */
package com.calvazo.mhbsdk.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * <p>對話框工具類。</p>
 *
 */
public final class DialogUtils {

    /**
     * Because it is static, it holds only the callback from the latest showDialogWithCallback
     * call, shared across all dialogs.
     */
    private static DialogCallback dialogCallback;

    // 創建顯示消息的對話框
    public static androidx.appcompat.app.AlertDialog.Builder createMessageDialog(Context context,
                                         String message,
                                         String button) {
        // 創建對話框建構器，並設置相應的消息和按鈕標籤
        androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(context);
        if (message != null) alertDialogBuilder.setMessage(message);
        // 設置確認按鈕的點擊事件
        alertDialogBuilder.setPositiveButton(button,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // The builder is returned unshown, so this listener runs only after the
                        // caller shows the dialog and the button is pressed.
                        dialog.dismiss(); // 點擊按鈕後，關閉對話框
                    }
                });
        return alertDialogBuilder;
    }

    // 顯示僅帶確認按鈕的對話框
    public static void showConfirmDialog(Activity activity,
                                         String message,
                                         String confirmLabel,
                                         android.content.DialogInterface.OnClickListener onClickListener) {
        // 創建 AlertDialog，並設置相應的消息和按鈕標籤
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // The flag starts at 1 and drops to 0 only for a non-null, non-empty message. For example,
        // "" keeps it at 1, so no message is set and only the button shows.
        int secure = 1;
        if (!(message == null || message.equals(""))) {
            secure -= 1;
        }
        if (secure == 0) {
            builder.setMessage(message);
        }
        // 設置確認按鈕的點擊事件
        builder.setPositiveButton(confirmLabel, onClickListener);
        // create() and show() run before setCanceledOnTouchOutside(false). That call blocks only
        // outside taps, and the Back key can still cancel because setCancelable keeps its default.
        AlertDialog alert = builder.create();
        // 顯示對話框，並禁止點擊外部區域取消對話框
        alert.show();
        alert.setCanceledOnTouchOutside(false);
    }

    // 顯示帶有確認和取消按鈕的對話框
    public static void showConfirmDialogWithTwoButtons(Activity activity,
                                         String message,
                                         String confirmLabel,
                                         String cancelLabel,
                                         android.content.DialogInterface.OnClickListener onClickListener0,
                                         android.content.DialogInterface.OnClickListener onClickListener1) {
        // 創建 AlertDialog，並設置相應的消息和按鈕標籤
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        int secure = 1;
        if (!(message == null || message.equals(""))) {
            secure -= 1;
        }
        if (secure == 0) {
            builder.setMessage(message);
        }
        builder.setPositiveButton(confirmLabel, onClickListener0);
        // The second listener handles the negative button; with a null listener, a press on that
        // button still closes the dialog.
        builder.setNegativeButton(cancelLabel, onClickListener1);
        AlertDialog alert = builder.create();
        alert.show();
        alert.setCanceledOnTouchOutside(false);
    }

    // 顯示帶有確認按鈕的對話框
    public static void showDialogWithCallback(Context context,
                                              String message,
                                              String button,
                                              DialogCallback callback) {
        // 創建對話框建構器，並設置相應的消息和按鈕標籤
        dialogCallback = callback;
        androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(context);
        if (message != null) alertDialogBuilder.setMessage(message);
        // 設置確認按鈕的點擊事件
        alertDialogBuilder.setPositiveButton(button,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        if (dialogCallback != null) {
                            DialogCallback registered = dialogCallback;
                        }
                        dialog.dismiss(); // 關閉對話框
                    }
                });
        // 顯示對話框，並禁止點擊外部區域關閉對話框
        androidx.appcompat.app.AlertDialog alertDialog = alertDialogBuilder.show();
        // show() has already built and displayed the dialog, and it returns the dialog so the
        // outside-tap setting can be applied afterwards.
        alertDialog.setCanceledOnTouchOutside(false);
    }

    // 對話框回調接口
    public interface DialogCallback {
    }
}
