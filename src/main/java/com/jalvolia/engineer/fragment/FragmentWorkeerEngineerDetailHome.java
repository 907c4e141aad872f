/*
 * The four labels are filled once, in onCreateView, from three preference files, so values stored
 * later show only when the view is built again.
 */
package com.jalvolia.engineer.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvolia.engineer.R;

// The job that WorkPlanAdapter stored before opening it, with the numbers FragmentWorkingPlan stored from the job list
public class FragmentWorkeerEngineerDetailHome extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The location label prints lat and lon exactly as stored; for example "22.5850" and
        // "88.4120" give "Client location: 22.5850, 88.4120".
        View view = inflater.inflate(R.layout.fragment_engineer_detail_home, container, false);
        ((TextView) view.findViewById(R.id.tv_detail_order)).setText("Order " + stored("VALUE", "order_id"));
        ((TextView) view.findViewById(R.id.tv_detail_location)).setText("Client location: " + stored("VALUE", "lat") + ", " + stored("VALUE", "lon"));
        ((TextView) view.findViewById(R.id.tv_detail_helpdesk)).setText("Helpdesk: " + stored("NUMBER", "No"));
        ((TextView) view.findViewById(R.id.tv_detail_l2)).setText("L2: " + stored("LNumber", "Num"));
        return view;
    }

    private String stored(String prefs, String key) {
        // getActivity is non-null here because this is only called from onCreateView; a missing
        // key yields the default rather than null.
        return getActivity().getSharedPreferences(prefs, Context.MODE_PRIVATE).getString(key, "");
    }
}
