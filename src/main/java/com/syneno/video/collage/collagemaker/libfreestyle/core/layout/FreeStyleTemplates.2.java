package com.syneno.video.collage.collagemaker.libfreestyle.core.layout;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;

// Holds the free-style layout templates of each compose mode, built lazily on first request.
public class FreeStyleTemplates {

    /**
     * getLayouts has one branch for each of these two modes. Adding a mode without adding a branch
     * makes requests for it return an empty list.
     */
    public enum ComposeMode {
        COMPOSE_11,
        COMPOSE_43
    }

    /**
     * Stays empty until the first COMPOSE_11 request. An empty list is read as "not built yet".
     */
    private List<FrameList> compose11Layouts = new ArrayList<>();
    /**
     * Stays empty until the first COMPOSE_43 request, which fills it through
     * buildCompose43Layouts. An empty list is read as "not built yet".
     */
    private List<FrameList> compose43Layouts = new ArrayList<>();

    /**
     * Appends 51 layouts to compose43Layouts in a fixed order: 3 with one frame, then six each
     * with two, three, four, five, six, seven, eight and nine frames. List position is the order
     * callers receive them in. Every frame here has enabled = true. Point coordinates lie between
     * 35 and 264 on both axes. Width values lie between -0.3 and 0.3, with zero and negatives both
     * used. Height values lie between 0.4 and 1.5.
     */
    private void buildCompose43Layouts() {
        FrameList fl = new FrameList();
        FrameInfo f = new FrameInfo();

        // The three one-frame layouts share the point (153,153) and height 1.5, and differ only in
        // width: -0.3, 0 and 0.3.
        fl = new FrameList();
        // Titles are only stored here. Neither lookup in this class reads them, so a change to a
        // title does not change which requests return the layout.
        fl.setTitle("freeoneframe_rect_1");
        f = new FrameInfo();
        f.point = new Point(153, 153);
        f.enabled = true;
        f.width = -0.3f;
        f.height = 1.5f;
        fl.addFrame(f);
        compose43Layouts.add(fl);

        fl = new FrameList();
        fl.setTitle("freeoneframe_rect_2");
        f = new FrameInfo();
        f.point = new Point(153, 153);
        f.enabled = true;
        f.width = 0.0f;
        f.height = 1.5f;
        fl.addFrame(f);
        compose43Layouts.add(fl);

        fl = new FrameList();
        fl.setTitle("freeoneframe_rect_3");
        f = new FrameInfo();
        f.point = new Point(153, 153);
        f.enabled = true;
        f.width = 0.3f;
        f.height = 1.5f;
        fl.addFrame(f);
        compose43Layouts.add(fl);

        // From here on, six layouts of two frames each. Within a block the fields are assigned
        // independently, so the order of the width and enabled lines has no effect.
        fl = new FrameList();
        fl.setTitle("freetwoframe_rect_1");
        f = new FrameInfo();
        f.point = new Point(206, 106);
        f.enabled = true;
        f.width = -0.05f;
        f.height = 1.1f;
        fl.addFrame(f);
        f = new FrameInfo();
        f.point = new Point(100, 200);
        f.enabled = true;
        f.width = 0.2f;
        f.height = 1.1f;
        fl.addFrame(f);
        compose43Layouts.add(fl);

        fl = new FrameList();
        fl.setTitle("freetwoframe_rect_2");
        f = new FrameInfo();
        f.point = new Point(106, 106);
        f.enabled = true;
        f.width = -0.1f;
        f.height = 1.1f;
        fl.addFrame(f);
        f = new FrameInfo();
        f.point = new Point(206, 206);
        f.enabled = true;
        f.width = 0.1f;
        f.height = 1.1f;
        fl.addFrame(f);
        compose43Layouts.add(fl);

        fl = new FrameList();
        fl.setTitle("freetwoframe_rect_3");
        f = new FrameInfo();
        f.point = new Point(85, 153);
        f.enabled = true;
        f.width = 0.2f;
        f.height = 0.8f;
        fl.addFrame(f);
        f = new FrameInfo();
        f.point = new Point(220, 153);
        f.width = -0.2f;
        f.enabled = true;
        f.height = 0.8f;
        fl.addFrame(f);
        compose43Layouts.add(fl);

        fl = new FrameList();
        fl.setTitle("freetwoframe_rect_4");
        f = new FrameInfo();
        f.point = new Point(153, 198);
        f.enabled = true;
        f.width = 0.2f;
        f.height = 1.2f;
        fl.addFrame(f);
        f = new FrameInfo();
        f.point = new Point(183, 61);
        f.width = -0.3f;
        f.enabled = true;
        f.height = 0.55f;
        fl.addFrame(f);
        compose43Layouts.add(fl);

        fl = new FrameList();
        fl.setTitle("freetwoframe_rect_5");
        f = new FrameInfo();
        f.point = new Point(115, 180);
        f.enabled = true;
        f.width = 0.2f;
        f.height = 1.3f;
        fl.addFrame(f);
        f = new FrameInfo();
        f.point = new Point(230, 80);
        f.width = -0.3f;
        f.enabled = true;
        f.height = 0.8f;
        fl.addFrame(f);
        compose43Layouts.add(fl);

        fl = new FrameList();
        fl.setTitle("freetwoframe_rect_6");
        f = new FrameInfo();
        f.point = new Point(153, 100);
        f.enabled = true;
        f.width = -0.1f;
        f.height = 1.5f;
        fl.addFrame(f);
        f = new FrameInfo();
        f.point = new Point(153, 230);
        f.enabled = true;
        f.width = 0.2f;
        f.height = 0.8f;
        fl.addFrame(f);
        compose43Layouts.add(fl);

        // From here on, six layouts of three frames each.
        fl = new FrameList();
        fl.setTitle("freethreeframe_rect_1");
        f = new FrameInfo();
        f.point = new Point(153, 100);
        f.enabled = true;
        // The int literal 0 widens to 0.0f, the same value the other blocks write as 0.0f.
        f.width = 0;
        f.height = 1.2f;
        fl.addFrame(f);
        f = new FrameInfo();
        f.point = new Point(96, 230);
        f.enabled = true;
        f.width = -0.2f;
        f.height = 0.6f;
        fl.addFrame(f);
        f = new FrameInfo();
        f.point = new Point(210, 230);
        f.enabled = true;
        f.width = 0.2f;
        f.height = 0.6f;
        fl.addFrame(f);
        compose43Layouts.add(fl);

        fl = new FrameList();
        fl.setTitle("freethreeframe_rect_2");
        f = new FrameInfo();
        f.point = new Point(153, 204);
        f.enabled = true;
        f.width = 0;
        f.height = 1.2f;
        fl.addFrame(f);
        f = new FrameInfo();
        f.point = new Point(96, 70);
        f.enabled = true;
        f.width = -0.2f;
        f.height = 0.6f;
        fl.addFrame(f);
        f = new FrameInfo();
        f.point = new Point(210, 70);
        f.enabled = true;
        f.width = 0.2f;
        f.height = 0.6f;
        fl.addFrame(f);
        compose43Layouts.add(fl);

        fl = new FrameList();
        fl.setTitle("freethreeframe_rect_3");
        f = new FrameInfo();
        f.point = new Point(85, 85);
        f.enabled = true;
        f.width = 0.2f;
        f.height = 0.9f;
        fl.addFrame(f);
        f = new FrameInfo();
        f.point = new Point(140, 221);
        f.enabled = true;
        f.width = -0.2f;
        f.height = 0.9f;
        fl.addFrame(f);
        f = new FrameInfo();
        f.point = new Point(230, 100);
        f.width = -0.1f;
        f.enabled = true;
        f.height = 0.9f;
        fl.addFrame(f);
        compose43Layouts.add(fl);

        fl = new FrameList();
        fl.setTitle("freethreeframe_rect_4");
        f = new FrameInfo();
        f.point = new Point(70, 70);
        f.enabled = true;
        f.width = 0.0f;
        f.height = 0.8f;
        fl.addFrame(f);
        f = new FrameInfo();
        f.point = new Point(153, 153);
        f.enabled = true;
        f.width = 0.2f;
        f.height = 0.8f;
        fl.addFrame(f);
        f = new FrameInfo();
        f.point = new Point(230, 235);
        f.width = 0;
        f.enabled = true;
        f.height = 0.8f;
        fl.addFrame(f);
        compose43Layouts.add(fl);

        fl = new FrameList();
        fl.setTitle("freethreeframe_rect_5");
        f = new FrameInfo();
        f.point = new Point(230, 70);
        f.enabled = true;
        f.width = 0;
        f.height = 0.8f;
        fl.addFrame(f);
        f = new FrameInfo();
        f.point = new Point(153, 153);
        f.enabled = true;
        f.width = 0.2f;
        f.height = 0.8f;
        fl.addFrame(f);
        f = new FrameInfo();
        f.point = new Point(70, 235);
        f.width = 0;
        f.enabled = true;
        f.height = 0.8f;
        fl.addFrame(f);
        compose43Layouts.add(fl);

        fl = new FrameList();
        fl.setTitle("freethreeframe_rect_6");
        f = new FrameInfo();
        f.point = new Point(96, 153);
        f.enabled = true;
        f.width = 0;
        f.height = 1.2f;
        fl.addFrame(f);
        f = new FrameInfo();
        f.point = new Point(230, 75);
        f.enabled = true;
        f.width = -0.2f;
        f.height = 0.8f;
        fl.addFrame(f);
        f = new FrameInfo();
        f.point = new Point(230, 231);
        f.enabled = true;
        f.width = -0.2f;
        f.height = 0.8f;
        fl.addFrame(f);
        compose43Layouts.add(fl);

        // From here on, six layouts of four frames each.
        fl = new FrameList();
        fl.setTitle("freefourframe_rect_1");
        f = new FrameInfo();
        f.point = new Point(90, 216);
        f.enabled = true;
        f.width = 0.1f;
        f.height = 1.0f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.point = new Point(210, 95);
        f.enabled = true;
        f.width = -0.15f;
        f.height = 1.0f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(71, 71);
        f.width = 0.15f;
        f.height = 0.7f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(235, 235);
        f.width = -0.1f;
        f.height = 0.7f;
        fl.addFrame(f);
        compose43Layouts.add(fl);

        fl = new FrameList();
        fl.setTitle("freefourframe_rect_2");
        f = new FrameInfo();
        f.point = new Point(138, 60);
        f.enabled = true;
        f.width = 0.0f;
        f.height = 0.8f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(138, 240);
        f.width = 0.0f;
        f.height = 0.8f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.point = new Point(90, 158);
        f.enabled = true;
        f.width = -0.2f;
        f.height = 0.8f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(210, 158);
        f.width = 0.2f;
        f.height = 0.8f;
        fl.addFrame(f);
        compose43Layouts.add(fl);

        fl = new FrameList();
        fl.setTitle("freefourframe_rect_3");
        f = new FrameInfo();
        f.point = new Point(153, 100);
        f.enabled = true;
        f.width = 0;
        f.height = 1.2f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.point = new Point(70, 247);
        f.enabled = true;
        f.width = 0.15f;
        f.height = 0.6f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(153, 247);
        f.width = 0.0f;
        f.height = 0.6f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(236, 247);
        f.width = 0.1f;
        f.height = 0.6f;
        fl.addFrame(f);
        compose43Layouts.add(fl);

        fl = new FrameList();
        fl.setTitle("freefourframe_rect_4");
        f = new FrameInfo();
        f.point = new Point(153, 200);
        f.enabled = true;
        f.width = 0.0f;
        f.height = 1.3f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.point = new Point(70, 60);
        f.enabled = true;
        f.width = 0.15f;
        f.height = 0.6f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(153, 60);
        f.width = 0.0f;
        f.height = 0.6f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(236, 60);
        f.width = 0.1f;
        f.height = 0.6f;
        fl.addFrame(f);
        compose43Layouts.add(fl);

        fl = new FrameList();
        fl.setTitle("freefourframe_rect_5");
        f = new FrameInfo();
        f.point = new Point(96, 153);
        f.enabled = true;
        f.width = 0.0f;
        f.height = 1.2f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.point = new Point(234, 60);
        f.enabled = true;
        f.width = 0.15f;
        f.height = 0.6f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(225, 153);
        f.width = -0.2f;
        f.height = 0.6f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(234, 246);
        f.width = 0.1f;
        f.height = 0.6f;
        fl.addFrame(f);
        compose43Layouts.add(fl);

        fl = new FrameList();
        fl.setTitle("freefourframe_rect_6");
        f = new FrameInfo();
        f.point = new Point(210, 153);
        f.enabled = true;
        f.width = 0.0f;
        f.height = 1.2f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.point = new Point(72, 60);
        f.enabled = true;
        f.width = 0.15f;
        f.height = 0.6f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(81, 153);
        f.width = -0.2f;
        f.height = 0.6f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(72, 246);
        f.width = 0.1f;
        f.height = 0.6f;
        fl.addFrame(f);
        compose43Layouts.add(fl);

        // From here on, six layouts of five frames each.
        fl = new FrameList();
        fl.setTitle("freefiveframe_rect_1");
        f = new FrameInfo();
        f.point = new Point(75, 51);
        f.enabled = true;
        f.width = 0.0f;
        f.height = 0.6f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.point = new Point(225, 51);
        f.enabled = true;
        f.width = 0.0f;
        f.height = 0.6f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(75, 255);
        f.width = 0.0f;
        f.height = 0.6f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(225, 255);
        f.width = 0.0f;
        f.height = 0.6f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(153, 153);
        f.width = 0.0f;
        f.height = 0.7f;
        fl.addFrame(f);
        compose43Layouts.add(fl);

        fl = new FrameList();
        fl.setTitle("freefiveframe_rect_2");
        f = new FrameInfo();
        f.point = new Point(60, 143);
        f.enabled = true;
        f.width = 0.1f;
        f.height = 0.8f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.point = new Point(143, 50);
        f.enabled = true;
        f.width = 0.0f;
        f.height = 0.8f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(246, 123);
        f.width = 0.12f;
        f.height = 0.8f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(103, 246);
        f.width = -0.1f;
        f.height = 0.8f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(230, 240);
        f.width = 0.1f;
        f.height = 0.8f;
        fl.addFrame(f);
        compose43Layouts.add(fl);

        fl = new FrameList();
        fl.setTitle("freefiveframe_rect_3");
        f = new FrameInfo();
        f.point = new Point(76, 230);
        f.enabled = true;
        f.width = -0.1f;
        f.height = 0.6f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.point = new Point(153, 246);
        f.enabled = true;
        f.width = 0.0f;
        f.height = 0.6f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(230, 230);
        f.width = 0.1f;
        f.height = 0.6f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(92, 92);
        f.width = -0.1f;
        f.height = 0.8f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(214, 92);
        f.width = -0.2f;
        f.height = 0.8f;
        fl.addFrame(f);
        compose43Layouts.add(fl);

        fl = new FrameList();
        fl.setTitle("freefiveframe_rect_4");
        f = new FrameInfo();
        f.point = new Point(76, 76);
        f.enabled = true;
        f.width = -0.1f;
        f.height = 0.6f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.point = new Point(153, 60);
        f.enabled = true;
        f.width = 0.0f;
        f.height = 0.6f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(230, 76);
        f.width = 0.1f;
        f.height = 0.6f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(92, 214);
        f.width = 0.0f;
        f.height = 0.8f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(214, 214);
        f.width = 0.0f;
        f.height = 0.8f;
        fl.addFrame(f);
        compose43Layouts.add(fl);
        fl = new FrameList();

        fl.setTitle("freefiveframe_rect_5");
        f = new FrameInfo();
        f.point = new Point(214, 76);
        f.enabled = true;
        f.width = -0.1f;
        f.height = 0.8f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.point = new Point(214, 214);
        f.enabled = true;
        f.width = 0.1f;
        f.height = 0.8f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(76, 61);
        f.width = -0.1f;
        f.height = 0.6f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(92, 138);
        f.width = 0.05f;
        f.height = 0.6f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(76, 230);
        f.width = -0.1f;
        f.height = 0.6f;
        fl.addFrame(f);
        compose43Layouts.add(fl);

        fl = new FrameList();
        fl.setTitle("freefiveframe_rect_6");
        f = new FrameInfo();
        f.point = new Point(92, 76);
        f.enabled = true;
        f.width = -0.1f;
        f.height = 0.8f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.point = new Point(92, 214);
        f.enabled = true;
        f.width = 0.1f;
        f.height = 0.8f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(230, 61);
        f.width = -0.1f;
        f.height = 0.6f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(214, 138);
        f.width = 0.05f;
        f.height = 0.6f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(230, 230);
        f.width = -0.1f;
        f.height = 0.6f;
        fl.addFrame(f);
        compose43Layouts.add(fl);

        // From here on, six layouts of six frames each.
        fl = new FrameList();
        fl.setTitle("freesixframe_rect_1");
        f = new FrameInfo();
        f.point = new Point(200, 183);
        f.enabled = true;
        f.width = 0.05f;
        f.height = 1.2f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(45, 138);
        f.width = -0.1f;
        f.height = 0.6f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(45, 230);
        f.width = 0.05f;
        f.height = 0.6f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(45, 46);
        f.width = 0.05f;
        f.height = 0.6f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(145, 46);
        f.width = -0.05f;
        f.height = 0.6f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(245, 46);
        f.width = -0.1f;
        f.height = 0.6f;
        fl.addFrame(f);
        compose43Layouts.add(fl);

        fl = new FrameList();
        fl.setTitle("freesixframe_rect_2");
        f = new FrameInfo();
        f.point = new Point(75, 75);
        f.enabled = true;
        f.width = 0.1f;
        f.height = 0.8f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(75, 150);
        f.width = -0.15f;
        f.height = 0.8f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(75, 225);
        f.width = 0.12f;
        f.height = 0.8f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(225, 75);
        f.width = -0.1f;
        f.height = 0.8f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(225, 150);
        f.width = 0.1f;
        f.height = 0.8f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(225, 225);
        f.width = 0.1f;
        f.height = 0.8f;
        fl.addFrame(f);
        compose43Layouts.add(fl);

        fl = new FrameList();
        fl.setTitle("freesixframe_rect_3");
        f = new FrameInfo();
        f.point = new Point(107, 76);
        f.enabled = true;
        f.width = -0.05f;
        f.height = 1f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(107, 230);
        f.width = -0.05f;
        f.height = 1f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(236, 46);
        f.width = -0.1f;
        f.height = 0.5f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(236, 110);
        f.width = -0.1f;
        f.height = 0.5f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(236, 180);
        f.width = 0.05f;
        f.height = 0.5f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(236, 245);
        f.width = 0.05f;
        f.height = 0.5f;
        fl.addFrame(f);
        compose43Layouts.add(fl);

        fl = new FrameList();
        fl.setTitle("freesixframe_rect_4");
        f = new FrameInfo();
        f.point = new Point(102, 75);
        f.enabled = true;
        f.width = -0.1f;
        f.height = 0.9f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(225, 45);
        f.width = 0.0f;
        f.height = 0.5f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(225, 125);
        f.width = 0.0f;
        f.height = 0.5f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(75, 185);
        f.width = -0.1f;
        f.height = 0.5f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(75, 250);
        f.width = 0.1f;
        f.height = 0.5f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(204, 225);
        f.width = 0.0f;
        f.height = 0.9f;
        fl.addFrame(f);
        compose43Layouts.add(fl);

        fl = new FrameList();
        fl.setTitle("freesixframe_rect_5");
        f = new FrameInfo();
        f.point = new Point(199, 76);
        f.enabled = true;
        f.width = 0.05f;
        f.height = 1f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(199, 230);
        f.width = 0.0f;
        f.height = 1f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(70, 46);
        f.width = -0.1f;
        f.height = 0.5f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(70, 110);
        f.width = -0.1f;
        f.height = 0.5f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(70, 180);
        f.width = 0.05f;
        f.height = 0.5f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(70, 245);
        f.width = 0.05f;
        f.height = 0.5f;
        fl.addFrame(f);
        compose43Layouts.add(fl);

        fl = new FrameList();
        fl.setTitle("freesixframe_rect_6");
        f = new FrameInfo();
        f.point = new Point(92, 61);
        f.enabled = true;
        f.width = -0.1f;
        f.height = 0.6f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(214, 61);
        f.width = 0.1f;
        f.height = 0.6f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(92, 153);
        f.width = 0.0f;
        f.height = 0.6f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(214, 153);
        f.width = -0.05f;
        f.height = 0.6f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(92, 245);
        f.width = 0.1f;
        f.height = 0.6f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(214, 245);
        f.width = -0.1f;
        f.height = 0.6f;
        fl.addFrame(f);
        compose43Layouts.add(fl);

        // From here on, six layouts of seven frames each, whatever their titles say.
        // getLayoutsWithFrames places a layout by counting its frames.
        fl = new FrameList();
        fl.setTitle("freesevenframe_rect_1");
        f = new FrameInfo();
        f.point = new Point(153, 153);
        f.enabled = true;
        f.width = 0.0f;
        f.height = 1.2f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(50, 153);
        f.width = 0.0f;
        f.height = 0.4f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(250, 153);
        f.width = 0.0f;
        f.height = 0.4f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(65, 55);
        f.width = -0.2f;
        f.height = 0.6f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(240, 55);
        f.width = 0.2f;
        f.height = 0.6f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(65, 245);
        f.width = 0.2f;
        f.height = 0.6f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(240, 245);
        f.width = -0.2f;
        f.height = 0.6f;
        fl.addFrame(f);
        compose43Layouts.add(fl);

        fl = new FrameList();
        fl.setTitle("freesevenframe_rect_2");
        f = new FrameInfo();
        f.point = new Point(95, 61);
        f.enabled = true;
        f.width = 0.0f;
        f.height = 0.8f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(80, 153);
        f.width = 0.0f;
        f.height = 0.8f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(95, 230);
        f.width = 0.0f;
        f.height = 0.8f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(230, 46);
        f.width = 0.0f;
        f.height = 0.6f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(199, 107);
        f.width = 0.0f;
        f.height = 0.6f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(230, 168);
        f.width = 0.0f;
        f.height = 0.6f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(199, 240);
        f.width = 0.0f;
        f.height = 0.6f;
        fl.addFrame(f);
        compose43Layouts.add(fl);

        fl = new FrameList();
        fl.setTitle("freesevenframe_rect_3");
        f = new FrameInfo();
        f.point = new Point(92, 46);
        f.enabled = true;
        f.width = 0.2f;
        f.height = 0.6f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(214, 46);
        f.width = 0.0f;
        f.height = 0.6f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(61, 138);
        f.width = -0.1f;
        f.height = 0.6f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(153, 138);
        f.width = 0.0f;
        f.height = 0.6f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(245, 138);
        f.width = 0.0f;
        f.height = 0.6f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(92, 240);
        f.width = 0.1f;
        f.height = 0.6f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(200, 240);
        f.width = 0.0f;
        f.height = 0.6f;
        fl.addFrame(f);
        compose43Layouts.add(fl);

        fl = new FrameList();
        fl.setTitle("freesevenframe_rect_4");
        f = new FrameInfo();
        f.point = new Point(70, 61);
        f.enabled = true;
        f.width = -0.2f;
        f.height = 0.5f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(70, 122);
        f.width = 0.2f;
        f.height = 0.5f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(70, 183);
        f.width = -0.2f;
        f.height = 0.5f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(70, 244);
        f.width = 0.2f;
        f.height = 0.5f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(199, 61);
        f.width = 0.1f;
        f.height = 0.7f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(199, 153);
        f.width = 0.0f;
        f.height = 0.7f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(199, 244);
        f.width = -0.1f;
        f.height = 0.7f;
        fl.addFrame(f);
        compose43Layouts.add(fl);

        fl = new FrameList();
        fl.setTitle("freenineframe_rect_5");
        f = new FrameInfo();
        f.point = new Point(100, 90);
        f.enabled = true;
        f.width = 0.0f;
        f.height = 1.1f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(230, 45);
        f.width = 0;
        f.height = 0.5f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(230, 130);
        f.width = 0;
        f.height = 0.5f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(50, 224);
        f.width = -0.3f;
        f.height = 0.6f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(120, 224);
        f.width = -0.1f;
        f.height = 0.6f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(180, 224);
        f.width = 0.1f;
        f.height = 0.6f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(240, 224);
        f.width = 0.3f;
        f.height = 0.6f;
        fl.addFrame(f);
        compose43Layouts.add(fl);

        fl = new FrameList();
        fl.setTitle("freesevenframe_rect_6");
        f = new FrameInfo();
        f.point = new Point(153, 153);
        f.enabled = true;
        f.width = 0.0f;
        f.height = 0.9f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(60, 50);
        f.width = -0.1f;
        f.height = 0.6f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(153, 50);
        f.width = 0.0f;
        f.height = 0.6f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(240, 50);
        f.width = 0.1f;
        f.height = 0.6f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(60, 250);
        f.width = -0.1f;
        f.height = 0.6f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(153, 250);
        f.width = 0.1f;
        f.height = 0.6f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(240, 250);
        f.width = 0.0f;
        f.height = 0.6f;
        fl.addFrame(f);
        compose43Layouts.add(fl);

        // From here on, six layouts of eight frames each, whatever their titles say.
        fl = new FrameList();
        fl.setTitle("freeeightframe_rect_1");
        f = new FrameInfo();
        f.point = new Point(60, 75);
        f.enabled = true;
        f.width = 0.1f;
        f.height = 0.8f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(60, 150);
        f.width = -0.15f;
        f.height = 0.8f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(60, 225);
        f.width = 0.12f;
        f.height = 0.8f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(240, 75);
        f.width = -0.1f;
        f.height = 0.8f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(240, 150);
        f.width = 0.1f;
        f.height = 0.8f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(240, 225);
        f.width = 0.1f;
        f.height = 0.8f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(153, 100);
        f.width = 0.0f;
        f.height = 0.8f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(153, 200);
        f.width = 0.0f;
        f.height = 0.8f;
        fl.addFrame(f);
        compose43Layouts.add(fl);

        fl = new FrameList();
        fl.setTitle("freesevenframe_rect_2");
        f = new FrameInfo();
        f.point = new Point(153, 153);
        f.enabled = true;
        f.width = 0.0f;
        f.height = 0.9f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(50, 50);
        f.width = -0.1f;
        f.height = 0.4f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(120, 50);
        f.width = -0.1f;
        f.height = 0.5f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(180, 50);
        f.width = 0.0f;
        f.height = 0.5f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(250, 50);
        f.width = 0.1f;
        f.height = 0.4f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(60, 250);
        f.width = -0.1f;
        f.height = 0.6f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(153, 250);
        f.width = 0.1f;
        f.height = 0.6f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(240, 250);
        f.width = 0.0f;
        f.height = 0.6f;
        fl.addFrame(f);
        compose43Layouts.add(fl);

        fl = new FrameList();
        fl.setTitle("freeeightframe_rect_3");
        f = new FrameInfo();
        f.point = new Point(107, 76);
        f.enabled = true;
        f.width = 0.0f;
        f.height = 1f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(245, 47);
        f.width = 0.2f;
        f.height = 0.4f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(245, 110);
        f.width = -0.2f;
        f.height = 0.4f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(61, 183);
        f.width = 0.0f;
        f.height = 0.4f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(153, 183);
        f.width = 0.0f;
        f.height = 0.4f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(245, 183);
        f.width = 0.0f;
        f.height = 0.4f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(76, 260);
        f.width = -0.1f;
        f.height = 0.6f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(230, 260);
        f.width = 0.1f;
        f.height = 0.6f;
        fl.addFrame(f);
        compose43Layouts.add(fl);

        fl = new FrameList();
        fl.setTitle("freeeightframe_rect_4");
        f = new FrameInfo();
        f.point = new Point(107, 46);
        f.enabled = true;
        f.width = 0.0f;
        f.height = 0.6f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(230, 46);
        f.width = 0.0f;
        f.height = 0.6f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(76, 107);
        f.width = 0.0f;
        f.height = 0.6f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(199, 107);
        f.width = 0.0f;
        f.height = 0.6f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(107, 199);
        f.width = 0.0f;
        f.height = 0.6f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(230, 199);
        f.width = 0.0f;
        f.height = 0.6f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(76, 260);
        f.width = 0.0f;
        f.height = 0.6f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(230, 260);
        f.width = 0.0f;
        f.height = 0.6f;
        fl.addFrame(f);
        compose43Layouts.add(fl);

        fl = new FrameList();
        fl.setTitle("freeeightframe_rect_5");
        f = new FrameInfo();
        f.point = new Point(200, 76);
        f.enabled = true;
        f.width = 0.0f;
        f.height = 1.0f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(70, 47);
        f.width = 0.2f;
        f.height = 0.6f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(70, 110);
        f.width = -0.2f;
        f.height = 0.6f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(76, 260);
        f.width = -0.1f;
        f.height = 0.6f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(230, 260);
        f.width = 0.1f;
        f.height = 0.6f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(61, 183);
        f.width = 0.0f;
        f.height = 0.4f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(153, 183);
        f.width = 0.0f;
        f.height = 0.4f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(245, 183);
        f.width = 0.0f;
        f.height = 0.4f;
        fl.addFrame(f);
        compose43Layouts.add(fl);

        fl = new FrameList();
        fl.setTitle("freeeightframe_rect_6");
        f = new FrameInfo();
        f.point = new Point(92, 61);
        f.enabled = true;
        f.width = 0.0f;
        f.height = 0.8f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(214, 61);
        f.width = 0.0f;
        f.height = 0.8f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(92, 235);
        f.width = -0.1f;
        f.height = 0.8f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(214, 235);
        f.width = 0.1f;
        f.height = 0.8f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(61, 153);
        f.width = 0.0f;
        f.height = 0.4f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(122, 153);
        f.width = 0.05f;
        f.height = 0.4f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(183, 153);
        f.width = -0.05f;
        f.height = 0.4f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(245, 153);
        f.width = 0.0f;
        f.height = 0.4f;
        fl.addFrame(f);
        compose43Layouts.add(fl);

        // From here to the end, six layouts of nine frames each.
        fl = new FrameList();
        fl.setTitle("freenineframe_rect_1");
        f = new FrameInfo();
        f.point = new Point(72, 62);
        f.enabled = true;
        f.width = 0.0f;
        f.height = 0.8f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(72, 160);
        f.width = 0.0f;
        f.height = 0.8f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(168, 55);
        f.width = 0.0f;
        f.height = 0.6f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(260, 55);
        f.width = 0.0f;
        f.height = 0.6f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(168, 140);
        f.width = 0.0f;
        f.height = 0.6f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(260, 140);
        f.width = 0.0f;
        f.height = 0.6f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(61, 235);
        f.width = -0.2f;
        f.height = 0.6f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(153, 235);
        f.width = 0.0f;
        f.height = 0.6f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(245, 235);
        f.width = 0.2f;
        f.height = 0.6f;
        fl.addFrame(f);
        compose43Layouts.add(fl);

        fl = new FrameList();
        fl.setTitle("freenineframe_rect_2");
        f = new FrameInfo();
        f.point = new Point(115, 91);
        f.enabled = true;
        f.width = 0.0f;
        f.height = 1f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(234, 61);
        f.width = 0.0f;
        f.height = 0.5f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(234, 122);
        f.width = 0.0f;
        f.height = 0.5f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(71, 183);
        f.width = 0.0f;
        f.height = 0.5f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(153, 183);
        f.width = 0.0f;
        f.height = 0.5f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(234, 183);
        f.width = 0.0f;
        f.height = 0.5f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(71, 244);
        f.width = 0.0f;
        f.height = 0.5f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(153, 244);
        f.width = 0.0f;
        f.height = 0.5f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(234, 244);
        f.width = 0.0f;
        f.height = 0.5f;
        fl.addFrame(f);
        compose43Layouts.add(fl);

        fl = new FrameList();
        fl.setTitle("freenineframe_3");
        f = new FrameInfo();
        f.point = new Point(226, 216);
        f.enabled = true;
        f.width = 0.0f;
        f.height = 1.0f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(123, 261);
        f.width = 0.0f;
        f.height = 0.5f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(51, 261);
        f.width = 0.0f;
        f.height = 0.5f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(123, 176);
        f.width = 0.0f;
        f.height = 0.5f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(51, 176);
        f.width = 0.0f;
        f.height = 0.5f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(50, 82);
        f.width = -0.3f;
        f.height = 0.6f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(120, 82);
        f.width = -0.1f;
        f.height = 0.6f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(180, 82);
        f.width = 0.1f;
        f.height = 0.6f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(240, 82);
        f.width = 0.3f;
        f.height = 0.6f;
        fl.addFrame(f);
        compose43Layouts.add(fl);

        fl = new FrameList();
        fl.setTitle("freenineframe_rect_4");
        f = new FrameInfo();
        f.point = new Point(153, 153);
        f.enabled = true;
        f.width = 0.0f;
        f.height = 0.9f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(55, 153);
        f.width = 0.15f;
        f.height = 0.5f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(245, 153);
        f.width = -0.05f;
        f.height = 0.5f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(60, 46);
        f.width = 0.1f;
        f.height = 0.6f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(153, 46);
        f.width = -0.05f;
        f.height = 0.6f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(245, 46);
        f.width = -0.1f;
        f.height = 0.6f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(60, 245);
        f.width = -0.2f;
        f.height = 0.6f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(153, 245);
        f.width = 0.0f;
        f.height = 0.6f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(245, 245);
        f.width = 0.1f;
        f.height = 0.6f;
        fl.addFrame(f);
        compose43Layouts.add(fl);

        fl = new FrameList();
        fl.setTitle("freenineframe_rect_5");
        f = new FrameInfo();
        f.point = new Point(153, 153);
        f.enabled = true;
        f.width = 0.0f;
        f.height = 1.1f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(45, 40);
        f.width = 0.0f;
        f.height = 0.5f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(110, 35);
        f.width = 0.0f;
        f.height = 0.5f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(178, 40);
        f.width = 0.0f;
        f.height = 0.5f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(250, 35);
        f.width = 0.0f;
        f.height = 0.5f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(250, 250);
        f.width = 0.0f;
        f.height = 0.5f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(183, 264);
        f.width = 0.0f;
        f.height = 0.5f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(120, 262);
        f.width = 0.0f;
        f.height = 0.5f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(52, 260);
        f.width = 0.0f;
        f.height = 0.5f;
        fl.addFrame(f);
        compose43Layouts.add(fl);

        fl = new FrameList();
        fl.setTitle("freenineframe_rect_6");
        f = new FrameInfo();
        f.point = new Point(80, 90);
        f.enabled = true;
        f.width = 0.0f;
        f.height = 1.0f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(183, 45);
        f.width = 0.0f;
        f.height = 0.5f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(255, 45);
        f.width = 0.0f;
        f.height = 0.5f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(183, 130);
        f.width = 0.0f;
        f.height = 0.5f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(255, 130);
        f.width = 0.0f;
        f.height = 0.5f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(50, 224);
        f.width = -0.3f;
        f.height = 0.6f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(120, 224);
        f.width = -0.1f;
        f.height = 0.6f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(180, 224);
        f.width = 0.1f;
        f.height = 0.6f;
        fl.addFrame(f);

        f = new FrameInfo();
        f.enabled = true;
        f.point = new Point(240, 224);
        f.width = 0.3f;
        f.height = 0.6f;
        fl.addFrame(f);
        compose43Layouts.add(fl);
    }

    /**
     * Returns the cached list itself, not a copy, so anything a caller adds, removes or reorders
     * changes what every later call sees for that mode. A null mode matches neither branch and
     * gets a new empty list instead of an exception.
     */
    public List<FrameList> getLayouts(ComposeMode mode) {
        if (mode == ComposeMode.COMPOSE_11) {
            // Emptiness is the only "not built yet" marker. A caller that clears the returned list
            // makes the next call run initTemplates again, while a caller that adds to an empty
            // list stops it from ever running.
            if (compose11Layouts.size() == 0) {
                initTemplates();
            }
            return compose11Layouts;
        } else if (mode == ComposeMode.COMPOSE_43) {
            // buildCompose43Layouts appends and does not replace, so it must run only while the
            // list is empty. This check keeps the list at its 51 entries instead of doubling them
            // on a second request.
            if (compose43Layouts.size() == 0) {
                buildCompose43Layouts();
            }
            return compose43Layouts;
        }

        // Reached only for a mode outside the two branches, such as null. A fresh list is returned
        // on each call, so anything written into it is lost.
        return new ArrayList<>();
    }

    /**
     * Selects by the actual number of frames in each layout; titles play no part. The result is a
     * new list, but it holds the same FrameList objects as the cache, in cache order, so changing
     * one of them changes the cached template. A frames value of zero or less matches nothing and
     * gives an empty list. For COMPOSE_43 with frames = 1 this returns 3 layouts, and for any
     * count from 2 to 9 it returns 6.
     */
    public List<FrameList> getLayoutsWithFrames(ComposeMode mode, int frames) {
        // Goes through getLayouts, so the first filtered request for a mode also builds that
        // mode's templates.
        List<FrameList> all = getLayouts(mode);
        List<FrameList> result = new ArrayList<>();
        for (int i = 0; i < all.size(); i++) {
            FrameList fl = all.get(i);
            // A layout counts only when its frame count equals frames exactly. Nothing is grouped
            // by range.
            if (fl.frames.size() == frames) {
                result.add(fl);
            }
        }

        return result;
    }

}
