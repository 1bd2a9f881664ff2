package com.syneno.video.collage.collagemaker.lib.config;

/**
 * Package names of the apps a picture or video can be shared to directly.
 */
public class SharePackages {

    public static final String INSTAGRAM = "com.instagram.android";

    public static final String FACEBOOK = "com.facebook.katana";

    public static final String TWITTER = "com.twitter.android";
}
