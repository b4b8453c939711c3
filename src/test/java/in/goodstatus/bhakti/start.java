package in.goodstatus.bhakti;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.squareup.picasso.PicassoProvider;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start, the way its host runs it: the content server stand-in from stubs/ on a free
 * loopback port, bhakti.server pointed at it, Picasso's provider created, videolist launched, and
 * the rows of its first page printed. Left out of the test run: mvn -q test -Dtest=start
 */
@RunWith(RobolectricTestRunner.class)
public class start
{
    static contentserver server;

    static videolist launch(String address)
    {
        System.setProperty("bhakti.server", address);
        Robolectric.setupContentProvider(PicassoProvider.class);
        return Robolectric.buildActivity(videolist.class).setup().get();
    }

    static videolist launch() throws Exception
    {
        if (server == null)
            server = new contentserver(Paths.get("stubs"));
        server.asked.clear();
        return launch(server.address());
    }

    // runs the main looper until done holds, for ten seconds at most
    static void await(BooleanSupplier done) throws InterruptedException
    {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++)
        {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    @Test
    public void run() throws Exception
    {
        videolist v = launch();
        await(() -> !v.songsList.isEmpty());
        for (HashMap<String, String> row : v.songsList)
            System.out.println(row.get(videolist.KEY_TITLE) + "  " + row.get(videolist.KEY_THUMB_URL) + "  " + row.get(videolist.KEY_URL));
    }
}
