/*
 * Shows a junk scan's results grouped by category and lets the user choose what to clean. onCreate
 * registers with the NewScanEngine singleton and calls reloadTasks. onResult marks every engine
 * item selected, shows the total, and then either opens PhoneCleanActivity when the total is zero
 * or builds the grouped list. onSelectionChanged recomputes selectedSize from the checked rows. On
 * clean, rows unchecked in unchecked groups deselect the matching engine items before startClean
 * runs.
 */
package com.valnevex.guard.main.function.clean

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.booster.main.analytics.UmengEventTracker
import app.base.mvp.BaseActivity
import app.clean.process.NewScanEngine
import app.service.SizeFormatter
import app.service.StatusBarUtil
import com.chad.library.adapter.base.entity.node.BaseNode
import com.space.soon.rocket.R
import com.valnevex.guard.main.function.PhoneCleanActivity
import com.valnevex.guard.sweep.model.ScanCategory
import com.valnevex.guard.sweep.model.ScanItem
import junk.adapter.JunkDetailItem
import junk.adapter.JunkGroupItem
import junk.adapter.JunkMultiAdapter
import junk.adapter.SelectionListener
import sweep.scan.ScanCallback
import android.widget.Toast

class PhoneJunkActivity : BaseActivity(), ScanCallback, SelectionListener, View.OnClickListener {
	/**
	 * Stays null until populateJunkList runs, and the selection and clean loops skip iteration
	 * while it is null.
	 */
	var junkAdapter: JunkMultiAdapter? = null
	/**
	 * Bytes chosen for cleaning: the full total after onResult, then whatever onSelectionChanged
	 * computes; cleanSelectedJunk refuses to proceed at zero.
	 */
	var selectedSize: Long = 0
	lateinit var tvJunkSize: TextView
	lateinit var tvJunkSizeUnit: TextView
	lateinit var tvClean: TextView

	override fun onResult(resultMap: HashMap<ScanCategory, ArrayList<ScanItem>>) {
		// refreshTotalSize forces every engine item selected, so the list built below starts with
		// all rows and groups checked.
		selectedSize = refreshTotalSize(tvJunkSize, tvJunkSizeUnit, tvClean)
		// An empty scan opens the clean screen with size 0 and can_exit false, and this activity
		// closes.
		if (selectedSize == 0L) {
			val intent = Intent(this, PhoneCleanActivity::class.java)
			intent.putExtra("can_exit", false)
			intent.putExtra("junk_size", 0L)
			startActivity(intent)
			finish()
		} else {
			populateJunkList(resultMap)
		}
	}

	override fun onSelectionChanged() {
		selectedSize = 0L
		// Only checked detail rows under group items count; for example, checked rows of 10 MB and
		// 5 MB give 15 MB.
		junkAdapter?.data?.forEach { item ->
			if (item is JunkGroupItem) {
				item.childNode?.forEach { node ->
					if (node is JunkDetailItem && node.isChecked) {
						selectedSize += node.size
					}
				}
			}
		}
		tvClean.text = getString(R.string.junk_do_clean_with_size, SizeFormatter.formatSize(selectedSize))
	}

	fun initViews() {
		tvJunkSize = findViewById(R.id.tv_junk_size)
		tvJunkSizeUnit = findViewById(R.id.tv_junk_unit)
		tvClean = findViewById(R.id.tv_junk_clean)
		tvClean.setOnClickListener(this)
		findViewById<ImageView>(R.id.tv_junk_back).setOnClickListener(this)
	}

	fun populateJunkList(resultMap: HashMap<ScanCategory, ArrayList<ScanItem>>) {
		val entityList = ArrayList<BaseNode>()
		// One group is built per category; a category with a null or empty list still gets a group
		// with no rows, size 0, and checked true.
		for (category in resultMap.keys) {
			val sourceItems = resultMap[category]
			val childItems = ArrayList<BaseNode>()
			if (!sourceItems.isNullOrEmpty()) {
				for (item in sourceItems) {
					val detailItem = JunkDetailItem()
					detailItem.icon = item.icon
					// The row name holds the item path, which cleanSelectedJunk later uses as a
					// prefix to find engine items.
					detailItem.name = item.path
					detailItem.size = item.size
					detailItem.isChecked = item.isSelected
					childItems.add(detailItem)
				}
			}
			val groupItem = JunkGroupItem()
			groupItem.childItems = childItems
			// cleanSelectedJunk maps these labels back to categories by string comparison, so both
			// places must stay in step.
			groupItem.name = when (category) {
				ScanCategory.CATEGORY_CACHE -> getString(R.string.junk_cache)
				ScanCategory.CATEGORY_PROCESS -> getString(R.string.junk_memory)
				ScanCategory.CATEGORY_JUNK -> getString(R.string.junk_file)
				else -> getString(R.string.junk_apk_file)
			}
			groupItem.isExpanded = false
			var allChecked = true
			sourceItems?.forEach { item ->
				if (!item.isSelected) allChecked = false
			}
			groupItem.isChecked = allChecked
			var totalSize = 0L
			sourceItems?.forEach { totalSize += it.size }
			groupItem.size = totalSize
			groupItem.isExpanded = false
			entityList.add(groupItem)
		}
		val recyclerView: RecyclerView = findViewById(R.id.rcv_junk)
		recyclerView.layoutManager = LinearLayoutManager(this)
		junkAdapter = JunkMultiAdapter(this)
		junkAdapter!!.setNewData(entityList)
		recyclerView.adapter = junkAdapter
	}

	fun refreshTotalSize(sizeText: TextView, unitText: TextView, cleanText: TextView): Long {
		var totalSize = 0L
		// Reads the engine's current results rather than resultMap, summing sizes and setting
		// every item selected as a side effect.
		NewScanEngine.instance.getResults().entries.forEach { entry ->
			entry.value.forEach { item ->
				totalSize += item.size
				if (!item.isSelected) item.isSelected = true
			}
		}
		// Index 0 is used as the number text and index 1 as the unit text.
		val sizeParts = SizeFormatter.format(totalSize)
		sizeText.text = sizeParts[0]
		unitText.text = sizeParts[1]
		cleanText.text = getString(R.string.junk_do_clean_with_size, SizeFormatter.formatSize(totalSize))
		return totalSize
	}

	fun cleanSelectedJunk() {
		if (selectedSize == 0L) {
			val toast = Toast.makeText(this, "请选择要清理的垃圾", Toast.LENGTH_SHORT)
			toast.show()
			return
		}
		// Groups that are still checked are skipped, so their engine items keep the selected flag
		// set by refreshTotalSize.
		junkAdapter?.data?.forEach { item ->
			if (item is JunkGroupItem && !item.isChecked) {
				val results = NewScanEngine.instance.getResults()
				val scanItems = when (item.name) {
					getString(R.string.junk_cache) -> results[ScanCategory.CATEGORY_CACHE]
					getString(R.string.junk_memory) -> results[ScanCategory.CATEGORY_PROCESS]
					getString(R.string.junk_file) -> results[ScanCategory.CATEGORY_JUNK]
					else -> results[ScanCategory.CATEGORY_APK]
				}
				// This non-local return leaves cleanSelectedJunk entirely, so no clean starts and
				// no navigation happens.
				scanItems ?: return
				item.childNode?.forEach { node ->
					if (node is JunkDetailItem && !node.isChecked) {
						scanItems.forEach { scanItem ->
							if (scanItem.path?.startsWith(node.name) == true) {
								scanItem.isSelected = false
							}
						}
					}
				}
			}
		}
		// Cleaning starts before the clean screen opens, and this path passes can_exit true.
		NewScanEngine.instance.startClean()
		val intent = Intent(this, PhoneCleanActivity::class.java)
		intent.putExtra("junk_size", selectedSize)
		intent.putExtra("can_exit", true)
		startActivity(intent)
		finish()
	}

	override fun onClick(v: View?) {
		when (v?.id) {
			R.id.tv_junk_clean -> cleanSelectedJunk()
			R.id.tv_junk_back -> finish()
		}
	}

	public override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		StatusBarUtil.instance.setStatusBarColor(this, Color.parseColor("#FF7557"), true)
		setContentView(R.layout.activity_junk_layout)
		// 统计：清理页访问
		val from = intent?.getStringExtra("page_source") ?: ""
		UmengEventTracker.trackPageView("clean", from)
		initViews()
		val scanEngine = NewScanEngine.instance
		// The listener is added before reloadTasks so that this scan's onResult arrives here, and
		// it is removed in onDestroy.
		scanEngine.addListener(this)
		scanEngine.reloadTasks()
	}

	override fun onDestroy() {
		super.onDestroy()
		NewScanEngine.instance.removeListener(this)
	}

	/**
	 * Progress callbacks are ignored, and only onResult drives this screen.
	 */
	override fun onScanningPath(path: String) {}
	override fun onProgress(progress: Float) {}
	override fun onCategorySize(category: ScanCategory, size: Long) {}
	override fun onCategoryCount(category: ScanCategory, size: Long) {}
	override fun onTotalSize(size: Long) {}
}
