package com.tencent.tesly.util;

/**
 * QuickSort under the name BugViewBaseActivity uses.
 */
public class Sort extends QuickSort {
}
