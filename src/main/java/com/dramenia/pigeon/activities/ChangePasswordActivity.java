/*
 * Adds nothing of its own: every behaviour comes from BaseActivity.
 */
package com.dramenia.pigeon.activities;

public class ChangePasswordActivity extends BaseActivity {
}
