/*
 * Checks that with the backend stopped, a login request returns the error JSON: result -1 and the
 * server-exception message from resources.
 */
package com.zallaTro.SuperGroundAttack.net;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;

import com.zallaTro.SuperGroundAttack.AppTest;
import com.zallaTro.SuperGroundAttack.R;

public class MyHttpHelperTest extends AppTest {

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
