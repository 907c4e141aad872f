/*
 * Rebinds an engineer account to this device after a phone check. Tapping sign-in generates a
 * five-digit code locally, sends it with the entered phone number to the validate_phone action,
 * and opens the code dialog when the reply parses. The code is accepted either when it is typed
 * into the dialog or when an OnReceiverEvent arrives on EventBus. Both paths compare against the
 * static otp_generated and then call update_device_id(), which sends phone, password, user type 8
 * and the stored device ID. On success the entered credentials are saved and the splash screen
 * starts again.
 */
package com.jalvolia.engineer;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvolia.engineer.DataClass.OnReceiverEvent;
import com.jalvolia.engineer.service.mAsyncTask;
import com.wang.avi.AVLoadingIndicatorView;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class ActivityUpdateDevice extends AppCompatActivity {
    private LinearLayout ll_signin,ll_submit;
    private TextView tv_forgotpass,tv_signup;
    private EditText et_uname,et_pass,et_otp;
    /**
     * Static, so the click handler and the EventBus subscriber compare against the same code. It
     * is replaced on every sign-in tap, so only the latest code matches.
     */
    public static String otp_generated;
    public Dialog dialog;
    EditText tv_check;
    Context context = this;
    TextView tv_ok,tv_can;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_device);
        ll_signin=(LinearLayout)findViewById(R.id.ll_signin);
        et_uname=(EditText)findViewById(R.id.et_uname);
        et_pass=(EditText)findViewById(R.id.et_pass);
        // The dialog is built once and reused; its views are looked up in the dialog, not in the
        // activity layout.
        dialog = new Dialog(context);
        dialog.setContentView(R.layout.client_dialog_otp);
        et_otp=(EditText)dialog.findViewById(R.id.et_otp);
        ll_submit=(LinearLayout)dialog.findViewById(R.id.ll_submit);


        ll_signin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    otp_generated=random();
                    validate_phone(otp_generated);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        ll_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The comparison ignores case and trims spaces around the typed value.
                if (otp_generated.equalsIgnoreCase(et_otp.getText().toString().trim())) {
                    try {
                        dialog.dismiss();
                        update_device_id();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(context, "Please Enter the Correct OTP", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * The device ID is read from "VALUE", where ActivitySplash stored it. On error_code 0 the
     * credentials are saved and the splash starts again, so its device lookup runs again;
     * otherwise the server's Data text is shown.
     */
    private void update_device_id() throws Exception {
        String mUrl = Uri.parse("https://www.service-host.example/admin/include/myWebserviceForApps.php").buildUpon()
                .appendQueryParameter("action", "update_device_id")
                .appendQueryParameter("phno",""+et_uname.getText().toString())
                .appendQueryParameter("token",""+getDeviceID())
                .appendQueryParameter("user_type","8")
                .appendQueryParameter("passwd",""+et_pass.getText().toString())
                .appendQueryParameter("key", Appconstant.sha1())
                .build().toString();
        new mAsyncTask(context,mUrl, new mAsyncTask.AsyncResponse() {
            @Override
            public void processFinish(String output) {
                try {
                    JSONObject mObj=new JSONObject(output);
                    if(mObj.getInt("error_code")==0){
                        Toast.makeText(context,"Device Updated Successfully",Toast.LENGTH_LONG).show();
                        StoreLogIn(et_uname.getText().toString(), et_pass.getText().toString());
                        startActivity(new Intent(context,ActivitySplash.class));
                    }else
                    {
                        Toast.makeText(context,mObj.getString("Data"),Toast.LENGTH_LONG).show();
                    }

                }catch (Exception re){
                    Toast.makeText(context,"Experiencing Network problem.Please Try Again",Toast.LENGTH_LONG).show();
                    re.printStackTrace();
                }
            }
        }).execute();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only while the activity is started, so events posted while it is stopped are
        // not delivered here.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Example: nextInt(10) gives 0–9 per draw, so draws 0,4,9,1,1 give "04911"; leading zeros
     * survive because the digits are appended as text. If SHA1PRNG is unavailable, the exception
     * is logged and an empty string is returned.
     */
    public static String random() {
        int size=5;
        StringBuilder generatedToken = new StringBuilder();
        try {
            SecureRandom number = SecureRandom.getInstance("SHA1PRNG");
            // Five random decimal digits
            for (int i = 0; i < size; i++) {
                generatedToken.append(number.nextInt(10));
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return generatedToken.toString();
    }

    private void validate_phone(final String pinGen) throws Exception {
        String mUrl = Uri.parse("https://www.service-host.example/admin/include/myWebserviceForApps.php").buildUpon()
                .appendQueryParameter("action", "validate_phone")
                .appendQueryParameter("otp",pinGen)
                .appendQueryParameter("phno",et_uname.getText().toString())
                .appendQueryParameter("key", Appconstant.sha1())
                .build().toString();
        // The dialog opens after any reply that parses as JSON, because the reply's content is not
        // examined.
        new mAsyncTask(context, mUrl, new mAsyncTask.AsyncResponse() {
            @Override
            public void processFinish(String output) {
                try {
                    JSONObject mObj = new JSONObject(output);
                    Toast.makeText(context, "Your otp has been sent to your mobile number", Toast.LENGTH_LONG).show();
                    final AVLoadingIndicatorView avi = (AVLoadingIndicatorView) dialog.findViewById(R.id.avi);
                    dialog.show();
                    avi.show();
                } catch (Exception e) {
                    Toast.makeText(context, "Experiencing Network problem.Please Try Again", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }
        }, true).execute();
    }


    @Subscribe
    public void onPhoneNumberReceived(OnReceiverEvent event) {
        String otp = event.getotp();
        if(otp_generated.equalsIgnoreCase(otp)) {
            try {
                dialog.dismiss();
                update_device_id();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    public String getDeviceID() {
        SharedPreferences prefs = getSharedPreferences("VALUE", MODE_PRIVATE);
        return prefs.getString("device","");
    }

    /**
     * Fills the form from "ph" and "PWD" in "VALUE"; an unset key gives null, which the EditText
     * shows as empty.
     */
    public void GetLogIn() {
        SharedPreferences prefs = getSharedPreferences("VALUE", MODE_PRIVATE);
        String name = prefs.getString("ph", null);
        String pwd = prefs.getString("PWD", null);
        et_uname.setText(name);
        et_pass.setText(pwd);
    }

    /**
     * Saves the current text of the password and phone fields under "PWD" and "ph", the keys
     * GetLogIn reads.
     */
    public void StoreLogIn(String name, String mob) {
        SharedPreferences prefs = getSharedPreferences("VALUE", MODE_PRIVATE);
        Editor edit = prefs.edit();
        edit.putString("PWD", et_pass.getText().toString());
        edit.putString("ph",et_uname.getText().toString());
        edit.commit();
    }


}
