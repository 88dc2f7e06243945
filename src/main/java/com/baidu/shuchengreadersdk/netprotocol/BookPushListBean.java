/*
 * Gson-parsed list of per-book push subscription flags, built by getIns, whose toString includes
 * each entry's own toString. Field names keep their capitalisation because Gson maps JSON keys to
 * them directly.
 */
package com.baidu.shuchengreadersdk.netprotocol;

import com.baidu.shuchengreadersdk.netprotocol.netreader.BaseBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class BookPushListBean extends BaseBean {

    private List<BookPushInfo> BookPushInfoList;

    public List<BookPushInfo> getBookPushInfoList() {
        return BookPushInfoList;
    }

    public void setBookPushInfoList(List<BookPushInfo> bookPushInfoList) {
        BookPushInfoList = bookPushInfoList;
    }

    public static class BookPushInfo {
        @Override
        public String toString() {
            return "BookPushInfo{" +
                    "BookID='" + BookID + '\'' +
                    ", Status=" + Status +
                    '}';
        }

        private String BookID;
        private int Status; //是否关注小说更新推送信息。1表示关注，0表示未关注。

        /**
         * The accessor says BookId, but Gson maps the JSON key BookID through the field name, so
         * the field must keep that spelling.
         */
        public String getBookId() {
            return BookID;
        }

        public void setBookId(String bookId) {
            BookID = bookId;
        }

        /**
         * True only for exactly 1; any other value, such as 2, reads as false, and setStatus only
         * ever writes 1 or 0.
         */
        public boolean isStatus() {
            return Status == 1;
        }

        public void setStatus(boolean status) {
            Status = status ? 1 : 0;
        }
    }

    public static BookPushListBean getIns(String json) {
        return new Gson().fromJson(json, new TypeToken<BookPushListBean>() {
        }.getType());
    }

    @Override
    public String toString() {
        return "BookPushListBean{" +
                "BookPushInfoList=" + BookPushInfoList +
                '}';
    }
}
