/*
 * Stand-in for a ROM framework API: the ROM's public wrapper of the hidden android.os.UserHandle
 * members. Stock Android gives the same answer from the app's uid.
 */
package com.oplus.wrapper.os;

import android.os.Process;

public class UserHandle {
    public static final int USER_SYSTEM = 0;

    /** Android gives each user a range of this many uids. */
    private static final int PER_USER_RANGE = 100000;

    public static int myUserId() {
        return Process.myUid() / PER_USER_RANGE;
    }
}
