package com.dramenia.pigeon.activities.teacher;

import com.dramenia.pigeon.activities.PostFeedActivity;

/**
 * Notices tab of the teacher app.
 */
public class PostActivity extends PostFeedActivity {
}
