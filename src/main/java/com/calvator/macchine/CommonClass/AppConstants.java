package com.calvator.macchine.CommonClass;

public class AppConstants {

    // JSON keys of the register response
    public static final String block_status = "block_status";
    public static final String max_click = "max_click";
}
