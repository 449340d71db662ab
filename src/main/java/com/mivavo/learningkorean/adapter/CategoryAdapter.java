/*
 * Builds the rows of an adapter-backed list from GeneralEntry items: an entry of type 10 becomes a
 * native ad row, and every other entry becomes a category card. getView inflates a fresh row on
 * each call. Category cards show a title, translation, progress, image and a star rating. Their
 * buttons open phrase-book, practice, listening-test and recorder screens with the category id as
 * an extra, or hand the test click to an OnClickItemCategory if one is set. Ad rows go through
 * ViewHolderAdmod, which registers the asset views; populateNativeAdView then fills them and
 * passes the ad to the SDK. Both kinds of row share a four-step colour and background cycle keyed
 * on list position.
 */
package com.mivavo.learningkorean.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import at.markushi.ui.CircleButton;

import com.mivavo.learningkorean.HomeActivity;
import com.mivavo.learningkorean.ListeningTestActivity;
import com.mivavo.learningkorean.PharseBookActivity;
import com.mivavo.learningkorean.PracticePhraseActivity;
import com.mivavo.learningkorean.R;
import com.mivavo.learningkorean.RecorderActivity;
import com.mivavo.learningkorean.common.Util;
import com.mivavo.learningkorean.entry.GeneralEntry;
import com.mivavo.learningkorean.interfaceobject.OnClickItemCategory;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.util.ArrayList;
import java.util.Objects;

public class CategoryAdapter extends BaseAdapter {
    /**
     * Must be an Activity for the translate button, which casts it. It is also used to inflate
     * rows, resolve colours and start screens.
     */
    Context mContext;
    /**
     * Optional; when it is null, the test button starts ListeningTestActivity directly.
     */
    OnClickItemCategory onClickItemCategory;
    public Resources res;
    /**
     * Backing list, held by reference: setData swaps it, and most click handlers read from it at
     * click time.
     */
    ArrayList<GeneralEntry> entries;

    public ArrayList<GeneralEntry> getData() {
        return entries;
    }

    public void setOnClickItemCategory(OnClickItemCategory onClickItemCategory) {
        this.onClickItemCategory = onClickItemCategory;
    }

    /**
     * Replaces only the reference; the list widget redraws only after notifyDataSetChanged is
     * called on the adapter.
     */
    public void setData(ArrayList<GeneralEntry> entries) {
        this.entries = entries;
    }

    public CategoryAdapter(Context context, ArrayList<GeneralEntry> entries) {
        this.mContext = context;
        this.entries = entries;
    }

    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public Object getItem(int i) {
        return entries.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Row ids are the entries' own ids, not their positions.
        return entries.get(i).getId();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final GeneralEntry entry = entries.get(position);
        // Type 10 marks a native ad row. Its background and headline colour follow the same
        // position cycle as category cards, so an ad at position 5 gets bg_img2 and text_title_2.
        if (entry.getType() == 10) {
            LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            @SuppressLint("InflateParams") View view = layoutInflater.inflate(R.layout.item_ad_unified, null);
            ViewHolderAdmod viewHolderAdmod = new ViewHolderAdmod(view);
            populateNativeAdView(entry.getUnifiedNativeAd(), viewHolderAdmod.getAdView());
            setBackgroundCategory(position, (ImageView) view.findViewById(R.id.img_theme));
            setTitleColor(position, (TextView) view.findViewById(R.id.ad_headline));
            return view;
        }
        // Type 1 and every other non-ad type build the same category card.
        if (entry.getType() == 1) {
            return initContent(entry, position);
        } else {
            return initContent(entry, position);
        }
    }

    /**
     * View lookups for one category card, filled by initContent and attached as the row's tag.
     */
    static class ViewHolder {
        LinearLayout lnCategory;
        TextView tvtitle;
        TextView tvTranslate;
        ImageView img;
        ImageView imgTranslate;
        ImageView bgCategory;
        ImageView imgTest;
        ProgressBar numberBar;

        CircleButton cbTest;
        CircleButton cbSpeaking;
        CircleButton cbRecorder;

        ImageView imgStar1;
        ImageView imgStar2;
        ImageView imgStar3;
        ImageView imgStar4;
        ImageView imgStar5;

    }

    /**
     * Wraps the NativeAdView in an ad row and registers each asset view with it.
     * populateNativeAdView reads these views back through the adView getters, so each registration
     * here must match a view it fills.
     */
    static class ViewHolderAdmod {
        private final NativeAdView adView;

        public NativeAdView getAdView() {
            return adView;
        }

        private ViewHolderAdmod(View view) {
            // The MediaView will display a video asset if one is present in the ad, and the
            // first image asset otherwise.
            adView = (NativeAdView) view.findViewById(R.id.ad_view);
            adView.setMediaView((MediaView) adView.findViewById(R.id.ad_media));

            // Register the view used for each individual asset.
            adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
            adView.setBodyView(adView.findViewById(R.id.ad_body));
            adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
            adView.setIconView(adView.findViewById(R.id.ad_icon));
            adView.setPriceView(adView.findViewById(R.id.ad_price));
            adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
            adView.setStoreView(adView.findViewById(R.id.ad_store));
            adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
        }

    }

    /**
     * Inflates a new item_category row for one entry, fills it, and wires its five click targets.
     * No recycled view is passed in, so every call builds a complete row.
     */
    private View initContent(final GeneralEntry entry, final int position) {
        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams") View view = layoutInflater.inflate(R.layout.item_category, null);
        final ViewHolder holder = new ViewHolder();

        holder.lnCategory = view.findViewById(R.id.item_general);
        holder.tvtitle = view.findViewById(R.id.title);
        holder.tvTranslate = view.findViewById(R.id.tv_translate);
        holder.img = view.findViewById(R.id.img_category);
        holder.imgTranslate = view.findViewById(R.id.img_translate);
        holder.bgCategory = view.findViewById(R.id.bg_category);
        holder.imgTest = view.findViewById(R.id.img_test);
        holder.numberBar = view.findViewById(R.id.numberbar);
        holder.cbSpeaking = view.findViewById(R.id.cb_speaking);
        holder.cbTest = view.findViewById(R.id.cb_listening);
        holder.cbRecorder = view.findViewById(R.id.cb_recorder);
        holder.imgStar1 = view.findViewById(R.id.img_star1);
        holder.imgStar2 = view.findViewById(R.id.img_star2);
        holder.imgStar3 = view.findViewById(R.id.img_star3);
        holder.imgStar4 = view.findViewById(R.id.img_star4);
        holder.imgStar5 = view.findViewById(R.id.img_star5);

        view.setTag(holder);

        holder.tvtitle.setText(entry.getTitle());
        holder.tvTranslate.setText(entry.getTranslate());

        holder.numberBar.setProgress(entry.getPercent());
        // Images load through the loader held statically by HomeActivity, so that loader must be
        // set before any card is built.
        HomeActivity.imageloader.displayImage(entry.getImageUrl(mContext), holder.img);

        setTitleColor(position, holder.tvtitle);
        setBackgroundCategory(position, holder.bgCategory);

        // Lights the first N stars for a rating N from 1 to 5; for example, 3 gives on, on, on,
        // off, off. A rating of 0, a negative value or anything above 5 falls to default and shows
        // all five stars off.
        switch (entry.getStar()) {
            case 1:
                holder.imgStar1.setImageResource(R.drawable.ic_star_on);
                holder.imgStar2.setImageResource(R.drawable.ic_star_off);
                holder.imgStar3.setImageResource(R.drawable.ic_star_off);
                holder.imgStar4.setImageResource(R.drawable.ic_star_off);
                holder.imgStar5.setImageResource(R.drawable.ic_star_off);
                break;
            case 2:
                holder.imgStar1.setImageResource(R.drawable.ic_star_on);
                holder.imgStar2.setImageResource(R.drawable.ic_star_on);
                holder.imgStar3.setImageResource(R.drawable.ic_star_off);
                holder.imgStar4.setImageResource(R.drawable.ic_star_off);
                holder.imgStar5.setImageResource(R.drawable.ic_star_off);
                break;
            case 3:
                holder.imgStar1.setImageResource(R.drawable.ic_star_on);
                holder.imgStar2.setImageResource(R.drawable.ic_star_on);
                holder.imgStar3.setImageResource(R.drawable.ic_star_on);
                holder.imgStar4.setImageResource(R.drawable.ic_star_off);
                holder.imgStar5.setImageResource(R.drawable.ic_star_off);
                break;
            case 4:
                holder.imgStar1.setImageResource(R.drawable.ic_star_on);
                holder.imgStar2.setImageResource(R.drawable.ic_star_on);
                holder.imgStar3.setImageResource(R.drawable.ic_star_on);
                holder.imgStar4.setImageResource(R.drawable.ic_star_on);
                holder.imgStar5.setImageResource(R.drawable.ic_star_off);
                break;
            case 5:
                holder.imgStar1.setImageResource(R.drawable.ic_star_on);
                holder.imgStar2.setImageResource(R.drawable.ic_star_on);
                holder.imgStar3.setImageResource(R.drawable.ic_star_on);
                holder.imgStar4.setImageResource(R.drawable.ic_star_on);
                holder.imgStar5.setImageResource(R.drawable.ic_star_on);
                break;
            default:
                holder.imgStar1.setImageResource(R.drawable.ic_star_off);
                holder.imgStar2.setImageResource(R.drawable.ic_star_off);
                holder.imgStar3.setImageResource(R.drawable.ic_star_off);
                holder.imgStar4.setImageResource(R.drawable.ic_star_off);
                holder.imgStar5.setImageResource(R.drawable.ic_star_off);
                break;
        }

        // Opens the phrase book with the entry itself as an extra. The entry is read from entries
        // at click time, so after setData it is the current list's item at that position.
        holder.lnCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(mContext, PharseBookActivity.class);
                intent.putExtra("EXTRA_CATEFORY_ENTRY", entries.get(position));
                mContext.startActivity(intent);
            }
        });

        holder.cbSpeaking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, PracticePhraseActivity.class);
                intent.putExtra("CATEGORY_ID", entries.get(position).getId());
                mContext.startActivity(intent);
            }
        });

        holder.cbTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A registered OnClickItemCategory takes over the test button and receives only
                // the position; otherwise the listening test starts with the category id.
                if (onClickItemCategory != null) {
                    onClickItemCategory.onClickTest(position);
                } else {
                    Intent intent = new Intent(mContext, ListeningTestActivity.class);
                    intent.putExtra("CATEGORY_ID", entries.get(position).getId());
                    mContext.startActivity(intent);
                }
            }
        });

        holder.cbRecorder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, RecorderActivity.class);
                intent.putExtra("CATEGORY_ID", entries.get(position).getId());
                mContext.startActivity(intent);
            }
        });

        holder.imgTranslate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the entry captured when the row was built, unlike the other handlers, and
                // always translates to Korean ("ko").
                Util.translate((Activity) mContext, entry.getTitle(), "ko");
            }
        });

        return view;
    }

    /**
     * Picks one of four title colours from position modulo 4. Position 6 gives 6 % 4 = 2, so
     * text_title_3; position 7 gives 3, which falls to default and text_title_4.
     */
    private void setTitleColor(int position, TextView tvtitle) {
        switch (position % 4) {
            case 0:
                tvtitle.setTextColor(mContext.getResources().getColor(R.color.text_title_1));
                break;
            case 1:
                tvtitle.setTextColor(mContext.getResources().getColor(R.color.text_title_2));
                break;
            case 2:
                tvtitle.setTextColor(mContext.getResources().getColor(R.color.text_title_3));
                break;
            default:
                tvtitle.setTextColor(mContext.getResources().getColor(R.color.text_title_4));
                break;
        }
    }

    /**
     * Same four-step cycle for the background image: position 4 gives 0 and bg_img1, and position
     * 9 gives 1 and bg_img2.
     */
    private void setBackgroundCategory(int position, ImageView bgCategory) {
        switch (position % 4) {
            case 0:
                bgCategory.setImageResource(R.drawable.bg_img1);
                break;
            case 1:
                bgCategory.setImageResource(R.drawable.bg_img2);
                break;
            case 2:
                bgCategory.setImageResource(R.drawable.bg_img3);
                break;
            default:
                bgCategory.setImageResource(R.drawable.bg_img4);
                break;
        }
    }

    /**
     * Copies each asset of the ad into the views registered by ViewHolderAdmod. requireNonNull
     * throws if a view was not registered, so item_ad_unified must contain every ad id used here.
     */
    private void populateNativeAdView(NativeAd nativeAd, NativeAdView adView) {

        // Set the primary view.
        ((TextView) Objects.requireNonNull(adView.getHeadlineView())).setText(nativeAd.getHeadline());


        // Set the secondary views.

        ((TextView) Objects.requireNonNull(adView.getBodyView())).setText(nativeAd.getBody());
        ((TextView) Objects.requireNonNull(adView.getCallToActionView())).setText(nativeAd.getCallToAction());

        // The icon is optional; when the ad has none, the icon view keeps whatever the layout gave
        // it.
        if (nativeAd.getIcon() != null) {
            ((ImageView) Objects.requireNonNull(adView.getIconView())).setImageDrawable(Objects.requireNonNull(nativeAd.getIcon()).getDrawable());
        }


        // TextUtils.isEmpty treats null and "" alike. An empty price or store becomes INVISIBLE,
        // which keeps its space in the row, while a missing star rating below uses GONE and frees
        // its space.
        if (!TextUtils.isEmpty(nativeAd.getPrice())) {
            Objects.requireNonNull(adView.getPriceView()).setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        } else {
            Objects.requireNonNull(adView.getPriceView()).setVisibility(View.INVISIBLE);
        }


        if (!TextUtils.isEmpty(nativeAd.getStore())) {
            Objects.requireNonNull(adView.getStoreView()).setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        } else {
            Objects.requireNonNull(adView.getStoreView()).setVisibility(View.INVISIBLE);
        }


        // The rating is set before the view is shown, converted from the ad's Double to the float
        // that RatingBar takes.
        if (nativeAd.getStarRating() != null) {
            ((RatingBar) Objects.requireNonNull(adView.getStarRatingView()))
                    .setRating(Objects.requireNonNull(nativeAd.getStarRating()).floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        } else {
            Objects.requireNonNull(adView.getStarRatingView()).setVisibility(View.GONE);
        }


        // The advertiser follows the price and store pattern: when empty it is hidden but still
        // takes up space.
        if (!TextUtils.isEmpty(nativeAd.getAdvertiser())) {
            ((TextView) Objects.requireNonNull(adView.getAdvertiserView())).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        } else {
            Objects.requireNonNull(adView.getAdvertiserView()).setVisibility(View.INVISIBLE);
        }

        // This method tells the Google Mobile Ads SDK that you have finished populating your
        // native ad view with this native ad. The SDK will populate the adView's MediaView
        // with the media content from this native ad.
        adView.setNativeAd(nativeAd);
    }

}
