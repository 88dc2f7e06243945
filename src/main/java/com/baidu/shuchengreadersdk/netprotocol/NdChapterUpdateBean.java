/*
 * Response listing the latest chapter state per book, parsed from JSON by getIns via Gson into a
 * list of ChapterInfo entries. Field names are capitalised to match the JSON keys exactly, as no
 * naming annotations are used. ChapterInfo keeps raw values; only IsFull gets a boolean view,
 * through a parseBoolean overload taking an int that is reached via the supertype chain.
 */
package com.baidu.shuchengreadersdk.netprotocol;

import com.baidu.shuchengreadersdk.netprotocol.netreader.BaseBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class NdChapterUpdateBean extends BaseBean {

    private List<ChapterInfo> PandaChapterInfoList;

    public List<ChapterInfo> getPandaChapterInfoList() {
        return PandaChapterInfoList;
    }

    public void setPandaChapterInfoList(List<ChapterInfo> pandaChapterInfoList) {
        PandaChapterInfoList = pandaChapterInfoList;
    }

    /**
     * A non-static inner class, so each instance belongs to an enclosing NdChapterUpdateBean;
     * creating one by hand needs an outer instance, as in bean.new ChapterInfo().
     */
    public class ChapterInfo {

        private String BookID; // 书的id
        /**
         * An int here while BookID is a String; a non-numeric LastChapterID in the JSON makes Gson
         * throw and the whole parse fails.
         */
        private int LastChapterID; // 对应章节的id
        private String LastChapterName; // 对应章节的名称
        private String BookName; // 书的名称
        private String Href; // api跳转信息
        private int IsFull; // 是否完结，1完结，0未完结
        /**
         * Kept as the server's text; nothing in this type parses it into a date.
         */
        private String LastUpdateTime; // 书籍更新时间
        private int ChapterNum; // 章节总数
        /**
         * Raw status number with no meaning assigned in this type and, unlike BookPushInfo, no
         * boolean view.
         */
        private int Status;

        @Override
        public String toString() {
            return "ChapterInfo{" +
                    "BookID='" + BookID + '\'' +
                    ", LastChapterID='" + LastChapterID + '\'' +
                    ", LastChapterName='" + LastChapterName + '\'' +
                    ", BookName='" + BookName + '\'' +
                    ", Href='" + Href + '\'' +
                    ", IsFull=" + IsFull +
                    ", LastUpdateTime='" + LastUpdateTime + '\'' +
                    ", ChapterNum='" + ChapterNum + '\'' +
                    ", Status=" + Status +
                    '}';
        }

        public String getBookID() {
            return BookID;
        }

        public void setBookID(String bookID) {
            BookID = bookID;
        }

        public int getLastChapterID() {
            return LastChapterID;
        }

        public void setLastChapterID(int lastChapterID) {
            LastChapterID = lastChapterID;
        }

        public String getLastChapterName() {
            return LastChapterName;
        }

        public void setLastChapterName(String lastChapterName) {
            LastChapterName = lastChapterName;
        }

        public String getBookName() {
            return BookName;
        }

        public void setBookName(String bookName) {
            BookName = bookName;
        }

        public String getHref() {
            return Href;
        }

        public void setHref(String href) {
            Href = href;
        }

        public boolean isFull() {
            return NdChapterUpdateBean.parseBoolean(IsFull);
        }

        public void setFull(boolean full) {
            IsFull = full ? 1 : 0;
        }

        public String getLastUpdateTime() {
            return LastUpdateTime;
        }

        public void setLastUpdateTime(String lastUpdateTime) {
            LastUpdateTime = lastUpdateTime;
        }

        public int getChapterNum() {
            return ChapterNum;
        }

        public void setChapterNum(int chapterNum) {
            ChapterNum = chapterNum;
        }

        public int getStatus() {
            return Status;
        }

        public void setStatus(int status) {
            Status = status;
        }
    }

    /**
     * A fresh Gson per call; the TypeToken resolves to plain NdChapterUpdateBean since the class
     * has no type parameters, and malformed JSON throws JsonSyntaxException to the caller.
     */
    public static NdChapterUpdateBean getIns(String json) {
        return new Gson().fromJson(json, new TypeToken<NdChapterUpdateBean>() {
        }.getType());
    }

    @Override
    public String toString() {
        return "NdChapterUpdateBean{" +
                "PandaChapterInfoList=" + PandaChapterInfoList +
                '}';
    }
}
