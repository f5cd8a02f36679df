/*
 * Shows a CommonDialog built from a title, a message, confirm and cancel texts, a single-button
 * flag, two cancel flags, a text gravity and an optional CallBackInterface. The public overloads
 * only fill in defaults. They forward either to the private nine-argument show, which adds
 * Gravity.CENTER, or, when a gravity is given, straight to the ten-argument show, the one place
 * that builds and displays the dialog. No state is kept between calls, so each call makes a new
 * dialog.
 */
package com.telrenor.adm.utils;

import android.content.Context;
import android.view.Gravity;

import com.telrenor.adm.dialog.CommonDialog;
import com.telrenor.adm.interfaces.CallBackInterface;

public class DialogHelper {

    /**
     * Default title for every overload that takes no title argument; CONFIRM and CANCEL below are
     * the default button texts when the caller gives none.
     */
    private static final String TITLE_DEFAULT = "提示";
    private static final String CONFIRM = "确定";
    private static final String CANCEL = "取消";


    /**
     * Traced, showDefault(ctx, msg) becomes show(ctx, TITLE_DEFAULT, msg, CONFIRM, CANCEL,
     * isSingle false, touchOutsideCancel false, cancelAble true, null), which then adds
     * Gravity.CENTER; the null means no callback is handed to the builder.
     */
    public static void showDefault(Context context, String msg) {
        show(context, TITLE_DEFAULT, msg, CONFIRM, CANCEL, false, false, true, null);
    }

    public static void showDefault(Context context, String msg, CallBackInterface backInterface) {
        show(context, TITLE_DEFAULT, msg, CONFIRM, CANCEL, false, false, true, backInterface);
    }

    public static void showDefault(Context context, String msg, boolean cancelAble, CallBackInterface backInterface) {
        show(context, TITLE_DEFAULT, msg, CONFIRM, CANCEL, false, false, cancelAble, backInterface);
    }

    public static void showDefault(Context context, String msg, String confirm,
                                           boolean cancelAble, CallBackInterface backInterface) {
        show(context, TITLE_DEFAULT, msg, confirm, CANCEL, false, false, cancelAble, backInterface);
    }


    /**
     * The showSingle* overloads pass isSingle true; CANCEL is still passed as the cancel text, and
     * setSingleBtn(true) is what tells the builder to use single-button mode.
     */
    public static void showSingleDefault(Context context, String msg) {
        show(context, TITLE_DEFAULT, msg, CONFIRM, CANCEL, true, false, true, null);
    }

    public static void showSingleDefault(Context context, String msg, int gravity, CallBackInterface backInterface) {
        show(context, TITLE_DEFAULT, msg, CONFIRM, CANCEL, true, false, true, gravity, backInterface);
    }

    public static void showSingleDefault(Context context, String msg, boolean cancelAble, CallBackInterface backInterface) {
        show(context, TITLE_DEFAULT, msg, CONFIRM, CANCEL, true, false, cancelAble, backInterface);
    }


    public static void showSingleCustom(Context context, String msg, String confirm) {
        show(context, TITLE_DEFAULT, msg, confirm, CANCEL, true, false, true, null);
    }

    public static void showSingleCustom(Context context, String msg, String confirm, CallBackInterface backInterface) {
        show(context, TITLE_DEFAULT, msg, confirm, CANCEL, true, false, true, backInterface);
    }

    public static void showSingleCustom(Context context, String msg, String confirm,
                                           boolean cancelAble, CallBackInterface backInterface) {
        show(context, TITLE_DEFAULT, msg, confirm, CANCEL, true, false, cancelAble, backInterface);
    }

    /**
     * Same parameter types as showCustomBtn(context, msg, confirm, cancel), but the strings are
     * read as title, msg, confirm, so only the method name decides what each string means; calling
     * the wrong one silently moves the message into the title or a button.
     */
    public static void showSingleCustom(Context context, String title, String msg, String confirm) {
        showSingleCustom(context, title, msg, confirm, null);
    }

    public static void showSingleCustom(Context context, String title, String msg,
                                           String confirm, CallBackInterface backInterface) {
        show(context, title, msg, confirm, CANCEL, true, false, true, backInterface);
    }

    public static void showSingleCustom(Context context, String title, String msg,
                                           String confirm, int gravity, CallBackInterface backInterface) {
        show(context, title, msg, confirm, CANCEL, true, false, true, gravity, backInterface);
    }

    public static void showSingleCustom(Context context, String title, String msg, String confirm,
                                           boolean cancelAble, CallBackInterface backInterface) {
        show(context, title, msg, confirm, CANCEL, true, false, cancelAble, backInterface);
    }

    /**
     * The only overload in the class that lets touchOutsideCancel be true; every other path passes
     * false.
     */
    public static void showSingleCustom(Context context, String title, String msg, String confirm,
                                           boolean touchOutSideCancel, boolean cancelAble,
                                           CallBackInterface backInterface) {
        show(context, title, msg, confirm, CANCEL, true, touchOutSideCancel, cancelAble, backInterface);
    }


    /**
     * The showCustomBtn overloads pass isSingle false and keep TITLE_DEFAULT unless a title
     * parameter is present; those without a cancel argument fall back to CANCEL.
     */
    public static void showCustomBtn(Context context, String msg, String confirm, String cancel) {
        show(context, TITLE_DEFAULT, msg, confirm, cancel, false, false, true, null);
    }

    public static void showCustomBtn(Context context, String msg, String confirm,
                               String cancel, CallBackInterface backInterface) {
        show(context, TITLE_DEFAULT, msg, confirm, cancel, false, false, true, backInterface);
    }

    public static void showCustomBtn(Context context, String title, String msg, String confirm,
                               String cancel, CallBackInterface backInterface) {
        show(context, title, msg, confirm, cancel, false, false, true, backInterface);
    }

    public static void showCustomBtn(Context context, String title, String msg, String confirm,
                               String cancel, boolean cancelAble, CallBackInterface backInterface) {
        show(context, title, msg, confirm, cancel, false, false, cancelAble, backInterface);
    }


    public static void showCustomBtn(Context context, String msg, String confirm, CallBackInterface backInterface) {
        show(context, TITLE_DEFAULT, msg, confirm, CANCEL, false, false, true, backInterface);
    }

    public static void showCustomBtn(Context context, String msg, String confirm, boolean cancelAble, CallBackInterface backInterface) {
        show(context, TITLE_DEFAULT, msg, confirm, CANCEL, false, false, cancelAble, backInterface);
    }

    public static void showCustomBtn(Context context, String msg, String confirm, String cancel,
                               boolean cancelAble, CallBackInterface backInterface) {
        show(context, TITLE_DEFAULT, msg, confirm, cancel, false, false, cancelAble, backInterface);
    }
    /**
     * The only two-button overload that takes a gravity; it calls the ten-argument show directly,
     * so Gravity.CENTER is not applied here.
     */
    public static void showCustomBtn(Context context, String msg, String confirm, String cancel,
                                     boolean cancelAble,int gravity, CallBackInterface backInterface) {
        show(context, TITLE_DEFAULT, msg, confirm, cancel, false, false, cancelAble, gravity, backInterface);
    }

    public static void showCustomTitle(Context context, String title, String msg) {
        show(context, title, msg, CONFIRM, CANCEL, false, false, true, null);
    }

    public static void showCustomTitle(Context context, String title, String msg, CallBackInterface backInterface) {
        show(context, title, msg, CONFIRM, CANCEL, false, false, true, backInterface);
    }


    public static void showCustom(Context context, String title, String msg, String confirm, String cancel) {
        show(context, title, msg, confirm, cancel, false, false, true, null);
    }

    public static void showCustom(Context context, String title, String msg, String confirm,
                                     String cancel, CallBackInterface backInterface) {
        show(context, title, msg, confirm, cancel, false, false, true, backInterface);
    }


    /**
     * Supplies Gravity.CENTER for every overload that takes no gravity, then delegates to the
     * ten-argument show.
     */
    private static void show(Context context, String title, String msg, String confirm, String cancel,
                             boolean isSingle, boolean touchOutsideCancel, boolean cancelAble,
                             CallBackInterface backInterface) {
        show(context, title, msg, confirm, cancel, isSingle,
                touchOutsideCancel, cancelAble, Gravity.CENTER, backInterface);
    }

    private static void show(Context context, String title, String msg, String confirm, String cancel,
                             boolean isSingle, boolean touchOutsideCancel, boolean cancelAble,
                             int gravity, CallBackInterface backInterface) {
        // Returns without showing anything when AppUtils.isContextDestroyed reports the context as
        // destroyed; nothing tells the caller that the dialog was skipped.
        if (AppUtils.isContextDestroyed(context)) {
            return;
        }

        // Every value goes onto a fresh CommonDialog.Builder, which creates and shows the dialog
        // at once. The dialog is not returned, so callers cannot dismiss it themselves, and the
        // CallBackInterface is the only object of theirs handed to it.
        new CommonDialog.Builder(context)
                .setCancelText(cancel)
                .setConfirmText(confirm)
                .setTitle(title)
                .setMsg(msg)
                .setBackInterface(backInterface)
                .setSingleBtn(isSingle)
                .setTouchOutSideCancel(touchOutsideCancel)
                .setCancelAble(cancelAble)
                .setGravity(gravity)
                .createDialog().show();
    }

}
