/*
 * Lets the engineer replace the registered phone number. A tap on OK first requires all three
 * fields to be non-empty. Next, the first field must equal the phone stored under "ph" in the
 * "VALUE" preferences, ignoring case. Only then is a GET request built with the stored user id,
 * the new number from et_pass, the text of et_pass1 sent as "password", and a key from
 * Appconstant.sha1(), and it is sent through mAsyncTask if a connection exists. An error_code of 0
 * shows the server message and switches to FragmentWorkingPlan; any other code just shows the
 * message.
 */
package com.jalvolia.engineer.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.jalvolia.engineer.Appconstant;
import com.jalvolia.engineer.R;
import com.jalvolia.engineer.WorkengineerMainActivity;
import com.jalvolia.engineer.service.mAsyncTask;
import com.jalvolia.engineer.service.mWebService;

import org.json.JSONObject;

public class Engineer_Phone_Change extends Fragment
{
    public String phn;
    public String pas;
    Context context;
    EditText et_phn,et_pass,et_pass1,et_old_pass;
    Button bt_ok;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {

        View view=inflater.inflate(R.layout.fragment_engineer_phone,container,false);
        et_pass=(EditText)view.findViewById(R.id.et_pass);
        et_old_pass=(EditText)view.findViewById(R.id.et_old_pass);
        et_pass1=(EditText)view.findViewById(R.id.et_pass1);
        bt_ok=(Button)view.findViewById(R.id.bt_ok);


        // Any exception from validation, the preference reads or building the request is caught
        // and only logged, so the user sees no message for it.
        bt_ok.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                try
                {
                    if(validation())
                    {
                        // Validation has already rejected an empty field. So if no "ph" is stored,
                        // the default "" can never match and the mismatch toast is shown.
                        if(et_old_pass.getText().toString().equalsIgnoreCase(GetPhn()))
                        {
                            change_phone();
                        }
                        else
                        {
                            Toast.makeText(getActivity(),"Old Phone Number Doesn't Match",Toast.LENGTH_LONG).show();
                        }

                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
        return view;
    }

    /**
     * Checks the fields in order and stops at the first empty one, so only one error shows per
     * tap. For example, if the old and new fields are both empty, only the old field gets an
     * error. A field holding only spaces has length ≥ 1 and passes.
     */
    public boolean validation()
    {
        boolean valid = true;
        try
        {
            if (et_old_pass.getText().length() < 1)
            {
                et_old_pass.setError("Enter Your Old Password");
                valid = false;
            }
            else if (et_pass.getText().length() < 1)
            {
                et_pass.setError("Enter your New Password");
                valid = false;
            }
            else if (et_pass1.getText().length() < 1)
            {
                et_pass1.setError("Enter your Confirm Password");
                valid = false;
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
            valid = false;
        }
        return valid;
    }
    /**
     * The two new-value fields are trimmed before sending, but the old-number comparison in the
     * click handler uses the untrimmed text.
     */
    private void change_phone() throws Exception
    {
        Uri.Builder builder = Uri.parse("https://www.service.example/admin/include/myWebserviceForApps.php").buildUpon();
        // appendQueryParameter percent-encodes each value. A missing stored id is sent as an empty
        // user_sno.
        String mUrl = builder.appendQueryParameter("action", "update_my_phone")
                .appendQueryParameter("user_sno",Getuserid())
                .appendQueryParameter("phone",et_pass.getText().toString().trim())
                .appendQueryParameter("password",et_pass1.getText().toString().trim())
                .appendQueryParameter("key", Appconstant.sha1())
                .build()
                .toString();

        mWebService service = new mWebService();
        // When offline, no request is made and only a toast is shown.
        if (service.checkInternetConnection(getActivity()))
        {
            new mAsyncTask(getActivity(), mUrl, new mAsyncTask.AsyncResponse() {
                @Override
                public void processFinish(String output)
                {
                    try
                    {
                        JSONObject mObj = new JSONObject(output);
                        // A response that is not valid JSON, or lacks error_code or msg, throws
                        // into the catch and is reported as a network problem.
                        if (mObj.getInt("error_code") == 0)
                        {
                            Toast.makeText(getActivity(), mObj.getString("msg"), Toast.LENGTH_SHORT).show();

                            ((WorkengineerMainActivity)getActivity()).replaceFragment(new FragmentWorkingPlan(), "Today's Plan");
                        }
                        else
                        {
                            Toast.makeText(getActivity(),mObj.getString("msg"),Toast.LENGTH_SHORT).show();
                        }
                    }
                    catch (Exception ex) {
                        Toast.makeText(getActivity(), "Experiencing Network problem.Please Try Again", Toast.LENGTH_LONG).show();
                        ex.printStackTrace();
                    }
                }
            }).execute();
        }
        else
        {
            Toast.makeText(getActivity(), "Please check your internet connection", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * These helpers each call getActivity(), which returns null once the fragment is detached, so
     * they are only usable while it is attached. Missing keys come back as "".
     */
    public String getDeviceID()
    {
        return getActivity().getSharedPreferences("VALUE", Context.MODE_PRIVATE).getString("device", "");
    }
    public String Getuserid()
    {
        return getActivity().getSharedPreferences("VALUE",Context.MODE_PRIVATE).getString("id","");
    }
    public String Getname()
    {
        return getActivity().getSharedPreferences("VALUE",Context.MODE_PRIVATE).getString("name","");
    }

    /**
     * Unlike the other getters, this one reads a separate "USER_IMG" preferences file.
     */
    public String GetImage()
    {
        return getActivity().getSharedPreferences("USER_IMG",Context.MODE_PRIVATE).getString("image","");
    }
    public String GetAdd1()
    {
        return getActivity().getSharedPreferences("VALUE",Context.MODE_PRIVATE).getString("Add1","");
    }
    public String GetAdd2()
    {
        return getActivity().getSharedPreferences("VALUE",Context.MODE_PRIVATE).getString("Add2","");

    }
    public String GetPin()
    {
        return getActivity().getSharedPreferences("VALUE",Context.MODE_PRIVATE).getString("user_pin","");
    }
    public String GetDob()
    {
        return getActivity().getSharedPreferences("VALUE",Context.MODE_PRIVATE).getString("Dob","");
    }
    public String GetaltPhn()
    {
        return getActivity().getSharedPreferences("VALUE",Context.MODE_PRIVATE).getString("alt_phn","");
    }
    public String GetPhn()
    {
        return getActivity().getSharedPreferences("VALUE",Context.MODE_PRIVATE).getString("ph","");
    }
    public String Getemail()
    {
        return getActivity().getSharedPreferences("VALUE",Context.MODE_PRIVATE).getString("user_mail","");
    }


}
