/*
 * Shows the notification screen: a RecyclerView whose adapter reports exactly one row, inflated
 * from row_notification, with binding and clicks left empty. While the fragment is resumed, a
 * broadcast receiver registered for StaticData.ACTION_FROM_NOTIFICATION rebuilds the list and then
 * passes the activity to StaticData.clearNotification. onPause unregisters the receiver, so
 * broadcasts sent while paused are not received. The header and back button are set up on the
 * hosting BaseFragmentActivity, which mActivity holds from initialization on.
 */
package com.garvovo.kidsallinone.english.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garvovo.kidsallinone.english.R;
import com.garvovo.kidsallinone.english.activities.BaseFragmentActivity;
import com.garvovo.kidsallinone.english.commons.StaticData;

public class NotificationsFragment extends Fragment {
    public BaseFragmentActivity mActivity;
    public View rootView;
    private TextView mTextViewEmpty;
    private RecyclerView mRecyclerView;

    /**
     * Runs for each matching broadcast while registered; exceptions from reloading or clearing are
     * printed and not rethrown.
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                loadNotifications();
                StaticData.clearNotification(mActivity);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_notifications, container, false);
        initialization();
        getWidgetReference(rootView);
        // loadNotifications needs mActivity from initialization and mRecyclerView from
        // getWidgetReference, so it must come after both.
        loadNotifications();
        return rootView;
    }

    private void initialization() {
        mActivity = (BaseFragmentActivity) getActivity();
        mActivity.setHeaderTitle("", R.string.lbl_notification, R.drawable.icon_read_girls,null);
        mActivity.setHeaderImageBg(R.color.colorCat13,R.color.colorCat13);
        mActivity.setOptionButton(R.drawable.icon_back, v -> {
            mActivity.onBackButtonClick();
        });
    }

    private void getWidgetReference(View view) {
        mTextViewEmpty = view.findViewById(R.id.f_notification_iv);
        mRecyclerView = view.findViewById(R.id.f_notification_recyclerview);
    }


    private void loadNotifications() {
        // Each call installs a fresh layout manager and a new adapter, so the list is rebuilt from
        // scratch rather than refreshed.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        NotificationListAdapter adapter = new NotificationListAdapter();
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // From Android 13 (TIRAMISU), the RECEIVER_NOT_EXPORTED flag keeps the receiver from
        // getting broadcasts sent by other apps; older versions use the overload without flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mActivity.registerReceiver(broadcastReceiver, new IntentFilter(StaticData.ACTION_FROM_NOTIFICATION), Context.RECEIVER_NOT_EXPORTED);
        } else {
            mActivity.registerReceiver(broadcastReceiver, new IntentFilter(StaticData.ACTION_FROM_NOTIFICATION));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Pairs with the registration in onResume; unregisterReceiver throws
            // IllegalArgumentException for a receiver that is not registered, and the catch
            // absorbs it.
            mActivity.unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // By this point onPause has normally unregistered the receiver already, so this second
            // call ends in the catch.
            mActivity.unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public class NotificationListAdapter extends RecyclerView.Adapter<NotificationListAdapter.MyViewHolder> {
        private NotificationListAdapter() {
        }

        @NonNull
        @Override
        public NotificationListAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_notification, parent, false);
            return new MyViewHolder(view);
        }


        @Override
        public int getItemCount() {
            // Always exactly one row, independent of any data.
            return 1;
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {

        }


        public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            TextView mTextViewTitle;
            TextView mTextViewMessage;
            TextView mTextViewTime;
            RelativeLayout mLayoutBG;
            ImageView mImageViewRemove;

            private MyViewHolder(View view) {
                super(view);
                view.setOnClickListener(this);
                mTextViewTitle = view.findViewById(R.id.r_notification_tv_title);
                mTextViewMessage = view.findViewById(R.id.r_notification_tv_message);
                mTextViewTime = view.findViewById(R.id.r_notification_tv_time);
                mLayoutBG = view.findViewById(R.id.r_notification_lv_background);
                mImageViewRemove = view.findViewById(R.id.r_notification_iv_remove);
            }

            @Override
            public void onClick(View v) {

            }
        }
    }
}
