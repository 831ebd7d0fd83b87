package com.tencent.tesly.widget.listview;

/**
 * The one list styler, under the name UserBugListFragment uses.
 */
public class ListViewStyler extends com.tencent.tesly.widget.helper.ListViewStyler {
}
