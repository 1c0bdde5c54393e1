package com.briviro.dorsatia.parent;

public final class Manifest {

    public static final class permission {

        /**
         * Permission names as plain strings.
         */
        public static final String MIPUSH_RECEIVE = "com.briviro.kcparent.permission.MIPUSH_RECEIVE";
        public static final String kcparent = "com.briviro.kcparent";
    }
}
