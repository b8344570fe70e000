/*
 * Parent chat history screen; its onResume only defers to the shared history screen.
 */
package com.dramenia.pigeon.activities.parent;

public class ChatHistoryActivity extends com.dramenia.pigeon.activities.ChatHistoryActivity {

    @Override
    protected void onResume() {
        super.onResume();
    }
}
