package com.peldatec.srqb;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
