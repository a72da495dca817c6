/*
 * Carries whether sign-in is optional; it is not retained and goes live only to subscribers with
 * mask bit 0x100.
 */
package com.galterix.rewandroid.event;

public class SignInPromptEvent extends REWEvent<Boolean> {

    public SignInPromptEvent(Boolean isOptional) {
        super(isOptional);
        setIsRetained(false);
    }

    @Override
    public String getEventTag() {
        return "SignInPromptEvent";
    }
}
