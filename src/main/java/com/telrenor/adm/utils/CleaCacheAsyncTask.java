/*
 * Clears the app's cached data off the UI thread while a loading dialog is shown. onPreExecute
 * shows the dialog, doInBackground empties the internal cache, external files and external cache
 * directories and then asks ImageLoader and SDCardUtils to clear their caches, and onPostExecute
 * reports completion through the callback and dismisses the dialog. Directories are kept; only the
 * files inside them are deleted.
 */
package com.telrenor.adm.utils;

import android.content.Context;
import android.os.AsyncTask;

import com.telrenor.adm.R;
import com.telrenor.adm.dialog.LoadingDialog;
import com.telrenor.adm.interfaces.CallBackInterface;

import java.io.File;

public class CleaCacheAsyncTask extends AsyncTask<Void, Void, Void> {
	private Context mContext;
	private LoadingDialog loadingDialog;
	private CallBackInterface clearCacheInterface;
	public CleaCacheAsyncTask(Context mContext,CallBackInterface clearCacheInterface) {
		super();
		this.mContext = mContext;
		loadingDialog=new LoadingDialog(this.mContext);
		this.clearCacheInterface = clearCacheInterface;
	}

	@Override
	protected void onPreExecute() {
		loadingDialog.showDialog(mContext.getString(R.string.cache_clean_ing));
		super.onPreExecute();
	}

	@Override
	protected Void doInBackground(Void... params) {
		// Without a context no directory is cleared, yet onPostExecute still reports success.
		if (mContext == null)
			return null;
		deleteFile(mContext.getCacheDir().getAbsolutePath());
		File externalFilesDir = mContext.getExternalFilesDir(null);
		File externalCacheDir = mContext.getExternalCacheDir();
		// Android returns null for these directories when shared storage is unavailable, so each
		// is checked separately.
		if (externalFilesDir != null) {
			deleteFile(externalFilesDir.getAbsolutePath());
		}
		if (externalCacheDir != null) {
			deleteFile(externalCacheDir.getAbsolutePath());
		}
		ImageLoader.getInstance().clearDiskCache(mContext);
		SDCardUtils.cleanCache(mContext);
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		// Success is always reported as true, since delete results are not tracked.
		clearCacheInterface.callback(true);
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}

		super.onPostExecute(result);
	}

	// Deletes the files below the given directory recursively; the directories themselves are kept.
	public void deleteFile(String path) {
		if (path == null)
			return;
		File f = new File(path);
		if (f.exists() && f.isDirectory()) {
			// listFiles returns null on an I/O error, which leaves that directory untouched.
			File[] childFs = f.listFiles();
			if (childFs != null && childFs.length > 0) {
				for (File childF : childFs) {
					if (childF.isFile()) {
						childF.delete();
					} else {
						deleteFile(childF.getAbsolutePath());
					}
				}
			}
		}
	}
}
