package com.sellenia.sitesurvey.command;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Commands annotated with @AtomicCommand are executed within
 * an AtomicOperation() scope if not already executing inside one.
 */
@Retention(value = RetentionPolicy.RUNTIME)
public @interface AtomicCommand {
}
