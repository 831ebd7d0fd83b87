/*
 * Defines the Gson-mapped responses for a survey-style form task. They cover fetching a form with
 * its questions, saving and exiting, saving and continuing, reverting, and uploading files
 * together with their conversion results. The save-and-continue and revert responses reuse
 * GetCorpusResponse.GetCorpusResponseData as their payload, so all three form calls deliver the
 * same shape. An upload reply holds a list of per-file entries, each with its own list of
 * WavConvertResult. Every response extends BaseResponse, and the toString overrides print nested
 * payloads for logging.
 */
package com.tencent.tesly.data.bean;

import com.google.gson.annotations.SerializedName;
import com.tencent.tesly.api.response.BaseResponse;

import java.util.ArrayList;

public class DataTaskBean {


    public static class GetCorpusResponse extends BaseResponse {


        /**
         * Null when the reply has no data object; toString then prints data=null.
         */
        private GetCorpusResponseData data;

        public GetCorpusResponseData getData() {
            return data;
        }

        public void setData(GetCorpusResponseData data) {
            this.data = data;
        }



        @Override
        public String toString() {
            return "GetCorpusResponse{" +
                    "data=" + data +
                    '}';
        }

        /**
         * One question of the form. Gson fills it from each entry of questions_list, with field
         * names matching the JSON keys.
         */
        public static class GetCorpusResponseDataQuestion {

            /**
             * file_type and item_source_type are free Strings; no allowed values are enforced in
             * this class.
             */
            private String file_type;

            private String item_source_type;

            /**
             * Each option is a list of untyped values. Gson fills Object slots with its default
             * types, so numbers arrive as Double, text as String and JSON objects as maps; readers
             * must check types before casting.
             */
            private ArrayList<ArrayList<Object>> options;
            //比如选择题，为什么要选，需要一些备注选择项，需要后台配置
            private String remark;
            //问题的标题
            private String item_title;
            //若为1，则一定要填写
            private int necessary_flag;
            //问题的类型
            private String item_type;

            /**
             * id is a long, so identifiers beyond int range survive; an absent key yields 0.
             */
            private long id;

            public String getFile_type() {
                return file_type;
            }

            public void setFile_type(String file_type) {
                this.file_type = file_type;
            }

            public String getItem_source_type() {
                return item_source_type;
            }

            public void setItem_source_type(String item_source_type) {
                this.item_source_type = item_source_type;
            }

            public ArrayList<ArrayList<Object>> getOptions() {
                return options;
            }

            public void setOptions(ArrayList<ArrayList<Object>> options) {
                this.options = options;
            }

            public String getRemark() {
                return remark;
            }

            public void setRemark(String remark) {
                this.remark = remark;
            }

            public String getItem_title() {
                return item_title;
            }

            public void setItem_title(String item_title) {
                this.item_title = item_title;
            }

            public int getNecessary_flag() {
                return necessary_flag;
            }

            public void setNecessary_flag(int necessary_flag) {
                this.necessary_flag = necessary_flag;
            }

            public String getItem_type() {
                return item_type;
            }

            public void setItem_type(String item_type) {
                this.item_type = item_type;
            }

            public long getId() {
                return id;
            }

            public void setId(long id) {
                this.id = id;
            }


            /**
             * Prints all eight fields, starting with remark and ending with options, in a
             * different order from their declarations.
             */
            @Override
            public String toString() {
                return "GetCorpusResponseDataQuestion{" +
                        "remark='" + remark + '\'' +
                        ", item_title='" + item_title + '\'' +
                        ", necessary_flag=" + necessary_flag +
                        ", item_type='" + item_type + '\'' +
                        ", file_type='" + file_type + '\'' +
                        ", item_source_type='" + item_source_type + '\'' +
                        ", id=" + id +
                        ", options=" + options +
                        '}';
            }
        }

        /**
         * The form payload: progress counters, a countdown value, identity fields, and the ordered
         * question list.
         */
        public static class GetCorpusResponseData {

            /**
             * task_finished and task_total are separate ints and no ratio is computed here. A
             * caller showing progress such as 3 of 10 must divide itself and guard a total of 0.
             */
            private int task_finished;
            private int task_total;
            private int necessary_flag;
            /**
             * countdown_timer is a long whose unit this class does not fix. It reads 0 when the
             * key is missing.
             */
            private long countdown_timer;
            private long done_form_count;
            private String username;
            private long form_id;
            private String task_id;
            private long survey_original_id;
            private String survey_remark;
            private String survey_title;

            /**
             * questions_list has package access, unlike the private fields, but Gson still maps it
             * because it reads fields regardless of access modifiers.
             */
            ArrayList<GetCorpusResponseDataQuestion> questions_list;

            public int getTask_finished() {
                return task_finished;
            }

            public void setTask_finished(int task_finished) {
                this.task_finished = task_finished;
            }

            public int getTask_total() {
                return task_total;
            }

            public void setTask_total(int task_total) {
                this.task_total = task_total;
            }


            public int getNecessary_flag() {
                return necessary_flag;
            }

            public void setNecessary_flag(int necessary_flag) {
                this.necessary_flag = necessary_flag;
            }

            public long getCountdown_timer() {
                return countdown_timer;
            }

            public void setCountdown_timer(long countdown_timer) {
                this.countdown_timer = countdown_timer;
            }

            public long getDone_form_count() {
                return done_form_count;
            }

            public void setDone_form_count(long done_form_count) {
                this.done_form_count = done_form_count;
            }

            public String getUsername() {
                return username;
            }

            public void setUsername(String username) {
                this.username = username;
            }

            public long getForm_id() {
                return form_id;
            }

            public void setForm_id(long form_id) {
                this.form_id = form_id;
            }

            public String getTask_id() {
                return task_id;
            }

            public void setTask_id(String task_id) {
                this.task_id = task_id;
            }

            public long getSurvey_original_id() {
                return survey_original_id;
            }

            public void setSurvey_original_id(long survey_original_id) {
                this.survey_original_id = survey_original_id;
            }

            public String getSurvey_remark() {
                return survey_remark;
            }

            public void setSurvey_remark(String survey_remark) {
                this.survey_remark = survey_remark;
            }

            public String getSurvey_title() {
                return survey_title;
            }

            public void setSurvey_title(String survey_title) {
                this.survey_title = survey_title;
            }

            public ArrayList<GetCorpusResponseDataQuestion> getQuestions_list() {
                return questions_list;
            }

            public void setQuestions_list(ArrayList<GetCorpusResponseDataQuestion> questions_list) {
                this.questions_list = questions_list;
            }


            @Override
            public String toString() {
                // Omits task_finished, task_total and necessary_flag, so those three never appear
                // in this log output.
                return "GetCorpusResponseData{" +
                        "countdown_timer=" + countdown_timer +
                        ", done_form_count=" + done_form_count +
                        ", username='" + username + '\'' +
                        ", form_id=" + form_id +
                        ", task_id='" + task_id + '\'' +
                        ", survey_original_id=" + survey_original_id +
                        ", survey_remark='" + survey_remark + '\'' +
                        ", survey_title='" + survey_title + '\'' +
                        ", questions_list=" + questions_list +
                        '}';
            }
        }
    }


    /**
     * Adds no fields, so only what BaseResponse itself carries is read from the save-and-exit
     * reply.
     */
    public static class SaveCorpusAndExitResponse extends BaseResponse {


    }


    public static class SaveCorpusAndGoOnResponse extends BaseResponse {


        /**
         * Carries the next form state in the same shape as a fresh GetCorpusResponse. It is null
         * when the reply has no data object.
         */
        private GetCorpusResponse.GetCorpusResponseData data;

        public GetCorpusResponse.GetCorpusResponseData getData() {
            return data;
        }

        public void setData(GetCorpusResponse.GetCorpusResponseData data) {
            this.data = data;
        }


        @Override
        public String toString() {
            return "SaveCorpusAndGoOnResponse{" +
                    "data=" + data +
                    '}';
        }
    }

    public static class RevertCorpusResponse extends BaseResponse {


        /**
         * The reverted form arrives in the same GetCorpusResponseData shape, so the same reading
         * code applies.
         */
        private GetCorpusResponse.GetCorpusResponseData data;

        public GetCorpusResponse.GetCorpusResponseData getData() {
            return data;
        }

        public void setData(GetCorpusResponse.GetCorpusResponseData data) {
            this.data = data;
        }


        @Override
        public String toString() {
            return "RevertCorpusResponse{" +
                    "data=" + data +
                    '}';
        }
    }

    /**
     * Reply to a file upload; the payload wraps the list of uploaded files.
     */
    public static class UploadDataTaskFileResponse extends BaseResponse {


        private FileUploadResponseData data;


        public static class FileUploadResponseDataFiles {

            /**
             * Gson reads the JSON key name into uuid, so getUuid returns whatever string the
             * server sends under name.
             */
            @SerializedName("name")
            private String uuid;
            /**
             * size is a long, so values beyond int range are kept; it is 0 if the key is absent.
             */
            private long size;
            private String url;
            private String thumbnailUrl;
            private String deleteUrl;
            private String deleteType;
            /**
             * Gson reads the JSON key convert into this list. It stays null when the key is
             * absent.
             */
            @SerializedName("convert")
            private ArrayList<WavConvertResult> wavConvertResultList;

            public ArrayList<WavConvertResult> getWavConvertResultList() {
                return wavConvertResultList;
            }

            public void setWavConvertResultList(ArrayList<WavConvertResult> wavConvertResultList) {
                this.wavConvertResultList = wavConvertResultList;
            }

            public String getUuid() {
                return uuid;
            }

            public void setUuid(String uuid) {
                this.uuid = uuid;
            }

            public long getSize() {
                return size;
            }

            public void setSize(long size) {
                this.size = size;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public String getThumbnailUrl() {
                return thumbnailUrl;
            }

            public void setThumbnailUrl(String thumbnailUrl) {
                this.thumbnailUrl = thumbnailUrl;
            }

            public String getDeleteUrl() {
                return deleteUrl;
            }

            public void setDeleteUrl(String deleteUrl) {
                this.deleteUrl = deleteUrl;
            }

            public String getDeleteType() {
                return deleteType;
            }

            public void setDeleteType(String deleteType) {
                this.deleteType = deleteType;
            }

            @Override
            public String toString() {
                // Leaves out wavConvertResultList, so conversion results do not show in this
                // output.
                return "FileUploadResponseDataFiles{" +
                        "uuid='" + uuid + '\'' +
                        ", size=" + size +
                        ", url='" + url + '\'' +
                        ", thumbnailUrl='" + thumbnailUrl + '\'' +
                        ", deleteUrl='" + deleteUrl + '\'' +
                        ", deleteType='" + deleteType + '\'' +
                        '}';
            }
        }

        public static class FileUploadResponseData {


            /**
             * One entry per uploaded file, in the order the server lists them; null if the key is
             * missing.
             */
            private ArrayList<FileUploadResponseDataFiles> files;

            public ArrayList<FileUploadResponseDataFiles> getFiles() {
                return files;
            }

            public void setFiles(ArrayList<FileUploadResponseDataFiles> files) {
                this.files = files;
            }


            @Override
            public String toString() {
                return "FileUploadResponseData{" +
                        "files=" + files +
                        '}';
            }
        }


        public FileUploadResponseData getData() {
            return data;
        }

        public void setData(FileUploadResponseData data) {
            this.data = data;
        }

        @Override
        public String toString() {
            return "UploadDataTaskFileResponse{" +
                    "data=" + data +
                    '}';
        }
    }




    /**
     * One conversion outcome with code, text and serviceName passed through exactly as the server
     * sends them. This class attaches no meaning to any code value.
     */
    public static class WavConvertResult{
        /**
         * code is a primitive int, so a missing key and an explicit 0 both read as 0 and cannot be
         * told apart.
         */
        private int code;
        private String text;
        private String serviceName;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getServiceName() {
            return serviceName;
        }

        public void setServiceName(String serviceName) {
            this.serviceName = serviceName;
        }

        @Override
        public String toString() {
            return "WavConvertResult{" +
                    "code=" + code +
                    ", text='" + text + '\'' +
                    ", serviceName='" + serviceName + '\'' +
                    '}';
        }
    }
}
