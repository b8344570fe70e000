/*
 * Gives the teacher package the shared invite screen unchanged, adding nothing.
 */
package com.dramenia.pigeon.activities.teacher;

public class InviteActivity extends com.dramenia.pigeon.activities.InviteActivity {
}
