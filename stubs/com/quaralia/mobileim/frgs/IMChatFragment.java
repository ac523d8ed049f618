/*
 * Stand-in for the instant-messaging module's chat page, which this app does not hold:
 * MOABaseInfo.needWXX only tests whether a tab's page is of this type.
 */
package com.quaralia.mobileim.frgs;

import android.app.Fragment;

public class IMChatFragment extends Fragment {
}
