/*
 * Drives a map sub-form by turning load-state changes, tab choices, draw requests and drawn shapes
 * into copies of MapFormState passed to render. renderState compares the current state with the
 * previous one to choose view calls. The shape stored in the invoking map field picks the tab when
 * loading reaches READY, and later picks the buttons and toast. Switching tabs or discarding
 * empties the field's criterion. Submit posts the field as a sticky SubFormChangedEvent before
 * moving to DISMISS.
 */
package com.galterix.formlibrary.presenter.form.subform

import android.content.Context
import com.galterix.formlibrary.R
import com.galterix.formlibrary.events.form.SubFormChangedEvent
import com.galterix.formlibrary.model.form.criterion.FormHashMap
import com.galterix.formlibrary.model.form.field.dynamic.CriterionFormField
import com.galterix.formlibrary.model.form.field.dynamic.MapField
import com.galterix.formlibrary.model.form.field.map.Coordinate
import com.galterix.formlibrary.model.form.field.map.MapData
import com.galterix.formlibrary.model.form.field.map.shape.MapShape
import com.galterix.formlibrary.model.form.field.map.shape.Polygon
import com.galterix.formlibrary.model.form.field.map.shape.Radius
import com.galterix.formlibrary.presenter.common.BasePresenter
import com.galterix.formlibrary.presenter.common.PresenterAction
import com.galterix.formlibrary.state.form.subform.MapFormState
import com.galterix.formlibrary.ui.form.subform.map.MapFormView
import com.galterix.formlibrary.utils.MapShapeUtil
import org.greenrobot.eventbus.EventBus

class MapFormPresenter(context: Context,
		view: MapFormView,
		curState: MapFormState,
		bus: EventBus,
		uniqueId: String
) : BasePresenter<MapFormView, MapFormState>(
    view = view,
    initState = MapFormState(),
    curState = curState,
    bus = bus,
    uniqueId = uniqueId) {

	/**
	 * Filled from string resources in init. renderState treats TOAST_TRASH being initialized as
	 * the sign that all five are set, because it is assigned last.
	 */
	private lateinit var TOAST_MSG_BOUNDS: String
	private lateinit var TOAST_MSG_DRAW: String
	private lateinit var TOAST_START_RADIUS: String
	private lateinit var TOAST_START_POLYGON: String
	private lateinit var TOAST_TRASH: String

	init {
		TOAST_MSG_BOUNDS = context.getString(R.string.map_toast_bounds)
		TOAST_MSG_DRAW = context.getString(R.string.map_toast_draw)
		TOAST_START_RADIUS = context.getString(R.string.map_toast_start_radius)
		TOAST_START_POLYGON = context.getString(R.string.map_toast_start_polygon)
		TOAST_TRASH = context.getString(R.string.map_toast_trash)
	}

	override fun renderState(view: MapFormView, curState: MapFormState, prevState: MapFormState) {
		super.renderState(view, curState, prevState)
		// The base constructor renders before the toast texts above are read; the READY state
		// draws the map, tab and buttons in full later.
		if (!::TOAST_TRASH.isInitialized) return

		// Set only on the render that reaches READY. It forces the tab and map-data blocks below
		// to run even though neither value differs from prevState.
		var initMapData = false
		if (curState.loadState != prevState.loadState) {
			if (curState.loadState == MapFormState.Companion.MapLoadState.LOADING) view.showProgress()
			if (curState.loadState == MapFormState.Companion.MapLoadState.READY) {
				view.hideProgress()
				view.setMapData(curState.invokingMapField.getMapData())
				val mapData = curState.invokingMapField.getMapData()

				val shape = mapData.shape()
				val shapeType = shape?.shapeType

				// If shape() returns null, shapeType is null and matches none of these checks, so
				// no tab is set.
				if (shapeType == MapShape.ShapeType.BOUNDS || shapeType == MapShape.ShapeType.UNSET) view.setSelectedTab(MapFormState.Companion.MapSelectedTab.BOUNDS_TAB)
				if (shapeType == MapShape.ShapeType.RADIUS) view.setSelectedTab(MapFormState.Companion.MapSelectedTab.RADIUS_TAB)
				if (shapeType == MapShape.ShapeType.POLYGON) view.setSelectedTab(MapFormState.Companion.MapSelectedTab.POLYGON_TAB)

				initMapData = true
			}
			if (curState.loadState == MapFormState.Companion.MapLoadState.DISMISS) view.dismiss()
		}

		// Once DISMISS or PAUSED is reached, no toasts, buttons or drawing are triggered by this
		// or any later render.
		if (curState.loadState == MapFormState.Companion.MapLoadState.DISMISS || curState.loadState == MapFormState.Companion.MapLoadState.PAUSED) return

		if (curState.selectedTab != prevState.selectedTab || initMapData) {
			val selectedTab = curState.selectedTab

			view.clearPaintedShapes()

			// BOUNDS_TAB hides both draw buttons and asks the view for the current map bounds
			// instead of waiting for a drawn shape.
			if (selectedTab == MapFormState.Companion.MapSelectedTab.BOUNDS_TAB) {
				view.showToast(TOAST_MSG_BOUNDS)
				view.hideStartDrawFAB()
				view.hideDiscardDrawFAB()

				view.getMapBounds()
			} else if (selectedTab == MapFormState.Companion.MapSelectedTab.RADIUS_TAB || selectedTab == MapFormState.Companion.MapSelectedTab.POLYGON_TAB)  {
				view.showToast(TOAST_MSG_DRAW)
				view.showStartDrawFAB()
			} else {
				view.hideToast()
				view.hideStartDrawFAB()
				view.hideDiscardDrawFAB()
			}
		}

		// isDrawing is not compared with prevState, so every render while it is true clears the
		// map and restarts drawing. onDiscardButtonClick leaves isDrawing unchanged, so a discard
		// during drawing starts the draw again.
		if (curState.isDrawing) {
			val selectedTab = curState.selectedTab

			view.clearPaintedShapes()
			view.showStartDrawFAB()

			if (selectedTab == MapFormState.Companion.MapSelectedTab.RADIUS_TAB) {
				view.showToast(TOAST_START_RADIUS)
				view.startRadiusDraw()
			}

			if (selectedTab == MapFormState.Companion.MapSelectedTab.POLYGON_TAB) {
				view.showToast(TOAST_START_POLYGON)
				view.startPolygonDraw()
			}
		}

		val mapData = curState.invokingMapField.getMapData()
		// Compares MapData with equals. Any stored change, including a cleared criterion from a
		// tab switch or discard, repaints the buttons and toast for the new shape type.
		if (mapData != prevState.invokingMapField.getMapData() || initMapData) {
			val shape = mapData.shape()
			val shapeType = shape?.shapeType

			view.clearPaintedShapes()

			if (shapeType == MapShape.ShapeType.RADIUS) {
				view.showDiscardDrawFAB()
				view.showToast(TOAST_TRASH)
			}

			if (shapeType == MapShape.ShapeType.POLYGON) {
				view.showDiscardDrawFAB()
				view.showToast(TOAST_TRASH)
			}
			if (shapeType == MapShape.ShapeType.UNSET) {
				view.showToast(TOAST_MSG_DRAW)
				view.showStartDrawFAB()
			}
			if (shapeType == MapShape.ShapeType.BOUNDS) {
				view.showToast(TOAST_MSG_BOUNDS)
				view.hideDiscardDrawFAB()
				view.hideStartDrawFAB()
			}

			// In READY, setMapData already ran above. Here the data is pushed again only when the
			// state is LOADED.
			if (curState.loadState == MapFormState.Companion.MapLoadState.LOADED) {
				view.setMapData(mapData)
			}
		}
	}

	override fun renderAction(view: MapFormView, action: PresenterAction) {}

	// triggered by user
	fun onFormSubmitClick() {
		// Posted sticky before the DISMISS render, so a subscriber that registers later still
		// receives the edited field.
		bus.postSticky(SubFormChangedEvent(curState.invokingMapField as CriterionFormField<*>))
		render(curState.copy(isDrawing = false, loadState = MapFormState.Companion.MapLoadState.DISMISS))
	}

	fun setMapLoadState(state: MapFormState.Companion.MapLoadState) {
		// Any load-state change also ends drawing.
		render(curState.copy(isDrawing = false, loadState = state))
	}

	fun onMapDataUpdate(mapData: MapData) {
		val mapTab = curState.selectedTab
		val shapeType = mapData.shape()?.shapeType

		// Data is stored only when its shape matches the selected tab. For example, RADIUS data
		// arriving while POLYGON_TAB is selected is dropped and no render happens.
		if ((mapTab == MapFormState.Companion.MapSelectedTab.BOUNDS_TAB && shapeType == MapShape.ShapeType.BOUNDS) ||
				(mapTab == MapFormState.Companion.MapSelectedTab.RADIUS_TAB && shapeType == MapShape.ShapeType.RADIUS) ||
				(mapTab == MapFormState.Companion.MapSelectedTab.POLYGON_TAB && shapeType == MapShape.ShapeType.POLYGON)) {

			// The new criterion holds the data under MapField.MAP_KEY with a summary built from
			// the same data.
			val mapField: MapField = curState.invokingMapField.copy(
					_criterion = FormHashMap(hashMapOf(MapField.MAP_KEY to mapData), MapField.buildMapSummary(mapData)))

			render(curState.copy(isDrawing = false, invokingMapField =  mapField))
		}
	}

	fun setSelectedTab(selectedTab: MapFormState.Companion.MapSelectedTab) {
		// only update & re-render if selected tab actually changed
		if (selectedTab != curState.selectedTab) {
			// clear stale values
			val editableMapField = curState.invokingMapField.copy(_criterion = FormHashMap())
			// Switching tabs also cancels any drawing in progress.
			render(curState.copy(isDrawing = false, invokingMapField = editableMapField, selectedTab = selectedTab))
		}
	}

	fun onDrawButtonClick() {
		// Makes renderState clear painted shapes and start the radius or polygon draw for the
		// current tab.
		render(curState.copy(isDrawing = true))
	}

	fun onDiscardButtonClick() {
		// clear map data
		val editableMapField = curState.invokingMapField.copy(_criterion = FormHashMap())
		// Only the criterion changes. renderState then sees different map data and updates the
		// buttons and toast.
		render(curState.copy(invokingMapField = editableMapField))
	}

	fun onNewShapeDrawn(newShape: MapShape) {
		lateinit var mapData: MapData

		when (newShape.shapeType) {
			MapShape.ShapeType.RADIUS -> {
				val radius = newShape as Radius
				mapData = MapData(
						center = radius.center,
						radius = radius)
			}
			MapShape.ShapeType.BOUNDS -> {
				// not handled here
			}
			MapShape.ShapeType.POLYGON -> {
				val polygon = newShape as Polygon
				// A polygon's center is taken from its bounds, as computed by MapShapeUtil, rather
				// than from its vertices.
				val polygonBounds = MapShapeUtil.getPolygonBounds(polygon)

				mapData = MapData(
						center = Coordinate.fromLatLng(polygonBounds.center),
						polygon = polygon )
			}
			MapShape.ShapeType.UNSET -> {
				// not handled here
			}
		}

		// The built data is still subject to the tab check in onMapDataUpdate.
		onMapDataUpdate(mapData)
	}
}
