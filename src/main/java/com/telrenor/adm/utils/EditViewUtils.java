/*
 * Static helpers for an EditText: hiding or showing the soft keyboard through InputMethodManager,
 * putting the caret at the end of the text, and turning an ImageView into a toggle that switches
 * the field between visible and hidden password input, reusing the caret helper after each switch.
 */
package com.telrenor.adm.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.telrenor.adm.R;

public class EditViewUtils {

    /**
     * 关闭软键盘
     *
     * @param context
     * @param editText
     */
    public static void setCloseInput(Context context, EditText editText) {
        InputMethodManager imm = (InputMethodManager) context.
                getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Flag 0 sets no HIDE_* restriction, so the keyboard is hidden whether it was opened
            // implicitly or explicitly.
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /**
     * 打开软键盘
     *
     * @param context
     * @param editText
     */
    public static void setOpenInput(Context context, EditText editText) {
        // The field is made focusable and focused first, because showSoftInput acts on the view
        // that currently has focus.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager != null) {
            inputManager.showSoftInput(editText, 0);
        }
    }

    /**
     * 移动光标到结尾
     *
     * @param editText EditText
     */
    public static void onMoveGuangBiao2End(EditText editText) {
        Editable editable = editText.getEditableText();
        Selection.setSelection(editable, editable.length());
    }

    /**
     * Uses TYPE_CLASS_TEXT with VISIBLE_PASSWORD as the shown type and with PASSWORD as the hidden
     * type; only the click listener is set, so the caller's starting icon and input type must
     * already match.
     */
    public static void isPassWordVisible(Context context, ImageView imageView, EditText editText) {
        isPassWordVisible(context, imageView, editText, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }

    /**
     * 密码是否可见
     *
     * @param context
     * @param imageView
     * @param editText
     * @param showType
     * @param hideType
     */
    private static void isPassWordVisible(final Context context, final ImageView imageView, final EditText editText, final int showType, final int hideType) {
        imageView.setOnClickListener(v -> {
            Drawable drawable = imageView.getDrawable();
            if (drawable == null) {
                return;
            }
            // If the drawable's ConstantState equals that of ic_eyes_normal, the field switches to
            // showType and the icon to ic_eyes_select; any other drawable switches back to
            // hideType and ic_eyes_normal, and a null ConstantState changes neither.
            Drawable.ConstantState current = drawable.getConstantState();
            Drawable.ConstantState normal = ContextCompat.getDrawable(context, R.drawable.ic_eyes_normal).getConstantState();
            if (current != null) {
                if (current.equals(normal)) {
                    imageView.setImageResource(R.drawable.ic_eyes_select);
                    editText.setInputType(showType);
                } else {
                    imageView.setImageResource(R.drawable.ic_eyes_normal);
                    editText.setInputType(hideType);
                }
            }
            // Runs after every click with a drawable, so the caret lands after the last character
            // once the input type has changed.
            EditViewUtils.onMoveGuangBiao2End(editText);
        });
    }
}
