/*
 * Lists collage templates horizontally through a TemplateListAdapter bound to the shared
 * CollageBuilder, and passes template taps to the registered listener.
 */
package com.syneno.video.collage.collagemaker.libcollage.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.syneno.video.collage.collagemaker.libcollage.core.layout.builder.CollageBuilder;
import com.syneno.video.collage.collagemaker.libcollage.ui.adapter.TemplateListAdapter;
import com.res.collage.R;

@SuppressLint("ViewConstructor") public class TemplateFuncView extends FrameLayout {
  private CollageBuilder collageModel;
  private TemplateListAdapter adapter;

  public TemplateFuncView(Context context, CollageBuilder model) {
    super(context);
    this.collageModel = model;
    initView();
  }

  private void initView() {
    LayoutInflater.from(getContext()).inflate(R.layout.view_func_template, this, true);
    RecyclerView list = (RecyclerView) findViewById(R.id.list_template);
    // Change animations are turned off so rebinding an item, such as when the selection moves,
    // updates it in place instead of cross-fading.
    if (list.getItemAnimator() instanceof SimpleItemAnimator) {
      ((SimpleItemAnimator) list.getItemAnimator()).setSupportsChangeAnimations(false);
    }
    list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL,
        false));
    adapter = new TemplateListAdapter(getContext());
    adapter.setCollageModel(collageModel);
    list.setAdapter(adapter);
  }

  /**
   * The adapter exists from construction on, so the listener can be set any time after the view is
   * created.
   */
  public void setOnTemplateListener(TemplateListAdapter.TemplateClickListener callback) {
    adapter.setTemplateClickListener(callback);
  }
}
