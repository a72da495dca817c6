package com.galterix.rewandroid.ui.messages.chat_list;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galterix.rewandroid.model.message.Message;
import com.galterix.rewandroid.rew.style.Style;
import com.galterix.rewandroid.rew.style.StyleMessages;
import com.galterix.rewandroid.util.DimenUtil;
import com.galterix.rewandroid.util.Util;

/**
 * One chat bubble. Messages the user sent ("lead") sit on the right in the "mine" colours, the
 * agent's on the left in the "theirs" colours, each with its time underneath. The row is built in
 * code: a vertical LinearLayout holding the bubble and the time.
 */
public final class ChatItemViewHolder extends RecyclerView.ViewHolder {

    private Style style;
    private LinearLayout row;
    private TextView bubble;
    private TextView time;

    public ChatItemViewHolder(Context context, Style style) {
        super(buildRow(context));
        this.style = style;
        row = (LinearLayout) itemView;
        bubble = (TextView) row.getChildAt(0);
        time = (TextView) row.getChildAt(1);
    }

    private static LinearLayout buildRow(Context context) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        row.setPadding(DimenUtil.convertDpToPx(12), DimenUtil.convertDpToPx(4), DimenUtil.convertDpToPx(12), DimenUtil.convertDpToPx(4));

        TextView bubble = new TextView(context);
        bubble.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        bubble.setPadding(DimenUtil.convertDpToPx(12), DimenUtil.convertDpToPx(8), DimenUtil.convertDpToPx(12), DimenUtil.convertDpToPx(8));
        // Long messages wrap before reaching the far side, so the side a bubble sits on stays clear.
        bubble.setMaxWidth((int) (context.getResources().getDisplayMetrics().widthPixels * 0.75f));
        row.addView(bubble, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView time = new TextView(context);
        time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        time.setPadding(DimenUtil.convertDpToPx(4), DimenUtil.convertDpToPx(2), DimenUtil.convertDpToPx(4), 0);
        row.addView(time, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return row;
    }

    public void setMessage(Message message) {
        if (message == null) {
            return;
        }
        boolean mine = "lead".equals(message.getSentFrom());
        row.setGravity(mine ? Gravity.END : Gravity.START);

        bubble.setText(message.getMessageData());
        time.setText(formatTime(message));

        // Defaults, used when the theme gives no colour: a blue bubble with white text for the
        // user and a light grey one with dark text for the agent.
        int bubbleColor = mine ? Color.rgb(0x19, 0x76, 0xD2) : Color.rgb(0xE0, 0xE0, 0xE0);
        int textColor = mine ? Color.WHITE : Color.rgb(0x21, 0x21, 0x21);
        int timeColor = Color.GRAY;
        StyleMessages messages = style != null ? style.getMessages() : null;
        if (messages != null) {
            Integer styleBubble = mine ? messages.getBubbleMineBackgroundColor() : messages.getBubbleTheirsBackgroundColor();
            Integer styleText = mine ? messages.getBubbleMineTextColor() : messages.getBubbleTheirsTextColor();
            if (styleBubble != null) bubbleColor = styleBubble;
            if (styleText != null) textColor = styleText;
            if (messages.getTimestampColor() != null) timeColor = messages.getTimestampColor();
        }

        GradientDrawable background = new GradientDrawable();
        background.setColor(bubbleColor);
        background.setCornerRadius(DimenUtil.convertDpToPx(12));
        bubble.setBackground(background);
        bubble.setTextColor(textColor);
        time.setTextColor(timeColor);
    }

    /**
     * The timestamp is whole seconds since the epoch; it is shown as a date and time in the
     * device's format. Anything else is shown as it came.
     */
    private String formatTime(Message message) {
        String timestamp = message.getTimestamp();
        if (timestamp == null) {
            return message.getDate() != null ? message.getDate() : "";
        }
        if (!Util.isNumeric(timestamp)) {
            return timestamp;
        }
        long millis = (long) (Double.parseDouble(timestamp) * 1000);
        return DateUtils.formatDateTime(itemView.getContext(), millis,
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_MONTH);
    }
}
