package com.welrerel.data.device.providers

import android.os.SystemClock
import com.welrerel.data.device.ServerTimeProvider
import java.util.TimeZone

class ServerClock : ServerTimeProvider {
    @Volatile
    private var serverTimeMillis: Long? = null
    private var elapsedRealtimeAtSet: Long = 0

    override fun get(): Long {
        return getCurrentTime()
    }

    /**
     * Server time advanced by the realtime elapsed since it was set,
     * or local time with the time zone offset when no server time is known.
     */
    fun getCurrentTime(): Long {
        if (serverTimeMillis != null) {
            val elapsedRealtime: Long = SystemClock.elapsedRealtime()
            // Elapsed realtime is monotonic, so changing the device clock doesn't shift this. E.g.
            // set to 1000000 and read 5000 ms later gives 1005000.
            return serverTimeMillis!! + elapsedRealtime - elapsedRealtimeAtSet
        } else {
            return currentTimeWithOffset()
        }
    }

    // Takes seconds; only the first positive value is kept
    override fun setServerTime(time: Long) {
        if (time <= 0) {
            return
        }
        // Synchronized so two first calls can't both set the time; both fields are written
        // together.
        synchronized(this) {
            if (serverTimeMillis == null) {
                elapsedRealtimeAtSet = SystemClock.elapsedRealtime()
                serverTimeMillis = time * 1000
            }
        }
    }

    private fun currentTimeWithOffset(): Long {
        val current: Long = System.currentTimeMillis()
        // The offset for this instant includes daylight saving, so the result is local time, not
        // UTC.
        val offsetFromUtc: Int = TimeZone.getDefault().getOffset(current)
        return current + offsetFromUtc
    }
}
