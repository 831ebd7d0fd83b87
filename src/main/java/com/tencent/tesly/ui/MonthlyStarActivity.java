/*
 * MonthlyStarActivity is declared with no fields, methods or superclass.
 */
package com.tencent.tesly.ui;

public class MonthlyStarActivity {
}
