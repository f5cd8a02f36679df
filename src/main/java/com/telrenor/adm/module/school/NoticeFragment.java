/*
 * Lists campus announcements for one device. The parent pager calls requestNoticeList with the
 * selected device's id, which fetches the first page and swaps a new adapter into the recycler
 * view. initData loads nothing on its own.
 */
package com.telrenor.adm.module.school;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.telrenor.adm.R;
import com.telrenor.adm.base.BaseFragment;
import com.telrenor.adm.module.school.notice.NoticeListAdapter;
import com.telrenor.adm.module.school.notice.NoticeModel;
import com.telrenor.adm.net.callback.TRequestRawCallBack;
import com.telrenor.adm.utils.StringUtils;
import com.telrenor.adm.utils.Utils;

import java.util.ArrayList;
import java.util.List;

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

    public void requestNoticeList(String deviceId) {
        // An empty id skips the request, leaving whatever list was shown before.
        if (StringUtils.isEmpty(deviceId)) {
            return;
        }
        params.clear();
        params.put("id",deviceId);
        // Always the first page of ten; there is no paging past it here.
        params.put("pageNum",1);
        params.put("pageSize",10);
        params.put("type",1);
        requestJsonData("api/client/CampusAnnouncement/list", "", new TRequestRawCallBack() {
            @Override
            public void callback(JSONObject response, String msg, boolean success) {
                // The success flag is not checked; rows from the reply are parsed into NoticeModel
                // items in order.
                List<NoticeModel> notices = new ArrayList<>();
                Utils.JSonArray(response.optJSONArray("rows"), (json, i) -> notices.add(NoticeModel.parse(json)));
                // A fresh adapter each time means the list shows only the latest reply.
                rv_notice.setAdapter(new NoticeListAdapter(mContext, notices));
            }
        });
    }

    @Override
    protected int getLayoutID() {
        return R.layout.fragment_school_notice;
    }
}
