package com.zallaTro.SuperGroundAttack.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

import com.zallaTro.SuperGroundAttack.AppTest;
import com.zallaTro.SuperGroundAttack.R;

public class MyHttpHelperTest extends AppTest {

	@Test
	public void loginChecksThePassword() throws Exception {
		JSONObject ok = call(R.string.HttpLogin_API, "userName", "student", "password", "123456", "userType", "1");
		assertEquals("1", ok.getString("result"));
		assertTrue(ok.getString("data").contains("student"));
		JSONObject wrong = call(R.string.HttpLogin_API, "userName", "student", "password", "bad", "userType", "1");
		assertEquals("0", wrong.getString("result"));
		assertEquals("用户名或密码错误", wrong.getString("msg"));
	}

	@Test
	public void anUnreachableServerGivesTheErrorJson() throws Exception {
		backend.stop();
		try {
			JSONObject obj = call(R.string.HttpLogin_API, "userName", "student");
			assertEquals("-1", obj.getString("result"));
			assertEquals(app().getString(R.string.HTTP_Server_Exception_JSON), obj.getString("msg"));
		} finally {
			backend = null;
		}
	}
}
