package com.zallaTro.SuperGroundAttack.chat.view;

public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
