/*
 * Fills the local video table from a remote list when that table is empty, and runs as a
 * foreground service while it works. onCreate goes to the foreground first and opens the
 * DatabaseManager. Each start then checks connectivity and the stored row count, and only an
 * online start with zero rows runs PrefetchData. That task calls getCards off the main thread,
 * which posts a form, parses the JSON reply and inserts one row per item. The task then stops the
 * service from the main thread, and every other path stops the service at once.
 */
package epic.full.screen.video.ringtone.home;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import epic.full.screen.video.ringtone.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnlineDataRetriever extends Service {

    Context context;
    /**
     * Row count read on each start; zero is the only value that leads to a fetch.
     */
    int card_count_check;
    ArrayList<VideoListModel> themes;
    DatabaseManager databaseManager;
    @Override
    public void onCreate() {
        themes = new ArrayList<VideoListModel>();
        context=this;
        // From Android O a started foreground service must call startForeground with a
        // notification on a channel, so the channel path is used there; older versions accept a
        // bare Notification under id 1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startMyOwnForeground();
        } else {
            startForeground(1, new Notification());
        }

        // Opened here because onCreate finishes before any onStartCommand, so the count query in
        // onStartCommand has this instance ready.
        databaseManager =new DatabaseManager(this);
        databaseManager.getDatabseInstance();
    }


    @RequiresApi(api = Build.VERSION_CODES.O)
    private void startMyOwnForeground(){
        String NOTIFICATION_CHANNEL_ID = "epic.full.screen.video.ringtone";
        String channelName = "Full Screen Video Ringtone";
        // Creating a channel whose id already exists does nothing new, so repeated service
        // creations reuse the same channel.
        NotificationChannel chan = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_NONE);
        chan.setLightColor(Color.BLUE);
        chan.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        NotificationManager manager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(chan);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
        Notification notification = notificationBuilder.setOngoing(true)
                .setSmallIcon(R.drawable.icon128)
                .setContentTitle("Data Loading...")
                .setPriority(NotificationManager.IMPORTANCE_MIN)
                .setCategory(Notification.CATEGORY_SERVICE)
                .build();
        // Notification id 2 on this path and 1 on the pre-O path; startForeground needs a non-zero
        // id.
        startForeground(2, notification);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding throws, so the service works through starts and onStartCommand.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent,  int flags, int startId) {
        if (isOnline()) {
            card_count_check = databaseManager.getTotalThemesCount();
            if (card_count_check == 0) {
                // The network call cannot run on the main thread, where onStartCommand runs, so
                // the fetch goes to an AsyncTask; the service stays alive until that task stops
                // it.
                new OnlineDataRetriever.PrefetchData().execute();
            } else {
                stopSelf();
            }
        }
        else {
            Toast Mytoast = Toast.makeText(context, "No Internet Connection", Toast.LENGTH_SHORT);
            Mytoast.setGravity(Gravity.CENTER, 0, 0);
            Mytoast.show();
            stopSelf();
        }
        // With START_NOT_STICKY the system does not restart the service if the process is killed
        // mid-fetch; a later start fetches again only if the table is still empty.
        return START_NOT_STICKY;
    }

    private class PrefetchData extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }


        @Override
        protected Void doInBackground(Void... arg0) {
            getCards();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Runs on the main thread after getCards returns, whether it inserted every row, part
            // of the list or nothing.
            stopSelf();

        }

    }
    private void getCards() {
        HttpClient client = new DefaultHttpClient();
        // The endpoint can be overridden through the video.list.url system property; otherwise the
        // built-in default is used.
        HttpPost post = new HttpPost(System.getProperty("video.list.url", "https://api.example/epic_ad_service/getvideoringtone.php"));
        try {
            int id;
            String videoPath;
            // The 3 is only an initial capacity; one form field is sent.
            List<BasicNameValuePair> postData = new ArrayList<BasicNameValuePair>(3);
            postData.add(new BasicNameValuePair("atoken", "YOUR_ACCESS_TOKEN"));
            post.setEntity(new UrlEncodedFormEntity(postData));
            HttpResponse response = client.execute(post);
            HttpEntity entity = response.getEntity();
            String json = EntityUtils.toString(entity);
            JSONObject jsonobject = new JSONObject(json);
            // Both data and success are read before the loop, so a reply missing either key throws
            // JSONException and inserts nothing.
            JSONArray jsonarray = jsonobject.getJSONArray("data");
            int success = jsonobject.getInt("success");
            // Each item becomes one row, with id passed to setImage and vid_url to setVideoPath: a
            // data array holding {id: 4, vid_url: a.mp4} inserts one row with image 4 and path
            // a.mp4.
            for (int i = 0; i < jsonarray.length(); i++) {
                JSONObject jsonitem = jsonarray.getJSONObject(i);
                id = jsonitem.getInt("id");
                videoPath = jsonitem.getString("vid_url");
                VideoListModel videoList = new VideoListModel();
                videoList.setImage(id);
                videoList.setVideoPath(videoPath);
                // Rows are inserted one at a time, so a failure on a later item keeps the rows
                // already written, and that non-empty table stops later starts from fetching.
                databaseManager.insertThemeInDatabase(videoList);
            }

        } catch (ClientProtocolException e) {
            // network errors are ignored silently
        } catch (IOException e) {
            // network errors are ignored silently
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // No active network gives false; a network that is still connecting counts as online.
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }
}
