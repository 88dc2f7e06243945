package com.baidu.shuchengreadersdk.shucheng.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J56: a bdsc:// link split into host, last segment and parameters. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkParserTest {

    @Test
    public void parsesHostLastSegmentAndParams() {
        DeepLinkParser link = new DeepLinkParser("bdsc://host/a/b?x=1&y=");
        assertEquals("host", DeepLinkParser.extractHost("bdsc://host/a/b?x=1&y="));
        assertEquals("b", link.getLastSegment());
        assertEquals("1", link.getParams().get("x"));
        // A key with nothing after '=' maps to "" rather than null, and it still counts toward the
        // size of 2.
        assertEquals("", link.getParams().get("y"));
        assertEquals(2, link.getParams().size());
        // a '/' inside the query is not a path separator
        assertEquals("b", DeepLinkParser.extractLastSegment("bdsc://host/a/b?u=http://x/y"));
    }

    @Test
    public void malformedLinksGiveNoPartsOrEmptyValues() {
        assertNull(DeepLinkParser.extractHost("http://host/a/b"));
        assertNull(DeepLinkParser.extractLastSegment("http://host/a/b"));
        // A scheme with no host after it also gives null.
        assertNull(DeepLinkParser.extractHost("bdsc://"));
        assertTrue(DeepLinkParser.parseParams("bdsc://host/a?").isEmpty());
        // A query with no scheme before it yields no parameters at all.
        assertTrue(DeepLinkParser.parseParams("?x=1").isEmpty());
        // A value holding a second '=' comes back as "", and the pair with an empty key is
        // dropped, leaving one entry.
        assertEquals("", DeepLinkParser.parseParams("bdsc://h/a?k=a=b&=v").get("k"));
        assertEquals(1, DeepLinkParser.parseParams("bdsc://h/a?k=a=b&=v").size());
        // An empty "=" pair is skipped without stopping the pairs after it.
        assertEquals("v", DeepLinkParser.parseParams("bdsc://h/a?=&k=v").get("k"));
    }

    @Test
    public void queryOverridesChannelAndCustomParams() {
        Map<String, String> params = DeepLinkParser.buildParams(RuntimeEnvironment.getApplication(),
                "bdsc://h/a?channel=c1&z=2", Collections.singletonMap("z", "0"), true);
        // The query's channel and z (2) win over the supplied z (0), and pkg is filled in from the
        // application's package.
        assertEquals("c1", params.get("channel"));
        assertEquals("2", params.get("z"));
        assertEquals("com.dorraria.cn.dorraria", params.get("pkg"));
    }
}
