/*
 * Plain data holder for one labelled input field. It holds the label text, the input hint, a toast
 * message with a flag for whether to show it, and an edit name. Values are set through the full
 * constructor or the setters; nothing here validates them.
 */
package com.zenriro.base.library.ui;

public class TextAndEdit {

    private String textName; //名称
    private String editHint; //提示
    private String toastMessage; //提示信息
    /**
     * Decides whether toastMessage is shown.
     */
    private boolean toastbool; //是否提示
    private String editName;

    /**
     * Leaves every string null and toastbool false until the setters are called.
     */
    public TextAndEdit() {
    }

    public TextAndEdit(String textName, String editHint, String toastMessage, boolean toastbool, String editName) {
        this.textName = textName;
        this.editHint = editHint;
        this.toastMessage = toastMessage;
        this.toastbool = toastbool;
        this.editName = editName;
    }

    public String getTextName() {
        return textName;
    }

    public void setTextName(String textName) {
        this.textName = textName;
    }

    public String getEditHint() {
        return editHint;
    }

    public void setEditHint(String editHint) {
        this.editHint = editHint;
    }

    public String getToastMessage() {
        return toastMessage;
    }

    public void setToastMessage(String toastMessage) {
        this.toastMessage = toastMessage;
    }

    public boolean isToastbool() {
        return toastbool;
    }

    public void setToastbool(boolean toastbool) {
        this.toastbool = toastbool;
    }

    public String getEditName() {
        return editName;
    }

    public void setEditName(String editName) {
        this.editName = editName;
    }
}
