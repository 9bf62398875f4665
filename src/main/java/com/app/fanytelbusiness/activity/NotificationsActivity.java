/*
 * Shows the stored notifications in a scrolling list, stores the message body of the notification
 * that launched the screen, and lets the user delete an entry after a long press and a
 * confirmation dialog. onCreate wires the views, clears the promotions notification through the
 * helper, obtains the view model, inserts the intent's body on a fresh start, then observes the
 * view model's notification list. Each delivered list refills mAllNotifications, the same list
 * object the adapter reads, so the adapter changes only when that observer runs. Deletion is
 * handed to the view model, and the back arrow reuses the activity's back handling.
 */
package com.app.fanytelbusiness.activity;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.fanytelbusiness.R;
import com.app.fanytelbusiness.roomDB.NotificationData;
import com.app.fanytelbusiness.utils.NotificationMethodHelper;
import com.app.fanytelbusiness.viewmodel.NotificationViewModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class NotificationsActivity extends BaseActivity {

    private static final String TAG = "NotificationActivity";

    private ImageView mBackNotification;
    private FrameLayout mBannerParentLayout;
    private NotificationViewModel mNotificationViewModel;


    private NotificationMethodHelper mNotificationHelper;

    private RecyclerView mRecyclerView;

    private NotificationAdapter recyclerViewAdapter;

    /**
     * The adapter keeps this exact list object rather than a copy, so the observer must clear and
     * refill it in place; assigning a new list to this field would leave the adapter showing the
     * old one.
     */
    private ArrayList<NotificationData> mAllNotifications = new ArrayList<>();
     TextView mTvNoData;
    /*
     *  Ask the user if they want to delete this notification.
     * */
    private void notificationDeleteConfirmation(Context context,
                                                NotificationData notificationData) {

        try {

            // A new dialog is built for each long press, and the captured notificationData is the
            // row removed if the user confirms.
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.alertdialog_close);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.show();
            TextView messgae = (TextView) dialog.findViewById(R.id.tv_alert_message);
            Button OK = (Button) dialog.findViewById(R.id.btn_alert_ok);
            Button Cancel = (Button) dialog.findViewById(R.id.btn_alert_cancel);
            messgae.setText(getString(R.string.promotional_delete_single_notification_alert_message));

            OK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                    // The dialog is dismissed before the delete request, and the list on screen is
                    // not changed here, only when the observer receives a new list.
                    mNotificationViewModel.deleteNotification(notificationData);
                }
            });
            Cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                }
            });

        } catch (Exception e) {
            // If any step of building the dialog throws, the stack trace is printed and nothing is
            // deleted.
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // getRunningTasks(10) returns at most ten tasks, and index 0 is treated as the current
        // one.
        ActivityManager mngr = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskList = mngr.getRunningTasks(10);
        // Normal back navigation happens only when this task holds more than one activity and this
        // screen is on top; otherwise, for example when this screen is the task's only activity,
        // the home screen is started and this activity finishes.
        if (taskList.get(0).numActivities > 1 && taskList.get(0).topActivity.getClassName().equals(this.getClass().getName())) {
            super.onBackPressed();
        } else {
            startActivity(new Intent(getApplicationContext(), HomeScreenActivity.class));
            finish();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications);

        mBackNotification = (ImageView) findViewById(R.id.tv_promotional_back_arrow);
        mNotificationHelper = new NotificationMethodHelper();
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_promotional);
        mTvNoData=(TextView)findViewById(R.id.nodata);
        // Fixed size lets the RecyclerView skip relayout of itself when the adapter's contents
        // change.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is created with the still-empty shared list, which is filled later by the
        // observer.
        recyclerViewAdapter = new NotificationAdapter(this, mAllNotifications);
        mRecyclerView.setAdapter(recyclerViewAdapter);
        // Cancel the notification.



        mNotificationHelper.canclePromotionsNotification();
        mNotificationViewModel = ViewModelProviders.of(this).get(NotificationViewModel.class);

        // The savedInstanceState check stops a re-created activity, for example after rotation,
        // from inserting the same body again; a missing or empty body inserts nothing.
        if(savedInstanceState == null && getIntent().getStringExtra("body")!=null && !getIntent().getStringExtra("body").isEmpty()){

            String text = getIntent().getStringExtra("text");
            String type = getIntent().getStringExtra("type");
            String click_action = getIntent().getStringExtra("click_action");
            String title = getIntent().getStringExtra("title");
            String messageBody = getIntent().getStringExtra("body");
            // Only the body is stored; the other extras are read into locals but not passed on.
            mNotificationViewModel.insert(messageBody);

        }

        // The observer is tied to this activity's lifecycle, so it is removed automatically when
        // the activity is destroyed.
        mNotificationViewModel.getAllNotifications().observe(this, new Observer<List<NotificationData>>() {
            @Override
            public void onChanged(@Nullable final List<NotificationData> allNotifications) {
                // Update the cached copy of the notifications in the adapter.
                mAllNotifications.clear();
                mAllNotifications.addAll(allNotifications);
                int sizeisis = mAllNotifications.size();
                String sdsad = String.valueOf(mAllNotifications);
                // The whole list is re-bound because no per-item change information is kept.
                recyclerViewAdapter.notifyDataSetChanged();

                // The empty-state text is shown when the list has zero items and hidden as soon as
                // one exists.
                if (mAllNotifications.size()>0)
                    mTvNoData.setVisibility(View.GONE);
                else
                    mTvNoData.setVisibility(View.VISIBLE);
            }
        });

        mBackNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    // Adapter listing all stored notifications.
    class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NotificationViewHolder> {


        class NotificationViewHolder extends RecyclerView.ViewHolder {
            private final TextView notificationItemView;

            public NotificationViewHolder(@NonNull View itemView) {
                super(itemView);
                // The row's text view is looked up once per holder and reused on every bind.
                notificationItemView = itemView.findViewById(R.id.comment_title);
                String ssdxzcczx = String.valueOf(notificationItemView);
            }

        }

        private final LayoutInflater mInflater;
        /**
         * Holds the activity's mAllNotifications reference passed to the constructor.
         */
        private List<NotificationData> allNotifications; // Cached copy of the notifications

        NotificationAdapter(Context context, ArrayList<NotificationData> mAllNotifications) {
            mInflater = LayoutInflater.from(context);
            allNotifications = mAllNotifications;

        }

        @Override
        public NotificationAdapter.NotificationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = mInflater.inflate(R.layout.promotions, parent, false);
            return new NotificationAdapter.NotificationViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull final NotificationAdapter.NotificationViewHolder holder, int position) {
            // The row is captured as final so the long-click listener deletes the item bound at
            // this moment.
            final NotificationData current = allNotifications.get(position);
            int sizeofNotificationdata = allNotifications.size();
            holder.notificationItemView.setText(current.getNotificationMessage());
            String noti =current.getNotificationMessage();


            holder.notificationItemView.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View view) {

                    notificationDeleteConfirmation(NotificationsActivity.this, current);


                    // Returning false reports the long click as not consumed, even though the
                    // dialog has already been shown.
                    return false;
                }
            });
        }

        @Override
        public int getItemCount() {
            // With a null list the adapter reports zero rows instead of throwing.
            if (allNotifications != null) {
                return allNotifications.size();
            }
            return 0;
        }

    }
}
