/*
 * Stand-in for the Hyphenate chat SDK 3.x (not served by any registry): the SDK's settings; the
 * stand-in takes the defaults.
 */
package com.hyphenate.chat;

public class EMOptions {
}
