package com.gotye.api;

/**
 * Stand-in for the Gotye IM SDK: a system notice (such as a group invitation). The stand-in
 * server sends none.
 */
public class GotyeNotify {
}
