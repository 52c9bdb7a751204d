/*
 * Home screen showing the image files in a two-column staggered grid, plus a right-side drawer
 * with share, rate, about and privacy-policy entries and a banner ad. Opening an image and opening
 * the drawer both first request an interstitial ad and proceed only in its onAdClosed callback.
 * The DrawerListener callbacks this class implements hide the banner while the drawer is open and
 * show it again once it closes.
 */
package com.zaldanix.arsenal.wallpaper.offline.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldanix.arsenal.wallpaper.offline.R;
import com.zaldanix.arsenal.wallpaper.offline.ads.AdsManager;
import com.zaldanix.arsenal.wallpaper.offline.ads.InterstitialAdListener;
import com.zaldanix.arsenal.wallpaper.offline.ui.adapter.ImageAdapter;
import com.zaldanix.arsenal.wallpaper.offline.util.Constants;
import com.zaldanix.arsenal.wallpaper.offline.util.LogUtil;
import com.zaldanix.arsenal.wallpaper.offline.util.NavMenuUtil;
import com.zaldanix.arsenal.wallpaper.offline.util.ShuffleUtil;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import java.io.File;
import java.util.ArrayList;

public class MainActivity extends AppCompatActivity implements DrawerLayout.DrawerListener{
    private final String TAG = this.getClass().getSimpleName();

    //Context
    private Context mContext;

    //Views
    private DrawerLayout mDrawer;
    private RelativeLayout mDrawerBg;
    private RecyclerView mLv;
    private LinearLayout mMenuShare;
    private LinearLayout mMenuRate;
    private LinearLayout mMenuAbout;
    private LinearLayout mMenuPolicy;
    private ImageView mNav;
    private ImageView mNavigationBtn;
    private TextView devName;
    /**
     * Package-private banner view, looked up in initView and toggled by the drawer callbacks.
     */
    PublisherAdView adBanner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mContext = this;

        initView();
        AdsManager.getInstance(this).init();

        mLv = findViewById(R.id.lv);
        StaggeredGridLayoutManager sglm =
                new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mLv.setLayoutManager(sglm);
        // A null item animator turns off the grid's default item change animations.
        mLv.setItemAnimator(null);
        // ImageShowActivity loads its own copy of this list and picks the clicked position from
        // it, so the two lists must share an order.
        final ArrayList<File> images = ShuffleUtil.getInstance(this).getListFiles();
        ImageAdapter rvAdapter = new ImageAdapter(images, new ImageAdapter.OnItemEventListener() {
            @Override
            public void OnItemClick(final int position) {
                // The clicked position is captured as final and used only when the interstitial
                // closes; if onAdClosed is never called, the viewer does not open.
                AdsManager.getInstance(getApplicationContext()).showInterstitialAd(AdsManager.intersAds,
                        new InterstitialAdListener() {
                            @Override
                            public void onAdClosed() {
                                Intent intent = new Intent(mContext, ImageShowActivity.class);
                                intent.putExtra(Constants.EXTRA_INTENT_IMAGE_POSITION, position);
                                startActivity(intent);
                            }
                        });
            }
        });
        mLv.setAdapter(rvAdapter);
    }

    private void initView() {
        adBanner = findViewById(R.id.ad_banner_1);
        mDrawer = findViewById(R.id.drawer_layout);
        mDrawer.addDrawerListener(this);
        mDrawerBg = findViewById(R.id.left_drawer);
        // A click listener makes the drawer panel clickable, so taps on its empty space are
        // consumed there and do not reach the grid behind it.
        mDrawerBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //eat click event

            }
        });
        devName = findViewById(R.id.footer);
        mMenuShare = findViewById(R.id.menu_action_share);
        mMenuRate = findViewById(R.id.menu_action_rate);
        mMenuAbout = findViewById(R.id.menu_action_about);
        mMenuPolicy = findViewById(R.id.menu_action_privacy_policy);
        mNavigationBtn = findViewById(R.id.navigation_btn);
        // An empty AdListener, so no banner ad event is handled here.
        AdsManager.getInstance(this).showBannerAd(adBanner, new AdListener() {
        });

        mNavigationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdsManager.getInstance(getApplicationContext()).showInterstitialAd(AdsManager.intersAds,
                        new InterstitialAdListener() {
                            @Override
                            public void onAdClosed() {
                                // The drawer opens only after the interstitial closes, on the
                                // right edge.
                                mDrawer.openDrawer(Gravity.RIGHT);
                            }
                        });
            }
        });

        mMenuShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.d(TAG, "share onclick");
                NavMenuUtil.getInstance(mContext).share();
                // Each menu entry runs its action and then closes the drawer.
                mDrawer.closeDrawer(Gravity.RIGHT);
            }
        });
        mMenuRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavMenuUtil.getInstance(mContext).rate();
                mDrawer.closeDrawer(Gravity.RIGHT);

            }
        });
        mMenuAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mContext is this activity, and AppCompatActivity extends FragmentActivity, so
                // the cast holds.
                NavMenuUtil.getInstance(mContext).about((FragmentActivity) mContext);
                mDrawer.closeDrawer(Gravity.RIGHT);
            }
        });
        mMenuPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavMenuUtil.getInstance(mContext).privatePolicy();
                mDrawer.closeDrawer(Gravity.RIGHT);
            }
        });

    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // While the drawer is open at the end edge, back closes it instead of leaving the screen.
        if (drawer.isDrawerOpen(GravityCompat.END)) {
            drawer.closeDrawer(GravityCompat.END);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {

    }

    @Override
    public void onDrawerOpened(@NonNull View drawerView) {
        // The banner stays hidden while the drawer is open and comes back in onDrawerClosed.
        adBanner.setVisibility(View.GONE);
    }

    @Override
    public void onDrawerClosed(@NonNull View drawerView) {
        adBanner.setVisibility(View.VISIBLE);
        
    }

    @Override
    public void onDrawerStateChanged(int newState) {

    }
}
