package com.gotye.api.listener;

/** Stand-in for the Gotye IM SDK: downloads (the stand-in server sends no such callbacks). */
public interface DownloadListener extends GotyeListener {
}
