package com.drabevio.fsm;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
