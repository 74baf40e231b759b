package app.service

import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.valnevex.guard.app.HighApp

class IconResolver {
    companion object {
        fun getDrawable(id: Int): Drawable? = ContextCompat.getDrawable(HighApp.context, id)
    }
}
