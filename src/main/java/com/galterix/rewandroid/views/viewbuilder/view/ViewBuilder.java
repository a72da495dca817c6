package com.galterix.rewandroid.views.viewbuilder.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galterix.rewandroid.rew.style.Style;
import com.galterix.rewandroid.util.Util;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * View builder abstract class
 */
public abstract class ViewBuilder {

    /*
    Configs given to the builder
     */
    protected JSONObject configStyles = null;
    protected JSONObject configColors = null;
    protected JSONObject configLayout = null;

    protected Style style;

    /**
     * Is the view generated inside a ListView cell?
     */
    private Boolean listViewCell = false;

    /**
     * List of available layout params supported by this builder
     */
    protected static final Map<String, Integer> LAYOUTS;
    static {
        // Keys are the JSON layout attribute names and values are the RelativeLayout rule verbs
        // passed to addRule. Keys not in this map are ignored by buildRelativeLayoutParams.
        Map<String, Integer> aMap = new HashMap<>();
        aMap.put("layout_above", RelativeLayout.ABOVE);
        aMap.put("layout_alignBaseline", RelativeLayout.ALIGN_BASELINE);
        aMap.put("layout_alignBottom", RelativeLayout.ALIGN_BOTTOM);
        aMap.put("layout_alignLeft", RelativeLayout.ALIGN_LEFT);
        aMap.put("layout_alignParentBottom", RelativeLayout.ALIGN_PARENT_BOTTOM);
        aMap.put("layout_alignParentEnd", RelativeLayout.ALIGN_PARENT_END);
        aMap.put("layout_alignParentLeft", RelativeLayout.ALIGN_PARENT_LEFT);
        aMap.put("layout_alignParentRight", RelativeLayout.ALIGN_PARENT_RIGHT);
        aMap.put("layout_alignParentTop", RelativeLayout.ALIGN_PARENT_TOP);

        aMap.put("layout_alignLeft", RelativeLayout.ALIGN_LEFT);
        aMap.put("layout_alignParentBottom", RelativeLayout.ALIGN_PARENT_BOTTOM);
        aMap.put("layout_alignParentLeft", RelativeLayout.ALIGN_PARENT_LEFT);
        aMap.put("layout_alignParentRight", RelativeLayout.ALIGN_PARENT_RIGHT);
        aMap.put("layout_alignRight", RelativeLayout.ALIGN_RIGHT);
        aMap.put("layout_alignTop", RelativeLayout.ALIGN_TOP);
        aMap.put("layout_below", RelativeLayout.BELOW);
        aMap.put("layout_centerHorizontal", RelativeLayout.CENTER_HORIZONTAL);
        aMap.put("layout_centerInParent", RelativeLayout.CENTER_IN_PARENT);
        aMap.put("layout_centerVertical", RelativeLayout.CENTER_VERTICAL);
        aMap.put("layout_toLeftOf", RelativeLayout.LEFT_OF);
        aMap.put("layout_toRightOf", RelativeLayout.RIGHT_OF);
        // Wrapped unmodifiable because the static map is shared by every builder and subclass.
        LAYOUTS = Collections.unmodifiableMap(aMap);
    }

    /**
     * Can contain only one view because is a cell
     */
    protected ViewGroup containerCell;

    /**
     * Next available generated id
     */
    private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);

    /**
     * @param style {@link com.galterix.rewandroid.rew.style.Style}
     * @param containerCell the container of the view generated
     * @throws JSONException
     */
    public ViewBuilder(Style style, ViewGroup containerCell) throws JSONException {
        this.style = style;
        this.containerCell = containerCell;
    }

    /**
     * Calculate the view height/width value from the json data to view data in pixels
     *
     * @param value string to convert to an integer value
     * @return view height/width value in pixels
     */
    protected int getViewHeightWidthValue(Context context, String value){
        // A numeric string is taken as dp and converted to pixels. "match_parent" and
        // "fill_parent" give MATCH_PARENT, and any other string, including "wrap_content", falls
        // back to WRAP_CONTENT.
        int dimensionValue;

        if(Util.isNumeric(value)) {
            dimensionValue = dpToPixels(context, Integer.parseInt(value));
        }else if(value.equals("match_parent") || value.equals("fill_parent")){
            dimensionValue = ViewGroup.LayoutParams.MATCH_PARENT;
        }else {
            dimensionValue = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        return dimensionValue;
    }

    /**
     * Calculate pixels from dp regarding density screen size
     *
     * @param dp
     * @return
     */
    protected int dpToPixels(Context context, int dp){
        float scale = context.getResources().getDisplayMetrics().density;

        // Adding 0.5 before truncating rounds non-negative results to the nearest pixel, e.g. 15
        // at density 1.5 gives 22.5 + 0.5 = 23.
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Init a view builded, this method call every view builder to generate the same view data
     * like background or margins and so.
     *
     * @param context of the view
     * @param view new view builded
     * @param viewConfig data of the view from the feed
     * @param parent view container of the new view builded
     */
    protected void initView(Context context, View view, JSONObject viewConfig, View parent) throws JSONException {
        if(viewConfig == null) throw new JSONException("viewConfig null object");

        if(view != null) {
            // Configs must be parsed first because width and height come from configLayout.
            // getString throws JSONException if either key is missing.
            initConfigs(viewConfig);

            int width = getViewHeightWidthValue(context, configLayout.getString("width"));
            int height = getViewHeightWidthValue(context, configLayout.getString("height"));

            /**
             * Check if it's a view inside a ListView cell
             */
            if(this.listViewCell){
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(width, height);
                view.setLayoutParams(params);
            }else {
                ViewGroup.LayoutParams params;

                // Any parent that is not a LinearLayout, including null, gets RelativeLayout
                // params.
                if (parent instanceof LinearLayout) {
                    params = buildLinearLayoutParams(configLayout, width, height);
                } else {
                    params = buildRelativeLayoutParams(context, configLayout, width, height);
                }

                view.setLayoutParams(params);
            }
        }

        // Tags the view with the id from the configLayout data
        if(configLayout != null && configLayout.has("id")){
            // This string tag is what buildRelativeLayoutParams looks up with findViewWithTag, so
            // a view can only be anchored to siblings already tagged and added to containerCell.
            String tag = configLayout.getString("id");

            if(tag != null){
                view.setTag(tag);
            }
        }

        // A fresh id is assigned on every build so relative rules can refer to this view through
        // getId.
        view.setId(ViewBuilder.generateViewId());

        // Apply padding from the styles
        setPaddingWithStyleConfig(context, view);

        // Color.parseColor accepts "#RRGGBB", "#AARRGGBB" or a known color name and throws
        // IllegalArgumentException for anything else.
        if(configColors != null && configColors.has("background_color"))
            view.setBackgroundColor(Color.parseColor(configColors.getString("background_color")));
    }

    /**
     * Parse the configs data
     *
     * @param viewConfig
     * @throws JSONException
     */
    protected void initConfigs(JSONObject viewConfig) throws JSONException {
        // Each config is replaced only when its key is present, so a viewConfig lacking a key
        // keeps the value from an earlier call on this builder.
        if (viewConfig.has("styles"))
            configStyles = viewConfig.getJSONObject("styles");

        if (viewConfig.has("colors"))
            configColors = viewConfig.getJSONObject("colors");

        if (viewConfig.has("layout"))
            configLayout = viewConfig.getJSONObject("layout");

    }

    /**
     * Build a new LinearLayoutParams with the layout data
     *
     * @param layout data from the feed to implement in layoutparams
     * @param width
     * @param height
     * @return
     * @throws JSONException
     */
    private LinearLayout.LayoutParams buildLinearLayoutParams(JSONObject layout, int width, int height) throws JSONException {
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
        int weight;

        // getInt truncates fractional values, so a weight of 0.5 becomes 0.
        if(layout.has("weight")){
            weight = layout.getInt("weight");
            layoutParams.weight = weight;
        }

        return layoutParams;
    }

    /**
     * Build a new RelativeLayoutParams with the layout data
     *
     * @param layout
     * @param width
     * @param height
     * @return
     * @throws JSONException
     */
    private RelativeLayout.LayoutParams buildRelativeLayoutParams(Context context, JSONObject layout, int width, int height) throws JSONException {
        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);

        for (Map.Entry<String, Integer> entry : LAYOUTS.entrySet()) {
            String key = entry.getKey();

            if(layout.has(key)) {
                Integer value = entry.getValue(); // RelativeLayout Value
                Object jsonObject = layout.get(key);
                int resourceID;

                // A Boolean becomes the anchor argument: true gives 1 (RelativeLayout.TRUE) and
                // false gives 0, which addRule treats as no anchor.
                if(jsonObject instanceof Boolean){
                    resourceID = ((Boolean) jsonObject?1:0);
                    layoutParams.addRule(value, resourceID);
                }else if(containerCell != null){ // If it isn't, means it is a tag
                    Object tag = jsonObject;

                    View viewLayout = containerCell.findViewWithTag(tag);

                    if(viewLayout != null){
                        layoutParams.addRule(value, viewLayout.getId());
                    }
                }
            }
        }

        // Each side defaults to 0 and feed values are in dp.
        int leftMargin = 0;
        int topMargin = 0;
        int rightMargin = 0;
        int bottomMargin = 0;

        if(configStyles != null && configStyles.has("margin_top")){
            topMargin = dpToPixels(context, configStyles.getInt("margin_top"));
        }

        if(configStyles != null && configStyles.has("margin_right")){
            rightMargin = dpToPixels(context, configStyles.getInt("margin_right"));
        }

        if(configStyles != null && configStyles.has("margin_bottom")){
           bottomMargin = dpToPixels(context, configStyles.getInt("margin_bottom"));
        }

        if(configStyles != null && configStyles.has("margin_left")){
            leftMargin = dpToPixels(context, configStyles.getInt("margin_left"));
        }

        layoutParams.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);

        return layoutParams;
    }

    /**
     * Apply padding to view with style config from feed
     *
     * @param view
     * @throws JSONException
     */
    private void setPaddingWithStyleConfig(Context context, View view) throws JSONException {
        int paddingTop = 0;
        int paddingBottom = 0;
        int paddingRight = 0;
        int paddingLeft = 0;

        if(configStyles != null && configStyles.has("padding_top")){
            paddingTop = dpToPixels(context, configStyles.getInt("padding_top"));
        }

        if(configStyles != null && configStyles.has("padding_bottom")){
            paddingBottom = dpToPixels(context, configStyles.getInt("padding_bottom"));
        }

        if(configStyles != null && configStyles.has("padding_right")){
            paddingRight = dpToPixels(context, configStyles.getInt("padding_right"));
        }

        if(configStyles != null && configStyles.has("padding_left")){
            paddingLeft = dpToPixels(context, configStyles.getInt("padding_left"));
        }

        view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    /**
     * Must be set before build, because initView reads it when choosing the layout params type.
     */
    public void setListViewCell(Boolean viewCell) {
        this.listViewCell = viewCell;
    }

    /**
     * The compareAndSet retry makes concurrent callers always get distinct values. Ids stay in
     * 1..0x00FFFFFF, below the 0x7F range that aapt uses for resource ids.
     */
    public static int generateViewId() {
        int result;
        int newValue;

        do {
            result = sNextGeneratedId.get();

            newValue = result + 1;

            // When the counter holds 0x00FFFFFF, that value is returned and 1 is stored.
            if (newValue > 0x00FFFFFF) newValue = 1; // Roll over to 1, not 0.
        } while (!sNextGeneratedId.compareAndSet(result, newValue));

        return result;
    }


    /**
     * Build a new view with the config data
     *
     * @param context
     * @param viewConfig data from the feed to generate the view
     * @return
     * @throws JSONException
     */
    public abstract View build(Context context, JSONObject viewConfig, View parent) throws JSONException;

}
