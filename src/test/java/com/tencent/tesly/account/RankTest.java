package com.tencent.tesly.account;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.design.widget.TabLayout;
import android.widget.ListView;

import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.tencent.tesly.R;
import com.tencent.tesly.database.table.PointSortedData;
import com.tencent.tesly.main.MainActivity;
import com.tencent.tesly.operation.scorerank.ScoreRankActivity;
import com.tencent.tesly.operation.scorerank.ScoreRankFragment;
import com.tencent.tesly.ui.ExcellentUserActivity_;

import org.junit.Test;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Discover → 众测达人 → the total and monthly point boards, and the excellent users. */
public class RankTest extends AccountTestBase {

    @Test
    public void boardsRankByPointsOfThePeriod() {
        // 1000 points this month: the most of the month, less than the seed's best in total (1500)
        state().award(uin, 1000, "新手任务");
        Activity rank = openExcellentRank();
        clickItem(rank, R.id.item_excellent_person_rank);
        Activity boards = follow(waitForStarted(rank, "score rank"));
        assertEquals(ScoreRankActivity.class, boards.getClass());

        // total: the seed's 20001 (1500 earned) before the user (1000)
        RecyclerArrayAdapter<?> total = board(boards, 0);
        // More than one row means the user and at least one other entry have loaded, so place has
        // something to compare against.
        waitUntil("total board", () -> total.getCount() > 1);
        assertRanked(total);
        // A smaller index means a higher place: 20001's 1500 beats the user's 1000 in total, so
        // its index is lower.
        assertTrue(place(total, "20001") < place(total, uin));
        assertEquals(1000, row(total, place(total, uin)).getTaskPoint());

        // this month: the user before 20001
        ((TabLayout) boards.findViewById(R.id.sliding_tabs)).getTabAt(1).select();
        // The monthly adapter is looked up only after its tab is selected, because board throws
        // while that fragment has no view.
        RecyclerArrayAdapter<?> month = board(boards, 1);
        waitUntil("monthly board", () -> month.getCount() > 1);
        assertRanked(month);
        assertTrue(place(month, uin) < place(month, "20001"));
        assertEquals(1000, row(month, place(month, uin)).getTaskPoint());
    }

    /** Most points first, each row numbered by its place. */
    private static void assertRanked(RecyclerArrayAdapter<?> board) {
        for (int i = 0; i < board.getCount(); i++) {
            // Ranks are 1-based: index 0 must carry rank 1 and index 4 rank 5. The >= check below
            // lets equal points share neighbouring rows.
            assertEquals(i + 1, row(board, i).getRankNum());
            if (i > 0) {
                assertTrue(row(board, i - 1).getTaskPoint() >= row(board, i).getTaskPoint());
            }
        }
    }

    private static int place(RecyclerArrayAdapter<?> board, String openId) {
        for (int i = 0; i < board.getCount(); i++) {
            if (openId.equals(row(board, i).getOpenid())) {
                return i;
            }
        }
        // An absent openid fails the test with the id named, instead of returning an index the
        // caller would misread.
        throw new AssertionError(openId + " not on the board");
    }

    @Test
    public void excellentUsersAreListed() {
        Activity rank = openExcellentRank();
        clickItem(rank, R.id.item_excellent_user);
        Activity users = follow(waitForStarted(rank, "excellent users"));
        assertEquals(ExcellentUserActivity_.class, users.getClass());
        ListView list = findList(users.getWindow().getDecorView());
        waitUntil("excellent users", () -> list.getAdapter() != null && countRows(list) > 0);
        // Adapter positions count header views first, so with one header the first real row is
        // position 1; its items are maps keyed by "title" and "detail".
        Map<?, ?> first = (Map<?, ?>) list.getAdapter().getItem(list.getHeaderViewsCount());
        assertEquals("2026-02  测试甲", first.get("title"));
        assertEquals("本月提交有效问题最多（+1500积分）", first.get("detail"));
    }

    private Activity openExcellentRank() {
        MainActivity main = openMainScreen();
        ((TabLayout) main.findViewById(R.id.sliding_tabs)).getTabAt(2).select();
        // The Discover tab's content is built after selection, so this waits until the item can be
        // found before tapping it.
        waitUntil("discover tab", () -> main.findViewById(R.id.item_discover_excellent_person) != null);
        clickItem(main, R.id.item_discover_excellent_person);
        return follow(waitForStarted(main, "excellent rank"));
    }

    private RecyclerArrayAdapter<?> board(Activity boards, int rankType) {
        for (Fragment f : ((FragmentActivity) boards).getSupportFragmentManager().getFragments()) {
            // Fragments without a view are skipped, since recyclers needs a view to search; the
            // first RecyclerView found is taken as the board.
            if (f instanceof ScoreRankFragment && f.getArguments().getInt("key_rank_type") == rankType
                    && f.getView() != null) {
                return (RecyclerArrayAdapter<?>) recyclers(f.getView()).get(0).getAdapter();
            }
        }
        throw new AssertionError("no board of rank type " + rankType);
    }

    private static PointSortedData row(RecyclerArrayAdapter<?> adapter, int position) {
        return (PointSortedData) adapter.getItem(position);
    }

    private static int countRows(ListView list) {
        // Only data rows are counted: 5 adapter items with 1 header and no footer give 4.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /**
     * Searches depth-first in child order and returns the first ListView found, or null when there
     * is none.
     */
    private static ListView findList(android.view.View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
