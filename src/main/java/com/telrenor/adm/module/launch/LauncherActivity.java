/*
 * Shows the launcher layout, then reads once whether the user has already accepted the privacy
 * policy. If so, it posts a 500 ms delayed jump to MainActivity on the main-looper Handler held by
 * UI. Otherwise it shows PrivacyPolicyDialog and acts on the dialog's codes: 2 and 3 open
 * agreement pages in a web view, and 0 closes this screen. Code 1 records consent, initializes the
 * application and the map SDK privacy state, then jumps. onDestroy clears that Handler so a
 * pending jump cannot fire after the screen is gone.
 */
package com.telrenor.adm.module.launch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.amap.api.maps.MapsInitializer;
import com.telrenor.adm.R;
import com.telrenor.adm.applicaion.BiLanApplication;
import com.telrenor.adm.module.MainActivity;
import com.telrenor.adm.spsecurity.PreferManager;
import com.telrenor.adm.utils.AnimUtils;
import com.telrenor.adm.utils.StatusBarUtil;

public class LauncherActivity extends FragmentActivity
{
	private Context mContext;

	private boolean is_agree_privacy_policy;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_launcher);

		mContext = this;
		StatusBarUtil.setStatusColor(this, true, true, R.color.white);

		is_agree_privacy_policy = PreferManager.getBoolean("is_agree_privacy_policy", false);

		requestLauncherImage();
	}

	private void requestLauncherImage()
	{
		if (is_agree_privacy_policy) {
			// The launcher stays on screen for at least 500 ms, and the runnable is dropped if
			// onDestroy runs first.
			UI.HANDLER.postDelayed(() -> jumpMainActivity(true), 500);
		} else {
			initPrivacyPolicyDialog();
		}
	}

	private void initPrivacyPolicyDialog()
	{
		PrivacyPolicyDialog privacyPolicyDialog = PrivacyPolicyDialog.getInstance();
		privacyPolicyDialog.setOnClickListener
				(
						new PrivacyPolicyDialog.OnClickListener()
						{
							@Override
							public void setOnClickListener(PrivacyPolicyDialog dialog, int which)
							{
								switch (which) {
									case PrivacyPolicyDialog.VALUE_INT_PRIVACY_POLICY:
										AnimUtils.showWebView(mContext, "隐私协议", "http://agreement.example/m/privacy-agreement.html");
										break;
									case PrivacyPolicyDialog.VALUE_INT_REGISTER_POLICY:
										AnimUtils.showWebView(mContext, "用户协议", "http://agreement.example/m/service-agreement.html");
										break;
									case 0:
										dialog.dismissDialog();
										finish();
										break;
									case 1:
										dialog.dismissDialog();
										// Consent is saved before any initialization so the next
										// launch takes the delayed-jump branch instead of showing
										// the dialog again.
										PreferManager.setBoolean("is_agree_privacy_policy", true);
										BiLanApplication.getInstance().initBaseInfo();
										// The AMap SDK is told that the notice was shown and
										// agreed to before MainActivity opens.
										MapsInitializer.updatePrivacyShow(mContext, true, true);
										MapsInitializer.updatePrivacyAgree(mContext, true);
										jumpMainActivity(true);
										break;
								}
							}
						}
				);
		privacyPolicyDialog.show(getFragmentManager(), "privacyPolicyDialog");
	}

	private void jumpMainActivity(boolean animation)
	{
		Intent intent = new Intent(mContext, MainActivity.class);
		intent.putExtra("toPosition", 0);
		AnimUtils.toLeftAnim(mContext, intent, animation);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Passing null clears every pending runnable on this static Handler, not only the jump
		// posted here.
		if (UI.HANDLER != null) UI.HANDLER.removeCallbacksAndMessages(null);   //清除消息队列
	}

	public static class UI
	{
		/**
		 * Static, so one Handler bound to the main thread is shared by every instance of the
		 * activity.
		 */
		static final Handler HANDLER = new Handler(Looper.getMainLooper());
	}
}
