/*
 * Opens the exit screen twice, once for each button, and checks the code the exit callback
 * receives: 14 for confirm and 15 for cancel.
 */
package com.velvonex.sdk.action;

import static org.junit.Assert.assertEquals;

import com.velvonex.sdk.VelvonexSDK;
import com.velvonex.sdk.fanti.R;
import com.velvonex.sdk.ui.account.ExitActivity;
import com.velvonex.sdk.ui.account.Game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExitActionTest {

    @Test
    public void exitScreenConfirmGives14AndCancelGives15() throws Exception {
        Game game = new Game();
        // A one-slot array lets the lambda write the last reported code; both rounds reuse it.
        int[] code = {0};
        for (int[] tap : new int[][]{{R.id.exit_confirm, 14}, {R.id.exit_cancel, 15}}) {
            VelvonexSDK.newInstance().exit((c, r) -> code[0] = c);
            ExitActivity exit = game.next(ExitActivity.class);
            exit.findViewById(tap[0]).performClick();
            // The code is checked only after the test backs out of the exit screen.
            game.back(exit);
            assertEquals(tap[1], code[0]);
        }
    }
}
