/*
 * Starts the system crop, gallery-pick and camera screens, and writes JPEG bytes from a Bitmap or
 * a Base64 string into files. Each launch first checks that some activity resolves the Intent and
 * that the context is an Activity; otherwise nothing starts. takePicture and both saveToFile
 * overloads get their files from createImagFile, a temp file under SDCardUtils.getBaseImgPath.
 * takePicture also records the camera's target in the shared static PHOTO_PATH, so the caller can
 * find the picture once the result comes back.
 */
package com.telrenor.adm.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telrenor.adm.common.Log;
import com.telrenor.adm.provider.FileProvider7;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageIntentUtils {

    /**
     * The last camera target path handed out by takePicture; it is static, so all callers share
     * it, and it is overwritten only when takePicture runs with a resolvable camera intent and an
     * Activity.
     */
    private static String PHOTO_PATH = "";

    public static void cropImg(Context context, @NonNull File file) {
        cropImgPathUri(context, file, null);
    }

    public static void cropImgPathUri(Context context, @NonNull File file, Uri imageUri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        FileProvider7.setIntentDataAndType(context, intent, "image/*", file, true);
        // Requests a 1:1 aspect and a 150 by 150 output, so the crop is asked for as a small
        // square.
        intent.putExtra("crop", true);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        // With no imageUri, the crop result is requested inline in the returned Intent; with an
        // imageUri, it is written there as JPEG and return-data is turned off.
        if (imageUri == null) {
            intent.putExtra("return-data", true);
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            intent.putExtra("return-data", false);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            intent.putExtra("noFaceDetection", true);
        }
        // Ends with no callback when no crop activity resolves; otherwise the result comes back in
        // onActivityResult under request code 258, which callers must match.
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return;
        }
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, 258);
        }
    }

    /**
     * 选择图片
     *
     * @param context     上下文对象
     * @param requestCode 请求代码
     */
    public static void chooseImg(Context context, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return;
        }
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        }
    }


    /**
     * 拍照
     *
     * @param context     上下文对象
     * @param requestCode 请求代码
     */
    public static String takePicture(Context context, int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            // The previous PHOTO_PATH is returned unchanged here, as it is when the context is not
            // an Activity, so a caller can receive an older path.
            return PHOTO_PATH;
        }
        if (context instanceof Activity) {
            File imgFile = null;
            try {
                // The file is created before the camera starts, because the camera writes to the
                // Uri given in EXTRA_OUTPUT; if creation fails, the camera is not launched and
                // PHOTO_PATH becomes empty.
                imgFile = createImagFile(context);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (imgFile != null) {
                Log.d("拍照照片路径-->>" + imgFile.getAbsolutePath());
                intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider7.getUriForFile(context, imgFile));
                ((Activity) context).startActivityForResult(intent, requestCode);
            }
            PHOTO_PATH = imgFile != null ? imgFile.getAbsolutePath() : "";
        }
        return PHOTO_PATH;
    }

    public static File createImagFile(Context context) throws IOException {
        File file = new File(SDCardUtils.getBaseImgPath(context));
        // createTempFile puts its own random part between the prefix and .jpg, so two calls with
        // the same time value still get different files; it throws IOException when the file
        // cannot be created in that directory.
        long currentTime = SystemClock.currentThreadTimeMillis();
        String timeFormat = currentTime + "";
        return File.createTempFile(timeFormat, ".jpg", file);
    }

    public static byte[] Bitmap2Bytes(Bitmap bm) {
        byte[] data = null;
        if (bm != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Quality 100 keeps the most JPEG detail; a null Bitmap gives a null array instead of
            // an exception.
            bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            data = baos.toByteArray();
        }
        return data;
    }

    /**
     * Returns null for a null bitmap or when createImagFile fails; if the file was created but the
     * write failed, the partly written file is still returned.
     */
    @Nullable
    public static File saveToFile(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        byte[] data = Bitmap2Bytes(bitmap);
        FileOutputStream outputStream = null;
        File file = null;
        try {
            file = createImagFile(context);
            outputStream = new FileOutputStream(file);
            outputStream.write(data, 0, data.length);
            outputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return file;
    }


    /**
     * Overwrites the caller's file with the JPEG bytes and returns nothing, so write errors are
     * only printed.
     */
    public static void saveBitmapToFileAndRecycle(@NonNull Bitmap bitmap, @NonNull File file) {
        if (bitmap == null) {
            return;
        }
        if (file == null) {
            return;
        }
        byte[] data = Bitmap2Bytes(bitmap);
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(file);
            outputStream.write(data, 0, data.length);
            outputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 将base64字符解码保存文件
     *
     * @param context
     * @param imgBase64
     * @return
     */
    public static File decoderBase64File(Context context, String imgBase64) {
        // Base64.DEFAULT decoding throws IllegalArgumentException on malformed input before any
        // file is created; the decoded bytes are then written as they are by the byte-array
        // saveToFile.
        byte[] data = Base64.decode(imgBase64, Base64.DEFAULT);
        return saveToFile(context, data);
    }

    /**
     * Writes the raw bytes with no check that they form an image into a new .jpg from
     * createImagFile; the stream is closed in finally whether or not the write succeeded.
     */
    public static File saveToFile(Context context, byte[] data) {
        FileOutputStream outputStream = null;
        File file = null;
        try {
            file = createImagFile(context);
            outputStream = new FileOutputStream(file);
            outputStream.write(data, 0, data.length);
            outputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return file;
    }

}
