/*
 * Password field with an eye icon in the right compound drawable slot that toggles between plain
 * and masked text. Its state is two flags, isEnable (plain text when true) and
 * isEyeDrawableVisible, and each change to them is applied through transformStatus, which redraws
 * the icon and sets the transformation method. A text watcher caps input at 20 characters and
 * shows the eye again when the field is cleared. For each StringType mapped to false by
 * setUnReadableStrType, text that passes StringUtil.isMD5Str hides the eye and masks the text. A
 * new field starts in plain text with the eye shown.
 */
package com.velvonex.sdk.ui.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatEditText;

import com.velvonex.sdk.fanti.R;
import com.velvonex.sdk.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class PasswordEditText extends AppCompatEditText{

    private Drawable mEyeDrawable;

    /**
     * Applied at init and reapplied whenever the field becomes empty.
     */
    private int maxLength = 20;
    /**
     * True shows plain text with the orange eye; false masks the text with the disabled eye icon.
     */
    private boolean isEnable = true;
    private boolean isEyeDrawableVisible = true;

    /**
     * Entries mapped to false are checked on every edit and true entries are skipped; the default
     * empty map means no checks.
     */
    private HashMap<StringType, Boolean> mUnReadableStrType = new HashMap<>();
    /**
     * 获取对象本身
     */
    private PasswordEditText mEditText;

    public PasswordEditText(Context context) {
        super(context);
        init();
    }

    public PasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PasswordEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mEditText = PasswordEditText.this;
        // Runs with the field defaults, so a new field shows plain text and the orange eye.
        transformStatus();
        setMaxLength(PasswordEditText.this, maxLength);
        setTextWatcher();
    }

    /**
     * 设置EditText可輸入最大長度
     */
    private void setMaxLength(EditText editText,int maxLength) {
        // Replaces the whole filter array, so any other input filter on this field is dropped.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    /**
     * 初始化眼睛圖標並更新密碼顯示狀態
     */
    private void transformStatus() {
        //更新圖標: 可见狀態/不可見狀態
        if (isEyeDrawableVisible) {
            mEyeDrawable = isEnable ? getResources().getDrawable(R.drawable.enable_password_orange) : getResources().getDrawable(R.drawable.disable_password);
            // setCompoundDrawables uses the drawable's own bounds, so they are set to its
            // intrinsic size first.
            mEyeDrawable.setBounds(0, 0, mEyeDrawable.getIntrinsicWidth(), mEyeDrawable.getIntrinsicHeight());
            // Left, top and bottom drawables are read back and kept; only the right slot changes.
            setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], mEyeDrawable, getCompoundDrawables()[3]);
        } else {
            // The right slot is emptied, so onTouchEvent finds no eye to toggle.
            setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], null, getCompoundDrawables()[3]);
        }

        //更新狀態: 明文顯示/密文顯示
        if (isEnable) {
            setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        // Resets to the default typeface after each switch, so both modes show the same font.
        setTypeface(Typeface.DEFAULT);
    }

    public void setStatus(boolean enable) {
        // Only the masking flag changes; eye visibility is left as it is.
        isEnable = enable;
        transformStatus();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Index 2 is the right drawable slot.
            Drawable drawable = getCompoundDrawables()[2];
            //如果右边没有图片，不再处理
            if (drawable == null)
                return super.onTouchEvent(event);
            //如果不是按下的位置，不再处理
            boolean isEyeDrawableTouched = event.getX() > getWidth() - getTotalPaddingRight() && event.getX() < getWidth() - getPaddingRight();
            // The hit band lies between the text area's right edge and the right padding; with
            // width 600, total right padding 80 and padding 20, only x strictly between 520 and
            // 580 toggles.
            if (!isEyeDrawableTouched)
                return super.onTouchEvent(event);

            isEnable = !isEnable;
            //暫時取消焦點，切換狀態後將光標移到末尾，再延遲恢復焦點
            setFocusable(false);
            transformStatus();
            // The caret is placed at the end of the text after the switch.
            setSelection(getText().length());
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    setFocusable(true);
                    // setFocusable(false) also cleared touch-mode focusability, so both are
                    // restored before focus is requested.
                    setFocusableInTouchMode(true);
                    requestFocus();
                }
            }, 100);
        }
        // The superclass always gets the event, so normal touch handling still runs, even on an
        // eye tap.
        return super.onTouchEvent(event);
    }

    /**
     * 設置存在無法可視的可輸入文本類型狀態表
     */
    public void setUnReadableStrType(HashMap<StringType, Boolean> unReadableStrType) {
        // The map reference is stored and read on every later edit.
        mUnReadableStrType = unReadableStrType;
    }

    /**
     * 設置自動檢測文字輸入監聽器
     */
    private void setTextWatcher() {
        this.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed, so whitespace-only text counts as empty.
                String text = mEditText.getText().toString().trim();
                if(TextUtils.isEmpty(text)) {
                    setMaxLength(mEditText, maxLength);
                    handlePwdReadable();
                }
                // The loop runs even on empty text, right after the eye has been restored.
                for(Map.Entry<StringType, Boolean> entry : mUnReadableStrType.entrySet()){
                    handleStrUnReadable(text, entry.getKey(), entry.getValue());
                }
            }
        });
    }

    /**
     * 處理目前監測輸入文本的可視狀態與處理方式
     */
    private void handleStrUnReadable(String text, StringType strType, Boolean isReadable) {
        if (isReadable) {
            return;
        }
        switch (strType) {
            case MD5:
                setMD5StrUnReadable(text);
                break;
            default:
                handlePwdReadable();
        }
    }

    /**
     * 輸入文本通過StringUtil.isMD5Str檢測時，將密碼設為不可見
     */
    private void setMD5StrUnReadable(String text) {
        // Text that fails the check does not bring the eye back; only clearing the field does.
        if (StringUtil.isMD5Str(text)) {
            handlePwdUnReadable();
        }
    }

    /**
     * 處理密碼類型為不可見狀態
     */
    private void handlePwdUnReadable() {
        //隱藏眼睛圖標並切換為密文顯示
        isEyeDrawableVisible = false;
        // Masking is forced together with hiding the eye, and with the right slot empty, taps
        // cannot reveal the text until handlePwdReadable runs.
        isEnable = false;
        transformStatus();
    }

    /**
     * 處理密碼類型輸入狀態為可見方式，顯示眼睛圖標
     */
    private void handlePwdReadable() {
        // isEnable is left unchanged, so text hidden earlier stays masked until the eye is tapped.
        isEyeDrawableVisible = true;
        transformStatus();
    }

    /**
     * 記錄目前輸入文本類別
     */
    public enum StringType {
        MD5
    }
}
