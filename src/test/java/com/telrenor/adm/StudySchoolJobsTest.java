/*
 * Tests of the Study and School tabs for the chosen device of a logged-in parent or teacher. They
 * cover homework and its sending, wrong questions, exam papers, the weekday timetable requests,
 * the growth pages and school notices with paging. Several tests compare row counts with what the
 * test server holds. Some change server records between steps to reach empty or second-device
 * cases.
 */
package com.telrenor.adm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;


import com.telrenor.adm.module.school.notice.NoticeListActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class StudySchoolJobsTest extends AppJobs {

    @Test
    public void studyChoosesTheFirstDeviceTheDialogSwitchesItAndEntriesNeedOne() throws Exception {
        device.tap("tv_agree").tap("tv_study").tap("ll_home_work");
        // Without a login, homework asks for a device first.
        assertEquals("请选择设备管理", device.toast());
        device.stop();
        // The app and its server are restarted so that DEV0003 can be given to student 1 before
        // logging in. The child then has two devices, and the login is done by hand through the
        // Mine tab.
        device = new com.telrenor.adm.device.Device().start();
        device.server().device("DEV0003").put("studentId", "1");
        device.tap("tv_mine").tap("tv_user_name").type("et_phone", PARENT).type("et_password", PARENT_PASSWORD).tap("tv_login");
        device.tap("tv_study");
        // With no choice made, the first device, the tablet, is chosen.
        assertEquals("李小明-学习平板", device.text("tv_user_device"));
        device.tap("tv_device_manage").tap("李小明-备用手机").tap("tv_sure");
        assertEquals("李小明-备用手机", device.text("tv_user_device"));
    }

    @Test
    public void homeworkListsOpenTheirHtmlAndHolidayWorkIsApart() throws Exception {
        login(PARENT, PARENT_PASSWORD);
        device.tap("tv_study");
        assertEquals("李小明-学习平板", device.text("tv_user_device"));
        device.tap("ll_home_work");
        assertEquals(2, rows("rv_work"));
        // A parent sees 2 homework rows and no tv_send_work button.
        assertEquals(View.GONE, device.activity().findViewById(R.id.tv_send_work).getVisibility());
        device.tap("数学：口算练习");
        assertEquals("HomeWorkDetailActivity", screen());
        assertEquals("数学：口算练习", device.text("tv_work_title"));
        // Two backs leave homework, and holiday work is a separate list with 1 row.
        device.back().back().tap("tv_holiday_work");
        assertEquals(1, rows("rv_work"));
    }

    @Test
    public void staffSendHomeworkToAClassAndTheListShowsIt() throws Exception {
        login(TEACHER, TEACHER_PASSWORD);
        device.tap("tv_study").tap("ll_home_work").tap("tv_send_work");
        assertEquals("SendWorkActivity", screen());
        // The teacher sees 3 grades, and picking the third grade gives 2 classes.
        assertEquals(3, rows("rv_grade"));
        device.tap("三年级");
        assertEquals(2, rows("rv_class"));
        device.tap("tv_send");
        // An empty title is refused first, then an empty description, each with its own toast.
        assertEquals("请输入标题", device.toast());
        device.type("et_title", "英语：抄写单词").tap("tv_send");
        assertEquals("请输入内容", device.toast());
        device.type("et_desc", "抄写第三单元单词各三遍").tap("tv_send");
        assertEquals("HomeWorkActivity", screen());
        // After a successful send, the list must show the earlier 2 rows plus the new one.
        assertEquals(3, rows("rv_work"));
        assertTrue(device.find("英语：抄写单词") != null);
    }

    @Test
    public void wrongQuestionsAndExamPapersOpenTheirDetails() throws Exception {
        login(PARENT, PARENT_PASSWORD);
        device.tap("tv_study").tap("tv_question_book");
        assertEquals(2, rows("rv_book"));
        device.tap("数学错题");
        assertEquals("QuestionBookDetailActivity", screen());
        assertEquals("23 × 14 = 322", device.text("tv_content"));
        device.back().back().tap("ll_electronic_paper");
        assertEquals(2, rows("rv_exam"));
        device.tap("三年级数学期中试卷");
        assertEquals("ExamPaperDetailActivity", screen());
    }

    @Test
    public void theTimetableAsksForEachWeekdayAndShowsAFailure() throws Exception {
        login(PARENT, PARENT_PASSWORD);
        device.tap("tv_study");
        // Emptying the server log before the tap means only the timetable's requests are checked.
        // Each weekday 1 to 5 must appear with a 200 answer.
        com.telrenor.adm.server.AppServer.drainLog();
        device.tap("ll_class_card");
        assertEquals("ClassCardActivity", screen());
        String asked = String.join("\n", com.telrenor.adm.server.AppServer.drainLog());
        for (int day = 1; day <= 5; day++) assertTrue(asked.contains("\"week\":\"" + day + "\"} -> 200"));
        device.tap("星期三");
        assertTrue(device.find("星期五") != null);
        device.back();
        // Moving the student to class "132" on the server must make the timetable show the
        // empty-timetable toast.
        device.server().student("李小明").put("classId", "132");
        device.tap("ll_class_card");
        assertEquals("暂无课程表", device.toast());
    }

    @Test
    public void growthTreasuryOpensItsThreeTabs() throws Exception {
        login(PARENT, PARENT_PASSWORD);
        device.tap("tv_study").tap("ll_growth_house");
        assertEquals("GrowHouseActivity", screen());
        device.tap("经验分享").tap("差生辅导");
        assertEquals(3, ((androidx.viewpager.widget.ViewPager) device.find("viewPager")).getAdapter().getCount());
        // After the two tab taps, the pager must have 3 pages and stand on index 2.
        assertEquals(2, ((androidx.viewpager.widget.ViewPager) device.find("viewPager")).getCurrentItem());
    }

    @Test
    public void schoolShowsTheCampusOfTheDeviceAndItsNotices() throws Exception {
        login(PARENT, PARENT_PASSWORD);
        device.tap("tv_school");
        assertEquals("李小明-学习平板", device.text("tv_user_device"));
        device.tap("cl_my_campus");
        assertEquals("MyCampusActivity", screen());
        assertEquals("海淀实验小学", device.text("tv_name"));
        device.back().tap("校园公告");
        assertEquals(3, rows("rv_notice"));
        assertTrue(device.find("家长会通知") != null);
    }

    @Test
    public void theNoticeListPagesAndRefreshes() throws Exception {
        login(PARENT, PARENT_PASSWORD);
        // Adding 27 notices makes three pages of 10, so the server already holds 3 for this
        // device, 30 in all. A refresh goes back to the first 10.
        for (int i = 0; i < 27; i++) device.server().notice("1", "通知" + i);
        // The list is opened directly with deviceId "1", skipping the School tab.
        device.open(new Intent(RuntimeEnvironment.getApplication(), NoticeListActivity.class).putExtra("deviceId", "1"));
        assertEquals("NoticeListActivity", screen());
        assertEquals(10, rows("rv_notice"));
        device.more("rv_notice");
        assertEquals(20, rows("rv_notice"));
        device.more("rv_notice");
        assertEquals(30, rows("rv_notice"));
        device.pull("refresh_view");
        assertEquals(10, rows("rv_notice"));
    }
}
