/*
 * Feeds an autocomplete dropdown from Google Places. The filter's worker thread sends the typed
 * text to the autocomplete endpoint and collects each prediction's description. publishResults
 * then swaps that list in on the UI thread and hides the text view's loading indicator. The
 * adapter reads only its own predictions list, never ArrayAdapter's item storage.
 */
package com.galterix.rewandroid.ui.agent.location_search;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.crashlytics.android.Crashlytics;
import com.galterix.rewandroid.google.GoogleAPIRequest;
import com.galterix.rewandroid.google.autocomplete.GoogleAutocompleteService;
import com.galterix.rewandroid.views.DelayAutoCompleteTextView;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Suggests cities for the typed text through Google Places autocomplete. Each suggestion is the
 * prediction's description, which AgentLocationSearchFragment then geocodes.
 */
public class AgentLocationAutocompleteAdapter extends ArrayAdapter<String> implements Filterable {

    private DelayAutoCompleteTextView autoCompleteTextView;
    /**
     * Replaced as a whole in publishResults, never edited in place, so getCount and getItem never
     * see a list that is only half built.
     */
    private ArrayList<String> predictions = new ArrayList<>();

    public AgentLocationAutocompleteAdapter(Context context, int resource, DelayAutoCompleteTextView autoCompleteTextView) {
        super(context, resource);
        this.autoCompleteTextView = autoCompleteTextView;
    }

    /**
     * Overridden because the parent ArrayAdapter is given no items, so counts and items have to
     * come from predictions.
     */
    @Override
    public int getCount() {
        return predictions.size();
    }

    @Override
    public String getItem(int index) {
        return predictions.get(index);
    }

    @NonNull
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Runs on the filter's worker thread, so the request can block here.
                FilterResults filterResults = new FilterResults();
                // A null or empty constraint sends no request. values stays null and count stays
                // 0, so publishResults installs an empty list.
                if (constraint != null && constraint.length() > 0) {
                    ArrayList<String> found = requestPredictions(constraint.toString());
                    filterResults.values = found;
                    filterResults.count = found.size();
                }
                return filterResults;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Three predictions, for example, arrive as a list of size three and replace the
                // old list. Null results or null values give a new empty list.
                predictions = (results != null && results.values != null) ? (ArrayList<String>) results.values : new ArrayList<String>();
                // The text view shows its indicator when filtering starts; it is hidden once
                // results arrive.
                if (autoCompleteTextView != null) {
                    autoCompleteTextView.hideLoadingIndicator();
                }
                if (predictions.size() > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        };
    }

    /**
     * Returns the descriptions of predictions[] in the order Google sends them, or an empty list
     * when the request or its parsing fails.
     */
    private ArrayList<String> requestPredictions(String input) {
        ArrayList<String> found = new ArrayList<>();
        try {
            GoogleAutocompleteService service = new GoogleAPIRequest().getRetrofit().create(GoogleAutocompleteService.class);
            // execute() sends the request synchronously and waits for the reply.
            Response<JSONObject> response = service.getAutocompleteValues("YOUR_GOOGLE_API_KEY", input).execute();
            JSONObject body = response.body();
            // A non-2xx reply gives a null body and a body without predictions adds nothing, so in
            // both cases the list comes back empty.
            if (body != null && body.has("predictions")) {
                JSONArray predictionsArray = body.getJSONArray("predictions");
                for (int i = 0; i < predictionsArray.length(); i++) {
                    // getJSONObject and getString throw JSONException on an entry that is not an
                    // object or has no description. Descriptions added before that entry stay, so
                    // if the third of five entries is bad, two are returned and the exception is
                    // logged.
                    found.add(predictionsArray.getJSONObject(i).getString("description"));
                }
            }
        } catch (JSONException e) {
            Crashlytics.logException(e);
        } catch (HttpException | IOException ignored) {
        }
        return found;
    }
}
