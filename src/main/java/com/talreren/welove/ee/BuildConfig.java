package com.talreren.welove.ee;

public final class BuildConfig {
    public final static boolean DEBUG = Boolean.parseBoolean(null);
}
