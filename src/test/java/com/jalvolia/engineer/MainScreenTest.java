/*
 * Each test builds its own screen through mainScreen or Host.start, acts on it as a user would,
 * and checks either the views or the web service's rows, read through StandInWebService.find. The
 * main screen's data comes back asynchronously, so checks on loaded data go through Host.await or
 * row. Local behaviour, such as search filtering or input errors, is asserted straight after the
 * action.
 */
package com.jalvolia.engineer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.jalvolia.engineer.fragment.FragmentWorkingPlan;

import example.homeservice.StandInWebService;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 5 to 7 and 9 to 14: the main screen, its work list, its drawer, and the engineer notification list. */
@RunWith(StandInRunner.class)
public class MainScreenTest {

    @After
    public void close() {
        // Close also resets the Picasso singleton, so images in the next test load through a fresh
        // dispatcher.
        Host.close();
    }

    static WorkengineerMainActivity mainScreen(String device) throws Exception {
        Host.device(device, 22.5726, 88.3639);
        // For this id the splash's first started screen must be WorkengineerMainActivity, or the
        // cast fails with a ClassCastException.
        return (WorkengineerMainActivity) Host.next(Host.launch(new Intent()).get());
    }

    static String title(Activity main) {
        return ((TextView) main.findViewById(R.id.tv_actionTitle)).getText().toString();
    }

    static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    static String text(View parent, int id) {
        // A missing id fails with a NullPointerException, and a view that is not a TextView fails
        // with a ClassCastException.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static RecyclerView list(Activity main) {
        return main.findViewById(R.id.lv_work_plan);
    }

    private static View row(Activity main, int position) {
        // Scrolling makes the list lay out the wanted row. The wait ends when its holder exists or
        // the list is too short; for example, position 4 of 4 items returns null at once.
        list(main).scrollToPosition(position);
        Host.await(() -> list(main).getAdapter().getItemCount() <= position || list(main).findViewHolderForAdapterPosition(position) != null);
        RecyclerView.ViewHolder holder = list(main).findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /** The drawer's item, as the drawer's list shows it. */
    private static View drawerItem(WorkengineerMainActivity main, int id) {
        ListView drawer = main.findViewById(R.id.lv_drw);
        // The row is inflated fresh outside the list, so its items carry the listeners the adapter
        // sets now; every item looked up here sits in row 0.
        return drawer.getAdapter().getView(0, null, drawer).findViewById(id);
    }

    /** Pulls a list down, as the user does to reload it. */
    static void pull(SwipeRefreshLayout layout) throws Exception {
        // Reads the private listener by reflection and calls onRefresh directly, which skips the
        // pull gesture and its spinner.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    private static Map<String, String> user(String sno) {
        // Tests change the returned row in place and then expect the service to act on the change.
        return StandInWebService.find(StandInWebService.users, "sno", sno);
    }

    @Test
    public void theMainScreenOpensItsDrawerBellAndMinimizeDialog() throws Exception {
        WorkengineerMainActivity main = mainScreen("engineer-device-101");
        assertEquals("Work List", title(main));

        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        main.findViewById(R.id.iv_ActionMenu).performClick();
        // The drawer only moves when computeScroll runs, so each poll steps its animation before
        // checking.
        Host.await(() -> {
            drawer.computeScroll();
            return drawer.isDrawerOpen(GravityCompat.START);
        });
        assertEquals("Ravi Kumar", text(main, R.id.tv_name_engineer_name_work_eng));
        Host.await(() -> ((ImageView) main.findViewById(R.id.iv_profile)).getDrawable() instanceof BitmapDrawable);
        main.findViewById(R.id.iv_ActionMenu).performClick();
        Host.await(() -> {
            drawer.computeScroll();
            return !drawer.isDrawerVisible(GravityCompat.START);
        });

        ((TextView) main.findViewById(R.id.tv_cart)).setText("3");
        // The badge was set to 3 just before, so the check after this tap shows that the tap
        // resets it to 0.
        main.findViewById(R.id.iv_notification).performClick();
        assertEquals("Notification", title(main));
        assertEquals("0", text(main, R.id.tv_cart));

        // The first back press, from the Notification screen, must open no dialog; only the second
        // asks whether to minimize.
        int dialogs = ShadowDialog.getShownDialogs().size();
        main.onBackPressed();
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        main.onBackPressed();
        AlertDialog minimize = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Do You Want to Minimize", ((TextView) minimize.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void attendanceAndTheMinutesLocationReachTheServer() throws Exception {
        WorkengineerMainActivity main = mainScreen("engineer-device-101");
        Switch attendance = main.findViewById(R.id.mySwitch);
        // The seeded engineer starts with attendance on, so switching it off sends a change that
        // the service records as "0".
        assertTrue(attendance.isChecked());
        attendance.setChecked(false);
        Host.await(() -> "0".equals(user("101").get("attendance")));

        // A new GPS fix, then LatLongService called directly instead of waiting a minute for the
        // thread.
        Host.device("engineer-device-101", 22.6, 88.4);
        main.LatLongService();
        Host.await(() -> "22.6".equals(user("101").get("lat")) && "88.4".equals(user("101").get("long")));
        assertEquals(Collections.emptyList(), StandInWebService.cleartext);
    }

    @Test
    public void attendanceOfAnAccountNotYetActiveIsRefused() throws Exception {
        WorkengineerMainActivity main = mainScreen("engineer-device-101");
        // The account is deactivated on the service after the screen has loaded, so the switch
        // still starts checked.
        user("101").put("active", "0");
        Switch attendance = main.findViewById(R.id.mySwitch);
        attendance.setChecked(false);
        Host.await(() -> ShadowToast.showedToast("Your account is not active yet: attendance can't be changed"));
        // After the refusal the switch is set back to checked.
        assertTrue(attendance.isChecked());

        FragmentWorkingPlan plan = (FragmentWorkingPlan) main.getSupportFragmentManager().findFragmentById(R.id.fl_FragmentHolder);
        // The toast count is taken first, because showedToast would already be true from the
        // switch's refusal.
        int toasts = ShadowToast.shownToastCount();
        // Calls the fragment's update_attendance directly with status "0" to reach the same
        // refusal without the switch.
        plan.status = "0";
        plan.update_attendance();
        Host.await(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("Your account is not active yet: attendance can't be changed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theWorkListShowsTheJobsAndFindsThemBySearch() throws Exception {
        WorkengineerMainActivity main = mainScreen("engineer-device-101");
        View first = row(main, 0);
        assertEquals("10:00 AM", text(first, R.id.tv_time_workplan));
        assertEquals("Anita Ghosh", text(first, R.id.tv_client_name_work_eng));
        assertEquals("5550100201", text(first, R.id.tv_client_phn_no_work_eng));
        assertEquals("5001", text(first, R.id.tv_order_id));
        assertEquals("AC Repair", text(first, R.id.tv_status_wrk));
        assertEquals("Engineer Assigned", text(first, R.id.tv_status_name));
        // The list shows all four seeded jobs before any search.
        assertEquals(4, list(main).getAdapter().getItemCount());

        EditText search = main.findViewById(R.id.inputSearch);
        // Each pair is a query and the one order id it must leave: a phone number, an order id, a
        // status phrase and a time each match.
        String[][] searches = {{"5550100202", "5002"}, {"5004", "5004"}, {"job completed", "5003"}, {"10:00", "5001"}};
        for (String[] query : searches) {
            search.setText(query[0]);
            // There is no wait here: filtering must apply as soon as setText returns.
            assertEquals(1, list(main).getAdapter().getItemCount());
            assertEquals(query[1], text(row(main, 0), R.id.tv_order_id));
        }
        // "PM" leaves three jobs; the first one, at 10:00 AM, drops out.
        search.setText("PM");
        assertEquals(3, list(main).getAdapter().getItemCount());
    }

    @Test
    public void pullingTheWorkListReloadsItAfterASearch() throws Exception {
        WorkengineerMainActivity main = mainScreen("engineer-device-101");
        // Waits for the first row, so the list has loaded before the search.
        row(main, 0);
        EditText search = main.findViewById(R.id.inputSearch);
        search.setText("5002");
        // The search runs and is cleared first, so the pull must reload even after the filter has
        // run.
        search.setText("");
        // The service's row changes after the first load, so only a real reload shows the new
        // name.
        StandInWebService.find(StandInWebService.jobs, "order_sno", "5001").put("client_name", "Anita Sen");
        pull(main.findViewById(R.id.activity_main_swipe_refresh_layout));
        Host.await(() -> "Anita Sen".equals(text(row(main, 0), R.id.tv_client_name_work_eng)));
    }

    @Test
    public void anAccountWithoutJobsNotYetConfiguredSeesTheConfigurationText() throws Exception {
        WorkengineerMainActivity main = mainScreen("engineer-device-101");
        // Stores another account id with useractive "0", then asks for the list again through the
        // drawer.
        main.getSharedPreferences("VALUE", 0).edit().putString("id", "104").putString("useractive", "0").commit();
        drawerItem(main, R.id.tv_noti).performClick();
        Host.await(() -> main.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        assertTrue(text(main, R.id.empty_view).startsWith("Configuration is not completed yet."));
    }

    @Test
    public void aTappedJobOpensItsDetailUnlessItIsClosed() throws Exception {
        WorkengineerMainActivity main = mainScreen("engineer-device-101");
        // Row 2 is a closed job, so tapping it must leave the Work List in place.
        row(main, 2).performClick();
        assertEquals("Work List", title(main));

        row(main, 1).performClick();
        // Waits until the detail view exists, then checks the four labels built from the stored
        // values.
        Host.await(() -> main.findViewById(R.id.tv_detail_order) != null);
        assertEquals("Order 5002", text(main, R.id.tv_detail_order));
        assertEquals("Client location: 22.5850, 88.4120", text(main, R.id.tv_detail_location));
        assertEquals("Helpdesk: 5550100199", text(main, R.id.tv_detail_helpdesk));
        assertEquals("L2: 5550100188", text(main, R.id.tv_detail_l2));
    }

    @Test
    public void thePhoneNumberChangesWhereTheOldOneMatches() throws Exception {
        WorkengineerMainActivity main = mainScreen("engineer-device-101");
        // The form compares against the old number in the VALUE preferences, so that number is
        // stored first.
        main.getSharedPreferences("VALUE", 0).edit().putString("ph", "5550100101").commit();
        drawerItem(main, R.id.tv_change_phone).performClick();
        Host.await(() -> main.findViewById(R.id.bt_ok) != null);
        assertEquals("Change Phone Number", title(main));

        main.findViewById(R.id.bt_ok).performClick();
        // An empty form is refused on the old-number field.
        assertEquals("Enter Your Old Password", ((EditText) main.findViewById(R.id.et_old_pass)).getError().toString());
        ((EditText) main.findViewById(R.id.et_old_pass)).setText("5550100999");
        ((EditText) main.findViewById(R.id.et_pass)).setText("5550100777");
        ((EditText) main.findViewById(R.id.et_pass1)).setText("ravi123");
        main.findViewById(R.id.bt_ok).performClick();
        // The mismatch toast shows synchronously, so no wait is needed.
        assertEquals("Old Phone Number Doesn't Match", ShadowToast.getTextOfLatestToast());

        ((EditText) main.findViewById(R.id.et_old_pass)).setText("5550100101");
        main.findViewById(R.id.bt_ok).performClick();
        // A matching number goes to the service; after its reply the service row holds the new
        // number and the screen switches to Today's Plan.
        Host.await(() -> ShadowToast.showedToast("Phone number changed to 5550100777"));
        assertEquals("5550100777", user("101").get("phone"));
        assertEquals("Today's Plan", title(main));
    }

    @Test
    public void theProfileShowsWhatTheDeviceCheckStored() throws Exception {
        WorkengineerMainActivity main = mainScreen("engineer-device-101");
        drawerItem(main, R.id.tv_profile).performClick();
        Host.await(() -> main.findViewById(R.id.tv_myprofile_name) != null);
        // Every field below is what the splash's device check stored for engineer 101.
        assertEquals("Profile Change", title(main));
        assertEquals("Ravi Kumar", text(main, R.id.tv_myprofile_name));
        assertEquals("ravi@example.com", text(main, R.id.tv_myprofile_email));
        assertEquals("12 Lake Road", text(main, R.id.tv_myprofile_add1));
        assertEquals("700091", text(main, R.id.tv_myprofile_pin));
        assertEquals("1990-04-12", text(main, R.id.tv_myprofile_dob));
        assertEquals("5550100102", text(main, R.id.tv_myprofile_altphn));
        Host.await(() -> ((ImageView) main.findViewById(R.id.iv_myprofile_image)).getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void invitingFriendsSharesToWhatsAppWhereItIsInstalled() throws Exception {
        WorkengineerMainActivity main = mainScreen("engineer-device-101");
        // With checkActivities on, Robolectric resolves started intents against installed
        // activities, so the first tap, with no share target registered, must start nothing.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        drawerItem(main, R.id.tv_inf).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());

        ComponentName whatsApp = new ComponentName("com.whatsapp", "com.whatsapp.ContactPicker");
        // Registers a package that accepts plain-text ACTION_SEND, so the second tap must send the
        // invitation straight to it.
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(whatsApp);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("text/plain");
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(whatsApp, filter);
        drawerItem(main, R.id.tv_inf).performClick();
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.whatsapp", share.getPackage());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Try out the Dobby App"));
    }

    @Test
    public void faqAndQuotationGuidelinesLoadTheirPages() throws Exception {
        WorkengineerMainActivity main = mainScreen("engineer-device-101");
        drawerItem(main, R.id.tv_faq).performClick();
        // Each drawer item starts a page screen; Host.next opens it, and the URL its WebView
        // loaded last is checked.
        Activity faq = Host.next(main);
        assertEquals("https://service.example/admin/docs/ServicePro_faq.htm", shadowOf((WebView) faq.findViewById(R.id.webview)).getLastLoadedUrl());
        drawerItem(main, R.id.tv_Quotation).performClick();
        Activity quotation = Host.next(main);
        assertEquals("https://service.example/admin/docs/ServicePro_QuotationGuidelines.htm", shadowOf((WebView) quotation.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void exitFinishesTheMainScreenAndItsMinuteThread() throws Exception {
        WorkengineerMainActivity main = mainScreen("engineer-device-101");
        drawerItem(main, R.id.tv_exi).performClick();
        // Exit finishes the screen; Host.close then destroys it, which must end the minute thread
        // t.
        assertTrue(main.isFinishing());
        Host.close();
        // join waits at most 5 s and doesn't throw on timeout, so isAlive is what fails a thread
        // that is still running.
        main.t.join(5000);
        assertFalse(main.t.isAlive());
    }

    @Test
    public void theEngineerNotificationListShowsItsRows() {
        Activity notifications = Host.start(EngineerNotificationActivity.class, new Intent()).get();
        ListView list = notifications.findViewById(R.id.lv_notification);
        // Twenty rows with no wait: the list is filled while the screen is created.
        assertEquals(20, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("24-10-16", text(row, R.id.tv_worker_noti_date));
        // The trailing space is part of the expected text, since setText shows the value as it is.
        assertEquals("3:45Am ", text(row, R.id.tv_worker_noti_time));
        assertEquals("Alex", text(row, R.id.tv_worker_noti_name));
        assertEquals("Completed", text(row, R.id.tv_worker_noti_status));
        // getChildAt(0) is non-null only once the ListView has laid out a row, so this shows the
        // list was actually drawn.
        assertNotNull(list.getChildAt(0));
    }
}
