package com.dramenia.pigeon.activities.teacher;

public class ClassContactsActivity extends com.dramenia.pigeon.activities.ClassContactsActivity {
}
