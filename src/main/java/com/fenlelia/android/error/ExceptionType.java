/*
 * Enumerates the exception categories COMMON, DATABASE, ENCRIPTION and NET.
 */
package com.fenlelia.android.error;

public enum ExceptionType {
    COMMON,
    DATABASE,
    ENCRIPTION,
    NET
}
