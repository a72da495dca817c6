/*
 * Presents a property listing's details as one RecyclerView list. The list has five fixed rows
 * (inquire button, remarks, map, optional mortgage button, optional notes), then one row per
 * flattened section header or key/value item, then a closing disclaimer row. setListing turns the
 * listing's sections into a flat list of single-entry maps. getItemViewType, getItemCount and
 * onBindViewHolder all read that list with the same offset of five. The view holders report clicks
 * and map readiness back to the adapter, which forwards them to the DetailsListMapCallBacks given
 * at construction when it is not null. The other setters only store values that the next bind
 * reads.
 */
package com.galterix.rewandroid.ui.details;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.maps.GoogleMap;
import com.galterix.fpolsinello.R;
import com.galterix.rewandroid.map.BaseMapView;
import com.galterix.rewandroid.map.REWBasicMap;
import com.galterix.rewandroid.rew.listing.details.ListingDetails;
import com.galterix.rewandroid.rew.listing.details.section.ListingDetailsSection;
import com.galterix.rewandroid.rew.listing.details.section.ListingDetailsSectionItem;
import com.galterix.rewandroid.rew.style.Style;
import com.galterix.rewandroid.rew.style.StyleButton;
import com.galterix.rewandroid.views.viewbuilder.ViewBuilderManager;
import com.rey.material.widget.Button;
import com.rey.material.widget.ImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both view holder callback interfaces so each holder can take this adapter as its
 * listener, making the adapter the one place that relays row events outward.
 */
public class DetailsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ViewHolderCallBacks.ButtonViewHolder, ViewHolderCallBacks.MapViewHolder {

    /**
     * Created once and shared by every header and content holder, so all detail text uses the same
     * light sans-serif face.
     */
    private static final Typeface DETAILS_TYPEFACE = Typeface.create("sans-serif-light", Typeface.NORMAL);
    /**
     * Passed to TextView.setTextSize, which reads them as scaled pixels; key and value text use
     * the same size.
     */
    private static final Integer HEADER_TEXT_SIZE = 20;
    private static final Integer KEY_TEXT_SIZE = 15;
    private static final Integer VAL_TEXT_SIZE = 15;

    // view types; -1 (hidden rows) falls through to the empty view holder
    private static final int VIEW_TYPE_BUTTON = 0;
    private static final int VIEW_TYPE_BASIC_DETAILS = 1;
    private static final int VIEW_TYPE_MAP_DETAILS = 2;
    private static final int VIEW_TYPE_MORTGAGE_BUTTON = 3;
    private static final int VIEW_TYPE_NOTES = 4;
    private static final int VIEW_TYPE_SECTION_HEADER = 5;
    private static final int VIEW_TYPE_SECTION_DETAILS = 6;
    /**
     * Used only for the last position, one past the flattened details.
     */
    private static final int VIEW_TYPE_DISCLAIMER = 7;

    private Style style;
    private String remarks;
    private String listingType;
    private String listingMls;
    private String listingNote;
    /**
     * Boxed, and unboxed by the ternary in getItemViewType, where it decides whether position 3 is
     * the mortgage button or an empty row.
     */
    private Boolean showMortgageCalculator = false;
    /**
     * When true, position 4 becomes an empty row instead of the notes cell.
     */
    private boolean disableUserNotes = false;

    /**
     * One single-entry map per row after the fixed rows: a section header is stored as header ->
     * null and a detail as title -> value. The null value is what lets getItemViewType tell a
     * header from a detail, so detail values must never be null here.
     */
    private ArrayList<HashMap<String, String>> flattenedListingDetails = new ArrayList<>();
    private DetailsListMapCallBacks callBacks;
    /**
     * Read on each bind of the map row to decide whether the street view button is shown.
     */
    private boolean isStreetViewAvailable;
    /**
     * Handed as is to ViewBuilderManager on every bind of the disclaimer row.
     */
    private JSONObject disclaimerConfig;

    /**
     * Used to inflate rows, read string resources and build the disclaimer views.
     */
    protected Context context;


    /**
     * callBacks may be null; every forwarding method checks it before calling.
     */
    public DetailsListAdapter(Context context, Style style, DetailsListMapCallBacks callBacks) {
        this.context = context;
        this.style = style;
        this.callBacks = callBacks;
    }

    /**
     * Replaces the remarks and the mortgage flag and rebuilds the flattened rows from the
     * listing's sections. A later setRemarks call overrides the remarks taken here. No change
     * notification is sent here, so the shown list changes only once the RecyclerView is told to
     * rebind.
     */
    public void setListing(ListingDetails listing) {
        this.remarks = listing.getListingRemarks();
        this.showMortgageCalculator = listing.getShortMortgageCalculator();
        flatteningListingDetails(listing);
    }

    public void setDisableUserNotes(boolean disableUserNotes) {
        this.disableUserNotes = disableUserNotes;
    }

    public void setDisclaimerConfig(JSONObject disclaimerConfig) {
        this.disclaimerConfig = disclaimerConfig;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setListingMls(String listingMls) {
        this.listingMls = listingMls;
    }

    public void setListingType(String listingType) {
        this.listingType = listingType;
    }

    public void setListingNote(String note) {
        this.listingNote = note;
    }

    public void setIsStreetViewAvailable(boolean streetViewAvailable) {
        this.isStreetViewAvailable = streetViewAvailable;
    }

    /**
     * Rebuilds the list from scratch. Every section adds its header even when none of its items
     * survive, and items with a null or empty value are skipped. Example: section A with a1="3"
     * and a2="", then section B with b1="Yes", gives [A->null, a1->3, B->null, b1->Yes], which is
     * four entries, so getItemCount returns 10.
     */
    private void flatteningListingDetails(ListingDetails listingDetails) {

        flattenedListingDetails.clear();

        for (ListingDetailsSection details : listingDetails.getDetails()) {

            //add header
            HashMap<String, String> headerMap = new HashMap<>();
            headerMap.put(details.getHeader(), null);

            flattenedListingDetails.add(headerMap);

            for (ListingDetailsSectionItem item : details.getValues()) {
                HashMap<String, String> keyValueMap = new HashMap<>();

                // Skipping here keeps null values out of the list, which getItemViewType relies on
                // to tell details from headers.
                if (item.getValue() == null || item.getValue().equals("")) {
                    continue;
                }

                // Each item gets its own map, so two items with the same title stay as two
                // separate rows.
                keyValueMap.put(item.getTitle(), item.getValue());
                //add detail content
                flattenedListingDetails.add(keyValueMap);
            }
        }

    }

    /**
     * Positions 0 to 4 are fixed rows, position size+5 is the disclaimer, and every position in
     * between maps to flattenedListingDetails at position-5. With the four-entry example from
     * flatteningListingDetails, positions 5 and 7 are headers, 6 and 8 are details, and 9 is the
     * disclaimer.
     */
    @Override
    public int getItemViewType(int position) {

        // Only meaningful in the details range; it is negative for the fixed rows, which return
        // before it is used.
        int realPosition = position - 5;

        if (position == 0) {
            return VIEW_TYPE_BUTTON;
        } else if (position == 1) {
            return VIEW_TYPE_BASIC_DETAILS;
        } else if (position == 2) {
            return VIEW_TYPE_MAP_DETAILS;
        } else if (position == 3) {
            // -1 matches no case in onCreateViewHolder, so a hidden row is inflated from the empty
            // layout rather than removed, and every later position keeps its index.
            return showMortgageCalculator ? VIEW_TYPE_MORTGAGE_BUTTON : -1;
        } else if (position == 4) {
            return disableUserNotes ? -1 : VIEW_TYPE_NOTES;
        } else if (position == flattenedListingDetails.size() + 5) {
            // Checked before the else branch so that index size is never read from the list.
            return VIEW_TYPE_DISCLAIMER;
        } else {
            HashMap<String, String> hashMap = flattenedListingDetails.get(realPosition);
            // Each map holds exactly one entry, so the iterator's first entry is the whole row.
            Map.Entry<String, String> entry = hashMap.entrySet().iterator().next();

            // case of header text
            if (entry.getValue() == null) {
                return VIEW_TYPE_SECTION_HEADER;
            } else {
                return VIEW_TYPE_SECTION_DETAILS;
            }
        }
    }

    /**
     * Each view type gets its own holder class, and onBindViewHolder later picks its binding by
     * the holder's class rather than by position, so the two methods must stay in step.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder returnViewHolder;
        LayoutInflater inflater = LayoutInflater.from(context);

        switch (viewType) {
            case VIEW_TYPE_BUTTON:
                returnViewHolder = new ButtonViewHolder(inflater.inflate(R.layout.item_detail_button_view_holder, parent, false));
                break;
            case VIEW_TYPE_BASIC_DETAILS:
                returnViewHolder = new BasicDetailViewHolder(inflater.inflate(R.layout.item_detail_basic_remark_view_holder, parent, false));
                break;
            case VIEW_TYPE_MAP_DETAILS:
                returnViewHolder = new MapDetailViewHolder(inflater.inflate(R.layout.item_detail_basic_map_view_holder, parent, false));
                break;
            case VIEW_TYPE_SECTION_HEADER:
                returnViewHolder = new DetailHeaderViewHolder(inflater.inflate(R.layout.item_detail_header_view_holder, parent, false));
                break;
            case VIEW_TYPE_SECTION_DETAILS:
                returnViewHolder = new DetailContentViewHolder(inflater.inflate(R.layout.item_detail_content_view_holder, parent, false));
                break;
            case VIEW_TYPE_MORTGAGE_BUTTON:
                returnViewHolder = new MortgageButtonViewHolder(inflater.inflate(R.layout.item_detail_mortgage_button_view_holder, parent, false));
                break;
            case VIEW_TYPE_NOTES:
                returnViewHolder = new NotesViewHolder(inflater.inflate(R.layout.item_detail_notes_view_holder, parent, false));
                break;
            case VIEW_TYPE_DISCLAIMER:
                returnViewHolder = new DisclaimerViewHolder(inflater.inflate(R.layout.item_detail_disclaimer_view_holder, parent, false));
                break;
            default:
                // Hidden rows with type -1 land here; no branch of onBindViewHolder binds this
                // holder.
                returnViewHolder = new EmptyViewHolder(inflater.inflate(R.layout.item_empty, parent, false));
                break;
        }

        return returnViewHolder;
    }

    /**
     * Binding is chosen by instanceof on the holder, and only the header and content holders index
     * the flattened list at position-5. An EmptyViewHolder matches no branch and is left as
     * inflated. Style values are applied on every bind because RecyclerView reuses holders across
     * positions.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        int realPosition = position - 5;

        if (holder instanceof DetailHeaderViewHolder) {

            DetailHeaderViewHolder detailHeaderViewHolder = (DetailHeaderViewHolder) holder;
            HashMap<String, String> hashMap = flattenedListingDetails.get(realPosition);
            // The header map's single key is the header text; its value is the null marker.
            String header = hashMap.keySet().iterator().next();

            detailHeaderViewHolder.setHeader(header);
            detailHeaderViewHolder.colorHeader(style.getListingDetails().getSectionColor());
            detailHeaderViewHolder.setBackgroundColor(style.getListingDetails().getBackgroundColor());

        } else if (holder instanceof DetailContentViewHolder) {

            DetailContentViewHolder detailContentViewHolder = (DetailContentViewHolder) holder;

            HashMap<String, String> hashMap = flattenedListingDetails.get(realPosition);
            Map.Entry<String, String> entry = hashMap.entrySet().iterator().next();

            detailContentViewHolder.setListingDetailKeyValues(entry.getKey(), entry.getValue());
            detailContentViewHolder.colorContent(style.getListingDetails().getKeyColor(), style.getListingDetails().getValueColor());
            detailContentViewHolder.setBackgroundColor(style.getListingDetails().getBackgroundColor());

        } else if (holder instanceof ButtonViewHolder) {

            ButtonViewHolder buttonViewHolder = (ButtonViewHolder) holder;
            buttonViewHolder.setButtonText(context.getString(R.string.inquire_button_title));
            // The adapter is the callback, so a click reaches this adapter's onButtonClicked and
            // then the outer callBacks.
            buttonViewHolder.setButtonViewHolderCallBack(this);
            buttonViewHolder.setBackgroundColor(
                    style.getListingDetails().getBtnInquireId(), // primary or secondary
                    style.getButton());

            // Runs after setBackgroundColor and uses the same style id.
            style.setButtonStyle(buttonViewHolder.button, style.getListingDetails().getBtnInquireId());

        } else if (holder instanceof MortgageButtonViewHolder) {

            MortgageButtonViewHolder mortgageButtonViewHolder = (MortgageButtonViewHolder) holder;
            mortgageButtonViewHolder.setButtonText(context.getString(R.string.mortgage_button_title));
            mortgageButtonViewHolder.setButtonViewHolderCallBack(this);
            // Uses the inquire button's style id, so both buttons get the same primary or
            // secondary colouring.
            mortgageButtonViewHolder.setBackgroundColor(style.getListingDetails().getBtnInquireId(), style.getButton());

            style.setButtonStyle(mortgageButtonViewHolder.button, style.getListingDetails().getBtnInquireId());

        } else if (holder instanceof NotesViewHolder) {

            NotesViewHolder notesViewHolder = (NotesViewHolder) holder;
            notesViewHolder.setBackgroundColor(style.getButton().getSecondaryBackgroundColor());
            notesViewHolder.setNotesTextColor(style.getButton().getSecondaryForegroundColor());
            notesViewHolder.setButtonViewHolderCallBack(this);
            // A null or empty note makes the holder show the placeholder text and the plus sign.
            notesViewHolder.setNoteText(this.listingNote);

        } else if (holder instanceof BasicDetailViewHolder) {

            BasicDetailViewHolder basicDetailViewHolder = (BasicDetailViewHolder) holder;
            // in case of a listing with no remarks
            basicDetailViewHolder.setBasicDescription(remarks == null ? "" : remarks);
            basicDetailViewHolder.setRemarksBackgroundColor(style.getListingDetails().getRemarksBackgroundColor());
            basicDetailViewHolder.setRemarksTextColor(style.getListingDetails().getRemarksColor());

        } else if (holder instanceof MapDetailViewHolder) {

            MapDetailViewHolder mapHolder = (MapDetailViewHolder) holder;
            mapHolder.setViewHolderCallBacks(this);
            // The map's direct parent is coloured as a border around it; the cast requires that
            // parent to be a ViewGroup.
            ViewGroup mapWrapper = (ViewGroup) mapHolder.rewBasicMap.getParent();
            mapWrapper.setBackgroundColor(style.getListingDetails().getMapBorderColor());
            mapHolder.setMapContainerBackground(style.getListingDetails().getBackgroundColor());

            // set default
            mapHolder.setHasStreetView(false);

            // Only a true flag shows the street view button; the false call above clears any state
            // left from an earlier bind of a reused holder.
            if (isStreetViewAvailable) {
                mapHolder.setHasStreetView(true);
            }

        } else if (holder instanceof DisclaimerViewHolder) {

            DisclaimerViewHolder disclaimerHolder = (DisclaimerViewHolder) holder;

            // Rebuilds the disclaimer views first; the background and text colouring that follow
            // walk those new views, so they must run after this call.
            disclaimerHolder.setDisclaimer(disclaimerConfig, context, style);
            disclaimerHolder.setDisclaimerBackground(style.getListingDetails().getDisclaimerBackgroundColor());
            disclaimerHolder.setDisclaimerText(style.getListingDetails().getDisclaimerTextColor());

        }
    }

    /**
     * Called by MapDetailViewHolder once its map is ready; passes on the REWBasicMap view, not the
     * GoogleMap.
     */
    @Override
    public void onMapReady(REWBasicMap rewBasicMap) {
        if (callBacks != null) {
            callBacks.onMapReady(rewBasicMap);
        }
    }

    /**
     * Relayed from the street view button of the map row.
     */
    @Override
    public void onPegmanClicked(View view) {
        if (callBacks != null) {
            callBacks.onPegmanClicked(view);
        }
    }

    /**
     * Shared by the inquire button, the mortgage button and the notes cell; the outer callback can
     * tell them apart by the clicked view.
     */
    @Override
    public void onButtonClicked(View view) {
        if (callBacks != null) {
            callBacks.onButtonClicked(view);
        }
    }

    @Override
    public int getItemCount() {
        // An empty listing still yields six rows: the five fixed ones and the disclaimer at
        // position 5.
        return flattenedListingDetails.size() + 6; // five fixed rows before the details plus the disclaimer row
    }

    /**
     * Holds the inquire button; clicks are ignored until a callback is set during bind.
     */
    public static class ButtonViewHolder extends RecyclerView.ViewHolder {

        private Button button;
        private ViewHolderCallBacks.ButtonViewHolder buttonViewHolderCallBack;

        public ButtonViewHolder(View itemView) {
            super(itemView);

            this.button = (Button) itemView.findViewById(com.galterix.rewandroid.R.id.inquire_button);
            this.button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (buttonViewHolderCallBack != null) {
                        buttonViewHolderCallBack.onButtonClicked(v);
                    }
                }
            });
        }

        public void setButtonText(String buttonText) {
            this.button.setText(buttonText);
        }

        /**
         * Only the two known style ids change colours; any other id leaves the button as it was.
         * styleID must not be null, since a switch on a null String throws NullPointerException.
         */
        public void setBackgroundColor(String styleID, StyleButton style) {
            switch (styleID) {
                case "REWButtonAndroidPrimary":
                    this.button.setBackgroundColor(style.getPrimaryBackgroundColor());
                    this.button.setTextColor(style.getPrimaryForegroundColor());
                    break;
                case "REWButtonAndroidSecondary":
                    this.button.setBackgroundColor(style.getSecondaryBackgroundColor());
                    this.button.setTextColor(style.getSecondaryForegroundColor());
                    break;
            }
        }

        public void setButtonViewHolderCallBack(ViewHolderCallBacks.ButtonViewHolder callBack) {
            this.buttonViewHolderCallBack = callBack;
        }
    }

    /**
     * Same as ButtonViewHolder but for the mortgage button, which also tints its compound
     * drawables.
     */
    public static class MortgageButtonViewHolder extends RecyclerView.ViewHolder {

        private Button button;
        private ViewHolderCallBacks.ButtonViewHolder buttonViewHolderCallBack;

        public MortgageButtonViewHolder(View itemView) {
            super(itemView);

            this.button = (Button) itemView.findViewById(com.galterix.rewandroid.R.id.mortgage_button);
            this.button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (buttonViewHolderCallBack != null) {
                        buttonViewHolderCallBack.onButtonClicked(v);
                    }
                }
            });
        }

        public void setButtonText(String buttonText) {
            this.button.setText(buttonText);
        }

        public void setBackgroundColor(String styleID, StyleButton style) {
            switch (styleID) {
                case "REWButtonAndroidPrimary":
                    this.button.setBackgroundColor(style.getPrimaryBackgroundColor());
                    this.button.setTextColor(style.getPrimaryForegroundColor());
                    // The drawable tint follows the text colour so the icon matches the label.
                    this.button.setCompoundDrawableTintList(ColorStateList.valueOf(style.getPrimaryForegroundColor()));
                    break;
                case "REWButtonAndroidSecondary":
                    this.button.setBackgroundColor(style.getSecondaryBackgroundColor());
                    this.button.setTextColor(style.getSecondaryForegroundColor());
                    this.button.setCompoundDrawableTintList(ColorStateList.valueOf(style.getSecondaryForegroundColor()));
                    break;
            }
        }

        public void setButtonViewHolderCallBack(ViewHolderCallBacks.ButtonViewHolder callBack) {
            this.buttonViewHolderCallBack = callBack;
        }
    }

    /**
     * The whole cell is clickable and reports through the same button callback as the two buttons.
     */
    public static class NotesViewHolder extends RecyclerView.ViewHolder {
        TextView notesTitle;
        TextView notes;
        AppCompatImageView pencilIcon;
        AppCompatImageView plusSign;
        ConstraintLayout cell;

        private ViewHolderCallBacks.ButtonViewHolder buttonViewHolderCallBack;

        public NotesViewHolder(View itemView) {
            super(itemView);
            this.pencilIcon = (AppCompatImageView) itemView.findViewById(com.galterix.rewandroid.R.id.pencil_icon);
            this.notes = (TextView) itemView.findViewById(com.galterix.rewandroid.R.id.notesText);
            this.notesTitle = (TextView) itemView.findViewById(com.galterix.rewandroid.R.id.notesTitle);
            this.plusSign = (AppCompatImageView) itemView.findViewById(com.galterix.rewandroid.R.id.plusSign);
            this.cell = (ConstraintLayout) itemView.findViewById(com.galterix.rewandroid.R.id.noteCellBackground);
            this.cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (buttonViewHolderCallBack != null) {
                        // Logs the clicked view id under the "clickery" tag before forwarding.
                        Log.d("clickery", v.getId() + "");
                        buttonViewHolderCallBack.onButtonClicked(v);
                    }
                }
            });
        }

        /**
         * A non-empty note hides the plus sign with INVISIBLE, which keeps its layout space, so
         * the cell does not shift between the two states.
         */
        public void setNoteText(String noteText) {

            // if note text is non empty place it in the view
            if (noteText != null && !noteText.isEmpty()) {
                this.notes.setText(noteText);
                this.plusSign.setVisibility(View.INVISIBLE);

            } else {
                this.notes.setText(R.string.notes_placeholder_text);
                this.plusSign.setVisibility(View.VISIBLE);
            }
        }

        /**
         * One colour is applied to the pencil icon, title, note text, title drawable and plus sign
         * alike.
         */
        public void setNotesTextColor(Integer hexcode) {
            this.pencilIcon.setColorFilter(hexcode);
            this.notesTitle.setTextColor(hexcode);
            this.notes.setTextColor(hexcode);
            this.notesTitle.setCompoundDrawableTintList(ColorStateList.valueOf(hexcode));
            this.plusSign.setColorFilter(hexcode);
        }

        public void setBackgroundColor(Integer hexcode) {
            this.cell.setBackgroundColor(hexcode);
        }

        public void setButtonViewHolderCallBack(ViewHolderCallBacks.ButtonViewHolder callBack) {
            this.buttonViewHolderCallBack = callBack;
        }

    }

    /**
     * Holds a frame that is refilled on each bind with views built from the JSON config.
     */
    public static class DisclaimerViewHolder extends RecyclerView.ViewHolder {
        FrameLayout disclaimerLayout;

        public DisclaimerViewHolder(View itemView) {
            super(itemView);
            this.disclaimerLayout = (FrameLayout) itemView.findViewById(com.galterix.rewandroid.R.id.details_disclaimer);
        }

        /**
         * Builds the disclaimer views from the JSON config and puts them in the frame in place of
         * any earlier ones. On a JSONException the error is logged and nothing is added.
         */
        public void setDisclaimer(JSONObject disclaimerConfig, Context context, Style style) {

            try {
                ViewBuilderManager manager = new ViewBuilderManager(style, disclaimerConfig);
                ViewGroup view = manager.buildViewWithConfig(context);
                // Old views are removed only after the new view is built, so if building throws,
                // the previous disclaimer stays in place.
                this.disclaimerLayout.removeAllViews();
                this.disclaimerLayout.addView(view);
            } catch (JSONException e) {
                Crashlytics.logException(e);
            }
        }

        public void setDisclaimerBackground(Integer hexcode) {
            try {
                // Walks the frame and the views built into it; any of the listed exceptions is
                // logged and not rethrown.
                Style.recursiveSetBackgroundColor(disclaimerLayout, hexcode);
            } catch (JSONException | NoSuchFieldException | IllegalAccessException e) {
                Crashlytics.logException(e);
            }
        }

        public void setDisclaimerText(Integer hexcode) {
            try {
                Style.recursiveSetTextColor(disclaimerLayout, hexcode);
            } catch (JSONException | NoSuchFieldException | IllegalAccessException e) {
                Crashlytics.logException(e);
            }
        }
    }


    /**
     * Typeface and size are set once when the holder is created; text and colours are set on every
     * bind.
     */
    public static class DetailHeaderViewHolder extends RecyclerView.ViewHolder {

        private TextView header;
        private LinearLayout container;

        public DetailHeaderViewHolder(View itemView) {
            super(itemView);

            this.header = (TextView) itemView.findViewById(com.galterix.rewandroid.R.id.details_header_title);
            this.container = (LinearLayout) itemView.findViewById(com.galterix.rewandroid.R.id.header_container);

            this.header.setTypeface(DETAILS_TYPEFACE);
            this.header.setTextSize(HEADER_TEXT_SIZE);

        }

        public void setHeader(String headerText) {
            this.header.setText(headerText);
        }

        public void colorHeader(Integer hexcode) {
            this.header.setTextColor(hexcode);
        }

        public void setBackgroundColor(Integer hexcode) {
            this.container.setBackgroundColor(hexcode);
        }
    }

    /**
     * Creates its map when the holder is created and reports readiness through onMapReady.
     */
    public static class MapDetailViewHolder extends RecyclerView.ViewHolder implements BaseMapView.REWBasicMapCallback {

        private REWBasicMap rewBasicMap;
        private ViewHolderCallBacks.MapViewHolder viewHolderCallBacks;
        private FrameLayout mapContainer;
        private ImageView streetViewButton;

        public MapDetailViewHolder(View itemView) {
            super(itemView);

            this.rewBasicMap = (REWBasicMap) itemView.findViewById(com.galterix.rewandroid.R.id.detailsMap);


            // Started with no saved state; the map and its readiness callback are set up once per
            // holder, not once per bind.
            this.rewBasicMap.onMapCreate(null);
            this.rewBasicMap.setRewBasicMapCallback(this);


            this.mapContainer = (FrameLayout) itemView.findViewById(com.galterix.rewandroid.R.id.details_map_container);
            this.streetViewButton = (ImageView) itemView.findViewById(com.galterix.rewandroid.R.id.street_view_icon);
            this.streetViewButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (viewHolderCallBacks != null) {
                        viewHolderCallBacks.onPegmanClicked(v);
                    }
                }
            });
        }

        public void setMapContainerBackground(Integer hexcode) {
            this.mapContainer.setBackgroundColor(hexcode);
        }

        /**
         * Always hides first, so passing false clears a button left visible by an earlier bind.
         */
        public void setHasStreetView(boolean hasStreetView) {
            this.streetViewButton.setVisibility(View.GONE);

            if (hasStreetView) {
                this.streetViewButton.setVisibility(View.VISIBLE);
            }
        }

        public void setViewHolderCallBacks(ViewHolderCallBacks.MapViewHolder viewHolderCallBacks) {
            this.viewHolderCallBacks = viewHolderCallBacks;
        }

        /**
         * Forwards the wrapping REWBasicMap rather than the GoogleMap it receives; nothing is sent
         * until a callback has been set.
         */
        @Override
        public void onMapReady(GoogleMap googleMap) {
            if (viewHolderCallBacks != null) {
                viewHolderCallBacks.onMapReady(rewBasicMap);
            }
        }
    }

    /**
     * Shows the listing remarks; the adapter passes an empty string when remarks are null.
     */
    public static class BasicDetailViewHolder extends RecyclerView.ViewHolder {

        private TextView textView;

        public BasicDetailViewHolder(View itemView) {
            super(itemView);
            this.textView = (TextView) itemView.findViewById(com.galterix.rewandroid.R.id.listing_remarks);
        }

        public void setBasicDescription(String description) {
            this.textView.setText(description);
        }

        public void setRemarksBackgroundColor(Integer hexcode) {
            this.textView.setBackgroundColor(hexcode);
        }

        public void setRemarksTextColor(Integer hexcode) {
            this.textView.setTextColor(hexcode);
        }
    }

    /**
     * Shows one title/value pair; text size and typeface are fixed at creation, while text and
     * colours come from each bind.
     */
    public static class DetailContentViewHolder extends RecyclerView.ViewHolder {

        private TextView listingDetailKey;
        private TextView listingDetailValue;
        private LinearLayout container;

        public DetailContentViewHolder(View itemView) {
            super(itemView);

            this.listingDetailKey = (TextView) itemView.findViewById(com.galterix.rewandroid.R.id.details_listing_key);
            this.listingDetailValue = (TextView) itemView.findViewById(com.galterix.rewandroid.R.id.details_listing_value);
            this.container = (LinearLayout) itemView.findViewById(com.galterix.rewandroid.R.id.item_detail_content_view_holder_wrapper);

            //set text size
            this.listingDetailKey.setTextSize(KEY_TEXT_SIZE);
            this.listingDetailValue.setTextSize(VAL_TEXT_SIZE);

            //set type face
            this.listingDetailKey.setTypeface(DETAILS_TYPEFACE);
            this.listingDetailValue.setTypeface(DETAILS_TYPEFACE);
        }

        public void setListingDetailKeyValues(String key, String value) {
            this.listingDetailKey.setText(key);
            this.listingDetailValue.setText(value);
        }

        public void colorContent(Integer keyColor, Integer valColor) {
            this.listingDetailKey.setTextColor(keyColor);
            this.listingDetailValue.setTextColor(valColor);
        }

        public void setBackgroundColor(Integer hexcode) {
            this.container.setBackgroundColor(hexcode);
        }
    }

    /**
     * Backs hidden rows of type -1; it has no fields and no bind step.
     */
    public static class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Passed to the adapter's constructor and may be null, in which case map, street view and
     * button events are dropped.
     */
    public interface DetailsListMapCallBacks {
        void onMapReady(REWBasicMap mapView);

        void onPegmanClicked(View view);

        void onButtonClicked(View view);
    }
}
