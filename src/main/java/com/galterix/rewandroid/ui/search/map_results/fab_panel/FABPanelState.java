/*
 * Holds the panel's current mode and the transition that led into it, and advances both on each
 * button press using two static lookup tables built once in the static block. stateMap maps a
 * button and the current state to the next state. transitionMap maps a (from, to) pair to the
 * Transition the host acts on. A lookup miss falls back to DEFAULT for the state and NONE for the
 * transition. Every change goes through setState, which notifies the one registered callback.
 */
package com.galterix.rewandroid.ui.search.map_results.fab_panel;

import com.galterix.rewandroid.model.search.dynamic_search.shape.SearchShape;

import java.util.HashMap;

public class FABPanelState {
    public interface FABPanelStateCallback {
        void onNewState();
    }

    public enum State {
        DEFAULT,
        SELECT_SHAPE,
        DRAW_POLYGON,
        DRAW_RADIUS,
        CLEAR_POLYGON,
        CLEAR_RADIUS
    }

    public enum ButtonType {
        PRIMARY_BUTTON,
        SECONDARY_BUTTON,
        TERTIARY_BUTTON,
    }

    public enum Transition {
        NONE,
        CANCEL_SELECT,
        CANCEL_DRAW,
        CLEAR_SHAPE,
        DRAW_POLYGON,
        DRAW_RADIUS,
    }

    /**
     * Keyed by button, then by current state; all three buttons have an inner map, so
     * stateMap.get(button) is never null.
     */
    private static HashMap<ButtonType, HashMap<State, State>> stateMap = new HashMap<>();
    /**
     * Keyed by source state, then target state; DEFAULT has no entry, so any press while in
     * DEFAULT yields NONE.
     */
    private static HashMap<State, HashMap<State, Transition>> transitionMap = new HashMap<>();

    static {
        stateMap.put(ButtonType.PRIMARY_BUTTON, new HashMap<State, State>());
        stateMap.put(ButtonType.SECONDARY_BUTTON, new HashMap<State, State>());
        stateMap.put(ButtonType.TERTIARY_BUTTON, new HashMap<State, State>());

        stateMap.get(ButtonType.PRIMARY_BUTTON).put(State.DEFAULT, State.SELECT_SHAPE);
        stateMap.get(ButtonType.PRIMARY_BUTTON).put(State.SELECT_SHAPE, State.DEFAULT);
        stateMap.get(ButtonType.PRIMARY_BUTTON).put(State.DRAW_RADIUS, State.DEFAULT);
        stateMap.get(ButtonType.PRIMARY_BUTTON).put(State.DRAW_POLYGON, State.DEFAULT);
        stateMap.get(ButtonType.PRIMARY_BUTTON).put(State.CLEAR_POLYGON, State.DEFAULT);
        stateMap.get(ButtonType.PRIMARY_BUTTON).put(State.CLEAR_RADIUS, State.DEFAULT);

        stateMap.get(ButtonType.SECONDARY_BUTTON).put(State.SELECT_SHAPE, State.DRAW_RADIUS);
        stateMap.get(ButtonType.SECONDARY_BUTTON).put(State.CLEAR_POLYGON, State.DEFAULT);
        stateMap.get(ButtonType.SECONDARY_BUTTON).put(State.CLEAR_RADIUS, State.DEFAULT);

        stateMap.get(ButtonType.TERTIARY_BUTTON).put(State.SELECT_SHAPE, State.DRAW_POLYGON);

        transitionMap.put(State.SELECT_SHAPE, new HashMap<State, Transition>());
        transitionMap.put(State.DRAW_POLYGON, new HashMap<State, Transition>());
        transitionMap.put(State.DRAW_RADIUS, new HashMap<State, Transition>());
        transitionMap.put(State.CLEAR_POLYGON, new HashMap<State, Transition>());
        transitionMap.put(State.CLEAR_RADIUS, new HashMap<State, Transition>());

        transitionMap.get(State.SELECT_SHAPE).put(State.DEFAULT, Transition.CANCEL_SELECT);
        transitionMap.get(State.SELECT_SHAPE).put(State.DRAW_POLYGON, Transition.DRAW_POLYGON);
        transitionMap.get(State.SELECT_SHAPE).put(State.DRAW_RADIUS, Transition.DRAW_RADIUS);
        transitionMap.get(State.DRAW_POLYGON).put(State.DEFAULT, Transition.CANCEL_DRAW);
        transitionMap.get(State.DRAW_RADIUS).put(State.DEFAULT, Transition.CANCEL_DRAW);
        transitionMap.get(State.CLEAR_POLYGON).put(State.DEFAULT, Transition.CLEAR_SHAPE);
        transitionMap.get(State.CLEAR_RADIUS).put(State.DEFAULT, Transition.CLEAR_SHAPE);
    }

    public State state = State.DEFAULT;
    /**
     * Describes the last step taken and stays until the next button press or setSearchShape.
     */
    public Transition transition = Transition.NONE;

    private FABPanelStateCallback stateCallback;

    public static FABPanelState defaultState() {
        return new FABPanelState();
    }

    /**
     * No callback is registered yet, so nothing renders until the state is installed on a panel.
     */
    public static FABPanelState shapeDrawnDefault(SearchShape shape) {
        FABPanelState state = new FABPanelState();
        state.setSearchShape(shape);
        return state;
    }

    public void setStateCallback(FABPanelStateCallback callback) {
        stateCallback = callback;
    }

    /**
     * Notifies even when the new value equals the old one.
     */
    public void setState(State state) {
        this.state = state;
        if (stateCallback != null) {
            stateCallback.onNewState();
        }
    }

    public State getState() {
        return state;
    }

    public Transition getTransition() {
        return transition;
    }

    /**
     * searchShape must be non-null. Both RADIUS and CURRENT_LOCATION map to CLEAR_RADIUS. The
     * transition is reset to NONE.
     */
    public void setSearchShape(SearchShape searchShape) {
        SearchShape.ShapeType shapeType = searchShape.getShapeType();
        // Cleared before setState so the render it triggers reports NONE and the host gets no draw
        // or clear call.
        transition = Transition.NONE;
        if (shapeType == SearchShape.ShapeType.RADIUS || shapeType == SearchShape.ShapeType.CURRENT_LOCATION) {
            setState(State.CLEAR_RADIUS);
        } else if (shapeType == SearchShape.ShapeType.POLYGON) {
            setState(State.CLEAR_POLYGON);
        } else {
            setState(State.DEFAULT);
        }
    }

    /**
     * Example: in SELECT_SHAPE the tertiary button finds DRAW_POLYGON, and the pair gives
     * transition DRAW_POLYGON. In DRAW_RADIUS the secondary button has no entry, so the target
     * falls back to DEFAULT and (DRAW_RADIUS, DEFAULT) gives CANCEL_DRAW. In DEFAULT it gives
     * DEFAULT with NONE.
     */
    public void onButtonPress(ButtonType button) {
        State targetState = State.DEFAULT;
        if (stateMap.get(button).containsKey(state)) {
            targetState = stateMap.get(button).get(state);
        }
        if (transitionMap.containsKey(state) && transitionMap.get(state).containsKey(targetState)) {
            transition = transitionMap.get(state).get(targetState);
        } else {
            transition = Transition.NONE;
        }
        // The transition is set first, so it is already in place when the render this starts
        // reports completion.
        setState(targetState);
    }
}
