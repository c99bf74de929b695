/*
 * Holds shared integer codes: one group for network types and one for the action linked to a
 * points record.
 */
package com.zallaTro.SuperGroundAttack.point.utils;

/**
 * 常量类
 */
public class Constants {
    /**
     * 网络类型
     */
    public final static int NETTYPE_WIFI = 0x01;
    /**
     * The network type codes are distinct values starting at 1.
     */
    public final static int NETTYPE_CMWAP = 0x02;
    public final static int NETTYPE_CMNET = 0x03;

    /**
     * 积分对应行为
     */
    public final static int integral_action_sign = 0;  //签到
    /**
     * Normal action codes run from 0 to 5 in steps of one.
     */
    public final static int integral_action_offer = 1;  //收到礼物
    public final static int integral_action_share = 2;  //分享
    public final static int integral_action_invite = 3;  //邀请好友
    public final static int integral_action_crash = 4;  //兑换新品
    public final static int integral_action_back = 5;  //退货返利
    /**
     * Lies outside the 0 to 5 range of normal actions.
     */
    public final static int integral_action_revser = -1;  //异常
}
