/*
 * Binds WorkerNotificationList items to worker_notification_cell rows, showing date, time,
 * getCname and status. A new row is inflated only when the ListView has none to recycle. Its four
 * TextViews are found once and kept in a ViewHolder set as the row's tag.
 */
package com.jalvolia.engineer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvolia.engineer.DataClass.WorkerNotificationList;
import com.jalvolia.engineer.R;

import java.util.ArrayList;

public class WorkerNotificationAdapter extends BaseAdapter {
    ArrayList<WorkerNotificationList> arrayList;
    LayoutInflater inflater;

    public class ViewHolder {
        TextView tv_date, tv_time, tv_name, tv_status;
    }

    public WorkerNotificationAdapter(Context context, ArrayList<WorkerNotificationList> list) {
        // The caller's list is kept, not copied, so the caller's changes show once the ListView
        // redraws.
        this.arrayList = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int i) {
        return arrayList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position serves as id, so ids shift when items are inserted or removed.
        return i;
    }

    @Override
    public View getView(int pos, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            // attachToRoot is false because the ListView adds the row itself; passing the parent
            // still applies its layout params.
            view = inflater.inflate(R.layout.worker_notification_cell, viewGroup, false);
            holder.tv_date = (TextView) view.findViewById(R.id.tv_worker_noti_date);
            holder.tv_time = (TextView) view.findViewById(R.id.tv_worker_noti_time);
            holder.tv_name = (TextView) view.findViewById(R.id.tv_worker_noti_name);
            holder.tv_status = (TextView) view.findViewById(R.id.tv_worker_noti_status);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // All four fields are set on every call, so a recycled row never keeps the previous item's
        // text.
        holder.tv_date.setText(arrayList.get(pos).getDate());
        holder.tv_time.setText(arrayList.get(pos).getTime());
        holder.tv_name.setText(arrayList.get(pos).getCname());
        holder.tv_status.setText(arrayList.get(pos).getStatus());
        return view;
    }
}
