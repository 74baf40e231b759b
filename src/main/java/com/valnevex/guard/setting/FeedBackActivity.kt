/*
 * Runs a two-step feedback screen: the user first picks a feedback type, which swaps the type list
 * for a form titled with that type, then types text and attaches up to three images. Picked image
 * URIs accumulate in selectedPics, and updatePicturePreview redraws the three preview slots from
 * that list after every add or delete, so slot order matches list order. Text length is checked
 * twice with the same 10 to 200 bounds: live, to colour the counter and submit button, and again
 * on submit. Back, from the header button or the system, returns from the form to the type list
 * before leaving the screen.
 */
package com.valnevex.guard.setting

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import app.base.mvp.BaseActivity
import androidx.core.content.ContextCompat
import com.valnevex.guard.R
import com.valnevex.guard.app.HighApp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import android.widget.Toast

class FeedBackActivity : BaseActivity(), View.OnClickListener {
    /**
     * Cleared when the picker opens and set again one second later, so taps within that second are
     * ignored instead of opening a second picker.
     */
    private var pickReady = true
    /**
     * Request code matched in onActivityResult to recognise the picker's answer.
     */
    private val pickRequestCode = 0x64
    /**
     * Images in the order they were attached; the size (0 to 3 in the cases handled) decides how
     * many preview slots show.
     */
    private val selectedPics = ArrayList<Uri>()

    private fun initViews() {
        findViewById<LinearLayout>(R.id.item_function).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.item_advice).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.item_other).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.view_big_img).setOnClickListener(this)

        findViewById<LinearLayout>(R.id.btn_back).setOnClickListener(this)

        findViewById<ImageView>(R.id.img_content_1).setOnClickListener(this)
        findViewById<ImageView>(R.id.btn_delete_pic_1).setOnClickListener(this)
        // Each image and its delete button share a tag equal to the slot's index into
        // selectedPics; onClick reads it back with toString().toInt().
        findViewById<ImageView>(R.id.img_content_1).tag = 0
        findViewById<ImageView>(R.id.btn_delete_pic_1).tag = 0

        findViewById<ImageView>(R.id.img_content_2).setOnClickListener(this)
        findViewById<ImageView>(R.id.btn_delete_pic_2).setOnClickListener(this)
        findViewById<ImageView>(R.id.img_content_2).tag = 1
        findViewById<ImageView>(R.id.btn_delete_pic_2).tag = 1

        findViewById<ImageView>(R.id.img_content_3).setOnClickListener(this)
        findViewById<ImageView>(R.id.btn_delete_pic_3).setOnClickListener(this)
        findViewById<ImageView>(R.id.img_content_3).tag = 2
        findViewById<ImageView>(R.id.btn_delete_pic_3).tag = 2

        findViewById<TextView>(R.id.btn_submit).setOnClickListener(this)
        findViewById<ImageView>(R.id.btn_select_pic).setOnClickListener(this)

        val contentEdt = findViewById<EditText>(R.id.edt_feedback_content)
        contentEdt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            @SuppressLint("SetTextI18n")
            override fun afterTextChanged(s: Editable?) {
                // Length is taken from the trimmed text, so leading and trailing spaces don't
                // count; for example "  hello  " shows 5/200 and greys the submit text because 5 <
                // 10.
                val inputValue = s.toString().trim()
                findViewById<TextView>(R.id.tv_input_len).text = "${inputValue.length}/200"
                // Over 200: submit greyed and counter turned red; under 10: both grey; 10 to 200
                // inclusive: submit white. These are the bounds submitFeedback enforces, so the
                // colour only hints and doesn't block a tap.
                if (inputValue.length > 200) {
                    findViewById<TextView>(R.id.btn_submit).setTextColor(
                        ContextCompat.getColor(
                            this@FeedBackActivity,
                            com.space.soon.rocket.R.color.color_999999
                        )
                    )
                    findViewById<TextView>(R.id.tv_input_len).setTextColor(
                        ContextCompat.getColor(
                            this@FeedBackActivity,
                            com.space.soon.rocket.R.color.color_cf4a2f
                        )
                    )
                } else if (inputValue.length < 10) {
                    findViewById<TextView>(R.id.btn_submit).setTextColor(
                        ContextCompat.getColor(
                            this@FeedBackActivity,
                            com.space.soon.rocket.R.color.color_999999
                        )
                    )
                    findViewById<TextView>(R.id.tv_input_len).setTextColor(
                        ContextCompat.getColor(
                            this@FeedBackActivity,
                            com.space.soon.rocket.R.color.color_999999
                        )
                    )
                } else {
                    findViewById<TextView>(R.id.btn_submit).setTextColor(
                        ContextCompat.getColor(
                            this@FeedBackActivity,
                            com.space.soon.rocket.R.color.white
                        )
                    )
                    findViewById<TextView>(R.id.tv_input_len).setTextColor(
                        ContextCompat.getColor(
                            this@FeedBackActivity,
                            com.space.soon.rocket.R.color.color_999999
                        )
                    )
                }
            }
        })
    }

    private fun pickImage() {
        if (!pickReady) {
            return
        }

        pickReady = false

        // The reset runs on the main thread after a 1000 ms delay, whether or not the picker has
        // returned by then.
        GlobalScope.launch(Dispatchers.Main) {
            delay(1000L)
            pickReady = true
        }
        val choosePic = Intent(Intent.ACTION_GET_CONTENT)
        choosePic.setType("image/*")
        startActivityForResult(choosePic, pickRequestCode)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled picks, other request codes and results without a URI leave the list unchanged.
        if (requestCode == pickRequestCode && resultCode == Activity.RESULT_OK) {
            val selectedImage = data?.data
            if (selectedImage != null) {
                selectedPics.add(selectedImage)
                updatePicturePreview()
            }
        }
    }

    private fun updatePicturePreview() {
        // The number of visible slots equals the list size and slots fill from index 0 up, so a
        // slot's tag is a valid index whenever it can be tapped. At 3 the add button hides, which
        // stops further picks.
        when (selectedPics.size) {
            0 -> {
                findViewById<ConstraintLayout>(R.id.img_content_1_layout).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.img_content_2_layout).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.img_content_3_layout).visibility = View.GONE

                findViewById<ImageView>(R.id.btn_select_pic).visibility = View.VISIBLE
            }

            1 -> {
                findViewById<ConstraintLayout>(R.id.img_content_1_layout).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.img_content_2_layout).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.img_content_3_layout).visibility = View.GONE

                findViewById<ImageView>(R.id.btn_select_pic).visibility = View.VISIBLE

                findViewById<ImageView>(R.id.img_content_1).setImageURI(selectedPics[0])
            }

            2 -> {
                findViewById<ConstraintLayout>(R.id.img_content_1_layout).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.img_content_2_layout).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.img_content_3_layout).visibility = View.GONE

                findViewById<ImageView>(R.id.btn_select_pic).visibility = View.VISIBLE

                findViewById<ImageView>(R.id.img_content_1).setImageURI(selectedPics[0])
                findViewById<ImageView>(R.id.img_content_2).setImageURI(selectedPics[1])
            }

            3 -> {
                findViewById<ConstraintLayout>(R.id.img_content_1_layout).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.img_content_2_layout).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.img_content_3_layout).visibility = View.VISIBLE

                findViewById<ImageView>(R.id.btn_select_pic).visibility = View.GONE

                findViewById<ImageView>(R.id.img_content_1).setImageURI(selectedPics[0])
                findViewById<ImageView>(R.id.img_content_2).setImageURI(selectedPics[1])
                findViewById<ImageView>(R.id.img_content_3).setImageURI(selectedPics[2])
            }
        }
    }

    private fun showBigImage(imageUri: Uri?) {
        // Shows the overlay; tapping it (view_big_img in onClick) hides it again.
        findViewById<ConstraintLayout>(R.id.view_big_img).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.img_big).setImageURI(imageUri)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Routes to onBackPressed, so the header back button follows the same two-step rule as
            // system back.
            com.space.soon.rocket.R.id.btn_back -> {
                onBackPressed()
            }

            com.space.soon.rocket.R.id.item_function -> {
                showFeedbackPage(getString(com.space.soon.rocket.R.string.function_feedback), true)
            }

            com.space.soon.rocket.R.id.item_advice -> {
                showFeedbackPage(getString(com.space.soon.rocket.R.string.advice_feedback), true)
            }

            com.space.soon.rocket.R.id.item_other -> {
                showFeedbackPage(getString(com.space.soon.rocket.R.string.other), true)
            }

            com.space.soon.rocket.R.id.btn_select_pic -> {
                pickImage()
            }

            com.space.soon.rocket.R.id.btn_submit -> {
                submitFeedback()
            }

            com.space.soon.rocket.R.id.img_content_1,
            com.space.soon.rocket.R.id.img_content_2,
            com.space.soon.rocket.R.id.img_content_3 -> {
                // Example: tapping img_content_2 reads tag 1 and enlarges selectedPics[1].
                val index = v.tag.toString().toInt()
                showBigImage(selectedPics[index])
            }

            com.space.soon.rocket.R.id.btn_delete_pic_1,
            com.space.soon.rocket.R.id.btn_delete_pic_2,
            com.space.soon.rocket.R.id.btn_delete_pic_3 -> {
                // Removing shifts later items down and the redraw moves them into earlier slots:
                // deleting slot 1 of [a, b, c] leaves [b, c], shown in slots 1 and 2 with slot 3
                // hidden.
                val index = v.tag.toString().toInt()
                selectedPics.removeAt(index)
                updatePicturePreview()
            }

            com.space.soon.rocket.R.id.view_big_img -> {
                findViewById<ConstraintLayout>(R.id.view_big_img).visibility = View.GONE
            }
        }
    }

    /**
     * isChooseType true shows the form and hides the type list; false does the reverse. Either way
     * the title is replaced and any enlarged image is closed. Text and picked images are not
     * reset, so they survive going back and choosing another type.
     */
    private fun showFeedbackPage(newTitle: String, isChooseType: Boolean) {
        findViewById<TextView>(R.id.tv_head_title).text = newTitle
        findViewById<ConstraintLayout>(R.id.view_big_img).visibility = View.GONE

        if (isChooseType) {
            findViewById<LinearLayout>(R.id.view_choose_type).visibility = View.GONE
            findViewById<NestedScrollView>(R.id.view_feedback).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.view_choose_type).visibility = View.VISIBLE
            findViewById<NestedScrollView>(R.id.view_feedback).visibility = View.GONE
        }
    }

    private fun submitFeedback() {
        val contentEdt = findViewById<EditText>(R.id.edt_feedback_content)
        val contentTxt = contentEdt.text.toString().trim()

        // A fixed literal input opens LogActivity and returns before any length check, so it is
        // never treated as feedback.
        if (contentTxt == "tiantian") {
            startActivity(Intent(this, LogActivity::class.java))
            return
        }

        val contentLen = contentTxt.length
        // Checks run in order empty, too long, too short; each shows its own toast and stops, so
        // only one message appears. Empty text would also fail the < 10 check but is caught first
        // to show the empty hint. Length uses the trimmed text, as the live counter does.
        if (contentTxt.isEmpty()) {
            Toast.makeText(HighApp.context, getString(com.space.soon.rocket.R.string.empty_feedback_hint), Toast.LENGTH_SHORT).show()
            return
        }

        if (contentLen > 200) {
            Toast.makeText(HighApp.context, getString(com.space.soon.rocket.R.string.input_content_too_long), Toast.LENGTH_SHORT).show()
            return
        }

        if (contentLen < 10) {
            Toast.makeText(HighApp.context, getString(com.space.soon.rocket.R.string.input_content_too_short), Toast.LENGTH_SHORT).show()
            return
        }

        // Text of 10 to 200 trimmed characters reaches here, and only the success toast is shown.
        Toast.makeText(HighApp.context, getString(com.space.soon.rocket.R.string.feedback_success_hint), Toast.LENGTH_SHORT).show()
    }

    override fun onBackPressed() {
        // A gone type list means the form is open, so back returns to the type list with the
        // default title instead of closing the activity.
        if (findViewById<LinearLayout>(R.id.view_choose_type).visibility == View.GONE) {
            showFeedbackPage(getString(com.space.soon.rocket.R.string.opinion_feedback), false)
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before initViews, which finds every view by id.
        setContentView(com.space.soon.rocket.R.layout.activity_feed_back)
        initViews()
    }
}
