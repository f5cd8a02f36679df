/*
 * Shows and saves one child's profile and manages the devices bound to that child. The launching
 * intent's isAdd flag picks between creating a new child and editing the one named by childId.
 * initData starts the dictionary, region, device-list and remaining-quota requests, and the
 * dictionary callback then loads the child's detail when editing. Sex, relation, birth date and
 * region come from PickerViewHelper instances that write a label into a TextView and an id into a
 * field. School, grade and class come from server lists shown in dialogs, each needing the level
 * above chosen first. Saving checks the labels and then posts the stored ids; a scanned device
 * code comes back through onActivityResult, which refreshes the device list.
 */
package com.telrenor.adm.module.home.bind;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telrenor.adm.R;
import com.telrenor.adm.base.BaseActivity;
import com.telrenor.adm.interfaces.CallBackInterface;
import com.telrenor.adm.interfaces.JsonInterface;
import com.telrenor.adm.module.home.bind.adapter.BindDeviceAdapter;
import com.telrenor.adm.module.home.bind.dialog.ChoseClassesDialog;
import com.telrenor.adm.module.home.bind.dialog.ChoseGradeDialog;
import com.telrenor.adm.module.home.bind.dialog.ChoseSchoolDialog;
import com.telrenor.adm.module.home.bind.model.BindDevice;
import com.telrenor.adm.module.home.bind.model.Classes;
import com.telrenor.adm.module.home.bind.model.Grade;
import com.telrenor.adm.module.home.bind.model.School;
import com.telrenor.adm.net.callback.TRequestRawCallBack;
import com.telrenor.adm.permissionutils.PermissionHelper;
import com.telrenor.adm.permissionutils.PermissionTipsEnum;
import com.telrenor.adm.third.pickerview.PickerViewHelper;
import com.telrenor.adm.third.pickerview.model.City;
import com.telrenor.adm.third.pickerview.model.KeyValueObj;
import com.telrenor.adm.third.zxingsimple.scan.CaptureActivity;
import com.telrenor.adm.utils.AnimUtils;
import com.telrenor.adm.utils.DialogHelper;
import com.telrenor.adm.utils.EditViewUtils;
import com.telrenor.adm.utils.StringUtils;
import com.telrenor.adm.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 孩子详情
 */
public class ChildrenDetailActivity extends BaseActivity {

    private TextView tv_right;//保存
    private EditText et_nick_name;//昵称
    private TextView tv_sex_name;//性别
    private ImageView iv_right_2;
    private TextView tv_birth_name;//出生日期
    private ImageView iv_right_3;
    private TextView tv_relation_name;//与孩子关系
    private ImageView iv_right_4;
    private TextView tv_school_name;//学校
    private ImageView iv_right_5;
    private TextView tv_grade_name;//年级
    private ImageView iv_right_6;
    private TextView tv_class_name;//班级
    private ImageView iv_right_7;
    private TextView tv_city_name;//省市区
    private TextView tv_add_device;//添加设备
    private ConstraintLayout cl_device_manage;
    private RecyclerView rv_device;
    private ConstraintLayout cl_device_num;
    private TextView tv_phone_num;//手机个数
    private TextView tv_flat_num;//平板个数
    private TextView tv_pc_num;//PC个数
    private BindDeviceAdapter bindDeviceAdapter;
    /**
     * The same list instance is handed to BindDeviceAdapter in initData, refilled in place by
     * requestDeviceList and passed back through refreshData, so the adapter and this field always
     * share one list.
     */
    private List<BindDevice> deviceList = new ArrayList<>();

    private PickerViewHelper cityPickerView;
    /**
     * Parallel region lists filled by initCityData: provinces.get(i) is a province, cities.get(i)
     * holds its cities, and districts.get(i).get(j) holds the districts of city j of that
     * province; the address picker depends on these indexes lining up.
     */
    private List<City> provinces = new ArrayList<>();
    private List<List<City>> cities = new ArrayList<>();
    private List<List<List<City>>> districts = new ArrayList<>();

    private PickerViewHelper sexPickerView;
    private ArrayList<KeyValueObj> sexList = new ArrayList<>();
    /**
     * sexId and relationId hold the dictionary ids, either picked or loaded from the detail; the
     * TextViews hold only the labels, and save sends these ids while validating the labels.
     */
    private String sexId;
    private PickerViewHelper relationPickerView;
    private ArrayList<KeyValueObj> relationList = new ArrayList<>();
    private String relationId;
    private PickerViewHelper datePickerView;
    /**
     * Region ids sent with save and used to filter the school list; they come either from the
     * detail response or from the dash-separated ids the city picker returns.
     */
    private String provinceCode;
    private String cityCode;
    private String countyCode;

    /**
     * Each list is cleared and refilled on every successful list request, and the matching dialog
     * is then built from it.
     */
    private List<School> schoolList = new ArrayList<>();
    private List<Grade> gradeList = new ArrayList<>();
    private List<Classes> classesList = new ArrayList<>();

    /**
     * childId and isAdd are read from the intent in initData; childId is also passed to the
     * scanner and sent with device and unbind requests.
     */
    private String childId;
    private boolean isAdd;
    /**
     * Ids of the chosen school, grade and class, null until chosen or loaded. bindingCode is
     * assigned only from the detail response, so while adding a child it stays null and the
     * add-device button only shows a toast.
     */
    private String schoolId, gradeId, classId, bindingCode;

    @Override
    protected int getLayoutID() {
        return R.layout.activity_children_detail;
    }

    @Override
    protected void initView() {
        tv_right = $(R.id.tv_right);
        et_nick_name = $(R.id.et_nick_name);
        tv_sex_name = $(R.id.tv_sex_name);
        iv_right_2 = $(R.id.iv_right_2);
        tv_birth_name = $(R.id.tv_birth_name);
        iv_right_3 = $(R.id.iv_right_3);
        tv_relation_name = $(R.id.tv_relation_name);
        iv_right_4 = $(R.id.iv_right_4);
        tv_school_name = $(R.id.tv_school_name);
        iv_right_5 = $(R.id.iv_right_5);
        tv_grade_name = $(R.id.tv_grade_name);
        iv_right_6 = $(R.id.iv_right_6);
        tv_class_name = $(R.id.tv_class_name);
        iv_right_7 = $(R.id.iv_right_7);
        tv_city_name = $(R.id.tv_city_name);
        tv_add_device = $(R.id.tv_add_device);
        cl_device_manage = $(R.id.cl_device_manage);
        rv_device = $(R.id.rv_device);
        cl_device_num = $(R.id.cl_device_num);
        tv_phone_num = $(R.id.tv_phone_num);
        tv_flat_num = $(R.id.tv_flat_num);
        tv_pc_num = $(R.id.tv_pc_num);

        // Only these views get this activity as click listener; the sex, birth, relation and
        // region TextViews are handed to PickerViewHelper in the init methods instead.
        registerOnClickListener(this, tv_school_name, iv_right_5, tv_grade_name, iv_right_6,
                tv_class_name, iv_right_7, tv_add_device, tv_right);

        backWithTitle("孩子详情");
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText("保存");
    }

    @Override
    protected void initData() {
        // Without the extra the screen is in edit mode (isAdd false), which needs childId for the
        // detail, device and unbind requests.
        isAdd = intent.getBooleanExtra("isAdd", false);
        childId = intent.getStringExtra("childId");

        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        rv_device.setLayoutManager(manager);
        bindDeviceAdapter = new BindDeviceAdapter(mContext, deviceList);
        rv_device.setAdapter(bindDeviceAdapter);
        // Tapping a device asks for confirmation and unbinds only when the dialog reports true;
        // cancelling sends nothing.
        bindDeviceAdapter.setOnDeviceClick(new BindDeviceAdapter.OnDeviceClick() {
            @Override
            public void onBindDeviceListener(BindDevice model) {
                DialogHelper.showDefault(mContext, "确认解绑此设备吗？", new CallBackInterface() {
                    @Override
                    public void callback(boolean isTrue) {
                        if (isTrue) {
                            requestUnbindDevice(model.code);
                        }
                    }
                });
            }
        });

        // requestDictData runs before the picker helpers are created, and its callback uses
        // sexPickerView and relationPickerView, so it depends on the response arriving after
        // initSexPickerView and initRelationPickerView have run. Each request method clears the
        // shared params map and fills it right before its own call.
        requestDictData();
        initSexPickerView();
        initRelationPickerView();
        initDatePickerView();
        initCityPickerView();
        requestCityData();
        // Only the device list is requested here for edit mode; the child detail itself is
        // requested from the dictionary callback.
        if (!isAdd) {
            requestDeviceList();
        }
        // The remaining-quota request runs in both add and edit mode.
        requestDeviceSurplusInfo();
    }

    @Override
    public void onClick(View v) {
        // Each label and its arrow run the same request; the choice dialog opens only after the
        // server answers successfully.
        switch (v.getId()) {
            case R.id.tv_school_name:
            case R.id.iv_right_5://学校
                //获取学校
                requestSchoolList();
                break;
            case R.id.tv_grade_name:
            case R.id.iv_right_6://年级
                //获取年级
                requestGradeList();
                break;
            case R.id.tv_class_name:
            case R.id.iv_right_7://班级
                //获取班级
                requestClassList();
                break;
            case R.id.tv_add_device://添加设备
                // This early return also skips the super.onClick call at the end of the method for
                // this click.
                if (StringUtils.isEmpty(bindingCode)) {
                    showToast("请先添加孩子信息");
                    return;
                }
                // The scanner starts only after camera permission is granted; 114 is the request
                // code onActivityResult checks before refreshing the devices.
                PermissionHelper.requestPermissionCamera(mContext, PermissionTipsEnum.SCAN_CODE_TYPE, new PermissionHelper.PermissionGrantedCallback() {
                    @Override
                    public void granted(List<String> permissions) {
                        Intent intent = new Intent(mContext, CaptureActivity.class);
                        intent.putExtra("bindingCode", bindingCode);
                        intent.putExtra("childId", childId);
                        AnimUtils.toLeftAnimForResult(mContext, intent, 114);
                    }
                });
                break;
            case R.id.tv_right://保存
                requestAddOrEditStudent();
                break;
        }
        // Reached for every click except the add-device one that returned early, after the case
        // handling has run.
        super.onClick(v);
    }

    /**
     * 查看学生详情
     */
    private void requestChildDetail() {
        // Fills every form field from the response's data object; optString gives empty strings
        // for missing keys, so ids such as schoolId become empty rather than null when absent. A
        // failed request changes nothing on screen.
        params.clear();
        params.put("id", childId);
        requestJsonData("api/client/student/detail", "", new TRequestRawCallBack() {
            @Override
            public void callback(JSONObject json, String msg, boolean success) {
                if (success) {
                    JSONObject subObj = json.optJSONObject("data");
                    if (subObj != null) {
                        et_nick_name.setText(subObj.optString("name"));
                        EditViewUtils.onMoveGuangBiao2End(et_nick_name);
                        sexId = subObj.optString("gender");
                        tv_sex_name.setText(subObj.optString("genderLabel"));
                        tv_birth_name.setText(subObj.optString("birthTime"));
                        relationId = subObj.optString("relationship");
                        tv_relation_name.setText(subObj.optString("relationshipLabel"));
                        tv_city_name.setText(subObj.optString("provinceCityRegion"));
                        provinceCode = subObj.optString("provinceId");
                        cityCode = subObj.optString("cityId");
                        countyCode = subObj.optString("regionId");
                        schoolId = subObj.optString("schoolId");//学校id
                        gradeId = subObj.optString("gradeId");//年级id
                        classId = subObj.optString("classId");//班级id
                        bindingCode = subObj.optString("bindingCode");
                        String schoolLabel = subObj.optString("schoolLabel");//学校名称
                        // Labels are written only when present, so an empty school, grade or class
                        // label leaves the TextView's current content untouched.
                        if (!StringUtils.isEmpty(schoolLabel)) {
                            tv_school_name.setText(schoolLabel);
                        }
                        String gradeLabel = subObj.optString("gradeLabel");//年级名称
                        if (!StringUtils.isEmpty(gradeLabel)) {
                            tv_grade_name.setText(gradeLabel);
                        }
                        String classLabel = subObj.optString("classLabel");//班级名称
                        if (!StringUtils.isEmpty(classLabel)) {
                            tv_class_name.setText(classLabel);
                        }
                    }
                }
            }
        });
    }

    /**
     * 添加、编辑学生
     */
    private void requestAddOrEditStudent() {
        // Validation checks the visible labels, not the ids, in the order name, sex, birth date,
        // relation, region; the first empty one shows its toast and stops the save before any
        // params are built.
        String nickName = et_nick_name.getText().toString().trim();
        if (StringUtils.isEmpty(nickName)) {
            showToast("请输入名称");
            return;
        }
        String sexName = tv_sex_name.getText().toString().trim();
        if (StringUtils.isEmpty(sexName)) {
            showToast("请选择性别");
            return;
        }
        String birthName = tv_birth_name.getText().toString().trim();
        if (StringUtils.isEmpty(birthName)) {
            showToast("请选择出生日期");
            return;
        }
        String relationName = tv_relation_name.getText().toString().trim();
        if (StringUtils.isEmpty(relationName)) {
            showToast("请选择与孩子关系");
            return;
        }
        String cityName = tv_city_name.getText().toString().trim();
        if (StringUtils.isEmpty(cityName)) {
            showToast("请选择省市区");
            return;
        }

        params.clear();
        // childId is sent only when editing; the url below switches between the add and edit
        // endpoints on the same flag.
        if (!isAdd) {//编辑
            params.put("id", childId);
        }
        // The avatar is always sent as an empty string from this screen.
        params.put("avatar", "");
        params.put("name", nickName);
        params.put("gender", sexId);
        // The picked date label gets a midnight time appended, so a label such as 2015-06-01 is
        // sent as 2015-06-01 00:00:00.
        params.put("birthTime", "" + birthName + " 00:00:00");
        params.put("relationship", relationId);
        params.put("provinceCityRegion", "" + cityName);
        params.put("provinceId", provinceCode);
        params.put("cityId", cityCode);
        params.put("regionId", countyCode);
        // School, grade and class are not validated, so they are sent as null or empty when never
        // chosen.
        params.put("schoolId", schoolId);//学校id
        params.put("gradeId", gradeId);//年级id
        params.put("classId", classId);//班级id

        String url = isAdd ? "api/client/student/addStudent" : "api/client/student/editStudent";
        requestJsonData(url, "保存中...", new TRequestRawCallBack() {
            @Override
            public void callback(JSONObject json, String msg, boolean success) {
                if (success) {
                    // On success the activity leaves through AnimUtils with its launching intent;
                    // on failure the server message is shown and the form stays filled.
                    AnimUtils.toRightForResult(mContext, intent);
                } else {
                    showToast(msg);
                }
            }
        });

    }

    /**
     * Request code 111 ties the callback to this picker; the birth TextView is passed to the
     * helper and also receives the chosen date string.
     */
    private void initDatePickerView() {
        datePickerView = new PickerViewHelper();

        datePickerView.setOnPickerSelectListener(new PickerViewHelper.OnPickerSelectListener() {

            @Override
            public void onPickerSelect(int requestCode, String dateName) {
                if (requestCode == 111) {
                    tv_birth_name.setText(dateName);
                }
            }
        });

        datePickerView.initDateChooseView(tv_birth_name, null, 111, "选择出生日期");
    }

    /**
     * 110 identifies the sex picker; a selection stores both label and id. The picker's items are
     * bound only later, in the dictionary callback.
     */
    private void initSexPickerView() {
        sexPickerView = new PickerViewHelper();

        sexPickerView.setOnPickerIdSelectListener(new PickerViewHelper.OnPickerIdSelectListener() {

            @Override
            public void onPickerSelect(int requestCode, String selectId, String selectName) {
                if (requestCode == 110) {
                    tv_sex_name.setText(selectName);
                    sexId = selectId;
                }
            }
        });
    }

    /**
     * 112 identifies the relation picker; like the sex picker it stores label and id, and its
     * items are bound in the dictionary callback.
     */
    private void initRelationPickerView() {
        relationPickerView = new PickerViewHelper();

        relationPickerView.setOnPickerIdSelectListener(new PickerViewHelper.OnPickerIdSelectListener() {

            @Override
            public void onPickerSelect(int requestCode, String selectId, String selectName) {
                if (requestCode == 112) {
                    tv_relation_name.setText(selectName);
                    relationId = selectId;
                }
            }
        });
    }

    /**
     * The picker reports ids and titles as dash-joined strings in province, city, district order;
     * both are split the same way below.
     */
    private void initCityPickerView() {
        cityPickerView = new PickerViewHelper();

        cityPickerView.setOnPickerIdSelectListener(new PickerViewHelper.OnPickerIdSelectListener() {

            @Override
            public void onPickerSelect(int requestCode, String selectIds, String selectTitles) {

                if(requestCode == 109) {
                    // 选中的省市区text
                    if (StringUtils.isEmpty(selectTitles)) {
                        selectTitles = "---";
                    }
                    String[] titles = selectTitles.split("-");
                    String districtText = "";
                    String cityText = "";
                    String provinceText = "";
                    // Missing levels fall back to empty: for titles "P-C" the district text is
                    // empty and the label becomes "PC".
                    districtText = titles.length > 2 ? titles[2] : districtText;
                    cityText = titles.length > 1 ? titles[1] : cityText;
                    provinceText = titles.length > 0 ? titles[0] : provinceText;
                    // 选中的省市区id
                    if (StringUtils.isEmpty(selectIds)) {
                        selectIds = "---";
                    }
                    String selectThreeId;
                    String selectTwoId;
                    String selectOneId;
                    String[] selectIdArray = selectIds.split("-");
                    selectThreeId = selectIdArray.length > 2 ? selectIdArray[2] : "";
                    selectTwoId = selectIdArray.length > 1 ? selectIdArray[1] : "";
                    selectOneId = selectIdArray.length > 0 ? selectIdArray[0] : "";

                    // These ids replace any loaded from the detail response, and the school list
                    // is filtered by them next time it is requested.
                    provinceCode = selectOneId;
                    cityCode = selectTwoId;
                    countyCode = selectThreeId;
                    // Names are joined without a separator, so P, C and D give the label "PCD",
                    // which save sends as provinceCityRegion.
                    String cityName = provinceText + cityText + districtText;
                    tv_city_name.setText(cityName);
                }
            }

        });
    }

    /**
     * 获取省市区数据
     */
    private void requestCityData() {
        // initCityData reads the nested levels under the same key "child" that is sent here as
        // childrenKey; a failed request only shows a toast and leaves the region picker unbound.
        params.clear();
        params.put("childrenKey", "child");
        params.put("parentId", 0);
        String url = "api/client/cityInfo/getTreeList";
        requestJsonData(url, null, new TRequestRawCallBack() {
            @Override
            public void callback(JSONObject json, String msg, boolean success) {
                if (success) {
                    initCityData(json);
                } else {
                    showToast("请求省市区接口报错");
                }
            }
        });
    }

    /**
     * 解析省市区数据
     *
     * @param response
     */
    private void initCityData(JSONObject response) {
        // Walks the three levels of the tree, adding one entry to cities and one to districts per
        // province and one district list per city, so the indexes match provinces; then binds the
        // picker with request code 109.
        try {
            Utils.JSonArray(response.optJSONArray("data"), new JsonInterface() {

                @Override
                public void parse(final JSONObject province, int i) {
                    // 数据分类
                    provinces.add(new City(province.optString("id"), province.optString("name")));
                    // Per-province buffers are filled by the nested walk and appended to cities
                    // and districts only after it finishes, keeping them at the same index as the
                    // province.
                    final ArrayList<City> provinceCities = new ArrayList<>();
                    final List<List<City>> provinceDistricts = new ArrayList<>();
                    Utils.JSonArray(province.optJSONArray("child"), new JsonInterface() {
                        @Override
                        public void parse(JSONObject city, int j) {
                            provinceCities.add(new City(city.optString("id"), city.optString("name")));
                            final List<City> cityDistricts = new ArrayList<>();
                            Utils.JSonArray(city.optJSONArray("child"), new JsonInterface() {
                                @Override
                                public void parse(JSONObject district, int k) {
                                    cityDistricts.add(new City(district.optString("id"), district.optString("name")));
                                }
                            });
                            provinceDistricts.add(cityDistricts);
                        }
                    });
                    cities.add(provinceCities);
                    districts.add(provinceDistricts);

                }
            });
            // Any exception while parsing or binding leaves the region picker unbound and shows a
            // toast instead of crashing the screen.
            cityPickerView.initAddressChooseViewId(tv_city_name, null, 109, provinces, cities, districts);
        } catch (Exception e) {
            e.printStackTrace();
            showToast("省市区加载异常，请稍后重试");
        }
    }

    /**
     * 获取性别、跟孩子的关系
     */
    private void requestDictData() {
        // Both dictionary types are fetched in one request; Utils.getTypeList picks each type's
        // entries out of the same data object.
        params.clear();
        params.put("dictTypes", "gender_type,child_relationship_type");
        String url = "api/client/dict/dictDataListByTypes";
        requestJsonData(url, null, new TRequestRawCallBack() {
            @Override
            public void callback(JSONObject json, String msg, boolean success) {
                if (success) {
                    JSONObject subObj = json.optJSONObject("data");
                    if (subObj != null) {
                        // The lists are replaced rather than cleared, and the two pickers are
                        // bound with codes 110 and 112 only when a data object is present.
                        sexList = Utils.getTypeList("gender_type", subObj);
                        sexPickerView.initPickerViewId(tv_sex_name, null, 110, sexList, "选择性别");

                        relationList = Utils.getTypeList("child_relationship_type", subObj);
                        relationPickerView.initPickerViewId(tv_relation_name, null, 112, relationList, "选择与孩子关系");
                    }
                }
                //不等于添加孩子类型，即为编辑、查看详情
                if (!isAdd) {
                    // Runs even when the dictionary request failed, so edit mode still loads the
                    // child's detail.
                    requestChildDetail();
                }
            }
        });
    }

    /**
     * 查询学校
     */
    private void requestSchoolList() {
        // A region label must be present; the ids sent are whatever the picker or the detail last
        // stored. Page 1 with pageSize 1000 fetches the list in a single call.
        String cityName = tv_city_name.getText().toString().trim();
        if (StringUtils.isEmpty(cityName)) {
            showToast("请选择省市区");
            return;
        }
        params.clear();
        params.put("provinceId", provinceCode);
        params.put("cityId", cityCode);
        params.put("regionId", countyCode);
        params.put("pageNum", "1");
        params.put("pageSize", "1000");
        String url = "api/client/school/schoolList";
        requestJsonData(url, "", new TRequestRawCallBack() {
            @Override
            public void callback(JSONObject json, String msg, boolean success) {
                if (success) {
                    schoolList.clear();
                    Utils.JSonArray(json.optJSONArray("rows"), new JsonInterface() {
                        @Override
                        public void parse(JSONObject s, int i) {
                            schoolList.add(School.parse(s));
                        }
                    });

                    // A new dialog is built from the refreshed list on each request; the chosen
                    // item comes back through onConfirm.
                    ChoseSchoolDialog schoolDialog = ChoseSchoolDialog.newInstance(schoolList);
                    schoolDialog.showAllowingStateLoss(getFragmentManager(), "schoolDialog");
                    schoolDialog.setSchoolInterface(new ChoseSchoolDialog.SchoolInterface() {
                        @Override
                        public void onConfirm(School result) {
                            if (result != null) {
                                // Another school's grades and classes are not this one's.
                                if (!result.id.equals(schoolId)) {
                                    gradeId = null;
                                    classId = null;
                                    tv_grade_name.setText("");
                                    tv_class_name.setText("");
                                }
                                // Confirming the school already chosen keeps the current grade and
                                // class.
                                schoolId = result.id;
                                tv_school_name.setText(result.name);
                            }
                        }
                    });
                } else {
                    showToast(msg);
                }
            }
        });
    }

    /**
     * 获取年级
     */
    private void requestGradeList() {
        // Grades depend on the chosen school, and classes below depend on the chosen grade.
        // Choosing another school clears the grade and class, another grade clears the class.
        String schoolName = tv_school_name.getText().toString().trim();
        if (StringUtils.isEmpty(schoolName)) {
            showToast("请选择学校");
            return;
        }
        // schoolId comes from the school dialog or from the detail response; the grade list is
        // filtered by it.
        params.clear();
        params.put("schoolId", schoolId);
        params.put("pageNum", "1");
        params.put("pageSize", "1000");
        String url = "api/client/school/gradeList";
        requestJsonData(url, "", new TRequestRawCallBack() {
            @Override
            public void callback(JSONObject json, String msg, boolean success) {
                if (success) {
                    gradeList.clear();
                    Utils.JSonArray(json.optJSONArray("rows"), new JsonInterface() {
                        @Override
                        public void parse(JSONObject s, int i) {
                            gradeList.add(Grade.parse(s));
                        }
                    });

                    ChoseGradeDialog gradeDialog = ChoseGradeDialog.newInstance(gradeList);
                    gradeDialog.showAllowingStateLoss(getFragmentManager(), "gradeDialog");
                    gradeDialog.setGradeInterface(new ChoseGradeDialog.GradeInterface() {
                        @Override
                        public void onConfirm(Grade result) {
                            if (result != null) {
                                // Confirming the grade already chosen keeps the class; a different
                                // grade clears both classId and its label, so save sends no class
                                // until one is chosen again.
                                if (!result.id.equals(gradeId)) {
                                    classId = null;
                                    tv_class_name.setText("");
                                }
                                gradeId = result.id;
                                tv_grade_name.setText(result.name);
                            }
                        }
                    });
                } else {
                    showToast(msg);
                }
            }
        });
    }

    /**
     * 获取班级
     */
    private void requestClassList() {
        // A grade label is required; the class list is filtered by gradeId, fetched in one page of
        // up to 1000.
        String gradeName = tv_grade_name.getText().toString().trim();
        if (StringUtils.isEmpty(gradeName)) {
            showToast("请选择年级");
            return;
        }
        params.clear();
        params.put("gradeId", gradeId);
        params.put("pageNum", "1");
        params.put("pageSize", "1000");
        String url = "api/client/school/classList";
        requestJsonData(url, "", new TRequestRawCallBack() {
            @Override
            public void callback(JSONObject json, String msg, boolean success) {
                if (success) {
                    classesList.clear();
                    Utils.JSonArray(json.optJSONArray("rows"), new JsonInterface() {
                        @Override
                        public void parse(JSONObject s, int i) {
                            classesList.add(Classes.parse(s));
                        }
                    });

                    ChoseClassesDialog classesDialog = ChoseClassesDialog.newInstance(classesList);
                    classesDialog.showAllowingStateLoss(getFragmentManager(), "classesDialog");
                    classesDialog.setClassInterface(new ChoseClassesDialog.ClassInterface() {
                        @Override
                        public void onConfirm(Classes result) {
                            if (result != null) {
                                // Class is the last level, so confirming it clears nothing else.
                                classId = result.id;
                                tv_class_name.setText(result.name);
                            }
                        }
                    });
                } else {
                    showToast(msg);
                }
            }
        });
    }

    /**
     * 获取设备列表
     */
    private void requestDeviceList() {
        // Refills deviceList in place and hands it to the adapter; the management panel is made
        // visible only when at least one device comes back, and nothing in this method hides it
        // again.
        params.clear();
        params.put("studentId", childId);
        String url = "api/client/equipment/getList";
        requestJsonData(url, null, new TRequestRawCallBack() {
            @Override
            public void callback(JSONObject json, String msg, boolean success) {
                if (success) {
                    deviceList.clear();
                    Utils.JSonArray(json.optJSONArray("data"), new JsonInterface() {
                        @Override
                        public void parse(JSONObject s, int i) {
                            deviceList.add(BindDevice.parse(s));
                        }
                    });
                    bindDeviceAdapter.refreshData(deviceList, false);
                    if (deviceList.size() > 0) {
                        cl_device_manage.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * 解绑
     *
     * @param code
     */
    private void requestUnbindDevice(String code) {
        params.clear();
        params.put("code", code);
        params.put("studentId", childId);
        // Sends the device code and child id with type 2 to the bind endpoint; on success the
        // whole list is fetched again instead of the row being removed locally.
        params.put("type", 2);
        String url = "api/client/equipment/equipmentBind";
        requestJsonData(url, "解绑中...", new TRequestRawCallBack() {
            @Override
            public void callback(JSONObject json, String msg, boolean success) {
                if (success) {
                    //刷新设备列表
                    requestDeviceList();
                } else {
                    showToast(msg);
                }
            }
        });
    }

    /**
     * 查询能绑定设备剩余量
     */
    private void requestDeviceSurplusInfo() {
        // Sends no parameters; the three counts are shown as strings, and the count panel becomes
        // visible only when a data object is present.
        params.clear();
        String url = "api/client/equipment/getSurplusInfo";
        requestJsonData(url, null, new TRequestRawCallBack() {
            @Override
            public void callback(JSONObject json, String msg, boolean success) {
                if (success) {
                    JSONObject subObj = json.optJSONObject("data");
                    if (subObj != null) {
                        String phoneNum = subObj.optString("phoneNum");
                        String flatNum = subObj.optString("flatNum");
                        String pcNum = subObj.optString("pcNum");
                        tv_phone_num.setText("" + phoneNum);
                        tv_flat_num.setText("" + flatNum);
                        tv_pc_num.setText("" + pcNum);
                        cl_device_num.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the scanner started with code 114 refreshes the devices; a
        // cancelled scan leaves the list unchanged.
        if (114 == requestCode && resultCode == RESULT_OK) {
            requestDeviceList();
        }
    }

}
