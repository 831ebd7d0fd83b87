/*
 * Carries a ranking result in a BaseResponse subclass. Its data holds a rank number and a list of
 * ranked entries, each with an avatar address, a teacher id, a nickname, three point totals and a
 * count. Both nested types are inner classes tied to an outer instance. Each toString nests the
 * next, so logging the outer object prints the rank and every entry.
 */
package com.tencent.tesly.api.response;

import java.util.ArrayList;

public class GetOperatingResultResponse extends BaseResponse {
    /**
     * Null until setData is called; toString then prints data=null.
     */
    private GetOperatingResultResponseData data;

    public GetOperatingResultResponseData getData() {
        return data;
    }

    public void setData(GetOperatingResultResponseData data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "GetOperatingActivityResponse{" +
                "data=" + data +
                '}';
    }

    /**
     * A non-static inner class, so code outside must create it with outer.new
     * GetOperatingResultResponseData().
     */
    public class GetOperatingResultResponseData {
        /**
         * Defaults to 0 when unset, so an unset rank and a rank of 0 look alike.
         */
        private int rank;
        private ArrayList<GetOperatingResultResponseDataInfo> rank_list;

        public int getRank() {
            return rank;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }

        public ArrayList<GetOperatingResultResponseDataInfo> getRank_list() {
            return rank_list;
        }

        public void setRank_list(ArrayList<GetOperatingResultResponseDataInfo> rank_list) {
            this.rank_list = rank_list;
        }

        @Override
        public String toString() {
            return "GetOperatingResultResponseData{" +
                    "rank=" + rank +
                    ", rank_list=" + rank_list +
                    '}';
        }
    }

    /**
     * Also a non-static inner class, so each entry is tied to an outer response object even when
     * it sits in the rank_list of a data record.
     */
    public class GetOperatingResultResponseDataInfo {

        private String avatar_url;
        private String teacher_id;
        /**
         * The three point totals are stored separately and never combined or checked here, so
         * total_point need not equal total_student_point plus total_mine_point.
         */
        private int total_student_point;
        private int total_num;
        private String nickname;
        private int total_mine_point;
        private int total_point;

        public int getTotal_point() {
            return total_point;
        }

        public void setTotal_point(int total_point) {
            this.total_point = total_point;
        }

        public int getTotal_mine_point() {
            return total_mine_point;
        }

        public void setTotal_mine_point(int total_mine_point) {
            this.total_mine_point = total_mine_point;
        }

        public String getAvatar_url() {
            return avatar_url;
        }

        public void setAvatar_url(String avatar_url) {
            this.avatar_url = avatar_url;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getTeacher_id() {
            return teacher_id;
        }

        public void setTeacher_id(String teacher_id) {
            this.teacher_id = teacher_id;
        }

        public int getTotal_num() {
            return total_num;
        }

        public void setTotal_num(int total_num) {
            this.total_num = total_num;
        }

        public int getTotal_student_point() {
            return total_student_point;
        }

        public void setTotal_student_point(int total_student_point) {
            this.total_student_point = total_student_point;
        }

        /**
         * Quotes text fields and prints ints bare; for example, nickname a with total_point 30
         * shows nickname='a' and total_point=30 in the output.
         */
        @Override
        public String toString() {
            return "GetOperatingResultResponseDataInfo{" +
                    "avatar_url='" + avatar_url + '\'' +
                    ", teacher_id='" + teacher_id + '\'' +
                    ", total_student_point=" + total_student_point +
                    ", total_num=" + total_num +
                    ", nickname='" + nickname + '\'' +
                    ", total_mine_point=" + total_mine_point +
                    ", total_point=" + total_point +
                    '}';
        }

    }
}
