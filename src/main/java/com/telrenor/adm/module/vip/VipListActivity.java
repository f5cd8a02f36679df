/*
 * Shows the user's membership status and a list of membership products, and sells the chosen one.
 * On start it fetches the user's expiry date and up to 100 products, and fills the name and avatar
 * from stored preferences. Pressing pay needs a login and a chosen product; it then opens a
 * dialog, and the pay type code "1" or "2" from that dialog is posted to the purchase endpoint.
 * The returned value goes to the Alipay or WeChat Pay helper. Each successful path stores
 * vipstatus "1", posts UPDATE_USER_INFO on the default EventBus and closes the screen.
 */
package com.telrenor.adm.module.vip;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telrenor.adm.R;
import com.telrenor.adm.base.BaseActivity;
import com.telrenor.adm.enums.UpdateType;
import com.telrenor.adm.interfaces.JsonInterface;
import com.telrenor.adm.module.login.LoginActivity;
import com.telrenor.adm.net.callback.TRequestRawCallBack;
import com.telrenor.adm.spsecurity.PreferManager;
import com.telrenor.adm.third.alipay.Alipay;
import com.telrenor.adm.third.weixin.WeixinPay;
import com.telrenor.adm.utils.AnimUtils;
import com.telrenor.adm.utils.ImageLoader;
import com.telrenor.adm.utils.StatusBarUtil;
import com.telrenor.adm.utils.StringUtils;
import com.telrenor.adm.utils.Utils;
import com.telrenor.adm.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class VipListActivity extends BaseActivity {
    private ImageView iv_back;
    private CircleImageView iv_user_head;
    private TextView  tv_nick_name;
    private TextView tv_vip_status;
    private RecyclerView rv_vip;
    private TextView  tv_pay;
    private VipAdapter vipAdapter;
    private List<VipModel> vipList=new ArrayList<>();
    /**
     * Set only by a tap in the adapter, so a product that arrives already flagged as chosen stays
     * unchosen here until it is tapped.
     */
    private VipModel choseVip; //选择的会员

    @Override
    protected int getLayoutID() {
        return R.layout.activity_vip_list;
    }

    @Override
    protected boolean isOpenTitleBar() {
        return false;
    }

    @Override
    protected void initView() {
        // isOpenTitleBar turns off the title bar, so the status bar color is set here and a
        // separate back icon is wired below.
        StatusBarUtil.setStatusColor(this, true, true, R.color.white);
        iv_back = $(R.id.iv_back);
        iv_user_head = $(R.id.iv_user_head);  //用户头像
        tv_nick_name = $(R.id.tv_nick_name); //用户昵称
        tv_vip_status = $(R.id.tv_vip_status);  //会员状态
        rv_vip = $(R.id.rv_vip);
        tv_pay = $(R.id.tv_pay);
        registerOnClickListener(this,iv_back,tv_pay);
    }

    @Override
    protected void initData() {
        requestUserVipInfo(); //查询用户会员信息

        String name = PreferManager.getString("user_name");
        if (!StringUtils.isEmpty(name)){
            tv_nick_name.setText(name);
        }else{
            // Fallback nickname used when none is stored.
            tv_nick_name.setText("示例学堂");
        }
        String userHead = PreferManager.getString("user_avatar");
        // Without a stored avatar URL, the image from the layout stays.
        if (!StringUtils.isEmpty(userHead)){
            ImageLoader.getInstance().loadImage(mContext,iv_user_head,userHead,R.drawable.mine_head_portrait);
        }
        vipAdapter = new VipAdapter(mContext, vipList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        rv_vip.setLayoutManager(linearLayoutManager);
        rv_vip.setAdapter(vipAdapter);
        vipAdapter.setOnVipClickListener(new VipAdapter.OnVipClickListener() {
            @Override
            public void onItemClick(VipModel bean) {
                choseVip=bean;
            }
        });
        requestVipList(); //请求会员列表
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                AnimUtils.toRightAnim(mContext);
                break;
            case R.id.tv_pay:
                // A user who is not logged in goes to the login screen even with a product chosen;
                // a logged-in user with no product only sees a toast.
                if (global.isLogin()) {
                    if (choseVip!=null){
                        startOnLinePay();
                    }else{
                        showToast("请选择会员");
                    }
                } else {
                    AnimUtils.toLeftAnim(mContext, LoginActivity.class);
                }

                break;
        }
    }

    private void requestVipList(){
        params.clear();
        params.put("pageNum","1");
        params.put("pageSize","100");
        requestJsonData("api/client/vipCommodity/getList","",new TRequestRawCallBack(){

            @Override
            public void callback(JSONObject response, String msg, boolean success) {
               if (success){
                   vipList.clear();
                    JSONArray jsonArray = response.optJSONArray("rows");
                    Utils.JSonArray(jsonArray, new JsonInterface() {
                        @Override
                        public void parse(JSONObject json, int position) {
                            // Rows are added in server order, and the adapter's first highlight
                            // comes from whatever isChoose each parsed model carries.
                            vipList.add(VipModel.parse(json));
                        }
                    });

                   vipAdapter.refreshData(vipList,false);
               }else{
                   showToast(msg);
               }
            }
        });
    }



    private void startOnLinePay(){
        OnLinePayDialog onLinePayDialog = new OnLinePayDialog();
        // The callback is attached right after the dialog is shown; it receives "2" from the
        // ll_weixin row and "1" from the ll_zhifubao row.
        onLinePayDialog.showAllowingStateLoss(getFragmentManager(), "onLinePayDialog");
        onLinePayDialog.setOnLinePayInterface(new OnLinePayDialog.OnLinePayInterface() {
            @Override
            public void onConfirm(String payType) {
                requestVipPay(payType);
            }
        });
    }

    /**
     * 支付会员
     * payType 支付方式：1-支付宝 2-微信
     */
    private void requestVipPay(String payType){
        params.clear();
        // choseVip is non-null here: the dialog opens only after the check in onClick, and nothing
        // resets the field to null.
        params.put("id",choseVip.id); //会员商品id
        params.put("payType",payType);
        // Sent as a fixed "1" for every purchase.
        params.put("system","1");
        requestJsonData("api/client/vipCommodity/purchaseVip", "支付中...", new TRequestRawCallBack() {
            @Override
            public void callback(JSONObject json, String msg, boolean success) {
                if(success){
                    JSONObject data = json.optJSONObject("data");
                    // A null data object counts as a finished purchase with nothing left to pay.
                    // If data has an empty value, or the pay type is neither "1" nor "2", the
                    // request ends with no feedback.
                    if (data!=null){
                        String payInfo = data.optString("value"); //支付数据
                        if (!StringUtils.isEmpty(payInfo) && "2".equals(payType)){
                            requestWeixinPay(payInfo);
                        }else if (!StringUtils.isEmpty(payInfo)&&"1".equals(payType)){
                            requestAlipay(payInfo);
                        }
                    }else{
                        PreferManager.setString("vipstatus","1");
                        EventBus.getDefault().post(UpdateType.UPDATE_USER_INFO);
                        AnimUtils.toRightAnim(mContext);
                    }
                }else{
                    showToast(msg);
                }
            }
        });
    }


    /**
     * 请求微信支付
     *
     * @param payInfo
     */
    private void requestWeixinPay(String payInfo) {
        // The helper is set up with the context and an app id right before each payment, and doPay
        // is then given the order string from the server.
        WeixinPay.init(mContext, "YOUR_WECHAT_APP_ID");
        WeixinPay.getInstance().doPay(payInfo, new WeixinPay.WXPayResultCallBack() {
            @Override
            public void onSuccess() {
                PreferManager.setString("vipstatus", "1");
                EventBus.getDefault().post(UpdateType.UPDATE_USER_INFO);
                AnimUtils.toRightAnim(mContext);
            }

            @Override
            public void onError(int error_code) {
                // Only codes 1 to 3 show a message; any other code shows nothing.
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

    /**
     * 请求支付宝支付
     *
     * @param orderInfo
     */
    private void requestAlipay(String orderInfo) {
        Alipay alipay = new Alipay(mContext, orderInfo, new Alipay.AlipayResultCallBack() {
            @Override
            public void onSuccess() {
                PreferManager.setString("vipstatus", "1");
                EventBus.getDefault().post(UpdateType.UPDATE_USER_INFO);
                AnimUtils.toRightAnim(mContext);
            }

            @Override
            public void onDealing() {

            }

            @Override
            public void onError(int error_code) {
                // Codes 1 to 3 get their own messages, and every other code falls through to the
                // general one.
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
        alipay.doPay();
    }

    //查询用户会员信息
    private void requestUserVipInfo(){
        // Sent with an empty params map; the callback reads only the first element of the data
        // array.
        params.clear();
        requestJsonData("api/client/userVip/userVipInfo", null, new TRequestRawCallBack() {
            @Override
            public void callback(JSONObject json, String msg, boolean success) {
                if (success){
                    JSONArray data = json.optJSONArray("data");
                    // A missing or empty array leaves the status text as laid out; an entry
                    // without endTime shows the not-purchased message.
                    if (data!=null&&data.length()>0){
                        JSONObject jsonObject = data.optJSONObject(0);
                        if (jsonObject!=null){
                            String endTime = jsonObject.optString("endTime");
                            if (!StringUtils.isEmpty(endTime)){
                                tv_vip_status.setText("到期时间："+endTime);
                            }else{
                                tv_vip_status.setText("您还未购买VIP");
                            }
                        }
                    }
                }
            }
        });


    }
}
