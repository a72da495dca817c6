/*
 * Lets a fragment report its tag and a maximum container count.
 */
package com.galterix.rewandroid.managers.fragment_manager

interface AutoPlaceFragment {
    fun getFragmentTag() : String
    fun getMaximumContainer(): Int
}
