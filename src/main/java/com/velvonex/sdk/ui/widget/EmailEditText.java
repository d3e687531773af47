/*
 * Extends EditText with a clear icon on its right. The text watcher shows the icon while the
 * trimmed text is non-blank and hides it otherwise. The touch listener empties the field when a
 * finger lifts over the icon's area, and clearing the text fires the watcher again, which then
 * removes the icon.
 */
package com.velvonex.sdk.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.velvonex.sdk.fanti.R;

public class EmailEditText extends EditText implements View.OnTouchListener, TextWatcher {

    /**
     * Refers to this same view; afterTextChanged reads the text through it.
     */
    private EmailEditText mEditText;

    private Drawable mClearDrawable;



    public EmailEditText(Context context) {
        super(context);
        init();
    }


    public EmailEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EmailEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    /**
     * Every constructor runs this. It loads the icon and registers this view as its own touch
     * listener and text watcher, but it does not attach the icon, so the icon first appears after
     * a text change leaves non-blank text.
     */
    private void init() {
        mEditText = EmailEditText.this;
        // 使用默认的清除图片作为 DrawableRight
        mClearDrawable = getResources().getDrawable(R.drawable.close_little);
        // 设置 Drawable 的 bounds
        mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
        setOnTouchListener(this);

        addTextChangedListener(this);
    }

    /**
     * @param visible 是否显示 DrawableRight
     */
    public void setClearIconVisible(boolean visible) {
        // Keeps the left, top and bottom drawables and replaces only the right one.
        // setCompoundDrawables draws each drawable with its existing bounds, which init set to the
        // intrinsic size.
        Drawable right = visible ? mClearDrawable : null;
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Drawable drawableRight = getCompoundDrawables()[2];
        //如果右边没有图片，不再处理
        if (drawableRight == null) return false;
        // Only ACTION_UP is acted on, so the position checked is where the finger lifts.
        if (event.getAction() != MotionEvent.ACTION_UP) return false;
        //检查是否点击在清除图片上
        if (event.getX() > getWidth() - getPaddingRight() - drawableRight.getIntrinsicWidth()) {
            // The hit test uses only the x coordinate. With width 600, right padding 20 and icon
            // width 40, a lift at any x greater than 540 clears the text.
            setText("");
        }
        // Returning false lets the EditText still handle the touch, so focus and cursor placement
        // keep working.
        return false;
    }



    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Whitespace-only text counts as empty after the trim, so it hides the icon.
        String username = mEditText.getText().toString().trim();
        if (TextUtils.isEmpty(username)) {
            setClearIconVisible(false);
        } else {
            setClearIconVisible(true);
        }

    }
}
