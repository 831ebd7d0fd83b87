/*
 * Groups the Gson-mapped shapes for account data: the user's profile with level, points and task
 * counts, a list of point transactions, and the sign-in state. Each Response class extends
 * BaseResponse and adds only a data field holding its payload, read through getData(). Field names
 * match the JSON keys except where @SerializedName maps a different key. Any key absent from the
 * JSON leaves its field at the Java default of 0, false or null.
 */
package com.tencent.tesly.data.bean;

import com.google.gson.annotations.SerializedName;
import com.tencent.tesly.api.response.BaseResponse;

import java.util.ArrayList;

public class AccountBean {

    //获取个人信息
    public static class GetMineDataResponseData {

        private int experience;

        /**
         * Both phone-binding flags read false when their keys are missing, so an absent key looks
         * the same as the server answering no.
         */
        private boolean is_need_bind_phone;
        private boolean is_force_bind_phone;

        private int level;
        private String level_name;
        private int level_point;
        private int next_level_point;
        private int history_point;

        /**
         * SerializedName ties this field to the response key point_record, so the Java name can
         * change without changing the key.
         */
        @SerializedName("point_record")
        private int left_point;
        private int privilege;
        private int working_task;
        /**
         * Gson reads the JSON key done_task into close_task, so getClose_task returns the value
         * sent under done_task.
         */
        @SerializedName("done_task")
        private int close_task;
        private int rank;

        public int getExperience() {
            return experience;
        }

        public void setExperience(int experience) {
            this.experience = experience;
        }

        /**
         * Gson reads and writes the field directly, so this getter's non-bean name has no effect
         * on the JSON mapping.
         */
        public boolean is_need_bind_phone() {
            return is_need_bind_phone;
        }

        public void setIs_need_bind_phone(boolean is_need_bind_phone) {
            this.is_need_bind_phone = is_need_bind_phone;
        }

        public boolean is_force_bind_phone() {
            return is_force_bind_phone;
        }

        public void setIs_force_bind_phone(boolean is_force_bind_phone) {
            this.is_force_bind_phone = is_force_bind_phone;
        }

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public String getLevel_name() {
            return level_name;
        }

        public void setLevel_name(String level_name) {
            this.level_name = level_name;
        }

        public int getLevel_point() {
            return level_point;
        }

        public void setLevel_point(int level_point) {
            this.level_point = level_point;
        }

        public int getNext_level_point() {
            return next_level_point;
        }

        public void setNext_level_point(int next_level_point) {
            this.next_level_point = next_level_point;
        }

        public int getHistory_point() {
            return history_point;
        }

        public void setHistory_point(int history_point) {
            this.history_point = history_point;
        }

        public int getLeft_point() {
            return left_point;
        }

        public void setLeft_point(int left_point) {
            this.left_point = left_point;
        }

        public int getPrivilege() {
            return privilege;
        }

        public void setPrivilege(int privilege) {
            this.privilege = privilege;
        }

        public int getWorking_task() {
            return working_task;
        }

        public void setWorking_task(int working_task) {
            this.working_task = working_task;
        }

        public int getClose_task() {
            return close_task;
        }

        public void setClose_task(int close_task) {
            this.close_task = close_task;
        }


        public int getRank() {
            return rank;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }
    }

    public static class GetMineDataResponse extends BaseResponse {
        /**
         * data is null when the reply has no data object, so callers must check it before reading
         * any profile value.
         */
        private GetMineDataResponseData data;

        public GetMineDataResponseData getData() {
            return data;
        }

        public void setData(GetMineDataResponseData data) {
            this.data = data;
        }
    }


    public static class ScoreDetaliResponseData {

        /**
         * A missing scoreList key leaves this null rather than an empty list, so check for null
         * before iterating.
         */
        private ArrayList<ScoreDetailResponseDataItem> scoreList;

        public ArrayList<ScoreDetailResponseDataItem> getScoreList() {
            return scoreList;
        }

        public void setScoreList(ArrayList<ScoreDetailResponseDataItem> scoreList) {
            this.scoreList = scoreList;
        }
    }

    public static class ScoreDetailResponseDataItem {

        /**
         * pointValue, dealNumber and dealTime are kept as raw Strings. Arithmetic or date handling
         * needs parsing first.
         */
        private String pointValue;

        private String dealNumber;

        private String dealTime;

        private String taskName;

        public String getPointValue() {
            return pointValue;
        }

        public void setPointValue(String pointValue) {
            this.pointValue = pointValue;
        }

        public String getDealNumber() {
            return dealNumber;
        }

        public void setDealNumber(String dealNumber) {
            this.dealNumber = dealNumber;
        }

        public String getDealTime() {
            return dealTime;
        }

        public void setDealTime(String dealTime) {
            this.dealTime = dealTime;
        }

        public String getTaskName() {
            return taskName;
        }

        public void setTaskName(String taskName) {
            this.taskName = taskName;
        }


        @Override
        public String toString() {
            // The label printed here is ScoreDetaliResponseDataItem, so log searches must use that
            // spelling rather than this class's name.
            return "ScoreDetaliResponseDataItem{" +
                    "pointValue='" + pointValue + '\'' +
                    ", dealNumber='" + dealNumber + '\'' +
                    ", dealTime='" + dealTime + '\'' +
                    ", taskName='" + taskName + '\'' +
                    '}';
        }
    }


    public static class ScoreDetailResponse extends BaseResponse {
        /**
         * The payload type keeps the spelling ScoreDetaliResponseData as declared above, and it is
         * null when the reply has no data object.
         */
        private ScoreDetaliResponseData data;

        public ScoreDetaliResponseData getData() {
            return data;
        }

        public void setData(ScoreDetaliResponseData data) {
            this.data = data;
        }
    }

    public static class GetIsSignedResponseData{

        /**
         * sign is false both when the server sends false and when the key is missing.
         */
        private boolean sign;

        /**
         * Maps the JSON key last_sign_date. It stays a raw String, so its format is whatever the
         * server sends.
         */
        @SerializedName("last_sign_date")
        private String lastSignDate;

        public boolean isSign() {
            return sign;
        }

        public void setSign(boolean sign) {
            this.sign = sign;
        }

        public String getLastSignDate() {
            return lastSignDate;
        }

        public void setLastSignDate(String lastSignDate) {
            this.lastSignDate = lastSignDate;
        }
    }

    public static class GetIsSignedResponse extends BaseResponse{
        /**
         * As with the other responses, a missing data object leaves this null.
         */
        private GetIsSignedResponseData data;

        public GetIsSignedResponseData getData() {
            return data;
        }

        public void setData(GetIsSignedResponseData data) {
            this.data = data;
        }
    }
}
