/*
 * Inflates the layout resource returned by onBindLayout into mView when the view is created,
 * without attaching it to the container.
 */
package app.base.contract

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

abstract class LayoutFragment : Fragment() {
    lateinit var mView: View
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mView = inflater.inflate(onBindLayout(), container, false)
        return mView
    }

    abstract fun onBindLayout(): Int
}
