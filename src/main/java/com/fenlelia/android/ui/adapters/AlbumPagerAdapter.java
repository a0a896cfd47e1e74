/*
 * Shows a swipeable album of six fixed remote images, one page per entry of the static arrUrls
 * array. Each page is inflated from a single-image layout, added to the pager's container and
 * returned as the page key. Its picture is then loaded asynchronously through the shared Picasso
 * instance from HelperFactory.
 */
package com.fenlelia.android.ui.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenlelia.android.R;
import com.fenlelia.android.helpers.HelperFactory;

public class AlbumPagerAdapter extends PagerAdapter {
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * The array is static, so every instance pages the same six URLs. getCount and instantiateItem
     * both read it, which fixes the valid positions at 0 to 5.
     */
    public static String[] arrUrls = {"https://content.onliner.by/automarket/e46/cbf/127276/800x800/b5362b4694c079ec3e239800327161ab.jpg",
            "https://content.onliner.by/automarket/e46/cbf/127276/800x800/330f2b18a6828adcb3ae1fe8bece13a1.jpg",
            "https://content.onliner.by/automarket/e46/cbf/127276/800x800/6ac8cce226296cee63aab5555442a634.jpg",
            "https://content.onliner.by/automarket/80d/19f/1711998/800x800/33c2eedab32ccc3730866f3372d90584.jpg",
            "https://content.onliner.by/automarket/80d/19f/1711998/800x800/7c433a4e84833cf0549cccbe4eb9b5c9.jpg",
            "https://content.onliner.by/automarket/80d/19f/1711998/800x800/cfc0d06cb93b3ccec188062b3ac96c9f.jpg"};

    public AlbumPagerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return arrUrls.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page key is the inflated view itself, because instantiateItem returns that view as
        // the page object.
        return view.equals(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The inflater is fetched again for every page and cached in the field. attachToRoot is
        // false, so the view is added to the container explicitly below.
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View item_view = layoutInflater.inflate(R.layout.album_pager_image, container, false);
        final ImageView imageView = (ImageView) item_view.findViewById(R.id.image_view);
        // position indexes arrUrls directly, so it must be below getCount(). The bitmap arrives
        // later, after the page view is already attached.
        HelperFactory.getPicasso().load(arrUrls[position]).into(imageView);
        container.addView(item_view);
        return item_view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((ImageView) object);
    }
}
