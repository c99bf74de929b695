package com.umeng.update;

/**
 * Stand-in for the Umeng update SDK: what an update check found (the app reads only the status
 * code that comes with it).
 */
public class UpdateResponse {
}
