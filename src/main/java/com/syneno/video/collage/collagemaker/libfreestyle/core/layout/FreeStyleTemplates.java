/*
 * Supplies two fixed catalogues of free-style collage templates, one per ComposeMode, where each
 * template is a titled FrameList holding one to nine FrameInfo entries, each given by an integer
 * Point plus float width and height values. getLayouts picks the list for a mode, fills it on the
 * first request by running the matching builder (initTemplates for COMPOSE_11,
 * buildCompose43Layouts for COMPOSE_43), and hands back that same list on later calls.
 * getLayoutsWithFrames sits on top of getLayouts and copies out only the templates whose frame
 * count equals a requested number. The two lists are the only state, and no setup call is needed
 * before either getter, because an empty list triggers its own build.
 */
package com.syneno.video.collage.collagemaker.libfreestyle.core.layout;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;

// Holds the free-style layout templates of each compose mode, built lazily on first request.
public class FreeStyleTemplates {
    /**
     * Templates stay in the order initTemplates adds them, so each one's index here is fixed by
     * its position in that method.
     * Stays empty until the first COMPOSE_11 request. An empty list is read as "not built yet".
     */
    private List<FrameList> compose11Layouts = new ArrayList<>();
    /**
     * Holds the COMPOSE_43 templates under the same rule as compose11Layouts: empty means not
     * built yet, and buildCompose43Layouts fills it once in a fixed order that sets each
     * template's index. Templates are grouped by ascending frame count, so indices 0 to 2 hold
     * one-frame templates, 3 to 8 hold two-frame ones, and each later group of six adds one frame,
     * ending with nine-frame templates at indices 45 to 50.
     */
    private List<FrameList> compose43Layouts = new ArrayList<>();

    /**
     * Builds the free-style template layouts and stores them in the compose11Layouts list.
     */
    private void initTemplates() {
        // freeone
        FrameList frameList;
        // Each template starts with a fresh FrameList, and the variable is then reused for the
        // next template; the previous object stays in compose11Layouts after the variable is
        // reassigned. Groups follow frame count: indices 0 to 2 hold one frame, 3 to 8 two, 9 to
        // 14 three, and so on in groups of six up to nine frames at 45 to 50.
        frameList = new FrameList();
        // freeone1, freeone2 and freeone3 land at indices 0, 1 and 2 and are the only single-frame
        // templates. All three share point (153, 153) and height 1.5 and differ only in width,
        // which runs -0.3, 0.0 and 0.3 across the set.
        frameList.setTitle("freeone1");
        FrameInfo frameInfo;
        // A new FrameInfo is made for every frame rather than one object being refilled. Because
        // the variable is reassigned before the next frame's fields are written, the frames added
        // to a template are separate objects, and writes for a later frame never touch an earlier
        // one.
        frameInfo = new FrameInfo();
        //frame 0
        frameInfo.point = new Point(153, 153);
        // Every frame built in this method sets enabled to true explicitly, so the templates do
        // not depend on whatever default FrameInfo gives that field.
        frameInfo.enabled = true;
        frameInfo.width = -0.3f;
        frameInfo.height = 1.5f;
        frameList.addFrame(frameInfo);
        // The template is added only after its last addFrame call, so its frame set is complete
        // when it enters compose11Layouts. The order of these add calls is the index order callers
        // see.
        this.compose11Layouts.add(frameList);

        frameList = new FrameList();
        // Index 1 is the middle of the single-frame set. Its width of 0.0 sits between the -0.3 of
        // freeone1 and the 0.3 of freeone3, while point and height stay the same.
        frameList.setTitle("freeone2");
        frameInfo = new FrameInfo();
        //frame 0
        frameInfo.point = new Point(153, 153);
        frameInfo.enabled = true;
        frameInfo.width = 0.0f;
        frameInfo.height = 1.5f;
        frameList.addFrame(frameInfo);
        this.compose11Layouts.add(frameList);

        frameList = new FrameList();
        // Index 2 closes the single-frame group. The next add, freetwo1, takes index 3 and starts
        // the two-frame group, so inserting a template here would shift every later index by one.
        frameList.setTitle("freeone3");
        frameInfo = new FrameInfo();
        //frame 0
        frameInfo.point = new Point(153, 153);
        frameInfo.enabled = true;
        frameInfo.width = 0.3f;
        frameInfo.height = 1.5f;
        frameList.addFrame(frameInfo);
        this.compose11Layouts.add(frameList);

        // freetwo
        frameList = new FrameList();
        // Index 3, the first two-frame template. Frame 0 at (206, 106) with width -0.05 has a
        // larger x and a smaller y than frame 1 at (100, 200) with width 0.2, and both frames use
        // height 1.1.
        frameList.setTitle("freetwo1");
        frameInfo = new FrameInfo();
        //frame 0
        frameInfo.point = new Point(206, 106);
        frameInfo.enabled = true;
        frameInfo.width = -0.05f;
        frameInfo.height = 1.1f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 1
        frameInfo.point = new Point(100, 200);
        frameInfo.enabled = true;
        frameInfo.width = 0.2f;
        frameInfo.height = 1.1f;
        frameList.addFrame(frameInfo);
        this.compose11Layouts.add(frameList);

        frameList = new FrameList();
        // Index 4 places its two frames on a diagonal, at (106, 106) and (206, 206), so each
        // coordinate differs by 100. The widths are opposite, -0.1 and 0.1, and both heights are
        // 1.1.
        frameList.setTitle("freetwo2");
        frameInfo = new FrameInfo();
        //frame 0
        frameInfo.point = new Point(106, 106);
        frameInfo.enabled = true;
        frameInfo.width = -0.1f;
        frameInfo.height = 1.1f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 1
        frameInfo.point = new Point(206, 206);
        frameInfo.enabled = true;
        frameInfo.width = 0.1f;
        frameInfo.height = 1.1f;
        frameList.addFrame(frameInfo);
        this.compose11Layouts.add(frameList);

        frameList = new FrameList();
        // Index 5 sets two frames side by side on y = 153, at x 85 and 220, with widths 0.2 and
        // -0.2 and height 0.8. Frame 1 assigns width before enabled; the fields are independent,
        // so the order of those assignments has no effect.
        frameList.setTitle("freetwo3");
        frameInfo = new FrameInfo();
        //frame 0
        frameInfo.point = new Point(85, 153);
        frameInfo.enabled = true;
        frameInfo.width = 0.2f;
        frameInfo.height = 0.8f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 1
        frameInfo.point = new Point(220, 153);
        frameInfo.width = -0.2f;
        frameInfo.enabled = true;
        frameInfo.height = 0.8f;
        frameList.addFrame(frameInfo);
        this.compose11Layouts.add(frameList);

        frameList = new FrameList();
        // Index 6 pairs a larger frame at (153, 198) with height 1.2 and width 0.2 with a smaller
        // one at (183, 61) with height 0.55 and width -0.3.
        frameList.setTitle("freetwo4");
        frameInfo = new FrameInfo();
        //frame 0
        frameInfo.point = new Point(153, 198);
        frameInfo.enabled = true;
        frameInfo.width = 0.2f;
        frameInfo.height = 1.2f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 1
        frameInfo.point = new Point(183, 61);
        frameInfo.width = -0.3f;
        frameInfo.enabled = true;
        frameInfo.height = 0.55f;
        frameList.addFrame(frameInfo);
        this.compose11Layouts.add(frameList);

        frameList = new FrameList();
        // Index 7 has frame 0 at (115, 180) with height 1.3 and width 0.2, and frame 1 at (230,
        // 80) with height 0.8 and width -0.3. Frame 0, added first, keeps index 0 within the
        // template.
        frameList.setTitle("freetwo5");
        frameInfo = new FrameInfo();
        //frame 0
        frameInfo.point = new Point(115, 180);
        frameInfo.enabled = true;
        frameInfo.width = 0.2f;
        frameInfo.height = 1.3f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 1
        frameInfo.point = new Point(230, 80);
        frameInfo.width = -0.3f;
        frameInfo.enabled = true;
        frameInfo.height = 0.8f;
        frameList.addFrame(frameInfo);
        this.compose11Layouts.add(frameList);

        frameList = new FrameList();
        // Index 8 stacks both frames on x = 153: frame 0 at y 100 with height 1.5 and width -0.1,
        // and frame 1 at y 230 with height 0.8 and width 0.2. This is the last two-frame template,
        // so freethree1 takes index 9.
        frameList.setTitle("freetwo6");
        frameInfo = new FrameInfo();
        //frame 0
        frameInfo.point = new Point(153, 100);
        frameInfo.enabled = true;
        frameInfo.width = -0.1f;
        frameInfo.height = 1.5f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 1
        frameInfo.point = new Point(153, 230);
        frameInfo.enabled = true;
        frameInfo.width = 0.2f;
        frameInfo.height = 0.8f;
        frameList.addFrame(frameInfo);
        this.compose11Layouts.add(frameList);

        // free three
        frameList = new FrameList();
        // Index 9 opens the three-frame group. Frame 0 at (153, 100) has height 1.2 and width 0.0,
        // and frames 1 and 2 sit on y = 230 at x 96 and 210, with widths -0.2 and 0.2 and height
        // 0.6.
        frameList.setTitle("freethree1");
        frameInfo = new FrameInfo();
        //frame 0
        frameInfo.point = new Point(153, 100);
        frameInfo.enabled = true;
        frameInfo.width = 0.0f;
        frameInfo.height = 1.2f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 1
        frameInfo.point = new Point(96, 230);
        frameInfo.enabled = true;
        frameInfo.width = -0.2f;
        frameInfo.height = 0.6f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 2
        frameInfo.point = new Point(210, 230);
        frameInfo.enabled = true;
        frameInfo.width = 0.2f;
        frameInfo.height = 0.6f;
        frameList.addFrame(frameInfo);
        this.compose11Layouts.add(frameList);

        frameList = new FrameList();
        // Index 10 uses the same x values, widths and heights as freethree1 but swaps the rows:
        // the height-1.2 frame moves down to y 204 and the pair moves up to y 70.
        frameList.setTitle("freethree2");
        frameInfo = new FrameInfo();
        //frame 0
        frameInfo.point = new Point(153, 204);
        frameInfo.enabled = true;
        frameInfo.width = 0.0f;
        frameInfo.height = 1.2f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 1
        frameInfo.point = new Point(96, 70);
        frameInfo.enabled = true;
        frameInfo.width = -0.2f;
        frameInfo.height = 0.6f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 2
        frameInfo.point = new Point(210, 70);
        frameInfo.enabled = true;
        frameInfo.width = 0.2f;
        frameInfo.height = 0.6f;
        frameList.addFrame(frameInfo);
        this.compose11Layouts.add(frameList);

        frameList = new FrameList();
        // Index 11 gives all three frames height 0.9, at (85, 85) with width 0.2, (140, 221) with
        // width -0.2 and (230, 100) with width -0.1.
        frameList.setTitle("freethree3");
        frameInfo = new FrameInfo();
        //frame 0
        frameInfo.point = new Point(85, 85);
        frameInfo.enabled = true;
        frameInfo.width = 0.2f;
        frameInfo.height = 0.9f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 1
        frameInfo.point = new Point(140, 221);
        frameInfo.enabled = true;
        frameInfo.width = -0.2f;
        frameInfo.height = 0.9f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 2
        frameInfo.point = new Point(230, 100);
        frameInfo.width = -0.1f;
        frameInfo.enabled = true;
        frameInfo.height = 0.9f;
        frameList.addFrame(frameInfo);
        this.compose11Layouts.add(frameList);

        frameList = new FrameList();
        // Index 12 runs its frames along a diagonal, at (70, 70), (153, 153) and (230, 235), all
        // with height 0.8. Only the middle frame has a non-zero width, 0.2.
        frameList.setTitle("freethree4");
        frameInfo = new FrameInfo();
        //frame 0
        frameInfo.point = new Point(70, 70);
        frameInfo.enabled = true;
        frameInfo.width = 0.0f;
        frameInfo.height = 0.8f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 1
        frameInfo.point = new Point(153, 153);
        frameInfo.enabled = true;
        frameInfo.width = 0.2f;
        frameInfo.height = 0.8f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 2
        frameInfo.point = new Point(230, 235);
        frameInfo.width = 0.0f;
        frameInfo.enabled = true;
        frameInfo.height = 0.8f;
        frameList.addFrame(frameInfo);
        this.compose11Layouts.add(frameList);

        frameList = new FrameList();
        // Index 13 is freethree4 with the outer frames' x values swapped (70 and 230 trade places)
        // while their y values stay. The middle frame keeps (153, 153) with width 0.2, and every
        // height is still 0.8.
        frameList.setTitle("freethree5");
        frameInfo = new FrameInfo();
        //frame 0
        frameInfo.point = new Point(230, 70);
        frameInfo.enabled = true;
        frameInfo.width = 0.0f;
        frameInfo.height = 0.8f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 1
        frameInfo.point = new Point(153, 153);
        frameInfo.enabled = true;
        frameInfo.width = 0.2f;
        frameInfo.height = 0.8f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 2
        frameInfo.point = new Point(70, 235);
        frameInfo.width = 0.0f;
        frameInfo.enabled = true;
        frameInfo.height = 0.8f;
        frameList.addFrame(frameInfo);
        this.compose11Layouts.add(frameList);

        frameList = new FrameList();
        // Index 14 has frame 0 at (96, 153) with height 1.2 and width 0.0. Frames 1 and 2 share x
        // = 230, width -0.2 and height 0.8 and sit at y 75 and 231.
        frameList.setTitle("freethree6");
        frameInfo = new FrameInfo();
        frameInfo.point = new Point(96, 153);
        frameInfo.enabled = true;
        frameInfo.width = 0.0f;
        frameInfo.height = 1.2f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        frameInfo.point = new Point(230, 75);
        frameInfo.enabled = true;
        frameInfo.width = -0.2f;
        frameInfo.height = 0.8f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        frameInfo.point = new Point(230, 231);
        frameInfo.enabled = true;
        frameInfo.width = -0.2f;
        frameInfo.height = 0.8f;
        frameList.addFrame(frameInfo);
        this.compose11Layouts.add(frameList);

        // free four
        frameList = new FrameList();
        // Index 15 opens the four-frame group. Frames 0 and 1, at (90, 216) and (210, 95), have
        // height 1.0, and frames 2 and 3, at (71, 71) and (235, 235), have height 0.7. The widths
        // in frame order are 0.1, -0.15, 0.15 and -0.1.
        frameList.setTitle("freefour1");
        frameInfo = new FrameInfo();
        //frame 0
        frameInfo.point = new Point(90, 216);
        frameInfo.enabled = true;
        frameInfo.width = 0.1f;
        frameInfo.height = 1.0f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 1
        frameInfo.point = new Point(210, 95);
        frameInfo.enabled = true;
        frameInfo.width = -0.15f;
        frameInfo.height = 1.0f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 2
        frameInfo.enabled = true;
        frameInfo.point = new Point(71, 71);
        frameInfo.width = 0.15f;
        frameInfo.height = 0.7f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 3
        frameInfo.enabled = true;
        frameInfo.point = new Point(235, 235);
        frameInfo.width = -0.1f;
        frameInfo.height = 0.7f;
        frameList.addFrame(frameInfo);
        this.compose11Layouts.add(frameList);

        frameList = new FrameList();
        // Index 16 gives every frame height 0.8. Frames 0 and 1 share x = 138 at y 60 and 240 with
        // width 0.0, and frames 2 and 3 share y = 158 at x 90 and 210 with widths -0.2 and 0.2.
        frameList.setTitle("freefour2");
        frameInfo = new FrameInfo();
        //frame 0
        frameInfo.point = new Point(138, 60);
        frameInfo.enabled = true;
        frameInfo.width = 0.0f;
        frameInfo.height = 0.8f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 1
        frameInfo.enabled = true;
        frameInfo.point = new Point(138, 240);
        frameInfo.width = 0.0f;
        frameInfo.height = 0.8f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 2
        frameInfo.point = new Point(90, 158);
        frameInfo.enabled = true;
        frameInfo.width = -0.2f;
        frameInfo.height = 0.8f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 3
        frameInfo.enabled = true;
        frameInfo.point = new Point(210, 158);
        frameInfo.width = 0.2f;
        frameInfo.height = 0.8f;
        frameList.addFrame(frameInfo);
        this.compose11Layouts.add(frameList);

        frameList = new FrameList();
        // Index 17 has frame 0 at (153, 100) with height 1.2. A row of three frames at y 247
        // follows, at x 70, 153 and 236, with widths 0.15, 0.0 and 0.1 and height 0.6.
        frameList.setTitle("freefour3");
        frameInfo = new FrameInfo();
        //frame 0
        frameInfo.point = new Point(153, 100);
        frameInfo.enabled = true;
        frameInfo.width = 0.0f;
        frameInfo.height = 1.2f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 1
        frameInfo.point = new Point(70, 247);
        frameInfo.enabled = true;
        frameInfo.width = 0.15f;
        frameInfo.height = 0.6f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 2
        frameInfo.enabled = true;
        frameInfo.point = new Point(153, 247);
        frameInfo.width = 0.0f;
        frameInfo.height = 0.6f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 3
        frameInfo.enabled = true;
        frameInfo.point = new Point(236, 247);
        frameInfo.width = 0.1f;
        frameInfo.height = 0.6f;
        frameList.addFrame(frameInfo);
        this.compose11Layouts.add(frameList);

        frameList = new FrameList();
        // Index 18 reuses freefour3's row x values, widths and heights but moves the row up to y
        // 60. Frame 0 drops to (153, 200) and grows to height 1.3.
        frameList.setTitle("freefour4");
        frameInfo = new FrameInfo();
        //frame 0
        frameInfo.point = new Point(153, 200);
        frameInfo.enabled = true;
        frameInfo.width = 0.0f;
        frameInfo.height = 1.3f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 1
        frameInfo.point = new Point(70, 60);
        frameInfo.enabled = true;
        frameInfo.width = 0.15f;
        frameInfo.height = 0.6f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 2
        frameInfo.enabled = true;
        frameInfo.point = new Point(153, 60);
        frameInfo.width = 0.0f;
        frameInfo.height = 0.6f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 3
        frameInfo.enabled = true;
        frameInfo.point = new Point(236, 60);
        frameInfo.width = 0.1f;
        frameInfo.height = 0.6f;
        frameList.addFrame(frameInfo);
        this.compose11Layouts.add(frameList);

        frameList = new FrameList();
        // Index 19 has frame 0 at (96, 153) with height 1.2. The other three stand in a column at
        // x 234, 225 and 234 on y 60, 153 and 246, with widths 0.15, -0.2 and 0.1 and height 0.6.
        frameList.setTitle("freefour5");
        frameInfo = new FrameInfo();
        //frame 0
        frameInfo.point = new Point(96, 153);
        frameInfo.enabled = true;
        frameInfo.width = 0.0f;
        frameInfo.height = 1.2f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 1
        frameInfo.point = new Point(234, 60);
        frameInfo.enabled = true;
        frameInfo.width = 0.15f;
        frameInfo.height = 0.6f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 2
        frameInfo.enabled = true;
        frameInfo.point = new Point(225, 153);
        frameInfo.width = -0.2f;
        frameInfo.height = 0.6f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 3
        frameInfo.enabled = true;
        frameInfo.point = new Point(234, 246);
        frameInfo.width = 0.1f;
        frameInfo.height = 0.6f;
        frameList.addFrame(frameInfo);
        this.compose11Layouts.add(frameList);

        frameList = new FrameList();
        // Index 20 moves freefour5's layout to the other side: frame 0 goes to (210, 153), and the
        // column moves to x 72, 81 and 72 with the same y values, widths and heights.
        frameList.setTitle("freefour6");
        frameInfo = new FrameInfo();
        //frame 0
        frameInfo.point = new Point(210, 153);
        frameInfo.enabled = true;
        frameInfo.width = 0.0f;
        frameInfo.height = 1.2f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 1
        frameInfo.point = new Point(72, 60);
        frameInfo.enabled = true;
        frameInfo.width = 0.15f;
        frameInfo.height = 0.6f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 2
        frameInfo.enabled = true;
        frameInfo.point = new Point(81, 153);
        frameInfo.width = -0.2f;
        frameInfo.height = 0.6f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 3
        frameInfo.enabled = true;
        frameInfo.point = new Point(72, 246);
        frameInfo.width = 0.1f;
        frameInfo.height = 0.6f;
        frameList.addFrame(frameInfo);
        this.compose11Layouts.add(frameList);

        //free five
        frameList = new FrameList();
        // Index 21 opens the five-frame group. Frames 0 to 3 sit at (75, 51), (225, 51), (75, 255)
        // and (225, 255) with width 0.0 and height 0.6. Frame 4, added last, is at (153, 153) with
        // height 0.8, so the larger frame holds index 4 here.
        frameList.setTitle("freefive1");
        frameInfo = new FrameInfo();
        //frame 0
        frameInfo.point = new Point(75, 51);
        frameInfo.enabled = true;
        frameInfo.width = 0.0f;
        frameInfo.height = 0.6f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 1
        frameInfo.point = new Point(225, 51);
        frameInfo.enabled = true;
        frameInfo.width = 0.0f;
        frameInfo.height = 0.6f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 2
        frameInfo.enabled = true;
        frameInfo.point = new Point(75, 255);
        frameInfo.width = 0.0f;
        frameInfo.height = 0.6f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 3
        frameInfo.enabled = true;
        frameInfo.point = new Point(225, 255);
        frameInfo.width = 0.0f;
        frameInfo.height = 0.6f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 4
        frameInfo.enabled = true;
        frameInfo.point = new Point(153, 153);
        frameInfo.width = 0.0f;
        frameInfo.height = 0.8f;
        frameList.addFrame(frameInfo);
        this.compose11Layouts.add(frameList);

        frameList = new FrameList();
        // Index 22 gives all five frames height 0.8. The points in order are (60, 143), (143, 50),
        // (246, 123), (103, 246) and (230, 240), with widths 0.1, 0.0, 0.12, -0.1 and 0.1.
        frameList.setTitle("freefive2");
        frameInfo = new FrameInfo();
        //frame 0
        frameInfo.point = new Point(60, 143);
        frameInfo.enabled = true;
        frameInfo.width = 0.1f;
        frameInfo.height = 0.8f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 1
        frameInfo.point = new Point(143, 50);
        frameInfo.enabled = true;
        frameInfo.width = 0.0f;
        frameInfo.height = 0.8f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 2
        frameInfo.enabled = true;
        frameInfo.point = new Point(246, 123);
        frameInfo.width = 0.12f;
        frameInfo.height = 0.8f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 3
        frameInfo.enabled = true;
        frameInfo.point = new Point(103, 246);
        frameInfo.width = -0.1f;
        frameInfo.height = 0.8f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 4
        frameInfo.enabled = true;
        frameInfo.point = new Point(230, 240);
        frameInfo.width = 0.1f;
        frameInfo.height = 0.8f;
        frameList.addFrame(frameInfo);
        this.compose11Layouts.add(frameList);

        frameList = new FrameList();
        // Index 23 has frames 0 to 2 in a row at x 76, 153 and 230 with y 230, 246 and 230, height
        // 0.6 and widths -0.1, 0.0 and 0.1. Frames 3 and 4 sit at y 92, x 92 and 214, with height
        // 0.8 and widths -0.1 and -0.2.
        frameList.setTitle("freefive3");
        frameInfo = new FrameInfo();
        //frame 0
        frameInfo.point = new Point(76, 230);
        frameInfo.enabled = true;
        frameInfo.width = -0.1f;
        frameInfo.height = 0.6f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 1
        frameInfo.point = new Point(153, 246);
        frameInfo.enabled = true;
        frameInfo.width = 0.0f;
        frameInfo.height = 0.6f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 2
        frameInfo.enabled = true;
        frameInfo.point = new Point(230, 230);
        frameInfo.width = 0.1f;
        frameInfo.height = 0.6f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 3
        frameInfo.enabled = true;
        frameInfo.point = new Point(92, 92);
        frameInfo.width = -0.1f;
        frameInfo.height = 0.8f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 4
        frameInfo.enabled = true;
        frameInfo.point = new Point(214, 92);
        frameInfo.width = -0.2f;
        frameInfo.height = 0.8f;
        frameList.addFrame(frameInfo);
        this.compose11Layouts.add(frameList);

        frameList = new FrameList();
        // Index 24 flips freefive3 vertically: each y here equals 306 minus the matching y there,
        // so 230 becomes 76, 246 becomes 60 and 92 becomes 214, while x and heights stay. Frames 3
        // and 4 use width 0.0 where freefive3 used -0.1 and -0.2.
        frameList.setTitle("freefive4");
        frameInfo = new FrameInfo();
        //frame 0
        frameInfo.point = new Point(76, 76);
        frameInfo.enabled = true;
        frameInfo.width = -0.1f;
        frameInfo.height = 0.6f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 1
        frameInfo.point = new Point(153, 60);
        frameInfo.enabled = true;
        frameInfo.width = 0.0f;
        frameInfo.height = 0.6f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 2
        frameInfo.enabled = true;
        frameInfo.point = new Point(230, 76);
        frameInfo.width = 0.1f;
        frameInfo.height = 0.6f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 3
        frameInfo.enabled = true;
        frameInfo.point = new Point(92, 214);
        frameInfo.width = 0.0f;
        frameInfo.height = 0.8f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 4
        frameInfo.enabled = true;
        frameInfo.point = new Point(214, 214);
        frameInfo.width = 0.0f;
        frameInfo.height = 0.8f;
        frameList.addFrame(frameInfo);
        this.compose11Layouts.add(frameList);

        frameList = new FrameList();
        // Index 25 has frames 0 and 1 on x = 214 at y 76 and 214, with height 0.8 and widths -0.1
        // and 0.1. Frames 2 to 4 form a column at x 76, 92 and 76 on y 61, 138 and 230, with
        // height 0.6 and widths -0.1, 0.05 and -0.1.
        frameList.setTitle("freefive5");
        frameInfo = new FrameInfo();
        //frame 0
        frameInfo.point = new Point(214, 76);
        frameInfo.enabled = true;
        frameInfo.width = -0.1f;
        frameInfo.height = 0.8f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 1
        frameInfo.point = new Point(214, 214);
        frameInfo.enabled = true;
        frameInfo.width = 0.1f;
        frameInfo.height = 0.8f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 2
        frameInfo.enabled = true;
        frameInfo.point = new Point(76, 61);
        frameInfo.width = -0.1f;
        frameInfo.height = 0.6f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 3
        frameInfo.enabled = true;
        frameInfo.point = new Point(92, 138);
        frameInfo.width = 0.05f;
        frameInfo.height = 0.6f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 4
        frameInfo.enabled = true;
        frameInfo.point = new Point(76, 230);
        frameInfo.width = -0.1f;
        frameInfo.height = 0.6f;
        frameList.addFrame(frameInfo);
        this.compose11Layouts.add(frameList);

        frameList = new FrameList();
        // Index 26 mirrors freefive5 horizontally: each x equals 306 minus the freefive5 value
        // (214 becomes 92, 76 becomes 230, 92 becomes 214), and every y, width and height is
        // unchanged in the same frame order.
        frameList.setTitle("freefive6");
        frameInfo = new FrameInfo();
        //frame 0
        frameInfo.point = new Point(92, 76);
        frameInfo.enabled = true;
        frameInfo.width = -0.1f;
        frameInfo.height = 0.8f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 1
        frameInfo.point = new Point(92, 214);
        frameInfo.enabled = true;
        frameInfo.width = 0.1f;
        frameInfo.height = 0.8f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 2
        frameInfo.enabled = true;
        frameInfo.point = new Point(230, 61);
        frameInfo.width = -0.1f;
        frameInfo.height = 0.6f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 3
        frameInfo.enabled = true;
        frameInfo.point = new Point(214, 138);
        frameInfo.width = 0.05f;
        frameInfo.height = 0.6f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 4
        frameInfo.enabled = true;
        frameInfo.point = new Point(230, 230);
        frameInfo.width = -0.1f;
        frameInfo.height = 0.6f;
        frameList.addFrame(frameInfo);
        this.compose11Layouts.add(frameList);

        //free six
        frameList = new FrameList();
        // Index 27 opens the six-frame group. Frame 0 at (200, 183) has height 1.2 and width 0.05.
        // Frames 1 to 3 share x = 45 at y 138, 230 and 46, which is not top-to-bottom order, and
        // frames 4 and 5 sit at y 46, x 145 and 245. All five small frames have height 0.6.
        frameList.setTitle("freesix1");
        frameInfo = new FrameInfo();
        //frame 0
        frameInfo.point = new Point(200, 183);
        frameInfo.enabled = true;
        frameInfo.width = 0.05f;
        frameInfo.height = 1.2f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 1
        frameInfo.enabled = true;
        frameInfo.point = new Point(45, 138);
        frameInfo.width = -0.1f;
        frameInfo.height = 0.6f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 2
        frameInfo.enabled = true;
        frameInfo.point = new Point(45, 230);
        frameInfo.width = 0.05f;
        frameInfo.height = 0.6f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 3
        frameInfo.enabled = true;
        frameInfo.point = new Point(45, 46);
        frameInfo.width = 0.05f;
        frameInfo.height = 0.6f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 4
        frameInfo.enabled = true;
        frameInfo.point = new Point(145, 46);
        frameInfo.width = -0.05f;
        frameInfo.height = 0.6f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 5
        frameInfo.enabled = true;
        frameInfo.point = new Point(245, 46);
        frameInfo.width = -0.1f;
        frameInfo.height = 0.6f;
        frameList.addFrame(frameInfo);
        this.compose11Layouts.add(frameList);

        frameList = new FrameList();
        // Index 28 lays out two columns, at x 75 and 225, and three rows, at y 75, 150 and 225,
        // all with height 0.8. The left column is added first with widths 0.1, -0.15 and 0.12,
        // then the right column with -0.1, 0.1 and 0.1.
        frameList.setTitle("freesix2");
        frameInfo = new FrameInfo();
        //frame 0
        frameInfo.point = new Point(75, 75);
        frameInfo.enabled = true;
        frameInfo.width = 0.1f;
        frameInfo.height = 0.8f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 1
        frameInfo.enabled = true;
        frameInfo.point = new Point(75, 150);
        frameInfo.width = -0.15f;
        frameInfo.height = 0.8f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 2
        frameInfo.enabled = true;
        frameInfo.point = new Point(75, 225);
        frameInfo.width = 0.12f;
        frameInfo.height = 0.8f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 3
        frameInfo.enabled = true;
        frameInfo.point = new Point(225, 75);
        frameInfo.width = -0.1f;
        frameInfo.height = 0.8f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 4
        frameInfo.enabled = true;
        frameInfo.point = new Point(225, 150);
        frameInfo.width = 0.1f;
        frameInfo.height = 0.8f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 5
        frameInfo.enabled = true;
        frameInfo.point = new Point(225, 225);
        frameInfo.width = 0.1f;
        frameInfo.height = 0.8f;
        frameList.addFrame(frameInfo);
        this.compose11Layouts.add(frameList);

        frameList = new FrameList();
        // Index 29 has frames 0 and 1 on x = 107 at y 76 and 230, with height 1.0 and width -0.05.
        // Frames 2 to 5 form a column at x 236 on y 46, 110, 180 and 245, with height 0.5 and
        // widths -0.1, -0.1, 0.05 and 0.05.
        frameList.setTitle("freesix3");
        frameInfo = new FrameInfo();
        //frame 0
        frameInfo.point = new Point(107, 76);
        frameInfo.enabled = true;
        frameInfo.width = -0.05f;
        frameInfo.height = 1.0f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 1
        frameInfo.enabled = true;
        frameInfo.point = new Point(107, 230);
        frameInfo.width = -0.05f;
        frameInfo.height = 1.0f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 2
        frameInfo.enabled = true;
        frameInfo.point = new Point(236, 46);
        frameInfo.width = -0.1f;
        frameInfo.height = 0.5f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 3
        frameInfo.enabled = true;
        frameInfo.point = new Point(236, 110);
        frameInfo.width = -0.1f;
        frameInfo.height = 0.5f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 4
        frameInfo.enabled = true;
        frameInfo.point = new Point(236, 180);
        frameInfo.width = 0.05f;
        frameInfo.height = 0.5f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 5
        frameInfo.enabled = true;
        frameInfo.point = new Point(236, 245);
        frameInfo.width = 0.05f;
        frameInfo.height = 0.5f;
        frameList.addFrame(frameInfo);
        this.compose11Layouts.add(frameList);

        frameList = new FrameList();
        // Index 30 puts its two height-0.9 frames at the ends of the list, frame 0 at (102, 75)
        // and frame 5 at (204, 225). Frames 1 and 2 share x = 225 at y 45 and 125, and frames 3
        // and 4 share x = 75 at y 185 and 250, all with height 0.5.
        frameList.setTitle("freesix4");
        frameInfo = new FrameInfo();
        //frame 0
        frameInfo.point = new Point(102, 75);
        frameInfo.enabled = true;
        frameInfo.width = -0.1f;
        frameInfo.height = 0.9f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 1
        frameInfo.enabled = true;
        frameInfo.point = new Point(225, 45);
        frameInfo.width = 0.0f;
        frameInfo.height = 0.5f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 2
        frameInfo.enabled = true;
        frameInfo.point = new Point(225, 125);
        frameInfo.width = 0.0f;
        frameInfo.height = 0.5f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 3
        frameInfo.enabled = true;
        frameInfo.point = new Point(75, 185);
        frameInfo.width = -0.1f;
        frameInfo.height = 0.5f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 4
        frameInfo.enabled = true;
        frameInfo.point = new Point(75, 250);
        frameInfo.width = 0.1f;
        frameInfo.height = 0.5f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 5
        frameInfo.enabled = true;
        frameInfo.point = new Point(204, 225);
        frameInfo.width = 0.0f;
        frameInfo.height = 0.9f;
        frameList.addFrame(frameInfo);
        this.compose11Layouts.add(frameList);

        frameList = new FrameList();
        // Index 31 mirrors the points of freesix3 horizontally, with each x equal to 306 minus the
        // freesix3 value (107 becomes 199, 236 becomes 70), keeping its y values and heights.
        // Frames 0 and 1 use widths 0.05 and 0.0 where freesix3 used -0.05 for both.
        frameList.setTitle("freesix5");
        frameInfo = new FrameInfo();
        //frame 0
        frameInfo.point = new Point(199, 76);
        frameInfo.enabled = true;
        frameInfo.width = 0.05f;
        frameInfo.height = 1.0f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 1
        frameInfo.enabled = true;
        frameInfo.point = new Point(199, 230);
        frameInfo.width = 0.0f;
        frameInfo.height = 1.0f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 2
        frameInfo.enabled = true;
        frameInfo.point = new Point(70, 46);
        frameInfo.width = -0.1f;
        frameInfo.height = 0.5f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 3
        frameInfo.enabled = true;
        frameInfo.point = new Point(70, 110);
        frameInfo.width = -0.1f;
        frameInfo.height = 0.5f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 4
        frameInfo.enabled = true;
        frameInfo.point = new Point(70, 180);
        frameInfo.width = 0.05f;
        frameInfo.height = 0.5f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 5
        frameInfo.enabled = true;
        frameInfo.point = new Point(70, 245);
        frameInfo.width = 0.05f;
        frameInfo.height = 0.5f;
        frameList.addFrame(frameInfo);
        this.compose11Layouts.add(frameList);

        frameList = new FrameList();
        // Index 32 is a grid of two columns, at x 92 and 214, by three rows, at y 61, 153 and 245,
        // filled row by row, all with height 0.6. The widths in frame order are -0.1, 0.1, 0.0,
        // -0.05, 0.1 and -0.1.
        frameList.setTitle("freesix6");
        frameInfo = new FrameInfo();
        //frame 0
        frameInfo.point = new Point(92, 61);
        frameInfo.enabled = true;
        frameInfo.width = -0.1f;
        frameInfo.height = 0.6f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 1
        frameInfo.enabled = true;
        frameInfo.point = new Point(214, 61);
        frameInfo.width = 0.1f;
        frameInfo.height = 0.6f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 2
        frameInfo.enabled = true;
        frameInfo.point = new Point(92, 153);
        frameInfo.width = 0.0f;
        frameInfo.height = 0.6f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 3
        frameInfo.enabled = true;
        frameInfo.point = new Point(214, 153);
        frameInfo.width = -0.05f;
        frameInfo.height = 0.6f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 4
        frameInfo.enabled = true;
        frameInfo.point = new Point(92, 245);
        frameInfo.width = 0.1f;
        frameInfo.height = 0.6f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 5
        frameInfo.enabled = true;
        frameInfo.point = new Point(214, 245);
        frameInfo.width = -0.1f;
        frameInfo.height = 0.6f;
        frameList.addFrame(frameInfo);
        this.compose11Layouts.add(frameList);

        // free seven
        frameList = new FrameList();
        // Index 33 opens the seven-frame group. Frame 0 at (153, 153) has height 1.2. Frames 1 and
        // 2 at (50, 153) and (250, 153) have height 0.4, and frames 3 to 6 sit at x 65 and 240 on
        // y 55 and 245 with height 0.6. Their widths are -0.2, 0.2, 0.2 and -0.2, so diagonally
        // opposite frames share a sign.
        frameList.setTitle("freeseven1");
        frameInfo = new FrameInfo();
        //frame 0
        frameInfo.point = new Point(153, 153);
        frameInfo.enabled = true;
        frameInfo.width = 0.0f;
        frameInfo.height = 1.2f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 1
        frameInfo.enabled = true;
        frameInfo.point = new Point(50, 153);
        frameInfo.width = 0.0f;
        frameInfo.height = 0.4f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 2
        frameInfo.enabled = true;
        frameInfo.point = new Point(250, 153);
        frameInfo.width = 0.0f;
        frameInfo.height = 0.4f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 3
        frameInfo.enabled = true;
        frameInfo.point = new Point(65, 55);
        frameInfo.width = -0.2f;
        frameInfo.height = 0.6f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 4
        frameInfo.enabled = true;
        frameInfo.point = new Point(240, 55);
        frameInfo.width = 0.2f;
        frameInfo.height = 0.6f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 5
        frameInfo.enabled = true;
        frameInfo.point = new Point(65, 245);
        frameInfo.width = 0.2f;
        frameInfo.height = 0.6f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 6
        frameInfo.enabled = true;
        frameInfo.point = new Point(240, 245);
        frameInfo.width = -0.2f;
        frameInfo.height = 0.6f;
        frameList.addFrame(frameInfo);
        this.compose11Layouts.add(frameList);

        frameList = new FrameList();
        // Index 34 uses width 0.0 for all seven frames. The first three form a column at x 95, 80
        // and 95 on y 61, 153 and 230 with height 0.8. The last four alternate between x 230 and
        // 199 on y 46, 107, 168 and 240 with height 0.6.
        frameList.setTitle("freeseven2");
        frameInfo = new FrameInfo();
        //frame 0
        frameInfo.point = new Point(95, 61);
        frameInfo.enabled = true;
        frameInfo.width = 0.0f;
        frameInfo.height = 0.8f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 1
        frameInfo.enabled = true;
        frameInfo.point = new Point(80, 153);
        frameInfo.width = 0.0f;
        frameInfo.height = 0.8f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 2
        frameInfo.enabled = true;
        frameInfo.point = new Point(95, 230);
        frameInfo.width = 0.0f;
        frameInfo.height = 0.8f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 3
        frameInfo.enabled = true;
        frameInfo.point = new Point(230, 46);
        frameInfo.width = 0.0f;
        frameInfo.height = 0.6f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 4
        frameInfo.enabled = true;
        frameInfo.point = new Point(199, 107);
        frameInfo.width = 0.0f;
        frameInfo.height = 0.6f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 5
        frameInfo.enabled = true;
        frameInfo.point = new Point(230, 168);
        frameInfo.width = 0.0f;
        frameInfo.height = 0.6f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 6
        frameInfo.enabled = true;
        frameInfo.point = new Point(199, 240);
        frameInfo.width = 0.0f;
        frameInfo.height = 0.6f;
        frameList.addFrame(frameInfo);
        this.compose11Layouts.add(frameList);

        frameList = new FrameList();
        // Index 35 arranges rows of two, three and two frames: y 46 at x 92 and 214, y 138 at x
        // 61, 153 and 245, and y 240 at x 92 and 200, all with height 0.6. Only frames 0, 2 and 5
        // have non-zero widths: 0.2, -0.1 and 0.1.
        frameList.setTitle("freeseven3");
        frameInfo = new FrameInfo();
        //frame 0
        frameInfo.point = new Point(92, 46);
        frameInfo.enabled = true;
        frameInfo.width = 0.2f;
        frameInfo.height = 0.6f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 1
        frameInfo.enabled = true;
        frameInfo.point = new Point(214, 46);
        frameInfo.width = 0.0f;
        frameInfo.height = 0.6f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 2
        frameInfo.enabled = true;
        frameInfo.point = new Point(61, 138);
        frameInfo.width = -0.1f;
        frameInfo.height = 0.6f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 3
        frameInfo.enabled = true;
        frameInfo.point = new Point(153, 138);
        frameInfo.width = 0.0f;
        frameInfo.height = 0.6f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 4
        frameInfo.enabled = true;
        frameInfo.point = new Point(245, 138);
        frameInfo.width = 0.0f;
        frameInfo.height = 0.6f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 5
        frameInfo.enabled = true;
        frameInfo.point = new Point(92, 240);
        frameInfo.width = 0.1f;
        frameInfo.height = 0.6f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 6
        frameInfo.enabled = true;
        frameInfo.point = new Point(200, 240);
        frameInfo.width = 0.0f;
        frameInfo.height = 0.6f;
        frameList.addFrame(frameInfo);
        this.compose11Layouts.add(frameList);

        frameList = new FrameList();
        // Index 36 has a left column at x 70 on y 61, 122, 183 and 244, with height 0.5 and widths
        // alternating -0.2 and 0.2. A right column at x 199 on y 61, 153 and 244 has height 0.7
        // and widths 0.1, 0.0 and -0.1.
        frameList.setTitle("freeseven4");
        frameInfo = new FrameInfo();
        //frame 0
        frameInfo.point = new Point(70, 61);
        frameInfo.enabled = true;
        frameInfo.width = -0.2f;
        frameInfo.height = 0.5f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 1
        frameInfo.enabled = true;
        frameInfo.point = new Point(70, 122);
        frameInfo.width = 0.2f;
        frameInfo.height = 0.5f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 2
        frameInfo.enabled = true;
        frameInfo.point = new Point(70, 183);
        frameInfo.width = -0.2f;
        frameInfo.height = 0.5f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 3
        frameInfo.enabled = true;
        frameInfo.point = new Point(70, 244);
        frameInfo.width = 0.2f;
        frameInfo.height = 0.5f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 4
        frameInfo.enabled = true;
        frameInfo.point = new Point(199, 61);
        frameInfo.width = 0.1f;
        frameInfo.height = 0.7f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 5
        frameInfo.enabled = true;
        frameInfo.point = new Point(199, 153);
        frameInfo.width = 0.0f;
        frameInfo.height = 0.7f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 6
        frameInfo.enabled = true;
        frameInfo.point = new Point(199, 244);
        frameInfo.width = -0.1f;
        frameInfo.height = 0.7f;
        frameList.addFrame(frameInfo);
        this.compose11Layouts.add(frameList);

        frameList = new FrameList();
        // Index 37 has frame 0 at (100, 90) with height 1.1, and frames 1 and 2 at x 230, y 45 and
        // 130, with height 0.5. Frames 3 to 6 form a row at y 224 on x 50, 120, 180 and 240, with
        // height 0.6 and widths rising in steps of 0.2 from -0.3 to 0.3. The same row appears
        // again as frames 5 to 8 of freenine6.
        frameList.setTitle("freeseven5");
        frameInfo = new FrameInfo();
        //frame 0
        frameInfo.point = new Point(100, 90);
        frameInfo.enabled = true;
        frameInfo.width = 0.0f;
        frameInfo.height = 1.1f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 1
        frameInfo.enabled = true;
        frameInfo.point = new Point(230, 45);
        frameInfo.width = 0.0f;
        frameInfo.height = 0.5f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 2
        frameInfo.enabled = true;
        frameInfo.point = new Point(230, 130);
        frameInfo.width = 0.0f;
        frameInfo.height = 0.5f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 3
        frameInfo.enabled = true;
        frameInfo.point = new Point(50, 224);
        frameInfo.width = -0.3f;
        frameInfo.height = 0.6f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 4
        frameInfo.enabled = true;
        frameInfo.point = new Point(120, 224);
        frameInfo.width = -0.1f;
        frameInfo.height = 0.6f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 5
        frameInfo.enabled = true;
        frameInfo.point = new Point(180, 224);
        frameInfo.width = 0.1f;
        frameInfo.height = 0.6f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 6
        frameInfo.enabled = true;
        frameInfo.point = new Point(240, 224);
        frameInfo.width = 0.3f;
        frameInfo.height = 0.6f;
        frameList.addFrame(frameInfo);
        this.compose11Layouts.add(frameList);

        frameList = new FrameList();
        // Index 38 has frame 0 at (153, 153) with height 0.9, then a top row at y 50 and a bottom
        // row at y 250, each on x 60, 153 and 240 with height 0.6. The top widths are -0.1, 0.0
        // and 0.1, and the bottom widths are -0.1, 0.1 and 0.0.
        frameList.setTitle("freeseven6");
        frameInfo = new FrameInfo();
        //frame 0
        frameInfo.point = new Point(153, 153);
        frameInfo.enabled = true;
        frameInfo.width = 0.0f;
        frameInfo.height = 0.9f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 1
        frameInfo.enabled = true;
        frameInfo.point = new Point(60, 50);
        frameInfo.width = -0.1f;
        frameInfo.height = 0.6f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 2
        frameInfo.enabled = true;
        frameInfo.point = new Point(153, 50);
        frameInfo.width = 0.0f;
        frameInfo.height = 0.6f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 3
        frameInfo.enabled = true;
        frameInfo.point = new Point(240, 50);
        frameInfo.width = 0.1f;
        frameInfo.height = 0.6f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 4
        frameInfo.enabled = true;
        frameInfo.point = new Point(60, 250);
        frameInfo.width = -0.1f;
        frameInfo.height = 0.6f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 5
        frameInfo.enabled = true;
        frameInfo.point = new Point(153, 250);
        frameInfo.width = 0.1f;
        frameInfo.height = 0.6f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 6
        frameInfo.enabled = true;
        frameInfo.point = new Point(240, 250);
        frameInfo.width = 0.0f;
        frameInfo.height = 0.6f;
        frameList.addFrame(frameInfo);
        this.compose11Layouts.add(frameList);

        // free eight
        frameList = new FrameList();
        // Index 39 opens the eight-frame group. Frames 0 to 5 repeat freesix2's y values, widths
        // and heights but at x 60 and 240 instead of 75 and 225. Frames 6 and 7 add a centre
        // column at (153, 100) and (153, 200) with width 0.0 and height 0.8.
        frameList.setTitle("freeeight1");
        frameInfo = new FrameInfo();
        //frame 0
        frameInfo.point = new Point(60, 75);
        frameInfo.enabled = true;
        frameInfo.width = 0.1f;
        frameInfo.height = 0.8f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 1
        frameInfo.enabled = true;
        frameInfo.point = new Point(60, 150);
        frameInfo.width = -0.15f;
        frameInfo.height = 0.8f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 2
        frameInfo.enabled = true;
        frameInfo.point = new Point(60, 225);
        frameInfo.width = 0.12f;
        frameInfo.height = 0.8f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 3
        frameInfo.enabled = true;
        frameInfo.point = new Point(240, 75);
        frameInfo.width = -0.1f;
        frameInfo.height = 0.8f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 4
        frameInfo.enabled = true;
        frameInfo.point = new Point(240, 150);
        frameInfo.width = 0.1f;
        frameInfo.height = 0.8f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 5
        frameInfo.enabled = true;
        frameInfo.point = new Point(240, 225);
        frameInfo.width = 0.1f;
        frameInfo.height = 0.8f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 6
        frameInfo.enabled = true;
        frameInfo.point = new Point(153, 100);
        frameInfo.width = 0.0f;
        frameInfo.height = 0.8f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 7
        frameInfo.enabled = true;
        frameInfo.point = new Point(153, 200);
        frameInfo.width = 0.0f;
        frameInfo.height = 0.8f;
        frameList.addFrame(frameInfo);
        this.compose11Layouts.add(frameList);

        frameList = new FrameList();
        // Index 40 shares frame 0 and its bottom row (frames 5 to 7) with freeseven6's frame 0 and
        // frames 4 to 6, value for value. Its top row holds four frames at y 50 on x 50, 120, 180
        // and 250, with heights 0.4, 0.5, 0.5 and 0.4 and widths -0.1, -0.1, 0.0 and 0.1.
        frameList.setTitle("freeeight2");
        frameInfo = new FrameInfo();
        //frame 0
        frameInfo.point = new Point(153, 153);
        frameInfo.enabled = true;
        frameInfo.width = 0.0f;
        frameInfo.height = 0.9f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 1
        frameInfo.enabled = true;
        frameInfo.point = new Point(50, 50);
        frameInfo.width = -0.1f;
        frameInfo.height = 0.4f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 2
        frameInfo.enabled = true;
        frameInfo.point = new Point(120, 50);
        frameInfo.width = -0.1f;
        frameInfo.height = 0.5f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 3
        frameInfo.enabled = true;
        frameInfo.point = new Point(180, 50);
        frameInfo.width = 0.0f;
        frameInfo.height = 0.5f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 4
        frameInfo.enabled = true;
        frameInfo.point = new Point(250, 50);
        frameInfo.width = 0.1f;
        frameInfo.height = 0.4f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 5
        frameInfo.enabled = true;
        frameInfo.point = new Point(60, 250);
        frameInfo.width = -0.1f;
        frameInfo.height = 0.6f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 6
        frameInfo.enabled = true;
        frameInfo.point = new Point(153, 250);
        frameInfo.width = 0.1f;
        frameInfo.height = 0.6f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 7
        frameInfo.enabled = true;
        frameInfo.point = new Point(240, 250);
        frameInfo.width = 0.0f;
        frameInfo.height = 0.6f;
        frameList.addFrame(frameInfo);
        this.compose11Layouts.add(frameList);

        frameList = new FrameList();
        // Index 41 has frame 0 at (107, 76) with height 1.0, and frames 1 and 2 at x 245, y 47 and
        // 110, with height 0.4 and widths 0.2 and -0.2. Frames 3 to 5 form a row at y 183 on x 61,
        // 153 and 245 with height 0.4. Frames 6 and 7, at (76, 260) and (230, 260), have height
        // 0.6 and widths -0.1 and 0.1.
        frameList.setTitle("freeeight3");
        frameInfo = new FrameInfo();
        //frame 0
        frameInfo.point = new Point(107, 76);
        frameInfo.enabled = true;
        frameInfo.width = 0.0f;
        frameInfo.height = 1.0f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 1
        frameInfo.enabled = true;
        frameInfo.point = new Point(245, 47);
        frameInfo.width = 0.2f;
        frameInfo.height = 0.4f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 2
        frameInfo.enabled = true;
        frameInfo.point = new Point(245, 110);
        frameInfo.width = -0.2f;
        frameInfo.height = 0.4f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 3
        frameInfo.enabled = true;
        frameInfo.point = new Point(61, 183);
        frameInfo.width = 0.0f;
        frameInfo.height = 0.4f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 4
        frameInfo.enabled = true;
        frameInfo.point = new Point(153, 183);
        frameInfo.width = 0.0f;
        frameInfo.height = 0.4f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 5
        frameInfo.enabled = true;
        frameInfo.point = new Point(245, 183);
        frameInfo.width = 0.0f;
        frameInfo.height = 0.4f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 6
        frameInfo.enabled = true;
        frameInfo.point = new Point(76, 260);
        frameInfo.width = -0.1f;
        frameInfo.height = 0.6f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 7
        frameInfo.enabled = true;
        frameInfo.point = new Point(230, 260);
        frameInfo.width = 0.1f;
        frameInfo.height = 0.6f;
        frameList.addFrame(frameInfo);
        this.compose11Layouts.add(frameList);

        frameList = new FrameList();
        // Index 42 gives all eight frames width 0.0 and height 0.6. They fill rows at y 46, 107,
        // 199 and 260 in pairs, with x values (107, 230), (76, 199), (107, 230) and (76, 230).
        frameList.setTitle("freeeight4");
        frameInfo = new FrameInfo();
        //frame 0
        frameInfo.point = new Point(107, 46);
        frameInfo.enabled = true;
        frameInfo.width = 0.0f;
        frameInfo.height = 0.6f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 1
        frameInfo.enabled = true;
        frameInfo.point = new Point(230, 46);
        frameInfo.width = 0.0f;
        frameInfo.height = 0.6f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 2
        frameInfo.enabled = true;
        frameInfo.point = new Point(76, 107);
        frameInfo.width = 0.0f;
        frameInfo.height = 0.6f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 3
        frameInfo.enabled = true;
        frameInfo.point = new Point(199, 107);
        frameInfo.width = 0.0f;
        frameInfo.height = 0.6f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 4
        frameInfo.enabled = true;
        frameInfo.point = new Point(107, 199);
        frameInfo.width = 0.0f;
        frameInfo.height = 0.6f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 5
        frameInfo.enabled = true;
        frameInfo.point = new Point(230, 199);
        frameInfo.width = 0.0f;
        frameInfo.height = 0.6f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 6
        frameInfo.enabled = true;
        frameInfo.point = new Point(76, 260);
        frameInfo.width = 0.0f;
        frameInfo.height = 0.6f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 7
        frameInfo.enabled = true;
        frameInfo.point = new Point(230, 260);
        frameInfo.width = 0.0f;
        frameInfo.height = 0.6f;
        frameList.addFrame(frameInfo);
        this.compose11Layouts.add(frameList);

        frameList = new FrameList();
        // Index 43 has frame 0 at (200, 76) with height 1.0, and frames 1 and 2 at x 70, y 47 and
        // 110, with widths 0.2 and -0.2 and height 0.6. Frames 3 to 7 hold freeeight3's bottom
        // pair and y-183 row with the same values, but the pair comes first here, so the frame
        // indices differ.
        frameList.setTitle("freeeight5");
        frameInfo = new FrameInfo();
        //frame 0
        frameInfo.point = new Point(200, 76);
        frameInfo.enabled = true;
        frameInfo.width = 0.0f;
        frameInfo.height = 1.0f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 1
        frameInfo.enabled = true;
        frameInfo.point = new Point(70, 47);
        frameInfo.width = 0.2f;
        frameInfo.height = 0.6f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 2
        frameInfo.enabled = true;
        frameInfo.point = new Point(70, 110);
        frameInfo.width = -0.2f;
        frameInfo.height = 0.6f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 3
        frameInfo.enabled = true;
        frameInfo.point = new Point(76, 260);
        frameInfo.width = -0.1f;
        frameInfo.height = 0.6f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 4
        frameInfo.enabled = true;
        frameInfo.point = new Point(230, 260);
        frameInfo.width = 0.1f;
        frameInfo.height = 0.6f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 5
        frameInfo.enabled = true;
        frameInfo.point = new Point(61, 183);
        frameInfo.width = 0.0f;
        frameInfo.height = 0.4f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 6
        frameInfo.enabled = true;
        frameInfo.point = new Point(153, 183);
        frameInfo.width = 0.0f;
        frameInfo.height = 0.4f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 7
        frameInfo.enabled = true;
        frameInfo.point = new Point(245, 183);
        frameInfo.width = 0.0f;
        frameInfo.height = 0.4f;
        frameList.addFrame(frameInfo);
        this.compose11Layouts.add(frameList);

        frameList = new FrameList();
        // Index 44 places frames 0 and 1 at y 61 and frames 2 and 3 at y 235, each pair on x 92
        // and 214 with height 0.8. Only the lower pair has non-zero widths, -0.1 and 0.1. Frames 4
        // to 7 form a middle row at y 153 on x 61, 122, 183 and 245, with height 0.4 and widths
        // 0.0, 0.05, -0.05 and 0.0.
        frameList.setTitle("freeeight6");
        frameInfo = new FrameInfo();
        //frame 0
        frameInfo.point = new Point(92, 61);
        frameInfo.enabled = true;
        frameInfo.width = 0.0f;
        frameInfo.height = 0.8f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 1
        frameInfo.enabled = true;
        frameInfo.point = new Point(214, 61);
        frameInfo.width = 0.0f;
        frameInfo.height = 0.8f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 2
        frameInfo.enabled = true;
        frameInfo.point = new Point(92, 235);
        frameInfo.width = -0.1f;
        frameInfo.height = 0.8f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 3
        frameInfo.enabled = true;
        frameInfo.point = new Point(214, 235);
        frameInfo.width = 0.1f;
        frameInfo.height = 0.8f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 4
        frameInfo.enabled = true;
        frameInfo.point = new Point(61, 153);
        frameInfo.width = 0.0f;
        frameInfo.height = 0.4f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 5
        frameInfo.enabled = true;
        frameInfo.point = new Point(122, 153);
        frameInfo.width = 0.05f;
        frameInfo.height = 0.4f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 6
        frameInfo.enabled = true;
        frameInfo.point = new Point(183, 153);
        frameInfo.width = -0.05f;
        frameInfo.height = 0.4f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 7
        frameInfo.enabled = true;
        frameInfo.point = new Point(245, 153);
        frameInfo.width = 0.0f;
        frameInfo.height = 0.4f;
        frameList.addFrame(frameInfo);
        this.compose11Layouts.add(frameList);

        // free nine
        frameList = new FrameList();
        // Index 45 opens the nine-frame group. Frames 0 and 1 stand at x 72, y 62 and 160, with
        // height 0.8. Frames 2 to 5 form a block at x 168 and 260 on y 55 and 140, and frames 6 to
        // 8 form a row at y 235 on x 61, 153 and 245, all with height 0.6. Only frames 6 and 8
        // have non-zero widths, -0.2 and 0.2.
        frameList.setTitle("freenine1");
        frameInfo = new FrameInfo();
        //frame 0
        frameInfo.point = new Point(72, 62);
        frameInfo.enabled = true;
        frameInfo.width = 0.0f;
        frameInfo.height = 0.8f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 1
        frameInfo.enabled = true;
        frameInfo.point = new Point(72, 160);
        frameInfo.width = 0.0f;
        frameInfo.height = 0.8f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 2
        frameInfo.enabled = true;
        frameInfo.point = new Point(168, 55);
        frameInfo.width = 0.0f;
        frameInfo.height = 0.6f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 3
        frameInfo.enabled = true;
        frameInfo.point = new Point(260, 55);
        frameInfo.width = 0.0f;
        frameInfo.height = 0.6f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 4
        frameInfo.enabled = true;
        frameInfo.point = new Point(168, 140);
        frameInfo.width = 0.0f;
        frameInfo.height = 0.6f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 5
        frameInfo.enabled = true;
        frameInfo.point = new Point(260, 140);
        frameInfo.width = 0.0f;
        frameInfo.height = 0.6f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 6
        frameInfo.enabled = true;
        frameInfo.point = new Point(61, 235);
        frameInfo.width = -0.2f;
        frameInfo.height = 0.6f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 7
        frameInfo.enabled = true;
        frameInfo.point = new Point(153, 235);
        frameInfo.width = 0.0f;
        frameInfo.height = 0.6f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 8
        frameInfo.enabled = true;
        frameInfo.point = new Point(245, 235);
        frameInfo.width = 0.2f;
        frameInfo.height = 0.6f;
        frameList.addFrame(frameInfo);
        this.compose11Layouts.add(frameList);

        frameList = new FrameList();
        // Index 46 uses width 0.0 for all nine frames. Frame 0 at (115, 91) has height 1.0. The
        // other eight have height 0.5: two at x 234 on y 61 and 122, then rows at y 183 and 244,
        // each on x 71, 153 and 234.
        frameList.setTitle("freenine2");
        frameInfo = new FrameInfo();
        //frame 0
        frameInfo.point = new Point(115, 91);
        frameInfo.enabled = true;
        frameInfo.width = 0.0f;
        frameInfo.height = 1.0f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 1
        frameInfo.enabled = true;
        frameInfo.point = new Point(234, 61);
        frameInfo.width = 0.0f;
        frameInfo.height = 0.5f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 2
        frameInfo.enabled = true;
        frameInfo.point = new Point(234, 122);
        frameInfo.width = 0.0f;
        frameInfo.height = 0.5f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 3
        frameInfo.enabled = true;
        frameInfo.point = new Point(71, 183);
        frameInfo.width = 0.0f;
        frameInfo.height = 0.5f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 4
        frameInfo.enabled = true;
        frameInfo.point = new Point(153, 183);
        frameInfo.width = 0.0f;
        frameInfo.height = 0.5f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 5
        frameInfo.enabled = true;
        frameInfo.point = new Point(234, 183);
        frameInfo.width = 0.0f;
        frameInfo.height = 0.5f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 6
        frameInfo.enabled = true;
        frameInfo.point = new Point(71, 244);
        frameInfo.width = 0.0f;
        frameInfo.height = 0.5f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 7
        frameInfo.enabled = true;
        frameInfo.point = new Point(153, 244);
        frameInfo.width = 0.0f;
        frameInfo.height = 0.5f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 8
        frameInfo.enabled = true;
        frameInfo.point = new Point(234, 244);
        frameInfo.width = 0.0f;
        frameInfo.height = 0.5f;
        frameList.addFrame(frameInfo);
        this.compose11Layouts.add(frameList);

        frameList = new FrameList();
        // Index 47 has frame 0 at (226, 216) with height 1.0. Frames 1 to 4 form a block at x 123
        // and 51 on y 261 and 176, listed right before left, with height 0.5. Frames 5 to 8 repeat
        // the widths and x values of freeseven5's bottom row, at y 82 instead of 224.
        frameList.setTitle("freenine3");
        frameInfo = new FrameInfo();
        //frame 0
        frameInfo.point = new Point(226, 216);
        frameInfo.enabled = true;
        frameInfo.width = 0.0f;
        frameInfo.height = 1.0f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 1
        frameInfo.enabled = true;
        frameInfo.point = new Point(123, 261);
        frameInfo.width = 0.0f;
        frameInfo.height = 0.5f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 2
        frameInfo.enabled = true;
        frameInfo.point = new Point(51, 261);
        frameInfo.width = 0.0f;
        frameInfo.height = 0.5f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 3
        frameInfo.enabled = true;
        frameInfo.point = new Point(123, 176);
        frameInfo.width = 0.0f;
        frameInfo.height = 0.5f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 4
        frameInfo.enabled = true;
        frameInfo.point = new Point(51, 176);
        frameInfo.width = 0.0f;
        frameInfo.height = 0.5f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 5
        frameInfo.enabled = true;
        frameInfo.point = new Point(50, 82);
        frameInfo.width = -0.3f;
        frameInfo.height = 0.6f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 6
        frameInfo.enabled = true;
        frameInfo.point = new Point(120, 82);
        frameInfo.width = -0.1f;
        frameInfo.height = 0.6f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 7
        frameInfo.enabled = true;
        frameInfo.point = new Point(180, 82);
        frameInfo.width = 0.1f;
        frameInfo.height = 0.6f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 8
        frameInfo.enabled = true;
        frameInfo.point = new Point(240, 82);
        frameInfo.width = 0.3f;
        frameInfo.height = 0.6f;
        frameList.addFrame(frameInfo);
        this.compose11Layouts.add(frameList);

        frameList = new FrameList();
        // Index 48 has frame 0 at (153, 153) with height 0.9, and frames 1 and 2 beside it at x 55
        // and 245 with height 0.5 and widths 0.15 and -0.05. A top row at y 46 and a bottom row at
        // y 245 each use x 60, 153 and 245 with height 0.6. The top widths are 0.1, -0.05 and
        // -0.1, and the bottom widths are -0.2, 0.0 and 0.1.
        frameList.setTitle("freenine4");
        frameInfo = new FrameInfo();
        //frame 0
        frameInfo.point = new Point(153, 153);
        frameInfo.enabled = true;
        frameInfo.width = 0.0f;
        frameInfo.height = 0.9f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 1
        frameInfo.enabled = true;
        frameInfo.point = new Point(55, 153);
        frameInfo.width = 0.15f;
        frameInfo.height = 0.5f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 2
        frameInfo.enabled = true;
        frameInfo.point = new Point(245, 153);
        frameInfo.width = -0.05f;
        frameInfo.height = 0.5f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 3
        frameInfo.enabled = true;
        frameInfo.point = new Point(60, 46);
        frameInfo.width = 0.1f;
        frameInfo.height = 0.6f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 4
        frameInfo.enabled = true;
        frameInfo.point = new Point(153, 46);
        frameInfo.width = -0.05f;
        frameInfo.height = 0.6f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 5
        frameInfo.enabled = true;
        frameInfo.point = new Point(245, 46);
        frameInfo.width = -0.1f;
        frameInfo.height = 0.6f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 6
        frameInfo.enabled = true;
        frameInfo.point = new Point(60, 245);
        frameInfo.width = -0.2f;
        frameInfo.height = 0.6f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 7
        frameInfo.enabled = true;
        frameInfo.point = new Point(153, 245);
        frameInfo.width = 0.0f;
        frameInfo.height = 0.6f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 8
        frameInfo.enabled = true;
        frameInfo.point = new Point(245, 245);
        frameInfo.width = 0.1f;
        frameInfo.height = 0.6f;
        frameList.addFrame(frameInfo);
        this.compose11Layouts.add(frameList);

        frameList = new FrameList();
        // Index 49 has frame 0 at (153, 153) with height 1.1, and eight more frames with width 0.0
        // and height 0.5. The top four run left to right at x 45, 110, 178 and 250 with y
        // alternating 40 and 35. The bottom four are listed right to left at x 250, 183, 120 and
        // 52, on y 250, 264, 262 and 260.
        frameList.setTitle("freenine5");
        frameInfo = new FrameInfo();
        //frame 0
        frameInfo.point = new Point(153, 153);
        frameInfo.enabled = true;
        frameInfo.width = 0.0f;
        frameInfo.height = 1.1f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 1
        frameInfo.enabled = true;
        frameInfo.point = new Point(45, 40);
        frameInfo.width = 0.0f;
        frameInfo.height = 0.5f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 2
        frameInfo.enabled = true;
        frameInfo.point = new Point(110, 35);
        frameInfo.width = 0.0f;
        frameInfo.height = 0.5f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 3
        frameInfo.enabled = true;
        frameInfo.point = new Point(178, 40);
        frameInfo.width = 0.0f;
        frameInfo.height = 0.5f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 4
        frameInfo.enabled = true;
        frameInfo.point = new Point(250, 35);
        frameInfo.width = 0.0f;
        frameInfo.height = 0.5f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 5
        frameInfo.enabled = true;
        frameInfo.point = new Point(250, 250);
        frameInfo.width = 0.0f;
        frameInfo.height = 0.5f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 6
        frameInfo.enabled = true;
        frameInfo.point = new Point(183, 264);
        frameInfo.width = 0.0f;
        frameInfo.height = 0.5f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 7
        frameInfo.enabled = true;
        frameInfo.point = new Point(120, 262);
        frameInfo.width = 0.0f;
        frameInfo.height = 0.5f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 8
        frameInfo.enabled = true;
        frameInfo.point = new Point(52, 260);
        frameInfo.width = 0.0f;
        frameInfo.height = 0.5f;
        frameList.addFrame(frameInfo);
        this.compose11Layouts.add(frameList);

        frameList = new FrameList();
        // Index 50 is the final template, so 50 is the highest index in compose11Layouts. Frame 0
        // at (80, 90) has height 1.0, and frames 1 to 4 form a block at x 183 and 255 on y 45 and
        // 130 with height 0.5. Frames 5 to 8 carry exactly the values of freeseven5's frames 3 to
        // 6.
        frameList.setTitle("freenine6");
        frameInfo = new FrameInfo();
        //frame 0
        frameInfo.point = new Point(80, 90);
        frameInfo.enabled = true;
        frameInfo.width = 0.0f;
        frameInfo.height = 1.0f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 1
        frameInfo.enabled = true;
        frameInfo.point = new Point(183, 45);
        frameInfo.width = 0.0f;
        frameInfo.height = 0.5f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 2
        frameInfo.enabled = true;
        frameInfo.point = new Point(255, 45);
        frameInfo.width = 0.0f;
        frameInfo.height = 0.5f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 3
        frameInfo.enabled = true;
        frameInfo.point = new Point(183, 130);
        frameInfo.width = 0.0f;
        frameInfo.height = 0.5f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 4
        frameInfo.enabled = true;
        frameInfo.point = new Point(255, 130);
        frameInfo.width = 0.0f;
        frameInfo.height = 0.5f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 5
        frameInfo.enabled = true;
        frameInfo.point = new Point(50, 224);
        frameInfo.width = -0.3f;
        frameInfo.height = 0.6f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 6
        frameInfo.enabled = true;
        frameInfo.point = new Point(120, 224);
        frameInfo.width = -0.1f;
        frameInfo.height = 0.6f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 7
        frameInfo.enabled = true;
        frameInfo.point = new Point(180, 224);
        frameInfo.width = 0.1f;
        frameInfo.height = 0.6f;
        frameList.addFrame(frameInfo);
        frameInfo = new FrameInfo();
        //frame 8
        frameInfo.enabled = true;
        frameInfo.point = new Point(240, 224);
        frameInfo.width = 0.3f;
        frameInfo.height = 0.6f;
        frameList.addFrame(frameInfo);
        this.compose11Layouts.add(frameList);
    }

    /**
     * Selects which catalogue getLayouts returns. Only these two constants have branches there, so
     * a constant added here without a matching branch would make getLayouts and
     * getLayoutsWithFrames return an empty list for it.
     */
    public enum ComposeMode {
        COMPOSE_11,
        COMPOSE_43
    }

    /**
     * Fills compose43Layouts with the COMPOSE_43 catalogue and is called from getLayouts only
     * while that list is empty. It only appends, so that emptiness check is what stops a second
     * run from adding every template again. Each template here carries the same points, widths and
     * heights as the COMPOSE_11 template at the same index, with one exception: the last frame of
     * freefiveframe_rect_1 has height 0.7 where freefive1 has 0.8. Editing one catalogue never
     * changes the other.
     */
    private void buildCompose43Layouts() {
        // fl and f play the same roles as frameList and frameInfo in initTemplates: one holder
        // object per template and one fresh object per frame, both reassigned after the previous
        // one has been stored.
        FrameList fl;
        FrameInfo f;

        fl = new FrameList();
        // Index 0 matches freeone1 exactly: point (153, 153), width -0.3, height 1.5. Since the
        // frame values are duplicated rather than shared, a change to freeone1 has to be repeated
        // here to keep the two modes alike.
        fl.setTitle("freeoneframe_rect_1");
        f = new FrameInfo();
        f.point = new Point(153, 153);
        f.enabled = true;
        f.width = -0.3f;
        f.height = 1.5f;
        fl.addFrame(f);
        compose43Layouts.add(fl);

        fl = new FrameList();
        // Index 1 matches freeone2, with the same point and height as its neighbours and width
        // 0.0.
        fl.setTitle("freeoneframe_rect_2");
        f = new FrameInfo();
        f.point = new Point(153, 153);
        f.enabled = true;
        f.width = 0.0f;
        f.height = 1.5f;
        fl.addFrame(f);
        compose43Layouts.add(fl);

        fl = new FrameList();
        // Index 2 matches freeone3, with width 0.3, and closes the single-frame group of this
        // catalogue.
        fl.setTitle("freeoneframe_rect_3");
        f = new FrameInfo();
        f.point = new Point(153, 153);
        f.enabled = true;
        f.width = 0.3f;
        f.height = 1.5f;
        fl.addFrame(f);
        compose43Layouts.add(fl);

        fl = new FrameList();
        // Index 3 repeats freetwo1: (206, 106) with width -0.05 and (100, 200) with width 0.2,
        // both with height 1.1.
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
        // Index 4 repeats freetwo2's diagonal pair at (106, 106) and (206, 206), with widths -0.1
        // and 0.1 and height 1.1.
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
        // Index 5 repeats freetwo3's side-by-side pair on y = 153. As there, the second frame
        // assigns width before enabled, which changes nothing because the fields are set
        // independently.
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
        // Index 6 repeats freetwo4, including the height of 0.55 on its second frame at (183, 61).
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
        // Index 7 repeats freetwo5: (115, 180) with height 1.3 and (230, 80) with height 0.8.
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
        // Index 8 repeats freetwo6's two frames stacked on x = 153 and ends the two-frame group,
        // so the next template takes index 9.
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

        fl = new FrameList();
        // Index 9 repeats freethree1. Its first frame writes width as the int literal 0, which
        // Java widens to the same zero value that 0.0f gives elsewhere.
        fl.setTitle("freethreeframe_rect_1");
        f = new FrameInfo();
        f.point = new Point(153, 100);
        f.enabled = true;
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
        // Index 10 repeats freethree2, with the height-1.2 frame at y 204 and the pair at y 70.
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
        // Index 11 repeats freethree3, whose three frames all have height 0.9.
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
        // Index 12 repeats freethree4's diagonal at (70, 70), (153, 153) and (230, 235). The int
        // literal 0 on the last frame widens to zero like 0.0f.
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
        // Index 13 repeats freethree5, the version of freethree4 with the outer x values swapped.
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
        // Index 14 repeats freethree6: a height-1.2 frame at (96, 153) and two frames at x 230
        // with width -0.2.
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

        fl = new FrameList();
        // Index 15 repeats freefour1. Blank lines separate the frames in this and later templates
        // of this method; they play no part in the order of the addFrame calls.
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
        // Index 16 repeats freefour2, whose four frames all have height 0.8.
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
        // Index 17 repeats freefour3, with a height-1.2 frame at (153, 100) over a row at y 247.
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
        // Index 18 repeats freefour4, with the row at y 60 and a height-1.3 frame at (153, 200).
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
        // Index 19 repeats freefour5, with a height-1.2 frame at (96, 153) and a column near x
        // 230.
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
        // Index 20 repeats freefour6 and ends the four-frame group.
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

        fl = new FrameList();
        // Index 21 has the same four corner frames as freefive1, at (75, 51), (225, 51), (75, 255)
        // and (225, 255). Its centre frame 4 at (153, 153) uses height 0.7, the one value in this
        // method that differs from the COMPOSE_11 template at the same index.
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
        // Index 22 repeats freefive2, whose five frames all have height 0.8.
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
        // Index 23 repeats freefive3: a row of three frames near y 230 followed by a pair at y 92.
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
        // Index 24 repeats freefive4, the vertical flip of freefive3's points.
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
        // The holder for index 25 is created here and titled on the next statement; the blank line
        // between them changes nothing, since only the order of the add calls sets indices.
        fl = new FrameList();

        // Index 25 repeats freefive5: a pair at x 214 with height 0.8 and a column of three near x
        // 76 with height 0.6.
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
        // Index 26 repeats freefive6 and ends the five-frame group.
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

        fl = new FrameList();
        // Index 27 repeats freesix1: a height-1.2 frame at (200, 183) and five height-0.6 frames
        // along the left and top.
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
        // Index 28 repeats freesix2's two columns at x 75 and 225.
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
        // Index 29 repeats freesix3. Its height is written as 1f, which is the same float value as
        // 1.0f.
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
        // Index 30 repeats freesix4, with the height-0.9 frames first and last in the list.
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
        // Index 31 repeats freesix5, including widths 0.05 and 0.0 on its first two frames.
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
        // Index 32 repeats freesix6's two-by-three grid and ends the six-frame group.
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

        fl = new FrameList();
        // Index 33 repeats freeseven1: a height-1.2 centre frame, two height-0.4 side frames and
        // four corner frames.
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
        // Index 34 repeats freeseven2, where all seven widths are 0.0.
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
        // Index 35 repeats freeseven3's rows of two, three and two frames.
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
        // Index 36 repeats freeseven4's two columns, at x 70 and 199.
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
        // Index 37 holds seven frames with exactly freeseven5's values, including the bottom row
        // with widths -0.3 to 0.3. Its frame count, not its position or title, is what
        // getLayoutsWithFrames checks, so a request for seven frames includes it.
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
        // Index 38 repeats freeseven6 and ends the seven-frame group.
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

        fl = new FrameList();
        // Index 39 repeats freeeight1: freesix2's columns moved out to x 60 and 240, plus two
        // centre frames.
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
        // Index 40 holds eight frames with exactly freeeight2's values, so a request for eight
        // frames includes it.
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
        // Index 41 repeats freeeight3, with a height-1.0 frame at (107, 76) and a row at y 183.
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
        // Index 42 repeats freeeight4, where all eight frames have width 0.0 and height 0.6.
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
        // Index 43 repeats freeeight5, with the bottom pair added before the y-183 row.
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
        // Index 44 repeats freeeight6 and ends the eight-frame group.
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

        fl = new FrameList();
        // Index 45 repeats freenine1 and opens the nine-frame group, the last group in this
        // catalogue.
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
        // Index 46 repeats freenine2, where all nine widths are 0.0.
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
        // Index 47 holds nine frames with exactly freenine3's values: a height-1.0 frame at (226,
        // 216), a block of four and a row of four at y 82.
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
        // Index 48 repeats freenine4, with a height-0.9 frame at (153, 153) and rows above and
        // below.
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
        // Index 49 repeats freenine5, with a height-1.1 centre frame and eight width-0.0 frames
        // along the top and bottom.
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
        // Index 50, the last template added, repeats freenine6. Once it is added, compose43Layouts
        // has the same size as compose11Layouts.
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
     * Returns the stored template list for mode, building it first when it is empty. For example,
     * the first getLayouts(COMPOSE_43) finds compose43Layouts at size 0, runs
     * buildCompose43Layouts and returns 51 templates, and a second call sees size 51 and returns
     * the same list without rebuilding. A null mode matches neither == test and falls through to a
     * new empty list rather than throwing.
     */
    public List<FrameList> getLayouts(ComposeMode mode) {
        if (mode == ComposeMode.COMPOSE_11) {
            // Emptiness is the only "built" marker, so if a caller clears the returned list, the
            // next request rebuilds it. The builder only appends, which is why it must run only
            // while the list is empty.
            if (compose11Layouts.size() == 0) {
                initTemplates();
            }
            // The field itself is returned, not a copy, so adding, removing or reordering through
            // the returned reference changes what every later caller of either getter sees, and
            // shifts template indices.
            return compose11Layouts;
        } else if (mode == ComposeMode.COMPOSE_43) {
            // Same lazy check as for COMPOSE_11, but on the other list. Each mode is built on its
            // first request, so asking for one mode never builds the other.
            if (compose43Layouts.size() == 0) {
                buildCompose43Layouts();
            }
            return compose43Layouts;
        }

        // Reached only for a mode that matches neither constant, which with the current enum means
        // null. A fresh list is created on each call, so writes to it affect nothing stored in
        // this object.
        return new ArrayList<>();
    }

    /**
     * Builds a new list of the templates from getLayouts(mode) whose frames list holds exactly
     * frames entries, keeping catalogue order. For example, for COMPOSE_11 and frames = 4, the
     * templates built with four addFrame calls, freefour1 to freefour6 at indices 15 to 20, are
     * the ones expected to match, in that order. The outer list is new, but its elements are the
     * stored FrameList objects, so editing one edits the catalogue.
     */
    public List<FrameList> getLayoutsWithFrames(ComposeMode mode, int frames) {
        // Going through getLayouts means a filtered request alone is enough to trigger the lazy
        // build for its mode.
        List<FrameList> all = getLayouts(mode);
        List<FrameList> result = new ArrayList<>();
        // Walks every template of the mode on each call. The filtered result is not cached, so
        // repeated requests repeat the scan.
        for (int i = 0; i < all.size(); i++) {
            FrameList fl = all.get(i);
            // The match is exact equality on the size, with no range or "at least" test, so a
            // count of 0, a negative count or one larger than any template holds gives an empty
            // result.
            if (fl.frames.size() == frames) {
                result.add(fl);
            }
        }

        // Elements were appended in the loop's index order, so the result keeps the relative order
        // the builder gave them.
        return result;
    }
}
