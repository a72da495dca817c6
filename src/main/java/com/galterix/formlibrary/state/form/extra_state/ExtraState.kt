/*
 * Abstract Parcelable base, so every subclass must be writable to Android parcels.
 */
package com.galterix.formlibrary.state.form.extra_state

import android.os.Parcelable

abstract class ExtraState : Parcelable
