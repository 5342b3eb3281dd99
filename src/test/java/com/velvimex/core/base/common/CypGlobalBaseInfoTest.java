/*
 * Round-trips a login record through CypGlobalBaseInfo. saveLoginInfo stores a fully filled
 * DataBean, getLoginUserDataBean rebuilds it, and clearLoginInfo resets it. Every field except the
 * two area fields comes back as stored. After clearing, string fields read as empty strings and
 * numeric fields as 0. CypAppUtils is given the application context before any of these calls.
 */
package com.velvimex.core.base.common;

import android.app.Application;

import com.velvimex.core.base.bean.LoginUserBean;
import com.velvimex.core.base.utils.CypAppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class CypGlobalBaseInfoTest {

    @Test
    public void savedLoginComesBackWithoutAreasAndClearingGivesTheDefaults() {
        Application app = RuntimeEnvironment.getApplication();
        CypAppUtils.setContext(app);
        LoginUserBean.DataBean user = new LoginUserBean.DataBean();
        user.setUid("u1");
        user.setMbCode("mb");
        user.setSpMbCode("sp");
        user.setShopId(7);
        user.setRId(2);
        user.setSourceId(3);
        user.setSsionId("s1");
        user.setUname("张三");
        user.setUMobile("13800000000");
        user.setStoreName("store");
        user.setBusId("b1");
        user.setBusinessId("bz");
        user.setPhone("010");
        // The area IDs and names are set but not kept, so the bean that is read back has them as
        // null.
        user.setAreaIDs("1,2");
        user.setAreaNames("a,b");
        CypGlobalBaseInfo.saveLoginInfo(app, user);

        LoginUserBean.DataBean saved = CypGlobalBaseInfo.getLoginUserDataBean();
        assertEquals("u1", saved.getUid());
        assertEquals("mb", saved.getMbCode());
        assertEquals("sp", saved.getSpMbCode());
        assertEquals(7, saved.getShopId());
        assertEquals(2, saved.getRId());
        assertEquals(3, saved.getSourceId());
        assertEquals("s1", saved.getSsionId());
        assertEquals("张三", saved.getUname());
        assertEquals("13800000000", saved.getUMobile());
        assertEquals("store", saved.getStoreName());
        assertEquals("b1", saved.getBusId());
        assertEquals("bz", saved.getBusinessId());
        assertEquals("010", saved.getPhone());
        assertNull(saved.getAreaIDs());
        assertNull(saved.getAreaNames());

        CypGlobalBaseInfo.clearLoginInfo(app);
        LoginUserBean.DataBean cleared = CypGlobalBaseInfo.getLoginUserDataBean();
        // A cleared record gives empty strings rather than null, so callers can use the values
        // without a null check.
        assertEquals("", cleared.getUid());
        assertEquals("", cleared.getMbCode());
        assertEquals("", cleared.getSpMbCode());
        assertEquals(0, cleared.getShopId());
        assertEquals(0, cleared.getRId());
        assertEquals(0, cleared.getSourceId());
        assertEquals("", cleared.getSsionId());
        assertEquals("", cleared.getUname());
        assertEquals("", cleared.getUMobile());
        assertEquals("", cleared.getStoreName());
        assertEquals("", cleared.getBusId());
        assertEquals("", cleared.getBusinessId());
        assertEquals("", cleared.getPhone());
    }
}
