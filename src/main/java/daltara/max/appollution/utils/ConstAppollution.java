/*
 * Shared constants: an invalid-value marker and the FCM topic names.
 */
package daltara.max.appollution.utils;

import java.util.ArrayList;
import java.util.List;

public class ConstAppollution {
    public static final Integer InvalidValue = -9999;

    public enum NotificationTopicFCM {
        TestMax, MaxT, News, RealTimeNotifications;

        /**
         * Returns the names in the order passed, with duplicates kept; no argument gives an empty
         * list.
         */
        public static List<String> getTopicsStringList(NotificationTopicFCM... topics) {
            List<String> list = new ArrayList<>();
            for (NotificationTopicFCM topic : topics) {
                list.add(topic.toString());
            }
            return list;
        }
    }
}
