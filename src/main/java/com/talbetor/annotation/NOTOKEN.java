/*
 * Declares an annotation with one required string element and default (class-file) retention.
 */
package com.talbetor.annotation;

public @interface NOTOKEN {
    String value();
}
