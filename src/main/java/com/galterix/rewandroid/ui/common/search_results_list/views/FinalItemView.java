/*
 * Trailing list row that hosts a disclaimer, a page status line and a loading spinner with text.
 * Its view fields are not set here. They must be assigned, as FinalItemView_ does after inflating
 * its layout, before any setter or show/hide method is called.
 */
package com.galterix.rewandroid.ui.common.search_results_list.views;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.galterix.fpolsinello.R;
import com.galterix.rewandroid.model.search.search_results.Pagination;
import com.galterix.rewandroid.rew.style.StyleDialog;

public class FinalItemView extends RelativeLayout {
    RelativeLayout rootContainer;
    RelativeLayout disclaimerContainer;
    CircularProgressView progressBar;
    TextView loadMoreText;
    TextView paginationTextView;
    protected Context context;

    public FinalItemView(Context context) {
        super(context);
        this.context = context;
    }

    public void setDisclaimerView(View disclaimerView) {
        disclaimerContainer.addView(disclaimerView);
    }

    /**
     * Passes page then page count as the two format arguments of pagination_status, so page 2 of 5
     * supplies 2 and 5 in that order.
     */
    public void setPagination(Pagination pagination) {
        int pageNumber = pagination.getPage();
        int pageCount = pagination.getPages();

        String paginationString = String.format(this.context.getString(R.string.pagination_status), pageNumber, pageCount);

        paginationTextView.setText(paginationString);
    }

    public void showLoadingDisplay() {
        progressBar.setVisibility(View.VISIBLE);
        loadMoreText.setVisibility(View.VISIBLE);
    }

    /**
     * GONE removes the spinner and text from layout, so a disclaimer-only row leaves no gap for
     * them.
     */
    public void hideLoadingDisplay() {
        progressBar.setVisibility(View.GONE);
        loadMoreText.setVisibility(View.GONE);
    }

    public void setStyleDialog(StyleDialog styleDialog) {
        Integer progressBarColor = styleDialog.getProgressBarColor();
        progressBar.setColor(progressBarColor);
    }

}
