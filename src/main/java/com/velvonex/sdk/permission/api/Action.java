package com.velvonex.sdk.permission.api;

import com.velvonex.sdk.permission.entity.PermissionParam;

import java.util.List;

/**
 * Answer of a permission request: resultCode is 0 when every permission is granted, else 1.
 */
public interface Action {
    /**
     * granted and denied together hold every requested PermissionParam, in request order.
     */
    void onAction(int resultCode, List<PermissionParam> granted, List<PermissionParam> denied);
}
