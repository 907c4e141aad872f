/*
 * Shows the user's notifications, fetched with a "fetch_notifications" request keyed by the stored
 * user id, in a ListView with swipe-to-refresh. The first fetch runs when the view is created. A
 * swipe schedules an otherwise identical fetch 3 seconds later, and the two fetches differ only in
 * the extra false argument given to mAsyncTask. Both fill the single arrayList that the adapter
 * was built with, clearing it first. A non-zero error_code hides the list and shows the empty view
 * instead.
 */
package com.jalvolia.engineer.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvolia.engineer.Appconstant;
import com.jalvolia.engineer.DataClass.ClientNotificationList;
import com.jalvolia.engineer.R;
import com.jalvolia.engineer.adapter.ClientNotificationAdapter;
import com.jalvolia.engineer.service.mAsyncTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentClientNotification extends Fragment
{

    ListView lv_cli_noti;
    private TextView emptyView;
    ArrayList<ClientNotificationList>arrayList;
    public ClientNotificationAdapter clientNotificationadapter;
    SwipeRefreshLayout mSwipeRefreshLayout;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        View view =inflater.inflate(R.layout.fragment_client_notification,container,false);
        lv_cli_noti=(ListView)view.findViewById(R.id.lv_cli_noti);
        emptyView = (TextView) view.findViewById(R.id.empty_view);
        mSwipeRefreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.activity_main_swipe_refresh_layout);
        // A new list is made on every onCreateView and handed to the adapter. Later fetches mutate
        // this same instance in place, and that is the only way new rows reach the adapter.
        arrayList=new ArrayList<>();
        clientNotificationadapter=new ClientNotificationAdapter(getActivity(),arrayList);
        lv_cli_noti.setAdapter(clientNotificationadapter);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                refreshContent();
            }
        });

        mSwipeRefreshLayout.setColorSchemeResources(R.color.primary_dark,
                R.color.pink,
                R.color.persian_green_dark);

        // The initial load. Exceptions while building the request are logged and the screen stays
        // empty.
        try
        {
            Notification();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return view;
    }

    private void refreshContent()
    {
        // Created on the main thread, so the posted Runnable also runs on the UI thread, 3000 ms
        // after the swipe.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run()
            {
                try
                {
                    Refresh_Notification();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                // Refresh_Notification returns right after starting the request, so the spinner
                // stops when the request is sent, not when its response arrives.
                mSwipeRefreshLayout.setRefreshing(false);
            }
        }, 3000);

    }

    private void Notification() throws Exception
    {
        Uri.Builder builder = Uri.parse("https://www.service.example/admin/include/myWebserviceForApps.php").buildUpon();
        String mUrl = builder.appendQueryParameter("action", "fetch_notifications")
                .appendQueryParameter("user_sno",Getuserid())
                .appendQueryParameter("key", Appconstant.sha1())
                .build()
                .toString();
        new mAsyncTask(getActivity(), mUrl, new mAsyncTask.AsyncResponse()
        {
            @Override
            public void processFinish(String output)
            {
                try
                {
                    JSONObject mObj = new JSONObject(output);
                    if (mObj.getInt("error_code") == 0)
                    {

                        // Clearing first makes a repeated load replace rows instead of appending
                        // them. This happens only on success, so an error response leaves the old
                        // rows in the list while it is hidden.
                        arrayList.clear();

                        lv_cli_noti.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                        JSONArray arr = mObj.getJSONArray("data");
                        // Several JSON keys go into setters with other names: order_id into
                        // setNotification, message into setId, scheduled_time into setStatus,
                        // srvc_img into setSrvc_sl. If an item lacks any key, getString throws and
                        // the loop stops. For example, with 3 items where the second lacks
                        // "process_id", one row shows and the network-problem toast appears.
                        for(int i =  0 ; i < arr.length() ; i++)
                        {
                            JSONObject object = arr.getJSONObject(i);
                            ClientNotificationList data = new ClientNotificationList();
                            data.setNotification(object.getString("order_id"));
                            data.setOrder_sl(object.getString("order_sl"));
                            data.setTime(object.getString("scheduled_date"));
                            data.setId(object.getString("message"));
                            data.setClick(object.getString("actionable"));
                            data.setStatus(object.getString("scheduled_time"));
                            data.setIv_charge(object.getString("investigation_charges"));
                            data.setFeedback(object.getString("isfeedback"));
                            data.setSrvc_sl(object.getString("srvc_img"));
                            data.setProcess_id(object.getString("process_id"));
                            arrayList.add(data);

                            // Called after each added item, so the adapter is told the list
                            // changed once per row.
                            clientNotificationadapter.notifyDataSetChanged();
                        }
                    }
                    else
                    {
                        // The list itself is not cleared here; it is only hidden behind the empty
                        // view.
                        lv_cli_noti.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
                catch (Exception ex)
                {
                    // Any JSON parse or missing-key error lands here and gets the same
                    // network-problem toast.
                    Toast.makeText(getActivity(), "Experiencing Network problem.Please Try Again", Toast.LENGTH_LONG).show();
                    ex.printStackTrace();
                }
            }
        }).execute();
    }

    /**
     * Same URL and parsing as Notification. The only difference is the false passed as the last
     * mAsyncTask argument.
     */
    private void Refresh_Notification() throws Exception
    {
        Uri.Builder builder = Uri.parse("https://www.service.example/admin/include/myWebserviceForApps.php").buildUpon();
        String mUrl = builder.appendQueryParameter("action", "fetch_notifications")
                .appendQueryParameter("user_sno",Getuserid())
                .appendQueryParameter("key", Appconstant.sha1())
                .build()
                .toString();
        new mAsyncTask(getActivity(), mUrl, new mAsyncTask.AsyncResponse()
        {
            @Override
            public void processFinish(String output)
            {
                try
                {
                    JSONObject mObj = new JSONObject(output);
                    if (mObj.getInt("error_code") == 0)
                    {

                        arrayList.clear();
                        lv_cli_noti.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);

                        JSONArray arr = mObj.getJSONArray("data");
                        for(int i =  0 ; i < arr.length() ; i++)
                        {
                            JSONObject object = arr.getJSONObject(i);
                            ClientNotificationList data = new ClientNotificationList();
                            data.setNotification(object.getString("order_id"));
                            data.setOrder_sl(object.getString("order_sl"));
                            data.setTime(object.getString("scheduled_date"));
                            data.setId(object.getString("message"));
                            data.setClick(object.getString("actionable"));
                            data.setStatus(object.getString("scheduled_time"));
                            data.setIv_charge(object.getString("investigation_charges"));
                            data.setFeedback(object.getString("isfeedback"));
                            data.setSrvc_sl(object.getString("srvc_img"));
                            data.setProcess_id(object.getString("process_id"));
                            arrayList.add(data);
                            clientNotificationadapter.notifyDataSetChanged();

                        }
                    }
                    else
                    {
                        lv_cli_noti.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
                catch (Exception ex)
                {
                    Toast.makeText(getActivity(), "Experiencing Network problem.Please Try Again", Toast.LENGTH_LONG).show();
                    ex.printStackTrace();
                }
            }
        },false).execute();
    }


    /**
     * Reads "type" from a separate "VALUETYPE" file, prints it to standard output, and returns ""
     * if it is absent.
     */
    public String Gettype()
    {
        SharedPreferences sharp=getActivity().getSharedPreferences("VALUETYPE",Context.MODE_PRIVATE);
        System.out.println("GETTYPE................................"+sharp.getString("type",""));
        return sharp.getString("type","");
    }

    /**
     * An empty result is sent as an empty user_sno in both fetches.
     */
    public String Getuserid()
    {
        return getActivity().getSharedPreferences("VALUE",Context.MODE_PRIVATE).getString("id","");
    }
}
