package com.dramenia.pigeon.testing;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** The app ("parent" or "teacher") a test class runs; without it, -Dpigeon.app or "parent". */
@Retention(RetentionPolicy.RUNTIME)
public @interface App {
    String value();
}
