/*
 * Hosts a map screen where the user defines the area of a MapField as the visible map bounds, a
 * radius circle or a polygon, and passes every click, tab change, map event and drawn shape to
 * MapFormPresenter, which drives the screen back through the MapFormView methods. Setup runs in
 * lifecycle order: onAttach injects the bus, onViewCreated styles the screen and wires the map,
 * toolbar, tabs and buttons, and onActivityCreated builds the presenter from the fragment's state.
 * The draw controller exists only after the map reports ready. setFormType and invokingMapField
 * must both be set before the view is created. Views are looked up by id on each call, so the view
 * methods need a live view.
 */
package com.galterix.formlibrary.ui.form.subform.map

import android.content.Context
import android.content.res.ColorStateList
import android.os.Bundle
import android.support.design.widget.FloatingActionButton
import android.support.design.widget.TabLayout
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar

import com.google.android.gms.maps.GoogleMap
import com.galterix.formlibrary.FormApplication
import com.galterix.formlibrary.R
import com.galterix.formlibrary.model.form.field.dynamic.MapField
import com.galterix.formlibrary.model.form.field.map.MapData
import com.galterix.formlibrary.model.form.field.map.shape.MapShape
import com.galterix.formlibrary.presenter.form.subform.MapFormPresenter
import com.galterix.formlibrary.state.form.subform.MapFormState
import com.galterix.formlibrary.ui.common.PresenterFragment
import com.galterix.formlibrary.ui.common.REWToast
import com.galterix.formlibrary.ui.common.map.REWMap
import com.galterix.formlibrary.ui.common.map.draw_controller.CircleDrawView
import com.galterix.formlibrary.ui.common.map.draw_controller.DrawViewController
import com.galterix.formlibrary.ui.common.map.draw_controller.PolygonDrawView
import com.galterix.formlibrary.ui.common.views.common.RewTextView
import com.galterix.formlibrary.ui.common.views.common.RewToolbar
import com.galterix.formlibrary.ui.form.FormFragment
import com.galterix.formlibrary.utils.DrawableUtil
import com.galterix.formlibrary.utils.ToolbarUtil

import org.greenrobot.eventbus.EventBus
import javax.inject.Inject

/**
 * The fragment is its own click listener for the toolbar text button and both FABs, its own map
 * callback and its own draw callback, so each of these events ends in a presenter call.
 */
class MapFormFragment : PresenterFragment<MapFormPresenter, MapFormState>(), MapFormView, View.OnClickListener, REWMap.MapCallback, DrawViewController.DrawViewCallback {

	companion object {
		private const val TAG = "fragment.form.sub_form.map"
	}

	/**
	 * Read by initMapView during onViewCreated and by getDefaultState, so it must be assigned
	 * before either runs.
	 */
	lateinit var invokingMapField: MapField
	@Inject lateinit var bus: EventBus

	/**
	 * When this is still null, applyTypeStyle leaves formColorStateList null and the !! in
	 * initToolbar throws, so setFormType has to come first.
	 */
	private var formType: FormFragment.FormType? = null
	private var formColorStateList: ColorStateList? = null

	/**
	 * Assigned in initTabLayout. setSelectedTab and the tab listener compare against these exact
	 * instances, so calling them earlier throws an uninitialized-property error.
	 */
	lateinit var boundsTab: TabLayout.Tab
	lateinit var radiusTab: TabLayout.Tab
	lateinit var polygonTab: TabLayout.Tab

	/**
	 * Stays null until onMapReady, so startPolygonDraw and startRadiusDraw throw if they are
	 * called before the map is ready.
	 */
	private var drawViewController: DrawViewController? = null

	fun setFormType(formType: FormFragment.FormType) {
		this.formType = formType
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		super.onCreateView(inflater, container, savedInstanceState)
		return inflater.inflate(
				R.layout.fragment_map,
				container,
				false
		)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		// Must run before initToolbar and initTabLayout, because both read formColorStateList.
		applyTypeStyle()
		// On first creation the map gets an empty Bundle, not null.
		view.findViewById<REWMap>(R.id.rewMap).onMapCreate(savedInstanceState ?: Bundle())
		initMapView()
		initToolbar(view.findViewById(R.id.rewToolbar))
		initTabLayout(view.findViewById(R.id.tabLayout))
		initStartDrawFAB(view.findViewById(R.id.startDrawFAB))
		initDiscardDrawFAB(view.findViewById(R.id.discardDrawFAB))
	}

	override fun onAttach(context: Context) {
		(activity!!.application as FormApplication).getFormComponent().inject(this)
		super.onAttach(context)
	}

	override fun onActivityCreated(savedInstanceState: Bundle?) {
		super.onActivityCreated(savedInstanceState)
		// The presenter is only built here, after onViewCreated. Listeners wired earlier reach it
		// only when they fire later.
		presenter = MapFormPresenter(
				context!!,
				this,
				state,
				bus,
				state.UUID
		)
	}

	override fun onSaveInstanceState(outState: Bundle) {
		// The PAUSED load state is reported to the presenter before the base class saves state.
		presenter.setMapLoadState(MapFormState.Companion.MapLoadState.PAUSED)
		super.onSaveInstanceState(outState)
	}

	override fun dismiss() {
		onToolbarBackPressed()
	}

	/**
	 * The checks are separate ifs, but each view has one id, so at most one presenter call runs
	 * per click.
	 */
	override fun onClick(v: View) {
		//  TextButton Click
		if (v.id == R.id.textButton) {
			presenter.onFormSubmitClick()
		}

		if (v.id == R.id.startDrawFAB) {
			presenter.onDrawButtonClick()
		}

		if (v.id == R.id.discardDrawFAB) {
			presenter.onDiscardButtonClick()
		}
	}

	override fun onMapReady(map: GoogleMap) {
		// The controller is built before READY is reported, so draw requests made after the
		// presenter learns the map is ready find a controller.
		initDrawController(map)
		presenter.setMapLoadState(MapFormState.Companion.MapLoadState.READY)
	}

	override fun onMapLoaded() {
		presenter.setMapLoadState(MapFormState.Companion.MapLoadState.LOADED)
	}

	override fun onMapDataUpdate(mapData: MapData) {
		presenter.onMapDataUpdate(mapData)
	}

	override fun showProgress() {
		view!!.findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
	}

	override fun hideProgress() {
		view!!.findViewById<ProgressBar>(R.id.progressBar).visibility = View.INVISIBLE
	}

	override fun showToast(toastMessage: String) {
		view!!.findViewById<REWToast>(R.id.rewToast).showToast(null, toastMessage, REWToast.DurationType.EXTRA_LONG)
	}

	override fun hideToast() {
		view!!.findViewById<REWToast>(R.id.rewToast).hideToast()
	}

	override fun showStartDrawFAB() {
		// Hides the discard button first, so the start button is never shown next to it through
		// this call.
		hideDiscardDrawFAB()
		view!!.findViewById<FloatingActionButton>(R.id.startDrawFAB).visibility = View.VISIBLE
	}

	override fun hideStartDrawFAB() {
		view!!.findViewById<FloatingActionButton>(R.id.startDrawFAB).visibility = View.INVISIBLE
	}

	override fun showDiscardDrawFAB() {
		hideDiscardDrawFAB()
		view!!.findViewById<FloatingActionButton>(R.id.discardDrawFAB).visibility = View.VISIBLE
	}

	override fun hideDiscardDrawFAB() {
		view!!.findViewById<FloatingActionButton>(R.id.discardDrawFAB).visibility = View.INVISIBLE
	}

	override fun startPolygonDraw() {
		drawViewController!!.startPolygonDraw()
	}

	override fun startRadiusDraw() {
		drawViewController!!.startRadiusDraw()
	}

	override fun clearPaintedShapes() {
		view!!.findViewById<REWMap>(R.id.rewMap).clearPaintedShapes()
	}

	override fun setMapData(mapData: MapData) {
		view!!.findViewById<REWMap>(R.id.rewMap).mapData = mapData
	}

	override fun getMapBounds() {
		// Returns nothing. Instead it builds MapData from the current map bounds and pushes it to
		// the presenter as an ordinary data update.
		val newMapData = view!!.findViewById<REWMap>(R.id.rewMap).buildNewMapBounds()
		presenter.onMapDataUpdate(newMapData)
	}

	/**
	 * select() fires the tab listener, which calls presenter.setSelectedTab again. For example,
	 * RADIUS_TAB while bounds is selected selects radiusTab and reports RADIUS_TAB back. The
	 * isSelected checks skip tabs that are already selected.
	 */
	override fun setSelectedTab(selectedTab: MapFormState.Companion.MapSelectedTab) {
		if (selectedTab == MapFormState.Companion.MapSelectedTab.BOUNDS_TAB) {
			if (!boundsTab.isSelected) {
				boundsTab.select()
			}
		}

		if (selectedTab == MapFormState.Companion.MapSelectedTab.RADIUS_TAB) {
			if (!radiusTab.isSelected) {
				radiusTab.select()
			}
		}

		if (selectedTab == MapFormState.Companion.MapSelectedTab.POLYGON_TAB) {
			if (!polygonTab.isSelected) {
				polygonTab.select()
			}
		}
	}

	override fun onNewShapeDrawn(newShape: MapShape) {
		presenter.onNewShapeDrawn(newShape)
	}

	override fun getFragmentTag(): String {
		return TAG
	}

	override fun getStateKey(): String {
		return getString(R.string.state_form_map)
	}

	override fun getDefaultState(): MapFormState {
		// The field's MapData decides the starting tab. A RADIUS shape opens the radius tab, a
		// POLYGON shape opens the polygon tab, and a null shape or any other type opens the bounds
		// tab.
		val shape = invokingMapField.getMapData().shape()

		var selectedMapTab = MapFormState.Companion.MapSelectedTab.BOUNDS_TAB
		if (shape?.shapeType == MapShape.ShapeType.RADIUS) {
			selectedMapTab = MapFormState.Companion.MapSelectedTab.RADIUS_TAB
		}
		if (shape?.shapeType == MapShape.ShapeType.POLYGON) {
			selectedMapTab = MapFormState.Companion.MapSelectedTab.POLYGON_TAB
		}

		return MapFormState(
				invokingMapField = invokingMapField,
				selectedTab = selectedMapTab
		)
	}

	protected fun applyTypeStyle() {
		// Each form type maps to its own color resource. A null type keeps the previous value.
		when (formType) {
			FormFragment.FormType.ADD -> formColorStateList = ContextCompat.getColorStateList(context!!, R.color.form_add)
			FormFragment.FormType.EDIT -> formColorStateList = ContextCompat.getColorStateList(context!!, R.color.form_edit)
			FormFragment.FormType.DELETE -> formColorStateList = ContextCompat.getColorStateList(context!!, R.color.form_delete)
			null -> {}
		}
	}

	protected fun initToolbar(toolbar: RewToolbar) {
		val menuResId = ToolbarUtil.getCorrectCorner(activity, true, 700)
		// The form type's default color tints the toolbar background and, in initTabLayout, the
		// tab strip.
		val toolbarColor: Int = formColorStateList!!.defaultColor
		// Set Toolbar color.
		val toolbarBackground = ContextCompat.getDrawable(context!!, menuResId)
		// The drawable is tinted before it is assigned as the toolbar background.
		DrawableUtil.setTintOnToolBar(toolbarBackground, toolbarColor)
		// Set Toolbar title.
		toolbar.findViewById<RewTextView>(R.id.titleTextView).text = getString(R.string.title_map_form)
		// Set Toolbar background.
		toolbar.background = toolbarBackground
		// Set Toolbar navigation.
		toolbar.setNavigationOnClickListener { onToolbarBackPressed() }
		// Set Text Ok/Submit button and listener.
		toolbar.setTextButtonEnabled(true)
		// Clicks on the toolbar text button arrive in onClick under R.id.textButton and submit the
		// form.
		toolbar.setTextButtonClickListener(this)
	}

	protected fun initTabLayout(tabLayout: TabLayout?) {
		tabLayout!!.setBackgroundColor(formColorStateList!!.defaultColor)

		// Tabs are added as bounds, radius, polygon. TabLayout selects the first tab added, and
		// because the listener is attached afterwards, that automatic selection never reaches the
		// presenter.
		boundsTab = tabLayout.newTab()
		boundsTab.setText(R.string.button_map_bounds)
		tabLayout.addTab(boundsTab)

		radiusTab = tabLayout.newTab()
		radiusTab.setText(R.string.button_map_radius)
		tabLayout.addTab(radiusTab)

		polygonTab = tabLayout.newTab()
		polygonTab.setText(R.string.button_map_polygon)
		tabLayout.addTab(polygonTab)

		// Set listener.
		tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
			override fun onTabSelected(tab: TabLayout.Tab) {
				if (tab == boundsTab) {
					presenter.setSelectedTab(MapFormState.Companion.MapSelectedTab.BOUNDS_TAB)
				}
				else if (tab == radiusTab) {
					presenter.setSelectedTab(MapFormState.Companion.MapSelectedTab.RADIUS_TAB)
				}
				else if (tab == polygonTab) {
					presenter.setSelectedTab(MapFormState.Companion.MapSelectedTab.POLYGON_TAB)
				}
			}

			override fun onTabUnselected(tab: TabLayout.Tab) {
			}

			override fun onTabReselected(tab: TabLayout.Tab) {
			}
		})
	}

	protected fun initStartDrawFAB(fab: FloatingActionButton?) {
		// Both FABs share onClick, which tells them apart by view id.
		fab!!.setOnClickListener(this)
	}

	protected fun initDiscardDrawFAB(fab: FloatingActionButton?) {
		fab!!.setOnClickListener(this)
	}

	protected fun initMapView() {
		view!!.findViewById<REWMap>(R.id.rewMap).mapCallback = this
		// The callback is set before the map is given the field's MapData.
		view!!.findViewById<REWMap>(R.id.rewMap).initMapData(invokingMapField.getMapData())
	}

	protected fun initDrawController(map: GoogleMap) {
		// Both draw views need the GoogleMap before the controller wraps them.
		view!!.findViewById<CircleDrawView>(R.id.circleDrawView).setMap(map)
		view!!.findViewById<PolygonDrawView>(R.id.polygonDrawView).setMap(map)
		drawViewController = DrawViewController(
				view!!.findViewById(R.id.polygonDrawView),
				view!!.findViewById(R.id.circleDrawView),
				this
		)
	}

	override fun onStart() {
		super.onStart()
		// Each lifecycle event is forwarded to the map view. On resume the map is resumed before
		// super runs, and on pause it is paused after super runs.
		view!!.findViewById<REWMap>(R.id.rewMap).onMapStart()
	}

	override fun onResume() {
		view!!.findViewById<REWMap>(R.id.rewMap).onMapResume()
		super.onResume()
	}

	override fun onStop() {
		super.onStop()
		view!!.findViewById<REWMap>(R.id.rewMap).onMapStop()
	}

	override fun onDestroyView() {
		// Destroys the map while the view still exists.
		view!!.findViewById<REWMap>(R.id.rewMap).onMapDestroy()
		super.onDestroyView()
	}

	override fun onPause() {
		super.onPause()
		view!!.findViewById<REWMap>(R.id.rewMap).onMapPause()
		// Hides any toast shown by showToast so it does not outlive the paused screen.
		view!!.findViewById<REWToast>(R.id.rewToast).hideToast()
	}

	override fun onDestroy() {
		super.onDestroy()
		// The view is already gone here once onDestroyView has run.
		view?.findViewById<REWMap>(R.id.rewMap)?.onMapDestroy()
	}

	override fun onLowMemory() {
		super.onLowMemory()
		// Forwarded only while a view exists. The !! throws when there is none.
		view!!.findViewById<REWMap>(R.id.rewMap).onMapLowMemory()
	}
}
