package in.goodstatus.bhakti;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.VideoView;

public class vidplaysave extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vidplaysave);

        VideoView video=findViewById(R.id.video);
        video.setVideoURI(Uri.parse(getIntent().getExtras().getString("url")));
        video.start();
    }
}
