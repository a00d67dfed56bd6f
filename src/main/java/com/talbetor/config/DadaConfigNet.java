/*
 * Holds the server base URL and a 3000 connect timeout constant.
 */
package com.talbetor.config;

public final class DadaConfigNet {
    public static final String PERFIXURL = "https://29.carpool.example/";
    public static final int connectTimeout = 3000;

}
