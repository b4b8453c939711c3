// Stand-in for the app's first decoding stage of the server address. It decodes nothing: it hands
// back the address set in the system property bhakti.server; unset, it throws, and the app gets null.
package in.goodstatus.bhakti;

public class mobencodes
{
    public byte[] demobilize(String data)
    {
        return System.getProperty("bhakti.server").getBytes();
    }
}
