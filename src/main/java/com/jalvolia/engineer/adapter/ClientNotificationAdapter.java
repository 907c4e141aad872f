/*
 * Supplies list cells for client notification rows and lets the user answer each one. getView
 * binds the text and a remote service image, and shows a "more" icon when the row's click flag is
 * not "0". Tapping that icon stores the row's order id and process id, then opens either a
 * feedback dialog or a charge dialog. Each dialog button writes process_number (feedback also
 * writes comments and rate) into adapter fields. service_process_update then reads those fields to
 * build one GET request, and its JSON reply is shown as a toast.
 */
package com.jalvolia.engineer.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvolia.engineer.Appconstant;
import com.jalvolia.engineer.DataClass.ClientNotificationList;
import com.jalvolia.engineer.R;
import com.jalvolia.engineer.service.mAsyncTask;
import com.jalvolia.engineer.service.mWebService;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONObject;

public class ClientNotificationAdapter extends BaseAdapter {
    Context context;
    ArrayList<ClientNotificationList> arrlist;
    LayoutInflater inflater;
    /**
     * These fields are shared request state. Click handlers set them before calling
     * service_process_update, which reads whatever they hold at that moment, so any new caller
     * must assign them first.
     */
    public String process_number="",order_id="",comments="",rate="",tag="";


    public ClientNotificationAdapter(Context context, ArrayList<ClientNotificationList> arrlist) {
        this.context = context;
        this.arrlist = arrlist;
        inflater=LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return arrlist.size();
    }

    @Override
    public Object getItem(int pos) {
        return arrlist.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(final int pos, View view, ViewGroup group) {

        final ViewHolder holder;
        // Uses the view holder pattern: a fresh cell is inflated and its views are looked up once,
        // then cached in the tag so recycled cells skip findViewById.
        if(view==null){
            holder=new ViewHolder();
            view=inflater.inflate(R.layout.client_notification_cell,null);
            holder.cli_noti_id=(TextView)view.findViewById(R.id.cli_noti_id);
            holder.cli_noti_ord_msg=(TextView)view.findViewById(R.id.cli_noti_ord_msg);
            holder.cli_noti_ord_date=(TextView)view.findViewById(R.id.cli_noti_ord_date);
            holder.srvc_img=(ImageView) view.findViewById(R.id.srvc_img);
            holder.iv_more=(ImageView) view.findViewById(R.id.iv_more);
            view.setTag(holder);
        }else{
            holder=(ViewHolder)view.getTag();
        }

        holder.cli_noti_id.setText(arrlist.get(pos).getNotification());
        holder.cli_noti_ord_msg.setText(arrlist.get(pos).getOrdId());
        holder.cli_noti_ord_date.setText(arrlist.get(pos).getTime());
        // Newlines are removed from the stored path before it is appended to the host; for example
        // "/img/a.png\n" becomes "/img/a.png" and then forms the full image address.
        String img_url = arrlist.get(pos).getSrvc_sl().replaceAll("\n", "");
        Log.d("SRVC_IMG",img_url);
        img_url="http://www.service-host.example"+img_url;
        Log.d("IMG_URL",img_url);

        // Picasso loads asynchronously into the holder's image view, so the image appears after
        // the cell is already returned.
        Picasso.with(context).load(img_url).into(holder.srvc_img);
        // Visibility is set in both branches because cells are recycled; setting it only one way
        // would leave a stale icon from an earlier row.
        if (arrlist.get(pos).getClick().equalsIgnoreCase("0")){
            holder.iv_more.setVisibility(View.GONE);
        }else{
            holder.iv_more.setVisibility(View.VISIBLE);
        }
        // Each bind installs a new listener in place of the old one, and it captures the final
        // pos, so the click acts on the row currently shown.
        holder.iv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImageView iv_click=holder.iv_more;
                // order_id and tag are stored before either dialog opens because the dialog
                // buttons call service_process_update, which reads order_id.
                order_id=arrlist.get(pos).getOrder_sl();
                tag=arrlist.get(pos).getProcess_id();
                // Any feedback value other than "0" (case-insensitive) opens the feedback dialog;
                // exactly "0" opens the charge dialog.
                if (!arrlist.get(pos).getFeedback().equalsIgnoreCase("0")) {
                    ShowfeedbackDialog(iv_click);
                }else{
                    ShowDialog(tag,iv_click,arrlist.get(pos).getIncident_charge(),arrlist.get(pos).getIv_charge(),arrlist.get(pos).getSpare_charge(),arrlist.get(pos).getTotal_incident(),arrlist.get(pos).getHandle_charge(),arrlist.get(pos).getAdditional_charge(),arrlist.get(pos).getTotal());
                }
            }
        });
        return view;
    }

    public class ViewHolder{
        TextView cli_noti_id, cli_noti_ord_msg, cli_noti_ord_date;
        LinearLayout ll_ic_charge, ll_iv_charge, ll_sp_charge;
        ImageView iv_more, srvc_img;
    }


    public void ShowDialog(String Tag,final ImageView imageview, String incident_charge, String investigation_charge, String spare_charge, String total_incident, final String handling_charge, final String additional_charge, final String total){
        final Dialog dialog=new Dialog(context);
        dialog.setContentView(R.layout.cli_noti_dilog_show);
        // Clearing comments and rate keeps values from an earlier feedback send out of the request
        // these buttons make.
        comments="";
        rate="";
        final TextView dilog_inc_charge=(TextView)dialog.findViewById(R.id.dilog_inc_charge);
        final TextView dialog_hourly_chg=(TextView)dialog.findViewById(R.id.dialog_hourly_chg);
        final TextView dialog_handling_percent=(TextView)dialog.findViewById(R.id.dialog_handling_percent);
        final TextView dialog_tax_percent=(TextView)dialog.findViewById(R.id.dialog_tax_percent);
        TextView tv_additional=(TextView)dialog.findViewById(R.id.tv_additional);
        TextView tv_handling=(TextView)dialog.findViewById(R.id.tv_handling);
        TextView tv_charge=(TextView)dialog.findViewById(R.id.tv_charge);
        TextView tv_perincident=(TextView)dialog.findViewById(R.id.tv_perincident);
        Button bt_acep=(Button)dialog.findViewById(R.id.bt_acep);
        Button bt_can=(Button)dialog.findViewById(R.id.bt_can);
        Button bt_chal=(Button)dialog.findViewById(R.id.bt_chal);

        // Prefixing "" turns a null charge into the text "null" instead of passing null to
        // setText.
        dilog_inc_charge.setText(""+incident_charge);
        dialog_hourly_chg.setText(""+spare_charge);
        dialog_handling_percent.setText(""+handling_charge);
        dialog_tax_percent.setText(""+additional_charge);

        // Tag "90" reveals the challenge button, and Tag "30" hides all charge labels and values,
        // leaving only the buttons. Any other Tag shows the charges as laid out.
        if(Tag.equalsIgnoreCase("90")){

            bt_chal.setVisibility(View.VISIBLE);



        }else  if(Tag.equalsIgnoreCase("30")){

            dilog_inc_charge.setVisibility(View.GONE);
            dialog_hourly_chg.setVisibility(View.GONE);
            dialog_handling_percent.setVisibility(View.GONE);
            dialog_tax_percent.setVisibility(View.GONE);
            tv_additional.setVisibility(View.GONE);
            tv_handling.setVisibility(View.GONE);
            tv_charge.setVisibility(View.GONE);
            tv_perincident.setVisibility(View.GONE);


        }

        bt_acep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Accept sends "40" when Tag is "30" and "130" otherwise; for example, Tag "90"
                // accepts with "130".
                if(Tag.equalsIgnoreCase("30")){

                    process_number="40";
                }else{

                    process_number="130";
                }
                service_process_update();
                imageview.setVisibility(View.GONE);
                dialog.dismiss();
            }
        });

        bt_can.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel sends "50" for Tag "30" and "110" otherwise. Unlike accept, it does not
                // hide the more icon, so the row can be answered again.
                if(Tag.equalsIgnoreCase("30")){

                    process_number="50";
                }else{

                    process_number="110";
                }
                service_process_update();
                dialog.dismiss();

            }
        });
        // Challenge always sends "100", whatever the Tag.
        bt_chal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                process_number="100";
                service_process_update();

                imageview.setVisibility(View.GONE);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Collects a comment and a whole-star rating, then sends them with process code "160"; cancel
     * only closes the dialog and makes no request.
     */
    public void ShowfeedbackDialog(final ImageView imageview){
        final Dialog dialog=new Dialog(context);
        dialog.setContentView(R.layout.dialog_feedback);
        final EditText et_comments=(EditText)dialog.findViewById(R.id.et_comments);
        Button bt_cancel=(Button)dialog.findViewById(R.id.bt_cancel);
        Button bt_send=(Button)dialog.findViewById(R.id.bt_send);
        final RatingBar engg_ratings=(RatingBar)dialog.findViewById(R.id.engg_ratings);

        // Maps the touch position across the bar to a whole-star rating
        engg_ratings.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float touchPositionX = event.getX();
                float width = engg_ratings.getWidth();
                // For example, a touch at x=90 on a bar 200 wide gives 90/200*5 = 2.25, which
                // truncates to 2, plus 1 = 3 stars. A touch at the left edge gives 1, so zero
                // stars cannot be picked by touch.
                float starsf = (touchPositionX / width) * 5.0f;
                int stars = (int)starsf + 1;
                engg_ratings.setRating(stars);

                // Returning true consumes every touch event, so the bar's own drag handling never
                // runs and the rating comes only from this calculation.
                return true;
            }
        });

        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        bt_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                process_number="160";
                comments=et_comments.getText().toString().trim();
                // The rating is sent as an integer string; for example, 3.0 becomes "3".
                rate=String.valueOf((int) engg_ratings.getRating());
                service_process_update();
                imageview.setVisibility(View.GONE);
                dialog.dismiss();

            }
        });
        dialog.show();
    }

    /**
     * Builds the request from the shared fields plus the stored user id and a key from
     * Appconstant.sha1(), leaving the other parameters empty. The request is sent only when
     * mWebService reports a connection.
     */
    public void service_process_update(){

        Uri.Builder myBuilder= Uri.parse("https://www.service-host.example/admin/include/myWebserviceForApps.php").buildUpon()
                .appendQueryParameter("action","service_process_update")
                .appendQueryParameter("process_type",process_number)
                .appendQueryParameter("user_sno",Getuserid())
                .appendQueryParameter("order_sno",order_id)
                .appendQueryParameter("otp","")
                .appendQueryParameter("comments",comments)
                .appendQueryParameter("ratings",rate)
                .appendQueryParameter("lat","")
                .appendQueryParameter("long","")
                .appendQueryParameter("reschedule_date","")
                .appendQueryParameter("reschedule_time","")
                .appendQueryParameter("incedent_count","")
                .appendQueryParameter("hour_count","")
                .appendQueryParameter("spare_cost","")
                .appendQueryParameter("handling_cost","")
                .appendQueryParameter("doc_type","")
                .appendQueryParameter("key", Appconstant.sha1());
        // Uri.Builder percent-encodes each query value, so comments with spaces or symbols arrive
        // intact.
        String mUrl=myBuilder.build().toString();

        if (new mWebService().checkInternetConnection(context)) {

            new mAsyncTask(context, mUrl, new mAsyncTask.AsyncResponse() {
                @Override
                public void processFinish(String output) {
                    try {
                        JSONObject mObj = new JSONObject(output);
                        // Both outcomes show the server's msg text; error_code only decides the
                        // branch. A missing field or a non-JSON reply falls to the catch, which
                        // shows a generic message.
                        if (mObj.getInt("error_code") == 0) {
                            Toast.makeText(context, "" + mObj.getString("msg"), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(context, "" + mObj.getString("msg"), Toast.LENGTH_LONG).show();
                        }

                    } catch (Exception e) {
                        Toast.makeText(context, "Sorry Some Error Occured", Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                    }
                }
            }).execute();
        } else {
            Toast.makeText(context, "No Internet Connection", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Reads the user id saved under "id" in the private "VALUE" preferences, or returns "" if none
     * is stored.
     */
    public String Getuserid(){
        SharedPreferences sharedPreferences=context.getSharedPreferences("VALUE",Context.MODE_PRIVATE);
        return sharedPreferences.getString("id","");
    }

}
