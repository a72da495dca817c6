/*
 * Carries one requested change to a search: a parameter key and value, an ADD, SET or REMOVE
 * action, and a flag for deleting the map shape. Fields are set once in the constructor and only
 * read afterwards.
 */
package com.galterix.rewandroid.model.search.dynamic_search;

public class SearchUpdateData {
    private boolean deleteMapShape;
    private String parameterKey;
    private String parameterValue;
    private actionType type;

    public SearchUpdateData(boolean deleteMapShape, String parameterKey, String parameterValue, actionType type) {
        this.deleteMapShape = deleteMapShape;
        this.parameterKey = parameterKey;
        this.parameterValue = parameterValue;
        this.type = type;
    }

    public enum actionType {
        ADD,
        SET,
        REMOVE,
    }

    public boolean isDeleteMapShape() {
        return deleteMapShape;
    }

    public String getParameterKey() {
        return parameterKey;
    }

    public String getParameterValue() {
        return parameterValue;
    }

    public actionType getType() {
        return type;
    }
}
