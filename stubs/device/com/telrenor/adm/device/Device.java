/*
 * Stand-in for the phone (stubs/device, see README): the app runs under Robolectric here, so this plays
 * the phone's screen, touch, camera and GPS, and the system around the app: it starts the activities and
 * services the app starts, hands results back, grants the permissions a user allows, and answers the
 * intents a phone's gallery, camera, crop tool, map apps and WeChat would. It shows and touches only
 * what a user can see, and answers once the screen has settled. Phone drives it from standard input;
 * the tests drive it directly.
 */
package com.telrenor.adm.device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.telrenor.adm.R;
import com.telrenor.adm.module.service.WebSocketService;
import com.telrenor.adm.net.AsyncRequest;
import com.telrenor.adm.server.AppServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class Device {
    private final Application app;
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Service> services = new ArrayList<>();
    private final List<String> events = new ArrayList<>();
    private AppServer server;
    private android.widget.Toast lastToast;
    private int imageCount;

    public Device() {
        app = RuntimeEnvironment.getApplication();
        // The phone has WeChat and two map apps installed, location on, and a back camera.
        installApp(WeChat.PACKAGE, WeChat.CERTIFICATE, WeChat.metaData());
        installApp("com.autonavi.minimap", "0a0b0c0d", null);
        installApp("com.baidu.BaiduMap", "0a0b0c0d", null);
        install("com.android.gallery", Intent.ACTION_PICK, "image/*");
        install("com.android.camera", MediaStore.ACTION_IMAGE_CAPTURE, null);
        install("com.android.camera", "com.android.camera.action.CROP", "image/*");
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setLocationEnabled(true);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        org.robolectric.shadows.ShadowCamera.addCameraInfo(0, back);
    }

    private void installApp(String pkg, String certificate, android.os.Bundle metaData) {
        android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.metaData = metaData;
        info.signatures = new android.content.pm.Signature[]{new android.content.pm.Signature(certificate)};
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /**
     * An app of the phone's that takes this action (and type): gallery, camera, crop tool.
     */
    private void install(String pkg, String action, String type) {
        ComponentName component = new ComponentName(pkg, pkg + "." + action.substring(action.lastIndexOf('.') + 1));
        android.content.IntentFilter filter = new android.content.IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        if (type != null) {
            try {
                filter.addDataType(type);
            } catch (android.content.IntentFilter.MalformedMimeTypeException e) {
                throw new IllegalArgumentException(e);
            }
        }
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(component);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    // ------------------------------------------------------------------ start and stop

    /**
     * Starts the server stand-in on the port of the app's server setting, then the app as a
     * launcher does.
     */
    public Device start() throws Exception {
        server = AppServer.start(Uri.parse(app.getString(R.string.server_url)).getPort());
        try {
            launch();
        } catch (Exception | Error e) {
            server.stop();
            throw e;
        }
        return this;
    }

    /**
     * A tap on the app's icon: the manifest's launcher activity starts in this process, over what is open.
     */
    @SuppressWarnings("unchecked")
    public Device launch() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        ActivityController<? extends Activity> below = stackTop();
        stack.add(Robolectric.buildActivity(cls, launch).setup());
        if (below != null && !below.get().isFinishing()) below.pause().stop();
        settle();
        return this;
    }

    /**
     * Opens one of the app's screens by an intent, as the system does for a link or notification.
     */
    public Device open(Intent intent) throws Exception {
        RuntimeEnvironment.getApplication().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        settle();
        return this;
    }

    public AppServer server() {
        return server;
    }

    /**
     * Closes the app (its screens and services), then the server.
     */
    public void stop() throws Exception {
        try {
            for (int i = stack.size() - 1; i >= 0; i--) {
                ActivityController<? extends Activity> controller = stack.get(i);
                if (controller.get().isDestroyed()) continue;
                // Only the top screen is still resumed; the ones below were stopped when covered.
                if (i == stack.size() - 1) controller.pause().stop();
                controller.destroy();
            }
            stack.clear();
            for (Service service : services) service.onDestroy();
            services.clear();
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            if (server != null) server.stop();
        }
    }

    // ------------------------------------------------------------------ what the screen shows

    public Activity activity() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (!stack.get(i).get().isFinishing()) return stack.get(i).get();
        }
        return null;
    }

    public List<Dialog> dialogs() {
        List<Dialog> showing = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // A dialog shows over its own activity only.
            if (dialog.isShowing() && !showing.contains(dialog) && (dialog.getOwnerActivity() == null || dialog.getOwnerActivity() == activity())) {
                showing.add(dialog);
            }
        }
        return showing;
    }

    /**
     * The roots a touch can reach, the top one first: the showing dialogs, then the activity.
     */
    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        List<Dialog> dialogs = dialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) roots.add(dialogs.get(i).getWindow().getDecorView());
        if (activity() != null) roots.add(activity().getWindow().getDecorView());
        return roots;
    }

    public String toast() {
        android.widget.Toast latest = ShadowToast.getLatestToast();
        return latest == null ? null : ShadowToast.getTextOfLatestToast();
    }

    /**
     * The text of the view with this id name, else null.
     */
    public String text(String idName) {
        View view = find(idName);
        return view instanceof TextView ? ((TextView) view).getText().toString() : null;
    }

    public String show() {
        StringBuilder out = new StringBuilder();
        Activity activity = activity();
        out.append("activity: ").append(activity == null ? "none" : activity.getClass().getName()).append('\n');
        for (Dialog dialog : dialogs()) {
            out.append("dialog: ").append(dialog.getClass().getSimpleName()).append('\n');
            describe(dialog.getWindow().getDecorView(), "  ", out);
        }
        if (activity != null) describe(activity.getWindow().getDecorView(), "  ", out);
        android.widget.Toast latest = ShadowToast.getLatestToast();
        if (latest != null && latest != lastToast) {
            lastToast = latest;
            out.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        for (String event : events) out.append(event).append('\n');
        events.clear();
        for (String line : AppServer.drainLog()) out.append("server: ").append(line).append('\n');
        return out.toString();
    }

    private void describe(View view, String indent, StringBuilder out) {
        if (!onScreen(view)) return;
        String id = idName(view);
        String text = view instanceof TextView ? ((TextView) view).getText().toString() : null;
        if (view instanceof NumberPicker) {
            NumberPicker picker = (NumberPicker) view;
            String[] values = picker.getDisplayedValues();
            text = values == null ? String.valueOf(picker.getValue()) : String.join("|", values) + " = " + values[picker.getValue() - picker.getMinValue()];
        }
        if (id != null || (text != null && !text.isEmpty())) {
            out.append(indent).append(id == null ? "-" : id).append(" (").append(view.getClass().getSimpleName()).append(')');
            if (text != null && !text.isEmpty()) out.append(" \"").append(text.replace('\n', ' ')).append('"');
            if (view instanceof Checkable && ((Checkable) view).isChecked()) out.append(" [checked]");
            if (view.isSelected()) out.append(" [selected]");
            out.append('\n');
        }
        if (view instanceof ViewGroup && !(view instanceof NumberPicker)) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) describe(group.getChildAt(i), indent + (id == null ? "" : "  "), out);
        }
    }

    private String idName(View view) {
        if (view.getId() == View.NO_ID) return null;
        try {
            String pkg = view.getResources().getResourcePackageName(view.getId());
            return pkg.equals(app.getPackageName()) ? view.getResources().getResourceEntryName(view.getId()) : null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The visible view with this id name, else the one that shows this text, on the top window first.
     */
    public View find(String name) {
        for (View root : roots()) {
            // What is on screen first (not a pager's neighbouring page), then what a scroll reaches.
            for (boolean shownOnly : new boolean[]{true, false}) {
                View view = find(root, name, true, shownOnly);
                if (view == null) view = find(root, name, false, shownOnly);
                if (view != null) return view;
            }
        }
        return null;
    }

    private View find(View view, String name, boolean byId, boolean shownOnly) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if ((byId ? name.equals(idName(view))
                : view instanceof TextView && name.equals(((TextView) view).getText().toString()))
                && (!shownOnly || onScreen(view))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = find(group.getChildAt(i), name, byId, shownOnly);
                if (found != null) return found;
            }
        }
        return null;
    }

    private View need(String name) {
        View view = find(name);
        if (view == null) throw new IllegalArgumentException("no visible view " + name);
        return view;
    }

    /**
     * Shown on the screen, with a size.
     */
    private static boolean onScreen(View view) {
        return view.isShown() && view.getWidth() > 0 && view.getHeight() > 0 && view.getGlobalVisibleRect(new android.graphics.Rect());
    }

    /**
     * The view a finger reaches here: on screen, with a size, enabled; else why not.
     */
    private View touch(String name, View view) {
        String why = view.getWidth() <= 0 || view.getHeight() <= 0 ? "has no size"
                : !onScreen(view) ? "is off screen" : !view.isEnabled() ? "is disabled" : null;
        if (why != null) throw new IllegalStateException(name + " " + why + "; a finger does nothing there");
        return view;
    }

    // ------------------------------------------------------------------ touch

    public Device tap(String name) throws Exception {
        if (find(name) == null && tapLink(name)) {
            settle();
            return this;
        }
        View view = touch(name, need(name));
        while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
        touch(name, view).performClick();
        settle();
        return this;
    }

    /**
     * A tap on a link inside a text: the clickable span that covers exactly this text.
     */
    private boolean tapLink(String name) {
        for (View root : roots()) {
            for (TextView textView : textViews(root, new ArrayList<>())) {
                if (!(textView.getText() instanceof android.text.Spanned)) continue;
                android.text.Spanned text = (android.text.Spanned) textView.getText();
                for (android.text.style.ClickableSpan span : text.getSpans(0, text.length(), android.text.style.ClickableSpan.class)) {
                    if (text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString().equals(name)) {
                        span.onClick(textView);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private static List<TextView> textViews(View view, List<TextView> found) {
        if (!onScreen(view)) return found;
        if (view instanceof TextView) found.add((TextView) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) textViews(((ViewGroup) view).getChildAt(i), found);
        }
        return found;
    }

    public Device hold(String name) throws Exception {
        View view = touch(name, need(name));
        while (!view.isLongClickable() && view.getParent() instanceof View) view = (View) view.getParent();
        touch(name, view);
        // Lifting the finger after a long press that was not consumed is a tap as well.
        if (!view.performLongClick()) view.performClick();
        settle();
        return this;
    }

    /**
     * Types into a text field (and presses its keyboard action), or turns a wheel to the value it shows.
     */
    public Device type(String name, String text) throws Exception {
        View view = need(name);
        if (view instanceof NumberPicker) {
            NumberPicker picker = (NumberPicker) view;
            String[] values = picker.getDisplayedValues();
            int index = -1;
            for (int i = 0; values != null && i < values.length; i++) {
                if (values[i].equals(text)) index = i;
            }
            int value = index >= 0 ? picker.getMinValue() + index : Integer.parseInt(text);
            int old = picker.getValue();
            picker.setValue(value);
            NumberPicker.OnValueChangeListener listener = (NumberPicker.OnValueChangeListener) field(picker, "mOnValueChangeListener");
            if (listener != null && old != picker.getValue()) listener.onValueChange(picker, old, picker.getValue());
        } else {
            EditText editText = (EditText) view;
            editText.requestFocus();
            editText.setText(text);
            int action = editText.getImeOptions() & EditorInfo.IME_MASK_ACTION;
            if (action != EditorInfo.IME_ACTION_UNSPECIFIED && action != EditorInfo.IME_ACTION_NONE) editText.onEditorAction(action);
        }
        settle();
        return this;
    }

    public Device pull(String name) throws Exception {
        SwipeRefreshLayout layout = (SwipeRefreshLayout) need(name);
        // A list is pulled from its top.
        if (layout.getChildAt(0) instanceof RecyclerView) ((RecyclerView) layout.getChildAt(0)).scrollToPosition(0);
        settle();
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) field(layout, "mListener")).onRefresh();
        settle();
        return this;
    }

    public Device more(String name) throws Exception {
        RecyclerView list = (RecyclerView) need(name);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        settle();
        return this;
    }

    /**
     * A finger drag that starts on a view and moves by dx and dy pixels: the window takes the touch, so
     * a page scrolls or the map moves as under a finger. The finger rests before it lifts (no fling).
     */
    public Device drag(String name, int dx, int dy) throws Exception {
        View view = touch(name, need(name));
        // The finger goes down in the middle of the part of the view that shows.
        android.graphics.Rect shown = new android.graphics.Rect();
        view.getGlobalVisibleRect(shown);
        View window = view.getRootView();
        float x = shown.exactCenterX();
        float y = shown.exactCenterY();
        long now = android.os.SystemClock.uptimeMillis();
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++) {
            window.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + step * 20, android.view.MotionEvent.ACTION_MOVE, x + dx * step / 10f, y + dy * step / 10f, 0));
        }
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 500, android.view.MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        settle();
        return this;
    }

    public Device back() throws Exception {
        List<Dialog> dialogs = dialogs();
        if (!dialogs.isEmpty()) {
            dialogs.get(dialogs.size() - 1).onBackPressed();
        } else if (activity() != null) {
            activity().onBackPressed();
        }
        settle();
        return this;
    }

    /**
     * The user waits: the app's time moves on by this much, its timers and delayed work running as they
     * fall due.
     */
    public Device waitFor(int seconds) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        settle();
        return this;
    }

    // ------------------------------------------------------------------ sensors

    public Device gps(double lat, double lng) throws Exception {
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        shadowOf(manager).simulateLocation(location);
        settle();
        return this;
    }

    /**
     * Holds a QR code of the text before the camera: the open camera's next preview frame shows it.
     */
    public Device scan(String text) throws Exception {
        Camera camera = PhoneCamera.opened();
        if (camera == null) throw new IllegalStateException("no camera is open");
        Camera.Size size = camera.getParameters().getPreviewSize();
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, Math.min(size.width, size.height), Math.min(size.width, size.height));
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                boolean dark = x < matrix.getWidth() && y < matrix.getHeight() && matrix.get(x, y);
                frame[y * size.width + x] = (byte) (dark ? 0 : 255);
            }
        }
        for (int i = size.width * size.height; i < frame.length; i++) frame[i] = (byte) 128;
        shadowOf(camera).invokePreviewCallback(frame);
        settle();
        return this;
    }

    // ------------------------------------------------------------------ screen capture

    public void shot(File file) throws Exception {
        View decor = activity().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        for (Dialog dialog : dialogs()) {
            View view = dialog.getWindow().getDecorView();
            canvas.drawColor(Color.argb(96, 0, 0, 0));
            int gravity = dialog.getWindow().getAttributes().gravity & android.view.Gravity.VERTICAL_GRAVITY_MASK;
            float top = gravity == android.view.Gravity.BOTTOM ? bitmap.getHeight() - view.getHeight()
                    : gravity == android.view.Gravity.TOP ? 0 : (bitmap.getHeight() - view.getHeight()) / 2f;
            canvas.save();
            canvas.translate((bitmap.getWidth() - view.getWidth()) / 2f, top);
            view.draw(canvas);
            canvas.restore();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    // ------------------------------------------------------------------ the system around the app

    /**
     * Lets queued work and network answers finish, then starts what the app started, delivers results,
     * grants asked permissions; until nothing is left to do.
     */
    public void settle() throws Exception {
        for (int round = 0; round < 200; round++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            boolean busy = networkBusy() | moving();
            if (busy) Thread.sleep(20);
            boolean acted = grantPermissions() | startServices() | startActivities() | finishActivities();
            java.time.Duration next = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime();
            boolean soon = next.toMillis() > 0 && next.toMillis() - android.os.SystemClock.uptimeMillis() < 600 && round < 40;
            // Done when nothing was posted meanwhile (an answer's handling, which may start a load).
            if (!busy && !acted && !soon && round > 2 && shadowOf(Looper.getMainLooper()).isIdle()) break;
        }
    }

    /**
     * Whether the screen is still changing: a pager's page switch (it moves as a screen draws) or an
     * image load that has not landed.
     */
    private boolean moving() throws Exception {
        boolean moving = false;
        for (View root : roots()) moving |= moving(root);
        return moving;
    }

    private boolean moving(View view) throws Exception {
        if (!view.isShown()) return false;
        boolean moving = false;
        if (view instanceof androidx.viewpager.widget.ViewPager) {
            view.computeScroll();
            moving = (int) field(view, "mScrollState") != androidx.viewpager.widget.ViewPager.SCROLL_STATE_IDLE;
        }
        Object load = view.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
        moving |= load instanceof com.bumptech.glide.request.Request && ((com.bumptech.glide.request.Request) load).isRunning();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) moving |= moving(((ViewGroup) view).getChildAt(i));
        }
        return moving;
    }

    private boolean networkBusy() throws Exception {
        okhttp3.OkHttpClient client = AsyncRequest.getInstance().getOkHttpClient();
        java.util.concurrent.ThreadPoolExecutor tasks = (java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR;
        return tasks.getActiveCount() > 0 || socketBusy()
                || client != null && client.dispatcher().runningCallsCount() + client.dispatcher().queuedCallsCount() > 0;
    }

    /**
     * Whether frames are still on their way on the app's socket. A ping after the app's own frames
     * finds out: the server answers it once it has read them and written its answers, and the app
     * reads frames in order, so when the pong comes the app has handled every answer before it.
     */
    private boolean socketBusy() throws Exception {
        WebSocketService service = WebSocketService.getInstance();
        okhttp3.WebSocket socket = service == null ? null : service.getWebSocket();
        if (socket == null || (boolean) field(socket, "failed")) return false;
        // Still connecting, or the app's own frames not yet written.
        if (field(socket, "writer") == null || socket.queueSize() > 0) return true;
        java.lang.reflect.Method pongs = socket.getClass().getDeclaredMethod("receivedPongCount");
        java.lang.reflect.Method ping = socket.getClass().getDeclaredMethod("writePingFrame");
        pongs.setAccessible(true);
        ping.setAccessible(true);
        int before = (int) pongs.invoke(socket);
        ping.invoke(socket);
        for (int i = 0; i < 2000 && (int) pongs.invoke(socket) == before && !(boolean) field(socket, "failed"); i++) Thread.sleep(1);
        return false;
    }

    private boolean grantPermissions() {
        Activity activity = activity();
        if (activity == null) return false;
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        if (request == null || handledRequests.contains(request)) return false;
        handledRequests.add(request);
        shadowOf(app).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        events.add("permission granted: " + String.join(", ", request.requestedPermissions));
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        return true;
    }

    private final List<ShadowActivity.PermissionsRequest> handledRequests = new ArrayList<>();

    private boolean startServices() throws Exception {
        Intent intent = shadowOf(app).getNextStartedService();
        if (intent == null) return false;
        Class<?> cls = Class.forName(intent.getComponent().getClassName());
        for (Service running : services) {
            if (running.getClass() == cls) {
                running.onStartCommand(intent, 0, services.size());
                return true;
            }
        }
        @SuppressWarnings("unchecked")
        Service service = Robolectric.buildService((Class<? extends Service>) cls, intent).create().startCommand(0, 1).get();
        services.add(service);
        return true;
    }

    @SuppressWarnings("unchecked")
    private boolean startActivities() throws Exception {
        if (stackTop() == null) return false;
        Activity caller = stackTop().get();
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        if (started == null) return false;
        shadowOf(app).getNextStartedActivity();
        Intent intent = started.intent;
        ComponentName component = intent.getComponent();
        if (component != null && component.getPackageName().equals(app.getPackageName())) {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(component.getClassName());
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 || cls.getName().endsWith("WXEntryActivity")
                    || cls.getName().endsWith("WXPayEntryActivity")) {
                // singleTop and clear-top starts reuse an open instance of the class.
                for (ActivityController<? extends Activity> open : stack) {
                    if (open.get().getClass() == cls && !open.get().isFinishing()) {
                        open.newIntent(intent);
                        return true;
                    }
                }
            }
            ActivityController<? extends Activity> below = stackTop();
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
            requests.put(controller.get(), new Object[]{caller, started});
            if (below != null && !below.get().isFinishing()) below.pause().stop();
            stack.add(controller);
            return true;
        }
        answerOtherApp(caller, started);
        return true;
    }

    private final java.util.Map<Activity, Object[]> requests = new java.util.HashMap<>();

    private ActivityController<? extends Activity> stackTop() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    private boolean finishActivities() throws Exception {
        boolean acted = false;
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = stack.get(i);
            Activity activity = controller.get();
            if (!activity.isFinishing()) continue;
            boolean wasTop = i == stack.size() - 1;
            stack.remove(i);
            if (!activity.isDestroyed()) {
                if (wasTop) controller.pause();
                controller.stop().destroy();
            }
            Object[] request = requests.remove(activity);
            if (request != null && ((ShadowActivity.IntentForResult) request[1]).requestCode >= 0) {
                Activity caller = (Activity) request[0];
                ShadowActivity.IntentForResult started = (ShadowActivity.IntentForResult) request[1];
                shadowOf(caller).receiveResult(started.intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
            }
            if (wasTop && stackTop() != null && !stackTop().get().isFinishing()) stackTop().restart().resume();
            acted = true;
        }
        if (stack.isEmpty() && acted) events.add("the app closed");
        return acted;
    }

    /**
     * What the phone's other apps do with the app's intents: the gallery picks its picture, the camera
     * takes its own, the crop tool crops what it is given, WeChat answers; each is reported.
     */
    private void answerOtherApp(Activity caller, ShadowActivity.IntentForResult started) throws Exception {
        Intent intent = started.intent;
        String action = intent.getAction();
        events.add("intent to another app: " + action + (intent.getData() == null ? "" : " " + intent.getData())
                + (intent.getComponent() == null ? (intent.getPackage() == null ? "" : " " + intent.getPackage()) : " " + intent.getComponent().flattenToShortString()));
        if (intent.getComponent() != null && WeChat.PACKAGE.equals(intent.getComponent().getPackageName())) {
            WeChat.answer(app, intent);
        } else if (Intent.ACTION_PICK.equals(action) || Intent.ACTION_GET_CONTENT.equals(action)) {
            Uri image = Uri.fromFile(new File(app.getCacheDir(), "gallery-" + (++imageCount) + ".jpg"));
            writeImage(image, picture(400, 300, Color.rgb(0x87, 0xCE, 0xEB), Color.rgb(0xF4, 0xD0, 0x3F)));
            shadowOf(caller).receiveResult(intent, Activity.RESULT_OK, new Intent().setData(image));
        } else if (MediaStore.ACTION_IMAGE_CAPTURE.equals(action)) {
            writeImage((Uri) intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), picture(300, 400, Color.rgb(0x2E, 0x8B, 0x57), Color.WHITE));
            shadowOf(caller).receiveResult(intent, Activity.RESULT_OK, new Intent());
        } else if ("com.android.camera.action.CROP".equals(action)) {
            Uri output = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            writeImage(output, crop(intent));
            shadowOf(caller).receiveResult(intent, Activity.RESULT_OK, new Intent().setData(output));
        } else if (started.requestCode >= 0) {
            shadowOf(caller).receiveResult(intent, Activity.RESULT_CANCELED, null);
        }
    }

    private void writeImage(Uri uri, Bitmap picture) throws Exception {
        if (uri == null) return;
        try (OutputStream out = app.getContentResolver().openOutputStream(uri)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /**
     * A picture of a background with a square in its middle.
     */
    private static Bitmap picture(int width, int height, int background, int middle) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(background);
        android.graphics.Paint paint = new android.graphics.Paint();
        paint.setColor(middle);
        int side = Math.min(width, height) / 3;
        new Canvas(bitmap).drawRect((width - side) / 2f, (height - side) / 2f, (width + side) / 2f, (height + side) / 2f, paint);
        return bitmap;
    }

    /**
     * The crop tool's work: the centre of the picture at the intent's data, cut to aspectX:aspectY and
     * scaled to outputX by outputY where the intent gives them.
     */
    private Bitmap crop(Intent intent) throws Exception {
        Bitmap source;
        try (java.io.InputStream in = app.getContentResolver().openInputStream(intent.getData())) {
            source = android.graphics.BitmapFactory.decodeStream(in);
        }
        int width = source.getWidth();
        int height = source.getHeight();
        int aspectX = intent.getIntExtra("aspectX", 0);
        int aspectY = intent.getIntExtra("aspectY", 0);
        if (aspectX > 0 && aspectY > 0) {
            if (width * aspectY > height * aspectX) width = height * aspectX / aspectY;
            else height = width * aspectY / aspectX;
        }
        Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - width) / 2, (source.getHeight() - height) / 2, width, height);
        int outputX = intent.getIntExtra("outputX", 0);
        int outputY = intent.getIntExtra("outputY", 0);
        return outputX > 0 && outputY > 0 ? Bitmap.createScaledBitmap(cropped, outputX, outputY, true) : cropped;
    }

    private static Object field(Object target, String name) throws Exception {
        for (Class<?> cls = target.getClass(); cls != null; cls = cls.getSuperclass()) {
            try {
                Field field = cls.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(target);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }
}
