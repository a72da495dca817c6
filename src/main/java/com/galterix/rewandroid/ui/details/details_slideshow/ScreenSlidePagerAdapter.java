package com.galterix.rewandroid.ui.details.details_slideshow;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.facebook.drawee.view.SimpleDraweeView;
import com.galterix.fpolsinello.R;
import com.galterix.rewandroid.rew.listing.details.ListingDetails;
import com.galterix.rewandroid.rew.style.Style;
import com.galterix.rewandroid.ui.HubActivity;
import com.galterix.rewandroid.util.AnimateUtil;
import com.galterix.rewandroid.util.PinchToZoomDraweeView;
import com.galterix.rewandroid.views.viewbuilder.ViewBuilderManager;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pager adapter with one inflated image slide for each image URL of the listing. The same class
 * serves both the details slideshow and the full screen one. fullScreen picks the layout and
 * decides whether tapping a slide opens the full screen view.
 */
public class ScreenSlidePagerAdapter extends PagerAdapter {

    /** Style used by the fragment hosting the {@link android.support.v4.view.ViewPager} */
    private Style style;

    private Activity activity;
    /** Layout inflater used by {@link #instantiateItem(ViewGroup, int)} to build the view for the page we wish to instantiate */
    private LayoutInflater inflater;
    /** Array containing the urls of all the images */
    private ArrayList<String> listingImages = new ArrayList<>();
    /** The listing whose images are held in the {@link #listingImages} array */
    private ListingDetails listing;
    /**
     * True if the slides are shown in the full screen slide show
     * False if they are shown in the details view of the {@link com.galterix.rewandroid.ui.HubActivity}
     */
    private boolean fullScreen = false;
    /**
     * True if this the initial use of adapter
     * False otherwise
     */
    private boolean firstLoad = true;


    /**
     * Constructor method
     * @param activity activity hosting the {@link android.support.v4.view.ViewPager}
     * @param style style used by the view
     * @param listing {@link #listing}
     * @param fullScreen {@link #fullScreen}
     */
    public ScreenSlidePagerAdapter(Activity activity, Style style, ListingDetails listing, boolean fullScreen) {
        this.activity = activity;
        this.style = style;
        this.listing = listing;
        this.fullScreen = fullScreen;
        // listing must be non-null here. When the listing has no images the empty list stays, so
        // getCount returns 0 and no page is built.
        if (listing.getImages() != null){
            this.listingImages = listing.getImages();
        }
    }

    /**
     * Returns the number of pieces in the array (the number of images in the listing)
     * @return the number of slides aka images
     */
    @Override
    public int getCount() {
        return this.listingImages.size();
    }

    /**
     * The main logic of the view adapter. Prepares for and displays the view that is set to the {@link android.support.v4.view.ViewPager}
     * @param container The ViewGroup holding the pages
     * @param position The position of the view that should be displayed in the view pager
     * @return {@link View}
     */

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // Final copy so the click listener below can capture the position.
        final int pos = position;
        ImageView photo;
        View itemView;

        //The inflater is needed for both branches of the if statement
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (fullScreen) { //Are we in the full screen slide show

            //Get the custom view layout
            itemView = inflater.inflate(R.layout.full_screen_slide, container, false);

            //Get the pinch to zoom drawee view
            photo = (PinchToZoomDraweeView) itemView.findViewById(com.galterix.rewandroid.R.id.slide);

            RelativeLayout layout = (RelativeLayout) itemView.findViewById(com.galterix.rewandroid.R.id.branding_container);

            // Branding is built only for full screen slides that have a photo config. If building
            // fails the error is logged and the slide is still shown, only without branding.
            if (listing != null && listing.getListingPhotosConfig() != null) {
                try {

                    //Build the branding view that is dynamically created by the listing photo config

                    layout.addView(buildSlideBranding(activity, listing, style, listing.getListingPhotosConfig()));
                } catch (JSONException | IllegalAccessException | NoSuchFieldException e) {
                    Crashlytics.logException(e);
                }
            }

        }
        else {  //Are we not in the full screen slide show

            //Get the image view from the details_slide layout
            itemView = inflater.inflate(R.layout.details_slide, container, false);

            //Get the simple drawee view. This is how the Fresco library is used
            photo = (SimpleDraweeView) itemView.findViewById(com.galterix.rewandroid.R.id.slide);
        }

        //Regardless of which branch of the if statement is used the current slide number will need to be set.
        final TextView slideNumber = (TextView) itemView.findViewById(com.galterix.rewandroid.R.id.image_slide_number);
        // Shown one-based, so position 2 of 12 images reads "3 of 12".
        slideNumber.setText((position+1)+" of "+getCount());
        // The tag is the boxed position. SlideShowFragment finds this label with
        // findViewWithTag(position) to fade it when the page is selected, so both sides must use
        // the same value.
        slideNumber.setTag(position);

        if (!fullScreen) {
            //when you click on the simple drawee view in the details fragment display the full screen slide show
            photo.setOnClickListener(new View.OnClickListener() {
                // Opens the full screen slideshow at the tapped slide. The cast requires the
                // hosting activity to be a HubActivity.
                @Override
                public void onClick(View view) {
                    //Show the full screen slide show
                    SlideShowFragment fragment = SlideShowFragment_.builder()
                            .style(style)
                            .position(pos)
                            .listing(listing)
                            .build();
                    ((HubActivity) activity).getRewFragmentManager().addToFullScreenView(fragment, true);
                }
            });
        }

        // Runs once per adapter: the first slide's label fades over 4000 ms the first time it is
        // built. Labels of later slides are faded by the fragment's page change listener instead.
        if(position == 0 && firstLoad == true){ //Special slide show animation logic to set a fade out on the slide number
            AnimateUtil.fadeOut(slideNumber, 4000);
            firstLoad = false;
        }

        //Every object in the view pager should have an image set regardless
        photo.setImageURI(Uri.parse(listingImages.get(position)));

        // The page must be added to the container here. The returned view is also the key checked
        // by isViewFromObject.
        container.addView(itemView);
        return itemView;
    }

    /**
     * Destroys the view at the specified position
     * @param container The ViewGroup holding the pages
     * @param position  The position of the view to be destroyed
     * @param object The view to be removed
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        // object is the view returned by instantiateItem, so the cast requires both slide layouts
        // to have a RelativeLayout root.
        container.removeView((RelativeLayout) object);
    }

    /**
     * Builds a branding view to be displayed on the slide, based on the listing photo configuration.
     * @param activity - activity executing this action
     * @param listingDetails - details to compile the view
     * @param style - style of the view
     * @param config - the configuration of the view
     * @return view to be displayed
     * @throws JSONException
     * @throws NoSuchFieldException
     * @throws IllegalAccessException
     */
    private ViewGroup buildSlideBranding(Activity activity, ListingDetails listingDetails, Style style, JSONObject config) throws JSONException, NoSuchFieldException, IllegalAccessException {

        //Dynamically build the slideshow branding view

        //Create a view builder based off of a style and a JSON listing photo config
        ViewBuilderManager vbm = new ViewBuilderManager(style, config);

        //This will be the view that creates all other views
        ViewGroup buildView = vbm.buildViewWithConfig(activity);

        //This substitutes all the text placeholders for the actual text
        ViewBuilderManager.executeDataBinding(buildView, null, listingDetails);

        return buildView;
    }

    /**
     * Checks whether the page view is the given key object
     * @param view the page view
     * @param object the key object returned by {@link #instantiateItem(ViewGroup, int)}
     * @return true if both are the same
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {

        // Identity is enough because instantiateItem returns the page view itself as its key.
        return view == object;

    }

}
