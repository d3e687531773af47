/*
 * Checks that account and pay events notified through EventObservable are stored in EventDao as
 * pending rows. SEND_EVENT should upload those rows to the log endpoint and clear them, and a
 * failed upload should leave them pending. setUp starts StubServers, drops the cached EventDao so
 * each test opens it afresh, and sets a user and an account whose user name goes into each stored
 * row. The upload result is delivered through the main looper, so tests poll and idle it before
 * reading the table.
 */
package com.velvonex.sdk.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.velvonex.sdk.bean.User;
import com.velvonex.sdk.database.entity.Account;
import com.velvonex.sdk.db.EventBean;
import com.velvonex.sdk.db.EventDao;
import com.velvonex.sdk.logic.AccountManager;
import com.velvonex.sdk.observer.EventMessage;
import com.velvonex.sdk.ui.account.Game;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.StubServers;

@RunWith(RobolectricTestRunner.class)
public class EventObservableTest {
    private Context context;
    private EventDao dao;

    @Before
    public void setUp() throws Exception {
        // The server must be running before any SEND_EVENT, which posts to it.
        StubServers.start();
        Game.reset(EventDao.class, "mInstance");
        context = RuntimeEnvironment.getApplication();
        dao = EventDao.getInstance(context);
        User user = new User();
        user.setUid("10042");
        Account account = new Account();
        account.setUserName("player");
        // The stored row takes its user name, player, from this account, as the first test
        // asserts.
        AccountManager.newInstance().setUser(user);
        AccountManager.newInstance().setAccount(account);
    }

    @After
    public void tearDown() {
        StubServers.failing.clear();
    }

    /** Runs posted callbacks until the account rows are uploaded or 5 s have passed. */
    private List<EventBean> pendingAfterUpload() throws InterruptedException {
        // Each round sleeps 50 ms, idles the main looper so a queued upload callback can run, then
        // reads the pending rows again; it stops early once none are left.
        List<EventBean> pending = dao.prepareSendData(2);
        for (int i = 0; i < 100 && !pending.isEmpty(); i++) {
            Thread.sleep(50);
            // Robolectric's main looper runs queued tasks only when idled, so without this step
            // the pending list would never change.
            shadowOf(Looper.getMainLooper()).idle();
            pending = dao.prepareSendData(2);
        }
        return pending;
    }

    @Test
    public void accountEventIsStoredThenUploadedOnSend() throws Exception {
        EventObservable.getInstance().notifyObservers(new EventMessage(AccountEvent.Code.MEMBER_LOGIN_SUCCESS, context));
        // Storing is synchronous: the row is there as soon as notifyObservers returns.
        List<EventBean> pending = dao.prepareSendData(2);
        assertEquals(1, pending.size());
        assertEquals(AccountEvent.Name.MEMBER_LOGIN_SUCCESS, pending.get(0).getName());
        assertEquals("player", pending.get(0).getUserName());

        EventObservable.getInstance().notifyObservers(new EventMessage(AccountEvent.Code.SEND_EVENT, context));
        assertTrue(pendingAfterUpload().isEmpty());
        // Scans the request log for a log upload that carries this event as a clicks entry tagged
        // member_login_success.
        boolean sent = false;
        for (String r : StubServers.requests()) {
            sent |= r.startsWith("/v1/log") && r.contains("\"event\":\"clicks\"")
                    && r.contains("\"event_tag\":\"member_login_success\"");
        }
        assertTrue(sent);
    }

    @Test
    public void payEventsAreStoredUnderTheirOwnNames() {
        for (String name : new String[]{PayEvent.Name.RECHARGE_SUBMIT_CLICK, PayEvent.Name.ORDER_STATUS}) {
            EventObservable.getInstance().notifyObservers(new EventMessage(PayEvent.map.get(name), context));
        }
        List<String> names = new ArrayList<>();
        // Both pay events are read back by one prepareSendData(3) query.
        for (EventBean bean : dao.prepareSendData(3)) {
            names.add(bean.getName());
        }
        // The sort uses natural order so the check ignores insertion order; the expected list is
        // written in that sorted order.
        names.sort(null);
        assertEquals(Arrays.asList(PayEvent.Name.ORDER_STATUS, PayEvent.Name.RECHARGE_SUBMIT_CLICK), names);
    }

    @Test
    public void observableStaysUsableAfterDeleteObservers() {
        EventObservable observable = EventObservable.getInstance();
        observable.deleteObservers();
        List<EventMessage> got = new ArrayList<>();
        // The observer is added after deleteObservers, and it must still receive the very message
        // object that was sent.
        observable.addObserver((o, message) -> got.add(message));
        EventMessage message = new EventMessage(AccountEvent.Code.MEMBER_LOGIN_SUCCESS, context);
        observable.notifyObservers(message);
        assertEquals(Arrays.asList(message), got);
    }

    @Test
    public void failedUploadKeepsRowsPending() throws Exception {
        // While this path is listed, log requests are answered as failures; tearDown clears the
        // list.
        StubServers.failing.add("/v1/log");
        int before = StubServers.requests().size();
        EventObservable.getInstance().notifyObservers(new EventMessage(AccountEvent.Code.MEMBER_LOGIN_SUCCESS, context));
        EventObservable.getInstance().notifyObservers(new EventMessage(AccountEvent.Code.SEND_EVENT, context));
        // Wait for the upload to be answered (500), then for its callback.
        for (int i = 0; i < 100 && StubServers.requests().size() == before; i++) {
            Thread.sleep(50);
        }
        // Gives the answer time to reach the client after the server has logged the request, then
        // idles the looper to run its callback.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        // The login row survives the failed upload as the one pending row.
        assertEquals(1, dao.prepareSendData(2).size());
    }
}
