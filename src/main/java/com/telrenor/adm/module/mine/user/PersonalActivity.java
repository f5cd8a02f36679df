/*
 * Lets the user edit their nickname and avatar. Tapping the avatar offers the gallery or the
 * camera. The chosen image is copied or located as a file and sent to a crop step, and the cropped
 * result under request code 258 is shown and uploaded, with the returned URL kept in avatarUrl.
 * Saving then sends whichever of the nickname and avatarUrl is non-empty. On success it posts a
 * user-info update event and closes the screen. Request codes 256, 257 and 258 tie the launching
 * helpers to the branches of onActivityResult.
 */
package com.telrenor.adm.module.mine.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telrenor.adm.R;
import com.telrenor.adm.base.BaseActivity;
import com.telrenor.adm.dialog.LoadingDialog;
import com.telrenor.adm.dialog.TakePhotoDialog;
import com.telrenor.adm.enums.UpdateType;
import com.telrenor.adm.net.AsyncRequest;
import com.telrenor.adm.net.callback.TRequestRawCallBack;
import com.telrenor.adm.permissionutils.PermissionHelper;
import com.telrenor.adm.permissionutils.PermissionTipsEnum;
import com.telrenor.adm.provider.FileProvider7;
import com.telrenor.adm.utils.AnimUtils;
import com.telrenor.adm.utils.AppUtils;
import com.telrenor.adm.utils.ImageIntentUtils;
import com.telrenor.adm.utils.ImageLoader;
import com.telrenor.adm.utils.ImageUtil;
import com.telrenor.adm.utils.SDCardUtils;
import com.telrenor.adm.utils.Utils;
import com.telrenor.adm.utils.StringUtils;
import com.telrenor.adm.view.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * @Description: 个人信息
 */
public class PersonalActivity extends BaseActivity {

    private CircleImageView iv_user_head;
    private EditText et_nick_name;
    private TextView tv_save;

    /**
     * takeImg is the camera output path returned when capture starts, and chooseImg is the file a
     * gallery pick is copied into.
     */
    private String takeImg, chooseImg;
    /**
     * Content URI handed to the crop step; the 258 branch reads the cropped image back from it.
     */
    private Uri mCropImgUri;
    /**
     * Set only after a successful upload. Until then no avatar field is sent on save.
     */
    private String avatarUrl;

    @Override
    protected void initView() {
        iv_user_head = $(R.id.iv_user_head);
        et_nick_name = $(R.id.et_nick_name);
        tv_save = $(R.id.tv_save);

        registerOnClickListener(this, tv_save, iv_user_head);

        backWithTitle("个人信息");
    }

    @Override
    protected void initData() {

        // Shows the avatar passed by the caller. When the extra is missing or empty, the layout's
        // default image stays.
        String userHead = intent.getStringExtra("userAvatar");
        if (!StringUtils.isEmpty(userHead)) {
            ImageLoader.getInstance().loadImage(mContext, iv_user_head, userHead, R.drawable.mine_head_portrait);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_user_head: {
                getUserAvator();
                break;
            }
            case R.id.tv_save: {
                requestSaveUserInformation();
                break;
            }
        }
        super.onClick(v);
    }

    private void requestSaveUserInformation() {
        String etNickName = et_nick_name.getText().toString().trim();

        // When both the nickname and the uploaded avatar URL are empty there is nothing to send,
        // so no request is made.
        if (StringUtils.isEmpty(etNickName) && StringUtils.isEmpty(avatarUrl)) return;

        params.clear();

        // Each field is added only when non-empty; for example, only a nickname is sent when no
        // avatar has been uploaded.
        if (!StringUtils.isEmpty(avatarUrl)) {
            params.put("avatar", avatarUrl);
        }
        if (!StringUtils.isEmpty(etNickName)) {
            params.put("nickName", etNickName);
        }

        requestJsonData("api/client/user/edit", "保存中...", new TRequestRawCallBack() {
            @Override
            public void callback(JSONObject json, String msg, boolean success) {
                if (success) {
                    // Notifies subscribers on the default EventBus that user info changed, then
                    // leaves this screen.
                    EventBus.getDefault().post(UpdateType.UPDATE_USER_INFO);
                    AnimUtils.toRightAnim(mContext);
                } else {
                    showToast(msg);
                }
            }
        });
    }

    /**
     * @Description: 获取用户头像
     */
    private void getUserAvator() {
        //获取用户头像
        TakePhotoDialog dialog = new TakePhotoDialog();
        dialog.show(getFragmentManager(), "takePhotoDialog");
        dialog.setOnClickChooseListener(new TakePhotoDialog.OnClickChooseListener() {
            @Override
            public void onChooseImg() {
                // 256 is the gallery request code handled in onActivityResult.
                ImageIntentUtils.chooseImg(mContext, 256);
            }

            @Override
            public void onTakePhoto() {
                // The camera is started only after the camera permission is granted.
                PermissionHelper.requestPermissionCamera(mContext, PermissionTipsEnum.USER_PHOTO_TYPE, new PermissionHelper.PermissionGrantedCallback() {
                    @Override
                    public void granted(List<String> permissionsName) {
                        // Keeps the returned output path, which the 257 branch needs because the
                        // captured image is read from this file.
                        takeImg = ImageIntentUtils.takePicture(mContext, 257);
                    }
                });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored for every request code.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 256:
                    try {
                        // Builds a target file name from the user id followed by a time value, so
                        // the picked image can be copied into a local file before cropping.
                        chooseImg = SDCardUtils.getImgPath(mContext, global.userId() + SystemClock.currentThreadTimeMillis() + ".jpg");
                        Uri uri = data.getData();
                        // The picked image is decoded from its URI and written to chooseImg, and
                        // that file's content URI is then passed to the crop step.
                        Bitmap bitmap = ImageUtil.getBitmapFromUri(mContext, uri);
                        if (bitmap != null) {
                            File file = new File(chooseImg);
                            ImageIntentUtils.saveBitmapToFileAndRecycle(bitmap, file);
                            Uri cropUri = FileProvider7.getUriForFile(mContext, file);
                            mCropImgUri = cropUri;
                            ImageIntentUtils.cropImgPathUri(this, file, mCropImgUri);
                        }
                    } catch (Exception e) {
                        // A failure while copying is only logged, and no crop starts.
                        e.printStackTrace();
                    }
                    break;
                case 257:
                    // Without a stored capture path there is nothing to crop.
                    if (!StringUtils.isEmpty(takeImg)) {
                        File file = new File(takeImg);
                        Uri cropUri = FileProvider7.getUriForFile(mContext, file);
                        mCropImgUri = cropUri;
                        ImageIntentUtils.cropImgPathUri(this, file, mCropImgUri);
                    }
                    break;
                case 258:
                    // Handled only when a crop was started from this screen, which sets
                    // mCropImgUri.
                    if (mCropImgUri != null) {
                        Bitmap bitmap = null;
                        // try-with-resources closes the stream after decoding. An IOException
                        // leaves bitmap null, and the branch ends without upload.
                        try (InputStream in = getContentResolver().openInputStream(mCropImgUri)) {
                            bitmap = BitmapFactory.decodeStream(in);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        if (bitmap != null) {
                            // The new image is shown at once, before the upload completes.
                            iv_user_head.setImageBitmap(bitmap);
                            requestUploadFile(bitmap);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * @Description: 上传文件
     */
    private void requestUploadFile(Bitmap bitmap) {

        // The cropped bitmap is written to a file for the multipart upload. A null file ends the
        // method before any dialog appears.
        File file = ImageIntentUtils.saveToFile(this, bitmap);
        if (file == null) return;

        final LoadingDialog loadingDialog = new LoadingDialog(mContext);
        loadingDialog.showDialog("上传中，请稍候...");

        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        // The cate value is sent as a form parameter alongside the file part.
        map.put("cate", "portrait");

        AsyncRequest.post()
                .url(Utils.appendUrl("api/client/common/upload")).addFile("file", file.getName(), file)
                .params(map)
                .build()
                .execute(new TRequestRawCallBack() {
                    @Override
                    public void callback(JSONObject json, String msg, boolean success) {
                        // Skips all UI work once the screen is gone, since the response arrives
                        // asynchronously.
                        if (AppUtils.isActivityFragmentDead(mContext)) return;

                        if (loadingDialog != null) loadingDialog.dismiss();

                        if (success) {
                            JSONObject jsonObject = json.optJSONObject("data");
                            if (jsonObject != null) {
                                // Stores the server URL for the next save. A response without a
                                // data object leaves avatarUrl unchanged.
                                avatarUrl = jsonObject.optString("url");
                            }
                        } else {
                            showToast(msg);
                        }
                    }
                });
    }

    @Override
    protected int getLayoutID() {
        return R.layout.activity_personal;
    }
}
