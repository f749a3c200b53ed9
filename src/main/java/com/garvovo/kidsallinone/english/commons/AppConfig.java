/*
 * Holds the current form in a static field that starts at StaticData.FORM_ADD; the mode is fixed
 * at 1.
 */
package com.garvovo.kidsallinone.english.commons;

public class AppConfig {
    private static int currentForm = StaticData.FORM_ADD;

    public static int getCurrentForm() {
        return currentForm;
    }

    public static void setCurrentForm(int form) {
        currentForm = form;
    }

    public static int getCurrentMode() {
        return 1;
    }
}
