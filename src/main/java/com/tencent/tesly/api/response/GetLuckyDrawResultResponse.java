/*
 * Maps the lucky draw answer in three levels: the BaseResponse status fields, a data object, and
 * inside it two lists whose element types differ. Entries of all_reward_list carry a nickname;
 * entries of my_reward_list have no such field. Gson fills each field from the JSON key of the
 * same name, so the snake_case list names must match the server. A reader checks code, then data,
 * then each list, and any of them may be null when its key is absent.
 */
package com.tencent.tesly.api.response;

import java.util.List;

/**
 * The lucky draw winners (code 0 = ok): the latest wins of everybody and the user's own wins.
 */
public class GetLuckyDrawResultResponse extends BaseResponse {
    /**
     * Null when the answer carries no data object.
     */
    private GetLuckyDrawResultResponseData data;

    public GetLuckyDrawResultResponseData getData() {
        return data;
    }

    public void setData(GetLuckyDrawResultResponseData data) {
        this.data = data;
    }

    /**
     * Both lists of wins.
     */
    public static class GetLuckyDrawResultResponseData {
        /**
         * Either list may be null or empty on its own; one being present says nothing about the
         * other.
         */
        private List<GetLuckyDrawResultResponseDataAllResult> all_reward_list;
        private List<GetLuckyDrawResultResponseDataMyResult> my_reward_list;

        public List<GetLuckyDrawResultResponseDataAllResult> getAll_reward_list() {
            return all_reward_list;
        }

        public void setAll_reward_list(List<GetLuckyDrawResultResponseDataAllResult> all_reward_list) {
            this.all_reward_list = all_reward_list;
        }

        public List<GetLuckyDrawResultResponseDataMyResult> getMy_reward_list() {
            return my_reward_list;
        }

        public void setMy_reward_list(List<GetLuckyDrawResultResponseDataMyResult> my_reward_list) {
            this.my_reward_list = my_reward_list;
        }

        @Override
        public String toString() {
            return "GetLuckyDrawResultResponseData{" +
                    "all_reward_list=" + all_reward_list +
                    ", my_reward_list=" + my_reward_list +
                    '}';
        }
    }

    /**
     * A win of somebody: who, when and what.
     */
    public static class GetLuckyDrawResultResponseDataAllResult {
        private String nickname;
        private String datetime;
        /**
         * datetime and giftmsg are plain strings; the class neither parses the time nor formats
         * the prize text.
         */
        private String giftmsg;

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getDatetime() {
            return datetime;
        }

        public void setDatetime(String datetime) {
            this.datetime = datetime;
        }

        public String getGiftmsg() {
            return giftmsg;
        }

        public void setGiftmsg(String giftmsg) {
            this.giftmsg = giftmsg;
        }

        @Override
        public String toString() {
            return "GetLuckyDrawResultResponseDataAllResult{" +
                    "nickname='" + nickname + '\'' +
                    ", datetime='" + datetime + '\'' +
                    ", giftmsg='" + giftmsg + '\'' +
                    '}';
        }
    }

    /**
     * A win of the user: when and what.
     */
    public static class GetLuckyDrawResultResponseDataMyResult {
        /**
         * Has the same fields as the all-winners entry except nickname. The two classes share no
         * base type, so code that handles both needs separate paths.
         */
        private String datetime;
        private String giftmsg;

        public String getDatetime() {
            return datetime;
        }

        public void setDatetime(String datetime) {
            this.datetime = datetime;
        }

        public String getGiftmsg() {
            return giftmsg;
        }

        public void setGiftmsg(String giftmsg) {
            this.giftmsg = giftmsg;
        }

        @Override
        public String toString() {
            return "GetLuckyDrawResultResponseDataMyResult{" +
                    "datetime='" + datetime + '\'' +
                    ", giftmsg='" + giftmsg + '\'' +
                    '}';
        }
    }

    @Override
    public String toString() {
        // The nested toString calls print both lists element by element after the inherited status
        // text.
        return super.toString() + "GetLuckyDrawResultResponse{" +
                "data=" + data +
                '}';
    }
}
