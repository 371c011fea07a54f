/*
 * Tests the message list screen (Comments) and its detail screen against the stub backend: paging,
 * read and unread labels, marking a message read when it is opened, and deleting with a long
 * press. The helpers it uses (fromMine, rows, pull, longPress, confirm, find and others) come from
 * OrderTest's static members. The page size of ten is implied by the counts: three seeded messages
 * plus eight copies give a second page of one.
 */
package com.bribetia.letisgo.mine;

import static com.bribetia.letisgo.mine.OrderTest.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.bribetia.letisgo.R;
import com.bribetia.letisgo.ServerTest;

import org.json.JSONObject;
import org.junit.Test;

public class MessageTest extends ServerTest {

    @Test
    public void messagesReadOne() throws Exception {
        // Holds the state object's monitor while adding, so code synchronizing on the same object
        // sees all eight copies together.
        synchronized (server.state) { // eight older messages make a second page of one
            for (int i = 1; i <= 8; i++) {
                // Each copy is a JSON round-trip of message 0, so changing it leaves the original
                // intact. The copies get ids 11 to 18 and the dates 2015-05-01 to 2015-05-08,
                // which are older than the seeded messages.
                server.state.arr("news").put(new JSONObject(server.state.arr("news").getJSONObject(0).toString())
                        .put("news_id", "1" + i).put("Title", "通知" + i).put("CreateTime", "2015-05-0" + i + " 10:00:00"));
            }
        }
        Comments c = fromMine(R.id.comments);
        ListView l = rows(c, R.id.score_listview, 10);
        c.onFooterRefresh(null);
        pull();
        rows(c, R.id.score_listview, 11);
        assertEquals("返利到账", text(row(l, 0), R.id.textView1));
        assertEquals("未阅读", text(row(l, 0), R.id.textView4));
        assertEquals("已阅读", text(row(l, 2), R.id.textView4));
        // Row 0 is news_id 2, the message the wait below expects to be marked read on the backend.
        l.performItemClick(null, 0, 0);
        Intent i = shadowOf(c).getNextStartedActivity();
        CommentsDetail d = open(i);
        assertEquals("返利到账", text(d.getWindow().getDecorView(), R.id.tv_title));
        assertEquals("5.00", text(d.getWindow().getDecorView(), R.id.textView3));
        waitFor(() -> {
            try {
                return "1".equals(find("news", "news_id", "2").getString("IsRead"));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        c.onResume(); // back from the message: page 1 again, each message once
        // Checks the ListView's own count agrees with its adapter's, i.e. the view was notified of
        // the reload.
        assertEquals(l.getCount(), l.getAdapter().getCount());
        waitFor(() -> l.getAdapter().getCount() == 10 && "已阅读".equals(text(row(l, 0), R.id.textView4)));
        c.onFooterRefresh(null);
        pull();
        rows(c, R.id.score_listview, 11);
        longPress(l, 0); // deleting on page 2 reloads page 1
        confirm("确定删除这条消息吗?");
        rows(c, R.id.score_listview, 10);
    }

    @Test
    public void deleteMessage() throws Exception {
        Comments c = fromMine(R.id.comments);
        ListView l = rows(c, R.id.score_listview, 3);
        // Row 1 is news_id 3: after deleting it, the backend no longer has that id and 欢迎加入示例商城
        // moves up into row 1.
        longPress(l, 1);
        confirm("确定删除这条消息吗?");
        assertEquals(l.getCount(), l.getAdapter().getCount());
        rows(c, R.id.score_listview, 2);
        assertEquals("欢迎加入示例商城", text(row(l, 1), R.id.textView1));
        assertEquals(null, find("news", "news_id", "3"));
    }
}
