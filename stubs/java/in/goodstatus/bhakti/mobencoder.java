// Stand-in for the app's second decoding stage of the server address. It decodes nothing: it hands
// back the bytes of its text unchanged.
package in.goodstatus.bhakti;

public class mobencoder
{
    public byte[] demobilize(String data)
    {
        return data.getBytes();
    }
}
