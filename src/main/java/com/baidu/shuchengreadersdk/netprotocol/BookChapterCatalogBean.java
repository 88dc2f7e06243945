/*
 * Plain data holder for a book's chapter catalogue response, filled by Gson through getIns. The
 * top-level object carries book-wide flags and text, a PageInfo with paging counts and a list of
 * Chapter entries. Gson matches JSON keys to field names exactly, since no naming annotations or
 * policy are set, so renaming a field stops that key from mapping while getters and setters can be
 * renamed freely. Nothing is validated after parsing: keys missing from the JSON leave ints at 0
 * and references at null, so a missing key can't be told from a zero.
 */
package com.baidu.shuchengreadersdk.netprotocol;

import com.google.gson.Gson;

import java.util.List;

/**
 * Int flags such as isfull, ispiracy or isgiftbuy stay as the raw numbers from the JSON; no getter
 * turns them into booleans, so callers compare the values themselves.
 */
public class BookChapterCatalogBean {

    private String caption;
    private int bookLicense;
    private int bookismulity;
    private int isfull;
    private int ispiracy;
    private String piracy_link;
    private String piracy_msg;
    private int coinimg;
    private int isgiftbuy;
    private String activeinfo;
    private String buymessageformat;
    /**
     * Null when the response has no pageinfo key.
     */
    private PageInfo pageinfo;
    /**
     * Holds the list Gson builds; getPageList returns that same instance and setPageList stores
     * the given reference, so changes a caller makes to the list are seen by the bean. Null when
     * the key is absent, empty when the JSON array is empty.
     */
    private List<Chapter> pageList;

    public String getBuymessageformat() {
        return buymessageformat;
    }

    public void setBuymessageformat(String buymessageformat) {
        this.buymessageformat = buymessageformat;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public int getBookLicense() {
        return bookLicense;
    }

    public void setBookLicense(int bookLicense) {
        this.bookLicense = bookLicense;
    }

    public int getBookismulity() {
        return bookismulity;
    }

    public void setBookismulity(int bookismulity) {
        this.bookismulity = bookismulity;
    }

    public int getIsfull() {
        return isfull;
    }

    public void setIsfull(int isfull) {
        this.isfull = isfull;
    }

    public int getIspiracy() {
        return ispiracy;
    }

    public void setIspiracy(int ispiracy) {
        this.ispiracy = ispiracy;
    }

    public String getPiracy_link() {
        return piracy_link;
    }

    public void setPiracy_link(String piracy_link) {
        this.piracy_link = piracy_link;
    }

    public String getPiracy_msg() {
        return piracy_msg;
    }

    public void setPiracy_msg(String piracy_msg) {
        this.piracy_msg = piracy_msg;
    }

    public int getCoinimg() {
        return coinimg;
    }

    public void setCoinimg(int coinimg) {
        this.coinimg = coinimg;
    }

    public int getIsgiftbuy() {
        return isgiftbuy;
    }

    public void setIsgiftbuy(int isgiftbuy) {
        this.isgiftbuy = isgiftbuy;
    }

    public String getActiveinfo() {
        return activeinfo;
    }

    public void setActiveinfo(String activeinfo) {
        this.activeinfo = activeinfo;
    }

    public PageInfo getPageinfo() {
        return pageinfo;
    }

    public void setPageinfo(PageInfo pageinfo) {
        this.pageinfo = pageinfo;
    }

    public List<Chapter> getPageList() {
        return pageList;
    }

    public void setPageList(List<Chapter> pageList) {
        this.pageList = pageList;
    }

    /**
     * Same four paging counts as BaseNdData.Pagination, but a separate type with lower-case names
     * matching the JSON keys; nothing here converts between the two.
     */
    public static class PageInfo {

        private int recordnum;
        private int pagesize;
        private int pageindex;
        private int pagenum;

        public int getRecordnum() {
            return recordnum;
        }

        public void setRecordnum(int recordnum) {
            this.recordnum = recordnum;
        }

        public int getPagesize() {
            return pagesize;
        }

        public void setPagesize(int pagesize) {
            this.pagesize = pagesize;
        }

        public int getPageindex() {
            return pageindex;
        }

        public void setPageindex(int pageindex) {
            this.pageindex = pageindex;
        }

        public int getPagenum() {
            return pagenum;
        }

        public void setPagenum(int pagenum) {
            this.pagenum = pagenum;
        }
    }

    /**
     * One catalogue entry, each field copied verbatim from the JSON; coin is an int while
     * coin_original is kept as a String, and a non-numeric value in an int key such as
     * chapter_size makes Gson fail the whole parse.
     */
    public static class Chapter {

        private String chapter_id;
        private String chapter_name;
        private int chapter_size;
        private String novel_bkid_crid;
        private String zip_url;
        private String txt_url;
        private int license;
        private int coin;
        private String coin_original;
        private String buymessagevalue;

        public String getCoin_original() {
            return coin_original;
        }

        public void setCoin_original(String coin_original) {
            this.coin_original = coin_original;
        }

        public String getBuymessagevalue() {
            return buymessagevalue;
        }

        public void setBuymessagevalue(String buymessagevalue) {
            this.buymessagevalue = buymessagevalue;
        }

        public String getChapter_id() {
            return chapter_id;
        }

        public void setChapter_id(String chapter_id) {
            this.chapter_id = chapter_id;
        }

        public String getChapter_name() {
            return chapter_name;
        }

        public void setChapter_name(String chapter_name) {
            this.chapter_name = chapter_name;
        }

        public int getChapter_size() {
            return chapter_size;
        }

        public void setChapter_size(int chapter_size) {
            this.chapter_size = chapter_size;
        }

        public String getNovel_bkid_crid() {
            return novel_bkid_crid;
        }

        public void setNovel_bkid_crid(String novel_bkid_crid) {
            this.novel_bkid_crid = novel_bkid_crid;
        }

        public String getZip_url() {
            return zip_url;
        }

        public void setZip_url(String zip_url) {
            this.zip_url = zip_url;
        }

        public String getTxt_url() {
            return txt_url;
        }

        public void setTxt_url(String txt_url) {
            this.txt_url = txt_url;
        }

        public int getLicense() {
            return license;
        }

        public void setLicense(int license) {
            this.license = license;
        }

        public int getCoin() {
            return coin;
        }

        public void setCoin(int coin) {
            this.coin = coin;
        }
    }

    /**
     * Builds a new Gson on every call. Malformed JSON makes Gson throw JsonSyntaxException, which
     * is not caught here; keys that match no field are ignored.
     */
    public static BookChapterCatalogBean getIns(String json) {
        return new Gson().fromJson(json, BookChapterCatalogBean.class);
    }
}
