/*
 * Declares an empty class with no fields or methods.
 */
package com.tencent.tesly.service;

public class LocListener {
}
