/*
 * Hosts three editing pages, template choice, border adjustment and scale, in a ViewPager tied to
 * a sliding tab bar. Each page view is created on first use and cached, so its sliders and
 * selections persist when the pager removes and re-adds it. Edits from every page go to the
 * current CollageView and are also copied onto every other CollageIcon in the builder, so a
 * template chosen later already carries the same settings. setCollageView must be called before
 * template or scale edits arrive, as those paths use collageView without a null check.
 */
package com.syneno.video.collage.collagemaker.libcollage.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.flyco.tablayout.SlidingTabLayout;
import com.syneno.video.collage.collagemaker.common.ui.SlideFrameLayout;
import com.syneno.video.collage.collagemaker.libcollage.core.layout.CollageIcon;
import com.syneno.video.collage.collagemaker.libcollage.core.layout.builder.CollageBuilder;
import com.syneno.video.collage.collagemaker.libcollage.core.view.CollageView;
import com.res.collage.R;

@SuppressLint("ViewConstructor") public class PagerFuncView extends SlideFrameLayout {

  private CollageBuilder collageModel;
  private ViewPager pager;
  private TemplateFuncView templateView;
  private AdjustFuncView adjustView;
  private ScaleFuncView scaleView;
  private ConfirmListener listener;
  private CollageView collageView;

  public PagerFuncView(Context context, CollageBuilder model) {
    super(context);
    this.collageModel = model;
    initViews();
  }

  private void initViews() {
    LayoutInflater.from(getContext()).inflate(R.layout.view_func_pager, this, true);
    findViewById(R.id.btn_confirm).setOnClickListener(v -> {
      handleConfirm(v);
    });
    pager = (ViewPager) findViewById(R.id.func_view_pager);
    pager.setAdapter(new PagerAdapter() {

      @Override public int getCount() {
        // Page order 0 template, 1 adjust, 2 scale must match mTitles and the indices passed to
        // setFuncSelected.
        return 3;
      }

      @Override public Object instantiateItem(ViewGroup container, int position) {
        View view;
        if (position == 0) {
          view = getTemplateView();
        } else if (position == 1) {
          view = getAdjustView();
        } else {
          view = getScaleView();
        }
        // The cached instance is added each time the page is instantiated; destroyItem detaches
        // it, so the same instance can be added again.
        container.addView(view);
        return view;
      }

      @Override public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
      }

      @Override public boolean isViewFromObject(View view, Object object) {
        // Page keys are the views themselves.
        return view == object;
      }
    });
    String[] mTitles = { "Template", "Adjust", "Scale" };
    SlidingTabLayout tabLayoutTop = (SlidingTabLayout) findViewById(R.id.sliding_tab);
    tabLayoutTop.setViewPager(pager, mTitles);
  }

  /**
   * Scales the displayed collage first, then reads its new frame size and gives that size to every
   * other template. The comparison is by reference, so only the exact icon being shown is skipped.
   */
  private void applyScale(float scale) {
    collageView.setScale(scale);
    final float w = collageView.getFrameWidth();
    final float h = collageView.getFrameHeight();
    for (CollageIcon config : collageModel.getConfigs()) {
      if (config != collageView.getCollageRes()) {
        config.setSize(w, h);
      }
    }
  }

  private void handleConfirm(View v) {
    if (listener != null) listener.onConfirmClick(this);
  }

  private void applyCollageRes(CollageIcon val) {
    // Builder and view are updated together so the model's selected config matches what is drawn.
    collageModel.setConfig(val);
    collageView.setCollageRes(val);
  }

  private View getTemplateView() {
    if (templateView == null) {
      templateView = new TemplateFuncView(getContext(), collageModel);
      templateView.setOnTemplateListener(val -> applyCollageRes(val));
    }
    return templateView;
  }

  private View getAdjustView() {
    if (adjustView == null) {
      // A collage with video puts the adjust page in its locked-corner mode.
      adjustView = new AdjustFuncView(getContext(), collageModel.hasVideo());
      adjustView.setOnAdjustListener(new AdjustFuncView.AdjustListener() {
        @Override public void onOuterFrameChanged(int len) {
          // Adjust callbacks do nothing until a CollageView is set.
          if (collageView != null) {
            collageView.setOuterWidth(len);
            for (CollageIcon config : collageModel.getConfigs()) {
              if (config != collageView.getCollageRes()) {
                config.setMargin(len);
              }
            }
          }
        }

        @Override public void onInnerFrameChanged(int len) {
          if (collageView != null) {
            collageView.setInnerWidth(len);
            for (CollageIcon config : collageModel.getConfigs()) {
              if (config != collageView.getCollageRes()) {
                config.setInset(len);
              }
            }
          }
        }

        @Override public void onCornerChanged(int radius) {
          if (collageView != null) {
            collageView.setCorner(radius);
            for (CollageIcon config : collageModel.getConfigs()) {
              if (config != collageView.getCollageRes()) {
                config.setCornerRadius(radius);
              }
            }
          }
        }
      });
    }
    return adjustView;
  }

  private View getScaleView() {
    if (scaleView == null) {
      scaleView = new ScaleFuncView(getContext());
      scaleView.setOnScaleListener(val -> applyScale(val));
    }
    return scaleView;
  }

  public CollageView getCollageView() {
    return collageView;
  }

  public void setCollageView(CollageView collageView) {
    this.collageView = collageView;
  }

  public void setFuncSelected(int func) {
    // Ignored before the pager exists; otherwise jumps to page func, 0 to 2.
    if (pager != null) pager.setCurrentItem(func);
  }

  public void setOnFuncPagerViewListener(ConfirmListener l) {
    this.listener = l;
  }

  public interface ConfirmListener {
    void onConfirmClick(PagerFuncView view);
  }
}
