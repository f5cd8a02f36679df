package com.telrenor.adm;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.telrenor.adm.device.Device;
import com.telrenor.adm.device.PhoneCamera;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Each job test runs the app on the phone stand-in against a fresh server stand-in, as a user would,
 * with the start command's real text and layout measures.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneCamera.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppJobs {
    protected static final String PARENT = "13800000002";
    protected static final String PARENT_PASSWORD = "parent123";
    protected static final String TEACHER = "13800000001";
    protected static final String TEACHER_PASSWORD = "teacher123";

    protected Device device;

    @Before
    public void startPhone() throws Exception {
        // Each test is a fresh start of the app's process, whose singletons begin anew.
        java.lang.reflect.Field utils = Class.forName("com.telrenor.adm.location.LocationControlUtils$LocationControlUtilsHolder")
                .getDeclaredField("locationControlUtils");
        utils.setAccessible(true);
        java.lang.reflect.Constructor<?> create = com.telrenor.adm.location.LocationControlUtils.class.getDeclaredConstructor();
        create.setAccessible(true);
        device = new Device().start();
        utils.set(null, create.newInstance());
    }

    @After
    public void stopPhone() throws Exception {
        device.stop();
    }

    /**
     * Only a payment makes a member; the tests make one here to reach what lies behind the check.
     */
    protected void makeMember(String phone) throws Exception {
        device.server().account(phone).put("vipEnd", "2099-12-31 00:00:00").put("vipTitle", "年度会员").put("vipPackage", "1");
    }

    protected int rows(String list) {
        return ((RecyclerView) device.find(list)).getAdapter().getItemCount();
    }

    protected void chooseTablet() throws Exception {
        device.tap("tv_device_manage").tap("李小明-学习平板").tap("tv_sure");
        assertEquals("李小明-学习平板", device.text("tv_user_device"));
    }

    protected String screen() {
        return device.activity().getClass().getSimpleName();
    }

    /**
     * Waits up to ten seconds for a toast, starting so, that work off the main thread (a payment
     * SDK) brings.
     */
    protected String awaitToast(String start) throws Exception {
        for (int i = 0; i < 100 && (device.toast() == null || !device.toast().startsWith(start)); i++) {
            Thread.sleep(100);
            device.settle();
        }
        return device.toast();
    }

    /**
     * Agrees to the privacy policy and logs in from the Mine tab with phone and password.
     */
    protected void login(String phone, String password) throws Exception {
        device.tap("tv_agree").tap("tv_mine").tap("tv_user_name");
        assertEquals("LoginActivity", screen());
        device.type("et_phone", phone).type("et_password", password).tap("tv_lend_check_box").tap("tv_login");
    }
}
