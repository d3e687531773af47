// Stand-in for the Facebook SDK's GameRequestDialog: a sent request gets a new request id; see
// FacebookDialogBase for its answer.
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.internal.FacebookDialogBase;
import com.facebook.share.model.GameRequestContent;

public class GameRequestDialog extends FacebookDialogBase<GameRequestContent, GameRequestDialog.Result> {
    private static int sLastRequestId;

    public GameRequestDialog(Activity activity) {
    }

    @Override
    protected Result resultOf(GameRequestContent content) {
        // Ids count up from 1 per process, not ids given by Facebook.
        return new Result(String.valueOf(++sLastRequestId));
    }

    public static class Result {
        private final String requestId;

        Result(String requestId) {
            this.requestId = requestId;
        }

        public String getRequestId() {
            return requestId;
        }
    }
}
