// The view accessors that the Kotlin Android Extensions plugin generated for activity_splash.xml.
// That compiler plugin is gone, so each accessor looks its view up by id.
package kotlinx.android.synthetic.main.activity_splash

import android.app.Activity
import android.view.View
import android.widget.CheckBox
import android.widget.ProgressBar
import android.widget.TextView
import com.space.soon.rocket.R

val Activity.pb_loading: ProgressBar get() = findViewById(R.id.pb_loading)
val Activity.loadingView: View get() = findViewById(R.id.loadingView)
val Activity.tv_privacy_hint: TextView get() = findViewById(R.id.tv_privacy_hint)
val Activity.tv_tip_down: TextView get() = findViewById(R.id.tv_tip_down)
val Activity.tv_welcome_title: TextView get() = findViewById(R.id.tv_welcome_title)
val Activity.btn_agree: View get() = findViewById(R.id.btn_agree)
val Activity.btn_is_check: CheckBox get() = findViewById(R.id.btn_is_check)
val Activity.btn_disagree: View get() = findViewById(R.id.btn_disagree)
val Activity.btn_stay: View get() = findViewById(R.id.btn_stay)
val Activity.btn_quit: View get() = findViewById(R.id.btn_quit)
val Activity.layout_privacy: View get() = findViewById(R.id.layout_privacy)
val Activity.layout_version: View get() = findViewById(R.id.layout_version)
val Activity.layout_disagree: View get() = findViewById(R.id.layout_disagree)
val Activity.spalsh_private: View get() = findViewById(R.id.spalsh_private)
