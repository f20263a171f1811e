// Stand-in (stubs/) for the installer framework's UserInputField: one field of a user input panel.
package com.installshield.wizardx.panels;

public class UserInputField {
    public static final int TYPE_TEXT = 1;
    public static final int TYPE_DIRECTORY = 4;
    public static final int TYPE_FILE = 5;
    public static final int TYPE_LABEL = 8;
    public static final int TYPE_LIST = 9;

    private int type = TYPE_TEXT;
    private String caption = "";
    private String value = "";
    private String[] choices = new String[0];

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /** The choices of a list field; its value is the chosen one. */
    public String[] getChoices() {
        return choices;
    }

    public void setChoices(String[] choices) {
        this.choices = choices;
    }
}
