/*
 * Shows a swipeable, zoomable full-screen gallery of detail images, opened at a chosen index.
 * actionStart packs the index and the image list into the intent, and initViews reads them back.
 * initViews then builds a pager adapter that creates one PhotoView per page and loads that image's
 * URL with Glide; tapping any image closes the screen.
 */
package com.fentaren.o2o.newo2o.module.home.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.base.BaseActivity;
import com.fentaren.o2o.newo2o.module.home.bean.DetailImg;
import com.fentaren.o2o.newo2o.module.home.customView.PhotoView;
import com.fentaren.o2o.newo2o.utils.ViewInject;

import java.util.ArrayList;

public class ImgDetailsActivity extends BaseActivity {

  /**
   * Intent keys shared by actionStart and initViews; both must use the same strings.
   */
  private static final String KEY_POSITION = "key_postion";
  private static final String KEY_LIST = "key_list";
  private int position = 0;
  private ArrayList<DetailImg> images;

  /**
   * The list travels as a Serializable inside a nested Bundle stored under "bundle", and initViews
   * reads it back under the same key.
   */
  public static void actionStart(Context context, int position, ArrayList<DetailImg> list) {
    Intent intent = new Intent(context, ImgDetailsActivity.class);
    intent.putExtra(KEY_POSITION, position);
    Bundle bundle = new Bundle();
    bundle.putSerializable(KEY_LIST, list);
    intent.putExtra("bundle", bundle);
    context.startActivity(intent);
  }

  @ViewInject(id = R.id.pager)
  private ViewPager pager;

  @Override
  protected int getLayoutId() {
    return R.layout.act_img_details_layout;
  }

  @Override
  protected void initViews() {
    position = getIntent().getIntExtra(KEY_POSITION, 0);
    Bundle bundle = getIntent().getBundleExtra("bundle");
    images = (ArrayList) bundle.get(KEY_LIST);
    // 15 dp converted to pixels for the gap between pages, e.g. 30 px at density 2.
    int pageMargin = (int) (getResources().getDisplayMetrics().density * 15);
    pager.setPageMargin(pageMargin);

    PagerAdapter adapter = new PagerAdapter() {
      @Override
      public int getCount() {
        // With no list the pager shows no pages.
        if (images != null) {
          return images.size();
        }

        return 0;
      }
      @Override
      public Object instantiateItem(final ViewGroup container, final int position) {
        PhotoView photoView = new PhotoView(ImgDetailsActivity.this);
        photoView.enable();
        photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        if (images != null) {
          RequestOptions requestOptions = new RequestOptions();
          requestOptions.placeholder(R.mipmap.shouye_banner_pic);
          // Shows the placeholder until the image at this page's URL loads.
          Glide.with(ImgDetailsActivity.this).load(images.get(position).getUrl()).apply(requestOptions).into(photoView);
        }
        photoView.setOnImgClickListener(new PhotoView.OnImgClickListener() {
          @Override
          public void onImgClick() {
            ImgDetailsActivity.this.finish();
          }
        });

        container.addView(photoView);
        return photoView;
      }

      @Override
      public void destroyItem(final ViewGroup container, final int position, final Object object) {
        // Removes the same view that instantiateItem added, since that view is also the page's key
        // object.
        container.removeView((View) object);
      }

      @Override
      public boolean isViewFromObject(final View view, final Object object) {
        return view == object;
      }
    };
    pager.setAdapter(adapter);
    // Called after setAdapter so the pager has pages to jump to; index 0 stays on the first image.
    pager.setCurrentItem(position);
  }

}
