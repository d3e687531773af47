// Stand-in for the Facebook SDK's CallbackManagerImpl and its request codes. In this stand-in the
// login and dialogs hand their outcome straight to the registered callbacks, so no activity result
// is Facebook's to handle.
package com.facebook.internal;

import android.content.Intent;

import com.facebook.CallbackManager;

public class CallbackManagerImpl implements CallbackManager {

    public enum RequestCodeOffset {
        Login(0),
        Like(1);

        private final int offset;

        RequestCodeOffset(int offset) {
            this.offset = offset;
        }

        public int toRequestCode() {
            return 0xface + offset;
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
