/*
 * Keeps a WebSocket open to the server path for the stored user id and turns incoming messages
 * into app events. It connects in onCreate and again each time the screen turns on. It also
 * reconnects through reconnect, a retry loop on handler that onFailure or a what-2 message starts;
 * onStartCommand sends that message. WebSocketHandler sets the shared connected flag that ends the
 * loop. It passes each text to the optional callback and, through mHandler, to
 * dealDeviceOperation, which posts a screenshot event for type "2". The service publishes itself
 * through getInstance and cannot be bound.
 */
package com.telrenor.adm.module.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.telrenor.adm.common.Log;
import com.telrenor.adm.common.UpdateTypeModel;
import com.telrenor.adm.enums.UpdateType;
import com.telrenor.adm.spsecurity.PreferManager;
import com.telrenor.adm.utils.StringUtils;
import com.telrenor.adm.utils.Utils;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class WebSocketService extends Service {
    private static final String WS = Utils.appendUrl("api/websocket/");
    private static WebSocketService webSocketService;
    private WebSocket webSocket;
    private WebSocketCallback webSocketCallback;
    /**
     * Delay in milliseconds before the first retry and between retries. It starts at 5000 but
     * becomes 60000 once mHandler handles a what-2 message, and it keeps that value because only
     * that branch assigns it.
     */
    private int reconnectTimeout = 5000;
    private boolean connected = false;
    private Handler handler = new Handler();

    /**
     * Bound to the main looper, so dealDeviceOperation and the what-2 reset run on the main thread
     * even though socket callbacks arrive on OkHttp's own thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                dealDeviceOperation((String) msg.obj);
            } else if (msg.what == 2) {
                Log.e("Socket", "mHandler...reconnect...");
                // Clearing connected lets the loop's first tick reconnect, and an onOpen before
                // that tick ends the loop. For example, at start onCreate connects and this
                // message runs right away. 60000 ms later, connect is called again only if no
                // onOpen came in between.
                connected = false;
                reconnectTimeout = 60000;
                reconnect();
            }
        }
    };

    private SystemReceiver systemReceiver;

    public static WebSocketService getInstance() {
        return webSocketService;
    }

    public WebSocket getWebSocket() {
        return webSocket;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        webSocketService = this;
        webSocket = connect();
        systemReceiver = new SystemReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        registerReceiver(systemReceiver, intentFilter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 服务启动时重连
        mHandler.sendMessage(mHandler.obtainMessage(2));
        // Asks the system to recreate the service if its process is killed.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("Socket", "onDestroy ");
        if (null != webSocket) {
            close();
        }
        unregisterReceiver(systemReceiver);
        // Drops a waiting retry tick and any undelivered mHandler messages.
        handler.removeCallbacksAndMessages(null);
        mHandler.removeCallbacksAndMessages(null);
    }

    public WebSocket connect() {
        String userId = PreferManager.getString("userid");
        Log.e("Socket", "connect " + WS + userId);
        Request request = new Request.Builder()
                .url(WS + userId)
                .build();
        // A new OkHttpClient is built on each call, and the returned socket is not yet open;
        // onOpen reports that later.
        return new OkHttpClient.Builder().build().newWebSocket(request, new WebSocketHandler());
    }

    public void send(String text) {
        Log.e("Socket", "send " + text);
        if (null != webSocket) {
            webSocket.send(text);
        }
    }

    public void close() {
        if (null != webSocket) {
            // Code 1000 is a normal closure. The field is cleared at once, so send does nothing
            // until the next connect.
            boolean shutDownFlag = webSocket.close(1000, "manual close");
            Log.e("Socket", "shutDownFlag " + shutDownFlag);
            webSocket = null;
        }
    }

    private void reconnect() {
        Log.e("Socket", "reconnect..." + reconnectTimeout);
        // One reconnect loop at a time: a new failure replaces the loop that is waiting.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.e("Socket", "reconnect...start...." + reconnectTimeout);
                Log.e("Socket", "reconnect...connected...." + connected);
                if (!connected) {
                    Log.e("Socket", "reconnect...go..go..");
                    webSocket = connect();
                    // The runnable re-posts itself, so it retries every reconnectTimeout ms until
                    // a tick finds connected true and stops without re-posting.
                    handler.postDelayed(this, reconnectTimeout);
                }
            }
        }, reconnectTimeout);
    }

    public void setWebSocketCallback(WebSocketCallback webSocketCallback) {
        this.webSocketCallback = webSocketCallback;
    }

    private class WebSocketHandler extends WebSocketListener {
        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            Log.e("Socket", "onOpen");
            if (null != webSocketCallback) {
                webSocketCallback.onOpen();
            }
            // connected becomes true only here, and that is what ends the retry loop.
            connected = true;
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            Log.e("Socket", "onMessage " + text);
            if (null != webSocketCallback) {
                webSocketCallback.onMessage(text);
            }
            Message msg = new Message();
            msg.what = 1;
            msg.obj = text;
            mHandler.sendMessage(msg);
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            Log.e("Socket", "onClosed");

            if (null != webSocketCallback) {
                webSocketCallback.onClosed();
            }
            // A clean close clears connected but starts no retry; only onFailure and a what-2
            // message do.
            connected = false;
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            Log.e("Socket", "onFailure " + t.getMessage());
            connected = false;
            reconnect();
        }
    }

    private void dealDeviceOperation(String text) {
        if (StringUtils.isEmpty(text)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(text);
            String type = jsonObject.optString("type");
            String imgPath;
            switch (type) {
                case "2":
                    // If the "data" object is missing, optJSONObject returns null, and the
                    // resulting exception is caught below and printed. Other type values are
                    // ignored.
                    imgPath = jsonObject.optJSONObject("data").optString("imgUrl");
                    EventBus.getDefault().post(new UpdateTypeModel(imgPath, UpdateType.SCREEN_SHOT_CALLBACK));
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public class SystemReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case Intent.ACTION_SCREEN_ON:
                    Log.e("Socket", "action_screen_on....");
                    // Drops the current socket and opens a new one each time the screen turns on,
                    // whatever the connection state.
                    close();
                    webSocket = connect();
                    break;
            }
        }
    }

    public interface WebSocketCallback {
        void onOpen();

        void onMessage(String text);

        void onClosed();
    }
}
