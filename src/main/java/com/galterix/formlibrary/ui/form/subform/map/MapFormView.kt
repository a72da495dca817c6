/*
 * Defines the calls a presenter can make on a map sub-form screen: map data and bounds, shape
 * drawing controls, progress and toast feedback, tab selection and closing. Every method returns
 * Unit, including getMapBounds.
 */
package com.galterix.formlibrary.ui.form.subform.map

import com.galterix.formlibrary.model.form.field.map.MapData
import com.galterix.formlibrary.state.form.subform.MapFormState
import com.galterix.formlibrary.ui.common.PresenterView

interface MapFormView : PresenterView {
  fun dismiss()

  fun showToast(text: String)

  fun hideToast()

  fun setMapData(mapData: MapData)

  fun getMapBounds()

  fun showStartDrawFAB()

  fun hideStartDrawFAB()

  fun showDiscardDrawFAB()

  fun hideDiscardDrawFAB()

  fun clearPaintedShapes()

  fun startPolygonDraw()

  fun startRadiusDraw()

  fun showProgress()

  fun hideProgress()

  fun setSelectedTab(selectedTab: MapFormState.Companion.MapSelectedTab)
}
