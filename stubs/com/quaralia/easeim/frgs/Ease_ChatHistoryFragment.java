/*
 * Stand-in for the chat-history page of the second messaging module, which this app does not hold:
 * MOABaseInfo.needWXX only tests whether a tab's page is of this type.
 */
package com.quaralia.easeim.frgs;

import android.app.Fragment;

public class Ease_ChatHistoryFragment extends Fragment {
}
