/*
 * Holds search criteria as a map from key to a list of string values, filled from JSON values or
 * single strings and read back in two shapes. toRawCriteria regroups keys through optionTagMap,
 * and toQueryMap flattens each list into indexed query keys. The criteria map is concurrent, but
 * the value lists are plain ArrayLists shared by reference, and optionTagMap is an ordinary
 * HashMap that callers fill directly.
 */
package com.galterix.rewandroid.model.search.dynamic_search

import com.google.gson.JsonElement
import com.galterix.rewandroid.util.StringUtil
import com.galterix.rewandroid.util.containsIgnoreCase
import java.util.concurrent.ConcurrentHashMap

class SearchParameters {

	/**
	 * Each key's list keeps insertion order, and addParameter skips values that containsIgnoreCase
	 * reports as already present.
	 */
	private val criteriaMap = ConcurrentHashMap<String, ArrayList<String>>()
	val optionTagMap: HashMap<String, String> = HashMap()

	fun toRawCriteria(): HashMap<String, ArrayList<String>> {
		val rawCriteria: HashMap<String, ArrayList<String>> = HashMap()

		if (criteriaMap.isNotEmpty()) {
			// Keys that share one option tag are merged. For example, with criteria a=[1] and
			// b=[2], both tagged x, the result is x=[1, 2]. An untagged key is copied as it is.
			criteriaMap.forEach { key, value ->
				if (optionTagMap.containsKey(key)) {
					val optionKey: String = optionTagMap[key]!!

					if (rawCriteria.containsKey(optionKey)) {
						rawCriteria[optionKey]?.addAll(value)
					} else {
						rawCriteria[optionKey] = ArrayList(value)
					}

				} else {
					rawCriteria[key] = ArrayList(value)
				}
			}
		}

		return rawCriteria
	}

	fun isSearchParameter(key: String, value: JsonElement): Boolean {
		// The key argument is not used here; only the JSON shape matters.
		val isStringPrimitive = value.isJsonPrimitive && value.asJsonPrimitive.isString
		val stringArray = StringUtil.isStringArray(value)

		return isStringPrimitive || stringArray
	}

	fun parseParameter(key: String, value: JsonElement) {
		val isStringPrimitive = value.isJsonPrimitive && value.asJsonPrimitive.isString
		val stringArray = StringUtil.isStringArray(value)

		// A JSON value that is neither a string nor a string array adds nothing.
		if (isStringPrimitive) addParameter(key, value.asJsonPrimitive.asString)
		if (stringArray) {
			for (element in value.asJsonArray) {
				this.addParameter(key, element.asJsonPrimitive.asString)
			}
		}
	}

	fun addParameter(key: String, value: String) {
		// A missing key gets a new list that is stored in the map before the value is added, so
		// the caller always adds into the stored list.
		val list: ArrayList<String> = when {
			criteriaMap.containsKey(key) -> criteriaMap[key] ?: ArrayList()
			else -> ArrayList<String>().apply {
				criteriaMap[key] = this
			}
		}

		if (!list.containsIgnoreCase(value)) {
			list.add(value)
		}
	}

	fun setParameter(key: String, value: String) {
		removeParameter(key)
		addParameter(key, value)
	}

	fun removeParameter(key: String) {
		criteriaMap.remove(key)
	}

	/**
	 * Returns the stored list itself, so changes the caller makes to it change the criteria. An
	 * absent key yields a fresh empty list that is not stored.
	 */
	fun getParameter(key: String): ArrayList<String> {
		criteriaMap.entries.forEach {
			if(it.key == key) {
				return it.value
			}
		}

		return ArrayList()
	}

	/**
	 * Removes only an exact, case-sensitive match and keeps the key even when its list becomes
	 * empty.
	 */
	fun removeParameter(key: String, stringValue: String) {
		if (criteriaMap.containsKey(key)) {
			val list: ArrayList<String>? = criteriaMap[key]
			list?.remove(stringValue)

			criteriaMap[key] = list ?: ArrayList()
		}
	}

	fun toQueryMap(): HashMap<String, String> {
		val map: HashMap<String, String> = HashMap()

		criteriaMap.entries.forEach {
			val key = it.key
			val value = it.value

			// A single value keeps its plain key. Otherwise the key is indexed, so type=[a, b]
			// gives type[0]=a and type[1]=b, and an empty list adds no entry at all.
			if (value.size == 1) {
				map[key] = value[0]
			} else {
				for (i in value.indices) {
					map["$key[$i]"] = value[i]
				}
			}
		}

		return map
	}

	fun isContainingKey(requestKey: String): Boolean {
		criteriaMap.entries.forEach {
			if (it.key == requestKey) return true
		}

		return false
	}
}
