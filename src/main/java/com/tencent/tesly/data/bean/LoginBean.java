package com.tencent.tesly.data.bean;

import com.tencent.tesly.api.response.BaseResponse;

/**
 * Response models of the login to the server.
 */
public class LoginBean {

    /**
     * Answer to a login: ret 0 = logged in; the header carries the session ticket.
     */
    public static class LoginResponse extends BaseResponse {
        private LoginResponseHeader header;

        public LoginResponseHeader getHeader() {
            return header;
        }

        public void setHeader(LoginResponseHeader header) {
            this.header = header;
        }

        @Override
        public String toString() {
            return super.toString() + "LoginResponse{" +
                    "header=" + header +
                    '}';
        }
    }

    /**
     * The session of a login: the ticket later requests carry.
     */
    public static class LoginResponseHeader {
        private String ticket;

        public String getTicket() {
            return ticket;
        }

        public void setTicket(String ticket) {
            this.ticket = ticket;
        }

        @Override
        public String toString() {
            return "LoginResponseHeader{" +
                    "ticket='" + ticket + '\'' +
                    '}';
        }
    }
}
