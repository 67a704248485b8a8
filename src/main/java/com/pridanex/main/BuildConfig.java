package com.pridanex.main;

public final class BuildConfig {
    public final static boolean DEBUG = Boolean.parseBoolean("true");
}
