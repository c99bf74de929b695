package com.zallaTro.SuperGroundAttack.chat.view;

/**
 * 列表项的滑动菜单，由SwipeMenuCreator创建。
 */
public class SwipeMenu {
}
