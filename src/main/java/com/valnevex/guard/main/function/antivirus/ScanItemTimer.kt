/*
 * Drives the row-by-row scan display. Every scanDuration milliseconds until modelTime runs out, it
 * takes up to four labels off the front of itemList and hands each one to
 * ScanVirusActivity.showScanningItem for one of four fixed rows, along with the matching flag from
 * isRiskList. Both lists are drained in lockstep, so they must be the same length, and the
 * caller's lists are emptied as they are shown.
 */
package com.valnevex.guard.main.function.antivirus

import android.os.CountDownTimer

import com.valnevex.guard.R

import java.util.ArrayList

class ScanItemTimer(
    private val itemList: ArrayList<String>, private val activity: ScanVirusActivity, private val scanDuration: Long, private val isRiskList: ArrayList<Boolean>, private val modelTime: Long
) : CountDownTimer(modelTime, scanDuration) {
    override fun onFinish() {

    }

    override fun onTick(millisUntilFinished: Long) {
        if (itemList.size > 0)
            // Rows get staggered durations of 0.5, 0.65, 0.8 and 1.0 times the tick interval. With
            // a 1500 ms interval that is 750, 975, 1200 and 1500 ms, so the fourth row runs for
            // the whole interval.
            activity.showScanningItem(
                activity.findViewById(R.id.img_scan_item_state_1),
                activity.findViewById(R.id.tv_scan_item_name_1),
                itemList.removeAt(0),
                (scanDuration * 0.5).toLong(),
                isRiskList.removeAt(0)
            )
        if (itemList.size > 0)
            activity.showScanningItem(
                activity.findViewById(R.id.img_scan_item_state_2),
                activity.findViewById(R.id.tv_scan_item_name_2),
                itemList.removeAt(0),
                (scanDuration * 0.65).toLong(),
                isRiskList.removeAt(0)
            )
        if (itemList.size > 0)
            activity.showScanningItem(
                activity.findViewById(R.id.img_scan_item_state_3),
                activity.findViewById(R.id.tv_scan_item_name_3),
                itemList.removeAt(0),
                (scanDuration * 0.8).toLong(),
                isRiskList.removeAt(0)
            )
        if (itemList.size > 0)
            activity.showScanningItem(
                activity.findViewById(R.id.img_scan_item_state_4),
                activity.findViewById(R.id.tv_scan_item_name_4),
                itemList.removeAt(0),
                scanDuration,
                isRiskList.removeAt(0)
            )
    }
}
