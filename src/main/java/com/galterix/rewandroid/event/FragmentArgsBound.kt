/*
 * Event carrying whichever of agent, device, notification and user were bound as fragment
 * arguments, each defaulting to null.
 */
package com.galterix.rewandroid.event

import com.galterix.rewandroid.rew.User
import com.galterix.rewandroid.rew.device.Device
import com.galterix.rewandroid.rew.info.InfoAgent
import com.galterix.rewandroid.rew.notification.Notification

data class FragmentArgsBound(val agent: InfoAgent?=null, private val device: Device?=null, val notification: Notification?=null, val user: User?=null) : UIEvent() {
}
