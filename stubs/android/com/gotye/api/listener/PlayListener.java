package com.gotye.api.listener;

/** Stand-in for the Gotye IM SDK: voice playback (the stand-in server sends no such callbacks). */
public interface PlayListener extends GotyeListener {
}
