/*
 * A RecyclerView adapter that shows agent rows mixed with section header rows and filters agents
 * by name. The shown list `data` and the master list `fullData` both hold header rows as null
 * placeholders, and each header's title sits in `sectionHeader` under that placeholder's position.
 * getItemViewType marks a position as a header only while the list is unfiltered, so
 * onCreateViewHolder and onBindViewHolder follow that choice. The Filter builds a new list from
 * `fullData` and swaps it into `data`. Header views are remembered as they are bound so that
 * setAgentListStyles can recolour them later.
 */
package com.galterix.rewandroid.ui.agent;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galterix.fpolsinello.R;
import com.galterix.rewandroid.rew.agent.AgentResult;
import com.galterix.rewandroid.rew.style.StyleTable;
import com.galterix.rewandroid.ui.common.search_results_list.RecyclerViewClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.TreeMap;

public class AgentList extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    /**
     * Header titles keyed by the adapter position of their null placeholder in `data`, which is
     * also their index in `fullData`.
     */
    private TreeMap<Integer, String> sectionHeader;

    private StyleTable styleTable;

    /**
     * The rows on screen. After a filter publishes, this is a subset of `fullData`, and every
     * position-based method reads from it.
     */
    private ArrayList<AgentResult> data;
    /**
     * Unfiltered rows, header placeholders included. performFiltering always starts from this
     * list.
     */
    private ArrayList<AgentResult> fullData;
    /**
     * The first header container bound at each position. Positions bound later are added, but a
     * position already present is not replaced.
     */
    private HashMap<Integer, RelativeLayout> listHeaderContainers;
    private HashMap<Integer, TextView> listHeaderTitles;

    /**
     * The click listener goes into a static field, so it is shared by every instance and each new
     * adapter replaces it.
     */
    public AgentList(StyleTable styleTable, RecyclerViewClickListener itemListener) {
        this.sectionHeader = new TreeMap<>();
        this.data = new ArrayList<>();
        this.fullData = new ArrayList<>();

        listHeaderContainers = new HashMap<>();
        listHeaderTitles = new HashMap<>();

        this.styleTable = styleTable;
        this.clickListener = itemListener;
    }

    /**
     * Static, so the static nested ItemViewHolder can reach it without an adapter reference.
     */
    private static RecyclerViewClickListener clickListener;

    /**
     * Indexes into `data`, so after filtering the position refers to the filtered list, and header
     * positions give null.
     */
    public AgentResult getItem(int i) {
        return data.get(i);
    }


    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 1 comes from getItemViewType for a header position. Every other type is
        // inflated as an agent row.
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_header, parent, false);
            return new HeaderViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_agent, parent, false);
            return new ItemViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        switch (holder.getItemViewType()) {
            case 0:
                // The empty check guards the get. Header nulls do not reach this case while
                // unfiltered, because getItemViewType gives them type 1.
                AgentResult agentResult = data.isEmpty() ? null : data.get(position);
                ItemViewHolder itemHolder = (ItemViewHolder) holder;

                if (agentResult != null) {
                    // An empty image string sets Uri.EMPTY, so a recycled row shows no photo
                    // instead of keeping the previous agent's picture.
                    if (!agentResult.getImage().isEmpty())
                        itemHolder.agentImage.setImageURI(Uri.parse(agentResult.getImage()));
                    else itemHolder.agentImage.setImageURI(Uri.EMPTY);
                    itemHolder.nameTxt.setText(agentResult.getName());
                    itemHolder.phoneTxt.setText(agentResult.getPhone());
                    itemHolder.stateTxt.setText(agentResult.getState());
                    // The index is captured at bind time and handed to the click listener
                    // unchanged.
                    itemHolder.setClickListener(agentResult, position);
                }
                break;
            case 1:
                HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
                String header = "";

                if (sectionHeader.containsKey(position)) {
                    header = sectionHeader.get(position);
                    if (headerHolder.headerText != null) {
                        headerHolder.headerText.setText(header);
                    }
                }

                // Colours are applied on every bind from the current styleTable, so new header
                // views pick up a table set by setAgentListStyles.
                setListHeaderContainerStyles(styleTable, headerHolder.headerContainer);
                setListHeaderTitleStyles(styleTable, headerHolder.headerText);

                // Keeps only the first view seen at each position. These stored views are what
                // setAgentListStyles restyles.
                if (!listHeaderContainers.containsKey(position)) {
                    listHeaderContainers.put(position, headerHolder.headerContainer);
                }

                if (!listHeaderTitles.containsKey(position)) {
                    listHeaderTitles.put(position, headerHolder.headerText);
                }

                break;
            default:
                break;

        }
    }

    @Override
    public int getItemViewType(int position) {
        // Filtering with text drops every null placeholder, so the sizes then differ and every row
        // is an agent row. For example, with 2 headers and 4 agents, a query matching 1 agent
        // gives sizes 1 and 6, so type 0 is returned. An empty query copies `fullData`, the sizes
        // match, and header positions return 1 again.
        if (data.size() == fullData.size()) {
            if (sectionHeader.containsKey(position)) {
                return 1;
            }
            return 0;
        }
        return 0;
    }

    /**
     * `data` becomes the caller's own list, while `fullData` is a separate copy. Header keys in
     * `sectionHeader` are not reset here; only clear() empties them.
     */
    public void update(ArrayList<AgentResult> items) {
        data = items;
        fullData = new ArrayList<>(items);
        notifyDataSetChanged();

    }

    public void addAgents(ArrayList<AgentResult> agentResults) {
        // New items are appended to both lists. The insert notice starts at the old size of
        // `data`: with 5 rows shown and 3 added, positions 5 to 7 are reported.
        int positionStart = data.size();
        data.addAll(agentResults);
        fullData.addAll(agentResults);
        notifyItemRangeInserted(positionStart, agentResults.size());
    }

    public void clear() {
        // The size is read before clearing, because after data.clear() it would be 0 and the
        // removal notice would cover nothing.
        int size = data.size();
        data.clear();
        fullData.clear();
        sectionHeader.clear();
        notifyItemRangeRemoved(0, size);
    }

    /**
     * Appends a null placeholder to both lists and keys the title by the new last index. With 3
     * agents already present, the header lands at position 3.
     */
    public void addSectionHeaderItem(String item) {
        fullData.add(null);
        data.add(null);
        sectionHeader.put(data.size() - 1, item);
        notifyDataSetChanged();
    }


    /**
     * Holds the four views of an agent row, found once when the holder is created.
     */
    public static final class ItemViewHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView agentImage;
        TextView nameTxt;
        TextView phoneTxt;
        TextView stateTxt;


        public ItemViewHolder(View itemView) {
            super(itemView);
            agentImage = (SimpleDraweeView) itemView.findViewById(R.id.agent_image);
            nameTxt = (TextView) itemView.findViewById(R.id.agentName);
            phoneTxt = (TextView) itemView.findViewById(R.id.agentPhone);
            stateTxt = (TextView) itemView.findViewById(R.id.agentState);
        }

        /**
         * Each bind replaces the row's previous listener, so a click always reports the agent and
         * index of the latest bind, with false as the first argument.
         */
        public void setClickListener(final AgentResult agentResult, final int index) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickListener.recyclerViewListClicked(false, agentResult, index);
                }
            });
        }
    }

    public static final class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView headerText;
        RelativeLayout headerContainer;

        public HeaderViewHolder(View view) {
            super(view);
            headerText = (TextView) view.findViewById(R.id.list_header_item);
            headerContainer = (RelativeLayout) view.findViewById(R.id.list_header_container);
        }
    }

    @Override
    public Filter getFilter() {
        // Each call returns a new Filter. Its performFiltering reads `fullData`, and its
        // publishResults replaces `data`.
        return new Filter() {

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The cast holds because performFiltering always stores an ArrayList<AgentResult>
                // in results.values.
                data = (ArrayList<AgentResult>) results.values;
                notifyDataSetChanged();
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();

                // We implement here the filter logic
                ArrayList<AgentResult> filteredList = new ArrayList<>();
                String searchText = constraint.toString();

                // Matching is a case-insensitive substring test on the name, with both sides
                // lowercased in Locale.US. Header nulls and agents without a name are skipped. For
                // example, "ann" matches "Joanna".
                if (searchText.length() > 0) {

                    for (int i = 0; i < fullData.size(); i++) {
                        AgentResult agentResult = fullData.get(i);
                        if (agentResult != null) {
                            String agentName = agentResult.getName();
                            if (agentName != null) {
                                if (agentName.toLowerCase(Locale.US).contains(searchText.toLowerCase(Locale.US))) {
                                    filteredList.add(agentResult);
                                }
                            }
                        }
                    }
                } else {
                    // An empty query restores a full copy, header placeholders included, which
                    // lets getItemViewType show headers again.
                    filteredList = new ArrayList<>(fullData);
                }

                results.count = filteredList.size();
                results.values = filteredList;
                return results;
            }
        };
    }

    /*
    Update the style of the list view with list view styles
    @Param styleTable Style table to get the styles from
     */
    public void setAgentListStyles(StyleTable styleTable) {
        // The table is stored for later binds, and every header view remembered so far is
        // recoloured at once.
        this.styleTable = styleTable;

        for (RelativeLayout rl : listHeaderContainers.values()) {
            setListHeaderContainerStyles(styleTable, rl);
        }

        for (TextView tv : listHeaderTitles.values()) {
            setListHeaderTitleStyles(styleTable, tv);
        }

    }

    /*
    Update the style of the list view header container with header container styles
    @Param styleTable Style table to get the styles from
    @Param headerContainer The headerContainer that needs to be updated with styles
     */
    private void setListHeaderContainerStyles(StyleTable styleTable, RelativeLayout headerContainer) {
        // A null table or a missing colour leaves the container as it is. The title method below
        // follows the same rule.
        if (styleTable != null) {
            Integer bgColor = styleTable.getHeader_background_color();
            if (bgColor != null) {
                headerContainer.setBackgroundColor(bgColor);
            }
        }
    }

    /*
    Update the style of the list view header title
    @Param styleTable Style table to get the styles from
    @Param headerTitle The headerTitle TextView that needs to be updated with styles
     */
    private void setListHeaderTitleStyles(StyleTable styleTable, TextView headerTitle) {
        if (styleTable != null) {
            Integer titleColor = styleTable.getHeader_text_color();
            if (titleColor != null) {
                headerTitle.setTextColor(titleColor);
            }
        }
    }
}
