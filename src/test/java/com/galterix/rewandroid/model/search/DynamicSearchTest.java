/*
 * Checks that a saved search built from a JSON criteria object becomes the flat map of request
 * parameters. The criteria mix a nested object, an array and a plain string, so the test covers
 * each way a value is turned into keys.
 */
package com.galterix.rewandroid.model.search;

import static org.junit.Assert.assertEquals;

import com.galterix.rewandroid.model.search.dynamic_search.DynamicSearch;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.LinkedHashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DynamicSearchTest {

    @Test
    public void savedCriteriaGiveTheSearchQuery() {
        // The radius value is a JSON string that itself holds an array of one string, so the
        // builder receives it as text, not as a JSON array.
        JsonObject criteria = new JsonParser().parse(
                "{\"map\":{\"radius\":\"[\\\"49.25,-123.1,2.5\\\"]\"},\"beds\":[\"2\",\"3\"],\"city\":\"Vancouver\"}")
                .getAsJsonObject();

        // The criteria name no sort, yet the map holds "DESC-ListingPrice" under sortorder. The
        // radius text "49.25,-123.1,2.5" is kept whole under map[radius], and its first two parts
        // also come out as map[latitude] and map[longitude].
        LinkedHashMap<String, String> query = new DynamicSearch.Builder().setId(7).setCriteria(criteria).create().toQueryMap();

        assertEquals("7", query.get("idx_search_id"));
        assertEquals("DESC-ListingPrice", query.get("sortorder"));
        assertEquals("[\"49.25,-123.1,2.5\"]", query.get("map[radius]"));
        assertEquals("49.25", query.get("map[latitude]"));
        assertEquals("-123.1", query.get("map[longitude]"));
        assertEquals("2", query.get("beds[0]"));
        assertEquals("3", query.get("beds[1]"));
        assertEquals("Vancouver", query.get("city"));
    }
}
