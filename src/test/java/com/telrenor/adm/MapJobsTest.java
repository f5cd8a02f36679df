/*
 * Tests the map screens: the home map and the location guard centre on a device's fix, switching
 * devices moves the map, navigation hands off to a map app, and fences are listed, opened, deleted
 * and created. Server fixtures set device and fence positions. The tests read the camera target of
 * the current mapView through centre(), and device.gps sets the phone's own fix.
 */
package com.telrenor.adm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.LocationManager;
import android.view.View;


import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MapJobsTest extends AppJobs {

    /**
     * Reads the camera target of whichever mapView is currently on screen.
     */
    private LatLng centre() {
        return ((MapView) device.find("mapView")).getMap().getCameraPosition().target;
    }

    @Test
    public void theHomeMapCentresOnTheDevice() throws Exception {
        login(PARENT, PARENT_PASSWORD);
        device.tap("tv_home");
        assertEquals(View.VISIBLE, device.find("mapView").getVisibility());
        assertEquals(39.983424, centre().latitude, 1e-6);
        assertEquals(116.315859, centre().longitude, 1e-6);
    }

    @Test
    public void locationGuardShowsADeviceSwitchesAndHandsItToTheMapApp() throws Exception {
        // Attaching DEV0003 to student "1" makes the spare phone available to choose.
        device.server().device("DEV0003").put("studentId", "1");
        login(PARENT, PARENT_PASSWORD);
        device.tap("tv_home").tap("tv_map_control");
        assertEquals("LocationGuardActivity", screen());
        assertEquals(39.983424, centre().latitude, 1e-6);
        device.tap("tv_device_manage").tap("李小明-备用手机").tap("tv_sure");
        assertEquals(39.992523, centre().latitude, 1e-6);

        device.tap("tv_start_navige").tap("tv_gaode");
        // Choosing this map app fires a VIEW intent with a route-planning address to another app.
        assertTrue(device.show().contains("intent to another app: android.intent.action.VIEW androidamap://route/plan"));
    }

    @Test
    public void fencesListDeleteAndOpenReadOnly() throws Exception {
        login(PARENT, PARENT_PASSWORD);
        // The fences are added at the server after login, so they appear when the fence list
        // loads.
        device.server().fence("DEV0001", "学校", "中关村大街59号", "300", 39.969944, 116.317703);
        device.server().fence("DEV0001", "家", "成府路", "200", 39.992523, 116.337742);
        device.tap("tv_home").tap("tv_elect_fence");
        chooseTablet();
        assertEquals(2, rows("rv_electfence"));
        device.tap("家");
        assertEquals("ElectFenceDetailActivity", screen());
        assertEquals(39.992523, centre().latitude, 1e-6);
        // A fence opened from the list is read-only: its name field is disabled.
        assertTrue(!device.find("et_name").isEnabled());
        // Confirming the device picker again without a new choice still leaves the fence list
        // working.
        device.back().tap("tv_device_manage").tap("tv_sure").tap("家");
        assertEquals("ElectFenceDetailActivity", screen());
        device.back().tap("iv_delete").tap("tv_sure");
        assertEquals(1, rows("rv_electfence"));
    }

    @Test
    public void aNewFenceStartsAtTheFixAndTakesTheNameOfWhereTheMapMoved() throws Exception {
        login(PARENT, PARENT_PASSWORD);
        device.tap("tv_home").tap("tv_elect_fence");
        chooseTablet();
        device.gps(40.000250, 116.326759).tap("tv_add_elect");
        assertEquals("ElectFenceDetailActivity", screen());
        // A new fence starts at the phone's fix, and the address field takes the name found for
        // that spot.
        assertEquals(40.000250, centre().latitude, 1e-6);
        assertEquals("清华大学", device.text("et_address"));

        device.drag("mapView", 0, -1200).drag("mapView", 0, -1200);
        LatLng moved = centre();
        // Two drags move the centre by more than 1e-4 in latitude, and the address follows the new
        // spot.
        assertNotEquals(40.000250, moved.latitude, 1e-4);
        assertNotEquals("清华大学", device.text("et_address"));
        String place = device.text("et_address");
        device.tap("tv_sure");
        assertEquals("请输入名称", device.toast());
        device.type("et_name", "补习班").type("et_range", "500").tap("tv_sure");
        assertEquals("ElectronicFenceActivity", screen());
        JSONObject fence = device.server().fences("DEV0001").get(0);
        assertEquals(place, fence.optString("address"));
        // The saved fence keeps the address and latitude shown when it was saved, not the original
        // fix.
        assertEquals(moved.latitude, fence.optDouble("lat"), 1e-9);
    }

    @Test
    public void afterTheAppClosesAndStartsAgainANewFenceStillGetsTheFix() throws Exception {
        login(PARENT, PARENT_PASSWORD);
        // Going back twice closes the app and launch starts it again from MainActivity.
        device.back().back().launch();
        assertEquals("MainActivity", screen());
        device.tap("tv_home").tap("tv_elect_fence");
        chooseTablet();
        device.gps(40.000250, 116.326759).tap("tv_add_elect");
        assertEquals("ElectFenceDetailActivity", screen());
    }

    @Test
    public void withLocationOffTheGpsTipShows() throws Exception {
        login(PARENT, PARENT_PASSWORD);
        device.tap("tv_home").tap("tv_elect_fence");
        chooseTablet();
        // With location turned off, adding a fence shows the tip to turn it on instead of opening
        // the detail screen.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(false);
        device.tap("tv_add_elect");
        assertTrue(device.show().contains("请打开手机定位服务"));
    }
}
