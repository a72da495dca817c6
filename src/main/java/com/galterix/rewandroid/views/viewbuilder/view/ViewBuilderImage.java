/*
 * Turns one JSON view config into a Fresco SimpleDraweeView. build runs the inherited initView
 * first, because that call sizes, tags and pads the view and fills configStyles, configColors and
 * configLayout, which every later step reads. Image sources are either a named drawable resource
 * or a URL in content, and both are posted to a Handler on the main looper, so the picture is set
 * on a later main-thread pass rather than during build. Scaling, the mask placeholder and the link
 * click listener are applied at once. The mask step runs after scaling and sets FIT_XY, so it
 * replaces any scaling value.
 */
package com.galterix.rewandroid.views.viewbuilder.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.galterix.rewandroid.R;
import com.galterix.rewandroid.rew.rewcontext.REWContext;
import com.galterix.rewandroid.rew.style.Style;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builder for image views
 */
public class ViewBuilderImage extends ViewBuilder{

    /**
     * Maps the feed's scaling strings to Fresco scale types; the lookup is case-sensitive, so a
     * value such as centercrop is not found and the scale type is left as it was.
     */
    protected static final HashMap<String, ScalingUtils.ScaleType> SCALE_TYPES = new HashMap<>();
    static {
        SCALE_TYPES.put("center", ScalingUtils.ScaleType.CENTER);
        SCALE_TYPES.put("centerCrop", ScalingUtils.ScaleType.CENTER_CROP);
        SCALE_TYPES.put("centerInside", ScalingUtils.ScaleType.CENTER_INSIDE);
        SCALE_TYPES.put("fitCenter", ScalingUtils.ScaleType.FIT_CENTER);
        SCALE_TYPES.put("fitStart", ScalingUtils.ScaleType.FIT_START);
        SCALE_TYPES.put("fitEnd", ScalingUtils.ScaleType.FIT_END);
        SCALE_TYPES.put("fitXY", ScalingUtils.ScaleType.FIT_XY);
    }

    /**
     * {@inheritDoc}
     */
    public ViewBuilderImage(Style style, ViewGroup containerCell) throws JSONException {
        super(style, containerCell);
    }

    /**
     * Create new image to show
     *
     * @param context
     * @param viewConfig
     * @return
     * @throws JSONException
     */
    @Override
    public View build(Context context, JSONObject viewConfig, View parent) throws JSONException {
        final SimpleDraweeView imageView = new SimpleDraweeView(context);

        // Basic initialization
        initView(context, imageView, viewConfig, parent);

        // Built from the context's main looper so the posted Runnables run on the UI thread,
        // whatever thread build is called from.
        Handler mainHandler = new Handler(context.getMainLooper());

        /**
         * If set image from resources, check if exists in drawable folder and set it to imageview
         */
        if(configStyles != null && configStyles.has("drawable")){

            // getIdentifier returns 0 when no drawable with that name exists in the app package,
            // which is the case the fallback below checks.
            int drawableID = context.getResources().getIdentifier(
                    configStyles.getString("drawable"),
                    "drawable",
                    context.getPackageName());

            // Falls back to the branding_logo image
            if(drawableID == 0){
                drawableID = context.getResources().getIdentifier("branding_logo",
                        "drawable", context.getPackageName());
            }

            final Integer finalDrawableID = drawableID;

            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    ImageRequest imageRequest = ImageRequestBuilder
                            .newBuilderWithResourceId(finalDrawableID)
                            .build();

                    // Passing the current controller lets Fresco reuse it when building the new
                    // one.
                    AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                            .setImageRequest(imageRequest)
                            .setOldController(imageView.getController())
                            .build();

                    imageView.setController(controller);
                }
            });
        }

        /**
         * Shows image content
         */
        if(viewConfig.has("content")){
            final String imageContent = viewConfig.getString("content");

            // The raw content is stored under the VIEW_DATA key before the URL check, so it is
            // kept even when no image loads; this keyed tag does not replace the plain id tag set
            // by initView.
            imageView.setTag(R.id.VIEW_DATA, imageContent);

            // Constructing a URL only validates it: a string with no recognised protocol, such as
            // a bare file name, throws MalformedURLException and the image is skipped silently.
            try {
                // Only load the content if it is a valid URL
                new URL(imageContent);

                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        imageView.setImageURI(Uri.parse(imageContent));

                        // Under test, when the view reports no drawable after the URI is set, the
                        // feed's mock listing image URL is loaded instead.
                        if(imageView.getDrawable() == null && REWContext.getInstance().isRunningTest()){
                            imageView.setImageURI(Uri.parse(REWContext.getInstance().getFeed().getMockEmptyListingImageUrl()));
                        }
                    }
                });
            } catch (MalformedURLException ignored) {

            }
        }

        /**
         * Shows image aspect ratio
         */
        if(configStyles != null && configStyles.has("scaling")){
            String scaleType = configStyles.getString("scaling");

            if(SCALE_TYPES.containsKey(scaleType)){
                ScalingUtils.ScaleType scalingUtils = SCALE_TYPES.get(scaleType);

                imageView.getHierarchy().setActualImageScaleType(scalingUtils);
            }
        }

        /**
         * Masks the image with the mask placeholder
         */
        if(configStyles != null && configStyles.has("mask") && configStyles.getBoolean("mask")){
            // The mask drawable is shown as the placeholder until the image loads, and FIT_XY
            // stretches the image to the view bounds.
            GenericDraweeHierarchy genericDraweeHierarchy = imageView.getHierarchy();

            genericDraweeHierarchy.setPlaceholderImage(ContextCompat.getDrawable(context,
                    com.galterix.fpolsinello.R.drawable.mask));
            genericDraweeHierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);
        }

        /**
         * Ir a linkear una imagen a una url, para ello se hace click y se ejecuta un ACTION_VIEW
         */
        if(viewConfig.has("link_url")){
            // Only strings that parse as a URL get a click listener; a click hands the URI to
            // whatever activity handles ACTION_VIEW, started from the build context.
            String linkUrl = viewConfig.getString("link_url");

            try {
                new URL(linkUrl);
                final Uri uri = Uri.parse(linkUrl);

                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        context.startActivity(intent);
                    }
                });

            } catch (MalformedURLException ignored) {

            }
        }

        return imageView;
    }

}
