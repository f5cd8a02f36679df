/*
 * Tests managing children from the home screen's add-child entry: the list and its add row, the
 * membership gate for parents, adding and editing through pickers, deleting by long press, and
 * binding or unbinding devices by scanned code. Parents and staff log in with the shared fixture
 * accounts. Each change is checked both on screen and in the server's student and device records.
 */
package com.telrenor.adm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.Test;

public class ChildrenJobsTest extends AppJobs {

    /**
     * Taps the field, types the values into the wheels picker_1, picker_2 and so on in order, then
     * confirms. For example, "2016", "3", "9" fills three wheels and the field then shows
     * 2016-03-09.
     */
    private void pick(String field, String... values) throws Exception {
        device.tap(field);
        for (int i = 0; i < values.length; i++) device.type("picker_" + (i + 1), values[i]);
        device.tap("tv_sure");
    }

    @Test
    public void theListEndsWithTheAddRowAndAParentWhoIsNoMemberIsSentToVip() throws Exception {
        login(PARENT, PARENT_PASSWORD);
        device.tap("tv_home").tap("ll_add_child");
        assertEquals("BindChildrenActivity", screen());
        assertEquals("李小明", device.text("tv_child_name"));
        assertEquals("添加孩子", device.text("tv_add_child"));
        device.tap("tv_add_child");
        // A parent who is not a member gets a dialog, and confirming it opens the VIP list instead
        // of the form.
        assertEquals("添加孩子需开通会员服务", device.text("tv_msg"));
        device.tap("tv_sure");
        assertEquals("VipListActivity", screen());
    }

    @Test
    public void staffAddAStudentThroughThePickersAndTheListShowsIt() throws Exception {
        login(TEACHER, TEACHER_PASSWORD);
        device.tap("tv_home").tap("ll_add_child").tap("添加学生");
        assertEquals("ChildrenDetailActivity", screen());
        device.tap("tv_right");
        // Saving with no name is refused with a toast before any other field is checked.
        assertEquals("请输入名称", device.toast());
        device.type("et_nick_name", "赵小刚");
        pick("tv_sex_name", "男");
        pick("tv_birth_name", "2016", "3", "9");
        assertEquals("2016-03-09", device.text("tv_birth_name"));
        pick("tv_relation_name", "父子");
        pick("tv_city_name", "北京市", "北京市", "海淀区");
        assertEquals("北京市北京市海淀区", device.text("tv_city_name"));
        device.tap("tv_school_name").tap("中关村第一小学").tap("tv_grade_name").tap("一年级").tap("tv_class_name").tap("1班");
        device.tap("tv_right");
        assertEquals("BindChildrenActivity", screen());
        assertTrue(device.find("赵小刚") != null);
        // The server record keeps the formatted birth date and the region and class ids that the
        // picks resolved to in its fixture data.
        JSONObject student = device.server().student("赵小刚");
        assertEquals("2016-03-09", student.optString("birthTime"));
        assertEquals("110108", student.optString("regionId"));
        assertEquals("211", student.optString("classId"));
    }

    @Test
    public void editingLoadsTheFormWithItsLabelsAndSavesAChange() throws Exception {
        // The parent is made a member first, as in the other test that adds a child.
        makeMember(PARENT);
        login(PARENT, PARENT_PASSWORD);
        device.tap("tv_home").tap("ll_add_child").tap("李小明");
        assertEquals("海淀实验小学", device.text("tv_school_name"));
        assertEquals("三年级", device.text("tv_grade_name"));
        assertEquals("1班", device.text("tv_class_name"));
        assertEquals("男", device.text("tv_sex_name"));
        device.type("et_nick_name", "李明明").tap("tv_school_name").tap("中关村第一小学");
        // Choosing another school clears grade and class, so the two texts together are empty.
        assertEquals("", device.text("tv_grade_name") + device.text("tv_class_name"));
        device.tap("tv_right");
        assertEquals("BindChildrenActivity", screen());
        assertEquals("李明明", device.text("tv_child_name"));
        assertEquals("2", device.server().student("李明明").optString("schoolId"));
        // The pattern "|null" matches an empty string or the literal "null", so either form counts
        // as a cleared class.
        assertTrue(device.server().student("李明明").optString("classId").matches("|null"));
    }

    @Test
    public void aLongPressAsksThenDeletesTheChild() throws Exception {
        login(PARENT, PARENT_PASSWORD);
        // hold is a long press; it opens a confirmation dialog and stays on the list.
        device.tap("tv_home").tap("ll_add_child").hold("李小明");
        assertEquals("BindChildrenActivity", screen());
        assertEquals("确认删除此孩子吗？", device.text("tv_msg"));
        device.tap("tv_sure");
        assertNull(device.find("李小明"));
        assertNull(device.server().student("李小明"));
    }

    @Test
    public void aNewChildBindsADeviceByScanAndUnbindingRemovesIt() throws Exception {
        makeMember(PARENT);
        login(PARENT, PARENT_PASSWORD);
        device.tap("tv_home").tap("ll_add_child").tap("tv_add_child");
        device.type("et_nick_name", "李小红");
        pick("tv_sex_name", "女");
        pick("tv_birth_name", "2017", "5", "1");
        pick("tv_relation_name", "母女");
        pick("tv_city_name", "北京市", "北京市", "海淀区");
        device.tap("tv_right").tap("李小红");
        assertEquals("ChildrenDetailActivity", screen());
        device.tap("tv_add_device");
        assertEquals("CaptureActivity", screen());
        device.scan("NOSUCHDEVICE");
        // An unknown code gives a toast and does not bind anything; the valid scan that follows
        // returns to the detail screen.
        assertEquals("设备不存在，请扫描正确的设备二维码", device.toast());
        device.scan("DEV0003");
        assertEquals("ChildrenDetailActivity", screen());
        assertEquals(1, rows("rv_device"));
        // The scanned device now points at the new student's server id.
        assertEquals(device.server().student("李小红").optString("id"), device.server().device("DEV0003").optString("studentId"));

        device.tap("tv_unbind_phone").tap("tv_sure");
        assertEquals(0, rows("rv_device"));
    }

    @Test
    public void aChildWithTwoDevicesListsBothAndEachRowUnbindsItsOwn() throws Exception {
        login(TEACHER, TEACHER_PASSWORD);
        device.tap("tv_home").tap("ll_add_child").tap("张小红").tap("tv_add_device").scan("DEV0004");
        // Scrolling down lays out both device rows, because getChildCount counts only the rows
        // that are currently attached.
        device.drag("tv_city_name", 0, -1500);
        assertEquals(2, ((RecyclerView) device.find("rv_device")).getChildCount());
        String shown = device.show();
        assertTrue(shown.contains("\"学生手机\"") && shown.contains("\"家用电脑\""));

        // The lower row's unbind is found first.
        device.tap("tv_unbind_phone").tap("tv_sure");
        assertEquals(1, rows("rv_device"));
        // Only DEV0004 loses its student; DEV0002 stays bound to student "2".
        assertEquals("", device.server().device("DEV0004").optString("studentId"));
        assertEquals("2", device.server().device("DEV0002").optString("studentId"));
    }
}
