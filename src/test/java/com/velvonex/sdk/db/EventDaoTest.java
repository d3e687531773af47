package com.velvonex.sdk.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EventDaoTest {
    private EventDao dao;

    @Before
    public void setUp() throws Exception {
        Field f = EventDao.class.getDeclaredField("mInstance");
        f.setAccessible(true);
        f.set(null, null);
        dao = EventDao.getInstance(RuntimeEnvironment.getApplication());
    }

    private void add(String name, int type) {
        EventBean bean = new EventBean();
        bean.setName(name);
        bean.setType(type);
        bean.setUid("42");
        bean.setUserName("player");
        dao.add(bean);
    }

    @Test
    public void pendingRowsOfATypeUntilMarkedSent() {
        add("member_login_success", 2);
        add("recharge_pv", 3);

        List<EventBean> pending = dao.prepareSendData(2);
        assertEquals(1, pending.size());
        EventBean row = pending.get(0);
        assertEquals("member_login_success", row.getName());
        assertEquals("player", row.getUserName());
        assertEquals(0, row.getIsSend());
        assertTrue(row.getCreateTime() > 0);

        row.setIsSend(1);
        dao.update(row);
        assertTrue(dao.prepareSendData(2).isEmpty());
        assertEquals(1, dao.prepareSendData(3).size());
    }
}
