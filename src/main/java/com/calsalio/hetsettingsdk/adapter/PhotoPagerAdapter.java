/*
 * Shows full-size photo previews in a ViewPager, one page per entry in paths. Each page is built
 * fresh in instantiateItem and is itself the key object that isViewFromObject compares. Remote
 * paths are resolved through TencentManager before display, while anything else is loaded as a
 * local file. Taps on a photo are forwarded to an optional PhotoTapListener.
 */
package com.calsalio.hetsettingsdk.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.hetsettingsdk.R;
import com.calsalio.tencentsdk.TencentManager;

import java.io.File;
import java.util.List;

import rx.Subscriber;

public class PhotoPagerAdapter extends PagerAdapter {

    private Context context;
    public  PhotoTapListener tapListener;
    private List<String>    paths;

    public PhotoPagerAdapter(Context context, List<String> paths) {
        this.context = context;
        this.paths = paths;
    }

    public void setTapListener(PhotoTapListener tapListener) {
        this.tapListener = tapListener;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A new page view is inflated for every position the pager requests. No views are recycled
        // here; destroyItem simply removes them.
        final View view = View.inflate(context, R.layout.item_photo_preview, null);
        final SimpleDraweeView imageView = (SimpleDraweeView) view.findViewById(R.id.iv_preview_page);



        final String path  = paths.get(position) ;
        // The prefix check also matches "https" paths. Only these go through asynchronous
        // resolution, and the image is set when the subscriber receives a value.
        if(path.startsWith("http")){
            // remote images are resolved to a displayable uri first
            TencentManager.getInstance(context).resolveImageUrl(context, path, new Subscriber<String>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    // If resolution fails, the original remote path is loaded directly as the
                    // fallback.
                    imageView.setImageURI(Uri.parse(path));
                }

                @Override
                public void onNext(String placeholdPath) {
                    imageView.setImageURI(Uri.parse(placeholdPath));
                }
            });

        }else{
            imageView.setImageURI(Uri.fromFile(new File(path)));

        }

        // tapListener is read when the tap happens, so setting it after a page is built still
        // takes effect.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(null!=tapListener){
                    tapListener.OnPhotoTapListener(v);
                }
            }
        });

        container.addView(view);
        return view;
    }

    @Override
    public int getItemPosition(Object object) {
        // Reports every page as changed, so notifyDataSetChanged destroys and rebuilds all pages
        // from the current paths.
        return POSITION_NONE;//notifyDataChange刷新界面
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Page and key are the same object because instantiateItem returns the inflated view
        // itself.
        return view == object;
    }

    public interface PhotoTapListener {
         void OnPhotoTapListener(View  v);
    }
}
