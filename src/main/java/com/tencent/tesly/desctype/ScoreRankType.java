/*
 * Integer codes for the two score rankings, each equal to its label's index in
 * SCORE_RANK_TYPE_TAB.
 */
package com.tencent.tesly.desctype;

public class ScoreRankType {

    public static final int TOTAL = 0;                      // 总排行榜

    public static final int MONTH = 1;                      // 月度排行榜

    public static final String[] SCORE_RANK_TYPE_TAB = {"总排行榜", "月度排行榜"};
}
