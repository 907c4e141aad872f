/*
 * Runs the engineer's main screen: a drawer, a title bar and one fragment slot, which
 * replaceFragment and backFragment switch between a notification list and a work list. onCreate
 * wires up the views, picks the first fragment from Appconstant.movetonotification and sets the
 * attendance switch from stored preferences. It then starts a background thread that, every 60
 * seconds, asks LatLongService on the UI thread to read a location and send it to the web service.
 * A local broadcast receiver, registered in onResume and removed in onPause, raises the unread
 * badge on each "pushNotification" broadcast. The user id, name, attendance flag and image path
 * that the screen sends or shows come from SharedPreferences through small getter methods.
 */
package com.jalvolia.engineer;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvolia.engineer.DataClass.DrawerList;
import com.jalvolia.engineer.GPSLocation.GPSTracker;
import com.jalvolia.engineer.adapter.EngineerDrawerAdapter;
import com.jalvolia.engineer.adapter.NotificationUtils;
import com.jalvolia.engineer.fragment.FragmentClientNotification;
import com.jalvolia.engineer.fragment.FragmentWorkingPlan;
import com.jalvolia.engineer.service.mAsyncThreadTaskGet;
import com.jalvolia.engineer.service.mAsyncTask;
import com.jalvolia.engineer.service.mWebService;
import com.google.firebase.messaging.FirebaseMessaging;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class WorkengineerMainActivity extends AppCompatActivity{

    ImageView iv_ActionMenu;
    TextView tv_actionTitle;
    DrawerLayout drawer_layout;
    LinearLayout ll_left_drawer;
    ListView lv_drw;
    TextView tv_name_engineer_name_work_eng;
    ImageView iv_profile;
    TextView phone;
    Activity activity;
    private Switch mySwitch;

    ArrayList<DrawerList> arrayList;
    BaseAdapter Adapter;
    /**
     * Gets one StackData per replaceFragment call, in call order; backFragment adds nothing to it.
     */
    ArrayList<StackData> frgStack;
    FragmentManager fragmentManager ;
    FragmentTransaction fragmentTransaction ;
    /**
     * Unread push count shown in tv_cart. The receiver raises it once per pushNotification
     * broadcast, and tapping the notification icon resets it to 0.
     */
    int count=0;
    ImageView iv_notification;
    TextView tv_cart;
    /**
     * status is the attendance value sent by update_attendance: "1" when the switch is on, "0"
     * when off, set just before the call. img_url is built in onCreate, and SetActionBar reloads
     * it each time the drawer is toggled.
     */
    public String status,img_url="";

    private ImageLoaderConfiguration config;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    /**
     * Non-null only between startThread and stopThread; startThread uses the null check so it
     * never schedules a second Timer.
     */
    private Timer timer;
    /**
     * Location loop thread, started at the end of onCreate and interrupted in onDestroy.
     */
    Thread t;
    String latitude,longitude;
    GPSTracker gpsTracker;
    /**
     * Last coordinates delivered by the GPSTracker callback, as strings. LatLongService sends them
     * only once both are non-null.
     */
    String lat,lon;
    /**
     * Counts back presses. The second press opens Dialog, which resets the count to 0.
     */
    int back_count=0;
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The field initializer captures this activity; it is used for toasts and the dialog builder.
     */
    Context context =this;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.workengineer_activity_main);

        // Must exist before the replaceFragment call below, because every replaceFragment call
        // appends to it.
        frgStack = new ArrayList<WorkengineerMainActivity.StackData>();

        iv_ActionMenu = (ImageView) findViewById(R.id.iv_ActionMenu);
        iv_notification = (ImageView) findViewById(R.id.iv_notification);
        tv_actionTitle = (TextView) findViewById(R.id.tv_actionTitle);
        drawer_layout = (DrawerLayout) findViewById(R.id.drawer_layout);
        ll_left_drawer = (LinearLayout) findViewById(R.id.lv_left_drawer);
        lv_drw = (ListView) findViewById(R.id.lv_drw);
        tv_name_engineer_name_work_eng = (TextView) findViewById(R.id.tv_name_engineer_name_work_eng);
        iv_profile = (ImageView) findViewById(R.id.iv_profile);
        mySwitch = (Switch) findViewById(R.id.mySwitch);
        tv_cart = (TextView) findViewById(R.id.tv_cart);


        arrayList = new ArrayList<DrawerList>();
        // The adapter holds this same list instance, so rows added by getDataInList appear after
        // notifyDataSetChanged without rebinding.
        Adapter = new EngineerDrawerAdapter(WorkengineerMainActivity.this,arrayList);
        lv_drw.setAdapter(Adapter);
        getDataInList();
        // A value of "1" (any case) opens the notification list first; any other value opens the
        // work list.
        if (Appconstant.movetonotification.equalsIgnoreCase("1")) {

            replaceFragment(new FragmentClientNotification(), "Notification");

        } else {
            replaceFragment(new FragmentWorkingPlan(),"Work List");
        }

        // The image loader singleton is initialized here, before its first use by displayImage
        // below and in SetActionBar.
        config = new ImageLoaderConfiguration.Builder(context).build();
        ImageLoader.getInstance().init(config);
        imageLoader = ImageLoader.getInstance();

        // The profile image path read from the USER_IMG preferences is appended to the server base
        // address.
        img_url = "http://www.appserver.example/"+GetImage();
        imageLoader.displayImage(img_url, iv_profile, options);

        iv_ActionMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SetActionBar();
            }
        });



        iv_notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                replaceFragment(new FragmentClientNotification(),"Notification");
                // Opening the list counts as reading it, so the badge goes back to 0.
                count=0;
                tv_cart.setText(String.valueOf(count));
            }
        });

        // A stored attendance of "0" shows the switch off. Any other value, including the ""
        // default when nothing is stored, shows it on.
        if(GetEnggAtd().equalsIgnoreCase("0")) {
            mySwitch.setChecked(false);
        }
        else{
            mySwitch.setChecked(true);
        }
        // The listener is attached after the initial setChecked, so setting the switch's starting
        // state does not send an attendance update.
        mySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                if (isChecked) {
                    status = "1";
                } else {
                    status = "0";
                }

                // Exceptions from building or starting the request are printed and otherwise
                // ignored, and the switch keeps its new position.
                try {
                    update_attendance();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        //----------------Push Notification---------------

        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // "registrationComplete" subscribes this install to the "global" topic and logs
                // the id state; "pushNotification" only raises the badge.
                if (intent.getAction().equals("registrationComplete")) {
                    FirebaseMessaging.getInstance().subscribeToTopic("global");
                    displayFirebaseRegId();
                } else if (intent.getAction().equals("pushNotification")) {
                    count++;
                    tv_cart.setText(String.valueOf(count));

                }
            }
        };

        // Only logs whether a registration id is already stored.
        displayFirebaseRegId();

        startThread();

        // Sends the current location to the server once a minute
        t = new Thread() {

            @Override
            public void run() {
                try {
                    // The first send happens one minute after onCreate, not at once. Interrupting
                    // from onDestroy wakes the sleep with InterruptedException, which ends the
                    // loop silently.
                    while (!isInterrupted()) {
                        Thread.sleep(60000);
                        // LatLongService shows toasts and builds GPSTracker with this activity, so
                        // each tick is posted to the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    LatLongService();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        });
                    }
                } catch (InterruptedException e) {
                }
            }
        };

        t.start();
    }

    //---------Attendance Update---------

    public void update_attendance() throws Exception {

        // Builds a GET query from the action, the user id from the VALUE preferences, the status
        // field and a key from Appconstant.sha1(). status must already be set by the switch
        // listener.
        String mUrl = Uri.parse("https://www.appserver.example/admin/include/myWebserviceForApps.php").buildUpon()
                .appendQueryParameter("action","update_my_attendance")
                .appendQueryParameter("user_sno",Getuserid())
                .appendQueryParameter("status",status)
                .appendQueryParameter("key", Appconstant.sha1()).build().toString();

        new mAsyncTask(WorkengineerMainActivity.this, mUrl, new mAsyncTask.AsyncResponse() {
            @Override
            public void processFinish(String output) {
                try {
                    JSONObject mObj = new JSONObject(output);
                    // An error_code of "1" turns the switch back on and shows the server's msg. If
                    // the switch was off, setChecked(true) fires the listener again, which sets
                    // status to "1" and sends one more update; other codes leave the switch as the
                    // user set it.
                    if (mObj.getString("error_code").equalsIgnoreCase("1")) {

                        mySwitch.setChecked(true);
                        Toast.makeText(context, mObj.getString("msg"), Toast.LENGTH_LONG).show();

                    }

                } catch (Exception e) {

                    // Any parse failure, including a non-JSON body or a missing error_code, is
                    // reported as a network problem.
                    Toast.makeText(context, "Experiencing Network problem.Please Try Again", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }
        }).execute();

    }
    //----------Firebase--------------------

    private void displayFirebaseRegId() {
        // Reads regId from the ah_firebase preferences. TextUtils.isEmpty treats both null and ""
        // as not received.
        SharedPreferences pref = getApplicationContext().getSharedPreferences("ah_firebase", MODE_PRIVATE);
        String regId = pref.getString("regId", null);
        if (!TextUtils.isEmpty(regId)) {
            System.out.println("RegID::: received");
        }
        else {
            System.out.println("Firebase Reg Id is not received yet!:::");
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // The same receiver is registered for both actions, so the single unregisterReceiver in
        // onPause removes both. Badge updates therefore arrive only while the activity is resumed.
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("registrationComplete"));
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,new IntentFilter("pushNotification"));
        NotificationUtils.clearNotifications(getApplicationContext());
    }
    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onPause();
    }
    @Override
    protected void onDestroy() {
        // Stops the location loop and cancels the timer. stopThread also sets timer to null, so a
        // later startThread would schedule again.
        t.interrupt();
        stopThread();
        super.onDestroy();
    }

    /**
     * Records the fragment and its title in frgStack, sets the title bar and swaps the fragment
     * into fl_FragmentHolder with slide animations. It then closes the drawer, so choosing a
     * screen from the drawer leaves the drawer shut. The transaction is not added to the back
     * stack, so the last two animation ids have no pop to apply to.
     */
    public void replaceFragment(Fragment fragment,String name)
    {
        frgStack.add(new StackData().set(fragment,name));
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        tv_actionTitle.setText(name);
        fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
        fragmentTransaction.replace(R.id.fl_FragmentHolder, fragment);
        fragmentTransaction.commit();
        drawer_layout.closeDrawers();
    }

    /**
     * Does the same swap as replaceFragment, but with no animations and no frgStack entry; the
     * title still updates.
     */
    public void backFragment(Fragment fragment,String name)
    {

        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        tv_actionTitle.setText(name);
        fragmentTransaction.replace(R.id.fl_FragmentHolder, fragment);
        drawer_layout.closeDrawers();
        fragmentTransaction.commit();

    }

    /**
     * super is not called, so back never finishes the activity here. Every second press opens
     * Dialog: presses 1 and 2 show it, and after Dialog resets the count, presses 3 and 4 show it
     * again.
     */
    @Override
    public void onBackPressed() {
        back_count++;
        if(back_count==2)
        {

            Dialog();
        }

    }

    /**
     * Pairs a fragment with its title bar text. set returns this, so creating and filling an entry
     * fit in one expression, as in replaceFragment.
     */
    public class StackData{
        Fragment fragment;
        String title;
        public StackData set(Fragment fragment, String title)
        {
            this.fragment = fragment;
            this.title = title;
            return this;
        }
        public Fragment getFragment()
        {
            return  fragment;
        }
        public String getTitle()
        {
            return title;
        }
    }

    private void getDataInList()
    {

        // The drawer gets a single DrawerList row built from these four strings, and
        // notifyDataSetChanged makes the list redraw.
        arrayList.add(new DrawerList().set("","Profile Change","Invite Friends","Today's plan"));
        Adapter.notifyDataSetChanged();

    }

    /**
     * Schedules timerTask at a fixed rate, first run at once and then every 60000 ms. The null
     * guard keeps a second call from creating another Timer.
     */
    public void startThread() {
        if (timer == null) {
            timer = new Timer();
            timer.scheduleAtFixedRate(timerTask, 0, 60000);
        }
    }

    public void stopThread() {
        // If startThread never ran, timer.cancel throws NullPointerException. The catch prints it,
        // and timer is still set to null afterwards. The logged latitude and longitude are
        // whatever location() last copied.
        try {
            timer.cancel();
            System.out.println("stopThread ..lat.....>" + latitude);
            System.out.println("stopThread ..lon.....>" + longitude);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        timer = null;
    }

    private TimerTask timerTask = new TimerTask() {

        @Override
        public void run() {
        }
    };

    /**
     * Toggles the left drawer, then refreshes the name from the VALUE preferences and reloads the
     * profile image on every call, whether it opens or closes the drawer.
     */
    public void SetActionBar()
    {
        if(!drawer_layout.isDrawerOpen(ll_left_drawer))
        {
            drawer_layout.openDrawer(ll_left_drawer);
        }
        else
        {
            drawer_layout.closeDrawer(ll_left_drawer);
        }

        tv_name_engineer_name_work_eng.setText(Getname());
        System.out.println("engineer name::::"+img_url);
        imageLoader.displayImage(img_url, iv_profile, options);
    }

    public void Dialog()
    {
        // back_count is reset first, so the count restarts whichever button is chosen. OK moves
        // the task to the background without finishing the activity; Cancel only dismisses the
        // dialog.
        back_count=0;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("Do You Want to Minimize")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                            moveTaskToBack(true);

                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // User cancelled the dialog
                        dialog.dismiss();
                    }
                });
        builder.show();
    }

    public String location()
    {
        // Copies the stored lat and lon from LOCATION_DETAILS into latitude and longitude and
        // returns the latitude. Both default to "" when nothing is stored.
        SharedPreferences shp = getApplicationContext().getSharedPreferences("LOCATION_DETAILS", MODE_PRIVATE);

        latitude=shp.getString("lat", "");
        longitude=shp.getString("lon", "");
        System.out.println("Working eng main activity lat........." + latitude);
        System.out.println("Working eng main activity  lon........." + longitude);
        return shp.getString("lat", "");

    }
    //// <<<<<<<<<<------------------- StoreLatitudeLongitude------------------------>>>>>>>>>>>>>>>>>>>>>>>

    public void LatLongService() {
        // A new GPSTracker is built on each call. Its callback saves the coordinates in lat and
        // lon and in the VALUE preferences as user_lat and user_long. The null check below reads
        // lat and lon as they stand at that moment, so once any callback has run, each tick sends
        // the latest pair.
        gpsTracker = new GPSTracker(this, new GPSTracker.GPSTrackerGet() {
            @Override
            public void GETit(Location location) {
                System.out.println("worker:::" + location.toString());
                lat = String.valueOf(location.getLatitude());
                lon = String.valueOf(location.getLongitude());
                StoreUserLat(lat);
                StoreUserLong(lon);
            }
        });
        // Until a callback has set both values, every tick shows the location toast instead of
        // sending.
        if(lat!=null && lon!=null) {

            String mUrl = Uri.parse("https://www.appserver.example/admin/include/myWebserviceForApps.php").buildUpon()
                    .appendQueryParameter("action", "update_my_loc")
                    .appendQueryParameter("user_sno", Getuserid())
                    .appendQueryParameter("lat", lat)
                    .appendQueryParameter("long", lon)
                    .appendQueryParameter("key", Appconstant.sha1()).build().toString();

            // Without a connection, this minute's update is dropped with a toast, and the next
            // tick tries again. When a request is sent, its response is ignored.
            if (new mWebService().checkInternetConnection(this)) {
                new mAsyncThreadTaskGet(this, mUrl, new mAsyncThreadTaskGet.AsyncResponse() {
                    @Override
                    public void processFinish(String output) {
                    }
                }).execute();
            } else {
                Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();

            }

        }
        else
        {
            Toast.makeText(getApplicationContext(), "Please Switch on the Location Service", Toast.LENGTH_SHORT).show();
        }

    }

    //// ------------------------ Get Profile Detail ------------------------------

    private void viewProfile() throws Exception {
        // Requests get_profile for the stored user id, then parses and discards the first element
        // of the Data array. Parse errors are only printed.
        String mUrl = Uri.parse("https://www.appserver.example/admin/include/myWebserviceForApps.php").buildUpon()
                .appendQueryParameter("action", "get_profile")
                .appendQueryParameter("user_sno","" + Getuserid())
                .appendQueryParameter("key", Appconstant.sha1()).build().toString();


        if (new mWebService().checkInternetConnection(this)) {

            new mAsyncTask(WorkengineerMainActivity.this,mUrl,new mAsyncTask.AsyncResponse() {
                @Override
                public void processFinish(String output) {

                    try {
                        new JSONObject(output).getJSONArray("Data").getJSONObject(0);


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, false).execute();
        }

        else
        {
            Toast.makeText(context, "No Internet Connection", Toast.LENGTH_LONG).show();

        }


    }

    /**
     * Returns "" when nothing is stored, which onCreate treats as attendance on.
     */
    public String GetEnggAtd()
    {
        SharedPreferences shp = getSharedPreferences("VALUE", MODE_PRIVATE);
        return shp.getString("engg_attendance", "");
    }

    /**
     * The user id from the VALUE preferences, "" when absent. It is sent as user_sno in every
     * request built here.
     */
    public String Getuserid()
    {
        SharedPreferences shp = getSharedPreferences("VALUE", MODE_PRIVATE);

        return shp.getString("id", "");

    }

    /**
     * Logs the id key but returns the st key from the valueid file, "" when absent.
     */
    public String Mesno()
    {
        SharedPreferences shp = getSharedPreferences("valueid", MODE_PRIVATE);

        System.out.println("Splash Location StoreLat........." + shp.getString("id", ""));

        return shp.getString("st", "");
    }

    /**
     * Reads rather than writes: it logs the sno key and returns the orderid key from the SNO file.
     */
    public String StoreUserSno()
    {
        SharedPreferences shp = getSharedPreferences("SNO", MODE_PRIVATE);

        System.out.println("Splash Location StoreLat........." + shp.getString("sno", ""));

        return shp.getString("orderid", "");
    }

    /**
     * Reads order_sno from the ORDERSNO file, logs it and returns it.
     */
    public String Order_Sno() {
        SharedPreferences shp = getSharedPreferences("ORDERSNO", MODE_PRIVATE);

        System.out.println("object >>>>bani> ordersno--------ordersno" + shp.getString("order_sno", ""));

        return shp.getString("order_sno", "");
    }

    /**
     * Engineer name shown in the drawer header by SetActionBar.
     */
    public String Getname()
    {
        SharedPreferences shp = getSharedPreferences("VALUE", MODE_PRIVATE);

        return shp.getString("name", "");
    }


    /**
     * Each Store method writes one string key into the VALUE file; here the key is Add1.
     */
    public void StoreUserAdd1(String Add1)
    {
        SharedPreferences mPref = getSharedPreferences("VALUE",MODE_PRIVATE);
        SharedPreferences.Editor edit = mPref.edit();
        edit.putString("Add1", Add1).apply();
        edit.apply();
        edit.commit();

    }

    public void StoreUserAdd2(String Add2)
    {
        SharedPreferences mPref = getSharedPreferences("VALUE",MODE_PRIVATE);
        SharedPreferences.Editor edit = mPref.edit();
        edit.putString("Add2", Add2).apply();
        edit.apply();
        edit.commit();
    }

    public void StoreUserDob(String Dob)
    {
        SharedPreferences mPref = getSharedPreferences("VALUE",MODE_PRIVATE);
        SharedPreferences.Editor edit = mPref.edit();
        edit.putString("Dob", Dob).apply();
        edit.apply();
        edit.commit();
    }

    /**
     * Writes the image key in the VALUE file. GetImage reads from the USER_IMG file instead.
     */
    public void StoreUserImage(String image)
    {
        SharedPreferences mPref = getSharedPreferences("VALUE",MODE_PRIVATE);
        SharedPreferences.Editor edit = mPref.edit();
        edit.putString("image", image).apply();
        edit.apply();
        edit.commit();
    }

    /**
     * The path that onCreate appends to the server base address for the profile image, "" when
     * absent.
     */
    public String GetImage()
    {
        SharedPreferences shp = getSharedPreferences("USER_IMG", MODE_PRIVATE);

        return shp.getString("image", "");
    }

    public void StoreUserName(String name)
    {
        SharedPreferences mPref = getSharedPreferences("VALUE",MODE_PRIVATE);
        SharedPreferences.Editor edit = mPref.edit();
        edit.putString("user_name", name).apply();
        edit.apply();
        edit.commit();
    }

    /**
     * Called from the GPSTracker callback with the latitude as text, stored under user_lat.
     */
    public void StoreUserLat(String latitude)
    {
        SharedPreferences mPref = getSharedPreferences("VALUE",MODE_PRIVATE);
        SharedPreferences.Editor edit = mPref.edit();
        edit.putString("user_lat", latitude).apply();
        edit.apply();
        edit.commit();
    }

    /**
     * Called from the same callback with the longitude as text, stored under user_long.
     */
    public void StoreUserLong(String longitude)
    {
        SharedPreferences mPref = getSharedPreferences("VALUE",MODE_PRIVATE);
        SharedPreferences.Editor edit = mPref.edit();
        edit.putString("user_long", longitude).apply();
        edit.apply();
        edit.commit();
    }


}
