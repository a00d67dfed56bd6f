/*
 * Holds the app's custom C2D_MESSAGE permission name as a string constant.
 */
package com.syrezo.jiaoyouban;

public final class Manifest {
    public static final class permission {
            public static final String C2D_MESSAGE="com.syrezo.jiaoyouban.permission.C2D_MESSAGE";
    }
}
