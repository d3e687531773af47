/*
 * User center floating window: the goto methods open a landscape or portrait view or a Japan view
 * picked by a code string, show and hide toggle the window, and those two plus release declare
 * checked exceptions.
 */
package com.velvonex.sdk.iapi.account;

import android.content.Context;
import android.content.Intent;

public interface IUserCenter {

    /**
     * landscape opens the landscape user center, otherwise the portrait one.
     */
    void gotoFloatView(Context context, boolean landscape);

    void gotoJapanFloatView(Context context, String code);

    void showFloatWindow(Context context) throws Exception;

    void hideFloatWindow(Context context)throws Exception;


    void init(Context context);

    void release() throws Exception;

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
