package com.bribetia.letisgo;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
