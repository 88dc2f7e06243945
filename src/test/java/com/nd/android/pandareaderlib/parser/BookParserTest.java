/*
 * Checks how BookParser reads a local text file and cuts it into chapters. Heading lines start
 * chapters, and text before the first heading forms a chapter of its own, named after the book. A
 * long text without headings is cut into parts at line ends, each part named after the book with a
 * number. The read helper writes the bytes to a temporary file and returns its path.
 */
package com.nd.android.pandareaderlib.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** How a local text book is read and cut into chapters. */
public class BookParserTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Writes the given bytes to a file in the temporary folder and returns its path for the
     * parser.
     */
    private String read(String name, byte[] data) throws Exception {
        File file = new File(folder.getRoot(), name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(data);
        out.close();
        return file.getPath();
    }

    @Test
    public void headingsStartChaptersAndTextBeforeThemIsOneOfItsOwn() throws Exception {
        // The leading text forms chapter 0. "第十二回 下山" has spaces around it on its line, and the
        // spaces are dropped from its name.
        String text = "序言一段。\n第一章 入山\n三月。\n  第十二回 下山  \n雪。\n";
        BookParser book = new BookParser(read("山.txt", text.getBytes("UTF-8")));
        assertEquals("山", book.getBookName());
        assertEquals(Arrays.asList("山", "第一章 入山", "第十二回 下山"), book.getChapterNames());
        assertEquals("第一章 入山\n三月。\n", book.getChapterText(1));
        // The position of "雪" falls after the second heading, so it belongs to chapter 2; position
        // 0 belongs to the leading text.
        assertEquals(2, book.getChapterIndex(text.indexOf("雪")));
        assertEquals(0, book.getChapterIndex(0));
    }

    @Test
    public void aLongBookWithoutHeadingsIsCutIntoPartsAtLineEnds() throws Exception {
        StringBuilder text = new StringBuilder();
        while (text.length() < 40000) {
            text.append("没有标题的一行字。\n");
        }
        // Written as GBK, but the text read back must equal the original.
        BookParser book = new BookParser(read("长.txt", text.toString().getBytes("GBK")));
        assertEquals(text.toString(), book.getText(0, book.length()));
        // About 40000 characters with no headings are cut into 3 parts, the second named "长(2)".
        assertEquals(3, book.getChapterCount());
        assertEquals("长(2)", book.getChapterName(1));
        for (int i = 1; i < book.getChapterCount(); i++) {
            // Each part after the first starts right after a newline.
            assertEquals('\n', text.charAt(book.getChapterStart(i) - 1));
        }
        // The first part stays within 16000 characters plus the length of one line.
        assertTrue(book.getChapterText(0).length() <= 16000 + 10);
    }
}
