package com.gotye.api.listener;

/** Stand-in for the Gotye IM SDK: groups (the stand-in server sends no such callbacks). */
public interface GroupListener extends GotyeListener {
}
