/*
 * Parses a list of chapter IDs with Gson. The capitalised field names must match the JSON keys
 * exactly. getIns catches any parse exception and returns null, so callers only need a null check.
 */
package com.baidu.shuchengreadersdk.netprotocol;

import com.baidu.shuchengreadersdk.netprotocol.netreader.BaseBean;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * 章节购买记录（已购买的章节需要再次下载的或者云购书权限变化）
 */
public class PurchasedChapterBean extends BaseBean {
    /**
     * Starts empty and stays empty when the JSON has no ChapterIDList key, because Gson runs the
     * no-argument constructor first.
     */
    private ArrayList<ChapterIDEntry> ChapterIDList = new ArrayList<ChapterIDEntry>();
    public ArrayList<ChapterIDEntry> getChapterIDList() {
        return ChapterIDList;
    }
    public void setChapterIDList(ArrayList<ChapterIDEntry> chapterIDList) {
        ChapterIDList = chapterIDList;
    }
    /**
     * Returns null for malformed input instead of throwing.
     */
    public static PurchasedChapterBean getIns(String jsonStr){
        Gson gson = new Gson();
        PurchasedChapterBean purchasedChapterBean = null;
        try {
            purchasedChapterBean = gson.fromJson(jsonStr, PurchasedChapterBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return purchasedChapterBean;
    }
    public class ChapterIDEntry{
        private String ChapterID;

        public String getChapterID() {
            return ChapterID;
        }

        public void setChapterID(String chapterID) {
            ChapterID = chapterID;
        }
        
    }
}
