/*
 * Hosts every Shake screen as a fragment that fills the activity's content view, and implements
 * ScreenNavigator so those fragments move between screens through it. onCreate picks the first
 * screen from the launch intent and keeps it off the back stack, so back from that screen leaves
 * the activity. Every navigator method after that replaces the current fragment and pushes the old
 * one, so back returns to it. Only mark-up is opened as another activity rather than a fragment.
 */
package com.syvinor.shake.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.syvinor.shake.R;
import com.syvinor.shake.internal.ActivityHistoryDetailFragment;
import com.syvinor.shake.internal.ActivityHistoryFragment;
import com.syvinor.shake.internal.ActivityHistoryItem;
import com.syvinor.shake.internal.AppServices;
import com.syvinor.shake.internal.ChatFragment;
import com.syvinor.shake.internal.HomeFragment;
import com.syvinor.shake.internal.InspectFragment;
import com.syvinor.shake.internal.NewTicketFragment;
import com.syvinor.shake.internal.ScreenNavigator;
import com.syvinor.shake.internal.TicketMarkFragment;

import java.util.ArrayList;

/**
 * The Shake screen. Opened with the extras "shakeScreen" and "ticketId": 0 is Home, 1 the new
 * ticket, 2 the mark-up of a screenshot (with "attachmentId", in an instance of its own) and 3 the
 * ticket's chat. The screens opened from there go on the back stack.
 */
public class ShakeActivity extends AppCompatActivity implements ScreenNavigator {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so that the views inflated afterwards already use
        // it.
        setTheme(R.style.shake_sdk_AppTheme);
        super.onCreate(savedInstanceState);
        // After a configuration change the fragment manager brings the screens back itself.
        if (savedInstanceState != null) return;

        // A missing or unknown number falls through to Home: an intent without the extra, or with
        // 5, shows HomeFragment.
        int screen = getIntent().getIntExtra("shakeScreen", 0);
        if (screen == 3) {
            show(ChatFragment.Companion.newInstance(getIntent().getStringExtra("ticketId")), false);
        } else if (screen == 2) {
            Fragment markUp = new TicketMarkFragment();
            // All launch extras are passed on, so the fragment receives the attachmentId that
            // openMarkUp put there.
            markUp.setArguments(getIntent().getExtras());
            show(markUp, false);
        } else if (screen == 1) {
            show(new NewTicketFragment(), false);
        } else {
            show(new HomeFragment(), false);
        }
    }

    /**
     * Replaces whatever fills the content view. With onBackStack the replaced fragment comes back
     * on back; without it, back leaves the activity.
     */
    private void show(Fragment fragment, boolean onBackStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, fragment);
        if (onBackStack) transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void openNewTicket() {
        show(new NewTicketFragment(), true);
    }

    @Override
    public void openTicket(String ticketId) {
        show(ChatFragment.Companion.newInstance(ticketId), true);
    }

    @Override
    public void openActivityHistoryDetail(int title, ArrayList<ActivityHistoryItem> items) {
        show(ActivityHistoryDetailFragment.Companion.newInstance(title, items), true);
    }

    @Override
    public void openInspect() {
        show(new InspectFragment(), true);
    }

    @Override
    public void openActivityHistory() {
        // The report is read from the shared invocation data when the method is called, not when
        // the activity was created.
        show(ActivityHistoryFragment.Companion.newInstance(AppServices.getInvocationData().getShakeReport()), true);
    }

    /**
     * The mark-up closes by finishing its activity, which brings back this one's new ticket.
     */
    @Override
    public void openMarkUp(String attachmentId) {
        startActivity(new Intent(this, ShakeActivity.class).putExtra("shakeScreen", 2).putExtra("attachmentId", attachmentId));
    }
}
