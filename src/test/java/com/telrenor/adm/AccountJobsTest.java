/*
 * Runs the account flows as a user would, with taps and typing on the device harness against its
 * server: registering, password and WeChat login, password reset, phone change, logout and account
 * deletion. Each test reaches the login screen either through openLogin or through the inherited
 * login helper. It then checks the screen shown, the toasts, Global's login flag, the stored token
 * and the server's account records. SMS codes are read back from the server by phone and by a type
 * string, which these tests pass as "1" for registering, "3" for a reset and "4" for a phone
 * change.
 */
package com.telrenor.adm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.telrenor.adm.common.Global;
import com.telrenor.adm.spsecurity.PreferManager;

import org.junit.Test;

public class AccountJobsTest extends AppJobs {
    /**
     * A phone the tests register or move an account to, different from the PARENT and TEACHER
     * accounts.
     */
    private static final String NEW_PHONE = "13900000009";

    /**
     * Unlike login, this stops on LoginActivity without ticking the agreement box or filling any
     * field.
     */
    private void openLogin() throws Exception {
        device.tap("tv_agree").tap("tv_mine").tap("tv_user_name");
        assertEquals("LoginActivity", screen());
    }

    @Test
    public void registeringWithTheSmsCodeLogsInAndMineShowsTheName() throws Exception {
        openLogin();
        device.tap("tv_register").type("et_username", "新家长").type("et_phone", NEW_PHONE).tap("tv_get_code");
        assertEquals("验证码发送成功，请稍候检查短信", device.toast());
        // Sending the code starts the countdown: the button is disabled and its text ends in a
        // seconds suffix.
        assertFalse(device.find("tv_get_code").isEnabled());
        assertTrue(device.text("tv_get_code").endsWith("s"));
        // The code is read from what the server issued for this phone under type "1", not guessed.
        String code = device.server().smsCode(NEW_PHONE, "1");
        device.type("et_smscode", code).type("et_password_first", "secret1").type("et_password_second", "secret1")
                .tap("tv_lend_check_box").tap("tv_register");
        assertEquals("MainActivity", screen());
        assertTrue(Global.getInstance().isLogin());
        assertNotEquals("", PreferManager.getString("token"));
        assertEquals("新家长", device.text("tv_user_name"));
    }

    @Test
    public void registerChecksItsFieldsAndTheCode() throws Exception {
        openLogin();
        device.tap("tv_register").tap("tv_lend_check_box").tap("tv_register");
        assertEquals("请输入用户名", device.toast());
        // The code is chosen to differ from the issued one: if the issued code is "000000" the
        // test types "111111", otherwise "000000". The first submit fails on the password mismatch
        // before the code is checked, and the second submit fails on the code.
        device.type("et_username", "新家长").type("et_phone", NEW_PHONE).tap("tv_get_code")
                .type("et_smscode", "000000".equals(device.server().smsCode(NEW_PHONE, "1")) ? "111111" : "000000")
                .type("et_password_first", "secret1").type("et_password_second", "secret2").tap("tv_register");
        assertEquals("两次密码不一致", device.toast());
        device.type("et_password_second", "secret1").tap("tv_register");
        assertEquals("验证码错误", device.toast());
        assertEquals("RegisterActivity", screen());
        // A rejected code must leave no account behind at the server.
        assertNull(device.server().account(NEW_PHONE));
    }

    @Test
    public void passwordLoginReturnsAndTheWrongPasswordShowsTheServerMessage() throws Exception {
        openLogin();
        device.tap("iv_eyes");
        // Masking with TYPE_MASK_CLASS drops the variation bits, so only the input class is
        // compared after the eye toggle.
        int shown = ((android.widget.EditText) device.find("et_password")).getInputType();
        assertEquals(android.text.InputType.TYPE_CLASS_TEXT, shown & android.text.InputType.TYPE_MASK_CLASS);
        device.type("et_phone", PARENT).type("et_password", "wrong").tap("tv_login");
        assertEquals("手机号或密码错误", device.toast());
        device.type("et_password", PARENT_PASSWORD).tap("tv_login");
        assertEquals("MainActivity", screen());
        assertEquals("李家长", device.text("tv_user_name"));
        // Switching identity returns to the login screen with the current phone already filled in.
        device.drag("mine_guanjia", 0, -1500).tap("mine_switch_identity");
        assertEquals(PARENT, device.text("et_phone"));
    }

    @Test
    public void anExpiredLoginOpensOneLoginScreen() throws Exception {
        login(PARENT, PARENT_PASSWORD);
        device.tap("tv_home").tap("ll_add_child");
        // Changing the account id at the server makes the app's stored login stale, and the next
        // request (the pull to refresh) must send the user to login.
        device.server().account(PARENT).put("id", "expired");
        device.pull("refresh_view");
        assertEquals("LoginActivity", screen());
        // The home screen below asked for no second one.
        device.back();
        // Going back lands on the previous screen and not on a second LoginActivity.
        assertEquals("BindChildrenActivity", screen());
    }

    @Test
    public void weChatSignInNeedsTheAgreementThenRegistersOnceAndLogsIn() throws Exception {
        openLogin();
        device.tap("tv_weichat");
        // Without the agreement box ticked, WeChat sign-in stops at a toast.
        assertEquals("请阅读并同意相关协议", device.toast());
        device.tap("tv_lend_check_box").tap("tv_weichat");
        // The first WeChat sign-in for an unknown account goes to registration.
        assertEquals("RegisterActivity", screen());
        device.type("et_username", "微信用户").type("et_phone", NEW_PHONE).tap("tv_get_code")
                .type("et_smscode", device.server().smsCode(NEW_PHONE, "1"))
                .type("et_password_first", "secret1").type("et_password_second", "secret1")
                .tap("tv_lend_check_box").tap("tv_register");
        assertEquals("微信用户", device.text("tv_user_name"));
        // After logging out, scrolling back up and signing in with WeChat again, the test expects
        // MainActivity straight away, with no second registration.
        device.drag("mine_guanjia", 0, -1500).tap("tv_logout").tap("tv_sure").drag("mine_about", 0, 1500)
                .tap("tv_user_name").tap("tv_lend_check_box").tap("tv_weichat");
        assertEquals("MainActivity", screen());
        assertTrue(Global.getInstance().isLogin());
        assertEquals("微信用户", device.text("tv_user_name"));
    }

    @Test
    public void forgotPasswordSetsANewOneAndLogsOut() throws Exception {
        login(PARENT, PARENT_PASSWORD);
        device.tap("mine_modify_password");
        assertEquals("ForgetPasswordActivity", screen());
        // The reset code is requested with type "3"; finishing the reset is expected to log the
        // user out.
        device.type("et_phone", PARENT).tap("tv_get_code")
                .type("et_smscode", device.server().smsCode(PARENT, "3"))
                .type("et_password_first", "newpass1").type("et_password_second", "newpass1").tap("tv_finish");
        assertFalse(Global.getInstance().isLogin());
        device.tap("tv_user_name").type("et_phone", PARENT).type("et_password", PARENT_PASSWORD).tap("tv_login");
        // After the reset the old password is rejected and only the new one logs in.
        assertEquals("手机号或密码错误", device.toast());
        device.type("et_password", "newpass1").tap("tv_login");
        assertTrue(Global.getInstance().isLogin());
    }

    @Test
    public void changingThePhoneNeedsBothCodesThenTheNewPhoneLogsIn() throws Exception {
        login(PARENT, PARENT_PASSWORD);
        device.tap("mine_modify_phone");
        assertEquals(PARENT, device.text("tv_phone"));
        // Both the current phone and the new phone need their own code of type "4" before
        // finishing.
        device.tap("tv_get_code").type("et_new_phone", NEW_PHONE).tap("tv_new_get_code")
                .type("et_smscode", device.server().smsCode(PARENT, "4"))
                .type("et_new_smscode", device.server().smsCode(NEW_PHONE, "4")).tap("tv_finish");
        assertFalse(Global.getInstance().isLogin());
        // The server now keeps the account under the new phone; the password stays the same, so
        // PARENT_PASSWORD logs in with it.
        assertEquals(NEW_PHONE, device.server().account(NEW_PHONE).optString("phone"));
        device.tap("tv_user_name").type("et_phone", NEW_PHONE).type("et_password", PARENT_PASSWORD).tap("tv_login");
        assertTrue(Global.getInstance().isLogin());
    }

    @Test
    public void loggingOutShowsTheLoggedOutStateAndEntriesAskForLogin() throws Exception {
        login(PARENT, PARENT_PASSWORD);
        device.drag("mine_guanjia", 0, -1500).tap("tv_logout").tap("tv_sure");
        assertFalse(Global.getInstance().isLogin());
        // Once logged out, an entry that needs an account opens LoginActivity instead of its page.
        device.tap("tv_home").tap("tv_app_manage");
        assertEquals("LoginActivity", screen());
    }

    @Test
    public void deletingTheAccountRemovesItAtTheServer() throws Exception {
        login(PARENT, PARENT_PASSWORD);
        device.drag("mine_guanjia", 0, -1500).tap("mine_accout").tap("tv_sure");
        assertFalse(Global.getInstance().isLogin());
        // Deletion removes the server record, so the later login with the same credentials is
        // refused.
        assertNull(device.server().account(PARENT));
        device.drag("mine_about", 0, 1500).tap("tv_user_name").type("et_phone", PARENT).type("et_password", PARENT_PASSWORD).tap("tv_login");
        assertEquals("手机号或密码错误", device.toast());
    }
}
