/*
 * Dialog shown with a message string or resource id, then hidden.
 */
package com.velvonex.sdk.iapi.common;

public interface IDialog {

    void showMyDialog(String msg);

    void showMyDialog(int resource);

    void hideMyDialog();
}
