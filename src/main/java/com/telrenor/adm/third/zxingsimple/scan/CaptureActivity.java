/*
 * The camera is opened and its preview started in onResume, and released in onPause. Each preview
 * frame is decoded as a QR code while decoding is true. The first code read turns decoding off and
 * sends a bind request with the code and the child and binding ids from the launching intent.
 * Success finishes with RESULT_OK, while failure shows the message and resumes scanning.
 */
package com.telrenor.adm.third.zxingsimple.scan;

import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.telrenor.adm.R;
import com.telrenor.adm.base.BaseActivity;
import com.telrenor.adm.net.callback.TRequestRawCallBack;

import org.json.JSONObject;

/**
 * Reads a device's QR code from the camera's preview frames and binds that device to the child.
 */
public class CaptureActivity extends BaseActivity implements Camera.PreviewCallback, SurfaceHolder.Callback {
    private Camera camera;
    private SurfaceView sv_preview;
    /**
     * This flag keeps frames from starting a second bind while one request is pending.
     */
    private boolean decoding = true;

    @Override
    protected int getLayoutID() {
        return R.layout.activity_capture;
    }

    @Override
    protected void initView() {
        sv_preview = $(R.id.sv_preview);
        sv_preview.getHolder().addCallback(this);
        backWithTitle("扫一扫");
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Camera.open returns null when there is no back-facing camera. The next call then
            // throws, and the catch shows the failure toast.
            camera = Camera.open();
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            showToast("相机打开失败");
        }
    }

    @Override
    protected void onPause() {
        if (camera != null) {
            // The callback is cleared and the preview stopped before release, so no frame reaches
            // a released camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // The surface is attached only if the camera is already open.
            if (camera != null) camera.setPreviewDisplay(holder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (!decoding) return;
        // The frame is read at the preview size. Its first width × height bytes are taken as the
        // luminance plane, and the whole frame is used without cropping or mirroring.
        Camera.Size size = camera.getParameters().getPreviewSize();
        try {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                    0, 0, size.width, size.height, false);
            // decode throws when the frame holds no QR code.
            Result result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
            // decoding is turned off before the request, so later frames are ignored until it
            // answers.
            decoding = false;
            requestBindDevice(result.getText());
        } catch (Exception e) {
            // No code in this frame: wait for the next one.
        }
    }

    private void requestBindDevice(String code) {
        // params is shared with the rest of the activity, so it is cleared before this request
        // fills it.
        params.clear();
        params.put("code", code);
        params.put("studentId", intent.getStringExtra("childId"));
        params.put("bindingCode", intent.getStringExtra("bindingCode"));
        params.put("type", 1);
        requestJsonData("api/client/equipment/equipmentBind", "绑定中...", new TRequestRawCallBack() {
            @Override
            public void callback(JSONObject json, String msg, boolean success) {
                if (success) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    showToast(msg);
                    // After a failed bind, decoding is turned back on and the next frame holding a
                    // code tries again.
                    decoding = true;
                }
            }
        });
    }
}
