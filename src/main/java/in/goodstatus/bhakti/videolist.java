/*
 * Shows a scrolling list of video entries fetched as JSON from a server, and asks for more rows as
 * the user nears the end of the list. onCreate wires the list and its scroll listener, then issues
 * the first "index" request. requestVideos builds the server address, which it decodes by one of
 * two routes depending on the Android version, and queues a GET on one shared Volley queue. The
 * response listener appends the parsed rows to songsList, rebuilds LazyAdapter over that list
 * while keeping the scroll position, and installs a click listener that either opens vidplaysave
 * with the row's link or sends a "keyMatch" request for it. pbar is shown before each request and
 * hidden by the response and error listeners; getView shows it again whenever the last row is
 * drawn.
 */
package in.goodstatus.bhakti;

import adrt.ADRTLogCatReader;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.facebook.ads.InterstitialAd;
import com.squareup.picasso.Picasso;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class videolist extends Activity
{


    /**
     * Replaced by a new LazyAdapter on each response that reaches the rebuild step, always over
     * the same songsList.
     */
    LazyAdapter adapter;

    int curval;
    ProgressBar pbar;
    ListView list;
    String passphrase;
    String serverUrl;
    String stuff;
    /**
     * rowCount counts rows appended across all responses; previousRowCount holds its value from
     * just before the latest response.
     */
    int rowCount,previousRowCount;
    /**
     * Created on the first requestVideos call and reused by every later request, so onDestroy can
     * stop one queue for the whole activity.
     */
    RequestQueue rq;


    /**
     * Shared row store that only grows: every response appends to it and nothing removes entries,
     * so list positions index it directly.
     */
    final ArrayList<HashMap<String, String>> songsList = new ArrayList<HashMap<String, String>>();

    static final String KEY_ID = "id";
    static final String KEY_TITLE = "title";
    static final String KEY_URL = "url";
    static final String KEY_DURATION = "duration";
    static final String KEY_SONG = "song";
    static final String KEY_THUMB_URL = "thumb_url";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        ADRTLogCatReader.onContext(this, "com.aide.ui");
        super.onCreate(savedInstanceState);

        setContentView(R.layout.videoslist);
        pbar=findViewById(R.id.progressBar1);

        curval=0;
        list=findViewById(R.id.list);
        list.setOnScrollListener(new EndlessScrollListener());
        // list and pbar must be assigned before this call, since requestVideos and its response
        // listener use both.
        requestVideos("","index");
       

        if(verifyplay(this)==false)
        {
        }



    }

    @Override
    protected void onDestroy()
    {
        // rq is non-null here because onCreate always calls requestVideos, which creates it;
        // stopping the queue halts dispatch of requests still pending.
        rq.stop();
        super.onDestroy();
    }

    /**
     * Returns true only when the package manager names an installer and that name is one of the
     * two listed packages; a null installer name gives false.
     */
    boolean verifyplay(Context context)
    {

        String installerPackageName = "";

        Object[] knownInstallers = new Object[2];
        knownInstallers[0] = "com.android.vending";
        knownInstallers[1] = "com.google.android.feedback";
        List<Object> pkgArr = Arrays.asList(knownInstallers);
        ArrayList<Object> pkgSet = new ArrayList<Object>(pkgArr);
        installerPackageName = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        boolean validInstaller = (installerPackageName != null && pkgSet.contains(installerPackageName));
        return validInstaller;
    }


    /**
     * Runs mobencodes.demobilize on datas, builds a String with the platform default charset and
     * trims it. wids and hits are not read. Any exception is swallowed and gives null.
     */
    public String decodeFirstStage(String datas,String wids,String hits)
    {
        
        String str = null;
        mobencodes s=new mobencodes();
        try {
            str = new String(s.demobilize(datas));
        }
         catch (Exception e) { }
        
        return (str == null) ? null : str.trim();
        
    }
    
    /**
     * Second stage: the trimmed output of decodeFirstStage is fed to mobencoder.demobilize. An
     * exception in either stage ends in null, which requestVideos then uses as serverUrl.
     */
    public String decode(String datas,String wids,String hits)
    {
        
        String str = null;
        mobencoder s=new mobencoder();
        try {
            str = new String(s.demobilize(decodeFirstStage(datas,"","")));
        }
         catch (Exception e) { }
        
        return (str == null) ? null : str.trim();
        
    }
    
     /**
      * The key is the bytes of the MD5 hex string of pass, normally 32 characters, so AES runs
      * with a 256-bit key. The IV must be exactly 16 bytes. CFB8 works byte by byte, so no padding
      * is needed and the plaintext has the same length as the Base64-decoded input. Any failure
      * returns null.
      */
     public String decrypt(String encrypted, String ivText, String pass)
    {  

    String ret = null;
    
        try
        {   
            SecretKeySpec key = new SecretKeySpec(md5Hex(pass).getBytes(), "AES");
            IvParameterSpec iv = new IvParameterSpec(ivText.getBytes());
            Cipher c = Cipher.getInstance("AES/CFB8/NoPadding");
            c.init(Cipher.DECRYPT_MODE, key,iv);
            byte[] encryptedWithoutB64 = new Base64().decode(encrypted.getBytes());
            byte[] plainTextBytes = c.doFinal(encryptedWithoutB64);
            String plainText = new String(plainTextBytes, "UTF8");
            ret = plainText;
        }
        catch (Exception e) { }

        return ret;
    }

 
    /**
     * BigInteger with signum 1 treats the digest as positive, and toString(16) drops leading
     * zeros. A digest whose first byte is 0x0f therefore yields 31 characters, and one starting
     * with a zero byte yields 30 or fewer.
     */
    public static String md5Hex(String passphrase) throws NoSuchAlgorithmException {
    MessageDigest md = MessageDigest.getInstance("MD5");
    byte[] thedigest = md.digest(passphrase.getBytes());
    BigInteger bigInt = new BigInteger(1,thedigest);
    String hashtext = bigInt.toString(16);
    
    return hashtext;

}
    
    

    /**
     * The URL is serverUrl, then data with spaces turned into '+', then "&mos=" and the phase. With
     * empty data and phase "index" it is serverUrl followed by "&mos=index".
     */
    public void requestVideos(String data,String phase)
    {

        // Shown for every request, including paging and keyMatch requests. SongsResponseListener
        // or ResponseErrorListener hides it again.
        pbar.setVisibility(View.VISIBLE);
        final StringBuffer sb;
            serverUrl="f062456469ytf643";
        passphrase="022954123843auovrqn";



            // Both branches replace serverUrl. On the else branch its preset 16-character value serves
            // as the IV.
            if (Build.VERSION.SDK_INT>Build.VERSION_CODES.N_MR1)
			{
				serverUrl=decode("cdf889eb63a57c966b940d4c5c0cf69fd3f8ec6227702fbab87ce822234a074ac91c4fc0a6333bd1e0bf32a5e5aea274b95404422603452a521c9e8446e65c6bd39a0402b50cfef2013294864afb4de88921a75ac74fa1876395cff2b4648e93","","");
			}
			else
				serverUrl=decrypt("ehiY50wqtTMf0OrYLCzgFQ3o5CeKUtzLY9Hl1pxVl2VCIJ+p1/L8PYPp3wQ=",serverUrl,passphrase);


		// Lazy creation keeps one queue for all requests, so repeated calls do not open new
		// queues.
		if (rq == null)
			rq = Volley.newRequestQueue(this);

        sb = new StringBuffer();
        sb.append(serverUrl);
        // Callers pass either an empty string or a URL-encoded value, so the replace only affects
        // raw spaces.
        sb.append(data.replace(" ", "+"));
        sb.append("&mos=");
        sb.append(phase);
        String url=sb.toString();
        // String.replace changes every occurrence, not only the first. If the decoded address
        // lacks the substring, the URL is left unchanged.
        url=url.replace("son.ph","son_bhakti.ph");

        // Each request gets fresh listener instances. They all act on the same activity fields
        // (songsList, list, pbar).
        StringRequest sr = new StringRequest(com.android.volley.Request.Method.GET,
                url,
                new SongsResponseListener(),
                new ResponseErrorListener()
        );
        rq.add(sr);


    }

    public class EndlessScrollListener implements AbsListView.OnScrollListener {

    // how many items to buffer
private int visibleThreshold = 15;
// keep track of the page we are looking at
private int currentPage = 0;
// total number of items
private int previousTotal = 0;
// still loading more?
private boolean loading = true;

/**
 * visibleThreshold sets how many unseen rows may remain below the visible ones before the next
 * page is requested.
 */
public EndlessScrollListener(int threshold) {
    super();
    visibleThreshold = threshold;
}

public EndlessScrollListener() {
    super();
 
}


public void onScrollStateChanged(AbsListView view, int scrollState) {
    // does not matter as far as this algorithm is concerned
}

public void onScroll(AbsListView view, int firstVisibleItem,
        int visibleItemCount, int totalItemCount) {

    // loading starts true, so nothing is requested until the row count grows past previousTotal.
    // The one listener, installed in onCreate, keeps loading true after a response that adds no
    // rows, so nothing more is asked for.
    if (loading && totalItemCount > previousTotal) {
        // a new batch of items has arrived
        loading = false;
        // Storing the new total means the next batch is recognised only when the count grows past
        // this figure.
        previousTotal = totalItemCount;
        currentPage++;
    }

    // Example: with 40 rows, 8 visible and a threshold of 15, 40 - 8 = 32 <= first + 15 holds once
    // firstVisibleItem reaches 17.
    if (!loading 
            && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
        // It's time to load more and we're not already loading:
        // load the next page of items
        
        requestVideos("","nextPager");
        // Set after the request so further scroll callbacks send no duplicate until the row count
        // grows again.
        loading = true;
    }
}
} 
    
    
    /**
     * Expects a JSON object whose "mylines" array holds objects with "ans", "thumb" and "url".
     * Index 0 is never read, because both h and mj start at 1 and advance together.
     */
    class SongsResponseListener implements Response.Listener
    {
        public void onResponse(Object val)
        {

            pbar.setVisibility(View.GONE);
            JSONObject obj;
            try
            {
                // A parse error or missing key jumps to the empty catch. Rows added before the
                // failing entry stay in songsList, and the adapter rebuild below still runs.
                obj=new JSONObject(val.toString());


                JSONArray arr;
                arr=obj.getJSONArray("mylines");
                int mj=1;
                previousRowCount=rowCount;
                // Example: a "mylines" array of length 5 gives four rows with ids "1" to "4". Ids
                // restart at 1 on every response, so KEY_ID repeats across pages.
                for(int h=1;h<arr.length();h++)
                {

                    JSONObject ob = arr.getJSONObject(mj);

                    String name=ob.getString("ans");
                    String thumb=ob.getString("thumb");
                    String url=ob.getString("url");

                    // creating new HashMap
                    HashMap<String, String> map = new HashMap<String, String>();
                    // adding each child node to HashMap key => value
                    map.put(KEY_ID, "" + mj + "");
                    map.put(KEY_TITLE, name);
                    // The click handler reads KEY_URL to choose between playing and a new request.
                    map.put(KEY_URL, url);
                    map.put(KEY_DURATION, "");
                    map.put(KEY_THUMB_URL, thumb);
                    songsList.add(map);
                    rowCount++;
                    mj++;
                }
                pbar.setVisibility(View.GONE);
                getApplicationContext().getSharedPreferences("gs", MODE_PRIVATE).edit();


            }
            catch (JSONException e)
            {
            }


           
        
            // setAdapter resets the scroll position. Saving the list state first and restoring it
            // afterwards keeps the user at the same spot after rows are appended.
            Parcelable state = list.onSaveInstanceState();  
            adapter = new LazyAdapter(videolist.this, songsList);		


            // Binding resources Array to ListAdapter
          
            list.setAdapter(adapter);
            list.onRestoreInstanceState(state);   



            // selecting single ListView item
            list.setOnItemClickListener(new SongItemClickListener());


        }
        
      /**
       * position maps one-to-one onto songsList, because LazyAdapter draws that same list in
       * order.
       */
      class SongItemClickListener implements ListView.OnItemClickListener
    {
        public void onItemClick(AdapterView adapterView, View view, int position, long id)
        {





            // getting the link of the selected item
            String url = songsList.get(position).get(KEY_URL);
            // Only values starting with "http:" open the player. Any other value, including
            // "https:", sends a "keyMatch" request with the value as its data.
            if (url.startsWith("http:"))
            {
                Intent in = new Intent(videolist.this, vidplaysave.class);
                Bundle b = new Bundle();
                b.putString("url", url);
                in.putExtras(b);
                startActivity(in);

            }
            else
            {
                String encoded = "";
                try {
                    // Encoding lets the value sit in the query string. UTF-8 support is required
                    // by the Java platform, so the catch is not expected to run; if it did,
                    // encoded would stay empty.
                    encoded = URLEncoder.encode(url, "utf-8");
                }
                catch (UnsupportedEncodingException e) {
                }

                // The keyMatch response goes through a fresh SongsResponseListener, so its rows
                // are appended after the existing ones rather than replacing them.
                requestVideos(encoded, "keyMatch");
            }
        }

        
    }
        
    }

    // Not referenced anywhere; same behaviour as SongsResponseListener.
    class SecondResponseListener implements Response.Listener
    {
        public void onResponse(Object val)
        {

            pbar.setVisibility(View.GONE);
            JSONObject obj;
            try
            {
                obj=new JSONObject(val.toString());


                JSONArray arr;
                arr=obj.getJSONArray("mylines");
                int mj=1;
                previousRowCount=rowCount;
                for(int h=1;h<arr.length();h++)
                {

                    JSONObject ob = arr.getJSONObject(mj);

                    String name=ob.getString("ans");
                    String thumb=ob.getString("thumb");
                    String url=ob.getString("url");

                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put(KEY_ID, "" + mj + "");
                    map.put(KEY_TITLE, name);
                    map.put(KEY_URL, url);
                    map.put(KEY_DURATION, "");
                    map.put(KEY_THUMB_URL, thumb);
                    songsList.add(map);
                    rowCount++;
                    mj++;
                }
                pbar.setVisibility(View.GONE);
                getApplicationContext().getSharedPreferences("gs", MODE_PRIVATE).edit();


            }
            catch (JSONException e)
            {
            }

            Parcelable state = list.onSaveInstanceState();  
            adapter = new LazyAdapter(videolist.this, songsList);		

            list.setAdapter(adapter);
            list.onRestoreInstanceState(state);   


            list.setOnItemClickListener(new SecondItemClickListener());


        }
        
      class SecondItemClickListener implements ListView.OnItemClickListener
    {
        public void onItemClick(AdapterView adapterView, View view, int position, long id)
        {
            String url = songsList.get(position).get(KEY_URL);
            if (url.startsWith("http:"))
            {
                Intent in = new Intent(videolist.this, vidplaysave.class);
                Bundle b = new Bundle();
                b.putString("url", url);
                in.putExtras(b);
                startActivity(in);

            }
            else
            {
                String encoded = "";
                try {
                    encoded = URLEncoder.encode(url, "utf-8");
                }
                catch (UnsupportedEncodingException e) {
                }

                requestVideos(encoded, "keyMatch");
            }
        }

        
    }
        
    }

    // Not referenced anywhere.
    class SecondErrorListener implements Response.ErrorListener
    {
        public void onErrorResponse(VolleyError val)
        {
            pbar.setVisibility(View.GONE);
        }
    }

    class ResponseErrorListener implements Response.ErrorListener
    {
        /**
         * Only hides the bar: songsList and the adapter stay as they were, and nothing is retried.
         * The scroll listener keeps loading true, so no further page is requested until the row
         * count grows.
         */
        public void onErrorResponse(VolleyError val)
        {

           
            pbar.setVisibility(View.GONE);
           

        }

        // Shows a loading dialog, then the interstitial ad after a delay
        class AdDelayRunnable implements Runnable
        {
            private final InterstitialAd interstitialAd;

            AdDelayRunnable(InterstitialAd ad)
            {
                interstitialAd = ad;
            }

            /**
             * The dialog cannot be cancelled, so it stays up until AdShowRunnable dismisses it
             * 3000 ms later. new Handler() binds to the calling thread's looper, so run must
             * execute on a looper thread such as the main thread.
             */
            public void run()
            {
                ProgressDialog progress = new ProgressDialog(videolist.this);
                progress.setMessage("Loading");
                progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progress.setIndeterminate(true);
                progress.setCancelable(false);
                progress.show();
                new Handler().postDelayed(new AdShowRunnable(interstitialAd, progress), 3000);
            }

            class AdShowRunnable implements Runnable
            {
                private final InterstitialAd interstitialAd;
                private final ProgressDialog progress;

                AdShowRunnable(InterstitialAd ad, ProgressDialog dialog)
                {
                    interstitialAd = ad;
                    progress = dialog;
                }

                public void run()
                {
                    // Shows the ad first and then dismisses the dialog, so the dialog covers the
                    // screen until the ad is shown.
                    interstitialAd.show();
                    progress.dismiss();
                }
            }
        }
      
    }
	
	/**
	 * Draws each row map as an inflated list_row with an optional thumbnail. getItem and getItemId
	 * both return the position, not the map.
	 */
	public class LazyAdapter extends BaseAdapter {

    private Activity activity;
    private ArrayList<HashMap<String, String>> data;
    private LayoutInflater inflater=null;
   

    public LazyAdapter(Activity a, ArrayList<HashMap<String, String>> d) {
        activity = a;
        // Keeps the reference it was given. Callers pass songsList itself, so later appends show
        // up once the list is redrawn.
        data=d;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
    }

    public int getCount() {
        return data.size();
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View vi=convertView;
        // Inflates a new row only when the ListView offers no recycled view to reuse.
        if(convertView==null)
            vi = inflater.inflate(R.layout.list_row, null);

        ImageView thumb_image=vi.findViewById(R.id.list_image);
       

        HashMap<String, String> song = data.get(position);
        
        // data is songsList, so this is true exactly when the last row is drawn. The bar then
        // stays visible until the next response or error hides it.
        if(songsList.size()-1 == position)
        {
            pbar.setVisibility(View.VISIBLE);
        }

        // Recycled views may carry the previous row's visibility, so both branches set it
        // explicitly. Only thumbnail values containing "http" are loaded.
        if(song.get(KEY_THUMB_URL).contains("http"))
        {
            thumb_image.setVisibility(View.VISIBLE);
        // Picasso's resize with height 0 scales the image to width 1280 and keeps its aspect
        // ratio; bannerimg shows while the image loads.
        Picasso.get()
                .load(song.get(KEY_THUMB_URL))
                .placeholder(R.drawable.bannerimg)
                .resize(1280, 0)
                .into(thumb_image);
        
        }
        else
        {
            thumb_image.setVisibility(View.GONE);
            
        }
        
        return vi;
		
    }
}

    
}
