/*
 * Sign-up screen; everything it does comes from BaseActivity.
 */
package com.dramenia.pigeon.activities;

public class SignupActivity extends BaseActivity {
}
