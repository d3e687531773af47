/*
 * Dialog button callback; compare which against POSITIVE (0) or NEGATIVE (1).
 */
package com.velvonex.sdk.iapi.common;

public interface IAlertDialogInterface {
    int POSITIVE = 0;
    int NEGATIVE = 1;
    void onButtonClick(int which);
}
