/*
 * Shows phrase categories from the server in a list and a grid that share one CategoryAdapter, and
 * opens TestActivity for a tapped category. In landscape it adds the banner through AdsUtil. In
 * portrait it loads up to NUMBER_OF_ADS native ads and splices them into the category list as
 * entries of type 10, falling back to the banner when none arrive. onResume runs the list through
 * BookMarkDB again and redraws it each time the fragment resumes.
 */
package com.mivavo.learningkorean.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.mivavo.learningkorean.R;
import com.mivavo.learningkorean.TestActivity;
import com.mivavo.learningkorean.adapter.CategoryAdapter;
import com.mivavo.learningkorean.common.AdsUtil;
import com.mivavo.learningkorean.common.Def;
import com.mivavo.learningkorean.controller.ServerDataController;
import com.mivavo.learningkorean.database.BookMarkDB;
import com.mivavo.learningkorean.entry.GeneralEntry;
import com.mivavo.learningkorean.interfaceobject.OnClickItemCategory;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;

import mivavo.lib.common.UtilFunction;
import com.mivavo.learningkorean.common.Util;
import mivavo.lib.common.WebserviceMess;

import java.util.ArrayList;
import java.util.List;

public class PhraseFragment extends Fragment
        implements OnClickItemCategory {
    public static final int NUMBER_OF_ADS = 3;
    Toolbar toolbar;
    ListView listView;
    GridView gridView;
    CategoryAdapter adapter;
    ArrayList<GeneralEntry> lstcategory;
    /**
     * Filled by the ad loader's callback and read by insertAdsInMenuItems; cleared at the start of
     * every load.
     */
    private final List<NativeAd> mNativeAds = new ArrayList<NativeAd>();
    private AdLoader adLoader;
    private View fragment;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragment = inflater.inflate(R.layout.fragment_phrase, container, false);
        toolbar = (Toolbar) requireActivity().findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.phrase_1000));
        listView = fragment.findViewById(R.id.listcategory);
        gridView = fragment.findViewById(R.id.gridview_category);
        getData();
        return fragment;
    }

    private void getData() {
        WebserviceMess mess = new WebserviceMess();
        mess.setMessId(Def.MESS_ID_GET_LIST_CATEGORY);
        new ServerDataController(getActivity(), new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // The views fade in even when the reply is empty or the fragment is detached,
                // because this runs before any check.
                UtilFunction.fadeInView(listView, 400);
                UtilFunction.fadeInView(gridView, 400);
                WebserviceMess mess = (WebserviceMess) msg.obj;
                if (mess == null)
                    return false;
                lstcategory = (ArrayList<GeneralEntry>) mess.getData();
                if (lstcategory == null || lstcategory.size() == 0) return false;
                if (getActivity() == null || !isAdded()) return false;
                BookMarkDB bookMarkDB = new BookMarkDB(getActivity());
                bookMarkDB.setCategoryBookMark(lstcategory);
                adapter = new CategoryAdapter(getActivity(), lstcategory);
                adapter.setOnClickItemCategory(PhraseFragment.this);
                listView.setAdapter(adapter);
                gridView.setAdapter(adapter);
                // Landscape gets the banner. Portrait loads native ads only if the list has no
                // type 10 entry yet, so a second set is not inserted.
                if (UtilFunction.isLandScape(getActivity())) {
                    AdsUtil.addAdMod(getActivity(), fragment);
                } else if (!isHasNativeAds())
                    loadNativeAds();
                return false;
            }
        }), mess).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    @Override
    public void onResume() {
        super.onResume();
        // There is nothing to refresh before the first server reply has been bound.
        if (adapter == null || lstcategory == null) return;
        BookMarkDB bookMarkDB = new BookMarkDB(getActivity());
        bookMarkDB.setCategoryBookMark(lstcategory);
        adapter.setData(lstcategory);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClickTest(int position) {
        Intent openTestActivity = new Intent(getActivity(), TestActivity.class);
        // position indexes lstcategory, the same list given to the adapter, ad entries included.
        openTestActivity.putExtra("EXTRA_CATEFORY_ENTRY", lstcategory.get(position));
        startActivity(openTestActivity);
    }

    /**
     * Load native ads.
     */
    protected void loadNativeAds() {
        // When offline, nothing is shown, not even the banner, because the banner fallback is
        // reached only through the ad callbacks.
        if (!UtilFunction.isOnline(requireActivity())) return;
        mNativeAds.clear();
        AdLoader.Builder builder = new AdLoader.Builder(requireActivity(), getString(R.string.admod_id_native_advanced));
        adLoader =
                builder.forNativeAd(
                        nativeAd -> {
                            // Each loaded ad is collected, and insertion waits until the loader
                            // has finished the whole batch.
                            mNativeAds.add(nativeAd);
                            if (!adLoader.isLoading()) {
                                insertAdsInMenuItems();
                            }
                        }).withAdListener(
                        new AdListener() {
                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                super.onAdFailedToLoad(loadAdError);
                                Log.e("MainActivity", "The previous native ad failed to load. Attempting"
                                        + " to load another.");
                                // A failure also counts as the end of the batch, so any ads that
                                // did load are still inserted, or the banner is shown if none did.
                                if (!adLoader.isLoading()) {
                                    insertAdsInMenuItems();
                                }
                            }
                        }).build();
        Bundle extras = new Bundle();
        AdRequest adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class,extras).build();
        // Requests up to NUMBER_OF_ADS (3) ads in one batch.
        adLoader.loadAds(adRequest, NUMBER_OF_ADS);
    }

    /**
     * Populate native ads.
     */
    protected void insertAdsInMenuItems() {
        // With no ads, or no activity, the banner is added instead.
        if (mNativeAds.size() <= 0 || getActivity() == null) {
            AdsUtil.addAdMod(getActivity(), fragment);
            return;
        }
        // Ads are spread evenly. With 20 categories and 3 ads the offset is 20/3+1 = 7, so
        // starting at index 2 they land at 2, 9 and 16, and each insert shifts later rows down by
        // one.
        final int offset = (lstcategory.size() / mNativeAds.size()) + 1;
        int index = Util.random(1, 3);
        if (UtilFunction.isLandScape(getActivity())) {
            index = Util.random(1, 3);
        }
        for (NativeAd ad : mNativeAds) {
            GeneralEntry entry = new GeneralEntry();
            // 10 marks a native ad entry
            entry.setType(10);
            entry.setUnifiedNativeAd(ad);
            // An index past the last row is moved to the second-to-last position; in a 5-row list,
            // index 7 becomes 3.
            if (index > lstcategory.size() - 1) {
                index = lstcategory.size() - 2;
            }
            lstcategory.add(index, entry);
            if (adapter != null) {
                adapter.setData(lstcategory);
                adapter.notifyDataSetChanged();
            }
            index = index + offset;
        }
    }

    /**
     * Returns true if any entry is an ad marker (type 10); a null or empty list counts as having
     * none.
     */
    protected boolean isHasNativeAds() {
        if (lstcategory == null || lstcategory.size() == 0) return false;
        for (GeneralEntry entry : lstcategory) {
            if (entry.getType() == 10)
                return true;
        }
        return false;
    }

}
