package com.galterix.formlibrary.utils

import android.os.Parcelable

/**
 * The CREATOR that @Parcelize generates exists only in bytecode, so Kotlin code cannot name it as
 * X.CREATOR; it is looked up here instead. T must be a Parcelable with a static CREATOR field.
 */
@Suppress("UNCHECKED_CAST")
inline fun <reified T : Parcelable> parcelableCreator(): Parcelable.Creator<T> =
    T::class.java.getField("CREATOR").get(null) as Parcelable.Creator<T>
