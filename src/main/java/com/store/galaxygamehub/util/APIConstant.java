package com.store.galaxygamehub.util;

/**
 * Server settings. The game server's address comes from the system property
 * {@value #SERVER_PROPERTY}, read on every call so it can be set after start-up.
 */
public class APIConstant {

    public static final String SERVER_PROPERTY = "galaxygamehub.server";
    public static final String DEFAULT_SERVER = "http://127.0.0.1:8080";

    /**
     * True only against the demo server: a fixed user and search keyword are sent, and the
     * daily-bonus and campaign checks are skipped.
     */
    public static boolean jovialServer = false;

    /**
     * Every power is offered in practice mode.
     */
    public static boolean enableAll = true;

    /**
     * The game server's base address, without a trailing slash.
     */
    public static String getServer() {
        String server = System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER);
        return server.endsWith("/") ? server.substring(0, server.length() - 1) : server;
    }
}
