/*
 * Starts the app by recording the device's ANDROID_ID and any GPS fix in the "VALUE" preferences.
 * In onResume it checks runtime permissions and location availability, then calls Device(), which
 * asks the web service whether this device ID belongs to a registered account. The reply picks the
 * next screen: the engineer main screen for an active type-8 user, the registration screen when
 * the service returns a non-zero error code, or a toast otherwise. onCreate must store the device
 * ID before onResume runs Device(), because the request token is read back from preferences
 * through getDeviceID(). The isAlreadyRequested flag carries state between
 * checkAndRequestPermissions, the permission callback and later onResume calls.
 */
package com.jalvolia.engineer;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.jalvolia.engineer.GPSLocation.GPSTracker;
import com.jalvolia.engineer.service.mAsyncTask;
import com.jalvolia.engineer.service.mWebService;
import com.pnikosis.materialishprogress.ProgressWheel;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ActivitySplash extends AppCompatActivity {
    private ImageView iv_splash;
    private ProgressBar progressBar;
    GPSTracker gpsTracker;
    String lat,lon;
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult; any
     * value works as long as both sides use this field.
     */
    int REQUEST_ID_MULTIPLE_PERMISSIONS = 10000;
    /**
     * Every permission check and every permission result sets this to true; when it is true,
     * onResume skips the check and goes straight to location and the device lookup.
     */
    boolean isAlreadyRequested = false;
    Context context = this;
    /**
     * typ holds the numeric User_Type from the last device lookup as a string, for example 8
     * becomes "8".
     */
    public String token, typ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Crash reporting is initialised before anything else in onCreate.
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_splash);
        iv_splash = (ImageView) findViewById(R.id.iv_splash);
        // Repeats the permission check five seconds after launch. This also sets
        // isAlreadyRequested and shows the system dialog again if any permission is still missing.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                checkAndRequestPermissions();
            }
        }, 5000);


        // Home location values saved in the "VALUEHOM" file are only logged here; a missing key
        // prints as an empty string.
        SharedPreferences prefs = context.getSharedPreferences("VALUEHOM", Context.MODE_PRIVATE);
        System.out.println("homelat" + prefs.getString("homelat", ""));
        System.out.println("homelong" + prefs.getString("homelong", ""));
        System.out.println("homeadd" + prefs.getString("homeadd", ""));
        System.out.println("homepin" + prefs.getString("homepin", ""));


        // When GPSTracker delivers a Location, the coordinates are turned into strings and saved
        // under "lat" and "lon" in "VALUE" through StoreLocation.
        gpsTracker =new GPSTracker(this,new GPSTracker.GPSTrackerGet(){
            @Override
            public void GETit(Location location) {
                lat = String.valueOf(location.getLatitude());
                lon = String.valueOf(location.getLongitude());
                StoreLocation(lat,lon);
                System.out.println("Latitude....."+lat);
                System.out.println("Longitute...."+lon);
            }
        });
        // The static flag is reset on every launch so a value from an earlier launch in the same
        // process does not carry over; it becomes "1" only when the launch intent has a "title"
        // extra.
        Appconstant.movetonotification="0";
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if(extras.containsKey("title"))
            {
                Appconstant.movetonotification="1";
            }
        }
        // The ANDROID_ID becomes the "token" parameter of the device lookup, so it must be stored
        // before onResume calls Device().
        String androidId = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
        StoreDeviceId(androidId);
        System.out.println("Splash ANDROID_ID---------------"+androidId);
        ProgressWheel progressWheel = new ProgressWheel(context);
        progressWheel.setBarColor(Color.WHITE);
    }
    @Override
    public void onResume() {
        super.onResume();
        System.out.println("OnResume===");
        // First pass: if every permission is already granted, fetch the location and look up the
        // device. If not, the system dialog opens, and its result brings the activity back to
        // onResume with the flag set, which lands in the else branch.
        if (!isAlreadyRequested) {
            if (checkAndRequestPermissions()) {
                System.out.println("checkAndRequestPermissions");
                gpsTracker.getLocation();
                // Clearing the flag makes the next resume run the permission check again instead
                // of going straight to the lookup.
                isAlreadyRequested=false;
                // Without a usable location source the user gets the settings alert, and no device
                // lookup is made on this pass.
                if (gpsTracker.canGetLocation()) {
                    getLocation();
                    System.out.println("Can getLocation");
                    try {
                        Device();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    gpsTracker.showSettingsAlert();
                    System.out.println("Not getLocation");
                }
            }
        } else {
            // After a permission request the lookup goes ahead whatever the user chose, because
            // the grant results are not read anywhere.
            gpsTracker.getLocation();
            if (gpsTracker.canGetLocation()) {
                getLocation();
                System.out.println("Can getLocation");
                try {
                    Device();
                }catch (Exception e)
                {
                    e.printStackTrace();
                }
            } else {
                gpsTracker.showSettingsAlert();
                System.out.println("Not getLocation");
            }
        }
    }
    /**
     * Returns true when there is nothing to ask for. That is always the case below Android 6.0
     * (API 23), where permissions are granted at install, and also when all six listed runtime
     * permissions are already held. Otherwise it requests the missing ones in a single dialog and
     * returns false; for example, if only CAMERA is denied the request array is [CAMERA]. It sets
     * isAlreadyRequested on every call, even on older versions.
     */
    private  boolean checkAndRequestPermissions() {
        isAlreadyRequested=true;
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
            int CameraPermission = ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA);
            int FineLocationPermission = ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION);
            int AudioCheck = ContextCompat.checkSelfPermission(this, android.Manifest.permission.RECORD_AUDIO);
            int ReadSms = ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_SMS);
            int ReadPhone = ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE);
            int Storage = ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int MyLocation = ContextCompat.checkSelfPermission(this, android.Manifest.permission.LOCATION_HARDWARE);

            List<String> listPermissionsNeeded = new ArrayList<>();
            boolean res=true;
            if (CameraPermission != PackageManager.PERMISSION_GRANTED)
                listPermissionsNeeded.add(android.Manifest.permission.CAMERA);
            if (FineLocationPermission != PackageManager.PERMISSION_GRANTED)
                listPermissionsNeeded.add(android.Manifest.permission.ACCESS_FINE_LOCATION);
            if (ReadPhone != PackageManager.PERMISSION_GRANTED)
                listPermissionsNeeded.add(android.Manifest.permission.READ_PHONE_STATE);
            if (AudioCheck != PackageManager.PERMISSION_GRANTED)
                listPermissionsNeeded.add(android.Manifest.permission.RECORD_AUDIO);
            if (ReadSms != PackageManager.PERMISSION_GRANTED)
                listPermissionsNeeded.add(android.Manifest.permission.READ_SMS);
            if (Storage != PackageManager.PERMISSION_GRANTED)
                listPermissionsNeeded.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);

            if (!listPermissionsNeeded.isEmpty()) {
                // The array is sized to the list, so toArray fills it instead of allocating
                // another one.
                ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
                res= false;
            }
            return res;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the request code is checked; setting the flag makes the next onResume take the else
        // branch and continue to location and the device lookup.
        if (requestCode == REQUEST_ID_MULTIPLE_PERMISSIONS) {
            System.out.println("MY_PERMISSION_STATUS===>>>" + permissions.length);
            isAlreadyRequested = true;
        }
    }

    /**
     * Looks up this device's ANDROID_ID on the service with action device_id_chk and the key from
     * Appconstant.sha1(). With a connection the reply is handled asynchronously in processFinish.
     * Without one a toast is shown and the activity finishes eight seconds later.
     */
    private void Device() throws Exception
    {
        System.out.println("Devicemethod....");
        String mUrl = Uri.parse("https://www.service-host.example/admin/include/myWebserviceForApps.php").buildUpon()
                .appendQueryParameter("action","device_id_chk")
                .appendQueryParameter("token",getDeviceID())
                .appendQueryParameter("key", Appconstant.sha1())
                .build().toString();
        if(new mWebService().checkInternetConnection(context))
        {
            new mAsyncTask(context,mUrl, new mAsyncTask.AsyncResponse() {
                @Override
                public void processFinish(String output) {
                    try {
                        JSONObject mObj = new JSONObject(output);
                        // error_code 0 means the device is known; any other code sends the user to
                        // registration and closes the splash.
                        if(mObj.getInt("error_code")==0){
                            // Profile fields come from the first element of the Data array, while
                            // serial number, name, type and active state are top-level keys. A
                            // missing key throws JSONException and ends in the network-problem
                            // toast, possibly after some fields were already stored.
                            JSONObject objData = mObj.getJSONArray("Data").getJSONObject(0);
                            String sno = mObj.getString("User_sno");
                            String name = mObj.getString("User_name");
                            // The same serial number is stored under three keys in "VALUE": "id"
                            // here, then "sno" and "st" below.
                            Storeuserid(sno);
                            Username(name);
                            StoreUserImage(objData.getString("um_image"));
                            StoreUserAdd1(objData.getString("um_address_1"));
                            StoreUserAdd2(objData.getString("um_address_2"));
                            StoreUserPin(objData.getString("um_pin"));
                            StoreUserDob(objData.getString("um_dob"));
                            StoreUserEmail(objData.getString("um_email"));
                            StoreUseraltPhn(objData.getString("um_altph"));
                            StoreUserSno(sno);
                            Storesno(sno);
                            typ = Integer.toString(mObj.getInt("User_Type"));
                            // The FCM registration is sent for every known user, before the type
                            // check below decides whether the app may be used.
                            sendRegistrationToServer(typ,sno);
                            StoreType(typ);
                            StoreUserActive(mObj.getString("User_active"));

                            // Only engineer accounts (type 8) may use this app
                            if(mObj.getInt("User_Type") ==8) {
                                if(mObj.getInt("User_active") ==1) {
                                    StoreEnggAtd(mObj.getString("my_attendance"));
                                    startActivity(new Intent(context, WorkengineerMainActivity.class));
                                    finish();
                                }else if(mObj.getInt("User_active") ==0) {
                                    Toast.makeText(context, "Please Contact Brightfix", Toast.LENGTH_LONG).show();
                                }
                            }else{
                                Toast.makeText(context, "Sorry You are Already Registered With Franchise or Client", Toast.LENGTH_LONG).show();
                            }

                        }else {
                            startActivity(new Intent(context, ActivityRegister.class));
                            finish();
                        }
                    }catch (Exception re){
                        // Any parse failure, including a reply body that is not JSON, is reported
                        // to the user as a network problem.
                        Toast.makeText(context,"Experiencing Network problem.Please Try Again",Toast.LENGTH_LONG).show();
                        re.printStackTrace();
                    }
                }
            },false).execute();
        }else {
            Toast.makeText(context,"No Internet Connection",Toast.LENGTH_LONG).show();
            // The activity closes 8000 ms after the no-connection toast is shown.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 8000);
        }
        // Runs right after the request is started; the reply is handled later in processFinish.
        System.out.println("end");
    }


    /**
     * Sends the stored Firebase registration ID from "ah_firebase", with the user's serial number
     * and type, using action update_fcm_id. If no regId is stored, the ""+ concatenation sends the
     * text "null". The reply is only logged, and a reply that is not JSON shows the
     * network-problem toast.
     */
    private void sendRegistrationToServer(String type,String usrsno) {
        SharedPreferences pref = getApplicationContext().getSharedPreferences("ah_firebase", MODE_PRIVATE);
        String regId = pref.getString("regId", null);
        String mUrl = Uri.parse("https://www.service-host.example/admin/include/myWebserviceForApps.php").buildUpon()
                .appendQueryParameter("action", "update_fcm_id")
                .appendQueryParameter("user_sno", ""+usrsno)
                .appendQueryParameter("type", ""+type)
                .appendQueryParameter("fcm_id", ""+regId)
                .appendQueryParameter("key", Appconstant.sha1())
                .build().toString();

        new mAsyncTask(getApplicationContext(), mUrl, new mAsyncTask.AsyncResponse() {
            @Override
            public void processFinish(String output)
            {
                try
                {
                    JSONObject mObj = new JSONObject(output);
                    System.out.println("Output::::"+mObj);
                }
                catch (Exception re)
                {
                    Toast.makeText(context,"Experiencing Network problem.Please Try Again",Toast.LENGTH_LONG).show();
                    re.printStackTrace();
                }
            }
        },false).execute();
    }

    /**
     * Saves the device ID under "device" in "VALUE"; getDeviceID() reads it back for Device(), and
     * ActivityUpdateDevice reads the same key.
     */
    public void StoreDeviceId(String androidd) {
        SharedPreferences prefs2 = getSharedPreferences("VALUE", MODE_PRIVATE);
        Editor edit = prefs2.edit();
        edit.putString("device",androidd).apply();
        edit.apply();
        System.out.println("Splash device StoreLogIn--------ANDROID_ID"+androidd);
        edit.commit();
    }

    /**
     * Called from the GPSTracker callback; both coordinates are stored as strings in "VALUE".
     */
    public void StoreLocation(String lat,String lon) {
        SharedPreferences prefs2 = getSharedPreferences("VALUE", MODE_PRIVATE);
        Editor edit = prefs2.edit();
        edit.putString("lat", lat).apply();
        edit.putString("lon", lon).apply();
        System.out.println("Splash Location StoreLat........."+lat);
        edit.commit();
    }


    /**
     * Returns the stored longitude, or the literal "lat" when no longitude has been stored yet.
     */
    public String getLocation() {
        SharedPreferences prefs = getSharedPreferences("VALUE", MODE_PRIVATE);
        return prefs.getString("lon","lat");
    }
    /**
     * Returns the stored ANDROID_ID, or "" before StoreDeviceId has run.
     */
    public String getDeviceID() {
        SharedPreferences prefs = getSharedPreferences("VALUE", MODE_PRIVATE);
        return prefs.getString("device","");
    }
    public void Storeuserid(String userid) {
        SharedPreferences prefs2 = getSharedPreferences("VALUE", MODE_PRIVATE);
        Editor edit = prefs2.edit();
        edit.putString("id",userid).apply();
        edit.apply();
        edit.commit();
    }
    /**
     * Stores a balance string under "bal" in "VALUE".
     */
    public void Storewallet(String bal) {
        SharedPreferences prefs2 = getSharedPreferences("VALUE", MODE_PRIVATE);
        Editor edit = prefs2.edit();
        edit.putString("bal",bal).apply();
        edit.apply();
        System.out.println("userid::"+bal);
        edit.commit();
    }
    /**
     * Stores the display name from the reply under "name" in "VALUE".
     */
    public void Username(String name) {
        SharedPreferences prefs2 = getSharedPreferences("VALUE", MODE_PRIVATE);
        Editor edit = prefs2.edit();
        edit.putString("name",name).apply();
        edit.apply();
        edit.commit();
    }
    public void StoreUserSno(String sno) {
        SharedPreferences prefs2 = getSharedPreferences("VALUE", MODE_PRIVATE);
        Editor edit = prefs2.edit();
        edit.putString("sno",sno).apply();
        edit.apply();
        edit.commit();
    }
    public void Storesno(String st) {
        SharedPreferences prefs2 = getSharedPreferences("VALUE", MODE_PRIVATE);
        Editor edit = prefs2.edit();
        edit.putString("st",st).apply();
        edit.apply();
        edit.commit();
    }
    /**
     * Unlike the other setters, this writes to a separate "VALUETYPE" file, so readers must open
     * that file to find key "type".
     */
    public void StoreType(String typ) {
        SharedPreferences prefs2 = getSharedPreferences("VALUETYPE", MODE_PRIVATE);
        Editor edit = prefs2.edit();
        edit.putString("type",typ);
        System.out.println("object ......type"+typ);
        edit.commit();
    }

    public void StoreUserAdd1(String add1) {
        SharedPreferences prefs2 = getSharedPreferences("VALUE", MODE_PRIVATE);
        Editor edit = prefs2.edit();
        edit.putString("Add1",add1).apply();
        edit.apply();
        edit.commit();
    }

    public void StoreUserEmail(String email) {
        SharedPreferences prefs2 = getSharedPreferences("VALUE", MODE_PRIVATE);
        Editor edit = prefs2.edit();
        edit.putString("user_mail",email).apply();
        edit.apply();
        edit.commit();
    }

    public void StoreEnggAtd(String engg_Attd) {
        SharedPreferences prefs2 = getSharedPreferences("VALUE", MODE_PRIVATE);
        Editor edit = prefs2.edit();
        edit.putString("engg_attendance",engg_Attd).apply();
        edit.apply();
        edit.commit();
    }

    public void StoreUserPin(String pin) {
        SharedPreferences prefs2 = getSharedPreferences("VALUE", MODE_PRIVATE);
        Editor edit = prefs2.edit();
        edit.putString("user_pin",pin).apply();
        edit.apply();
        edit.commit();
    }

    public void StoreUserAdd2(String add2) {
        SharedPreferences prefs2 = getSharedPreferences("VALUE", MODE_PRIVATE);
        Editor edit = prefs2.edit();
        edit.putString("Add2",add2).apply();
        edit.apply();
        edit.commit();
    }

    public void StoreUserDob(String dob) {
        SharedPreferences prefs2 = getSharedPreferences("VALUE", MODE_PRIVATE);
        Editor edit = prefs2.edit();
        edit.putString("Dob",dob).apply();
        edit.apply();
        edit.commit();
    }

    public void StoreUseraltPhn(String altPhn) {
        SharedPreferences prefs2 = getSharedPreferences("VALUE", MODE_PRIVATE);
        Editor edit = prefs2.edit();
        edit.putString("alt_phn",altPhn).apply();
        edit.apply();
        edit.commit();
    }

    /**
     * The image value goes to its own "USER_IMG" file under "image", not to "VALUE".
     */
    public void StoreUserImage(String userimage) {
        SharedPreferences prefs = getSharedPreferences("USER_IMG", MODE_PRIVATE);
        Editor edit = prefs.edit();
        edit.putString("image",userimage).apply();
        edit.apply();
        edit.commit();
    }
    /**
     * Stores User_active as the string form of the reply value, for example "1" for an active
     * account.
     */
    public void StoreUserActive(String useractive) {
        SharedPreferences prefs2 = getSharedPreferences("VALUE", MODE_PRIVATE);
        Editor edit = prefs2.edit();
        edit.putString("useractive",useractive).apply();
        edit.apply();
        edit.commit();
    }

}
