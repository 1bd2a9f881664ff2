/*
 * Only stores the text view it is given and defines no behaviour.
 */
package com.syneno.video.collage.collagemaker.libtext.instatextview.edit;

public class EditController {
    private SWTextFixedView3 textView;

    public EditController(SWTextFixedView3 textView) {
        this.textView = textView;
    }
}
