/*
 * Shows the task center screen, a root container and a back button plus four rows. onCreate sets
 * the layout, scales it, then wires each row through UIHelper to its own screen. Every move here
 * goes through UIHelper or AnimationUtil, so screen changes run their transition animations.
 */
package com.zallaTro.SuperGroundAttack.point.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ab.util.AbViewUtil;
import com.ab.view.ioc.AbIocView;
import com.zallaTro.SuperGroundAttack.BaseActivity;
import com.zallaTro.SuperGroundAttack.R;
import com.zallaTro.SuperGroundAttack.point.utils.UIHelper;
import com.zallaTro.SuperGroundAttack.utils.AnimationUtil;

/**
 * Each annotated field is tied to a view id in activity_taskcenter and is read only after
 * setAbContentView has set that layout.
 */
public class TaskCenterActivity extends BaseActivity {
    /**
     * Root container of the layout; onCreate passes it to AbViewUtil.scaleContentView.
     */
    @AbIocView(id = R.id.rootView)
    private LinearLayout rootView;
    @AbIocView(id = R.id.ll_back)
    private LinearLayout ll_back;
    @AbIocView(id = R.id.signin_layout)
    private RelativeLayout signin_layout;
    @AbIocView(id = R.id.invite_layout)
    private RelativeLayout invite_layout;
    @AbIocView(id = R.id.share_layout)
    private RelativeLayout share_layout;
    @AbIocView(id = R.id.others_layout)
    private RelativeLayout others_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAbContentView(R.layout.activity_taskcenter);
        // Scales the whole view tree under rootView in one call, so the child rows need no
        // separate scaling.
        AbViewUtil.scaleContentView(rootView);
        initView();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // Back closes this screen through AnimationUtil.finishActivityAnimation instead of calling
        // finish directly.
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnimationUtil.finishActivityAnimation(TaskCenterActivity.this);
            }
        });
        // Each of the four rows opens a different screen through a UIHelper method, and those
        // methods also play the zoom animation after the start.
        signin_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.showSigninActivity(TaskCenterActivity.this);
            }
        });
        invite_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.showInviteActivity(TaskCenterActivity.this);
            }
        });
        share_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.showShareActivity(TaskCenterActivity.this);
            }
        });
        others_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.showTaskOthersActivity(TaskCenterActivity.this);
            }
        });
    }
}
