/*
 * Drives the profile-editing screen against the in-process test backend. Each test logs in a
 * student, starts the screen, changes views by id, presses submit, and then checks the toast and
 * the row the backend holds afterwards. The helpers chain together: open waits for the loaded
 * profile, save clicks submit and returns the resulting message, and pick opens a field's popup
 * list and clicks a row by its text. Every helper reads views from the field a, which holds the
 * screen from the latest start.
 */
package com.zallaTro.SuperGroundAttack.activity.user;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zallaTro.SuperGroundAttack.AppTest;
import com.zallaTro.SuperGroundAttack.R;

public class EditUserInformationTest extends AppTest {

	/** A 1x1 PNG. */
	private static final byte[] PNG = Base64.getDecoder()
			.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");

	/**
	 * Set by open, or by a test's own start call; the helpers read every view through it, so using
	 * one before a start fails on null.
	 */
	private EditUserInformationActivity a;

	/**
	 * Reads the current text of any TextView, including the drop-down place fields, as a plain
	 * String.
	 */
	private String text(int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Replaces the field's text directly; the form only reads it when save clicks submit.
	 */
	private void set(int id, String value) {
		((TextView) a.findViewById(id)).setText(value);
	}

	/** Opens the profile as the user centre does and waits until the stored profile and its school show. */
	private void open() throws Exception {
		// The student log-in runs first, so the app holds user 1 when the screen loads the
		// profile.
		student();
		a = start(EditUserInformationActivity.class, intent(EditUserInformationActivity.class));
		// The profile arrives asynchronously, so the wait is on the school text rather than a
		// fixed delay. The assertions on the other fields rely on this wait.
		waitFor(() -> text(R.id.et_school).equals("天河大学"));
	}

	/** Submits the form and returns the toast it brings. */
	private String save() throws Exception {
		// Clearing earlier toasts first keeps waitForToast from returning a message left by a
		// previous save.
		ShadowToast.reset();
		a.findViewById(R.id.text_editSubmit).performClick();
		return waitForToast();
	}

	/** Opens the drop-down of that field, waits for its choices and picks the named one. */
	private void pick(int field, String name) throws Exception {
		a.findViewById(field).performClick();
		// The click shows a popup window whose content view is a ListView, taken here as that
		// field's list.
		ListView list = (ListView) shadowOf(app()).getLatestPopupWindow().getContentView();
		// The adapter is filled asynchronously, so the wait checks both that it exists and that a
		// row with the wanted tv_addr text is present.
		waitFor(() -> list.getAdapter() != null && rowTexts(list, R.id.tv_addr).contains(name));
		// The row index is passed as both position and id. The wait above guarantees the name is
		// present, so the index is never -1.
		int i = rowTexts(list, R.id.tv_addr).indexOf(name);
		list.performItemClick(null, i, i);
	}

	@Test
	public void loadsPicksAPlaceAndSaves() throws Exception {
		open();
		assertEquals("1", text(R.id.et_myId));
		assertEquals("李小明", text(R.id.et_name));
		assertEquals("小明", text(R.id.et_nickname));
		assertTrue(((RadioButton) a.findViewById(R.id.male)).isChecked());
		assertEquals("1995-05-20", text(R.id.et_birth));
		assertEquals("2013-09-01", text(R.id.et_admissionTime));
		assertEquals(Arrays.asList("广东省", "广州市", "天河区"),
				Arrays.asList(text(R.id.et_province), text(R.id.et_city), text(R.id.et_area)));

		// A new province resets the fields that depend on it: the city shows its placeholder and
		// the school is emptied.
		pick(R.id.et_province, "湖北省");
		assertEquals("地市", text(R.id.et_city));
		assertEquals("", text(R.id.et_school));
		// The save now stops at the city check, before reaching the school.
		assertEquals("城市不能为空", save());
		pick(R.id.et_city, "武汉市");
		pick(R.id.et_area, "洪山区");
		// City and area are now filled, but the school is still empty from the province change, so
		// the save stops at the school check.
		assertEquals("学校不能为空", save());
		pick(R.id.et_school, "洪山大学");
		assertEquals("洪山大学", text(R.id.et_school));
		set(R.id.et_phone, "138 0000 0001");
		// Spaces make the phone number fail the digits-only check, although its digits alone would
		// pass.
		assertEquals("电话只能为数字", save());
		set(R.id.et_phone, "13800000009");
		set(R.id.et_height, "180");
		a.findViewById(R.id.et_birth).performClick();
		// The birth field opens a date picker instead of taking typed text.
		DatePickerDialog birth = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The month argument is zero-based, so 1 means February; the field then shows 1996-2-3
		// without zero padding.
		birth.updateDate(1996, 1, 3);
		birth.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper lets the dialog's date callback run before the field is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1996-2-3", text(R.id.et_birth));
		set(R.id.et_zhifu, "pay@example.com");
		assertEquals("保存成功", save());
		assertTrue(a.isFinishing());

		// The saved row holds an id beside each name for province, city and district, and the
		// school goes into Usr_DepCode. The expected ids are the ones the test backend assigns to
		// these places.
		Map<String, String> u = backend.find("users", "Usr_UserID", "1");
		assertEquals(Arrays.asList("2", "湖北省", "3", "武汉市", "5", "洪山区", "5"),
				Arrays.asList(u.get("Usr_ProvinceId"), u.get("Usr_provinceName"), u.get("Usr_CityId"),
						u.get("Usr_CityName"), u.get("Usr_DistrictId"), u.get("Usr_DistrictName"), u.get("Usr_DepCode")));
		assertEquals("13800000009", u.get("Usr_MobilePhone"));
		assertEquals("180", u.get("Usr_Height"));
		assertEquals("1996-2-3", u.get("Usr_Birthday"));
		assertEquals("男", u.get("Usr_Sex"));
		assertEquals("pay@example.com", u.get("Usr_alipay_count"));
		// A successful save also updates the app's cached user model, not only the server row.
		assertEquals("pay@example.com", app().getUserModel().getUsr_alipay_count());
	}

	@Test
	public void theFormChecksItsFields() throws Exception {
		open();
		// Each case sets one field wrong, expects that field's message, then restores the good
		// value. This way every later case fails only on its own field.
		Object[][] cases = { // field, wrong value, message, good value
				{ R.id.et_name, " ", "姓名不能为空", "李小明" },
				{ R.id.et_nickname, "", "昵称不能为空", "小明" },
				{ R.id.et_birth, "2999-01-01", "出生年月日不能大于当前日期", "1995-05-20" },
				{ R.id.et_admissionTime, "", "入学时间不能为空", "2013-09-01" },
				{ R.id.et_email, "student@", "邮箱格式不正确", "student@example.com" },
				{ R.id.et_qq, "1000a", "QQ号码只能是数字", "10001" },
				{ R.id.et_height, "", "身高不能为空", "175" },
				{ R.id.et_height, "1.75", "身高只能为数字！", "175" } };
		for (Object[] c : cases) {
			set((Integer) c[0], (String) c[1]);
			assertEquals(c[2], save());
			set((Integer) c[0], (String) c[3]);
		}
		// The birthday still carries its stored time part, which shows that none of the refused
		// saves reached the backend.
		assertEquals("1995-05-20 00:00:00", backend.find("users", "Usr_UserID", "1").get("Usr_Birthday")); // nothing saved

		set(R.id.et_refereeId, "99"); // no such user: the server refuses, the screen stays
		assertEquals("推荐人ID不存在", save());
		assertFalse(a.isFinishing());
		set(R.id.et_refereeId, "2");
		assertEquals("保存成功", save());
		// The referee id is stored in Usr_EmployeeID.
		assertEquals("2", backend.find("users", "Usr_UserID", "1").get("Usr_EmployeeID"));
		// Reopening the screen loads the saved referee and locks the field; a further save still
		// succeeds.
		open();
		assertFalse(a.findViewById(R.id.et_refereeId).isEnabled());
		assertEquals("2", text(R.id.et_refereeId));
		assertEquals("保存成功", save());
		// the referee earned the invite points once, for this user (refused and later saves earn nothing)
		assertEquals("50", backend.find("users", "Usr_UserID", "2").get("Usr_Integral"));
		assertEquals(1, backend.rows("points").size());
		Map<String, String> invite = backend.rows("points").get(0);
		// The single points row names the referee (2) as userId and this user (1) as relatedId,
		// with a change of 50.
		assertEquals(Arrays.asList("2", "3", "1", "50"),
				Arrays.asList(invite.get("userId"), invite.get("type"), invite.get("relatedId"), invite.get("change")));
	}

	@Test
	public void uploadsTheHeadPicture() throws Exception {
		// Set before open, so the screen sees mounted external storage from its start.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		open();
		// Pressing upload before any picture is chosen only shows a prompt.
		a.findViewById(R.id.editSubmit).performClick();
		assertEquals("请选择上传的头像", ShadowToast.getTextOfLatestToast());

		a.findViewById(R.id.userHead).performClick();
		// Tapping the head shows a chooser dialog, and its album option starts a GET_CONTENT
		// request.
		ShadowDialog.getLatestDialog().findViewById(R.id.selectPphotoAlbum).performClick();
		Intent album = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
		File picked = new File(a.getCacheDir(), "picked.png");
		// The album result points at a real PNG, because the screen passes that file on to the
		// crop request.
		write(picked, PNG);
		shadowOf(a).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

		Intent crop = shadowOf(a).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(Uri.fromFile(picked), crop.getData());
		// The crop intent carries its output Uri in the output extra, and the test writes the
		// cropped image to that path itself.
		File cropped = new File(((Uri) crop.getParcelableExtra("output")).getPath());
		write(cropped, PNG); // what the crop screen saves
		// A null result intent is enough here: the screen reads the file from the output path it
		// chose and then uploads it.
		shadowOf(a).receiveResult(crop, Activity.RESULT_OK, null);
		waitFor(() -> a.isFinishing());
		assertEquals("上传成功", ShadowToast.getTextOfLatestToast());

		String stored = backend.find("users", "Usr_UserID", "1").get("Usr_Photo");
		// The server stores the picture under a relative path.
		assertEquals("/Pictures/u1_1.png", stored);
		assertArrayEquals(PNG, backend.pictures.get("u1_1.png"));
		// The app model keeps that same path prefixed with the server's base address.
		assertEquals("http://127.0.0.1:8090" + stored, app().getUserModel().getUsr_Photo());
	}

	private static void write(File f, byte[] bytes) throws Exception {
		// Creates any missing parent folders first, since the folder of the crop output path may
		// not exist yet.
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(bytes);
		}
	}

	@Test
	public void submitsWhenTheProfileDidNotLoad() throws Exception {
		student();
		app().getUserModel().setUsr_UserID("9"); // the server has no profile for it
		a = start(EditUserInformationActivity.class, intent(EditUserInformationActivity.class));
		// The failed load shows the server's message but leaves the screen open with empty fields,
		// so the test fills every required field by hand.
		assertEquals("用户不存在，请重新登录", waitForToast());
		// Places are picked from province down, because each list offers the choices under the one
		// above it.
		pick(R.id.et_province, "广东省");
		pick(R.id.et_city, "广州市");
		pick(R.id.et_area, "天河区");
		pick(R.id.et_school, "天河大学");
		Object[] fields = { R.id.et_name, "李小明", R.id.et_nickname, "小明", R.id.et_birth, "1995-05-20",
				R.id.et_admissionTime, "2013-09-01", R.id.et_phone, "13800000001", R.id.et_height, "175" };
		for (int i = 0; i < fields.length; i += 2)
			set((Integer) fields[i], (String) fields[i + 1]);
		assertEquals("用户不存在，请重新登录", save()); // the server's answer
		// With the backend replying unreadable text, the save shows the generic server error and
		// the screen stays open.
		breakBackend("oops");
		assertEquals("服务器异常.", save());
		assertFalse(a.isFinishing());
	}
}
