package com.telrenor.adm.module.school;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.telrenor.adm.R;
import com.telrenor.adm.base.BaseFragment;
import com.telrenor.adm.net.callback.TRequestRawCallBack;
import com.telrenor.adm.utils.StringUtils;

import org.json.JSONObject;

// 校园公告
public class NoticeFragment extends BaseFragment {

    private String deviceId;
    private RecyclerView rv_notice;

    @Override
    public void initView() {
        rv_notice = $(R.id.rv_notice);
    }

    public static NoticeFragment newInstance() {
        NoticeFragment fragment = new NoticeFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initData() {

    }

    /**
     * Called by SchoolFragment with the first bound device's id; an empty id sends nothing. Only
     * the first page of 10 is asked for.
     */
    public void requestNoticeList(String deviceId) {
        if (StringUtils.isEmpty(deviceId)) {
            return;
        }
        // Cleared first so keys from another request are not sent with this one.
        params.clear();
        params.put("id",deviceId);
        params.put("pageNum",1);
        params.put("pageSize",10);
        params.put("type",1);
        requestJsonData("api/client/CampusAnnouncement/list", "", new TRequestRawCallBack() {
            @Override
            public void callback(JSONObject response, String msg, boolean success) {

            }
        });
    }

    @Override
    protected int getLayoutID() {
        return R.layout.fragment_school_notice;
    }
}
