// Stand-in for the Bugtags crash-reporting SDK (not served): records nothing.
package com.bugtags.library;

public class Bugtags {

    public static void log(String message) {
    }

    public static void sendException(Throwable throwable) {
    }

    public static void sendFeedback(String content) {
    }
}
