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
        SaleBean sale = SaleBean.getIns("{\"Status\":1,\"PandaMulityWMLInfoList\":[{\"AutoID\":\"a1\",\"Name\":\"后10章\","
                + "\"Value\":90,\"Discount\":\"9折\",\"SurplusChpCount\":10}]}");
        assertEquals(1, sale.getStatus());
        assertEquals("后10章", sale.getPandaMulityWMLInfoList().get(0).getName());
        assertEquals(10, sale.getPandaMulityWMLInfoList().get(0).getSurplusChpCount());
        assertTrue(sale.getCustomMulityWMLInfoList().isEmpty());

        SlideRecommandBean slide = SlideRecommandBean.getIns("{\"PandaRecommandInfoList\":[{\"ID\":5,\"Title\":\"书\",\"UrlType\":1}]}");
        assertEquals(5, slide.getPandaRecommandInfoList().get(0).getID());
        assertEquals(SlideRecommandBean.RecommandEntry.EXTERNAL_URL, slide.getPandaRecommandInfoList().get(0).getUrlType());

        RecommendBean recommend = RecommendBean.getIns("[{\"bookid\":\"b1\",\"bookname\":\"书名\",\"restypecaption\":\"7\"}]");
        assertEquals("b1", recommend.getRecommendList().get(0).bookid);
        assertEquals(7, recommend.getRecommendList().get(0).getResType());

        BookPushListBean push = BookPushListBean.getIns("{\"BookPushInfoList\":[{\"BookID\":\"b1\",\"Status\":1},{\"BookID\":\"b2\",\"Status\":2}]}");
        assertTrue(push.getBookPushInfoList().get(0).isStatus());
        assertFalse(push.getBookPushInfoList().get(1).isStatus());

        assertEquals("c9", PurchasedChapterBean.getIns("{\"ChapterIDList\":[{\"ChapterID\":\"c9\"}]}")
                .getChapterIDList().get(0).getChapterID());
        assertEquals("新章", NdChapterUpdateBean.getIns("{\"PandaChapterInfoList\":[{\"BookID\":\"b1\",\"LastChapterID\":3,"
                + "\"LastChapterName\":\"新章\",\"IsFull\":1}]}").getPandaChapterInfoList().get(0).getLastChapterName());
        assertEquals("0", PayResultBean.getIns("{\"code\":\"0\",\"msg\":\"ok\"}").getCode());
    }

    @Test
    public void malformedRepliesGiveNullOrThrow() {
        assertNull(SaleBean.getIns("{\"Status\":"));
        assertNull(PurchasedChapterBean.getIns("[1]"));
        try {
            NdChapterUpdateBean.getIns("{\"PandaChapterInfoList\":[{\"LastChapterID\":\"x\"}]}");
            throw new AssertionError("parsed a non-numeric chapter id");
        } catch (JsonSyntaxException expected) {
        }
        try {
            PayResultBean.getIns("{\"code\":");
            throw new AssertionError("parsed a cut reply");
        } catch (JsonSyntaxException expected) {
        }
    }
}
