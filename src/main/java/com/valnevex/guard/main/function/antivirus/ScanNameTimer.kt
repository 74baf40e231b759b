/*
 * Cycles app names through the four name rows. Every 250 ms until modelTime elapses, each tick
 * removes up to four entries from the front of itemList and writes them into the row text views in
 * order. Names still left when the timer ends stay in the list.
 */
package com.valnevex.guard.main.function.antivirus

import android.os.CountDownTimer
import android.widget.TextView

import com.valnevex.guard.R

import java.util.ArrayList

class ScanNameTimer(
    private val itemList: ArrayList<String>, private val activity: ScanVirusActivity, private val modelTime: Long
) : CountDownTimer(modelTime, 250) {
    override fun onFinish() {
    }

    override fun onTick(millisUntilFinished: Long) {
        if (itemList.size > 0)
            activity.findViewById<TextView>(R.id.tv_scan_item_name_1).text = itemList.removeAt(0)
        if (itemList.size > 0)
            activity.findViewById<TextView>(R.id.tv_scan_item_name_2).text = itemList.removeAt(0)
        if (itemList.size > 0)
            activity.findViewById<TextView>(R.id.tv_scan_item_name_3).text = itemList.removeAt(0)
        if (itemList.size > 0)
            activity.findViewById<TextView>(R.id.tv_scan_item_name_4).text = itemList.removeAt(0)
    }
}
