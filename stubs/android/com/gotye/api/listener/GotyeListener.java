package com.gotye.api.listener;

/**
 * Stand-in for the Gotye IM SDK: what GotyeAPI.addListener takes; each callback reaches the
 * listeners implementing its interface, on the main thread.
 */
public interface GotyeListener {
}
