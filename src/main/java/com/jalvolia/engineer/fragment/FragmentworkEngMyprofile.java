/*
 * Fills seven text fields from the VALUE preferences and the photo from the path kept in USER_IMG.
 * Everything is read once, when the view is built, so values stored later show only after the
 * fragment's view is created again.
 */
package com.jalvolia.engineer.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvolia.engineer.R;
import com.nostra13.universalimageloader.core.ImageLoader;

// The engineer's profile as ActivitySplash stored it from device_id_chk
public class FragmentworkEngMyprofile extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_work_eng_myprofile, container, false);
        ((TextView) view.findViewById(R.id.tv_myprofile_name)).setText(stored("VALUE", "name"));
        ((TextView) view.findViewById(R.id.tv_myprofile_email)).setText(stored("VALUE", "user_mail"));
        ((TextView) view.findViewById(R.id.tv_myprofile_add1)).setText(stored("VALUE", "Add1"));
        ((TextView) view.findViewById(R.id.tv_myprofile_add2)).setText(stored("VALUE", "Add2"));
        ((TextView) view.findViewById(R.id.tv_myprofile_pin)).setText(stored("VALUE", "user_pin"));
        ((TextView) view.findViewById(R.id.tv_myprofile_dob)).setText(stored("VALUE", "Dob"));
        ((TextView) view.findViewById(R.id.tv_myprofile_altphn)).setText(stored("VALUE", "alt_phn"));
        // ImageLoader must already be initialised with a configuration, or displayImage throws.
        // The image loads in the background from the stored path appended to the fixed base
        // address, and it is set on the ImageView when it arrives.
        ImageLoader.getInstance().displayImage("http://www.appserver.example/" + stored("USER_IMG", "image"),
                (ImageView) view.findViewById(R.id.iv_myprofile_image));
        return view;
    }

    private String stored(String prefs, String key) {
        // Missing keys give the default instead of null, so setText always gets a string.
        return getActivity().getSharedPreferences(prefs, Context.MODE_PRIVATE).getString(key, "");
    }
}
