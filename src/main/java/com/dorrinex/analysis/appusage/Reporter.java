/*
 * Sends at most one "universal_alive" analytics event per local calendar day and keeps a
 * main-thread timer armed for the next day. init enables sending and runs the first check. Each
 * check compares the current time with the last send time kept in PreferenceDataStore. When a new
 * day has begun, it records the time and sends; otherwise it schedules a delayed handler message
 * that repeats the check. A clock-change receiver reruns the check so a changed clock does not
 * leave a stale timer.
 */
package com.dorrinex.analysis.appusage;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.dorrinex.analytics.core.AnalyticsService;
import com.framework.services.NetUtil;

import java.util.Calendar;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class Reporter {
	private static final String TAG = "AppUseInfoLog";

	private static final int MSG_UPDATE_ALIVE_EVENT = 1001;

	private static final String SELF_ALIVE_REPORT = "universal_alive";

	/**
	 * Set once by init; before that, startSendNewAliveEvent logs and returns, so timer messages or
	 * broadcasts send nothing.
	 */
	private static boolean mInitialized;

	/**
	 * Guards register and unregister so each runs once per state change; unregistering a receiver
	 * that is not registered throws.
	 */
	private static boolean sRegistered;

	/**
	 * Reads its context from UnityAppContext.getAppContext(), which is set in that class's
	 * onCreate.
	 */
	private static final Handler sHandle = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == MSG_UPDATE_ALIVE_EVENT) {
				startSendNewAliveEvent(UnityAppContext.getAppContext());
			}
		}
	};

	/**
	 * The pending delay was worked out on the old clock, so a time change reruns the check and
	 * replaces it.
	 */
	private static final BroadcastReceiver sTimeChangeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Reporter.startSendNewAliveEvent(context.getApplicationContext());
		}
	};

	static void startObserveTimeChanged(Application application) {
		if (sRegistered) return; // no duplicate
		sRegistered = true;
		IntentFilter TIME_SET = new IntentFilter(Intent.ACTION_TIME_CHANGED);
		application.registerReceiver(sTimeChangeReceiver, TIME_SET);
	}

	static void stopObserveTimeChanged(Application application) {
		if (!sRegistered) return; // no duplicate
		sRegistered = false;
		application.unregisterReceiver(sTimeChangeReceiver);
	}

	static void init(Application application) {
		if (mInitialized) {
			Log.d(TAG, "Initialized");
			return;
		}

		mInitialized = true;

		Log.d(TAG, "Init");

		startSendNewAliveEvent(application);
	}

	/**
	 * Locked on the Reporter class, so a check finishes its save and reschedule before another
	 * starts.
	 */
	private synchronized static void startSendNewAliveEvent(Context context) {
		if (!mInitialized) {
			Log.e(TAG, "Not Init");
			return;
		}

		Log.d(TAG, "Start Send New Alive Event");

		long now = System.currentTimeMillis();
		long last = PreferenceDataStore.getLastSendActiveTime();

		long waitTime = getNextWaitTime(now, last);
		Log.d(TAG, String.format("Wait Time -> %d", waitTime));

		// A negative wait means a new day. The time is saved before sending, so a failed send
		// still counts for today and is not retried.
		if (waitTime < 0) {
			PreferenceDataStore.saveSendActiveTime(now);

			try {
				Bundle parameters = new Bundle();

				parameters.putString("lib_net_status", NetUtil.getNetTypeName(context));
				parameters.putLong("lib_event_timestamp", System.currentTimeMillis());
				parameters.putString("lib_event_id", UUID.randomUUID().toString());

				AnalyticsService.Default.sendEvent(SELF_ALIVE_REPORT, parameters);

				Log.d(TAG, String.format("Send Event -> %s", SELF_ALIVE_REPORT));

			} catch (Exception e) {
				Log.e(TAG, String.format("Send Event Error -> %s %s", SELF_ALIVE_REPORT, e));
			}

			// The repeat call reads the time just saved, which normally gives a positive wait and
			// arms the timer for the next midnight.
			startSendNewAliveEvent(context);
		} else {
			// Dropping any pending message first keeps a single timer, so checks from repeated
			// broadcasts do not stack.
			sHandle.removeMessages(MSG_UPDATE_ALIVE_EVENT);
			// The extra 3000 ms lands the check past midnight, so isSameDay is false and the next
			// send goes through.
			sHandle.sendEmptyMessageDelayed(MSG_UPDATE_ALIVE_EVENT, waitTime + 3000);
		}
	}

	private static long getNextWaitTime(long now, long last) {
		long zeroToZero = TimeUnit.DAYS.toMillis(1);

		// A last time in the future, as after the clock moved back, or a gap of 86,400,000 ms or
		// more sends at once.
		if (last > now || now - last >= zeroToZero) {
			return -1;
		}

		// A shorter gap can still cross midnight: 23:00 to 01:00 is two hours but a new day, so it
		// sends.
		if (!isSameDay(now, last)) {
			return -1;
		}

		// The boundary is the local midnight after last, as isSameDay counts days: in UTC, last
		// 90,000,000 gives bound 172,800,000, so now 97,200,000 waits 75,600,000 (21 h).
		Calendar zeroBound = Calendar.getInstance();
		zeroBound.setTimeInMillis(last);
		// Day plus one rolls over month and year ends because Calendar is lenient by default, so
		// December 31 becomes January 1.
		zeroBound.set(zeroBound.get(Calendar.YEAR), zeroBound.get(Calendar.MONTH), zeroBound.get(Calendar.DAY_OF_MONTH) + 1, 0, 0, 0);
		// The six-field set keeps the milliseconds of last, so they are cleared to land exactly on
		// midnight.
		zeroBound.set(Calendar.MILLISECOND, 0);
		return zeroBound.getTimeInMillis() - now;
	}

	/**
	 * Both year and day of year must match in the default time zone, so the same date in different
	 * years is a different day.
	 */
	public static boolean isSameDay(long time1, long time2) {
		Calendar cal1 = Calendar.getInstance();
		cal1.setTimeInMillis(time1);

		Calendar cal2 = Calendar.getInstance();
		cal2.setTimeInMillis(time2);

		return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
				cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR);
	}
}
