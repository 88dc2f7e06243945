/*
 * Checks the static getIns parsers of several reply beans. Each parser maps JSON keys, spelled
 * exactly as in the server replies, onto the bean's fields. Malformed input is handled in two
 * ways: some parsers return null, while others let Gson's JsonSyntaxException out.
 */
package com.baidu.shuchengreadersdk.netprotocol.netreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.baidu.shuchengreadersdk.netprotocol.BookPushListBean;
import com.baidu.shuchengreadersdk.netprotocol.NdChapterUpdateBean;
import com.baidu.shuchengreadersdk.netprotocol.PayResultBean;
import com.baidu.shuchengreadersdk.netprotocol.PurchasedChapterBean;
import com.baidu.shuchengreadersdk.netprotocol.RecommendBean;
import com.baidu.shuchengreadersdk.netprotocol.SaleBean;
import com.baidu.shuchengreadersdk.netprotocol.SlideRecommandBean;
import com.google.gson.JsonSyntaxException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J54: the response parsers fill their beans from JSON keys named like the fields. */
@RunWith(RobolectricTestRunner.class)
public class BaseBeanTest {

    @Test
    public void parsesTheServerReplies() {
        // CustomMulityWMLInfoList is absent from the reply, yet it comes back as an empty list,
        // not null.
        SaleBean sale = SaleBean.getIns("{\"Status\":1,\"PandaMulityWMLInfoList\":[{\"Name\":\"后10章\",\"SurplusChpCount\":10}]}");
        assertEquals(1, sale.getStatus());
        assertEquals("后10章", sale.getPandaMulityWMLInfoList().get(0).getName());
        assertTrue(sale.getCustomMulityWMLInfoList().isEmpty());
        assertEquals(5, SlideRecommandBean.getIns("{\"PandaRecommandInfoList\":[{\"ID\":5}]}")
                .getPandaRecommandInfoList().get(0).getID());
        // RecommendBean takes a JSON array at the root; restypecaption arrives as the string "7",
        // and getResType reads it as the int 7.
        RecommendBean recommend = RecommendBean.getIns("[{\"bookid\":\"b1\",\"restypecaption\":\"7\"}]");
        assertEquals("b1", recommend.getRecommendList().get(0).bookid);
        assertEquals(7, recommend.getRecommendList().get(0).getResType());
        BookPushListBean push = BookPushListBean.getIns("{\"BookPushInfoList\":[{\"Status\":1},{\"Status\":2}]}");
        // Status 1 reads as true and Status 2 as false.
        assertTrue(push.getBookPushInfoList().get(0).isStatus());
        assertFalse(push.getBookPushInfoList().get(1).isStatus());
        assertEquals("c9", PurchasedChapterBean.getIns("{\"ChapterIDList\":[{\"ChapterID\":\"c9\"}]}")
                .getChapterIDList().get(0).getChapterID());
    }

    @Test
    public void malformedRepliesGiveNullOrThrow() {
        // Truncated JSON gives null.
        assertNull(SaleBean.getIns("{\"Status\":"));
        // Valid JSON of the wrong shape also gives null.
        assertNull(PurchasedChapterBean.getIns("[1]"));
        // LastChapterID "x" is not a number, and the PayResultBean input is truncated; these two
        // parsers throw instead of returning null.
        for (Runnable parse : new Runnable[]{
                () -> NdChapterUpdateBean.getIns("{\"PandaChapterInfoList\":[{\"LastChapterID\":\"x\"}]}"),
                () -> PayResultBean.getIns("{\"code\":")}) {
            try {
                parse.run();
                // An AssertionError is not a JsonSyntaxException, so if parsing succeeds it
                // escapes the catch and fails the test.
                throw new AssertionError("parsed");
            } catch (JsonSyntaxException expected) {
            }
        }
    }
}
