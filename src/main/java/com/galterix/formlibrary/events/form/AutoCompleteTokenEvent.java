/*
 * Event telling a target that an autocomplete item was added as a token or removed from the
 * tokens, and receivers branch on getAction().
 */
package com.galterix.formlibrary.events.form;

import com.galterix.formlibrary.events.common.TargetedEvent;
import com.galterix.formlibrary.model.form.autocomplete.AutoCompleteItem;

public class AutoCompleteTokenEvent extends TargetedEvent {

    /**
     * Only these two outcomes exist, so a switch over Action needs just ADD and REMOVE.
     */
    public enum Action {
        ADD,
        REMOVE
    }

    private AutoCompleteItem item;
    private Action action;

    public AutoCompleteTokenEvent(AutoCompleteItem item, Action action, String target) {
        super(target);
        this.item = item;
        this.action = action;
    }

    public AutoCompleteItem getAutoCompleteItem() {
        return item;
    }

    public Action getAction() {
        return action;
    }
}
