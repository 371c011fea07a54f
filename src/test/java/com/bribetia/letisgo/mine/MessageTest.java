package com.bribetia.letisgo.mine;

import static com.bribetia.letisgo.mine.OrderTest.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.bribetia.letisgo.R;
import com.bribetia.letisgo.ServerTest;

import org.junit.Test;

public class MessageTest extends ServerTest {

    @Test
    public void j82_messagesReadOne() throws Exception {
        Comments c = fromMine(R.id.comments);
        ListView l = rows(c, R.id.score_listview, 3);
        assertEquals("返利到账", text(row(l, 0), R.id.textView1));
        assertEquals("未阅读", text(row(l, 0), R.id.textView4));
        assertEquals("已阅读", text(row(l, 2), R.id.textView4));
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
        c.onResume();
        waitFor(() -> l.getAdapter().getCount() == 3 && "已阅读".equals(text(row(l, 0), R.id.textView4)));
    }

    @Test
    public void j83_deleteMessage() throws Exception {
        Comments c = fromMine(R.id.comments);
        ListView l = rows(c, R.id.score_listview, 3);
        longPress(l, 1);
        confirm("确定删除这条消息吗?");
        rows(c, R.id.score_listview, 2);
        assertEquals("欢迎加入示例商城", text(row(l, 1), R.id.textView1));
        assertEquals(null, find("news", "news_id", "3"));
    }
}
