/*
 * Tests of the Mine tab and the screens it opens. Each test drives the app through `device`,
 * tapping views by id or by shown text and typing into fields, and then checks three things: the
 * screen that ends up open, the records the test server holds, and the values saved in
 * PreferManager. Most tests log in as PARENT first, while the cache and help tests only tap
 * tv_agree.
 */
package com.telrenor.adm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.telrenor.adm.spsecurity.PreferManager;

import java.io.File;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MineJobsTest extends AppJobs {

    @Test
    public void aNewNicknameIsSavedAndMineShowsIt() throws Exception {
        login(PARENT, PARENT_PASSWORD);
        // Tapping the name opens the editor, and saving must return to MainActivity.
        device.tap("tv_user_name").type("et_nick_name", "小明妈妈").tap("tv_save");
        assertEquals("MainActivity", screen());
        assertEquals("小明妈妈", device.text("tv_user_name"));
        // The same nickname must appear both in tv_user_name and in the server's account record,
        // so this checks the screen and the upload together.
        assertEquals("小明妈妈", device.server().account(PARENT).optString("nickName"));
    }

    @Test
    public void aPickedAvatarIsCroppedUploadedSavedAndShown() throws Exception {
        login(PARENT, PARENT_PASSWORD);
        // These taps open the profile, then the head picker, then the album choice. A drawable in
        // iv_user_head shows that the cropped picture arrived before saving.
        device.tap("iv_user_icon").tap("iv_user_head").tap("tv_album");
        assertNotNull(((ImageView) device.find("iv_user_head")).getDrawable());
        device.tap("tv_save");
        String avatar = device.server().account(PARENT).optString("avatar");
        assertTrue(avatar, avatar.startsWith("http://127.0.0.1:18080/files/"));
        assertEquals(avatar, PreferManager.getString("user_avatar"));
    }

    @Test
    public void messagesPageByTwentyAndOpeningOneMarksItRead() throws Exception {
        // The server receives 25 events for DEV0001 before login. The first page holds 20 of them,
        // loading more adds the other 5, and a pull-to-refresh goes back to only the first 20.
        for (int i = 1; i <= 25; i++) device.server().deviceEvent("DEV0001", "电量低于" + i + "%");
        login(PARENT, PARENT_PASSWORD);
        device.tap("iv_mine_msg");
        assertEquals(20, rows("rv_msg"));
        device.more("rv_msg");
        assertEquals(25, rows("rv_msg"));
        device.pull("refresh_view");
        assertEquals(20, rows("rv_msg"));
        // The read mark is checked later on the first child of the list, so the 25% message is
        // expected to be the top row.
        device.tap("电量低于25%");
        assertEquals("MessageDetailActivity", screen());
        // The detail title shows the device name, not the event text, which appears in tv_content.
        assertEquals("学习平板", device.text("tv_msg_title"));
        assertEquals("电量低于25%", device.text("tv_content"));
        device.back();
        // Once back on the list, the first row's unread dot must be GONE, so opening the detail is
        // what marks the message read.
        assertEquals(View.GONE, ((RecyclerView) device.find("rv_msg")).getChildAt(0).findViewById(R.id.iv_unread).getVisibility());
    }

    @Test
    public void feedbackNeedsTextThenIsSubmitted() throws Exception {
        login(PARENT, PARENT_PASSWORD);
        // The first tv_commit tap happens with empty content, so the app must stay on
        // FeedbackActivity. Only the second tap, after text is typed, submits and returns.
        device.tap("mine_feedback").tap("tv_commit");
        assertEquals("FeedbackActivity", screen());
        device.type("et_content", "希望增加夜间模式").tap("tv_commit");
        assertEquals("MainActivity", screen());
        assertEquals("希望增加夜间模式", device.server().feedback().get(0).optString("content"));
    }

    @Test
    public void questionsServiceAndAboutShowTheirContent() throws Exception {
        // The service and about pages are reached without logging in, after agreeing only.
        device.tap("tv_agree").tap("tv_mine").tap("mine_service");
        assertEquals("在线客服：400-800-1234", device.text("tv_phone"));
        // Dragging 1500 pixels up from mine_guanjia brings mine_question into reach. The question
        // list must then show the server's 3 rows.
        device.tap("iv_close").drag("mine_guanjia", 0, -1500).tap("mine_question");
        assertEquals(3, rows("rv_question"));
        device.back().tap("mine_about").tap("tv_user_agreement");
        assertEquals("WebViewActivity", screen());
        assertEquals("用户协议", device.text("tv_base_title"));
    }

    @Test
    public void clearingTheCacheDeletesItsFilesAndNetworkCheckReports() throws Exception {
        device.tap("tv_agree").tap("tv_mine");
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "old.tmp");
        // createNewFile must return true, so the file is new and its absence afterwards can only
        // come from the cache clear.
        assertTrue(cached.createNewFile());
        device.drag("mine_guanjia", 0, -1500).tap("mine_clear_cache");
        assertFalse(cached.exists());
        assertEquals("缓存清除成功", device.toast());
        device.tap("mine_network");
        assertEquals("当前网络良好", device.text("tv_msg"));
    }

    @Test
    public void trusteeshipNeedsTheServiceThenToggles() throws Exception {
        login(PARENT, PARENT_PASSWORD);
        device.tap("mine_guanjia");
        assertEquals("李小明", device.text("tv_child_name"));
        // Holding the child asks student/trusteeship with id 1 and type 1.
        device.hold("李小明");
        // For a non-member the server answers 500, and the app must show that message as a dialog
        // whose confirm button leads to VipListActivity.
        assertTrue(device.show().contains("student/trusteeship {\"id\":\"1\",\"type\":1} -> 500 需开通远程管家服务"));
        assertEquals("托管孩子需开通远程管家服务", device.text("tv_msg"));
        device.tap("tv_sure");
        assertEquals("VipListActivity", screen());
        // The refused request must leave isTrusteeship at 0 on the server.
        assertEquals(0, device.server().student("李小明").optInt("isTrusteeship"));
        device.back();
        // The account becomes a member without a new login, and the second hold must then succeed,
        // set isTrusteeship to 1 and show tv_status.
        makeMember(PARENT);
        device.hold("李小明");
        assertEquals("TrusteeShipActivity", screen());
        assertEquals(1, device.server().student("李小明").optInt("isTrusteeship"));
        assertTrue(device.find("tv_status").isShown());
    }

    @Test
    public void vipOrdersGoToWeChatOrAlipayAndStayUnpaid() throws Exception {
        login(PARENT, PARENT_PASSWORD);
        device.tap("tv_open_vip");
        assertEquals("VipListActivity", screen());
        // The VIP list must hold 2 plans, and the yearly one is picked.
        assertEquals(2, rows("rv_vip"));
        device.tap("年度会员").tap("tv_pay").tap("ll_weixin");
        // The WeChat choice ends with the cancelled toast and no payment.
        assertEquals("支付取消", device.toast());
        device.tap("tv_pay").tap("ll_zhifubao");
        // The Alipay SDK, with no Alipay app, answers that the payment failed.
        assertTrue(awaitToast("支付错误").startsWith("支付错误"));
        assertEquals("VipListActivity", screen());
        // After both failed payments the screen stays on the list and vipstatus stays "0".
        assertEquals("0", PreferManager.getString("vipstatus"));
    }

    @Test
    public void aMemberRenewsFromMineAndStaysUnpaid() throws Exception {
        // Membership is granted before login, so the Mine tab shows the yearly plan in
        // tv_vip_desc.
        makeMember(PARENT);
        login(PARENT, PARENT_PASSWORD);
        assertEquals("年度会员", device.text("tv_vip_desc"));
        device.tap("tv_vip_renew").tap("ll_zhifubao");
        assertTrue(awaitToast("支付错误").startsWith("支付错误"));
        // The account's vipEnd must still equal this fixed value after the failed Alipay renewal.
        assertEquals("2099-12-31 00:00:00", device.server().account(PARENT).optString("vipEnd"));
    }
}
