package com.drarefen.epos.models;

/**
 * One parameter value of a setup option, with the id of its option.
 */
public class Parameters {
    private final String name;
    private final String value;
    private final String optionId;

    public Parameters(String name, String value, String optionId) {
        this.name = name;
        this.value = value;
        this.optionId = optionId;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public String getOptionId() {
        return optionId;
    }
}
