package com.velvonex.sdk.framework.business.pay;

import com.android.billingclient.api.BillingClient;
import com.velvonex.sdk.bean.PayInfo;
import com.velvonex.sdk.bean.RoleInfo;
import com.velvonex.sdk.iapi.callback.ApiCallBack;
import com.velvonex.sdk.iapi.callback.PayResult;
import com.velvonex.sdk.ui.account.Game;
import com.velvonex.sdk.usercenter.Uc;

/** Test helper: a game with a guest signed in and handed to the SDK, the game's pay callback and an order. */
public class Shop {
    public final Game game;
    /**
     * Stays -1 until the pay callback runs, so a test can tell an unanswered order from an
     * answered one.
     */
    public int code = -1;
    public PayResult result;
    public final ApiCallBack<PayResult> callback = (c, r) -> {
        code = c;
        result = r;
    };

    public Shop() throws Exception {
        // Clears the billing test purchase before the game is built, so no purchase set by an
        // earlier test is seen.
        BillingClient.setPurchaseForTest(null, false);
        game = new Game();
        Uc.guest(game);
    }

    /** The game's order for one product. */
    public static PayInfo order(String product) {
        PayInfo info = new PayInfo();
        // The order id is built from the product, so each product gets its own id.
        info.setOrderId("game-order-" + product);
        info.setVelvonexProductId(product);
        info.setProductName("60 gems");
        info.setAmount("99");
        info.setCurrencyCode("USD");
        info.setCount("1");
        RoleInfo role = new RoleInfo();
        role.setRoleId("r1");
        role.setRoleName("Hero");
        role.setServerId("s1");
        info.setRoleInfo(role);
        return info;
    }
}
