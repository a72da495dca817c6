/*
 * Settings screen where the user picks a map type and a map marker type from two spinners, with
 * each choice kept in DeviceStorage. afterView creates the storage, fills each spinner from
 * BaseMapView's lists with the stored choice preselected, and then attaches the selection
 * listeners. Each listener ignores its first callback; on later ones it stores the chosen value
 * and sends a MapSettingEvent on the EventBus. Map types are stored by their integer key, taken
 * from mapValues at the spinner position, while marker types are stored by their title, taken from
 * markerTitles.
 */
package com.galterix.rewandroid.ui.settings;

import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.maps.GoogleMap;
import com.galterix.formlibrary.R;
import com.galterix.rewandroid.event.EventBus;
import com.galterix.rewandroid.event.state_event.MapSettingEvent;
import com.galterix.rewandroid.map.BaseMapView;
import com.galterix.rewandroid.rew.device.DeviceStorage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;

@EFragment
public class MapsFragment extends SettingsFragment
{
    @ViewById
    Spinner mapTypeSpinner;
    @ViewById
    Spinner markerTypeSpinner;

    /**
     * Map-type keys in spinner order; the key at index i belongs to the title shown at position i.
     */
    ArrayList<Integer> mapValues = new ArrayList<>();
    /**
     * Marker titles in spinner order; these strings are also the values written to storage.
     */
    ArrayList<String> markerTitles = new ArrayList<>();

    /**
     * Count the selection callbacks for each spinner, so the first one after setup can be ignored.
     */
    private int mapItemSelectionCheck = 0, markItemSelectionCheck = 0;


    private DeviceStorage deviceStorage;


    @AfterViews
    protected void afterView()
    {
        super.afterViewBinding();

        deviceStorage = new DeviceStorage(getContext());

        try
        {
            // Only mapTypeSpinner is checked, but both spinners are set up under this one test.
            if (mapTypeSpinner != null)
            {
                initMapTypeAdapter();
                initMarkerTypeAdapter();

                initMapTypeSelectionListener();
                initMarkerTypeSelectionListener();

                // Screen tracking runs only when an analytics service exists, and only after both
                // spinners have been set up.
                if (hub.getAnalyticsService() != null)
                    hub.getAnalyticsService().trackScreenView(getString(com.galterix.fpolsinello.R.string.screen_name_map_settings));
            }
        }

        catch (IOException e)
        {
            // An IOException from either init method skips the rest of the setup, including the
            // listeners and screen tracking, and is only logged to Crashlytics.
            Crashlytics.logException(e);
        }
    }

    private void initMapTypeAdapter() throws IOException
    {
        LinkedHashMap<Integer, String> mapTypes = BaseMapView.getMapTypes();

        Integer mapType = deviceStorage.getMapType();
        if (mapType == null)
            mapType = GoogleMap.MAP_TYPE_NORMAL;

        // Spinner position to select; it keeps this starting value when the stored type matches no
        // entry.
        Integer typeId = GoogleMap.MAP_TYPE_NORMAL;

        int count = 0;
        ArrayList<String> mapTitles = new ArrayList<>();

        for (Map.Entry<Integer, String> entry : mapTypes.entrySet())
        {
            // Example: if the stored type equals the key of the third entry, typeId becomes 2.
            if (entry.getKey().intValue() == mapType.intValue())
                typeId = count;

            // Key and title are added in the same step, so mapValues.get(i) is the type shown at
            // spinner position i.
            mapValues.add(entry.getKey());
            mapTitles.add(entry.getValue());
            count++;
        }

        ArrayAdapter<String> adapter;
        adapter = new ArrayAdapter<>(getContext(), com.galterix.fpolsinello.R.layout.spinner_item, mapTitles);

        adapter.setDropDownViewResource(com.galterix.fpolsinello.R.layout.spinner_dropdown_item);

        mapTypeSpinner.setAdapter(adapter);

        // The listener is attached after this call and ignores its first callback.
        mapTypeSpinner.setSelection(typeId);
    }

    private void initMapTypeSelectionListener()
    {
        mapTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l)
            {
                // Re-selecting starts only from the second callback. The store and event below also
                // run only from the second callback, not on the first one after setup.
                mapItemSelectionCheck++;
                if (mapItemSelectionCheck <= 1)
                    return;
                mapTypeSpinner.setSelection(position);

                try
                {
                    // Turns the position back into a type key; for example, position 2 stores
                    // mapValues.get(2).
                    deviceStorage.setMapType(mapValues.get(position));

                    // The event is sent only after the store succeeds; if the store throws, the
                    // stack trace is printed and no event goes out.
                    EventBus.getInstance().send(new MapSettingEvent());
                }

                catch (IOException|JSONException e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView)
            {
            }
        });
    }

    private void initMarkerTypeAdapter() throws IOException
    {
        // Spinner position used when the stored title matches none of the titles.
        Integer typeId = 1;
        SparseArray<String> markerTypes = BaseMapView.getMarkerTypes();

        String markerType = deviceStorage.getMapMarkerType();
        if (markerType == null)
            markerType = "Price Marker";

        String markTitle;
        // Cleared first so that a repeat call does not duplicate titles and positions keep
        // matching the spinner.
        markerTitles.clear();

        for (int count = 0; count < markerTypes.size(); count++)
        {
            // keyAt walks the SparseArray's keys in ascending order, and that order sets the
            // spinner order.
            markTitle = markerTypes.get(markerTypes.keyAt(count));

            // Matched by title text, because the title is what setMapMarkerType stores.
            if (markTitle.equals(markerType))
                typeId = count;

            markerTitles.add(markTitle);
        }

        ArrayAdapter<String> adapter;
        adapter = new ArrayAdapter<>(getContext(), com.galterix.fpolsinello.R.layout.spinner_item, markerTitles);

        adapter.setDropDownViewResource(com.galterix.fpolsinello.R.layout.spinner_dropdown_item);

        markerTypeSpinner.setAdapter(adapter);

        markerTypeSpinner.setSelection(typeId);
    }

    private void initMarkerTypeSelectionListener()
    {
        markerTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l)
            {
                markItemSelectionCheck++;
                // Same first-callback skip as the map spinner; only later selections are stored
                // and announced.
                if (markItemSelectionCheck > 1)
                {
                    markerTypeSpinner.setSelection(position);

                    try
                    {
                        // Stores the title, not the SparseArray key; initMarkerTypeAdapter finds
                        // the position again from this title.
                        deviceStorage.setMapMarkerType(markerTitles.get(position));

                        EventBus.getInstance().send(new MapSettingEvent());
                    }

                    catch (JSONException|IOException e)
                    {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView)
            {
            }
        });
    }

    @Override
    public int getMaximumContainer()
    {
        return -1;
    }

    @Override
    public String getFragmentTag()
    {
        return "map-settings";
    }

    @Override
    public String getToolbarTitle()
    {
        return getString(R.string.title_activity_maps);
    }

    @Override
    public void applyStyle() {}
}
