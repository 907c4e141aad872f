/*
 * Builds the rows of the navigation drawer and wires each entry in a row to an action. A row is
 * inflated once and its views and click listeners are kept in a ViewHolder stored in the view's
 * tag. On later binds only the text of three entries changes. Taps do one of four things: swap the
 * host screen's fragment through WorkengineerMainActivity.replaceFragment, open WebActivity with a
 * "url" extra, send a plain-text share intent, or finish the activity. The Context passed in must
 * therefore be a WorkengineerMainActivity, or the fragment-switching taps throw
 * ClassCastException.
 */
package com.jalvolia.engineer.adapter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvolia.engineer.DataClass.DrawerList;
import com.jalvolia.engineer.R;
import com.jalvolia.engineer.WebActivity;
import com.jalvolia.engineer.WorkengineerMainActivity;
import com.jalvolia.engineer.fragment.Engineer_Phone_Change;
import com.jalvolia.engineer.fragment.FragmentWorkingPlan;
import com.jalvolia.engineer.fragment.FragmentworkEngMyprofile;
import com.jalvolia.engineer.widgets.mTextView;

import java.util.ArrayList;

public class EngineerDrawerAdapter extends BaseAdapter
{
    /**
     * Used for inflation and also cast to Activity and WorkengineerMainActivity inside the click
     * handlers, so it must be the hosting activity, not an application context.
     */
    Context context;
    LayoutInflater inflater;
    /**
     * Caches one cell's entry views so findViewById runs only when a brand-new cell is inflated,
     * not on every scroll.
     */
    public class ViewHolder
    {
        TextView tv_profile ,  tv_inf, tv_noti, tv_Quotation,tv_faq, tv_change_phone ;
        mTextView  tv_exi;
    }
    /**
     * Holds the caller's list by reference, so a caller who changes that list must call
     * notifyDataSetChanged for the drawer to show it.
     */
    ArrayList<DrawerList>arrayList;
    public EngineerDrawerAdapter(Context context, ArrayList<DrawerList> list)
    {
        this.context=context;
        this.arrayList = list;
        inflater=LayoutInflater.from(context);
    }

    @Override
    public int getCount()
    {
        return arrayList.size();
    }

    @Override
    public Object getItem(int i)
    {
        return arrayList.get(i);
    }

    @Override
    public long getItemId(int i)
    {
        // The position doubles as the id, so ids are not stable if the list is reordered.
        return i;
    }

    @Override
    public View getView(final int pos, View view, final ViewGroup viewGroup)
    {
        ViewHolder holder;
        // Listeners are attached only when a cell is created. None of them reads pos, so a
        // recycled cell keeps working for whatever row it shows next.
        if(view == null)
        {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.drawercell, null);
            holder.tv_profile = (TextView)view.findViewById(R.id.tv_profile);
            holder.tv_inf = (TextView)view.findViewById(R.id.tv_inf);
            holder.tv_noti = (TextView)view.findViewById(R.id.tv_noti);
            holder.tv_Quotation = (TextView)view.findViewById(R.id.tv_Quotation);
            holder.tv_faq=(TextView)view.findViewById(R.id.tv_faq);
            holder.tv_exi = (mTextView)view.findViewById(R.id.tv_exi);
            holder.tv_change_phone = (mTextView)view.findViewById(R.id.tv_change_phone);

            holder.tv_profile.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    ((WorkengineerMainActivity)context).replaceFragment(new FragmentworkEngMyprofile(),"Profile Change");
                }
            });

            // Closes only the activity that hosts the drawer; other activities in the task are
            // left alone.
            holder.tv_exi.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    ((Activity)context).finish();
                }
            });
            holder.tv_inf.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Targets one specific package. If that app is not installed, startActivity
                    // throws ActivityNotFoundException, which the catch below swallows, so the tap
                    // does nothing.
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.setPackage("com.whatsapp");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, "Try out the Dobby App https://play.google.com/store/apps/details?id=com.jalvolia");
                    try
                    {
                        context.startActivity(sendIntent);
                    }
                    catch (ActivityNotFoundException ex)
                    {
                        // WhatsApp is not installed; nothing to share with
                    }
                }
            });
            holder.tv_noti.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    ((WorkengineerMainActivity)context).replaceFragment(new FragmentWorkingPlan(), "Work List");
                }
            });

            holder.tv_change_phone.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    ((WorkengineerMainActivity)context).replaceFragment(new Engineer_Phone_Change(),"Change Phone Number");
                }
            });

            holder.tv_faq.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The FAQ and quotation entries run the same code and differ only in the page
                    // passed as the "url" extra that WebActivity reads.
                    Intent i= new Intent(context, WebActivity.class);
                    i.putExtra("url","https://service.example/admin/docs/ServicePro_faq.htm");
                    context.startActivity(i);

                }
            });
            holder.tv_Quotation.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Intent i= new Intent(context, WebActivity.class);
                    i.putExtra("url","https://service.example/admin/docs/ServicePro_QuotationGuidelines.htm");
                    context.startActivity(i);
                }
            });

            // Storing the holder in the tag is what lets the else branch reuse the cached views
            // for a recycled cell.
            view.setTag(holder);
        }
        else
        {
            holder = (ViewHolder)view.getTag();
        }
        // Only the profile, invite and notification entries take text from the list item. The
        // other entries keep whatever text the layout gives them.
        holder.tv_profile.setText(arrayList.get(pos).getprofile());
        holder.tv_inf.setText(arrayList.get(pos).getinvf());
        holder.tv_noti.setText(arrayList.get(pos).getnoti());
        return view;
    }
}
