/*
 * Shows one school's picture, name and introduction. initData reads the school id from the
 * launching intent and, if it is non-empty, asks the server for that school and fills the three
 * views from the data object of the reply.
 */
package com.telrenor.adm.module.school;

import android.widget.ImageView;
import android.widget.TextView;

import com.telrenor.adm.R;
import com.telrenor.adm.base.BaseActivity;
import com.telrenor.adm.net.callback.TRequestRawCallBack;
import com.telrenor.adm.utils.ImageLoader;
import com.telrenor.adm.utils.StringUtils;

import org.json.JSONObject;

// 我的校园
public class MyCampusActivity extends BaseActivity {

    private ImageView iv_image;
    private TextView tv_name;
    private TextView tv_desc;

    private String schoolId;

    @Override
    protected int getLayoutID() {
        return R.layout.activity_my_campus;
    }

    @Override
    protected void initView() {
        iv_image=$(R.id.iv_image);
        tv_name=$(R.id.tv_name);
        tv_desc=$(R.id.tv_desc);

        backWithTitle("我的校园");
    }

    @Override
    protected void initData() {
        schoolId=intent.getStringExtra("schoolId");
        requestMyCampus();
    }

    private void requestMyCampus() {
        // Without an id no request is made and the views keep their layout defaults.
        if (StringUtils.isEmpty(schoolId)) {
            return;
        }
        // params is a shared request map, cleared so keys from an earlier request are not sent
        // along.
        params.clear();
        params.put("id", schoolId);
        requestJsonData("api/client/school/getTimetableInfo", "", new TRequestRawCallBack() {
            @Override
            public void callback(JSONObject response, String msg, boolean success) {
                if (success) {
                    JSONObject data = response.optJSONObject("data");
                    if (data != null) {
                        // optString yields an empty string for a missing key, so absent fields
                        // show as blank text instead of throwing.
                        String image = data.optString("img");
                        ImageLoader.getInstance().loadBottomRoundImage(mContext,iv_image, image,10);
                        tv_name.setText(data.optString("name"));
                        tv_desc.setText(data.optString("briefIntroduction"));
                    }
                }else {
                    // On failure the server message is shown and the views are left as they were.
                    showToast(msg);
                }
            }
        });
    }
}
