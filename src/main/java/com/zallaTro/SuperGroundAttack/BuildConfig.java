package com.zallaTro.SuperGroundAttack;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
