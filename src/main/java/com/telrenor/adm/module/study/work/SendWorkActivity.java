/*
 * Collects a title, content, grade and class and posts them as a homework or holiday assignment
 * for a school. Loading runs as a chain of callbacks. The device code from the intent fetches
 * equipment info, which gives the schoolId. That loads up to 100 grades and selects the first,
 * which in turn loads up to 100 classes and selects the first. Tapping a grade clears the chosen
 * class and reloads the classes; tapping a class only records it. Every request first clears the
 * params map used by all requests and then fills it with its own keys.
 */
package com.telrenor.adm.module.study.work;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telrenor.adm.R;
import com.telrenor.adm.base.BaseActivity;
import com.telrenor.adm.interfaces.JsonInterface;
import com.telrenor.adm.module.home.bind.model.Classes;
import com.telrenor.adm.module.home.bind.model.Grade;
import com.telrenor.adm.net.callback.TRequestRawCallBack;
import com.telrenor.adm.utils.AnimUtils;
import com.telrenor.adm.utils.StringUtils;
import com.telrenor.adm.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SendWorkActivity extends BaseActivity {
    private EditText et_title;
    private EditText et_desc;
    private RecyclerView rv_grade;
    private RecyclerView rv_class;
    private TextView tv_send;
    private String deviceId;
    private String deviceCode;
    private String schoolId;
    /**
     * True sends type "1" (homework) and false sends "2" (holiday); it is read from the "isHome"
     * extra.
     */
    private boolean isHomeWork; //是否是家庭作业
    private List<Grade> gradeList=new ArrayList<>();
    private List<Classes> classesList=new ArrayList<>();
    private GradeListAdapter gradeListAdapter;
    private ClassesListAdapter classesListAdapter;
    /**
     * Set to the first grade when the grade list loads, or to whichever grade is tapped; its id is
     * sent as gradeId.
     */
    private Grade choseGrade; //选择的年级
    /**
     * Null between a grade tap and the arrival of the class list; while null, the release request
     * sends an empty classId.
     */
    private Classes choseClass; //选择的班级

    @Override
    protected int getLayoutID() {
        return R.layout.activity_send_work;
    }

    @Override
    protected void initView() {
        et_title=$(R.id.et_title);
        et_desc=$(R.id.et_desc);
        rv_grade=$(R.id.rv_grade);
        rv_class=$(R.id.rv_class);
        tv_send=$(R.id.tv_send);
        registerOnClickListener(this,tv_send);
    }

    @Override
    protected void initData() {
        deviceId=intent.getStringExtra("deviceId");
        deviceCode=intent.getStringExtra("deviceCode");
        // A missing "isHome" extra counts as homework, which also picks the title shown below and
        // type "1" on release.
        isHomeWork=intent.getBooleanExtra("isHome",true);
        if (isHomeWork){
            backWithTitle("发布家庭作业");
        }else{
            backWithTitle("发布假期作业");
        }
        // Starts the load chain; with no deviceCode nothing is fetched and both lists stay empty.
        requestEquipmentInfo();
        gradeListAdapter=new GradeListAdapter(mContext,gradeList);
        rv_grade.setAdapter(gradeListAdapter);
        // Four cells per row for grades; the class grid below gets its own four-column manager,
        // since one layout manager cannot be attached to two RecyclerViews.
        GridLayoutManager gridLayoutManager=new GridLayoutManager(mContext,4);
        rv_grade.setLayoutManager(gridLayoutManager);
        gradeListAdapter.setOnGradeClick(new GradeListAdapter.OnGradeClick() {
            @Override
            public void onItemClick(Grade item) {
                //选择年级
                choseGrade=item;
                // Clearing the class first means a failed or empty class request leaves no class
                // from the previous grade selected.
                choseClass=null;
                //获取班级列表
                requestClassList();
            }
        });
        classesListAdapter=new ClassesListAdapter(mContext,classesList);
        rv_class.setAdapter(classesListAdapter);
        gridLayoutManager=new GridLayoutManager(mContext,4);
        rv_class.setLayoutManager(gridLayoutManager);
        classesListAdapter.setOnGradeClick(new ClassesListAdapter.OnGradeClick() {
            @Override
            public void onItemClick(Classes item) {
                choseClass=item;
            }
        });
    }

    //查询设备信息
    private void requestEquipmentInfo(){
        // Without a device code there is no school to look up, so schoolId stays null.
        if (StringUtils.isEmpty(deviceCode)){
            return;
        }
        params.clear();
        params.put("code",deviceCode);
        requestJsonData("api/client/equipment/equipmentInfo",null,new TRequestRawCallBack(){

            @Override
            public void callback(JSONObject json, String msg, boolean success) {
                if (success){
                    // schoolId is set and the grade request sent only when both data and
                    // data.studentInfo are present; any other response ends the chain with no
                    // message.
                    JSONObject data=json.optJSONObject("data");
                    if (data!=null){
                        String studentId = data.optString("studentId");
                        JSONObject studentInfo = data.optJSONObject("studentInfo");
                        if (studentInfo!=null){
                            schoolId=studentInfo.optString("schoolId");
                            //获取年级信息
                            requestGradeList();
                        }
                    }
                }
            }
        });
    }


    //获取学校内的年级列表
    private void requestGradeList(){
        params.clear();
        params.put("schoolId",schoolId);
        // Only the first page of up to 100 grades is requested.
        params.put("pageNum","1");
        params.put("pageSize","100");
        requestJsonData("api/client/school/gradeList","",new TRequestRawCallBack(){

            @Override
            public void callback(JSONObject response, String msg, boolean success) {
                if (success){
                    gradeList.clear();
                    JSONArray rows = response.optJSONArray("rows");
                    Utils.JSonArray(rows, new JsonInterface() {
                        @Override
                        public void parse(JSONObject json, int position) {
                            Grade grade = Grade.parse(json);
                            // Only the first row is flagged as chosen, so the adapter highlights
                            // the grade that is auto-selected below.
                            if (position==0){
                                grade.isChoose=true;
                            }else{
                                grade.isChoose=false;
                            }
                            gradeList.add(grade);
                        }
                    });
                    //如果年级列表不为空，则选中第一个年级
                    if (gradeList.size()>0){
                        choseGrade=gradeList.get(0);
                        requestClassList();
                    }
                    gradeListAdapter.refreshData(gradeList,false);

                }else{
                    showToast(msg);
                }
            }
        });
    }

    //获取班级列表
    private void requestClassList(){
        // Guards against a class request being made before any grade is known.
        if (choseGrade==null){
            return;
        }
        params.clear();
        params.put("gradeId",choseGrade.id);
        params.put("pageNum","1");
        params.put("pageSize","100");
        requestJsonData("api/client/school/classList","",new TRequestRawCallBack(){

            @Override
            public void callback(JSONObject response, String msg, boolean success) {
                if (success){
                    classesList.clear();
                    JSONArray rows = response.optJSONArray("rows");
                    Utils.JSonArray(rows, new JsonInterface() {
                        @Override
                        public void parse(JSONObject json, int position) {
                            Classes grade = Classes.parse(json);
                            // As with the grades, the first class is flagged and becomes
                            // choseClass, so the default target is the first grade and the first
                            // class of each list.
                            if (position==0){
                                grade.isChoose=true;
                            }else{
                                grade.isChoose=false;
                            }
                            classesList.add(grade);
                        }
                    });
                    if (classesList.size()>0){
                        choseClass=classesList.get(0);
                    }
                    classesListAdapter.refreshData(classesList,false);

                }else{
                    showToast(msg);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_send: //发布
                requestSendWork();
                break;
        }
        super.onClick(view);
    }

    /**
     * Checks the trimmed title, then the trimmed content, showing a toast and stopping at the
     * first empty one before building the release request.
     */
    private void requestSendWork(){
        String title = et_title.getText().toString().trim();
        if (StringUtils.isEmpty(title)){
            showToast("请输入标题");
            return;
        }

        String content = et_desc.getText().toString().trim();
        if (StringUtils.isEmpty(content)){
            showToast("请输入内容");
            return;
        }
        params.clear();
        params.put("title",title);
        params.put("content",content);
        params.put("schoolId",schoolId);
        // A missing grade or class is sent as an empty id; the key is not skipped.
        params.put("gradeId",choseGrade!=null?choseGrade.id:"");
        params.put("classId",choseClass!=null?choseClass.id:"");
        // For example, a screen opened with isHome=false sends type "2".
        params.put("type",isHomeWork?"1":"2"); //发布类型 1 发布家庭作业 2 发布假期作业
        requestJsonData("api/client/homeworkTestPaper/release", "发布中...", new TRequestRawCallBack() {
            @Override
            public void callback(JSONObject json, String msg, boolean success) {
                if(success){
                    // The screen is left only on success; on failure the typed text stays and the
                    // server message is shown.
                    AnimUtils.toRightForResult(mContext,null);
                }else{
                    showToast(msg);
                }
            }
        });

    }
}
