package com.zallaTro.SuperGroundAttack.chat.base;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.os.Build;

/**
 * 聊天页面Fragment的基类（LetterFragment、MessageFragment、ContactsFragment）。
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class BaseChatFragment extends Fragment {
}
