/*
 * Common Parcelable supertype that every dialog state class in this package extends.
 */
package com.galterix.formlibrary.state.form.dialog

import android.os.Parcelable

abstract class BaseDialogState : Parcelable
