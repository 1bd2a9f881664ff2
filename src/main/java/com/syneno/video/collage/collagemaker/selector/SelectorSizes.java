package com.syneno.video.collage.collagemaker.selector;

/**
 * Each method returns the fixed number in its name and keeps no state, so calling one has no side
 * effects.
 */
public class SelectorSizes {
    public static int getStep2(){
        return 2;
    }

    public static int getStep4(){
        return 4;
    }

    public static int getStep6(){
        return 6;
    }

    public static int getStep8(){
        return 8;
    }

    public static int getStep10(){
        return 10;
    }

    public static int getStep12(){
        return 12;
    }

    public static int getStep14(){
        return 14;
    }
}
