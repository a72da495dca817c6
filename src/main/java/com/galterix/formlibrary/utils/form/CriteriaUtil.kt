/*
 * Summarises a string list for display as none, the items, or a count.
 */
package com.galterix.formlibrary.utils.form

fun ArrayList<String>.toDisplayString(): String {
  if (size == 0) {
    return "None"
  } else if (size <= 2) {
    return joinToString()
  } else {
    return "$size selected"
  }
}
