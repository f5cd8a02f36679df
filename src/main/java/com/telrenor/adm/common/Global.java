package com.telrenor.adm.common;

import android.app.Activity;

import com.telrenor.adm.enums.UpdateType;
import com.telrenor.adm.spsecurity.PreferManager;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user's state, kept in PreferManager, and the stack of the login-flow screens.
 */
public class Global {
    private static final Global INSTANCE = new Global();
    private final List<Activity> stacks = new ArrayList<>();

    public static Global getInstance() {
        return INSTANCE;
    }

    public boolean isLogin() {
        return PreferManager.getBoolean("is_login", false);
    }

    /**
     * Stores the flag, then tells every listener that the login state changed.
     */
    public void setLogin(boolean login) {
        PreferManager.setBoolean("is_login", login);
        EventBus.getDefault().post(UpdateType.LOGIN_STATUS_CHANGE);
    }

    public String phone() {
        return PreferManager.getString("phone");
    }

    public void setPhone(String phone) {
        PreferManager.setString("phone", phone);
    }

    public String userId() {
        return PreferManager.getString("userid");
    }

    public void setUserId(String id) {
        PreferManager.setString("userid", id);
    }

    public void setToken(String token) {
        PreferManager.setString("token", token);
    }

    public void addStack(Activity activity) {
        stacks.add(activity);
    }

    public void removeStack(Activity activity) {
        stacks.remove(activity);
    }

    public void clearStacks() {
        for (Activity activity : new ArrayList<>(stacks)) {
            activity.finish();
        }
        stacks.clear();
    }
}
