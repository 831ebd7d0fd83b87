/*
 * Gathers the reply types for tutor and student exchanges. Each outer reply extends BaseResponse,
 * holds one payload in a field named data, and overrides toString to print that payload, in
 * several cases along with the parent's text. The nested payload classes are plain holders: ints
 * start at 0, floats at 0.0 and references at null. Gson's SerializedName binds the JSON keys
 * comments, nickname and students to fields named otherwise, and the remaining fields match keys
 * of their own names. Tutor details are read from the reply through data to tutor, and students
 * through data to the student list.
 */
package com.tencent.tesly.data.bean;

import com.google.gson.annotations.SerializedName;
import com.tencent.tesly.api.response.BaseResponse;

import java.util.ArrayList;

public class TutorBean {

    /**
     * Its payload class declares no fields, so anything a caller reads beyond whether a payload
     * exists has to come from BaseResponse.
     */
    public static class JudgeTutorResponse extends BaseResponse {
        /**
         * Null until setData runs; toString still works in that case, because string concatenation
         * renders a null reference as the text null.
         */
        private JudgeTutorResponseData data;

        public JudgeTutorResponseData getData() {
            return data;
        }

        public void setData(JudgeTutorResponseData data) {
            this.data = data;
        }

        @Override
        public String toString() {
            // Prints data first and the parent's text second with no separator between them, so
            // the result reads like JudgeTutorResponse{data=...base=...}.
            return "JudgeTutorResponse{" +
                    "data=" + data +
                    "base=" + super.toString() +
                    '}';
        }

        /**
         * Declares no fields and no toString, so printing it falls back to Object.toString, which
         * gives the class name and an identity hash code instead of any content.
         */
        public static class JudgeTutorResponseData {

        }
    }

    /**
     * Same shape as JudgeTutorResponse, except that its payload carries a tutorName.
     */
    public static class MakeTutorResponse extends BaseResponse {
        private MakeTutorResponseData data;

        public MakeTutorResponseData getData() {
            return data;
        }

        public void setData(MakeTutorResponseData data) {
            this.data = data;
        }

        @Override
        public String toString() {
            // Same layout as the judge reply, with data rendered through
            // MakeTutorResponseData.toString.
            return "MakeTutorResponse{" +
                    "data=" + data +
                    "base=" + super.toString() +
                    '}';
        }

        public static class MakeTutorResponseData {
            /**
             * Gson leaves this null when the reply has no tutorName key, so it should be checked
             * before use.
             */
            private String tutorName;

            public String getTutorName() {
                return tutorName;
            }

            public void setTutorName(String tutorName) {
                this.tutorName = tutorName;
            }

            @Override
            public String toString() {
                // The printed label is MakeTutorData rather than the class name, which matters
                // when searching log output for this object.
                return "MakeTutorData{" +
                        "tutorName='" + tutorName + '\'' +
                        '}';
            }
        }
    }


    public static class NeedTutorResponse extends BaseResponse {
        /**
         * The payload is a single int flag; like the other payloads, it stays null until setData
         * runs.
         */
        private NeedTutorResponseData data;

        public NeedTutorResponseData getData() {
            return data;
        }

        public void setData(NeedTutorResponseData data) {
            this.data = data;
        }

        @Override
        public String toString() {
            // Prints the parent's text before data, the reverse of the judge and make replies;
            // GetStudentListResponse uses this same order.
            return "NeedTutorResponse{" +
                    "base=" + super.toString() +
                    "data=" + data +
                    '}';
        }

        public static class NeedTutorResponseData {
            /**
             * Held as an int, not a boolean; an absent key reads 0, just as an explicit 0 does, so
             * the two cases cannot be told apart here.
             */
            private int boolNeed;

            public int getBoolNeed() {
                return boolNeed;
            }

            public void setBoolNeed(int boolNeed) {
                this.boolNeed = boolNeed;
            }

            @Override
            public String toString() {
                // The label is shortened to NeedTutorData, in the same way as MakeTutorData.
                return "NeedTutorData{" +
                        "boolNeed=" + boolNeed +
                        '}';
            }
        }
    }

    /**
     * The reply carries four int flags, and its payload class has no toString of its own.
     */
    public static class HaveTutorStudentResponse extends BaseResponse {
        private HaveTutorStudentResponseData data;

        public HaveTutorStudentResponseData getData() {
            return data;
        }

        public void setData(HaveTutorStudentResponseData data) {
            this.data = data;
        }

        @Override
        public String toString() {
            // The payload defines no toString, so data prints as a class name and identity hash
            // code rather than as the four flags; read them through the getters when logging.
            return "HaveTutorStudentResponse{" +
                    "data=" + data +
                    "base=" + super.toString() +
                    '}';
        }

        /**
         * Only hasStudentQualify has a stated encoding. The other three ints carry no stated
         * meaning, and each of the four reads 0 when its key is absent, which for
         * hasStudentQualify counts as no.
         */
        public static class HaveTutorStudentResponseData {
            private int hasStudentQualify;	//1/0 是/否
            private int hasTutor;
            private int hasStudent;
            private int hasTutorQualify;

            public int getHasStudentQualify() {
                return hasStudentQualify;
            }

            public void setHasStudentQualify(int hasStudentQualify) {
                this.hasStudentQualify = hasStudentQualify;
            }

            public int getHasTutor() {
                return hasTutor;
            }

            public void setHasTutor(int hasTutor) {
                this.hasTutor = hasTutor;
            }

            public int getHasStudent() {
                return hasStudent;
            }

            public void setHasStudent(int hasStudent) {
                this.hasStudent = hasStudent;
            }

            public int getHasTutorQualify() {
                return hasTutorQualify;
            }

            public void setHasTutorQualify(int hasTutorQualify) {
                this.hasTutorQualify = hasTutorQualify;
            }
        }
    }

        /**
         * Reply for the caller's own profile, according to the field notes. Unlike most of its
         * siblings, its toString prints only data and leaves out the parent's text.
         */
        public static class GetTutorResponse extends BaseResponse {
            private GetTutorResponseData data;

            public GetTutorResponseData getData() {
                return data;
            }

            public void setData(GetTutorResponseData data) {
                this.data = data;
            }

            @Override
            public String toString() {
                return "GetTutorResponse{" +
                        "data=" + data +
                        '}';
            }

            /**
             * Values are stored as received, with nothing derived: a studentCount of 15 and an
             * avgScore of 4.5 are kept and printed as given, while unset counts read 0 and an
             * unset avgScore prints 0.0.
             */
            public static class GetTutorResponseData {
                private String userName;	//自己的用户名
                private String nickName;	//自己的昵称
                private int studentCount;	//比如15徒弟
                private float avgScore;	//4.5
                /**
                 * totalTimes and leftTimes are stored independently; leftTimes is not computed
                 * from totalTimes, and nothing here keeps leftTimes at or below totalTimes.
                 */
                private int totalTimes;
                private int leftTimes;
                private String tutorUrl;
                private String avatarUrl;
                private int bugCount;
                private int taskCount;
                /**
                 * A String rather than a number, so any ordering of levels has to come from the
                 * caller parsing or matching the text.
                 */
                private String vipLevel;

                public int getBugCount() {
                    return bugCount;
                }

                public void setBugCount(int bugCount) {
                    this.bugCount = bugCount;
                }

                public int getTaskCount() {
                    return taskCount;
                }

                public void setTaskCount(int taskCount) {
                    this.taskCount = taskCount;
                }

                public String getVipLevel() {
                    return vipLevel;
                }

                public void setVipLevel(String vipLevel) {
                    this.vipLevel = vipLevel;
                }

                public String getUserName() {
                    return userName;
                }

                public void setUserName(String userName) {
                    this.userName = userName;
                }

                public String getNickName() {
                    return nickName;
                }

                public void setNickName(String nickName) {
                    this.nickName = nickName;
                }

                public int getStudentCount() {
                    return studentCount;
                }

                public void setStudentCount(int studentCount) {
                    this.studentCount = studentCount;
                }

                public float getAvgScore() {
                    return avgScore;
                }

                public void setAvgScore(float avgScore) {
                    this.avgScore = avgScore;
                }

                public int getTotalTimes() {
                    return totalTimes;
                }

                public void setTotalTimes(int totalTimes) {
                    this.totalTimes = totalTimes;
                }

                public int getLeftTimes() {
                    return leftTimes;
                }

                public void setLeftTimes(int leftTimes) {
                    this.leftTimes = leftTimes;
                }

                public String getTutorUrl() {
                    return tutorUrl;
                }

                public void setTutorUrl(String tutorUrl) {
                    this.tutorUrl = tutorUrl;
                }

                public String getAvatarUrl() {
                    return avatarUrl;
                }

                public void setAvatarUrl(String avatarUrl) {
                    this.avatarUrl = avatarUrl;
                }

                @Override
                public String toString() {
                    // Prints all eleven fields in declaration order and quotes the five String
                    // fields, so a null string shows as 'null' inside quotes.
                    return "GetTutorResponseData{" +
                            "userName='" + userName + '\'' +
                            ", nickName='" + nickName + '\'' +
                            ", studentCount=" + studentCount +
                            ", avgScore=" + avgScore +
                            ", totalTimes=" + totalTimes +
                            ", leftTimes=" + leftTimes +
                            ", tutorUrl='" + tutorUrl + '\'' +
                            ", avatarUrl='" + avatarUrl + '\'' +
                            ", bugCount=" + bugCount +
                            ", taskCount=" + taskCount +
                            ", vipLevel='" + vipLevel + '\'' +
                            '}';
                }
            }
        }


        /**
         * Pairs a hasTutor int with a nested tutor record; like GetTutorResponse, its toString
         * leaves out the parent's text.
         */
        public static class GetTutorInfoResponse extends BaseResponse {
            private GetTutorInfoResponseData data;

            public GetTutorInfoResponseData getData() {
                return data;
            }

            public void setData(GetTutorInfoResponseData data) {
                this.data = data;
            }

            @Override
            public String toString() {
                return "GetTutorInfoResponse{" +
                        "data=" + data +
                        '}';
            }

            public static class GetTutorInfoResponseData {
                /**
                 * hasTutor and tutor are set separately, and nothing here keeps them in step, so a
                 * nonzero hasTutor does not guarantee a non-null tutor; check tutor before using
                 * it.
                 */
                private int hasTutor;
                private GetTutorInfoResponseDataTutor tutor;

                public int getHasTutor() {
                    return hasTutor;
                }

                public void setHasTutor(int hasTutor) {
                    this.hasTutor = hasTutor;
                }

                public GetTutorInfoResponseDataTutor getTutor() {
                    return tutor;
                }

                public void setTutor(GetTutorInfoResponseDataTutor tutor) {
                    this.tutor = tutor;
                }

                @Override
                public String toString() {
                    // Prints hasTutor and then the tutor through the tutor's own toString, so one
                    // call renders both levels; a null tutor prints as tutor=null.
                    return "GetTutorInfoResponseData{" +
                            "hasTutor=" + hasTutor +
                            ", tutor=" + tutor +
                            '}';
                }
            }

            /**
             * Shares point, status, judgeInfo, avatarUrl, bugCount, taskCount and studentDays with
             * GetStudentListResponseDataStudent, and both classes bind the keys comments and
             * nickname, so keeping the two mappings in step means editing both classes.
             */
            public static class GetTutorInfoResponseDataTutor {
                private String tutorName;
                private int point;
                /**
                 * point and status are ints with no stated encoding, and an absent key leaves
                 * either one at 0.
                 */
                private int status;
                /**
                 * judgeInfo and nickName carry @SerializedName annotations whose values differ from the field
                 * names. Renaming either field leaves its annotation value unchanged.
                 */
                @SerializedName("comments")
                private String judgeInfo;
                /**
                 * A float, so a score such as 4.5 keeps its fraction; an unset score prints as
                 * 0.0.
                 */
                private float avgScore;
                @SerializedName("nickname")
                private String nickName;
                private String avatarUrl;
                private int bugCount;
                private int taskCount;
                private String vipLevel;
                private int studentCount;
                private int studentDays;

                public int getStudentDays() {
                    return studentDays;
                }

                public void setStudentDays(int studentDays) {
                    this.studentDays = studentDays;
                }

                public int getStudentCount() {
                    return studentCount;
                }

                public void setStudentCount(int studentCount) {
                    this.studentCount = studentCount;
                }

                public int getBugCount() {
                    return bugCount;
                }

                public void setBugCount(int bugCount) {
                    this.bugCount = bugCount;
                }

                public int getTaskCount() {
                    return taskCount;
                }

                public void setTaskCount(int taskCount) {
                    this.taskCount = taskCount;
                }

                public String getVipLevel() {
                    return vipLevel;
                }

                public void setVipLevel(String vipLevel) {
                    this.vipLevel = vipLevel;
                }

                public int getStatus() {
                    return status;
                }

                public void setStatus(int status) {
                    this.status = status;
                }

                public String getJudgeInfo() {
                    return judgeInfo;
                }

                public void setJudgeInfo(String judgeInfo) {
                    this.judgeInfo = judgeInfo;
                }

                public String getAvatarUrl() {
                    return avatarUrl;
                }

                public void setAvatarUrl(String avatarUrl) {
                    this.avatarUrl = avatarUrl;
                }

                public String getTutorName() {
                    return tutorName;
                }

                public void setTutorName(String tutorName) {
                    this.tutorName = tutorName;
                }

                public int getPoint() {
                    return point;
                }

                public void setPoint(int point) {
                    this.point = point;
                }

                public float getAvgScore() {
                    return avgScore;
                }

                public void setAvgScore(float avgScore) {
                    this.avgScore = avgScore;
                }

                public String getNickName() {
                    return nickName;
                }

                public void setNickName(String nickName) {
                    this.nickName = nickName;
                }

                @Override
                public String toString() {
                    return "GetTutorInfoResponseDataTutor{" +
                            "tutorName='" + tutorName + '\'' +
                            ", point=" + point +
                            ", status=" + status +
                            ", judgeInfo='" + judgeInfo + '\'' +
                            ", avgScore=" + avgScore +
                            ", nickName='" + nickName + '\'' +
                            ", avatarUrl='" + avatarUrl + '\'' +
                            ", bugCount=" + bugCount +
                            ", taskCount=" + taskCount +
                            ", vipLevel='" + vipLevel + '\'' +
                            ", studentCount=" + studentCount +
                            '}';
                }
            }
        }


        /**
         * Wraps the student list; its toString prints the parent's text before data, in the same
         * order as NeedTutorResponse.
         */
        public static class GetStudentListResponse extends BaseResponse {
            private GetStudentListResponseData data;

            public GetStudentListResponseData getData() {
                return data;
            }

            public void setData(GetStudentListResponseData data) {
                this.data = data;
            }

            @Override
            public String toString() {
                return "GetStudentListResponse{" +
                        "base=" + super.toString() +
                        "data=" + data +
                        '}';
            }

            public static class GetStudentListResponseData {
                /**
                 * Stored apart from the list and not derived from its size; a nonzero hasStudent
                 * can arrive without the students key, which leaves the list null, so check both.
                 */
                private int hasStudent;
                /**
                 * The field name is singular while the JSON key is plural; the annotation is what
                 * makes Gson bind them, so the field can be renamed but the annotation value must
                 * stay as it is.
                 */
                @SerializedName("students")
                private ArrayList<GetStudentListResponseDataStudent> student;

                public int getHasStudent() {
                    return hasStudent;
                }

                public void setHasStudent(int hasStudent) {
                    this.hasStudent = hasStudent;
                }

                /**
                 * Returns the stored list itself, not a copy, so changes a caller makes to it are
                 * also seen by this object.
                 */
                public ArrayList<GetStudentListResponseDataStudent> getStudent() {
                    return student;
                }

                public void setStudent(ArrayList<GetStudentListResponseDataStudent> student) {
                    this.student = student;
                }

                @Override
                public String toString() {
                    // The list prints through ArrayList.toString, which calls each student's
                    // toString and so yields one bracketed string for the whole roster; a null
                    // list prints as student=null.
                    return "GetStudentListResponseData{" +
                            "hasStudent=" + hasStudent +
                            ", student=" + student +
                            '}';
                }
            }

            /**
             * One entry of the roster. Gson fills studentNickName from the nickname key and
             * judgeInfo from comments, the same keys that the tutor record binds to nickName and
             * judgeInfo.
             */
            public static class GetStudentListResponseDataStudent {

                private String avatarUrl;
                private String studentName;
                @SerializedName("nickname")
                private String studentNickName;
                private int point;
                private int status;
                @SerializedName("comments")
                private String judgeInfo;
                private int bugCount;
                private int taskCount;
                /**
                 * historyRecord and studentDays are plain ints stored as received; when unset,
                 * each reads 0.
                 */
                private int historyRecord;
                private int studentDays;

                public int getStudentDays() {
                    return studentDays;
                }

                public void setStudentDays(int studentDays) {
                    this.studentDays = studentDays;
                }

                public int getBugCount() {
                    return bugCount;
                }

                public void setBugCount(int bugCount) {
                    this.bugCount = bugCount;
                }

                public int getTaskCount() {
                    return taskCount;
                }

                public void setTaskCount(int taskCount) {
                    this.taskCount = taskCount;
                }

                public int getHistoryRecord() {
                    return historyRecord;
                }

                public void setHistoryRecord(int historyRecord) {
                    this.historyRecord = historyRecord;
                }

                public String getStudentNickName() {
                    return studentNickName;
                }

                public void setStudentNickName(String studentNickName) {
                    this.studentNickName = studentNickName;
                }

                public String getJudgeInfo() {
                    return judgeInfo;
                }

                public void setJudgeInfo(String judgeInfo) {
                    this.judgeInfo = judgeInfo;
                }

                public String getAvatarUrl() {
                    return avatarUrl;
                }

                public void setAvatarUrl(String avatarUrl) {
                    this.avatarUrl = avatarUrl;
                }

                public String getStudentName() {
                    return studentName;
                }

                public void setStudentName(String studentName) {
                    this.studentName = studentName;
                }

                public int getPoint() {
                    return point;
                }

                public void setPoint(int point) {
                    this.point = point;
                }

                public int getStatus() {
                    return status;
                }

                public void setStatus(int status) {
                    this.status = status;
                }


                @Override
                public String toString() {
                    // Prints all ten fields in declaration order and quotes the four String
                    // fields.
                    return "GetStudentListResponseDataStudent{" +
                            "avatarUrl='" + avatarUrl + '\'' +
                            ", studentName='" + studentName + '\'' +
                            ", studentNickName='" + studentNickName + '\'' +
                            ", point=" + point +
                            ", status=" + status +
                            ", judgeInfo='" + judgeInfo + '\'' +
                            ", bugCount=" + bugCount +
                            ", taskCount=" + taskCount +
                            ", historyRecord=" + historyRecord +
                            ", studentDays=" + studentDays +
                            '}';
                }
            }
        }

}
