/*
 * Holds the reply types for phone binding. One reply reads back a bound number through a data
 * holder. The bind and verification-code replies add nothing to BaseResponse and carry only what
 * it holds.
 */
package com.tencent.tesly.data.bean;

import com.tencent.tesly.api.response.BaseResponse;

public class PhoneBindBean {
    public static class GetBindPhoneNumResponse extends BaseResponse {
        private GetBindPhoneNumResponseData data;

        public GetBindPhoneNumResponseData getData() {
            return data;
        }

        public void setData(GetBindPhoneNumResponseData data) {
            this.data = data;
        }
    }

    public static class GetBindPhoneNumResponseData {
        private String phoneNum;

        public String getPhoneNum() {
            return phoneNum;
        }

        public void setPhoneNum(String phoneNum) {
            this.phoneNum = phoneNum;
        }

        @Override
        public String toString() {
            // Prints the number inside single quotes, so a null number shows as 'null'.
            return "GetBindPhoneNumResponseData{" +
                    "phoneNum='" + phoneNum + '\'' +
                    '}';
        }
    }

    public static class BindPhoneNumResponse extends BaseResponse {

    }

    public static class GetVerificationCodeResponse extends BaseResponse {

    }
}
