/*
 * Turns a list of ListingDetailsBasic rows into a LinearLayout in which each shown row becomes a
 * RelativeLayout holding a title label with its data text placed beneath it. build walks the rows
 * once and creates both text views through createLabel and createData. Those two share the light
 * sans-serif typeface and white colour but differ in text size.
 */
package com.galterix.rewandroid.rew.listing.details.basic;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galterix.rewandroid.views.viewbuilder.view.ViewBuilder;

import java.util.ArrayList;

public class ListingDetailsBasicBuilder {

    private static final Typeface DETAILS_BASIC_TYPEFACE = Typeface.create("sans-serif-light", Typeface.NORMAL);
    /**
     * Pixels, since setPadding takes pixel values; it spaces each row container from the one after
     * it.
     */
    private static final Integer BASIC_CONTAINER_RIGHT_PADDING = 40;
    /**
     * Both text sizes are passed to setTextSize(float), which reads them as scaled pixels.
     */
    private static final Integer BASIC_LABEL_TEXT_SIZE = 15;
    private static final Integer BASIC_DATA_TEXT_SIZE = 17;

    private ArrayList<ListingDetailsBasic> listingDetailsBasics;
    /**
     * Every view that build creates is appended here and never cleared, so calling build twice
     * leaves both sets of views in these lists.
     */
    private ArrayList<TextView> labelTexts = new ArrayList<>();
    private ArrayList<TextView> dataTexts = new ArrayList<>();

    public ListingDetailsBasicBuilder(ArrayList<ListingDetailsBasic> listingDetailsBasics) {
        this.listingDetailsBasics = listingDetailsBasics;
    }

    public LinearLayout build(Context context) {
        LinearLayout view = new LinearLayout(context);
        // Rows whose show flag is null or false produce no view. The LinearLayout keeps its
        // default horizontal orientation, so the containers line up side by side.
        for (ListingDetailsBasic listingDetailsBasic: this.listingDetailsBasics) {
            if (Boolean.TRUE.equals(listingDetailsBasic.isShow())) {
                // Create a container relative layout
                RelativeLayout container = new RelativeLayout(context);
                container.setPadding(0, 0, Math.round(BASIC_CONTAINER_RIGHT_PADDING), 0);

                // Create text views using the listing basic data
                TextView label = this.createLabel(listingDetailsBasic, context);
                this.labelTexts.add(label);

                TextView data = this.createData(listingDetailsBasic, context);
                RelativeLayout.LayoutParams dataParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The BELOW rule needs the label's generated id; without it the data text would
                // overlap the label at the top of the container.
                dataParam.addRule(RelativeLayout.BELOW, label.getId());
                data.setLayoutParams(dataParam);
                this.dataTexts.add(data);

                // Add the text views to the container then add the container to the parent view
                container.addView(label);
                container.addView(data);
                view.addView(container);
            }
        }
        return view;
    }

    private TextView createLabel(ListingDetailsBasic listingDetailsBasic, Context context) {
        TextView label = new TextView(context);
        label.setId(ViewBuilder.generateViewId());
        label.setText(listingDetailsBasic.getTitle());
        label.setTypeface(DETAILS_BASIC_TYPEFACE);
        label.setTextSize(Math.round(BASIC_LABEL_TEXT_SIZE));
        label.setTextColor(Color.WHITE);
        return label;
    }

    private TextView createData(ListingDetailsBasic listingDetailsBasic, Context context) {
        TextView label = new TextView(context);
        label.setId(ViewBuilder.generateViewId());
        label.setText(listingDetailsBasic.getData());
        label.setTypeface(DETAILS_BASIC_TYPEFACE);
        label.setTextSize(Math.round(BASIC_DATA_TEXT_SIZE));
        label.setTextColor(Color.WHITE);
        return label;
    }

}
