/*
 * Shows work-plan entries as RecyclerView cells with client, time, phone, order id and two status
 * texts. When a cell is tapped and its service status is anything other than "Closed" (in any
 * letter case), the adapter first writes the client latitude, longitude and order id into the
 * "VALUE" shared preferences. Only then does it ask the host WorkengineerMainActivity to show
 * FragmentWorkeerEngineerDetailHome, so those values are stored before the new fragment is
 * created. The Context the Store methods need is captured in onCreateViewHolder.
 */
package com.jalvolia.engineer.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvolia.engineer.DataClass.WorkPlanList;
import com.jalvolia.engineer.R;
import com.jalvolia.engineer.WorkengineerMainActivity;
import com.jalvolia.engineer.fragment.FragmentWorkeerEngineerDetailHome;

import java.util.ArrayList;

public class WorkPlanAdapter extends RecyclerView.Adapter<WorkPlanAdapter.ViewHolder>
{
    ArrayList<WorkPlanList>worklist;
    /**
     * Assigned only in onCreateViewHolder, so calling a Store method before any cell has been
     * created would throw NullPointerException.
     */
    Context context;
    public WorkPlanAdapter(ArrayList<WorkPlanList>worklist)
    {
        this.worklist=worklist;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Taking the parent's context captures the hosting activity, which the click handler later
        // casts to WorkengineerMainActivity.
        context=parent.getContext();
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.work_plan_cell, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position)
    {
        holder.tv_client_name.setText(worklist.get(position).getClient());
        holder.tv_time.setText(worklist.get(position).getTime());
        holder.tv_client_phn.setText(worklist.get(position).getClient_phn());

        holder.order_id.setText(worklist.get(position).getOrderid());
        holder.tv_status.setText(worklist.get(position).getStatus());
        holder.tv_status_name.setText(worklist.get(position).getOrder_status());

        // A fresh listener is attached on every bind and captures that bind's position. updateList
        // rebinds every cell, so the captured index stays in step with the list.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.N)
            @Override
            public void onClick(View v)
            {
                // Closed services cannot be opened
                if(worklist.get(position).getService_status().equalsIgnoreCase("Closed"))
                {
                }
                else
                    {
                    // Order matters: the three preference writes come before the fragment swap. A
                    // failure in any of them, or a ClassCastException from a
                    // non-WorkengineerMainActivity context, is caught and only logged, so the tap
                    // shows nothing.
                    try
                    {
                        StoreclientLat(worklist.get(position).getClient_lat());
                        Storeclientlon(worklist.get(position).getClient_lon());
                        Storeorderid(worklist.get(position).getOrderid());
                        ((WorkengineerMainActivity) context).replaceFragment(new FragmentWorkeerEngineerDetailHome(), "");
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        });
   }

    @Override
    public int getItemCount()
    {
        return worklist.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {
        TextView tv_client_name,tv_client_phn,tv_time,order_id,tv_status,tv_status_name,tv_detail;


        public ViewHolder(View itemView) {
            super(itemView);
            tv_time= (TextView) itemView.findViewById(R.id.tv_time_workplan);
            tv_client_name= (TextView) itemView.findViewById(R.id.tv_client_name_work_eng);
            tv_client_phn= (TextView) itemView.findViewById(R.id.tv_client_phn_no_work_eng);
            order_id=(TextView)itemView.findViewById(R.id.tv_order_id);

            tv_status=(TextView)itemView.findViewById(R.id.tv_status_wrk);
            tv_status_name=(TextView)itemView.findViewById(R.id.tv_status_name);

        }
    }

    /**
     * Writes under the "VALUE" file, the same file other screens read the user id and phone from.
     * The keys "lat", "lon" and "order_id" are distinct, so those entries are not overwritten.
     */
    public void StoreclientLat(String lat)
    {
        SharedPreferences share=context.getSharedPreferences("VALUE",Context.MODE_PRIVATE);
        SharedPreferences.Editor edit=share.edit();
        edit.putString("lat",lat).apply();
        edit.apply();
        edit.commit();
    }
    public void Storeorderid(String order_id)
        {
                SharedPreferences share=context.getSharedPreferences("VALUE",Context.MODE_PRIVATE);
                SharedPreferences.Editor edit=share.edit();
                 edit.putString("order_id",order_id).apply();
                 edit.apply();
                 edit.commit();
        }
    public void Storeclientlon(String lon)
    {
        SharedPreferences share=context.getSharedPreferences("VALUE",Context.MODE_PRIVATE);
        SharedPreferences.Editor edit=share.edit();
        edit.putString("lon",lon).apply();
        edit.apply();
        edit.commit();
    }

    /**
     * Swaps in the new list reference rather than copying it, then rebinds every visible cell.
     */
    public void updateList(ArrayList<WorkPlanList>worklist)
    {
        this.worklist = worklist;
        notifyDataSetChanged();
    }

}
