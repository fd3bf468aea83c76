/* Stand-in for Xiaomi MIMC's MIMCLog (com.xiaomi.msg.logger): passes the SDK's logs at or above the print level to the app's Logger; no log file is kept. */
package com.xiaomi.msg.logger;

public class MIMCLog {
    private static final int INFO = 2;
    private static Logger logger;
    private static int printLevel;

    public static void setLogger(Logger logger) {
        MIMCLog.logger = logger;
    }

    public static void setLogPrintLevel(int level) {
        printLevel = level;
    }

    public static void setLogSaveLevel(int level) {
    }

    public static void i(String tag, String msg) {
        if (logger != null && INFO >= printLevel) logger.i(tag, msg);
    }
}
