package com.sybelor.seeyou;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
