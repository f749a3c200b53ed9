package com.garvovo.kidsallinone.english.commons;

public class AppConfig {
    private static int CURRENT_FORM = 2;

    public static int getCurrentForm() {
        return CURRENT_FORM;
    }

    public static void setCurrentForm(int currentForm) {
        CURRENT_FORM = currentForm;
    }

    public static int getCurrentMode() {
        return 1;
    }
}
