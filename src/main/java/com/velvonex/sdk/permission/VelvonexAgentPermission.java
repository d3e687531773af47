/*
 * Builds a permission request from PermissionParam entries, asks the system only for those not yet
 * granted, and reports the outcome through an Action callback. start records the Activity, then
 * either answers at once or parks this request in the static pending slot until the static result
 * method picks it up. answer then sorts every entry into granted or denied. Only the most recently
 * started request is held pending, so an earlier one still waiting is no longer answered.
 */
package com.velvonex.sdk.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.velvonex.sdk.permission.api.Action;
import com.velvonex.sdk.permission.entity.PermissionParam;
import com.velvonex.sdk.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions through the Activity. Permissions already granted are answered at
 * once; the others are asked with Activity.requestPermissions, whose result the host hands back
 * through VelvonexSDK.onRequestPermissionsResult to {@link #onRequestPermissionsResult}.
 */
public class VelvonexAgentPermission {
    public static final int REQUEST_CODE = 1003;
    /**
     * Request awaiting its system result; it is cleared before answering, so a repeated result
     * with the same code is ignored.
     */
    private static VelvonexAgentPermission pending;
    private List<PermissionParam> permissionList = new ArrayList<>();
    private Action requestCallback;
    private Activity activity;

    public VelvonexAgentPermission build() {
        return this;
    }

    public VelvonexAgentPermission setPermissionList(List<PermissionParam> permissionList) {
        this.permissionList = permissionList;
        return this;
    }

    public VelvonexAgentPermission setRequestCallback(Action requestCallback) {
        this.requestCallback = requestCallback;
        return this;
    }

    /**
     * Example: with one of two listed permissions already granted, only the other is asked; with
     * none missing, no dialog appears and the callback runs before start returns.
     */
    public void start(Activity activity) {
        this.activity = activity;
        List<String> ask = new ArrayList<>();
        for (PermissionParam p : permissionList) {
            if (activity.checkSelfPermission(p.getPermission()) != PackageManager.PERMISSION_GRANTED) {
                ask.add(p.getPermission());
            }
        }
        if (ask.isEmpty()) {
            // Empty arrays make answer rely on checkSelfPermission alone.
            answer(new String[0], new int[0]);
            return;
        }
        pending = this;
        activity.requestPermissions(ask.toArray(new String[0]), REQUEST_CODE);
    }

    /**
     * Result of the request made by start; other request codes are not ours.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || pending == null) {
            return;
        }
        VelvonexAgentPermission request = pending;
        pending = null;
        request.answer(permissions, grantResults);
    }

    private void answer(String[] permissions, int[] grantResults) {
        List<PermissionParam> granted = new ArrayList<>();
        List<PermissionParam> denied = new ArrayList<>();
        for (PermissionParam p : permissionList) {
            boolean ok = activity.checkSelfPermission(p.getPermission()) == PackageManager.PERMISSION_GRANTED;
            // A dialog result overrides the current check; bounding by both arrays guards against
            // lengths that differ, including the empty arrays of an interrupted request.
            for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
                if (permissions[i].equals(p.getPermission())) {
                    ok = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                }
            }
            if (ok) {
                granted.add(p);
            } else {
                denied.add(p);
                // A toast appears only for necessary permissions that carry a text; other denials
                // are silent.
                if (p.isNecessary() && p.getDeniedText() != null) {
                    ToastUtil.showLongToast(activity, p.getDeniedText());
                }
            }
        }
        if (requestCallback != null) {
            // Code 0 when nothing is denied, 1 otherwise; an empty permission list gives 0 with
            // two empty lists.
            requestCallback.onAction(denied.isEmpty() ? 0 : 1, granted, denied);
        }
    }
}
