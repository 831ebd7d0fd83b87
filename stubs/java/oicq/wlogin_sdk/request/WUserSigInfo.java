// Stand-in for the QQ login SDK (wtlogin): the tickets of one sign-in, keyed by ticket type (one bit of the sigMap).
package oicq.wlogin_sdk.request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WUserSigInfo {

    /** Web domains the caller wants web tickets for. */
    public List<String> _domains = new ArrayList<String>();

    String uin;
    final Map<Integer, Ticket> tickets = new HashMap<Integer, Ticket>();

    public WUserSigInfo() {
    }
}
