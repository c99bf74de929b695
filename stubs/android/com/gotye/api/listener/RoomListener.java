package com.gotye.api.listener;

/** Stand-in for the Gotye IM SDK: chat rooms (the stand-in server sends no such callbacks). */
public interface RoomListener extends GotyeListener {
}
