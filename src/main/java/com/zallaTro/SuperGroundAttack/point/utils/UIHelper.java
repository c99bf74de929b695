/*
 * Offers static helpers for toasts, a click listener that closes a screen, and methods that open
 * the points-related screens. Each show method builds an explicit Intent, starts the target and
 * then calls AnimationUtil.activityZoomAnimation on the calling activity. showCashActivity and
 * showShareDetailsActivity attach a Bundle and start for a result with request code 100, so the
 * caller's onActivityResult receives them under that code. The other show methods start their
 * screens without expecting a result.
 */
package com.zallaTro.SuperGroundAttack.point.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.zallaTro.SuperGroundAttack.point.bean.json.ShareBrief;
import com.zallaTro.SuperGroundAttack.point.ui.activity.CashActivity;
import com.zallaTro.SuperGroundAttack.point.ui.activity.InviteActivity;
import com.zallaTro.SuperGroundAttack.point.ui.activity.OthersActivity;
import com.zallaTro.SuperGroundAttack.point.ui.activity.ShareActivity;
import com.zallaTro.SuperGroundAttack.point.ui.activity.ShareDetailsActivity;
import com.zallaTro.SuperGroundAttack.point.ui.activity.SigninActivity;
import com.zallaTro.SuperGroundAttack.point.ui.activity.TaskCenterActivity;
import com.zallaTro.SuperGroundAttack.utils.AnimationUtil;

/**
 * 应用程序UI工具包：封装UI相关的一些操作
 */
public class UIHelper {
    private static final String TAG = "UIHelper";
    private static Dialog mProgessDialog = null;

    /**
     * 显示提示信息
     *
     * @param cont
     * @param str
     */
    public static void ToastMessage(final Context cont, final String str) {
        Toast.makeText(cont, str, Toast.LENGTH_SHORT).show();
    }

    /**
     * The id is resolved as a string resource by Toast.makeText, so it must name a string
     * resource, not a raw number.
     */
    public static void ToastMessage(final Context cont, final int id) {
        Toast.makeText(cont, id, Toast.LENGTH_SHORT).show();
    }

    public static void ToastMessage(final Context cont, final String str, final int time) {
        // The time value goes straight to Toast as its duration, for example Toast.LENGTH_LONG.
        Toast.makeText(cont, str, time).show();
    }

    /**
     * 结束Activity
     *
     * @param activity
     * @return
     */
    public static View.OnClickListener finish(final Activity activity) {
        // The returned listener keeps a reference to the activity and finishes it on any click.
        // Attaching it to a view in another activity still closes this one.
        return new View.OnClickListener() {
            public void onClick(View v) {
                activity.finish();
            }
        };
    }

    /**
     * 发送App异常崩溃报告
     *
     * @param cont
     * @param crashReport
     */
    public static void sendAppCrashReport(final Context cont,
                                          final String crashReport) {

    }

    /**
     * 任务中心页面
     *
     * @param activity
     */
    public static void showTaskCenterActivity(Activity activity) {
        // The Intent names the class directly, so no intent filter is involved.
        Intent intent = new Intent(activity, TaskCenterActivity.class);
        activity.startActivity(intent);
        // The animation is applied after startActivity so it covers the transition that call
        // begins.
        AnimationUtil.activityZoomAnimation(activity);
    }

    /**
     * 签到中心页面
     *
     * @param activity
     */
    public static void showSigninActivity(Activity activity) {
        Intent intent = new Intent(activity, SigninActivity.class);
        activity.startActivity(intent);
        AnimationUtil.activityZoomAnimation(activity);
    }

    /**
     * 邀请中心页面
     *
     * @param activity
     */
    public static void showInviteActivity(Activity activity) {
        Intent intent = new Intent(activity, InviteActivity.class);
        activity.startActivity(intent);
        AnimationUtil.activityZoomAnimation(activity);
    }

    /**
     * 晒图中心页面
     *
     * @param activity
     */
    public static void showShareActivity(Activity activity) {
        Intent intent = new Intent(activity, ShareActivity.class);
        activity.startActivity(intent);
        AnimationUtil.activityZoomAnimation(activity);
    }

    /**
     * 其它赚积分页面
     *
     * @param activity
     */
    public static void showTaskOthersActivity(Activity activity) {
        Intent intent = new Intent(activity, OthersActivity.class);
        activity.startActivity(intent);
        AnimationUtil.activityZoomAnimation(activity);
    }

    /**
     * 积分兑换页面
     *
     * @param activity
     */
    public static void showCashActivity(Activity activity, int point) {
        Intent intent = new Intent(activity, CashActivity.class);
        // The target screen can read the points value with the key "point"; the sender and
        // receiver must use the same key string.
        Bundle bundle = new Bundle();
        bundle.putInt("point", point);
        intent.putExtras(bundle);
        // The request code 100 is shared with showShareDetailsActivity, so a result handler cannot
        // tell these two screens apart by the code alone.
        activity.startActivityForResult(intent, 100);
        AnimationUtil.activityZoomAnimation(activity);
    }

    /**
     * 晒图详情页面
     *
     * @param activity
     */
    public static void showShareDetailsActivity(Activity activity, ShareBrief bean) {
        Intent intent = new Intent(activity, ShareDetailsActivity.class);
        Bundle bundle = new Bundle();
        // The entry is put in the Bundle as a Serializable under the key "bean", so the detail
        // screen gets its own deserialized copy, not this instance.
        bundle.putSerializable("bean", bean);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 100);
        AnimationUtil.activityZoomAnimation(activity);
    }
}
