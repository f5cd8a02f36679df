/*
 * Writes a Bitmap into the device gallery and reports the outcome through the ISaveImg listener,
 * whose calls are passed to Platform.get().execute rather than made directly. The file work itself
 * runs on the calling thread. Below Android Q the bitmap is saved as a file under DCIM/Camera at
 * the SDCard path and passed to SDCardUtils.scanFile. From Q on it is saved to the path from
 * SDCardUtils.getDownLoadPath, then a MediaStore image row under Pictures/ is inserted and the
 * file's bytes are streamed into it. mISaveImg is the only state, set by constructor or setter;
 * when it is null, failures are only printed.
 */
package com.telrenor.adm.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;

import com.telrenor.adm.net.utils.Platform;
import com.telrenor.adm.spsecurity.PreferManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Description:保存下载图片到相册
 */
public class SaveImgToAlbumManager {
    /**
     * Receiver of the save outcome; may stay null, in which case saveImgToAlbum reports nothing.
     */
    private ISaveImg mISaveImg;

    public SaveImgToAlbumManager() {
    }

    public SaveImgToAlbumManager(ISaveImg iSaveImg) {
        mISaveImg = iSaveImg;
    }

    public void setISaveImg(ISaveImg iSaveImg) {
        mISaveImg = iSaveImg;
    }

    /**
     * onSuccess gets the absolute path of the file written to disk. On Q and above this is the
     * intermediate download file, not the MediaStore Uri.
     */
    public interface ISaveImg {
        void onSuccess(String path);

        void onFail();
    }

    /**
     * Supplies an empty onSuccess, so a subclass only has to implement onFail.
     */
    public static abstract class AbsSaveImg implements ISaveImg {
        @Override
        public void onSuccess(String path) {
        }
    }

    public void saveImgToAlbum(final Context context, final Bitmap bitmap) {
        BufferedInputStream in = null;
        OutputStream os = null;
        try {
            // MediaStore.Images.Media.RELATIVE_PATH exists only from Q (API 29), so older versions
            // write straight into DCIM by file path instead.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                // app在相册的具体位置
                final String imgFolderPath = SDCardUtils.getSDCardPath() + Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator + SystemClock.currentThreadTimeMillis() + "tmp.png";
                File file = new File(imgFolderPath);// 要保存的文件
                if (!file.exists()) {
                    // Parent directories are created only when the target file does not already
                    // exist; the result of mkdirs is not checked.
                    file.getParentFile().mkdirs();
                }
                ImageIntentUtils.saveBitmapToFileAndRecycle(bitmap, file);
                // A write that failed left no picture: that is reported as a failure below.
                if (file.length() == 0) throw new IOException("not written: " + file);
                SDCardUtils.scanFile(context, file.getAbsolutePath());
                if (mISaveImg != null) {
                    // Success is reported only after the length check and the scan call have both
                    // returned without throwing.
                    Platform.get().execute(new Runnable() {
                        @Override
                        public void run() {
                            mISaveImg.onSuccess(file.getAbsolutePath());
                        }
                    });
                }

            } else {
                //图片的外存保存路径
                final String imgParentPath = SDCardUtils.getDownLoadPath(context, PreferManager.getString("userid") + SystemClock.currentThreadTimeMillis() + ".jpg");
                File file = new File(imgParentPath);
                // This branch has no length check; a failed write shows up only when reading the
                // file back below.
                ImageIntentUtils.saveBitmapToFileAndRecycle(bitmap, file);
                //插入Gallery数据库
                ContentValues values = new ContentValues();
                // DISPLAY_NAME reuses the generated file name, and RELATIVE_PATH places the new
                // entry under Pictures/; TITLE is the same for every saved image.
                values.put(MediaStore.Images.Media.DESCRIPTION, "This is an image");
                values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                values.put(MediaStore.Images.Media.TITLE, "Image.jpg");
                values.put(MediaStore.Images.Media.RELATIVE_PATH, "Pictures/");
                Uri insertUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                ContentResolver contentResolver = context.getContentResolver();
                insertUri = contentResolver.insert(insertUri, values);
                //拷贝文件到指定路径
                os = null;
                // This inner catch reports IOException failures itself, so the outer catch sees
                // only the other exceptions. The finally closes whichever streams were opened.
                try {
                    in = new BufferedInputStream(new FileInputStream(file));
                    // If insert() returns null or no stream opens, nothing is copied: onFail runs.
                    if (insertUri != null) {
                        os = contentResolver.openOutputStream(insertUri);
                    }
                    if (os != null) {
                        byte[] buffer = new byte[4096];
                        int len = 0;
                        // Copies in 4096-byte chunks until read returns -1 at end of file.
                        while ((len = in.read(buffer)) != -1) {
                            os.write(buffer, 0, len);
                        }
                        os.flush();
                    } else {
                        throw new IOException("no gallery entry for " + file);
                    }

                    if (mISaveImg != null) {
                        Platform.get().execute(new Runnable() {
                            @Override
                            public void run() {
                                mISaveImg.onSuccess(file.getAbsolutePath());
                            }
                        });
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    if (mISaveImg != null) {
                        Platform.get().execute(new Runnable() {
                            @Override
                            public void run() {
                                mISaveImg.onFail();
                            }
                        });
                    }
                } finally {
                    // A failure while closing is only printed; the callback already sent is not
                    // changed.
                    if (os != null) {
                        try {
                            os.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception thrown in either branch ends here with onFail, including the
            // IOException thrown by the empty-file check.
            if (mISaveImg != null) {
                Platform.get().execute(new Runnable() {
                    @Override
                    public void run() {
                        mISaveImg.onFail();
                    }
                });
            }
        }
    }


}
