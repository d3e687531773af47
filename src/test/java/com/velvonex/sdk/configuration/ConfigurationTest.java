/*
 * Runs the SDK's configuration readers against the test app's assets and against a context with
 * none. CoreConfig and InternationalConfig return null when their file is missing. The properties
 * readers throw JHConfigurationException from init. ActionClassConfiguration resolves the action
 * singletons; when its file is missing it still throws for the account action but falls back for
 * the optional social actions. setUp clears each reader's static field through Game.reset, so one
 * test's context does not decide what the next test reads.
 */
package com.velvonex.sdk.configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;

import com.velvonex.sdk.action.AccountAction;
import com.velvonex.sdk.action.ExitAction;
import com.velvonex.sdk.action.PayAction;
import com.velvonex.sdk.facebooksocial.action.FacebookSocialAction;
import com.velvonex.sdk.googlesocial.action.GoogleSocialAction;
import com.velvonex.sdk.ui.account.Game;
import com.velvonex.sdk.utils.SPUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


@RunWith(RobolectricTestRunner.class)
public class ConfigurationTest {
    /**
     * The Robolectric application, whose assets supply the values the tests expect.
     */
    private Context app;
    /** A context whose assets hold none of the SDK's configuration files. */
    private Context noAssets;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Only getAssets is overridden; resources, preferences and everything else still come from
        // app.
        noAssets = new ContextWrapper(app) {
            @Override
            public AssetManager getAssets() {
                return Resources.getSystem().getAssets();
            }
        };
        // The readers cache statically; start each test from nothing read.
        Game.reset(CoreConfig.class, "instance");
        Game.reset(InternationalConfig.class, "instance");
        // LoginClsConfiguration caches a properties field rather than an instance, so that field
        // is the one cleared.
        Game.reset(LoginClsConfiguration.class, "properties");
        Game.reset(ActionClassConfiguration.class, "instance");
    }

    @Test
    public void jsonConfigsReadTheirKeys() {
        // The expected ids, sign, channel and key are the values held in the app's test assets.
        CoreConfig core = CoreConfig.getInstance(app);
        assertEquals("10001", core.getAppId());
        assertEquals("20001", core.getAnalysisId());
        assertEquals("velvonex-local-pay-sign", core.getPaySign());
        assertEquals("google", core.getVelvonexChannel());
        assertEquals("local-appsflyer-key", InternationalConfig.getInstance(app).getAppsFlyerKey());
    }

    @Test
    public void jsonConfigsAreNullWithoutAssets() {
        // For both JSON readers a missing file gives null rather than an exception.
        assertNull(CoreConfig.getInstance(noAssets));
        assertNull(InternationalConfig.getInstance(noAssets));
    }

    @Test
    public void loginAndPayClassesByType() {
        LoginClsConfiguration login = LoginClsConfiguration.getInstance();
        // init must run before lookups by type; the test below shows that a lookup before init
        // returns null.
        login.init(app);
        assertEquals("com.velvonex.sdk.logic.FacebookLogin", login.getLoginPlatformClass(2));
        assertEquals("com.velvonex.sdk.logic.GoogleLogin", login.getLoginPlatformClass(3));
        assertEquals("com.velvonex.sdk.logic.VelvonexLogin", login.getLoginPlatformClass(5));
        PayConfiguration pay = PayConfiguration.getInstance();
        pay.init(app);
        // PayAction always asks for -999, which only the default answers.
        assertEquals("com.velvonex.sdk.framework.business.pay.GooglePlayPay", pay.getPayPlatformClass(-999));
    }

    @Test
    public void propertiesReadersFailWithoutAssets() {
        // Before any init the lookup gives null instead of throwing.
        assertNull(LoginClsConfiguration.getInstance().getLoginPlatformClass(1));
        try {
            // init itself throws when the properties file cannot be opened.
            LoginClsConfiguration.getInstance().init(noAssets);
            fail();
        } catch (JHConfigurationException expected) {
        }
        try {
            PayConfiguration.getInstance().init(noAssets);
            fail();
        } catch (JHConfigurationException expected) {
        }
    }

    @Test
    public void actionsComeFromActionProperties() {
        ActionClassConfiguration conf = ActionClassConfiguration.newInstance();
        // Each getter must return the action's own singleton, not a new object.
        assertSame(AccountAction.getInstance(), conf.getAccountAction(app));
        assertSame(PayAction.getInstance(), conf.getPayAction(app));
        assertSame(ExitAction.getInstance(), conf.getExitAction(app));
        assertSame(FacebookSocialAction.getInstance(), conf.getFacebookSocialAction(app));
        assertSame(GoogleSocialAction.getInstance(), conf.getGoogleSocialAction(app));
        // Resolving the account action also stores its class name under account_action in the
        // velvonex_file preferences.
        assertEquals(AccountAction.class.getName(),
                SPUtil.getStringFromSharedPreferences(app, "account_action", "velvonex_file"));
    }

    @Test
    public void withoutActionPropertiesOnlySocialActionsFallBack() {
        ActionClassConfiguration conf = ActionClassConfiguration.newInstance();
        try {
            // The account action is required, so with no action properties asking for it throws.
            conf.getAccountAction(noAssets);
            fail();
        } catch (JHConfigurationException expected) {
        }
        // Optional actions become no-op stand-ins that claim no activity result.
        assertFalse(conf.getGoogleSocialAction(noAssets) instanceof GoogleSocialAction);
        assertFalse(conf.getTwitterSocialAction(noAssets).isHandleActivityResult(0));
    }
}
