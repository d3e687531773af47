/*
 * Empty result delivered to exit callbacks; it carries no data.
 */
package com.velvonex.sdk.iapi.callback;

public class ExitResult {

    public ExitResult() {
        super();
    }
}
