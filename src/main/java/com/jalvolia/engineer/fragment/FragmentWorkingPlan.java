/*
 * Shows the signed-in user's job list in a swipe-refreshable RecyclerView with a live text filter.
 * workinglistService builds a request from the user id kept in shared preferences and parses the
 * reply into WorkPlanList items in arrayList. It then calls filter, which hands the matching
 * subset to WorkPlanAdapter, so arrayList stays the unfiltered master list. While parsing, the
 * order number, helpdesk phone and L2 phone of each job are written to separate preference files.
 * Views are bound in onCreateView, so the network methods must only run after it.
 */
package com.jalvolia.engineer.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvolia.engineer.Appconstant;
import com.jalvolia.engineer.DataClass.WorkPlanList;
import com.jalvolia.engineer.R;
import com.jalvolia.engineer.adapter.WorkPlanAdapter;
import com.jalvolia.engineer.service.mAsyncTask;
import com.jalvolia.engineer.service.mAsyncTaskGet;
import com.jalvolia.engineer.service.mServiceURL;
import com.jalvolia.engineer.service.mWebService;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentWorkingPlan extends Fragment {

    /**
     * Looked up in the host activity's layout rather than this fragment's view, so it is null if
     * the activity has no such id.
     */
    private Switch mySwitch;
    private TextView emptyView;
    FragmentWorkingPlan context = this;
    RecyclerView lv_work_plan;
    EditText inputSearch;
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Full, unfiltered job list from the last load; after filter first runs, the adapter shows
     * only the subsets passed to it.
     */
    ArrayList<WorkPlanList> arrayList = new ArrayList<>();
    /**
     * Sent as the status parameter by update_attendance, so it must be set before that method is
     * called.
     */
    public String status;
    public WorkPlanAdapter workPlanAdapter;
    /**
     * Overwritten for every job parsed, so after a load they hold the values of the last job in
     * the reply.
     */
    String hlpdsk,l2;

    String ordersno;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.working_plan_fragment, container, false);

        lv_work_plan = (RecyclerView) view.findViewById(R.id.lv_work_plan);
        lv_work_plan.setHasFixedSize(true);
        lv_work_plan.setLayoutManager(new LinearLayoutManager(getContext()));
        inputSearch = (EditText) view.findViewById(R.id.inputSearch);
        emptyView = (TextView) view.findViewById(R.id.empty_view);
        mySwitch = (Switch) getActivity().findViewById(R.id.mySwitch);

        mSwipeRefreshLayout = (SwipeRefreshLayout) view.
                findViewById(R.id.activity_main_swipe_refresh_layout);
        // A pull calls refreshContent, which reloads after a delay and then hides the spinner.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshContent();
            }
        });

        mSwipeRefreshLayout.setColorSchemeResources(R.color.primary_dark,
                R.color.pink,
                R.color.persian_green_dark);


        // The adapter starts on the same list object, so it shows arrayList directly until filter
        // supplies a separate list.
        workPlanAdapter = new WorkPlanAdapter(arrayList);
        lv_work_plan.setAdapter(workPlanAdapter);
        inputSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                // Re-filters against the master list on every keystroke, so deleting characters
                // widens the result again.
                filter(cs.toString());


            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }


        });
        // Initial load; it runs after every view above is bound because the response callback
        // touches them.
        workinglistService();
        return view;
    }

    /**
     * Waits 5000 ms on a Handler tied to the calling thread, then requests the list and stops the
     * spinner. The spinner is cleared right after workinglistService returns, whatever its
     * outcome, including when there is no connection.
     */
    private void refreshContent() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try{


                    workinglistService();

                }catch (Exception e){
                    e.printStackTrace();
                }
                mSwipeRefreshLayout.setRefreshing(false);
            }
        }, 5000);
    }


    /**
     * Case-insensitive substring match on phone, order id, order_status and time. Empty text keeps
     * every item, since every string contains the empty string. For example, "12" keeps a job
     * whose order id is "A123" and drops one where none of the four fields contains "12".
     */
    private void filter(String text) {
        ArrayList<WorkPlanList> filteredNames = new ArrayList<>();
        for (WorkPlanList s : arrayList) {
            //if the existing elements contains the search input
            if (s.getClient_phn().toLowerCase().contains(text.toLowerCase())
                    || s.getOrderid().toLowerCase().contains(text.toLowerCase())
                    || s.getOrder_status().toLowerCase().contains(text.toLowerCase())
                    || s.getTime().toLowerCase().contains (text.toLowerCase())) {
                //adding the element to filtered list
                filteredNames.add(s);
            }
        }

        //calling a method of the adapter class and passing the filtered list
        workPlanAdapter.updateList(filteredNames);
    }


    /**
     * Builds the attendance URL from the action, user id, status and a key from Appconstant.sha1,
     * then runs it through mAsyncTask. Only a reply whose error_code string equals "1" is acted
     * on: the switch is forced on and the server's msg is shown. Any other code, or a parse
     * failure, only prints a stack trace.
     */
    public void update_attendance() throws Exception {
        String mUrl = Uri.parse(mServiceURL.Url).buildUpon()
                .appendQueryParameter("action", "update_my_attendance")
                .appendQueryParameter("user_sno", Getuserid())
                .appendQueryParameter("status", status)
                .appendQueryParameter("key", Appconstant.sha1())
                .build().toString();
        new mAsyncTask(getContext(), mUrl, new mAsyncTask.AsyncResponse() {


            @Override
            public void processFinish(String output) {
                try {
                    JSONObject mObj = new JSONObject(output);
                    if (mObj.getString("error_code").equalsIgnoreCase("1")) {
                        mySwitch.setChecked(true);
                        Toast.makeText(getContext(), mObj.getString("msg"), Toast.LENGTH_LONG).show();

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }).execute();
    }

    public void workinglistService() {
        String mUrl = Uri.parse(mServiceURL.Url).buildUpon()
                .appendQueryParameter("action", "my_job_list")
                .appendQueryParameter("user_sno", Getuserid())
                .appendQueryParameter("key", Appconstant.sha1())
                .build().toString();
        // When offline, no request is made and a toast is shown; the list keeps whatever it showed
        // before.
        if (new mWebService().checkInternetConnection(getActivity())) {
            new mAsyncTaskGet(getContext(), mUrl, new mAsyncTaskGet.AsyncResponse() {


                @Override
                public void processFinish(String output) {
                    try {
                        JSONObject mobj = new JSONObject(output);


                        // Here error_code is read as an int, so zero shows the list and any other
                        // value shows the empty view.
                        if (mobj.getInt("error_code") == 0) {
                            // Cleared only on success, so a failed reload leaves the old items in
                            // arrayList.
                            arrayList.clear();
                            lv_work_plan.setVisibility(View.VISIBLE);
                            emptyView.setVisibility(View.GONE);
                            JSONArray jobs = mobj.getJSONArray("Data");
                            for (int i = 0; i < jobs.length(); i++) {
                                JSONObject object = jobs.getJSONObject(i);
                                ordersno=object.getString("order_sno");
                                // Writes each job's order number synchronously; only the last
                                // job's number survives the loop.
                                Order_Sno(ordersno);

                                WorkPlanList dataModel = new WorkPlanList();
                                dataModel.setTime(object.getString("ord_time"));
                                dataModel.setClient(object.getString("client_name"));
                                dataModel.setClient_phn(object.getString("client_phone"));
                                dataModel.setOrderid(object.getString("order_sno"));
                                dataModel.setStatus(object.getString("srvc_name"));
                                dataModel.setService_status(object.getString("order_status"));
                                // order_process feeds order_status, which filter searches, while
                                // the reply's order_status goes to service_status.
                                dataModel.setOrder_status(object.getString("order_process"));
                                dataModel.setClient_lat(object.getString("job_lat"));
                                dataModel.setClient_lon(object.getString("job_lon"));
                                hlpdsk=object.getString("helpdesk_phone");
                                l2=object.getString("l2_phone");
                                System.out.println("Helpdesk"+hlpdsk);
                                System.out.println("L2"+l2);
                                StoreHelpdeskNo(hlpdsk);
                                StoreL2No(l2);

                                dataModel.setJSONObject(object);
                                arrayList.add(dataModel);
                            }


                            // Reapplies the current search text so that a reload keeps the user's
                            // filter instead of showing everything.
                            filter(inputSearch.getText().toString());

                        } else {
                            lv_work_plan.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                            // The configuration notice appears only when the stored useractive
                            // flag is "0"; otherwise the empty view keeps its layout text.
                            if (Getuseractive().equalsIgnoreCase("0")) {
                                emptyView.setText("Configuration is not completed yet.\nPlease Log in to www.homeservice.example/admin with your email/mobile number and password to update ypur profile.Service area & Service incase of difficulties Please contact HomeService Helpdesk 5550100199");
                            }
                        }
                    } catch (Exception ex) {
                        // Any exception, including malformed JSON or a missing key, lands here.
                        // Items parsed before the failure remain in arrayList.
                        Toast.makeText(getActivity(), "Experiencing Network problem.Please Try Again", Toast.LENGTH_LONG).show();
                        ex.printStackTrace();
                    }

                }
            }).execute();
        } else {
            Toast.makeText(getContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Returns the user id from the "VALUE" preferences, or an empty string if none was saved; both
     * requests send it as user_sno.
     */
    public String Getuserid() {

        SharedPreferences pref = getActivity().getSharedPreferences("VALUE", Context.MODE_PRIVATE);
        return pref.getString("id", "");
    }
    /**
     * commit writes synchronously, so the value is on disk before the next job is parsed.
     */
    public void Order_Sno(String ordersno)
    {
        SharedPreferences preferences = getActivity().getSharedPreferences("ordersno", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("order_sno", ordersno);
        System.out.println("object >>>>dev> ordersno--------ordersno"+ordersno);
        editor.commit();
    }

    /**
     * Saves the helpdesk number under key "No" in the "NUMBER" preferences. It is called once per
     * job, so the last job's value is kept.
     */
    public void StoreHelpdeskNo(String No)
    {

        SharedPreferences pref = getActivity().getSharedPreferences("NUMBER", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("No", No).apply();
        editor.apply();
        editor.commit();
    }

    /**
     * Saves the L2 number under key "Num" in the "LNumber" preferences; as with the helpdesk
     * number, the last job's value wins.
     */
    public void StoreL2No(String Num)
    {

        SharedPreferences pref = getActivity().getSharedPreferences("LNumber", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("Num", Num).apply();
        editor.apply();
        editor.commit();
    }


    /**
     * Reads the useractive flag from the same "VALUE" file. It is an empty string when absent,
     * which does not match "0".
     */
    public String Getuseractive() {
        SharedPreferences pref = getActivity().getSharedPreferences("VALUE", Context.MODE_PRIVATE);
        return pref.getString("useractive", "");
    }


}
