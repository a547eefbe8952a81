/*
 * Holds lookup arrays indexed by the ordinals of the LogNotification Status and Source enums, each
 * giving a small case number for a switch; static initializers fill them once at class load. The
 * four status arrays hold the same mapping, RECEIVED to 1 and OPENED to 2.
 */
package com.welrerel.data.log;

import com.welrerel.repository.model.log.LogNotification;

public final class NotificationSwitchMap {
    public static final int[] statusMap;
    static {
        statusMap = new int[LogNotification.Status.values().length];
        statusMap[LogNotification.Status.RECEIVED.ordinal()] = 1;
        statusMap[LogNotification.Status.OPENED.ordinal()] = 2;
    }

    public static final int[] statusMap2;
    static {
        statusMap2 = new int[LogNotification.Status.values().length];
        statusMap2[LogNotification.Status.RECEIVED.ordinal()] = 1;
        statusMap2[LogNotification.Status.OPENED.ordinal()] = 2;
    }

    public static final int[] statusMap3;
    static {
        statusMap3 = new int[LogNotification.Status.values().length];
        statusMap3[LogNotification.Status.RECEIVED.ordinal()] = 1;
        statusMap3[LogNotification.Status.OPENED.ordinal()] = 2;
    }

    public static final int[] statusMap4;
    static {
        statusMap4 = new int[LogNotification.Status.values().length];
        statusMap4[LogNotification.Status.RECEIVED.ordinal()] = 1;
        statusMap4[LogNotification.Status.OPENED.ordinal()] = 2;
    }

    public static final int[] sourceMap;
    static {
        // REMOTE, LOCAL, NOTICOMMENTOUTAPP and NOTICOMMENTINAPP get 1 to 4 in that order; any
        // Source constant not listed stays 0, since new int arrays are zero-filled.
        sourceMap = new int[LogNotification.Source.values().length];
        sourceMap[LogNotification.Source.REMOTE.ordinal()] = 1;
        sourceMap[LogNotification.Source.LOCAL.ordinal()] = 2;
        sourceMap[LogNotification.Source.NOTICOMMENTOUTAPP.ordinal()] = 3;
        sourceMap[LogNotification.Source.NOTICOMMENTINAPP.ordinal()] = 4;
    }
}
