package com.dramenia.pigeon.activities;

/**
 * Photo tab of the parent app.
 */
public class PhotoFeedActivity extends PhotoActivity {
}
