/*
 * Holds one scan result, or a group whose children list holds its entries, and carries it between
 * components as a Parcelable. The Parcel constructor reads fields in exactly the order
 * writeToParcel writes them, so both must change together. The icon is never written, so it
 * arrives null after a round trip.
 */
package com.valnevex.guard.sweep.model

import android.graphics.drawable.Drawable
import android.os.Parcel
import android.os.Parcelable

class ScanItem : Parcelable {

    var title: String = ""
    var path: String? = null
    var icon: Drawable? = null
    var description: String? = null
    var size: Long = 0
    lateinit var category: ScanCategory
    var isSelected: Boolean = true
    var children: ArrayList<ScanItem>? = null
    var lastModified: Long = 0
    var packageName: String? = null

    // grouped junk has no file path of its own: its name takes the path's place, which the list shows
    var name: String?
        get() = path
        set(value) {
            // Only fills an empty path: setting name on an item that already has a path leaves it
            // unchanged, while reading name always returns path.
            if (path == null) path = value
        }

    constructor()

    @Suppress("UNCHECKED_CAST")
    constructor(`in`: Parcel) {
        path = `in`.readString()
        title = `in`.readString() ?:""
        description = `in`.readString()
        isSelected = `in`.readByte().toInt() != 0
        size = `in`.readLong()
        // Children are written with writeList and read back with this class's loader, so each
        // child is rebuilt through CREATOR in turn.
        children = `in`.readArrayList(ScanItem::class.java.classLoader) as ArrayList<ScanItem>?
        lastModified = `in`.readLong()
        // A null entry leaves category uninitialized, so reading it on such an item throws until
        // something sets it.
        `in`.readString()?.let { category = ScanCategory.valueOf(it) }
        packageName = `in`.readString()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(path)
        dest.writeString(title)
        dest.writeString(description)
        dest.writeByte((if (isSelected) 1 else 0).toByte())
        dest.writeLong(size)
        dest.writeList(children)
        dest.writeLong(lastModified)
        // a group's children carry no category
        dest.writeString(if (::category.isInitialized) category.name else null)
        dest.writeString(packageName)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ScanItem> {
        override fun createFromParcel(parcel: Parcel): ScanItem {
            return ScanItem(parcel)
        }

        override fun newArray(size: Int): Array<ScanItem?> {
            return arrayOfNulls(size)
        }
    }
}
