package com.galterix.rewandroid.ui.details.details_slideshow;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.galterix.fpolsinello.R;
import com.galterix.rewandroid.event.EventBus;
import com.galterix.rewandroid.event.state_event.PhotoPositionEvent;
import com.galterix.rewandroid.rew.listing.details.ListingDetails;
import com.galterix.rewandroid.ui.ObserverFragment;
import com.galterix.rewandroid.util.AnimateUtil;

import java.util.ArrayList;

/**
 * Fragment for full screen photo slide show. This fragment is opened by tapping a photo
 * in the details slide show.
 */
public class SlideShowFragment extends ObserverFragment {

    /**{@link ListingDetails} containing array of listing images */
    ListingDetails listing;
    /** Position of the image in the details fragment slideshow */
    int position;
    /** {@link ViewPager} used by this fragment */
    ViewPager viewPager;

    /**
     * Creates the slide show adapter, sets the current item, and tracks the view
     */
    protected void afterView() {
        // Called from onViewChanged once the views are bound and the arguments injected. If the
        // listing, its images, the pager or the style is missing, nothing is set and the pager
        // stays empty. ViewPager clamps an out-of-range position to the last slide.
        ScreenSlidePagerAdapter adapter;

        //Ensure listing object exists
        if (listing != null) {

            //Get the images in the array
            ArrayList<String> images = listing.getImages();

            //Ensure images exists and not null or empty, that the pager exists, and that the style exists
            if (images != null && images.size() > 0 && viewPager != null && style != null) {
                //Create an adapter object for the full screen slide show
                adapter = new ScreenSlidePagerAdapter(getActivity(), style, listing, true);
                //Set the adapter to the pager
                viewPager.setAdapter(adapter);
                //Set the current item to the tapped on position
                viewPager.setCurrentItem(position);
                //Bind the page change listener
                setPageChangeListener(viewPager);
                //Analytics tracking
                hub.trackView(R.string.screen_name_photos);
            }
        }
    }

    /**
     * Sets the page change listener so logic can be executed when the current slide is updated
     * @param pager {@link #viewPager}
     */
    private void setPageChangeListener(final ViewPager pager){
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Called repeatedly while dragging, with the index of the leftmost visible page, so
            // the event is sent many times per swipe.
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                /*
                / Broadcast the current view's position in the image slide array.
                 */
                EventBus.getInstance().send(new PhotoPositionEvent(position));
            }

            // The fade here lasts 2000 ms, shorter than the 4000 ms the adapter uses for the first
            // slide.
            @Override
            public void onPageSelected(int position) {
                /*
                / Animation. Locate the current slide number and fade out over time
                 */
                TextView et = (TextView) pager.findViewWithTag(position);
                // The label can be missing when the selected page has not been built yet.
                if(et != null){
                    AnimateUtil.fadeOut(et, 2000);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                //not using
            }
        });
    }

    @Override
    public void applyStyle() {
        //No custom style applied
    }

    @Override
    public String getFragmentTag() {
        return "Slide Show Fragment";
    }

    @Override
    public int getMaximumContainer() {
        return -2;
    }

}
