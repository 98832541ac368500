package com.drarefen.epos.models;

/**
 * One parameter value of a command in the execution history.
 */
public class HistoryCommandParameter {
    private final String value;

    public HistoryCommandParameter(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
