// The view accessors that the Kotlin Android Extensions plugin generated for activity_do_function_layout.xml.
// That compiler plugin is gone, so each accessor looks its view up by id.
package kotlinx.android.synthetic.main.activity_do_function_layout

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.space.soon.rocket.R

val Activity.iv_function_back: ImageView get() = findViewById(R.id.iv_function_back)
val Activity.tv_function: TextView get() = findViewById(R.id.tv_function)
val Activity.tv_function_describe: TextView get() = findViewById(R.id.tv_function_describe)
val Activity.lav_function: LottieAnimationView get() = findViewById(R.id.lav_function)
val Activity.lav_function_intro: LottieAnimationView get() = findViewById(R.id.lav_function_intro)
val Activity.lav_func_loading: LottieAnimationView get() = findViewById(R.id.lav_func_loading)
val Activity.pb_function_progress: ProgressBar get() = findViewById(R.id.pb_function_progress)
val Activity.tv_function_value: TextView get() = findViewById(R.id.tv_function_value)
val Activity.tv_func_loading_1: TextView get() = findViewById(R.id.tv_func_loading_1)
val Activity.tv_func_loading_2: TextView get() = findViewById(R.id.tv_func_loading_2)
val Activity.ll_func_loading_cpu: View get() = findViewById(R.id.ll_func_loading_cpu)
val Activity.iv_ad_close: ImageView get() = findViewById(R.id.iv_ad_close)
val Activity.fl_UnlockExpress: FrameLayout get() = findViewById(R.id.fl_UnlockExpress)
