/*
 * Robolectric tests for the main screen's notification list and for push messages. Most tests open
 * the list with the notification icon and wait for rows served by StandInWebService. They then
 * open a row's dialog and check both the toast and the job record the service holds. The push test
 * hands a token and a message straight to MyFirebaseMessagingService and follows the posted
 * notification back into a main screen.
 */
package com.jalvolia.engineer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.jalvolia.engineer.service.MyFirebaseMessagingService;

import example.homeservice.StandInWebService;

import java.util.Collections;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 8 and 15: the clients' notifications and answering them, and push messages. */
@RunWith(StandInRunner.class)
public class NotificationsTest {

    @After
    public void close() {
        Host.close();
    }

    /** The main screen on Notifications, once its rows are there. */
    private static WorkengineerMainActivity notifications() throws Exception {
        WorkengineerMainActivity main = MainScreenTest.mainScreen("engineer-device-101");
        main.findViewById(R.id.iv_notification).performClick();
        // Rows arrive asynchronously. The null check comes first so that getChildCount is never
        // called on a list not yet in the layout. Returning before any row exists would make row()
        // find nothing.
        Host.await(() -> main.findViewById(R.id.lv_cli_noti) != null && list(main).getChildCount() > 0);
        return main;
    }

    private static ListView list(WorkengineerMainActivity main) {
        return main.findViewById(R.id.lv_cli_noti);
    }

    /**
     * Returns the first laid-out row whose order text matches and whose iv_more button is visible.
     * Answered rows hide that button, so they are skipped. Only the ListView's current children
     * are searched, and if none matches the test fails with an AssertionError.
     */
    private static View row(WorkengineerMainActivity main, String order) {
        for (int i = 0; i < list(main).getChildCount(); i++) {
            if (MainScreenTest.text(list(main).getChildAt(i), R.id.cli_noti_id).equals(order)
                    && list(main).getChildAt(i).findViewById(R.id.iv_more).getVisibility() == View.VISIBLE) {
                return list(main).getChildAt(i);
            }
        }
        throw new AssertionError("no actionable row for " + order);
    }

    /**
     * Looks a job up by order_sno. Callers pass the bare number, for example "5003", while the
     * rows display "ORD5003".
     */
    private static Map<String, String> job(String order) {
        return StandInWebService.find(StandInWebService.jobs, "order_sno", order);
    }

    @Test
    public void feedbackWithTheFifthStarAnswersTheNotification() throws Exception {
        WorkengineerMainActivity main = notifications();
        View row = row(main, "ORD5003");
        assertEquals("Plumbing job completed: please give your feedback", MainScreenTest.text(row, R.id.cli_noti_ord_msg));
        // The service image loads in the background, so the test waits until the row's ImageView
        // holds a bitmap.
        Host.await(() -> ((ImageView) row.findViewById(R.id.srvc_img)).getDrawable() instanceof BitmapDrawable);

        row.findViewById(R.id.iv_more).performClick();
        Dialog feedback = ShadowDialog.getLatestDialog();
        RatingBar stars = feedback.findViewById(R.id.engg_ratings);
        // An unlaid RatingBar has zero width, so a touch could not map to a star. With a width of
        // 500, x = 450 falls in the last fifth, which the rating of 5 asserted below relies on.
        stars.layout(0, 0, 500, 100);
        long now = SystemClock.uptimeMillis();
        stars.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 450, 50, 0));
        ((EditText) feedback.findViewById(R.id.et_comments)).setText("Quick and tidy");
        feedback.findViewById(R.id.bt_send).performClick();

        Host.await(() -> ShadowToast.showedToast("Order 5003 updated: process 160"));
        assertEquals("5", job("5003").get("ratings"));
        assertEquals("Quick and tidy", job("5003").get("comments"));
        // Answering hides the row's action button, so row() would no longer find ORD5003.
        assertEquals(View.GONE, row.findViewById(R.id.iv_more).getVisibility());

        String thanks = "Plumbing job completed: thank you for your feedback";
        // Editing the fourth notification in the service data and then pulling to refresh proves
        // the list is fetched again. The new text must appear in row 3 of five.
        StandInWebService.notifications.get(3).put("message", thanks);
        MainScreenTest.pull(main.findViewById(R.id.activity_main_swipe_refresh_layout));
        Host.await(() -> list(main).getChildCount() == 5 && thanks.equals(MainScreenTest.text(list(main).getChildAt(3), R.id.cli_noti_ord_msg)));
    }

    @Test
    public void eachChargesButtonSendsTheCodeForItsProcess() throws Exception {
        // Each case is {order, a value that picks which controls the dialog shows, button id name,
        // expected process_type}. For example, {"5002","90","bt_chal","100"} needs bt_chal and
        // tv_charge visible and, once clicked, leaves the job at process 100.
        String[][] cases = {{"5001", "30", "bt_acep", "40"}, {"5001", "30", "bt_can", "50"},
                {"5002", "90", "bt_chal", "100"}, {"5002", "90", "bt_acep", "130"}, {"5004", "60", "bt_can", "110"}};
        for (String[] c : cases) {
            // Orders repeat across cases and every click changes a job, so the data is reseeded
            // before each case.
            StandInWebService.reseed();
            WorkengineerMainActivity main = notifications();
            row(main, "ORD" + c[0]).findViewById(R.id.iv_more).performClick();
            Dialog charges = ShadowDialog.getLatestDialog();
            assertEquals(c[1].equals("90") ? View.VISIBLE : View.GONE, charges.findViewById(R.id.bt_chal).getVisibility());
            assertEquals(c[1].equals("30") ? View.GONE : View.VISIBLE, charges.findViewById(R.id.tv_charge).getVisibility());
            // getIdentifier turns an id name such as "bt_acep" into its R.id value, so one table
            // can drive every button.
            charges.findViewById(main.getResources().getIdentifier(c[2], "id", main.getPackageName())).performClick();
            Host.await(() -> ShadowToast.showedToast("Order " + c[0] + " updated: process " + c[3]));
            assertEquals(c[3], job(c[0]).get("process_type"));
            assertEquals(Collections.emptyList(), StandInWebService.cleartext);
            Host.close();
        }
    }

    @Test
    public void aReusedRowShowsTheIconOfItsOwnNotification() throws Exception {
        ListView list = list(notifications());
        // getView(4, null) builds a row for position 4, which is then passed as the recycled view
        // for position 0. The result must show position 0's visible action button, whatever state
        // row 4 left it in.
        View reused = list.getAdapter().getView(0, list.getAdapter().getView(4, null, list), list);
        assertEquals(View.VISIBLE, reused.findViewById(R.id.iv_more).getVisibility());
    }

    @Test
    public void anEngineerWithoutNotificationsSeesTheEmptyView() throws Exception {
        WorkengineerMainActivity main = MainScreenTest.mainScreen("engineer-device-101");
        // The stored id is switched to 104 before the icon is clicked, so the list loads for an
        // account the test expects to have no notifications.
        main.getSharedPreferences("VALUE", 0).edit().putString("id", "104").commit();
        main.findViewById(R.id.iv_notification).performClick();
        Host.await(() -> main.findViewById(R.id.empty_view) != null && main.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list(main).getVisibility());
    }

    @Test
    public void pushTokensAndMessagesReachTheMainScreen() throws Exception {
        WorkengineerMainActivity main = MainScreenTest.mainScreen("engineer-device-101");
        MyFirebaseMessagingService push = Robolectric.setupService(MyFirebaseMessagingService.class);

        push.onNewToken("push-token-2");
        // A new token must subscribe the app to the "global" topic and be saved as regId under
        // ah_firebase.
        Host.await(() -> FirebaseMessaging.getInstance().getTopics().contains("global"));
        assertEquals("push-token-2", main.getSharedPreferences("ah_firebase", 0).getString("regId", null));

        push.onMessageReceived(new RemoteMessage(Collections.singletonMap("message", "New quotation for order 5002")));
        Host.await(() -> "1".equals(MainScreenTest.text(main, R.id.tv_cart)));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("New quotation for order 5002", shadowOf(shown).getContentText().toString());
        // The tap intent must carry a "title" extra. Launching it must open a main screen titled
        // Notification and leave no notification posted.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertTrue(tap.hasExtra("title"));

        WorkengineerMainActivity opened = (WorkengineerMainActivity) Host.next(Host.launch(tap).get());
        assertEquals("Notification", MainScreenTest.title(opened));
        assertEquals(0, shadowOf(manager).size());
    }
}
