package dev.mehmet27.minexon.libraries.acf;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * This indicates the annotated API is likely to change or be removed
 *
 * Do not use APIs marked unstable in production applications.
 */
@Retention(RetentionPolicy.RUNTIME)
@Deprecated
public @interface UnstableAPI {}
