// Stand-in for the IDE's debug log hook that the app calls at start; here it does nothing.
package adrt;

import android.content.Context;

public class ADRTLogCatReader
{
    public static void onContext(Context context, String ide)
    {
    }
}
