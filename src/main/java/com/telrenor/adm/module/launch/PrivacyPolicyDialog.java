/*
 * Builds a centered consent dialog that reports itself as not cancelable. Its body text mixes
 * plain strings with four tappable policy titles, and every user choice is sent to a single
 * OnClickListener as an integer code. The caller creates it with getInstance, sets the listener,
 * then shows it. initView binds the views and initDatas assembles the styled text. Title taps
 * travel through MyClickAbleSpan with code 2 or 3, while the disagree and agree buttons send 0 and
 * 1 from onClick. The dialog never acts on a choice itself, and closing it is left to the listener
 * through dismissDialog.
 */
package com.telrenor.adm.module.launch;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.telrenor.adm.R;
import com.telrenor.adm.base.BaseDialogFragment;
import com.telrenor.adm.spsecurity.PreferManager;

public class PrivacyPolicyDialog extends BaseDialogFragment implements View.OnClickListener
{
	private TextView mTvContent;
	private TextView mTvDisagree;
	private TextView mTvAgree;

	/**
	 * Codes 2 and 3 sit beside the button codes 0 and 1 used in onClick, so one listener method
	 * can tell all four choices apart.
	 */
	public final static int VALUE_INT_PRIVACY_POLICY = 2;   //隐私协议
	public final static int VALUE_INT_REGISTER_POLICY = 3;   //用户注册协议

	public String textGreeting = "尊敬的用户，本平台十分尊重您的个人信息保护和数据信息安全，并将尽全力保护您的个人信息和账户数据的安全。本平台将严格按照";
	public String textBeforePrivacy = "";
	public String privacyTitle = "《隐私政策》";
	public String textAfterPrivacy = "的约定对您的有关个人信息进行处理，有关个人信息的处理约定请您详尽阅读";
	public String privacyTitleRef = "《隐私政策》";
	public String textAfterPrivacyRef = "并进行授权同意，了解我们为保护您的隐私信息保护作出的具体措施和承诺。\n";

	public String textLinksIntro = "为方便您阅读，请您点击下列链接，完整阅读全文：";

	public String userAgreementTitle = "《用户注册协议》";
	public String privacyTitleRef2 = "《隐私政策》";
	public String textPermissions = "\n" +
			"同时，为向您提供优质服务，在您使用本平台服务时，在为完成服务的必要前提下，本平台可能需要经您授权同意调用您以下设备权限：\n\n" +
			"设备权限\n" +
			"因账号安全风控和相关服务信息的推送需要，请求使用设备标识码（经您授权同意后将申请获取此项权限）用于保障网络安全和运营安全，通过识别手机设备做好安全防护，保障您的账户安全。\n\n" +
			"存储权限\n" +
			"因更换头像、影像采集与保存、存储安装包、附件上传与运营安全需要，请求访问您设备上的照片、媒体内容和文件，用于读取、写入或删除存储空间，本平台仅就为您提供所必要在服务范围内使用该项权限，不会就与服务无关的内容进行读取、写入或删除存储空间。\n\n" +
			"相机权限\n" +
			"在您进行二维码扫描、身份证拍摄、银行卡拍摄以及拍摄头像、影像录制操作时，请求使用相机权限，用于上述相关操作的完成。\n\n" +
			"电话/语音权限\n" +
			"当您通过本平台进行拨打客服电话操作时，本平台将请求“拨打电话和管理通话”权限，用于您联系客服、使用语音进行沟通。\n\n" +
			"位置权限\n" +
			"因账户安全风控的需要，请求访问位置信息。\n\n" +
			"*上述权限均在相应界面授权允许后才会使用，如您拒绝授权本平台使用相关权限，将可能会影响您在本平台相关功能的使用及业务的办理。如您需要关闭授权，您可通过我的-设置-隐私权限进行关闭，关闭后我司将停止继续使用上述权限。";

	/**
	 * The buttons read this field at click time, but each span copies it when initDatas runs. For
	 * title taps to reach the listener, it must be set before the view is built.
	 */
	private OnClickListener mOnClickListener;

	public interface OnClickListener
	{
		/**
		 * which is 0 for the disagree button, 1 for agree, or one of the two VALUE_INT constants
		 * for a tapped title.
		 */
		void setOnClickListener(PrivacyPolicyDialog dialog, int which);
	}

	public void setOnClickListener(OnClickListener mOnClickListener)
	{
		this.mOnClickListener = mOnClickListener;
	}

	public static PrivacyPolicyDialog getInstance()
	{
		PrivacyPolicyDialog frag = new PrivacyPolicyDialog();
		Bundle args = new Bundle();
		frag.setArguments(args);
		return frag;
	}

	/**
	 * Both cancel hooks return false, so the dialog only closes when the listener calls
	 * dismissDialog, as it does for codes 0 and 1.
	 */
	@Override
	protected boolean cancelable()
	{
		return false;
	}

	@Override
	public boolean isCancelable()
	{
		return false;
	}

	@Override
	protected int getDefineHeight()
	{
		// Returns 70% of the stored screen height, cast down to an int; with the 1920 default this
		// gives 1344.
		int screen_height = PreferManager.getInt("screen_height", 1920);
		return (int) (screen_height * 0.7);
	}

	@Override
	protected int getGravity()
	{
		return Gravity.CENTER;
	}

	@Override
	protected int getLayoutID()
	{
		return R.layout.dialog_privacy_policy;
	}

	@Override
	protected void initView(View view)
	{
		mTvContent = view.findViewById(R.id.tv_content);
		mTvDisagree = view.findViewById(R.id.tv_disagree);
		mTvAgree = view.findViewById(R.id.tv_agree);

		mTvDisagree.setOnClickListener(this);
		mTvAgree.setOnClickListener(this);

		// Runs last because it writes into mTvContent, which must already be bound.
		initDatas();
	}

	private void initDatas()
	{
		//文本
		SpannableString spanPrivacy = new SpannableString(privacyTitle);
		// Each title gets a clickable span carrying its code and a color span over its full
		// length. The clickable span keeps the listener that is current at this moment.
		spanPrivacy.setSpan(new MyClickAbleSpan(mOnClickListener, this, VALUE_INT_PRIVACY_POLICY), 0, privacyTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//设置高亮点击样式
		spanPrivacy.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.text_blue)), 0, privacyTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//设置颜色

		SpannableString spanPrivacyRef = new SpannableString(privacyTitleRef);
		spanPrivacyRef.setSpan(new MyClickAbleSpan(mOnClickListener, this, VALUE_INT_PRIVACY_POLICY), 0, privacyTitleRef.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//设置高亮点击样式
		spanPrivacyRef.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.text_blue)), 0, privacyTitleRef.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//设置颜色

		SpannableString spanUserAgreement = new SpannableString(userAgreementTitle);
		// Only the user agreement title sends VALUE_INT_REGISTER_POLICY.
		spanUserAgreement.setSpan(new MyClickAbleSpan(mOnClickListener, this, VALUE_INT_REGISTER_POLICY), 0, userAgreementTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//设置高亮点击样式
		spanUserAgreement.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.text_blue)), 0, userAgreementTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//设置颜色

		SpannableString spanPrivacyRef2 = new SpannableString(privacyTitleRef2);
		// All three privacy titles send VALUE_INT_PRIVACY_POLICY, so a tap on any of them leads
		// the caller to the same page.
		spanPrivacyRef2.setSpan(new MyClickAbleSpan(mOnClickListener, this, VALUE_INT_PRIVACY_POLICY), 0, privacyTitleRef2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//设置高亮点击样式
		spanPrivacyRef2.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.text_blue)), 0, privacyTitleRef2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//设置颜色

		// Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan
		// objects.
		mTvContent.setMovementMethod(LinkMovementMethod.getInstance());
		// The text is built in this order: greeting, first privacy title, explanation, second
		// privacy title, link intro, user agreement title, third privacy title, then the
		// permissions list.
		mTvContent.setText
				(
						new SpannableStringBuilder()
								.append(textGreeting)
								.append(textBeforePrivacy)
								.append(spanPrivacy)
								.append(textAfterPrivacy)
								.append(spanPrivacyRef)
								.append(textAfterPrivacyRef)
								.append(textLinksIntro)
								.append(spanUserAgreement)
								.append(spanPrivacyRef2)
								.append(textPermissions)
				);

		// A transparent highlight stops a tapped title from being painted with a visible press
		// background.
		mTvContent.setHighlightColor(getResources().getColor(android.R.color.transparent));
	}

	class MyClickAbleSpan extends ClickableSpan
	{

		private OnClickListener mOnClickListener;
		private PrivacyPolicyDialog mPrivacyPolicyDialog;
		private int clickType; //0 不同意，1 同意，2 隐私政策，3 用户注册协议

		public MyClickAbleSpan(OnClickListener onClickListener, PrivacyPolicyDialog privacyPolicyDialog, int clickType)
		{
			mOnClickListener = onClickListener;
			mPrivacyPolicyDialog = privacyPolicyDialog;
			this.clickType = clickType;
		}

		@Override
		public void onClick(View widget)
		{
			// With a null listener, the tap does nothing.
			if (mOnClickListener != null) mOnClickListener.setOnClickListener(mPrivacyPolicyDialog, clickType);
		}

		@Override
		public void updateDrawState(TextPaint ds)
		{
			// super is not called, so this span applies no link color and no underline. The blue
			// comes from the separate ForegroundColorSpan.
			ds.setUnderlineText(false);
		}
	}

	public void dismissDialog()
	{
		// dismissAllowingStateLoss avoids the exception a plain dismiss throws once the host's
		// state has been saved.
		this.dismissAllowingStateLoss();
	}

	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		// Only the two button ids send a code; any other id does nothing here.
		switch (v.getId()) {
			case R.id.tv_disagree:
				if (mOnClickListener != null) mOnClickListener.setOnClickListener(this, 0);
				break;
			case R.id.tv_agree:
				if (mOnClickListener != null) mOnClickListener.setOnClickListener(this, 1);
				break;
		}
	}
}
