/*
 * Lets a class cross a Parcel as one JSON string: Gson writes the whole object out, and the
 * matching creator reads that string back into the reified class.
 */
package com.bralerix.data.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson

/** Parcelable as its JSON: each subclass gives a `CREATOR = jsonCreator<T>()`. */
abstract class JsonParcelable : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(Gson().toJson(this))
}

inline fun <reified T> jsonCreator() = object : Parcelable.Creator<T> {
    override fun createFromParcel(source: Parcel): T = Gson().fromJson(source.readString(), T::class.java)
    override fun newArray(size: Int) = arrayOfNulls<T>(size)
}
