/*
 * Empty type handed to onPayResult; it carries no fields.
 */
package com.evvavio.sdk;

public class YHPayResult {
}
