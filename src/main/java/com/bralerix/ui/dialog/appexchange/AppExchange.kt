package com.bralerix.ui.dialog.appexchange

import android.os.Parcel
import android.os.Parcelable
import com.bralerix.data.model.JsonParcelable
import com.bralerix.data.model.jsonCreator

/** An app the content server promotes in the exchange dialog: its title, colour (#rrggbb) and picture. */
class AppContent(val title: String?, val color: String?, val picUrl: String?, val packageName: String?) : JsonParcelable() {
    companion object {
        @JvmField
        val CREATOR = jsonCreator<AppContent>()
    }
}

/** When the exchange dialog shows: after a theme is applied, or when the user is about to leave. */
sealed class AppExchangeType : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeInt(if (this == AppExchangeApply) 0 else 1)

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AppExchangeType> {
            override fun createFromParcel(source: Parcel) = if (source.readInt() == 0) AppExchangeApply else AppExchangeStay
            override fun newArray(size: Int) = arrayOfNulls<AppExchangeType>(size)
        }
    }
}

object AppExchangeApply : AppExchangeType()

object AppExchangeStay : AppExchangeType()
