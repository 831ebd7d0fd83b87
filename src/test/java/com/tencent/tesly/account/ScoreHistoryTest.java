/*
 * Checks the points-history screen against a fake server holding 24 point records. Both tests seed
 * the records through the shared server state and open the ledger from the mine tab. They then
 * drive paging by scrolling the RecyclerView to its last item and polling the adapter count. The
 * first page holds 20 rows and the scroll fetches the remaining 4, so the count goes 20 then 24.
 * The second test then calls the fragment's refresh and expects the count to fall back to 20 and
 * grow to 24 again.
 */
package com.tencent.tesly.account;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.tencent.tesly.R;
import com.tencent.tesly.account.score.ScoreDetailActivity;
import com.tencent.tesly.account.score.ScoreDetailFragment;
import com.tencent.tesly.data.bean.AccountBean;
import com.tencent.tesly.main.MainActivity;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The points ledger from the server, newest first, a page of 20 at a time. */
public class ScoreHistoryTest extends AccountTestBase {

    @Test
    public void ledgerLoadsPageByPage() {
        Activity detail = openLedgerWith24Records();
        assertEquals(ScoreDetailActivity.class, detail.getClass());

        RecyclerView list = recyclers(detail.getWindow().getDecorView()).get(0);
        RecyclerArrayAdapter<?> adapter = (RecyclerArrayAdapter<?>) list.getAdapter();
        // The condition holds for any count from 20 up, so it is still met if the second page has
        // already arrived before the poll.
        waitUntil("first page", () -> adapter.getCount() >= 20);
        // Item 0 is the last award made by the seeding helper (-50), which shows that the list is
        // ordered newest first.
        AccountBean.ScoreDetailResponseDataItem newest = (AccountBean.ScoreDetailResponseDataItem) adapter.getItem(0);
        assertEquals("-50", newest.getPointValue());
        assertEquals("兑换礼品", newest.getTaskName());
        // Reads row 0's right-hand text, so the value must both be in the bean and be bound into
        // tv_content_right.
        assertEquals("-50", ((TextView) list.getChildAt(0).findViewById(R.id.tv_content_right)).getText().toString());

        // the end of the list asks for the next page
        list.scrollToPosition(adapter.getItemCount() - 1);
        // 24 records minus the 20 of the first page leaves 4, so an exact 24 means one more page
        // was appended and nothing beyond it.
        waitUntil("second page", () -> adapter.getCount() == 24);
        // Index 23 is the first award of the seeding loop, i = 1, shown with an explicit plus
        // sign.
        AccountBean.ScoreDetailResponseDataItem oldest = (AccountBean.ScoreDetailResponseDataItem) adapter.getItem(23);
        assertEquals("+1", oldest.getPointValue());
        assertEquals("任务1", oldest.getTaskName());
    }

    /** A pull to refresh after the last page starts the paging again: the next page is page 2. */
    @Test
    public void refreshStartsPagingAgain() {
        Activity detail = openLedgerWith24Records();

        RecyclerView list = recyclers(detail.getWindow().getDecorView()).get(0);
        RecyclerArrayAdapter<?> adapter = (RecyclerArrayAdapter<?>) list.getAdapter();
        waitUntil("first page", () -> adapter.getCount() >= 20);
        list.scrollToPosition(adapter.getItemCount() - 1);
        waitUntil("second page", () -> adapter.getCount() == 24);

        // The loop keeps the last ScoreDetailFragment it meets; if there is none, page stays null
        // and the onRefresh call below throws.
        ScoreDetailFragment page = null;
        for (Fragment f : ((FragmentActivity) detail).getSupportFragmentManager().getFragments()) {
            if (f instanceof ScoreDetailFragment) {
                page = (ScoreDetailFragment) f;
            }
        }
        // the pull happens at the top of the list
        list.scrollToPosition(0);
        page.onRefresh();
        // An exact 20 shows that the refresh replaced the list instead of appending to the 24 rows
        // already shown.
        waitUntil("refreshed to the first page", () -> adapter.getCount() == 20);
        list.scrollToPosition(adapter.getItemCount() - 1);
        // Reaching 24 again after scrolling means the page counter was reset, so the next request
        // was for page 2.
        waitUntil("second page again", () -> adapter.getCount() == 24);
        assertEquals("任务1", ((AccountBean.ScoreDetailResponseDataItem) adapter.getItem(23)).getTaskName());
    }

    /** Gives the user 24 records (the newest -50) and opens the points history from the mine tab. */
    private Activity openLedgerWith24Records() {
        // Awards values 1 to 23, each with a matching task index; with the award below that makes
        // 24 records, one full page of 20 and a partial page of 4.
        for (int i = 1; i <= 23; i++) {
            state().award(uin, i, "任务" + i);
        }
        state().award(uin, -50, "兑换礼品");
        MainActivity main = openMineTab();
        clickItem(main, R.id.item_my_tab_account_detail);
        // Returns the screen started by the intent that the account-detail tap produced.
        return follow(waitForStarted(main, "points history"));
    }
}
