package cn.tormezo.ticket;

/**
 * Build switches and server roots. Runs and tests point the roots at a server on this machine.
 */
public class AppConfig {

    /**
     * Debug switch: logs to logcat instead of disk, and the JS bridge answers on every host. False
     * in a release.
     */
    public static boolean enabled = false;

    /**
     * Root of the H5 pages and the app API.
     */
    public static String root = "https://h5.travel-booking.example";

    /**
     * Root used instead of root while UserManager.isDebug is on.
     */
    public static String debugRoot = "http://192.168.102.18:9999";
}
