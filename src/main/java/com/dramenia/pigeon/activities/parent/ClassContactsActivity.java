/*
 * Parent's class contacts screen, taking all its behaviour from the shared contacts screen.
 */
package com.dramenia.pigeon.activities.parent;

public class ClassContactsActivity extends com.dramenia.pigeon.activities.ClassContactsActivity {
}
