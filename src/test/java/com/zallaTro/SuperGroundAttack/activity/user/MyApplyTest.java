package com.zallaTro.SuperGroundAttack.activity.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;

import com.zallaTro.SuperGroundAttack.AppTest;
import com.zallaTro.SuperGroundAttack.R;
import com.zallaTro.SuperGroundAttack.activity.campusAgent.CampusAgentDetailActivity;
import com.zallaTro.SuperGroundAttack.activity.partTime.PartTimeDetailActivity;
import com.zallaTro.SuperGroundAttack.widget.listview.XListView;

public class MyApplyTest extends AppTest {

	@Test
	public void listsOpensAndDeletesApplicationsAndSignUps() throws Exception {
		student();
		assertEquals("1", call(R.string.HttpInsertRegist_API, "userId", "1", "productId", "2", "content", "我想代理")
				.getString("result"));
		MyApplyActivity a = start(MyApplyActivity.class, intent(MyApplyActivity.class));
		XListView list = (XListView) a.findViewById(R.id.myApplyData);
		waitFor(() -> rowTexts(list, R.id.tvJobTitle).equals(Arrays.asList("四六级真题资料代理", "初中数学家教")));
		assertEquals(Arrays.asList("25", "80元/小时"), rowTexts(list, R.id.tvTreatment));
		assertEquals("2015-03-20", rowTexts(list, R.id.tvCreateTime).get(1));
		list.performItemClick(null, 1, 1);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(CampusAgentDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("2", next.getStringExtra("AGENT_ID"));
		list.performItemClick(null, 2, 2);
		next = shadowOf(a).getNextStartedActivity();
		assertEquals(PartTimeDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1", next.getStringExtra("PARTTIME_ID"));

		a.findViewById(R.id.delete).performClick();
		list.performItemClick(null, 1, 1);
		waitFor(() -> rowTexts(list, R.id.tvJobTitle).equals(Arrays.asList("初中数学家教")));
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals(null, backend.find("reports", "colType", "agent"));
		list.performItemClick(null, 1, 1);
		waitFor(() -> rowTexts(list, R.id.tvJobTitle).isEmpty());
		assertEquals(0, backend.rows("reports").size());
	}

	@Test
	public void aRemovalTheServerRefusesKeepsTheRow() throws Exception {
		student();
		MyApplyActivity a = start(MyApplyActivity.class, intent(MyApplyActivity.class));
		XListView list = (XListView) a.findViewById(R.id.myApplyData);
		waitFor(() -> rowTexts(list, R.id.tvJobTitle).size() == 1);
		backend.rows("reports").clear(); // withdrawn meanwhile
		a.findViewById(R.id.delete).performClick();
		list.performItemClick(null, 1, 1);
		assertEquals("要删除的记录不存在", waitForToast());
		assertEquals(Arrays.asList("初中数学家教"), rowTexts(list, R.id.tvJobTitle));
	}
}
