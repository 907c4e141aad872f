/*
 * Shows a list of twenty fixed notification rows. onCreate binds WorkerNotificationAdapter to
 * arrayList, and getDataInList fills it with entries built from the same values, then calls
 * notifyDataSetChanged. The adapter holds this same list instance, so changing the list and
 * notifying is what refreshes the view.
 */
package com.jalvolia.engineer;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.jalvolia.engineer.DataClass.WorkerNotificationList;
import com.jalvolia.engineer.adapter.WorkerNotificationAdapter;

import java.util.ArrayList;

public class EngineerNotificationActivity extends AppCompatActivity {

    ListView lv_notification;
    ArrayList<WorkerNotificationList> arrayList;
    BaseAdapter Adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_engineer_notification);

        lv_notification=(ListView)findViewById(R.id.lv_notification);
        arrayList =new ArrayList<WorkerNotificationList>();
        Adapter=new WorkerNotificationAdapter(this, arrayList);
        lv_notification.setAdapter(Adapter);
        getDataInList();
    }
    private void getDataInList() {
        // Clearing first keeps repeated calls from doubling the rows.
        arrayList.clear();
        for(int i = 0;i< 20;i++){
            arrayList.add(new WorkerNotificationList().Set("","24-10-16","3:45Am ","Alex","Completed"));
        }
        Adapter.notifyDataSetChanged();
    }
}
