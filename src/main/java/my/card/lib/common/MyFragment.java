/*
 * Gives fragments the app's GlobalVariable, flags for blocking the screen and back presses, and a
 * repeating timer that calls the MyTimer hook. The timer runs on a Handler tied to the lifecycle:
 * onResume sets isActive and restarts an enabled timer, onPause clears isActive so the loop stops
 * after its next tick, and onDestroy ends it.
 */
package my.card.lib.common;

import android.os.Bundle;
import android.os.Handler;

import androidx.fragment.app.Fragment;

import my.card.lib.app.GlobalVariable;

public abstract class MyFragment extends Fragment {
    public GlobalVariable gv;
    public boolean isBlockScreen = false;
    public boolean isBlockBackPress = false;
    public boolean isActive = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Needs the application to be a GlobalVariable, or the cast throws.
        gv = ((GlobalVariable) getActivity().getApplication());
        super.onCreate(savedInstanceState);
    }

    Handler hTimer;
    boolean isMyTimerEnabled = false;
    boolean isMyTimerActive = false;
    long myTimer_millisecond = 0;

    /**
     * Ignored for a non-positive interval or while a loop runs; the first tick comes after a fixed
     * 1000 ms, later ones after the given interval.
     */
    public void StartMyTimer(long millisecond) {
        if (millisecond <= 0) {
            return;
        }

        if (isMyTimerActive) {
            return;
        }

        isMyTimerEnabled = true;

        if (hTimer == null) {
            hTimer = new Handler();
        }
        myTimer_millisecond = millisecond;
        isMyTimerActive = true;
        hTimer.postDelayed(new Runnable() {
            @Override
            public void run() {
                MyTimer();
                // The loop reposts only while the fragment is active and the timer was not ended
                // in MyTimer. Otherwise it marks itself inactive so ContinueMyTimer can restart it.
                if (isActive && hTimer != null) {
                    hTimer.postDelayed(this, myTimer_millisecond);
                } else {
                    isMyTimerActive = false;
                }
            }
        }, 1000);
    }

    /**
     * Clearing the enabled flag stops ContinueMyTimer from restarting the loop.
     */
    public void EndMyTimer() {
        isMyTimerEnabled = false;
        isMyTimerActive = false;
        myTimer_millisecond = 0;
        if (hTimer != null) {
            hTimer.removeCallbacksAndMessages(null);
            hTimer = null;
        }
    }

    /**
     * Pausing removes pending ticks and marks the loop inactive, so ContinueMyTimer starts it again.
     */
    void PauseMyTimer() {
        if (hTimer != null) {
            hTimer.removeCallbacksAndMessages(null);
        }
        isMyTimerActive = false;
    }

    void ContinueMyTimer() {
        // If a tick is still pending, isMyTimerActive is still true and StartMyTimer returns
        // without starting a second loop.
        if (isMyTimerEnabled) {
            StartMyTimer(myTimer_millisecond);
        }
    }

    public void MyTimer() {
    }

    /**
     * True means the press is consumed.
     */
    public boolean onBackPressed() {
        if (this.isBlockBackPress) {
            return true;
        }
        return false;
    }

    @Override
    public void onResume() {
        isBlockScreen = false;
        isBlockBackPress = false;

        isActive = true;
        ContinueMyTimer();
        super.onResume();
    }

    @Override
    public void onPause() {
        // A pending tick is not removed, so MyTimer runs once more before the loop sees isActive
        // false and stops.
        isActive = false;
        super.onPause();
    }

    @Override
    public void onDestroy() {
        EndMyTimer();
        super.onDestroy();
    }
}
