// Stand-in for the QQ login SDK (wtlogin): the error description handed to WtloginListener callbacks.
package oicq.wlogin_sdk.tools;

public class ErrMsg {

    private String title;
    private String message;
    private String otherinfo;

    /** No error: empty texts. */
    public ErrMsg() {
        this("", "", "");
    }

    public ErrMsg(String title, String message, String otherinfo) {
        this.title = title == null ? "" : title;
        this.message = message == null ? "" : message;
        this.otherinfo = otherinfo == null ? "" : otherinfo;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getOtherinfo() {
        return otherinfo;
    }

    @Override
    public String toString() {
        return title + ": " + message + (otherinfo.length() > 0 ? " (" + otherinfo + ")" : "");
    }
}
