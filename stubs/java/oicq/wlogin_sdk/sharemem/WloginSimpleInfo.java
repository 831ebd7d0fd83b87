// Stand-in for the QQ login SDK (wtlogin): an account's basic profile, filled by WtloginHelper.GetBasicUserInfo.
package oicq.wlogin_sdk.sharemem;

public class WloginSimpleInfo {
    public long _uin;
    /** UTF-8 bytes. */
    public byte[] _nick = new byte[0];
    /** UTF-8 bytes of the avatar URL. */
    public byte[] _img_url = new byte[0];
    /** One byte: 0 female, 1 male, other values unknown. */
    public byte[] _gender = new byte[1];
    /** One byte: the age in years. */
    public byte[] _age = new byte[1];
}
