/*
 * Drives the account tab. It binds the header, VIP panel and function rows from the layout, and
 * sends each tap to a screen, a dialog or a request. It refreshes user and VIP data from initData,
 * on a user-info update event and on every login change. A refresh fires two requests whose
 * callbacks both feed setVipViewData through a shared counter, so the VIP panel switches only
 * after both have answered. Renewal goes from a pay-type dialog to a server order, then to WeChat
 * or Alipay, whose success requests VIP info again.
 */
package com.telrenor.adm.module.mine;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.telrenor.adm.R;
import com.telrenor.adm.base.BaseFragment;
import com.telrenor.adm.enums.UpdateType;
import com.telrenor.adm.interfaces.CallBackInterface;
import com.telrenor.adm.module.login.LoginActivity;
import com.telrenor.adm.module.mine.msg.MessageActivity;
import com.telrenor.adm.module.mine.question.CommonQuestionActivity;
import com.telrenor.adm.module.mine.trust.TrusteeShipActivity;
import com.telrenor.adm.module.mine.user.PersonalActivity;
import com.telrenor.adm.module.register.ForgetPasswordActivity;
import com.telrenor.adm.module.register.ModifyPhoneActivity;
import com.telrenor.adm.module.vip.OnLinePayDialog;
import com.telrenor.adm.module.vip.VipListActivity;
import com.telrenor.adm.net.callback.TRequestRawCallBack;
import com.telrenor.adm.spsecurity.PreferManager;
import com.telrenor.adm.third.alipay.Alipay;
import com.telrenor.adm.third.weixin.WeixinPay;
import com.telrenor.adm.utils.AnimUtils;
import com.telrenor.adm.utils.CleaCacheAsyncTask;
import com.telrenor.adm.utils.DialogHelper;
import com.telrenor.adm.utils.ImageLoader;
import com.telrenor.adm.utils.StringUtils;
import com.facebook.network.connectionclass.ConnectionClassManager;
import com.facebook.network.connectionclass.ConnectionQuality;

import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的
 */

public class MineFragment extends BaseFragment {
    //消息
    private ImageView iv_mine_msg;

    private ImageView iv_user_icon;

    private TextView tv_user_name;

    private ImageView iv_user_arrow;

    private ConstraintLayout cl_vip;

    private TextView tv_vip_center;

    private TextView tv_open_vip;

    private ConstraintLayout cl_vip_status;

    private TextView tv_vip_desc;

    private TextView tv_vip_time;

    private TextView tv_vip_renew;

    private MineFuctionView mine_guanjia;

    private MineFuctionView mine_feedback;

    private MineFuctionView mine_service;

    private MineFuctionView mine_modify_password;

    private MineFuctionView mine_modify_phone;

    private MineFuctionView mine_clear_cache;

    private MineFuctionView mine_network;

    private MineFuctionView mine_switch_identity;

    private MineFuctionView mine_about;

    private MineFuctionView mine_question;
    //注销
    private MineFuctionView mine_accout;
    //退出
    private TextView tv_logout;

    /**
     * Counts answered refresh requests. The user-info and VIP-info success callbacks each add one,
     * and setVipViewData acts only when it reads 2, then sets it back to 0.
     */
    private AtomicInteger integerRequest = new AtomicInteger(0);

    /**
     * Last cache-clearing task, kept so that a tap while it is still pending or running does not
     * start a second one.
     */
    private CleaCacheAsyncTask cacheAsyncTask;

    /**
     * Avatar URL from the last user-info answer, emptied when logged out; handed to
     * PersonalActivity as the userAvatar extra.
     */
    private String userAvatar;

    /**
     * Id of the first VIP record. requestUserVipRenew needs it and returns early while it is
     * empty; it is cleared when the user is not a VIP or the account is deleted.
     */
    private String vipId;

    /**
     * Taken from user info; only the value 1 makes setVipViewData show the VIP status block.
     */
    private String vipStatus;

    /**
     * End time from the VIP record, shown after the 到期时间 label and emptied together with vipId.
     */
    private String vipEndTime;

    @Override
    protected int getLayoutID() {
        return R.layout.fragment_mine;
    }

    @Override
    public void initView() {
        iv_mine_msg = $(R.id.iv_mine_msg);
        iv_user_icon = $(R.id.iv_user_icon);
        tv_user_name = $(R.id.tv_user_name);
        iv_user_arrow = $(R.id.iv_user_arrow);
        cl_vip = $(R.id.cl_vip);
        tv_vip_center = $(R.id.tv_vip_center);
        tv_open_vip = $(R.id.tv_open_vip);
        cl_vip_status = $(R.id.cl_vip_status);
        tv_vip_desc = $(R.id.tv_vip_desc);
        tv_vip_time = $(R.id.tv_vip_time);
        tv_vip_renew = $(R.id.tv_vip_renew);
        mine_guanjia = $(R.id.mine_guanjia);
        mine_feedback = $(R.id.mine_feedback);
        mine_service = $(R.id.mine_service);
        mine_modify_password = $(R.id.mine_modify_password);
        mine_modify_phone = $(R.id.mine_modify_phone);
        mine_clear_cache = $(R.id.mine_clear_cache);
        mine_network = $(R.id.mine_network);
        mine_switch_identity = $(R.id.mine_switch_identity);
        mine_about = $(R.id.mine_about);
        mine_question = $(R.id.mine_question);
        mine_accout = $(R.id.mine_accout);
        tv_logout = $(R.id.tv_logout);

        // One listener, this fragment, serves every tappable view, and onClick tells them apart by
        // view id, so a view missing from this list never reaches its case.
        registerOnClickListener(this, iv_mine_msg, iv_user_icon, tv_user_name, iv_user_arrow, tv_open_vip, cl_vip_status,
                tv_vip_renew, tv_logout, mine_guanjia, mine_feedback, mine_service, mine_modify_password, mine_modify_phone,
                mine_clear_cache, mine_network, mine_switch_identity, mine_about, mine_question,mine_accout);
    }

    @Override
    public void initData() {
        // Loads user and VIP data when data initialisation runs, the same path used later by
        // events and login changes.
        refreshDatas();
    }

    @Override
    public void onClick(View v) {
        // Most cases open the target screen when logged in and LoginActivity otherwise. About,
        // common questions, online service, network, cache clearing, renewal and logout skip that
        // check.
        switch (v.getId()) {
            case R.id.iv_mine_msg://消息
                if (global.isLogin()) {
                    AnimUtils.toLeftAnim(mContext, MessageActivity.class);
                } else {
                    AnimUtils.toLeftAnim(mContext, LoginActivity.class);
                }
                break;
            // Avatar, name and arrow share one case, so a tap on any part of the header opens the
            // personal page with the cached avatar URL.
            case R.id.iv_user_icon://个人
            case R.id.tv_user_name:
            case R.id.iv_user_arrow:
                if (global.isLogin()) {
                    Intent intent = new Intent(mContext, PersonalActivity.class);
                    intent.putExtra("userAvatar", userAvatar);
                    AnimUtils.toLeftAnim(mContext, intent);
                } else {
                    AnimUtils.toLeftAnim(mContext, LoginActivity.class);
                }
                break;
            case R.id.tv_logout://退出
                // Logout acts only on confirm: it clears the login flag and puts the VIP panel
                // back in its not-a-member layout with empty texts.
                DialogHelper.showDefault(mContext, "确定退出当前帐号？", new CallBackInterface() {
                    @Override
                    public void callback(boolean isConfirm) {
                        if (isConfirm) {
                            global.setLogin(false);
                            tv_vip_center.setVisibility(View.VISIBLE);
                            tv_open_vip.setVisibility(View.VISIBLE);
                            cl_vip_status.setVisibility(View.GONE);
                            tv_vip_desc.setText("");
                            tv_vip_time.setText("");
                        }
                    }
                });
                break;
            case R.id.tv_open_vip://开通会员
            // The open button and the status block both lead to the VIP list, gated on login.
            case R.id.cl_vip_status:
                //打开会员中心页面
                if (global.isLogin()) {
                    AnimUtils.toLeftAnim(mContext, VipListActivity.class);
                } else {
                    AnimUtils.toLeftAnim(mContext, LoginActivity.class);
                }
                break;
            case R.id.tv_vip_renew://会员续费
                //会员续费
                startOnLinePay();
                break;
            case R.id.mine_guanjia://委托管家
                if (global.isLogin()) {
                    AnimUtils.toLeftAnim(mContext, TrusteeShipActivity.class);
                } else {
                    AnimUtils.toLeftAnim(mContext, LoginActivity.class);
                }
                break;
            case R.id.mine_feedback://意见反馈
                if (global.isLogin()) {
                    AnimUtils.toLeftAnim(mContext, FeedbackActivity.class);
                } else {
                    AnimUtils.toLeftAnim(mContext, LoginActivity.class);
                }
                break;
            case R.id.mine_service://在线客服
                requestOnLineService();
                break;
            case R.id.mine_modify_password://修改密码
                if (global.isLogin()) {
                    AnimUtils.toLeftAnim(mContext, ForgetPasswordActivity.class);
                } else {
                    AnimUtils.toLeftAnim(mContext, LoginActivity.class);
                }

                break;
            case R.id.mine_modify_phone://修改手机
                if (global.isLogin()) {
                    AnimUtils.toLeftAnim(mContext, ModifyPhoneActivity.class);
                } else {
                    AnimUtils.toLeftAnim(mContext, LoginActivity.class);
                }

                break;
            case R.id.mine_clear_cache://清除缓存

                // A new task is created only when none exists or the last one has FINISHED. An
                // AsyncTask instance cannot be executed twice, and taps during a pending or
                // running clear are ignored.
                if (cacheAsyncTask == null || cacheAsyncTask.getStatus() == AsyncTask.Status.FINISHED) {
                    cacheAsyncTask = new CleaCacheAsyncTask(mContext, new CallBackInterface() {
                        @Override
                        public void callback(boolean isConfirm) {
                            // The toast ignores the isConfirm value the task passes back.
                            showToast("缓存清除成功");
                        }
                    });
                    cacheAsyncTask.execute();
                }

                break;
            case R.id.mine_network://网络状况

                connectionQualityListener();

                break;
            case R.id.mine_switch_identity://切换身份
                // Switching identity logs out locally and resets the VIP panel as logout does,
                // then opens the login page. When already logged out it only opens the login page.
                if (global.isLogin()) {
                    global.setLogin(false);
                    tv_vip_center.setVisibility(View.VISIBLE);
                    tv_open_vip.setVisibility(View.VISIBLE);
                    cl_vip_status.setVisibility(View.GONE);
                    tv_vip_desc.setText("");
                    tv_vip_time.setText("");
                    AnimUtils.toLeftAnim(mContext, LoginActivity.class);
                } else {
                    AnimUtils.toLeftAnim(mContext, LoginActivity.class);
                }

                break;
            case R.id.mine_about://关于
                AnimUtils.toLeftAnim(mContext, AboutActivity.class);
                break;
            case R.id.mine_question://常见问题
                AnimUtils.toLeftAnim(mContext, CommonQuestionActivity.class);
                break;
            case R.id.mine_accout:
                if (global.isLogin()) {
                    // Deletion is offered only when logged in; the local logout happens in the
                    // request's success callback, not here.
                    DialogHelper.showDefault(mContext, "确定注销当前帐号？", new CallBackInterface() {
                        @Override
                        public void callback(boolean isConfirm) {
                            if (isConfirm) {
                                deleteUserMessage();
                            }
                        }
                    });
                } else {
                    AnimUtils.toLeftAnim(mContext, LoginActivity.class);
                }
                break;
        }
        // The base class onClick runs after the switch for every tap, whichever case matched.
        super.onClick(v);
    }

    @Override
    public void onEvent(UpdateType updateType) {
        super.onEvent(updateType);
        // Only the user-info update event refreshes; other event types are left to the base class.
        if (updateType == UpdateType.UPDATE_USER_INFO) {
            refreshDatas();
        }
    }

    @Override
    public void loginStatusChange(boolean isLogin) {
        super.loginStatusChange(isLogin);
        // Any login change, in or out, refreshes. Logged in sends both requests; logged out resets
        // the header.
        refreshDatas();
    }

    private void refreshDatas() {
        requestUserInfo();
    }

    private void requestUserInfo() {

        // With no global or no login, the header falls back to the logged-out state below.
        if (global != null && global.isLogin()) {
            tv_logout.setVisibility(View.VISIBLE);

            // params is shared by every request in this fragment, so it is cleared first;
            // otherwise keys such as id or payType from an earlier renewal would go out with this
            // call.
            params.clear();

            String url = "api/client/user/info";
            // On failure nothing is counted or shown, so the VIP panel keeps its previous state
            // for this refresh.
            requestJsonData(url, "", new TRequestRawCallBack() {
                @Override
                public void callback(JSONObject jsonData, String message, boolean success) {
                    if (success) {
                        JSONObject jsonObject = jsonData.optJSONObject("data");
                        if (jsonObject != null) {
                            String nickName = jsonObject.optString("nickName");
                            // The display name falls back to userName when nickName is empty; for
                            // example, nickName "" and userName "abc" shows abc.
                            if (!StringUtils.isEmpty(nickName)) {
                                tv_user_name.setText(nickName);
                            } else {
                                tv_user_name.setText(jsonObject.optString("userName"));
                            }

                            userAvatar = jsonObject.optString("avatar");

                            ImageLoader.getInstance().loadImage(mContext, iv_user_icon, userAvatar, R.drawable.mine_head_portrait);

                            global.setPhone(jsonObject.optString("phone"));
                            global.setUserId(jsonObject.optString("id"));

                            String userRole = jsonObject.optString("role");                //3 管家

                            vipStatus = jsonObject.optString("vipStatus");                 //会员状态,1:为vip

                            PreferManager.setString("userrole", userRole);
                            PreferManager.setString("vipstatus", vipStatus);
                            PreferManager.setString("user_avatar", userAvatar);
                            // The saved name is read back from the TextView, so it is whichever of
                            // nickName or userName was shown, trimmed.
                            PreferManager.setString("user_name", tv_user_name.getText().toString().trim());

                            // Role 3 is the only one that shows the VIP panel and the butler row;
                            // any other role, including a missing one, hides both.
                            if ("3".equals(userRole)) {
                                cl_vip.setVisibility(View.VISIBLE);
                                mine_guanjia.setVisibility(View.VISIBLE);
                            } else {
                                cl_vip.setVisibility(View.GONE);
                                mine_guanjia.setVisibility(View.GONE);
                            }
                        }
                        // Counted even when data is missing, so a success answer without data
                        // still takes part in the two-request check.
                        integerRequest.incrementAndGet();
                        setVipViewData();
                    }
                }
            });

            // Sent right after the user-info request without waiting for it. The two answers may
            // arrive in either order, which is why both go through the counter.
            requestUserVipInfo();

        } else {
            // Logged-out state: clear the avatar, show the login prompt and the default head
            // image, and hide the logout button.
            userAvatar = "";
            tv_user_name.setText("立即登录");
            iv_user_icon.setImageResource(R.drawable.mine_head_portrait);
            tv_logout.setVisibility(View.GONE);
        }
    }

    private void requestUserVipInfo() {

        // Cleared for the same shared-params reason as in requestUserInfo; this request sends no
        // parameters.
        params.clear();

        String url = "api/client/userVip/userVipInfo";
        requestJsonData(url, null, new TRequestRawCallBack() {
            @Override
            public void callback(JSONObject jsonData, String message, boolean success) {
                if (success) {
                    JSONArray jsonArray = jsonData.optJSONArray("data");
                    // Only the first record is used; an empty or missing array leaves the counter
                    // unchanged and the VIP texts as they were.
                    if (jsonArray != null && jsonArray.length() > 0) {
                        JSONObject object = jsonArray.optJSONObject(0);
                        if (object != null) {

                            vipId = object.optString("id");
                            String vipTitle = object.optString("title");
                            vipEndTime = object.optString("endTime");
                            int isExperience = object.optInt("isExperience", 0);    //是否是会员体验，1 是

                            // Trial memberships (isExperience 1) hide the renew button; any other
                            // value, default 0, shows it.
                            tv_vip_renew.setVisibility(isExperience == 1 ? View.GONE : View.VISIBLE);
                            tv_vip_desc.setText(vipTitle);
                            tv_vip_time.setText("到期时间：" + vipEndTime);
                            // Counted only after the texts are set, so by the time setVipViewData
                            // reaches 2 the VIP texts are already filled.
                            integerRequest.incrementAndGet();
                            setVipViewData();
                        }
                    }
                }
            }
        });
    }

    private void startOnLinePay() {
        OnLinePayDialog onLinePayDialog = new OnLinePayDialog();
        onLinePayDialog.showAllowingStateLoss(getActivity().getFragmentManager(), "onLinePayDialog");
        // The listener is attached after showing; a confirm passes the chosen payType straight to
        // the renewal request.
        onLinePayDialog.setOnLinePayInterface(new OnLinePayDialog.OnLinePayInterface() {
            @Override
            public void onConfirm(String payType) {
                requestUserVipRenew(payType);
            }
        });
    }

    private void requestUserVipRenew(final String payType) {
        // No renewal without a known VIP record; an empty or null vipId ends here silently.
        if (StringUtils.isEmpty(vipId)) {
            return;
        }

        params.clear();
        // The body carries the VIP record id and the pay type picked in the dialog.
        params.put("id", vipId);
        params.put("payType", payType);

        String url = "api/client/vipCommodity/userVipRenew";
        //订单字符串
        requestJsonData(url, "支付中...", new TRequestRawCallBack() {
            @Override
            public void callback(JSONObject jsonData, String message, boolean success) {
                if (success) {
                    JSONObject jsonObject = jsonData.optJSONObject("data");
                    if (jsonObject != null) {
                        String payData = jsonObject.optString("value");
                        //微信支付
                        if (!StringUtils.isEmpty(payData) && "2".equals(payType)) {
                            requestWeixinPay(payData);
                        } else if (!StringUtils.isEmpty(payData) && "1".equals(payType)) { //支付宝支付
                            requestAlipay(payData);
                        }
                    }
                } else {
                    // A server failure shows its message; a success without usable data stays
                    // silent.
                    showToast(message);
                }
            }
        });
    }

    private void setVipViewData() {
        // Runs only on the second counted answer. For example, user info answers first, the count
        // is 1 and this returns; VIP info answers, the count is 2, the panel is set and the count
        // goes back to 0 for the next refresh.
        if (integerRequest.get() != 2) {
            return;
        }
        integerRequest.set(0);

        // The layout choice depends only on vipStatus from user info; the VIP record texts were
        // filled by the other request.
        if ("1".equals(vipStatus)) {
            tv_vip_center.setVisibility(View.GONE);
            tv_open_vip.setVisibility(View.GONE);
            cl_vip_status.setVisibility(View.VISIBLE);
        } else {
            tv_vip_center.setVisibility(View.VISIBLE);
            tv_open_vip.setVisibility(View.VISIBLE);
            cl_vip_status.setVisibility(View.GONE);

            tv_vip_desc.setText("");
            tv_vip_time.setText("");
            vipEndTime = "";
            vipId = "";
        }
    }

    private void requestWeixinPay(String payData) {
        //初始化参数
        WeixinPay.init(mContext, "WEIXIN_APP_ID_PLACEHOLDER");

        // WeixinPay.init above runs before getInstance on every payment. A successful payment
        // requests VIP info again, which updates the title and end time.
        WeixinPay.getInstance().doPay(payData, new WeixinPay.WXPayResultCallBack() {
            @Override
            public void onSuccess() {
                requestUserVipInfo();
            }

            @Override
            public void onError(int error_code) {
                // Codes 1 to 3 each get their own toast; any other code shows nothing.
                switch (error_code) {
                    case 1:
                        showToast("请安装微信客户端");
                        break;
                    case 2:
                        showToast("支付参数错误");
                        break;
                    case 3:
                        showToast("支付失败");
                        break;
                }
            }

            @Override
            public void onCancel() {
                showToast("支付取消");
            }
        });
    }

    private void requestAlipay(String payData) {
        // Alipay receives the order value from the server directly; on success it likewise
        // requests VIP info again.
        Alipay alipay = new Alipay(mContext, payData, new Alipay.AlipayResultCallBack() {
            @Override
            public void onSuccess() {
                requestUserVipInfo();
            }

            // A pending result shows nothing.
            @Override
            public void onDealing() {

            }

            @Override
            public void onError(int error_code) {
                // Unlike the WeChat handler, unknown codes fall through to a general error toast.
                switch (error_code) {
                    case 1:
                        showToast("支付失败:支付结果解析错误");
                        break;
                    case 2:
                        showToast("支付错误:支付码支付失败");
                        break;
                    case 3:
                        showToast("支付失败:网络连接错误");
                        break;
                    default:
                        showToast("支付错误");
                        break;
                }
            }

            @Override
            public void onCancel() {
                showToast("支付取消");
            }
        });
        // Payment starts only here, after the result callback was passed in the constructor.
        alipay.doPay();
    }

    private void deleteUserMessage() {
        // No parameters are sent; the shared params are cleared so that earlier keys are not
        // included.
        params.clear();
        String url = "api/client/user/delete";
        requestJsonData(url, "注销中...", new TRequestRawCallBack() {
            @Override
            public void callback(JSONObject retJson, String msg, boolean success) {
                // Only a successful deletion logs out locally and clears the VIP panel, id and end
                // time; on failure the login stays and the message is shown.
                if (success) {
                    global.setLogin(false);
                    tv_vip_center.setVisibility(View.VISIBLE);
                    tv_open_vip.setVisibility(View.VISIBLE);
                    cl_vip_status.setVisibility(View.GONE);
                    tv_vip_desc.setText("");
                    tv_vip_time.setText("");
                    vipEndTime = "";
                    vipId = "";
                } else {
                    showToast(msg);
                }
            }
        });
    }

    private void requestOnLineService() {
        params.clear();
        // Asks the article list for the customer_service category; the entries come back under
        // rows, not data.
        params.put("categoryCode", "customer_service");
        String url = "api/client/articles/list";

        requestJsonData(url, "", new TRequestRawCallBack() {
            @Override
            public void callback(JSONObject jsonData, String message, boolean success) {
                if (success) {
                    JSONArray jsonArray = jsonData.optJSONArray("rows");

                    if (jsonArray != null && jsonArray.length() > 0) {
                        JSONObject object = jsonArray.optJSONObject(0);
                        if (object != null) {
                            // Only the first row is used: imgUrl becomes the dialog image and bak1
                            // the phone text; with no row, no dialog appears.
                            String imagePath = object.optString("imgUrl");
                            String userPhone = object.optString("bak1");

                            OnlineServiceDialog.newInstance(imagePath, userPhone).showAllowingStateLoss(getActivity().getFragmentManager(), "onlineServiceDialog");
                        }
                    }
                } else {
                    showToast(message);
                }
            }
        });
    }

    private void connectionQualityListener() {
        // Reads the current bandwidth quality held by the connection-class library; no measurement
        // is started here.
        ConnectionQuality connectionQuality = ConnectionClassManager.getInstance().getCurrentBandwidthQuality();

        // Compared by enum name: POOR prompts a change of network, and every other value gets the
        // good-network message.
        if (connectionQuality.name().equals("POOR")) {
            DialogHelper.showDefault(mContext, "当前网络较差，请您更换网络", new CallBackInterface() {
                @Override
                public void callback(boolean isConfirm) {
                    if (isConfirm) {
                        // This action string opens the system settings screen.
                        Intent intent = new Intent("android.settings.SETTINGS");
                        startActivity(intent);
                    }
                }
            });
        } else {
            // The good-network dialog does nothing on either answer.
            DialogHelper.showDefault(mContext, "当前网络良好", new CallBackInterface() {
                @Override
                public void callback(boolean isConfirm) {

                }
            });
        }
    }
}
