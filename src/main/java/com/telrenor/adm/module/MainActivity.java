/*
 * Hosts the four bottom tabs of the main screen and switches between them by hiding and showing
 * fragments in one container. initData and onNewIntent pick the tab from the toPosition extra,
 * clicks on the four tab bars call showFragment, and setViewClickStatus keeps the bar's selected
 * state in step. When the user is logged in, at start or after a login change, it loads the
 * profile into global and preferences and starts WebSocketService. It also handles
 * press-back-twice-to-exit and destroys the shared location client when the activity is destroyed.
 */
package com.telrenor.adm.module;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.telrenor.adm.R;
import com.telrenor.adm.base.BaseActivity;
import com.telrenor.adm.location.LocationControlUtils;
import com.telrenor.adm.module.home.HomeFragment;
import com.telrenor.adm.module.mine.MineFragment;
import com.telrenor.adm.module.school.SchoolFragment;
import com.telrenor.adm.module.service.WebSocketService;
import com.telrenor.adm.module.study.StudyFragment;
import com.telrenor.adm.net.callback.TRequestRawCallBack;
import com.telrenor.adm.spsecurity.PreferManager;
import com.telrenor.adm.utils.StatusBarUtil;
import com.telrenor.adm.utils.StringUtils;

import org.json.JSONObject;

public class MainActivity extends BaseActivity {
    private ConstraintLayout cl_home, cl_study, cl_school, cl_mine;
    private ImageView iv_home, iv_study, iv_school, iv_mine;
    private TextView tv_home, tv_study, tv_school, tv_mine;
    private HomeFragment homeFragment;
    private StudyFragment studyFragment;
    private SchoolFragment schoolFragment;
    private MineFragment mineFragment;
    /**
     * Fragment currently shown; showFragment hides it before showing the next one, and onResume
     * compares it with homeFragment.
     */
    private Fragment lastFragment;

    /**
     * Tab index from the launching intent's toPosition extra.
     */
    private int nowPosition;

    //以下为双击退出app时使用
    private long firstClickTime;//表示获取的第一次的系统时间毫秒
    //双击退出 以上为双击退出app时使用

    @Override
    protected boolean isOpenTitleBar() {
        return false;
    }

    @Override
    protected int getLayoutID() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {
        StatusBarUtil.setStatusColor(MainActivity.this, true, true, R.color.white);
        cl_home = $(R.id.cl_home);
        iv_home = $(R.id.iv_home);
        tv_home = $(R.id.tv_home);

        cl_study = $(R.id.cl_study);
        iv_study = $(R.id.iv_study);
        tv_study = $(R.id.tv_study);

        cl_school = $(R.id.cl_school);
        iv_school = $(R.id.iv_school);
        tv_school = $(R.id.tv_school);

        cl_mine = $(R.id.cl_mine);
        iv_mine = $(R.id.iv_mine);
        tv_mine = $(R.id.tv_mine);

        // Clicks on the four tab containers go to onClick below.
        registerOnClickListener(this, cl_home, cl_study, cl_school, cl_mine);
    }

    @Override
    protected void initData() {
        // A missing extra means 0, the home tab; 0 to 3 map to home, study, school and mine.
        nowPosition = intent.getIntExtra("toPosition", 0);
        showFragment(nowPosition);
        requestUserInfo();
        startWebSocketService();
    }

    protected void startWebSocketService() {
        // Only logged-in users get the service; loginStatusChange calls this again after a later
        // login.
        if (global != null && global.isLogin()) {
            Intent intent = new Intent(this, WebSocketService.class);
            startService(intent);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cl_home:
                showFragment(0);
                break;
            case R.id.cl_study:
                showFragment(1);
                break;
            case R.id.cl_school:
                showFragment(2);
                break;
            case R.id.cl_mine:
                showFragment(3);
                break;
        }
        // Base click handling runs after the tab switch, for every click.
        super.onClick(v);
    }

    private void showFragment(int position) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // The previous tab is queued for hiding before the new one is chosen.
        if (lastFragment != null) {
            transaction.hide(lastFragment);
        }
        switch (position) {
            case 0:
                // Returning here drops the uncommitted transaction, so the queued hide never
                // applies and tapping the current tab changes nothing.
                if (homeFragment != null && homeFragment.isVisible()) {
                    return;
                }
                // Each fragment is created and added once; later switches only hide and show it,
                // so its views and state survive tab changes.
                if (homeFragment == null) {
                    homeFragment = new HomeFragment();
                    transaction.add(R.id.frame_layout, homeFragment);
                }
                transaction.show(homeFragment);
                setViewClickStatus(position);
                lastFragment = homeFragment;
                break;
            case 1:
                if (studyFragment != null && studyFragment.isVisible()) {
                    return;
                }
                if (studyFragment == null) {
                    studyFragment = new StudyFragment();
                    transaction.add(R.id.frame_layout, studyFragment);
                }
                transaction.show(studyFragment);
                setViewClickStatus(position);
                lastFragment = studyFragment;
                break;
            case 2:
                if (schoolFragment != null && schoolFragment.isVisible()) {
                    return;
                }
                if (schoolFragment == null) {
                    schoolFragment = new SchoolFragment();
                    transaction.add(R.id.frame_layout, schoolFragment);
                }
                transaction.show(schoolFragment);
                setViewClickStatus(position);
                lastFragment = schoolFragment;
                break;
            case 3:
                if (mineFragment != null && mineFragment.isVisible()) {
                    return;
                }
                if (mineFragment == null) {
                    mineFragment = new MineFragment();
                    transaction.add(R.id.frame_layout, mineFragment);
                }
                transaction.show(mineFragment);
                setViewClickStatus(position);
                lastFragment = mineFragment;
                break;
            // An out-of-range position still commits the hide of lastFragment, so no tab is shown;
            // e.g. toPosition 5 from onNewIntent hides the current tab and shows none.
            default:
                break;
        }
        // commitAllowingStateLoss lets the switch go through even after the activity state is
        // saved, at the cost of losing the change if that state is later restored.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Marks the chosen tab's icon and label selected and clears the other three, so exactly one
     * tab looks active; unknown positions leave the bar as it is.
     */
    private void setViewClickStatus(int position) {
        switch (position) {
            case 0:
                iv_home.setSelected(true);
                tv_home.setSelected(true);

                iv_study.setSelected(false);
                tv_study.setSelected(false);

                iv_school.setSelected(false);
                tv_school.setSelected(false);

                iv_mine.setSelected(false);
                tv_mine.setSelected(false);
                break;
            case 1:
                iv_home.setSelected(false);
                tv_home.setSelected(false);

                iv_study.setSelected(true);
                tv_study.setSelected(true);

                iv_school.setSelected(false);
                tv_school.setSelected(false);

                iv_mine.setSelected(false);
                tv_mine.setSelected(false);
                break;
            case 2:
                iv_home.setSelected(false);
                tv_home.setSelected(false);

                iv_study.setSelected(false);
                tv_study.setSelected(false);

                iv_school.setSelected(true);
                tv_school.setSelected(true);

                iv_mine.setSelected(false);
                tv_mine.setSelected(false);
                break;
            case 3:
                iv_home.setSelected(false);
                tv_home.setSelected(false);

                iv_study.setSelected(false);
                tv_study.setSelected(false);

                iv_school.setSelected(false);
                tv_school.setSelected(false);

                iv_mine.setSelected(true);
                tv_mine.setSelected(true);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the activity refreshes the device location, but only while the home tab
        // is the one shown.
        if (homeFragment != null && lastFragment == homeFragment) {
            homeFragment.requestEquipmentLocationInfo();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A relaunch with a new toPosition switches tabs without recreating the activity; a
        // missing extra means home.
        showFragment(intent.getIntExtra("toPosition", 0));
    }

    @Override
    public void loginStatusChange(boolean isLogin) {
        super.loginStatusChange(isLogin);
        // Logout needs nothing here; only a login triggers the profile fetch and the service
        // start.
        if (isLogin) {
            requestUserInfo();
            startWebSocketService();
        }
    }

    private void requestUserInfo() {
        if (!global.isLogin()) {
            return;
        }
        // Empties the shared params before this request.
        params.clear();
        //请求用户信息
        requestJsonData("api/client/user/info", null, new TRequestRawCallBack() {
            @Override
            public void callback(JSONObject data, String errMsg, boolean success) {
                //success是判断接口数据获取请求是否成功的布尔值,errMsg是错误信息,data是请求结果的json数据对象
                if (success) {
                    // A success without a data object leaves the stored profile untouched.
                    JSONObject dataJson = data.optJSONObject("data");
                    if (dataJson != null) {
                        global.setPhone(dataJson.optString("phone"));
                        global.setUserId(dataJson.optString("id"));
                        PreferManager.setString("userrole", dataJson.optString("role"));
                        PreferManager.setString("vipstatus", dataJson.optString("vipStatus"));
                        PreferManager.setString("user_avatar", dataJson.optString("avatar"));
                        String nickName = dataJson.optString("nickName");
                        // The nickname wins, and an empty one falls back to the user name:
                        // nickName "" with userName "abc" stores "abc".
                        PreferManager.setString("user_name", StringUtils.isEmpty(nickName) ? dataJson.optString("userName") : nickName);
                    }
                }
            }
        });
    }

    /**
     * 双击退出app使用
     */
    @Override
    public void onBackPressed() {
        // A second press within 2000 ms exits: a press at 10000 ms shows the toast, one at 11500
        // ms exits since 12000 > 11500, and one at 12500 ms would show the toast again.
        long second = 2000;
        if (firstClickTime + second > System.currentTimeMillis()) {
            super.onBackPressed();
        } else {
            showToast("再按一次退出星河学堂");
        }
        // Updated on every press, so each toast restarts the 2-second window.
        firstClickTime = System.currentTimeMillis();
    }

    @Override
    protected void onDestroy() {
        // The location client lives in a singleton that outlives this activity, so it is freed
        // here.
        LocationControlUtils.getInstance().destoryLocationClient();
        super.onDestroy();
    }
}
