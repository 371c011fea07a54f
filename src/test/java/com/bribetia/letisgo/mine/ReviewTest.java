/*
 * Robolectric tests of the review list that the mine page opens, run against the stub server whose
 * JSON lives in server.state. They cover filtering and paging the list, opening a product, writing
 * a review and reading it back from the product's comments, and deleting one. Each test opens an
 * Evaluation screen, drives its lists, refreshes and results, then checks both the screen and the
 * server's replies. Edits to server.state are made inside blocks synchronized on that object.
 */
package com.bribetia.letisgo.mine;

import static com.bribetia.letisgo.mine.OrderTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.view.View;

import com.bribetia.letisgo.R;
import com.bribetia.letisgo.ServerTest;
import com.bribetia.letisgo.home.ProductDetail;

import org.json.JSONObject;
import org.junit.Test;

public class ReviewTest extends ServerTest {

    @Test
    public void myReviewsFilterAndOpenProduct() throws Exception {
        Evaluation e = fromMine(R.id.pjgl);
        // The seeded orders give three rows: row 0 is still to be reviewed and row 1 is already
        // reviewed.
        ListView l = rows(e, R.id.evaluation_listview, 3);
        assertEquals("商务长袖衬衫", text(row(l, 0), R.id.evoluation_text));
        assertEquals("我要评价", text(row(l, 0), R.id.eva));
        assertEquals("已评价", text(row(l, 1), R.id.eva));
        // Tapping show_title and then item 1 of evaluation_listview2 is expected to leave one row,
        // and tapping it starts ProductDetail for product 3.
        e.findViewById(R.id.show_title).performClick();
        ((ListView) e.findViewById(R.id.evaluation_listview2)).performItemClick(null, 1, 1);
        rows(e, R.id.evaluation_listview, 1).performItemClick(null, 0, 0);
        Intent i = shadowOf(e).getNextStartedActivity();
        assertEquals(ProductDetail.class.getName(), i.getComponent().getClassName());
        assertEquals("3", i.getExtras().getString("productid"));
        ListView f = (ListView) e.findViewById(R.id.evaluation_listview2);
        // Item 0 of the same filter list brings two rows back.
        f.performItemClick(null, 0, 0);
        rows(e, R.id.evaluation_listview, 2);
        // a filter picked after paging starts again at page 1
        synchronized (server.state) {
            // Nine copies of order 2, with ids 20 to 28, make 11 matching rows: picking the filter
            // again shows the first page of 10, and a footer refresh adds the 11th.
            for (int k = 0; k < 9; k++) {
                // Re-parsing the toString output gives each copy its own JSONObject, so changing
                // its orderid leaves order 2 itself unchanged.
                server.state.arr("orders").put(new JSONObject(find("orders", "orderid", "2").toString()).put("orderid", String.valueOf(20 + k)));
            }
        }
        f.performItemClick(null, 0, 0);
        rows(e, R.id.evaluation_listview, 10);
        e.onFooterRefresh(null);
        pull();
        rows(e, R.id.evaluation_listview, 11);
        e.onActivityResult(100, 1, null); // a review written: page 1 again
        rows(e, R.id.evaluation_listview, 10);
        f.performItemClick(null, 1, 1);
        // This is checked straight after the tap with no wait, so the ListView's own count must
        // already agree with its adapter's.
        assertEquals(l.getAdapter().getCount(), l.getCount());
        rows(e, R.id.evaluation_listview, 10);
    }

    @Test
    public void writeReviewShowsOnProduct() throws Exception {
        Evaluation e = fromMine(R.id.pjgl);
        ListView l = rows(e, R.id.evaluation_listview, 3);
        // Row 2 is order 4 of product 5, not yet reviewed, and its tap passes both ids on to the
        // review screen.
        l.performItemClick(null, 2, 2);
        Intent i = shadowOf(e).getNextStartedActivity();
        assertEquals("5", i.getExtras().getString("productid"));
        assertEquals("4", i.getExtras().getString("orderid"));
        AddEvaluation a = open(i);
        // A submit with no text must be refused with a toast before the real review is entered.
        a.findViewById(R.id.add_commit).performClick();
        toast("产品内容不能为空");
        ((RatingBar) a.findViewById(R.id.app_ratingbar)).setRating(4);
        ((EditText) a.findViewById(R.id.eva_edit)).setText("字大声音响，老人喜欢");
        a.findViewById(R.id.add_commit).performClick();
        toast("感谢评价");
        assertEquals(1, shadowOf(a).getResultCode());
        // Result code 1 handed back to the list must turn row 2 into 已评价.
        shadowOf(e).receiveResult(i, 1, null);
        waitFor(() -> "已评价".equals(text(row(l, 2), R.id.eva)));
        // The new comment must carry the text, rating 4 and the name 小明.
        String c = get("GetComment", "&productid=5&type=&page=1").getJSONArray("result").getJSONObject(0).toString();
        assertTrue(c, c.contains("字大声音响，老人喜欢") && c.contains("\"commentlevel\":\"4\"") && c.contains("小明"));
        // A second review of the same order is refused with status -1.
        assertEquals("-1", get("Comment", "&userid=1&productid=5&content=x&level=5&orderid=4").getString("status"));
    }

    @Test
    public void deleteReview() throws Exception {
        Evaluation e = fromMine(R.id.pjgl);
        ListView l = rows(e, R.id.evaluation_listview, 3);
        // The point 5 px below the top of the second child falls inside row 1, and holding there
        // must open nothing but ask to confirm the delete.
        hold(l, l.getChildAt(1).getTop() + 5);
        assertEquals(null, shadowOf(e).getNextStartedActivity());
        confirm("确定删除该评价吗?");
        toast("删除成功");
        // The deleted row leaves the adapter, and the server then holds no comment for product 3.
        assertEquals(2, l.getAdapter().getCount());
        assertEquals("0", get("GetComment", "&productid=3&type=&page=1").getString("totalcount"));
        e.onHeaderRefresh(null);
        pull();
        rows(e, R.id.evaluation_listview, 2);
        // With orders 2 and 4 set to orderstatus 2, a freshly opened screen is expected to show
        // evoluation_layout.
        synchronized (server.state) {
            server.state.find("orders", "orderid", "2").put("orderstatus", "2");
            server.state.find("orders", "orderid", "4").put("orderstatus", "2");
        }
        Evaluation empty = fromMine(R.id.pjgl);
        waitFor(() -> empty.findViewById(R.id.evoluation_layout).getVisibility() == View.VISIBLE);
    }
}
