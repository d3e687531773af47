/*
 * Click callback passing the clicked View plus any extra arguments.
 */
package com.velvonex.sdk.iapi;

import android.view.View;

/**
 * 自定义一个接口，可以传入参数
 */


public interface RecyclerViewItemUIClickListener {
    void recyclerViewUIOnClick(View v, Object... objects);
}
