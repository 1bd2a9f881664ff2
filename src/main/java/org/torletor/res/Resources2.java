/*
 * Holds fixed integer identifiers for string messages in a nested class; two are set where
 * declared and four in a static initializer when the class loads.
 */
package org.torletor.res;

/**
 * 封装的R文件
 */
public final class Resources2{


    public static final class StringResources {

        public static final int status_bar_notification_info_overflow = 2131624042;

        /**
         * These blank finals are not compile-time constants, so callers read them at run time
         * rather than inlining them; the static block must assign each exactly once.
         */
        public static final int warning_no_image;

        public static final int warning_no_installed;

        public static final int warning_no_sd;

        public static final int warning_no_sdmemory;

        public static final int warning_weichat_no_installed = 2131624056;

        static {
            warning_no_image = 2131624052;
            warning_no_installed = 2131624053;
            warning_no_sd = 2131624054;
            warning_no_sdmemory = 2131624055;
        }
    }

}
