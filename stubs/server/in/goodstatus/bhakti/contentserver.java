// Stand-in for the content server that videolist asks for its rows: a small HTTP server on
// loopback (the JDK's com.sun.net.httpserver) for the tests and the start, never part of the app.
// GET /son_bhakti.php?q=DATA&mos=PHASE answers {"mylines":[header, {"ans","thumb","url"}, ...]}
// from videos.txt (title|thumbnail|link a line): mos=index lists all videos, mos=keyMatch those
// whose title contains q, each from its first page; mos=nextPager gives the next page of that
// listing, empty after the last. A value given as a path becomes a link to this server, which
// serves thumb.png itself.
package in.goodstatus.bhakti;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class contentserver
{
    static final int PAGE = 20;

    // every query asked, in order
    final List<String> asked = new ArrayList<String>();
    final List<String[]> videos = new ArrayList<String[]>();
    List<String[]> listing = new ArrayList<String[]>();
    int page;
    final HttpServer server;
    final String home;

    public contentserver(Path folder) throws IOException
    {
        for (String line : Files.readAllLines(folder.resolve("videos.txt")))
            videos.add(line.split("\\|"));
        final byte[] thumb = Files.readAllBytes(folder.resolve("thumb.png"));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        home = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/son_bhakti.php", ex -> send(ex, "application/json; charset=utf-8", answer(ex.getRequestURI().getRawQuery()).getBytes("UTF-8")));
        server.createContext("/thumb.png", ex -> send(ex, "image/png", thumb));
        server.start();
    }

    // the prefix that videolist appends its data, "&mos=" and the phase to
    public String address()
    {
        return home + "/son.php?q=";
    }

    synchronized String answer(String query)
    {
        asked.add(query);
        String q = "", mos = "";
        for (String pair : query.split("&"))
        {
            String[] kv = pair.split("=", 2);
            String value = kv.length > 1 ? URLDecoder.decode(kv[1]) : "";
            if (kv[0].equals("q")) q = value;
            if (kv[0].equals("mos")) mos = value;
        }
        if (!mos.equals("nextPager"))
        {
            listing = new ArrayList<String[]>();
            page = 0;
            for (String[] v : videos)
                if (!mos.equals("keyMatch") || v[0].contains(q))
                    listing.add(v);
        }
        try
        {
            JSONArray lines = new JSONArray().put(new JSONObject().put("page", page));
            for (int i = page * PAGE; i < Math.min(listing.size(), (page + 1) * PAGE); i++)
            {
                String[] v = listing.get(i);
                lines.put(new JSONObject().put("ans", v[0]).put("thumb", link(v[1])).put("url", link(v[2])));
            }
            page++;
            return new JSONObject().put("mylines", lines).toString();
        }
        catch (JSONException e)
        {
            throw new IllegalStateException(e);
        }
    }

    String link(String value)
    {
        return value.startsWith("/") ? home + value : value;
    }

    static void send(HttpExchange ex, String type, byte[] body) throws IOException
    {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody())
        {
            out.write(body);
        }
    }
}
