/*
 * Tests of first start and the main screen's shell. They cover the privacy dialog and what
 * agreeing or declining stores, a later start without the dialog, tab switching with its
 * fragments, the double-back exit, a 401 answer sending the user to login, and a connectivity
 * broadcast reaching EventBus subscribers. No test taps anything before the dialog is shown.
 */
package com.telrenor.adm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.ConnectivityManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.amap.api.maps.MapsInitializer;
import com.telrenor.adm.enums.UpdateType;
import com.telrenor.adm.spsecurity.PreferManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class StartJobsTest extends AppJobs {

    @Test
    public void firstStartShowsThePrivacyDialogWhoseLinksOpenTheirPages() throws Exception {
        // With nothing stored yet, the launch shows the privacy dialog.
        assertEquals("同意", device.text("tv_agree"));
        device.tap("《隐私政策》");
        assertEquals("WebViewActivity", screen());
        assertEquals("隐私协议", device.text("tv_base_title"));
        // The link passes its page to WebViewActivity as the "url" extra.
        assertEquals("http://agreement.example/m/privacy-agreement.html", device.activity().getIntent().getStringExtra("url"));
        device.back().tap("《用户注册协议》");
        assertEquals("用户协议", device.text("tv_base_title"));
    }

    @Test
    public void decliningClosesTheLauncherAndStoresNothing() throws Exception {
        device.tap("tv_disagree");
        // Declining leaves no activity open and leaves the consent flag false.
        assertNull(device.activity());
        assertFalse(PreferManager.getBoolean("is_agree_privacy_policy", false));
    }

    @Test
    public void agreeingStoresConsentSetsUpAndOpensMain() throws Exception {
        device.tap("tv_agree");
        assertEquals("MainActivity", screen());
        assertTrue(PreferManager.getBoolean("is_agree_privacy_policy", false));
        // Agreeing also stores the screen width and records consent in the amap_privacy
        // preferences. It must leave MapsInitializer with a context.
        assertTrue(PreferManager.getInt("screen_width", 0) > 0);
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("amap_privacy", 0).getBoolean("privacy_agree", false));
        assertNotNull(MapsInitializer.context());
    }

    @Test
    public void aLaterStartOpensMainWithoutTheDialog() throws Exception {
        // Two backs after agreeing close the app. The next launch must open MainActivity with no
        // dialog.
        device.tap("tv_agree").back().back();
        assertNull(device.activity());
        device.launch();
        assertEquals("MainActivity", screen());
        assertTrue(device.dialogs().isEmpty());
    }

    @Test
    public void tabsSwitchCreatingEachFragmentOnceAndBackTwiceLeaves() throws Exception {
        device.tap("tv_agree").tap("tv_study");
        FragmentActivity main = (FragmentActivity) device.activity();
        // After agreeing and tapping study, index 1 holds the study fragment, because home was
        // created first.
        Fragment study = main.getSupportFragmentManager().getFragments().get(1);
        device.tap("tv_home").tap("tv_study");
        // Going back to study must keep 2 fragments, so the study one is reused and shown while
        // home is hidden. The two remaining tabs then bring the count to 4.
        assertEquals(2, main.getSupportFragmentManager().getFragments().size());
        assertTrue(study.isVisible());
        assertTrue(main.getSupportFragmentManager().getFragments().get(0).isHidden());
        device.tap("tv_school").tap("tv_mine");
        assertEquals(4, main.getSupportFragmentManager().getFragments().size());

        device.back();
        // The first back only shows the exit toast and keeps MainActivity, and the second back
        // closes it.
        assertEquals("再按一次退出星河学堂", device.toast());
        assertEquals("MainActivity", screen());
        device.back();
        assertNull(device.activity());
    }

    @Test
    public void aCode401SendsTheOpenScreenToLogin() throws Exception {
        device.tap("tv_agree");
        // The login flag is set without any real login, so the server answers 401 on
        // tv_time_manage and the app must open LoginActivity.
        PreferManager.setBoolean("is_login", true);
        device.tap("tv_time_manage");
        assertEquals("LoginActivity", screen());
    }

    /**
     * An EventBus subscriber that records whether any NETWORK_TO_ENABLE event arrived. The |=
     * keeps the flag true when other events come later.
     */
    public static class Listener {
        boolean networkUp;

        @Subscribe
        public void onEvent(UpdateType type) {
            networkUp |= type == UpdateType.NETWORK_TO_ENABLE;
        }
    }

    @Test
    public void aConnectivityBroadcastWithTheNetworkUpReachesOpenScreens() throws Exception {
        device.tap("tv_agree");
        Listener listener = new Listener();
        EventBus.getDefault().register(listener);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // settle lets the broadcast be handled before the listener is unregistered. Unregistering
        // before the assert keeps the listener from staying on the bus after the test.
        device.settle();
        EventBus.getDefault().unregister(listener);
        assertTrue(listener.networkUp);
    }
}
