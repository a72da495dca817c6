/*
 * An unchecked exception with one constructor. It always carries a fixed two-line message framed
 * above and below by a line of equals signs, and each line ends with the platform separator.
 */
package com.galterix.rewandroid.ui.common.control_panel;

public class ControlPanelException extends RuntimeException {

    private static final String BUFFER = "===========================================================" + System.lineSeparator();
    private static final String MESSAGE = "Must Select Correct Type of Control Panel." + System.lineSeparator() +
            "Please Review Control Panel Instantiation" + System.lineSeparator();
    /**
     * The framed message is built once, when the class loads.
     */
    private static final String DEFAULT_MESSAGE = BUFFER + MESSAGE + BUFFER;
    public ControlPanelException() {
        super(DEFAULT_MESSAGE);
    }
}
