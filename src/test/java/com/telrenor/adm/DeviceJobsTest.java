/*
 * Tests device control from the home screen: locking and unlocking, app switches with search and
 * paging, weekday time ranges, websites, screenshots, and socket reconnection. Commands reach the
 * server over a WebSocket on other threads, so they are checked by polling AppServer's log, which
 * socketLog drains. Draining consumes lines, so a test drains once before an action when only the
 * frames that follow it should count. chooseTablet selects the device before most device pages
 * act.
 */
package com.telrenor.adm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;


import com.telrenor.adm.module.service.WebSocketService;
import com.telrenor.adm.server.AppServer;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

public class DeviceJobsTest extends AppJobs {

    /**
     * Each call empties the server log, so two calls never return the same line.
     */
    private String socketLog() {
        StringBuilder log = new StringBuilder();
        for (String line : AppServer.drainLog()) log.append(line).append('\n');
        return log.toString();
    }

    /**
     * Whether the server logs this within five seconds: socket frames travel on their own threads.
     */
    private boolean serverLogs(String text) throws Exception {
        // The drained text is accumulated across polls, because each drain removes what it
        // returned; 50 polls of 100 ms give the five seconds.
        String log = "";
        for (int i = 0; i < 50 && !log.contains(text); i++) {
            Thread.sleep(100);
            log += socketLog();
        }
        return log.contains(text);
    }

    @Test
    public void lockingAsksForMinutesSendsTheLockAndUnlockingTurnsItBack() throws Exception {
        login(PARENT, PARENT_PASSWORD);
        // Logging in starts the socket service.
        assertNotNull(WebSocketService.getInstance());
        device.tap("tv_home").tap("ll_lock_screen");
        assertEquals("未锁屏", device.text("tv_status"));
        device.tap("tv_lock");
        // With no device selected, tapping lock opens no dialog.
        assertTrue(device.dialogs().isEmpty());
        device.tap("李小明").tap("tv_lock").tap("tv_sure");
        assertEquals("请输入时间", device.toast());
        device.type("et_time", "15").tap("tv_sure");
        assertEquals("剩余15分钟", device.text("tv_status"));
        // A lock sends a type "3" frame, and an unlock later sends type "4".
        assertTrue(serverLogs("\"type\":\"3\""));
        device.tap("锁屏中");
        assertEquals("李小明", device.text("tv_device_name"));

        device.tap("全部").tap("李小明");
        assertEquals("解锁", device.text("tv_lock"));
        device.tap("tv_lock");
        assertEquals("未锁屏", device.text("tv_status"));
        assertTrue(serverLogs("\"type\":\"4\""));
        // Unlocking resets the server's lockEnd to 0.
        assertEquals(0, device.server().device("DEV0001").optLong("lockEnd"));
    }

    @Test
    public void aLockedDeviceLeavesTheChoiceOfTheUnlockedPage() throws Exception {
        // Giving the parent ownership of the second student makes both devices appear on the
        // parent's lists.
        device.server().student("张小红").put("owner", device.server().account(PARENT).optString("id"));
        login(PARENT, PARENT_PASSWORD);
        device.tap("tv_home").tap("ll_lock_screen").tap("锁屏中").tap("未锁屏");
        device.tap("李小明").tap("tv_lock").type("et_time", "15").tap("tv_sure");
        long first = device.server().device("DEV0001").optLong("lockEnd");
        assertTrue(first > 0);
        device.tap("张小红").tap("tv_lock").type("et_time", "10").tap("tv_sure");
        assertTrue(device.server().device("DEV0002").optLong("lockEnd") > 0);
        // Locking the second device leaves the first device's lock end unchanged.
        assertEquals(first, device.server().device("DEV0001").optLong("lockEnd"));
    }

    @Test
    public void afterTheSocketDropsTheServiceReconnectsAndSendsOnTheNewOne() throws Exception {
        login(PARENT, PARENT_PASSWORD);
        // The phone's connection breaks; the service tries again after its interval.
        okhttp3.WebSocket broken = WebSocketService.getInstance().getWebSocket();
        broken.cancel();
        // Up to five rounds; each round advances the main looper by 61 seconds so that the
        // reconnect delay passes, and the loop stops once the service holds a new socket.
        for (int i = 0; i < 5 && WebSocketService.getInstance().getWebSocket() == broken; i++) {
            Thread.sleep(200);
            device.settle();
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(61));
        }
        device.tap("tv_home").tap("ll_screen_shot");
        chooseTablet();
        // Old lines are drained so that only the screenshot frame sent on the new socket can
        // match.
        socketLog();
        device.tap("tv_shot");
        assertTrue(serverLogs("\"type\":\"1\""));
    }

    @Test
    public void appsPageSearchAndSwitchWithMinutes() throws Exception {
        login(PARENT, PARENT_PASSWORD);
        device.tap("tv_home").tap("tv_app_manage");
        chooseTablet();
        // The first page shows 10 apps and loading more brings the total to 12.
        assertEquals(10, rows("rv_app"));
        device.more("rv_app");
        assertEquals(12, rows("rv_app"));
        device.type("et_search_content", "王者");
        assertEquals(1, rows("rv_app"));
        device.tap("switch_use_case").type("et_time", "30").tap("tv_sure");
        assertTrue(serverLogs("\"type\":\"5\""));
        // The server stores status 1 for the switched app, and the switch icon shows the unchecked
        // drawable.
        assertEquals(1, device.server().appsOf("DEV0001", "王者荣耀").optInt("status"));
        ImageView switchView = (ImageView) device.find("switch_use_case");
        assertEquals(R.drawable.app_unchecked_icon, org.robolectric.Shadows.shadowOf(switchView.getDrawable()).getCreatedFromResId());

        // Eleven apps match a search: the second page holds the eleventh, not the other apps.
        for (String name : new String[]{"王者荣耀", "抖音", "微信", "作业帮", "哔哩哔哩", "快手", "QQ音乐", "小猿搜题", "和平精英", "百度地图"}) {
            device.server().appsOf("DEV0001", name).put("appName", "学习" + name);
        }
        device.type("et_search_content", "学习");
        assertEquals(10, rows("rv_app"));
        device.more("rv_app");
        // The first page holds 10 matches and loading more adds only the eleventh.
        assertEquals(11, rows("rv_app"));
    }

    @Test
    public void timeRangesAreAddedForAWeekdayAndDeleted() throws Exception {
        login(PARENT, PARENT_PASSWORD);
        device.tap("tv_home").tap("tv_time_manage");
        assertEquals(7, rows("rv_week"));
        chooseTablet();
        // The first tap on tv_add opens a new range and the second saves it once start and end
        // have been picked.
        device.tap("周三").tap("tv_add");
        device.tap("开始时间").type("picker_1", "08").type("picker_2", "00").tap("tv_sure");
        device.tap("结束时间").type("picker_1", "09").type("picker_2", "30").tap("tv_sure");
        device.tap("tv_add");
        assertEquals("08:00", device.text("tv_start_time"));
        assertEquals("09:30", device.text("tv_end_time"));
        assertEquals("新增", device.text("tv_add"));
        device.tap("周一");
        assertEquals(0, rows("rv_time"));
        // Entering delete mode, removing the only range and confirming empties Wednesday's list.
        device.tap("周三").tap("tv_delete").tap("iv_delete").tap("tv_sure");
        assertEquals(0, rows("rv_time"));

        // A pick made again replaces the first; saving takes the last start and end.
        device.tap("tv_add");
        device.tap("开始时间").type("picker_1", "08").type("picker_2", "00").tap("tv_sure");
        device.tap("结束时间").type("picker_1", "09").type("picker_2", "30").tap("tv_sure");
        device.tap("tv_start_time").type("picker_1", "07").type("picker_2", "00").tap("tv_sure");
        device.tap("tv_add");
        assertEquals("新增", device.text("tv_add"));
        assertEquals("07:00", device.text("tv_start_time"));
        // Another weekday's rows end add mode, so the next tap starts a new range there.
        device.tap("tv_add").tap("周一").tap("tv_add");
        assertEquals(1, rows("rv_time"));
        assertEquals("开始时间", device.text("tv_start_time"));
    }

    @Test
    public void websitesAreAddedAndDeleted() throws Exception {
        login(PARENT, PARENT_PASSWORD);
        device.tap("tv_home").tap("tv_website_manage");
        chooseTablet();
        device.tap("tv_add").tap("tv_sure");
        // An empty address is refused with a toast and adds nothing.
        assertEquals("请输入网址", device.toast());
        device.type("et_website", "www.example.com").tap("tv_sure");
        assertEquals("www.example.com", device.text("tv_website"));
        device.tap("tv_delete").tap("iv_delete").tap("tv_sure");
        assertNull(device.find("www.example.com"));
    }

    @Test
    public void aScreenshotComesBackOverTheSocketAndShows() throws Exception {
        login(PARENT, PARENT_PASSWORD);
        device.tap("tv_home").tap("ll_screen_shot");
        device.tap("tv_shot");
        // Without a chosen device a shot is refused with a toast.
        assertEquals("请选择设备管理", device.toast());
        chooseTablet();
        device.tap("tv_shot");
        ImageView shot = (ImageView) device.find("iv_screen_shot");
        // Polls for up to ten seconds, settling the app on each pass, until the image returned
        // over the socket is shown.
        for (int i = 0; i < 100 && shot.getDrawable() == null; i++) {
            Thread.sleep(100);
            device.settle();
        }
        assertNotNull(shot.getDrawable());
        assertTrue(serverLogs("\"type\":\"2\""));
    }
}
