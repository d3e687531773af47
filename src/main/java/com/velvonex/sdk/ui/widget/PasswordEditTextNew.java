/*
 * Password field variant with no icon of its own: the caller shows or hides an eye control through
 * OnEyeVisibleListener and switches masking with setStatus or transformStatus. A text watcher caps
 * input at 20 characters and reports visible whenever the field becomes empty. For each StringType
 * mapped to false by setUnReadableStrType, it reports not visible once the text passes
 * StringUtil.isMD5Str. The watcher never changes the masking itself; it only fires callbacks.
 */
package com.velvonex.sdk.ui.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatEditText;

import com.velvonex.sdk.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class PasswordEditTextNew extends AppCompatEditText {

    /**
     * Applied at init and reapplied whenever the field becomes empty.
     */
    private int maxLength = 20;
    /**
     * Entries mapped to false are checked on every edit; the default empty map means no checks.
     */
    private HashMap<StringType, Boolean> mUnReadableStrType = new HashMap<>();
    private PasswordEditTextNew mEditText;
    // 设置密码是否可见的回调
    private OnEyeVisibleListener onEyeVisibleListener;

    public PasswordEditTextNew(Context context) {
        super(context);
        init();
    }

    public PasswordEditTextNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PasswordEditTextNew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mEditText = PasswordEditTextNew.this;
        // Replaces the whole filter array, so any other input filter on this field is dropped.
        setMaxLength(PasswordEditTextNew.this, maxLength);
        setTextWatcher();
    }

    /**
     * 设置EditText可輸入最大長度
     */
    private void setMaxLength(EditText editText, int maxLength) {
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    public void setStatus(boolean enable) {
        // Forwards straight to transformStatus; no state is kept here.
        transformStatus(enable);
    }

    /**
     * 切換EditText密码显示狀態，並將光標移到末尾
     */
    public void transformStatus(boolean enable) {
        // True shows plain text, false masks it.
        if (enable) {
            setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        setTypeface(Typeface.DEFAULT);
        // Moves the caret to the end after each switch so typing continues there.
        setSelection(getText().length());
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
                if (TextUtils.isEmpty(text)) {
                    setMaxLength(mEditText, maxLength);
                    // Fires on every edit that leaves the field empty, so the listener may get
                    // repeated true calls.
                    handlePwdReadable();
                }
                // The loop also runs on empty text, right after the visible report.
                for (Map.Entry<StringType, Boolean> entry : mUnReadableStrType.entrySet()) {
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
     * 設置存在無法可視的可輸入文本類型狀態表
     */
    public void setUnReadableStrType(HashMap<StringType, Boolean> unReadableStrType) {
        mUnReadableStrType = unReadableStrType;
    }

    /**
     * 輸入文本通過StringUtil.isMD5Str檢測時，通知密碼不可見
     */
    private void setMD5StrUnReadable(String text) {
        // Text that fails the check reports nothing; visible is reported again only when the field
        // empties.
        if (StringUtil.isMD5Str(text)) {
            handlePwdUnReadable();
        }
    }

    /**
     * 處理密碼類型為不可見狀態
     */
    private void handlePwdUnReadable() {
        // Without a listener the report is dropped.
        if (onEyeVisibleListener != null) {
            onEyeVisibleListener.OnEyeVisible(false);
        }
    }

    /**
     * 處理密碼類型輸入狀態為可見方式
     */
    private void handlePwdReadable() {
        if (onEyeVisibleListener != null) {
            onEyeVisibleListener.OnEyeVisible(true);
        }
    }

    public enum StringType {
        MD5
    }

    /**
     * Edits made before a listener is set are not reported to it later.
     */
    public void setOnEyeVisibleListener(OnEyeVisibleListener listener) {
        this.onEyeVisibleListener = listener;
    }

    public interface OnEyeVisibleListener {
        /**
         * True asks the caller to show the eye control, false to hide it.
         */
        void OnEyeVisible(boolean visible);
    }
}
