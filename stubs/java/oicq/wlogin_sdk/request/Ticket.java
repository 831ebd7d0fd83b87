// Stand-in for the QQ login SDK (wtlogin): one issued ticket (signature, key and validity in seconds).
package oicq.wlogin_sdk.request;

public class Ticket {
    public int _type;
    public byte[] _sig;
    public byte[] _sig_key;
    /** Seconds since the epoch. */
    public long _create_time;
    /** Seconds since the epoch. */
    public long _expire_time;

    Ticket(int type, byte[] sig, byte[] sigKey, long createTime, long expireTime) {
        this._type = type;
        this._sig = sig;
        this._sig_key = sigKey;
        this._create_time = createTime;
        this._expire_time = expireTime;
    }
}
