/*
 * Holds static helpers with no shared state: a series of getStep methods returning even constants
 * from 2 to 14, and a set of parameterless void methods with empty bodies. Callers in the selector
 * activity invoke the step methods and discard the results.
 */
package com.syneno.video.collage.collagemaker.selector;

/**
 * Each getStep method returns the fixed number in its name; the others do nothing. None keeps
 * state, so calling one has no side effects.
 */
public class SelectorSizes {
    /**
     * Returns a plain int literal, so repeated calls cost nothing and always give the same value.
     */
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

    public static void getPreviewSize(){
    }

    public static void getThumbnailSize(){
    }

    public static void getCellSize(){
    }

    public static void getFrameSize(){
    }

    public static void getItemSize(){
    }

    public static void getIconSize(){
    }

    public static void getPanelSize(){
    }

    public static void initSizes(){
    }

    public static void computeSizes(){
    }

    public static void ensureSizes(){
    }

    public static void clearSizes(){
    }

    public static void checkSizes(){
    }

    public static void measureHeader(){
    }

    public static void measureItem(){
    }

    public static void initVideoSizes(){
    }

    public static void initImageSizes(){
    }

    public static void recordVideoSize(){
    }

    public static void recordImageSize(){
    }

    public static void logInit(){
    }

    public static void logEvent(){
    }

    public static void logStart(){
    }

    public static void logStop(){
    }

    public static void logUpdate(){
    }
}
