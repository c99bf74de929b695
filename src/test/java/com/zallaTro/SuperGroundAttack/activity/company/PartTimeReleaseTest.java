/*
 * Drives the company's job-posting form through its text fields, drop-down pickers and date
 * dialogs, then checks the row the fake backend stored and that the job list shows it. The helpers
 * set, pick and date each fill one field, and submit presses the send button and waits for the
 * toast it should bring. place fills province, city and area in that order, since each list
 * follows the one above it. Each test calls company() before starting the form, and keeps the
 * started activity in form, which every helper reads.
 */
package com.zallaTro.SuperGroundAttack.activity.company;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import com.zallaTro.SuperGroundAttack.AppTest;
import com.zallaTro.SuperGroundAttack.R;
import com.zallaTro.SuperGroundAttack.activity.partTime.PartTimeListActivity;
import com.zallaTro.SuperGroundAttack.bean.PartTimeListModel;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/** Publishing a job with its pickers and the form's checks. */
public class PartTimeReleaseTest extends AppTest {

	private PartTimeReleaseActivity form;

	private void set(int id, String text) {
		((TextView) form.findViewById(id)).setText(text);
	}

	/** Opens the field's drop-down and picks the row showing that name once the list has it. */
	private void pick(int id, String name) throws Exception {
		form.findViewById(id).performClick();
		ListView list = (ListView) shadowOf(app()).getLatestPopupWindow().getContentView();
		// A one-element array lets the lambda hand back the index it finds. The loop does not stop
		// at a match, so with two matching rows the last one wins, and -1 means not found yet.
		final int[] row = { -1 };
		waitFor(() -> {
			// The adapter can be null or still short until its rows arrive, so waitFor re-runs
			// this check instead of failing at once.
			ListAdapter a = list.getAdapter();
			for (int i = 0; a != null && i < a.getCount(); i++)
				if (name.equals(((TextView) a.getView(i, null, list).findViewById(R.id.tv_addr)).getText().toString()))
					row[0] = i;
			return row[0] >= 0;
		});
		list.performItemClick(list.getAdapter().getView(row[0], null, list), row[0], row[0]);
		// The pick counts only if the row's name is copied into the field, which the form's checks
		// read later.
		assertEquals(name, ((TextView) form.findViewById(id)).getText().toString());
	}

	private void date(int id, int year, int month, int day) throws Exception {
		form.findViewById(id).performClick();
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePickerDialog counts months from 0, so month 7 goes in as 6. The field must then read
		// back as year-month-day with the month as given and no zero padding.
		dialog.updateDate(year, month - 1, day);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> (year + "-" + month + "-" + day).equals(((TextView) form.findViewById(id)).getText().toString()));
	}

	private void submit(String toast) throws Exception {
		form.findViewById(R.id.text_editSubmit).performClick();
		waitForToast(toast);
	}

	private void place() throws Exception {
		pick(R.id.et_province, "广东省");
		pick(R.id.et_city, "广州市");
		pick(R.id.et_area, "海珠区");
	}

	@Test
	public void publishedJobShowsInTheJobList() throws Exception {
		company();
		form = start(PartTimeReleaseActivity.class, null);
		// An empty form is refused at the title check before any other check.
		submit("标题不能为空");
		set(R.id.et_ptTitle, "周末展会礼仪");
		pick(R.id.et_ptType, "促销");
		set(R.id.et_ptPerson, "6");
		place();
		set(R.id.et_salary, "150");
		pick(R.id.et_salaryPar, "元/天");
		set(R.id.et_ptContent, "展会接待引导");
		set(R.id.et_ptAddr, "广州市海珠区会展路1号");
		set(R.id.et_ptContact, "陈小姐");
		set(R.id.et_ptPhone, "13911112222");
		set(R.id.et_ptEmail, "hr@example.com");
		form.findViewById(R.id.btn_email).performClick();
		date(R.id.et_timeBegin, 2015, 7, 4);
		date(R.id.et_timeEnd, 2015, 7, 5);
		submit("发布成功");
		assertTrue(form.isFinishing());

		Map<String, String> job = backend.find("jobs", "JobTitle", "周末展会礼仪");
		assertEquals("2", job.get("CompanyId"));
		assertEquals("促销", job.get("JobTypeName"));
		assertEquals("广州市", job.get("CityName"));
		assertEquals("海珠区", job.get("DistrictName"));
		// The stored row joins the salary and its unit, so 150 and 元/天 give 150元/天.
		assertEquals("150元/天", job.get("Treatment"));
		assertEquals("6", job.get("HireNum"));
		assertEquals("2015-7-4", job.get("JobBeginTime"));
		// Both contact boxes start checked, as the second test's visibility checks show, so the
		// single click on btn_email stores email as 0 and phone as 1.
		assertEquals("0", job.get("IsReportByEmail"));
		assertEquals("1", job.get("IsReportByPhone"));
		assertEquals("优才人力资源有限公司", job.get("JobCompany"));

		app().setCityN("广州市");
		PartTimeListActivity jobs = start(PartTimeListActivity.class, null);
		ListView rows = (ListView) jobs.findViewById(R.id.partTimeData);
		// A count above 2 means at least one job besides the pull header and the footer. Position
		// 1, the first job row, is the one just posted.
		waitFor(() -> rows.getAdapter().getCount() > 2);
		assertEquals("周末展会礼仪", ((PartTimeListModel) rows.getItemAtPosition(1)).getJobTitle());
	}

	@Test
	public void formChecksStopThePostOneByOne() throws Exception {
		company();
		form = start(PartTimeReleaseActivity.class, null);
		set(R.id.et_ptTitle, "  ");
		// A title of spaces only counts as empty.
		submit("标题不能为空");
		set(R.id.et_ptTitle, "家教");
		submit("兼职类型不能为空");
		pick(R.id.et_ptType, "家教");
		submit("招聘人数不能为空");
		set(R.id.et_ptPerson, "5人");
		// A count holding anything but digits is refused, even with a number in front.
		submit("招聘人数只能是数字");
		set(R.id.et_ptPerson, "5");
		submit("省份不能为空");
		pick(R.id.et_province, "广东省");
		submit("城市不能为空");
		pick(R.id.et_city, "广州市");
		// The area is picked here, so no area message comes between the city check and the salary
		// check.
		pick(R.id.et_area, "天河区");
		set(R.id.et_salary, "一百");
		submit("工资待遇只能是数字");
		set(R.id.et_salary, "100");
		set(R.id.et_ptContent, "辅导数学");
		set(R.id.et_ptAddr, "天河路");
		set(R.id.et_ptContact, "王");
		set(R.id.et_ptPhone, "139-1111");
		submit("联系电话只能为数字");
		set(R.id.et_ptPhone, "13911111111");
		submit("开始时间不能为空");
		date(R.id.et_timeBegin, 2015, 7, 10);
		submit("结束时间不能为空");
		date(R.id.et_timeEnd, 2015, 7, 1);
		submit("结束时间不能小于开始时间");
		// None of the refused posts wrote a row, so the table still holds 22 jobs.
		assertEquals(22, backend.rows("jobs").size());

		date(R.id.et_timeEnd, 2015, 7, 10);
		// The submit button shows while either box is checked.
		View send = form.findViewById(R.id.text_editSubmit);
		// Phone is toggled three times and email once before the button hides. Both are off only
		// if both began checked.
		form.findViewById(R.id.btn_phone).performClick();
		assertEquals(View.VISIBLE, send.getVisibility());
		form.findViewById(R.id.btn_phone).performClick();
		form.findViewById(R.id.btn_email).performClick();
		assertEquals(View.VISIBLE, send.getVisibility());
		form.findViewById(R.id.btn_phone).performClick();
		assertEquals(View.INVISIBLE, send.getVisibility());
		form.findViewById(R.id.btn_phone).performClick();
		// Phone is checked again, so the post goes through and stores the area picked above.
		submit("发布成功");
		assertEquals("天河区", backend.find("jobs", "JobTitle", "家教").get("DistrictName"));
	}

	@Test
	public void changingPlaceDropsWhatWasPickedBelowAndAnUnreadableAnswerShows() throws Exception {
		company();
		form = start(PartTimeReleaseActivity.class, null);
		set(R.id.et_ptTitle, "周末展会礼仪");
		pick(R.id.et_ptType, "促销");
		set(R.id.et_ptPerson, "6");
		set(R.id.et_salary, "150");
		set(R.id.et_ptContent, "展会接待引导");
		set(R.id.et_ptAddr, "会展路1号");
		set(R.id.et_ptContact, "陈小姐");
		set(R.id.et_ptPhone, "13911112222");
		date(R.id.et_timeBegin, 2015, 7, 4);
		date(R.id.et_timeEnd, 2015, 7, 5);
		place();
		// Picking another city clears the area picked under the old one, so the post stops at the
		// area check.
		pick(R.id.et_city, "深圳市");
		submit("地区不能为空");
		pick(R.id.et_area, "南山区");
		// Picking another province clears the city the same way.
		pick(R.id.et_province, "湖北省");
		submit("城市不能为空");
		pick(R.id.et_city, "武汉市");
		pick(R.id.et_area, "洪山区");

		// An unreadable reply shows the server error toast and leaves the form open. Once replies
		// work again, the same form posts.
		breakBackend("oops");
		submit("服务器异常.");
		assertFalse(form.isFinishing());
		restoreBackend();
		submit("发布成功");
		assertEquals("洪山区", backend.find("jobs", "JobTitle", "周末展会礼仪").get("DistrictName"));
	}
}
