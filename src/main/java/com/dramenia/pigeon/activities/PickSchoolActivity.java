package com.dramenia.pigeon.activities;

/**
 * Parent app's school picker.
 */
public class PickSchoolActivity extends PickSchoolBaseActivity {
}
