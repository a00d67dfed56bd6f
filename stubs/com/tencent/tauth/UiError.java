/*
 * Stand-in for the QQ connect SDK (not served by any registry): the error a failed QQ call reports.
 * The stand-in's sign-in does not fail, so it never makes one.
 */
package com.tencent.tauth;

public class UiError {
}
