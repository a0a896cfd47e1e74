/*
 * Shows UserPhoto thumbnails. Each holder loads its photo through Picasso into a Target that
 * toggles a progress bar and scales every delivered image to a height of one third of the screen
 * width. Clicks report the photo ImageView, the UserPhoto and its position, all read from the
 * position tag set at bind time. The two static scaleImage overloads turn any Drawable into a
 * bitmap and resize it, keeping the aspect ratio.
 */
package com.fenlelia.android.ui.adapters;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.fenlelia.android.DreamApp_;
import com.fenlelia.android.R;
import com.fenlelia.android.helpers.HelperFactory;
import com.fenlelia.android.model.UserPhoto;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.List;

public class GalleryProfilePhotosRecyclerAdapter extends RecyclerView.Adapter<GalleryProfilePhotosRecyclerAdapter.RecyclerViewHolders> {

    public interface OnClickItem {
        public void onClickItem(View v, UserPhoto photo, int position);
    }

    private List<UserPhoto> itemList;
    /**
     * May be null, in which case clicks do nothing.
     */
    OnClickItem listner;

    public GalleryProfilePhotosRecyclerAdapter(List<UserPhoto> itemList, OnClickItem listner) {
        this.itemList = itemList;
        this.listner = listner;
    }

    @Override
    public RecyclerViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout is inflated with a null parent, so the layout params of the XML root are not
        // resolved against the RecyclerView.
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.photo_item, null);
        return new RecyclerViewHolders(layoutView);
    }


    @Override
    public void onBindViewHolder(RecyclerViewHolders holder, int position) {
        holder.bind(itemList.get(position));
        // The click lambda reads both the photo and its index from this tag. It is set on every
        // bind because a recycled view still carries the tag of its previous position.
        holder.itemView.setTag(position);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Each position gets a unique transition name. The call is guarded to API 21 and
            // above, where setTransitionName exists.
            holder.girl_photo.setTransitionName("photo"+position);
        }
    }

    @Override
    public int getItemCount() {
        return this.itemList.size();
    }

    class RecyclerViewHolders extends RecyclerView.ViewHolder {

        public ImageView girl_photo;
        public ProgressBar progressBar;

        public RecyclerViewHolders(View itemView) {
            super(itemView);

            girl_photo = (ImageView) itemView.findViewById(R.id.girl_photo);
            progressBar = (ProgressBar)itemView.findViewById(R.id.progress_wheel);

            itemView.setOnClickListener((v -> {
                if(listner!=null) {
                    // The photo ImageView is passed rather than the clicked item view v, and the
                    // tag is unboxed from Integer.
                    listner.onClickItem(girl_photo, itemList.get((Integer) v.getTag()), (Integer)v.getTag());
                }
            }));
        }

        /**
         * The target height in pixels is one third of the screen width; for example, a width of
         * 1080 gives 360. It is computed once, when the holder is built.
         */
        int h = DreamApp_.getInstance().getApplicationContext().getResources().getDisplayMetrics().widthPixels / 3;
        /**
         * The Target is kept in a field because Picasso holds only a weak reference to a Target. A
         * Target that nothing else references could be collected before the load completes.
         */
        public Target target = new Target() {
            @Override
            public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                progressBar.setVisibility(View.GONE);
                girl_photo.setImageBitmap(scaleImage(bitmap, h));
            }

            @Override
            public void onBitmapFailed(final Drawable errorDrawable) {
                progressBar.setVisibility(View.GONE);
                girl_photo.setImageBitmap(scaleImage(errorDrawable, h));
            }

            @Override
            public void onPrepareLoad(final Drawable placeHolderDrawable) {
                progressBar.setVisibility(View.VISIBLE);
                // The placeholder drawable is also rasterized and scaled, so the cell already has
                // the target height before the photo arrives.
                girl_photo.setImageBitmap(scaleImage(placeHolderDrawable, h));
            }
        };

        public void bind(UserPhoto photo) {
            // Because each holder always passes the same target, a recycled holder's new request
            // replaces its old one for that target.
            HelperFactory.getPicasso().load(photo.getPhotoLnk())
                    .placeholder(R.drawable.transparent_sreen)
                    .error(R.drawable.no_image)
                    .into(target);
        }

    }

    /**
     * BitmapDrawables hand over their bitmap directly. Any other drawable is first drawn into a
     * new bitmap of its intrinsic size, or 1x1 when it reports no positive size, and then scaled
     * by the Bitmap overload.
     */
    public static Bitmap scaleImage(Drawable drawable, int newSizeY) {
        Bitmap scaled;
        if (drawable instanceof BitmapDrawable) {
            scaled = scaleImage(((BitmapDrawable) drawable).getBitmap(), newSizeY);
        } else {
            Bitmap b;
            if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
                b = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888); // Single color bitmap will be created of 1x1 pixel
            } else {
                b = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(b);
            // Bounds must cover the whole canvas before draw; otherwise the drawable paints into
            // its default bounds.
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            scaled = scaleImage(b, newSizeY);
        }
        return scaled;
    }

    /**
     * Scales both axes by newSizeY / height, so the aspect ratio is kept. For example, a 600x800
     * bitmap with newSizeY 360 gives a scale of 0.45 and a 270x360 result.
     */
    public static Bitmap scaleImage(Bitmap b, int newSizeY) {
        int width = b.getWidth();
        int height = b.getHeight();

        // Задаем величину, на которую будем увеличивать/уменьшать.
        float scale = (float) newSizeY / height;

        // При нулевом масштабе возвращаем исходное изображение.
        if(scale == 0) {
            return b;
        }
        // Задаем параметры масштаба.
        Matrix matrix = new Matrix();
        // Устанавливаем масштаб.
        matrix.postScale(scale, scale);

        // Passing true for filtering smooths the scaled pixels. Any Exception or OutOfMemoryError
        // returns the unscaled input instead.
        try {
            // Преобразуем bitmap.
            return Bitmap.createBitmap(b, 0, 0, width, height, matrix, true);
        }catch (Exception | OutOfMemoryError e) {
            return b;
        }
    }
}
